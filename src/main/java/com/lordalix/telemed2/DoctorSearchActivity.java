/*
 * Lets the user pick a provider for an existing visit and, once a free provider is confirmed by
 * the server, opens the video call screen for that visit. onCreate wires the views and buttons,
 * then calls checkDoctorsEngaged. That method either shows a dashboard-bound alert or calls
 * getDocotorsList to fill the provider spinner. The spinner positions index three parallel lists:
 * doctor records, names and engaged flags. The continue button reads those lists and calls
 * InsertImpersonationDetails, whose success opens the call. Visit type, purpose and company search
 * helpers store the user's choices in SharedPrefManager and share the arrayOfCompanies list with
 * the search results view.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields because every server response arrives in a callback and reads or
 * fills these lists and views after onCreate has returned.
 */
public class DoctorSearchActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText etSearch;
    ImageView img_clear;
    Button btn_continue;
    Spinner spcompany, sppurpose;
    TextView tv_dropdown_title;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Set to false when a company row is tapped and back to true when the error dialog from
     * showwaitmessage closes; no shown method reads it as a condition.
     */
    boolean getData = true;
    /**
     * Written both by a tap on a company search row and by a selection in the provider spinner, so
     * it holds whichever of the two happened last.
     */
    String company_id = "";
    String company_name = "";
    CompanyAdapter companyAdapter;
    /**
     * Backing list of companyAdapter; each change is followed by notifyDataSetChanged so the
     * RecyclerView redraws from the same list object.
     */
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    Spinner spVisitType;

    RadioGroup rgFollowup;
    RadioButton rbFollowupyes, rbFollowupno;
    boolean isFollowupselected = false;
    RelativeLayout llPurpose, llCompanySelect;
    LinearLayout llCompanySearch, llFollowup;
    ImageView img_back;
    LinearLayout ll_btns_layout;
    TextView tv_tittle;
    Button btn_cancel;
    /**
     * These three visit type collections are filled by the getCategory response. Index 0 is a
     * "Select" placeholder with id "0", so list positions match spVisitType positions and an id of
     * "0" means no real choice.
     */
    ArrayList<RecordGetter> catnamerecordlist = new ArrayList<>();
    ArrayList<String> catnames = new ArrayList<>();
    HashMap<String, String> catnameshashlist = new HashMap<>();

    /**
     * Allocated afresh by each getDocotorsList call and null until then. Entry i of
     * companyrecordlist, companylist and enagaged_list describes the same doctor, which is also
     * spinner position i.
     */
    ArrayList<RecordGetter> companyrecordlist;
    /**
     * One engaged flag per doctor, read at the spinner's selected position by the continue button
     * to decide between the not-available dialog and the insert request.
     */
    ArrayList<Boolean> enagaged_list;
    ArrayList<String> companylist;
    HashMap<String, String> hash_company_list;

    /**
     * Purpose of visit collections, rebuilt by loadpurposelistdata and loademptypurpose with a
     * "Select" placeholder of id "0" at index 0 so positions match sppurpose.
     */
    ArrayList<RecordGetter> purposerecordlist;
    ArrayList<String> purposelist;
    HashMap<String, String> hash_purpose_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views used by listeners are looked up first, and the server
        // check at the end runs only after spcompany exists, because its callback sets the
        // spinner's adapter.
        super.onCreate(savedInstanceState);
        getIntent().hasExtra("from_dashboard");
        setContentView(R.layout.activity_doctor_search);
        img_back=findViewById(R.id.img_back);
        // Back arrow routing depends only on which extra the launching screen put into the intent,
        // checked in a fixed order: service request dashboard, dashboard, future visit, then the
        // visit creation screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the service request path the stored god user value picks the target: a
                // case-insensitive match of "god" opens ServiceRequestDashBoard, anything else
                // opens SMDashboardActivity.
                if(getIntent().hasExtra("from_sr_dashboard")){
                    if (SharedPrefManager.getInstance(DoctorSearchActivity.this).getgoduser().equalsIgnoreCase("god")) {
                        Intent intent = new Intent(DoctorSearchActivity.this, ServiceRequestDashBoard.class);
                        intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                        intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                        intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                        intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                        startActivity(intent);
                        finish();
                    }
                }else if(getIntent().hasExtra("from_dashboard")){
                    Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                    intent.putExtra("key",SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                    startActivity(intent);
                    finish();
                }else if(getIntent().hasExtra("from_future_visit")){
                    // The future visit screen is reopened with the same visitid and a
                    // from_doctor_selection flag so it can tell it is returning from this screen.
                    Intent intent=new Intent(DoctorSearchActivity.this,CreateFutureVisitActivity.class);
                    intent.putExtra("key",SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                    intent.putExtra("visitid",getIntent().getStringExtra("visitid"));
                    intent.putExtra("from_doctor_selection",true);
                    startActivity(intent);
                    finish();
                }else{
                    // Default path back to visit creation forwards the visit's extras unchanged;
                    // the ssnVisitId group is copied only when the caller supplied it. Unlike the
                    // other branches, this one does not call finish, so this activity stays on the
                    // back stack.
                    Intent i=new Intent(DoctorSearchActivity.this,CreateVisitActivity.class);
                    i.putExtra("visitid",getIntent().getStringExtra("visitid"));
                    i.putExtra("from_doctor_selection",true);
                    if(getIntent().hasExtra("ssnVisitId")){
                        i.putExtra("ssnVisitId",getIntent().getStringExtra("ssnVisitId"));
                        i.putExtra("selectedSSN",getIntent().getStringExtra("selectedSSN"));
                        i.putExtra("ssnName",getIntent().getStringExtra("ssnName"));
                    }
                    i.putExtra("lan",getIntent().getStringExtra("lan"));
                    i.putExtra("visittype",getIntent().getStringExtra("visittype"));
                    i.putExtra("key",getIntent().getStringExtra("key"));
                    i.putExtra("RemotePatient",getIntent().getStringExtra("RemotePatient"));
                    startActivity(i);
                }
            }
        });
        // The shimmer placeholder starts hidden; getCompanies makes it visible while its request
        // is pending and hides it again in both callbacks.
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        shimmerContainer.setVisibility(View.GONE);
        shimmerContainer.startShimmerAnimation();
        tv_tittle=findViewById(R.id.tv_tittle);
        tv_dropdown_title=findViewById(R.id.tv_company_select);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ll_btns_layout=findViewById(R.id.ll_btns_layout);
        img_clear = findViewById(R.id.img_clear);
        // Resets the company search to its empty, editable state: text cleared, field unlocked,
        // clear icon hidden and result rows removed. Purpose and follow-up listeners call
        // performClick on this view to reuse the same reset.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                etSearch.setEnabled(true);
                img_clear.setVisibility(View.GONE);
                ll_btns_layout.setVisibility(View.VISIBLE);
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();
                shimmerContainer.setVisibility(View.GONE);
            }
        });

        btn_continue = findViewById(R.id.btn_continue);
        btn_cancel=findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Continue acts on the doctor currently selected in spcompany, not on the company search
        // text.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to continue with until a doctor from the loaded list is selected.
                int selectedPosition = spcompany.getSelectedItemPosition();
                // Example: before the doctor list response, or after an empty one, enagaged_list
                // is null or empty and a spinner without items reports position -1, so each case
                // returns here before any list lookup.
                if(enagaged_list == null || selectedPosition < 0 || selectedPosition >= enagaged_list.size()){
                    return;
                }
                // check doctor already engaged or not
                if(enagaged_list.get(selectedPosition)){
                    try {
                        // The message text comes from the "select_provider" object in
                        // AppController's manAll; a missing key throws JSONException and no dialog
                        // appears.
                        JSONObject xmlobject = AppController.getInstance().manAll.getJSONObject("select_provider");
                        String doctor_engage_message = xmlobject.getString("engaged_message");
                        showDoctorNotAvailableInfo(doctor_engage_message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A free doctor is recorded for this visit using the id held in the record at
                    // the same spinner position as the engaged flag checked above.
                    InsertImpersonationDetails(companyrecordlist.get(spcompany.getSelectedItemPosition()).strid);
                }
            }
        });

        // Company search results use a vertical LinearLayoutManager, and the divider takes its
        // orientation from that same manager.
        recyclerView = (RecyclerView) findViewById(R.id.rv_company);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        companyAdapter = new CompanyAdapter(arrayOfCompanies);
        recyclerView.setAdapter(companyAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(divider);
        // etSearch is assigned after the clear listener that uses it, which works because the
        // listener reads the field only when clicked.
        etSearch = findViewById(R.id.etSearch);

        img_clear.setVisibility(View.GONE);
        ll_btns_layout.setVisibility(View.VISIBLE);


        TextView tvSignout = findViewById(R.id.tvSignout);
        tvSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the dashboard with FLAG_ACTIVITY_CLEAR_TOP so an existing dashboard
                // instance is brought forward and activities above it are closed, passing the
                // stored user id and name.
                Intent i = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                i.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                startActivity(i);
                finish();
            }
        });
        // Tapping a search result copies its id and name into company_id and company_name and
        // locks the search field with the chosen name. It then empties the result list, so only
        // the clear icon can start a new search.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Company company = arrayOfCompanies.get(position);
                getData = false;
                etSearch.setText(company.name);
                etSearch.setEnabled(false);
                company_id = company.id;
                company_name = company.name;
                ll_btns_layout.setVisibility(View.VISIBLE);
                img_clear.setVisibility(View.VISIBLE);
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // The sign-out link is hidden for every launch path, whichever extras were passed.
        tvSignout.setVisibility(View.GONE);

        if(getIntent().hasExtra("from_dashboard")){
            tvSignout.setVisibility(View.GONE);
            tv_tittle.setText("Select a Provider");
            btn_cancel.setVisibility(View.VISIBLE);
        }
        // The default title is set unconditionally; the block below replaces it only when the
        // current exam id is a key in the "select_provider" text.
        tv_tittle.setText("Select a Provider");
        try{
            // When the caller passes current_exam_id and "select_provider" has a string under that
            // exact key, both the page title and the dropdown label show it; any JSON error leaves
            // the default title.
            if(getIntent().hasExtra("current_exam_id")){
                if(AppController.getInstance().manAll.getJSONObject("select_provider").has(getIntent().getStringExtra("current_exam_id"))){
                    tv_tittle.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString(getIntent().getStringExtra("current_exam_id")));
                    tv_dropdown_title.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString(getIntent().getStringExtra("current_exam_id")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // spcompany must be found before checkDoctorsEngaged, because the chained getDocotorsList
        // response sets this spinner's adapter.
        spcompany = (Spinner) findViewById(R.id.spcompany);
        checkDoctorsEngaged();
    }

    /**
     * The system back key never leaves the screen; it only shows an info dialog, so navigation
     * goes through the back arrow, cancel or the dialogs.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * The shimmer animation is restarted on resume and stopped on pause so it runs only while the
     * activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        shimmerContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        shimmerContainer.stopShimmerAnimation();
        super.onPause();
    }
    /**
     * Builds an info dialog from error_message_alert_new and slides the icon and text in after
     * show. The OK tap plays the exit animations and closes the dialog after a delay, so both
     * animations are visible before it disappears.
     */
    private void showbackbuttonmessage(String error_message)
    {
        try {
            final Dialog dialog = new Dialog(DoctorSearchActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            final ImageView imgPopUp= dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view= dialog.findViewById(R.id.ll_content_view);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final Animation outanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation outanimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation ianim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation ianimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

                    // The 500 ms delay gives the exit animations time to play before dismiss
                    // removes the views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(ianim);
            ll_content_view.startAnimation(ianimfortext);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches companies by the typed name for the visit type id stored in preferences. The
     * shimmer is visible until either callback returns, and the response array "d" replaces the
     * whole result list.
     */
    private void getCompanies() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("sCompanyName", etSearch.getText().toString());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            shimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, CONSTANTS.GET_GOD_COMP_URL, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    shimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("d");

                        // The list is emptied before parsing so a new search never mixes with rows
                        // from an earlier one.
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            // Each record is parsed in its own try block, so a record missing
                            // CompanyId or CompanyName is logged and skipped while the rest are
                            // still added.
                            try {
                                JSONObject json = jsonArray.getJSONObject(i);
                                Log.e("Company Data", json.toString());
                                Company company = new Company();
                                // CompanyId is read as an int and kept as a string; for example 42
                                // becomes "42", and a non-numeric value throws and skips that
                                // record.
                                company.id = String.valueOf(json.getInt("CompanyId"));
                                company.name = String.valueOf(json.getString("CompanyName"));
                                arrayOfCompanies.add(company);

                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }

                        }
                        companyAdapter.notifyDataSetChanged();
                        // When no row survives parsing, the message under key "26" in
                        // AppController's dynamicMessages is shown if present, otherwise a fixed
                        // text.
                        if (arrayOfCompanies.size() == 0) {
                            if(AppController.getInstance().dynamicMessages.containsKey("26")){
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            }else{
                                showinfomessage("No matching company records with this name.");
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
                public String onError(String resultStr) {
                    shimmerContainer.setVisibility(View.GONE);
                    return "";
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same animated info dialog as the back key message, used here for the empty search result
     * text.
     */
    private void showinfomessage(String error_message)
    {
        try {
            final Dialog dialog = new Dialog(DoctorSearchActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            final ImageView imgPopUp= dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view= dialog.findViewById(R.id.ll_content_view);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final Animation outanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation outanimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation ianim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation ianimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(ianim);
            ll_content_view.startAnimation(ianimfortext);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown when the selected doctor is engaged. The dialog cannot be cancelled by back or an
     * outside tap, so the user must pick one of its two buttons, whose labels come from
     * "select_provider" in manAll.
     */
    private void showDoctorNotAvailableInfo(String error_message)
    {

        try {
            final Dialog dialog = new Dialog(DoctorSearchActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.provider_notavailable_message);
            dialog.setCancelable(false);
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvdestroymessage);
            tvpoperrorok.setGravity(Gravity.LEFT);
            tvpoperrorok.setText(error_message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp= dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view= dialog.findViewById(R.id.ll_content_view);
            final TextView tvDesOk = dialog.findViewById(R.id.tvDesOk);
            // getString throws if "go_to_dashboard" or "next_available" is absent; the outer catch
            // then skips show, so no dialog appears.
            tvDesOk.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("go_to_dashboard"));
            final TextView tvDesCancel = dialog.findViewById(R.id.tvDesCancel);
            tvDesCancel.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("next_available"));

            final Animation outanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation outanimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation ianim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation ianimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

                    // After the exit animation, the go-to-dashboard button closes the dialog and
                    // then leaves this screen by the same rules as the back arrow's service
                    // request branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if(getIntent().hasExtra("from_sr_dashboard")){
                                if (SharedPrefManager.getInstance(DoctorSearchActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                    Intent intent = new Intent(DoctorSearchActivity.this, ServiceRequestDashBoard.class);
                                    intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                                    intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            else{
                                Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                                intent.putExtra("key",SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 500);

                }
            });
            // The next-available button only closes the dialog, leaving the user on this screen to
            // choose another doctor from the spinner.
            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(ianim);
            ll_content_view.startAnimation(ianimfortext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Error dialog variant with the error icon. Its OK tap also empties the company results and
     * search text and sets getData back to true, returning the search to its starting state.
     */
    private void showwaitmessage(String error_message)
    {
        try {
            final Dialog dialog = new Dialog(DoctorSearchActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            final ImageView imgPopUp= dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view= dialog.findViewById(R.id.ll_content_view);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            imgPopUp.setImageResource(R.drawable.pop_error_icon);

            final Animation outanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation outanimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation ianim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation ianimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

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
            imgPopUp.startAnimation(ianim);
            ll_content_view.startAnimation(ianimfortext);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown when the server reports that every doctor is engaged. The button label comes from
     * "all_engaged_btn", and its tap leaves the screen with the same dashboard routing as the
     * not-available dialog.
     */
    private void showEngagedDocAlert(String error_message)
    {
        try {
            final Dialog dialog = new Dialog(DoctorSearchActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            final ImageView imgPopUp= dialog.findViewById(R.id.imgPopUp);
            final LinearLayout ll_content_view= dialog.findViewById(R.id.ll_content_view);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            imgPopUp.setImageResource(R.drawable.pop_info_icon);


            final Animation outanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation outanimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation ianim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation ianimfortext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(outanim);
                    ll_content_view.startAnimation(outanimfortext);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if(getIntent().hasExtra("from_sr_dashboard")){
                                if (SharedPrefManager.getInstance(DoctorSearchActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                    Intent intent = new Intent(DoctorSearchActivity.this, ServiceRequestDashBoard.class);
                                    intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                                    intent.putExtra("key", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                    intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            else{
                                Intent intent = new Intent(DoctorSearchActivity.this, SMDashboardActivity.class);
                                intent.putExtra("key",SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
                                intent.putExtra("loginname", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserName());
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPopUp.startAnimation(ianim);
            ll_content_view.startAnimation(ianimfortext);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fresh purpose lists are allocated on every call, so reselecting a visit type never appends
     * to an older purpose list. The spinner and radio listeners are attached before the request,
     * so they are in place when the response sets the adapter.
     */
    private void loadpurposelistdata() {
        rgFollowup = findViewById(R.id.rgFollowup);
        rbFollowupyes = findViewById(R.id.rbFollowupyes);
        rbFollowupno = findViewById(R.id.rbFollowupno);
        purposerecordlist = new ArrayList<RecordGetter>();
        purposelist = new ArrayList<>();
        hash_purpose_list = new HashMap<>();

        sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every purpose selection, including the "Select" placeholder, writes its id and
                // name to preferences.
                SharedPrefManager.getInstance(DoctorSearchActivity.this).storepurposeid(purposerecordlist.get(i).strid);
                SharedPrefManager.getInstance(DoctorSearchActivity.this).storepurposename(purposerecordlist.get(i).carditem);
                // Purpose id picks the layout. "0" hides follow-up, company select and search. "1"
                // or "5" shows follow-up, defaulting to no, with search visible. "4" forces
                // follow-up to yes. Any other id shows only the search. Each case also resets the
                // search.
                if (purposerecordlist.get(i).strid.equals("0")) {
                    llFollowup.setVisibility(View.GONE);
                    llCompanySelect.setVisibility(View.GONE);
                    llCompanySearch.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    // performClick runs the clear icon's listener, so the search text, its enabled
                    // state and the clear icon are reset as well as the list.
                    img_clear.performClick();
                } else if ((purposerecordlist.get(i).strid.equals("1"))||(purposerecordlist.get(i).strid.equals("5"))) {
                    llFollowup.setVisibility(View.VISIBLE);
                    rbFollowupno.setChecked(true);
                    llCompanySearch.setVisibility(View.VISIBLE);
                    llCompanySelect.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                } else if (purposerecordlist.get(i).strid.equals("4")) {
                    llFollowup.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                    // RadioGroup keeps one button checked, so checking no and then yes leaves yes
                    // checked. Each change runs the group listener, which ends in its yes branch:
                    // company select shown, search hidden and follow-up stored as true.
                    rbFollowupno.setChecked(true);
                    rbFollowupyes.setChecked(true);
                } else {
                    llFollowup.setVisibility(View.GONE);
                    llCompanySelect.setVisibility(View.GONE);
                    llCompanySearch.setVisibility(View.VISIBLE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The provider spinner copies the selected record's id and name into company_id and
        // company_name; this listener is attached only once loadpurposelistdata has run.
        spcompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                company_id = companyrecordlist.get(arg2).strid;
                company_name = companyrecordlist.get(arg2).carditem;
                ll_btns_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // A yes answer swaps the company search for the company select section and stores true as
        // the follow-up flag; any other checked id does the reverse and stores false.
        rgFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbFollowupyes) {
                    isFollowupselected = true;
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                    llCompanySelect.setVisibility(View.VISIBLE);
                    llCompanySearch.setVisibility(View.GONE);
                    SharedPrefManager.getInstance(DoctorSearchActivity.this).storefollowupid(true);
                } else {
                    isFollowupselected = false;
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                    llCompanySelect.setVisibility(View.GONE);
                    llCompanySearch.setVisibility(View.VISIBLE);
                    SharedPrefManager.getInstance(DoctorSearchActivity.this).storefollowupid(false);
                }
            }
        });
        //Servicecall for loadPurposeofvisit data
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
            // The visit type id sent to the server is read from catnamerecordlist at spVisitType's
            // current position, relying on both having the same order.
            params.put("iVisitTypeID", catnamerecordlist.get(spVisitType.getSelectedItemPosition()).strid);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, DoctorSearchActivity.this, CONSTANTS.GLOBAL_PURPOSE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        String jsonData = jsonObject.toString();
                        if (jsonData != null && jsonData.length() != 0) {
                            JSONObject newjsonObject = new JSONObject(jsonData);
                            JSONArray jsonArray = newjsonObject.getJSONArray("d");
                            // The "Select" placeholder with id "0" goes first, so position 0 of
                            // sppurpose maps to the "0" case in the selection listener.
                            RecordGetter recordGetter = new RecordGetter("0", "Select");
                            purposerecordlist.add(recordGetter);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            // Both branches set the same adapter; an empty "d" array leaves the
                            // spinner with just "Select".
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String vid = json.getString("PurposeOfVisit_Id");
                                    String vtype = json.getString("PurposeOfVisit");
                                    recordGetter = new RecordGetter(vid, vtype);
                                    purposerecordlist.add(recordGetter);
                                    purposelist.add(vtype);
                                    hash_purpose_list.put(vid, vtype);
                                }
                                ArrayAdapter<String> categorylistnames = new ArrayAdapter<String>(DoctorSearchActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                categorylistnames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(categorylistnames);
                            } else {
                                ArrayAdapter<String> categorylistnames = new ArrayAdapter<String>(DoctorSearchActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                categorylistnames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(categorylistnames);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the purpose spinner to the single "Select" entry when the visit type placeholder is
     * chosen. New, empty lists are built each time, so earlier purposes cannot remain.
     */
    private void loademptypurpose() {

        purposerecordlist = new ArrayList<RecordGetter>();
        purposelist = new ArrayList<>();
        hash_purpose_list = new HashMap<>();
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();

        RecordGetter listgetter = new RecordGetter("0", "Select");
        purposerecordlist.add(listgetter);
        purposelist.add("Select");
        hash_purpose_list.put("0", "Select");

        ArrayAdapter<String> categorylistnames = new ArrayAdapter<String>(DoctorSearchActivity.this, android.R.layout.simple_spinner_item, purposelist);
        categorylistnames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(categorylistnames);

    }

    /**
     * First server step of the screen: asks whether every doctor is engaged for the visit id taken
     * from the intent. The doctor list is requested only when the answer is false.
     */
    private void checkDoctorsEngaged() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId",getIntent().getStringExtra("visitid"));

            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,this, CONSTANTS.CHECK_DOCTORS_ENGAGED, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        String jsonData = jsonObject.toString();
                        if (jsonData != null && jsonData.length() != 0) {
                            JSONObject json = new JSONObject(jsonData);
                            // "d" must be a boolean; a missing or non-boolean value throws
                            // JSONException, and then neither the alert nor the doctor list
                            // follows.
                            boolean isalldocengaged = json.getBoolean("d");

                            if (isalldocengaged) {
                                // The progress indicator is hidden here because no further request
                                // follows on this path; the alert then leads the user away from
                                // the screen.
                                DataModel.sharedInstance().hideProgress();
                                JSONObject xmlobject = AppController.getInstance().manAll.getJSONObject("select_provider");
                                String doctor_engage_message = xmlobject.getString("all_engaged_message");
                                showEngagedDocAlert(doctor_engage_message);
                            } else {
                                // Chains the doctor list request only when at least one doctor is
                                // free.
                                getDocotorsList();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Rebuilds the doctor collections from scratch, then posts the user id and the visit id under
     * both "visit_id" and "iVisitId". Each response record adds one entry to all three lists at
     * the same index.
     */
    private void getDocotorsList() {

        companyrecordlist = new ArrayList<RecordGetter>();
        companylist = new ArrayList<>();
        enagaged_list=new ArrayList<>();
        hash_company_list = new HashMap<>();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
            params.put("visit_id",getIntent().getStringExtra("visitid"));
            params.put("iVisitId",getIntent().getStringExtra("visitid"));
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, DoctorSearchActivity.this, CONSTANTS.GET_DOCTORS_LIST, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        String jsonData = jsonObject.toString();
                        if (jsonData != null && jsonData.length() != 0) {
                            JSONObject newjsonObject = new JSONObject(jsonData);
                            JSONArray jsonArray = newjsonObject.getJSONArray("d");

                            // An empty "d" array leaves spcompany without an adapter, so the
                            // continue button's guard returns without doing anything.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    Boolean isengage=false;
                                    Log.e("engage",json.toString());
                                    String vid=json.getString("User_ID");
                                    String vtype=json.getString("Doc_Name");
                                    // Provider_Engaged_YN must be a JSON boolean. If any record
                                    // lacks a field, parsing stops, the records read so far stay
                                    // in the lists, and the spinner adapter is not set.
                                    Boolean engage_status = json.getBoolean("Provider_Engaged_YN");
                                    RecordGetter recordGetter = new RecordGetter(vid,vtype);
                                    companyrecordlist.add(recordGetter);
                                    companylist.add(vtype);
                                    enagaged_list.add(engage_status);
                                    hash_company_list.put(vid,vtype);
                                }


                                // The adapter receives the names together with the engaged flags,
                                // in the same order as companyrecordlist.
                                DoctorSelectAdapter doctorSelectadapter = new DoctorSelectAdapter(DoctorSearchActivity.this, android.R.layout.simple_spinner_dropdown_item,R.id.tv, companylist,enagaged_list);
                                doctorSelectadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(doctorSelectadapter);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the chosen doctor for the visit on the server. The video call opens only when "d" is
     * true; a false value or a parse error leaves the user on this screen.
     */
    private void InsertImpersonationDetails(String docId) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        params.put("iVisitId",getIntent().getStringExtra("visitid"));
        params.put("iDocId", docId);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, DoctorSearchActivity.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("insert detials",jsonObject.toString());
                    Boolean isInserted = jsonObject.getBoolean("d");
                    if(isInserted){
                        gotoSMVideoCall();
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
     * Sets up the visit type and purpose area: it looks up the spinners and sections, hides the
     * company and follow-up sections, wires visit type selection, then requests the visit type
     * list.
     */
    private void getCategory() {
        ll_btns_layout.setVisibility(View.VISIBLE);
        sppurpose = (Spinner) findViewById(R.id.sppurpose);
        spVisitType = (Spinner) findViewById(R.id.spVisitType);
        llPurpose = findViewById(R.id.llPurpose);
        llCompanySelect = findViewById(R.id.llCompanySelect);
        llCompanySearch = findViewById(R.id.llCompanySearch);

        llCompanySelect.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.GONE);
        llFollowup = findViewById(R.id.llFollowup);
        llFollowup.setVisibility(View.GONE);
        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A real visit type is stored in preferences and loads its purposes; the "0"
                // placeholder resets the purpose spinner to "Select" without a request.
                if (!catnamerecordlist.get(position).strid.equals("0")) {
                    SharedPrefManager.getInstance(DoctorSearchActivity.this).storetypenameID(catnamerecordlist.get(position).strid);
                    SharedPrefManager.getInstance(DoctorSearchActivity.this).storetypename(catnamerecordlist.get(position).carditem);

                    loadpurposelistdata();
                } else {
                    loademptypurpose();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //SErvice call for Category details
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(DoctorSearchActivity.this).getUserID());
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, DoctorSearchActivity.this, CONSTANTS.GET_CAT_NAMES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    try {
                        String jsonData = jsonObject.toString();
                        if (jsonData != null && jsonData.length() != 0) {
                            JSONObject newjsonObject = new JSONObject(jsonData);
                            JSONArray jsonArray = newjsonObject.getJSONArray("d");
                            // The placeholder record is built with a third "0" argument, unlike
                            // the two-argument records built for server entries below.
                            RecordGetter recordGetter = new RecordGetter("0", "Select", "0");
                            catnamerecordlist.add(recordGetter);
                            catnames.add("Select");
                            catnameshashlist.put("0", "Select");
                            // When "d" is empty no adapter is set, even though the placeholder has
                            // already been added to the lists.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String vid = json.getString("VisitType_Id");
                                    String vtype = json.getString("VisitType");
                                    recordGetter = new RecordGetter(vid, vtype);
                                    catnamerecordlist.add(recordGetter);
                                    catnames.add(vtype);
                                    catnameshashlist.put(vid, vtype);
                                }
                                ArrayAdapter<String> categorylistnames = new ArrayAdapter<String>(DoctorSearchActivity.this, android.R.layout.simple_spinner_item, catnames);
                                categorylistnames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spVisitType.setAdapter(categorylistnames);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the video call screen for this visit, forwarding the intent's extras. It adds the
     * doctor id and name taken from the spinner's selected record, the same one sent in the insert
     * request, and does not finish this activity.
     */
    private void gotoSMVideoCall() {
        Intent i=new Intent(DoctorSearchActivity.this,NewSMVideoCalling.class);
        i.putExtra("rome_name",getIntent().getStringExtra("rome_name"));
        i.putExtra("visitid", getIntent().getStringExtra("visitid"));
        i.putExtra("visittype", getIntent().getStringExtra("visittype"));
        i.putExtra("key", getIntent().getStringExtra("key"));
        i.putExtra("loginname", getIntent().getStringExtra("loginname"));
        i.putExtra("RemotePatientNames", getIntent().getStringExtra("RemotePatientNames"));
        i.putExtra("RemotePatient", getIntent().getStringExtra("RemotePatient"));
        i.putExtra("lan", getIntent().getStringExtra("lan"));
        i.putExtra("docid",companyrecordlist.get(spcompany.getSelectedItemPosition()).strid);
        i.putExtra("docname",companyrecordlist.get(spcompany.getSelectedItemPosition()).carditem);
        // Source flags are forwarded as true only when present in this activity's intent, and
        // current_exam_id is forwarded unchanged, so the call screen can apply the same
        // launch-path rules.
        if(getIntent().hasExtra("from_sr_dashboard")){
            i.putExtra("from_sr_dashboard",true);
        }
        if(getIntent().hasExtra("from_sm")){
            i.putExtra("from_sm",true);
        }
        if(getIntent().hasExtra("current_exam_id")){
            i.putExtra("current_exam_id",getIntent().getStringExtra("current_exam_id"));
        }
        startActivity(i);
    }
}
