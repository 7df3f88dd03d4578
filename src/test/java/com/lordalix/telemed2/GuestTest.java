/*
 * Robolectric tests drive the private-visit flow end to end: SMS-code sign-in, the guest dashboard
 * and its drawer, the new-visit and follow-up forms, payment, checkout and sign-out. The helpers
 * chain in order: signInGuest gives the dashboard, newVisitForm opens the form from it,
 * fillAndContinue fills and submits it, and agreeToPay answers the two dialogs that follow. Each
 * outcome is checked on the screens, the intents they start and the alert text, and also on the
 * rows of the shared Store singleton. Payment.approveCharges is static, so tests that set it reset
 * it in a finally block.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Payment;
import com.lordalix.telemed2.backend.Store;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A private self-pay patient signs in with an SMS code, sees their visits and
 * continues one, and books and pays for a visit, whose charge the payment gateway stand-in
 * declines unless a test approves it.
 */
public class GuestTest extends AppTestBase {


    /** Clicks a view of the newest showing dialog that has it. */
    void clickInDialog(int id) {
        // Dialogs appear after posted work runs, so this waits for one that holds the id before
        // looking the view up again and clicking it.
        idleUntil("a dialog with its button", () -> dialogWith(id) != null);
        dialogWith(id).findViewById(id).performClick();
        // Runs the work the click posted, so the next step sees its dialog or started screen.
        later();
    }

    /** Signs in through Login's private-visit link and the SMS code, and opens the dashboard. */
    GuestUserDashboard signInGuest(String email, String phone) throws Exception {
        Login login = launchToLogin();
        click(login, R.id.ll_guest_user);
        // The private-visit link starts GuestLoginActivity; follow builds that activity from the
        // intent.
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        fill(g, R.id.sUsergu, email);
        fill(g, R.id.etphonenumberNRgu, phone);
        click(g, R.id.logingu);
        // The code sent for this phone is read back from Backend, so the test never has to know
        // how codes are made.
        fill(g, R.id.et_otpgu, Backend.lastOtp(phone));
        click(g, R.id.submitgu);
        Intent i = nextStarted();
        assertEquals(GuestUserDashboard.class.getName(), i.getComponent().getClassName());
        // Checks that the dashboard's "key" extra names a session whose user has this email, so
        // the session belongs to the guest who just signed in.
        assertEquals(email, Store.get().user(Store.get().session(i.getStringExtra("key")).get("user_id")).get("email_address"));
        return (GuestUserDashboard) follow(i);
    }

    /** Taps visit id in My Visits and Ok in its details; gives the screen that this starts. */
    Intent okInDetailsOf(GuestUserDashboard d, String id) throws Exception {
        menu(d, "My Visits");
        ListView list = d.findViewById(R.id.lvsmlist);
        int at = 0;
        // Searches by visit id rather than by position; the id must be in the list, since the loop
        // has no other stop.
        while (!((Visit) list.getAdapter().getItem(at)).getVisitId().equals(id)) {
            at++;
        }
        // Builds the row's view and passes it with its position as the click, which opens the
        // details dialog whose Ok is tapped next.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        later();
        click(d, R.id.pre_tvDesOk);
        return nextStarted();
    }

    /** The new-visit form the dashboard's "new visit" button opens. */
    GuestCreateVisit newVisitForm(String email, String phone) throws Exception {
        GuestUserDashboard d = signInGuest(email, phone);
        click(d, R.id.llnewpatient);
        Intent i = nextStarted();
        assertEquals(GuestCreateVisit.class.getName(), i.getComponent().getClassName());
        return (GuestCreateVisit) follow(i);
    }

    /** Fills the form for the patient, with a picture ID and a card valid until 07/2027, and taps Continue. */
    void fillAndContinue(GuestCreateVisit v, String first, String card) throws Exception {
        // The SSN and the card's expiry spinner indexes 7 and 3 are the defaults most tests need.
        fillAndContinue(v, first, "123456789", card, 7, 3);
    }

    void fillAndContinue(GuestCreateVisit v, String first, String ssn, String card, int month, int year) throws Exception {
        fill(v, R.id.gu_etFirstname, first);
        fill(v, R.id.gu_etLastname, "Private");
        fill(v, R.id.gu_etSecurity_number, ssn);
        // Lets the lookup that the SSN field starts finish before more fields are filled, so the
        // lookup cannot overwrite them.
        settle();
        fill(v, R.id.gu_etphonenumberNR, "5550107777");
        // the date pickers' fields
        ((TextView) v.findViewById(R.id.gu_etDateofbirth)).setText("1990-04-12");
        ((TextView) v.findViewById(R.id.gu_etDateofinjury)).setText("2025-11-02");
        fill(v, R.id.gu_etAddress1, "1 Palm Way");
        fill(v, R.id.gu_etCity, "Miami");
        fill(v, R.id.gu_etZipCode, "33101");
        // a new visit offers the state picker, not the box a found SSN's state shows in
        assertTrue(shown(v, R.id.gu_spstate));
        assertFalse(shown(v, R.id.gu_etState));
        select(v.findViewById(R.id.gu_spstate), "Florida");
        fillCard(v, card, month, year);
        uploadPictureId(v);
        click(v, R.id.gu_bncreatenewvisit);
    }

    void fillCard(GuestCreateVisit v, String card, int month, int year) {
        // The expiry spinners take indexes, not text: by the callers' comments, 7 and 3 give
        // 07/2027 and 1 and 1 give 01/2025.
        fill(v, R.id.gu_etCRN, card);
        ((Spinner) v.findViewById(R.id.gu_spmm)).setSelection(month);
        ((Spinner) v.findViewById(R.id.gu_spyyyy)).setSelection(year);
        fill(v, R.id.gu_etCVV, "123");
    }

    /** Adds a picture ID, picked as a document, and waits for its upload. */
    void uploadPictureId(GuestCreateVisit v) throws Exception {
        // The camera permission is granted before the tap, so the tap goes on to the source dialog
        // the next step waits for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(v, R.id.gu_take_picture_id);
        clickInDialog(R.id.txtfile);
        // Takes the pending request for a result before the chooser intent is consumed, because
        // its intent is needed to deliver the picked file back.
        ShadowActivity.IntentForResult pick = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        File id = new File(v.getCacheDir(), "license.jpg");
        // A few bytes are enough content for the picked file; the test only checks that an upload
        // finished.
        Files.write(id.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(v).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(id)));
        // The form records the uploaded file's id in id_fileid, and an empty value means the
        // upload has not returned yet.
        idleUntil("the picture ID upload", () -> !v.id_fileid.isEmpty());
        settle();
    }

    /** Answers Yes to "no test results uploaded" and to the consultation fee. */
    void agreeToPay() {
        // The fee dialog's Yes is its tvDesCancel view, so the second click accepts the charge
        // rather than backing out.
        clickInDialog(R.id.tvDesOk);
        clickInDialog(R.id.tvDesCancel);
    }

    /** Opens a top-level item of the dashboard's drawer menu. */
    void menu(GuestUserDashboard d, String item) {
        ExpandableListView el = d.findViewById(R.id.navigationmenu);
        int g = 0;
        // Matches groups by their label. The label must exist, since the loop has no bound.
        while (!el.getExpandableListAdapter().getGroup(g).equals(item)) {
            g++;
        }
        // A group's index differs from its row in the flat list once any group is expanded, so the
        // packed group position is turned into a flat one before the click.
        int flat = el.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        el.performItemClick(el.getAdapter().getView(flat, null, el), flat, el.getAdapter().getItemId(flat));
        later();
    }


    long visits() {
        // Holds the Store's monitor while counting, as the inserts in these tests do.
        synchronized (Store.get()) {
            return Store.get().table("visits").size();
        }
    }

    @Test
    public void smsCodeSignsInANewGuest() throws Exception {
        GuestUserDashboard d = signInGuest("pat.seven@example.com", "5550107001");
        Map<String, Object> u = Store.get().userByEmail("pat.seven@example.com");
        // A guest signed in for the first time gets user level 30 and a stored phone number with a
        // "+1-" prefix.
        assertEquals(30L, Json.num(u.get("userlevel_id")));
        assertEquals("+1-5550107001", u.get("PhoneNumber"));
        // A new guest has no visits, so the list starts empty.
        assertEquals(0, ((ListView) d.findViewById(R.id.lvsmlist)).getAdapter().getCount());
    }

    @Test
    public void codeFieldAndSubmitShowOnlyOnceTheCodeIsSent() throws Exception {
        Login login = launchToLogin();
        click(login, R.id.ll_guest_user);
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        // Before a code is requested, both the code field and its submit button stay hidden.
        assertFalse(g.findViewById(R.id.et_otpgu).isShown());
        assertFalse(g.findViewById(R.id.submitgu).isShown());
        fill(g, R.id.sUsergu, "pat.early@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550107004");
        click(g, R.id.logingu);
        assertTrue(g.findViewById(R.id.et_otpgu).isShown());
        assertTrue(g.findViewById(R.id.submitgu).isShown());
        // Once the code is sent, the send button hides, so the same form cannot request a second
        // code.
        assertFalse(g.findViewById(R.id.logingu).isShown());
    }

    @Test
    public void guestLoginRefusesStaffAddressesAndWrongCodes() throws Exception {
        Login login = launchToLogin();
        click(login, R.id.ll_guest_user);
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        fill(g, R.id.sUsergu, "sm@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550107002");
        click(g, R.id.logingu);
        // The email given here belongs to a staff account, so the app refuses it with the
        // MultipleUsers text and no code is sent.
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("MultipleUsers"), alertMessage());
        assertNull(Backend.lastOtp("5550107002"));

        fill(g, R.id.sUsergu, "pat.wrong@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550107003");
        click(g, R.id.logingu);
        String code = Backend.lastOtp("5550107003");
        // Changes only the first digit so the wrong code differs from the real one: "4821" becomes
        // "9821", and "9821" becomes "0821".
        fill(g, R.id.et_otpgu, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(g, R.id.submitgu);
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ValidOTP"), alertMessage());
        assertNull(nextStarted());
        // A refused code starts no screen and creates no user for the email.
        assertNull(Store.get().userByEmail("pat.wrong@example.com"));
    }

    @Test
    public void myVisitsListsTheVisitsAndARowStartsTheCall() throws Exception {
        GuestUserDashboard d = signInGuest("guest@example.com", "5550100009");
        ListView list = d.findViewById(R.id.lvsmlist);
        // The list shows exactly the visits whose created_by is 6001, the seeded guest's rows.
        assertEquals(Store.get().where("visits", "created_by", 6001).size(), list.getAdapter().getCount());
        int at = 0;
        while (!((Visit) list.getAdapter().getItem(at)).getVisitId().equals("1008")) {
            at++;
        }
        assertEquals("Gary Guest", ((Visit) list.getAdapter().getItem(at)).getName());
        // Tapping a row of the guest's own visit goes straight to the call screen; the room name
        // is "room_" plus the visit id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        settle();
        Intent call = nextStarted();
        assertEquals(NewPRVideoCalling.class.getName(), call.getComponent().getClassName());
        assertEquals("1008", call.getStringExtra("visitid"));
        assertEquals("room_1008", call.getStringExtra("rome_name"));
    }

    @Test
    public void declinedChargeShowsTheMessageAndBooksNothing() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.declined@example.com", "5550107033");
        // Counted before the form is submitted, so any visit booked by a declined charge would
        // show as a changed count.
        long before = visits();
        // approveCharges is left false, so this charge is declined.
        fillAndContinue(v, "Dana", "4111111111111111");
        agreeToPay();
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("PaymentUnsuccess"), alertMessage());
        assertEquals(before, visits());
        Map<String, Object> u = Store.get().userByEmail("pat.declined@example.com");
        // The gateway's reply is stored against the user even when the charge fails: a false
        // success flag and the decline text.
        Map<String, Object> response = Store.get().find("payment_responses", "user_id", u.get("user_id"));
        assertFalse(Json.bool(response.get("success")));
        assertTrue(Json.str(response.get("response")).contains("This transaction has been declined."));
        assertNull(nextStarted());
    }

    @Test
    public void theSsnOfAnEarlierPatientFillsTheForm() throws Exception {
        GuestCreateVisit v = newVisitForm("guest@example.com", "5550100009");
        // Typed without dashes; a stored earlier visit of the seeded guest matches it and the form
        // fills from it once the lookup settles.
        fill(v, R.id.gu_etSecurity_number, "789012345");
        settle();
        assertEquals("Gary", ((TextView) v.findViewById(R.id.gu_etFirstname)).getText().toString());
        assertEquals("Guest", ((TextView) v.findViewById(R.id.gu_etLastname)).getText().toString());
        assertEquals("1983-06-18", ((TextView) v.findViewById(R.id.gu_etDateofbirth)).getText().toString());
        assertEquals("guest@example.com", ((TextView) v.findViewById(R.id.gu_etPatient_email)).getText().toString());
    }

    @Test
    public void paidChargeBooksTheVisitAndOpensProviderChoice() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.paid@example.com", "5550107032");
        // Approving charges is global; the finally block resets it, so later tests again get
        // declines.
        Payment.approveCharges = true;
        try {
            fillAndContinue(v, "Evan", "5424000000000015");
            agreeToPay();
            assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("SuccessFulPay"), alertMessage());
        } finally {
            Payment.approveCharges = false;
        }
        // Closing the payment success dialog is what starts provider choice.
        clickInDialog(R.id.tvpoperrorok);
        Intent next = nextStarted();
        assertEquals(DoctorSearchActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> visit = Store.get().find("visits", "visit_id", next.getStringExtra("visitid"));
        assertEquals("Evan", visit.get("first_name"));
        // Choosing "Florida" in the form stores State_Id 10, and a self-pay visit is stored under
        // CompanyId 100.
        assertEquals(10L, Json.num(visit.get("State_Id")));
        assertTrue(Json.bool(visit.get("SelfPayVisit_YN")));
        assertEquals(100L, Json.num(visit.get("CompanyId")));
        Map<String, Object> paid = Store.get().find("consultation_payments", "visit_id", visit.get("visit_id"));
        assertTrue(Json.bool(paid.get("paid")));
        // The fee is stored as the text "75.00", not as a number.
        assertEquals("75.00", paid.get("fee"));
        SMDashboardTest.inCall(4001);
        DoctorSearchActivity choice = (DoctorSearchActivity) follow(next);
        // Choosing this provider, continuing and confirming leads to the SM dashboard, whose rows
        // must hold only this patient's name.
        select(choice.findViewById(R.id.spcompany), "Dr. Daniel Price");
        click(choice, R.id.btn_continue);
        pressInDialog(R.id.tvDesOk);
        assertEquals(List.of("Evan Private"), SMDashboardTest.rows((SMDashboardActivity) follow(nextStarted())));
    }

    @Test
    public void expiredCardIsRefusedWithTheGatewaysMessage() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.expired@example.com", "5550107034");
        long before = visits();
        // 01/2025
        fillAndContinue(v, "Fay", "123456789", "4111111111111111", 1, 1);
        agreeToPay();
        // An expired card is refused with the gateway's own text rather than a string from manAll,
        // and no visit is booked.
        assertEquals("The credit card has expired.", alertMessage());
        assertEquals(before, visits());
    }

    @Test
    public void missingRelationshipAndALockedPatientStopTheBooking() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.locked@example.com", "5550107035");
        // Answering no to the relationship question and submitting the empty form stops at the
        // Relationship message.
        click(v, R.id.SFremoteno);
        click(v, R.id.gu_bncreatenewvisit);
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Relationship"), alertMessage());
        clickInDialog(R.id.tvpoperrorok);
        click(v, R.id.SFremoteyes);

        synchronized (Store.get()) {
            // A completed, locked visit is stored with a dashed SSN; the form's undashed
            // "234567890" must still match it.
            Store.get().insert("visits", "visit_id", Json.map("visit_id", 0, "ssn", "234-56-7890", "Lock_YN", true, "Completed_YN", true));
        }
        long before = visits();
        fillAndContinue(v, "Gil", "234567890", "4111111111111111", 7, 3);
        // A locked patient is stopped before payment, since no fee dialog is answered and the
        // visit count stays the same.
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("isPatientLocked"), alertMessage());
        assertEquals(before, visits());
        clickInDialog(R.id.tvpoperrorok);
        // Closing the lock message returns to the dashboard.
        assertEquals(GuestUserDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anOpenSelfPayVisitIsNamedBeforeBookingAnother() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.open@example.com", "5550107037");
        synchronized (Store.get()) {
            // An unfinished self-pay visit of the same user blocks a new booking.
            Store.get().insert("visits", "visit_id", Json.map("visit_id", 0, "first_name", "Hal", "last_name", "Open",
                    "SelfPayVisit_YN", true, "created_by", Store.get().userByEmail("pat.open@example.com").get("user_id")));
        }
        fillAndContinue(v, "Ivy", "4111111111111111");
        // The message names the open visit's patient where the placeholder stood.
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("previousVisitMessage")
                .replace("<XXXXXXXXX>", "Hal Open"), alertMessage());
        clickInDialog(R.id.tvpoperrorok);
        assertEquals(GuestUserDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signOutEndsTheGuestsSession() throws Exception {
        GuestUserDashboard d = signInGuest("pat.out@example.com", "5550107036");
        // The stored user id is the session key, so it can find the session row after sign-out.
        String key = SharedPrefManager.getInstance(d).getUserID();
        click(d, R.id.tvSignout);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        // Sign-out goes to Login, finishes the dashboard and marks the session inactive.
        assertTrue(d.isFinishing());
        assertFalse(Json.bool(Store.get().find("sessions", "key", key).get("active")));
    }

    @Test
    public void aRowsDeleteIconCancelsTheVisit() throws Exception {
        GuestUserDashboard d = signInGuest("pat.cancel@example.com", "5550107038");
        // No doctor is set (doc_id 0) and the visit is not completed, so this row is an open visit
        // the delete icon can cancel.
        Map<String, Object> open = Json.map("visit_id", 0, "first_name", "Jo", "last_name", "Cancel", "SelfPayVisit_YN", true,
                "CompanyId", 100, "date_of_service", "12/16/2025 10:00 AM", "doc_id", 0,
                "created_by", Store.get().userByEmail("pat.cancel@example.com").get("user_id"));
        synchronized (Store.get()) {
            Store.get().insert("visits", "visit_id", open);
        }
        menu(d, "My Visits");
        ListView list = d.findViewById(R.id.lvsmlist);
        assertEquals("Jo Cancel", ((Visit) list.getAdapter().getItem(0)).getName());
        // The delete icon is clicked on a freshly built row view, which the adapter gives the same
        // handler as the shown row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        clickInDialog(R.id.tvDesOk);
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_cancel")
                .replace("<XXXXXXXXX>", "Jo Cancel"), alertMessage());
        // Reads the flag from the map passed to insert, so the stored row is that same map,
        // changed in place by the cancel.
        assertTrue(Json.bool(open.get("Deleted_YN")));
    }

    @Test
    public void checkedOutGuestCannotOpenAVisit() throws Exception {
        GuestUserDashboard d = signInGuest("guest@example.com", "5550100009");
        click(d, R.id.rl_checkout);
        // Confirms the first dialog, after which the checkout form dialog is shown.
        clickInDialog(R.id.tvDesOk);
        Dialog form = dialogWith(R.id.checkout_for);
        form.findViewById(R.id.auto_checkIn_no).performClick();
        // Checks out for 2 days with automatic check-in turned off.
        select(form.findViewById(R.id.checkout_for), "Days");
        select(form.findViewById(R.id.spNoOfHours), "2");
        form.findViewById(R.id.tvSubmit).performClick();
        later();
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), alertMessage());
        clickInDialog(R.id.tvpoperrorok);
        assertTrue(Json.bool(Store.get().userByEmail("guest@example.com").get("IsUserCheckout_YN")));
        ListView list = d.findViewById(R.id.lvsmlist);
        // A checked-out guest tapping a visit gets the checkout_status message, and no call screen
        // starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        later();
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"), alertMessage());
        assertNull(nextStarted());
        clickInDialog(R.id.tvpoperrorok);
        // Tapping checkout again while checked out ends in a message dialog that this Ok closes.
        click(d, R.id.rl_checkout);
        clickInDialog(R.id.tvDesOk);
        clickInDialog(R.id.tvpoperrorok);
        // the next form, untouched after the "No" above, sends the "Yes" it shows
        click(d, R.id.rl_checkout);
        clickInDialog(R.id.tvDesOk);
        clickInDialog(R.id.tvSubmit);
        // The untouched form sent Yes, so automatic check-in is now on.
        assertTrue(Json.bool(Store.get().userByEmail("guest@example.com").get("AutoCheckin_YN")));
    }

    /** A follow-up whose day has passed is due: Ok in its details opens the visit form. */
    @Test
    public void pastFollowUpOpensTheVisitForm() throws Exception {
        GuestUserDashboard d = signInGuest("pat.late@example.com", "5550107040");
        Object me = Store.get().userByEmail("pat.late@example.com").get("user_id");
        Map<String, Object> first = Json.map("visit_id", 0, "first_name", "Lou", "last_name", "Late", "CompanyId", 100,
                "SelfPayVisit_YN", true, "Completed_YN", true, "doc_id", 4002, "date_of_service", "11/02/2025 09:00 AM", "created_by", me);
        // The follow-up starts as a copy of the completed visit, and only the fields that make it
        // a due follow-up are overridden.
        Map<String, Object> due = Json.copy(first);
        synchronized (Store.get()) {
            // Insert gives the row its id in the same map, so first.get("visit_id") below reads
            // the assigned id.
            Store.get().insert("visits", "visit_id", first);
            // Dated a week back: 7 * 86400000 ms is 604800000 ms, formatted as US MM/dd/yyyy, with
            // a fixed time added.
            due.putAll(Json.map("visit_id", 0, "followup_YN", true, "parentvisit_id", first.get("visit_id"), "Completed_YN", false, "doc_id", 0,
                    "date_of_service", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 7 * 86400000L)) + " 09:00 AM"));
            Store.get().insert("visits", "visit_id", due);
        }
        String id = Json.str(due.get("visit_id"));
        Intent i = okInDetailsOf(d, id);
        // Ok on a due follow-up opens the visit form for that visit instead of a call.
        assertEquals(GuestCreateVisit.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("visitid"));
    }

    /** A follow-up's form offers general documents: one still encoding when a picture-ID row is tapped goes up as one. */
    @Test
    public void fileStillEncodingWhenAnIdRowIsTappedGoesUpAsAVisitDocument() throws Exception {
        GuestUserDashboard d = signInGuest("pat.encode@example.com", "5550107041");
        // The follow-up is dated today with no doctor, so Ok in its details opens the form.
        Map<String, Object> due = Json.map("visit_id", 0, "first_name", "Eve", "last_name", "Encode", "date_of_birth", "04/12/1990",
                "date_of_injury", "11/02/2025", "CompanyId", 100, "SelfPayVisit_YN", true, "followup_YN", true, "doc_id", 0,
                "date_of_service", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " 09:00 AM",
                "created_by", Store.get().userByEmail("pat.encode@example.com").get("user_id"));
        synchronized (Store.get()) {
            Store.get().insert("visits", "visit_id", due);
        }
        GuestCreateVisit v = (GuestCreateVisit) follow(okInDetailsOf(d, Json.str(due.get("visit_id"))));
        // The picture ID is uploaded before the executor is replaced, so its encoding runs at
        // once.
        uploadPictureId(v);
        List<Runnable> encoding = new ArrayList<>();
        // From here on, AsyncTask work is queued in this list instead of run, which keeps the
        // PDF's encoding pending.
        ShadowPausedAsyncTask.overrideExecutor(encoding::add);
        click(v, R.id.gu_img_select_file);
        clickInDialog(R.id.txtfile);
        File lab = new File(v.getCacheDir(), "lab.pdf");
        Files.write(lab.toPath(), "%PDF-1.4 lab".getBytes());
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lab)));
        ((ViewGroup) ((ViewGroup) v.findViewById(R.id.gu_llPictureIdSelectedFilesHolder)).getChildAt(0)).getChildAt(0).performClick();
        // Running the queued work lets the encoding finish after the tap.
        encoding.forEach(Runnable::run);
        later();
        Map<String, Object> last = lastVisitFile();
        // The file went up as a "test" document, and its path is the upload folder plus the file
        // id and the file name.
        assertEquals(List.of("test", "/uploads/test/" + last.get("file_id") + "_lab.pdf"), List.of(last.get("kind"), last.get("path")));
    }

    @Test
    public void paidFollowUpIsOfferedToThePreviousProvider() throws Exception {
        GuestUserDashboard d = signInGuest("pat.follow@example.com", "5550107039");
        Object me = Store.get().userByEmail("pat.follow@example.com").get("user_id");
        // The parent visit holds every field the form needs, so the copied follow-up fills the
        // form fully.
        Map<String, Object> first = Json.map("visit_id", 0, "first_name", "Kim", "last_name", "Follow", "ssn", "345-67-8901",
                "date_of_birth", "04/12/1990", "date_of_injury", "11/02/2025", "date_of_service", "11/02/2025 09:00 AM",
                "NR_PhoneNumber", "+1-5550107039", "Address1", "2 Bay Rd", "City", "Tampa", "Zip_Code", "33601", "State_Id", 10,
                "Country_Id", 1, "Language_Id", 1, "CompanyId", 100, "VisitType_Id", 1, "SelfPayVisit_YN", true, "Completed_YN", true, "doc_id", 4002, "created_by", me);
        Map<String, Object> due = Json.copy(first);
        synchronized (Store.get()) {
            Store.get().insert("visits", "visit_id", first);
            due.putAll(Json.map("visit_id", 0, "followup_YN", true, "parentvisit_id", first.get("visit_id"), "Completed_YN", false,
                    "doc_id", 0, "date_of_service", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " 09:00 AM"));
            Store.get().insert("visits", "visit_id", due);
        }
        String id = Json.str(due.get("visit_id"));
        Intent i = okInDetailsOf(d, id);
        assertEquals(id, i.getStringExtra("visitid"));
        GuestCreateVisit v = (GuestCreateVisit) follow(i);
        assertEquals("Kim", ((TextView) v.findViewById(R.id.gu_etFirstname)).getText().toString());
        // Robolectric reports every setSelection of a spinner at once, where a device reports
        // only the last one of a pass: the form's reselection of the state ends on "Select" here.
        ((Spinner) v.findViewById(R.id.gu_spstate)).setSelection(10);
        fillCard(v, "4111111111111111", 7, 3);
        uploadPictureId(v);
        Payment.approveCharges = true;
        try {
            // The form is already filled from the parent, so only the card and ID were added
            // before submitting.
            click(v, R.id.gu_bncreatenewvisit);
            agreeToPay();
            assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("SuccessFulPay"), alertMessage());
        } finally {
            Payment.approveCharges = false;
        }
        clickInDialog(R.id.tvpoperrorok);
        // "the same provider for this call?" Yes
        clickInDialog(R.id.tvDesOk);
        // Accepting the same provider starts the call directly with the parent visit's doctor,
        // 4002, rather than provider choice.
        Intent call = nextStarted();
        assertEquals(NewPRVideoCalling.class.getName(), call.getComponent().getClassName());
        assertEquals(id, call.getStringExtra("visitid"));
        assertEquals("4002", call.getStringExtra("docid"));
        assertTrue(Json.bool(Store.get().find("consultation_payments", "visit_id", id).get("paid")));
        // The follow-up stays linked to the parent's assigned id.
        assertEquals(first.get("visit_id"), due.get("parentvisit_id"));
    }
}
