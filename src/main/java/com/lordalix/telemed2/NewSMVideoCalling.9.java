package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Video-call screen for a visit. It receives the OpenTok session, publisher, subscriber, signal
 * and reconnection callbacks, lets a view be dragged by touch, and runs the post-call rating,
 * comment and mail requests.
 */
public class NewSMVideoCalling extends Activity implements Session.SessionListener,
		PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {
	TextView tvDoctorStatus;
	Button bnAudioOnly, bnEndsession, bnConnecttopatient;
	public String LOGIN_SESSION_KEY;
	String visit_id;
	String strremote;
	boolean isRemoteVisit;
	ImageView tvEndsession;
	Dialog dialog,reconnectdialog;
	/**
	 * Star count from 1 to 5 chosen in the rating dialog. It is reset to 0 each time that dialog
	 * opens, so 0 means no star was tapped.
	 */
	int rating;
    /**
     * Offset between the finger's raw position and the dragged view's left and top margins,
     * recorded on ACTION_DOWN.
     */
    private int _xDelta;
    private int _yDelta;
	private ViewGroup mRrootLayout;
    /**
     * Exclusive upper limits for the dragged view's left and top margins. The lower limit is an
     * exclusive 0.
     */
    private int drag_bound_x, drag_bound_y;


	 /**
	  * Shows the non-cancelable rating dialog. Its OK button sends whatever rating is current,
	  * including 0 when no star was picked.
	  */
	 private void showRatingAlert() {
			try {
				final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
				dialog.setContentView(R.layout.doctor_rating_alert);
				dialog.setCancelable(false);

				TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
				final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
				Utils.enableScroll(tvComments);

				final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
				// Server-supplied text under key "22" replaces the layout's message only when
				// present. Tapping any star hides the message.
				if(AppController.getInstance().dynamicMessages.containsKey("22"))
					tverrormessage.setText(AppController.getInstance().dynamicMessages.get("22"));

				final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
				final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
				final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
				final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
				final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
				imgRating1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =1;
						imgRating1.setImageResource(R.drawable.rating_active_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =2;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_active_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =3;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_active_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =4;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_active_4);
						imgRating5.setImageResource(R.drawable.rating_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});
				imgRating5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rating =5;
						imgRating1.setImageResource(R.drawable.rating_1);
						imgRating2.setImageResource(R.drawable.rating_2);
						imgRating3.setImageResource(R.drawable.rating_3);
						imgRating4.setImageResource(R.drawable.rating_4);
						imgRating5.setImageResource(R.drawable.rating_active_5);
						tverrormessage.setVisibility(View.GONE);
					}
				});

				final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
				Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
				final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
				Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
				final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

				// The 500 ms delay lets the slide-up exit animation play before the dialog is
				// dismissed. The comment text is read only when the delay ends.
				tvpoperrorok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ll_content_view.startAnimation(animFadeOut);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								sendRating(rating, tvComments.getText().toString());
							}
						}, 500);

					}

				});
				dialog.show();
				// The reset comes after show() so every opening starts with no rating, even if an
				// earlier dialog had set one.
				rating = 0;
				ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Posts the rating and comment. Only a successful response carrying a "d" object leaves the
	 * screen. If "d" is missing, the log line throws first and the user stays here.
	 */
	private void sendRating(int rating, String comments) {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("iRating", String.valueOf(rating));
		postVar.put("sComments", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.SEND_RATING_URL, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("rating res", result.getJSONObject("d").toString());
					removeHandler();
					gotoDashboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Asks whether the user wants to comment. "Yes" records true and opens the comment dialog.
	 * "No" records false and goes straight to the dashboard without waiting for that request.
	 */
	private void showCommentConfirmAlert() {
		try {
			final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.message_destroy_animation);
			dialog.setCancelable(false);
			TextView tvmessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
			tvmessage.setText("Would you like to comment on your experience?");

			TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_info_icon);
			LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

			TextView tvSave = (TextView) dialog.findViewById(R.id.tvDesOk);
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

			tvSave.setText("Yes");
			tvCancel.setText("No");

			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation l_mOutAnimationTo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imgPopUp.startAnimation(animFadeOut);
					ll_content_view.startAnimation(l_mOutAnimationTo);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							sendCommentsYN(true);
							showCommentsAlert();
						}
					}, 500);
				}

			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeOut);
					ll_content_view.startAnimation(l_mOutAnimationTo);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
							sendCommentsYN(false);
							removeHandler();
							gotoDashboard();
						}
					}, 500);
				}

			});

			dialog.show();

			Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
			imgPopUp.startAnimation(animFadeIn);
			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comment entry dialog. Submit sends the text even when it is empty.
	 */
	private void showCommentsAlert() {
		try {
			final Dialog dialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.doctor_comment_alert);
			dialog.setCancelable(false);

			TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_info_icon);
			TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
			tvpoperrorok.setText("Submit");
			final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
			LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
			Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


			tvpoperrorok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeIn);
					ll_content_view.startAnimation(animFadeOut);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							sendComments(tvComments.getText().toString());
						}
					}, 500);

				}
			});
			dialog.show();
			imgPopUp.startAnimation(l_mInAnimationTodown);
			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mail request is started only after the comment has been stored, so the mail follows the
	 * saved comment. The screen then leaves without waiting for the mail response.
	 */
	private void sendComments(String comments) {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("sComment", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPost(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("comments res", result.getJSONObject("d").toString());
					sendCommentsMail();
					removeHandler();
					gotoDashboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * The map holds Objects so bComment goes out as a JSON boolean, not a string. When the answer
	 * is "No", the mail is sent here, because sendComments will never run on that path.
	 */
	private void sendCommentsYN(final Boolean comments) {
		Map<String, Object> postVar = new HashMap<String, Object>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		postVar.put("bComment", comments);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS_YN, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("rating res", result.getJSONObject("d").toString());
					// Unboxing needs a non-null Boolean. The only callers pass the literals true
					// and false.
					if(!comments){
						sendCommentsMail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Response is only logged. Nothing on screen depends on it.
	 */
	private void sendCommentsMail() {
		Map<String, String> postVar = new HashMap<String, String>();
		postVar.put("sKey", LOGIN_SESSION_KEY);
		postVar.put("iVisitId", visit_id);
		JSONObject jsobj = new JSONObject(postVar);
		DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.SEND_COMMENTS_MAIL, jsobj, new DataModel.ServerCallback() {
			@Override
			public ArrayList<Visit> onSuccess(JSONObject result) {
				try {
					Log.d("mail res", result.getJSONObject("d").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	public void onReconnecting(Session session) {
		showereconnectingmessage("Session is reconnecting");
	}

	@Override
	public void onReconnected(Session session) {
		// Null until the first reconnecting callback. Only the dialog held in the field at this
		// moment is dismissed.
		if(reconnectdialog != null){
			reconnectdialog.dismiss();
		}
	}

	/**
	 * Builds a new dialog on every call and stores it in reconnectdialog, so onReconnected can
	 * close it.
	 */
	private void showereconnectingmessage(String messages) {

		try {
			reconnectdialog = new Dialog(NewSMVideoCalling.this, R.style.CustomAlertDialog);
			reconnectdialog.setContentView(R.layout.error_message_alert_new);


			TextView tvpoperrorok = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);

			TextView tverrormessage = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
			tverrormessage.setText(messages);

			TextView txtPoptittle = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
			txtPoptittle.setText("Error");

			final ImageView imgPopUp = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_error_icon);

			final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
			final Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			Animation l_mInAnimationTodown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation l_mInAnimationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			tvpoperrorok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animFadeIn);
					ll_content_view.startAnimation(animFadeOut);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reconnectdialog.dismiss();
						}
					}, 500);

				}

			});
			reconnectdialog.show();
			imgPopUp.startAnimation(l_mInAnimationTodown);

			ll_content_view.startAnimation(l_mInAnimationUp);// show the diaog on start animation
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Drags the touched view, keeping its top-left margins inside the drag bounds
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for every finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Cast assumes the touched view sits in a RelativeLayout. Any other parent throws
                // ClassCastException.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Example: finger at raw x 300 with leftMargin 100 gives _xDelta 200. Moving the
                // finger to 350 later puts leftMargin at 150, so the view does not jump to the
                // finger.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Negative right and bottom margins keep the layout from shrinking the view as it
                // nears the right or bottom edge.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                // Each axis is tested on its own. A position outside the open interval (0, bound)
                // leaves that margin at its last value rather than clamping it, so the view stops
                // short of the edge.
                if (X - _xDelta < drag_bound_x && X - _xDelta > 0)
                    layoutParams.leftMargin = X - _xDelta;
                if (Y - _yDelta < drag_bound_y && Y - _yDelta > 0)
                    layoutParams.topMargin = Y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;
        }
        // mRrootLayout must be set before the first touch.
        mRrootLayout.invalidate();

		// Returning true consumes ACTION_DOWN, which is required for this view to keep receiving
		// the MOVE events of the gesture.
		return true;
	}

    /**
     * Asks whether the visit is for a remote patient. This endpoint takes the id under sVisitID,
     * unlike the iVisitId key the other requests use.
     */
    private void getRemotePatient(String visitID) {
        Map<String, String> postVar = new HashMap<String, String>();
        postVar.put("sKey", LOGIN_SESSION_KEY);
        postVar.put("sVisitID", visitID);
        JSONObject jsobj = new JSONObject(postVar);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, jsobj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                    Log.e("Remote Patient", result.toString());
                    JSONObject obj1 = result.getJSONObject("d");
                    // isRemoteVisit is only ever set to true here and never cleared back to false.
                    if (obj1.getBoolean("status")) {
                        strremote = "yes";
                        isRemoteVisit = true;
                    } else {
                        strremote = "no";
                    }
                    // Room entry and the enabling of end-session controls happen only through this
                    // success path.
                    afterGettingRemotePatient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Requires strremote to be set, which getRemotePatient always does before calling this. It
     * enables end-session controls, then picks the remote or regular room.
     */
    private void afterGettingRemotePatient() {
        Log.e("after_getting_remote", "called");
        tvEndsession.setEnabled(true);
        tvEndsession.setImageResource(R.drawable.icon_abort);
        bnEndsession.setEnabled(true);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red);

        // For a remote patient, audio-only stays visible but disabled and the connect button is
        // shown.
        if (strremote.equalsIgnoreCase("yes")) {
            bnConnecttopatient.setVisibility(View.VISIBLE);
            bnAudioOnly.setVisibility(View.VISIBLE);
            bnAudioOnly.setEnabled(false);
            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red_disable);
            tvDoctorStatus.setText("");
        } else {
            bnConnecttopatient.setVisibility(View.GONE);
            bnAudioOnly.setVisibility(View.VISIBLE);
            bnAudioOnly.setEnabled(true);
            bnAudioOnly.setBackgroundResource(R.drawable.bg_btn_red);
        }

        if (strremote.equalsIgnoreCase("yes")) {
            loadremoteenteroom(visit_id);
        } else {
            loadenteroom(visit_id);
        }
    }

    /**
     * Sends the hold request for the visit. The response is only printed.
     */
    private void callSMHOldMethod() {
        Map<String, String> postVar = new HashMap<String, String>();
        postVar.put("sKey", LOGIN_SESSION_KEY);
        postVar.put("iVisitId", visit_id);
        JSONObject jsobj = new JSONObject(postVar);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewSMVideoCalling.this, CONSTANTS.HOLD_SM_URL, jsobj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    System.out.println(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
