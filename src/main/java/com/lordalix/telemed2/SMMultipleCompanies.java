/*
 * Lets a user who belongs to several companies choose a company and a branch before reaching the
 * dashboard. onCreate fills the labels from the global_user object in AppController's manAll and
 * starts the company request. That reply fills the company spinner, each real company choice
 * requests that company's branches, and the branch reply fills the branch spinner. The four lists
 * pair names with ids at matching indexes and back the spinner adapters, so a spinner position
 * indexes straight into them. The OK button checks both choices and posts them with the session
 * key from the launching intent; on success the choice is saved to SharedPrefManager and
 * SMDashboardActivity opens.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMMultipleCompanies extends AppCompatActivity {
    /**
     * Parallel with getCompanyIds: index i of each describes the same company. Once the reply
     * arrives, index 0 is the "select" placeholder with id "0".
     */
    ArrayList<String> getCompanyNames = new ArrayList<>();
    ArrayList<String> getCompanyIds = new ArrayList<>();

    /**
     * Parallel branch lists. Each branch reply clears and refills them, and they stay empty while
     * the company placeholder is selected.
     */
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();

    Spinner SM_Company, SM_Branch;
    Button selCompanyOK, selCompanyCancel;
    /**
     * The current choice, which the OK handler sends. The spinner listeners must update these
     * before OK is pressed.
     */
    String companyId = "", branchId = "";


    TextView SM_tv_visit,tv_company_type;
    String Branch, branch_label,branchName, companyName;

    /**
     * Reloaded from the "key" intent extra at the start of every request method and passed on to
     * the dashboard.
     */
    public String LOGIN_SESSION_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_m_multiple_companies);


        if (getSupportActionBar()!=null)
            getSupportActionBar().hide();

        selCompanyOK = (Button) findViewById(R.id.SM_btn_continue);
        selCompanyCancel = (Button) findViewById(R.id.SM_btn_cancel);

        SM_Company = (Spinner) findViewById(R.id.SM_spVisitType);
        SM_Branch = (Spinner) findViewById(R.id.SM_sppurpose);

        SM_tv_visit = (TextView) findViewById(R.id.SM_tv_visit);
        try {
            // A missing key in global_user throws JSONException, which is rethrown so the activity
            // fails at start instead of showing blank labels.
            Branch = AppController.getInstance().manAll.getJSONObject("global_user").getString("drpLblbranch");
            // Drops the last character of the branch label, so "Branch:" becomes "Branch". An
            // empty label gives an end index of -1 and throws.
            branch_label = Branch.substring(0, Branch.length() - 1);
            tv_company_type = (TextView) findViewById(R.id.tv_company_type);
            tv_company_type.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("global_user").getString("drpLblCompany")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The label is rendered as HTML, so any tags in its text are applied rather than shown.
        SM_tv_visit.setText(Html.fromHtml(branch_label));
        //GET Company List
        loadSMCompanies();

        SM_Company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinners also report their first selection, so this runs with position 0 when
                // the company adapter is first set, leaving the branch spinner empty. Position 0
                // is the placeholder whose id is "0".
                if(getCompanyIds.get(position).equals("0")) {
                    //dont call webservice to load branches
                    getBranchNames.clear();
                    getBranchIds.clear();

                    // A new adapter is set over the cleared list so the spinner redraws with no
                    // entries.
                    ArrayAdapter<String> spinnerBranch = new ArrayAdapter<String>(SMMultipleCompanies.this,
                            android.R.layout.simple_spinner_item, getBranchNames);
                    SM_Branch.setAdapter(spinnerBranch);
                } else {
                    // companyName is what the success path stores, so it has to be set here before
                    // OK is pressed.
                    companyId = getCompanyIds.get(position);
                    companyName = getCompanyNames.get(position);
                    // Every real company choice sends a new branch request. The old branch lists
                    // stay in place until the reply replaces them.
                    loadSMBranches(companyId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SM_Branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Both paths store the id and name the same way, so any branch position becomes
                // the current choice, including an entry with id "0" named "None".
                if(getBranchIds.get(position).equals("0") && getBranchNames.get(position).equals("None")) {
                    branchId = getBranchIds.get(position);
                    branchName = getBranchNames.get(position);
                } else {
                    branchId = getBranchIds.get(position);
                    branchName = getBranchNames.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selCompanyOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Position 0 is the "select" placeholder, so a real company must be chosen
                    // first.
                    if (SM_Company.getSelectedItemPosition() == 0) {
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("global_user").getString("company_mandatory"));
                    } else if (SM_Branch.getSelectedItemPosition() < 0 || getBranchNames.get(SM_Branch.getSelectedItemPosition()).equalsIgnoreCase("Select")) {
                        // Reached when the branch spinner has no selection, which is position -1
                        // as after an empty reply, or when a branch named "Select" (any case) is
                        // chosen. The position is tested first so get(-1) is never called.
                        showalertmessage(AppController.getInstance().manAll.getJSONObject("global_user").getString("branch_mandatory"));
                    } else {
                        Log.d("send", "" + companyId + "   " + branchId);
                        // The button is disabled and greyed before the request, so further taps do
                        // nothing while the insert runs.
                        selCompanyOK.setEnabled(false);
                        selCompanyOK.setBackgroundResource(R.drawable.bg_btn_red_disable);
                        insertSelectedParent(companyId, branchId);
                    }
                } catch (JSONException e) {
                    // If the mandatory-message keys are missing, the stack trace is printed and no
                    // alert appears.
                    e.printStackTrace();
                }
            }
        });

        selCompanyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns to Login. FLAG_ACTIVITY_CLEAR_TOP drops activities above an
                // existing Login instance, and finish removes this screen.
                Intent i = new Intent(SMMultipleCompanies.this, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        TextView tvSignout = (TextView) findViewById(R.id.tvSignout);
        // Sign-out is hidden on this screen. Its listener would open Login without finishing this
        // activity.
        tvSignout.setVisibility(View.INVISIBLE);
        tvSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SMMultipleCompanies.this, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }


    /**
     * Requests the companies for the session key. The reply callback appends without clearing, so
     * the placeholder lands at index 0 only because onCreate calls this once while the lists are
     * empty. A reply with three companies gives four entries: "select", then the three in reply
     * order.
     */
    public void loadSMCompanies() {
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Map<String, String> mapparam = new HashMap<>();
        JSONObject mapparams = null;
        mapparam.put("sKey", LOGIN_SESSION_KEY);
        mapparams = new JSONObject(mapparam);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,this,
                CONSTANTS.PARENT_COMPANIES_SM_GET,mapparams,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        JSONArray jArray = null;
                        try {
                            Log.d("Companies", "" + result);
                            jArray = result.getJSONArray("d");
                            String id = "";
                            getCompanyNames.add("select");
                            getCompanyIds.add("0");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObjList = jArray.getJSONObject(i);
                                id = jObjList.getString("CompanyId");
                                String name = jObjList.getString("CompanyName");

                                getCompanyIds.add(id);
                                getCompanyNames.add(name);
                            }
                            ArrayAdapter<String> spinnerCompany = new ArrayAdapter<String>(SMMultipleCompanies.this,
                                    android.R.layout.simple_spinner_dropdown_item, getCompanyNames);
                            spinnerCompany.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            SM_Company.setAdapter(spinnerCompany);
                        } catch (JSONException e) {
                            // If the "d" array or a field is missing, parsing stops there. Entries
                            // already added stay in the lists, but no adapter is set.
                            e.printStackTrace();
                        }
                        // Nothing here uses the callback's list result, so null is returned on
                        // every path.
                        return null;
                    }
                });
    }

    /**
     * Requests the branches of one company. Branch entries are read from the same CompanyId and
     * CompanyName fields as companies. Whichever reply callback runs last decides the branch
     * lists.
     */
    public void loadSMBranches(String companyId) {
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Map<String, String> mapparam = new HashMap<>();
        JSONObject mapparams = null;
        mapparam.put("sKey", LOGIN_SESSION_KEY);
        mapparam.put("iCompanyId", companyId);
        mapparams = new JSONObject(mapparam);
        Log.d("parameters: ", mapparams.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,this,
                CONSTANTS.BRANCH_LIST_COMPANY_URL,mapparams,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("Branches", " " + result);

                            String jsonString = result.toString();

                            if (jsonString == null || jsonString.length() == 0) { //empty response
                                return null;
                            }

                            // The reply is parsed again from its string form before the "d" array
                            // is read.
                            JSONObject obj = new JSONObject(jsonString);

                            JSONArray jArray = null;

                            jArray = obj.getJSONArray("d");

                            // An empty reply empties the branch spinner and resets branchId
                            // before returning.
                            getBranchIds.clear();
                            getBranchNames.clear();
                            if (jArray.length() == 0) { //return if array is empty
                                // With branchId empty and the spinner empty, OK fails the branch
                                // check, because the spinner position is then -1.
                                branchId = "";
                                SM_Branch.setAdapter(new ArrayAdapter<String>(SMMultipleCompanies.this,
                                        android.R.layout.simple_spinner_item, getBranchNames));
                                return null;
                            }

                            String id = "";

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObjList = jArray.getJSONObject(i);
                                id = jObjList.getString("CompanyId");
                                String name = jObjList.getString("CompanyName");

                                getBranchIds.add(id);
                                getBranchNames.add(name);
                            }
                            ArrayAdapter<String> spinnerBranch = new ArrayAdapter<String>(SMMultipleCompanies.this,
                                    android.R.layout.simple_spinner_item, getBranchNames);
                            spinnerBranch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // A fresh adapter over the refilled list replaces the old one, so
                            // spinner positions line up again with getBranchIds.
                            SM_Branch.setAdapter(spinnerBranch);
                        }
                        catch (JSONException e) {
                            // A parse failure after the clear leaves the lists holding only the
                            // entries read so far, and no new adapter is set.
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    // SELECTED COMPANY INSERT API
    private void insertSelectedParent(final String companyId, final String branchId) {
        // Posts the chosen company and branch ids with the session key. The reply body is only
        // logged, and any success callback moves on to the dashboard.
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Log.d("sendOk", "" + companyId + "   " + branchId);
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = null;

        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iCompanyId", companyId);
        params.put("iCompanyBranchId", branchId);
        jsonObject = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost(true,this,
                CONSTANTS.INSERT_SELECTED_PARENT_COMPANY_URL,jsonObject,
                new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.d("Insert: ", ""+result);

                    // The company name, branch id and company id are saved to SharedPrefManager,
                    // and the session key goes on as the "key" extra. finish removes this screen,
                    // so back cannot return to it.
                    Intent i = new Intent(SMMultipleCompanies.this, SMDashboardActivity.class);
                    SharedPrefManager.getInstance(SMMultipleCompanies.this).storecompanyname(companyName);
                    SharedPrefManager.getInstance(SMMultipleCompanies.this).storebranchID(branchId);
                    SharedPrefManager.getInstance(SMMultipleCompanies.this).storecompanyID(companyId);
                    i.putExtra("key",LOGIN_SESSION_KEY);
                    startActivity(i);
                    finish();
                return null;
            }
        });
    }

    /**
     * Shows a custom error dialog with the message rendered as HTML. If the message equals the
     * internet_connection string resource, the title becomes "Connectivity?" and a fixed
     * low-bandwidth warning replaces the text. If building the dialog throws, the trace is printed
     * and no dialog appears.
     */
    private void showalertmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(Html.fromHtml(message));

            TextView tvTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            if (message.equals(getResources().getString(R.string.internet_connection))) {
                tvTitle.setText("Connectivity?");
                tvMessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                tvTitle.setText("Error");
            }

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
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
            // The entry animations start after show, once the dialog views are on screen.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves this screen; a dialog says so instead.
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Uses the same layout and animation sequence as showalertmessage, but the message is plain
     * text and the title is always "Error".
     */
    private void showbackbuttonmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView btnOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tvMessage.setText(message);
            TextView tv = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnOk.setOnClickListener(new View.OnClickListener() {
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
}
