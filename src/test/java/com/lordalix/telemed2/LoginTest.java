/*
 * Drives the Login screen against the test backend. Each test signs in a seeded account through
 * AppTestBase helpers, then checks which activity Login starts, the extras it carries and the role
 * type it leaves in SharedPrefManager. On failing paths the test checks that an alert is shown and
 * that no activity starts.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lordalix.telemed2.backend.Store;

import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.Test;

/** Staff sign-in on Login and the routing to the dashboard of the user's level. */
public class LoginTest extends AppTestBase {

    @Test
    public void medicalAssistantGoesToMADashBoard() throws Exception {
        signIn("ma@example.com", PASSWORD);
        Intent i = started(MADashBoard.class, 2001);
        assertEquals("Maria Lopez", i.getStringExtra("DoctorName"));
        // The clear-top bit is tested by masking, since other flags may be set on the same intent.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("MA", SharedPrefManager.getInstance(app).getCurrentRoleType());
    }

    @Test
    public void physicalTherapistGoesToProviderDashboard() throws Exception {
        signIn("pt@example.com", PASSWORD);
        Intent i = started(ProviderDashboard.class, 3001);
        assertEquals("Peter Tran", i.getStringExtra("DoctorName"));
        assertEquals("PT", SharedPrefManager.getInstance(app).getCurrentRoleType());
    }

    @Test
    public void mentalHealthProviderGoesToProviderDashboard() throws Exception {
        signIn("mh@example.com", PASSWORD);
        Intent i = started(ProviderDashboard.class, 5001);
        assertEquals("Nina Patel", i.getStringExtra("DoctorName"));
        // Without open state forms, gotoincState is absent rather than false, which separates this
        // route from the provider2 one below.
        assertFalse(i.hasExtra("gotoincState"));
        assertEquals("MH", SharedPrefManager.getInstance(app).getCurrentRoleType());
    }

    /** provider2 has a completed visit whose state form is open (stubs/backend/data/visits.json). */
    @Test
    public void providerWithOpenStateFormsIsToldBeforeTheDashboard() throws Exception {
        signIn("provider2@example.com", PASSWORD);
        // The notice's template comes from the loginPage section of manAll, so the test follows
        // whatever wording is loaded.
        String text = AppController.getInstance().manAll.getJSONObject("loginPage").getString("initialscreenmsg");
        // Pattern.quote wraps the template in \Q...\E, and swapping the placeholder for \E\d+\Q
        // ends the quote, matches a number and reopens the quote. The template "You have
        // <XXXXXXXXX> forms" becomes \QYou have \E\d+\Q forms\E, which matches "You have 2 forms".
        assertTrue(alertMessage().matches(Pattern.quote(text).replace("<XXXXXXXXX>", "\\E\\d+\\Q")));
        // While the notice is up, Login has not moved on to the dashboard.
        assertNull(nextStarted());
        dialogWith(R.id.tvpoperrorok).findViewById(R.id.tvpoperrorok).performClick();
        // Advancing the main looper's clock by half a second runs the work posted with a delay
        // after the OK tap, which starts the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        Intent i = started(ProviderDashboard.class, 4002);
        assertEquals("Helen Brooks", i.getStringExtra("DoctorName"));
        // After the notice, the dashboard is told through gotoincState and menu_index "58" to open
        // on the incomplete forms.
        assertTrue(i.getBooleanExtra("gotoincState", false));
        assertEquals("58", i.getStringExtra("menu_index"));
    }

    @Test
    public void globalSafetyManagerGoesToSMDashboard() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        Intent i = started(SMDashboardActivity.class, 1004);
        assertEquals("Login", i.getStringExtra("activity"));
        assertEquals("GSM", SharedPrefManager.getInstance(app).getCurrentRoleType());
    }

    @Test
    public void safetyManagerWithTermsToAcceptGoesToTerms() throws Exception {
        signIn("sm3@example.com", PASSWORD);
        started(TermsActivity.class, 1003);
        // Before Terms opens, the terms path from the app document is copied into the DataModel
        // singleton.
        assertEquals(Store.get().doc("app").get("tosFilePath"), DataModel.sharedInstance().tosFilePath);
        assertEquals("SM", SharedPrefManager.getInstance(app).getCurrentRoleType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("ma@example.com", "wrong");
        assertEquals("Invalid username or password.", alertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void emptyFieldsAreCheckedBeforeAnyRequest() throws Exception {
        Login login = launchToLogin();
        click(login, R.id.login);
        // The email is checked first. With both fields empty only the email prompt shows, and
        // filling in the email brings up the password prompt on the next tap.
        assertEquals(app.getString(R.string.enter_email), alertMessage());
        fill(login, R.id.sUser, "ma@example.com");
        click(login, R.id.login);
        assertEquals(app.getString(R.string.enter_password), alertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void privateVisitInfoShowsItsTooltip() throws Exception {
        Login login = launchToLogin();
        click(login, R.id.img_privatevisit_info);
        // The tooltip is the latest popup the app shows, and its text must include loginPage's
        // PrivateUserMsg.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertTrue(visibleTexts(tip.getContentView())
                .contains(AppController.getInstance().manAll.getJSONObject("loginPage").getString("PrivateUserMsg")));
    }
}
