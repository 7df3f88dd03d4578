/*
 * Drives the safety manager's dashboard under Robolectric. Each test seeds or copies visit rows in
 * the shared Store, signs in through the AppTestBase helpers, and acts on the list, dialogs and
 * drawer menu. It then checks both the screen and the Store rows the backend wrote. addVisit
 * returns the same map it adds to the table, so a test can read the backend's later writes
 * straight from that map. press, tapRow and the company helpers call later() after each action, so
 * the next dialog or started activity is ready to inspect. Rows are found by the patient name the
 * list shows, built from the copy's first name and the seeded row's last name.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The safety manager's dashboard (incomplete and completed visits,
 * patient search, continuing, rescheduling and cancelling visits, patient documents, check-out
 * and sign-out), choosing a provider, and the global safety manager's company, monitor and
 * admin-discharge menus.
 */
public class SMDashboardTest extends AppTestBase {

    /** A copy of a seeded visit under a new id, with changes, added to the backend. */
    static Map<String, Object> addVisit(long copyOf, Object... changes) {
        // Holds the Store's lock across the read, the id and the add, so no other holder of the
        // lock sees the table between taking the id and adding the row.
        synchronized (Store.get()) {
            // Starts from the seeded visit with id copyOf, so the new row has all of that visit's
            // fields except those overridden below.
            Map<String, Object> v = Json.copy(Store.get().find("visits", "visit_id", copyOf));
            // The fresh id is set before the changes are applied, so a change naming visit_id
            // would replace it.
            v.put("visit_id", Store.get().nextId("visits", "visit_id"));
            // changes are alternating key/value pairs; for example the pair "Lock_YN", true sets
            // that one flag on the copy and leaves the rest as seeded.
            v.putAll(Json.map(changes));
            Store.get().table("visits").add(v);
            // The returned map is the same object placed in the table, so later backend writes to
            // this visit show up in it.
            return v;
        }
    }

    /**
     * The first activity started after sign-in is followed and cast to the dashboard; any other
     * activity makes the cast fail.
     */
    SMDashboardActivity signInGSM() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        return (SMDashboardActivity) follow(nextStarted());
    }

    /** Lets the app's 500 ms dialog animations end and the backend answer. */
    @Override
    void later() {
        // 1100 ms is past two 500 ms animations run back to back; the main looper runs only the
        // tasks that fall due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The clock is advanced first so delayed callbacks are already due when settle() runs.
        settle();
    }

    void press(View v) {
        // performClick runs the view's click listener at once; the later() that follows lets any
        // dialog it opens finish before the test looks for it.
        v.performClick();
        later();
    }


    /** The names of the rows the dashboard list shows. */
    static List<String> rows(SMDashboardActivity a) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter gives an empty result
        // instead of a null dereference; each item is cast to Visit and read by its name.
        for (int k = 0; lv.getAdapter() != null && k < lv.getAdapter().getCount(); k++) {
            out.add(((Visit) lv.getAdapter().getItem(k)).name);
        }
        return out;
    }

    int position(SMDashboardActivity a, String name) {
        // indexOf gives the first match, so with two rows of the same name the first is used; -1
        // fails the assert with the current names in the message.
        int p = rows(a).indexOf(name);
        assertTrue(name + " is not listed: " + rows(a), p >= 0);
        return p;
    }

    /** The row view the list's adapter draws for a patient, with its buttons wired. */
    View row(SMDashboardActivity a, String name) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        // getView with no convertView builds a new row view for that position, and the tests click
        // its buttons directly.
        return lv.getAdapter().getView(position(a, name), null, lv);
    }

    void tapRow(SMDashboardActivity a, String name) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        int p = position(a, name);
        // The position doubles as the item id, and the freshly built row is passed so the
        // item-click listener receives a real view.
        lv.performItemClick(row(a, name), p, p);
        later();
    }




    /**
     * The open-visit list holds the signed-in company's seeded rows but not a row of another
     * company. Typing in the search box fills arrayOfPatients with suggestions whose first entry
     * shows only a first name. Tapping that entry narrows the list to that one patient. The equal
     * tops show the suggestion list is placed over the visit list.
     */
    @Test
    public void incompleteVisitsListTheCompanysOpenVisitsAndSearchNarrowsThem() throws Exception {
        SMDashboardActivity a = signInSM();
        List<String> shown = rows(a);
        assertTrue(shown.containsAll(List.of("John Smith", "Maria Garcia", "Robert Johnson", "Paul Adams")));
        assertFalse(shown.contains("Linda Brown"));
        assertEquals(a.findViewById(R.id.rv_patient).getTop(), a.findViewById(R.id.lvsmlist).getTop());
        fill(a, R.id.etPSearch, "Rob");
        settle();
        assertEquals("Robert", a.arrayOfPatients.get(0).name);
        tapItem(a.findViewById(R.id.rv_patient), 0);
        assertEquals(List.of("Robert Johnson"), rows(a));
    }

    /**
     * The session key is read before signing out because the prefs user id is empty afterwards;
     * the key then finds the session row to check it is no longer active.
     */
    @Test
    public void signOutEndsTheSessionAndOpensLogin() throws Exception {
        SMDashboardActivity a = signInSM();
        String key = SharedPrefManager.getInstance(a).getUserID();
        menu(a, "Sign Out", null);
        Intent i = nextStarted();
        assertEquals(Login.class.getName(), i.getComponent().getClassName());
        assertEquals("", SharedPrefManager.getInstance(a).getUserID());
        assertFalse(Json.bool(Store.get().find("sessions", "key", key).get("active")));
    }

    /**
     * Tapping the copied visit goes straight to the video call. The intent carries the new visit
     * id, the copied room name, provider 4002, "no" for RemotePatient and the sign-in key.
     * Provider 4002 is also written back as the visit's Selected_Doc_Id.
     */
    @Test
    public void continuingAVisitStartsTheCallWithTheStateProvider() throws Exception {
        Map<String, Object> v = addVisit(1001, "first_name", "Jack", "room_name", "room_jack");
        SMDashboardActivity a = signInSM();
        tapRow(a, "Jack Smith");
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals(Json.str(v.get("visit_id")), i.getStringExtra("visitid"));
        // The extra key is spelled rome_name here and in the hand-built intents below, so the
        // checks must use that same spelling.
        assertEquals("room_jack", i.getStringExtra("rome_name"));
        assertEquals("4002", i.getStringExtra("docid"));
        assertEquals("no", i.getStringExtra("RemotePatient"));
        assertEquals(SharedPrefManager.getInstance(a).getUserID(), i.getStringExtra("key"));
        assertEquals(4002L, Json.num(v.get("Selected_Doc_Id")));
    }

    /**
     * The intent is built by hand with the extras the dashboard passes to provider search,
     * carrying docid 0 and an empty docname. Choosing a provider in the spinner and continuing
     * replaces them with that provider's id 4001 and name. It also stores 4001 on the visit.
     */
    @Test
    public void choosingAProviderStartsTheCallWithThatProvider() throws Exception {
        Map<String, Object> v = addVisit(1001, "first_name", "Kim");
        SMDashboardActivity a = signInSM();
        Intent from = new Intent(a, DoctorSearchActivity.class).putExtra("from_dashboard", true)
                .putExtra("rome_name", "room_1001").putExtra("visitid", Json.str(v.get("visit_id"))).putExtra("lan", "1").putExtra("visittype", "1")
                .putExtra("key", SharedPrefManager.getInstance(a).getUserID()).putExtra("RemotePatient", "no")
                .putExtra("docid", "0").putExtra("docname", "").putExtra("RemotePatientNames", "Kim Smith");
        DoctorSearchActivity d = start(DoctorSearchActivity.class, from);
        Spinner doctors = d.findViewById(R.id.spcompany);
        select(doctors, "Dr. Daniel Price");
        click(d, R.id.btn_continue);
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals("4001", i.getStringExtra("docid"));
        assertEquals("Dr. Daniel Price", i.getStringExtra("docname"));
        assertEquals("Kim Smith", i.getStringExtra("RemotePatientNames"));
        assertEquals(4001L, Json.num(v.get("Selected_Doc_Id")));
    }

    /**
     * Walks a full cycle for user 1001: confirm the check-out, pick No for automatic check-in and
     * check out for 2 Days. Then a tapped visit is refused, check-in follows, and finally the
     * default answer of a later form is sent.
     */
    @Test
    public void checkOutStopsVisitsUntilCheckIn() throws Exception {
        SMDashboardActivity a = signInSM();
        Map<String, Object> user = Store.get().user(1001);
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        Dialog form = dialogWith(R.id.checkout_for);
        form.findViewById(R.id.auto_checkIn_no).performClick();
        select(form.findViewById(R.id.checkout_for), "Days");
        select(form.findViewById(R.id.spNoOfHours), "2");
        press(form.findViewById(R.id.tvSubmit));
        // Expected messages come from the server-supplied manAll sections, not fixed strings, so
        // the checks hold whatever wording those sections carry.
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        assertTrue(Json.bool(user.get("IsUserCheckout_YN")));
        // The type and number are stored as the spinner texts, so "2" is a string here, not a
        // number.
        assertEquals("Days", user.get("CheckoutType"));
        assertEquals("2", user.get("CheckoutNumber"));
        // While checked out, tapping a visit only shows the checkout_status alert; nextStarted()
        // is null because no call was started.
        tapRow(a, "John Smith");
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"), alertMessage());
        assertNull(nextStarted());
        pressInDialog(R.id.tvpoperrorok);
        // Pressing check-out while checked out checks the user in after a single confirmation,
        // with no form.
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), alertMessage());
        assertFalse(Json.bool(user.get("IsUserCheckout_YN")));
        pressInDialog(R.id.tvpoperrorok);
        // the next form, untouched after the "No" above, sends the "Yes" it shows
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        pressInDialog(R.id.tvSubmit);
        assertTrue(Json.bool(user.get("AutoCheckin_YN")));
    }

    /**
     * Moves a copied follow-up three days ahead through the row's reschedule button, the dialog's
     * reschedule option and the date picker. The stored date_of_service takes the new MM/dd/yyyy
     * date and keeps its 10:00 AM time. The in-memory arrayOfVisits shows the same value.
     */
    @Test
    public void rescheduleMovesAFollowUpToTheChosenDay() throws Exception {
        Map<String, Object> v = addVisit(1003, "first_name", "Rita", "date_of_service", "12/16/2025 10:00 AM");
        SMDashboardActivity a = signInSM();
        press(row(a, "Rita Johnson").findViewById(R.id.llreschedule));
        press(dialogWith(R.id.llReschedule).findViewById(R.id.llReschedule));
        // The picker is the latest dialog Robolectric recorded, opened by the press just above.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so three days ahead is always a valid date
        // for the picker.
        day.add(Calendar.DATE, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        pressInDialog(R.id.tvDesOk);
        // The expected date uses the same MM/dd/yyyy pattern as the stored value, with two-digit
        // month and day.
        String date = new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
        assertEquals(date + " 10:00 AM", v.get("date_of_service"));
        assertTrue(a.arrayOfVisits.stream().anyMatch(r -> r.name.equals("Rita Johnson") && r.dateOfService.equals(date + " 10:00 AM")));
    }

    /**
     * The second copy shares the patient's ssn and carries Lock_YN, so the lock is found through
     * another visit of the same patient. The reschedule button then shows only an alert, with its
     * cancel choice hidden. No reschedule dialog is found and the date stays as it was.
     */
    @Test
    public void lockedPatientIsNotRescheduled() throws Exception {
        Map<String, Object> v = addVisit(1003, "first_name", "Lena", "ssn", "222-33-4444", "date_of_service", "12/16/2025 10:00 AM");
        addVisit(1000, "first_name", "Lena", "ssn", "222-33-4444", "Lock_YN", true);
        SMDashboardActivity a = signInSM();
        press(row(a, "Lena Johnson").findViewById(R.id.llreschedule));
        assertEquals(AppController.getInstance().manAll.getJSONObject("visitPage").getString("isPatientLocked"), alertMessage());
        assertFalse(dialogWith(R.id.tverrormessage).findViewById(R.id.tvDesCancel).isShown());
        assertNull(dialogWith(R.id.llReschedule));
        assertEquals("12/16/2025 10:00 AM", v.get("date_of_service"));
    }

    /**
     * Pressing OK with no reason picked shows the mandatory-reason alert and leaves the reasons
     * dialog open. Choosing a reason reveals the sub-reason spinner. The two chosen texts are
     * stored as ids 1 and 2 along with Deleted_YN, and the row leaves the list.
     */
    @Test
    public void cancellingAFollowUpAsksTheReasonAndRemovesIt() throws Exception {
        Map<String, Object> v = addVisit(1003, "first_name", "Carl");
        SMDashboardActivity a = signInSM();
        press(row(a, "Carl Johnson").findViewById(R.id.delete));
        Dialog reasons = dialogWith(R.id.sp_lang);
        press(reasons.findViewById(R.id.btn_ok));
        assertEquals(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("reasonForCancelMandatory"), alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        select(reasons.findViewById(R.id.sp_lang), "The visit is no longer needed");
        assertTrue(reasons.findViewById(R.id.ll_reasonsub_type).isShown());
        select(reasons.findViewById(R.id.sp_patient_reason), "Patient left the facility");
        press(reasons.findViewById(R.id.btn_ok));
        // The success alert names the patient, so contains() is used instead of matching the whole
        // message.
        assertTrue(alertMessage().contains("Carl Johnson"));
        pressInDialog(R.id.tvpoperrorok);
        assertTrue(Json.bool(v.get("Deleted_YN")));
        assertEquals(1L, Json.num(v.get("Cancel_Reason_Id")));
        assertEquals(2L, Json.num(v.get("Cancel_SubReason_Id")));
        assertFalse(rows(a).contains("Carl Johnson"));
    }

    /**
     * Copies completed visit 1000 under its own ssn. The completed list stays empty until a
     * search, and each suggestion joins the first name and the date of birth with no space.
     * Tapping the row and confirming opens the edit popup with the loading shimmer gone. Saving
     * writes the city, stores the phone with a +1- prefix and keeps branch 201.
     */
    @Test
    public void completedVisitIsEditedFromItsDetails() throws Exception {
        Map<String, Object> v = addVisit(1000, "first_name", "Edna", "ssn", "321-54-1111");
        SMDashboardActivity a = signInSM();
        menu(a, "Completed Visits", null);
        assertTrue(rows(a).isEmpty());
        fill(a, R.id.etPSearch, "Edn");
        settle();
        assertEquals("Edna04/12/1980", a.arrayOfPatients.get(0).name);
        tapItem(a.findViewById(R.id.rv_patient), 0);
        assertEquals(List.of("Edna Johnson"), rows(a));
        tapRow(a, "Edna Johnson");
        pressInDialog(R.id.tvDesOk);
        assertTrue(shown(a, R.id.ll_edit_visit_details_popup));
        assertFalse(shown(a, R.id.cshimmer_view_container));
        assertEquals("Edna", ((EditText) a.findViewById(R.id.etFirstname)).getText().toString());
        fill(a, R.id.etCity, "Kissimmee");
        fill(a, R.id.etphonenumberNR, "5550209999");
        click(a, R.id.save);
        assertTrue(alertMessage().contains("Edna Johnson"));
        assertEquals("Kissimmee", v.get("City"));
        assertEquals("+1-5550209999", v.get("NR_PhoneNumber"));
        assertEquals(201L, Json.num(v.get("CompanyBranch_Id")));
    }

    /**
     * Choosing the mail radio button and confirming twice emails the visit's documents to the
     * address set on the copy; Backend.outbox returns what was sent there and is checked for the
     * patient's name.
     */
    @Test
    public void completedVisitDocumentsAreEmailed() throws Exception {
        addVisit(1000, "first_name", "Emma", "ssn", "321-54-2222", "patient_email", "emma@example.com");
        SMDashboardActivity a = signInSM();
        menu(a, "Completed Visits", null);
        fill(a, R.id.etPSearch, "Emm");
        settle();
        tapItem(a.findViewById(R.id.rv_patient), 0);
        tapRow(a, "Emma Johnson");
        Dialog choice = dialogWith(R.id.rb_mail);
        ((RadioButton) choice.findViewById(R.id.rb_mail)).setChecked(true);
        press(choice.findViewById(R.id.tvDesOk));
        pressInDialog(R.id.tvDesOk);
        assertTrue(alertMessage().contains("Emma Johnson"));
        assertTrue(Backend.outbox("emma@example.com").contains("Emma Johnson"));
    }

    /** Signs the global SM in and acts for a company through the dashboard's company popup. */
    SMDashboardActivity actFor(String search, String company) throws Exception {
        // Signing in as the global safety manager opens the company popup at once, and its visit
        // type and purpose spinners are set before a company is picked.
        SMDashboardActivity a = signInGSM();
        assertTrue(shown(a, R.id.ll_select_company_popup));
        assertTrue(shown(a, R.id.spVisitType) && shown(a, R.id.sppurpose));
        select(a.findViewById(R.id.spVisitType), "Provider");
        select(a.findViewById(R.id.sppurpose), "Work Injury");
        pick(a, search, company);
        return a;
    }

    /** Searches the company popup, taps the company and continues, touching only views that are shown. */
    void pick(SMDashboardActivity a, String search, String company) {
        assertTrue(shown(a, R.id.etSearch));
        fill(a, R.id.etSearch, search);
        settle();
        RecyclerView companies = a.findViewById(R.id.rv_company);
        // Linear search of the filtered suggestions by exact name; if the name is absent, p runs
        // past the end and get throws, failing the test.
        int p = 0;
        while (!a.arrayOfCompanies.get(p).name.equals(company)) {
            p++;
        }
        // The index found in arrayOfCompanies is tapped in rv_company, so both must list the
        // companies in the same order.
        tapItem(companies, p);
        // Continue is asserted visible before the click, so a hidden button fails the test instead
        // of being clicked unseen.
        assertTrue(shown(a, R.id.btn_continue));
        click(a, R.id.btn_continue);
    }

    /** The dashboard shows the company acted for and the icon to change it. */
    void showsCompany(SMDashboardActivity a, String company) {
        // The label must be visible and hold exactly the company name.
        assertTrue(shown(a, R.id.tv_company_change));
        assertEquals(company, ((TextView) a.findViewById(R.id.tv_company_change)).getText().toString());
        assertTrue(shown(a, R.id.iv_company_change));
    }

    /**
     * Acting for a company rewrites the session behind the prefs key to user 1004 with CompanyId
     * 102. The same id and the company-selected flag go to prefs, and the popup closes. The
     * incomplete list then holds only that company's visit. The change icon reopens the popup, and
     * picking another company moves the session to 101 and the list to that company's visits.
     */
    @Test
    public void globalSMActsForACompanyWithANewSession() throws Exception {
        SMDashboardActivity a = actFor("Blue", "Blue River Manufacturing");
        String key = SharedPrefManager.getInstance(a).getUserID();
        Map<String, Object> session = Store.get().session(key);
        assertEquals(1004L, Json.num(session.get("user_id")));
        assertEquals(102L, Json.num(session.get("CompanyId")));
        assertEquals("102", SharedPrefManager.getInstance(a).getcompnayID());
        assertTrue(SharedPrefManager.getInstance(a).getCompanySelected());
        assertFalse(shown(a, R.id.ll_select_company_popup));
        showsCompany(a, "Blue River Manufacturing");
        menu(a, "Incomplete Visits", null);
        assertEquals(List.of("Linda Brown"), rows(a));
        // the change icon acts for another company without signing out
        showsCompany(a, "Blue River Manufacturing");
        click(a, R.id.iv_company_change);
        assertTrue(shown(a, R.id.ll_select_company_popup));
        pick(a, "Acm", "Acme Logistics");
        // The key is read from prefs again rather than reusing key, so the check holds whether or
        // not the switch issues a new session key.
        assertEquals(101L, Json.num(Store.get().session(SharedPrefManager.getInstance(a).getUserID()).get("CompanyId")));
        assertEquals("101", SharedPrefManager.getInstance(a).getcompnayID());
        showsCompany(a, "Acme Logistics");
        assertTrue(rows(a).contains("John Smith"));
    }

    /**
     * At least one web_method log line for the global user's OK click must exist, and none of
     * those lines may contain the sign-in password.
     */
    @Test
    public void actingForACompanyIsTrackedWithoutThePassword() throws Exception {
        actFor("Blue", "Blue River Manufacturing");
        // Stream.toList() needs Java 16 or later.
        List<String> tracked = logged("web_method").stream().filter(m -> m.contains("Global user ok click")).toList();
        assertFalse(tracked.isEmpty());
        assertTrue(tracked.stream().noneMatch(m -> m.contains(PASSWORD)));
    }

    /**
     * The added copy of request 1200 has RemotePatient_YN true, while the tapped seeded row sends
     * "no". The extra therefore follows the tapped row's own flag.
     */
    @Test
    public void serviceRequestRowSendsItsOwnRemotePatientFlagToProviderSearch() throws Exception {
        addVisit(1200, "first_name", "Remy", "RemotePatient_YN", true);
        SMDashboardActivity a = signInSM();
        // the server's setting that sends a tapped request to provider search
        AppController.getInstance().manAll.getJSONObject("visitPage").put("isSelectaProviderScreenVisible", false);
        menu(a, "Service Requests", null);
        tapRow(a, "Ethan Wright");
        Intent i = nextStarted();
        assertEquals(DoctorSearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("no", i.getStringExtra("RemotePatient"));
    }

    /** Picks a company and branch in the dashboard's company search panel (menus 17 and 48). */
    void pickCompany(SMDashboardActivity a, String search, String branch) {
        // The first search result is always taken, so the search text must single out one company;
        // the branch is then chosen by its spinner text before OK.
        fill(a, R.id.etSCSearch, search);
        settle();
        tapItem(a.findViewById(R.id.rv_search_company), 0);
        select(a.findViewById(R.id.sc_sppurpose), branch);
        click(a, R.id.cs_btn_ok);
    }

    /**
     * A document row and one file row are inserted under the Store lock, with the file linked
     * through the PrevDocument_Id read back from the returned document. Choosing the branch lists
     * that patient with a file count of 1. Deleting it after confirmation sets Deleted_YN and
     * drops the row from the list.
     */
    @Test
    public void patientDocumentsAreListedForTheBranchAndDeleted() throws Exception {
        Map<String, Object> doc;
        synchronized (Store.get()) {
            doc = Store.get().insert("patient_documents", "PrevDocument_Id", Json.map("PrevDocument_Id", 0, "final", true,
                    "first_name", "Dana", "last_name", "Docs", "ssn", "333445555", "CompanyId", 101, "CompanyBranch_Id", 201));
            Store.get().insert("patient_document_files", "detail_id", Json.map("detail_id", 0,
                    "PrevDocument_Id", doc.get("PrevDocument_Id"), "path", "uploads/patient/x_xray.pdf"));
        }
        SMDashboardActivity a = signInSM();
        menu(a, "Patient Documents", null);
        assertTrue(shown(a, R.id.ll_search_company_popup));
        pickCompany(a, "Acm", "Orlando");
        assertEquals(List.of("Dana Docs"), rows(a));
        View row = row(a, "Dana Docs");
        assertEquals("1", ((TextView) row.findViewById(R.id.docCount)).getText().toString());
        press(row.findViewById(R.id.delete));
        pressInDialog(R.id.tvDesOk);
        assertEquals(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_delete_success"),
                alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        assertTrue(Json.bool(doc.get("Deleted_YN")));
        assertFalse(rows(a).contains("Dana Docs"));
    }

    /**
     * The all-incomplete list spans companies but leaves out the guest row. Tapping a row opens
     * the details popup, where each value starts with ": " and its label is the first child of the
     * same parent.
     */
    @Test
    public void globalSMMonitorsIncompleteVisitsAndForms() throws Exception {
        SMDashboardActivity a = signInGSM();
        menu(a, "All Incomplete Visits", null);
        assertTrue(rows(a).containsAll(List.of("John Smith", "Linda Brown", "James Wilson", "Angela Martin")));
        assertFalse(rows(a).contains("Gary Guest"));
        tapRow(a, "Angela Martin");
        assertTrue(shown(a, R.id.ll_visit_details_popup));
        assertEquals(": Angela Martin", ((TextView) a.findViewById(R.id.txt_pop_pname)).getText().toString());
        assertEquals("Patient", ((TextView) ((ViewGroup) a.findViewById(R.id.txt_pop_pname).getParent()).getChildAt(0)).getText().toString());
        assertEquals(": Waiting for a provider", ((TextView) a.findViewById(R.id.txt_pop_statuas)).getText().toString());
        // the drawer's group row shows its icon, name and indicator side by side; child text lines up
        ExpandableListView el = a.findViewById(R.id.navigationmenu);
        ExpandableListAdapter ad = el.getExpandableListAdapter();
        int g = 0;
        // The group is found by its title, so the test does not depend on the drawer's order.
        while (!ad.getGroup(g).equals("Incomplete Forms")) {
            g++;
        }
        View group = ad.getGroupView(g, true, null, el), child = ad.getChildView(g, 0, true, null, el);
        for (View row : List.of(group, child)) {
            // Rows are measured at an exact 480 px width with unbounded height, then laid out at
            // that size, because views never laid out report zero bounds.
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, 480, row.getMeasuredHeight());
        }
        View icon = group.findViewById(R.id.item_icon), text = group.findViewById(R.id.item_text);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Icon, text and indicator must follow left to right without overlap, and the child's text
        // must start at the same x as the group's.
        assertTrue(icon.getRight() <= text.getLeft() && text.getRight() <= group.findViewById(R.id.item_indicator).getLeft());
        assertEquals(text.getLeft(), child.findViewById(R.id.item_text).getLeft());
        assertEquals(View.GONE, child.findViewById(R.id.item_indicator).getVisibility());
        // The State Forms entry under Incomplete Forms lists visits with missing state forms, and
        // its popup reports that status.
        menu(a, "Incomplete Forms", "State Forms");
        assertTrue(rows(a).contains("Kevin Lee"));
        assertFalse(rows(a).contains("Robert Johnson"));
        tapRow(a, "Kevin Lee");
        assertEquals(": State form not completed", ((TextView) a.findViewById(R.id.txt_pop_statuas)).getText().toString());
    }

    /**
     * Copies follow-up 1003 with Language_Id 2. After the branch is chosen, the discharge form
     * shows its icon. Submitting yes with a comment sets Discharge_YN and DischargeReason on that
     * same row.
     */
    @Test
    public void adminDischargeEndsFollowUpCareWithACompletedVisit() throws Exception {
        Map<String, Object> v = addVisit(1003, "first_name", "Dora", "ssn", "321-54-7777", "Language_Id", 2);
        SMDashboardActivity a = signInGSM();
        menu(a, "Follow-up Admin Discharge", null);
        pickCompany(a, "Acm", "Orlando");
        assertTrue(rows(a).contains("Dora Johnson"));
        tapRow(a, "Dora Johnson");
        Dialog form = dialogWith(R.id.rb_discharge_yes);
        assertTrue(form.findViewById(R.id.img_popup_icon).isShown());
        form.findViewById(R.id.rb_discharge_yes).performClick();
        ((EditText) form.findViewById(R.id.et_provider_comments)).setText("Recovered, no further care");
        press(form.findViewById(R.id.tv_submit));
        assertTrue(alertMessage().contains("Dora Johnson"));
        assertTrue(Json.bool(v.get("Discharge_YN")));
        assertEquals("Recovered, no further care", v.get("DischargeReason"));
        pressInDialog(R.id.tvpoperrorok);
        // the open follow-up becomes the visit that records the discharge, and is completed
        assertTrue(Json.bool(v.get("AdminDischarge_YN")));
        assertTrue(Json.bool(v.get("Completed_YN")));
        // Language_Id still being 2 shows the completed visit keeps the copied fields.
        assertEquals(2L, Json.num(v.get("Language_Id")));
        assertFalse(rows(a).contains("Dora Johnson"));
    }

    /**
     * Same discharge flow for a remote patient whose two phones use different country codes;
     * completing it must leave RemotePatient_YN and both numbers as stored.
     */
    @Test
    public void adminDischargeOfARemotePatientKeepsTheVisitRemoteAndThePhones() throws Exception {
        Map<String, Object> v = addVisit(1003, "first_name", "Rhea", "ssn", "321-54-6666", "RemotePatient_YN", true,
                "PhoneNumber", "+1-4075550111", "NR_PhoneNumber", "+44-2075550112");
        SMDashboardActivity a = signInGSM();
        menu(a, "Follow-up Admin Discharge", null);
        pickCompany(a, "Acm", "Orlando");
        tapRow(a, "Rhea Johnson");
        Dialog form = dialogWith(R.id.rb_discharge_yes);
        form.findViewById(R.id.rb_discharge_yes).performClick();
        ((EditText) form.findViewById(R.id.et_provider_comments)).setText("Recovered");
        press(form.findViewById(R.id.tv_submit));
        pressInDialog(R.id.tvpoperrorok);
        assertTrue(Json.bool(v.get("Completed_YN")));
        assertTrue(Json.bool(v.get("RemotePatient_YN")));
        assertEquals("+1-4075550111", v.get("PhoneNumber"));
        assertEquals("+44-2075550112", v.get("NR_PhoneNumber"));
    }

    /** Puts a provider in a video session that has not ended, as Sessions records it. */
    static void inCall(long providerId) {
        // The sessionId is built from the provider id, so calls for two providers add two distinct
        // rows, each marked active.
        synchronized (Store.get()) {
            Store.get().insert("rtc_sessions", null, Json.map("visit_id", 1010, "sessionId", "busy-" + providerId,
                    "active", true, "provider_user", providerId));
        }
    }

    /**
     * With provider 4001 in a call, choosing that provider shows the engaged message and starts
     * nothing. Once 4002 is in a call too, opening provider search shows the all-engaged alert at
     * once. Dismissing it starts the dashboard.
     */
    @Test
    public void engagedProvidersAreRefused() throws Exception {
        inCall(4001);
        SMDashboardActivity a = signInSM();
        Intent from = new Intent(a, DoctorSearchActivity.class).putExtra("from_dashboard", true).putExtra("visitid", "1001");
        DoctorSearchActivity d = start(DoctorSearchActivity.class, from);
        select(d.findViewById(R.id.spcompany), "Dr. Daniel Price");
        click(d, R.id.btn_continue);
        String busy = AppController.getInstance().manAll.getJSONObject("select_provider").getString("engaged_message");
        // The engaged message is read from the tvdestroymessage view of its own dialog rather than
        // through alertMessage().
        assertEquals(busy, ((TextView) dialogWith(R.id.tvdestroymessage).findViewById(R.id.tvdestroymessage)).getText().toString());
        assertNull(nextStarted());
        inCall(4002);
        // The same intent is reused for a second provider-search screen.
        start(DoctorSearchActivity.class, from);
        assertEquals(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * With provider 4002 in a call, tapping the visit shows the all-engaged alert instead of a
     * call. A waiting notice is mailed to the provider's account, and no provider is stored on the
     * visit.
     */
    @Test
    public void stateProviderInACallIsNotRungAndProvidersAreToldTheVisitWaits() throws Exception {
        Map<String, Object> v = addVisit(1001, "first_name", "Ivy");
        inCall(4002);
        SMDashboardActivity a = signInSM();
        tapRow(a, "Ivy Smith");
        assertEquals(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        assertNull(nextStarted());
        assertTrue(Backend.outbox("provider@example.com").contains("Ivy Smith is waiting"));
        assertNull(v.get("Selected_Doc_Id"));
    }

    /**
     * Makes three copies of 1003. The first points its parentvisit_id at visit 1001; the other two
     * share an ssn, and the later one is discharged. Tapping the first gives the
     * parent-not-completed alert. Tapping the second patient's row gives the discharge alert with
     * the Discharge_Date, and the previous-visit popup stays closed.
     */
    @Test
    public void followUpStartsOnlyAfterItsVisitAndBeforeDischarge() throws Exception {
        addVisit(1003, "first_name", "Finn", "parentvisit_id", 1001);
        addVisit(1003, "first_name", "Gail", "ssn", "321-54-8888");
        addVisit(1003, "first_name", "Gail", "ssn", "321-54-8888", "Discharge_YN", true, "Discharge_Date", "12/01/2025");
        SMDashboardActivity a = signInSM();
        tapRow(a, "Finn Johnson");
        assertEquals("The visit that Finn Johnson's follow-up continues is not completed yet.", alertMessage());
        pressInDialog(R.id.tvpoperrorok);
        tapRow(a, "Gail Johnson");
        assertEquals("Gail Johnson was discharged from follow-up care on 12/01/2025.", alertMessage());
        assertFalse(shown(a, R.id.ll_previous_visit_details_popup));
    }

    /**
     * The follow-up's date is today with no time part. Tapping it opens the previous-visit popup
     * showing the seeded visit's date. Its OK button starts CreateVisitActivity for this visit
     * with from_dash_board true.
     */
    @Test
    public void followUpDueTodayOpensTheVisitForm() throws Exception {
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        Map<String, Object> v = addVisit(1003, "first_name", "Hugo", "date_of_service", today);
        SMDashboardActivity a = signInSM();
        tapRow(a, "Hugo Johnson");
        assertTrue(shown(a, R.id.ll_previous_visit_details_popup));
        assertEquals(":11/20/2025 10:05 AM", ((TextView) a.findViewById(R.id.pre_txt_pop_cdate)).getText().toString());
        click(a, R.id.pre_tvDesOk);
        Intent i = nextStarted();
        assertEquals(CreateVisitActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Json.str(v.get("visit_id")), i.getStringExtra("visitid"));
        assertTrue(i.getBooleanExtra("from_dash_board", false));
    }
}
