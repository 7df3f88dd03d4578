package com.lordalix.telemed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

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

import org.junit.Test;

/** The player the call screens open on a visit's recording (the "video_url" extra). */
public class VideoPlayerTest extends AppTestBase {

    /** The value of "d" of a backend method posted with sKey and fields, as another device calls it. */
    static Object api(String key, String method, Object... fields) throws Exception {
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

    @Test
    public void playsTheVisitsRecordingAndClosesOnlyByItsCloseImage() throws Exception {
        String key;
        synchronized (Store.get()) {
            key = Store.get().openSession(Store.get().userByEmail("sm@example.com"));
        }
        Object session = Store.asMap(api(key, "WebRTC.asmx/createRTCSession", "iVisitId", 1001)).get("sessionId");
        api(key, "webrtc.asmx/startRecording", "iVisitId", 1001, "sessionId", session, "sExamId", "0");
        api(key, "webrtc.asmx/stopRecording", "iVisitId", 1001);
        String url = (String) api(key, "Util.asmx/GetTelemedVideoURL", "iVisitId", 1001);
        assertTrue(url, url.startsWith("https://videostorage.example/videocontainer/") && url.endsWith("/archive.mp4"));

        VideoPlayerActivity a = start(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class).putExtra("video_url", url));
        Player player = ((PlayerView) a.findViewById(R.id.playerView)).getPlayer();
        assertEquals(1, player.getMediaItemCount());
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        idleUntil("the recording to load", () -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null);
        assertEquals(null, player.getPlayerError());
        assertTrue(player.getDuration() > 0);
        List<Integer> states = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        idleUntil("the recording to end and restart", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return states.contains(Player.STATE_ENDED) && player.getPlaybackState() != Player.STATE_ENDED;
        });
        assertTrue(player.isPlaying() || player.getPlaybackState() == Player.STATE_BUFFERING);

        a.onBackPressed();
        assertEquals("Telemed: Back button is disabled", alertMessage());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
    }
}
