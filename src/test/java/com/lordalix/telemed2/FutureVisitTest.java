/*
 * Drives the visit, document, credit card and protocol screens under Robolectric as a signed-in
 * user, and checks both what they show and what ends up in the shared Store. Setup loads the app's
 * labels through the authentication screen, opens a Store session for user 1001, and saves its
 * key, name and company in SharedPrefManager, so each test can start its screen directly with the
 * extras that screen expects. Helpers act on views as a user does (spinner picks, typed text,
 * dialog taps, file chooser results) and read rows back while holding the Store's lock.
 * futureVisit and dueFutureVisit seed rows that the app then changes, and tests assert on those
 * same maps. AsyncTask work runs inline unless a test swaps the executor.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The safety manager of Acme Logistics (user 1001, company
 * 101): immediate and future visits with their documents, the company's credit cards, patient
 * documents and company protocols, each screen started with the extras its real caller sends.
 */
public class FutureVisitTest extends AppTestBase {

    /**
     * Session key from Store.openSession for user 1001; it is stored as the user ID in
     * SharedPrefManager and passed as the "key" extra to the screens that take one.
     */
    String key;

    /** The app's labels, loaded as the launcher loads them, and the SM signed in as Login leaves it. */
    @Before
    public void signedInSafetyManager() {
        // The launcher intent is what makes the labels load here, before any screen under test
        // needs them.
        start(AppAuthenticationActivity.class, launcherIntent());
        // Blocks until the label map held by AppController contains "visitPage", the point at
        // which the labels are treated as loaded.
        idleUntil("the mandatory data", () -> AppController.getInstance().manAll.has("visitPage"));
        // Its result is discarded; the call only takes the screen the authentication flow started
        // out of the way before the tests start their own.
        nextStarted();
        // Store is shared with the app, so every read or write of it here holds the Store's own
        // monitor.
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().user(1001));
        }
        // These three values are set after the launcher flow has run, so they are what the screens
        // read when a test starts them.
        SharedPrefManager.getInstance(app).storeUserID(key);
        SharedPrefManager.getInstance(app).storeUserName("Sam Carter");
        SharedPrefManager.getInstance(app).storecompanyID("101");
        // Granted up front, so screens that check the camera permission carry on without asking
        // for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The app encodes picked files in an AsyncTask; here it runs at once, then the upload goes out.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }


    /** Picks a row of a spinner the user sees. */
    void pick(Activity a, int id, int position) {
        // The failure message uses the spinner's resource entry name, so a hidden spinner is
        // reported by name rather than failing silently in setSelection.
        assertTrue(a.getResources().getResourceEntryName(id) + " is shown", shown(a, id));
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Gives selection listeners time to run, because later spinners in a form can depend on
        // the earlier pick.
        settle();
    }

    /**
     * setText fires any TextWatcher just as typing would, and that is how the search boxes and the
     * SSN lookup in the tests below get triggered.
     */
    void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
        settle();
    }

    String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a button of the newest dialog and lets it close. */
    void tapDialog(int id) {
        // Throws a NullPointerException if no dialog has been shown yet or if the newest dialog
        // lacks the view.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        later();
    }

    /**
     * Always reads the newest dialog, so call it before tapping that dialog closed.
     */
    String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }


    /** Fills the visit form for a new patient as a user does. */
    void fillNewPatient(Activity a, String first, String last, String ssn) {
        // Every form spinner except state gets position 1, and state gets position 10; the tests
        // then assert the ids those positions map to, for example branch id 201.
        pick(a, R.id.spVisitType, 1);
        pick(a, R.id.sppurpose, 1);
        pick(a, R.id.spbranch, 1);
        pick(a, R.id.spjobcat, 1);
        pick(a, R.id.spstate, 10);
        text(a, R.id.etFirstname, first);
        text(a, R.id.etLastname, last);
        text(a, R.id.etSecurity_number, ssn);
        text(a, R.id.etphonenumberNR, "5550104455");
        // Dates are typed in yyyy-MM-dd form; the tests below expect the app to store them as
        // MM/dd/yyyy.
        text(a, R.id.etDateofbirth, "1984-06-02");
        text(a, R.id.etDateofinjury, "2026-12-01");
        text(a, R.id.etClaimNo, "CL-77");
        text(a, R.id.etAddress1, "12 Dock Rd");
        text(a, R.id.etCity, "Orlando");
        text(a, R.id.etZipCode, "32801");
        // Only the part before the at sign is typed; the future visit test expects the stored HR
        // email to have the domain filled in by the app.
        text(a, R.id.etPatient_hr_email, "safety");
    }

    /** Submits the visit form and says yes to going on without documents, when asked. */
    void submit(Activity a) {
        // A plain click, so a validation alert raised here is left open for the caller to read.
        click(a, R.id.bncreatenewvisit);
        // The confirm button is tapped only when the newest dialog is showing and actually
        // contains tvDesOk; an error dialog or no dialog leaves the flow untouched.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDesOk) != null) {
            tapDialog(R.id.tvDesOk);
        }
    }

    /** The newest visit stored with that patient name. */
    static Map<String, Object> visitOf(String first, String last) {
        // Stays null when no row matches, which the refusal tests rely on through assertNull.
        Map<String, Object> found = null;
        synchronized (Store.get()) {
            for (Map<String, Object> v : Store.get().table("visits")) {
                if (first.equals(v.get("first_name")) && last.equals(v.get("last_name"))) {
                    // The scan does not stop at the first match, so the last match in table order
                    // wins; a patient entered twice resolves to the later row.
                    found = v;
                }
            }
        }
        return found;
    }

    /** A future visit of Lena Fox's that fell due yesterday. */
    Map<String, Object> dueFutureVisit(String ssn) {
        Map<String, Object> v = futureVisit("Lena", "Fox", ssn);
        // Calendar.add rolls month and year back as needed, so on the first day of a month the
        // date falls on the last day of the previous month.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The date is formatted with Locale.US so the digits and order match the MM/dd/yyyy form
        // the app stores, whatever the default locale is.
        v.put("Future_Date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(yesterday.getTime()));
        return v;
    }

    /** A future visit of company 101 stored as the dashboards list it. */
    Map<String, Object> futureVisit(String first, String last, String ssn) {
        synchronized (Store.get()) {
            // Row 1009 serves as the template, so fields not set below, such as the company and
            // the time slot the update test reads, come from it.
            Map<String, Object> v = Json.copy(Store.get().find("visits", "visit_id", 1009));
            // nextId gives the copy its own visit_id, so looking it up by id reaches this row and
            // not the template.
            v.put("visit_id", Store.get().nextId("visits", "visit_id"));
            v.putAll(Json.map("first_name", first, "last_name", last, "ssn", ssn, "date_of_injury", "12/10/2026",
                    "NR_PhoneNumber", "+1-5550300009", "PhoneNumber", "+1-5550300009", "Claim_Number", "CL-9",
                    "Job_Category_Id", 1, "HR_Email", "hr@acme.example"));
            // The map added to the table is the one returned, so tests read the app's later
            // changes straight from it, as the assertions after submit do.
            Store.get().table("visits").add(v);
            return v;
        }
    }

    /** A small file the user picks, written where the app can read it. */
    File pickedFile(String name, String content) throws Exception {
        // Files go under the app's cache directory so the file URIs handed back by the chooser
        // point at a location the app can open.
        File f = new File(app.getCacheDir(), "picked/" + name);
        // mkdirs returns false when the folder already exists, which is why its result is ignored
        // and repeated calls still work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Opens the app's file chooser with a select icon and answers it with the file through a source of the chooser. */
    void attach(Activity a, int selectIcon, int source, Uri uri) {
        // The select icon opens the app's source dialog; the tapped view of that dialog decides
        // which chooser gets started.
        click(a, selectIcon);
        tapDialog(source);
        // getNextStartedActivityForResult returns null if the source tap started nothing, and then
        // this line throws.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK with the URI as data goes down the same path as a real chooser
        // returning a file to onActivityResult.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the encoding and upload that the result triggers finish before the caller checks
        // the holders.
        later();
    }

    /** The file the backend serves at a path its lists answer, fetched as the app's viewers do. */
    byte[] served(String path) throws Exception {
        // The path from the Store row is appended to the same base URL the viewers use, so a wrong
        // stored path shows up as a failed fetch; try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(DataModel.sharedInstance().Caduceus_PDF_API + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void immediateVisitIsCreatedNowAndGoesToTheCall() throws Exception {
        // An empty visitid together with the boolean from_dash_board extra is how this screen is
        // started for a new immediate visit.
        CreateVisitActivity a = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)
                .putExtra("key", key).putExtra("loginname", "Sam Carter").putExtra("visitid", "").putExtra("from_dash_board", true));
        // The future date field belongs only to scheduled visits.
        assertFalse(a.findViewById(R.id.etFutureDate).isShown());
        assertFalse(shown(a, R.id.etState));
        fillNewPatient(a, "Nora", "Quinn", "612457781");
        submit(a);

        Map<String, Object> v = visitOf("Nora", "Quinn");
        assertEquals(false, v.get("IsFutureVisit"));
        assertEquals("", v.get("Future_Date"));
        // Nine typed digits are stored with dashes after the third and fifth digit.
        assertEquals("612-45-7781", v.get("ssn"));
        // Branch spinner position 1 maps to branch id 201 here.
        assertEquals(201L, v.get("CompanyBranch_Id"));
        Intent call = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), call.getComponent().getClassName());
        assertEquals(Json.str(v.get("visit_id")), call.getStringExtra("visitid"));
        // The docid extra names a user whose userlevel_id is 11, that is, the call is handed to a
        // user at that level.
        assertEquals(11L, Json.num(Store.get().user(call.getStringExtra("docid")).get("userlevel_id")));
        assertEquals("Nora Quinn", call.getStringExtra("RemotePatientNames"));
    }

    @Test
    public void immediateVisitWithoutDateOfBirthIsRefused() throws Exception {
        CreateVisitActivity a = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)
                .putExtra("key", key).putExtra("loginname", "Sam Carter").putExtra("visitid", "").putExtra("from_dash_board", true));
        pick(a, R.id.spVisitType, 1);
        pick(a, R.id.sppurpose, 1);
        pick(a, R.id.spbranch, 1);
        pick(a, R.id.spjobcat, 1);
        text(a, R.id.etFirstname, "Rhea");
        text(a, R.id.etLastname, "Moss");
        text(a, R.id.etSecurity_number, "612457790");
        text(a, R.id.etphonenumberNR, "5550104466");
        text(a, R.id.etDateofinjury, "2026-12-01");
        // click and not submit, because the missing date of birth must stop the form before any
        // confirmation.
        click(a, R.id.bncreatenewvisit);

        // The alert text comes from the string resource itself, so the test follows any change to
        // its wording.
        assertEquals(a.getString(R.string.validate_dateofbirth), alertMessage());
        assertNull(visitOf("Rhea", "Moss"));
    }

    @Test
    public void futureVisitIsScheduledForAPatientFoundBySearch() throws Exception {
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        // Three letters are enough to list the stored patient; tapping the first hit fills in the
        // fields that are not typed below.
        text(a, R.id.etPSearch, "Smi");
        tapItem(a.findViewById(R.id.rv_patient), 0);
        assertEquals("John", textOf(a, R.id.etFirstname));
        assertEquals("1985-02-03", textOf(a, R.id.etDateofbirth));
        pick(a, R.id.sppurpose, 1);
        pick(a, R.id.spbranch, 1);
        pick(a, R.id.spstate, 10);
        text(a, R.id.etDateofinjury, "2026-12-01");
        text(a, R.id.etPatient_hr_email, "safety");
        text(a, R.id.etClaimNo, "CL-31");
        text(a, R.id.etFutureDate, "2030-03-04");
        // Time spinner position 2 is expected to store Time_Id 3.
        pick(a, R.id.sptime, 2);
        submit(a);

        assertEquals("The future visit for John Smith was created successfully.", dialogText(R.id.tverrormessage));
        tapDialog(R.id.tvpoperrorok);
        Intent back = nextStarted();
        assertEquals(SMDashboardActivity.class.getName(), back.getComponent().getClassName());
        // The extra comes back as the string "yes", even though the boolean true was passed in.
        assertEquals("yes", back.getStringExtra("from_future_visits_dashboard"));
        Map<String, Object> v = visitOf("John", "Smith");
        assertEquals(true, v.get("IsFutureVisit"));
        assertEquals("03/04/2030", v.get("Future_Date"));
        assertEquals(3L, v.get("Time_Id"));
        assertEquals("123-45-6789", v.get("ssn"));
        assertEquals("safety@acme.example", v.get("HR_Email"));
    }

    @Test
    public void futureVisitsAreListedAndFoundByPatientName() throws Exception {
        // Seeds a second future visit next to the one already in the data, so the list holds two
        // rows and the search has something to narrow.
        futureVisit("Eva", "Stone", "623-41-1010");
        SMDashboardActivity a = signInSM();
        menu(a, "Future Visits", null);
        assertEquals(List.of("Susan Clark", "Eva Stone"), SMDashboardTest.rows(a));
        text(a, R.id.etPSearch, "Sto");
        // arrayOfPatients is read right after typing, so the filter runs as the text changes.
        assertEquals("Eva Stone", a.arrayOfPatients.get(0).name);
        tapItem(a.findViewById(R.id.rv_patient), 0);
        // Tapping the hit reduces the visit list to that patient's rows.
        assertEquals(List.of("Eva Stone"), SMDashboardTest.rows(a));
    }

    @Test
    public void futureVisitUpdateKeepsItsTimeSlot() throws Exception {
        Map<String, Object> v = futureVisit("Eva", "Stone", "623-41-1010");
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", Json.str(v.get("visit_id"))).putExtra("from_future_visits_dashboard", true));
        // A nonzero visitid switches the button to update mode.
        assertEquals("Update Future Visit", textOf(a, R.id.bncreatenewvisit));
        assertEquals("Eva", textOf(a, R.id.etFirstname));
        // The template's Time_Id 5 is shown as its label, so the spinner selects the stored slot
        // rather than position 0.
        assertEquals("10:00 AM", ((Spinner) a.findViewById(R.id.sptime)).getSelectedItem());
        text(a, R.id.etFutureDate, "2030-02-01");
        submit(a);

        assertEquals("The future visit for Eva Stone was updated successfully.", dialogText(R.id.tverrormessage));
        assertEquals("02/01/2030", v.get("Future_Date"));
        // Only the date was changed, so Time_Id must stay 5, and date_of_service joins the new
        // date with that slot's label.
        assertEquals(5L, v.get("Time_Id"));
        assertEquals("02/01/2030 10:00 AM", v.get("date_of_service"));
    }

    @Test
    public void dueFutureVisitStartsNowFromItsRowAndGoesToTheCall() throws Exception {
        Map<String, Object> v = dueFutureVisit("623411011");
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", Json.str(v.get("visit_id"))));
        assertEquals("Continue", textOf(a, R.id.bncreatenewvisit));
        assertFalse(a.findViewById(R.id.etFutureDate).isEnabled());
        submit(a);

        // Starting it turns the row into an immediate visit before the call begins.
        assertEquals(false, v.get("IsFutureVisit"));
        Intent call = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), call.getComponent().getClassName());
        assertEquals(Json.str(v.get("visit_id")), call.getStringExtra("visitid"));
    }

    @Test
    public void clearedPatientLeavesEachListOnce() throws Exception {
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        // Six spinners that filling in a found patient can reload.
        int[] lists = {R.id.spstate, R.id.sptime, R.id.spjobcat, R.id.spCountry, R.id.splang, R.id.spCountryCode};
        int[] before = new int[lists.length];
        for (int k = 0; k < lists.length; k++) {
            before[k] = ((Spinner) a.findViewById(lists[k])).getCount();
        }
        text(a, R.id.etPSearch, "Smi");
        tapItem(a.findViewById(R.id.rv_patient), 0);
        // Clearing the chosen patient needs a confirmation; afterwards each spinner must have its
        // original count, so reloading the lists must not append the entries again.
        click(a, R.id.pimg_clear);
        tapDialog(R.id.tvDesOk);
        for (int k = 0; k < lists.length; k++) {
            assertEquals(a.getResources().getResourceEntryName(lists[k]), before[k], ((Spinner) a.findViewById(lists[k])).getCount());
        }
    }

    @Test
    public void engagedProvidersAreEmailedAboutTheDueVisit() throws Exception {
        Map<String, Object> v = dueFutureVisit("623411014");
        // Users 4001 and 4002 are set as in a call, so no provider is free when the visit starts.
        SMDashboardTest.inCall(4001);
        SMDashboardTest.inCall(4002);
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", Json.str(v.get("visit_id"))));
        submit(a);
        // The expected alert text is read from the select_provider labels loaded in setup.
        assertEquals(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), alertMessage());
        tapDialog(R.id.tvpoperrorok);
        // String.valueOf keeps the check from throwing when the outbox for that address is null;
        // it then just fails the assertion.
        assertTrue(String.valueOf(Backend.outbox("provider@example.com")).contains("Lena Fox is waiting"));
    }

    @Test
    public void visitHistoryOpenedTwiceShowsOneServicesTotal() throws Exception {
        synchronized (Store.get()) {
            // Adds one service row to visit 1001, so the history shows a total that a repeated
            // load would double.
            Store.get().insert("visit_services", null, Json.map("visit_id", "1001", "Category_ID", 3, "Service_ID", 9));
        }
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        text(a, R.id.etPSearch, "Smi");
        tapItem(a.findViewById(R.id.rv_patient), 0);
        for (int k = 0; k < 2; k++) {
            click(a, R.id.tvVisitHistory);
            // The second pass checks that reopening does not add the services again.
            assertEquals("$12.00", dialogText(R.id.services_total_price));
            tapDialog(R.id.tvCancelvisithistory);
        }
    }

    @Test
    public void visitDocumentsAreUploadedListedAndDeleted() throws Exception {
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        fillNewPatient(a, "Ivo", "Marsh", "634221919");
        text(a, R.id.etFutureDate, "2030-05-06");
        // Three holders are filled: two files go to the general list, one to the questionnaire
        // list and one to the picture ID list.
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("lab result.pdf", "%PDF-1.4 lab")));
        attach(a, R.id.mqr_img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("questions.pdf", "%PDF-1.4 mqr")));
        attach(a, R.id.take_picture_id, R.id.txtfile, Uri.fromFile(pickedFile("card.png", "png bytes")));
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("old.pdf", "%PDF-1.4 old")));
        android.view.ViewGroup general = a.findViewById(R.id.llSelectedfilesholder);
        assertEquals(2, general.getChildCount());
        ((android.view.ViewGroup) general.getChildAt(1)).getChildAt(1).performClick();
        tapDialog(R.id.tvDesOk);
        assertEquals(1, general.getChildCount());
        submit(a);
        Map<String, Object> v = visitOf("Ivo", "Marsh");
        assertNotNull(v);

        Intent i = new Intent(app, CreateFutureVisitActivity.class).putExtra("visitid", Json.str(v.get("visit_id")))
                .putExtra("from_future_visits_dashboard", true);
        CreateFutureVisitActivity again = start(CreateFutureVisitActivity.class, i);
        // The documents load after the screen starts; waiting for the one picture ID row means the
        // other lists have had time to fill as well.
        idleUntil("the visit's documents", () -> ((android.view.ViewGroup) again.findViewById(R.id.llPictureIdSelectedFilesHolder)).getChildCount() == 1);
        // The space in the picked name comes back as an underscore in the stored name.
        assertEquals(List.of("lab_result.pdf"), visibleTexts(again.findViewById(R.id.llSelectedfilesholder)));
        assertEquals(List.of("questions.pdf"), visibleTexts(again.findViewById(R.id.mqr_llSelectedfilesholder)));
        assertEquals(List.of("card.png"), visibleTexts(again.findViewById(R.id.llPictureIdSelectedFilesHolder)));
        Map<String, Object> stored;
        synchronized (Store.get()) {
            // IDCard_File_IDs holds the file_id of the picture ID upload, and the served bytes
            // prove it was the PNG that got stored.
            stored = Store.get().find("visit_files", "file_id", v.get("IDCard_File_IDs"));
        }
        assertArrayEquals("png bytes".getBytes(StandardCharsets.UTF_8), served(Json.str(stored.get("path"))));
    }

    @Test
    public void fileStillEncodingWhenAnIdRowIsTappedGoesUpAsAVisitDocument() throws Exception {
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        // Runs at once under the setup executor, so the picture ID row exists before the swap
        // below.
        attach(a, R.id.take_picture_id, R.id.txtfile, Uri.fromFile(pickedFile("card.pdf", "%PDF-1.4 card")));
        List<Runnable> encoding = new java.util.ArrayList<>();
        // From here on, encoding tasks are only queued; setup installs the run-at-once executor
        // again before the next test.
        ShadowPausedAsyncTask.overrideExecutor(encoding::add);
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("lab.pdf", "%PDF-1.4 lab")));
        ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.llPictureIdSelectedFilesHolder)).getChildAt(0)).getChildAt(0).performClick();
        // The queued encoding finishes only now, after the tap.
        encoding.forEach(Runnable::run);
        later();
        Map<String, Object> last = lastVisitFile();
        // The upload must land as kind "test" under its own id and file name, that is, as a visit
        // document and not as the picture ID the tapped row belongs to.
        assertEquals(List.of("test", "/uploads/test/" + last.get("file_id") + "_lab.pdf"), List.of(last.get("kind"), last.get("path")));
    }

    @Test
    public void savedDocumentOfTheSsnOpensItselfAfterAnIdRowWasTapped() throws Exception {
        synchronized (Store.get()) {
            // A final patient document for one SSN in company 101, with a single file row stored
            // next to it.
            Map<String, Object> d = Store.get().insert("patient_documents", "PrevDocument_Id", Json.map("PrevDocument_Id", 0,
                    "final", true, "ssn", "645331414", "CompanyId", 101));
            Store.get().insert("patient_document_files", "detail_id", Json.map("detail_id", 0,
                    "PrevDocument_Id", d.get("PrevDocument_Id"), "path", "/uploads/patient/scan.pdf"));
        }
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        attach(a, R.id.take_picture_id, R.id.txtfile, Uri.fromFile(pickedFile("card.pdf", "%PDF-1.4 card")));
        ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.llPictureIdSelectedFilesHolder)).getChildAt(0)).getChildAt(0).performClick();
        // Backs out of the dialog the ID row opened, so the tap leaves the form state as it was.
        tapDialog(R.id.tvBack);
        // Typing the SSN makes the form list that SSN's saved documents in the general holder.
        text(a, R.id.etSecurity_number, "645331414");
        android.view.ViewGroup general = a.findViewById(R.id.llSelectedfilesholder);
        assertEquals(List.of("scan.pdf"), visibleTexts(general));
        ((android.view.ViewGroup) general.getChildAt(0)).getChildAt(0).performClick();
        // logged returns the values recorded under "pdf_url"; the last one is the viewer's address
        // for the tapped document.
        List<String> shown = logged("pdf_url");
        assertEquals(DataModel.sharedInstance().Caduceus_PDF_API + "/uploads/patient/scan.pdf", shown.get(shown.size() - 1));
    }

    @Test
    public void visitTheCallCouldNotGoOnWithIsContinuedOrCancelled() throws Exception {
        Map<String, Object> v = futureVisit("Tess", "Gray", "623411012");
        // A non-future visit opened with InValidID and RemotePatient is a visit whose call did not
        // go ahead.
        v.put("IsFutureVisit", false);
        CreateVisitActivity a = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)
                .putExtra("key", key).putExtra("InValidID", Json.str(v.get("visit_id"))).putExtra("RemotePatient", "yes"));
        assertEquals("Tess", textOf(a, R.id.etFirstname));
        // The future date stays empty because the row is no longer a future visit.
        assertEquals("", textOf(a, R.id.etFutureDate));
        click(a, R.id.tvCancel);
        // Cancelling marks the stored row itself instead of deleting it.
        assertEquals(true, v.get("Cancelled_YN"));
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lockedPatientIsNotBooked() throws Exception {
        // The stored SSN has dashes; the typed one has none and comes with a different last name,
        // so the lock is matched on the SSN digits alone.
        Map<String, Object> locked = futureVisit("Olaf", "Berg", "623-41-1013");
        locked.put("Lock_YN", true);
        CreateVisitActivity a = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)
                .putExtra("key", key).putExtra("loginname", "Sam Carter").putExtra("visitid", "").putExtra("from_dash_board", true));
        fillNewPatient(a, "Olaf", "Berger", "623411013");
        // click and not submit, so the lock message stays the newest dialog.
        click(a, R.id.bncreatenewvisit);
        assertEquals("This patient's record is locked. Please contact TeleMed support.", dialogText(R.id.tverrormessage));
        assertNull(visitOf("Olaf", "Berger"));
    }

    @Test
    public void companyCreditCardIsAddedEditedAndDeleted() throws Exception {
        CreateFutureVisitActivity a = start(CreateFutureVisitActivity.class, new Intent(app, CreateFutureVisitActivity.class)
                .putExtra("visitid", "0").putExtra("from_future_visits_dashboard", true));
        click(a, R.id.tvNewcard);
        CreditcardActivity c = (CreditcardActivity) follow(nextStarted());
        // Card type position 0 is the type the list later shows as Visa; year position 2 is one of
        // the expiry years.
        pick(c, R.id.spCardType, 0);
        pick(c, R.id.spYear, 2);
        text(c, R.id.etcreditfirstname, "Sam");
        text(c, R.id.etcreditlasttname, "Carter");
        text(c, R.id.etcreditaddress, "1 Main St");
        text(c, R.id.etcreditzipcode, "32801");
        text(c, R.id.etcreditcardnumber, "4111111111111111");
        text(c, R.id.etcreditcsv, "123");
        click(c, R.id.bncreditcard);
        tapDialog(R.id.tvpopok);

        // Saving a card returns to CreateVisitActivity, and its card list shows the card by type
        // and last four digits.
        CreateVisitActivity list = (CreateVisitActivity) follow(nextStarted());
        ListView cards = list.findViewById(R.id.lvcardlist);
        assertEquals("Visa ending 1111", ((RecordGetter) cards.getAdapter().getItem(0)).getCarditem());
        String id = ((RecordGetter) cards.getAdapter().getItem(0)).getStrid();
        Map<String, Object> stored;
        synchronized (Store.get()) {
            stored = Store.get().find("credit_cards", "creditcard_id", id);
        }
        // the security code is neither stored nor shown back, even one a card kept from before
        assertEquals("", stored.get("security_code"));
        // The stored map is the row the app updates, so the edit below can be checked for both
        // ignoring and clearing a code already on the row.
        stored.put("security_code", "321");
        cards.performItemClick(null, 0, 0);
        click(list, R.id.tveditcard);
        CreditcardActivity edit = (CreditcardActivity) follow(nextStarted());
        assertEquals("4111111111111111", textOf(edit, R.id.etcreditcardnumber));
        // The number is filled back into the edit screen, but the code field stays blank.
        assertEquals("", textOf(edit, R.id.etcreditcsv));
        text(edit, R.id.etcreditaddress, "2 Bay St");
        text(edit, R.id.etcreditcsv, "456");
        click(edit, R.id.bncreditcard);
        tapDialog(R.id.tvpopok);
        assertEquals("2 Bay St", stored.get("address"));
        // The edited address is saved, yet the newly typed code is not stored either.
        assertEquals("", stored.get("security_code"));

        CreateVisitActivity after = (CreateVisitActivity) follow(nextStarted());
        ((ListView) after.findViewById(R.id.lvcardlist)).performItemClick(null, 0, 0);
        click(after, R.id.tvCardDelete);
        tapDialog(R.id.tvDelOk);
        // Deleting sets a flag on the row, and the list shown next leaves flagged cards out.
        assertEquals(true, stored.get("Deleted_YN"));
        assertEquals(0, ((ListView) ((Activity) follow(nextStarted())).findViewById(R.id.lvcardlist)).getAdapter().getCount());
    }

    @Test
    public void patientDocumentsAreUploadedForTheCompanyChosenInThePicker() throws Exception {
        AddPatientDashboardActivity picker = start(AddPatientDashboardActivity.class,
                new Intent(app, AddPatientDashboardActivity.class).putExtra("key", key).putExtra("activity", "SMDashboardActivity"));
        // Purpose position 2 leads, after continue and closing the popup, to the document screen
        // instead of a visit form.
        pick(picker, R.id.SM_spVisitType, 1);
        pick(picker, R.id.SM_sppurpose, 2);
        click(picker, R.id.SM_btn_continue);
        click(picker, R.id.img_pop_up_close_p);

        AddDocumentActivity a = (AddDocumentActivity) follow(nextStarted());
        // The company and branch chosen in the picker come preselected on the document screen.
        assertEquals("Acme Logistics", ((Spinner) a.findViewById(R.id.spCompany)).getSelectedItem());
        assertEquals("Tampa", ((Spinner) a.findViewById(R.id.sp_branch)).getSelectedItem());
        text(a, R.id.et_security_number, "645331212");
        text(a, R.id.etFirstname, "Rita");
        text(a, R.id.etLastname, "Vale");
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("xray.pdf", "%PDF-1.4 xray")));
        click(a, R.id.SM_btn_continue2);
        assertEquals("The documents were uploaded successfully.", dialogText(R.id.tverrormessage));
        tapDialog(R.id.tvpoperrorok);
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, Object> doc;
        synchronized (Store.get()) {
            doc = Store.get().find("patient_documents", "ssn", "645331212");
        }
        // Comparing one map shows every mismatching field at once; the numbers stored are company
        // 101 and branch 202.
        assertEquals(Json.map("first", "Rita", "company", 101L, "branch", 202L, "final", true),
                Json.map("first", doc.get("first_name"), "company", doc.get("CompanyId"), "branch", doc.get("CompanyBranch_Id"),
                        "final", doc.get("final")));
        Map<String, Object> file;
        synchronized (Store.get()) {
            file = Store.get().find("patient_document_files", "PrevDocument_Id", doc.get("PrevDocument_Id"));
        }
        // The file row links to the document by PrevDocument_Id, and its path serves the exact
        // picked bytes.
        assertArrayEquals("%PDF-1.4 xray".getBytes(StandardCharsets.UTF_8), served(Json.str(file.get("path"))));
    }

    @Test
    public void savedPatientDocumentsLeadBackToTheDocumentListWhosePlusAddsMore() throws Exception {
        SMDashboardActivity dash = signInSM();
        menu(dash, "Patient Documents", null);
        text(dash, R.id.etSCSearch, "Acm");
        tapItem(dash.findViewById(R.id.rv_search_company), 0);
        // The branch chosen here fixes the company and branch the new document is saved under.
        select(dash.findViewById(R.id.sc_sppurpose), "Orlando");
        click(dash, R.id.cs_btn_ok);
        click(dash, R.id.llnewpatient);
        AddDocumentActivity a = (AddDocumentActivity) follow(nextStarted());
        text(a, R.id.et_security_number, "645331313");
        text(a, R.id.etFirstname, "Tess");
        text(a, R.id.etLastname, "Vale");
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("xray.pdf", "%PDF-1.4 xray")));
        click(a, R.id.SM_btn_continue2);
        tapDialog(R.id.tvpoperrorok);
        SMDashboardActivity back = (SMDashboardActivity) follow(nextStarted());
        // Coming back from the save shows the patient documents list with the new patient in it.
        assertEquals(List.of("Tess Vale"), SMDashboardTest.rows(back));
        click(back, R.id.llnewpatient);
        // On that list, the plus button opens the document screen again.
        assertEquals(AddDocumentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void companyProtocolIsSavedWithItsDocument() throws Exception {
        AddCompanyProtocol a = start(AddCompanyProtocol.class, new Intent(app, AddCompanyProtocol.class)
                .putExtra("visit_id", "0").putExtra("company_name", "").putExtra("company_id", "0").putExtra("protocol_document_id", "0"));
        text(a, R.id.etCompanyProtocolSearch, "Acme");
        tapItem(a.findViewById(R.id.rv_company_protocol), 0);
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("protocol.pdf", "%PDF-1.4 protocol")));
        text(a, R.id.et_company_protocol, "Call the plant nurse first.");
        click(a, R.id.cp_submit);
        assertEquals("The company protocol was added successfully.", dialogText(R.id.tverrormessage));
        tapDialog(R.id.tvpoperrorok);
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, Object> p;
        synchronized (Store.get()) {
            // Looked up by the company picked in the search.
            p = Store.get().find("company_protocols", "Company_Id", 101);
        }
        // Passing the stored document id reopens the same protocol with its text and file.
        AddCompanyProtocol edit = start(AddCompanyProtocol.class, new Intent(app, AddCompanyProtocol.class)
                .putExtra("visit_id", "0").putExtra("company_name", "Acme Logistics").putExtra("company_id", "101")
                .putExtra("protocol_document_id", Json.str(p.get("CompanyProtocol_Document_Id"))));
        assertEquals("Call the plant nurse first.", textOf(edit, R.id.et_company_protocol));
        assertEquals(List.of("protocol.pdf"), visibleTexts(edit.findViewById(R.id.llSelectedfilesholder)));
    }

    @Test
    public void savedCompanyProtocolLeadsBackToTheProtocolListWhosePlusAddsMore() throws Exception {
        SMDashboardActivity dash = signInSM();
        menu(dash, "Company Protocols", null);
        // On the protocol list, the same plus control opens AddCompanyProtocol.
        click(dash, R.id.llnewpatient);
        AddCompanyProtocol a = (AddCompanyProtocol) follow(nextStarted());
        text(a, R.id.etCompanyProtocolSearch, "Acme");
        tapItem(a.findViewById(R.id.rv_company_protocol), 0);
        attach(a, R.id.img_select_file, R.id.txtfile, Uri.fromFile(pickedFile("protocol.pdf", "%PDF-1.4 protocol")));
        text(a, R.id.et_company_protocol, "Call the plant nurse first.");
        click(a, R.id.cp_submit);
        tapDialog(R.id.tvpoperrorok);
        SMDashboardActivity back = (SMDashboardActivity) follow(nextStarted());
        // After saving, the dashboard lists the company whose protocol was added.
        assertEquals(List.of("Acme Logistics"), SMDashboardTest.rows(back));
        click(back, R.id.llnewpatient);
        assertEquals(AddCompanyProtocol.class.getName(), nextStarted().getComponent().getClassName());
    }
}
