/*
 * Drives the provider's video-visit screen in Robolectric, from the dashboard through the call to
 * the finished exam. Each test adds its own visit row to the shared Store and may open a second
 * OpenTok session that plays the patient and answers the provider's signals. The provider then
 * signs in, taps the visit in a dashboard list and works the call screen, and the test checks
 * Store rows, the live visit map and the signals the patient heard. The helpers run in a fixed
 * order: newVisit, then patientWaits and fromQueue (both called by inCall), then choose, fill,
 * tapDialog or complete. Setup grants device permissions and changes how spinners report
 * selections; teardown disconnects the patient and destroys every screen that was opened.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The provider's call screen, entered from the dashboard's queue, with the patient
 * side played by a second session of the OpenTok stand-in.
 */
public class ProviderVisitTest extends AppTestBase {

    /**
     * Every call-screen controller a test built; hangUp walks this list to pause, stop and destroy
     * each one in the order it was opened.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /** The signals the patient side heard from the provider. */
    final List<String> heard = new ArrayList<>();
    /**
     * The patient-side session opened by patientWaits; it stays null in tests that never call it,
     * which is why hangUp checks it before disconnecting.
     */
    Session patient;

    @Before
    public void grantPermissions() {
        // spinners tell their listener when laid out, as Android does, not at once as well
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Granting camera, microphone, Bluetooth and NFC permissions up front keeps the call
        // screen from stopping at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.NFC);
    }

    @After
    public void hangUp() {
        // Clears the property set in grantPermissions so it does not carry over into other test
        // classes running in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Disconnects the patient before the screens are destroyed, so the provider side is still
        // alive when the session ends.
        if (patient != null) {
            patient.disconnect();
        }
        for (ActivityController<?> c : screens) {
            // Each controller goes through pause, stop and destroy so the call screen's own
            // teardown runs, not just its removal from memory.
            c.pause().stop().destroy();
        }
        // Runs whatever the destroyed screens posted to the main looper, so none of it lands in
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of "d" of a backend method called by another device with a session key. */
    static Map<String, Object> api(String key, String method, Object... fields) throws Exception {
        // Delegates to post with the caller's session key and reads the reply as a map;
        // patientWaits takes ApiKey, sessionId and Token from such a reply.
        return Store.asMap(post(key, method, fields));
    }

    /**
     * A new waiting provider visit of a patient of its own (at Acme Logistics in Orlando, Florida,
     * unless changes say otherwise), so that each test has a visit of its own.
     */
    static Map<String, Object> newVisit(Object... changes) {
        // Holding the Store's monitor makes nextId and the add below one step, so two visits made
        // at once cannot get the same id.
        synchronized (Store.get()) {
            // Starts from a copy of visit 1001, so every field not overwritten below keeps that
            // row's value.
            Map<String, Object> v = Json.copy(Store.get().find("visits", "visit_id", 1001));
            long id = Store.get().nextId("visits", "visit_id");
            // The id-derived fields keep each visit distinct: for id 1005 the room is room_1005
            // and the patient is Pat1005 Lane with ssn 900-00-1005. The flags describe a waiting
            // visit with no doctor (doc_id 0) that is not completed, aborted or a follow-up.
            v.putAll(Json.map("visit_id", id, "room_name", "room_" + id, "first_name", "Pat" + id, "last_name", "Lane", "ssn", "900-00-" + id,
                    "CompanyId", 101, "CompanyBranch_Id", 201, "State_Id", 10, "Zip_Code", "32803", "VisitType_Id", 1, "PurposeOfVisit_Id", 1,
                    "Job_Category_Id", 0, "doc_id", 0, "Completed_YN", false, "Abort_YN", false, "IsFutureVisit", false,
                    "followup_YN", false, "parentvisit_id", 0, "RemotePatient_YN", false, "Exam_Id", 0, "Audiocall_YN", false));
            // Changes are applied after the defaults and override them; for example,
            // newVisit("doc_id", 4002) makes a visit that is already assigned.
            v.putAll(Json.map(changes));
            Store.get().table("visits").add(v);
            // Returns the same map that was added to the table, so tests can read fields the
            // backend later writes, such as doc_id or Completed_YN, straight from it.
            return v;
        }
    }

    /** The exam record saved for a visit, or null. */
    static Map<String, Object> record(Map<String, Object> v) {
        // The id is passed as a string because form_provider rows keep visit_id as one, as the
        // inserts in followUpHistory show.
        return Store.get().find("form_provider", "visit_id", Json.str(v.get("visit_id")));
    }


    /** The patient side enters the visit's room: it opens the session, shows its video and answers a call. */
    void patientWaits(Map<String, Object> v) throws Exception {
        // The patient side uses a backend session of its own, opened for another account and
        // separate from the provider's sign-in.
        String key;
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().userByEmail("sm@example.com"));
        }
        // Has the backend create the visit's video session; the reply supplies the API key, the
        // session id and the token the patient session is built and connected with.
        Map<String, Object> rtc = api(key, "WebRTC.asmx/createRTCSession", "iVisitId", v.get("visit_id"));
        patient = new Session.Builder(app, Json.str(rtc.get("ApiKey")), Json.str(rtc.get("sessionId"))).build();
        // Signals this session sent itself come back on its own connection and are skipped, so
        // heard holds only the provider's signals. On CALLING the patient replies ACK and then
        // ACCEPTED; that answer is what turns the provider's button to End Call in inCall.
        patient.setSignalListener((s, type, data, connection) -> {
            if (connection != s.getConnection()) {
                heard.add(type);
                if (type.equals("CALLING")) {
                    s.sendSignal("ACK", "");
                    s.sendSignal("ACCEPTED", "PatientConnnected");
                }
            }
        });
        // The looper is idled after connect so the connection completes before publish is called.
        patient.connect(Json.str(rtc.get("Token")));
        shadowOf(Looper.getMainLooper()).idle();
        // The publisher is named with the patient's full name, for example "Pat1005 Lane".
        patient.publish(new Publisher.Builder(app).name(v.get("first_name") + " " + v.get("last_name")).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the provider in and taps the visit's row of the dashboard's queue; the call screen it opens. */
    NewDoctorVideoCalling fromQueue(Map<String, Object> v, String email) throws Exception {
        return fromDashboard(v, email, "Visit Queue");
    }

    /** Signs the provider in and taps the visit's row of a list of the dashboard; the call screen it opens. */
    NewDoctorVideoCalling fromDashboard(Map<String, Object> v, String email, String list) throws Exception {
        // Signs the provider in with the shared helper and opens the named list from the dashboard
        // menu.
        ProviderDashboard d = ProviderTest.dashboard(this, email);
        ProviderTest.menu(this, d, list);
        ListView lv = d.findViewById(R.id.visitsListView);
        int p = 0;
        // Searches the dashboard's visit list linearly by id; if the visit is not listed, get runs
        // past the end and throws, which fails the test.
        while (!d.arrayOfVisits.get(p).visit_id.equals(Json.str(v.get("visit_id")))) {
            p++;
        }
        // A null view is passed, and the position p doubles as the row id.
        lv.performItemClick(null, p, p);
        settle();
        // Robolectric only records the tap's start intent, so the test checks its target and
        // builds the call screen from that intent itself.
        Intent i = nextStarted();
        assertEquals(NewDoctorVideoCalling.class.getName(), i.getComponent().getClassName());
        ActivityController<NewDoctorVideoCalling> c = Robolectric.buildActivity(NewDoctorVideoCalling.class, i).setup();
        // The controller is kept so hangUp can tear the screen down.
        screens.add(c);
        settle();
        return c.get();
    }

    /**
     * Reads a TextView's text by id; inCall uses it to follow the call button's caption.
     */
    String label(NewDoctorVideoCalling a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The provider starts the call and the patient side accepts it. */
    NewDoctorVideoCalling inCall(Map<String, Object> v, String email) throws Exception {
        // The patient enters the room before the provider opens the visit.
        patientWaits(v);
        NewDoctorVideoCalling a = fromQueue(v, email);
        // The caption reads Start Call once the screen is ready to call and changes to End Call
        // only after the patient answers the CALLING signal.
        idleUntil("the call to be ready", () -> label(a, R.id.bnStartCall).equals("Start Call"));
        click(a, R.id.bnStartCall);
        idleUntil("the patient to accept", () -> label(a, R.id.bnStartCall).equals("End Call"));
        return a;
    }

    /** Chooses the entry of a spinner with that text, once the backend has filled it. */
    void choose(NewDoctorVideoCalling a, int id, String text) {
        Spinner s = a.findViewById(id);
        // Spinners are filled from backend replies after the screen opens, so this waits until the
        // wanted entry is there before selecting it.
        idleUntil(text, () -> items(s).contains(text));
        s.setSelection(items(s).indexOf(text));
        // Lets the selection listener run; with real spinner selection it fires on layout, not
        // inside setSelection.
        later();
    }

    /**
     * Returns an empty list while the spinner has no adapter yet, so the wait in choose can poll
     * before the backend has answered.
     */
    static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int k = 0; s.getAdapter() != null && k < s.getAdapter().getCount(); k++) {
            out.add(s.getAdapter().getItem(k).toString());
        }
        return out;
    }

    /** Taps a button of the showing dialog that holds it. */
    void tapDialog(int id) {
        // The assertion message gives the resource name of the missing button, for example
        // tvDesOk.
        Dialog d = dialogWith(id);
        assertNotNull("no dialog with " + app.getResources().getResourceEntryName(id), d);
        d.findViewById(id).performClick();
        later();
    }

    /** Fills the exam as the validation asks and completes it; the screen the app opened then. */
    Intent complete(NewDoctorVideoCalling a) {
        // Injury type, body part and diagnosis are chosen in that order, since each is picked
        // after the one before it.
        choose(a, R.id.spinjurytype, "Sprain/Strain");
        choose(a, R.id.spbodypart, "Neck");
        choose(a, R.id.spdiagnosis, "Strain of neck");
        choose(a, R.id.spworkstatus, "Modified Duty");
        choose(a, R.id.spcheckstatus, "Discharged");
        fill(a, R.id.et_allergie, "None known");
        fill(a, R.id.etProviderComments, "Ice and rest for a week.");
        // The answer to the dialog that follows the click decides whether the exam is completed.
        click(a, R.id.bnCompleteExam);
        // the video is uploaded: OK completes the exam
        tapDialog(R.id.tvDesOk);
        // Waits until the app records a start of the next screen; the returned intent then says
        // which form opened.
        idleUntil("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    @Test
    public void providerCallIsAnsweredAndRecorded() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        assertTrue(heard.contains("CALLING"));
        // Taking the visit writes the provider's id into the live visit map; 4002 is the id this
        // test expects for the account used.
        assertEquals(4002, Json.num(v.get("doc_id")));
        assertTrue(a.findViewById(R.id.bnCompleteExam).isEnabled());
        assertTrue(a.findViewById(R.id.et_allergie).isShown());
        // sections the code has not opened, and the second video frame, are not shown
        for (int id : new int[] {R.id.llpres, R.id.llPrescriptionform, R.id.rl_mhr_comments, R.id.subscriber_container2}) {
            assertFalse(app.getResources().getResourceEntryName(id), shown(a, id));
        }
        // "No" hides the prescription field, not the question
        click(a, R.id.rbpresno);
        assertFalse(shown(a, R.id.et_pres));
        assertTrue(shown(a, R.id.rgpres));
        // The recording row is written after the call starts, so the test waits for it and then
        // checks that it is still running (stopped is false).
        idleUntil("the recording", () -> !Store.get().where("recordings", "visit_id", v.get("visit_id")).isEmpty());
        assertFalse(Json.bool(Store.get().where("recordings", "visit_id", v.get("visit_id")).get(0).get("stopped")));
    }

    @Test
    public void serviceRequestVisitHandedOverByTheAssistantShowsItsFilesAndIsCompletedBySubmit() throws Exception {
        // A service-request visit, already given to doctor 2001, whose current exam is 2.
        Map<String, Object> v = newVisit("ServiceRequest_YN", true, "VisitType_Id", 2, "doc_id", 2001, "Exam_Id", 2);
        // Exam 2 is the current exam, with status 0; exam 1 is an earlier one with status 2. Both
        // rows together give the two results the results dialog lists.
        Map<String, Object> history = Json.map("visit_id", v.get("visit_id"), "exam_id", 2, "status_id", 0, "current_exam", true);
        String sm;
        String ma;
        synchronized (Store.get()) {
            Store.get().table("visit_corp_exams").addAll(List.of(history,
                    Json.map("visit_id", v.get("visit_id"), "exam_id", 1, "status_id", 2, "current_exam", false)));
            sm = Store.get().openSession(Store.get().userByEmail("sm@example.com"));
            ma = Store.get().openSession(Store.get().userByEmail("ma@example.com"));
        }
        // The patient-side account uploads a file for the visit before the assistant hands the
        // visit to the provider; its bytes are sent base64-encoded and read back later from the
        // URL the screen shows.
        post(sm, "telemed.asmx/UploadSRTestResultFile", "sPrevVisitId", v.get("visit_id"), "sFileName", "audiogram", "sFileExt", ".pdf",
                "sFileStream", java.util.Base64.getEncoder().encodeToString("%PDF-1.4 audiogram".getBytes()));
        // Hands the visit from the assistant to the provider, so that it reaches the provider's
        // queue.
        post(ma, "telemed.asmx/SRVisitMA2Provider", "iVisitId", v.get("visit_id"));
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        idleUntil("the request's files", () -> !a.acuity_imgPath_list.isEmpty());
        String url = a.acuity_imgPath_list.get(0);
        assertTrue(url, url.endsWith("_audiogram.pdf"));
        // Opens the file's URL to check that the upload stored exactly the bytes that were sent.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("%PDF-1.4 audiogram", new String(in.readAllBytes()));
        }
        // the reduced screen hides the regular exam's sections and keeps the physician comments
        for (int id : new int[] {R.id.docPages, R.id.part2_1, R.id.part3, R.id.et_allergie, R.id.spcheckstatus, R.id.llQuestionnaireLink}) {
            assertFalse(app.getResources().getResourceEntryName(id), a.findViewById(id).isShown());
        }
        assertTrue(a.findViewById(R.id.etMHRComments).isShown());
        // no server error sent the provider back to Login
        assertEquals(null, nextStarted());
        // the medical history, not shared, shows the form the patient submitted and takes the comments
        click(a, R.id.ishiharaTestLink);
        // Cancelling the first dialog leads to the medical history dialog, which the next line
        // looks up by its submit button.
        tapDialog(R.id.tvDesCancel);
        Dialog mhr = dialogWith(R.id.acuitySubmit);
        // The history's web view is loaded with an address that ends in the uploaded file's URL,
        // URL-encoded as UTF-8.
        assertTrue(shadowOf((WebView) mhr.findViewById(R.id.pdf_view)).getLastLoadedUrl().endsWith(URLEncoder.encode(url, "UTF-8")));
        ((TextView) mhr.findViewById(R.id.etMHRComments)).setText("No relevant history.");
        tapDialog(R.id.acuitySubmit);
        choose(a, R.id.spexamstatus, "Fail");
        click(a, R.id.bnCompleteExam);
        idleUntil("the exam results", () -> dialogWith(R.id.examSubmit) != null);
        Dialog results = dialogWith(R.id.examSubmit);
        // The results dialog lists two exams, one for each visit_corp_exams row added above.
        assertEquals(2, ((RecyclerView) results.findViewById(R.id.resultView)).getAdapter().getItemCount());
        Spinner work = results.findViewById(R.id.spWorkStatus);
        // The work status spinner of the results dialog is set directly, and later() lets its
        // listener run before submit.
        work.setSelection(items(work).indexOf("Full Duty"));
        later();
        tapDialog(R.id.examSubmit);
        // Submitting completes the visit through the backend, which writes Completed_YN into the
        // live visit map.
        idleUntil("the visit completed", () -> Json.bool(v.get("Completed_YN")));
        // The current exam's history row moves to status 3, and "Full Duty" is saved as
        // WorkStatus_Id 1.
        assertEquals(3, Json.num(history.get("status_id")));
        assertEquals(1, Json.num(v.get("WorkStatus_Id")));
    }

    @Test
    public void callPutOnHoldShowsTheHoldNotice() throws Exception {
        NewDoctorVideoCalling a = inCall(newVisit(), "provider2@example.com");
        // The patient side puts the call on hold by signal; the provider's screen then hides the
        // video and shows the hold notice.
        patient.sendSignal("EMPREP_CALL_HOLD", "ON");
        idleUntil("the hold", () -> !a.findViewById(R.id.videoframe).isShown());
        assertTrue(a.findViewById(R.id.tv_hold_message).isShown());
    }

    @Test
    public void historyShowsTheExamOfTheVisitAFollowUpContinues() throws Exception {
        // The saved exam of the first visit carries a provider comment, which the history dialog
        // must show.
        Dialog history = followUpHistory("provider_comments", "Sprained neck lifting boxes.");
        assertEquals("Daniel Price", ((TextView) history.findViewById(R.id.tvPhysician_name)).getText().toString());
        assertEquals("Strain of neck", ((Spinner) history.findViewById(R.id.spdiagnosis)).getSelectedItem().toString());
        assertEquals("Sprained neck lifting boxes.", ((TextView) history.findViewById(R.id.etProviderComments)).getText().toString());
    }

    @Test
    public void historyOfADischargedVisitShowsNoFollowUpDate() throws Exception {
        // Checkout status 1 is the value the dialog shows as "Discharged", and with it the
        // follow-up date stays hidden.
        Dialog history = followUpHistory("Patient_Checkout_Status_Id", "1");
        assertEquals("Discharged", ((Spinner) history.findViewById(R.id.spcheckstatus)).getSelectedItem().toString());
        assertFalse(history.findViewById(R.id.tvfollowupdate).isShown());
    }

    /** The history dialog a follow-up's call shows of its completed first visit, whose saved exam also has these fields. */
    Dialog followUpHistory(Object... exam) throws Exception {
        // The first visit was completed by doctor 4001; its saved exam has injury type 1, body
        // part 3 and diagnosis 18, which the screen shows as "Strain of neck".
        Map<String, Object> first = newVisit("Completed_YN", true, "doc_id", 4001);
        Map<String, Object> saved = Json.map("visit_id", Json.str(first.get("visit_id")), "injurytype_id", "1",
                "bodypart_id", "3", "diagnosis_id", "18", "saved_by", 4001);
        // The caller's fields are added last and can override the saved exam's defaults.
        saved.putAll(Json.map(exam));
        synchronized (Store.get()) {
            Store.get().insert("form_provider", null, saved);
        }
        // The follow-up points to the first visit through parentvisit_id and has the same ssn, so
        // the call screen can offer that visit's history.
        Map<String, Object> v = newVisit("followup_YN", true, "parentvisit_id", first.get("visit_id"), "ssn", first.get("ssn"));
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        idleUntil("the history link", () -> a.findViewById(R.id.tvVisitHistory).isShown());
        click(a, R.id.tvVisitHistory);
        // Returns the dialog that holds the physician name; if none is showing this is null and
        // the caller's lookups fail.
        return dialogWith(R.id.tvPhysician_name);
    }

    @Test
    public void examChoicesAreSavedAsTheyAreMade() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        choose(a, R.id.spinjurytype, "Sprain/Strain");
        choose(a, R.id.spbodypart, "Neck");
        choose(a, R.id.spdiagnosis, "Strain of neck");
        choose(a, R.id.spworkstatus, "Off Work");
        // The record is read right after the choices with no extra wait, so each spinner choice
        // has already saved the exam.
        Map<String, Object> f = record(v);
        assertEquals("18", Json.str(f.get("diagnosis_id")));
        // "Off Work" is saved as workstatus_id 3.
        assertEquals("3", Json.str(f.get("workstatus_id")));
        choose(a, R.id.sp_services_category, "Testing");
        // With the Testing category, the search text narrows the services to exactly one, which
        // the next wait checks.
        fill(a, R.id.etServiceSearch, "Urin");
        settle();
        RecyclerView found = a.findViewById(R.id.rv_service_patient);
        idleUntil("the services found", () -> found.getAdapter().getItemCount() == 1);
        ProviderTest.tap(this, found, 0);
        click(a, R.id.btn_services_add);
        assertEquals("$12.00", label(a, R.id.services_total_price));
        // The added service is stored as a visit_services row with Service_ID 9, priced at $12.00
        // in the total.
        assertEquals("9", Json.str(Store.get().where("visit_services", "visit_id", Json.str(v.get("visit_id"))).get(0).get("Service_ID")));
    }

    @Test
    public void examSavedDuringTheCallKeepsThePatientsFirstAndLastName() throws Exception {
        Map<String, Object> v = newVisit("first_name", "Mary Ann", "last_name", "Lane");
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        choose(a, R.id.spworkstatus, "Full Duty");
        assertEquals("Mary Ann", record(v).get("First_Name"));
        assertEquals("Lane", record(v).get("Last_Name"));
    }

    @Test
    public void incompleteVisitReopensWithTheExamSavedSoFar() throws Exception {
        // The visit is already assigned, and its exam is saved part-way through the backend:
        // workstatus 2 shows as "Modified Duty" and checkout status 2 as "Follow-up Visit
        // Required".
        Map<String, Object> v = newVisit("doc_id", 4002);
        String key;
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().userByEmail("provider2@example.com"));
        }
        api(key, "Telemed.asmx/PartialUpdateFormProvider_New", "sUpdateType", "edit", "oFormProvider", Json.map("visit_id",
                v.get("visit_id"), "injurytype_id", "1", "bodypart_id", "3", "diagnosis_id", "18", "workstatus_id", "2", "Allergies", "Penicillin",
                "Patient_Checkout_Status_Id", "2"));
        NewDoctorVideoCalling a = fromDashboard(v, "provider2@example.com", "Incomplete Visits");
        // The diagnosis spinner holds only its placeholder until the backend fills it, so more
        // than one entry means the saved values can be checked.
        idleUntil("the saved diagnosis", () -> ((Spinner) a.findViewById(R.id.spdiagnosis)).getCount() > 1);
        assertEquals("Strain of neck", ((Spinner) a.findViewById(R.id.spdiagnosis)).getSelectedItem().toString());
        assertEquals("Modified Duty", ((Spinner) a.findViewById(R.id.spworkstatus)).getSelectedItem().toString());
        assertEquals("Penicillin", label(a, R.id.et_allergie));
        assertEquals("Follow-up Visit Required", ((Spinner) a.findViewById(R.id.spcheckstatus)).getSelectedItem().toString());
        // A visit reopened from the incomplete list has no call, so the video frame stays hidden
        // while the exam remains editable.
        assertFalse(a.findViewById(R.id.videoframe).isShown());
        assertTrue(a.findViewById(R.id.bnCompleteExam).isEnabled());
    }

    @Test
    public void referralToASpecialistListsTheClinicsNearThePatient() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        choose(a, R.id.sp_patient_referral, "Specialist Referral");
        choose(a, R.id.sp_referral_type, "Orthopedics");
        choose(a, R.id.sp_referral_sub_type, "Hand Specialist");
        Spinner clinics = a.findViewById(R.id.locSpinner);
        idleUntil("the clinics", () -> clinics.getCount() > 0);
        assertTrue(a.findViewById(R.id.google_map_layout).isShown());
        List<String> names = new ArrayList<>();
        for (int k = 0; k < clinics.getCount(); k++) {
            // Entry 0 is a "select" placeholder, so the one clinic found near the visit's zip code
            // is at index 1.
            names.add(((LocationHolder) clinics.getItemAtPosition(k)).name);
        }
        assertEquals(List.of("select", "Orlando Orthopedic Center"), names);
        clinics.setSelection(1);
        // Choosing a work status saves the exam, and that save also writes the chosen clinic
        // (Location_ID 501) and the referral subtype (4).
        choose(a, R.id.spworkstatus, "Full Duty");
        assertEquals("501", Json.str(record(v).get("Location_ID")));
        assertEquals("4", Json.str(record(v).get("referral_subtype_id")));
    }

    @Test
    public void pharmacyReferralListsThePharmaciesNearTheWorkZipCode() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        choose(a, R.id.sp_patient_referral, "Pharmacy");
        // The Pharmacy referral shows the work zip field; the load button appears only after a zip
        // code is entered.
        assertTrue(a.findViewById(R.id.et_work_zip).isShown());
        fill(a, R.id.et_work_zip, "32801");
        assertTrue(shown(a, R.id.btnloadpharmacies));
        click(a, R.id.btnloadpharmacies);
        Spinner pharmacies = a.findViewById(R.id.locSpinner);
        idleUntil("the pharmacies", () -> pharmacies.getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < pharmacies.getCount(); k++) {
            names.add(((LocationHolder) pharmacies.getItemAtPosition(k)).name);
        }
        assertEquals(List.of("select", "Downtown Orlando Pharmacy", "Colonial Drive Drugs"), names);
        // Index 2 is the second pharmacy after the placeholder, saved as Pharmacy_ID 602 together
        // with the zip code that was entered.
        pharmacies.setSelection(2);
        choose(a, R.id.spworkstatus, "Full Duty");
        assertEquals("602", Json.str(record(v).get("Pharmacy_ID")));
        assertEquals("32801", record(v).get("Work_Zip_Code"));
    }

    @Test
    public void historyOfAPharmacyVisitLeavesTheChosenPharmacy() throws Exception {
        // The first visit's saved exam chose pharmacy 601. The test checks that opening and
        // cancelling its history leaves the follow-up's new choice, 602, in place.
        Map<String, Object> first = newVisit("Completed_YN", true, "doc_id", 4001);
        synchronized (Store.get()) {
            Store.get().insert("form_provider", null, Json.map("visit_id", Json.str(first.get("visit_id")), "referral_id", "5",
                    "Pharmacy_ID", "601", "Pharmacy_Name", "Downtown Orlando Pharmacy", "Work_Zip_Code", "32801", "saved_by", 4001));
        }
        Map<String, Object> v = newVisit("followup_YN", true, "parentvisit_id", first.get("visit_id"), "ssn", first.get("ssn"));
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        choose(a, R.id.sp_patient_referral, "Pharmacy");
        fill(a, R.id.et_work_zip, "32801");
        click(a, R.id.btnloadpharmacies);
        Spinner pharmacies = a.findViewById(R.id.locSpinner);
        // Three entries are the placeholder and the two pharmacies found for zip code 32801.
        idleUntil("the pharmacies", () -> pharmacies.getCount() == 3);
        pharmacies.setSelection(2);
        later();
        idleUntil("the history link", () -> a.findViewById(R.id.tvVisitHistory).isShown());
        click(a, R.id.tvVisitHistory);
        // Closes the history dialog; the work status choice then saves the follow-up's exam.
        tapDialog(R.id.tvCancelvisithistory);
        choose(a, R.id.spworkstatus, "Full Duty");
        assertEquals("602", Json.str(record(v).get("Pharmacy_ID")));
    }

    @Test
    public void pharmacyAfterAChosenClinicListsThePharmacies() throws Exception {
        NewDoctorVideoCalling a = inCall(newVisit(), "provider2@example.com");
        choose(a, R.id.sp_patient_referral, "Specialist Referral");
        choose(a, R.id.sp_referral_type, "Orthopedics");
        choose(a, R.id.sp_referral_sub_type, "Hand Specialist");
        Spinner locations = a.findViewById(R.id.locSpinner);
        idleUntil("the clinics", () -> locations.getCount() > 0);
        // Selects the one clinic; the later switch to Pharmacy must replace these entries with
        // pharmacies in the same spinner.
        locations.setSelection(1);
        later();
        choose(a, R.id.sp_patient_referral, "Pharmacy");
        assertTrue(shown(a, R.id.et_work_zip));
        fill(a, R.id.et_work_zip, "32801");
        assertTrue(shown(a, R.id.btnloadpharmacies));
        click(a, R.id.btnloadpharmacies);
        // The same spinner now holds three entries: the placeholder and the two pharmacies.
        idleUntil("the pharmacies", () -> locations.getCount() == 3);
        assertEquals("Downtown Orlando Pharmacy", ((LocationHolder) locations.getItemAtPosition(1)).name);
    }

    @Test
    public void referralScriptWrittenDuringTheExamIsSaved() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        // The referral script field is shown during the call without picking any referral type
        // first.
        assertTrue(shown(a, R.id.etReferralScript));
        fill(a, R.id.etReferralScript, "Physical therapy twice a week.");
        choose(a, R.id.spworkstatus, "Full Duty");
        assertEquals("Physical therapy twice a week.", record(v).get("referral_script"));
    }

    @Test
    public void providerWithoutALicenseInTheStateConfirmsFirstAid() throws Exception {
        // A visit at another company branch in state 44, in which this provider holds no license;
        // the screen shows a first-aid confirmation, no call is started.
        Map<String, Object> v = newVisit("CompanyId", 102, "CompanyBranch_Id", 203, "State_Id", 44, "Zip_Code", "73301");
        fromQueue(v, "provider2@example.com");
        idleUntil("the first-aid notice", () -> dialogWith(R.id.tverrormessage) != null);
        // The notice text must match the provider_room entry ConfirmFirstAid of the app's loaded
        // text configuration.
        assertEquals(AppController.getInstance().manAll.getJSONObject("provider_room").getString("ConfirmFirstAid"), alertMessage());
        tapDialog(R.id.tvpoperrorok);
        // Confirming changes the visit's purpose to 12 through the backend and stores one
        // confirmation row for the visit.
        idleUntil("the purpose", () -> Json.num(v.get("PurposeOfVisit_Id")) == 12);
        assertEquals(1, Store.get().where("first_aid_confirmations", "visit_id", v.get("visit_id")).size());
    }

    @Test
    public void completedExamOpensTheFormOfTheVisitsState() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        // The visit's state is Florida, so completing the exam opens the Florida form and passes
        // it the chosen diagnosis.
        Intent form = complete(a);
        assertEquals(FloridaFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Strain of neck", form.getStringExtra("Diagnosis"));
        // Completing also sends CLOSE to the patient side and marks the visit completed.
        assertTrue(heard.contains("CLOSE"));
        assertTrue(Json.bool(v.get("Completed_YN")));
        assertEquals("Ice and rest for a week.", record(v).get("provider_comments"));
    }

    @Test
    public void formLeftForLaterBeforeAnyPageIsSavedStaysIncomplete() throws Exception {
        Map<String, Object> v = newVisit();
        // The intent returned by complete is used to start the Florida form screen itself.
        FloridaFormActivity form = start(FloridaFormActivity.class, complete(inCall(v, "provider2@example.com")));
        form.pagerAdapter.one.btn_later.performClick();
        tapDialog(R.id.tvDesOk);
        // Leaving the form for later returns to the dashboard, which is started from the intent
        // the form sent.
        ProviderDashboard d = start(ProviderDashboard.class, nextStarted());
        // the incomplete-forms notice opens the state forms
        tapDialog(R.id.tvpoperrorok);
        // The visit is still listed on the dashboard, so it remains incomplete.
        assertTrue(ProviderTest.names(d).contains(v.get("first_name") + " Lane"));
    }

    @Test
    public void completedExamOfAJobCategoryWithAFormOpensTheSWAForm() throws Exception {
        NewDoctorVideoCalling a = inCall(newVisit("Job_Category_Id", 2), "provider2@example.com");
        // Job category 2 shows as "Driver" on the call screen; that category has its own form.
        assertEquals("Driver", ((Spinner) a.findViewById(R.id.sp_job_category)).getSelectedItem().toString());
        Intent form = complete(a);
        assertEquals(SWAFormActivity.class.getName(), form.getComponent().getClassName());
        // The SWA form gets the job category id as a string extra.
        assertEquals("2", form.getStringExtra("Job_Category_Id"));
    }

    @Test
    public void abortNeedsAReasonAndEndsTheVisit() throws Exception {
        Map<String, Object> v = newVisit();
        NewDoctorVideoCalling a = inCall(v, "provider2@example.com");
        // Clicking the call button again while it reads End Call starts an abort; OK confirms it
        // and opens the reason dialog.
        click(a, R.id.bnStartCall);
        tapDialog(R.id.tvDesOk);
        Spinner reasons = dialogWith(R.id.splang).findViewById(R.id.splang);
        // The last reason is the one that needs typed remarks, so submitting without them shows an
        // error and sends nothing.
        reasons.setSelection(reasons.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tapDialog(R.id.tvpoperrorok);
        TextView error = dialogWith(R.id.tv_reason_error).findViewById(R.id.tv_reason_error);
        assertEquals("Please enter Remarks", error.getText().toString());
        // The patient heard no abort signal yet, because the reason was rejected.
        assertFalse(heard.contains("PROVABORT"));
        // A reason from the list needs no remarks, so this submit aborts the visit and returns to
        // the dashboard.
        reasons.setSelection(items(reasons).indexOf("Poor network connection"));
        shadowOf(Looper.getMainLooper()).idle();
        tapDialog(R.id.tvpoperrorok);
        idleUntil("the dashboard", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ProviderDashboard.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(heard.contains("PROVABORT"));
        assertTrue(Json.bool(v.get("Abort_YN")));
        assertEquals("Poor network connection", v.get("ProviderAbortReason"));
        // The backend's mail to the patient-side account ends with the abort reason.
        assertTrue(Backend.outbox("sm@example.com").endsWith("Poor network connection"));
    }
}
