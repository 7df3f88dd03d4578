/*
 * Drives the Login screen's forgot-password link with a typed address, then checks the alert it
 * shows and, for a known address, the reset mail the backend queued.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalix.telemed2.backend.Backend;

import org.junit.Test;

/** Forgot password on Login asks the EMR host to e-mail a reset link. */
public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void resetLinkIsSentAndTheResultShown() throws Exception {
        Login login = launchToLogin();
        fill(login, R.id.sUser, "pt@example.com");
        click(login, R.id.ll_forgot_password);
        // The expected text is read from the loaded loginPage labels, so the check follows
        // whatever wording the label data carries.
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_success"), alertMessage());
        assertTrue(Backend.outbox("pt@example.com").contains("ResetPassword?token="));
    }

    @Test
    public void unknownAddressShowsTheServersMessage() throws Exception {
        Login login = launchToLogin();
        fill(login, R.id.sUser, "nobody@example.com");
        click(login, R.id.ll_forgot_password);
        // For an address with no account, the alert shows the backend's own message text rather
        // than a label.
        assertEquals("No account was found for this e-mail address.", alertMessage());
    }
}
