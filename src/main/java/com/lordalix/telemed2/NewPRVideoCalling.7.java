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
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

/**
 * Activity for one video visit. It keeps one session, one local publisher, up to two camera
 * subscribers (mSubscriber and mSubscriber2) and one screen-share subscriber, and acts as the
 * listener for all of them.
 */
public class NewPRVideoCalling extends Activity implements Session.SessionListener,
		PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
		Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

	Session mvideoSession;
	Publisher mPublisher;
	Subscriber mSubscriber;
	Subscriber mSubscriber2;
	String SESSION_ID, TOKEN, API_KEY;
	Dialog dialog;
	boolean issessionconnected, isdoctorconnected, iscallaccepted;
	boolean isMute, isVideoOff;
	boolean isOnHOld;
	boolean isProviderAborted;

	TextView tvRoomName, tvsmtitle;
	TextView tvRemotePatienttitle;

	boolean isRemoteVisit;
	private static final String LOG_TAG = Fragment.class.getSimpleName();

	private ViewGroup mRrootLayout;
	Button bnEndsession;

	Button bnConnecttopatient;

	FrameLayout mSubscriberViewContainer;

	FrameLayout subscriber_container2;
	LinearLayout mPlayerLayout;
	String visit_type;
	Button bnAudioOnly;
	public String doctorname, patientname;

	CountDownTimer CDT2;
	FrameLayout mPublisherViewContainer;

	public String LOGIN_NAME;

	LinearLayout screenSubContainer;


	boolean waitForProvider;
	FrameLayout screenSubscriberFrame;
	Subscriber screenSubscriber;
	boolean isScreenSharing;
	public boolean isShareScreenDropped;

	ImageView img_mute;

	boolean issessionclosed,isabortcallclicked;
	String strremote;

	Button bnSMClosed;

	TextView tvDoctorStatus;

	ImageView tvEndsession;

	boolean isCallHold;

	String sm_language,provider_language;
	boolean switchAudio;
	LinearLayout ll_translate_view;
	boolean isconnected;
	private boolean isErrorshown;

    /**
     * Shows the answer dialog. Answering sends the "ACCEPTED" signal, turns on remote media and
     * local audio, and locks the end and abort controls. Any exception while building the dialog
     * is only printed, so no dialog appears.
     */
    private void loadanswerpopup() {
		try {
			dialog.setContentView(R.layout.answer_calling_alert);
			dialog.setCancelable(false);

			mPublisherViewContainer.setVisibility(View.VISIBLE);
			mPlayerLayout.setVisibility(View.GONE);
			mRrootLayout.invalidate();

			TextView btnanswercall = (TextView) dialog.findViewById(R.id.tvAnswerCall);
			TextView btndeclinecall = (TextView) dialog.findViewById(R.id.tvRejectCall);
			 MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.doctor_is_in);
			 mediaPlayer.start();

			btnanswercall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The signal goes out before local state changes, so the other side learns of
					// the answer even if a later UI step throws.
					mvideoSession.sendSignal("ACCEPTED","");


					if(isRemoteVisit){
						bnSMClosed.setVisibility(View.VISIBLE);
					}
					boolean aSwitch=switchAudio;
					if (mSubscriber != null) {
						mSubscriberViewContainer.setVisibility(View.VISIBLE);
						mSubscriber.setSubscribeToAudio(true);
						mSubscriber.setSubscribeToVideo(true);

						isMute = false;

					}
					isdoctorconnected=true;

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

					// Audio is always published once answered, but video keeps the user's
					// isVideoOff choice.
					mPublisher.setPublishAudio(true);

					mPublisher.setPublishVideo(!isVideoOff);




					issessionconnected = true;

					// After acceptance, neither end control can be used from this screen.
					tvEndsession.setEnabled(false);
					tvEndsession.setImageResource(R.drawable.icon_abort_disabled);
					bnEndsession.setEnabled(false);
					bnEndsession.setBackgroundResource(R.drawable.bg_btn_red_disable);

					iscallaccepted = true;
					// Each matching dynamic message overwrites the previous text, so key "10" wins
					// over "5", "5" over "2", and "2" over the built-in text. "<XXXXXXXXX>" is
					// replaced by the doctor name, or by an empty string when there is none.
					if (doctorname != null && doctorname.length() != 0) {

						tvDoctorStatus.setText("Connection established with " + doctorname);
						if(AppController.getInstance().dynamicMessages.containsKey("2")) {
							tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", doctorname));
						}

						if (strremote.equalsIgnoreCase("yes")) {
							if(AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", doctorname));
							}

						}
						if(visit_type.equalsIgnoreCase("2")){
							if(AppController.getInstance().dynamicMessages.containsKey("10")) {
								tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", doctorname));
							}
						}
					}else{
						tvDoctorStatus.setText("Connection established with Dr");
						if(AppController.getInstance().dynamicMessages.containsKey("2")) {
							tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("2").replace("<XXXXXXXXX>", ""));
						}

						if (strremote.equalsIgnoreCase("yes")) {
							if(AppController.getInstance().dynamicMessages.containsKey("5")) {
                                tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("5").replace("<XXXXXXXXX>", ""));
							}

						}
						if(visit_type.equalsIgnoreCase("2")){
							if(AppController.getInstance().dynamicMessages.containsKey("10")) {
								tvDoctorStatus.setText(AppController.getInstance().dynamicMessages.get("10").replace("<XXXXXXXXX>", ""));
							}
						}



					}
					tvRoomName.setText("Connected to: " + doctorname);
					bnConnecttopatient.setEnabled(false);
					bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red_disable);
					dialog.dismiss();

					// The comparison is exact and case-sensitive, so languages that differ only in
					// case still show the translate view.
					if (!provider_language.equals(sm_language))
					{
						ll_translate_view.setVisibility(View.VISIBLE);
						img_mute.setVisibility(View.VISIBLE);
					}

				}
			});

			btndeclinecall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check keeps this to one session per activity. Listeners are registered before
	 * connect() so early callbacks are not missed.
	 */
	private void loadvideosession() {
		if (mvideoSession == null) {
			mvideoSession = (new Session.Builder(this, API_KEY, SESSION_ID)).build();
			mvideoSession.setSessionListener(this);
			mvideoSession.setSignalListener(this);
			mvideoSession.setConnectionListener(this);
			mvideoSession.setReconnectionListener(this);
			mvideoSession.setArchiveListener(this);
			mvideoSession.connect(TOKEN);
		}
	}

	/**
	 * Builds a low-bandwidth preview publisher: 7 fps, low resolution and 32000 bps audio. Audio
	 * starts off. Index 0 places its view beneath any other children of the container.
	 */
	private void initializePublisher() {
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
		Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
	}


	/**
	 * Builds a fresh publisher and replaces mPublisher. Publishing begins only after the view is
	 * attached.
	 */
	@Override
	public void onConnected(Session session) {
		Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
		mPublisher = new Publisher.Builder(this).name(LOGIN_NAME).frameRate(Publisher.CameraCaptureFrameRate.FPS_7).audioBitrate(32000).resolution(Publisher.CameraCaptureResolution.LOW).build();
		// Keeps the publisher from dropping to audio-only on a weak network.
		mPublisher.setAudioFallbackEnabled(false);
		mPublisher.setPublisherListener(this);


		mPublisher.setPublishAudio(true);
		mPublisher.setPublishVideo(true);
		mPublisher.startPreview();
		mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);

		mPublisherViewContainer.addView(mPublisher.getView()); // Add the publisher view to the activity's view hierarchy
		// Raises the GL surface above the subscriber surfaces so the local preview is not hidden
		// behind them.
		if (mPublisher.getView() instanceof GLSurfaceView) {
			((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
		}
		this.mvideoSession.publish(mPublisher);
		isconnected=true;

		// For non-remote visits only, the doctor connection is recorded as soon as the session is
		// up.
		if (!strremote.equalsIgnoreCase("yes")) {
			updateConnecttoDoctor(true);
			insertAfterHours();
		}




	}

	@Override
	public void onDisconnected(Session session) {
		Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
	}

	/**
	 * A stream named "SHARE", or any stream while isScreenSharing is set, goes to
	 * screenSubscriber. Other streams fill the camera subscribers.
	 */
	@Override
	public void onStreamReceived(Session session, Stream stream) {
		Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());

		if (stream.getName().equals("SHARE") || isScreenSharing) {
			// On hold, the share is still subscribed but kept hidden, with audio and video off.
			if (isOnHOld || isCallHold ) {
				screenSubContainer.setVisibility(View.GONE);
				screenSubscriber = new Subscriber.Builder(this, stream).build();
				screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
				this.mvideoSession.subscribe(screenSubscriber);
				screenSubscriber.setSubscribeToAudio(false);
				screenSubscriber.setSubscribeToVideo(false);
				screenSubscriberFrame.addView(screenSubscriber.getView());
			} else {
				screenSubContainer.setVisibility(View.VISIBLE);
				screenSubscriber = new Subscriber.Builder(this, stream).build();
				screenSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FIT);
				this.mvideoSession.subscribe(screenSubscriber);
				screenSubscriber.setSubscribeToAudio(true);
				screenSubscriber.setSubscribeToVideo(true);
				screenSubscriberFrame.addView(screenSubscriber.getView());

			}

		} else {
			// Clears the pending share-drop alert, so a camera stream arriving within the minute
			// cancels it.
			isShareScreenDropped = false;
			screenSubContainer.setVisibility(View.GONE);
			// In non-remote visits each new stream replaces mSubscriber with audio and video on.
			if (strremote.equalsIgnoreCase("no")) {
				mSubscriber = new Subscriber.Builder(this, stream).build();
				mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
				mSubscriber.setSubscriberListener(this);
				this.mvideoSession.subscribe(mSubscriber);
				mSubscriber.setSubscribeToAudio(true);
				mSubscriber.setSubscribeToVideo(true);
				mSubscriberViewContainer.addView(mSubscriber.getView());
			}
			else {

				// In remote visits the first stream becomes mSubscriber, muted until the call is
				// answered. Later streams replace mSubscriber2.
				if (mSubscriber == null) {
					Log.e("in","msubuul");
					mSubscriber = new Subscriber.Builder(this, stream).build();
					mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
					mSubscriber.setSubscriberListener(this);
					this.mvideoSession.subscribe(mSubscriber);
					mSubscriber.setSubscribeToAudio(false);
					mSubscriber.setSubscribeToVideo(false);
					mSubscriberViewContainer.addView(mSubscriber.getView());

					String patientname = stream.getName();
					if (strremote.equalsIgnoreCase("yes")) {
						mPublisherViewContainer.setVisibility(View.VISIBLE);
						mPlayerLayout.setVisibility(View.GONE);
						mSubscriberViewContainer.setVisibility(View.VISIBLE);
						tvsmtitle.setText(patientname);
						this.patientname = patientname;
						tvsmtitle.setVisibility(View.VISIBLE);
						tvDoctorStatus.setText(" ");
					} else {
						mSubscriberViewContainer.setVisibility(View.GONE);
						tvsmtitle.setText(patientname);
						this.patientname = "";
						tvsmtitle.setVisibility(View.GONE);
					}
					bnConnecttopatient.setText("Connect to Doctor");
					bnConnecttopatient.setEnabled(true);
					bnConnecttopatient.setBackgroundResource(R.drawable.bg_btn_red);
					if (strremote.equalsIgnoreCase("yes")){
						bnAudioOnly.setEnabled(true);
						bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
					}

					// Also set here, so onConnected(SubscriberKit) turns this subscriber's media
					// on once it connects.
					issessionconnected = true;

				} else {
					// The earlier second stream is unsubscribed before being replaced, so only one
					// second subscriber is ever active.
					if (mSubscriber2 != null) {
						mvideoSession.unsubscribe(mSubscriber2);
					}
					mSubscriber2 = new Subscriber.Builder(this, stream).build();
					mSubscriber2.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
					mSubscriber2.setSubscriberListener(this);
					if (isdoctorconnected) {
						if(mSubscriber2 != null) {
							mSubscriber2.setSubscribeToAudio(true);
							mSubscriber2.setSubscribeToVideo(true);
						}
					} else {
						if(mSubscriber2 != null) {
							mSubscriber2.setSubscribeToAudio(false);
							mSubscriber2.setSubscribeToVideo(false);
						}
					}
					this.mvideoSession.subscribe(mSubscriber2);
					subscriber_container2.addView(mSubscriber2.getView());
					String patientname = stream.getName();
					tvRemotePatienttitle.setText(patientname);
					tvRemotePatienttitle.setVisibility(View.VISIBLE);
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

		// Runs last so hold mutes everything, overriding whatever the branches above enabled.
		if (isOnHOld || isCallHold) {
			Log.e("isonHold","iscallhold");

			if (mSubscriber != null) {

				mSubscriber.setSubscribeToAudio(false);
				mSubscriber.setSubscribeToVideo(false);
				Log.e("isonHold","msub1");
			}
			if (mSubscriber2 != null) {

				mSubscriber2.setSubscribeToAudio(false);
				mSubscriber2.setSubscribeToVideo(false);
				Log.e("isonHold","msub2");
			}
			if (screenSubscriber != null) {
				screenSubContainer.setVisibility(View.GONE);
				screenSubscriber.setSubscribeToVideo(false);
				screenSubscriber.setSubscribeToAudio(false);
				Log.e("isonHold","screen");
			}
		}
	}

	/**
	 * Drops of share streams, or drops while waiting for the provider, are handled without the
	 * abort alert. Any other drop clears both camera subscribers and alerts the user.
	 */
	@Override
	public void onStreamDropped(Session session, Stream stream) {
		Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
		if (isScreenSharing || stream.getName().equals("SHARE") ||  waitForProvider) {
			if (stream.getName().equals("SHARE")) {

				isShareScreenDropped = true;

				 // 1 * 60000 ms gives a 60-second grace period with 1000 ms ticks. The alert fires
				 // only if isShareScreenDropped is still true when the timer ends.
				 CDT2 =new CountDownTimer(1 * 60000, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						if (isShareScreenDropped) {
							if(AppController.getInstance().dynamicMessages.containsKey("35")) {
								showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
							}else{
								showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
							}
						}
					}
				}.start();
			}
			// Clears the second subscriber if one exists, otherwise the first. It does not check
			// which stream actually dropped.
			if (waitForProvider) {
				if (mSubscriber2 != null) {
					mSubscriber2 = null;
					subscriber_container2.removeAllViews();
					subscriber_container2.setVisibility(View.GONE);
				} else if (mSubscriber != null) {
					mSubscriber = null;
					mSubscriberViewContainer.removeAllViews();
					mSubscriberViewContainer.setVisibility(View.GONE);
				}
			}
		} else {
			if (mSubscriber != null) {
				mSubscriber = null;
				mSubscriberViewContainer.removeAllViews();
			}
			if (mSubscriber2 != null) {
				mSubscriber2 = null;
				subscriber_container2.removeAllViews();
			}
			// No alert is shown once the session is closed, abort was clicked or an error was
			// already shown. A provider abort picks message "16"; anything else picks "35".
			if (!issessionclosed && !isabortcallclicked && !isErrorshown) {
				if(!isProviderAborted){
					if(AppController.getInstance().dynamicMessages.containsKey("35")) {
						showalertdestroymessage(AppController.getInstance().dynamicMessages.get("35"));
					}else{
						showalertdestroymessage("Alert! Your call could not be completed as the other user’s Wi-Fi connection is too low.");
						}



					}else{
					if(AppController.getInstance().dynamicMessages.containsKey("16")) {
						showalertdestroymessage(AppController.getInstance().dynamicMessages.get("16"));
					}else{
						showalertdestroymessage("Alert! This call is aborted by Provider.");
					}


				}
			}
		}
	}

	/**
	 * Turns remote media on or off when a subscriber connects. Once issessionconnected is set, the
	 * primary subscriber gets audio and video. Before that, the second subscriber is enabled only
	 * if the doctor has connected; otherwise both stay muted.
	 */
	@Override
	public void onConnected(SubscriberKit subscriberKit) {
		Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
		if (issessionconnected) {
			if (mSubscriber != null) {
				mSubscriber.setSubscribeToAudio(true);
				mSubscriber.setSubscribeToVideo(true);
			}
		}else {
			if (isdoctorconnected) {
			    if(mSubscriber2 != null) {
                    mSubscriber2.setSubscribeToAudio(true);
                    mSubscriber2.setSubscribeToVideo(true);
                }
			} else {
                if(mSubscriber != null) {
                    mSubscriber.setSubscribeToAudio(false);
                    mSubscriber.setSubscribeToVideo(false);
                }
                if(mSubscriber2 != null) {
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
		Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode() + " - " + opentokError.getMessage());
	}
}
