/*
 * Starts two push-messaging screens straight from their manifest entries and checks their topic
 * changes through the log Firebase Messaging writes under its tag. One subscribes to the demo
 * topic and sends a check whose backend answer is logged under "notify_data". The other follows a
 * sign-in that subscribed the device to the providers topic: it unsubscribes, clears the stored
 * email and password and returns to Login with CLEAR_TOP.
 */
package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordalix.telemed2.backend.Backend;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The two push-messaging screens that nothing in the app starts, started from their manifest
 * entries: the demo-topic check and the clock-out.
 */
public class PushScreensTest extends AppTestBase {

    /** The newest change of the device's topic subscriptions, as Firebase Messaging logged it. */
    static String lastTopicChange() {
        // The log is in order, so the newest topic change is the last entry; an empty log fails
        // with its own message.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertFalse("no topic was subscribed or unsubscribed", logs.isEmpty());
        return logs.get(logs.size() - 1).msg;
    }

    Intent registered(Class<?> screen) {
        Intent i = new Intent(app, screen);
        // resolveActivity returns null when no manifest entry matches the explicit intent, so an
        // unregistered screen fails here.
        assertNotNull(screen.getSimpleName() + " is not in the manifest", app.getPackageManager().resolveActivity(i, 0));
        return i;
    }

    @Test
    public void notificationTestingSubscribesToDemoAndSendsTheCheck() {
        NotificationTestingActivity a = start(NotificationTestingActivity.class, registered(NotificationTestingActivity.class));
        assertTrue(lastTopicChange().startsWith("subscribed to demo,"));
        click(a, R.id.sendNotification);
        // the app logs the backend's answer to the check under "notify_data"
        assertEquals(1, ShadowLog.getLogsForTag("notify_data").size());
        // The logged answer must contain what the backend sent to the demo topic.
        assertTrue(ShadowLog.getLogsForTag("notify_data").get(0).msg.contains(Backend.outbox("/topics/demo")));
        assertNull(dialogWith(R.id.tverrormessage));
    }

    @Test
    public void clockOutUnsubscribesAndReturnsToLogin() throws Exception {
        signIn("gsm@example.com", PASSWORD);
        // Discards the screen the sign-in started, so that nextStarted later returns the
        // clock-out's intent.
        nextStarted();
        assertTrue(lastTopicChange().contains("providers"));
        FireBaseInitialization a = start(FireBaseInitialization.class, registered(FireBaseInitialization.class));
        click(a, R.id.btnClockOut);
        String change = lastTopicChange();
        assertTrue(change.startsWith("unsubscribed from providers,"));
        // The text after "topics" lists the subscriptions left after the change, and providers
        // must no longer be among them.
        assertFalse(change.substring(change.indexOf("topics")).contains("providers"));
        assertEquals("", DataModel.sharedInstance().email);
        assertEquals("", DataModel.sharedInstance().password);
        Intent i = nextStarted();
        assertEquals(Login.class.getName(), i.getComponent().getClassName());
        // CLEAR_TOP is a bit in the intent's flags, so it is checked with a mask.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
