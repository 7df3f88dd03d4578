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
 * Activity for a video visit, built on OpenTok session, publisher, subscriber, archive,
 * connection, signal and reconnection callbacks. It also acts as the touch listener that drags a
 * view inside mRrootLayout.
 */
public class NewPRVideoCalling extends Activity implements Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    int rating;

    public String LOGIN_SESSION_KEY;

    String strremote;

    TextView tvDoctorStatus;

    private ViewGroup mRrootLayout;
    ImageView tvEndsession;

    Button bnConnecttopatient, bnEndsession, bnAudioOnly;
    String visit_id;
    Dialog dialog, reconnectdialog;

    /**
     * _xDelta and _yDelta hold the finger-to-corner offset from the last ACTION_DOWN. drag_bound_x
     * and drag_bound_y are the exclusive upper limits for the left and top margins.
     */
    private int _xDelta, _yDelta, drag_bound_x, drag_bound_y;
    boolean isRemoteVisit=false;

    private void showRatingAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_rating_alert);
            dialog.setCancelable(false);

            TextView view = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);
            Utils.enableScroll(tvComments);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // The prompt keeps the layout's text unless dynamicMessages holds key "22".
            if( AppController.getInstance().dynamicMessages.containsKey("22")) {
                tverrormessage.setText(AppController.getInstance().dynamicMessages.get("22"));
            }


            final ImageView imgRating1 = (ImageView) dialog.findViewById(R.id.imgRating1);
            final ImageView imgRating2 = (ImageView) dialog.findViewById(R.id.imgRating2);
            final ImageView imgRating3 = (ImageView) dialog.findViewById(R.id.imgRating3);
            final ImageView imgRating4 = (ImageView) dialog.findViewById(R.id.imgRating4);
            final ImageView imgRating5 = (ImageView) dialog.findViewById(R.id.imgRating5);
            // Each star listener sets one star to its active image and the other four to inactive,
            // so only the last tap counts. Tapping any star also hides the prompt text.
            imgRating1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating=1;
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
                    rating=2;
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
                    rating=3;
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
                    rating=4;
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
                    rating=5;
                    imgRating1.setImageResource(R.drawable.rating_1);
                    imgRating2.setImageResource(R.drawable.rating_2);
                    imgRating3.setImageResource(R.drawable.rating_3);
                    imgRating4.setImageResource(R.drawable.rating_4);
                    imgRating5.setImageResource(R.drawable.rating_active_5);
                    tverrormessage.setVisibility(View.GONE);

                }
            });

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ll_content_view.startAnimation(slide_up_exit);
                    // The delay lets the exit animation play before the dialog is dismissed. The
                    // comment text is read when the runnable fires, 500 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendRating(rating,tvComments.getText().toString());
                        }
                    }, 500);

                }
            });


            dialog.show();
            // The rating is reset after the dialog is shown, so a rating from an earlier dialog
            // never carries over. If no star is tapped before OK, sendRating sends 0.
            rating = 0;
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation to the dashboard happens only in the success callback. If the response has no "d"
     * object, the lookup throws first, and the screen stays where it is.
     */
    private void sendRating(int rating, String comments) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        params.put("iRating",String.valueOf(rating));
        params.put("sComments",comments);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true,this, CONSTANTS.SEND_RATING_URL, obj, new DataModel.ServerCallback() {
            // ServerCallback requires an ArrayList<Visit> return. This callback builds no visits
            // and returns null.
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("rating res",response.getJSONObject("d").toString());
                    removeHandler();
                    gotoDashboard();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * The buttons are labelled Yes and No. Both buttons play the exit animations and wait 500 ms
     * before acting.
     */
    private void showCommentConfirmAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView view = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            view.setText("Would you like to comment on your experience?");

            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            // Yes records the choice and opens the comment dialog. The comments mail is then sent
            // only after sendComments succeeds.
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendCommentsYN(true);
                            showCommentsAlert();
                        }
                    }, 500);
                }
            });
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // No records the choice and leaves at once, without waiting for the
                    // sendCommentsYN response. The mail for this path is sent from that response's
                    // callback.
                    new Handler().postDelayed(new Runnable() {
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

            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showCommentsAlert(){
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_comment_alert);
            dialog.setCancelable(false);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView view = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            view.setText("Submit");
            final EditText tvComments = (EditText) dialog.findViewById(R.id.tv_other);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            // The comment text is read 500 ms after Submit, when the runnable runs, and may be
            // empty.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendComments(tvComments.getText().toString());
                        }
                    }, 500);
                }
            });


            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key here is sComment, while sendRating uses sComments.
     */
    private void sendComments(String s) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        params.put("sComment",s);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true,this, CONSTANTS.SEND_COMMENTS, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("comments res",response.getJSONObject("d").toString());
                    sendCommentsMail();
                    removeHandler();
                    gotoDashboard();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void sendCommentsYN(Boolean YN) {
        // The map is typed to Object so bComment goes into the JSON as a boolean, not the string
        // "true" or "false".
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        params.put("bComment", YN);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.SEND_COMMENTS_YN, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("rating res", response.getJSONObject("d").toString());
                    // Compares by unboxing YN, so a null argument would throw; both callers pass a
                    // literal. On false the mail is sent here, because the No path never reaches
                    // sendComments.
                    if(YN==false){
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
     * The response is only logged; its result affects no state.
     */
    private void sendCommentsMail() {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("iVisitId",visit_id);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,this, CONSTANTS.SEND_COMMENTS_MAIL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("mail res",response.getJSONObject("d").toString());


                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Opens a new dialog on every reconnect attempt.
     */
    @Override
    public void onReconnecting(Session session) {

        showereconnectingmessage("Session is reconnecting");

    }

    @Override
    public void onReconnected(Session session) {
        // The null check covers a reconnect event that arrives before any reconnecting dialog was
        // made.
        if (reconnectdialog != null) {
            reconnectdialog.dismiss();
        }
    }

    private void showereconnectingmessage(String emessage) {

        try {
            // Each call replaces the field, so onReconnected and the OK button dismiss only the
            // latest dialog. This dialog is not marked non-cancelable, unlike the rating and
            // comment dialogs.
            reconnectdialog = new Dialog(this, R.style.CustomAlertDialog);
            reconnectdialog.setContentView(R.layout.error_message_alert_new);

            TextView okButton = (TextView) reconnectdialog.findViewById(R.id.tvpoperrorok);

            TextView msg = (TextView) reconnectdialog.findViewById(R.id.tverrormessage);
            msg.setText(emessage);
            TextView title = (TextView) reconnectdialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");

            final ImageView imgPopUp = (ImageView) reconnectdialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = (LinearLayout) reconnectdialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnectdialog.dismiss();
                        }
                    }, 500);

                }
            });
            reconnectdialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drags the view it is attached to by rewriting its RelativeLayout margins, so the view must
     * sit inside a RelativeLayout or the casts below throw. Returning true consumes every event,
     * which Android requires after ACTION_DOWN for the following ACTION_MOVE events to keep
     * arriving.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Stores the gap between the finger and the view's top-left corner so the view
                // keeps its grab point during the drag. With leftMargin 100 and a touch at raw X
                // 130, _xDelta is 30; a move to X 200 then gives leftMargin 170.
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
                // Drag the view, keeping it within the drag bounds
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The negative right and bottom margins let the view run past the parent's edge
                // instead of being squeezed as its left and top margins grow.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                // Each axis is bounded on its own and the limits are exclusive, so a position of 0
                // or drag_bound_x is rejected. On a rejected move that axis keeps its last margin,
                // and the view stops at its last in-range spot rather than snapping to the edge.
                if (X - _xDelta < drag_bound_x && X - _xDelta > 0)
                    layoutParams.leftMargin = X - _xDelta;
                if (Y - _yDelta < drag_bound_y && Y - _yDelta > 0)
                    layoutParams.topMargin = Y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;

        }

        // Redraws the root after every event, including the ignored pointer cases, not only after
        // a move.
        mRrootLayout.invalidate();

        return true;
    }

    /**
     * This request uses the key sVisitID, unlike iVisitId in the other requests.
     */
    private void getRemotePatient(String visit_id) {
        Map<String,String> params = new HashMap<>();
        params.put("sKey",LOGIN_SESSION_KEY);
        params.put("sVisitID",visit_id);
        JSONObject obj = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                    // A missing "d" or "status" throws, skipping afterGettingRemotePatient, so the
                    // end-session controls stay as they were.
                    boolean d=response.getJSONObject("d").getBoolean("status");
                    if(d==true)
                    {
                        strremote="yes";
                        // isRemoteVisit is only ever set to true here; the false branch leaves it
                        // unchanged.
                        isRemoteVisit=true;
                    }
                    else
                    {
                        strremote="no";
                    }
                    // Must run after strremote is assigned, because afterGettingRemotePatient
                    // dereferences it.
                    afterGettingRemotePatient();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Enables the end-session controls only once the remote status is known. It then picks the
     * room loader for the visit type.
     */
    private void afterGettingRemotePatient(){
        Log.e("after_getting_remote", "called");
        tvEndsession.setEnabled(true);
        tvEndsession.setImageResource(R.drawable.icon_abort);
        bnEndsession.setEnabled(true);
        bnEndsession.setBackgroundResource(R.drawable.bg_btn_red);


        // For a remote visit, connect-to-patient is shown, and audio-only is shown but disabled
        // with the disabled background. Otherwise connect-to-patient is hidden and audio-only is
        // enabled.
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

        // The same strremote check is repeated so the room is loaded only after the buttons are
        // set up.
        if (strremote.equalsIgnoreCase("yes")) {
            loadremoteenteroom(visit_id);
        } else {
            loadenteroom(visit_id);
        }

    }

    private void callSMHOldMethod(){
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visit_id);
        JSONObject obj = new JSONObject(params);
        // The response is only printed; nothing here depends on it.
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, this, CONSTANTS.HOLD_SM_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    System.out.println(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

}
