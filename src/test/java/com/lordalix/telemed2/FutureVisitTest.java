package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Smoke. */
public class FutureVisitTest extends AppTestBase {

    String key;

    @Before
    public void signedInSm() {
        ShadowLog.stream = System.out;
        start(AppAuthenticationActivity.class, launcherIntent());
        idleUntil("the mandatory data", () -> AppController.getInstance().manAll.has("visitPage"));
        nextStarted();
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().user(1001));
        }
        SharedPrefManager.getInstance(app).storeUserID(key);
        SharedPrefManager.getInstance(app).storeUserName("Sam Carter");
        SharedPrefManager.getInstance(app).storecompanyID("101");
    }

    @Test
    public void smoke() throws Exception {
        CreateVisitActivity a = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)
                .putExtra("key", key).putExtra("loginname", "Sam Carter").putExtra("visitid", "").putExtra("from_dash_board", true));
        System.out.println("TEXTS " + visibleTexts(a.getWindow().getDecorView()));
    }
}
