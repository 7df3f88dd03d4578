/*
 * Lets a signed-in user pick a parent company and a branch, then reveals the add-patient panel. On
 * create it asks the server for companies and fills the first spinner, with a "select" placeholder
 * at index 0 mapped to id "0". Picking a real company requests that company's branches for the
 * second spinner. Each spinner is backed by a pair of parallel id and name lists, so a spinner
 * position indexes both. Continue validates both choices, stores them in shared preferences and
 * swaps panels; Cancel goes back to Login, and the back key only shows a notice.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientDashboardActivity extends AppCompatActivity {
    TextView tv_title;
    Button selCompanyOK, selCompanyCancel;
    Spinner SM_Company, SM_Branch;
    RelativeLayout rl_selectCompany_view;
    LinearLayout ll_addPatient_view;
    ShimmerFrameLayout pshimmerContainer;
    public RecyclerView searchview;
    public ContentAdapter patientAdapter;
    /**
     * Parallel lists: index i of the id list belongs to index i of the name list and to spinner
     * position i.
     */
    public ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    ArrayList<String> getCompanyNames = new ArrayList<>();
    ArrayList<String> getCompanyIds = new ArrayList<>();
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();
    /**
     * companyId and branchId start empty and hold the last real selection made in the spinners.
     */
    String companyName, branchName, companyId = "", branchId = "";
    ImageView img_clear, navigationIcon;
    ImageView createVisit;
    public EditText searcharea;
    public String LOGIN_SESSION_KEY = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_documents);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tv_title = (TextView) findViewById(R.id.tv_tittle);
        tv_title.setText("Select Company");
        searchview = (RecyclerView) findViewById(R.id.rv_patient);
        createVisit = (ImageView) findViewById(R.id.img_pop_up_close_p);
        navigationIcon = (ImageView) findViewById(R.id.img_pop_up_close_p2);
        selCompanyOK = (Button) findViewById(R.id.SM_btn_continue);
        selCompanyCancel = (Button) findViewById(R.id.SM_btn_cancel);
        SM_Company = (Spinner) findViewById(R.id.SM_spVisitType);
        SM_Branch = (Spinner) findViewById(R.id.SM_sppurpose);
        rl_selectCompany_view = (RelativeLayout) findViewById(R.id.rl_selectCompany_view);
        ll_addPatient_view = (LinearLayout) findViewById(R.id.ll_addPatient_view);
        navigationIcon.setVisibility(View.GONE);
        createVisit.setVisibility(View.GONE);


        // loadSMCompanies, called just below, overwrites this value with the "key" intent extra,
        // so the createVisit click sends the extra's value.
        LOGIN_SESSION_KEY = SharedPrefManager.getInstance(this).getUserID();

        // The add icon stays hidden until a company and branch are confirmed, or until the screen
        // is opened from AddDocumentActivity.
        createVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPatientDashboardActivity.this, AddDocumentActivity.class);
                intent.putExtra("key", LOGIN_SESSION_KEY);
                startActivity(intent);
            }
        });

        loadSMCompanies();

        // Coming back from AddDocumentActivity skips the selection panel and shows the patient
        // panel with both icons. The company and branch stored earlier in shared preferences are
        // the ones that apply.
        if (getIntent().getStringExtra("activity").equals("AddDocumentActivity")) {
            rl_selectCompany_view.setVisibility(View.GONE);
            ll_addPatient_view.setVisibility(View.VISIBLE);
            navigationIcon.setVisibility(View.VISIBLE);
            createVisit.setVisibility(View.VISIBLE);
        }

        SM_Company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "select" placeholder with id "0". Choosing it empties the
                // branch spinner, while companyId and companyName keep their last values.
                if (getCompanyIds.get(position).equals("0")) {
                    getBranchNames.clear();
                    getBranchIds.clear();

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddPatientDashboardActivity.this, android.R.layout.simple_spinner_item, getBranchNames);
                    SM_Branch.setAdapter(adapter);
                } else {
                    // The branch spinner is refilled only when the server reply arrives, so for a
                    // moment it can still show the previous company's branches.
                    companyId = getCompanyIds.get(position);
                    companyName = getCompanyNames.get(position);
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
                //for "None"
                if (getBranchIds.get(position).equals("0") && getBranchNames.get(position).equals("None")) {
                    // Both cases record the id and name at the chosen position. That position is
                    // valid for the lists because the branch adapter is built from getBranchNames.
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
                // Company position 0 is the placeholder, so nothing real has been chosen yet.
                if (SM_Company.getSelectedItemPosition() == 0) {
                    showalertmessage("Please select company");
                } else {
                    // An empty branch spinner reports position -1, and position 0 is rejected too.
                    // For example, with two branches loaded, only position 1 passes this check.
                    if (SM_Branch.getSelectedItemPosition() <= 0) {
                        showalertmessage("Please select branch");
                    } else {
                        rl_selectCompany_view.setVisibility(View.GONE);
                        ll_addPatient_view.setVisibility(View.VISIBLE);
                        navigationIcon.setVisibility(View.VISIBLE);
                        createVisit.setVisibility(View.VISIBLE);
                        // AddDocumentActivity adds the documents for the company and branch stored here.
                        SharedPrefManager.getInstance(AddPatientDashboardActivity.this).storeDocCompanyID(companyId);
                        // These three values are stored only here, after both checks pass, so an
                        // invalid choice never overwrites what was saved earlier.
                        SharedPrefManager.getInstance(AddPatientDashboardActivity.this).storeDocCompanyName(companyName);
                        SharedPrefManager.getInstance(AddPatientDashboardActivity.this).storeAddDocBranchID(branchId);
                    }
                }
            }
        });

        selCompanyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginPage = new Intent(AddPatientDashboardActivity.this, Login.class);
                // With CLEAR_TOP, if a Login activity is already in the task, the activities above
                // it are cleared. finish then also closes this screen.
                loginPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginPage);
                finish();
            }
        });


    }

    /**
     * Posts {"sKey": key} and reads the array under "d", one object per company with CompanyId and
     * CompanyName. For example, d = [{"CompanyId":"12","CompanyName":"North"}] gives names
     * [select, North] and ids [0, 12], so position 1 maps to id "12". The lists are appended to
     * and never cleared, so each call adds another placeholder and another copy of every company.
     */
    public void loadSMCompanies() {
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        JSONObject jsonbody = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.PARENT_COMPANIES_SM_GET, jsonbody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("Companies", "" + result);

                    JSONArray jsonArray = result.getJSONArray("d");
                    // The placeholder is added before the loop, so it stays at index 0 even when
                    // "d" is empty.
                    getCompanyNames.add("select");
                    getCompanyIds.add("0");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String companyId = jsonObject.getString("CompanyId");
                        String companyName = jsonObject.getString("CompanyName");
                        getCompanyIds.add(companyId);
                        getCompanyNames.add(companyName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddPatientDashboardActivity.this, android.R.layout.simple_spinner_dropdown_item, getCompanyNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    SM_Company.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback's return value is not used here, so null is returned on every path.
                return null;
            }
        });
    }

    /**
     * Posts the session key and company id and fills the branch spinner from the reply's "d"
     * array. Branch entries are read with the same CompanyId and CompanyName keys as companies.
     */
    public void loadSMBranches(String companyId) {
        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iCompanyId", companyId);
        JSONObject jsonbody = new JSONObject(params);
        // the request body carries the session key, so only the company id is logged
        Log.d("parameters: ", "" + companyId);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, jsonbody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("Branches", " " + result);
                    String res = result.toString();
                    if (res == null || res.length() == 0) {
                        return null;
                    }

                    JSONObject jsonObj = new JSONObject(res);
                    JSONArray jsonArray = jsonObj.getJSONArray("d");

                    // An empty array clears the branch lists and sets an empty adapter.
                    if (jsonArray.length() != 0) {

                        // The lists are cleared before refilling, so the previous company's
                        // branches do not remain.
                        getBranchIds.clear();
                        getBranchNames.clear();

                        // Unlike companies, no placeholder is added, so position 0 is the first
                        // branch the server returned.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String branchId = jsonObject.getString("CompanyId");
                            String branchName = jsonObject.getString("CompanyName");
                            getBranchIds.add(branchId);
                            getBranchNames.add(branchName);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddPatientDashboardActivity.this, android.R.layout.simple_spinner_item, getBranchNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        SM_Branch.setAdapter(adapter);
                    } else {
                        // An empty reply still resets the spinner, so it cannot keep showing
                        // another company's branches.
                        clearBranches();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the spinner is emptied before the alert, so Continue then
                    // fails the branch check.
                    clearBranches();
                    showalertmessage("Unable to load branches");
                }
                return null;
            }
        });
    }

    /**
     * The adapter wraps the emptied list, so the spinner shows no items and reports no selection.
     */
    private void clearBranches() {
        getBranchIds.clear();
        getBranchNames.clear();
        SM_Branch.setAdapter(new ArrayAdapter<String>(AddPatientDashboardActivity.this, android.R.layout.simple_spinner_item, getBranchNames));
    }

    /**
     * Posts the session key with the chosen company and branch ids. On success it opens
     * AddDocumentActivity with the key and finishes this screen, so back does not return here.
     */
    private void insertSelectedParent(String companyId, String branchId) {

        LOGIN_SESSION_KEY = getIntent().getStringExtra("key");
        Log.d("sendOk", companyId + "   " + branchId);
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iCompanyId", companyId);
        params.put("iCompanyBranchId", branchId);
        JSONObject jsonbody = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.INSERT_SELECTED_PARENT_COMPANY_URL, jsonbody, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.d("Insert: ", "" + result);


                Intent intent = new Intent(AddPatientDashboardActivity.this, AddDocumentActivity.class);
                intent.putExtra("key", LOGIN_SESSION_KEY);
                startActivity(intent);
                finish();
                return null;
            }
        });
    }

    /**
     * Shows a custom error dialog with the text rendered as HTML. If msg equals the
     * internet_connection string resource, the title and text are replaced with a connectivity
     * warning. Any exception while building the dialog is printed rather than passed on to the
     * caller.
     */
    private void showalertmessage(final String msg) {
        try {
            final Dialog dialog = new Dialog(AddPatientDashboardActivity.this
                    , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Html.fromHtml(msg));
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            if (msg.equals(getResources().getString(R.string.internet_connection))) {
                txtPoptittle.setText("Connectivity?");
                tverrormessage.setText(Html.fromHtml("<font color=\"red\">Alert! Your bandwidth is too low to make a TeleMed call.  Please move to a better area.</>"));
            } else {
                txtPoptittle.setText("Error");
            }
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            // OK plays the exit animations first and dismisses after 500 ms, which gives them time
            // to run before the dialog closes.
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // The entry animations start after show, once the dialog's views are on screen.
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * super is not called, so the back key never leaves this screen; only Cancel, Continue's panel
     * swap or the add icon move on.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }
    /**
     * Uses the same dialog layout and animations as showalertmessage, but with an "Info" title and
     * icon, and the text is set as plain text rather than HTML.
     */
    private void showbackbuttonmessage(final String msg) {
        try {
            final Dialog dialog = new Dialog(AddPatientDashboardActivity.this
                    , R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in showalertmessage, the dialog is dismissed 500 ms after the exit
                    // animations begin.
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
