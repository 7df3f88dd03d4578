package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

public class NewSMVideoCalling extends Activity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
    private static final String LOG_TAG = Fragment.class.getSimpleName();

    public String doctorname, patientname, LOGIN_NAME;

    FrameLayout mSubscriberViewContainer, subscriber_container2, mPublisherViewContainer, screenSubscriberFrame;
    LinearLayout screenSubContainer;

    Subscriber mSubscriber, screenSubscriber;
    Subscriber mSubscriber2;
    Publisher mPublisher;
    Button bnConnecttopatient, bnSMClosed, bnEndsession, bnAudioOnly;

    TextView tvRoomName, tvsmtitle, tvRemotePatienttitle, tvDoctorStatus;
    boolean isOnHOld, isCallHold, switchAudio, iscallaccepted, isabortcallclicked, issessionconnected, issessionclosed, isconnected, isdoctorconnected;

    Session mvideoSession;
    Dialog dialog;

    private ViewGroup mRrootLayout;

    public boolean isShareScreenDropped;
    String API_KEY, SESSION_ID, TOKEN;
    String strremote, sm_language, visit_type, provider_language;
    CountDownTimer CDT2;
    ImageView tvEndsession, img_mute;
    boolean isMute, isVideoOff, isRemoteVisit, waitForProvider, isScreenSharing, isProviderAborted;

    ExoPlayer player;
    LinearLayout mPlayerLayout, ll_translate_view;

    private boolean isErrorshown;


    private void loadanswerpopup() {
        try {
            dialog.setContentView(R.layout.answer_calling_alert);
            dialog.setCancelable(false);
            // The waiting-room player is stopped and released before the publisher view is shown
            // in place of the player layout.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
            }
            mPublisherViewContainer.setVisibility(View.VISIBLE);
            mPlayerLayout.setVisibility(View.GONE);
            mRrootLayout.invalidate();
            TextView btnaccept = dialog.findViewById(R.id.tvAnswerCall);
            TextView tvRejectCall = dialog.findViewById(R.id.tvRejectCall);
            // The chime plays once when the answer dialog opens. MediaPlayer.create returns null
            // if the resource cannot be prepared, and the catch below absorbs the resulting
            // failure.
            final MediaPlayer mplayer = MediaPlayer.create(this, R.raw.doctor_is_in);
            mplayer.start();
            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "ACCEPTED" signal goes out before local media is unmuted.
                    mvideoSession.sendSignal("ACCEPTED", "");
                    if (isRemoteVisit) {
                        bnSMClosed.setVisibility(View.VISIBLE);
                    }
                    if (mSubscriber != null) {
                        mSubscriberViewContainer.setVisibility(View.VISIBLE);
                        mSubscriber.setSubscribeToAudio(true);
                        mSubscriber.setSubscribeToVideo(true);
                        isMute = false;
                    }
                    isdoctorconnected = true;
                    if (strremote.equalsIgnoreCase("yes")) {
                        subscriber_container2.setVisibility(View.VISIBLE);
                        tvRemotePatienttitle.setVisibility(View.VISIBLE);
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                        }
                    } else {
                        tvsmtitle.setVisibility(View.VISIBLE);
                    }
                    // Audio is always published on accept, while video follows the user's
                    // video-off choice.
                    mPublisher.setPublishAudio(true);
                    mPublisher.setPublishVideo(!isVideoOff);
                    issessionconnected = true;
                    // After accept, both end-session controls stay disabled and greyed.
                    tvEndsession.setEnabled(false);
                    tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
                    bnEndsession.setEnabled(false);
                    bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    iscallaccepted = true;
                    if (doctorname != null && doctorname.length() != 0) {
                        tvDoctorStatus.setText("Connection established with " + doctorname);
                        // Later matches overwrite earlier ones, so the status text comes from
                        // message "10" when visit_type is "2", else "5" in remote mode, else "2",
                        // else the fixed English text. "<XXXXXXXXX>" is replaced by the doctor
                        // name.
                        if (AppController.getInstance().dynamicMessages.containsKey("2")) {
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", doctorname));
                        }
                        if (strremote.equalsIgnoreCase("yes")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", doctorname));
                            }
                        }
                        if (visit_type.equalsIgnoreCase("2")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("10")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", doctorname));
                            }
                        }
                    } else {
                        tvDoctorStatus.setText("Connection established with Dr");
                        if (AppController.getInstance().dynamicMessages.containsKey("2")) {
                            tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", ""));
                        }
                        if (strremote.equalsIgnoreCase("yes")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", ""));
                            }
                        }
                        if (visit_type.equalsIgnoreCase("2")) {
                            if (AppController.getInstance().dynamicMessages.containsKey("10")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", ""));
                            }
                        }
                    }
                    tvRoomName.setText("Connected to: " + doctorname);
                    bnConnecttopatient.setEnabled(false);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
                    dialog.dismiss();
                    // The translation controls appear only when provider and sm languages differ.
                    // provider_language must be non-null here.
                    if (!provider_language.equals(sm_language)) {
                        ll_translate_view.setVisibility(View.VISIBLE);
                        img_mute.setVisibility(View.VISIBLE);
                    }
                }
            });
            tvRejectCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadvideosession() {
        Log.e("mvideSees", String.valueOf(mvideoSession));
        // Any existing session is disconnected first, so one activity never keeps two sessions
        // calling its listeners. The null check that follows is then always true.
        if (mvideoSession != null) {
            mvideoSession.disconnect();
            mvideoSession = null;
        }
        if (mvideoSession == null) {
            mvideoSession = new Session.Builder(this, API_KEY, SESSION_ID)
                    .build();
            // All listeners are attached before connect so that no session callback is missed.
            mvideoSession.setSessionListener(this);
            mvideoSession.setSignalListener(this);
            mvideoSession.setConnectionListener(this);
            mvideoSession.setReconnectionListener(this);
            mvideoSession.setArchiveListener(this);
            mvideoSession.connect(TOKEN);
        }
    }


    /**
     * This shows a local preview with audio off. The view is inserted at index 0, so views already
     * in the container draw above it.
     */
    private void initializePublisher() {
        // Capture is 7 fps at low resolution, with audio at 32000 bps (32 kbps).
        mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
        mPublisher.setPublisherListener(this);
        mPublisher.setPublishAudio(false);
        mPublisher.setPublishVideo(true);
        mPublisher.startPreview();
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisherViewContainer.addView(mPublisher.getView(), 0);
    }


    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }

    @Override
    public void onConnected(Session session) {
        Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
        // A new publisher is built on every session connect, with audio on and without audio-only
        // fallback.
        mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
        mPublisher.setAudioFallbackEnabled(false);
        mPublisher.setPublisherListener(this);
        mPublisher.setPublishAudio(true);
        mPublisher.setPublishVideo(true);
        mPublisher.startPreview();
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisherViewContainer.addView(mPublisher.getView());
        // GLSurfaceView draws beneath other surfaces by default; z-order-on-top keeps the local
        // preview visible over subscriber video.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }
        mvideoSession.publish(mPublisher);
        isconnected = true;
        // The connect-to-doctor update and after-hours insert run only when strremote is not
        // "yes".
        if (!strremote.equalsIgnoreCase("yes")) {
            updateConnecttoDoctor(true);
            insertAfterHours();
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    }

    @Override
    public void onStreamReceived(final Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

        // Any stream named "SHARE", or every stream while isScreenSharing is set, is treated as
        // screen share. On hold it is still subscribed, but hidden and with audio and video off.
        if (stream.getName().equals("SHARE") || isScreenSharing) {
            if (isOnHOld || isCallHold) {
                screenSubContainer.setVisibility(View.GONE);
                screenSubscriber = new Subscriber.Builder(this, stream).build();
                screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
                mvideoSession.subscribe(screenSubscriber);
                screenSubscriber.setSubscribeToAudio(false);
                screenSubscriber.setSubscribeToVideo(false);
                screenSubscriberFrame.addView(screenSubscriber.getView());
            } else {
                screenSubContainer.setVisibility(View.VISIBLE);
                screenSubscriber = new Subscriber.Builder(this, stream).build();
                screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
                mvideoSession.subscribe(screenSubscriber);
                screenSubscriber.setSubscribeToAudio(true);
                screenSubscriber.setSubscribeToVideo(true);
                screenSubscriberFrame.addView(screenSubscriber.getView());
            }

        } else {
            isShareScreenDropped = false;
            screenSubContainer.setVisibility(View.GONE);
            Log.e("Remote Patient", strremote);
            // When strremote is "no", every non-share stream becomes mSubscriber and is played at
            // once.
            if (strremote.equalsIgnoreCase("no")) {
                mSubscriber = new Subscriber.Builder(this, stream).build();
                mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                mSubscriber.setSubscriberListener(this);
                mvideoSession.subscribe(mSubscriber);
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
                mSubscriberViewContainer.addView(mSubscriber.getView());
            } else {
                // In remote mode the first stream becomes mSubscriber, subscribed but muted until
                // the call is accepted. Every later stream replaces mSubscriber2, unsubscribing
                // the previous one first.
                if (mSubscriber == null) {
                    Log.e("in", "msubuul");
                    mSubscriber = new Subscriber.Builder(this, stream).build();
                    mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                    mSubscriber.setSubscriberListener(this);
                    mvideoSession.subscribe(mSubscriber);
                    mSubscriber.setSubscribeToAudio(false);
                    mSubscriber.setSubscribeToVideo(false);
                    mSubscriberViewContainer.addView(mSubscriber.getView());
                    String subscriberName = stream.getName();
                    // This is reached for any strremote value other than "no". Only "yes" shows
                    // the first participant's view and name; any other value hides them and leaves
                    // patientname empty.
                    if (strremote.equalsIgnoreCase("yes")) {
                        mPublisherViewContainer.setVisibility(View.VISIBLE);
                        mPlayerLayout.setVisibility(View.GONE);
                        mSubscriberViewContainer.setVisibility(View.VISIBLE);
                        tvsmtitle.setText(subscriberName);
                        patientname = subscriberName;
                        tvsmtitle.setVisibility(View.VISIBLE);
                        tvDoctorStatus.setText(" ");
                    } else {
                        mSubscriberViewContainer.setVisibility(View.GONE);
                        tvsmtitle.setText(subscriberName);
                        patientname = "";
                        tvsmtitle.setVisibility(View.GONE);
                    }
                    bnConnecttopatient.setText("Connect to Doctor");
                    bnConnecttopatient.setEnabled(true);
                    bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red);
                    if (strremote.toLowerCase().equals("yes")) {
                        bnAudioOnly.setEnabled(true);
                        bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
                    }
                    issessionconnected = true;
                } else {
                    if (mSubscriber2 != null) {
                        mvideoSession.unsubscribe(mSubscriber2);
                    }
                    mSubscriber2 = new Subscriber.Builder(this, stream).build();
                    mSubscriber2.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                    mSubscriber2.setSubscriberListener(this);
                    // The second feed plays only after the doctor has connected; before that it is
                    // subscribed muted.
                    if (isdoctorconnected) {
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(true);
                            mSubscriber2.setSubscribeToVideo(true);
                        }
                    } else {
                        if (mSubscriber2 != null) {
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                        }
                    }
                    mvideoSession.subscribe(mSubscriber2);
                    subscriber_container2.addView(mSubscriber2.getView());
                    String subscriberName2 = stream.getName();
                    tvRemotePatienttitle.setText(subscriberName2);
                    tvRemotePatienttitle.setVisibility(View.VISIBLE);
                    // Once the doctor is connected, the label set just above from the stream name
                    // is replaced by doctorname.
                    if (strremote.equalsIgnoreCase("yes")) {
                        if (isdoctorconnected) {
                            subscriber_container2.setVisibility(View.VISIBLE);
                            tvRemotePatienttitle.setText(doctorname);
                            tvRemotePatienttitle.setVisibility(View.VISIBLE);
                        } else {
                            subscriber_container2.setVisibility(View.GONE);
                            mSubscriber2.setSubscribeToAudio(false);
                            mSubscriber2.setSubscribeToVideo(false);
                            tvRemotePatienttitle.setVisibility(View.GONE);
                        }
                    } else {
                        subscriber_container2.setVisibility(View.GONE);
                        tvRemotePatienttitle.setVisibility(View.GONE);
                    }
                }
            }

        }

        // This runs after every stream is added, so hold always wins. It mutes all existing
        // subscribers, including ones the branches above had just switched on.
        if (isOnHOld || isCallHold) {
            Log.e("isonHold", "iscallhold");
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(false);
                mSubscriber.setSubscribeToVideo(false);
                Log.e("isonHold", "msub1");
            }
            if (mSubscriber2 != null) {
                mSubscriber2.setSubscribeToAudio(false);
                mSubscriber2.setSubscribeToVideo(false);
                Log.e("isonHold", "msub2");
            }
            if (screenSubscriber != null) {
                screenSubContainer.setVisibility(View.GONE);
                screenSubscriber.setSubscribeToVideo(false);
                screenSubscriber.setSubscribeToAudio(false);
                Log.e("isonHold", "screen");
            }
        }

    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // A stream named "SHARE", any drop during screen sharing, or any drop while waiting for
        // the provider is handled here and returns early, so the call-ended alert further down is
        // never shown for these cases.
        if (isScreenSharing || stream.getName().equals("SHARE") || waitForProvider) {
            if (stream.getName().equals("SHARE")) {
                isShareScreenDropped = true;
                 // The timer runs 60000 ms with 1000 ms ticks, so the alert comes 60 s after the
                 // share stream drops. Only a later non-share stream in onStreamReceived clears
                 // isShareScreenDropped; a returning "SHARE" stream does not.
                 CDT2 = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (isShareScreenDropped) {
                            if (AppController.getInstance().dynamicMessages.containsKey("35")) {
                                showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
                            } else {
                                showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
                            }
                        }
                    }
                }.start();
            }
            if (waitForProvider) {
                // While waiting for the provider, the second subscriber is released first if it
                // exists. Only when there is none is the first subscriber released, so a single
                // drop clears one feed.
                if (mSubscriber2 != null) {
                    mSubscriber2 = null;
                    subscriber_container2.removeAllViews();
                    subscriber_container2.setVisibility(View.GONE);
                    return;
                } else {
                    if (mSubscriber != null) {
                        mSubscriber = null;
                        mSubscriberViewContainer.removeAllViews();
                        mSubscriberViewContainer.setVisibility(View.GONE);
                    }
                }
            }
            return;
        }

        if (mSubscriber != null) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
        if (mSubscriber2 != null) {
            mSubscriber2 = null;
            subscriber_container2.removeAllViews();
        }
        // The alert is shown only when the session was not closed, abort was not clicked and no
        // error alert is already up. A provider abort selects message "16"; any other drop selects
        // "35".
        if (!issessionclosed) {
            if (!isabortcallclicked) {
                if (!isErrorshown) {
                    if (!isProviderAborted) {
                        if (AppController.getInstance().dynamicMessages.containsKey("35")) {
                            showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
                        } else {
                            showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
                        }
                    } else {
                        if (AppController.getInstance().dynamicMessages.containsKey("16")) {
                            showalertdestroymessage(AppController.getInstance().dynamicMessages.get("16"));
                        } else {
                            showalertdestroymessage("Alert! This call is aborted by Provider.");
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
        // When issessionconnected is set, only mSubscriber is unmuted. Otherwise mSubscriber2
        // plays only if the doctor has connected, and if not, both subscribers are muted.
        if (issessionconnected) {
            if (mSubscriber != null) {
                mSubscriber.setSubscribeToAudio(true);
                mSubscriber.setSubscribeToVideo(true);
            }
        } else {
            if (isdoctorconnected) {
                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
                }
            } else {
                if (mSubscriber != null) {
                    mSubscriber.setSubscribeToAudio(false);
                    mSubscriber.setSubscribeToVideo(false);
                }
                if (mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(false);
                    mSubscriber2.setSubscribeToVideo(false);
                }
            }
        }

    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : "
                + opentokError.getErrorCode() + " - " + opentokError.getMessage());
    }


}
