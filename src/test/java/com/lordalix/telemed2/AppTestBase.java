package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the tests and of the start: runs the app under Robolectric with AppController against
 * the backend stand-in (started once per JVM), and drives screens as a user does: fills fields,
 * clicks views, lets the main looper run until the backend's replies have arrived, and follows the
 * activities the app starts.
 */
@RunWith(AppTestBase.Runner.class)
@Config(application = AppController.class)
public abstract class AppTestBase {

    /**
     * Robolectric's runner, loading the backend stand-in outside the sandbox so that every test
     * class shares the one server and its store.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.lordalix.telemed2.backend").build();
        }
    }

    static final long TIMEOUT_MS = 10000;

    Application app;
    /** Requests of the app's Volley queue not yet delivered on the main looper. */
    final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startApp() {
        Backend.start();
        Store.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(null));
        AppSingleton.getInstance(app).getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            }
        });
    }

    /** Runs the main looper until the condition holds; fails after TIMEOUT_MS. */
    void idleUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every backend request the app made has been answered. */
    void settle() {
        idleUntil("the backend's replies", () -> inFlight.get() == 0);
    }

    /** Creates, starts and resumes an activity from an intent, as Android does. */
    <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** The next activity the app started, or null. */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent. */
    Activity follow(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The intent Android's launcher sends. */
    Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, AppAuthenticationActivity.class);
    }

    /** Starts the app from the launcher and returns Login once the version check opened it. */
    Login launchToLogin() throws ClassNotFoundException {
        start(AppAuthenticationActivity.class, launcherIntent());
        idleUntil("the mandatory data", () -> AppController.getInstance().manAll.has("loginPage"));
        Intent i = nextStarted();
        if (i == null || !Login.class.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not open Login: " + i);
        }
        return (Login) follow(i);
    }

    /** The password of the seeded users (stubs/backend/data/users.json). */
    static final String PASSWORD = "Passw0rd!";

    /** Signs in on Login through its fields and button, from the launcher on. */
    Login signIn(String email, String password) throws Exception {
        Login login = launchToLogin();
        fill(login, R.id.sUser, email);
        fill(login, R.id.sPass, password);
        click(login, R.id.login);
        return login;
    }

    /** Signs the safety manager in from the launcher, with the code sent to the phone, and opens the dashboard. */
    SMDashboardActivity signInSM() throws Exception {
        Login login = signIn("sm@example.com", PASSWORD);
        fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100001"));
        click(login, R.id.login);
        return (SMDashboardActivity) follow(nextStarted());
    }

    /** The screen Login started, checked to be that screen with an open session of the user as "key". */
    Intent started(Class<?> screen, long userId) {
        Intent i = nextStarted();
        assertNotNull("no screen was started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(userId, Json.num(Store.get().session(i.getStringExtra("key")).get("user_id")));
        return i;
    }

    void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The newest showing dialog that holds a view with that id, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int k = all.size() - 1; k >= 0; k--) {
            if (all.get(k).isShowing() && all.get(k).findViewById(id) != null) {
                return all.get(k);
            }
        }
        return null;
    }

    /** The visit file that the stand-in stored last. */
    static Map<String, Object> lastVisitFile() {
        synchronized (Store.get()) {
            List<Map<String, Object>> files = Store.get().table("visit_files");
            return files.get(files.size() - 1);
        }
    }

    /** The messages the app logged under these tags. */
    static List<String> logged(String... tags) {
        List<String> out = new ArrayList<>();
        for (String tag : tags) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
                out.add(l.msg);
            }
        }
        return out;
    }

    /** The message of the app's showing alert (layout error_message_alert_new), waited for. */
    String alertMessage() {
        idleUntil("an alert", () -> dialogWith(R.id.tverrormessage) != null);
        return ((TextView) dialogWith(R.id.tverrormessage).findViewById(R.id.tverrormessage)).getText().toString();
    }

    /**
     * The texts a screen shows: TextViews and Buttons, the hints of empty EditTexts, and passwords
     * masked.
     */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if (s.length() == 0 && v instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            } else if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                s = s.toString().replaceAll(".", "*");
            }
            if (s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collect(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    /** Calls the backend as another device would: the value of "d" of a method posted with sKey and fields. */
    static Object post(String key, String method, Object... fields) throws Exception {
        Map<String, Object> body = Json.map(fields);
        body.put("sKey", key);
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + Backend.HOST + Backend.API + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return Store.asMap(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get("d");
        }
    }

    /** Lets delayed work (dialog animations, spinner events) run, then waits for the backend's replies. */
    void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** Clicks a button of the showing dialog that holds it. */
    void pressInDialog(int id) {
        Dialog d = dialogWith(id);
        assertNotNull("no dialog with the button", d);
        d.findViewById(id).performClick();
        later();
    }

    /** Picks the spinner's entry with this text. */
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

    /** Opens a drawer menu of an ExpandableListView by its name, or a child of it. */
    void menu(Activity a, String group, String child) {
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
}
