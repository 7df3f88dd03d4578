/*
 * Signs safety managers in through Login and walks the second sign-in step. The code panel appears
 * in place of a new screen, and the code last sent to the user's number, read back with
 * Backend.lastOtp, opens the dashboard. A code with one digit changed is refused with the
 * mandatory data's message. A user with an empty phone number must first submit one, which Store
 * records with the country prefix before a code goes out; that test blanks the number again in
 * finally so the seeded user stays reusable.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Store;

import java.util.Map;

import org.junit.Test;

/** A safety manager with two-factor sign-in enters the code sent to their phone. */
public class TwoFactorTest extends AppTestBase {

    @Test
    public void codeFromThePhoneOpensTheDashboard() throws Exception {
        Login login = signIn("sm@example.com", PASSWORD);
        assertTrue(shown(login, R.id.ll_otp));
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("resend_code"),
                ((TextView) login.findViewById(R.id.tv_otp_sent)).getText().toString());
        // Showing the code panel must not start any activity; only the correct code leads on.
        assertNull(nextStarted());
        fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100001"));
        click(login, R.id.login);
        // The started helper checks the next intent targets that screen and carries that request
        // code.
        Intent i = started(SMDashboardActivity.class, 1001);
        assertEquals("Sam Carter", i.getStringExtra("loginname"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Login login = signIn("sm@example.com", PASSWORD);
        String code = Backend.lastOtp("+1-5550100001");
        // Changing only the first digit (9 becomes 0, anything else becomes 9) gives a code of the
        // same length that is certain to differ from the real one.
        fill(login, R.id.et_otp, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(login, R.id.login);
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("ValidOTP"), alertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void userWithNoPhoneAddsANumberFirst() throws Exception {
        // user is the live Store row, so the number the backend writes is visible in it without a
        // reload.
        Map<String, Object> user = Store.get().userByEmail("sm2@example.com");
        try {
            Login login = signIn("sm2@example.com", PASSWORD);
            assertEquals("submit", ((Button) login.findViewById(R.id.login)).getText().toString());
            assertTrue(shown(login, R.id.rl_phone_number));
            fill(login, R.id.etphonenumberNR, "5550100002");
            click(login, R.id.login);
            // The bare digits typed are stored with the +1 prefix, and the next code is sent to
            // that stored number.
            assertEquals("+1-5550100002", user.get("PhoneNumber"));
            assertTrue(shown(login, R.id.ll_otp));
            assertNull(nextStarted());
            fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100002"));
            click(login, R.id.login);
            // sm2 works for two parent companies
            started(SMMultipleCompanies.class, 1002);
        } finally {
            synchronized (Store.get()) {
                user.put("PhoneNumber", "");
            }
        }
    }

    @Test
    public void failedPhoneSubmitDoesNotRepeatTheCountries() throws Exception {
        Login login = signIn("sm2@example.com", PASSWORD);
        // Submitting with the phone field empty fails with the phoneNumber message. The spinner
        // count is then compared with the countries table, so a failed submit that appended the
        // list a second time would show up here.
        click(login, R.id.login);
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("phoneNumber"), alertMessage());
        assertEquals(Store.get().table("countries").size(), ((Spinner) login.findViewById(R.id.spCountryCode)).getCount());
    }
}
