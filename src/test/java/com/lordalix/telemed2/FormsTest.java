package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 49-60: the state and employer forms a provider fills after the exam. Each host starts with
 * the extras NewDoctorVideoCalling sends and the visit stored as the app stores it; the pages are
 * filled and saved one after the other, and the last one makes the PDF that WebViewActivity shows.
 */
public class FormsTest extends AppTestBase {

    static final long PROVIDER = 4001;

    String key;
    Map<String, Object> visit;

    /** The app's labels and flags, loaded as the launcher loads them at every start. */
    @Before
    public void loadMandatoryData() {
        start(AppAuthenticationActivity.class, launcherIntent());
        idleUntil("the mandatory data", () -> AppController.getInstance().manAll.has("florida_form"));
        nextStarted();
    }

    /** A completed visit of the provider in a state, signed in and stored as the current visit. */
    Map<String, Object> visitIn(String stateAbbr) {
        synchronized (Store.get()) {
            visit = Json.copy(Store.get().find("visits", "visit_id", 1001));
            visit.put("visit_id", Store.get().nextId("visits", "visit_id"));
            visit.put("State_Id", Store.get().find("states", "State_Abbr", stateAbbr).get("State_Id"));
            visit.put("doc_id", PROVIDER);
            visit.put("Completed_YN", true);
            visit.put("diagnosis_id", 1);
            visit.put("HR_Email", "hr" + visit.get("visit_id") + "@acme.example");
            Store.get().table("visits").add(visit);
            key = Store.get().openSession(Store.get().user(PROVIDER));
        }
        SharedPrefManager.getInstance(app).storeUserID(key);
        SharedPrefManager.getInstance(app).storeVisitID(Json.str(visit.get("visit_id")));
        return visit;
    }

    /** The extras NewDoctorVideoCalling sends to a form host. */
    Intent formIntent(Class<? extends Activity> host, String diagnosis) {
        return new Intent(app, host).putExtra("key", key).putExtra("DoctorName", "Daniel Price")
                .putExtra("loginname", "Daniel Price").putExtra("Diagnosis", diagnosis)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    void tap(View v) {
        v.performClick();
        settle();
    }

    void pick(Spinner s, int position) {
        s.setSelection(position);
        settle();
    }

    void check(CompoundButton b, boolean on) {
        b.setChecked(on);
        settle();
    }

    /** The fields the backend keeps of the visit's pages of a form service, page by page. */
    List<Map<String, Object>> savedPages(String service) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.get()) {
            for (Map<String, Object> p : Store.get().table("form_pages")) {
                for (Map<String, Object> r : Store.get().where("form_records", "visit_id", visit.get("visit_id"))) {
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
        return (Map<String, Object>) record.get("Fields");
    }

    /** The form's PDF was written and WebViewActivity was started with its address. */
    void assertPdfShown(String service) throws Exception {
        String path = "/forms/" + service + "_" + visit.get("visit_id") + ".pdf";
        Intent i = nextStarted();
        assertNotNull("no screen was started", i);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://telemed.example" + path, i.getStringExtra("url"));
        assertEquals(key, i.getStringExtra("key"));
        byte[] pdf = Files.readAllBytes(Store.get().filesDir().resolve(path.substring(1)));
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4") && text.endsWith("%%EOF\n"));
        assertTrue(text.contains(visit.get("first_name") + " " + visit.get("last_name")));
        follow(i);
    }

    @Test
    public void floridaFormSavesThreePagesAndShowsThePdf() throws Exception {
        visitIn("FL");
        FloridaFormActivity host = start(FloridaFormActivity.class, formIntent(FloridaFormActivity.class, "Laceration of head"));
        FloridaFormPageOne one = host.pagerAdapter.one;
        assertEquals("Laceration of head", one.ed_daignosis.getText().toString());
        pick(one.sp_classification_level, 2);
        tap(one.btn_continue);
        assertEquals(1, host.florida_view_pager.getCurrentItem());

        FloridaFormPageTwo two = host.pagerAdapter.two;
        pick(two.sp_functional_limitations, 1);
        tap(two.btn_continue);
        assertEquals(2, host.florida_view_pager.getCurrentItem());

        FloridaFormPageThree three = host.pagerAdapter.three;
        pick(three.sp_max_improve, 1);
        three.ed_mi_comments.setText("Improving");
        tap(three.btn_continue);

        List<Map<String, Object>> pages = savedPages("floridaform.asmx");
        assertEquals(3, pages.size());
        assertEquals("Level II", pages.get(0).get("Patient_Classification_Level"));
        assertEquals(true, pages.get(0).get("No_Change_In_Clinical_Assessment_YN"));
        assertEquals("Yes", pages.get(2).get("Maximum_Medical_Improvement"));
        assertEquals("Improving", pages.get(2).get("Medical_Improvement_Comments"));
        assertPdfShown("floridaform");
        assertTrue(Backend.outbox(Json.str(visit.get("HR_Email"))).contains("floridaform - visit " + visit.get("visit_id")));
    }

    @Test
    public void texasFormWithRestrictionsGoesThroughAllFivePages() throws Exception {
        visitIn("TX");
        TexasFormActivity host = start(TexasFormActivity.class, formIntent(TexasFormActivity.class, "Laceration of head"));
        TexasFormPageOne one = host.pagerAdapter.one;
        pick(one.sp_rtw, 2);
        assertTrue(host.isRestrictionsSelected);
        one.return_date.setText("12/15/2025");
        one.restricted_date.setText("12/20/2025");
        tap(one.btn_continue);
        assertEquals(1, host.florida_view_pager.getCurrentItem());

        TexasFormPageTwo two = host.pagerAdapter.two;
        pick(two.sp_standing, 2);
        check(two.cb_back, true);
        tap(two.btn_continue);
        assertEquals(2, host.florida_view_pager.getCurrentItem());

        TexasFormPageThree three = host.pagerAdapter.three;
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
        visitIn("TX");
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
        assertEquals(2, savedPages("TexasForm.asmx").size());

        // back to page one: the saved status comes back, and a plain return to work skips to page five
        tap(host.tvBack);
        tap(host.tvBack);
        assertEquals(0, host.florida_view_pager.getCurrentItem());
        assertEquals(2, one.sp_rtw.getSelectedItemPosition());
        pick(one.sp_rtw, 1);
        assertTrue(!host.isRestrictionsSelected);
        one.return_date.setText("12/16/2025");
        tap(one.btn_continue);
        assertEquals(4, host.florida_view_pager.getCurrentItem());
        List<Map<String, Object>> pages = savedPages("TexasForm.asmx");
        assertEquals(1, pages.size());
        assertEquals("Return to work", pages.get(0).get("Work_Status"));
    }

    @Test
    public void texasFirstReportOfInjurySavesFourPagesAndShowsThePdf() throws Exception {
        visitIn("TX");
        TexasFROIFormActivity host = start(TexasFROIFormActivity.class, formIntent(TexasFROIFormActivity.class, ""));
        TexasFroiPageOne one = host.pagerAdapter.one;
        one.Claim_No.setText("TX-55");
        pick(one.gender, 2);
        pick(one.speak_english, 1);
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
}
