/*
 * Runs the sign-in screen: it checks the typed credentials, can add a one-time-code second step,
 * picks a dashboard from the user's level and loads shared data before starting that dashboard.
 * One press of the login button sets off a chain of requests, each started from the success
 * callback of the one before: validation, the app-version check, the credential post, a tracking
 * post, then session, company and user lookups. Three pieces of state decide which stage a press
 * belongs to: the session key, the isValidate flag and the login button's label. Each chosen
 * dashboard Intent passes through getMessages, getMenu and updateFirebaseToken before it is
 * started. Most texts and switches are read from the loginPage object of AppController.manAll.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the login stages as view visibility plus a few fields. Network calls go through the
 * DataModel singleton, and their callbacks run back into this instance. Values set by one
 * callback, such as LOGIN_SESSION_KEY, oUsernew and newloginData, are read by callbacks that fire
 * later, so the order of the request chain matters.
 */
public class Login extends Activity {

    EditText username,password;
    /**
     * Session key from the login reply. It stays empty until loginsuccess stores it. Every later
     * request (OTP, phone update, country codes, messages, menu, token) sends this value as sKey,
     * so those calls must come after loginsuccess has set it.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * Filled by correlateUsers with the user's first and last name when it builds an MA or
     * provider Intent; the same string is sent as the DoctorName extra.
     */
    public String DOCTOR_NAME = "";
    private Button loginButton,loginButtonFP;
    JSONObject forgotRequest;
    /**
     * User object from the last GETUSER reply. generateOTP's callback has no user argument, so it
     * reuses this field when the server reports two-factor as disabled.
     */
    JSONObject oUsernew;
    /**
     * Result of the last connectivity check in validation(); it only gates whether checkupdate()
     * runs.
     */
    boolean isInternetPresent;
    String strActive;
    /**
     * The "ApplicationSettings" preferences. After a successful login, loginsuccess writes the
     * username under "AppUsername", and onCreate reads it back to prefill the username field.
     */
    SharedPreferences prefAppActive;
    SharedPreferences.Editor prefAppActiveEditor;
    LinearLayout ll_forgot_password;
    LinearLayout guestUserLayout,ll_gu_and_info;
    TextView tv_forgot_password,back_text,captcha,tvguestuser,txtVersionInfo,tv_resend_code,tv_otp_sent,tv_timer,tv_phonenumbernr;
    ImageView img_privatevisit_info, img_forgot_password;
    EditText et_otp, etphonenumberNR;
    private EditText answer;
    LinearLayout ll_otp, ll_password;
    private  static final String TAG = "Login";

    /**
     * True while the one-time-code stage is shown. generateOTP sets it when a code is sent.
     * back_text, the reset in shownewalertmessage and the phone-number branch of generateOTP clear
     * it. loginsuccess reads it to decide between starting role routing and checking the typed
     * code.
     */
    boolean isValidate = false;
    Button reload, verify;
    /**
     * Parallel lists filled by getCountryCodes in server order, so position i in countrylist (the
     * spinner labels) matches position i in countryrecordlist. The hash map links each
     * Country_Code to its abbreviation; getCountryCodes clears the two lists but not the map.
     */
    ArrayList<String> countrylist = new ArrayList<>();
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    HashMap<String, String> countryhashlist = new HashMap<String, String>();
    Spinner spCountryCodeNR;
    RelativeLayout rl_phone_number;
    /**
     * Sent as the prefix of the phone number in updatePhonenumber; onNothingSelected restores this
     * default.
     */
    String selected_country_code = "+1";
    /**
     * Length of the resend countdown in milliseconds, read from config by enabletimer. If that
     * lookup throws, it keeps its previous value, which is 0 on the first run.
     */
    public long counter;
    /**
     * Wi-Fi name recorded by validation() when the connection detector reports one; the login
     * tracking posts send it as wifi_name.
     */
    String wifiname = "";
    String otp_message = null;
    /**
     * Inner "d" object of the last login reply, kept so generateOTP can log it when it falls back
     * to direct routing.
     */
    JSONObject newloginData;
    /**
     * Request code that onActivityResult checks for the update flow; a result other than RESULT_OK
     * is only logged.
     */
    int MY_REQUEST_CODE = 888;
    String notificationAppend = "A";
    /**
     * Volley queue used only by callForgotPassword. It is created on first use, reused by later
     * requests and stopped in onDestroy.
     */
    private RequestQueue forgotQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase is initialized before super.onCreate, so the FirebaseMessaging topic calls in
        // correlateUsers and aftersmlogin find a default app.
        FirebaseApp.initializeApp(this);
        super.onCreate(savedInstanceState);
        try {
            // Resets every per-session selection (purpose, type, company, branch, multi-company
            // flags, dashboard choice): IDs go to "0", names to empty and flags to false, so
            // choices from an earlier login cannot carry into this one.
            SharedPrefManager.getInstance(this).storepurposename("") ;
            SharedPrefManager.getInstance(this).storepurposeid("0") ;
            SharedPrefManager.getInstance(this).storefollowupid(false) ;

            SharedPrefManager.getInstance(this).storetypename("") ;
            SharedPrefManager.getInstance(this).storetypenameID("0") ;
            SharedPrefManager.getInstance(this).storecompanyID("0") ;
            SharedPrefManager.getInstance(this).storeFutureCompanyID("0") ;
            SharedPrefManager.getInstance(this).storecompanyname("") ;
            SharedPrefManager.getInstance(this).storebranchID("0") ;
            SharedPrefManager.getInstance(this).storeFutureBranchID("0") ;
            SharedPrefManager.getInstance(this).storeMultipleCompanies(false) ;
            SharedPrefManager.getInstance(this).storeCompanySelected(false) ;

            SharedPrefManager.getInstance(this).storeFromSR(false) ;

            SharedPrefManager.getInstance(this).storeDashBoardType(0) ;
            SharedPrefManager.getInstance(this).storeDashBoardPosition("") ;
            // When the activity is launched with extras and a user ID and type are already stored,
            // the form is skipped and the matching dashboard reopens: ma, pr and sm each map to
            // one dashboard. Any other type leaves mainIntent null, and the form is shown as
            // usual.
            if (getIntent().getExtras() != null)
            {

                if (!SharedPrefManager.getInstance(this).getUserID().equals("") && !SharedPrefManager.getInstance(this).getUserType().equals("") )
                {
                    Intent mainIntent = null ;
                    if (SharedPrefManager.getInstance(this).getUserType().equals("ma"))
                    {
                        mainIntent = new Intent(Login.this, MADashBoard.class);
                    }
                    else if (SharedPrefManager.getInstance(this).getUserType().equals("pr"))
                    {
                        mainIntent = new Intent(Login.this, ProviderDashboard.class);
                    }
                    else if (SharedPrefManager.getInstance(this).getUserType().equals("sm"))
                    {
                        mainIntent = new Intent(Login.this, SMDashboardActivity.class);
                    }
                    if (mainIntent != null)
                    {
                        SharedPrefManager.getInstance(this).storeDashBoardType(0) ;
                        // CLEAR_TOP together with NEW_TASK brings up the dashboard while removing
                        // activities stacked above an existing instance of it.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        // finish() only marks the activity for closing. The method keeps running,
                        // so the layout below is still inflated and its listeners are still wired.
                        finish();
                    }
                }

            }

            // Everything from here to the end of onCreate runs inside one try. An exception
            // partway through skips the remaining setup and leaves the later listeners unset.
            setContentView(R.layout.activity_login);
            TextView title = findViewById(R.id.tv_tittle);
            title.setText("Caduceus TeleMed");
            txtVersionInfo = findViewById(R.id.txtVersioninfo);
            txtVersionInfo.setText("Version 5.8");
            username = findViewById(R.id.sUser);
            password = findViewById(R.id.sPass);
            loginButton = findViewById(R.id.login);

            loginButtonFP = findViewById(R.id.login_fp);

            ll_forgot_password = findViewById(R.id.ll_forgot_password);
            tv_forgot_password = findViewById(R.id.tv_forgot_password);
            tv_resend_code = findViewById(R.id.tv_resend_code);
            tv_phonenumbernr = findViewById(R.id.tv_phonenumbernr);
            guestUserLayout  =findViewById(R.id.ll_guest_user);
            ll_gu_and_info = findViewById(R.id.ll_gu_and_info);
            tvguestuser = findViewById(R.id.tv_guest_user);
            img_privatevisit_info = findViewById(R.id.img_privatevisit_info);
            tv_otp_sent = findViewById(R.id.tv_otp_sent);
            ll_otp = findViewById(R.id.ll_otp);
            ll_password = findViewById(R.id.ll_password);
            img_forgot_password = findViewById(R.id.img_forgot_password);
            etphonenumberNR = findViewById(R.id.etphonenumberNR);
            spCountryCodeNR = findViewById(R.id.spCountryCode);

            back_text= findViewById(R.id.back_text);
            et_otp = findViewById(R.id.et_otp);
            rl_phone_number = findViewById(R.id.rl_phone_number);
            tv_timer = findViewById(R.id.tv_timer);
            try {
                // Both labels come from manAll's loginPage object. A missing object or key throws
                // a JSONException, which is caught here, and the layout's own text stays.
                tv_forgot_password.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_text"));
                tvguestuser.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("loginPage").getString("PrivateVisitLbl")));
                tvguestuser.setClickable(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns from the code or phone-number stage to the plain password form. It restores
            // visibility, re-enables the username field, clears the code and phone input and
            // resets the timer display.
            back_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back_text.setVisibility(View.GONE);
                    ll_password.setVisibility(View.VISIBLE);
                    rl_phone_number.setVisibility(View.GONE);
                    ll_otp.setVisibility(View.GONE);
                    tv_otp_sent.setVisibility(View.GONE);
                    loginButton.setText("Log in");
                    spCountryCodeNR.setSelection(0);
                    etphonenumberNR.setText("");
                    username.setEnabled(true);
                    username.setBackgroundResource(R.color.white);
                    img_forgot_password.setVisibility(View.VISIBLE);
                    // With isValidate false, the next login press goes down the password path in
                    // loginsuccess instead of validating a code.
                    isValidate = false;
                    // The password field stays filled while it is hidden during the code stage,
                    // because every press re-sends it to the login call. Clearing it here makes
                    // the user type it again.
                    password.setText("");
                    et_otp.setText("");
                    tv_timer.setText("00:00");
                    tv_timer.setVisibility((View.GONE));
                    ll_forgot_password.setVisibility(View.VISIBLE);
                    tv_forgot_password.setVisibility(View.VISIBLE);
                    tv_resend_code.setVisibility(View.GONE);
                    ll_gu_and_info.setVisibility(View.VISIBLE);
                    tv_timer.setTextColor(getResources().getColor(R.color.btnColorRed));
                    try {
                        tv_forgot_password.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_text"));
                        tv_forgot_password.setTextColor(getResources().getColor(R.color.btnColorRed));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Asks the server for a new code with isResendCode true, then greys out and disables
            // the resend link until enabletimer's countdown finishes.
            tv_resend_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateOTP(true);
                    tv_resend_code.setTextColor(getResources().getColor(R.color.light_gray));
                    tv_resend_code.setEnabled(false);
                    tv_timer.setTextColor(getResources().getColor(R.color.light_gray));
                    enabletimer();
                }
            });

            // Maps the spinner position to the record at the same index in countryrecordlist. This
            // only works because getCountryCodes builds the spinner labels and the records in the
            // same loop order.
            spCountryCodeNR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the strid of the record at the selected position; updatePhonenumber
                    // sends this value before the dash.
                    selected_country_code = countryrecordlist.get(spCountryCodeNR.getSelectedItemPosition()).strid;
                    Log.e("selected", selected_country_code);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    selected_country_code = "+1";
                }
            });

            password.setTypeface(username.getTypeface());
            prefAppActive = getSharedPreferences("ApplicationSettings", 0);
            // A username saved by an earlier successful login prefills the field. The second
            // button is shown only when such a value exists.
            strActive = prefAppActive.getString("AppUsername", null);
            if (strActive != null) {
                username.setText(strActive);
                loginButtonFP.setVisibility(View.VISIBLE);
            } else {
                loginButtonFP.setVisibility(View.GONE);
            }

            // Touches on the root layout hide the soft keyboard. Returning true consumes the
            // touch, so the layout itself gets no further handling.
            findViewById(R.id.LoginLayout).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("OnTouchListener", "Touch");
                    InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return true;
                }
            });

            // The same button serves all three stages (password, code entry, phone entry). Each
            // press restarts the whole chain from validation(), and loginsuccess then uses
            // isValidate and the button label to decide what the press means.
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    validation();
                }
            });

            loginButtonFP.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            tvguestuser.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent q01 = new Intent(Login.this, GuestLoginActivity.class);
                    startActivity(q01);
                }
            });
            // Forgot-password needs a non-empty username that matches the email pattern. The
            // config switch isValidateUser decides whether the server first checks that the
            // account is active (validateUser) or whether the reset request goes out at once.
            ll_forgot_password.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                            if (username.getText().toString().trim() != null && username.getText().toString().trim().length()!=0) {
                            if (username.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                                if (AppController.getInstance().manAll.getJSONObject("loginPage").getBoolean("isValidateUser"))
                                    validateUser();
                                else
                                    callForgotPassword();
                            } else {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_invalid_mail"));
                            }

                        } else {
                              showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("email"));
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

        });
        // Hides the second login button no matter which way the saved-username branch above went.
        loginButtonFP.setVisibility(View.GONE);

        guestUserLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent q01 = new Intent(Login.this, GuestLoginActivity.class);
                startActivity(q01);
            }
        });


            // Shows the PrivateUserMsg text from config as a grey tooltip anchored under the info
            // icon.
            img_privatevisit_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new SimpleTooltip.Builder(Login.this)
                                .anchorView(view)
                                .text(AppController.getInstance().manAll.getJSONObject("loginPage").getString("PrivateUserMsg"))
                                .textColor(Color.WHITE)
                                .backgroundColor(Color.GRAY)
                                .arrowColor(Color.GRAY)
                                .gravity(Gravity.BOTTOM)
                                .animated(false)
                                .transparentOverlay(true)
                                .margin(R.dimen.tooltip_margin)
                                .padding(R.dimen.tooltip_margin)
                                .build()
                                .show();
                    } catch (Exception e) {
                        // Unlike the other handlers, a failure here (for example a missing
                        // PrivateUserMsg key) is rethrown from the click handler instead of being
                        // logged.
                        throw new RuntimeException(e);
                    }
                }
            });

            // The config flag isPrivateUser alone decides whether the guest-visit row and its info
            // icon appear on first display.
            if(AppController.getInstance().manAll.getJSONObject("loginPage").getBoolean("isPrivateUser"))
                ll_gu_and_info.setVisibility(View.VISIBLE);
            else
                ll_gu_and_info.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the on-screen countdown that keeps the resend link disabled. Its length comes from
     * the config value resendCode_Timer_Value_android, taken as milliseconds.
     */
    private void enabletimer() {
        try {
            // If the config read fails, the exception is swallowed and counter keeps its last
            // value. On a first call that value is 0.
            counter = AppController.getInstance().manAll.getJSONObject("loginPage").getInt("resendCode_Timer_Value_android");
        }catch (Exception e){

        }
        Log.e("countdown", String.valueOf(counter));

        tv_timer.setVisibility(View.VISIBLE);
        // Ticks once per second. CountDownTimer passes the milliseconds remaining to onTick.
        new CountDownTimer(counter, 1000) {
            @Override
            public void onTick(long l) {
                NumberFormat f = new DecimalFormat("00");
                // Converts the remaining milliseconds to whole seconds. For example, with counter
                // 30000 and l 29400: 29400/1000 = 29, and 29 % 30000 = 29, which shows "00:29".
                // Because the minutes part is fixed at "00", times of 60 seconds or more show as
                // 00:60 and up.
                long sec = (l / 1000) % counter;
                tv_timer.setText("00:" + f.format(sec));
                tv_resend_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_forgot_password.setTextColor(getResources().getColor(R.color.btnColorRed));
                tv_resend_code.setTextColor(getResources().getColor(R.color.btnColorRed));
                tv_timer.setTextColor(getResources().getColor(R.color.btnColorRed));
                tv_timer.setVisibility(View.GONE);
                tv_resend_code.setEnabled(true);
            }
        }.start();
    }


    /**
     * Sends the typed email to VALIDATE_USER. If "active" in the reply's "d" object is true, the
     * password-reset request follows; otherwise the server's message is shown. Errors at any point
     * are dropped without feedback.
     */
    private void validateUser() {
        CustomProgressDialogue progressDialog = new CustomProgressDialogue(this);
        progressDialog.setCancelable(false);
        try {
            JSONObject oEmail = null;
            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("EmailId", username.getText().toString());
            oEmail = new JSONObject(postMap);

            // volleyLoginPost with a ServerLoginCallback lets this call supply its own onError;
            // here onError returns null and shows nothing.
            DataModel.sharedInstance().volleyLoginPost(true, Login.this, CONSTANTS.VALIDATE_USER, oEmail, new DataModel.ServerLoginCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONObject r1 = result;
                    Log.e("validateuserresult", r1.toString());
                    try {
                        JSONObject r = r1.getJSONObject("d");
                        boolean active=r.getBoolean("active");
                        String message=r.getString("message");
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                        if(active)
                            callForgotPassword();
                        else
                            showalertmessage(message);

                    } catch (Exception e) {
                    }
                    return null;
                }
                @Override
                public String onError(String result) {
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the reset-email request as a plain GET with the trimmed username as the EmailAddress
     * query value. The response body is compared as text, not parsed as JSON.
     */
    private void callForgotPassword() {

        final CustomProgressDialogue dialog = new CustomProgressDialogue(Login.this);
        dialog.setCancelable(false);
        dialog.show();
        String URL=DataModel.sharedInstance().Caduceus_FORGOT_PASSWORD + "ResetPasswordEmailNotificationTelemed?" +
                "EmailAddress=" + username.getText().toString().trim();
        try {
            Log.e("FP method", "callFP");

            StringRequest postRequest = new StringRequest(Request.Method.GET,URL ,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.e("FP method", "callFPresponse");
                            String s1=response;

                            // response
                            Log.e("HttpClient", "success! response: " + s1);
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            try {
                                // Only a body that is exactly "true" counts as success. Any other
                                // text, including "True" or a JSON body, shows the
                                // forgot_unsuccess message.
                                if (s1.equals("true")) {
                                    showForgotPasswordSuccessAlert(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_success"));
                                } else {
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_unsuccess"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("HttpClient", "error: " + error.toString());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_unsuccess"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            // Sets an initial timeout of 0 ms and keeps Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue is created once and kept in a field so that onDestroy can stop it.
            if (forgotQueue == null)
                forgotQueue = Volley.newRequestQueue(this);
            forgotQueue.add(postRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Checks the typed code against the session key. On success it disables the login button so
     * the code cannot be sent twice, then routes the user through correlateUsers. A false status
     * shows the ValidOTP message and leaves the code stage open.
     */
    private void validateOTP(JSONObject oUser) {

        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        postMap.put("otp", et_otp.getText().toString().trim());
        JSONObject  oAuthentication = new JSONObject(postMap);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.VALIDATE_OTP, oAuthentication, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                JSONObject r1 = result;
                Log.e("OTP validate  response", r1.toString());
                try {
                    JSONObject r = r1.getJSONObject("d");
                    Log.e("OTP validate", r.getString("status"));
                    boolean status = r.getBoolean("status");
                    if (DataModel.sharedInstance().progressDialog != null) {
                        DataModel.sharedInstance().hideProgress();
                    }
                    if (status) {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        // The callback passes the chosen dashboard Intent to getMessages, which
                        // goes on to getMenu, updateFirebaseToken and finally startActivity.
                        correlateUsers(oUser, "edit", new correlateCallback() {
                            @Override
                            public void onSuccess(Intent intentObj) {
                                getMessages(intentObj);
                            }
                        });
                    } else {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("ValidOTP"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Saves a phone number for two-factor codes. A true status sends a first code at once and
     * switches to the code-entry stage. A false status keeps the phone form visible.
     */
    private void updatePhonenumber() {

        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        // The number is sent as the selected prefix, a dash, and the trimmed input; for example
        // "+1" and "5550100" become "+1-5550100".
        postMap.put("PhoneNumber", selected_country_code+"-"+etphonenumberNR.getText().toString().trim());
        JSONObject  oPhone = new JSONObject(postMap);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.INSERT_PHONE_NUMBER, oPhone, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                JSONObject r1 = result;
                Log.e("number update", r1.toString());
                try {
                    JSONObject r = r1.getJSONObject("d");
                    boolean status = r.getBoolean("status");
                    if (DataModel.sharedInstance().progressDialog != null) {
                        DataModel.sharedInstance().hideProgress();
                    }
                    if (status) {
                        // This does not set isValidate itself. generateOTP's reply sets it when
                        // the code has been sent, and only after that does a login press validate
                        // the code.
                        generateOTP(false);
                        rl_phone_number.setVisibility(View.GONE);
                        ll_otp.setVisibility(View.VISIBLE);
                        loginButton.setText("log in");
                        img_forgot_password.setVisibility(View.GONE);
                        tv_otp_sent.setVisibility(View.VISIBLE);
                        ll_forgot_password.setVisibility(View.VISIBLE);
                        tv_forgot_password.setVisibility(View.GONE);
                        tv_resend_code.setVisibility(View.GONE);
                        img_forgot_password.setVisibility(View.GONE);
                        etphonenumberNR.setText("");

                    } else {
                        rl_phone_number.setVisibility(View.VISIBLE);
                        ll_gu_and_info.setVisibility(View.GONE);
                        Log.e("number need to update","update");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }

    /**
     * Loads the whole config object and stores it in AppController.manAll. The loginPage section
     * of that object supplies most of this screen's texts and switches (forgot_text,
     * isValidateUser, is2FASMVisible, resend timer and so on).
     */
    private void getAllMandatory()
    {
        Map<String, Object> postMap = new HashMap<String, Object>();
        JSONObject oRegisterOrVisit = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostNoContextData(false, Login.this, CONSTANTS.GET_MANDATORY_ALL, oRegisterOrVisit, new DataModel.ServerCallback3() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try
                {
                    // The reply replaces manAll entirely, so its structure must include a
                    // loginPage object, or the lookups in this class throw JSONException.
                    AppController.getInstance().manAll=result;
                    Log.e("man_all", result.toString());

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public String onError(String result) {
                return "";
            }
        });

    }
    /**
     * Entry point of a login press. It requires a non-empty username and password and a live
     * connection, then hands over to checkupdate(). Each failed check shows a matching string
     * resource in the error dialog.
     */
    public void validation()
    {
        try {
            if (username.getText().toString().trim() != null && username.getText().toString().trim().length()!=0) {
                if (password.getText().toString().trim() != null && password.getText().toString().trim().length()!=0) {

                    ConnectionDetector cd = new ConnectionDetector(Login.this);
                    //get Internet status
                    isInternetPresent = cd.isConnectingToInternet();
                    // check for Internet status
                    if (isInternetPresent) {
                        // The Wi-Fi name is kept only when it is not empty, so an earlier value
                        // survives a later check that reports none.
                        if(cd.getwifiname().length()>0) {
                            wifiname =cd.getwifiname();
                        }
                        // Credentials are posted only after the version check below; this method
                        // does not call loginmessage directly.
                        checkupdate() ;
                    } else {
                        showalertmessage(getResources().getString(R.string.internet_connection));
                    }
                } else {
                      showalertmessage(getResources().getString(R.string.enter_password));
                }
            } else {
                     showalertmessage(getResources().getString(R.string.enter_email));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks CHECK_APP_UPDATE_URL whether this app version may log in. A true status continues to
     * the credential post. A false status shows the server's message in the Update dialog, and the
     * login stops there.
     */
    public void checkupdate() {


        try {


            Map<String, Object> postMap = new HashMap<String, Object>();
            // The operating system, the fixed version string (the same one shown on screen and
            // sent with tracking), the username and the device model identify the client for the
            // check.
            postMap.put("sOperatingSystem", "Android");
            postMap.put("sAppVersion", "5.8");
            postMap.put("sUserName", username.getText().toString());
            postMap.put("sDeviceName", Build.MODEL);
            final JSONObject oUpdate = new JSONObject(postMap);

            Log.d("check parameters: ", oUpdate.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.CHECK_APP_UPDATE_URL, oUpdate, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {


                    JSONObject r1 = result;
                    try {

                        JSONObject r = r1.getJSONObject("d");
                        Log.e("update_message", r.toString());
                        if (r.getBoolean("status")) {

                            loginmessage();


                        } else {

                            String update_message = r.getString("message");
                            showalertmessageUpdate(update_message , Login.this);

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
     * Asks LOGIN_CHECK_URL whether the account has an active session. If LoginActiveYN is true,
     * the user is asked whether to end that session first. If it is false, credentials are posted
     * at once.
     */
    public void loginvalidations1() {

        try {

            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("userName", username.getText().toString());
            final JSONObject oUpdate = new JSONObject(postMap);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.LOGIN_CHECK_URL, oUpdate, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    JSONObject r1 = result;

                    try {

                        JSONObject r = r1.getJSONObject("d");

                        boolean b = r.getBoolean("LoginActiveYN");

                        if (b) {

                            loadlogincheckmessage();


                        } else {

                            loginmessage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the username and password to LOGIN_WS_URL. A true status hands the reply's "d" object
     * to loginsuccess. A false status, or an error reply, first records a failed-login tracking
     * entry and then shows the reason to the user.
     */
    private void loginmessage() {


        try {

            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("sUser", username.getText().toString());
            postMap.put("sPass", password.getText().toString());
            final JSONObject oLogin = new JSONObject(postMap);

            Log.d("parameters: ", CONSTANTS.LOGIN_WS_URL);

            DataModel.sharedInstance().volleyLoginPost(true, Login.this, CONSTANTS.LOGIN_WS_URL, oLogin, new DataModel.ServerLoginCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONObject r1 = result;
                    try {
                        final JSONObject loginData = r1.getJSONObject("d");
                        newloginData = loginData;


                        boolean status = loginData.getBoolean("status");
                        Log.e("loginData", loginData.toString());
                        // The status is read from the same "d" object that loginsuccess receives.
                        // loginsuccess reads status again later to gate its routing.
                        if (status) {

                            loginsuccess(loginData);

                        } else {
                            // The server's message serves both as the tracking reason and as the
                            // alert text.
                            final String data = loginData.getString("message");

                            try {



                                JSONObject oLV = new JSONObject();

                                Map<String, Object> postMapV = new HashMap<String, Object>();
                                // device_name combines the model with the SDK level in
                                // parentheses, for example a model string followed by " (33)".
                                postMapV.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                                postMapV.put("device_OS", "Android");
                                postMapV.put("app_version", "5.8");
                                postMapV.put("user_Name", username.getText().toString());
                                postMapV.put("login_Status", "Failed");
                                postMapV.put("wifi_name", wifiname);
                                postMapV.put("reason", data);
                                JSONObject oLTrack = new JSONObject(postMapV);
                                oLV.put("oLTrack", oLTrack);


                                // the password stays out of the log
                                postMapV.remove("password");
                                Log.d("logintrack: ", new JSONObject(postMapV).toString());

                                // The alert comes from the tracking reply's success callback, so
                                // the user sees the reason only after that post answers.
                                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, Login.this, CONSTANTS.LOGIN_TRACKING_URL, oLV, new DataModel.ServerCallback() {
                                    public ArrayList<Visit> onSuccess(JSONObject result) {

                                        showalertmessage(data);

                                        return null;

                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public String onError(String result) {

                    // The error text is matched by substring. The already-logged-in-elsewhere
                    // message is shown directly without a tracking post. Every other error is
                    // tracked first.
                    if (result.contains("You already logged in another device.")){
                        showalertmessage(result);
                    }
                        else
                    try {
                        JSONObject oLV = new JSONObject();

                        Map<String, Object> postMapV = new HashMap<String, Object>();
                        postMapV.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
                        postMapV.put("device_OS", "Android");
                        postMapV.put("app_version", "5.8");
                        postMapV.put("user_Name", username.getText().toString());
                        postMapV.put("login_Status", "Failed");
                        postMapV.put("wifi_name", wifiname);
                        postMapV.put("reason", result);
                        JSONObject oLTrack = new JSONObject(postMapV);

                        oLV.put("oLTrack", oLTrack);


                        // the password stays out of the log
                        postMapV.remove("password");
                        Log.d("logintrack: ", new JSONObject(postMapV).toString());

                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.LOGIN_TRACKING_URL, oLV, new DataModel.ServerCallback() {
                            public ArrayList<Visit> onSuccess(JSONObject response) {

                                showalertmessage(result);

                                return null;

                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Handles a successful credential check. It saves the username, posts a success tracking
     * entry, and from that reply's callback stores the session key and role flags. It then looks
     * up the company and the user, and finally decides between role routing, code validation and
     * phone entry. Each step runs only inside the previous request's success callback.
     */
    public void loginsuccess(final JSONObject loginData)
    {


        try
        {

            prefAppActive = getSharedPreferences("ApplicationSettings", 0);
            prefAppActiveEditor = prefAppActive.edit();
            // commit() writes synchronously, so the saved username is on disk before the network
            // chain continues.
            prefAppActiveEditor.putString("AppUsername", username.getText().toString());
            prefAppActiveEditor.commit();


            JSONObject oLV = new JSONObject();

            Map<String, Object> postMapV = new HashMap<String, Object>();
            postMapV.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
            postMapV.put("device_OS", "Android");
            postMapV.put("app_version", "5.8");
            postMapV.put("user_Name", username.getText().toString());
            postMapV.put("login_Status", "Success");
            postMapV.put("wifi_name", wifiname);
            postMapV.put("reason", "Credentials Matched");
            JSONObject oLTrack = new JSONObject(postMapV);
            oLV.put("oLTrack", oLTrack);

            // the password stays out of the log
            postMapV.remove("password");
            Log.d("parameters: ", new JSONObject(postMapV).toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.LOGIN_TRACKING_URL, oLV, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {

        try {
            // The session key is taken from the login reply inside the tracking callback, so every
            // request below can use LOGIN_SESSION_KEY. The key is also stored as the user ID.
            LOGIN_SESSION_KEY = loginData.getString("key");

            SharedPrefManager.getInstance(getApplicationContext()).storeUserID(LOGIN_SESSION_KEY);

            // The two server booleans become 1 or 0 role flags. correlateUsers reads them later to
            // subscribe or unsubscribe the medicalAssistants and healthCareProviders topics for
            // provider-level users.
            if (loginData.getBoolean("isProvidernMA")) {
                SharedPrefManager.getInstance(getApplicationContext()).storeRoleType(1);
            } else {
                SharedPrefManager.getInstance(getApplicationContext()).storeRoleType(0);
            }

            if (loginData.getBoolean("isProvidernMH")) {
                SharedPrefManager.getInstance(getApplicationContext()).storeMHRoleType(1);
            } else {
                SharedPrefManager.getInstance(getApplicationContext()).storeMHRoleType(0);
            }

            DataModel.sharedInstance().email = username.getText().toString().trim();
            SharedPrefManager.getInstance(Login.this).storeUserEmail(username.getText().toString().trim());
            // The raw password is kept in DataModel alongside the email, and the Firebase auth
            // token is reset to empty for the new session.
            DataModel.sharedInstance().password = password.getText().toString();
            DataModel.sharedInstance().firebaseAuthenticationToken = "";

            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("sKey", LOGIN_SESSION_KEY);
            postMap.put("sType", "contact");
            postMap.put("iObjectId", "0");

            final JSONObject oComapnyReturn = new JSONObject(postMap);

            Log.d("parameters: ", oComapnyReturn.toString());

            // Requests the contact object for this session. Its CompanyId, when present and not
            // blank, is stored before the user lookup runs.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, Login.this, CONSTANTS.RETURNOBJECT_WS_URL, oComapnyReturn, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    JSONObject r1 = result;

                    try {
                        JSONObject r = r1.getJSONObject("d");
                        // get() throws when CompanyId is absent, so a reply without the key skips
                        // the user lookup entirely through the catch below.
                        if (r.get("CompanyId") != null && r.get("CompanyId").toString().length() != 0)
                            SharedPrefManager.getInstance(Login.this).storecompanyID(String.valueOf(r.getInt("CompanyId")));

                        Map<String, Object> postMap = new HashMap<String, Object>();
                        postMap.put("sKey", LOGIN_SESSION_KEY);

                        final JSONObject oDoctors = new JSONObject(postMap);

                        Log.d("parameters: ", oDoctors.toString());

                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, Login.this, CONSTANTS.GETUSER_WS_URL, oDoctors, new DataModel.ServerCallback() {
                            public ArrayList<Visit> onSuccess(JSONObject result) {

                                JSONObject r1 = result;
                                try {

                                    JSONObject oUser = r1.getJSONObject("d");
                                    oUsernew = r1.getJSONObject("d");

                                    Log.d("oUser user: ", oUser.toString());



                                    // The display name is first plus last name with one space;
                                    // user_id is stored as the TeleMed ID.
                                    SharedPrefManager.getInstance(getApplicationContext()).storeUserName(oUser.getString("first_name") + " " + oUser.getString("last_name"));
                                    SharedPrefManager.getInstance(getApplicationContext()).storeTelemedID(oUser.getString("user_id"));
                                    boolean status = loginData.getBoolean("status");
                                    if (status) {
                                        // On the password stage, the choice depends on the user
                                        // type. Global users, and users whose level is not 3, go
                                        // straight to role routing. A level-3 user gets a code
                                        // first when is2FASMVisible is on in config.
                                        if (!isValidate) {
                                            if (loginData.getBoolean("Global_User")) {
                                                correlateUsers(oUser, "edit", new correlateCallback() {
                                                    @Override
                                                    public void onSuccess(Intent intentObj) {
                                                        getMessages(intentObj);
                                                    }
                                                });
                                            } else {
                                                if (loginData.getInt("UserLevelId") == 3) {

                                                        if (AppController.getInstance().manAll.getJSONObject("loginPage").getBoolean("is2FASMVisible"))
                                                            generateOTP(false);
                                                        else {
                                                            correlateUsers(oUser, "edit", new correlateCallback() {
                                                                @Override
                                                                public void onSuccess(Intent intentObj) {
                                                                    getMessages(intentObj);
                                                                }
                                                            });

                                                        }

                                                } else {
                                                    correlateUsers(oUser, "edit", new correlateCallback() {
                                                        @Override
                                                        public void onSuccess(Intent intentObj) {
                                                            getMessages(intentObj);
                                                        }
                                                    });
                                                }
                                            }

                                        } else {
                                            // On the code stage (isValidate true), a typed code is
                                            // checked by validateOTP, and an empty field shows the
                                            // authentication_code prompt. The credential round
                                            // trip above has already run either way.
                                            if (!et_otp.getText().toString().equals(""))
                                                validateOTP(oUser);
                                            else
                                                showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("authentication_code"));
                                        }
                                        // The phone-entry stage is recognised by the button label
                                        // "submit", which generateOTP sets. It runs after the
                                        // branch above, so on that stage the same press can also
                                        // reach generateOTP or routing, depending on the user
                                        // type.
                                        if (loginButton.getText().toString().equalsIgnoreCase("submit") && !isValidate) {
                                            if (!etphonenumberNR.getText().toString().equals("")) {
                                                updatePhonenumber();
                                            } else {
                                                showalertmessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("phoneNumber"));
                                            }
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

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        }

                    catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return null;

                }
            });

        }

        catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Warns that an earlier session is still open. OK closes the dialog and continues with
     * loginmessage. Cancel closes it and cancels DataModel's progress dialog, so login stops.
     */
    private void loadlogincheckmessage() {


        try{

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText("As you didn\u2019t logout from previous session, " +
                    "If you continue to login, previous session will be closed.Please click OK to login in this device, otherwise click cancel.");

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Login Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_up_logout);

            final TextView btn_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView btn_ok = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

            // The exit animations run first, and the 500 ms delay lets them play before dismiss()
            // removes the dialog and the login continues.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run()
                        {	dialog.dismiss();
                            loginmessage();

                        }
                    }, 500);


                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run()
                        {	dialog.dismiss();


                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().progressDialog.cancel();
                            }




                        }
                    }, 500);


                }
            });


            // The entry animations start after show(), because the views are attached to a window
            // only then.
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the dashboard Intent with the session key and stored user name, then hands it to the
     * callback instead of starting it. This lets the callback run the messages and menu chain
     * first.
     */
    private void loadnavigatingtodashboard(Class<?> goToActivity, correlateCallback obj)
    {
        //----navigating to the dashboard---//

        Intent mainIntent = new Intent(Login.this,goToActivity);
        mainIntent.putExtra("key",LOGIN_SESSION_KEY);
        mainIntent.putExtra("loginname",SharedPrefManager.getInstance(this).getUserName());
        obj.onSuccess(mainIntent);
    }

    /**
     * Shows a one-button error dialog with HTML-formatted text. If the message equals the
     * internet_connection resource, the title becomes a connectivity title and the text is
     * replaced with a fixed red bandwidth warning.
     */
    private void showalertmessage(String message)
    {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            // set the custom dialog components - text, image and button
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Html.fromHtml(message));
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            // The match is exact string equality with the resource text, so only the message built
            // by validation() triggers the connectivity version.
            if (message.equals(getResources().getString(R.string.internet_connection))) {
                title.setText("Connectivity?");
                tverrormessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                title.setText("Error");
            }
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // OK plays the exit animations, then dismisses after 500 ms so that the animations
            // finish on screen.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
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
     * Same dialog as showalertmessage. If the code-entry layout is visible when OK is tapped, it
     * also rolls the screen back to the password form.
     */
    private void shownewalertmessage(String message)
    {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            // set the custom dialog components - text, image and button
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Html.fromHtml(message));
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            if (message.equals(getResources().getString(R.string.internet_connection))) {
                title.setText("Connectivity?");
                tverrormessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                title.setText("Error");
            }
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // The rollback clears isValidate and the password, re-enables the username
                    // field and restores the forgot-password link. The next press then starts a
                    // fresh password login.
                    if (ll_otp.getVisibility() == View.VISIBLE) {
                        ll_otp.setVisibility(View.GONE);
                        tv_otp_sent.setVisibility(View.GONE);
                        try {
                            isValidate = false;
                            ll_password.setVisibility(View.VISIBLE);
                            tv_forgot_password.setVisibility(View.VISIBLE);
                            tv_timer.setVisibility(View.GONE);
                            img_forgot_password.setVisibility(View.VISIBLE);
                            tv_resend_code.setVisibility(View.GONE);
                            username.setEnabled(true);
                            password.setText("");
                            back_text.setVisibility(View.GONE);
                            tv_forgot_password.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("forgot_text"));
                            tv_forgot_password.setTextColor(getResources().getColor(R.color.btnColorRed));
                            username.setBackgroundResource(R.color.white);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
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
     * Shows the server's update message with an Update button. The button leads to the app's store
     * page, and the login does not go on from here.
     */
    private void showalertmessageUpdate(String message , final Context context)
    {
        try
        {

        // Hides DataModel's progress indicator first, because this dialog ends the checkupdate
        // chain and no later callback would hide it.
        DataModel.sharedInstance().hideProgress();
        final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
        dialog.setContentView(R.layout.error_message_alert_new);

        // set the custom dialog components - text, image and button
        TextView tvpoperrorok =  dialog.findViewById(R.id.tvpoperrorok);
        final TextView tvDesCancel = (TextView)dialog.findViewById(R.id.tvDesCancel);
        TextView tverrormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
        TextView txtPoptittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
        txtPoptittle.setText("App Info");
        tverrormessage.setText(Html.fromHtml(message));
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
        imageView.setImageResource(R.drawable.pop_info_icon);

        final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        final Animation slide_down_exit = AnimationUtils.loadAnimation(context,R.anim.slide_down_exit);
        final Animation slide_up_exit = AnimationUtils.loadAnimation(context,R.anim.slide_up_exit);

        final Animation slide_down = AnimationUtils.loadAnimation(context,R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(context,R.anim.slide_up);
        tvpoperrorok.setText("Update");
        tvDesCancel.setText("Cancel");
        // The Cancel view is given text but hidden, so Update is the only way to close this
        // dialog.
        tvDesCancel.setVisibility(View.GONE);
        tvpoperrorok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        imageView.startAnimation(slide_down_exit);
        ll_content_view.startAnimation(slide_up_exit);
        new Handler().postDelayed(new Runnable() {
        public void run()
        {	dialog.dismiss();

                    String packageName = context.getPackageName();
                    // A package name ending in "dev" is mapped to the store listing without that
                    // text; for example "com.example.appdev" becomes "com.example.app".
                    if (packageName.endsWith("dev"))
                    {
                        packageName = packageName.replace("dev", "");
                    }

                    // The market: URI opens the store app when one is installed. If no activity
                    // handles it, ActivityNotFoundException is thrown and the same listing opens
                    // as an https page.
                    try
                    {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));

                    }
                    catch (ActivityNotFoundException anfe)
                    {

                        context.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));


                    }
        }
        }, 500);
        }
        });
        tvDesCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        imageView.startAnimation(slide_down_exit);
        ll_content_view.startAnimation(slide_up_exit);
        new Handler().postDelayed(new Runnable() {
            public void run()
            {	dialog.dismiss();
            }
        }, 500);


        }
        });




        dialog.show();

        imageView.startAnimation(slide_down);
        ll_content_view.startAnimation(slide_up);

        } catch(Exception e)
        {
        e.printStackTrace();
        }
        }

    /**
     * Receives the Intent that the routing logic chose. Every caller in this class passes it on to
     * getMessages, so nothing is started until messages and menu have loaded.
     */
    public interface correlateCallback
    {
        void onSuccess(Intent intentObj);
    }

    /**
     * Subscribes the device to push topics for this user and routes by userlevel_id. Level 7 goes
     * to the MA dashboard. Levels 11, 8 and 20 go to the provider dashboard, with 11 and 20
     * checked for an initial screen first. Level 3 goes through the safety-manager checks. Any
     * other level only subscribes to "patients", and the callback is never called, so no
     * navigation follows.
     */
    public void correlateUsers(JSONObject oUser, String strEditMode,correlateCallback obj)
    {
        Intent mainIntent = null;

        {

            try {

                // Drops the role topics left from an earlier login before subscribing again, so a
                // device used by several roles does not keep old subscriptions. Failures here are
                // logged and routing continues.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("medicalAssistants") ;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("providers") ;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("safetyManagers") ;
                FirebaseMessaging.getInstance().subscribeToTopic(oUser.getString("user_id")) ;

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The level is stored as a string before routing; an exception from a missing
                // userlevel_id skips all routing through the catch below.
                SharedPrefManager.getInstance(this).storeuserlevelid(String.valueOf(oUser.getInt("userlevel_id"))) ;


                FirebaseMessaging.getInstance().subscribeToTopic(oUser.getString("user_id"));
                if (oUser.getInt("userlevel_id") == 7) {
                    FirebaseMessaging.getInstance().subscribeToTopic("medicalAssistants");

                    SharedPrefManager.getInstance(this).storeDashBoardType(0) ;
                    SharedPrefManager.getInstance(this).storeUserType("ma") ;
                    SharedPrefManager.getInstance(this).storeCurrentRoleType("MA") ;
                    mainIntent = new Intent(Login.this,MADashBoard.class);
                    mainIntent.putExtra("key", LOGIN_SESSION_KEY);
                    mainIntent.putExtra("DoctorName", DOCTOR_NAME = (oUser.getString("first_name") + " " + oUser.getString("last_name")));

                    obj.onSuccess(mainIntent);
                } else if ((oUser.getInt("userlevel_id") == 11) || (oUser.getInt("userlevel_id") == 8) || (oUser.getInt("userlevel_id") == 20)) {

                    // Within the provider group, each level gets its own topic and role code (PR,
                    // PT or MH). getMenu later sends that role code as sVisitType.
                    if ((oUser.getInt("userlevel_id") == 11)) {
                        FirebaseMessaging.getInstance().subscribeToTopic("providers");
                        SharedPrefManager.getInstance(this).storeCurrentRoleType("PR") ;
                    }
                    else if (oUser.getInt("userlevel_id") == 8)
                    {
                        FirebaseMessaging.getInstance().subscribeToTopic("physicalTherapists");
                        SharedPrefManager.getInstance(this).storeCurrentRoleType("PT") ;
                    }
                    else if (oUser.getInt("userlevel_id") == 20)
                    {
                        FirebaseMessaging.getInstance().subscribeToTopic("healthCareProviders");
                        SharedPrefManager.getInstance(this).storeCurrentRoleType("MH") ;
                    }

                    // All three provider levels share the user type "pr", which onCreate uses to
                    // reopen ProviderDashboard on a later launch.
                    SharedPrefManager.getInstance(this).storeUserType("pr") ;

                    // Role flags stored by loginsuccess from isProvidernMA and isProvidernMH
                    // decide the extra topics. A value of 1 subscribes; anything else
                    // unsubscribes.
                    if(SharedPrefManager.getInstance(this).getRoleType() == 1)
                    {
                        FirebaseMessaging.getInstance().subscribeToTopic("medicalAssistants");
                    }
                    else
                    {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("medicalAssistants");
                    }

                    if(SharedPrefManager.getInstance(this).getMHRoleType() == 1)
                    {
                        FirebaseMessaging.getInstance().subscribeToTopic("healthCareProviders");
                    }
                    else
                    {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("healthCareProviders");
                    }

                    SharedPrefManager.getInstance(this).storeDashBoardType(0) ;
                    mainIntent = new Intent(Login.this,ProviderDashboard.class);
                    mainIntent.putExtra("key",LOGIN_SESSION_KEY);
                    mainIntent.putExtra("DoctorName",DOCTOR_NAME=(oUser.getString("first_name")+" "+oUser.getString("last_name")));


                    // Only levels 11 and 20 ask the server for an initial screen. Level 8 passes
                    // its Intent on at once.
                    if ((oUser.getInt("userlevel_id") == 11) || (oUser.getInt("userlevel_id") == 20)) {
                        afterProviderlogin(obj, mainIntent);
                    }
                    else
                    {
                        obj.onSuccess(mainIntent);
                    }

                } else if (oUser.getInt("userlevel_id") == 3) {
                    // Safety managers do not get an Intent here; aftersmlogin decides among the
                    // god-user dashboard, terms, and single- or multi-company screens.
                    SharedPrefManager.getInstance(this).storeDashBoardType(0) ;
                    SharedPrefManager.getInstance(this).storeUserType("sm") ;
                    FirebaseMessaging.getInstance().subscribeToTopic("providers") ;
                    aftersmlogin(obj);
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("patients");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }




    }


    /**
     * Loads the country list for the phone-entry stage, fills the parallel lists in server order,
     * sets the phone-number label from config and binds the spinner.
     */
    private void getCountryCodes() {
        try {

            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("sKey", LOGIN_SESSION_KEY);
            JSONObject companyjson = new JSONObject(postMap);
            Log.d("parameters: ", companyjson.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GET_COUNTRY_CODES, companyjson, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        JSONObject r1 = result;
                        String strJson = r1.toString();
                        Log.e("countrylist", strJson);
                        // The reply is turned into a string and parsed again to reach the "d"
                        // array. An empty array leaves the lists cleared and the spinner
                        // unchanged.
                        if (strJson != null && strJson.length() != 0) {
                            JSONObject r2 = new JSONObject(strJson);
                            JSONArray r = r2.getJSONArray("d");
                            tv_phonenumbernr.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("loginPage").getString("2FAPhonenumber")));
                            if (DataModel.sharedInstance().progressDialog != null) {
                                DataModel.sharedInstance().hideProgress();
                            }
                            // The lists are cleared before the refill, so calling this again (each
                            // time a code is refused for lack of a phone number) does not
                            // duplicate entries.
                            countrylist.clear();
                            countrycodes.clear();
                            countryrecordlist.clear();
                            for (int i = 0; i < r.length(); i++) {
                                final JSONObject temp = r.getJSONObject(i);
                                Log.e("countrylist3", temp.toString());
                                String country_Abbr = temp.getString("Country_Abbr");
                                String Country_Code = temp.getString("Country_Code");

                                countrylist.add(country_Abbr);
                                countrycodes.add(Country_Code);
                                RecordGetter temp_record = new RecordGetter(Country_Code, country_Abbr);
                                countryrecordlist.add(temp_record);
                                countryhashlist.put(Country_Code, country_Abbr);
                                Log.e("countrylist_abbr", countrylist.toString());
                                Log.e("countrylist_codes", countrycodes.toString());

                                // The adapter wraps countrylist itself, so spinner positions match
                                // the list order that onItemSelected relies on.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Login.this, android.R.layout.simple_spinner_item, countrylist);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCountryCodeNR.setAdapter(dataAdapter);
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
     * Fetches stored messages keyed by appointment ID into AppController.dynamicMessages, then
     * passes the dashboard Intent on to getMenu. A parse failure stops the chain, and the
     * dashboard is not started.
     */
    private void getMessages(final Intent obj){

        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        postMap.put("iMessageId", "0");
        final JSONObject oMessages = new JSONObject(postMap);


        Log.d("parameters: ",oMessages.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GET_MESSAGES, oMessages, new DataModel.ServerCallback() {
            public ArrayList<Visit> onSuccess(JSONObject result) {

                JSONObject r1 = result;

                try {

                    JSONArray r = r1.getJSONArray("d");

                    Log.d("parameters: ",r.toString());

                    for (int i = 0;i<r.length();i++)
                    {
                        String appt_id = r.getJSONObject(i).getString("appt_id");
                        String message = r.getJSONObject(i).getString("message");
                        // put() replaces any earlier message for the same appt_id, so the last row
                        // for an ID wins.
                        AppController.getInstance().dynamicMessages.put(appt_id,message);

                        Log.d(appt_id,message);

                    }
                    getMenu(obj);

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
     * Asks the server to send a code, or to resend one when isResendCode is true. The reply picks
     * one of three outcomes: Enable2Fa_Yn false skips the second factor and routes at once; a true
     * status switches to the code-entry stage; a false status shows the phone-number form.
     */
    private void generateOTP(boolean isResendCode) {
        // Clears any earlier code, so a resend cannot be validated with the old digits.
        et_otp.setText("");
        JSONObject oAuthentication = new JSONObject();
        try {
            oAuthentication.put("sKey", LOGIN_SESSION_KEY);
            oAuthentication.put("isResendCode", isResendCode);
            oAuthentication.put("DeviceName", "Android" + Build.MODEL);
        } catch (Exception e) {

        }
        Log.e("OTP new parameters", oAuthentication.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GENERATE_AUTHENTICATION_OTP, oAuthentication, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                JSONObject r1 = result;
                Log.e("OTP 2FA", r1.toString());
                try {
                    JSONObject r = r1.getJSONObject("d");
                    boolean status1 = r.getBoolean("Enable2Fa_Yn");
                    boolean status = r.getBoolean("status");
                    otp_message = r.getString("message");
                    if (DataModel.sharedInstance().progressDialog != null) {
                        DataModel.sharedInstance().hideProgress();
                    }
                    // This branch routes with the cached oUsernew because the callback has no user
                    // argument. The field must therefore have been set by the GETUSER reply in
                    // loginsuccess before this call.
                    if (!status1) {
                        Log.e("newloginData", newloginData.toString());
                        correlateUsers(oUsernew, "edit", new correlateCallback() {
                            @Override
                            public void onSuccess(Intent intentObj) {
                                getMessages(intentObj);
                            }
                        });
                    } else {
                        // A sent code sets isValidate and locks the username field. The next login
                        // press then re-authenticates and calls validateOTP with the typed code.
                        if (status) {
                            back_text.setVisibility(View.VISIBLE);
                            isValidate = true;
                            ll_forgot_password.setVisibility(View.VISIBLE);
                            img_forgot_password.setVisibility(View.GONE);
                            tv_forgot_password.setVisibility(View.GONE);
                            tv_resend_code.setVisibility(View.VISIBLE);
                            ll_gu_and_info.setVisibility(View.GONE);
                            username.setEnabled(false);
                            loginButton.setText("log in");
                            username.setBackgroundResource(R.drawable.bg_btn_grey_rect);
                            ll_otp.setVisibility(View.VISIBLE);
                            tv_otp_sent.setVisibility(View.VISIBLE);
                            ll_password.setVisibility(View.GONE);
                            ll_otp.setVisibility(View.VISIBLE);
                            tv_otp_sent.setVisibility(View.VISIBLE);
                            tv_otp_sent.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("resend_code"));
                            rl_phone_number.setVisibility(View.GONE);
                        } else {
                            // A false status while 2FA is on brings up phone entry. The button
                            // label changes to "submit", which loginsuccess treats as a request to
                            // save the number.
                            isValidate = false;
                            getCountryCodes();
                            rl_phone_number.setVisibility(View.VISIBLE);
                            ll_forgot_password.setVisibility(View.GONE);
                            back_text.setVisibility(View.VISIBLE);
                            ll_password.setVisibility(View.GONE);
                            ll_otp.setVisibility(View.GONE);
                            loginButton.setText("submit");
                            ll_gu_and_info.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }
    /**
     * Posts the session key to GET_COMPANY_LEVEL_2FA and logs the reply. The sKey entry is put a
     * second time with the same value.
     */
    private void getCompanyLevel2FA() {
        et_otp.setText("");
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oAuthentication = new JSONObject(postMap);
        try {
            oAuthentication.put("sKey", LOGIN_SESSION_KEY);
        } catch (Exception e) {

        }
        Log.e("OTP new parameters", oAuthentication.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GET_COMPANY_LEVEL_2FA, oAuthentication, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                Log.e("OTP 2FA enable", result.toString());
                try {
                    JSONObject r = result.getJSONObject("d");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Routes a level-3 user. A true god-user status goes straight to the safety-manager dashboard
     * with role GSM. Otherwise the role becomes SM, and the terms check either sends the user to
     * the terms screen or moves on to the multiple-company check.
     */
    private void aftersmlogin(final correlateCallback obj)
    {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oGodUser = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GET_GOD_USER, oGodUser, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                JSONObject r1 = result;
                try {
                    Log.d("god_user", r1.toString());

                    // The "god" marker and the GSM role code are stored before the Intent is
                    // passed on; getMenu turns the GSM role into the INITIALGSM visit type.
                    if (r1.getJSONObject("d").getBoolean("status")){
                        SharedPrefManager.getInstance(Login.this).storegoduser("god") ;
                        SharedPrefManager.getInstance(Login.this).storeCurrentRoleType("GSM") ;
                        FirebaseMessaging.getInstance().subscribeToTopic("safetyManagers") ;
                        Intent mainIntent = new Intent(Login.this,SMDashboardActivity.class);
                        mainIntent.putExtra("key",LOGIN_SESSION_KEY);
                        mainIntent.putExtra("activity","Login");
                        obj.onSuccess(mainIntent);

                    }
                    else {
                        SharedPrefManager.getInstance(Login.this).storegoduser("");
                        SharedPrefManager.getInstance(Login.this).storeCurrentRoleType("SM") ;

                        Map<String, Object> postMap = new HashMap<String, Object>();
                        postMap.put("sKey", LOGIN_SESSION_KEY);
                        final JSONObject oLogin = new JSONObject(postMap);

                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.UPDATETOSINFO_WS_URL, oLogin, new DataModel.ServerCallback() {
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                JSONObject r1 = result;
                                try {
                                    DataModel.sharedInstance().termsjson = r1;
                                    JSONObject r = r1.getJSONObject("d");
                                    String tos_load = r.getString("tos_load");
                                    // tos_load is compared as text, ignoring case, so "true" and
                                    // "TRUE" both lead to the terms screen, and the terms file
                                    // path is stored in DataModel first.
                                    if (tos_load.equalsIgnoreCase("true")) {
                                        DataModel.sharedInstance().tosFilePath=r.getString("tos_filepath");
                                        FirebaseMessaging.getInstance().subscribeToTopic("safetyManagers") ;
                                        Intent termsintent = new Intent(Login.this, TermsActivity.class);
                                        termsintent.putExtra("key", LOGIN_SESSION_KEY);
                                        obj.onSuccess(termsintent);
                                        System.out.println(tos_load);

                                    } else {
                                        FirebaseMessaging.getInstance().subscribeToTopic("safetyManagers") ;
                                        multipleParentCompaniesCheck(obj);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });


                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                return null;
            }
        });

    }

    /**
     * Asks whether this provider has a pending initial screen. A non-empty "d" string opens an
     * info popup before navigation; an empty one passes the Intent on unchanged.
     */
    private void afterProviderlogin(final correlateCallback obj, final Intent mainIntent)
    {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oInitialScreen = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this,CONSTANTS.DOC_INITIAL_SCREEN, oInitialScreen, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                JSONObject r1 = result;
                try {
                    Log.d("doc_initial_", r1.toString());
                    // getString throws if "d" is missing, and the catch then ends the chain
                    // without navigation.
                    if (!r1.getString("d").equals("")){
                        if (DataModel.sharedInstance().progressDialog != null) {
                            DataModel.sharedInstance().hideProgress();
                        }
                        // The server's "d" text is passed as the value to put into the config
                        // message; the two fixed strings are the menu ID and sub-menu ID
                        // arguments.
                        showProviderpopup(obj,mainIntent,"27","58",r1.getString("d"));

                    }
                    else {
                        obj.onSuccess(mainIntent);

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Shows an info popup built from the config text initialscreenmsg. When OK is tapped, it marks
     * the Intent so that the dashboard opens on a given sub-menu, then passes the Intent on.
     */
    private void showProviderpopup(final correlateCallback obj, final Intent intent, final String menuId, final String sub_menu_id, String dDot)
    {

        try
        {
        final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
        dialog.setContentView(R.layout.error_message_alert_new);
        dialog.dismiss();
        // set the custom dialog components - text, image and button
        TextView tvpoperrorok =  dialog.findViewById(R.id.tvpoperrorok);
        TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // When the config text contains the placeholder token, every occurrence of it is
            // replaced with dDot; otherwise the text is shown as is.
            if(AppController.getInstance().manAll.getJSONObject("loginPage").getString("initialscreenmsg").contains("<XXXXXXXXX>"))
            {
                tverrormessage.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("initialscreenmsg")
                        .replace("<XXXXXXXXX>",dDot));
            }
            else
            {
                tverrormessage.setText(AppController.getInstance().manAll.getJSONObject("loginPage").getString("initialscreenmsg"));
            }

        TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
        imageView.setImageResource(R.drawable.pop_info_icon);

        final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
        final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
        final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);

        tvpoperrorok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView.startAnimation(slide_down_exit);
                ll_content_view.startAnimation(slide_up_exit);
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {	dialog.dismiss();
                        // The extras gotoincState and menu_index (the sub_menu_id argument) go
                        // onto the same Intent; menuId is not added.
                        intent.putExtra("gotoincState",true) ;
                        intent.putExtra("menu_index",sub_menu_id) ;
                        obj.onSuccess(intent);
                    }
                }, 500);
            }
        });

        dialog.show();
        imageView.startAnimation(slide_down);
        ll_content_view.startAnimation(slide_up);

        } catch(Exception e)
        {
        e.printStackTrace();
        }
    }

    /**
     * Asks whether the safety manager belongs to several parent companies. true leads to the
     * company picker, false to the dashboard, and the answer is stored as the multiple-companies
     * flag.
     */
    public  void multipleParentCompaniesCheck(final correlateCallback obj)
    {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        JSONObject oMCPSM = new JSONObject(postMap);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.HAS_MULTIPLE_PARENT_COMPANIES_PER_SM_URL, oMCPSM, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                Log.d("Result", " "+ result);

                try {
                    // getBoolean accepts a JSON boolean or the strings "true" or "false"; anything
                    // else throws, and navigation does not happen.
                    Boolean value= result.getBoolean("d");
                    Log.d("Value", ""+ value);
                    if (value){
                        loadnavigatingtodashboard(SMMultipleCompanies.class, obj);
                        SharedPrefManager.getInstance(Login.this).storeMultipleCompanies(true);
                    }
                    else {
                        loadnavigatingtodashboard(SMDashboardActivity.class, obj);
                        SharedPrefManager.getInstance(Login.this).storeMultipleCompanies(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }


    /**
     * Back does not close the login screen; it only shows an info dialog.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Sends the stored push token with the session key. The dashboard is started only from this
     * reply's success callback, so it is the final request before navigation.
     */
    private void updateFirebaseToken(final Intent intent) {
        // update firebase registration token

            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("sKey", LOGIN_SESSION_KEY);
            postMap.put("Token", SharedPrefManager.getInstance(this).getToken());
            final JSONObject opt_meg = new JSONObject(postMap);
            Log.d("parameters: ",opt_meg.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, Login.this, CONSTANTS.UPDATE_FIREBASE, opt_meg, new DataModel.ServerCallback() {
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    JSONObject r1 = result;

                    try {

                        JSONObject r = r1.getJSONObject("d");
                        Log.e("osuer", r.toString());
                        // The reply must contain a "d" object. If it does not, the JSONException
                        // is caught, and the dashboard is not started.
                        gotoFPOrDashboard(intent);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        Log.e("fp","success");
        // A result for request 999 fills the password field with a fixed value and runs
        // validation(), which starts the full login chain again.
        if (requestCode == 999 && resultCode == RESULT_OK)
        {
            password.setText("demo123");
            validation();
        }

        /******************* INAPP UPDATE ************************************/
        if (requestCode == MY_REQUEST_CODE) {
            // For the update request code, only a failed flow is logged; nothing is retried.
            if (resultCode != RESULT_OK) {
                Log.e("update", "Update flow failed! Result code: " + resultCode);
            }
        }

    }


    /**
     * Info dialog with plain (non-HTML) text, used for the disabled-back message; OK closes it
     * after the exit animations.
     */
    private void showbackbuttonmessage(String message)
    {
        try
        {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            // set the custom dialog components - text, image and button
            TextView tvpoperrorok =  dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run()
                        {	dialog.dismiss();


                        }
                    }, 500);


                }
            });

            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog for the reset email, with the title and icon hidden so that only the config
     * text and OK remain.
     */
    private void showForgotPasswordSuccessAlert(String message){
        try
        {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok =  dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("");
            title.setVisibility(View.GONE);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            imageView.setVisibility(View.GONE);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run()
                        {	dialog.dismiss();


                        }
                    }, 500);


                }
            });

            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * CLEAR_TOP removes activities above an existing instance of the target. The login screen
     * itself is not finished here.
     */
    private void gotoFPOrDashboard(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Sets a global flag while this screen is in the foreground; onPause clears it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppController.getInstance().appisinlogin=true;

    }
    @Override
    public void onPause() {
        super.onPause();

        AppController.getInstance().appisinlogin=false;

    }
    /**
     * Stops the forgot-password queue so its pending requests do not deliver to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (forgotQueue != null)
            forgotQueue.stop();
        super.onDestroy();
    }
    /**
     * Re-enables the login button, clears the stored user ID and empties the password field.
     */
    public void refresh(){
        loginButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        loginButton.setEnabled(true);
        SharedPrefManager.getInstance(Login.this).storeUserID("");
        SharedPrefManager.getInstance(Login.this).storeUserID("");
        password.setText("");
    }
    /**
     * Builds the dashboard menu in AppController.dynamicMenu from the server's flat rows, then
     * goes on to updateFirebaseToken. The menu is cleared before the request, so a failed reply
     * leaves it empty.
     */
    public void getMenu(Intent intent) {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("sKey", LOGIN_SESSION_KEY);
        // The GSM role (god user) asks for the INITIALGSM menu; every other role sends its own
        // role code.
        if( SharedPrefManager.getInstance(this).getCurrentRoleType().equals("GSM"))
        {
            postMap.put("sVisitType", "INITIALGSM") ;
        }
        else
        {
            postMap.put("sVisitType", SharedPrefManager.getInstance(this).getCurrentRoleType()) ;
        }
        final JSONObject oMenu = new JSONObject(postMap);
        Log.d("parameters: ",oMenu.toString());

        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, Login.this, CONSTANTS.GET_DYNAMIC_MENU, oMenu, new DataModel.ServerCallback() {
            public ArrayList<Visit> onSuccess(JSONObject result) {

                JSONObject r1 = result;

                try {

                    JSONArray jsonArray = r1.getJSONArray("d");

                    Log.d("menu : response ",jsonArray.toString());

                    String temp_parent_id = "";

                    for(int i =0;i<jsonArray.length(); i++)
                    {
                        Log.d(String.valueOf(i),jsonArray.getJSONObject(i).toString());

                        // A row whose SubMenu_Item_Id is "0" is a top-level item. Its ID is
                        // remembered as the current parent.
                        if (jsonArray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                            MenuItem item =
                                    new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"),
                                            jsonArray.getJSONObject(i).getString("Menu_Item_Name"),
                                            jsonArray.getJSONObject(i).getString("Menu_Item_Name"),
                                            "");
                            AppController.getInstance().dynamicMenu.add(item);
                            temp_parent_id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                        }
                        else {
                            // For a sub-item row whose parent has not been added yet, a parent
                            // entry is first made from the same row. For example, rows (1,"0"),
                            // (2,"5"), (2,"6") give 1, 2, 5 under 2, 6 under 2. Only the last
                            // parent is remembered, so rows for one parent must arrive together.
                            if (!temp_parent_id.equals(jsonArray.getJSONObject(i).getString("Menu_Item_Id")))
                            {
                                MenuItem item =
                                        new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"),
                                                jsonArray.getJSONObject(i).getString("Menu_Item_Name"),
                                                jsonArray.getJSONObject(i).getString("Menu_Item_Name"),
                                                 "") ;
                                AppController.getInstance().dynamicMenu.add(item);
                                temp_parent_id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                            }
                            MenuItem item =
                                    new MenuItem(jsonArray.getJSONObject(i).getString("SubMenu_Item_Id"),
                                            jsonArray.getJSONObject(i).getString("SubMenu_Item_Name"),
                                            jsonArray.getJSONObject(i).getString("title"),
                                            jsonArray.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(item);
                        }

                    }

                    // Token update and navigation happen only after the whole menu has been built.
                    updateFirebaseToken(intent);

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
