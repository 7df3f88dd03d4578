/*
 * Drives the two-step sign-in of a safety manager who belongs to more than one company, from the
 * launcher through the OTP to SMMultipleCompanies. It then checks that picking a company and a
 * branch opens the SM dashboard with the same session key. Both the backend store and the app's
 * preferences must now tie that session to the chosen company and branch.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Spinner;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.util.Map;

import org.junit.Test;

/** A safety manager with several parent companies picks a company and a branch. */
public class CompanyChoiceTest extends AppTestBase {

    @Test
    public void companyAndBranchOpenTheDashboard() throws Exception {
        // The store is shared with the backend thread, so the user's phone number is set under its
        // lock before sign-in; the code is then read back by that same number.
        synchronized (Store.get()) {
            Store.get().userByEmail("sm2@example.com").put("PhoneNumber", "+1-5550100002");
        }
        Login login = signIn("sm2@example.com", PASSWORD);
        fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100002"));
        click(login, R.id.login);
        Intent i = started(SMMultipleCompanies.class, 1002);
        String key = i.getStringExtra("key");
        SMMultipleCompanies a = (SMMultipleCompanies) follow(i);
        select(a.findViewById(R.id.SM_spVisitType), "Blue River Manufacturing");
        // After a company is chosen, the branch spinner must sit at its Select placeholder.
        assertEquals("Select", ((Spinner) a.findViewById(R.id.SM_sppurpose)).getSelectedItem());
        select(a.findViewById(R.id.SM_sppurpose), "Dallas");
        click(a, R.id.SM_btn_continue);
        Intent d = started(SMDashboardActivity.class, 1002);
        assertEquals(key, d.getStringExtra("key"));
        Map<String, Object> session = Store.get().session(key);
        assertEquals(102, Json.num(session.get("CompanyId")));
        assertEquals(204, Json.num(session.get("CompanyBranchId")));
        assertEquals("102", SharedPrefManager.getInstance(a).getcompnayID());
        assertEquals("204", SharedPrefManager.getInstance(a).getbranchID());
        // Only the dashboard was started, with no second screen queued behind it.
        assertNull(nextStarted());
    }
}
