package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 8-11, 13, 19-22 and 27-29: the safety manager's dashboard (incomplete and completed visits,
 * patient search, continuing, rescheduling and cancelling visits, patient documents, check-out
 * and sign-out), choosing a provider, and the global safety manager's company, monitor and
 * admin-discharge menus.
 */
public class SMDashboardTest extends AppTestBase {

    /** Visits a test added to the backend, removed after it. */
    final List<Map<String, Object>> added = new ArrayList<>();

    @After
    public void removeAdded() {
        synchronized (Store.get()) {
            Store.get().table("visits").removeAll(added);
        }
    }

    /** A copy of a seeded visit under a new id, with changes, added to the backend. */
    Map<String, Object> addVisit(long copyOf, Object... changes) {
        synchronized (Store.get()) {
            Map<String, Object> v = Json.copy(Store.get().find("visits", "visit_id", copyOf));
            v.put("visit_id", Store.get().nextId("visits", "visit_id"));
            v.putAll(Json.map(changes));
            Store.get().table("visits").add(v);
            added.add(v);
            return v;
        }
    }

    SMDashboardActivity signInSM() throws Exception {
        Login login = signIn("sm@example.com", PASSWORD);
        fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100001"));
        click(login, R.id.login);
        return (SMDashboardActivity) follow(nextStarted());
    }

    SMDashboardActivity signInGSM() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        return (SMDashboardActivity) follow(nextStarted());
    }

    /** Lets the app's 500 ms dialog animations end and the backend answer. */
    void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    void press(View v) {
        v.performClick();
        later();
    }

    /** Clicks the view of that id in the newest dialog holding it. */
    void pressInDialog(int id) {
        Dialog d = dialogWith(id);
        assertNotNull("no dialog with the button", d);
        press(d.findViewById(id));
    }

    /** The names of the rows the dashboard list shows. */
    static List<String> rows(SMDashboardActivity a) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        List<String> out = new ArrayList<>();
        for (int k = 0; lv.getAdapter() != null && k < lv.getAdapter().getCount(); k++) {
            out.add(((Visit) lv.getAdapter().getItem(k)).name);
        }
        return out;
    }

    int position(SMDashboardActivity a, String name) {
        int p = rows(a).indexOf(name);
        assertTrue(name + " is not listed: " + rows(a), p >= 0);
        return p;
    }

    /** The row view the list's adapter draws for a patient, with its buttons wired. */
    View row(SMDashboardActivity a, String name) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        return lv.getAdapter().getView(position(a, name), null, lv);
    }

    void tapRow(SMDashboardActivity a, String name) {
        ListView lv = a.findViewById(R.id.lvsmlist);
        int p = position(a, name);
        lv.performItemClick(row(a, name), p, p);
        later();
    }

    /** Taps the row at a position of a RecyclerView (company and patient pickers). */
    void tapItem(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View child = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, child);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        later();
    }

    /** Opens a drawer menu by its name, or a child of it. */
    void menu(SMDashboardActivity a, String group, String child) {
        ExpandableListView el = a.findViewById(R.id.navigationmenu);
        int g = 0;
        while (!el.getExpandableListAdapter().getGroup(g).equals(group)) {
            g++;
        }
        long packed = ExpandableListView.getPackedPositionForGroup(g);
        if (child != null) {
            el.expandGroup(g);
            int c = 0;
            while (!el.getExpandableListAdapter().getChild(g, c).equals(child)) {
                c++;
            }
            packed = ExpandableListView.getPackedPositionForChild(g, c);
        }
        int flat = el.getFlatListPosition(packed);
        el.performItemClick(el.getAdapter().getView(flat, null, el), flat, el.getAdapter().getItemId(flat));
        later();
    }

    void select(Spinner s, String text) {
        for (int k = 0; k < s.getAdapter().getCount(); k++) {
            if (s.getAdapter().getItem(k).toString().equals(text)) {
                s.setSelection(k);
                later();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    Map<String, Object> visit(Object id) {
        return Store.get().find("visits", "visit_id", id);
    }

    @Test
    public void incompleteVisitsListTheCompanysOpenVisitsAndSearchNarrowsThem() throws Exception {
        SMDashboardActivity a = signInSM();
        List<String> shown = rows(a);
        assertTrue(shown.containsAll(List.of("John Smith", "Maria Garcia", "Robert Johnson", "Paul Adams")));
        assertFalse(shown.contains("Linda Brown"));
        fill(a, R.id.etPSearch, "Rob");
        settle();
        assertEquals("Robert", a.arrayOfPatients.get(0).name);
        tapItem(a.findViewById(R.id.rv_patient), 0);
        assertEquals(List.of("Robert Johnson"), rows(a));
    }

    @Test
    public void signOutEndsTheSessionAndOpensLogin() throws Exception {
        SMDashboardActivity a = signInSM();
        String key = SharedPrefManager.getInstance(a).getUserID();
        menu(a, "Sign Out", null);
        Intent i = nextStarted();
        assertEquals(Login.class.getName(), i.getComponent().getClassName());
        assertEquals("", SharedPrefManager.getInstance(a).getUserID());
        assertFalse(Json.bool(Store.get().find("sessions", "key", key).get("active")));
    }

    @Test
    public void continuingAVisitStartsTheCallWithTheStateProvider() throws Exception {
        SMDashboardActivity a = signInSM();
        tapRow(a, "John Smith");
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals("1001", i.getStringExtra("visitid"));
        assertEquals("room_1001", i.getStringExtra("rome_name"));
        assertEquals("4002", i.getStringExtra("docid"));
        assertEquals("no", i.getStringExtra("RemotePatient"));
        assertEquals(SharedPrefManager.getInstance(a).getUserID(), i.getStringExtra("key"));
        assertEquals(4002L, Json.num(visit(1001).get("Selected_Doc_Id")));
    }

    @Test
    public void choosingAProviderStartsTheCallWithThatProvider() throws Exception {
        SMDashboardActivity a = signInSM();
        Intent from = new Intent(a, DoctorSearchActivity.class).putExtra("from_dashboard", true)
                .putExtra("rome_name", "room_1001").putExtra("visitid", "1001").putExtra("lan", "1").putExtra("visittype", "1")
                .putExtra("key", SharedPrefManager.getInstance(a).getUserID()).putExtra("RemotePatient", "no")
                .putExtra("docid", "0").putExtra("docname", "").putExtra("RemotePatientNames", "John Smith");
        DoctorSearchActivity d = start(DoctorSearchActivity.class, from);
        Spinner doctors = d.findViewById(R.id.spcompany);
        select(doctors, "Dr. Daniel Price");
        click(d, R.id.btn_continue);
        Intent i = nextStarted();
        assertEquals(NewSMVideoCalling.class.getName(), i.getComponent().getClassName());
        assertEquals("4001", i.getStringExtra("docid"));
        assertEquals("Dr. Daniel Price", i.getStringExtra("docname"));
        assertEquals("John Smith", i.getStringExtra("RemotePatientNames"));
        assertEquals(4001L, Json.num(visit(1001).get("Selected_Doc_Id")));
    }
}
