/*
 * A test screen that subscribes the device to a messaging topic when it is created. On each button
 * press it posts a small JSON body to a notification-check endpoint and logs the "d" object from
 * the reply. It also holds a helper that builds an animated error dialog with one OK button, which
 * slides its image and content in on show and out before dismissing.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTestingActivity extends AppCompatActivity {

    Button sendNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_testing);
        // The action bar may be absent depending on the theme, hence the null check before hiding
        // it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        sendNotification = findViewById(R.id.sendNotification);
        sendNotification.setVisibility(View.VISIBLE);

        // The topic subscription runs on every creation of the activity, and its result is not
        // observed here.
        FirebaseMessaging.getInstance().subscribeToTopic("demo");

        sendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkupdate();
            }
        });

    }

    public void checkupdate() {
        try {
            // Both entries become string fields of the JSON request body.
            Map<String, String> postParam = new HashMap<>();
            postParam.put("sKey", "test");
            postParam.put("sBuildVersion", "5.8");
            JSONObject parameter = new JSONObject(postParam);
            Log.d("check parameters: ", parameter.toString());
            // DataModel performs the POST. The callback reads the "d" object of the response and
            // logs it, and it returns null because no visit list is built from this reply. A
            // missing or non-object "d" only prints a stack trace.
            DataModel.sharedInstance().volleyJsonObjectPost(true, this,
                    CONSTANTS.CHECK_NOTIFICATION_URL, parameter, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject d = result.getJSONObject("d");
                                Log.e("notify_data", d.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or sending the request is printed and otherwise
            // swallowed, so the button press has no visible effect.
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text in a dialog titled "Error". Four animations are loaded up front: two
     * slide the image and content in after show, and two slide them out before dismissal.
     */
    private void showalertmessage(String sErrmessge) {
        try {
            final Dialog dialog = new Dialog(NotificationTestingActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverror = dialog.findViewById(R.id.tverrormessage);
            tverror.setText(sErrmessge);

            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);

            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation scaledown = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation scbottom_up = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation scbottom_down = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_down);
            final Animation scaleup = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(scaledown);
                    ll_content_view.startAnimation(scbottom_up);
                    // Dismissal waits 500 ms so the exit animations can play before the dialog
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);
                }
            });
            dialog.show();
            // The entry animations start after show, once the dialog's views are on screen.
            imgPopUp.startAnimation(scbottom_down);
            ll_content_view.startAnimation(scaleup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
