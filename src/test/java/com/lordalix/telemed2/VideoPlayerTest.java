package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.lordalix.telemed2.backend.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The player the call screens open on a visit's recording (the "video_url" extra). */
public class VideoPlayerTest extends AppTestBase {


    /** Records visit 1001's call as the safety manager and gives the recording's address. */
    String recordingUrl() throws Exception {
        String key;
        // Opens a session straight in the store while holding the store's monitor, so no sign-in
        // or code step is needed.
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().userByEmail("sm@example.com"));
        }
        // The session id from createRTCSession must be passed to startRecording.
        Object session = Store.asMap(post(key, "WebRTC.asmx/createRTCSession", "iVisitId", 1001)).get("sessionId");
        post(key, "webrtc.asmx/startRecording", "iVisitId", 1001, "sessionId", session, "sExamId", "0");
        post(key, "webrtc.asmx/stopRecording", "iVisitId", 1001);
        String url = (String) post(key, "Util.asmx/GetTelemedVideoURL", "iVisitId", 1001);
        return url;
    }

    @Test
    public void playsTheVisitsRecordingAndClosesOnlyByItsCloseImage() throws Exception {
        String url = recordingUrl();
        assertTrue(url, url.startsWith("https://videostorage.example/videocontainer/") && url.endsWith("/archive.mp4"));

        VideoPlayerActivity a = start(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class).putExtra("video_url", url));
        Player player = ((PlayerView) a.findViewById(R.id.playerView)).getPlayer();
        assertEquals(1, player.getMediaItemCount());
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // Waiting also ends on an error, so a failed load does not hang until the timeout, and the
        // next assertion then reports the error.
        idleUntil("the recording to load", () -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null);
        assertEquals(null, player.getPlayerError());
        assertTrue(player.getDuration() > 0);
        List<Integer> states = new ArrayList<>();
        // The listener is added once the player is ready, so the list holds only the state changes
        // from here on.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        idleUntil("the recording to end and restart", () -> {
            // Each poll moves the main looper's clock forward 200 ms, which lets playback reach
            // the end of the recording.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // An ENDED state must have been seen and then left, which shows the recording started
            // again.
            return states.contains(Player.STATE_ENDED) && player.getPlaybackState() != Player.STATE_ENDED;
        });
        assertTrue(player.isPlaying() || player.getPlaybackState() == Player.STATE_BUFFERING);

        // Back is answered with an alert and does not finish the screen.
        a.onBackPressed();
        assertEquals("Telemed: Back button is disabled", alertMessage());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
    }

    /** Closed by its close image and destroyed, the player stops and lets go of the recording. */
    @Test
    public void closingThePlayerStopsThePlayback() throws Exception {
        String url = recordingUrl();

        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("video_url", url)).setup();
        Player player = ((PlayerView) c.get().findViewById(R.id.playerView)).getPlayer();
        idleUntil("the recording to play", () -> player.isPlaying() || player.getPlayerError() != null);
        assertEquals(null, player.getPlayerError());
        c.get().findViewById(R.id.img_close).performClick();
        assertTrue(c.get().isFinishing());
        // Follows the lifecycle order through destroy, and the checks below expect the player to
        // be stopped and idle by then.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(player.isPlaying());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
