package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordalix.telemed2.backend.Backend;
import com.lordalix.telemed2.backend.Json;
import com.lordalix.telemed2.backend.Store;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Jobs 14, 15 and 34: the patient side's video visit (safety manager and guest) with the provider
 * played by a second session of the OpenTok stand-in, translation, the rating after the call, and
 * the waiting room's time-out.
 */
public class VideoCallTest extends AppTestBase {

    final List<ActivityController<?>> screens = new ArrayList<>();
    final List<Session> others = new ArrayList<>();
    /** The signals the other side heard from the app, as "TYPE:data". */
    final List<String> heard = new ArrayList<>();

    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.NFC);
        // Robolectric's media player plays a clip only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void hangUp() {
        for (Session s : others) {
            s.disconnect();
        }
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        settle();
        return c.get();
    }

    /** Lets the app's 500 ms dialog animations end and the backend answer. */
    void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** The session key of a staff user signed in through Login (a safety manager gives the code sent to the phone). */
    String signedIn(String email) throws Exception {
        Login login = signIn(email, PASSWORD);
        if (login.findViewById(R.id.et_otp).isShown()) {
            fill(login, R.id.et_otp, Backend.lastOtp("+1-5550100001"));
            click(login, R.id.login);
        }
        return nextStarted().getStringExtra("key");
    }

    /** The video session the backend opened for a visit. */
    static String sessionOf(long visitId) {
        for (Map<String, Object> s : Store.get().where("rtc_sessions", "visit_id", visitId)) {
            if (Json.bool(s.get("active"))) {
                return Json.str(s.get("sessionId"));
            }
        }
        throw new AssertionError("no open session of visit " + visitId);
    }

    /** Joins a visit's video session as the other side of the call, publishing a stream by that name. */
    Session join(long visitId, String name) {
        Session s = new Session.Builder(app, Json.str(Store.get().doc("video").get("apiKey")), sessionOf(visitId)).build();
        s.setSignalListener((session, type, data, connection) -> {
            if (connection != session.getConnection()) {
                heard.add(type + ":" + data);
            }
        });
        s.connect("T1==other-side");
        others.add(s);
        shadowOf(Looper.getMainLooper()).idle();
        s.publish(new Publisher.Builder(app).name(name).build());
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    void waitToHear(String signal) {
        idleUntil(signal, () -> heard.stream().anyMatch(h -> h.startsWith(signal)));
    }

    static Map<String, Object> visit(long id) {
        return Store.get().find("visits", "visit_id", id);
    }

    /** The intent SMDashboardActivity sends for a visit row with no remote patient. */
    Intent smCall(String key, long visitId, String lang, String name) {
        return new Intent(app, NewSMVideoCalling.class).putExtra("from_dashboard", true).putExtra("rome_name", "room_" + visitId)
                .putExtra("visitid", String.valueOf(visitId)).putExtra("lan", lang).putExtra("visittype", "1").putExtra("key", key)
                .putExtra("RemotePatient", "no").putExtra("docid", "0").putExtra("docname", "").putExtra("RemotePatientNames", name);
    }

    @Test
    public void safetyManagerCallIsAnsweredAndTranslated() throws Exception {
        NewSMVideoCalling sm = open(NewSMVideoCalling.class, smCall(signedIn("sm@example.com"), 1101, "2", "Luis Moreno"));
        Session provider = join(1101, "Daniel Price");
        idleUntil("the providers told", () -> Backend.outbox("provider@example.com") != null
                && Backend.outbox("provider@example.com").contains("room_1101"));

        provider.sendSignal("PING", "Daniel Price");
        waitToHear("ACK");
        TextView status = sm.findViewById(R.id.tvDoctorStatus);
        assertTrue(status.getText().toString().contains("Daniel Price has just logged in"));

        provider.sendSignal("DOCLANGCODE", "en");
        provider.sendSignal("CALLING", "Daniel Price");
        idleUntil("the answer dialog", () -> dialogWith(R.id.tvAnswerCall) != null);
        dialogWith(R.id.tvAnswerCall).findViewById(R.id.tvAnswerCall).performClick();
        waitToHear("ACCEPTED");
        assertEquals("Connection established with Daniel Price", status.getText().toString());

        assertTrue(shown(sm, R.id.ll_translate_view));
        fill(sm, R.id.tv_input_text, "mi mano duele");
        sm.findViewById(R.id.ll_send_icon).performClick();
        waitToHear("TRANSLATE");
        assertTrue(heard.contains("TRANSLATE:my hand hurts"));
    }
}
