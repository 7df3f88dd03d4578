/*
 * Runs at start-up: it asks the server whether this app version may be used, and it also fetches
 * the mandatory-field configuration. checkupdate posts a fixed version string. When the response's
 * d.status is true it opens Login and finishes; otherwise it shows the server's message in an
 * error dialog and stays on this screen. getAllMandatory stores its response in
 * AppController.manAll for other screens, and errors from that request are ignored.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAuthenticationActivity extends AppCompatActivity {
    ImageView img_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_authentication);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }



        img_logo = findViewById(R.id.img_logo);
        img_logo.setVisibility(View.VISIBLE);




        // Both requests are started here one after the other; only the version check decides
        // whether login opens.
        checkupdate();

        getAllMandatory();
    }

    private void getAllMandatory()
    {
        Map<String,String> params=new HashMap<>();
        // An empty params map gives an empty JSON body, "{}".
        JSONObject jsonParams = new JSONObject(params);
        DataModel.sharedInstance(). volleyJsonObjectPostNoContextData(false, this, CONSTANTS.GET_MANDATORY_ALL, jsonParams, new DataModel.ServerCallback3() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result)
            {
                try {
                    // Kept on the Application singleton so it outlives this activity, which
                    // finishes once login opens.
                    AppController.getInstance().manAll=result;
                    Log.e("man_all",result.toString());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public String onError(String result)
            {
                return "";
            }
        });
    }

    public void checkupdate() {

        try {

            Map<String, String> params = new HashMap<>();
            // The same fixed string is sent as both app and build version; the server's answer
            // decides whether login proceeds.
            String app_version = "5.8";

            params.put("sAppVersion", app_version);
            params.put("sBuildVersion", app_version);

            JSONObject jsonParams = new JSONObject(params);

            Log.d("check parameters: ", jsonParams.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(false, this, CONSTANTS.CHECK_APP_VALID_URL, jsonParams, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONObject obj = null;
                    try {
                        // A missing "d" or "status" throws JSONException, which is only printed,
                        // so the user stays on this screen with no message.
                        obj = result.getJSONObject("d");
                        Boolean status = obj.getBoolean("status");

                        // When status is false the user stays here; the dialog only closes and
                        // offers no retry.
                        if (status == true) {
                            gotoLogin();
                        } else {

                            String message = obj.getString("message");
                            showalertmessage(message);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showalertmessage(String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView txtOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView messagetext = (TextView) dialog.findViewById(R.id.tverrormessage);
            messagetext.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            dialog.dismiss();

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

    private void gotoLogin() {
        Intent intent = new Intent(AppAuthenticationActivity.this, Login.class);
        // CLEAR_TOP plus finish removes this screen, so back from Login does not return to the
        // version check.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
