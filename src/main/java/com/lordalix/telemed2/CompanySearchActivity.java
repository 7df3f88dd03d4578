/*
 * Lets the user pick a visit type, a purpose of visit and a company, then asks the server to start
 * a session for that company and opens the dashboard on success. onCreate wires a free-text
 * company search, a RecyclerView that getCompanies fills once more than two characters are typed,
 * and finally calls getCategory to load visit types. Choosing a visit type loads purposes through
 * loadpurposelistdata, and the chosen purpose decides whether the follow-up radio group, the
 * search box or the follow-up company spinner is shown. company_id and company_name are shared
 * state: a tap on a search row or a choice in the company spinner sets them, and Continue reads
 * them. On a success reply, InsertImpersonationDetails stores the returned key and the company in
 * SharedPrefManager, calls loadtracking, and starts SMDashboardActivity.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
 * Screen state lives in fields shared by the listeners and network callbacks. The spinners and
 * section layouts are bound in getCategory. rgFollowup, rbFollowupyes, rbFollowupno and spcompany
 * are bound only when loadpurposelistdata runs, which happens after a visit type other than the
 * placeholder is chosen.
 */
public class CompanySearchActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText etSearch;
    TextView tv_tittle;
    ImageView img_clear;
    /**
     * While true, typing more than two characters starts getCompanies. A tap on a result sets it
     * to false before the chosen name is written into etSearch, so that write does not start a new
     * search. It is set back to true when the text drops to two characters or fewer, and after the
     * wait message closes.
     */
    boolean getData = true;
    /**
     * An empty company_id means no company is chosen, and Continue refuses it. A tap on a search
     * row or a choice in the follow-up spinner sets both fields.
     */
    String company_id = "", company_name = "";
    LinearLayout ll_btns_layout;
    CompanyAdapter companyAdapter;
    Button btn_continue, btn_cancel;
    RelativeLayout llPurpose, llCompanySelect;
    ShimmerFrameLayout shimmerContainer;
    LinearLayout llCompanySearch;
    Spinner sppurpose, spcompany, spVisitType;
    /**
     * Purposes and follow-up companies each use three parallel collections: a record list read by
     * spinner position, a label list that feeds the spinner adapter in the same order, and an
     * id-to-label map. Position 0 of each record list is a Select placeholder. Its id is "0" for
     * purposes and "" for companies.
     */
    HashMap<String, String> hash_purpose_list, hash_company_list;
    ArrayList<RecordGetter> purposerecordlist, companyrecordlist;
    LinearLayout llFollowup;
    ArrayList<String> purposelist, companylist;
    RadioGroup rgFollowup;
    RadioButton rbFollowupyes, rbFollowupno;
    /**
     * Changed only by the follow-up radio listener, and sent to the server as the JSON boolean
     * bFollowup.
     */
    boolean isFollowupselected = false;
    /**
     * Created with the activity and only appended to by the reply in getCategory. Position n of
     * catnamerecordlist matches position n of spVisitType, with the placeholder id "0" at position
     * 0.
     */
    ArrayList<RecordGetter> catnamerecordlist = new ArrayList<>();
    ArrayList<String> catnames = new ArrayList<>();
    HashMap<String, String> catnameshashlist = new HashMap<>();

    /**
     * Binds the search widgets and their listeners and sets the starting visibility. It calls
     * getCategory last; that method binds the spinners and starts the chain of server requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the fromDashBoard extra is checked, not its value. At the end of
        // onCreate it decides whether Sign out or Cancel is offered.
        boolean isFromDashboard = getIntent().hasExtra("fromDashBoard");
        setContentView(R.layout.activity_company_search);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        // The shimmer starts hidden. getCompanies shows it while a search is in flight, and both
        // of that request's callbacks hide it again.
        shimmerContainer.setVisibility(View.GONE);
        shimmerContainer.startShimmerAnimation();
        tv_tittle = findViewById(R.id.tv_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ll_btns_layout = findViewById(R.id.ll_btns_layout);
        img_clear = findViewById(R.id.img_clear);
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") runs the text watcher's short-text branch first, which sets getData
                // back to true and hides the buttons. Only then do the following lines re-enable
                // the box and show the buttons, so the buttons end up visible.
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
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: visit type, then purpose, then company, and only the first
                // failure is reported. Before any visit type adapter is set, the selected position
                // is -1, which the first test catches before it indexes catnamerecordlist.
                if (spVisitType.getSelectedItemPosition() < 0 || catnamerecordlist.get(spVisitType.getSelectedItemPosition()).strid.equals("0")) {
                    showalertmessagevalidation("Please select Visit Type");
                } else if (purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid.equals("0")) {
                    showalertmessagevalidation("Please select Purpose of Visit");
                } else if (company_id.equals("")) {
                    showalertmessagevalidation("Please select company");
                } else {
                    // Passes the stored company_id, which was set either from the search list or
                    // from the follow-up spinner.
                    InsertImpersonationDetails(company_id);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_company);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built on arrayOfCompanies itself, so rows change when that list is edited
        // and notifyDataSetChanged is called. The field is initialised where it is declared, so it
        // already exists when onCreate reaches this line.
        companyAdapter = new CompanyAdapter(arrayOfCompanies);
        recyclerView.setAdapter(companyAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including one made by setText in code, empties the result
                // rows. It also calls cancelPendingRequests with the company-search URL before any
                // new search is sent.
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();
                AppSingleton.getInstance(CompanySearchActivity.this).cancelPendingRequests(CONSTANTS.GET_GOD_COMP_URL);
                // The search needs at least three characters. For example, "ab" only resets the
                // screen, while "abc" sends a request, and each further character sends another.
                if (s.toString().length() > 2) {
                    // After a tap on a result, getData is false, so writing the chosen name into
                    // the box does not search again.
                    if (getData) {
                        ll_btns_layout.setVisibility(View.GONE);
                        getCompanies();
                    }
                } else {
                    // Dropping to two characters or fewer re-arms searching and hides the buttons
                    // and the clear icon until a company is picked or the box is cleared.
                    getData = true;
                    ll_btns_layout.setVisibility(View.GONE);
                    img_clear.setVisibility(View.GONE);
                    etSearch.setEnabled(true);
                    shimmerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starting state: the clear icon is hidden and the Continue/Cancel row is shown.
        img_clear.setVisibility(View.GONE);
        ll_btns_layout.setVisibility(View.VISIBLE);
        TextView tvSignout = findViewById(R.id.tvSignout);
        tvSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign out only starts Login with CLEAR_TOP; this activity does not call finish
                // here.
                Intent intent = new Intent(CompanySearchActivity.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Row taps are handled by RecyclerTouchListener, and the position indexes arrayOfCompanies
        // directly, so the list must still hold the rows being shown.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Company c = arrayOfCompanies.get(position);
                // getData is cleared before setText. For a name of three or more characters, the
                // watcher then does nothing beyond clearing rows. A shorter name takes the
                // watcher's reset branch, which sets getData to true, and the lines below override
                // that branch's visibility and enabled changes.
                getData = false;
                etSearch.setText(c.name);
                etSearch.setEnabled(false);
                company_id = c.id;
                company_name = c.name;
                ll_btns_layout.setVisibility(View.VISIBLE);
                img_clear.setVisibility(View.VISIBLE);
                // The rows are cleared so only the chosen name remains in the locked search box.
                arrayOfCompanies.clear();
                companyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        tvSignout.setVisibility(View.VISIBLE);
        // From the dashboard the screen is retitled, Sign out is hidden, and Cancel becomes the
        // way out.
        if (isFromDashboard) {
            tvSignout.setVisibility(View.GONE);
            tv_tittle.setText("Select Company");
            btn_cancel.setVisibility(View.VISIBLE);
        }
        // getCategory starts the data flow: visit types arrive first, and each later list is
        // loaded from a selection in the list before it.
        getCategory();
    }

    /**
     * super.onBackPressed is never called, so the back key only shows this message and never
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * The shimmer animation starts on resume and stops on pause, so it runs only while the screen
     * is in the foreground, whether or not it is visible.
     */
    @Override
    public void onResume(){
        super.onResume();
        shimmerContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        shimmerContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Builds an info-style dialog from error_message_alert_new, shows it with entry animations,
     * and closes it with exit animations when OK is tapped.
     */
    private void showbackbuttonmessage(String msg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView erroranswertext = dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(msg);
            TextView txtpoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");
            final ImageView imgpopup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpopup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            // Each dialog loads its own four animations: slide_down and slide_up play after show,
            // and the two exit ones play on OK.
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
            erroranswertext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgpopup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the exit animations can play before the window
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpopup.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Backing list for companyAdapter. Every change to it in this class is followed by
     * notifyDataSetChanged. It is cleared on each keystroke, on the clear icon, on a pick and when
     * a search reply arrives.
     */
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();

    /**
     * Posts the current search text and the stored visit type id to the company-search URL. The
     * reply refills arrayOfCompanies, or shows an info message when no usable row came back.
     */
    private void getCompanies() {
        try {
            Map<String, String> parms = new HashMap<>();
            parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parms.put("sCompanyName", etSearch.getText().toString());
            // The visit type id comes from SharedPrefManager, where the visit type listener stored
            // it, not from the spinner directly.
            parms.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
            JSONObject loginparms = new JSONObject(parms);
            Log.d("parameters: ", loginparms.toString());
            shimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, this, CONSTANTS.GET_GOD_COMP_URL, loginparms, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    shimmerContainer.setVisibility(View.GONE);
                    try {
                        // The reply must hold an array under "d" of objects with CompanyId and
                        // CompanyName. A missing "d" is caught below and leaves the list empty,
                        // with no message.
                        JSONArray complist = result.getJSONArray("d");
                        Company obj;
                        // Clearing here makes each reply replace the rows instead of adding to
                        // rows left by an earlier reply.
                        arrayOfCompanies.clear();
                        companyAdapter.notifyDataSetChanged();
                        // Each record has its own try, so one bad record is skipped and the rest
                        // are still shown.
                        for (int i = 0; i <= complist.length() - 1; i++) {
                            try {
                                JSONObject jsonObject = complist.getJSONObject(i);
                                Log.e("Company Data", jsonObject.toString());
                                obj = new Company();
                                // CompanyId is read with getInt, so a value that is not a number
                                // throws and only that row is dropped.
                                obj.id = String.valueOf(jsonObject.getInt("CompanyId"));
                                obj.name = String.valueOf(jsonObject.getString("CompanyName"));
                                arrayOfCompanies.add(obj);
                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                        // No rows means either an empty array or every record failed to parse. The
                        // message text comes from AppController.dynamicMessages under key "26"
                        // when present, otherwise from the built-in sentence.
                        if (arrayOfCompanies.size() == 0) {
                            if (AppController.getInstance().dynamicMessages.containsKey("26"))
                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                            else
                                showinfomessage("No matching company records with this name.");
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
                    // On error the shimmer is hidden and the list stays empty, with no message to
                    // the user.
                    shimmerContainer.setVisibility(View.GONE);
                    return "";
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same info dialog as showbackbuttonmessage. getCompanies and getFollowupCompanies use it to
     * report an empty result.
     */
    private void showinfomessage(String msg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView erroranswertext = dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(msg);
            TextView txtpoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Info");
            final ImageView imgpopup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpopup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
            erroranswertext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgpopup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpopup.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Posts the current key, the selected purpose id, the follow-up flag and the company id. On a
     * true status it switches the stored session to the returned key and opens the dashboard;
     * otherwise it reports that the company is busy.
     */
    private void InsertImpersonationDetails(final String companyid) {
        // The map holds Object values so bFollowup is written as a JSON boolean rather than a
        // string.
        Map<String, Object> parms = new HashMap<>();
        parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parms.put("iPurposeOfVisit", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
        parms.put("bFollowup", isFollowupselected);
        parms.put("iCompanyId", companyid);
        JSONObject loginparms = new JSONObject(parms);
        Log.d("parameters: ", loginparms.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.INSERT_COMPLETE_IMPERSONATE, loginparms, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The reply must be an object under "d" holding status and, on success, key. A
                    // parse failure is only printed and the screen stays as it is.
                    JSONObject jsonObject = result.getJSONObject("d");
                    Log.e("insert detials", jsonObject.toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // This overwrites the key that every later request reads through
                        // getUserID. So loadtracking, called after it, already sends the new key.
                        SharedPrefManager.getInstance(CompanySearchActivity.this).storeUserID(jsonObject.getString("key"));
                        SharedPrefManager.getInstance(CompanySearchActivity.this).storegoduser("god");
                        SharedPrefManager.getInstance(CompanySearchActivity.this).storecompanyname(company_name);
                        SharedPrefManager.getInstance(CompanySearchActivity.this).storecompanyID(companyid);
                        loadtracking("Success");
                        Intent iDashboard = new Intent(CompanySearchActivity.this, SMDashboardActivity.class);
                        // The dashboard type is stored before the dashboard starts. CLEAR_TOP with
                        // NEW_TASK, followed by finish, removes this screen from the back stack.
                        SharedPrefManager.getInstance(CompanySearchActivity.this).storeDashBoardType(0);
                        iDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        iDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(iDashboard);
                        finish();
                    } else {
                        // On failure, tracking is sent with the unchanged key. The message text
                        // comes from key "14" in dynamicMessages when present.
                        loadtracking("Failed");
                        if (AppController.getInstance().dynamicMessages.containsKey("14"))
                            showwaitmessage(AppController.getInstance().dynamicMessages.get("14"));
                        else
                            showwaitmessage("Currently another global user is in session with this company, please try again in 15-20 minutes, or choose another company. Thank you");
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
     * Error-style dialog. Besides closing, its OK action resets the search so the user can pick
     * another company.
     */
    private void showwaitmessage(String msg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView erroranswertext = dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(msg);
            TextView txtpoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");
            final ImageView imgpopup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpopup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
            erroranswertext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgpopup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Clearing the text runs the watcher's reset branch, and getData is
                            // then set to true explicitly, so the next typed name searches again.
                            arrayOfCompanies.clear();
                            companyAdapter.notifyDataSetChanged();
                            etSearch.setText("");
                            getData = true;
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpopup.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Makes two requests in sequence. First it fetches the user record for the current key and
     * stores the name, user id and email. Only if that succeeds does it post a login-tracking
     * record with the given status, e.g. "Success" or "Failed".
     */
    private void loadtracking(final String suc) {
        Map<String, String> parms = new HashMap<>();
        parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        JSONObject loginparms = new JSONObject(parms);
        Log.d("parameters: ", loginparms.toString());
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GETUSER_WS_URL, loginparms, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The reply must be an object under "d" with first_name, last_name, user_id
                    // and email_address. If any is missing, the tracking post is never sent.
                    JSONObject oUsers = result.getJSONObject("d");
                    SharedPrefManager.getInstance(getApplicationContext()).storeUserName((oUsers.getString("first_name") + " " + oUsers.getString("last_name")));
                    SharedPrefManager.getInstance(getApplicationContext()).storeTelemedID((oUsers.getString("user_id")));
                    // The email is kept on DataModel and then sent as user_Name in the tracking
                    // record below.
                    DataModel.sharedInstance().email = oUsers.getString("email_address");
                    // The password in the user record is not kept; no request here needs it.
                    try {
                        JSONObject loginTrackerparms = new JSONObject();
                        JSONObject policyparms = new JSONObject();
                        ConnectionDetector cd = new ConnectionDetector(CompanySearchActivity.this);
                        // wifi_name stays empty unless the device is connected and getwifiname
                        // returns a non-empty string.
                        String wifiname = "";
                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent)
                            if (cd.getwifiname().length() > 0)
                                wifiname = cd.getwifiname();
                        // device_name combines the device model with the numeric SDK level, e.g. a
                        // model name followed by "(33)".
                        policyparms.put("device_name", android.os.Build.MODEL + " (" + android.os.Build.VERSION.SDK_INT + ")");
                        policyparms.put("device_OS", "Android");
                        policyparms.put("app_version", "5.8");
                        policyparms.put("user_Name", DataModel.sharedInstance().email);
                        policyparms.put("password", "");
                        policyparms.put("login_Status", suc);
                        policyparms.put("wifi_name", wifiname);
                        policyparms.put("reason", "Global user ok click");
                        loginTrackerparms.put("oLTrack", policyparms);
                        // The tracking reply is ignored.
                        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, CompanySearchActivity.this, CONSTANTS.LOGIN_TRACKING_URL, loginTrackerparms, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                return null;
                            }
                        });
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Error dialog used for the Continue checks. Its message passes through Html.fromHtml, so
     * markup in the text is rendered.
     */
    private void showalertmessagevalidation(String msg) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView erroranswertext = dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(Html.fromHtml(msg));
            TextView txtpoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtpoptittle.setText("Error");
            final ImageView imgpopup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgpopup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
            erroranswertext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imgpopup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgpopup.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Runs each time a visit type other than the placeholder is chosen. It binds the follow-up
     * widgets, installs the purpose, company and follow-up listeners again (replacing the earlier
     * ones), then requests the purposes for the selected visit type.
     */
    private void loadpurposelistdata() {
        rgFollowup = findViewById(R.id.rgFollowup);
        rbFollowupyes = findViewById(R.id.rbFollowupyes);
        rbFollowupno = findViewById(R.id.rbFollowupno);
        spcompany = findViewById(R.id.spcompany);
        // Every purpose selection, including the placeholder, stores its id and name in
        // SharedPrefManager. Each branch ends with img_clear.performClick, which empties the
        // search box and shows the buttons.
        sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPrefManager.getInstance(CompanySearchActivity.this).storepurposeid(purposerecordlist.get(position).strid);
                SharedPrefManager.getInstance(CompanySearchActivity.this).storepurposename(purposerecordlist.get(position).carditem);
                // The placeholder hides the follow-up, company spinner and search sections, so no
                // company can be chosen.
                if (purposerecordlist.get(position).strid.equals("0")) {
                    llFollowup.setVisibility(View.GONE);
                    llCompanySelect.setVisibility(View.GONE);
                    llCompanySearch.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                } else if (purposerecordlist.get(position).strid.equals("1") || purposerecordlist.get(position).strid.equals("5") || purposerecordlist.get(position).strid.equals("6")|| purposerecordlist.get(position).strid.equals("7")|| purposerecordlist.get(position).strid.equals("8")) {
                    llFollowup.setVisibility(View.VISIBLE);
                    rbFollowupno.setChecked(true);
                    llCompanySearch.setVisibility(View.VISIBLE);
                    llCompanySelect.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                } else if (purposerecordlist.get(position).strid.equals("4")) {
                    llFollowup.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                    rbFollowupno.setChecked(true);
                    rbFollowupyes.setChecked(true);
                } else {
                    // Any other purpose skips the follow-up question and goes straight to the
                    // free-text search.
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

        // Position 0 is the placeholder with id "", so choosing it sets company_id to empty, and
        // Continue then reports that no company is selected.
        spcompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                company_id = companyrecordlist.get(position).strid;
                company_name = companyrecordlist.get(position).carditem;
                ll_btns_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Yes switches from the search box to the company spinner and loads follow-up companies.
        // No switches back. Both clear the search and store the choice in SharedPrefManager.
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
                    SharedPrefManager.getInstance(CompanySearchActivity.this).storefollowupid(true);
                    getFollowupCompanies();
                } else {
                    isFollowupselected = false;
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    img_clear.performClick();
                    llCompanySelect.setVisibility(View.GONE);
                    llCompanySearch.setVisibility(View.VISIBLE);
                    SharedPrefManager.getInstance(CompanySearchActivity.this).storefollowupid(false);
                }
            }
        });

        try {
            Map<String, String> parms = new HashMap<>();
            parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            // The visit type id is read by spinner position, which relies on catnamerecordlist
            // being in the same order as the spinner's adapter.
            parms.put("iVisitTypeID", catnamerecordlist.get(spVisitType.getSelectedItemPosition()).strid);
            JSONObject loginparms = new JSONObject(parms);
            Log.d("parameters: ", loginparms.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GLOBAL_PURPOSE_LIST_URL, loginparms, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject obj = new JSONObject(response);
                            JSONArray msgobj = obj.getJSONArray("d");
                            // New lists only with the new adapter: the shown purposes keep their rows until then.
                            purposerecordlist = new ArrayList<>();
                            purposelist = new ArrayList<>();
                            hash_purpose_list = new HashMap<>();
                            // The Select placeholder with id "0" at position 0 keeps spinner
                            // positions equal to record list indexes. The Continue check treats
                            // that id as no purpose chosen.
                            RecordGetter r1 = new RecordGetter("0", "Select");
                            purposerecordlist.add(r1);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            // Both branches set the adapter, so an empty array still leaves a
                            // spinner holding only Select.
                            if (msgobj.length() != 0) {
                                for (int n = 0; n < msgobj.length(); n++) {
                                    JSONObject item = msgobj.getJSONObject(n);
                                    String catid = item.getString("PurposeOfVisit_Id");
                                    String catroot = item.getString("PurposeOfVisit");
                                    RecordGetter r = new RecordGetter(catid, catroot);
                                    purposerecordlist.add(r);
                                    purposelist.add(catroot);
                                    hash_purpose_list.put(catid, catroot);
                                }
                                ArrayAdapter topcatarray = new ArrayAdapter(CompanySearchActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(topcatarray);
                            } else {
                                ArrayAdapter topcatarray = new ArrayAdapter(CompanySearchActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(topcatarray);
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
     * Used when the visit type placeholder is chosen. It replaces the purpose data and the spinner
     * contents with the single Select entry whose id is "0".
     */
    private void loademptypurpose() {
        purposerecordlist = new ArrayList<>();
        purposelist = new ArrayList<>();
        hash_purpose_list = new HashMap<>();
        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();
        RecordGetter r1 = new RecordGetter("0", "Select");
        purposerecordlist.add(r1);
        purposelist.add("Select");
        hash_purpose_list.put("0", "Select");
        ArrayAdapter topcatarray = new ArrayAdapter(this, android.R.layout.simple_spinner_item, purposelist);
        topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(topcatarray);
    }

    /**
     * The three company collections are replaced before the request, and the reply fills them.
     * Until the reply arrives, the spinner keeps its previous adapter.
     */
    private void getFollowupCompanies() {
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();
        try {
            Map<String, String> parms = new HashMap<>();
            parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            // The purpose id comes from the purpose spinner's current position, and the visit type
            // id from SharedPrefManager.
            parms.put("iPurposeOfVisit", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
            parms.put("iVisitTypeID", SharedPrefManager.getInstance(this).gettypenameID());
            JSONObject loginparms = new JSONObject(parms);
            Log.d("parameters: ", loginparms.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.GET_FOLLOWUP_COMPANIES, loginparms, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject obj = new JSONObject(response);
                            JSONArray msgobj = obj.getJSONArray("d");
                            // The placeholder record's id is "" while its map entry uses "0", so
                            // only the record list drives company_id.
                            RecordGetter r1 = new RecordGetter("", "Select");
                            companyrecordlist.add(r1);
                            companylist.add("Select");
                            hash_company_list.put("0", "Select");
                            if (msgobj.length() != 0) {
                                for (int n = 0; n < msgobj.length(); n++) {
                                    JSONObject item = msgobj.getJSONObject(n);
                                    String catid = item.getString("CompanyId");
                                    String catroot = item.getString("CompanyName");
                                    RecordGetter r = new RecordGetter(catid, catroot);
                                    companyrecordlist.add(r);
                                    companylist.add(catroot);
                                    hash_company_list.put(catid, catroot);
                                }
                                ArrayAdapter topcatarray = new ArrayAdapter(CompanySearchActivity.this, android.R.layout.simple_spinner_item, companylist);
                                topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(topcatarray);
                            } else {
                                ArrayAdapter topcatarray = new ArrayAdapter(CompanySearchActivity.this, android.R.layout.simple_spinner_item, companylist);
                                topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spcompany.setAdapter(topcatarray);
                                // Only the placeholder is present here. For example, an empty "d"
                                // array leaves companylist as ["Select"], size 1, and the info
                                // message is shown.
                                if (companylist.size() == 1) {
                                    if (AppController.getInstance().dynamicMessages.containsKey("26"))
                                        showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                    else
                                        showinfomessage("No matching company records with this name.");
                                }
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
     * Binds the spinners and sections, hides the company and follow-up sections, installs the
     * visit type listener, then requests the visit type list.
     */
    private void getCategory() {
        ll_btns_layout.setVisibility(View.VISIBLE);
        sppurpose = findViewById(R.id.sppurpose);
        spVisitType = findViewById(R.id.spVisitType);
        llPurpose = findViewById(R.id.llPurpose);
        llCompanySelect = findViewById(R.id.llCompanySelect);
        llCompanySearch = findViewById(R.id.llCompanySearch);
        llCompanySelect.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.GONE);
        llFollowup = findViewById(R.id.llFollowup);
        llFollowup.setVisibility(View.GONE);
        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A real visit type stores its id and name in SharedPrefManager, where
                // getCompanies and getFollowupCompanies read them, and then loads its purposes.
                // The placeholder resets purposes to Select only.
                if (!catnamerecordlist.get(position).strid.equals("0")) {
                    SharedPrefManager.getInstance(CompanySearchActivity.this).storetypenameID(catnamerecordlist.get(position).strid);
                    SharedPrefManager.getInstance(CompanySearchActivity.this).storetypename(catnamerecordlist.get(position).carditem);
                    loadpurposelistdata();
                } else {
                    loademptypurpose();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        try {
            Map<String, String> parms = new HashMap<>();
            parms.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            JSONObject loginparms = new JSONObject(parms);
            Log.d("parameters: ", loginparms.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_CAT_NAMES, loginparms, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject obj = new JSONObject(response);
                            JSONArray msgobj = obj.getJSONArray("d");
                            // The placeholder uses the three-argument RecordGetter constructor,
                            // while fetched rows use the two-argument one. Each reply appends to
                            // the lists created with the activity.
                            RecordGetter r1 = new RecordGetter("0", "Select", "0");
                            catnamerecordlist.add(r1);
                            catnames.add("Select");
                            catnameshashlist.put("0", "Select");
                            // The adapter is set only when at least one visit type arrives. With
                            // none, the spinner has no adapter and its position stays -1, which
                            // the Continue check handles.
                            if (msgobj.length() != 0) {
                                for (int n = 0; n < msgobj.length(); n++) {
                                    JSONObject item = msgobj.getJSONObject(n);
                                    String catid = item.getString("VisitType_Id");
                                    String catroot = item.getString("VisitType");
                                    RecordGetter r = new RecordGetter(catid, catroot);
                                    catnamerecordlist.add(r);
                                    catnames.add(catroot);
                                    catnameshashlist.put(catid, catroot);
                                }
                                ArrayAdapter topcatarray = new ArrayAdapter(CompanySearchActivity.this, android.R.layout.simple_spinner_item, catnames);
                                topcatarray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spVisitType.setAdapter(topcatarray);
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
}
