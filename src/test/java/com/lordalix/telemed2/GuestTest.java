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
import android.widget.ListView;
import android.widget.Spinner;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Payment;
import com.lordalix.telemed2.backend.Store;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 7 and 31-33: a private self-pay patient signs in with an SMS code, sees their visits and
 * continues one, and books and pays for a visit, whose charge the payment gateway stand-in
 * declines unless a test approves it.
 */
public class GuestTest extends AppTestBase {

    /** Lets the app's 500 ms dialog animations end and the backend answer. */
    void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** Clicks a view of the newest showing dialog that has it. */
    void clickInDialog(int id) {
        idleUntil("a dialog with its button", () -> dialogWith(id) != null);
        dialogWith(id).findViewById(id).performClick();
        later();
    }

    /** Signs in through Login's private-visit link and the SMS code, and opens the dashboard. */
    GuestUserDashboard signInGuest(String email, String phone) throws Exception {
        Login login = launchToLogin();
        click(login, R.id.ll_guest_user);
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        fill(g, R.id.sUsergu, email);
        fill(g, R.id.etphonenumberNRgu, phone);
        click(g, R.id.logingu);
        fill(g, R.id.et_otpgu, Backend.lastOtp(phone));
        click(g, R.id.submitgu);
        Intent i = nextStarted();
        assertEquals(GuestUserDashboard.class.getName(), i.getComponent().getClassName());
        assertEquals(email, Store.get().user(Store.get().session(i.getStringExtra("key")).get("user_id")).get("email_address"));
        return (GuestUserDashboard) follow(i);
    }

    /** The new-visit form the dashboard's "new visit" button opens. */
    GuestCreateVisit newVisitForm(String email, String phone) throws Exception {
        GuestUserDashboard d = signInGuest(email, phone);
        click(d, R.id.llnewpatient);
        Intent i = nextStarted();
        assertEquals(GuestCreateVisit.class.getName(), i.getComponent().getClassName());
        return (GuestCreateVisit) follow(i);
    }

    /** Fills the form for the patient, with a picture ID and the card, and taps Continue. */
    void fillAndContinue(GuestCreateVisit v, String first, String card) throws Exception {
        fill(v, R.id.gu_etFirstname, first);
        fill(v, R.id.gu_etLastname, "Private");
        fill(v, R.id.gu_etSecurity_number, "123456789");
        settle();
        fill(v, R.id.gu_etphonenumberNR, "5550107777");
        fill(v, R.id.gu_etDateofbirth, "1990-04-12");
        fill(v, R.id.gu_etDateofinjury, "2025-11-02");
        fill(v, R.id.gu_etAddress1, "1 Palm Way");
        fill(v, R.id.gu_etCity, "Miami");
        fill(v, R.id.gu_etZipCode, "33101");
        ((Spinner) v.findViewById(R.id.gu_spstate)).setSelection(10);
        fill(v, R.id.gu_etCRN, card);
        ((Spinner) v.findViewById(R.id.gu_spmm)).setSelection(7);
        ((Spinner) v.findViewById(R.id.gu_spyyyy)).setSelection(3);
        fill(v, R.id.gu_etCVV, "123");
        // the picture ID, picked as a document
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(v, R.id.gu_take_picture_id);
        clickInDialog(R.id.txtfile);
        ShadowActivity.IntentForResult pick = shadowOf(v).getNextStartedActivityForResult();
        File id = new File(v.getCacheDir(), "license.jpg");
        Files.write(id.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(v).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(id)));
        idleUntil("the picture ID upload", () -> !v.id_fileid.isEmpty());
        settle();
        click(v, R.id.gu_bncreatenewvisit);
    }

    /** Answers Yes to "no test results uploaded" and to the consultation fee. */
    void agreeToPay() {
        clickInDialog(R.id.tvDesOk);
        clickInDialog(R.id.tvDesCancel);
    }

    long visits() {
        synchronized (Store.get()) {
            return Store.get().table("visits").size();
        }
    }

    @Test
    public void job7_smsCodeSignsInANewGuest() throws Exception {
        GuestUserDashboard d = signInGuest("pat.seven@example.com", "5550107001");
        Map<String, Object> u = Store.get().userByEmail("pat.seven@example.com");
        assertEquals(30L, Json.num(u.get("userlevel_id")));
        assertEquals("+1-5550107001", u.get("PhoneNumber"));
        assertEquals(0, ((ListView) d.findViewById(R.id.lvsmlist)).getAdapter().getCount());
    }

    @Test
    public void guestLoginRefusesStaffAddressesAndWrongCodes() throws Exception {
        Login login = launchToLogin();
        click(login, R.id.ll_guest_user);
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        fill(g, R.id.sUsergu, "sm@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550107002");
        click(g, R.id.logingu);
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("MultipleUsers"), alertMessage());
        assertNull(Backend.lastOtp("5550107002"));

        fill(g, R.id.sUsergu, "pat.wrong@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550107003");
        click(g, R.id.logingu);
        String code = Backend.lastOtp("5550107003");
        fill(g, R.id.et_otpgu, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(g, R.id.submitgu);
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ValidOTP"), alertMessage());
        assertNull(nextStarted());
        assertNull(Store.get().userByEmail("pat.wrong@example.com"));
    }

    @Test
    public void job31_myVisitsListsTheVisitsAndARowStartsTheCall() throws Exception {
        GuestUserDashboard d = signInGuest("guest@example.com", "5550100009");
        ListView list = d.findViewById(R.id.lvsmlist);
        assertEquals(1, list.getAdapter().getCount());
        Visit row = (Visit) list.getAdapter().getItem(0);
        assertEquals("1008", row.getVisitId());
        assertEquals("Gary Guest", row.getName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        Intent call = nextStarted();
        assertEquals(NewPRVideoCalling.class.getName(), call.getComponent().getClassName());
        assertEquals("1008", call.getStringExtra("visitid"));
        assertEquals("room_1008", call.getStringExtra("rome_name"));
    }

    @Test
    public void job33_declinedChargeShowsTheMessageAndBooksNothing() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.declined@example.com", "5550107033");
        long before = visits();
        fillAndContinue(v, "Dana", "4111111111111111");
        agreeToPay();
        assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("PaymentUnsuccess"), alertMessage());
        assertEquals(before, visits());
        Map<String, Object> u = Store.get().userByEmail("pat.declined@example.com");
        Map<String, Object> response = Store.get().find("payment_responses", "user_id", u.get("user_id"));
        assertFalse(Json.bool(response.get("success")));
        assertTrue(Json.str(response.get("response")).contains("This transaction has been declined."));
        assertNull(nextStarted());
    }

    @Test
    public void job32_paidChargeBooksTheVisitAndOpensProviderChoice() throws Exception {
        GuestCreateVisit v = newVisitForm("pat.paid@example.com", "5550107032");
        Payment.approveCharges = true;
        try {
            fillAndContinue(v, "Evan", "5424000000000015");
            agreeToPay();
            assertEquals(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("SuccessFulPay"), alertMessage());
        } finally {
            Payment.approveCharges = false;
        }
        clickInDialog(R.id.tvpoperrorok);
        Intent next = nextStarted();
        assertEquals(DoctorSearchActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> visit = Store.get().find("visits", "visit_id", next.getStringExtra("visitid"));
        assertEquals("Evan", visit.get("first_name"));
        assertTrue(Json.bool(visit.get("SelfPayVisit_YN")));
        assertEquals(100L, Json.num(visit.get("CompanyId")));
        Map<String, Object> paid = Store.get().find("consultation_payments", "visit_id", visit.get("visit_id"));
        assertTrue(Json.bool(paid.get("paid")));
        assertEquals("75.00", paid.get("fee"));
    }
}
