package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The patient side's video visit (safety
 * manager and guest) with translation, the rating after the call and the waiting room's time-out;
 * the medical assistant's dashboard, taking a visit, switching role, the call with its screening,
 * and completing the visit. The other side of a call is played by a second session of the
 * OpenTok stand-in.
 */
public class VideoCallTest extends AppTestBase {

    /**
     * Every activity controller that open created, in order. hangUp destroys them, and a test that
     * closes a screen early removes its entry first so it is not destroyed twice.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Sessions that join connected for the far side; each one is disconnected after the test.
     */
    final List<Session> others = new ArrayList<>();
    /** The signals the other side heard from the app, as "TYPE:data". */
    final List<String> heard = new ArrayList<>();

    @Before
    public void grantPermissions() {
        // Granted before any screen starts, so the call screens find camera, microphone, Bluetooth
        // and NFC access already given under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.NFC);
        // Robolectric's media player plays a clip only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void hangUp() {
        // Sessions are dropped before the screens are torn down. The final idle runs whatever the
        // teardown posted to the main looper, so none of it spills into the next test.
        for (Session s : others) {
            s.disconnect();
        }
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume before the test sees it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // The controller is recorded before settle, so hangUp still destroys the screen if settle
        // fails.
        screens.add(c);
        settle();
        return c.get();
    }


    /** The session key of a staff user signed in through Login (a safety manager gives the code sent to the phone). */
    String signedIn(String email) throws Exception {
        Login login = signIn(email, PASSWORD);
        // Only users with two-factor sign-in show the code field. The code is always read for the
        // same seeded number, so another two-factor user with a different number would be given
        // the wrong code.
        if (login.findViewById(R.id.et_otp).isShown()) {
            fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100001"));
            click(login, R.id.login);
        }
        // The dashboard intent that sign-in starts carries the session key in its key extra.
        return nextStarted().getStringExtra("key");
    }

    /** The value of "d" of a backend method called by another device, as a JSONObject. */
    static JSONObject api(String key, String method, Object... fields) throws Exception {
        // post returns the reply's d value as plain maps and lists. Writing it back to JSON text
        // and parsing it gives callers a JSONObject to read fields from.
        return new JSONObject(Json.write(post(key, method, fields)));
    }

    /** A session key of a user signed in on another device. */
    static String keyOf(String email) {
        // Opens a session in Store directly, without going through the app, under Store's lock
        // like every other direct Store change in these tests.
        synchronized (Store.get()) {
            return Store.get().openSession(Store.get().userByEmail(email));
        }
    }

    /**
     * The other side of a call: a provider who takes the visit and joins its video session the
     * way the provider's call screen does, publishing a stream under the provider's name.
     */
    Session join(long visitId, String email, String name) throws Exception {
        String key = keyOf(email);
        // The assignment is asserted first, so a refused take fails here rather than later at the
        // session request.
        assertTrue(api(key, "Util.asmx/assignVisitToProviderByCrossChecking", "iVisitId", visitId, "bIsIncompleteVisit", false).getBoolean("status"));
        return join(api(key, "WebRTC.asmx/getProviderRTCSession", "iVisitId", visitId), name);
    }

    /** Joins a video session the backend gave, publishing a stream by that name, and keeps the signals it hears. */
    Session join(JSONObject rtc, String name) throws Exception {
        Session s = new Session.Builder(app, rtc.getString("ApiKey"), rtc.getString("sessionId")).build();
        s.setSignalListener((session, type, data, connection) -> {
            // Signals this session sent itself come back on its own connection and are dropped, so
            // heard holds only what the app sent.
            if (connection != session.getConnection()) {
                heard.add(type + ":" + data);
            }
        });
        s.connect(rtc.getString("Token"));
        others.add(s);
        // Idling after connect and again after publish runs the callbacks each step posted to the
        // main looper before the next step starts.
        shadowOf(Looper.getMainLooper()).idle();
        s.publish(new Publisher.Builder(app).name(name).build());
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** A new visit copied from a seeded one, with changes. */
    long newVisit(long copyOf, Object... changes) {
        synchronized (Store.get()) {
            // Example: newVisit(1001, "Language_Id", 2) copies seeded visit 1001, gives it the
            // next visit_id and a room named after that id, and then sets Language_Id to 2. The
            // changes are alternating keys and values, and they override any copied field.
            Map<String, Object> v = Json.copy(visit(copyOf));
            v.put("visit_id", Store.get().nextId("visits", "visit_id"));
            v.put("room_name", "room_" + v.get("visit_id"));
            v.putAll(Json.map(changes));
            // The row is added under the same lock, so no backend call sees a visit without its id
            // and room.
            Store.get().table("visits").add(v);
            return Json.num(v.get("visit_id"));
        }
    }

    void waitToHear(String signal) {
        // heard entries have the form TYPE:data, so a prefix match finds a type whatever its data,
        // or a type with given data such as PING:Maria Lopez.
        idleUntil(signal, () -> heard.stream().anyMatch(h -> h.startsWith(signal)));
    }

    static Map<String, Object> visit(Object id) {
        return Store.get().find("visits", "visit_id", id);
    }

    /** The intent SMDashboardActivity sends for a visit row with no remote patient. */
    Intent smCall(String key, long visitId, String lang, String name) {
        // The keys are spelled exactly as the dashboard sends them, rome_name included, because
        // the call screen reads them by those names.
        return new Intent(app, NewSMVideoCalling.class).putExtra("from_dashboard", true).putExtra("rome_name", "room_" + visitId)
                .putExtra("visitid", String.valueOf(visitId)).putExtra("lan", lang).putExtra("visittype", "1").putExtra("key", key)
                .putExtra("RemotePatient", "no").putExtra("docid", "0").putExtra("docname", "").putExtra("RemotePatientNames", name);
    }

    @Test
    public void safetyManagerCallIsAnsweredAndTranslated() throws Exception {
        long visit = newVisit(1001, "Language_Id", 2);
        NewSMVideoCalling sm = open(NewSMVideoCalling.class, smCall(signedIn("sm@example.com"), visit, "2", "John Smith"));
        // No one has joined the room yet, so the subscriber container is hidden.
        assertFalse(shown(sm, R.id.scree_subscriber_container));
        // Entering the room makes the backend tell the providers. The room name turning up in
        // another provider's outbox shows the notice went out before this test's provider takes
        // the visit.
        idleUntil("the providers told", () -> String.valueOf(Backend.outbox("provider2@example.com")).contains("room_" + visit));
        Session provider = join(visit, "provider@example.com", "Daniel Price");

        // PING announces the provider. The app must answer ACK, and its status line then reports
        // the login.
        provider.sendSignal("PING", "Daniel Price");
        waitToHear("ACK");
        TextView status = sm.findViewById(R.id.tvDoctorStatus);
        assertTrue(status.getText().toString().contains("Daniel Price has just logged in"));

        // With the visit copied under Language_Id 2 and the provider's language sent as en, the
        // translate panel shows once the call is accepted, and typed text reaches the far side
        // translated.
        provider.sendSignal("DOCLANGCODE", "en");
        provider.sendSignal("CALLING", "Daniel Price");
        idleUntil("the answer dialog", () -> dialogWith(R.id.tvAnswerCall) != null);
        // Tapping the answer control in the dialog is what makes the app send ACCEPTED.
        dialogWith(R.id.tvAnswerCall).findViewById(R.id.tvAnswerCall).performClick();
        waitToHear("ACCEPTED");
        assertEquals("Connection established with Daniel Price", status.getText().toString());
        assertFalse(shown(sm, R.id.subscriber_container2));

        assertTrue(shown(sm, R.id.ll_translate_view));
        fill(sm, R.id.tv_input_text, "mi mano duele");
        sm.findViewById(R.id.ll_send_icon).performClick();
        waitToHear("TRANSLATE");
        // The exact entry proves the text was sent translated rather than as typed.
        assertTrue(heard.contains("TRANSLATE:my hand hurts"));
    }

    @Test
    public void patientSideRatesTheProviderWhenTheCallEnds() throws Exception {
        long visit = newVisit(1001);
        open(NewSMVideoCalling.class, smCall(signedIn("sm@example.com"), visit, "1", "John Smith"));
        // CLOSE from the provider ends the call on the patient side and brings up the rating
        // dialog.
        join(visit, "provider@example.com", "Daniel Price").sendSignal("CLOSE", "");
        idleUntil("the rating dialog", () -> dialogWith(R.id.imgRating4) != null);
        Dialog rating = dialogWith(R.id.imgRating4);
        // The fourth star sets rating 4. The comment and the doc_id asserted below are stored with
        // it in the ratings row for this visit.
        rating.findViewById(R.id.imgRating4).performClick();
        ((TextView) rating.findViewById(R.id.tv_other)).setText("Very helpful");
        rating.findViewById(R.id.tvpoperrorok).performClick();
        // Runs the app's pending work, so the posted rating and the dashboard start have both
        // finished before Store is read.
        later();
        Map<String, Object> r = Store.get().find("ratings", "visit_id", visit);
        assertEquals(4L, Json.num(r.get("rating")));
        assertEquals("Very helpful", r.get("comments"));
        assertEquals(4001L, Json.num(r.get("doc_id")));
        // After rating, a safety manager lands back on the safety manager dashboard.
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratingWithoutStarsIsStored() throws Exception {
        long visit = newVisit(1001);
        open(NewSMVideoCalling.class, smCall(signedIn("sm@example.com"), visit, "1", "John Smith"));
        join(visit, "provider@example.com", "Daniel Price").sendSignal("CLOSE", "");
        idleUntil("the rating dialog", () -> dialogWith(R.id.imgRating4) != null);
        ((TextView) dialogWith(R.id.tv_other).findViewById(R.id.tv_other)).setText("The video froze");
        dialogWith(R.id.tvpoperrorok).findViewById(R.id.tvpoperrorok).performClick();
        later();
        Map<String, Object> r = Store.get().find("ratings", "visit_id", visit);
        assertEquals(0L, Json.num(r.get("rating")));
        assertEquals("The video froze", r.get("comments"));
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Nobody takes the visit within the waiting time: the visit is aborted and the dashboard opens. */
    @Test
    public void unansweredVisitIsAbortedAfterTheWaitingTime() throws Exception {
        long visit = newVisit(1001);
        open(NewSMVideoCalling.class, smCall(signedIn("sm@example.com"), visit, "1", "John Smith"));
        // The visit's session id is kept so the test can check afterwards that the time-out
        // deactivates it.
        String session = Json.str(Store.get().where("rtc_sessions", "visit_id", visit).get(0).get("sessionId"));
        // Advancing the main looper's clock by the video config's outOfRoomMinutes fires the
        // waiting-room timer without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Json.num(Store.get().doc("video").get("outOfRoomMinutes"))));
        assertEquals(AppController.getInstance().dynamicMessages.get("41"), alertMessage());
        // OK on the time-out alert is what sends the app to the dashboard.
        dialogWith(R.id.tverrormessage).findViewById(R.id.tvpoperrorok).performClick();
        later();
        assertEquals(SMDashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The time-out marks the visit as aborted and as out of room, and it deactivates the
        // visit's session.
        assertTrue(Json.bool(visit(visit).get("Abort_YN")));
        assertTrue(Json.bool(visit(visit).get("OutOfRoom_YN")));
        assertFalse(Json.bool(Store.get().find("rtc_sessions", "sessionId", session).get("active")));
    }

    /** An SM picks Dr. Daniel Price for a new visit and he does not answer in time: the visit's id. */
    long unansweredChosenProvider() throws Exception {
        long visit = newVisit(1001);
        // Reuses the call intent's extras but targets the provider search screen, which starts the
        // call screen once a provider is picked.
        Intent pick = smCall(signedIn("sm@example.com"), visit, "1", "John Smith").setClass(app, DoctorSearchActivity.class);
        DoctorSearchActivity d = open(DoctorSearchActivity.class, pick);
        select(d.findViewById(R.id.spcompany), "Dr. Daniel Price");
        click(d, R.id.btn_continue);
        // The call screen is opened from the intent the search screen queued.
        open(NewSMVideoCalling.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Json.num(Store.get().doc("video").get("outOfRoomMinutes"))));
        // Unlike the unchosen case, the alert names the provider who did not answer.
        assertTrue(alertMessage().startsWith("Dr. Daniel Price did not pick up your call."));
        return visit;
    }

    /** The provider chosen in the list does not answer: the visit goes to the next available provider, and the next time-out ends it. */
    @Test
    public void unansweredChosenProviderGivesWayToTheNextAvailable() throws Exception {
        long visit = unansweredChosenProvider();
        // OK on the alert clears the chosen provider, so Selected_Doc_Id becomes 0 and the visit
        // waits for anyone. A further full waiting time then ends it with message 41.
        pressInDialog(R.id.tvpoperrorok);
        assertEquals(0L, Json.num(visit(visit).get("Selected_Doc_Id")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Json.num(Store.get().doc("video").get("outOfRoomMinutes"))));
        assertEquals(AppController.getInstance().dynamicMessages.get("41"), alertMessage());
    }

    /** The chosen provider does not answer and the safety manager calls again: the visit stays with that provider, who is told again. */
    @Test
    public void unansweredChosenProviderIsCalledAgain() throws Exception {
        long visit = unansweredChosenProvider();
        // The same alert offers to call again through its cancel control.
        assertTrue(dialogWith(R.id.tvDesCancel).findViewById(R.id.tvDesCancel).isShown());
        Map<String, Object> rtc = Store.get().where("rtc_sessions", "visit_id", visit).get(0);
        // notified counts how often the backend told providers. The retry must raise it, and the
        // visit stays with the provider chosen earlier.
        long told = Json.num(rtc.get("notified"));
        pressInDialog(R.id.tvDesCancel);
        idleUntil("the providers told again", () -> Json.num(rtc.get("notified")) > told);
        assertEquals(4001L, Json.num(visit(visit).get("Selected_Doc_Id")));
    }

    @Test
    public void guestCallIsAnsweredAndEnds() throws Exception {
        long visit = newVisit(1008);
        // The guest's key is stored in SharedPrefManager, where the app keeps the signed-in user's
        // key, and is passed in the intent as well.
        launchToLogin();
        String key = keyOf("guest@example.com");
        SharedPrefManager.getInstance(app).storeUserID(key);
        Intent call = new Intent(app, NewPRVideoCalling.class).putExtra("from_dashboard", true).putExtra("rome_name", "room_" + visit)
                .putExtra("visitid", String.valueOf(visit)).putExtra("lan", "1").putExtra("visittype", "1").putExtra("key", key)
                .putExtra("RemotePatient", "no").putExtra("docid", "0").putExtra("docname", "").putExtra("RemotePatientNames", "Gary Guest");
        NewPRVideoCalling guest = open(NewPRVideoCalling.class, call);
        Session provider = join(visit, "provider@example.com", "Daniel Price");
        provider.sendSignal("PING", "Daniel Price");
        waitToHear("ACK");
        provider.sendSignal("CALLING", "Daniel Price");
        // The guest screen follows the same handshake as the safety manager's: PING, ACK, CALLING,
        // then the answer tap sends ACCEPTED.
        idleUntil("the answer dialog", () -> dialogWith(R.id.tvAnswerCall) != null);
        dialogWith(R.id.tvAnswerCall).findViewById(R.id.tvAnswerCall).performClick();
        waitToHear("ACCEPTED");
        assertEquals("Connection established with Daniel Price", ((TextView) guest.findViewById(R.id.tvDoctorStatus)).getText().toString());
        provider.sendSignal("CLOSE", "");
        idleUntil("the rating dialog", () -> dialogWith(R.id.imgRating5) != null);
        dialogWith(R.id.imgRating5).findViewById(R.id.imgRating5).performClick();
        dialogWith(R.id.imgRating5).findViewById(R.id.tvpoperrorok).performClick();
        later();
        assertEquals(5L, Json.num(Store.get().find("ratings", "visit_id", visit).get("rating")));
        // A guest ends on the guest dashboard, not the safety manager's.
        assertEquals(GuestUserDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The guest's waiting screen closes while it checks whether the visit still waits: the providers are not told again. */
    @Test
    public void guestWaitingScreenClosedStopsTellingTheProviders() throws Exception {
        long visit = newVisit(1008);
        open(NewPRVideoCalling.class, new Intent(app, NewPRVideoCalling.class).putExtra("rome_name", "room_" + visit)
                .putExtra("visitid", String.valueOf(visit)).putExtra("key", guestKey()).putExtra("loginname", "Gary Guest")
                .putExtra("RemotePatientNames", "Gary Guest").putExtra("lan", "1").putExtra("docid", "0").putExtra("docname", ""));
        // rtc is the live session row, so the notified counter read from it later reflects backend
        // writes.
        Map<String, Object> rtc = Store.get().where("rtc_sessions", "visit_id", visit).get(0);
        // The video config's resendNotificationSeconds is the period between repeated notices. One
        // period passes before the screen closes, and another passes after.
        Duration resend = Duration.ofSeconds(Json.num(Store.get().doc("video").get("resendNotificationSeconds")));
        shadowOf(Looper.getMainLooper()).idleFor(resend);
        // The controller is taken out of screens so hangUp does not destroy it a second time.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        settle();
        long told = Json.num(rtc.get("notified"));
        shadowOf(Looper.getMainLooper()).idleFor(resend);
        settle();
        // An unchanged count over a whole further period shows nothing kept telling the providers
        // after the screen was gone.
        assertEquals(told, Json.num(rtc.get("notified")));
    }

    /** A guest's visit booked with the previous provider, who does not answer: it goes to the next available provider. */
    @Test
    public void guestWhosePreviousProviderDoesNotAnswerGoesToTheNextAvailable() throws Exception {
        // Both Selected_Doc_Id and the docid extra point to the previous provider, and the alert
        // takes the provider's name from docname.
        long visit = newVisit(1008, "Selected_Doc_Id", 4001);
        open(NewPRVideoCalling.class, new Intent(app, NewPRVideoCalling.class).putExtra("rome_name", "room_" + visit)
                .putExtra("visitid", String.valueOf(visit)).putExtra("key", guestKey()).putExtra("loginname", "Gary Guest")
                .putExtra("RemotePatientNames", "Gary Guest").putExtra("lan", "1").putExtra("docid", "4001").putExtra("docname", "Dr. Daniel Price"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Json.num(Store.get().doc("video").get("outOfRoomMinutes"))));
        assertTrue(alertMessage().startsWith("Dr. Daniel Price did not pick up your call."));
        pressInDialog(R.id.tvpoperrorok);
        // After OK, the visit is released to the next available provider.
        assertEquals(0L, Json.num(visit(visit).get("Selected_Doc_Id")));
    }

    /** Signs the seeded guest in through Login's private-visit link and gives the dashboard's session key. */
    String guestKey() throws Exception {
        // Taps Login's guest link, fills email and phone, requests a code, and submits the code
        // last sent to that number. The number is looked up without the +1 prefix that staff
        // numbers carry.
        click(launchToLogin(), R.id.ll_guest_user);
        GuestLoginActivity g = (GuestLoginActivity) follow(nextStarted());
        fill(g, R.id.sUsergu, "guest@example.com");
        fill(g, R.id.etphonenumberNRgu, "5550100009");
        click(g, R.id.logingu);
        fill(g, R.id.et_otpgu, Backend.lastOtp("5550100009"));
        click(g, R.id.submitgu);
        return nextStarted().getStringExtra("key");
    }

    MADashBoard maDashboard() throws Exception {
        signIn("ma@example.com", PASSWORD);
        return (MADashBoard) follow(nextStarted());
    }

    /** The visit ids of the rows the dashboard lists. */
    static List<String> rows(MADashBoard a) {
        // Reads the adapter's Visit items rather than row views, so rows scrolled off screen are
        // counted too.
        ListView lv = a.findViewById(R.id.visitsListView);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            out.add(((Visit) lv.getAdapter().getItem(k)).visit_id);
        }
        return out;
    }

    void tapRow(MADashBoard a, long visitId) {
        ListView lv = a.findViewById(R.id.visitsListView);
        // A missing row gives indexOf -1, which the assertion turns into a named failure before
        // any click.
        int p = rows(a).indexOf(String.valueOf(visitId));
        assertTrue(visitId + " is not listed", p >= 0);
        // A freshly built row view is passed so the item listener receives the same arguments a
        // real tap would give.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        settle();
    }

    /** Opens a drawer section by its position among the menu's headers. */
    void menu(MADashBoard a, int group) {
        ExpandableListView el = a.findViewById(R.id.navigationmenu);
        // Going through the packed group position gives the right flat position even when an
        // earlier group is expanded. For example, menu(a, 1) opens the second header.
        int flat = el.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        el.performItemClick(el.getAdapter().getView(flat, null, el), flat, el.getAdapter().getItemId(flat));
        later();
    }


    @Test
    public void medicalAssistantListsQueueIncompleteVisitsAndSearches() throws Exception {
        // waiting is an open copy of the queue visit. done is completed with doc_id 2001, so it
        // stays out of the queue, and the patient search must find it instead.
        long waiting = newVisit(1002);
        long done = newVisit(1002, "first_name", "Omar", "last_name", "Haddad", "Completed_YN", true, "doc_id", 2001);
        MADashBoard a = maDashboard();
        assertTrue(rows(a).containsAll(List.of("1002", String.valueOf(waiting))));
        assertFalse(rows(a).contains(String.valueOf(done)));
        // Drawer group 1 lists incomplete visits, where the seeded 1010 appears and the open copy
        // does not.
        menu(a, 1);
        assertTrue(rows(a).contains("1010"));
        assertFalse(rows(a).contains(String.valueOf(waiting)));
        menu(a, 2);
        fill(a, R.id.etPSearch, "Oma");
        settle();
        assertEquals("Omar Haddad", a.arrayOfPatients.get(0).name);
        RecyclerView rv = a.findViewById(R.id.rv_patient);
        // Idling lets the RecyclerView lay out, so findViewByPosition(0) has a child to tap.
        shadowOf(Looper.getMainLooper()).idle();
        View child = rv.getLayoutManager().findViewByPosition(0);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later, one pixel inside the first child, form a tap
        // that reaches whatever touch handling the list uses.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, child.getLeft() + 1, child.getTop() + 1, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, child.getLeft() + 1, child.getTop() + 1, 0));
        settle();
        // Tapping the found patient replaces the list with that patient's visits, which here is
        // only the completed one.
        assertEquals(List.of(String.valueOf(done)), rows(a));
    }

    /** An earlier visit of the patient was cut by the network: the assistant is asked whether to charge this one. */
    @Test
    public void takingAVisitAsksAboutChargingAfterACutVisit() throws Exception {
        // An earlier aborted and disconnected visit under the same ssn is what makes the dashboard
        // ask about charging.
        newVisit(1002, "ssn", "555-11-2200", "Abort_YN", true, "Disconnected_YN", true);
        long visit = newVisit(1002, "ssn", "555-11-2200");
        tapRow(maDashboard(), visit);
        assertTrue(((TextView) dialogWith(R.id.tvdestroymessage).findViewById(R.id.tvdestroymessage)).getText().toString()
                .contains("Do you want to charge this separately?"));
        // Cancel answers no to charging: the visit is marked NoCharge_YN and the room opens
        // anyway.
        pressInDialog(R.id.tvDesCancel);
        Intent room = nextStarted();
        assertEquals(NewMAVideoCalling.class.getName(), room.getComponent().getClassName());
        assertEquals(String.valueOf(visit), room.getStringExtra("Visitid"));
        assertEquals("Maria Garcia", room.getStringExtra("PatientName"));
        // The default true makes the assertion fail when the extra is missing, not only when it is
        // true.
        assertFalse(room.getBooleanExtra("isCompleteVisit", true));
        assertTrue(Json.bool(visit(visit).get("NoCharge_YN")));
    }

    /** After the charge question a patient who is not remote still enters the room as not remote. */
    @Test
    public void chargedVisitAfterACutVisitKeepsThePatientNotRemote() throws Exception {
        newVisit(1002, "ssn", "555-11-2200", "Abort_YN", true, "Disconnected_YN", true);
        long visit = newVisit(1002, "ssn", "555-11-2200");
        tapRow(maDashboard(), visit);
        // OK charges the visit, and the room intent still marks the patient as not remote.
        pressInDialog(R.id.tvDesOk);
        assertEquals("no", nextStarted().getStringExtra("RemotePatient"));
    }

    @Test
    public void medicalAssistantSwitchesToTheProviderRole() throws Exception {
        MADashBoard a = maDashboard();
        click(a, R.id.iv_swap);
        Dialog roles = dialogWith(R.id.splang);
        ((Spinner) roles.findViewById(R.id.splang)).setSelection(1);
        pressInDialog(R.id.tvpoperrorok);
        Intent i = nextStarted();
        assertEquals(ProviderDashboard.class.getName(), i.getComponent().getClassName());
        assertEquals("PR", i.getStringExtra("currentrole"));
        assertEquals("Provider Dashboard", i.getStringExtra("currenttittle"));
        // The assistant dashboard finishes once the role is switched.
        assertTrue(a.isFinishing());
        // and back to the medical assistant's role
        ProviderDashboard d = open(ProviderDashboard.class, i);
        click(d, R.id.iv_swap);
        select(dialogWith(R.id.splang).findViewById(R.id.splang), "Medical Assistant");
        pressInDialog(R.id.tvpoperrorok);
        Intent back = nextStarted();
        assertEquals(MADashBoard.class.getName(), back.getComponent().getClassName());
        assertEquals("Medical Assistant Dashboard", back.getStringExtra("pagetittle"));
        // Opening the returned intent proves the assistant's queue loads again after the round
        // trip.
        assertTrue(rows(open(MADashBoard.class, back)).contains("1002"));
    }

    @Test
    public void medicalAssistantChecksOutAndSignsOut() throws Exception {
        MADashBoard a = maDashboard();
        // user is the live Store row, so the flags the backend writes show in it without a reload.
        Map<String, Object> user = Store.get().user(2001);
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        Dialog form = dialogWith(R.id.checkout_for);
        // No for auto check-in, then a checkout reason and an hour count are chosen. later runs
        // after each selection so the spinner listeners finish before the next step.
        form.findViewById(R.id.auto_checkIn_no).performClick();
        ((Spinner) form.findViewById(R.id.checkout_for)).setSelection(1);
        later();
        ((Spinner) form.findViewById(R.id.spNoOfHours)).setSelection(2);
        later();
        pressInDialog(R.id.tvSubmit);
        // Submitting checks the user out and shows the mandatory data's checkout_done message.
        assertEquals(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), alertMessage());
        assertTrue(Json.bool(user.get("IsUserCheckout_YN")));
        pressInDialog(R.id.tvpoperrorok);
        // A second tap on the checkout control checks the user back in and clears the flag.
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        assertFalse(Json.bool(user.get("IsUserCheckout_YN")));
        pressInDialog(R.id.tvpoperrorok);
        // the next form, untouched after the "No" above, sends the "Yes" it shows
        click(a, R.id.rl_checkout);
        pressInDialog(R.id.tvDesOk);
        pressInDialog(R.id.tvSubmit);
        assertTrue(Json.bool(user.get("AutoCheckin_YN")));
        String key = SharedPrefManager.getInstance(a).getUserID();
        // Drawer group 3 signs out: Login starts, and the session key read just before is no
        // longer active.
        menu(a, 3);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Json.bool(Store.get().find("sessions", "key", key).get("active")));
    }

    /** The patient side enters the visit's room, the assistant takes the visit from the queue and calls, and the patient side answers. */
    NewMAVideoCalling maCall(long visit, String patientName) throws Exception {
        // The patient side creates the visit's session and joins it before the assistant takes the
        // visit, so the room already has someone to signal.
        Session patient = join(api(keyOf("sm@example.com"), "WebRTC.asmx/createRTCSession", "iVisitId", visit), patientName);
        tapRow(maDashboard(), visit);
        NewMAVideoCalling ma = open(NewMAVideoCalling.class, nextStarted());
        // The room PINGs with the assistant's name and waits for ACK before it enables the start
        // button. CALLING then needs ACCEPTED before exam completion is enabled.
        waitToHear("PING:Maria Lopez");
        patient.sendSignal("ACK", "");
        idleUntil("the call to be startable", () -> ma.findViewById(R.id.bnStartCall).isEnabled());
        click(ma, R.id.bnStartCall);
        waitToHear("CALLING:Maria Lopez");
        patient.sendSignal("ACCEPTED", "");
        idleUntil("the call to be accepted", () -> ma.findViewById(R.id.bnCompleteExam).isEnabled());
        settle();
        return ma;
    }

    /** Whether any dialog shown so far held an alert with that text. */
    static boolean alertShown(String text) {
        // getShownDialogs also returns dialogs already dismissed, so an alert that appeared and
        // closed still counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.tverrormessage);
            if (m != null && m.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The patient side accepts the assistant's call: no "unable to accept" error comes up. */
    @Test
    public void medicalAssistantsAcceptedCallShowsNoFailure() throws Exception {
        maCall(newVisit(1002, "Language_Id", 1), "Maria Garcia");
        assertFalse(alertShown("unable to accept"));
    }

    /** The patient side accepts the provider's call: the call goes on and no "unable to accept" error comes up. */
    @Test
    public void providersAcceptedCallShowsNoFailure() throws Exception {
        long visit = newVisit(1001);
        Session patient = join(api(keyOf("sm@example.com"), "WebRTC.asmx/createRTCSession", "iVisitId", visit), "John Smith");
        // ProviderTest's helpers sign the provider in and open the Visit Queue. The loop finds the
        // visit's position, and it throws when the visit is absent.
        ProviderDashboard d = ProviderTest.dashboard(this, "provider2@example.com");
        ProviderTest.menu(this, d, "Visit Queue");
        int p = 0;
        while (!d.arrayOfVisits.get(p).visit_id.equals(String.valueOf(visit))) {
            p++;
        }
        ((ListView) d.findViewById(R.id.visitsListView)).performItemClick(null, p, p);
        settle();
        NewDoctorVideoCalling doc = open(NewDoctorVideoCalling.class, nextStarted());
        TextView start = doc.findViewById(R.id.bnStartCall);
        // The start button's label reads Start Call when the room is ready and End Call once the
        // call is accepted, so its text marks both stages.
        idleUntil("the call to be ready", () -> start.getText().toString().equals("Start Call"));
        click(doc, R.id.bnStartCall);
        waitToHear("CALLING");
        patient.sendSignal("ACK", "");
        // The patient side answers ACK and then ACCEPTED, as an app patient screen would.
        patient.sendSignal("ACCEPTED", "PatientConnnected");
        idleUntil("the call to be accepted", () -> start.getText().toString().equals("End Call"));
        assertFalse(alertShown("unable to accept"));
    }

    @Test
    public void medicalAssistantCallsThePatientSideAndScreens() throws Exception {
        // An earlier completed visit under the same ssn, with a form_provider row, supplies the
        // date and comments the visit history dialog shows.
        long earlier = newVisit(1002, "ssn", "555-11-2204", "Language_Id", 1, "Completed_YN", true, "doc_id", 2001,
                "date_of_service", "11/02/2025 09:10 AM");
        synchronized (Store.get()) {
            Store.get().table("form_provider").add(Json.map("visit_id", String.valueOf(earlier), "MA_DrugScreenResult_Id", "1",
                    "MA_Comments", "Collected urine sample, no issues."));
        }
        long visit = newVisit(1002, "ssn", "555-11-2204", "Language_Id", 1);
        NewMAVideoCalling ma = maCall(visit, "Maria Garcia");
        assertFalse(shown(ma, R.id.subscriber_container2));
        // Starting the call creates one recording row and assigns the visit to the assistant's
        // user id 2001.
        assertEquals(1, Store.get().where("recordings", "visit_id", visit).size());
        assertEquals(2001L, Json.num(visit(visit).get("doc_id")));

        // Item 1 of the result spinner is Negative, the same position the completing tests select.
        assertEquals("Negative", ((Spinner) ma.findViewById(R.id.spresult)).getAdapter().getItem(1));
        assertEquals("Hoffman Questionnaire", ((TextView) ma.findViewById(R.id.txtHoffmanquestionnaire)).getText().toString());
        click(ma, R.id.tvVisitHistory);
        Dialog history = dialogWith(R.id.tvvisithistorydate);
        assertEquals("11/02/2025 09:10 AM", ((TextView) history.findViewById(R.id.tvvisithistorydate)).getText().toString());
        assertEquals("Collected urine sample, no issues.", ((TextView) history.findViewById(R.id.etMAComments)).getText().toString());
    }

    /** The assistant's app goes to the background during the call and comes back: the camera is published again. */
    @Test
    public void medicalAssistantsCallResumesAfterTheAppWasInTheBackground() throws Exception {
        NewMAVideoCalling ma = maCall(newVisit(1002, "Language_Id", 1), "Maria Garcia");
        // The call screen is the last controller open added.
        ActivityController<?> c = screens.get(screens.size() - 1);
        // Pausing and stopping makes the room send CALL_HOLD:ON and stop publishing video.
        // Restarting and resuming sends CALL_HOLD:OFF and publishes again.
        c.pause().stop();
        waitToHear("CALL_HOLD:ON");
        assertFalse(ma.mPublisher.getPublishVideo());
        c.restart().resume();
        waitToHear("CALL_HOLD:OFF");
        assertTrue(ma.mPublisher.getPublishVideo());
    }

    /** An incomplete visit completed with its drug screen result; the assistant then goes on as a provider. */
    @Test
    public void medicalAssistantCompletesAVisitAndMovesToTheProviderRole() throws Exception {
        // The copy is incomplete like its seed, so it is found under drawer group 1, and its room
        // opens without a call.
        long visit = newVisit(1010);
        MADashBoard a = maDashboard();
        menu(a, 1);
        tapRow(a, visit);
        NewMAVideoCalling ma = open(NewMAVideoCalling.class, nextStarted());
        ((Spinner) ma.findViewById(R.id.spresult)).setSelection(1);
        fill(ma, R.id.etMAComments, "Sample sealed and sent to the lab.");
        click(ma, R.id.bnCompleteExam);
        // The completion question's text is the mandatory data's redirect_to_provider, and OK
        // moves the assistant into the provider role.
        assertEquals(AppController.getInstance().manAll.getJSONObject("provider_room").getString("redirect_to_provider"),
                ((TextView) dialogWith(R.id.tvdestroymessage).findViewById(R.id.tvdestroymessage)).getText().toString());
        pressInDialog(R.id.tvDesOk);
        Intent i = nextStarted();
        assertEquals(ProviderDashboard.class.getName(), i.getComponent().getClassName());
        assertEquals("PR", i.getStringExtra("currentrole"));
        // form_provider holds visit ids as strings, so the lookup converts the id first.
        Map<String, Object> form = Store.get().find("form_provider", "visit_id", String.valueOf(visit));
        assertEquals("1", form.get("MA_DrugScreenResult_Id"));
        assertEquals("Sample sealed and sent to the lab.", form.get("MA_Comments"));
        assertTrue(Json.bool(visit(visit).get("Completed_YN")));
    }

    /** A completed visit edited from the patient search and moved to another company: the branch picked there is saved. */
    @Test
    public void medicalAssistantMovesAnEditedVisitToAnotherCompanysBranch() throws Exception {
        long visit = newVisit(1002, "first_name", "Omar", "last_name", "Haddad", "Completed_YN", true, "doc_id", 2001);
        // The assistant's user row gets two company ids, so the room's company search can offer
        // the other company.
        Store.get().user(2001).put("CompanyIds", List.of(101, 102));
        MADashBoard a = maDashboard();
        menu(a, 2);
        fill(a, R.id.etPSearch, "Oma");
        settle();
        tapItem(a.findViewById(R.id.rv_patient), 0);
        tapRow(a, visit);
        NewMAVideoCalling ma = open(NewMAVideoCalling.class, nextStarted());
        // The branch spinner starts on the visit's current branch. After the company field is
        // cleared, searched and its first result tapped, Dallas is picked and saved with that
        // company's ids.
        assertEquals("Tampa", ((Spinner) ma.findViewById(R.id.spbranch)).getSelectedItem());
        click(ma, R.id.cimg_clear);
        fill(ma, R.id.etCSearch, "Blue River");
        settle();
        tapItem(ma.findViewById(R.id.rv_company_edit), 0);
        select(ma.findViewById(R.id.spbranch), "Dallas");
        ((Spinner) ma.findViewById(R.id.spresult)).setSelection(1);
        fill(ma, R.id.etMAComments, "Sample sealed and sent to the lab.");
        fill(ma, R.id.etAddendum, "Visit moved to the Dallas branch.");
        click(ma, R.id.bnCompleteExam);
        later();
        Map<String, Object> form = Store.get().find("form_provider", "visit_id", String.valueOf(visit));
        // Both ids are stored as strings: the new company 102 and the picked branch 204.
        assertEquals("102", form.get("Company_Id"));
        assertEquals("204", form.get("Branch_Id"));
    }

    /** A service request's Ishihara exam, shared on screen; the next exam is the provider's, so the visit moves on to the providers. */
    @Test
    public void medicalAssistantDoesTheIshiharaExamAndHandsTheVisitToAProvider() throws Exception {
        long visit = newVisit(1200);
        synchronized (Store.get()) {
            // The visit's current exam row is the Ishihara exam, and the next row, with status 0,
            // is the provider's exam.
            visit(visit).put("Exam_Id", 6);
            Store.get().table("visit_corp_exams").add(Json.map("visit_id", visit, "exam_id", 6, "status_id", 0, "current_exam", true));
            Store.get().table("visit_corp_exams").add(Json.map("visit_id", visit, "exam_id", 2, "status_id", 0, "current_exam", false));
        }
        NewMAVideoCalling ma = maCall(visit, "Ethan Wright");
        click(ma, R.id.ishiharaTestLink);
        pressInDialog(R.id.tvDesOk);
        // OK on the link's prompt starts sharing the screen. Two Next presses and one Submit
        // answer the three steps that the 3/3 result counts, and submitting stops the sharing.
        waitToHear("SHARE:SHARESCREEN");
        pressInDialog(R.id.ishiharaNext);
        pressInDialog(R.id.ishiharaNext);
        pressInDialog(R.id.ishiharaSubmit);
        waitToHear("STOPSHARE");
        assertEquals("3/3", ((TextView) dialogWith(R.id.ishiharaResult).findViewById(R.id.ishiharaResult)).getText().toString());
        ((Spinner) dialogWith(R.id.spTestResult).findViewById(R.id.spTestResult)).setSelection(1);
        pressInDialog(R.id.ishiharaCompleteExam);
        pressInDialog(R.id.tvDesOk);
        // Completing the exam makes the room send CURRENTEXAMMH. The question about going to the
        // provider comes up later, so the test waits for its text.
        waitToHear("CURRENTEXAMMH");
        String question = AppController.getInstance().manAll.getJSONObject("provider_room").getString("redirect_to_provider");
        idleUntil("the dashboard question", () -> question.equals(((TextView) dialogWith(R.id.tvdestroymessage).findViewById(R.id.tvdestroymessage)).getText().toString()));
        // Cancel keeps the assistant's role and returns to the assistant dashboard.
        pressInDialog(R.id.tvDesCancel);
        assertEquals(MADashBoard.class.getName(), nextStarted().getComponent().getClassName());
        // Each of the three answers is stored as its own ishihara_results row.
        assertEquals(3, Store.get().where("ishihara_results", "visit_id", visit).size());
        // The finished exam's status becomes 2. The visit is handed back with VisitType_Id 1 and
        // no doc_id, so providers can take it.
        assertEquals(2L, Json.num(Store.get().where("visit_corp_exams", "visit_id", visit).get(0).get("status_id")));
        assertEquals(1L, Json.num(visit(visit).get("VisitType_Id")));
        assertEquals(0L, Json.num(visit(visit).get("doc_id")));
    }

    /** Visits the list showed that the patient side aborted, or another user took, meanwhile are not entered. */
    @Test
    public void visitAbortedOrTakenMeanwhileIsNotEntered() throws Exception {
        long aborted = newVisit(1002);
        long taken = newVisit(1002);
        MADashBoard a = maDashboard();
        // The rows were listed before these changes, so the dashboard still shows both. The entry
        // check reads the current state instead: an aborted visit gets a fixed alert, a taken one
        // gets dynamic message 39, and no room starts for either.
        visit(aborted).put("Abort_YN", true);
        visit(taken).put("doc_id", 4001);
        tapRow(a, aborted);
        assertEquals("As SM clicked on Abort/Delete call, you cannot enter into room.", alertMessage());
        tapRow(a, taken);
        assertEquals(AppController.getInstance().dynamicMessages.get("39"), alertMessage());
        assertNull(nextStarted());
    }
}
