/*
 * Runs the medical-assistant dashboard: a drawer menu built from the cached
 * AppController.dynamicMenu, a visit list held in arrayOfVisits and drawn by the inner
 * VisitAdapter, a patient-name search, check-in and check-out dialogs, and a role switch that
 * hands over to ProviderDashboard. onCreate binds every view and listener first, then either
 * fetches the menu (getMenu, which ends in prepareListData) or builds it from the cache, and
 * prepareListData calls onNavigationItemSelected to load the stored section. The field
 * selected_menu records that section and steers refreshes, list taps, alert follow-ups and the
 * isCompleteVisit extra. Tapping a visit starts a chain of server calls that ends in
 * gotoDoctorRoom, which opens NewMAVideoCalling. Every request goes through DataModel, and each
 * reply replaces a shared list and then notifies the matching adapter.
 */
package com.lordalix.telemed2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MADashBoard extends Activity {
    /**
     * Filled in onCreate from the stored user id and sent as "sKey" with almost every request in
     * this class. It stays empty until onCreate reaches that assignment, so no request may be
     * built before then.
     */
    public String LOGIN_SESSION_KEY = "";
    public String DOCTOR_NAME = "";
    public String LOGIN_NAME = "";
    TextView tvdocSignout;
    public boolean isCompleteVisit = false;
    public boolean go_to_form = false;
    ListView visitsListView;
    /**
     * Index of the drawer section now shown: 0 is the visit list, 1 the incomplete visits, 2 the
     * patient search. It decides which loader swipe-refresh calls, which path a tapped row takes,
     * whether an alert's OK reloads the list, and the isCompleteVisit extra passed to the call
     * screen. prepareListData overwrites the initial 0 with the stored dashboard type.
     */
    int selected_menu = 0;
    TextView tv_tittle;
    /**
     * reasons and roles are parallel lists that getRoleTypes rebuilds together. Index 0 of both is
     * the "Select" placeholder, so spinner position i in showRoles maps straight to
     * reasons.get(i).
     */
    ArrayList<DataItems> reasons = new ArrayList<DataItems>();
    ArrayList<String> roles = new ArrayList<String>();
    ImageView swap_btn;
    /**
     * Sent to the server as sCurrentOption and sVisitType. showRoles changes it to "PR" or "MH"
     * just before it opens ProviderDashboard.
     */
    String currentRole = "MA";

    /**
     * tv_tittle is bound only in onCreate after setContentView, so this override must not be
     * reached before that point, or the call meets a null view.
     */
    @Override
    public void setTitle(int message) {
        tv_tittle.setText(message);
    }


    /**
     * Used by the swap button when neither role-type flag is 1. OK resets the stored dashboard
     * type to 0 and opens ProviderDashboard with the session key and login name, while this
     * activity stays in the back stack, unlike the role picker in showRoles. Cancel only closes
     * the dialog.
     */
    @SuppressLint("ResourceType")
    private void showConfirmAlert() {
        try{

            // Not cancelable, so only the two buttons close it, and each one plays the exit
            // animations first.
            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText("Do you wish to navigate to Provider Dashboard?");
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            // Exit animations are loaded up front so both buttons can start them on tap; the 500
            // ms postDelayed that follows lets them play before dismiss removes the views.
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Stores section 0 so that the next build of a dashboard menu from the
                            // stored type starts at the first section.
                            SharedPrefManager.getInstance(MADashBoard.this).storeDashBoardType(0);
                            // Uses the context field, which onCreate assigns; the swap button only
                            // exists after that, so it is set by the time this runs.
                            Intent intent = new Intent(context, ProviderDashboard.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            startActivity(intent);
                        }
                    }, 500);

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });

            dialog.show();

            // The entry animations start after show, once the dialog's views are attached to a
            // window.
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Bound in showCheckoutEditAlertMessage to a view inside that dialog, so it points at the last
     * dialog built.
     */
    TextView check_in_time;

    /**
     * Posts the session key and currentRole to ROLES_LIST_URL, rebuilds reasons and roles from the
     * reply, and then opens the role picker. Each row of "d" adds its Test_Name as the spinner
     * label and a DataItems built from Test_Result_File_Name, Test_Name and room_name. A reply
     * without "d" raises a JSONException, which is caught here, so no picker appears.
     */
    private void getRoleTypes()
    {
        try {

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("sCurrentOption", currentRole);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost(true, MADashBoard.this, CONSTANTS.ROLES_LIST_URL, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String reason = result.toString();
                        Log.e("reason", result.toString());
                        if ((reason != null) && (reason.length() != 0)) {
                            JSONObject jsonObj = new JSONObject(reason);
                            DataItems item;
                            // Both lists are cleared and given the placeholder first, so repeated
                            // taps on the swap button do not pile up duplicate rows, and position
                            // 0 always means no choice.
                            reasons.clear();
                            roles.clear();
                            roles.add("Select");
                            item = new DataItems("", "select", "");
                            reasons.add(item);

                            final JSONArray ServersDetails1 = jsonObj.getJSONArray("d");
                            if (ServersDetails1.length() != 0) {
                                for (int i = 0; i < ServersDetails1.length(); i++) {
                                    JSONObject jsonObj1 = ServersDetails1.getJSONObject(i);

                                    String Name = jsonObj1.getString("Test_Name");
                                    String Id = jsonObj1.getString("Test_Result_File_Name");
                                    String Desc = jsonObj1.getString("room_name");
                                    item = new DataItems(Id, Name, Desc);
                                    reasons.add(item);
                                    roles.add(Name);
                                }
                            }

                            // Runs even when "d" is empty; the picker then offers only "Select",
                            // and OK can never pass its check.
                            showRoles("");
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the role-picker dialog. The message argument goes to two text views, and the language
     * and free-text sections are hidden. OK is refused while the spinner sits on position 0;
     * otherwise the exit animation plays, and after 500 ms the chosen row's id sets currentRole
     * before ProviderDashboard opens with the key, login name, role and the row's type as its
     * title.
     */
    private void showRoles(String message) {
        try{
            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_role_alert_new);
            dialog.setCancelable(false);
            TextView tv = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView)dialog.findViewById(R.id.tverrormessage);

            tv0.setText(message);
            final TextView tvtittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Role");

            TextView tv_patient_lan = (TextView)dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(message);


            LinearLayout lan_layout = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            lan_layout.setVisibility(View.GONE);

            LinearLayout other_layout = (LinearLayout) dialog.findViewById(R.id.ll_other);
            other_layout.setVisibility(View.GONE);

            TextView tv_reason_abort = (TextView)dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText("Select a Role");

            final TextView tv_reason_error = (TextView)dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText("Please select Role");


            EditText tv_other = (EditText)dialog.findViewById(R.id.tv_other);
            // Typing in the free-text field hides the validation error, as picking a spinner row
            // does below.
            tv_other.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before,int count) {
                    tv_reason_error.setVisibility(View.GONE);

                }
                public void afterTextChanged(Editable s) {
                }
            });


            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            // create the adapter

            final CustomAdapter myAdapter = new CustomAdapter(MADashBoard.this,
                    android.R.layout.simple_spinner_dropdown_item,R.id.tv, roles);

            // attach it to your spinner object
            sp_lang.setAdapter(myAdapter);
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    tv_reason_error.setVisibility(View.GONE);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            final LinearLayout ll_content_view  = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position 0 is the "Select" placeholder, so the error stays visible and the
                    // dialog stays open.
                    if (sp_lang.getSelectedItemPosition() == 0) {
                        tv_reason_error.setVisibility(View.VISIBLE);
                        return;
                    } else {


                        tv_reason_error.setVisibility(View.GONE);

                        imageView.startAnimation(slide_down_exit);
                        ll_content_view.startAnimation(slide_up_exit);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                                // The Handler was created on the main thread, so its runnable
                                // already runs there, and runOnUiThread then runs this block at
                                // once.
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Only the ids "PR" and "MH" change currentRole. For
                                        // example, a row with id "MH" sets "MH", while any other
                                        // id keeps the value it had, which is "MA" unless a pick
                                        // has changed it before.
                                        if (reasons.get(sp_lang.getSelectedItemPosition()).id.equals("PR")) {
                                            currentRole = "PR";
                                        } else if (reasons.get(sp_lang.getSelectedItemPosition()).id.equals("MH")) {
                                            currentRole = "MH";
                                        }

                                        Intent intent = new Intent(MADashBoard.this, ProviderDashboard.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("loginname", LOGIN_NAME);
                                        intent.putExtra("currentrole", currentRole);
                                        intent.putExtra("currenttittle", reasons.get(sp_lang.getSelectedItemPosition()).type);
                                        startActivity(intent);
                                        // finish removes the dashboard, so returning from
                                        // ProviderDashboard does not land here; showConfirmAlert,
                                        // by contrast, leaves it open.
                                        finish();

                                    }
                                });
                            }
                        }, 500);


                    }


                }
            };

            // These final copies refer to the same objects as the locals above; the cancel
            // listener below uses them.
            final ImageView finalImageView = imageView;
            final LinearLayout finalLinearLayout = ll_content_view;
            final Dialog finalDialog = dialog;
            tv.setOnClickListener(onClickListener);


            TextView tvcancel = (TextView)finalDialog.findViewById(R.id.tvDesCancel);
            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tv_reason_error.setVisibility(View.GONE);
                    finalImageView.startAnimation(slide_down_exit);
                    finalLinearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finalDialog.dismiss();
                        }
                    }, 500);


                }
            });


            finalDialog.show();
            finalImageView.startAnimation(animFadein);
            finalLinearLayout.startAnimation(animFadeinone);


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Order matters here: every view and listener is bound before prepareListData or getMenu runs,
     * because onNavigationItemSelected touches llpatientSearch, etpSearch, pimg_clear,
     * arrayOfVisits and visitAdapter and would meet nulls otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // An empty stored user id means there is no session. finish() does not end this
            // method, so the setup below still runs once with an empty session key before the
            // activity is destroyed.
            if (SharedPrefManager.getInstance(MADashBoard.this).getUserID().equals("")) {
                Intent intentone = new Intent(MADashBoard.this, Login.class);
                intentone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentone);
                finish();
            }

            setContentView(R.layout.activity_main_ma);

            // A click listener, even an empty one, makes this view take taps, so they do not pass
            // through to the views beneath it.
            LinearLayout main_layout = (LinearLayout) findViewById(R.id.empty_view);
            main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            tv_tittle = (TextView) findViewById(R.id.tv_tittle);

            // The framework action bar is hidden; the layout's Toolbar and tv_tittle act as the
            // title bar.
            if (getActionBar() != null) {
                getActionBar().hide();
            }
            expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
            // Groups that have children are left to the list's default expand and collapse. A
            // childless group stores its position as the dashboard type and switches section.
            // Since prepareListData gives each header an empty child list, every group click
            // switches section. Returning false keeps the default handling.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // listDataChild is keyed by header text, so two headers with the same name
                    // share one entry.
                    if (listDataChild.get(listDataHeader.get(groupPosition)).size() != 0) {

                    } else {
                        SharedPrefManager.getInstance(MADashBoard.this).storeDashBoardType(groupPosition);
                        onNavigationItemSelected(groupPosition, listDataHeader.get(groupPosition));
                    }

                    return false;
                }
            });

            // Keeps at most one group open: with group 0 open, expanding group 2 collapses 0 and
            // records 2. The value -1 means none has been opened yet.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expandableList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;

                }
            });


            menu_btn = (ImageView) findViewById(R.id.iv_menu);
            swap_btn = (ImageView) findViewById(R.id.iv_swap);
            swap_btn.setImageResource(R.drawable.ic_swap_pr);
            swap_btn.setVisibility(View.VISIBLE);
            // Either role-type flag leads to the server role list and picker; with neither, the
            // simpler confirm dialog runs. Visibility just below depends only on getRoleType, so a
            // user with only the MH flag does not see the button.
            swap_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (SharedPrefManager.getInstance(MADashBoard.this).getRoleType() == 1 || SharedPrefManager.getInstance(MADashBoard.this).getMHRoleType() == 1) {
                        getRoleTypes();
                    } else {
                        showConfirmAlert();
                    }
                }
            });
            if (SharedPrefManager.getInstance(MADashBoard.this).getRoleType() == 1) {
                swap_btn.setVisibility(View.VISIBLE);
            } else {
                swap_btn.setVisibility(View.GONE);
            }


            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    MADashBoard.this,   /* host Activity */
                    drawer,          /* DrawerLayout object */
                    toolbar,         /* nav drawer icon to replace 'Up' caret */
                    R.string.navigation_drawer_open,  /* "open drawer" description */
                    R.string.navigation_drawer_close  /* "close drawer" description */
            );

            // The drawer indicator is off and a custom menu icon is shown, so the toolbar click
            // listener below opens and closes the drawer by hand.
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(R.drawable.menu);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.isDrawerVisible(Gravity.START)) {
                        drawer.closeDrawer(Gravity.START);
                    } else {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });
            // Set the drawer toggle as the DrawerListener
            drawer.addDrawerListener(toggle);
            toggle.syncState();


            // From here on, the context field is set; the color lookups below and the spinner
            // adapters built in the checkout dialogs use it.
            context = this;

            tvdocSignout = (TextView) findViewById(R.id.tvdocSignout);
            visitsListView = (ListView) findViewById(R.id.visitsListView);

            checkout_run = (ImageView) findViewById(R.id.img_run);
            checkout_time = (ImageView) findViewById(R.id.img_time);

            // The first tint comes from the cached AppController.isCheckedOut: white when checked
            // out, new_green otherwise. GetUserCheckoutDetails later sets both the tint and that
            // flag from the server.
            if(AppController.getInstance().isCheckedOut)
            {
                checkout_run.setColorFilter(ContextCompat.getColor(context, R.color.white));
                checkout_time.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            else
            {
                checkout_run.setColorFilter(ContextCompat.getColor(context, R.color.new_green));
                checkout_time.setColorFilter(ContextCompat.getColor(context, R.color.new_green));
            }


            rl_checkout = (RelativeLayout) findViewById(R.id.rl_checkout);
            // isUserCheckoutYN is false until GetUserCheckoutDetails succeeds, so a tap before
            // that reply opens the check-out prompt rather than the check-in one.
            rl_checkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUserCheckoutYN) {
                        showCheckInAlertMessage();
                    } else {
                        showCheckoutAlertMessage();
                    }
                }
            });


            // The session key is the stored user id, and both LOGIN_NAME and DOCTOR_NAME take the
            // stored user name.
            this.LOGIN_SESSION_KEY = SharedPrefManager.getInstance(MADashBoard.this).getUserID();
            this.LOGIN_NAME = SharedPrefManager.getInstance(MADashBoard.this).getUserName();
            this.DOCTOR_NAME = SharedPrefManager.getInstance(MADashBoard.this).getUserName();


            // The adapter is given this list, and getView also reads it through the outer field,
            // so every change to arrayOfVisits must be followed by notifyDataSetChanged. It must
            // exist before prepareListData runs, since onNavigationItemSelected clears it.
            arrayOfVisits = new ArrayList<Visit>();
            visitAdapter = new VisitAdapter(this, R.layout.visit_item, arrayOfVisits);
            visitsListView.setAdapter(visitAdapter);
            // isRefreshing is a Boolean object; setting it here keeps the refresh runnable's
            // toString and comparison off null.
            isRefreshing = false;

            final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
            swipeRefreshLayout.setColorSchemeResources(R.color.refresh, R.color.refresh1, R.color.refresh2);
            // A pull shows the spinner for 3000 ms, then hides it and reloads only when no visit
            // load is in progress. Section 0 reloads the visit list with the loader and section 1
            // the incomplete list; section 2 has no reload, because its rows come from a patient
            // pick.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        public void onRefresh() {

                            swipeRefreshLayout.setRefreshing(true);
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Log.d("Are we Refreshing", isRefreshing.toString());

                                            swipeRefreshLayout.setRefreshing(false);
                                            if (isRefreshing == false) {
                                                if (selected_menu == 0) {
                                                    Log.d("Lets", "refresh");
                                                    getVisitsList(true);
                                                } else if (selected_menu == 1) {
                                                    Log.d("Incomplete", "Visits Refersh");
                                                    getIncompleteVisitsList();
                                                }

                                            }
                                        }
                                    }, 3000);
                        }
                    });


            // Posts the session key to SIGN_OUT_URL. Only after a successful reply is the stored
            // user id cleared and Login opened with CLEAR_TOP, and this activity finishes. Drawer
            // position 3 triggers the same path through performClick.
            tvdocSignout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Map<String, String> postparam = new HashMap<String, String>();
                    postparam.put("sKey", LOGIN_SESSION_KEY);

                    JSONObject parameters = new JSONObject(postparam);

                    DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.SIGN_OUT_URL, parameters, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                SharedPrefManager.getInstance(MADashBoard.this).storeUserID("");

                                Intent intent = new Intent(MADashBoard.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                    });
                }
            });


            // Sections 1 and 2 go straight to the remote-patient check. Section 0 first passes
            // through the session check in onNewVisitSelected, then recheckvisit, before reaching
            // the same check.
            visitsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (selected_menu == 1) {
                        Visit clickedVisit = arrayOfVisits.get(position);
                        getRemotePatient(clickedVisit);
                    } else if (selected_menu == 2) {
                        Visit clickedVisit = arrayOfVisits.get(position);
                        getRemotePatient(clickedVisit);
                    } else {
                        onNewVisitSelected(position);
                    }

                }
            });

            llpatientSearch = (LinearLayout) findViewById(R.id.ll_patient_search);
            llpatientSearch.setVisibility(View.GONE);

            etpSearch = (EditText) findViewById(R.id.etPSearch);
            // Each edit clears the suggestions and cancels pending requests tagged with
            // GET_PT_PATIENTS_URL. Text of three or more characters starts a search while getData
            // is true; shorter text resets getData, unlocks the field and hides the shimmer. For
            // example "ab" only resets, while "abc" searches.
            etpSearch.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    AppSingleton.getInstance(MADashBoard.this).cancelPendingRequests(CONSTANTS.GET_PT_PATIENTS_URL);

                    if (s.toString().length() > 2) {
                        boolean getpositions = false;
                        if (getData) {
                            getpositions = true;
                        }
                        if (getpositions) {
                            getPatients();
                        }
                    } else {
                        // getData goes false when a suggestion is picked. The setText of the
                        // picked name fires this watcher with a long text, and the false flag
                        // stops that from starting a new search; deleting back to two characters
                        // or fewer turns searching back on.
                        getData = true;
                        etpSearch.setEnabled(true);
                        pshimmerContainer.setVisibility(View.GONE);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            // The shimmer animation starts once and keeps running; getPatients and this watcher
            // only toggle its visibility.
            pshimmerContainer = (ShimmerFrameLayout) findViewById(R.id.pshimmer_view_container);
            pshimmerContainer.setVisibility(View.GONE);
            pshimmerContainer.startShimmerAnimation();


            pimg_clear = (ImageView) findViewById(R.id.pimg_clear);
            pimg_clear.setVisibility(View.GONE);
            // Clears the search text, suggestions and visit rows together. setText("") fires the
            // watcher with empty text, which sets getData back to true. onNavigationItemSelected
            // calls this through performClick.
            pimg_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etpSearch.setText("");
                    etpSearch.setEnabled(true);
                    pimg_clear.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();

                    pshimmerContainer.setVisibility(View.GONE);

                    arrayOfVisits.clear();
                    visitAdapter.notifyDataSetChanged();
                }
            });


            precyclerView = (RecyclerView) findViewById(R.id.rv_patient);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MADashBoard.this);
            precyclerView.setLayoutManager(mLayoutManager);

            patientAdapter = new CompanyAdapter(arrayOfPatients);

            precyclerView.setAdapter(patientAdapter);
            // getData is set false before setText, because the watcher runs during setText and
            // would otherwise search again for the full name. The field is then locked, the clear
            // button shown, and that patient's visits loaded.
            precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    Company company = arrayOfPatients.get(position);

                    getData = false;
                    etpSearch.setText(company.name);
                    etpSearch.setEnabled(false);
                    pimg_clear.setVisibility(View.VISIBLE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();

                    getCompletedVisitsList(company.name);

                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Launched with "pagetittle", the title comes from the extra and the menu is fetched
            // again from the server; otherwise the cached dynamicMenu is used at once. Both paths
            // end in prepareListData, which picks the section to load.
            if (getIntent().hasExtra("pagetittle")) {
                String pagetittle = getIntent().getStringExtra("pagetittle");
                setTitlePage(pagetittle);
                getMenu();
            } else {
                prepareListData();
            }

            // The check-in state is fetched on every create, so the checkout icon tint and
            // isUserCheckoutYN match the server.
            GetUserCheckoutDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the drawer from AppController.dynamicMenu, keeping only items whose child_to is empty
     * as headers, in cache order. Every header maps to the same empty child list, so no group can
     * expand. The stored dashboard type then picks the section: with a stored 2 and three headers,
     * selected_menu becomes 2 and the third header is the title. A stored index beyond the headers
     * throws in getPageTitle, and the caller's catch ends the method there.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();
        sublistDataHeader = new ArrayList<String>();
        sublistDataHeaderid = new ArrayList<String>();
        sublistDataHeaderTittle = new ArrayList<String>();

        sublistDataHeader4 = new ArrayList<String>();
        sublistDataHeaderid4 = new ArrayList<String>();
        sublistDataHeaderTittle4 = new ArrayList<String>();


        listDataChild = new HashMap<String, List<String>>();


        for (int f = 0; f < AppController.getInstance().dynamicMenu.size(); f++) {
            MenuItem item = AppController.getInstance().dynamicMenu.get(f);
            if (item.child_to.equals("")) {
                listDataHeader.add(item.name);
                listDataHeaderid.add(item.id);
            }
        }

        // One list instance is shared by all headers; adding to it would give every header the
        // same children.
        List<String> submenu = new ArrayList<String>();

        for (int f = 0; f < listDataHeaderid.size(); f++) {
            listDataChild.put(listDataHeader.get(f), submenu); // Header, Child data
        }

        mMenuAdapter = new ExpandableListAdapter(MADashBoard.this, listDataHeader, listDataChild,
                expandableList, listDataHeaderid, sublistDataHeaderid);
        expandableList.setAdapter(mMenuAdapter);

        // selected_menu is set here and again in onNavigationItemSelected, which also stores the
        // index back.
        int id = SharedPrefManager.getInstance(MADashBoard.this).getDashBoardType();
        selected_menu = id;
        onNavigationItemSelected(id, getPageTitle(id));
    }


    /**
     * Throws IndexOutOfBoundsException when id is outside listDataHeader, so callers must pass an
     * index below the header count.
     */
    private String getPageTitle(int id) {

        String title = listDataHeader.get(id);
        return title;
    }

    public void setTitlePage(String title) {
        tv_tittle.setText(title);
        Log.e("tittle", title);
    }

    /**
     * Rebuilt by each prepareListData call, with the header names, child map and id lists.
     */
    ExpandableListAdapter mMenuAdapter;

    /**
     * Clears the cached menu before the request, so the cache stays empty until the reply. Rows
     * with SubMenu_Item_Id "0" become top-level items. Any other row first adds a top-level item
     * for its Menu_Item_Id when that id differs from the last parent added, then adds a child item
     * whose last argument is the parent id. Tracing rows (M1, 0), (M2, 5), (M2, 6): M1 and M2 are
     * parents, and 5 and 6 are children of M2.
     */
    public void getMenu() {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        postparam.put("sVisitType", SharedPrefManager.getInstance(MADashBoard.this).getCurrentRoleType());

        JSONObject parameters = new JSONObject(postparam);

        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, MADashBoard.this, CONSTANTS.GET_DYNAMIC_MENU, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    final JSONArray ServersDetails1 = result.getJSONArray("d");
                    String check_mid = "";

                for (int i = 0; i < ServersDetails1.length(); i++) {
                    Log.d(String.valueOf(i), ServersDetails1.getJSONObject(i).toString());
                    if (ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                        MenuItem menutItem = new MenuItem(
                                ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"),
                                ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                "");

                        AppController.getInstance().dynamicMenu.add(menutItem);
                        check_mid = ServersDetails1.getJSONObject(i).getString("Menu_Item_Id");

                    } else {

                // check_mid only remembers the previous parent, so sub rows of one parent must
                // arrive next to each other; otherwise the parent item is added again.
                if (!check_mid.equals(ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"))) {
                    MenuItem menutItem = new MenuItem(
                            ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"),
                            ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                            ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                            "");

                    AppController.getInstance().dynamicMenu.add(menutItem);
                    check_mid = ServersDetails1.getJSONObject(i).getString("Menu_Item_Id");
                }
                MenuItem menutItem = new MenuItem(
                ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Id"),
                ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Name"),
                ServersDetails1.getJSONObject(i).getString("title"),
                        ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"));

                AppController.getInstance().dynamicMenu.add(menutItem);
                }
            }


            // Reached only when the whole reply parses; any exception skips it, and no section is
            // loaded.
            MADashBoard.this.prepareListData();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ob) {
            ob.printStackTrace();
        }
        return null;
    }

    });
    }


    /**
     * Checks that a call session can be created before the visit is opened. The reply's "d" must
     * hold sessionId and Token; then the visit at position id goes to recheckvisit. The position
     * is looked up only when the reply arrives, against arrayOfVisits as it is at that moment. On
     * error, a message saying the account is logged in on another device opens the login alert;
     * any other error shows DataModel's server-error notice.
     */
    private void onNewVisitSelected(final int id) {

        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);


        JSONObject parameters = new JSONObject(postparam);

        DataModel.sharedInstance().volleyCreateSessionPost(true, MADashBoard.this, CONSTANTS.CREATE_SESSION_CHECK_URL, parameters, new DataModel.ServerLoginCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {


                    JSONObject jsonObj = result.getJSONObject("d");
                    String sessionId = jsonObj.getString("sessionId");
                    String Token =  jsonObj.getString("Token");

                    if(sessionId == null || Token == null){
                        showalertmessage("The quality of your network is not enough to start a video or audio call, please try it again later or connect to another network");
                    }else {
                        System.out.println(arrayOfVisits.get(id).getVisitId());
                        Visit item = arrayOfVisits.get(id);
                        System.out.println(item);
                        recheckvisit(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ob) {
                    ob.printStackTrace();
                }
                return null;
            }

            @Override
            public String onError(String result) {

                if(result.contains("You already logged in another device.")){
                    showloginalertmessage(result);
                }else{
                    DataModel.sharedInstance().showservererror(getApplicationContext());
                }
                return null;
            }
        });

    }


    /**
     * Error dialog for a login taken over elsewhere. OK waits for the exit animation, then opens
     * Login with CLEAR_TOP; the stored user id is left as it is.
     */
    private void showloginalertmessage(String message){
        try{
            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView)dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            View.OnClickListener onClickListener =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(MADashBoard.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 500);



                }
            };

            tv.setOnClickListener(onClickListener);
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back never leaves the dashboard: super is not called, and only an info dialog appears.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /**
     * Info dialog whose OK only plays the exit animation and dismisses; it triggers no reload or
     * navigation.
     */
    private void showbackbuttonmessage(String message){
        try{

            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView)dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            View.OnClickListener onClickListener =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);



                }
            };

            tv.setOnClickListener(onClickListener);
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);



        }catch (Exception e){
            e.printStackTrace();
        }
    }
    ArrayList<Visit> arrayOfVisits;
    VisitAdapter visitAdapter;
    Boolean isRefreshing;
    RecyclerView precyclerView;

    /**
     * Loads section 0's visits from GET_MA_VISIT_URL. isRefreshing stays true from the request
     * until the reply is parsed, so swipe-refresh does not start a second load meanwhile. If "d"
     * is missing, the outer catch leaves isRefreshing true, and swipe-refresh then skips reloads
     * until another loader sets it false.
     */
    private void getVisitsList(final boolean showLoader)
    {
        try {
            isRefreshing = true;
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost(showLoader, MADashBoard.this, CONSTANTS.GET_MA_VISIT_URL, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {

                        final JSONArray ServersDetails1 = response.getJSONArray("d");
                        Log.d("visitData", ServersDetails1.toString());
                        Log.d("visitData length", ((Integer)ServersDetails1.length()).toString());

                        // The list is emptied and the view told before parsing, so old rows vanish
                        // even if every new row fails.
                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();


                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            Log.d("countdown", ((Integer)i).toString());
                            // A row with a missing or mistyped field throws into this inner catch
                            // and is skipped, while the other rows still show.
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();

                                // followup_YN true gives status 0, which gotoDoctorRoom sends as
                                // "Followup"; false gives 1, sent as "Normal".
                                if(e.getBoolean("followup_YN")){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;
                                }


                                visit.visit_id = e.getString("visit_id");
                                visit.Audiocall_YN = e.getBoolean("Audiocall_YN");
                                visit.lang_id = e.getString("Language_Id");
                                visit.lang_name = e.getString("Language_Name");
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.dateOfService = e.getString("date_of_service");
                                visit.roomName = e.getString("room_name");
                                visit.stateName = "";
                                visit.stateID = "";
                                visit.doc_id = e.getString("doc_id");
                                visit.canChangeColor = false;
                                visit.currentExam = e.getString("Exam_Name");
                                visit.currentExamId = e.getString("Exam_Id");

                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();

                        go_to_form = false;
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception ob) {
            ob.printStackTrace();
        }

    }

    /**
     * Asks ISVISITFORREMOTEPATIENT_URL whether the visit's patient is remote and passes the
     * reply's status as that flag. In section 0 the flag goes through the incomplete-visit check
     * first; in other sections the call screen opens directly. From section 0 the full chain is
     * onNewVisitSelected, recheckvisit, this method, getHasIncompleteVisit, an optional charge
     * prompt, then gotoDoctorRoom.
     */
    private void getRemotePatient(final Visit visit)
    {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        postparam.put("sVisitID", visit.getVisitId());

        JSONObject parameters = new JSONObject(postparam);


        DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                try {
                    System.out.println(responseObject);
                    JSONObject data = responseObject.getJSONObject("d");

                    boolean result = data.getBoolean("status");

                    if(selected_menu == 0) {
                        getHasIncompleteVisit(visit, result);
                    }else{
                        gotoDoctorRoom(visit,result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


        });
    }



    /**
     * Checks the visit's state on GET_PROVIDER_SESSION_URL before entry. An aborted visit takes
     * priority and shows a fixed message; an engaged one shows dynamic message "39"; only a visit
     * that is neither goes on to the remote-patient check. Messages appear through
     * showalertmessage, whose OK reloads section 0.
     */
    private void recheckvisit(final Visit visit)
    {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("iVisitId", visit.getVisitId());

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                    try {
                        System.out.println(responseObject);

                        Log.d("session output: ", responseObject.toString());

                        JSONObject data = responseObject.getJSONObject("d");
                        boolean IsVisitAborted = data.getBoolean("isVisitAborted");
                        boolean IsVisitEngaged = data.getBoolean("isVisitEngaged");

                        if(IsVisitAborted) {
                            showalertmessage("As SM clicked on Abort/Delete call, you cannot enter into room.");
                        }else {
                            if(IsVisitEngaged){
                                showalertmessage(AppController.getInstance().dynamicMessages.get("39"));

                            }else {
                                getRemotePatient(visit);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Error dialog whose OK triggers a reload of the visit list while section 0 is open.
     */
    private void showalertmessage(String message){
        try{
            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView)dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            View.OnClickListener onClickListener =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                            // OK on this alert reloads the section-0 visit list with the
                            // loader shown, only while section 0 is open, whatever raised the
                            // message. This includes the checkout validation messages.
                            if (selected_menu == 0) {
                                getVisitsList(true);
                            }
                        }
                    }, 500);



                }
            };

            tv.setOnClickListener(onClickListener);
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Searches patient names on GET_DOC_PATIENTS_URL with the field's text and currentRole, with
     * the shimmer shown until a reply or error. The key comes from the stored user id, the same
     * value onCreate placed in LOGIN_SESSION_KEY. Results are used only while getData is still
     * true, so a reply that arrives after a suggestion was picked is dropped.
     */
    @SuppressLint("ResourceType")
    private void getPatients()
    {
        try {

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            postparam.put("sPatientName", etpSearch.getText().toString());
            postparam.put("sVisitType",currentRole);

            JSONObject parameters = new JSONObject(postparam);
            pshimmerContainer.setVisibility(View.VISIBLE);

            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, MADashBoard.this, CONSTANTS.GET_DOC_PATIENTS_URL, parameters, new DataModel.ServerCallback3() {

                @SuppressLint("ResourceType")
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {

                        JSONArray ServersDetails1 = result.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                                try {
                                    JSONObject jsonObj1 = ServersDetails1.getJSONObject(i);
                                    Company company = new Company();
                                    // Patient_Name fills both id and name, so two patients with
                                    // the same name appear as equal rows.
                                    company.id = jsonObj1.getString("Patient_Name");
                                    company.name = jsonObj1.getString("Patient_Name");

                                    arrayOfPatients.add(company);

                                } catch (JSONException ex) {
                                    Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                    ex.printStackTrace();
                                } catch (Exception ex) {
                                    Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                    ex.printStackTrace();
                                }
                            }

                            patientAdapter.notifyDataSetChanged();

                            // An empty result shows dynamic message "27" when the server supplied
                            // one, or the built-in text otherwise.
                            if (arrayOfPatients.size() == 0) {
                                if (AppController.getInstance().dynamicMessages.containsKey("27")) {
                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                }else {
                                    showinfomessage("No matching patient records with this name.");
                                }
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }


                @Override
                public String onError(String error) {
                    pshimmerContainer.setVisibility(View.GONE);
                    return "";
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as showalertmessage, but with the info icon, and OK only dismisses.
     * setCancelable is not called here, so the back key can also close it.
     */
    private void showinfomessage(String message) {
        try {
            final Dialog dialog = new Dialog(MADashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tv = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);


                }
            };

            tv.setOnClickListener(onClickListener);
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without inflating anything, so the activity shows no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * The id lookup has no effect; every item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches section. Pending requests for both visit endpoints are cancelled first, so a late
     * reply cannot fill the new section's list. The search, suggestions and rows are cleared, and
     * the checkout button is shown only when manAll's check_out_option.MA is true. Positions 0, 1
     * and 2 set selected_menu, store it and load their content; position 3 signs out; higher
     * positions load nothing. The drawer is closed in every case.
     */
    public boolean onNavigationItemSelected(int groupPosition, String label) {


        AppSingleton.getInstance(MADashBoard.this).cancelPendingRequests(CONSTANTS.GET_MA_INCOMPLETE_VISITS);
        AppSingleton.getInstance(MADashBoard.this).cancelPendingRequests(CONSTANTS.GET_MA_VISIT_URL);

        llpatientSearch.setVisibility(View.GONE);
        etpSearch.setText("");
        // performClick runs the clear button's listener at once, which also empties the
        // suggestions, so patientAdapter must already exist.
        pimg_clear.performClick();

        arrayOfVisits.clear();
        if (visitAdapter != null) {
            visitAdapter.notifyDataSetChanged();
        }

        try {
            // A missing check_out_option key raises JSONException, which is caught here, and the
            // button keeps its previous visibility.
            if(AppController.getInstance().manAll.getJSONObject("check_out_option").getBoolean("MA")) {
                rl_checkout.setVisibility(View.VISIBLE);
            }else{
                rl_checkout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (groupPosition == 1) {
            selected_menu = 1;
            SharedPrefManager.getInstance(MADashBoard.this).storeDashBoardType(1);
            setTitlePage(label);
            getIncompleteVisitsList();


        } else if (groupPosition == 0) {
            selected_menu = 0;
            SharedPrefManager.getInstance(MADashBoard.this).storeDashBoardType(0);
            setTitlePage(label);
            getVisitsList(true);
        } else if (groupPosition == 2) {
            selected_menu = 2;
            SharedPrefManager.getInstance(MADashBoard.this).storeDashBoardType(2);
            setTitlePage(label);
            // Section 2 starts empty; rows appear only after a suggestion is picked, through
            // getCompletedVisitsList.
            llpatientSearch.setVisibility(View.VISIBLE);
            etpSearch.setText("");
            pimg_clear.performClick();

            arrayOfVisits.clear();
            visitAdapter.notifyDataSetChanged();

        } else if (groupPosition == 3) {//Logout
            tvdocSignout.performClick();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Loads section 1 from GET_MA_INCOMPLETE_VISITS. Unlike getVisitsList it does not set
     * isRefreshing at the start, but it clears it when the reply parses, so swipe-refresh may
     * start a second load while one is in flight. Rows add archive_id and PurposeOfVisit, and
     * leave Audiocall_YN and the exam fields at whatever Visit holds by default.
     */
    private void getIncompleteVisitsList() {

        try {
            go_to_form = false;
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.GET_MA_INCOMPLETE_VISITS, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        final JSONArray ServersDetails1 = result.getJSONArray("d");

                        Log.d("visitData", ServersDetails1.toString());
                        Log.d("visitData length", ((Integer)ServersDetails1.length()).toString());

                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();


                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            Log.d("countdown", ((Integer)i).toString());
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                if (e.getBoolean("followup_YN")) {
                                    visit.status = 0;
                                } else {
                                    visit.status = 1;
                                }
                                visit.visit_id = e.getString("visit_id");
                                visit.lang_id = e.getString("Language_Id");
                                visit.lang_name = e.getString("Language_Name");
                                //name
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.dateOfService = e.getString("date_of_service");
                                visit.roomName = e.getString("room_name");
                                visit.stateID = "";
                                visit.stateName = "";
                                visit.archieveID = e.getString("archive_id");
                                visit.doc_id = e.getString("doc_id");
                                visit.visit_type_name = e.getString("PurposeOfVisit");
                                visit.canChangeColor = false;

                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception ob) {
            ob.printStackTrace();
        }

    }

    /**
     * Loads GET_SR_INCOMPLETE_VISITS into arrayOfVisits with fixed status 1, language "1" English,
     * branch from companybranch_name and date from visit_date. Each row's examsList becomes Exam
     * objects; the name is read from "Exam_name" when present, else "Exam_Name". If any exam field
     * is missing, the throw skips the whole row, and its earlier exams go with it.
     */
    private void getIncompleteSRList() {

        try {
            go_to_form = false;
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.GET_SR_INCOMPLETE_VISITS, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        final JSONArray ServersDetails1 = result.getJSONArray("d");

                        Log.d("visitData", ServersDetails1.toString());
                        Log.d("visitData length", ((Integer)ServersDetails1.length()).toString());

                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();


                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            Log.d("countdown", ((Integer)i).toString());
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                visit.status = 1;
                                visit.visit_id = e.getString("visit_id");
                                visit.lang_id = "1";
                                visit.lang_name = "English";
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("companybranch_name");
                                visit.dateOfService = e.getString("visit_date");
                                visit.roomName = "";
                                visit.stateID = "";
                                visit.stateName = "";
                                visit.doc_id = "0";
                                visit.canChangeColor = false;

                                for(int k=0; k<e.getJSONArray("examsList").length(); k++)
                                {
                                    JSONObject f = e.getJSONArray("examsList").getJSONObject(k);
                                    Exam exam = new Exam();
                                    exam.examId = f.getString("exam_id");
                                    exam.status = f.getString("status_id");
                                    exam.current_exam = f.getBoolean("current_exam");
                                    if(f.has("Exam_name"))
                                    {
                                        exam.examName = f.getString("Exam_name");
                                    }else{
                                        exam.examName = f.getString("Exam_Name");
                                    }
                                    visit.exam.add(exam);

                                }

                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }
            });
        }
        catch (Exception ob) {
            ob.printStackTrace();
        }

    }

    /**
     * Section 2's loader for the patient picked from the suggestions.
     */
    private void getCompletedVisitsList(String search) {
        populateVisitListViewCompleted(search);
    }

    /**
     * Loads the picked patient's visits from GET_MA_VISIT_PAT_NAME. The list is emptied before the
     * request but the view is only told when the reply arrives. Besides the common fields, these
     * rows carry the company, branch, clinic and job category ids and names and canDelete true.
     * gotoDoctorRoom sends job_name and job_id, and of these loaders only this one sets them.
     */
    private void populateVisitListViewCompleted(String Name) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("sPatientName", Name);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost(true, MADashBoard.this, CONSTANTS.GET_MA_VISIT_PAT_NAME, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {

                        final JSONArray ServersDetails1 = response.getJSONArray("d");

                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();


                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            Log.d("countdown", ((Integer)i).toString());
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();

                                if(e.getBoolean("followup_YN")){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;
                                }

                                Log.e("visit data", e.toString());

                                visit.visit_id = e.getString("visit_id");

                                visit.company_id = e.getString("company_id");
                                visit.branch_id = e.getString("companybranch_id");
                                visit.clinic_name = e.getString("Clinic_Name");
                                visit.job_id = e.getString("Job_Category_Id");
                                visit.job_name = e.getString("Job_Category");

                                visit.lang_id = e.getString("Language_Id");
                                visit.lang_name = e.getString("Language_Name");
                                //name
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");

                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.dateOfService = e.getString("date_of_service");
                                visit.roomName = e.getString("room_name");
                                visit.archieveID = e.getString("archive_id");

                                visit.stateName = "";
                                visit.stateID = "";
                                visit.canDelete = true;
                                visit.doc_id = e.getString("doc_id");
                                visit.canChangeColor = false;
                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        go_to_form = false;
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }

            });
        }
        catch (Exception ob) {
            ob.printStackTrace();
        }

    }

    /**
     * Asks HAS_INCOMPLETE_VISIT whether an earlier visit was cut off. True opens the charge prompt
     * and false goes straight to the call screen; the remote-patient flag is passed through
     * unchanged. If the reply lacks "d" or status, the catch ends the chain and no screen opens.
     */
    private void getHasIncompleteVisit(final Visit visit, final boolean RemoteResult)
    {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        postparam.put("iVisitId", visit.getVisitId());

        JSONObject parameters = new JSONObject(postparam);

        DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.HAS_INCOMPLETE_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                try {
                    System.out.println(responseObject);
                    JSONObject data = responseObject.getJSONObject("d");

                    Log.e("data", data.toString());

                    Boolean status = data.getBoolean("status");
                    if(status){
                        showChargeAlertMessage("As previous visit is disconnected/interrupted due to low bandwidth, new visit is created for this patient. Do you want to charge this separately?",visit,RemoteResult);
                    }else{
                        gotoDoctorRoom(visit, RemoteResult);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


        });

    }

    /**
     * Starts NewMAVideoCalling with the visit's details and the session fields. The two branches
     * build the same extras except RemotePatient, which is "yes" or "no" according to PatientType.
     * isCompleteVisit is false only from section 0, and Status is "Followup" for status 0 and
     * "Normal" for any other. This activity stays open beneath the call screen.
     */
    private void gotoDoctorRoom(Visit visit, boolean PatientType)
    {
        Log.d("DoctorRoom", "gotoDoctorRoom: - method");

        //Set patient type true if remote patient
        if(PatientType){
            Intent intent = new Intent(MADashBoard.this, NewMAVideoCalling.class);

            intent.putExtra("PatientName", visit.getName());
            intent.putExtra("CompanyName", visit.getCompany());
            intent.putExtra("Job_Category", visit.job_name);
            intent.putExtra("Job_Category_Id", visit.job_id);
            intent.putExtra("Visitid", visit.getVisitId());
            intent.putExtra("lan", visit.lang_id);
            intent.putExtra("lan_name", visit.lang_name);

            intent.putExtra("video_id", visit.archieveID);
            if (visit.getStatus() == 0) {
                intent.putExtra("Status", "Followup");
            } else {
                intent.putExtra("Status", "Normal");
            }


            if(selected_menu == 0) {
                intent.putExtra("isCompleteVisit", false);
            }else{
                intent.putExtra("isCompleteVisit", true);
            }

            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("RemotePatient", "yes");
            intent.putExtra("Audiocall_YN", visit.Audiocall_YN);
            intent.putExtra("current_exam_id", visit.getCurrentExamID());
            intent.putExtra("current_exam_name", visit.getCurrentExam());

            intent.putExtra("current_exam_name", visit.getCurrentExam());
            intent.putExtra("visit", visit);

            startActivity(intent);
        }else {
            Intent intent = new Intent(MADashBoard.this, NewMAVideoCalling.class);

            intent.putExtra("PatientName", visit.getName());
            intent.putExtra("CompanyName", visit.getCompany());
            intent.putExtra("Job_Category", visit.job_name);
            intent.putExtra("Job_Category_Id", visit.job_id);
            intent.putExtra("Visitid", visit.getVisitId());
            intent.putExtra("lan", visit.lang_id);
            intent.putExtra("lan_name", visit.lang_name);


            intent.putExtra("video_id", visit.archieveID);
            if (visit.getStatus() == 0) {
                intent.putExtra("Status", "Followup");
            } else {
                intent.putExtra("Status", "Normal");
            }


            if(selected_menu == 0) {
                intent.putExtra("isCompleteVisit", false);
            }else{
                intent.putExtra("isCompleteVisit", true);
            }

            intent.putExtra("key", LOGIN_SESSION_KEY);
            intent.putExtra("loginname", LOGIN_NAME);
            intent.putExtra("DoctorName", DOCTOR_NAME);
            intent.putExtra("RemotePatient", "no");
            intent.putExtra("Audiocall_YN", visit.Audiocall_YN);
            intent.putExtra("current_exam_id", visit.getCurrentExamID());
            intent.putExtra("current_exam_name", visit.getCurrentExam());

            intent.putExtra("visit", visit);

            startActivity(intent);
        }
    }

    /**
     * Asks whether to charge for the new visit. The view ids are used crosswise: the view with id
     * tvDesOk reads "Yes" and leads to ChargeForPatient, and the one with id tvDesCancel reads
     * "No" and leads to noChargeForPatient. Both dismiss at once without the slide animations, and
     * the dialog cannot be cancelled any other way.
     */
    private void showChargeAlertMessage(String Message, final Visit visit, final boolean Result) {
        try{
            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy);
            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText(Message);

            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvCancel.setText("Yes");
            tvok.setText("No");


            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ChargeForPatient(visit,Result);


                }
            });

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    noChargeForPatient(visit,Result);

                }
            });

            dialog.show();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts bCharge_YN true to NO_CHARGE_VISIT. Both branches on status go to gotoDoctorRoom, so
     * the call screen opens whatever status is returned, as long as "d" and status are present.
     */
    private void noChargeForPatient(final Visit visit, final boolean Result){
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey",LOGIN_SESSION_KEY);
            parameters.put("iVisitId",visit.getVisitId());
            parameters.put("bCharge_YN",true);
        }catch (Exception e){
            e.printStackTrace();
        }
        DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.NO_CHARGE_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                try {
                    System.out.println(responseObject);
                    JSONObject data = responseObject.getJSONObject("d");

                    Log.e("data_nocharge", data.toString());

                    Boolean status = data.getBoolean("status");
                    if(status){

                        gotoDoctorRoom(visit, Result);

                    }else{
                        gotoDoctorRoom(visit, Result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


        });
    }

    /**
     * Posts bCharge_YN false to the same NO_CHARGE_VISIT endpoint; apart from that value it
     * follows noChargeForPatient step by step.
     */
    private void ChargeForPatient(final Visit visit, final boolean Result){
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey",LOGIN_SESSION_KEY);
            parameters.put("iVisitId",visit.getVisitId());
            parameters.put("bCharge_YN",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        DataModel.sharedInstance().volleyJsonObjectPost1(true, MADashBoard.this, CONSTANTS.NO_CHARGE_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                try {
                    System.out.println(responseObject);
                    JSONObject data = responseObject.getJSONObject("d");

                    Log.e("data_nocharge", data.toString());

                    Boolean status = data.getBoolean("status");
                    if(status){

                        gotoDoctorRoom(visit, Result);

                    }else{
                        gotoDoctorRoom(visit, Result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


        });
    }

    Spinner changeTo;
    /**
     * Filled from the server's check-in record by GetUserCheckoutDetails; of these, only
     * isUserCheckoutYN decides anything in this class.
     */
    String checkoutType, checkoutTypeId, CheckoutNumber, checkoutNumberId,CheckinTime, CheckoutTime;
    ImageView checkout_time, checkout_run;
    RelativeLayout rl_checkout;
    /**
     * Chooses what the checkout button offers: true opens the check-in prompt, false the check-out
     * prompt.
     */
    boolean isUserCheckoutYN;
    Spinner checkout_for, spNoOfHours;
    TextView next_check_in;
    LinearLayout llpatientSearch;
    ShimmerFrameLayout pshimmerContainer;
    EditText etpSearch;
    TextView current_date, current_time;

    Context context;
    /**
     * checkoutId and checkoutNames are parallel and follow the row order of checkout_for;
     * getCheckOutTypes clears and refills them.
     */
    ArrayList<String> checkoutId = new ArrayList<>();
    ArrayList<String> checkoutNames = new ArrayList<>();
    ImageView pimg_clear;
    /**
     * checkoutNoId and checkoutNoNames follow spNoOfHours' rows; getCheckOutNumbers swaps in fresh
     * lists for each request.
     */
    ArrayList<String> checkoutNoId = new ArrayList<>();
    ArrayList<String> checkoutNoNames = new ArrayList<>();

    /**
     * autoCheckIn mirrors the dialog's auto-check-in radio; getAutoCheckOut holds the server's
     * AutoCheckin_YN.
     */
    boolean autoCheckIn = true, getAutoCheckOut;

    /**
     * Asks to confirm a check-out with the text under manAll check_in.checkout. If that key is
     * missing, the throw happens before show and no dialog appears. Yes plays the exit animation
     * and after 500 ms opens the check-out form; No only closes.
     */
    private void showCheckoutAlertMessage() {
        try {
            final Dialog dialog = new Dialog(MADashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvok.setText("Yes");
            tvCancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks to confirm check-in with the text under manAll check_in.checkin_back. Yes posts at
     * once, not after the 500 ms dismiss delay: type "0", number "0", auto check-in "false", to
     * the immediate check-in endpoint.
     */
    private void showCheckInAlertMessage() {
        try {
            final Dialog dialog = new Dialog(MADashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvok.setText("Yes");
            tvCancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                    insertUserCheckout("0", "0","false", true);

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check-out form. The auto-check-in radio decides what is needed: yes hides the type section
     * and posts type and number "0"; no requires a type and a number from spinners filled by the
     * server. Types load right after show, and numbers load each time a type is picked. A valid
     * submit posts through insertUserCheckout and closes after the exit animation; a failed check
     * shows showalertmessage while the form stays open.
     */
    @SuppressLint("ResourceType")
    private void showCheckoutEditAlertMessage(Boolean isEdit) {


        try{

            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.demo_dashboard);
            dialog.setCancelable(false);
            TextView txtCheckOut = (TextView)dialog.findViewById(R.id.txtCheckOut);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgCheckout);
            TextView tv_cancel = (TextView)dialog.findViewById(R.id.tvCancel);
            TextView tv_ok = (TextView)dialog.findViewById(R.id.tvSubmit);

            TextView current_checkout_date = (TextView) dialog.findViewById(R.id.current_checkout_date);
            TextView current_checkout_time = (TextView) dialog.findViewById(R.id.current_checkout_time);
            current_date = (TextView) dialog.findViewById(R.id.current_date);
            current_time = (TextView) dialog.findViewById(R.id.current_time);

            RadioGroup rgImmediateCheckIn = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
            RadioGroup rgAutoCheckIn = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);

            checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
            spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
            changeTo = (Spinner) dialog.findViewById(R.id.changeTo);
            final LinearLayout ll_no_of_hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);

            LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
            LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
            LinearLayout ll_change_to = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
            final LinearLayout ll_immediateCheckIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
            final LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
            final LinearLayout ll_auto_check_in = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
            LinearLayout ll_next_checkin = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);

            TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
            TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
            check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
            next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

            // The numbers spinner starts with only "Select", so it reads position 0, meaning not
            // chosen, until getCheckOutNumbers sets an adapter.
            ArrayList<String> noOfHoursDaysNames = new ArrayList<>(Arrays.asList("Select"));
            ArrayAdapter<String> adapterAM = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, noOfHoursDaysNames);
            adapterAM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoOfHours.setAdapter(adapterAM);

            // Starts from the layout's checked radio button, so autoCheckIn is correct even when
            // the user never touches the group.
            autoCheckIn = rgAutoCheckIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes;
            rgAutoCheckIn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.auto_checkIn_yes) {
                                autoCheckIn = true;
                                // Resetting the type spinner to 0 makes submit skip any earlier
                                // pick, and the hours row is hidden with it.
                                checkout_for.setSelection(0);
                                ll_check_out_for.setVisibility(View.GONE);
                                if (ll_no_of_hours.getVisibility() == View.VISIBLE){
                                    ll_no_of_hours.setVisibility(View.GONE);
                                }
                        } else if (checkedId == R.id.auto_checkIn_no) {
                                autoCheckIn = false;
                                ll_check_out_for.setVisibility(View.VISIBLE);
                        }
                    }
                });


            txtCheckOut.setText("Check Out");
            current_checkout_date.setText("Current Date");
            current_checkout_time.setText("Current Time");

            // Date and time are formatted once in the device's zone and default locale as the
            // dialog opens, and do not update while it stays open.
            String timestampdate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            current_date.setText(timestampdate);

            String timestamptime = new SimpleDateFormat("hh:mm a").format(new Date());
            current_time.setText(timestamptime.toUpperCase());

            // Before the types arrive checkoutId is empty, so the spinner's first selection event
            // throws IndexOutOfBounds, which the empty catch absorbs. A type whose id is "0" hides
            // the number row; any other id labels it and loads that type's numbers, for example
            // "No of Days" for a type named "Days".
            checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if(checkoutId.get(position).equals("0"))
                        {
                            ll_no_of_hours.setVisibility(View.GONE);
                        }else{
                            ll_no_of_hours.setVisibility(View.VISIBLE);
                            text_no_of_hours.setText("No of "+checkoutNames.get(position));
                            getCheckOutNumbers(checkoutId.get(position));

                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view  = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The branch follows the radio group's live state, while the posted flag
                        // comes from autoCheckIn; in this branch both say yes, so "true" is sent.
                        if (rgAutoCheckIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes) {
                            insertUserCheckout("0", "0",String.valueOf(autoCheckIn), false);
                            imageView.startAnimation(slide_down_exit);
                            ll_content_view.startAnimation(slide_up_exit);

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }else {
                            // Position 0 of each spinner counts as no choice, whatever row the
                            // server put first.
                            if (checkout_for.getSelectedItemPosition() == 0) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
                                return;
                            } else if (spNoOfHours.getSelectedItemPosition() == 0) {
                                // The type's name replaces the "<XXXX>" marker, so a template such
                                // as "Select number of <XXXX>" with type "Hours" reads "Select
                                // number of Hours".
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours").replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition())));
                                return;
                            } else {

                                // The server ids at the selected spinner positions are what is
                                // posted as iCheckoutTypeId and iCheckoutNumberId.
                                insertUserCheckout(checkoutId.get(checkout_for.getSelectedItemPosition()), checkoutNoId.get(spNoOfHours.getSelectedItemPosition()), String.valueOf(autoCheckIn), false);
                                imageView.startAnimation(slide_down_exit);
                                ll_content_view.startAnimation(slide_up_exit);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 500);

                            }
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }

                }
            };

            final ImageView finalImageView = imageView;
            final LinearLayout finalLinearLayout = ll_content_view;
            final Dialog finalDialog = dialog;
            tv_ok.setOnClickListener(onClickListener);


            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onClick(View v) {


                    finalImageView.startAnimation(slide_down_exit);
                    finalLinearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finalDialog.dismiss();
                        }
                    }, 500);


                }
            });


            finalDialog.show();
            // Runs after show, once checkout_for points at this dialog's spinner, because the
            // reply sets that spinner's adapter through the field.
            getCheckOutTypes();

            finalImageView.startAnimation(animFadein);
            finalLinearLayout.startAnimation(animFadeinone);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads check-out types from GET_CHECKOUT_TYPES into checkoutId and checkoutNames, in reply
     * order, and gives checkout_for a new adapter over the names. The lists are cleared before the
     * request, so the old adapter's names list is emptied too. An empty "d" sets no adapter, and
     * the spinner keeps whatever it had.
     */
    private void getCheckOutTypes() {
        try {
            checkoutId.clear();
            checkoutNames.clear();

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                    MADashBoard.this,
                    CONSTANTS.GET_CHECKOUT_TYPES,
                    parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                String reason = result.toString();
                                if (reason != null && reason.length() != 0) {
                                    JSONObject jsonObj = new JSONObject(reason);
                                    final JSONArray ServersDetails1 = jsonObj.getJSONArray("d");

                                    if (ServersDetails1.length() != 0) {
                                        for (int i = 0; i < ServersDetails1.length(); i++) {

                                            JSONObject jsonObj1 = ServersDetails1.getJSONObject(i);
                                            String Id = jsonObj1.getString("CheckoutType_Id");
                                            String Name = jsonObj1.getString("CheckoutType");

                                            checkoutId.add(Id);
                                            checkoutNames.add(Name);

                                        }

                                        ArrayAdapter<String> originAdapter = new ArrayAdapter<String>(context,
                                                android.R.layout.simple_spinner_item,
                                                checkoutNames);
                                        originAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        checkout_for.setAdapter(originAdapter);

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
     * Loads the numbers for one check-out type from GET_CHECKOUT_NUMBERS, sending its id as
     * iCheckoutType, and builds a new adapter over CheckoutNumber names, with the ids in
     * checkoutNoId at the same positions.
     */
    private void getCheckOutNumbers(String checkoutTypeId) {
        try {
            // New lists, so the adapter of the numbers shown until now keeps its own rows. With
            // an empty "d", spNoOfHours keeps its previous adapter.
            checkoutNoId = new ArrayList<>();
            checkoutNoNames = new ArrayList<>();
            // Tracing two quick picks: picking type A and then type B creates two list pairs; when
            // A's reply comes, checkoutNoId already holds B's list, so the identity test fails and
            // only B's rows reach the spinner.
            final ArrayList<String> requestNoIds = checkoutNoId;

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("iCheckoutType", checkoutTypeId);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                    MADashBoard.this,
                    CONSTANTS.GET_CHECKOUT_NUMBERS,
                    parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            // A reply for a type that is no longer the latest request is dropped.
                            if (requestNoIds != checkoutNoId) {
                                return null;
                            }
                            try {
                                String reason = result.toString();
                                if (reason != null && reason.length() != 0) {
                                    JSONObject jsonObj = new JSONObject(reason);
                                    final JSONArray ServersDetails1 = jsonObj.getJSONArray("d");
                                    if (ServersDetails1.length() != 0) {
                                        for (int i = 0; i < ServersDetails1.length(); i++) {

                                            JSONObject jsonObj1 = ServersDetails1.getJSONObject(i);
                                            String Id = jsonObj1.getString("CheckoutNumber_Id");
                                            String Name = jsonObj1.getString("CheckoutNumber");

                                            checkoutNoId.add(Id);
                                            checkoutNoNames.add(Name);

                                        }

                                        ArrayAdapter<String> originAdapter = new ArrayAdapter<String>(context,
                                                android.R.layout.simple_spinner_item,
                                                checkoutNoNames);
                                        originAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spNoOfHours.setAdapter(originAdapter);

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
     * One request serves both flows: isImmediate picks the immediate check-in endpoint, else the
     * check-out insert. The booleans travel as strings, such as "true". On success the check_in
     * message checkin_done or checkout_done is shown, with isEdit set only for check-out, so its
     * OK also reloads section 0 without the loader.
     */
    private void insertUserCheckout(String CheckOutTypeId, String CheckOutNumberId, String AutoCheckinYN, final boolean isImmediate) {

        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("iCheckoutTypeId", CheckOutTypeId);
            postparam.put("iCheckoutNumberId", CheckOutNumberId);
            postparam.put("bAutoCheckinYN", AutoCheckinYN);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost(false,
                    MADashBoard.this,
                    isImmediate ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT,
                    parameters,
                    new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                    try {
                        Log.e("Insert User Checkout", "onSuccess: " + responseObject.toString() );
                        if (isImmediate) {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), false);
                        } else {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Success dialog that cannot be cancelled. After OK, when isEdit is set and section 0 is open,
     * the visit list reloads without the loader; the check-in state is always fetched again, so
     * the icon tint follows the new state.
     */
    private void showCheckInMessage(String message, final boolean isEdit)
    {
        try{

            final Dialog dialog = new Dialog(MADashBoard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView tv = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView)dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            View.OnClickListener onClickListener =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);




                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            if(isEdit){
                                if(selected_menu == 0){
                                    getVisitsList(false);
                                }
                            }
                            GetUserCheckoutDetails();
                        }
                    }, 500);



                }
            };

            tv.setOnClickListener(onClickListener);
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's check-in record from GET_USER_CHECKOUT_DETAILS and copies "d"'s fields
     * into the checkout fields when "d" is not empty. The tint and AppController.isCheckedOut are
     * then set from isUserCheckoutYN even when parsing failed, in which case the previous value
     * stands. onCreate reads that cached flag for its first tint.
     */
    private void GetUserCheckoutDetails() {
        try {

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                    MADashBoard.this,
                    CONSTANTS.GET_USER_CHECKOUT_DETAILS,
                    parameters,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                String reason = result.toString();
                                if (reason != null && reason.length() != 0) {
                                    Log.e("GetUserCheckoutDetails", "onSuccess: "+reason);
                                    JSONObject jsonObj = new JSONObject(reason);
                                    final JSONObject ServersDetails = jsonObj.getJSONObject("d");
                                    if (ServersDetails.length() != 0) {

                                        checkoutTypeId = ServersDetails.getString("CheckoutType_Id");
                                        checkoutType = ServersDetails.getString("CheckoutType");
                                        checkoutNumberId = ServersDetails.getString("CheckoutNumber_Id");
                                        CheckoutNumber = ServersDetails.getString("CheckoutNumber");
                                        CheckinTime = ServersDetails.getString("CheckinTime");
                                        getAutoCheckOut = ServersDetails.getBoolean("AutoCheckin_YN");
                                        isUserCheckoutYN = ServersDetails.getBoolean("IsUserCheckout_YN");
                                        CheckoutTime = ServersDetails.getString("CheckoutTime");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(isUserCheckoutYN)
                            {
                                checkout_run.setColorFilter(ContextCompat.getColor(context, R.color.white));
                                checkout_time.setColorFilter(ContextCompat.getColor(context, R.color.white));
                                AppController.getInstance().isCheckedOut = true;
                            }else{
                                checkout_run.setColorFilter(ContextCompat.getColor(context, R.color.new_green));
                                checkout_time.setColorFilter(ContextCompat.getColor(context, R.color.new_green));
                                AppController.getInstance().isCheckedOut = false;
                            }
                            return null;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a server time string in "MM/dd/yyyy h:mm:ss a" form from the zone named in manAll
     * check_in.server_time_zone to the device's zone, without seconds, and keeps the result in
     * checkoutTimeDate too. For example, 2:30:00 PM in a zone five hours behind a device on UTC
     * becomes 7:30 PM. Any parse or lookup failure returns the fixed fallback string.
     */
    private String getLocalTime(String CheckTIme1) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
            sdf.setTimeZone(TimeZone.getTimeZone(AppController.getInstance().manAll.getJSONObject("check_in").getString("server_time_zone")));

            Date MyDateOne = sdf.parse(CheckTIme1);
            Log.e("TimeZone", "value: " + MyDateOne.toString());

            SimpleDateFormat sdfLocal = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            sdfLocal.setTimeZone(TimeZone.getDefault());
            checkoutTimeDate = sdfLocal.format(MyDateOne);
            Log.e("TimeZone", "getLocalTime: "+TimeZone.getDefault().getDisplayName());

            return checkoutTimeDate;

        } catch (Exception e) {
            return "00-00-0000 00:00";
        }
    }

    /**
     * Holds the last value getLocalTime produced; it is left unchanged when conversion fails.
     */
    String checkoutTimeDate = "";

    private void getSRVisitsList() {
    }




///------------Visit Adapter------------///

    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        /**
         * Rows come from getView, which inflates R.layout.visit_item itself, so the resource
         * handed to super only matters for views ArrayAdapter would build on its own. The list
         * passed in is the activity's arrayOfVisits, the same one getView reads.
         */
        public VisitAdapter(Activity context, int i, ArrayList<Visit> arrayOfVisits) {
            super(context, android.R.layout.simple_list_item_1, arrayOfVisits);
        }


        /**
         * Recycles row views: a new view gets a VisitViewHolder stored as its tag, and a reused
         * one takes the holder back from the tag. Either way, the row at position is bound again,
         * with the activity passed in for the holder's use.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitViewHolder viewHolder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.visit_item, null);
                viewHolder = new VisitViewHolder(convertView);

                //attach a view holder with the view (layout widgets references)
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VisitViewHolder) convertView.getTag();
            }
            viewHolder.populateFrom(arrayOfVisits.get(position), MADashBoard.this);
            return convertView;


        }

    }

///------------Menu options------------///

    ImageView menu_btn;
    ExpandableListView expandableList;
    /**
     * Maps each header name to its child list; in prepareListData all of them share one empty
     * list.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * listDataHeader and listDataHeaderid are parallel; a header's position is the group position
     * that onNavigationItemSelected receives.
     */
    List<String> listDataHeader;
    List<String> listDataHeaderid;
    List<String> sublistDataHeader;
    List<String> sublistDataHeaderid;
    List<String> sublistDataHeaderTittle;
    List<String> sublistDataHeader4;
    List<String> sublistDataHeaderid4;
    List<String> sublistDataHeaderTittle4;
    /**
     * -1 means no group has been expanded since the drawer was built.
     */
    int lastExpandedPosition = -1;

    /**
     * Gates patient-search results: true while the user is typing a search, false once a
     * suggestion has been picked.
     */
    boolean getData = true;

    CompanyAdapter patientAdapter;
    /**
     * Suggestion rows for the search box, shown through patientAdapter; the search watcher, the
     * clear button and getPatients all clear this list and notify patientAdapter.
     */
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
}
