/*
 * Signs a user in with an email address, a phone number and a one-time code, then opens
 * GuestUserDashboard. The login button runs handleLoginAction, which asks the server about the
 * email and either shows an alert or calls sendOtp2FAForPrivateUser. That call locks the inputs
 * and requests a code. The submit button runs handleSubmitAction, which calls
 * validateOTPForGuestUser. A valid code returns a session key in LOGIN_SESSION_KEY, and getMenu,
 * the contact lookup and getMessages reuse it. Every request goes through the DataModel singleton
 * with a ServerCallback, the country spinner's selection sets selected_country_code for every
 * phone sent, and labels and alert texts come from AppController's manAll JSON.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen has two modes: entry mode, with the login button shown and fields editable, and code
 * mode, with ll_authentication and submit shown and fields locked; sendOtp2FAForPrivateUser enters
 * code mode, and back_text in code mode returns to entry mode.
 */
public class GuestLoginActivity extends Activity {
    Button logingu, submitgu, new_logingu;
    /**
     * ll_authentication and ll_resend are made visible only when code mode is entered and hidden
     * again by back_text.
     */
    LinearLayout ll_fieldsgu, ll_otpgu, ll_authentication, ll_resend;
    ImageView imageViewgu;
    TextView tv_otp_sentgu, tv_phonenumbernrgu, tv_timer, tv_tittle;
    RelativeLayout rl_phone_numbergu;
    EditText username_guest;
    /**
     * Session key from the code-validation reply; it stays empty until then, so getCountryCodes,
     * called from onCreate, sends an empty sKey.
     */
    public String LOGIN_SESSION_KEY = "";
    TextView back_text, gu_tv_resend_code;
    EditText et_otpgu, etphonenumberNRgu;
    /**
     * Countdown length handed to CountDownTimer as milliseconds; enabletimer sets it from config,
     * and it keeps its previous value (0 at first) if that lookup fails.
     */
    public long counter;
    /**
     * Dial prefix joined with '-' to the typed phone number in each request; it stays '+1' until
     * the spinner listener sets it.
     */
    String selected_country_code = "+1";
    Spinner spCountryCodeguNR;
    /**
     * The three lists get one entry per country row in the same step, so index i in each, and
     * spinner position i, refer to the same country; countryhashlist maps code to abbreviation,
     * and a later duplicate code replaces an earlier one.
     */
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<RecordGetter>();
    ArrayList<String> countrylist = new ArrayList<String>();
    ArrayList<String> countrycodes = new ArrayList<String>();
    HashMap<String, String> countryhashlist = new HashMap<String, String>();

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    String emailPatternnew = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
    /**
     * Binds views, sets the HTML labels from manAll, wires the listeners and starts the country
     * lookup; a missing page or key in manAll throws, and that aborts creation with a
     * RuntimeException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        rl_phone_numbergu = findViewById(R.id.rl_phone_numbergu);
        ll_authentication = findViewById(R.id.ll_authentication);
        imageViewgu = findViewById(R.id.imageViewgu);
        username_guest = findViewById(R.id.sUsergu);
        etphonenumberNRgu = findViewById(R.id.etphonenumberNRgu);
        et_otpgu = findViewById(R.id.et_otpgu);
        logingu = findViewById(R.id.logingu);
        submitgu = findViewById(R.id.submitgu);
        new_logingu = findViewById(R.id.new_logingu);
        ll_fieldsgu = findViewById(R.id.ll_fieldsgu);
        ll_otpgu = findViewById(R.id.ll_otpgu);
        tv_otp_sentgu = findViewById(R.id.tv_otp_sentgu);
        tv_phonenumbernrgu = findViewById(R.id.tv_phonenumbernrgu);
        spCountryCodeguNR = findViewById(R.id.spCountryCodegu);
        back_text = findViewById(R.id.back_text);
        ll_resend = findViewById(R.id.ll_resend);
        gu_tv_resend_code = findViewById(R.id.gu_tv_resend_code);
        tv_timer = findViewById(R.id.tv_timer);
        tv_tittle = findViewById(R.id.gu_tv_tittle);
        try {
            tv_phonenumbernrgu.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("loginPage").getString("PhoneNoLable")));
            tv_tittle.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("selfpayHeader")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // In code mode this restores entry mode and clears every input; otherwise it closes the
        // activity, which is the only way out because onBackPressed does not finish.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks together identify code mode as sendOtp2FAForPrivateUser sets it up.
                if (ll_authentication.getVisibility() == View.VISIBLE && submitgu.getVisibility() == View.VISIBLE) {
                    ll_authentication.setVisibility(View.GONE);
                    logingu.setVisibility(View.VISIBLE);
                    submitgu.setVisibility(View.GONE);
                    username_guest.setEnabled(true);
                    spCountryCodeguNR.setEnabled(true);
                    etphonenumberNRgu.setEnabled(true);
                    // Restores the black text that code mode turned grey.
                    etphonenumberNRgu.setTextColor(Color.parseColor("#000000"));
                    rl_phone_numbergu.setEnabled(true);
                    username_guest.setText("");
                    etphonenumberNRgu.setText("");
                    et_otpgu.setText("");
                    gu_tv_resend_code.setVisibility(View.GONE);
                    ll_resend.setVisibility(View.GONE);
                } else {
                    finish();
                    username_guest.setText("");
                    etphonenumberNRgu.setText("");
                    et_otpgu.setText("");
                }
            }
        });
        spCountryCodeguNR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the record at the spinner's position, relying on countryrecordlist having
                // the same order as the adapter's countrylist.
                selected_country_code = countryrecordlist.get(spCountryCodeguNR.getSelectedItemPosition()).strid;
                Log.e("selected",selected_country_code);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the default prefix when the spinner has no selection.
                selected_country_code = "+1";
            }
        });

        logingu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginAction();
            }
        });
        submitgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmitAction();
            }
        });
        gu_tv_resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend request goes out first, then the link is greyed and disabled until
                // the countdown's onFinish enables it again.
                handleresendAction();
                gu_tv_resend_code.setTextColor(getResources().getColor(R.color.light_gray));
                gu_tv_resend_code.setEnabled(false);
                tv_timer.setTextColor(getResources().getColor(R.color.light_gray));
                enabletimer();
            }
        });
        // Country codes load asynchronously; until the reply arrives the spinner is empty and
        // selected_country_code keeps '+1'.
        getCountryCodes();
    }
    /**
     * Shows a countdown beside the resend link that lasts counter milliseconds and ticks once per
     * second.
     */
    private void enabletimer() {
        try{
            // Any failure here is swallowed, leaving counter unchanged.
            counter = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getInt("resendCode_Timer_Value_android");
        } catch (Exception e) {
        }
        Log.e("countdown",String.valueOf(counter));
        // Made visible here and hidden again in onFinish.
        tv_timer.setVisibility(View.VISIBLE);
        new CountDownTimer(counter, 1000) {
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Whole seconds left: with counter 30000 and 29500 ms remaining, 29500 / 1000 = 29
                // and 29 % 30000 = 29, shown as '00:29'.
                long seconds = ((millisUntilFinished / 1000) % counter);
                tv_timer.setText("00:" + f.format(seconds));
                // Disabled again on every tick so the link stays off for the whole countdown.
                gu_tv_resend_code.setEnabled(false);
            }
            // Restores the red colors and re-enables the link once time runs out.
            public void onFinish() {
                gu_tv_resend_code.setTextColor(getResources().getColor(R.color.btnColorRed));
                tv_timer.setTextColor(getResources().getColor(R.color.btnColorRed));
                tv_timer.setVisibility(View.GONE);
                gu_tv_resend_code.setEnabled(true);
            }
        }.start();
    }
    /**
     * Clears the old code and requests a new one with the same email and phone, which code mode
     * keeps locked.
     */
    private void handleresendAction() {
        et_otpgu.setText("");
        sendOtp2FAForPrivateUser(username_guest.getText().toString().trim(),etphonenumberNRgu.getText().toString().trim());
    }
    private boolean validateaditionpatinet(String username) {
        if (username.endsWith(".")) {
            return false;
        }
        if (!username.matches(emailPattern)) {
            return false;
        }
        if (username.contains("@")) {
            String[] parts = username.split("@");
            if (parts.length > 0 && parts[0].endsWith(".")) {
                return false;
            }
        }
        return true;
    }
    // Method to handle the action when the login button is clicked
    private void handleLoginAction() {
        try {
            String username = username_guest.getText().toString().trim();
            String phonenumber = etphonenumberNRgu.getText().toString().trim();
            //JSON REQUEST
            final JSONObject parameters;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sEmailAddress", username);
            // The request body carries only the email; the phone number is used later, when the
            // code is sent.
            parameters = new JSONObject(params);
            Log.d("parametersGetSelfPay: ", parameters.toString());
            // Checks run in order: empty email, email format, empty phone; the first failure shows
            // its config message, and the server is contacted only when all three pass.
            if (!(username.length() == 0)) {
                if (username.matches(emailPatternnew)) {
                    if (!(phonenumber.length() == 0)) {
                        // Server check on the email before any code is sent.
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.GET_SELFPAY_MULTIPLE_USERS, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response) {
                                Log.e("GetSelfPayResponse", response.toString());
                                try {
                                    // Parse the JSON object from the response
                                    JSONObject jsonObject = response.getJSONObject("d");
                                    Log.e("GetSelfPayObject", jsonObject.toString());
                                    final int success = jsonObject.getInt("UserLevelId");
                                    // These UserLevelId values lead to the MultipleUsers alert,
                                    // which clears the inputs on dismissal; any other value goes
                                    // on to send the code. A reply without 'd' or UserLevelId
                                    // throws and is only logged, so nothing changes on screen.
                                    if (success == 3 || success == 7 || success == 8 || success == 11 || success == 20) {
                                        showalertforNonSelfUser(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("MultipleUsers"));
                                    } else {
                                        // Passes the trimmed values read before the request, not
                                        // whatever the fields hold now.
                                        sendOtp2FAForPrivateUser(username, phonenumber);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    } else {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("phonenumber"));
                    }
                } else {
                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("forgot_invalid_mail"));

                }
            } else {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("email"));
            }
        } catch (Exception e) {
            // Failures while reading config messages are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    /**
     * Requires a non-empty code, or shows the authentication_code message; email and phone are
     * read from fields that code mode keeps locked.
     */
    private void handleSubmitAction() {
        try {
            String password = et_otpgu.getText().toString().trim();
            String username = username_guest.getText().toString().trim();
            String phonenumber = etphonenumberNRgu.getText().toString().trim();
            if (password.trim().length() == 0) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("authentication_code"));

            } else {
                // Argument order is code, email, phone.
                validateOTPForGuestUser(password,username,phonenumber);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Switches to code mode before the request, so the screen changes even if sending fails;
     * back_text can undo it.
     */
    private void sendOtp2FAForPrivateUser(String username, String mobilecode) {
        try {
            ll_authentication.setVisibility(View.VISIBLE);
            logingu.setVisibility(View.GONE);
            submitgu.setVisibility(View.VISIBLE);
            username_guest.setEnabled(false);
            spCountryCodeguNR.setEnabled(false);
            etphonenumberNRgu.setEnabled(false);
            etphonenumberNRgu.setTextColor(Color.parseColor("#A9A9A9"));
            rl_phone_numbergu.setEnabled(false);
            ll_resend.setVisibility(View.VISIBLE);
            gu_tv_resend_code.setVisibility(View.VISIBLE);
            tv_otp_sentgu.setText(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("resend_code"));
            //JSON REQUEST
            final JSONObject parameters;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sEmailAddress", username);
            // Phone is sent as prefix, '-', number: '+1' and '1234567' give '+1-1234567'.
            params.put("sPhoneNumber", selected_country_code + "-" + mobilecode);
            parameters = new JSONObject(params);
            Log.d("parametersSMS2FA: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.SEND_SMS_NOTIFICATION_FOR_GUESTUSER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    Log.e("SendSMS2FAresponse", response.toString());
                    try {
                        // Parse the JSON object from the response
                        JSONObject jsonObject = response.getJSONObject("d");
                        // The status is only logged; no branch depends on it.
                        final boolean success = jsonObject.getBoolean("status");
                        Log.d("SendSMS2FAStatus", "Status: " + success);
                        // Hides this request's progress once the reply arrives.
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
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
    /**
     * Sends code, email and prefixed phone; a non-empty key in the reply starts the signed-in
     * chain, while an empty one shows the ValidOTP alert and posts a Failed tracking record.
     */
    private void validateOTPForGuestUser(String password, String username, String mobilecode) {
        try {
            //JSON REQUEST
            final JSONObject parameters;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("otp", password);
            params.put("sEmailAddress", username);
            // The spinner is disabled in code mode, so this prefix matches the one used when the
            // code was sent.
            params.put("sPhoneNumber", selected_country_code + "-" + mobilecode);
            parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.VALIDATE_OTP_FOR_GUEST_USER, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        // Parse the JSON object from the response
                        JSONObject jsonObject = response.getJSONObject("d");
                        final String message = jsonObject.getString("message");
                        // An empty key means the code was not accepted
                        final String success = jsonObject.getString("key");
                        final String key = jsonObject.getString("key");
                        // The key and the PRIVATE role are stored before the empty check, so this
                        // runs on both outcomes; getMenu below reads that role back.
                        LOGIN_SESSION_KEY = key;
                        SharedPrefManager.getInstance(GuestLoginActivity.this).storeUserID(key);
                        SharedPrefManager.getInstance(GuestLoginActivity.this).storeCurrentRoleType("PRIVATE");
                        if (!success.equals("")) {
                            // Starts the menu load with the new key; its reply is not ordered
                            // against the tracking and contact requests below.
                            getMenu(jsonObject.getString("key"));
                            //JSON REQUEST
                            final JSONObject parameters;
                            final Map<String, String> params = new HashMap<String, String>();
                            // Contact lookup parameters: session key, type 'contact', object id
                            // '0'.
                            params.put("sKey", LOGIN_SESSION_KEY);
                            params.put("sType", "contact");
                            params.put("iObjectId", "0");
                            parameters = new JSONObject(params);
                            // Stores the strid of the selected country record; with no selection
                            // the position is -1, and the exception ends this handler before the
                            // contact lookup is sent.
                            SharedPrefManager.getInstance(getApplicationContext()).storeCountryName(countryrecordlist.get(spCountryCodeguNR.getSelectedItemPosition()).strid);
                            // Login tracking
                            try {
                                // Tracking record: wifi_name is filled in only when a connection
                                // is reported and the reported name is non-empty.
                                String wifi_name = "";
                                JSONObject main_object = new JSONObject();
                                JSONObject oLTrack = new JSONObject();
                                ConnectionDetector conn = new ConnectionDetector(GuestLoginActivity.this);
                                if (conn.isConnectingToInternet() && conn.getwifiname().length() > 0) {
                                    wifi_name = conn.getwifiname();
                                }
                                // Model name followed by the SDK level in parentheses, so SDK 33
                                // gives a name ending ' (33)'.
                                oLTrack.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                                oLTrack.put("device_OS", "Android");
                                oLTrack.put("app_version", "5.8");
                                oLTrack.put("user_Name", username_guest.getText().toString().trim());
                                oLTrack.put("password", " ");
                                oLTrack.put("login_Status", "Success");
                                oLTrack.put("wifi_name", wifi_name);
                                oLTrack.put("reason", "Private user ok click");
                                main_object.put("oLTrack", oLTrack);
                                Log.d("logintrack: ", main_object.toString());
                                // The reply is ignored, and errors in this block are caught so
                                // tracking cannot stop the contact lookup that follows.
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestLoginActivity.this, CONSTANTS.LOGIN_TRACKING_URL, main_object, new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject result) {
                                        return null;
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //CONTACTS
                            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestLoginActivity.this, CONSTANTS.RETURNOBJECT_WS_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject response) {
                                    // Contact lookup reply: a non-empty CompanyId marks success,
                                    // and getInt needs it to be numeric; a missing key throws and
                                    // is only logged, so the user stays on this screen.
                                    try {
                                        // Parse the JSON object from the response
                                        JSONObject jsonObject = response.getJSONObject("d");
                                        Log.e("responseGGlogin", response.toString());
                                        //In Successful Login Condition
                                        if (jsonObject.get("CompanyId") != null && jsonObject.get("CompanyId").toString().length() != 0) {
                                            SharedPrefManager.getInstance(GuestLoginActivity.this).storecompanyID(String.valueOf(jsonObject.getInt("CompanyId")));
                                            // Name and phone are stored from the field text, which
                                            // code mode kept unchanged since the code was sent.
                                            SharedPrefManager.getInstance(getApplicationContext()).storeUserName(username_guest.getText().toString().trim());
                                            SharedPrefManager.getInstance(getApplicationContext()).storePhoneNumber(etphonenumberNRgu.getText().toString().trim());
                                            // Messages are requested before the dashboard opens,
                                            // but their reply may arrive after it.
                                            getMessages();
                                            Intent intent = new Intent(GuestLoginActivity.this, GuestUserDashboard.class);
                                            // The dashboard gets the session key and this screen's
                                            // name as extras.
                                            intent.putExtra("key", LOGIN_SESSION_KEY);
                                            intent.putExtra("activity", "GuestLoginActivity");
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        } else {
                            // Invalid-code path: the alert clears the code field when dismissed,
                            // and a Failed record with reason 'Invalid OTP' is posted.
                            showalertforInvalidAuthenticationCode(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ValidOTP"));
                            // Login tracking
                            try {
                                String wifi_name = "";
                                JSONObject main_object = new JSONObject();
                                JSONObject oLTrack = new JSONObject();
                                ConnectionDetector conn = new ConnectionDetector(GuestLoginActivity.this);
                                if (conn.isConnectingToInternet() && conn.getwifiname().length() > 0) {
                                    wifi_name = conn.getwifiname();
                                }
                                oLTrack.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                                oLTrack.put("device_OS", "Android");
                                oLTrack.put("app_version", "5.8");
                                oLTrack.put("user_Name", username_guest.getText().toString().trim());
                                oLTrack.put("password", " ");
                                oLTrack.put("login_Status", "Failed");
                                oLTrack.put("wifi_name", wifi_name);
                                oLTrack.put("reason", "Invalid OTP");
                                main_object.put("oLTrack", oLTrack);
                                Log.d("logintrack: ", main_object.toString());
                                DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestLoginActivity.this, CONSTANTS.LOGIN_TRACKING_URL, main_object, new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject result) {
                                        return null;
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads messages for the session into AppController.dynamicMessages, keyed by each row's
     * appt_id; LOGIN_SESSION_KEY must be set first.
     */
    private void getMessages() {
        //JSON REQUEST
        final JSONObject parameters;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iMessageId", "0");
        parameters = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.GET_MESSAGES, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    // Parse the JSON array from the response
                    JSONArray jsonarray = response.getJSONArray("d");
                    Log.d("parameters: ", jsonarray.toString());
                    // A row missing appt_id or message throws and ends the loop, keeping the rows
                    // already added.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        final String key = jsonarray.getJSONObject(i).getString("appt_id");
                        final String value = jsonarray.getJSONObject(i).getString("message");
                        AppController.getInstance().dynamicMessages.put(key, value);
                        Log.d(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * super is not called, so the system back action never closes this screen; only back_text
     * does.
     */
    @Override
    public void onBackPressed() {
        // Prevent back button press
        showbackbuttonmessage("Telemed: Back button is disabled");
    }
    /**
     * Info dialog showing the message as plain text; OK plays the exit animations and dismisses
     * after 500 ms.
     */
    private void showbackbuttonmessage(String messsage) {
        try {
            final Dialog dialog = new Dialog(GuestLoginActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnok = dialog.findViewById(R.id.tvpoperrorok);
            TextView msg = dialog.findViewById(R.id.tverrormessage);
            msg.setText(messsage);
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the exit animations are seen first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            // Entry animations start right after the dialog is shown.
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Error dialog with the message rendered as HTML; the internet_connection string gets the
     * title 'Connectivity?' and fixed wording, and any other text is titled 'Error'.
     */
    private void showalertmessage(String errormsg) {
        try {
            final Dialog dialog = new Dialog(GuestLoginActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnok = dialog.findViewById(R.id.tvpoperrorok);
            TextView msg = dialog.findViewById(R.id.tverrormessage);
            msg.setText(Html.fromHtml(errormsg));
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            // Exact comparison with the resource text, so only that string switches to the
            // connectivity wording.
            if (errormsg.equals(getResources().getString(R.string.internet_connection))) {
                txtPoptittle.setText("Connectivity?");
                // The given message is replaced with fixed red HTML text.
                msg.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                txtPoptittle.setText("Error");
            }
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same dialog as showalertmessage, but dismissal also clears email and phone and hides any
     * progress still shown, because this login path ends without sending a code.
     */
    private void showalertforNonSelfUser(String errormsg) {
        try {
            final Dialog dialog = new Dialog(GuestLoginActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnok = dialog.findViewById(R.id.tvpoperrorok);
            TextView msg = dialog.findViewById(R.id.tverrormessage);
            msg.setText(Html.fromHtml(errormsg));
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            if (errormsg.equals(getResources().getString(R.string.internet_connection))) {
                txtPoptittle.setText("Connectivity?");
                msg.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                txtPoptittle.setText("Error");
            }
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            username_guest.setText("");
                            etphonenumberNRgu.setText("");
                            dialog.dismiss();
                            // The null check avoids calling hideProgress when no progress dialog
                            // exists.
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same dialog again; dismissal clears the code field so a new code can be typed and hides
     * leftover progress.
     */
    private void showalertforInvalidAuthenticationCode(String errormsg) {
        try {
            final Dialog dialog = new Dialog(GuestLoginActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnok = dialog.findViewById(R.id.tvpoperrorok);
            TextView msg = dialog.findViewById(R.id.tverrormessage);
            msg.setText(Html.fromHtml(errormsg));
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            if (errormsg.equals(getResources().getString(R.string.internet_connection))) {
                txtPoptittle.setText("Connectivity?");
                msg.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                txtPoptittle.setText("Error");
            }
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            et_otpgu.setText("");
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the country rows and fills the three lists, countryhashlist and the spinner;
     * LOGIN_SESSION_KEY is still empty when onCreate calls this.
     */
    private void getCountryCodes() {
        try {
            //JSON REQUEST
            final JSONObject parameters;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestLoginActivity.this, CONSTANTS.GET_COUNTRYCODE_PRIVATEVISIT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String str1 = response.toString();
                        Log.e("countrylist", str1);
                        // Guards against empty reply text before parsing it again into a new
                        // object.
                        if (str1 != null && str1.length() != 0) {
                            JSONObject json = new JSONObject(str1);
                            JSONArray visits = null;
                            visits = json.getJSONArray("d");
                            // Progress is hidden before the rows are parsed, so a bad row leaves
                            // the dialog closed and the lists partly filled.
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                            for (int i = 0; i < visits.length(); i++) {
                                JSONObject obj = visits.getJSONObject(i);
                                Log.e("countrylist3", obj.toString());
                                String country_name = obj.getString("Country_Name");
                                String country_abrr = obj.getString("Country_Abbr");
                                String country_code = obj.getString("Country_Code");
                                // All four collections get the row in one step, which keeps their
                                // indexes aligned.
                                countrylist.add(country_abrr);
                                countrycodes.add(country_code);
                                RecordGetter recordGetter = new RecordGetter(country_code, country_abrr, country_name);
                                countryrecordlist.add(recordGetter);
                                countryhashlist.put(country_code, country_abrr);
                                Log.e("countrylist_abbr", countrylist.toString());
                                Log.e("countrylist_codes", countrycodes.toString());
                                // The adapter is rebuilt and set for every row; after the loop it
                                // holds all abbreviations in reply order.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(GuestLoginActivity.this, android.R.layout.simple_spinner_item, countrylist);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner
                                spCountryCodeguNR.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
                            }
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
    /**
     * Rebuilds AppController.dynamicMenu as a flat list of parent and child MenuItem entries; a
     * stored role 'GSM' is sent as 'INITIALGSM', and any other role is sent unchanged.
     */
    public void getMenu(String str_key) {//JSON REQUEST
        final JSONObject parameters;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", str_key);
        if (SharedPrefManager.getInstance(GuestLoginActivity.this).getCurrentRoleType().equals("GSM")) {
            params.put("sVisitType", "INITIALGSM");
        } else {
            params.put("sVisitType", SharedPrefManager.getInstance(GuestLoginActivity.this).getCurrentRoleType());
        }
        parameters = new JSONObject(params);
        // Cleared before the request, so the menu stays empty until the reply is parsed.
        AppController.getInstance().dynamicMenu.clear();
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestLoginActivity.this, CONSTANTS.GET_DYNAMIC_MENU, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    // Parse the JSON array from the response
                    JSONArray jsonarray = response.getJSONArray("d");
                    Log.d("menu:responsePR ", jsonarray.toString());
                    // Id of the last parent added; it ensures one parent entry for each run of
                    // rows that share a Menu_Item_Id.
                    String id = "";
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Log.d(String.valueOf(i), jsonarray.getJSONObject(i).toString());
                        MenuItem menuItem;
                        // Example: rows (10, sub 0), (20, sub 5), (20, sub 6) add parent 10,
                        // parent 20, child 5 under 20 and child 6 under 20; rows for one parent
                        // must be adjacent, or that parent is added again.
                        if (jsonarray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                            menuItem = new MenuItem(jsonarray.getJSONObject(i).getString("Menu_Item_Id"), jsonarray.getJSONObject(i).getString("Menu_Item_Name"), jsonarray.getJSONObject(i).getString("Menu_Item_Name"), "");
                            AppController.getInstance().dynamicMenu.add(menuItem);
                            id = jsonarray.getJSONObject(i).getString("Menu_Item_Id");
                        } else {
                            // A child whose parent was not the last one added gets a parent entry
                            // built from its own Menu_Item_Id and Menu_Item_Name.
                            if (!id.equals(jsonarray.getJSONObject(i).getString("Menu_Item_Id"))) {
                                menuItem = new MenuItem(jsonarray.getJSONObject(i).getString("Menu_Item_Id"), jsonarray.getJSONObject(i).getString("Menu_Item_Name"), jsonarray.getJSONObject(i).getString("Menu_Item_Name"), "");
                                AppController.getInstance().dynamicMenu.add(menuItem);
                                id = jsonarray.getJSONObject(i).getString("Menu_Item_Id");
                            }
                            // Child entry: the third argument comes from 'title' and the fourth is
                            // the parent's Menu_Item_Id; parents get the name twice and an empty
                            // string there.
                            menuItem = new MenuItem(jsonarray.getJSONObject(i).getString("SubMenu_Item_Id"), jsonarray.getJSONObject(i).getString("SubMenu_Item_Name"), jsonarray.getJSONObject(i).getString("title"), jsonarray.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(menuItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
