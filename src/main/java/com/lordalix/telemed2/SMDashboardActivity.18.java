package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {

    public String LOGIN_SESSION_KEY = "";
    boolean getData = true;
    LinearLayout ll_select_company_popup;
    TextView bg_button_ok;
    ImageView img_pop_up_close;
    LinearLayout ll_company_change;
    TextView tv_company_change;
    TextView tv_type_change;
    EditText etSearch;
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    CompanyAdapter companyAdapter;
    ArrayList<String> companylist;
    ArrayList<RecordGetter> companyrecordlist;
    ArrayAdapter<String> comadapter;
    Spinner spcompany;
    boolean temp_followup;
    String temp_type = "",
            temp_purpose = "", temp_company_name = "", temp_type_name = "", temp_purpose_name = "";
    boolean isCreateSR = false;
    HashMap<String, String> hash_company_list;
    LinearLayout llTypeInfo, llpatientSearch, llnewpatient;
    boolean isImpersonated = false;

    private void InsertImpersonationDetails(final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iPurposeOfVisit", temp_purpose);
        params.put("bFollowup", temp_followup);
        params.put("iCompanyId", id);
        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.INSERT_COMPLETE_IMPERSONATE, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess
                    (JSONObject jsonObject) {

                try {
                    JSONObject result = jsonObject.getJSONObject("d");
                    Log.e("insert detials", result.toString());
                    boolean status = result.getBoolean("status");
                    if (status) {

                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeUserID(result.getString("key"));
                        LOGIN_SESSION_KEY = result.getString("key");
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storegoduser("god");
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storecompanyname(temp_company_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storecompanyID(id);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storetypename(temp_type_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storetypenameID(temp_type);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storepurposename(temp_purpose_name);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storepurposeid(temp_purpose);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storefollowupid(temp_followup);
                        SharedPrefManager.getInstance(SMDashboardActivity.this).storeCompanySelected(true);
                        tv_type_change.setText(temp_type_name);
                        tv_company_change.setText(temp_company_name);
                        img_pop_up_close.performClick();
                        loadtracking("Success");

                        if (isCreateSR) {
                            ll_company_change.setVisibility(View.GONE);
                            Intent in = new Intent(SMDashboardActivity.this, ServiceRequestDashBoard.class);
                            in.putExtra("fromNavigation", "no");
                            startActivity(in);
                            finish();
                        } else {
                            llTypeInfo.setVisibility(View.VISIBLE);
                            llpatientSearch.setVisibility(View.VISIBLE);
                            llnewpatient.setVisibility(View.VISIBLE);
                            isImpersonated = true;
                            getMenu();
                        }

                    } else {
                        loadtracking("Failed");
                        if (AppController.getInstance().dynamicMessages.containsKey("14")) {

                            showwaitmessage(AppController.getInstance().dynamicMessages
                                    .get("14"));


                        } else {
                            showwaitmessage("Currently another global user is in session with this company, please try again in 15-20 minutes, or choose another company. Thank you");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception w) {
                    w.printStackTrace();
                }


                return null;
            }
        });

    }

    private void showwaitmessage(String userString) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(userString);
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            dialog.dismiss();
                            arrayOfCompanies.clear();
                            companyAdapter.notifyDataSetChanged();
                            etSearch.setText("");
                            getData = true;

                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadtracking(String status) {
        String id = SharedPrefManager.getInstance(this).getUserID();
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", id);
        JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GETUSER_WS_URL, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess
                    (JSONObject jsonObject) {
                try {
                    JSONObject oUser = jsonObject.getJSONObject("d");
                    SharedPrefManager.getInstance(getApplicationContext()).storeUserName(oUser.getString("first_name") + " " + oUser.getString("last_name"));
                    SharedPrefManager.getInstance(getApplicationContext()).storeTelemedID(oUser.getString("user_id"));
                    DataModel.sharedInstance().email = (oUser.getString("email_address"));
                    DataModel.sharedInstance().password = (oUser.getString("password"));
                    // log the user without the password
                    JSONObject loggedUser = new JSONObject(oUser.toString());
                    loggedUser.remove("password");
                    Log.d("oUser: ", loggedUser.toString());
                    JSONObject parameters = null;
                    try {
                        parameters = new JSONObject();

                        JSONObject loginTracking = new JSONObject();
                        ConnectionDetector cd = new ConnectionDetector(SMDashboardActivity.this);

                        String wifiName = "";

                        if (cd.isConnectingToInternet()) {

                            if (cd.getwifiname().length() > 0) {

                                wifiName = cd.getwifiname();

                            }
                        }

                        loginTracking.put("device_name", Build.MODEL+" ("+Build.VERSION.SDK_INT+")");
                        loginTracking.put("device_OS", "Android");
                        loginTracking.put("app_version", "5.8");
                        loginTracking.put("user_Name", DataModel.sharedInstance().email);
                        loginTracking.put("password", DataModel.sharedInstance().password);
                        loginTracking.put("login_Status", status);
                        loginTracking.put("wifi_name", wifiName);
                        loginTracking.put("reason", "Global user ok click");
                        parameters.put("oLTrack", loginTracking);

                        // log the tracking data without the password
                        JSONObject loggedTracking = new JSONObject(loginTracking.toString());
                        loggedTracking.remove("password");
                        Log.d("logintrack: ", loggedTracking.toString());

                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, CONSTANTS.LOGIN_TRACKING_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject response) {

                                return null;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception q) {
                        q.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception a) {
                    a.printStackTrace();
                }


                return null;
            }
        });
    }

    private void showalertmessagevalidationEdit(String usrText) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok2 = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(Html.fromHtml(usrText));
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            bg_button_ok.setEnabled(true);
                            dialog.dismiss();

                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showalertmessagevalidation(String usrText) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView bg_button_ok2 = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtpoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(Html.fromHtml(usrText));
            txtpoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation animSlideDownExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_exit);

            final Animation animSlideUpExit = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down);

            final Animation animSlideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up);


            bg_button_ok2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            dialog.dismiss();


                        }
                    }, 500);


                }
            });

            dialog.show();

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loademptycompany() {
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();
        RecordGetter empty = new RecordGetter("0", "Select");
        companyrecordlist.add(empty);
        companylist.add("Select");
        hash_company_list.put("0", "Select");
        comadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, companylist);
        comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spcompany.setAdapter(comadapter);
    }

    private void getFollowupCompanies() {
        loademptycompany();
        try {
            Map<String, Object> params = new HashMap<>();
            String id = SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID();
            params.put("sKey", id);
            params.put("iPurposeOfVisit", temp_purpose);
            params.put("iVisitTypeID", temp_type);
            JSONObject parameters = new JSONObject(params);
            Log.d("folllow up parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, SMDashboardActivity.this, CONSTANTS.GET_FOLLOWUP_COMPANIES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    try {
                        String jsonSessionsData = jsonObject.toString();
                        if (jsonSessionsData != null && jsonSessionsData.length() != 0) {
                            JSONObject mainObject = new JSONObject(jsonSessionsData);
                            JSONArray jArray = mainObject.getJSONArray("d");
                            companyrecordlist.clear();
                            companylist.clear();
                            hash_company_list.clear();
                            RecordGetter empty = new RecordGetter("0", "Select");
                            companyrecordlist.add(empty);
                            companylist.add("Select");
                            hash_company_list.put("0", "Select");
                            if (jArray.length() != 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    String id = jObject.getString("CompanyId");
                                    String companyname = jObject.getString("CompanyName");
                                    RecordGetter companyRecord = new RecordGetter(id, companyname);
                                    companyrecordlist.add(companyRecord);
                                    companylist.add(companyname);
                                    hash_company_list.put(id, companyname);
                                }
                                comadapter = new ArrayAdapter<>(SMDashboardActivity.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);
                            } else {
                                comadapter = new ArrayAdapter<>(SMDashboardActivity.this,
                                        android.R.layout.simple_spinner_item, companylist);
                                comadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(comadapter);

                                if (ll_select_company_popup.getVisibility() == View.VISIBLE && companylist.size() == 1) {
                                    if (AppController.getInstance().dynamicMessages.containsKey("26")) {

                                        showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                    } else {

                                        showinfomessage("No matching company records with this name.");
                                    }
                                }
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

}
