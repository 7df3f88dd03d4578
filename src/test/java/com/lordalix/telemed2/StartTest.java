/*
 * Drives the launcher screen against the backend held in Store. With the seeded valid versions,
 * the splash finishes and starts Login, and Login's labels come from the mandatory data the splash
 * loaded. With the version list replaced, the splash shows the configured refusal message and
 * stays open. The second test edits the shared app config document in place and restores it in
 * finally, so later tests see the seeded list again.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Store;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** The launcher checks the app version with the backend and opens Login. */
public class StartTest extends AppTestBase {

    @Test
    public void acceptedVersionOpensLogin() throws Exception {
        AppAuthenticationActivity splash = start(AppAuthenticationActivity.class, launcherIntent());
        Intent next = nextStarted();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Login login = (Login) follow(next);
        // the labels come from the mandatory data the splash loaded
        assertEquals(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_text"),
                ((TextView) login.findViewById(R.id.tv_forgot_password)).getText().toString());
    }

    @Test
    public void refusedVersionShowsTheMessageAndStays() {
        // conf is the live config map, not a copy, so the edit below is what the backend reads
        // when the splash asks for the version check.
        Map<String, Object> conf = Store.get().doc("app");
        Object valid = conf.get("validVersions");
        synchronized (Store.get()) {
            // Writing under Store's lock keeps the edit from interleaving with backend access to
            // the same map. A list holding only 9.9 makes the running app's version invalid, as
            // the assertions below confirm.
            conf.put("validVersions", Arrays.asList("9.9"));
        }
        try {
            AppAuthenticationActivity splash = start(AppAuthenticationActivity.class, launcherIntent());
            assertEquals(conf.get("invalidVersionMessage"), alertMessage());
            // A refused version must start nothing, so no next intent is queued.
            assertNull(nextStarted());
            assertFalse(splash.isFinishing());
        } finally {
            synchronized (Store.get()) {
                conf.put("validVersions", valid);
            }
        }
    }
}
