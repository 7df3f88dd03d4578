/*
 * Walks each state and employer form host page by page as a provider would, then checks what the
 * backend kept. Every test first builds a completed visit with visitIn or followUp, which also
 * opens a provider session and stores the key and visit id in shared preferences. formIntent must
 * come after that, because it reads the key field. Pages are driven through helpers that settle
 * the main looper after each tap, pick or check. savedPages reads back the visit's records in the
 * order of the backend's page table, and assertPdfShown checks the started viewer intent, the
 * served PDF bytes and the visit's completion flag.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The state and employer forms a provider fills after the exam. Each host starts with
 * the extras NewDoctorVideoCalling sends and the visit stored as the app stores it; the pages are
 * filled and saved one after the other, and the last one makes the PDF that WebViewActivity shows.
 */
public class FormsTest extends AppTestBase {

    /**
     * The provider the test visits are assigned to and the user the session is opened for.
     */
    static final long PROVIDER = 4001;

    /**
     * Session key of the current test's provider. visitIn sets it, formIntent sends it as the
     * "key" extra, and the dashboard and viewer checks compare the key their screens received
     * against it.
     */
    String key;
    /**
     * The visit row added by the latest visitIn call. A test that calls visitIn twice works on the
     * second visit from then on, and both savedPages and assertPdfShown read this field's id.
     */
    Map<String, Object> visit;

    /** The app's labels and flags, loaded as the launcher loads them at every start. */
    @Before
    public void loadMandatoryData() {
        start(AppAuthenticationActivity.class, launcherIntent());
        // idleUntil keeps running the app until manAll holds the florida_form entry, which is
        // taken as the sign that the mandatory data finished loading.
        idleUntil("the mandatory data", () -> AppController.getInstance().manAll.has("florida_form"));
        // Takes the screen the launcher started, so that a later nextStarted call in a test
        // returns a screen the form host started.
        nextStarted();
    }

    /**
     * A visit of the provider in a state whose exam is complete (diagnosis "Laceration of head" and
     * the work status given), signed in and stored as the current visit, as NewDoctorVideoCalling
     * leaves them.
     */
    Map<String, Object> visitIn(String stateAbbr, int workStatusId) {
        // The whole setup runs under the store's monitor, the same object every other store access
        // here synchronizes on, so code holding that monitor never sees a half-built visit.
        synchronized (Store.get()) {
            // Visit 1001 is the template row. The id from nextId keeps the new row apart from the
            // template and from visits made by earlier calls.
            visit = Json.copy(Store.get().find("visits", "visit_id", 1001));
            visit.put("visit_id", Store.get().nextId("visits", "visit_id"));
            // The state is resolved from its abbreviation through the states table, so a test can
            // name "TX" or "WA" instead of a State_Id.
            visit.put("State_Id", Store.get().find("states", "State_Abbr", stateAbbr).get("State_Id"));
            visit.put("doc_id", PROVIDER);
            // Completed_YN set to true is part of the finished-exam state the forms expect to
            // start from.
            visit.put("Completed_YN", true);
            // The HR address embeds the visit id, so each visit has its own outbox. The Florida
            // outbox check therefore sees only this visit's mail.
            visit.put("HR_Email", "hr" + visit.get("visit_id") + "@acme.example");
            Store.get().table("visits").add(visit);
            // The form_provider row holds the exam results, keyed by the visit id as a string:
            // diagnosis id "1" and the given work status. Hosts change their page count with this
            // status; the Washington follow-up, for example, has four pages for 2 and one page for
            // 1.
            Store.get().table("form_provider").add(Json.map("visit_id", Json.str(visit.get("visit_id")),
                    "diagnosis_id", "1", "workstatus_id", String.valueOf(workStatusId)));
            // Opens a session for the provider's user. Its key must exist before formIntent runs,
            // since every host and every start check uses it.
            key = Store.get().openSession(Store.get().user(PROVIDER));
        }
        // These writes sit outside the lock. They put the key and visit id where the javadoc says
        // the app stores the signed-in user and the current visit.
        SharedPrefManager.getInstance(app).storeUserID(key);
        SharedPrefManager.getInstance(app).storeVisitID(Json.str(visit.get("visit_id")));
        return visit;
    }

    /** The extras NewDoctorVideoCalling sends to a form host. */
    Intent formIntent(Class<? extends Activity> host, String diagnosis) {
        // Every host gets the same doctor and login name. The two flags start the host as the only
        // activity of a fresh task.
        return new Intent(app, host).putExtra("key", key).putExtra("DoctorName", "Daniel Price")
                .putExtra("loginname", "Daniel Price").putExtra("Diagnosis", diagnosis)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Starts a form host and keeps its controller, so that the test can turn the screen. */
    <T extends Activity> ActivityController<T> startKept(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume. settle then runs whatever
        // those callbacks posted before the test touches a page.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return screen;
    }

    /** Turns the screen: the host is recreated from its saved state, as on a rotation. */
    <T extends Activity> T turn(ActivityController<T> screen) {
        // recreate destroys this instance and builds a new one from its saved state. Page and
        // adapter references taken before the turn belong to the old instance, so callers re-read
        // them from the returned host.
        screen.recreate();
        settle();
        return screen.get();
    }

    /** Taps a time field and sets its picker to 00:30. */
    void pickHalfPastMidnight(View field) {
        // The field's click opens a TimePickerDialog, which is read back as the latest dialog
        // Robolectric recorded.
        tap(field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 with minute 30. The tests expect this to appear in twelve-hour text as 12:30 AM,
        // which checks that hour 0 is not written as 0.
        picker.updateTime(0, 30);
        // The positive button fires the picker's set listener, which writes the chosen time into
        // the field.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    void tap(View v) {
        // performClick runs the view's click listener at once. settle then runs anything the
        // listener posted, so the next step sees its effects.
        v.performClick();
        settle();
    }

    /** Taps a page's continue button and checks the pager moved on (else fails with the page's alert). */
    void next(View button, ViewPager pager, int page) {
        tap(button);
        // If the pager stayed put, the page refused its input. The alert holding tverrormessage is
        // looked up so its text goes into the failure, giving a message such as still on page 0
        // followed by the page's complaint.
        if (pager.getCurrentItem() != page) {
            Dialog alert = dialogWith(R.id.tverrormessage);
            throw new AssertionError("still on page " + pager.getCurrentItem() + ": "
                    + (alert == null ? "no alert" : ((TextView) alert.findViewById(R.id.tverrormessage)).getText()));
        }
    }

    /** A view of a form page by its id. */
    static <T extends View> T in(Fragment page, int id) {
        // requireView throws when the page's view has not been created yet, so a lookup on a page
        // the pager hasn't built fails at once instead of returning null.
        return page.requireView().findViewById(id);
    }

    /**
     * Fills the shown fields of a page of a one-activity dynamic form (Nevada, New York, Oregon
     * RTWS, Florida and New York FROI): a number in text boxes, a date, a time, the first choice of
     * each list.
     */
    void fill(List<DynamicFormFeild> page) {
        for (DynamicFormFeild f : page) {
            // isShown is false when the view or any ancestor is hidden, so fields of collapsed
            // sections stay empty. A field with no container is always filled.
            if (f.container != null && !f.container.isShown()) {
                continue;
            }
            if (f.type == DynamicFormFeild.TYPE_QUESTION || f.type == DynamicFormFeild.TYPE_AREA) {
                // Text boxes get "2". This is why the dynamic-form tests expect "2" for typed
                // fields such as Notes_Other_Restrictions or Explain.
                f.textarea.setText("2");
            } else if (f.type == DynamicFormFeild.TYPE_DATE) {
                f.textview.setText("12/15/2025");
            } else if (f.type == DynamicFormFeild.TYPE_TIME) {
                f.textview.setText("10:30 AM");
            } else if (f.type == DynamicFormFeild.TYPE_SPINNER && f.spinner.getCount() > 1) {
                // Position 1 is chosen, never position 0, and a list with one entry or none is
                // left alone. The tests then expect "1" for chosen ids such as
                // Expected_To_Improve_Id or Patient_State_Id.
                pick(f.spinner, 1);
            }
        }
        // A last settle runs what the text changes posted, before the test taps next.
        settle();
    }

    void pick(Spinner s, int position) {
        // A spinner reports a selection after its next layout, not inside setSelection. settle
        // lets the page's selection listener run before the next step reads or submits.
        s.setSelection(position);
        settle();
    }

    void check(CompoundButton b, boolean on) {
        // setChecked fires the change listener; settle runs what that listener posts, such as
        // showing or hiding the fields that depend on the box.
        b.setChecked(on);
        settle();
    }

    /** The fields the backend keeps of the visit's pages of a form service, page by page. */
    List<Map<String, Object>> savedPages(String service) {
        // The outer loop is over form_pages, so the result follows the page table's order, not the
        // order the records were saved in. Every matching record of the visit is added for each
        // page, so a page saved twice would appear twice. A record whose Get matches no page is
        // not counted.
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.get()) {
            for (Map<String, Object> p : Store.get().table("form_pages")) {
                for (Map<String, Object> r : Store.get().where("form_records", "visit_id", visit.get("visit_id"))) {
                    // Json.same matches the record's Get to the page's Get. The service name
                    // followed by "/" must start the page's Get, which keeps only pages of that
                    // exact service, for example "TexasForm.asmx/" and not pages of another form.
                    if (Json.same(r.get("Get"), p.get("Get")) && Json.str(p.get("Get")).startsWith(service + "/")) {
                        out.add(fields(r));
                    }
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> fields(Map<String, Object> record) {
        // Each record keeps its posted fields under "Fields". The cast is unchecked, so a record
        // whose Fields is not a map fails only when a test reads a value from it.
        return (Map<String, Object>) record.get("Fields");
    }

    /** The form's PDF was written, the backend serves it, and WebViewActivity was started with its address. */
    void assertPdfShown(String service) throws Exception {
        // For example, service "floridaform" and visit 7 give "/forms/floridaform_7.pdf".
        String path = "/forms/" + service + "_" + visit.get("visit_id") + ".pdf";
        // Finishing the last page starts the viewer. Because loadMandatoryData already took the
        // launcher's start, the next started screen should be that viewer.
        Intent i = nextStarted();
        assertNotNull("no screen was started", i);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        // The url extra is the backend's base followed by the same path. Below, it is opened as a
        // URL to fetch the bytes the backend serves.
        assertEquals("https://telemed.example" + path, i.getStringExtra("url"));
        assertEquals(key, i.getStringExtra("key"));
        byte[] pdf;
        try (InputStream in = new URL(i.getStringExtra("url")).openStream()) {
            pdf = in.readAllBytes();
        }
        // substring(1) drops the leading slash. Path.resolve given an absolute path would ignore
        // filesDir, so the file is looked up under the store's directory as forms/... instead.
        assertArrayEquals(Files.readAllBytes(Store.get().filesDir().resolve(path.substring(1))), pdf);
        // ISO_8859_1 maps each byte to exactly one char, so the binary parts of the PDF decode
        // without loss, and the header and trailer checks match byte for byte.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4") && text.endsWith("%%EOF\n"));
        // The patient's first and last name from the visit must appear literally in the bytes,
        // joined by one space.
        assertTrue(text.contains(visit.get("first_name") + " " + visit.get("last_name")));
        synchronized (Store.get()) {
            // The flag is read through the map visitIn added to the visits table. The test expects
            // the finished form to have set it to true.
            assertEquals(true, visit.get("Form_Completed_YN"));
        }
        follow(i);
    }

    @Test
    public void floridaFormSavesThreePagesAndShowsThePdf() throws Exception {
        // Florida visit with work status 2.
        visitIn("FL", 2);
        FloridaFormActivity host = start(FloridaFormActivity.class, formIntent(FloridaFormActivity.class, "Laceration of head"));
        FloridaFormPageOne one = host.pagerAdapter.one;
        // The Diagnosis extra sent by formIntent appears in page one's diagnosis field.
        assertEquals("Laceration of head", one.ed_daignosis.getText().toString());
        // Position 2 of the classification list is what is saved below as "Level II".
        pick(one.sp_classification_level, 2);
        tap(one.btn_continue);
        // Pager indexes are zero based throughout, so index 1 is page two.
        assertEquals(1, host.florida_view_pager.getCurrentItem());

        FloridaFormPageTwo two = host.pagerAdapter.two;
        pick(two.sp_functional_limitations, 1);
        tap(two.btn_continue);
        assertEquals(2, host.florida_view_pager.getCurrentItem());

        FloridaFormPageThree three = host.pagerAdapter.three;
        pick(three.sp_max_improve, 1);
        three.ed_mi_comments.setText("Improving");
        // The last page's continue saves page three, then the form produces the PDF and starts the
        // viewer.
        tap(three.btn_continue);

        List<Map<String, Object>> pages = savedPages("floridaform.asmx");
        assertEquals(3, pages.size());
        assertEquals("Level II", pages.get(0).get("Patient_Classification_Level"));
        // Page one's clinical assessment box was never tapped, so
        // No_Change_In_Clinical_Assessment_YN stays true. The next test taps it and gets false.
        assertEquals(true, pages.get(0).get("No_Change_In_Clinical_Assessment_YN"));
        assertEquals("Yes", pages.get(2).get("Maximum_Medical_Improvement"));
        assertEquals("Improving", pages.get(2).get("Medical_Improvement_Comments"));
        assertPdfShown("floridaform");
        // The visit's HR outbox got a mail naming the service and the visit id.
        assertTrue(Backend.outbox(Json.str(visit.get("HR_Email"))).contains("floridaform - visit " + visit.get("visit_id")));
    }

    @Test
    public void floridaClinicalAssessmentIsSavedAsChosen() throws Exception {
        visitIn("FL", 2);
        FloridaFormActivity host = start(FloridaFormActivity.class, formIntent(FloridaFormActivity.class, "Laceration of head"));
        FloridaFormPageOne one = host.pagerAdapter.one;
        // The box has to be visible for the tap to stand for what a provider can do.
        assertTrue(one.cb_clinical_as.isShown());
        // Tapping the clinical assessment box makes page one save
        // No_Change_In_Clinical_Assessment_YN as false.
        tap(one.cb_clinical_as);
        pick(one.sp_wri, 1);
        // sp_wri at position 1 is saved as "Yes" and sp_ormf at position 2 as "No", as asserted
        // below.
        pick(one.sp_ormf, 2);
        pick(one.sp_pre, 2);
        pick(one.sp_classification_level, 2);
        tap(one.btn_continue);

        assertEquals(1, host.florida_view_pager.getCurrentItem());
        // Only page one has been saved at this point, so it is the first record.
        Map<String, Object> page = savedPages("floridaform.asmx").get(0);
        assertEquals(false, page.get("No_Change_In_Clinical_Assessment_YN"));
        assertEquals("Yes", page.get("Work_Related_Injuy"));
        assertEquals("No", page.get("ORMF"));
    }

    @Test
    public void floridaFormCanBeCompletedLaterFromTheDashboard() throws Exception {
        visitIn("FL", 2);
        FloridaFormActivity host = start(FloridaFormActivity.class, formIntent(FloridaFormActivity.class, "Laceration of head"));
        pick(host.pagerAdapter.one.sp_classification_level, 1);
        tap(host.pagerAdapter.one.btn_continue);
        // Page two's later button is tapped after page one was already saved.
        tap(host.pagerAdapter.two.btn_later);
        // The later dialog is confirmed through its OK view.
        dialogWith(R.id.tvDesOk).findViewById(R.id.tvDesOk).performClick();
        // The dashboard is started with a delay. Advancing the main looper's clock by 600 ms runs
        // that delayed start, so nextStarted can see it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent i = nextStarted();
        assertEquals(ProviderDashboard.class.getName(), i.getComponent().getClassName());
        assertTrue(i.hasExtra("completelater"));
        assertEquals(key, i.getStringExtra("key"));
        // Only page one is kept. Page two was left unsaved.
        assertEquals(1, savedPages("floridaform.asmx").size());
        synchronized (Store.get()) {
            // The visit is left as an unfinished form of type "State", not completed.
            assertEquals("State", visit.get("Form_Type"));
            assertEquals(false, visit.get("Form_Completed_YN"));
        }
    }

    @Test
    public void texasFormWithRestrictionsGoesThroughAllFivePages() throws Exception {
        visitIn("TX", 2);
        TexasFormActivity host = start(TexasFormActivity.class, formIntent(TexasFormActivity.class, "Laceration of head"));
        TexasFormPageOne one = host.pagerAdapter.one;
        // Position 2 is "With restrictions" and sets isRestrictionsSelected on the host, which
        // keeps the restriction pages in the flow.
        pick(one.sp_rtw, 2);
        assertTrue(host.isRestrictionsSelected);
        one.return_date.setText("12/15/2025");
        // The restricted date is saved as Work_Status_Prevented_Date on page one.
        one.restricted_date.setText("12/20/2025");
        tap(one.btn_continue);
        assertEquals(1, host.florida_view_pager.getCurrentItem());

        TexasFormPageTwo two = host.pagerAdapter.two;
        pick(two.sp_standing, 2);
        // cb_back checked on page two is saved as Body_Part_Restrictions "Back".
        check(two.cb_back, true);
        tap(two.btn_continue);
        assertEquals(2, host.florida_view_pager.getCurrentItem());

        TexasFormPageThree three = host.pagerAdapter.three;
        // Position 3 of the walking list is saved as "4", while the standing list saved position 2
        // as "2", so a position and its saved value are tied list by list.
        pick(three.sp_walking, 3);
        pick(three.sp_carry, 2);
        tap(three.btn_continue);
        assertEquals(3, host.florida_view_pager.getCurrentItem());

        TexasFormPageFour four = host.pagerAdapter.four;
        check(four.cb_crutches, true);
        check(four.cb_prescription, true);
        tap(four.btn_continue);
        assertEquals(4, host.florida_view_pager.getCurrentItem());

        TexasFormPageFive five = host.pagerAdapter.five;
        check(five.cb_none, true);
        check(five.cb_treating_doc, true);
        tap(five.btn_continue);

        List<Map<String, Object>> pages = savedPages("TexasForm.asmx");
        // All five pages are saved, one record each, in page order.
        assertEquals(5, pages.size());
        assertEquals("With restrictions", pages.get(0).get("Work_Status"));
        assertEquals("12/20/2025", pages.get(0).get("Work_Status_Prevented_Date"));
        assertEquals("2", pages.get(1).get("Standing_Hours"));
        assertEquals("Back", pages.get(1).get("Body_Part_Restrictions"));
        assertEquals("4", pages.get(2).get("Walking_Hours"));
        assertEquals(true, pages.get(3).get("Crutches"));
        assertEquals(true, pages.get(4).get("Treating_Doctor"));
        assertPdfShown("TexasForm");
    }

    @Test
    public void texasFormBackToWorkSkipsTheRestrictionPagesAndDropsOldOnes() throws Exception {
        visitIn("TX", 2);
        TexasFormActivity host = start(TexasFormActivity.class, formIntent(TexasFormActivity.class, "Laceration of head"));
        TexasFormPageOne one = host.pagerAdapter.one;
        pick(one.sp_rtw, 2);
        one.return_date.setText("12/15/2025");
        one.restricted_date.setText("12/20/2025");
        tap(one.btn_continue);
        TexasFormPageTwo two = host.pagerAdapter.two;
        pick(two.sp_sitting, 1);
        check(two.cb_neck, true);
        tap(two.btn_continue);
        // Pages one and two are saved at this point.
        assertEquals(2, savedPages("TexasForm.asmx").size());

        // back to page one: the saved status comes back, and a plain return to work skips to page five
        tap(host.tvBack);
        tap(host.tvBack);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        // one is still the live page because the host was not recreated, and its list shows the
        // saved status at position 2.
        assertEquals(2, one.sp_rtw.getSelectedItemPosition());
        // Position 1 is a plain return to work and clears isRestrictionsSelected.
        pick(one.sp_rtw, 1);
        assertTrue(!host.isRestrictionsSelected);
        one.return_date.setText("12/16/2025");
        tap(one.btn_continue);
        // Continue jumps from index 0 straight to index 4, skipping pages two to four.
        assertEquals(4, host.florida_view_pager.getCurrentItem());
        List<Map<String, Object>> pages = savedPages("TexasForm.asmx");
        // Only page one remains; the page two record saved earlier is gone from the backend.
        assertEquals(1, pages.size());
        assertEquals("Return to work", pages.get(0).get("Work_Status"));
    }

    @Test
    public void texasFirstReportOfInjurySavesFourPagesAndShowsThePdf() throws Exception {
        visitIn("TX", 2);
        // This host is sent an empty Diagnosis.
        TexasFROIFormActivity host = start(TexasFROIFormActivity.class, formIntent(TexasFROIFormActivity.class, ""));
        TexasFroiPageOne one = host.pagerAdapter.one;
        // The hint text checks that page one's label data was loaded.
        assertEquals("Carrier claim number", one.Carrier_Claim_No.getHint().toString());
        one.Claim_No.setText("TX-55");
        // Gender position 2 is saved both as Gender_Id "2" and as Gender "Female".
        pick(one.gender, 2);
        pick(one.speak_english, 2);
        // Position 2 of speak_english shows the language field.
        assertEquals(View.VISIBLE, one.ll_specify_language.getVisibility());
        tap(one.btn_continue);
        assertEquals(1, host.florida_view_pager.getCurrentItem());

        TexasFroiPageTwo two = host.pagerAdapter.two;
        two.injury_city.setText("Austin");
        tap(two.btn_continue);
        TexasFroiPageThree three = host.pagerAdapter.three;
        three.occu_injured_worker.setText("Driver");
        tap(three.btn_continue);
        TexasFroiPageFour four = host.pagerAdapter.four;
        four.person_completing_form.setText("Daniel Price");
        tap(four.btn_continue);

        List<Map<String, Object>> pages = savedPages("TexasFROIForm.asmx");
        assertEquals(4, pages.size());
        assertEquals("TX-55", pages.get(0).get("Claim_No"));
        assertEquals("2", pages.get(0).get("Gender_Id"));
        assertEquals("Female", pages.get(0).get("Gender"));
        assertEquals("Austin", pages.get(1).get("Injury_City"));
        assertEquals("Driver", pages.get(2).get("Occu_Injured_Worker"));
        assertEquals("Daniel Price", pages.get(3).get("Person_Completing_Form"));
        assertPdfShown("TexasFROIForm");
    }

    @Test
    public void texasFirstReportOfInjurySurvivesTheScreenBeingRecreatedAndKeepsAMidnightTime() throws Exception {
        visitIn("TX", 2);
        ActivityController<TexasFROIFormActivity> screen = startKept(TexasFROIFormActivity.class,
                formIntent(TexasFROIFormActivity.class, ""));
        // Page one moves on with nothing typed; no required field stops it.
        tap(screen.get().pagerAdapter.one.btn_continue);
        assertEquals(1, screen.get().florida_view_pager.getCurrentItem());

        // rotated on page two: it comes back there; back to page one and on again loads page two
        TexasFROIFormActivity host = turn(screen);
        // The recreated host restores the pager to page two.
        assertEquals(1, host.florida_view_pager.getCurrentItem());
        tap(host.tvBack);
        // Going back and on again must load page two once more. next reports the page's alert if
        // the pager does not move.
        next(host.pagerAdapter.one.btn_continue, host.florida_view_pager, 1);
        // Page two is read from the recreated host's adapter only after moving on.
        TexasFroiPageTwo two = host.pagerAdapter.two;
        pickHalfPastMidnight(two.time_of_injury);
        // Hour 0 is shown as 12 AM, and the same text is saved with page two.
        assertEquals("12:30 AM", two.time_of_injury.getText().toString());
        two.injury_city.setText("Austin");
        next(two.btn_continue, host.florida_view_pager, 2);

        Map<String, Object> page = savedPages("TexasFROIForm.asmx").get(1);
        assertEquals("Austin", page.get("Injury_City"));
        assertEquals("12:30 AM", page.get("Time_Of_Injury"));
    }

    @Test
    public void washingtonInitialFormSavesFivePagesAndShowsThePdf() throws Exception {
        visitIn("WA", 2);
        WashingtonFormActivity host = start(WashingtonFormActivity.class, formIntent(WashingtonFormActivity.class, "Laceration of head"));
        WashingtonPageOne one = host.pagerAdapter.one;
        // Page one is filled from the visit, and the language list starts on English.
        assertEquals("John Smith", one.txtNameOfInjuredWorker.getText().toString());
        assertEquals("English", one.sp_language.getSelectedItem());
        one.edtWorkersTelephone.setText("5550101234");
        one.edtWorkersCity.setText("Seattle");
        one.edtWorkersZip.setText("98101");
        // next fails with the page's alert text if a required field is still empty.
        next(one.btn_continue, host.florida_view_pager, 1);

        WashingtonPageTwo two = host.pagerAdapter.two;
        // Gender position 1 is saved as Sex "Male".
        pick(two.sp_gender, 1);
        pick(two.sp_rtw, 2);
        two.edtDescription.setText("Slipped on a wet floor");
        next(two.btn_continue, host.florida_view_pager, 2);

        WashingtonPageThree three = host.pagerAdapter.three;
        pick(three.sp_gender, 2);
        pick(three.sp_medical_network, 2);
        next(three.btn_continue, host.florida_view_pager, 3);

        WashingtonPageFour four = host.pagerAdapter.four;
        pick(four.sp_gender, 2);
        pick(four.sp_marital, 2);
        pick(four.sp_prevent, 2);
        pick(four.sp_exposure, 1);
        next(four.btn_continue, host.florida_view_pager, 4);

        WashingtonPageFive five = host.pagerAdapter.five;
        pick(five.sp_rtw, 1);
        five.return_date.setText("12/22/2025");
        pick(five.sp_gender, 2);
        // Continue on page five submits the form and leads to the PDF.
        tap(five.btn_continue);

        List<Map<String, Object>> pages = savedPages("WashingtonForm.asmx");
        assertEquals(5, pages.size());
        assertEquals("English", pages.get(0).get("Language"));
        assertEquals("98101", pages.get(0).get("Patient_Zip"));
        assertEquals("Male", pages.get(1).get("Sex"));
        assertEquals("Slipped on a wet floor", pages.get(1).get("Injury_Details"));
        assertEquals("No", pages.get(2).get("Objective_Findings"));
        assertEquals("Yes", pages.get(3).get("Diagnosed_Condition"));
        assertEquals("Yes", pages.get(4).get("Return_Regular_Work"));
        assertEquals("12/22/2025", pages.get(4).get("Return_Regular_Work_Date"));
        assertPdfShown("WashingtonForm");
    }

    @Test
    public void washingtonFirstPageSendsTheTypedClaimNumber() throws Exception {
        visitIn("WA", 2);
        WashingtonFormActivity host = start(WashingtonFormActivity.class, formIntent(WashingtonFormActivity.class, "Laceration of head"));
        host.pagerAdapter.one.edtClaimNumber.setText("WA-77");
        next(host.pagerAdapter.one.btn_continue, host.florida_view_pager, 1);
        // The claim number typed on page one is sent with that page.
        assertEquals("WA-77", savedPages("WashingtonForm.asmx").get(0).get("Claim_Number"));
    }

    @Test
    public void washingtonThirdPageSavesTheDiagnosticStudiesOfAReferralWithoutObjectiveFindings() throws Exception {
        visitIn("WA", 2);
        WashingtonFormActivity host = start(WashingtonFormActivity.class, formIntent(WashingtonFormActivity.class, "Laceration of head"));
        // Page one moves on with its prefilled fields and nothing typed.
        next(host.pagerAdapter.one.btn_continue, host.florida_view_pager, 1);
        host.pagerAdapter.two.edtDescription.setText("Slipped on a wet floor");
        next(host.pagerAdapter.two.btn_continue, host.florida_view_pager, 2);

        WashingtonPageThree three = host.pagerAdapter.three;
        pick(three.sp_gender, 2);
        // Position 1 of the medical network list together with the referral name, address and
        // phone. The saved page still has Objective_Findings "No", and the typed study is saved as
        // Diagnostic_Studies.
        pick(three.sp_medical_network, 1);
        three.txtReferToName.setText("Harbor Clinic");
        three.txtReferToAddress.setText("1 Pier Street, Seattle");
        three.txtReferToPhone.setText("5550109876");
        three.txtDiagnoOther.setText("Skull X-ray");
        next(three.btn_continue, host.florida_view_pager, 3);

        Map<String, Object> saved = savedPages("WashingtonForm.asmx").get(2);
        assertEquals("No", saved.get("Objective_Findings"));
        assertEquals("Harbor Clinic", saved.get("Referred_To"));
        assertEquals("Skull X-ray", saved.get("Diagnostic_Studies"));
    }

    @Test
    public void washingtonFormStillChangesPagesAfterTheScreenIsRecreated() throws Exception {
        visitIn("WA", 2);
        ActivityController<WashingtonFormActivity> screen = startKept(WashingtonFormActivity.class,
                formIntent(WashingtonFormActivity.class, "Laceration of head"));
        next(screen.get().pagerAdapter.one.btn_continue, screen.get().florida_view_pager, 1);

        // The pager comes back on page two after the turn, and tvBack on the new host still
        // changes pages.
        WashingtonFormActivity host = turn(screen);
        assertEquals(1, host.florida_view_pager.getCurrentItem());
        tap(host.tvBack);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
    }

    /** A follow-up of an earlier visit, with the work status the provider gave at the exam. */
    void followUp(String stateAbbr, int workStatusId) {
        // The visit is built first. The follow-up flags are then set on the same map under the
        // store lock, before any host starts.
        visitIn(stateAbbr, workStatusId);
        synchronized (Store.get()) {
            visit.put("followup_YN", true);
            visit.put("parentvisit_id", 1000);
        }
    }

    @Test
    public void washingtonFollowUpOnModifiedDutySavesFourPagesAndShowsThePdf() throws Exception {
        followUp("WA", 2);
        WAPFormActivity host = start(WAPFormActivity.class, formIntent(WAPFormActivity.class, "Laceration of head"));
        // With work status 2, the follow-up host has four pages.
        assertEquals(4, host.pagerAdapter.getCount());
        WAPFPageOne one = host.pagerAdapter.one;
        // Page one's fields are found by id through in(), because the page object is used only for
        // its button.
        check(in(one, R.id.cb_modified), true);
        ((TextView) in(one, R.id.txt_from_modified)).setText("12/15/2025");
        ((TextView) in(one, R.id.txt_to_modified)).setText("12/29/2025");
        ((TextView) in(one, R.id.et_mof)).setText("Swelling reduced");
        next(one.btn_continue, host.florida_view_pager, 1);
        // Pages two and three move on with their defaults.
        next(host.pagerAdapter.two.btn_continue, host.florida_view_pager, 2);
        next(host.pagerAdapter.three.btn_continue, host.florida_view_pager, 3);
        tap(host.pagerAdapter.four.btn_continue);

        List<Map<String, Object>> pages = savedPages("WashingtonAPFForm.asmx");
        assertEquals(4, pages.size());
        assertEquals(true, pages.get(0).get("Worker_Modified_Duty_YN"));
        assertEquals("12/29/2025", pages.get(0).get("Worker_Modified_Duty_ToDate"));
        assertEquals("Swelling reduced", pages.get(0).get("Measurable_Objective_Findings"));
        assertPdfShown("WashingtonAPFForm");
    }

    @Test
    public void washingtonFollowUpAsksForTheFromDateOfModifiedDuty() throws Exception {
        followUp("WA", 2);
        WAPFormActivity host = start(WAPFormActivity.class, formIntent(WAPFormActivity.class, "Laceration of head"));
        WAPFPageOne one = host.pagerAdapter.one;
        check(in(one, R.id.cb_modified), true);
        ((TextView) in(one, R.id.txt_to_modified)).setText("12/29/2025");
        // A modified-duty period with only its end date stops on page one with the alert asserted
        // below.
        tap(one.btn_continue);
        assertEquals("Please select From Date in \"Modified duty\"", alertMessage());
        assertEquals(0, host.florida_view_pager.getCurrentItem());
    }

    @Test
    public void washingtonFollowUpOnFullDutyHasOnlyThePlanPage() throws Exception {
        followUp("WA", 1);
        WAPFormActivity host = start(WAPFormActivity.class, formIntent(WAPFormActivity.class, "Laceration of head"));
        // Work status 1 leaves one page in the adapter, page four.
        assertEquals(1, host.pagerAdapter.getCount());
        WAPFPageFour four = host.pagerAdapter.four;
        // The next-days section is hidden, and its field is saved as an empty string.
        assertEquals(View.GONE, four.ll_next_days.getVisibility());
        four.et_consultation_needed.setText("Orthopedics");
        tap(four.btn_continue);
        List<Map<String, Object>> pages = savedPages("WashingtonAPFForm.asmx");
        assertEquals(1, pages.size());
        assertEquals("Orthopedics", pages.get(0).get("Consultation_Needed"));
        assertEquals("", pages.get(0).get("Scheduled_Visit_Days"));
        assertPdfShown("WashingtonAPFForm");
    }

    @Test
    public void oregonInitialFormSavesThreePagesAndShowsThePdf() throws Exception {
        visitIn("OR", 2);
        OregonFormActivity host = start(OregonFormActivity.class, formIntent(OregonFormActivity.class, "Laceration of head"));
        OregonPageOne one = host.pagerAdapter.one;
        // Page one shows the worker's name and SSN from the visit.
        assertEquals("John Smith", one.txtNameOfInjuredWorker.getText().toString());
        assertEquals("123-45-6789", one.txtSSN.getText().toString());
        // Gender position 2 is saved as Sex_ID "2".
        pick(one.sp_gender, 2);
        one.edtOccupation.setText("Forklift driver");
        next(one.btn_continue, host.florida_view_pager, 1);

        OregonPageTwo two = host.pagerAdapter.two;
        check(two.cb_first_report, true);
        two.edtDescribeAccident.setText("Hit by a pallet");
        next(two.btn_continue, host.florida_view_pager, 2);

        OregonPageThree three = host.pagerAdapter.three;
        check(three.cb_progress_report, true);
        three.txtanticipatedDate.setText("01/15/2026");
        tap(three.btn_continue);

        List<Map<String, Object>> pages = savedPages("OregonForm.asmx");
        assertEquals(3, pages.size());
        assertEquals("2", pages.get(0).get("Sex_ID"));
        assertEquals("Forklift driver", pages.get(0).get("Worker_Occupation"));
        // Language is saved as "English" although the test never chose it.
        assertEquals("English", pages.get(0).get("Language"));
        assertEquals(true, pages.get(1).get("First_Report_Injury_YN"));
        assertEquals(true, pages.get(2).get("Progress_Report_YN"));
        assertPdfShown("OregonForm");
    }

    @Test
    public void oregonFollowUpReturnToWorkStatusSavesSixPagesAndShowsThePdf() throws Exception {
        followUp("OR", 2);
        OregonRTWSForm host = start(OregonRTWSForm.class, formIntent(OregonRTWSForm.class, "Laceration of head"));
        // Each round checks the page index, fills the shown fields of that page, then taps next.
        // The sixth tap submits the form and starts the viewer.
        for (int page = 0; page < 6; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("OregonRTWSForm.asmx");
        assertEquals(6, pages.size());
        // "2" is text typed by fill, and "1" is the first list choice that fill picks.
        assertEquals("2", pages.get(0).get("Return_Form_To"));
        assertEquals("1", pages.get(0).get("Expected_To_Improve_Id"));
        assertEquals("1", pages.get(1).get("Lift_Restriction_Id"));
        assertEquals("2", pages.get(5).get("Notes_Other_Restrictions"));
        assertPdfShown("OregonRTWSForm");
    }

    @Test
    public void oregonFollowUpReturnToWorkStatusRefusesARequiredFieldLeftEmpty() throws Exception {
        followUp("OR", 2);
        OregonRTWSForm host = start(OregonRTWSForm.class, formIntent(OregonRTWSForm.class, "Laceration of head"));
        // Next on an untouched page stops on page 0 with the first required field's alert, and
        // nothing is saved.
        tap(host.next);
        assertEquals("Please enter Return Form To", alertMessage());
        assertEquals(0, host.current_page);
        assertTrue(savedPages("OregonRTWSForm.asmx").isEmpty());
    }

    @Test
    public void georgiaFormSavesSevenPagesAndShowsThePdf() throws Exception {
        visitIn("GA", 2);
        GeorgiaFormActivity host = start(GeorgiaFormActivity.class, formIntent(GeorgiaFormActivity.class, "Laceration of head"));
        GeorgiaAdapter pages = host.pagerAdapter;
        // Each page gets one field typed or chosen, and next fails with the page's alert if that
        // is not enough.
        pages.one.Employee_City.setText("Atlanta");
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        pages.two.Employer_Naics_Code.setText("484110");
        // Position 11 of the state list is saved as Employer_State_Id "11".
        pick(pages.two.Employer_State_Id, 11);
        next(pages.two.btn_continue, host.florida_view_pager, 2);
        pages.three.Claims_Office_Email.setText("claims@insurer.example");
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        pages.four.Wage_Rate.setText("18.50");
        pick(pages.four.Wage_Interval_Id, 1);
        next(pages.four.btn_continue, host.florida_view_pager, 4);
        pick(pages.five.Initial_Treatment_Id, 2);
        pick(pages.five.Received_Full_Pay, 1);
        next(pages.five.btn_continue, host.florida_view_pager, 5);
        pick(pages.six.Payment_Type_Id, 1);
        pages.six.Average_Weekly_Wage.setText("740");
        next(pages.six.btn_continue, host.florida_view_pager, 6);
        pages.seven.MI_Email_Address.setText("wrong address");
        // A malformed e-mail address keeps page seven from being saved, so only six pages exist
        // after this tap.
        tap(pages.seven.btn_continue);
        assertEquals(6, savedPages("GeorgiaForm.asmx").size());
        // With a valid address the page saves and the form finishes.
        pages.seven.MI_Email_Address.setText("nurse@insurer.example");
        tap(pages.seven.btn_continue);

        List<Map<String, Object>> saved = savedPages("GeorgiaForm.asmx");
        assertEquals(7, saved.size());
        assertEquals("Atlanta", saved.get(0).get("Employee_City"));
        assertEquals("11", saved.get(1).get("Employer_State_Id"));
        assertEquals("claims@insurer.example", saved.get(2).get("Claims_Office_Email"));
        assertEquals("1", saved.get(3).get("Wage_Interval_Id"));
        assertEquals("2", saved.get(4).get("Initial_Treatment_Id"));
        assertEquals("1", saved.get(4).get("Received_Full_Pay"));
        assertEquals("1", saved.get(5).get("Payment_Type_Id"));
        assertEquals("nurse@insurer.example", saved.get(6).get("MI_Email_Address"));
        assertPdfShown("GeorgiaForm");
    }

    @Test
    public void californiaFormSavesSixPagesAndShowsThePdf() throws Exception {
        visitIn("CA", 2);
        // This host is sent an empty Diagnosis.
        CAFedexFormActivity host = start(CAFedexFormActivity.class, formIntent(CAFedexFormActivity.class, ""));
        CAFedexAdapter pages = host.pagerAdapter;
        pages.one.etNatureOfBusiness.setText("Parcel delivery");
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        // Position 1 of page two's sp_work_status list is saved as Patient_Gender_Id "1".
        pick(pages.two.sp_work_status, 1);
        pages.two.etOccupation.setText("Courier");
        next(pages.two.btn_continue, host.florida_view_pager, 2);
        pages.three.etCity.setText("Fresno");
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        pages.four.etDescription.setText("Twisted knee on a step");
        pick(pages.four.sp_diagnosis, 1);
        next(pages.four.btn_continue, host.florida_view_pager, 4);
        pages.five.etTreatRendered.setText("Ice and brace");
        next(pages.five.btn_continue, host.florida_view_pager, 5);
        // Page six's sp_work_status at position 1 is saved as Perform_YesNo_Id "1".
        pick(pages.six.sp_work_status, 1);
        pages.six.etExecutedAt.setText("Fresno");
        tap(pages.six.btn_continue);

        List<Map<String, Object>> saved = savedPages("FedexCAForm.asmx");
        assertEquals(6, saved.size());
        assertEquals("Parcel delivery", saved.get(0).get("Nature_Of_Business"));
        assertEquals("1", saved.get(1).get("Patient_Gender_Id"));
        assertEquals("Courier", saved.get(1).get("Patient_Occupation"));
        assertEquals("Fresno", saved.get(2).get("Injury_City"));
        assertEquals("1", saved.get(3).get("Diagnoses_YesNo_Id"));
        assertEquals("Ice and brace", saved.get(4).get("Treatment_Rendered"));
        assertEquals("1", saved.get(5).get("Perform_YesNo_Id"));
        assertPdfShown("FedexCAForm");
    }

    @Test
    public void californiaFormRefusesARequiredFieldLeftEmpty() throws Exception {
        visitIn("CA", 2);
        CAFedexFormActivity host = start(CAFedexFormActivity.class, formIntent(CAFedexFormActivity.class, ""));
        // Continue on the empty page one stops with the Nature of Business alert, as asserted
        // below.
        tap(host.pagerAdapter.one.btn_continue);
        assertEquals("Please enter Nature of Business", alertMessage());
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        assertTrue(savedPages("FedexCAForm.asmx").isEmpty());
    }

    @Test
    public void californiaFormWaitsForItsYesNoOptionsAndLoadsThemWhenThePageIsShownAgain() throws Exception {
        visitIn("CA", 2);
        // The backend list that feeds page four's yes/no spinner.
        String list = "FedexCAForm.asmx/GetFedexCAFormYesNoValues";
        Object options;
        synchronized (Store.get()) {
            // The list is replaced with an empty one. put hands back the previous options, which
            // are kept to restore later.
            options = Store.get().doc("form_lists").put(list, new ArrayList<>());
        }
        CAFedexFormActivity host = start(CAFedexFormActivity.class, formIntent(CAFedexFormActivity.class, ""));
        CAFedexAdapter pages = host.pagerAdapter;
        pages.one.etNatureOfBusiness.setText("Parcel delivery");
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        pages.two.etOccupation.setText("Courier");
        next(pages.two.btn_continue, host.florida_view_pager, 2);
        pages.three.etCity.setText("Fresno");
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        // no yes/no options came: continue checks and sends nothing
        tap(pages.four.btn_continue);
        // The pager stays on index 3 and only three pages exist, so page four sent nothing.
        assertEquals(3, host.florida_view_pager.getCurrentItem());
        assertEquals(3, savedPages("FedexCAForm.asmx").size());

        // the options are there now: showing the page again loads them
        synchronized (Store.get()) {
            // The original options are restored in the backend.
            Store.get().doc("form_lists").put(list, options);
        }
        // Going back to page three and continuing shows page four again, which loads the restored
        // options, so position 1 now exists.
        tap(host.tvBack);
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        pick(pages.four.sp_diagnosis, 1);
        next(pages.four.btn_continue, host.florida_view_pager, 4);
        // Page four is saved with yes/no id "1" as its fourth record.
        assertEquals("1", savedPages("FedexCAForm.asmx").get(3).get("Diagnoses_YesNo_Id"));
    }

    @Test
    public void newYorkPhysicianReportSavesEightPagesAndShowsThePdf() throws Exception {
        visitIn("NY", 2);
        NYPhysicianForm host = start(NYPhysicianForm.class, formIntent(NYPhysicianForm.class, ""));
        // Eight pages are driven the same way as the Oregon loop: check the index, fill, next.
        for (int page = 0; page < 8; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("NewYorkPIRForm.asmx");
        assertEquals(8, pages.size());
        // The first list choice made by fill gives id "1" on several pages.
        assertEquals("1", pages.get(0).get("Patient_State_Id"));
        assertEquals("1", pages.get(0).get("Patient_Gender_Id"));
        assertEquals("1", pages.get(1).get("Tax_Id"));
        assertEquals("1", pages.get(6).get("Objective_Findings_Id"));
        assertEquals("1", pages.get(7).get("Patient_Return_Work_Id"));
        assertPdfShown("NewYorkPIRForm");
    }

    @Test
    public void newYorkProgressReportSavesFourPagesAndShowsThePdf() throws Exception {
        // A follow-up visit, which selects the progress report.
        followUp("NY", 2);
        NYProgressForm host = start(NYProgressForm.class, formIntent(NYProgressForm.class, ""));
        for (int page = 0; page < 4; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("NewYorkForm.asmx");
        assertEquals(4, pages.size());
        assertEquals("1", pages.get(0).get("Patient_State_Id"));
        assertEquals("1", pages.get(0).get("Tax_Id"));
        assertEquals("1", pages.get(3).get("Competent_Id"));
        assertPdfShown("NewYorkForm");
    }

    @Test
    public void nevadaClaimFormSavesSixPagesAndShowsThePdf() throws Exception {
        visitIn("NV", 2);
        NevadaForm host = start(NevadaForm.class, formIntent(NevadaForm.class, "Laceration of head"));
        // Six pages are filled and passed, and the sixth next submits.
        for (int page = 0; page < 6; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("NevadaForm.asmx");
        assertEquals(6, pages.size());
        assertEquals("1", pages.get(3).get("Influence_Of_Alcohol_Id"));
        assertEquals("2", pages.get(3).get("Explain"));
        assertEquals("1", pages.get(4).get("Remain_Off_Work_Id"));
        assertPdfShown("NevadaForm");
    }

    @Test
    public void nevadaClaimFormDropsTheWorkCapabilityOnceTheWorkerIsToStayOffWork() throws Exception {
        visitIn("NV", 2);
        NevadaForm host = start(NevadaForm.class, formIntent(NevadaForm.class, "Laceration of head"));
        // Pages 0 to 3 are filled and passed to reach page index 4.
        for (int page = 0; page < 4; page++) {
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        assertEquals(4, host.current_page);
        // not to stay off work: modified duty with its restrictions
        pick(host.Remain_Off_Work_Id.spinner, host.Remain_Off_Work_Id.ids.indexOf("2"));
        pick(host.Injured_Employee_Capable_Id.spinner, host.Injured_Employee_Capable_Id.ids.indexOf("2"));
        // With capable id "2" the Restrictions box is shown, and text is typed into it.
        assertTrue(host.Restrictions.container.isShown());
        host.Restrictions.textarea.setText("No lifting");
        // then to stay off work after all
        pick(host.Remain_Off_Work_Id.spinner, host.Remain_Off_Work_Id.ids.indexOf("1"));
        // fill fills only what is still shown. The saved page has capable id "0" and empty
        // Restrictions, although text was typed into the box before.
        fill(host.PageFields.get(4));
        tap(host.next);

        assertEquals(5, host.current_page);
        Map<String, Object> page = savedPages("NevadaForm.asmx").get(4);
        assertEquals("1", page.get("Remain_Off_Work_Id"));
        assertEquals("0", page.get("Injured_Employee_Capable_Id"));
        assertEquals("", page.get("Restrictions"));
    }

    @Test
    public void nevadaClaimFormRefusesARequiredFieldLeftEmpty() throws Exception {
        visitIn("NV", 2);
        NevadaForm host = start(NevadaForm.class, formIntent(NevadaForm.class, "Laceration of head"));
        // Next on an untouched page one stops with the Home Address alert, and nothing is saved.
        tap(host.next);
        assertEquals("Please enter Home Address", alertMessage());
        assertEquals(0, host.current_page);
        assertTrue(savedPages("NevadaForm.asmx").isEmpty());
    }

    @Test
    public void covidFormSavesThreePagesAndShowsThePdf() throws Exception {
        visitIn("FL", 2);
        CovidFormActivity host = start(CovidFormActivity.class, formIntent(CovidFormActivity.class, "Laceration of head"));
        CovidPageOne one = host.pagerAdapter.one;
        assertEquals("John Smith", one.ed_patient_name.getText().toString());
        // q2 checked without its date makes continue stay on page 0.
        check(one.q2, true);
        tap(one.btn_continue);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        // With the date filled and q4 checked, page one passes.
        one.date2.setText("12/10/2025");
        check(one.q4, true);
        next(one.btn_continue, host.florida_view_pager, 1);

        CovidPageTwo two = host.pagerAdapter.two;
        two.date1.setText("12/11/2025");
        two.ed_hr_name.setText("Ann Lee");
        next(two.btn_continue, host.florida_view_pager, 2);

        CovidPageThree three = host.pagerAdapter.three;
        three.hopi.setText("Fever for two days");
        // cb_rtw checked with its date is saved as Rtw_Date.
        check(three.cb_rtw, true);
        three.rtw_date.setText("12/20/2025");
        tap(three.btn_continue);

        List<Map<String, Object>> pages = savedPages("COVID19Form.asmx");
        assertEquals(3, pages.size());
        assertEquals(true, pages.get(0).get("Covid_Positive_YN"));
        assertEquals("12/10/2025", pages.get(0).get("Covid_Positive_Date"));
        assertEquals("12/11/2025", pages.get(1).get("First_Date_Absence_Date"));
        assertEquals("12/20/2025", pages.get(2).get("Rtw_Date"));
        assertPdfShown("COVID19Form");
    }

    @Test
    public void covidFormTurnedOnItsLastPageStepsBackToTheFirst() throws Exception {
        visitIn("FL", 2);
        ActivityController<CovidFormActivity> turned = startKept(CovidFormActivity.class,
                formIntent(CovidFormActivity.class, "Laceration of head"));
        CovidFormActivity host = turned.get();
        CovidPageOne one = host.pagerAdapter.one;
        check(one.q2, true);
        one.date2.setText("12/10/2025");
        check(one.q4, true);
        next(one.btn_continue, host.florida_view_pager, 1);
        host.pagerAdapter.two.date1.setText("12/11/2025");
        host.pagerAdapter.two.ed_hr_name.setText("Ann Lee");
        next(host.pagerAdapter.two.btn_continue, host.florida_view_pager, 2);

        // The host is recreated while on the last page.
        host = turn(turned);
        assertEquals(2, host.florida_view_pager.getCurrentItem());
        // tvBack is looked up by id on the new host. Two taps go from index 2 to 0.
        tap(host.findViewById(R.id.tvBack));
        tap(host.findViewById(R.id.tvBack));
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        // Page one's fragment is attached again after stepping back.
        assertTrue(host.pagerAdapter.one.isAdded());
    }

    @Test
    public void fedexFormOnModifiedDutySavesThreePagesAndOnFullDutyOne() throws Exception {
        visitIn("TX", 2);
        FedexFormActivity host = start(FedexFormActivity.class, formIntent(FedexFormActivity.class, ""));
        FexexPageOne one = host.pagerAdapter.one;
        // Work status 2 preselects "Modified Duty", which leads through three pages.
        assertEquals("Modified Duty", one.sp_work_status.getSelectedItem());
        one.txtDate.setText("12/16/2025");
        next(one.btn_continue, host.florida_view_pager, 1);
        pick(host.pagerAdapter.two.sp_stand, 2);
        host.pagerAdapter.two.ed_total_hours.setText("6");
        next(host.pagerAdapter.two.btn_continue, host.florida_view_pager, 2);
        FexexPageThree three = host.pagerAdapter.three;
        check(three.cb_bend, true);
        pick(three.sp_lift, 2);
        tap(three.btn_continue);
        List<Map<String, Object>> pages = savedPages("FedexForm.asmx");
        assertEquals(3, pages.size());
        assertEquals("12/16/2025", pages.get(0).get("WorkStatus_Date"));
        assertEquals("2", pages.get(1).get("One_Time_Stand_Hours_Id"));
        assertEquals("6", pages.get(1).get("Hours_Released_Per_Day"));
        assertEquals(true, pages.get(2).get("Patient_Bend_YN"));
        assertEquals("2", pages.get(2).get("Fedex_Max_Lift_Id"));
        assertPdfShown("FedexForm");

        // A second visit with work status 1 replaces key and visit. Its host offers Submit on page
        // one and saves one page.
        visitIn("TX", 1);
        host = start(FedexFormActivity.class, formIntent(FedexFormActivity.class, ""));
        assertEquals("Submit", host.pagerAdapter.one.btn_continue.getText().toString());
        host.pagerAdapter.one.txtDate.setText("12/16/2025");
        tap(host.pagerAdapter.one.btn_continue);
        assertEquals(1, savedPages("FedexForm.asmx").size());
        // This second check reads the viewer started by the second host.
        assertPdfShown("FedexForm");
    }

    @Test
    public void upsFormSavesThreePagesAndShowsThePdf() throws Exception {
        visitIn("TX", 2);
        UPSFormActivity host = start(UPSFormActivity.class, formIntent(UPSFormActivity.class, ""));
        UPSPageOne one = host.pagerAdapter.one;
        // Position 2 is saved as work status id "2".
        pick(one.sp_work_status, 2);
        one.txtDate.setText("12/16/2025");
        next(one.btn_continue, host.florida_view_pager, 1);
        UPSPageTwo two = host.pagerAdapter.two;
        // Page two's fields are looked up by id. Sit position 3 is saved as "3".
        pick(in(two, R.id.sp_sit), 3);
        next(in(two, R.id.btn_continue), host.florida_view_pager, 2);
        UPSPageThree three = host.pagerAdapter.three;
        pick(three.sp_lift, 2);
        pick(three.sp_freq_lift, 1);
        tap(three.btn_continue);
        List<Map<String, Object>> pages = savedPages("upsform.asmx");
        assertEquals(3, pages.size());
        assertEquals("2", pages.get(0).get("UPS_WorkStatus_Id"));
        assertEquals("3", pages.get(1).get("Sit_Timings_Id"));
        assertEquals("2", pages.get(2).get("UPS_Specific_Restriction_Lift_Weights_Id"));
        assertPdfShown("upsform");
    }

    @Test
    public void upsFormGoesOnAfterTheScreenIsTurned() throws Exception {
        visitIn("TX", 2);
        // The host is turned right after starting, before any input, so every page is read from
        // the new instance.
        UPSFormActivity host = turn(startKept(UPSFormActivity.class, formIntent(UPSFormActivity.class, "")));
        UPSPageOne one = host.pagerAdapter.one;
        pick(one.sp_work_status, 1);
        one.txtDate.setText("12/16/2025");
        next(one.btn_continue, host.florida_view_pager, 1);
        pick(in(host.pagerAdapter.two, R.id.sp_stand), 2);
        next(in(host.pagerAdapter.two, R.id.btn_continue), host.florida_view_pager, 2);
        List<Map<String, Object>> pages = savedPages("upsform.asmx");
        assertEquals("1", pages.get(0).get("UPS_WorkStatus_Id"));
        assertEquals("2", pages.get(1).get("Stand_Timings_Id"));
    }

    @Test
    public void uspsFormNotAbleToWorkSavesThreePagesAndAbleToWorkOne() throws Exception {
        visitIn("TX", 2);
        USPSFormActivity host = start(USPSFormActivity.class, formIntent(USPSFormActivity.class, ""));
        USPSPageOne one = host.pagerAdapter.one;
        pick(one.sp_history, 2);
        // History position 2 needs a description, so without one continue stays on index 0.
        tap(one.btn_continue);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        one.etDescribe.setText("Fell from a ladder");
        // Work status position 2 keeps all three pages.
        pick(one.sp_work_status, 2);
        next(one.btn_continue, host.florida_view_pager, 1);
        USPSPageTwo two = host.pagerAdapter.two;
        two.ed_lifting_weight.setText("20");
        pick(two.sp_freq_lift, 1);
        next(two.btn_continue, host.florida_view_pager, 2);
        USPSPageThree three = host.pagerAdapter.three;
        pick(three.sp_freq_noise, 2);
        tap(three.btn_continue);
        List<Map<String, Object>> pages = savedPages("uspsform.asmx");
        assertEquals(3, pages.size());
        assertEquals("No", pages.get(0).get("USPS_History_Injury_By_Employee_YN"));
        assertEquals("Fell from a ladder", pages.get(0).get("USPS_History_Injury_By_Employee"));
        assertEquals("20", pages.get(1).get("USPS_Lifting_Wt"));
        assertPdfShown("uspsform");

        // Also work status 2 in the exam. Choosing position 1 of the page's own work status list
        // turns the button into Submit and saves one page.
        visitIn("TX", 2);
        host = start(USPSFormActivity.class, formIntent(USPSFormActivity.class, ""));
        one = host.pagerAdapter.one;
        pick(one.sp_work_status, 1);
        assertEquals("Submit", one.btn_continue.getText().toString());
        pick(one.sp_time, 1);
        // The regular work time and hours go with that single page.
        one.etHours.setText("8");
        tap(one.btn_continue);
        pages = savedPages("uspsform.asmx");
        assertEquals(1, pages.size());
        assertEquals("Yes", pages.get(0).get("USPS_Regular_Work_YN"));
        assertEquals("8", pages.get(0).get("USPS_Regular_Work_Hours"));
        assertPdfShown("uspsform");
    }

    @Test
    public void firstReportOfInjuryAsksForItsRequiredFieldsAndShowsThePdf() throws Exception {
        visitIn("FL", 2);
        // This host is sent isFROI true and an empty Job_Category_Id.
        FROIFormActivity host = start(FROIFormActivity.class, formIntent(FROIFormActivity.class, "").putExtra("isFROI", true)
                .putExtra("Job_Category_Id", ""));
        FROIAdapter pages = host.pagerAdapter;
        // Continue on an empty page one shows the carrier claim number alert.
        tap(pages.one.btn_continue);
        assertEquals("Please enter Carrier Claim Number", alertMessage());
        pages.one.Carrier_Claim_Number.setText("CL-778");
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        pages.two.Carrier_Address.setText("1 Insurance Plaza");
        next(pages.two.btn_continue, host.florida_view_pager, 2);
        pages.three.Employee_Address.setText("12 Palm Ave");
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        pages.four.Last_Work_Date.setText("12/14/2025");
        next(pages.four.btn_continue, host.florida_view_pager, 4);
        pages.five.Treatment_Address.setText("Orlando Clinic");
        tap(pages.five.btn_continue);

        List<Map<String, Object>> saved = savedPages("FROIForm.asmx");
        assertEquals(5, saved.size());
        assertEquals("CL-778", saved.get(0).get("Carrier_Claim_Number"));
        assertEquals("1 Insurance Plaza", saved.get(1).get("Carrier_Address"));
        assertEquals("12 Palm Ave", saved.get(2).get("Employee_Address"));
        assertEquals("12/14/2025", saved.get(3).get("Last_Work_Date"));
        assertEquals("Orlando Clinic", saved.get(4).get("Treatment_Address"));
        assertPdfShown("FROIForm");
    }

    @Test
    public void firstReportOfInjuryPageRebuiltAfterGoingBackIsCheckedOnItsOwnFieldsAndMidnightIs12Am() throws Exception {
        visitIn("FL", 2);
        FROIFormActivity host = start(FROIFormActivity.class, formIntent(FROIFormActivity.class, "").putExtra("isFROI", true)
                .putExtra("Job_Category_Id", ""));
        FROIAdapter pages = host.pagerAdapter;
        pages.one.Carrier_Claim_Number.setText("CL-778");
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        // Back on page one, the pager drops page three's view; going on again builds a new one.
        tap(host.tvBack);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        next(pages.one.btn_continue, host.florida_view_pager, 1);
        pages.two.Carrier_Address.setText("1 Insurance Plaza");
        next(pages.two.btn_continue, host.florida_view_pager, 2);
        pages.three.Employee_Address.setText("12 Palm Ave");
        next(pages.three.btn_continue, host.florida_view_pager, 3);
        // The time field on page four is found by id and set to hour 0.
        pickHalfPastMidnight(in(pages.four, R.id.Time_Work_Began));
        pages.four.Last_Work_Date.setText("12/14/2025");
        next(pages.four.btn_continue, host.florida_view_pager, 4);

        List<Map<String, Object>> saved = savedPages("FROIForm.asmx");
        assertEquals("12 Palm Ave", saved.get(2).get("Employee_Address"));
        // Page three is saved from the rebuilt view's typed address, and midnight is saved as
        // 12:30 AM.
        assertEquals("12:30 AM", saved.get(3).get("Time_Work_Began"));
    }

    @Test
    public void southwestJobCategoryFormListsTheJobsDutiesSavesTheAnswersAndShowsThePdf() throws Exception {
        visitIn("TX", 2);
        SWAFormActivity host = start(SWAFormActivity.class, formIntent(SWAFormActivity.class, "Laceration of head")
                .putExtra("Job_Category_Id", "3"));
        SWAFormPageOne page = host.pagerAdapter.one;
        // visibleTexts gathers the page's shown texts, which must include the category title and
        // one of its duties.
        List<String> shown = visibleTexts(page.requireView());
        assertTrue(shown.toString(), shown.contains("Office Staff"));
        assertTrue(shown.toString(), shown.contains("Type on a keyboard"));
        // Checking box q saves ChkBox1_YN as true and leaves ChkBox2_YN false.
        check(in(page, R.id.q), true);
        tap(in(page, R.id.btn_continue));

        List<Map<String, Object>> pages = savedPages("SouthWestAirlinesForm.asmx");
        assertEquals(1, pages.size());
        assertEquals("3", pages.get(0).get("Job_Category_Id"));
        assertEquals(true, pages.get(0).get("ChkBox1_YN"));
        assertEquals(false, pages.get(0).get("ChkBox2_YN"));
        assertPdfShown("SouthWestAirlinesForm");
    }

    @Test
    public void southwestJobCategoryFormSavesAfterTheScreenIsTurned() throws Exception {
        visitIn("TX", 2);
        SWAFormActivity host = turn(startKept(SWAFormActivity.class,
                formIntent(SWAFormActivity.class, "Laceration of head").putExtra("Job_Category_Id", "3")));
        // the page the pager restored, as the adapter never built it
        SWAFormPageOne page = (SWAFormPageOne) host.getSupportFragmentManager().getFragments().get(0);
        // The box and the button are found by id on the restored page, not through the adapter.
        check(in(page, R.id.q), true);
        tap(in(page, R.id.btn_continue));
        assertEquals(true, savedPages("SouthWestAirlinesForm.asmx").get(0).get("ChkBox1_YN"));
        assertPdfShown("SouthWestAirlinesForm");
    }

    @Test
    public void floridaFirstReportOfInjurySavesFourPagesAndShowsThePdf() throws Exception {
        visitIn("FL", 2);
        FloridaFROIFormActivity host = start(FloridaFROIFormActivity.class, formIntent(FloridaFROIFormActivity.class, ""));
        // Four pages are driven with the same index, fill and next loop.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("floridafroiform.asmx");
        assertEquals(4, pages.size());
        assertPdfShown("floridafroiform");
    }

    @Test
    public void newYorkFirstReportOfInjurySavesSixPagesAndShowsThePdf() throws Exception {
        visitIn("NY", 2);
        NYFROIForm host = start(NYFROIForm.class, formIntent(NYFROIForm.class, ""));
        // Six pages are driven the same way, and the sixth next submits.
        for (int page = 0; page < 6; page++) {
            assertEquals(page, host.current_page);
            fill(host.PageFields.get(page));
            tap(host.next);
        }
        List<Map<String, Object>> pages = savedPages("NewYorkFROIForm.asmx");
        assertEquals(6, pages.size());
        assertPdfShown("NewYorkFROIForm");
    }
}
