/*
 * Tests the service-request flows under Robolectric: the safety manager's list and search, the
 * two-step create or update screens, and the global safety manager's own dashboard with check-out
 * and sign-out. Four Store tables are snapshotted before each test and put back after it, because
 * these tests add visits, exams, files and provider choices. Step one is filled through
 * fillStepOne or by hand. Step two is reached by following the intent step one starts. Checks read
 * the started intents, the Store rows and selected log lines, which must not contain the SSN.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The safety manager's service-request list, creating and updating a service
 * request in two steps, and the global safety manager's service-request dashboard with its
 * sign-out.
 */
public class ServiceRequestTest extends AppTestBase {

    /**
     * The tables these tests write to; a change to any other table is not put back by
     * restoreTables.
     */
    static final String[] TABLES = {"visits", "visit_corp_exams", "sr_test_results", "provider_choices"};
    /**
     * Snapshot per table name, filled in keepTables and read back in restoreTables.
     */
    final Map<String, List<Map<String, Object>>> kept = new HashMap<>();

    @Before
    public void keepTables() {
        // The Store lock keeps backend work from changing a table while it is being copied.
        synchronized (Store.get()) {
            for (String t : TABLES) {
                kept.put(t, Json.copy(Store.get().table(t)));
            }
        }
    }

    @After
    public void restoreTables() {
        synchronized (Store.get()) {
            for (String t : kept.keySet()) {
                // Clearing and refilling in place keeps the same list object the Store hands out,
                // rather than replacing it.
                Store.get().table(t).clear();
                Store.get().table(t).addAll(kept.get(t));
            }
        }
    }

    /** Lets the app's 500 ms dialog animations end and the backend answer. */
    @Override
    void later() {
        // 1100 ms is past two 500 ms animations run back to back; settle() runs after the clock
        // moves so delayed tasks are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }



    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // No adapter gives an empty list; each item is cast to Visit, so both lvsmlist and lvSR
        // must hold Visit objects.
        for (int k = 0; lv.getAdapter() != null && k < lv.getAdapter().getCount(); k++) {
            out.add(((Visit) lv.getAdapter().getItem(k)).name);
        }
        return out;
    }

    void tapRow(ListView lv, String name) {
        // The first match wins when names repeat; a missing name fails with the current list in
        // the message.
        int p = names(lv).indexOf(name);
        assertTrue(name + " is not listed: " + names(lv), p >= 0);
        // A new row view is built for the position and passed with the position as its id.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        later();
    }



    String selected(Activity a, int spinner) {
        // getSelectedItem is null on a spinner with nothing selected, so this throws instead of
        // returning a value.
        return ((Spinner) a.findViewById(spinner)).getSelectedItem().toString();
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void checkExam(Activity a, String exam) {
        LinearLayout exams = a.findViewById(R.id.examsLayout);
        // Each child of examsLayout is cast to CheckBox; the first whose text matches exactly is
        // ticked and the search stops.
        for (int k = 0; k < exams.getChildCount(); k++) {
            if (((CheckBox) exams.getChildAt(k)).getText().toString().equals(exam)) {
                ((CheckBox) exams.getChildAt(k)).setChecked(true);
                return;
            }
        }
        // Reached only when no check box carries that text.
        throw new AssertionError(exam + " is not offered");
    }

    /** Fills step 1 for a new patient of Acme Logistics. */
    void fillStepOne(ServiceRequestActivity a, String ssn) {
        // Two exams are ticked; in the create test these are stored as exam ids 1 and 5.
        checkExam(a, "Drug Screen");
        checkExam(a, "Visual Acuity");
        select(a.findViewById(R.id.sp_branch), "Tampa");
        select(a.findViewById(R.id.sp_state), "Florida");
        fill(a, R.id.etSecurity_number, ssn);
        // settle() after the SSN lets the server's check answer before the rest is typed; a
        // flagged number shows its alert at this point.
        settle();
        fill(a, R.id.etFirstname, "Nora");
        fill(a, R.id.etLastname, "Quinn");
        select(a.findViewById(R.id.sp_gender), "Female");
        fill(a, R.id.etphonenumberNR, "4075550199");
        fill(a, R.id.etPatient_email, "nora.quinn@example.com");
        ((TextView) a.findViewById(R.id.etDateofbirth)).setText("03/09/1992");
        select(a.findViewById(R.id.dln_state), "Florida");
        fill(a, R.id.etDln, "Q500123920390");
    }

    /** Step 1 of a new service request, opened from the SM dashboard's Service Requests menu. */
    ServiceRequestActivity newRequest() throws Exception {
        SMDashboardActivity dash = signInSM();
        menu(dash, "Service Requests", null);
        click(dash, R.id.llnewpatient);
        // The intent the new-patient button starts is followed and cast to step one.
        return (ServiceRequestActivity) follow(nextStarted());
    }

    /** Fills step 2's address and submits the request. */
    void submitStepTwo(ServiceRequestActivityTwo two) {
        fill(two, R.id.etAddress1, "9 Bay St");
        fill(two, R.id.etCity, "Tampa");
        fill(two, R.id.etZip, "33602");
        // Submits with the step-one data and these three address fields; the caller reads the
        // resulting alert.
        click(two, R.id.btnSubmit);
    }

    /** Picks a document in step 2 as the file chooser returns it, and waits for its upload. */
    void attach(ServiceRequestActivityTwo two, String name) throws Exception {
        // The file is written into the activity's cache directory, so the Uri handed back points
        // at a readable file.
        File f = new File(two.getCacheDir(), name);
        Files.write(f.toPath(), "%PDF-1.4 result".getBytes());
        // fileid grows by one per finished upload, so its size before the pick is the count to
        // wait past.
        int before = two.fileid.size();
        click(two, R.id.img_select_file);
        pressInDialog(R.id.txtfile);
        // Answers the chooser intent the click just started with RESULT_OK and the file's Uri, as
        // a picker would.
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idleUntil("the upload", () -> two.fileid.size() == before + 1);
    }

    Map<String, Object> visitOf(String first, String last) {
        // Scans visits in table order and returns the first row whose first and last names both
        // match, or null.
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (first.equals(v.get("first_name")) && last.equals(v.get("last_name"))) {
                return v;
            }
        }
        return null;
    }

    List<Object> examIds(Object visitId) {
        List<Object> out = new ArrayList<>();
        // Every visit_corp_exams row for the visit, its exam_id as a number, kept in table order,
        // since the tests compare that order.
        for (Map<String, Object> e : Store.get().where("visit_corp_exams", "visit_id", visitId)) {
            out.add(Json.num(e.get("exam_id")));
        }
        return out;
    }

    /**
     * The menu lists the company's two seeded requests. The search narrows to one, and tapping it
     * starts the video call for visit 1200. Selected_Doc_Id is stored as 0.
     */
    @Test
    public void serviceRequestsMenuListsTheCompanysRequestsAndARowStartsTheCall() throws Exception {
        SMDashboardActivity a = signInSM();
        menu(a, "Service Requests", null);
        ListView lv = a.findViewById(R.id.lvsmlist);
        assertEquals(List.of("Ethan Wright", "Olivia Reed"), names(lv));
        fill(a, R.id.etPSearch, "Eth");
        settle();
        assertEquals("Ethan Wright", a.arrayOfPatients.get(0).name);
        tapItem(a.findViewById(R.id.rv_patient), 0);
        assertEquals(List.of("Ethan Wright"), names(lv));
        tapRow(lv, "Ethan Wright");
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals("1200", i.getStringExtra("visitid"));
        assertEquals(0L, Json.num(Store.get().find("visits", "visit_id", 1200).get("Selected_Doc_Id")));
    }

    /**
     * Step one's exams become ids 1 and 5 and its branch becomes 202. In step two, two files are
     * uploaded and the first is removed, which deletes its sr_test_results row. Submitting stores
     * the visit with the +1- phone, the city, the kept file linked to the new visit id, and a
     * visit_tracking row. The dashboard shown afterwards still starts step one.
     */
    @Test
    public void newServiceRequestIsStoredWithItsExamsAndFileAndLeadsBackToTheDashboard() throws Exception {
        ServiceRequestActivity one = newRequest();
        fillStepOne(one, "123-45-6789");
        click(one, R.id.btn_create_sr);
        Intent toTwo = nextStarted();
        assertEquals(ServiceRequestActivityTwo.class.getName(), toTwo.getComponent().getClassName());
        ServiceRequestActivityTwo two = (ServiceRequestActivityTwo) follow(toTwo);
        assertFalse(shown(two, R.id.cshimmer_view_container));

        // Both permissions are granted on the application before any file is attached.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        attach(two, "old_result.pdf");
        attach(two, "lab_result.pdf");
        String dropped = two.fileid.get(0);
        ((ViewGroup) two.llSelectedfilesholder.getChildAt(0)).getChildAt(1).performClick();
        pressInDialog(R.id.tvDesOk);
        idleUntil("the deletion", () -> two.fileid.size() == 1);
        assertNull(Store.get().find("sr_test_results", "test_result_id", dropped));

        submitStepTwo(two);
        assertEquals("The service request was created successfully.", alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        SMDashboardActivity back = (SMDashboardActivity) follow(nextStarted());
        click(back, R.id.llnewpatient);
        assertEquals(ServiceRequestActivity.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, Object> v = visitOf("Nora", "Quinn");
        assertNotNull(v);
        assertEquals(List.of(1L, 5L), examIds(v.get("visit_id")));
        assertEquals(202L, Json.num(v.get("CompanyBranch_Id")));
        assertEquals("+1-4075550199", v.get("NR_PhoneNumber"));
        assertEquals("Tampa", v.get("City"));
        // The file row's visit_id is compared with the visit id as a string.
        assertEquals(Json.str(v.get("visit_id")), Store.get().find("sr_test_results", "test_result_id", two.fileid.get(0)).get("visit_id"));
        assertNotNull(Store.get().find("visit_tracking", "visit_id", Json.str(v.get("visit_id"))));
    }

    /**
     * Opens step one with the extras the call screen passes for request 1201. The stored name,
     * both phones and the state, gender and branch spinners are restored. Ticking a third exam and
     * changing the city in step two updates the row. The stored exams 2 and 4 keep their place
     * ahead of the new 3, and the flow goes on to provider search with current_exam_id 2.
     */
    @Test
    public void updatingARequestFromTheCallRestoresItsDetailsAndGoesOnToChooseAProvider() throws Exception {
        SMDashboardActivity dash = signInSM();
        Intent fromCall = new Intent(dash, ServiceRequestActivity.class).putExtra("key", SharedPrefManager.getInstance(dash).getUserID())
                .putExtra("InValidID", "1201").putExtra("RemotePatient", "yes").putExtra("visitId", "1201").putExtra("UpdateDetails", "yes");
        ServiceRequestActivity one = start(ServiceRequestActivity.class, fromCall);
        assertEquals("Olivia", text(one, R.id.etFirstname));
        assertEquals("4075550178", text(one, R.id.etphonenumberNR));
        assertEquals("4075550177", text(one, R.id.etphonenumber));
        assertEquals("Florida", selected(one, R.id.sp_state));
        assertEquals("Female", selected(one, R.id.sp_gender));
        assertEquals("Orlando", selected(one, R.id.sp_branch));
        checkExam(one, "Hearing Test");
        click(one, R.id.btn_create_sr);
        ServiceRequestActivityTwo two = (ServiceRequestActivityTwo) follow(nextStarted());
        assertEquals("40 Palm Rd", text(two, R.id.etAddress1));
        fill(two, R.id.etCity, "Kissimmee");
        click(two, R.id.btnSubmit);
        assertEquals("The service request was updated successfully.", alertMessage());
        pressInDialog(R.id.tvpoperrorok);

        Intent i = nextStarted();
        assertEquals(DoctorSearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1201", i.getStringExtra("visitid"));
        assertEquals("2", i.getStringExtra("current_exam_id"));
        Map<String, Object> v = Store.get().find("visits", "visit_id", 1201);
        assertEquals("Kissimmee", v.get("City"));
        assertEquals("+1-4075550178", v.get("NR_PhoneNumber"));
        assertEquals(List.of(2L, 4L, 3L), examIds(1201));
    }

    /**
     * With no exam ticked, step one refuses first. A flagged SSN raises its alert while typing,
     * showing the number as bare digits. A second tap still refuses it, so nothing is started.
     */
    @Test
    public void stepOneRefusesNoExamAndASsnTheServerFlags() throws Exception {
        SMDashboardActivity dash = signInSM();
        ServiceRequestActivity one = start(ServiceRequestActivity.class,
                new Intent(dash, ServiceRequestActivity.class).putExtra("from_sm", "yes"));
        click(one, R.id.btn_create_sr);
        assertEquals("Please select at least one service", alertMessage());
        fillStepOne(one, "666-12-3456");
        assertEquals("666123456 is not a valid SSN. Please check the number.", alertMessage());
        click(one, R.id.btn_create_sr);
        assertEquals("Please enter a valid SSN", alertMessage());
        assertNull(nextStarted());
    }

    /** Picks the spinner's entry with this text at once, while other lists are still loading. */
    static void pick(Spinner s, String text) {
        for (int k = 0; k < s.getAdapter().getCount(); k++) {
            if (s.getAdapter().getItem(k).toString().equals(text)) {
                s.setSelection(k);
            }
        }
    }

    /**
     * The activity is built directly and only the gender list is awaited, so other lists may still
     * be loading. The driver license state is never set, so the tap must ask for it instead of
     * moving on.
     */
    @Test
    public void stepOneTappedBeforeTheDriverLicenseStatesArriveAsksForOne() throws Exception {
        SMDashboardActivity dash = signInSM();
        menu(dash, "Service Requests", null);
        click(dash, R.id.llnewpatient);
        // setup() runs the activity through create, start and resume on the intent the dashboard
        // started.
        ServiceRequestActivity one = Robolectric.buildActivity(ServiceRequestActivity.class, nextStarted()).setup().get();
        idleUntil("the genders", () -> ((Spinner) one.findViewById(R.id.sp_gender)).getAdapter() != null);
        checkExam(one, "Drug Screen");
        pick(one.findViewById(R.id.sp_branch), "Tampa");
        pick(one.findViewById(R.id.sp_state), "Florida");
        pick(one.findViewById(R.id.sp_gender), "Female");
        fill(one, R.id.etSecurity_number, "123-45-6789");
        fill(one, R.id.etFirstname, "Nora");
        fill(one, R.id.etLastname, "Quinn");
        fill(one, R.id.etphonenumberNR, "4075550199");
        fill(one, R.id.etPatient_email, "nora.quinn@example.com");
        ((TextView) one.findViewById(R.id.etDateofbirth)).setText("03/09/1992");
        fill(one, R.id.etDln, "Q500123920390");
        click(one, R.id.btn_create_sr);
        assertNull(nextStarted());
        assertEquals("Please select Driver License State", alertMessage());
    }

    /**
     * A flagged SSN is typed and dismissed, then the field is cleared and a valid SSN typed. The
     * visit stores the valid SSN with its dashes. Exactly six lines are logged under these tags,
     * and none may hold either number.
     */
    @Test
    public void theSsnIsLeftOutOfTheRequestsOwnLogLines() throws Exception {
        ServiceRequestActivity one = newRequest();
        fillStepOne(one, "666-12-3456");
        pressInDialog(R.id.tvpoperrorok);
        fill(one, R.id.etSecurity_number, "");
        fill(one, R.id.etSecurity_number, "123-45-6789");
        settle();
        click(one, R.id.btn_create_sr);
        ServiceRequestActivityTwo two = (ServiceRequestActivityTwo) follow(nextStarted());
        submitStepTwo(two);
        assertEquals("123-45-6789", Store.get().find("visits", "first_name", "Nora").get("ssn"));
        List<String> lines = logged("followupparameters: ", "ssn validation: ", "data", "create_sr");
        assertEquals(6, lines.size());
        for (String l : lines) {
            // (?s) lets the dot cross line breaks, and each -? accepts the number with or without
            // its dashes.
            assertFalse(l, l.matches("(?s).*(666-?12-?3456|123-?45-?6789).*"));
        }
    }

    /**
     * Opening request 1201 for update shows its dashed SSN. The two visit_sate log lines written
     * on the way to step two must not contain it.
     */
    @Test
    public void updatingARequestLeavesTheSsnOutOfTheLoggedDetails() throws Exception {
        SMDashboardActivity dash = signInSM();
        ServiceRequestActivity one = start(ServiceRequestActivity.class, new Intent(dash, ServiceRequestActivity.class)
                .putExtra("visitId", "1201").putExtra("UpdateDetails", "yes"));
        assertEquals("555-22-3301", text(one, R.id.etSecurity_number));
        click(one, R.id.btn_create_sr);
        follow(nextStarted());
        List<String> lines = logged("visit_sate");
        assertEquals(2, lines.size());
        for (String l : lines) {
            assertFalse(l, l.contains("555-22-3301"));
        }
    }

    /**
     * The first phone gets MX. After the remote-patient choice and two confirmations, the second
     * phone gets GB. Step two's data JSON holds each number with its own dialling prefix, and
     * reopening the stored request restores both code spinners.
     */
    @Test
    public void aRemotePatientAndEachPhonesOwnCountryCodeGoOnToStepTwo() throws Exception {
        ServiceRequestActivity one = newRequest();
        fillStepOne(one, "123-45-6789");
        select(one.findViewById(R.id.spCountryCodeNR), "MX");
        click(one, R.id.llRemoteYes);
        pressInDialog(R.id.tvDesOk);
        pressInDialog(R.id.tvDesOk);
        fill(one, R.id.etphonenumber, "7700900123");
        select(one.findViewById(R.id.spCountryCode), "GB");
        click(one, R.id.btn_create_sr);
        Intent toTwo = nextStarted();
        assertEquals("yes", toTwo.getStringExtra("remote_patient"));
        JSONObject data = new JSONObject(toTwo.getStringExtra("data"));
        assertEquals("+44-7700900123", data.getString("Phone"));
        // The number typed in fillStepOne comes back under the MX prefix.
        assertEquals("+52-4075550199", data.getString("NR_PhoneNumber"));
        // stored, then opened again to update it, each phone keeps its own code
        ServiceRequestActivityTwo two = (ServiceRequestActivityTwo) follow(toTwo);
        submitStepTwo(two);
        pressInDialog(R.id.tvpoperrorok);
        one = start(ServiceRequestActivity.class, new Intent(app, ServiceRequestActivity.class)
                .putExtra("visitId", Json.str(visitOf("Nora", "Quinn").get("visit_id"))).putExtra("UpdateDetails", "yes"));
        // later() lets the stored details arrive before the spinners are read.
        later();
        assertEquals("GB", selected(one, R.id.spCountryCode));
        assertEquals("MX", selected(one, R.id.spCountryCodeNR));
    }

    /**
     * Cancelling step two starts step one again, which must show the phone exactly as typed,
     * dashes included.
     */
    @Test
    public void aPhoneTypedWithDashesComesBackWholeFromStepTwo() throws Exception {
        ServiceRequestActivity one = newRequest();
        fillStepOne(one, "123-45-6789");
        fill(one, R.id.etphonenumberNR, "407-555-0199");
        click(one, R.id.btn_create_sr);
        ServiceRequestActivityTwo two = (ServiceRequestActivityTwo) follow(nextStarted());
        click(two, R.id.tvCancel);
        one = (ServiceRequestActivity) follow(nextStarted());
        assertEquals("407-555-0199", text(one, R.id.etphonenumberNR));
    }

    /** The global SM's dashboard, opened from its drawer as the app does. */
    ServiceRequestDashBoard openGlobalDashboard() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        SMDashboardActivity a = (SMDashboardActivity) follow(nextStarted());
        // The Service Request Dashboard entry sits under the drawer's Service Requests group and
        // starts a separate activity.
        menu(a, "Service Requests", "Service Request Dashboard");
        Intent i = nextStarted();
        assertEquals(ServiceRequestDashBoard.class.getName(), i.getComponent().getClassName());
        return (ServiceRequestDashBoard) follow(i);
    }

    /**
     * Rows on the global dashboard start the call for visit 1200 with from_sr_dashboard yes, the
     * request's exam id 1 and docid 0.
     */
    @Test
    public void globalDashboardListsRequestsAndARowStartsTheCallForItsExam() throws Exception {
        ServiceRequestDashBoard d = openGlobalDashboard();
        ListView lv = d.findViewById(R.id.lvSR);
        assertEquals(List.of("Ethan Wright", "Olivia Reed"), names(lv));
        tapRow(lv, "Ethan Wright");
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals("1200", i.getStringExtra("visitid"));
        assertEquals("yes", i.getStringExtra("from_sr_dashboard"));
        assertEquals("1", i.getStringExtra("current_exam_id"));
        assertEquals("0", i.getStringExtra("docid"));
    }

    /**
     * Tapping the request still waiting for its medical-history form only shows that alert and
     * starts nothing.
     */
    @Test
    public void aRequestWaitingForTheMedicalHistoryOnlyShowsTheMessage() throws Exception {
        ServiceRequestDashBoard d = openGlobalDashboard();
        tapRow(d.findViewById(R.id.lvSR), "Olivia Reed");
        assertEquals("The patient has not submitted the medical history form yet.", alertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void globalDashboardSignsOut() throws Exception {
        ServiceRequestDashBoard d = openGlobalDashboard();
        // The key is read before signing out so the session row can still be found by it
        // afterwards.
        String key = SharedPrefManager.getInstance(d).getUserID();
        menu(d, "Sign Out", null);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Json.bool(Store.get().find("sessions", "key", key).get("active")));
    }

    /**
     * Check-out from the global dashboard switches Hours back to Days, with settle() after each
     * change, before sending 2 Days. Each dismissed alert is followed by a started dashboard, so
     * the test follows that intent before using the new screen again.
     */
    @Test
    public void checkOutFromTheGlobalDashboardAndCheckInAgain() throws Exception {
        ServiceRequestDashBoard d = openGlobalDashboard();
        Map<String, Object> user = Store.get().user(1004);
        click(d, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        Dialog form = dialogWith(R.id.checkout_for);
        form.findViewById(R.id.auto_checkIn_no).performClick();
        select(form.findViewById(R.id.checkout_for), "Hours");
        settle();
        select(form.findViewById(R.id.checkout_for), "Days");
        settle();
        select(form.findViewById(R.id.spNoOfHours), "2");
        pressInDialog(R.id.tvSubmit);
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), alertMessage());
        assertTrue(Json.bool(user.get("IsUserCheckout_YN")));
        assertEquals("Days", user.get("CheckoutType"));
        assertEquals("2", user.get("CheckoutNumber"));
        pressInDialog(R.id.tvpoperrorok);
        d = (ServiceRequestDashBoard) follow(nextStarted());
        click(d, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), alertMessage());
        assertFalse(Json.bool(user.get("IsUserCheckout_YN")));
        pressInDialog(R.id.tvpoperrorok);
        d = (ServiceRequestDashBoard) follow(nextStarted());
        // a form with "No" cancelled, then the next one untouched sends the "Yes" it shows
        click(d, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        dialogWith(R.id.checkout_for).findViewById(R.id.auto_checkIn_no).performClick();
        // Cancel closes the form without sending, so the user stays checked in for the next form.
        pressInDialog(R.id.tvCancel);
        click(d, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        pressInDialog(R.id.tvSubmit);
        assertTrue(Json.bool(user.get("AutoCheckin_YN")));
    }
}
