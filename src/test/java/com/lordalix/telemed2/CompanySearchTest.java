/*
 * Signs the global safety manager in, then opens CompanySearchActivity directly rather than
 * through the screen Login started. The test narrows the company list by search text, taps the
 * first row with raw touch events and continues. It checks that the backend session and the app's
 * preferences now hold that company and purpose, and that the tracking log entry for this step
 * does not carry the password.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The global safety manager's older company picker (CompanySearchActivity): visit type, purpose
 * and company, then acting for that company on the SM dashboard.
 */
public class CompanySearchTest extends AppTestBase {


    @Test
    public void globalSMPicksACompanyAndActsForItOnTheDashboard() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        // Discards the screen Login started, so the later nextStarted call returns the one
        // Continue opens.
        nextStarted();
        CompanySearchActivity a = start(CompanySearchActivity.class, new Intent(app, CompanySearchActivity.class));
        select(a.findViewById(R.id.spVisitType), "Provider");
        select(a.findViewById(R.id.sppurpose), "Work Injury");
        fill(a, R.id.etSearch, "Blue");
        // Typing sends a search request; settle waits for its reply and the extra idle runs any
        // main-looper work still queued behind it.
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue River Manufacturing", a.arrayOfCompanies.get(0).name);
        View row = ((RecyclerView) a.findViewById(R.id.rv_company)).getLayoutManager().findViewByPosition(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.findViewById(R.id.rv_company).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.findViewById(R.id.rv_company).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets delayed work queued by the tap run before Continue is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(a, R.id.btn_continue);
        Intent i = nextStarted();
        assertEquals(SMDashboardActivity.class.getName(), i.getComponent().getClassName());
        Map<String, Object> session = Store.get().session(SharedPrefManager.getInstance(a).getUserID());
        assertEquals(1004L, Json.num(session.get("user_id")));
        assertEquals(102L, Json.num(session.get("CompanyId")));
        assertEquals("1", session.get("PurposeOfVisit_Id"));
        assertEquals("102", SharedPrefManager.getInstance(a).getcompnayID());
        // the tracking of acting for the company goes without the password
        List<String> tracked = logged("web_method").stream().filter(m -> m.contains("Global user ok click")).toList();
        // Without this check an empty list would pass the noneMatch below trivially.
        assertFalse(tracked.isEmpty());
        assertTrue(tracked.stream().noneMatch(m -> m.contains(PASSWORD)));
    }
}
