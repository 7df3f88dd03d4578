/*
 * Exercises the provider dashboard against the backend's Store. Tests seed records through
 * ProviderVisitTest.newVisit or direct inserts, sign in with dashboard, open a drawer entry with
 * menu and tap a row with tapRow. The outcome is read from the next started intent, the alert
 * shown, or the stored record, sometimes through the very map that was inserted. The static
 * helpers act on whichever AppTestBase is passed in. The call screen is built directly from the
 * dashboard's intent by edit and completeLocked.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The provider dashboard's lists, and the referral scripts it updates and shows. */
public class ProviderTest extends AppTestBase {

    /** Signs a provider in and opens the dashboard Login sends them to (after the incomplete-forms notice, if one comes). */
    static ProviderDashboard dashboard(AppTestBase t, String email) throws Exception {
        t.signIn(email, PASSWORD);
        Intent i = t.nextStarted();
        // A null intent means Login stopped at the incomplete-forms notice. Tapping its OK and
        // letting 600 ms of delayed work run makes Login start the dashboard after all.
        if (i == null) {
            dialogWith(R.id.tvpoperrorok).findViewById(R.id.tvpoperrorok).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            t.settle();
            i = t.nextStarted();
        }
        // The dashboard is opened from the intent Login built, so Login's extras reach it.
        return t.start(ProviderDashboard.class, i);
    }

    /** Taps a drawer entry, a header or (after its header) a child. */
    static void menu(AppTestBase t, ProviderDashboard d, String name) {
        ExpandableListView list = d.findViewById(R.id.navigationmenu);
        // A name found among the headers is a group entry and is clicked directly; otherwise it
        // must be a child.
        int g = d.listDataHeader.indexOf(name);
        if (g >= 0) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        } else {
            // The empty-bodied loop stops at the first group whose children include the name. A
            // name in no group never ends the loop normally; it ends in an exception once g passes
            // the last header.
            for (g = 0; !d.listDataChild.get(d.listDataHeader.get(g)).contains(name); g++) {
            }
            // Clicking an expanded header would collapse it and hide the child, so the header is
            // clicked only while collapsed.
            if (!list.isGroupExpanded(g)) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
            }
            int c = d.listDataChild.get(d.listDataHeader.get(g)).indexOf(name);
            // performItemClick needs a flat index, and that index depends on which groups are
            // expanded, so it is computed only after the expansion above.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
        }
        t.settle();
    }


    /**
     * Returns the row names in list order, so an index here is the row's position in
     * visitsListView.
     */
    static List<String> names(ProviderDashboard d) {
        List<String> out = new ArrayList<>();
        for (Visit v : d.arrayOfVisits) {
            out.add(v.name);
        }
        return out;
    }

    /** Taps the row of the dashboard's list with that name. */
    void tapRow(ProviderDashboard d, String name) {
        int p = names(d).indexOf(name);
        // The failure message lists every shown name, which tells a missing row from a misspelled
        // one.
        assertTrue(name + " is not listed: " + names(d), p >= 0);
        ListView lv = d.findViewById(R.id.visitsListView);
        // The row view handed to the click is built fresh from the adapter for position p.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        later();
    }

    /**
     * Clicks the view with this id inside whichever dialog holds it, then lets the resulting work
     * run.
     */
    void tapDialog(int id) {
        dialogWith(id).findViewById(id).performClick();
        later();
    }

    @Test
    public void queueListsWaitingVisitsAndOpensTheCallScreen() throws Exception {
        Map<String, Object> v = ProviderVisitTest.newVisit("followup_YN", true);
        // A visit of type 2 is seeded alongside the follow-up, so the test can check that the
        // queue leaves it out.
        Map<String, Object> ma = ProviderVisitTest.newVisit("VisitType_Id", 2);
        ProviderDashboard d = dashboard(this, "provider2@example.com");
        menu(this, d, "Visit Queue");
        assertTrue(names(d).contains(v.get("first_name") + " Lane"));
        assertFalse(names(d).contains(ma.get("first_name") + " Lane"));
        tapRow(d, v.get("first_name") + " Lane");
        Intent i = nextStarted();
        assertEquals(NewDoctorVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals(Json.str(v.get("visit_id")), i.getStringExtra("Visitid"));
        assertEquals("Followup", i.getStringExtra("Status"));
        assertEquals("Acme Logistics", i.getStringExtra("CompanyName"));
        assertEquals("201", i.getStringExtra("BranchId"));
        assertEquals("no", i.getStringExtra("RemotePatient"));
        assertFalse(i.getBooleanExtra("isCompleteVisit", true));
        // The tap records a dashboard_clicks entry under user 4002, the number LoginTest checks
        // the provider2 sign-in against.
        assertEquals(4002, Json.num(Store.get().find("dashboard_clicks", "visit_id", v.get("visit_id")).get("user_id")));
    }

    @Test
    public void editVisitOpensACompletedVisitThatLocksThePatient() throws Exception {
        ProviderDashboard d = dashboard(this, "provider2@example.com");
        menu(this, d, "Edit Visits");
        // Visit 1005 of Kevin Lee is the only completed visit listed for provider2.
        assertEquals(List.of("Kevin Lee"), names(d));
        tapRow(d, "Kevin Lee");
        Intent i = nextStarted();
        assertEquals("1005", i.getStringExtra("Visitid"));
        assertTrue(i.getBooleanExtra("isCompleteVisit", false));
        NewDoctorVideoCalling a = completeLocked(i, "Disputed claim");
        assertEquals("Edit Visit", ((TextView) a.findViewById(R.id.tvTittle)).getText().toString());
        assertEquals("The record of Kevin Lee is locked. Do you want to continue?", alertMessage());
        Map<String, Object> v = Store.get().find("visits", "visit_id", 1005);
        assertTrue(Json.bool(v.get("Lock_YN")));
        // The lock and its reason are written to the visit's stored record, not only shown.
        assertEquals("Disputed claim", v.get("LockPatientReason"));
    }

    @Test
    public void patientLockedWithoutAReasonIsStored() throws Exception {
        ProviderDashboard d = dashboard(this, "provider2@example.com");
        menu(this, d, "Edit Visits");
        tapRow(d, "Kevin Lee");
        // A null reason skips the reason field, and the lock flag is still saved.
        completeLocked(nextStarted(), null);
        assertEquals("The record of Kevin Lee is locked. Do you want to continue?", alertMessage());
        assertTrue(Json.bool(Store.get().find("visits", "visit_id", 1005).get("Lock_YN")));
    }

    @Test
    public void editVisitOfASingleInjuryOpensWithoutASecondInjuryForm() throws Exception {
        Map<String, Object> v = ProviderVisitTest.newVisit("Completed_YN", true, "doc_id", 4002);
        synchronized (Store.get()) {
            // A single form_provider row gives the visit one injury with diagnosis_id "18", which
            // the edit screen is expected to show as "Strain of neck".
            Store.get().insert("form_provider", null, Json.map("visit_id", Json.str(v.get("visit_id")), "injurytype_id", "1",
                    "bodypart_id", "3", "diagnosis_id", "18", "saved_by", 4002));
        }
        ProviderDashboard d = dashboard(this, "provider2@example.com");
        menu(this, d, "Edit Visits");
        tapRow(d, v.get("first_name") + " Lane");
        NewDoctorVideoCalling a = edit(nextStarted());
        assertEquals("Strain of neck", ((Spinner) a.findViewById(R.id.spdiagnosis)).getSelectedItem().toString());
        assertTrue(shown(a, R.id.spinjurytype));
        // Only the first injury's fields show; the second-injury block stays hidden.
        assertFalse(shown(a, R.id.rlInjuryInfo2));
    }

    /** Opens the call screen of a completed visit, as Edit Visits does. */
    NewDoctorVideoCalling edit(Intent i) {
        // The permissions are granted before setup(), so the call screen finds them already held
        // when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NFC);
        NewDoctorVideoCalling a = Robolectric.buildActivity(NewDoctorVideoCalling.class, i).setup().get();
        settle();
        return a;
    }

    /** Opens the call screen of a completed visit, locks the patient with the reason (none if null) and completes the exam. */
    NewDoctorVideoCalling completeLocked(Intent i, String reason) {
        NewDoctorVideoCalling a = edit(i);
        // no company search runs
        assertFalse(shown(a, R.id.cshimmer_view_container));
        click(a, R.id.rblockyes);
        if (reason != null) {
            fill(a, R.id.et_reason_for_lock, reason);
        }
        fill(a, R.id.etAddendum, "Lock requested by the employer.");
        // ids and picks are parallel arrays: spinner ids[k] gets option picks[k], in this order.
        int[] ids = {R.id.spinjurytype, R.id.spbodypart, R.id.spdiagnosis, R.id.spworkstatus, R.id.spcheckstatus};
        String[] picks = {"Sprain/Strain", "Neck", "Strain of neck", "Modified Duty", "Discharged"};
        for (int k = 0; k < ids.length; k++) {
            Spinner s = a.findViewById(ids[k]);
            String pick = picks[k];
            // Each selection waits until the pick is among the spinner's items, so indexOf cannot
            // return -1 at setSelection. A pick that never appears is reported by idleUntil under
            // its name.
            idleUntil(pick, () -> ProviderVisitTest.items(s).contains(pick));
            s.setSelection(ProviderVisitTest.items(s).indexOf(pick));
            // Work triggered by each selection finishes before the next spinner is read.
            later();
        }
        fill(a, R.id.et_allergie, "None known");
        fill(a, R.id.etProviderComments, "Ice and rest for a week.");
        click(a, R.id.bnCompleteExam);
        later();
        return a;
    }

    @Test
    public void visitTakenMeanwhileByAnotherProviderIsNotEntered() throws Exception {
        Map<String, Object> v = ProviderVisitTest.newVisit();
        ProviderDashboard d = dashboard(this, "provider2@example.com");
        menu(this, d, "Visit Queue");
        // doc_id is changed after the queue has listed the visit, so the row still shows while the
        // record names provider 4001.
        v.put("doc_id", 4001);
        tapRow(d, v.get("first_name") + " Lane");
        // The expected text is entry "39" of dynamicMessages, so it follows the loaded table.
        assertEquals(AppController.getInstance().dynamicMessages.get("39"), alertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void expiredLicenseIsRenewedAndALicenseDeleted() throws Exception {
        // The past expiry date makes the license expired when State Licenses opens. The messages
        // call State_Id 10 Florida.
        Map<String, Object> l = Json.map("License_Id", 0, "user_id", 5001, "State_Id", 10, "License_Number", "FL-0042", "Expiry_Date", "01/31/2020");
        synchronized (Store.get()) {
            Store.get().insert("provider_licenses", "License_Id", l);
        }
        ProviderDashboard d = dashboard(this, "mh@example.com");
        menu(this, d, "State Licenses");
        // The renewal dialog appears by itself when the list opens, before any row is tapped.
        Dialog renew = dialogWith(R.id.et_license);
        assertEquals("Your Florida license has expired. Please update its expiry date.",
                ((TextView) renew.findViewById(R.id.tvStateLicenseInfo_sli)).getText().toString());
        ((TextView) renew.findViewById(R.id.et_license)).setText("01/31/2030");
        tapDialog(R.id.submiteed);
        assertEquals("The Florida license now expires on 01/31/2030.", alertMessage());
        // The Store keeps the map passed to insert, so the new date shows on l itself.
        assertEquals("01/31/2030", l.get("Expiry_Date"));
        assertTrue(d.arrayOfVisits.stream().anyMatch(r -> r.license_date.equals("01/31/2030")));

        ListView lv = d.findViewById(R.id.visitsListView);
        int p = 0;
        // Finds the Florida row's position. The license inserted above ensures the loop meets a
        // Florida row.
        while (!d.arrayOfVisits.get(p).stateName.equals("Florida")) {
            p++;
        }
        lv.getAdapter().getView(p, null, lv).findViewById(R.id.delete).performClick();
        tapDialog(R.id.tvDesOk);
        assertEquals("The Florida license was deleted.", alertMessage());
        // Deleting sets Inactive_YN on the record instead of removing it, and the list drops the
        // row.
        assertTrue(Json.bool(l.get("Inactive_YN")));
        assertFalse(d.arrayOfVisits.stream().anyMatch(r -> r.stateName.equals("Florida")));
    }

    @Test
    public void incompleteStateFormOpensTheHostOfItsState() throws Exception {
        // A completed visit of doc 5001 (the mh account in LoginTest), in state 44, with an
        // unfinished State form. By the assertions, state 44 routes to the Texas form.
        Map<String, Object> v = ProviderVisitTest.newVisit("Completed_YN", true, "doc_id", 5001, "VisitType_Id", 4, "State_Id", 44,
                "Form_Type", "State", "Form_Completed_YN", false);
        ProviderDashboard d = dashboard(this, "mh@example.com");
        menu(this, d, "State Forms");
        tapRow(d, v.get("first_name") + " Lane");
        Intent i = nextStarted();
        assertEquals(TexasFormActivity.class.getName(), i.getComponent().getClassName());
        // The dashboard stores the tapped visit's id in SharedPrefManager before the form opens.
        assertEquals(Json.str(v.get("visit_id")), SharedPrefManager.getInstance(app).getVisitID());
    }

    /** From the dashboard, the Incomplete FROI row of a Texas visit opens the Texas FROI. */
    @Test
    public void incompleteFroiFormOfATexasVisitOpensTheTexasFroi() throws Exception {
        // Same setup as the state-form test, but with Form_Type FROI, so the visit shows under
        // FROI Forms.
        Map<String, Object> v = ProviderVisitTest.newVisit("Completed_YN", true, "doc_id", 5001, "VisitType_Id", 4, "State_Id", 44,
                "Form_Type", "FROI", "Form_Completed_YN", false);
        ProviderDashboard d = dashboard(this, "mh@example.com");
        menu(this, d, "FROI Forms");
        tapRow(d, v.get("first_name") + " Lane");
        assertEquals(TexasFROIFormActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A completed visit whose exam wrote a referral script. */
    static Map<String, Object> visitWithScript() {
        Map<String, Object> v = ProviderVisitTest.newVisit("Completed_YN", true, "doc_id", 4001, "CompanyBranch_Id", 202);
        synchronized (Store.get()) {
            // Only referral_script carries text here, and the PDF below must contain it.
            Store.get().insert("form_provider", null, Json.map("visit_id", Json.str(v.get("visit_id")), "diagnosis_id", "18",
                    "referral_script", "Physical therapy twice a week.", "prescription", "", "provider_comments", "Neck strain.", "saved_by", 4001));
        }
        return v;
    }

    /** Taps a row of a RecyclerView. */
    static void tap(AppTestBase t, RecyclerView rv, int position) {
        // Measuring at 1000 px wide and at most 1000 px tall, then laying out, makes the layout
        // manager create row views. Without this, findViewByPosition has no view to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        View row = rv.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 5 px inside the row's top-left corner, make a tap well
        // short of the platform's long-press timeout.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
        t.settle();
    }

    @Test
    public void referralScriptIsFoundByCompanyAndShownAsPdf() throws Exception {
        Map<String, Object> v = visitWithScript();
        ProviderDashboard d = dashboard(this, "provider@example.com");
        menu(this, d, "Referral Scripts");
        Dialog search = dialogWith(R.id.vrs_etSCSearch);
        ((TextView) search.findViewById(R.id.vrs_etSCSearch)).setText("acme");
        // settle lets the "acme" search finish before the result count is read.
        settle();
        RecyclerView companies = search.findViewById(R.id.vrs_rv_search_company);
        assertEquals(1, companies.getAdapter().getItemCount());
        tap(this, companies, 0);
        Spinner branches = search.findViewById(R.id.vrs_sc_sppurpose);
        branches.setSelection(ProviderVisitTest.items(branches).indexOf("Tampa"));
        // Idling lets the branch spinner's selection listener run before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapDialog(R.id.vrs_cs_btn_ok);
        tapRow(d, v.get("first_name") + " Lane");
        // Cancel on the dialog that follows the row tap is the path that opens the PDF here.
        tapDialog(R.id.tvDesCancel);
        Intent i = nextStarted();
        String url = i.getStringExtra("url");
        // The link is built from the visit id; for visit 1005 it would end in
        // /referral_scripts/RS_1005.pdf.
        assertTrue(url, url.endsWith("/referral_scripts/RS_" + v.get("visit_id") + ".pdf"));
        ReferralScriptPdf pdf = start(ReferralScriptPdf.class, i);
        String shown = shadowOf(pdf.pdfView).getLastLoadedUrl();
        assertEquals(url, URLDecoder.decode(shown.substring(shown.indexOf("url=") + 4), "UTF-8"));
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one character, so the binary PDF decodes without
            // replacement characters and both the %PDF header and the plain script text can be
            // matched.
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(body.startsWith("%PDF") && body.contains("Physical therapy twice a week."));
        }
    }

    @Test
    public void referralScriptUpdateSavesTheNewScript() throws Exception {
        Map<String, Object> v = visitWithScript();
        ProviderDashboard d = dashboard(this, "provider@example.com");
        // The intent below carries no visit id, so the update screen gets its visit only from this
        // stored id.
        SharedPrefManager.getInstance(app).storeVisitID(Json.str(v.get("visit_id")));
        Intent i = new Intent(d, ReferralScriptUpdateActivity.class).putExtra("key", SharedPrefManager.getInstance(app).getUserID())
                .putExtra("DoctorName", "Daniel Price").putExtra("loginname", "Daniel Price")
                .putExtra("patient_name", v.get("first_name") + " Lane").putExtra("company_name", "Acme Logistics").putExtra("branch_name", "");
        ReferralScriptUpdateActivity a = start(ReferralScriptUpdateActivity.class, i);
        assertEquals("Physical therapy twice a week.", ((TextView) a.findViewById(R.id.et_referral)).getText().toString());
        assertEquals("Strain of neck", ((Spinner) a.findViewById(R.id.spdiagnosis)).getSelectedItem().toString());
        // An empty branch_name extra is shown as "none".
        assertEquals("none", ((TextView) a.findViewById(R.id.autt_branch)).getText().toString());
        fill(a, R.id.et_referral, "Physical therapy three times a week.");
        click(a, R.id.SM_btn_continue2);
        assertEquals("details updated successfully", alertMessage());
        tapDialog(R.id.tvpoperrorok);
        assertEquals(ProviderDashboard.class.getName(), nextStarted().getComponent().getClassName());
        // The edited script is saved to the visit's record as ProviderVisitTest.record reads it.
        assertEquals("Physical therapy three times a week.", ProviderVisitTest.record(v).get("referral_script"));
    }
}
