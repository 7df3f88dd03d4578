package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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
import androidx.core.view.GravityCompat;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestDashBoard extends Activity {
    /**
     * Sent as the RemotePatient extra, as "yes" or "no", by the doctor search path,
     * gotoSMVideoCall and getDocuments. The tap handler sets it from the tapped row just before
     * any of those run.
     */
    String strRemote = "";
    ListView lvSR;
    VisitAdapter visitAdapter;
    int dateIndex = 0;
    /**
     * Backs visitAdapter and lvSR, so a list position maps straight to an index here.
     * getServiceRequests clears it as soon as it is called and refills it in its callback; the
     * search watcher and the clear icon also empty it.
     */
    ArrayList<Visit> arrayOfVisits = new ArrayList<>();
    //Patient
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    /**
     * Shows arrayOfPatients, the name suggestions that searchServiceRequests fills. Each change to
     * that list is followed by notifyDataSetChanged on this adapter, so the two stay in step.
     */
    CompanyAdapter patientAdapter;
    RecyclerView precyclerView;
    /**
     * True while typed text may start a patient search. A picked suggestion sets it false, so the
     * setText that writes the picked name into the field does not start a new search, and a search
     * reply that comes back afterwards is dropped. An empty field or one or two characters set it
     * back to true.
     */
    boolean getData = true;
    EditText etpSearch;
    ShimmerFrameLayout pshimmerContainer;
    ImageView pimg_clear;
    String temp_company_name_edit = "";
    Boolean isRefreshing = false;
    TextView tv_tittle, current_date, current_time, next_check_in, check_in_time;
    /**
     * Set by a drawer tap just before it empties the search field, so the watcher's empty-text
     * branch skips its own reload; the watcher resets it at once. The menu action then reloads
     * only if it needs to.
     */
    boolean menu_clicked = false;
    /**
     * Same role as menu_clicked, but for the clear icon, which starts its own reload after
     * emptying the field. The watcher resets it on the empty-text branch.
     */
    Boolean isPimgClicked = false;
    ImageView img_pop_up, img_back, menu_btn;
    //menu
    ExpandableListView expandableList;
    ExpandableListAdapter mMenuAdapter;
    /**
     * Set to 1 once the drawer is built, matching the header whose name becomes the page title.
     */
    int selected_menu = 0;
    ArrayList<MenuItem> dynamicMenu = new ArrayList<MenuItem>();
    /**
     * Parallel lists built by prepareListData: the name and the id of each top-level drawer entry
     * share an index, so groupPosition picks both. The click handlers compare the id strings "24",
     * "28" and "29".
     */
    List<String> listDataHeader, listDataHeaderid;
    /**
     * Maps a header name to the list of child names shown under it. Headers with no children map
     * to an empty list, and the group click handler acts only on those.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Parallel id, name and title lists for the children of entry "24". The child click handler
     * reads the id at childPosition to choose a position and passes the title on as the page
     * title.
     */
    List<String> sublistDataHeader, sublistDataHeaderid, sublistDataHeaderTittle;
    /**
     * Children of entries "28" and "29" go into these same three lists, so both headers show every
     * child of either one.
     */
    List<String> sublistDataHeader4, sublistDataHeaderid4, sublistDataHeaderTittle4;
    /**
     * Set by getVisitDetails from the first row of its reply and sent as reqID by getDocuments, so
     * getVisitDetails has to finish first for getDocuments to ask about the right request.
     */
    String reqId;
    JSONArray acuityData;
    /**
     * Filled in reply order by getDocuments, one document id and one path per row, at the same
     * index. getDocuments opens the doctor search only when the path list is not empty.
     */
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    /**
     * Index of the one drawer group now open, or -1 before any group has been expanded.
     */
    int lastExpandedPosition = -1;
    //Checkout
    RelativeLayout rl_checkout;
    ImageView checkout_run, checkout_time;
    /**
     * Read from the server by GetUserCheckoutDetails. True means the user is checked out, so a
     * badge tap offers to check in; false means a badge tap offers the checkout form. It also
     * picks the badge tint.
     */
    boolean isUserCheckoutYN;
    /**
     * Filled from the reply of GetUserCheckoutDetails when the "d" object has at least one key;
     * otherwise they keep their earlier values.
     */
    String checkoutTypeId, checkoutType, checkoutNumberId, CheckoutNumber, CheckinTime, CheckoutTime;
    boolean getAutoCheckOut;
    /**
     * Mirrors the auto check-in radio group of the latest checkout form. Submit reads it to choose
     * between sending zeros for type and number and checking the two spinners first.
     */
    boolean autoCheckIn = true;
    //Checkout Types Service
    ArrayList<String> checkoutId = new ArrayList<String>();
    /**
     * Parallel with checkoutId above. getCheckOutTypes fills both in reply order and builds the
     * checkout_for adapter on checkoutNames, so a spinner position is also an index into
     * checkoutId.
     */
    ArrayList<String> checkoutNames = new ArrayList<String>();
    //Checkout Numbers Service
    ArrayList<String> checkoutNoId = new ArrayList<String>();
    /**
     * Ids and names of the number choices for the chosen checkout type, in the same order as
     * spNoOfHours. getCheckOutNumbers replaces both with new lists on each request instead of
     * clearing them.
     */
    ArrayList<String> checkoutNoNames = new ArrayList<String>();
    /**
     * Belong to the newest checkout form: showCheckoutEditAlertMessage assigns them each time it
     * builds a form, and the type and number callbacks set their adapters through these fields.
     */
    Spinner checkout_for, spNoOfHours, changeTo;
    JSONObject serviceRequest;
    /**
     * Holds the RemotePatient_YN flag of the row that getServiceRequests parsed last, and starts
     * as false.
     */
    boolean remotePatientResult;
    // RemotePatient_YN of each listed request, by visit id.
    HashMap<String, Boolean> remotePatients = new HashMap<>();
    /**
     * Binds the views and their listeners, starts the first visit load, then asks for the drawer
     * menu and the checkout state. The callbacks of the last two touch expandableList,
     * checkout_run and checkout_time, which are found above them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sr);
        menu_btn = findViewById(R.id.iv_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        rl_checkout = findViewById(R.id.rl_checkout);
        checkout_run = findViewById(R.id.img_run);
        checkout_time = findViewById(R.id.img_time);

        // getActionBar returns null when the theme has no action bar, so the check comes before
        // hiding it.
        if (getActionBar() != null)
            getActionBar().hide();

        // Badge tap: a user who is checked out is offered check-in; otherwise the checkout
        // confirmation opens. The choice uses the last state GetUserCheckoutDetails stored, which
        // starts as false until that reply arrives.
        rl_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserCheckoutYN)
                    showCheckInAlertMessage();
                else
                    showCheckoutAlertMessage();
            }
        });
        // Stores that the user came from this dashboard. gotoSMDash stores false again for a "god"
        // user before leaving.
        SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storeFromSR(true);
        expandableList = findViewById(R.id.navigationmenu);
        // Returning false leaves the default handling in place, so a group with children still
        // expands or collapses. The listener itself acts only on groups whose child list is empty.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition, long id) {
                if (listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {
                    // A non-empty search field is emptied before the menu action. menu_clicked
                    // stops the watcher from reloading the visits, and the suggestion list and
                    // shimmer are cleared here.
                    if (!etpSearch.getText().toString().equals("")) {
                        menu_clicked = true;
                        etpSearch.setText("");
                        etpSearch.setEnabled(true);
                        pimg_clear.setVisibility(View.GONE);
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        pshimmerContainer.setVisibility(View.GONE);
                    }
                    // The group index is the position. With the headers in server order, index 0
                    // opens the GSM menu, 1 reloads the visits and 2 signs out; other indexes only
                    // close the drawer.
                    onNavigationItemSelected(groupPosition, listDataHeader.get(groupPosition));
                }
                return false;
            }
        });
        // Handles taps on child entries and turns each child id into a position for
        // onNavigationItemSelected. Returning false keeps the default handling.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView listview, View view, int groupPosition, int childPosition, long id) {
                if (!etpSearch.getText().toString().equals("")) {
                    menu_clicked = true;
                    // The field is disabled around setText so the watcher skips its enabled-only
                    // clear; the lists are cleared right here instead, and the field is enabled
                    // again at once.
                    etpSearch.setEnabled(false);
                    etpSearch.setText("");
                    etpSearch.setEnabled(true);
                    pimg_clear.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    pshimmerContainer.setVisibility(View.GONE);
                }
                // Child ids map to fixed positions: under "24", ids 21, 22, 23, 24, 25, 28 and 40
                // give 7 to 13. For example group id "24" with child id "23" gives position 9,
                // which onNavigationItemSelected answers only by closing the drawer.
                if (listDataChild.get(listDataHeader.get(groupPosition)).size() > 0) {
                    if (listDataHeaderid.get(groupPosition).equals("24")) {
                        if (sublistDataHeaderid.get(childPosition).equals("21")) {
                            onNavigationItemSelected(7, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("22")) {
                            onNavigationItemSelected(8, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("23")) {
                            onNavigationItemSelected(9, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("24")) {
                            onNavigationItemSelected(10, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("25")) {
                            onNavigationItemSelected(11, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("28")) {
                            onNavigationItemSelected(12, sublistDataHeaderTittle.get(childPosition));
                        }
                        else if (sublistDataHeaderid.get(childPosition).equals("40")) {
                            onNavigationItemSelected(13, sublistDataHeaderTittle.get(childPosition));
                        }
                    }

                    // Headers "28" and "29" both read the shared fourth lists, so ids 43 or 41
                    // give 15 and ids 44 or 42 give 16, whichever header was tapped.
                    if (listDataHeaderid.get(groupPosition).equals("28") || listDataHeaderid.get(groupPosition).equals("29")) {
                        if (sublistDataHeaderid4.get(childPosition).equals("43") || sublistDataHeaderid4.get(childPosition).equals("41")) {
                            onNavigationItemSelected(15, sublistDataHeaderTittle4.get(childPosition));
                        }
                        else if (sublistDataHeaderid4.get(childPosition).equals("44") || sublistDataHeaderid4.get(childPosition).equals("42")) {
                            onNavigationItemSelected(16, sublistDataHeaderTittle4.get(childPosition));
                        }
                    }
                }
                return false;
            }
        });
        // Keeps one group open: expanding group 3 while group 1 is open collapses 1, then records
        // 3.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
                    expandableList.collapseGroup(lastExpandedPosition);
                lastExpandedPosition = groupPosition;
            }
        });
        isRefreshing = false;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The built-in drawer icon is switched off and the menu drawable shown instead. Because of
        // that, the toolbar click listener opens and closes the drawer by hand.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.menu);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (drawer.isDrawerVisible(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else
                    drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        tv_tittle = findViewById(R.id.tv_tittle);
        img_back = findViewById(R.id.img_back);
        img_pop_up = findViewById(R.id.img_pop_up_close_p);
        // Opens the create-request screen without finishing, so this dashboard stays below it.
        img_pop_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCreateServiceRequest();
            }
        });
        // The adapter is bound before the first load, so the notifyDataSetChanged in the load
        // callback reaches a list that is already attached.
        lvSR = findViewById(R.id.lvSR);
        visitAdapter = new VisitAdapter(ServiceRequestDashBoard.this, R.layout.sr_item, arrayOfVisits);
        lvSR.setAdapter(visitAdapter);
        // Three empty strings ask for the company's requests with no patient filter. The same call
        // runs on pull-to-refresh, on the clear icon and for menu position 1.
        getServiceRequests("","","");

        if (remotePatientResult) {
            strRemote = "yes";
        } else {
            strRemote = "no";
        }
        // The tapped row picks one of three outcomes: an info message only, the provider check
        // chain, or the doctor search screen opened at once.
        lvSR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrayOfVisits directly because visitAdapter is backed by that
                // list.
                Visit visit = arrayOfVisits.get(i);
                // The tapped request's own RemotePatient_YN is passed on as "yes" or "no".
                strRemote = Boolean.TRUE.equals(remotePatients.get(visit.getVisitId())) ? "yes" : "no";
                //Service Request
                if (visit.getCurrentExamID().equals("2") && !visit.hasDocuments) {
                    // Reached when the current exam id is "2" and has_documents was false. The
                    // dialog text comes from manAll under service_request.link_not_submitted, and
                    // no screen opens; a missing key only prints the exception.
                    try {
                        showinfomessage(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_not_submitted"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The visitPage.isSelectaProviderScreenVisible flag in manAll picks the
                        // path. true runs checkDoctorsEngaged, then getStateSpecific, then
                        // InsertImpersonationDetails and finally gotoSMVideoCall; false opens the
                        // doctor search at once.
                        if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")) {
                            checkDoctorsEngaged(visit.getVisitId(),visit.getRoom(),visit);
                        } else {
                            // The direct path has no doctor yet, so it sends docid "0" and an
                            // empty docname along with the visit's room, id, language, type,
                            // current exam and name.
                            Intent callIntent = new Intent(ServiceRequestDashBoard.this, DoctorSearchActivity.class);
                            callIntent.putExtra("from_sr_dashboard", "yes");
                            callIntent.putExtra("rome_name", visit.getRoom());
                            callIntent.putExtra("visitid", visit.getVisitId());
                            callIntent.putExtra("lan", visit.lang_id);
                            callIntent.putExtra("visittype", visit.visit_type);
                            callIntent.putExtra("key", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
                            callIntent.putExtra("RemotePatient", strRemote);
                            callIntent.putExtra("docid", "0");
                            callIntent.putExtra("docname", "");
                            callIntent.putExtra("current_exam_id", visit.getCurrentExamID());
                            callIntent.putExtra("RemotePatientNames", visit.getName());
                            startActivity(callIntent);
                            // Finishing removes the dashboard from the back stack, so leaving the
                            // next screen does not come back here.
                            finish();
                        }
                    } catch (JSONException e) {
                        // A missing configuration key here is rethrown unchecked, while the other
                        // handlers in this class only print the exception.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        etpSearch = findViewById(R.id.etPSearch);
        // Drives the patient search from the text in the field. Three flags steer it: the field's
        // enabled state, getData, and one of menu_clicked or isPimgClicked for an empty text.
        etpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A disabled field means the change came from code (a picked suggestion or a menu
                // tap), and the suggestions are then left for that code to handle.
                if (etpSearch.isEnabled()) {
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                }
                // Runs on every change, before deciding whether to search again. The tag is the
                // SR_LIST_SEARCH constant, which searchServiceRequests also passes as its
                // endpoint.
                AppSingleton.getInstance(ServiceRequestDashBoard.this).cancelPendingRequests(CONSTANTS.SR_LIST_SEARCH);

                // An empty field has three causes: a menu tap, the clear icon, or the user
                // deleting the text. Only the last reloads the full visit list here, since the
                // first two reset their flag and handle loading themselves.
                if (s.toString().equals("")) {
                    pimg_clear.setVisibility(View.GONE);
                    pshimmerContainer.setVisibility(View.GONE);
                    arrayOfPatients.clear();
                    patientAdapter.notifyDataSetChanged();
                    if (menu_clicked) {
                        menu_clicked = false;
                    }
                    else if (isPimgClicked) {
                        isPimgClicked = false;
                    }
                    else {
                        getServiceRequests("","","");
                    }
                    getData = true;
                } else {
                    pimg_clear.setVisibility(View.VISIBLE);
                    // A search needs at least three characters: "Jo" only resets getData and hides
                    // the icons, while "Joh" empties the visit list and searches. Each further
                    // character starts a new search.
                    if (s.toString().length() > 2) {
                        // After a suggestion is picked getData is false, so the picked name
                        // written into the field, although longer than two characters, does not
                        // search again.
                        if (getData) {
                            arrayOfVisits.clear();
                            visitAdapter.notifyDataSetChanged();
                            searchServiceRequests();
                        }
                    } else {
                        getData = true;
                        pimg_clear.setVisibility(View.GONE);
                        pshimmerContainer.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The shimmer runs all the time but stays hidden; searchServiceRequests shows it while a
        // search is pending and its callbacks hide it.
        pshimmerContainer = findViewById(R.id.pshimmer_view_container);
        pshimmerContainer.setVisibility(View.GONE);
        pshimmerContainer.startShimmerAnimation();
        pimg_clear = findViewById(R.id.pimg_clear);
        pimg_clear.setVisibility(View.GONE);
        // The flag is set before the text is emptied so the watcher skips its reload, and the
        // reload runs at the end of this handler. Enabling the field first undoes the disable left
        // by a picked suggestion.
        pimg_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPimgClicked = true;
                etpSearch.setEnabled(true);
                etpSearch.setText("");
                pimg_clear.setVisibility(View.GONE);
                pshimmerContainer.setVisibility(View.GONE);
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
                arrayOfVisits.clear();
                visitAdapter.notifyDataSetChanged();
                getServiceRequests("","","");
            }
        });
        precyclerView = (RecyclerView) findViewById(R.id.rv_patient);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ServiceRequestDashBoard.this);
        precyclerView.setLayoutManager(mLayoutManager);
        patientAdapter = new CompanyAdapter(arrayOfPatients);
        precyclerView.setAdapter(patientAdapter);
        precyclerView.setVisibility(View.VISIBLE);

        // A picked suggestion disables the field and clears getData before writing the name, so
        // the watcher neither clears nor searches. The field stays disabled until the clear icon
        // or a menu tap enables it again.
        precyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), precyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Company pat = arrayOfPatients.get(position);
                getData = false;
                etpSearch.setEnabled(false);
                etpSearch.setText(pat.name);
                temp_company_name_edit = pat.name;
                pimg_clear.setVisibility(View.VISIBLE);
                // Filters the visit list by the picked patient's first name, last name and id; the
                // id came from the "ssn" key of the search reply.
                getServiceRequests(pat.srFirstName,pat.srLastName,arrayOfPatients.get(position).id);
                // The suggestions are removed after the pick, and only the filtered visit list
                // stays on screen.
                arrayOfPatients.clear();
                patientAdapter.notifyDataSetChanged();
            }
            @Override
            public void onLongClick(View view, int position) {}
        }));
        // A pull shows the spinner for 3000 ms; then the spinner is hidden and the full list
        // reload starts, so the request goes out only after that delay.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh, R.color.refresh1, R.color.refresh2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Are we Refreshing", isRefreshing.toString());
                        swipeRefreshLayout.setRefreshing(false);
                        getServiceRequests("","","");
                    }
                }, 3000);
            }
        });
        // Both requests run last. The menu reply builds the drawer and sets the title; the
        // checkout reply sets the badge state and tint.
        getMenu();
        GetUserCheckoutDetails();
    }

    /**
     * Shows the all-engaged notice as an info dialog whose button text comes from manAll
     * select_provider.all_engaged_btn. OK plays the exit animations and dismisses 500 ms later so
     * they can finish; any failure while building it is only printed.
     */
    private void showEngagedDocAlert(String all_engaged_message) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestDashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            TextView tverromessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverromessage.setText(all_engaged_message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            // Entry animations start right after show; the exit pair is played from the OK button.
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts sKey and iVisitId to GET_STATE_SPECIFIC and takes Doc_ID from the "d" object as the
     * doctor for the visit. It then calls InsertImpersonationDetails with that id, the room and
     * the visit.
     */
    private void getStateSpecific(String rome_name, String visit_Id,
                                  final Visit visit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters state:", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,
                ServiceRequestDashBoard.this, CONSTANTS.GET_STATE_SPECIFIC, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        Log.e("result specfic", result.toString());
                        // If "d" or Doc_ID is missing, the empty catch ends the chain here, and no
                        // screen opens and no message is shown.
                        try {
                            {
                                JSONObject jkk = result.getJSONObject("d");
                                String gg = jkk.getString("Doc_ID");

                                // The doctor name passed on is a single space; gotoSMVideoCall
                                // sends it as the docname extra.
                                InsertImpersonationDetails(" ",gg,rome_name, visit_Id,visit);
                            }
                        }
                        catch (Exception e){

                        }


                        return null;
                    }


                });
    }
    /**
     * Posts sKey, iVisitId and iDocId to INSERT_DOCTOR_VISIT. Only a boolean "d" of true opens the
     * video call; false, or a reply without "d", stops with nothing on screen.
     */
    private void InsertImpersonationDetails(final String dooc_nameee, final String doctor_id, final String roome_name, final String visit_id, final Visit visit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", doctor_id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("insert_parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true,
                ServiceRequestDashBoard.this, CONSTANTS.INSERT_DOCTOR_VISIT, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("insert detials", result.toString());
                            if (result.getBoolean("d")) {
                                gotoSMVideoCall(dooc_nameee, doctor_id, roome_name, visit_id, visit);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Opens the video call screen with the same extras as the doctor search path, except that
     * docid and docname carry the chosen doctor. strRemote is the value the row tap set, and
     * finish takes the dashboard off the stack.
     */
    private void gotoSMVideoCall(String dooc_nameee, String doctor_id, String room_name, String visit_id, Visit visit) {
        Intent callIntent = new Intent(ServiceRequestDashBoard.this, NewSMVideoCalling.class);
        callIntent.putExtra("from_sr_dashboard", "yes");
        callIntent.putExtra("rome_name", room_name);
        callIntent.putExtra("visitid", visit_id);
        callIntent.putExtra("lan", visit.lang_id);
        callIntent.putExtra("visittype", visit.visit_type);
        callIntent.putExtra("key", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        callIntent.putExtra("RemotePatient", strRemote);
        callIntent.putExtra("docid", doctor_id);
        callIntent.putExtra("docname", dooc_nameee);
        callIntent.putExtra("current_exam_id", visit.getCurrentExamID());
        callIntent.putExtra("RemotePatientNames", visit.getName());
        startActivity(callIntent);
        finish();
    }

    /**
     * Posts sKey and iVisitId to CHECK_DOCTORS_ENGAGED. A "d" of true means every doctor is
     * engaged: the progress is hidden, the notice is shown and an email notification is sent.
     * false goes on to getStateSpecific.
     */
    private void checkDoctorsEngaged(String visit_Id, String roome_name, Visit visit) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            params.put("iVisitId", visit_Id);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,
                    ServiceRequestDashBoard.this, CONSTANTS.CHECK_DOCTORS_ENGAGED, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // The reply is turned into a string and parsed back, which gives
                                // the same keys; an empty string skips both branches.
                                String response = result.toString();
                                if (response != null && response.length() != 0) {
                                    JSONObject jobject = new JSONObject(response);
                                    boolean booo = jobject.getBoolean("d");
                                    if (booo) {
                                        // Progress is hidden only on this branch; on the false
                                        // branch further requests follow.
                                        DataModel.sharedInstance().hideProgress();
                                        showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider")
                                                .getString("all_engaged_message"));
                                        SendEmailNotification(visit_Id);
                                    }
                                    else {
                                        getStateSpecific(roome_name, visit_Id,visit);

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
     * Posts sKey and iVisitId to SEND_ENGAGED_EMAIL. The reply is ignored, so the user sees
     * nothing whatever the result.
     */
    private void SendEmailNotification(String visit_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        params.put("iVisitId", visit_id);
        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false,
                ServiceRequestDashBoard.this, CONSTANTS.SEND_ENGAGED_EMAIL, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        return null;
                    }
                });
    }

    /**
     * Loads the visit list. The list is emptied first, so old rows vanish while the request runs.
     * The body carries the user key, the stored company id and the three filters; callers pass
     * empty strings for the full list or a picked patient's names and id.
     */
    private void getServiceRequests(String firstName, String lastName, String ssn) {
        try {
            arrayOfVisits.clear();
            visitAdapter.notifyDataSetChanged();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            jsonObject.put("first_name",firstName);
            jsonObject.put("last_name",lastName);
            jsonObject.put("ssn",ssn);
            jsonObject.put("company_id",SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getcompnayID());
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(true,
                    ServiceRequestDashBoard.this, CONSTANTS.SR_GET, jsonObject, new DataModel.ServerCallbackAray() {
                        @Override
                        public void onSuccess(JSONArray result) {
                            try {
                                // A null or empty reply leaves the list empty, because it was
                                // cleared above.
                                if (result != null && result.length() != 0) {
                                    if (result.length() != 0) {
                                        for (int i=0;i<result.length();i++) {
                                            JSONObject obj = result.getJSONObject(i);
                                            Log.e("SR",obj.toString());
                                            Visit visits = new Visit();
                                            // Each field is read with getString or getBoolean, so
                                            // a missing key throws. The outer catch then ends the
                                            // loop: rows added before it stay in arrayOfVisits,
                                            // but notifyDataSetChanged below is skipped.
                                            visits.name = obj.getString("Name");
                                            visits.company = obj.getString("company_name");
                                            visits.branch = obj.getString("branch_name");
                                            visits.visit_id = obj.getString("visitID");
                                            visits.visit_type = obj.getString("reason");
                                            visits.dateOfService = obj.getString("visit_date");
                                            visits.hasDocuments = obj.getBoolean("has_documents");
                                            // Overwritten for every row, so after the loop it
                                            // holds the last row's flag; each row's own flag is
                                            // kept in remotePatients.
                                            remotePatientResult = obj.getBoolean("RemotePatient_YN");
                                            // Keyed by visit id, so two rows with the same id keep
                                            // the flag of the later row.
                                            remotePatients.put(visits.visit_id, remotePatientResult);
                                            // Every entry of examsList becomes an Exam on the
                                            // visit, in reply order, with its id, status,
                                            // current_exam flag and name.
                                            for (int n = 0; n < obj.getJSONArray("examsList").length(); n++) {
                                                JSONObject examObj = obj.getJSONArray("examsList").getJSONObject(n);
                                                Exam exams = new Exam();
                                                exams.examId = examObj.getString("exam_id");
                                                exams.status = examObj.getString("status_id");
                                                exams.current_exam = examObj.getBoolean("current_exam");
                                                // The exam name is read under "Exam_name" when
                                                // present and under "Exam_Name" otherwise; if both
                                                // are missing, the row fails as described above.
                                                if (examObj.has("Exam_name")) {
                                                    exams.examName = examObj.getString("Exam_name");
                                                } else {
                                                    exams.examName = examObj.getString("Exam_Name");
                                                }
                                                visits.exam.add(exams);
                                            }
                                            arrayOfVisits.add(visits);
                                        }
                                        visitAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches patients by the current field text. The body holds search_key, sKey, company_id and
     * user_id, the last taken from the stored telemed id. The shimmer shows until the success or
     * error callback hides it.
     */
    private void searchServiceRequests() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("search_key", etpSearch.getText().toString());
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            params.put("company_id", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getcompnayID());
            params.put("user_id", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getTelemedID());
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true,
                    ServiceRequestDashBoard.this, CONSTANTS.SR_LIST_SEARCH, jsonObject, new DataModel.ServerCallback3() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            pshimmerContainer.setVisibility(View.GONE);
                            try {
                                JSONArray jarray = result.getJSONArray("d");
                                // If a suggestion was picked while this search was pending,
                                // getData is false and the reply is dropped, so the picked name is
                                // not covered by new suggestions.
                                if (getData) {
                                    arrayOfPatients.clear();
                                    patientAdapter.notifyDataSetChanged();
                                    Log.d("SR",result.toString());
                                    // Each row has its own try, so a bad row is logged and
                                    // skipped: three rows with the second missing last_name give
                                    // two suggestions.
                                    for (int i = 0; i <= jarray.length() - 1; i++) {
                                        try {
                                            JSONObject jobject = jarray.getJSONObject(i);
                                            Company pat = new Company();
                                            // The shown name is "first last", and the same string
                                            // goes into the field when the suggestion is picked;
                                            // the id is taken from "ssn".
                                            pat.name = jobject.getString("first_name") + " " + jobject.getString("last_name");
                                            pat.id = jobject.getString("ssn");
                                            pat.srFirstName = jobject.getString("first_name");
                                            pat.srLastName =  jobject.getString("last_name");
                                            arrayOfPatients.add(pat);
                                            Log.d("ArrayPatient", "onSuccess: " +arrayOfPatients.size());
                                        } catch (JSONException e) {
                                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            Log.d("WEB SERVICE DATA ERROR", e.toString());
                                            e.printStackTrace();
                                        }
                                    }
                                    patientAdapter.notifyDataSetChanged();

                                    // No usable row shows a message: the dynamicMessages entry
                                    // "27" when it exists, otherwise a fixed English text.
                                    if (arrayOfPatients.size() == 0) {
                                        if (AppController.getInstance().dynamicMessages.containsKey("27")) {
                                            showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                        }
                                        else {
                                            showinfomessage("No matching patient records with this name.");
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
     * Posts sKey and visit_id to SR_DETAILS_GET and stores request_id from the first entry of
     * visitDetailsGetEntities in reqId. An empty or missing array throws inside the try, and reqId
     * keeps its old value.
     */
    private void getVisitDetails(Visit data) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            params.put("visit_id", data.getVisitId());
            Log.e("visit_sate_params",params.toString());
            JSONObject jsonObject = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                    ServiceRequestDashBoard.this, CONSTANTS.SR_DETAILS_GET, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("visit_sate", result.toString());
                                JSONArray array = result.getJSONArray("visitDetailsGetEntities");
                                reqId = array.getJSONObject(0).getString("request_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        public void onSuccess(JSONArray array) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts sKey and reqID (the reqId field) to DOCUMENTS_GET and appends each row's DocumentID
     * and DocumentPath to the acuity lists. If the path list holds anything, the doctor search
     * opens without finishing the dashboard and without the current_exam_id extra.
     */
    private void getDocuments(final Visit visit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        params.put("reqID", reqId);
        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(false,
                ServiceRequestDashBoard.this, CONSTANTS.DOCUMENTS_GET, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.e("AcuityImagesGet",result.toString());
                            acuityData = result.getJSONArray("d");
                            for (int i = 0; i < acuityData.length(); i++) {
                                JSONObject eachResponse = acuityData.getJSONObject(i);
                                int imgId = eachResponse.getInt("DocumentID");
                                String path = eachResponse.getString("DocumentPath");
                                acuity_imgId_list.add(imgId);
                                acuity_imgPath_list.add(path);
                            }

                            if (acuity_imgPath_list.size() > 0) {
                                Intent callIntent = new Intent(ServiceRequestDashBoard.this, DoctorSearchActivity.class);
                                callIntent.putExtra("from_sr_dashboard", "yes");
                                callIntent.putExtra("rome_name", visit.getRoom());
                                callIntent.putExtra("visitid", visit.getVisitId());
                                callIntent.putExtra("lan", visit.lang_id);
                                callIntent.putExtra("visittype", visit.visit_type);
                                callIntent.putExtra("key", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
                                callIntent.putExtra("RemotePatient", strRemote);
                                callIntent.putExtra("docid", "0");
                                callIntent.putExtra("docname", "");
                                callIntent.putExtra("RemotePatientNames", visit.getName());
                                startActivity(callIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

    }

    /**
     * Keeps the part before the first comma: "3,5" gives "3", "7" stays "7", and "" is returned
     * unchanged because the split is skipped.
     */
    private String getCurrentExam(String exam_id) {
        if (!exam_id.equals("")) {
            String exam_string[] = exam_id.split(",");
            if (exam_string.length > 0) {
                exam_id = exam_string[0];
            }
        }
        return exam_id;
    }

    /**
     * Posts the visit's id and examId with status_id "2" to SR_EXAM_UPDATE; the reply is only
     * logged.
     */
    private void updateExamStatus(Visit visit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sKey",SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            jsonObject.put("visit_id",visit.visit_id);
            jsonObject.put("exam_id",visit.examId);
            jsonObject.put("status_id","2");
            DataModel.sharedInstance().volleyJsonObjectPost1(false,ServiceRequestDashBoard.this,
                    CONSTANTS.SR_EXAM_UPDATE, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("updatestatus: ", result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the drawer menu for the current role, with "GSM" sent as "INITIALGSM" and any other
     * role name sent as it is. It fills the shared AppController.dynamicMenu instead of this
     * screen's list, then leaves for the GSM dashboard.
     */
    public void getGSMMenu() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        if (SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getCurrentRoleType().equals("GSM"))
            params.put("sVisitType", "INITIALGSM");
        else params.put("sVisitType", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getCurrentRoleType());

        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());

        // The shared list is emptied before the request, so the new reply does not add to old
        // entries.
        AppController.getInstance().dynamicMenu.clear();
        DataModel.sharedInstance().volleyJsonObjectPost(true,
                ServiceRequestDashBoard.this, CONSTANTS.GET_DYNAMIC_MENU, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {

                            JSONArray jarray = result.getJSONArray("d");
                            Log.d("menu : response ", jarray.toString());
                            String lastId = "";

                            for (int i = 0; i < jarray.length(); i++) {
                                Log.d("" + i, jarray.getJSONObject(i).toString());
                                // The rows are grouped the same way as in getMenu: a "0" sub id
                                // makes a top entry, a sub row under the last top id becomes its
                                // child, and any other sub row adds its parent first, then itself.
                                if (jarray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                                    MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("Menu_Item_Id"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),"");
                                    AppController.getInstance().dynamicMenu.add(item);
                                    lastId = jarray.getJSONObject(i).getString("Menu_Item_Id");
                                } else if (lastId.equals(jarray.getJSONObject(i).getString("Menu_Item_Id"))) {
                                        MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("SubMenu_Item_Id"),
                                                jarray.getJSONObject(i).getString("SubMenu_Item_Name"),
                                                jarray.getJSONObject(i).getString("title"),
                                                jarray.getJSONObject(i).getString("Menu_Item_Id"));
                                        AppController.getInstance().dynamicMenu.add(item);
                                    } else {
                                        MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("Menu_Item_Id"),
                                                jarray.getJSONObject(i).getString("Menu_Item_Name"),
                                                jarray.getJSONObject(i).getString("Menu_Item_Name"),"");
                                        AppController.getInstance().dynamicMenu.add(item);
                                        lastId = jarray.getJSONObject(i).getString("Menu_Item_Id");
                                        MenuItem item1 = new MenuItem(jarray.getJSONObject(i).getString("SubMenu_Item_Id"),
                                                jarray.getJSONObject(i).getString("SubMenu_Item_Name"),
                                                jarray.getJSONObject(i).getString("title"),
                                                jarray.getJSONObject(i).getString("Menu_Item_Id"));
                                        AppController.getInstance().dynamicMenu.add(item1);
                                    }



                            }
                            // The dashboard opens only after the whole reply is parsed; a parse
                            // failure stops here and the user stays on this screen.
                            gotoSMDash();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;}
                });
    }

    /**
     * Leaves for the GSM dashboard. For a "god" user the stored purpose, type, company, branch and
     * company-selection values are reset to empty, "0" or false first, together with the
     * from-dashboard flag. CLEAR_TOP and finish keep this screen out of the back stack.
     */
    private void gotoSMDash() {

        if (SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getgoduser().equals("god")) {
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storepurposename("");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storepurposeid("0");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storefollowupid(false);
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storetypename("");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storetypenameID("0");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storecompanyID("0");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storecompanyname("");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storebranchID("0");
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storeMultipleCompanies(false);
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storeCompanySelected(false);
            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storeFromSR(false);
        }
        Intent smdash = new Intent(ServiceRequestDashBoard.this, SMDashboardActivity.class);
        smdash.putExtra("key", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        smdash.putExtra("loginname", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserName());
        smdash.putExtra("activity", "no");
        smdash.putExtra("fromSRDashboardBack",true);
        smdash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(smdash);
        finish();
    }

    /**
     * Opens the create-request screen with from_global_sm "yes"; the dashboard stays open below
     * it.
     */
    private void gotoCreateServiceRequest() {
       Intent srActivity = new Intent(ServiceRequestDashBoard.this, ServiceRequestActivity.class);
       srActivity.putExtra("from_global_sm","yes");
       startActivity(srActivity);
    }

    /**
     * Shows an info dialog with the given text. OK plays the exit animations, then dismisses 500
     * ms later. The dialog stays cancelable, so Back or an outside tap can close it without the
     * animation.
     */
    private void showinfomessage(String info_text) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestDashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverromessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverromessage.setText(info_text);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back is consumed without calling super, so it does not close the screen; a message is shown
     * instead.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
        return;
    }



    /**
     * Error-styled dialog for the Back key. setCancelable(false) leaves OK as the only way to
     * close it, after the 500 ms exit animation.
     */
    private void showbackbuttonmessage(String s) {
        try {
            final Dialog dialog = new Dialog(
                    ServiceRequestDashBoard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog
                    .findViewById(R.id.tvpoperrorok);
            TextView tverromessage = (TextView) dialog
                    .findViewById(R.id.tverrormessage);
            tverromessage.setText(s);
            TextView txtPoptittle = (TextView) dialog
                    .findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the drawer entries with sVisitType "SR" into this screen's dynamicMenu, then builds
     * the drawer. The list is emptied before the request, and a failed parse leaves the drawer as
     * it was.
     */
    public void getMenu(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        params.put("sVisitType", "SR");
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        dynamicMenu.clear();
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false,
                ServiceRequestDashBoard.this, CONSTANTS.GET_DYNAMIC_MENU, jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {

                            JSONArray jarray = result.getJSONArray("d");
                            Log.d("menu : response ", jarray.toString());
                            String lastId = "";

                            for (int i = 0; i < jarray.length(); i++) {
                                Log.d("" + i, jarray.getJSONObject(i).toString());
                                // Rows must come grouped by parent. With rows (1,0), (24,21),
                                // (24,22), (28,41) as (menu id, sub id): 1 is a top entry; 21 adds
                                // parent 24, then 21; 22 matches lastId 24 and becomes a child; 41
                                // adds parent 28, then 41. If a parent's children are split apart,
                                // that parent is added a second time.
                                if (jarray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                                    MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("Menu_Item_Id"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),"");
                                    dynamicMenu.add(item);
                                    lastId = jarray.getJSONObject(i).getString("Menu_Item_Id");
                                } else if (lastId.equals(jarray.getJSONObject(i).getString("Menu_Item_Id"))) {
                                    // Child entries take their name from SubMenu_Item_Name and
                                    // their display title from "title"; their last argument is the
                                    // parent's Menu_Item_Id, while top entries pass "".
                                    MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("SubMenu_Item_Id"),
                                            jarray.getJSONObject(i).getString("SubMenu_Item_Name"),
                                            jarray.getJSONObject(i).getString("title"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Id"));
                                    dynamicMenu.add(item);
                                } else {
                                    MenuItem item = new MenuItem(jarray.getJSONObject(i).getString("Menu_Item_Id"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Name"),"");
                                    dynamicMenu.add(item);
                                    lastId = jarray.getJSONObject(i).getString("Menu_Item_Id");
                                    MenuItem item1 = new MenuItem(jarray.getJSONObject(i).getString("SubMenu_Item_Id"),
                                            jarray.getJSONObject(i).getString("SubMenu_Item_Name"),
                                            jarray.getJSONObject(i).getString("title"),
                                            jarray.getJSONObject(i).getString("Menu_Item_Id"));
                                    dynamicMenu.add(item1);
                                }
                            }
                          // Runs only when every row was read; a failing row skips the drawer
                          // rebuild.
                          prepareListData(true);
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
     * A title equal to manAll service_request.sr_dashboard_check is shown as the sr_dashboard
     * text, and any other title is shown as it is. If a key is missing, the title stays as it was.
     */
    public void setTitlePage(String title) {
        try {
            if(AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard_check").equals(title)) {
                tv_tittle.setText(AppController.getInstance().manAll.getJSONObject("service_request").getString("sr_dashboard"));
            }
            else  {
                tv_tittle.setText(title);
                Log.e("tittle",title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds every drawer list from dynamicMenu. Entries whose child_to is "" become headers;
     * children of "24" go to the first sub lists, children of "28" or "29" to the fourth ones, and
     * children of any other parent are not shown.
     */
    private void prepareListData(boolean left) {

        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();

        sublistDataHeader = new ArrayList<String>();
        sublistDataHeaderid = new ArrayList<String>();
        sublistDataHeaderTittle = new ArrayList<String>();

        sublistDataHeader4 = new ArrayList<String>();
        sublistDataHeaderid4 = new ArrayList<String>();
        sublistDataHeaderTittle4 = new ArrayList<String>();

        listDataChild = new HashMap<String, List<String>>();

        for(int i=0;i<dynamicMenu.size();i++){

            MenuItem item = dynamicMenu.get(i);
            if (item.child_to.equals("")){
                listDataHeader.add(item.name);
                listDataHeaderid.add(item.id);
            }
            else {
                if (item.child_to.equals("24")) {
                    sublistDataHeaderid.add(item.id);
                    sublistDataHeader.add(item.name);
                    sublistDataHeaderTittle.add(item.display_name);
                }
                else if (item.child_to.equals("28") || item.child_to.equals("29")) {
                    sublistDataHeaderid4.add(item.id);
                    sublistDataHeader4.add(item.name);
                    sublistDataHeaderTittle4.add(item.display_name);
                }
            }
        }

        // Adding child data
        List<String> divider = new ArrayList<String>();
        // Each header gets its child list by id. The headers without children share the single
        // empty list divider, which is what the group click handler checks for.
        for (int ii=0;ii<listDataHeaderid.size();ii++) {

            if (listDataHeaderid.get(ii).equals("24")) {
                // "28" and "29" both map to sublistDataHeader4, the same list object, so both show
                // the same children.
                listDataChild.put(listDataHeader.get(ii), sublistDataHeader); // Header, Child data
            }
            else if (listDataHeaderid.get(ii).equals("28") || listDataHeaderid.get(ii).equals("29")){
                listDataChild.put(listDataHeader.get(ii), sublistDataHeader4); // Header, Child data
            }
            else {
                listDataChild.put(listDataHeader.get(ii), divider); // Header, Child data
            }
        }
        // The adapter also gets the header ids and the "24" child ids, besides the names and the
        // child map.
        mMenuAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, expandableList,listDataHeaderid,sublistDataHeaderid);
        expandableList.setAdapter(mMenuAdapter);
        selected_menu = 1;
        // The title comes from header index 1; getPageTitle returns "" only when no headers exist.
        setTitlePage(getPageTitle(1));
    }

    /**
     * Returns the header name at index page, or "" when there are no headers.
     */
    private String getPageTitle(int page) {
        if (listDataHeader.size() > 0) {
            return listDataHeader.get(page);
        } else
            return "";
    }

    /**
     * An empty tname shows the string resource title; any other tname is shown as it is.
     */
    public void setTitle(int title, String tname) {
        if (tname.equals("")) {
            tv_tittle.setText(title);
        } else {
            tv_tittle.setText(tname);
        }
    }

    /**
     * Position 0 opens the GSM menu and then leaves the screen, 1 reloads the full list, and 2
     * signs out. Every other position, such as 7 to 16 from child taps, does nothing but close the
     * drawer, which is closed in every case.
     */
    public void onNavigationItemSelected(int position, String title) {
        if (position == 2)
            signout();
        else if (position == 1) {
            getServiceRequests("","","");
        }
        else if (position == 0) {
                getGSMMenu();
        }

        closeDrawer();
    }


    /**
     * Looks the drawer up again because onCreate keeps it only in a local variable.
     */
    private void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Posts sKey to SIGN_OUT_URL. On success the stored user id is set to "", the login screen
     * opens with CLEAR_TOP and this screen finishes; the reply content is not checked.
     */
    private void signout() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost1(true, ServiceRequestDashBoard.this, CONSTANTS.SIGN_OUT_URL,
                jsonObject, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            SharedPrefManager.getInstance(ServiceRequestDashBoard.this).storeUserID("");
                            Intent callIntent = new Intent(ServiceRequestDashBoard.this,Login.class);
                            callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(callIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Backs lvSR with arrayOfVisits. getView inflates a new sr_item row on every call, without
     * reusing convertView, and fills it through ServiceRequestHolder from the visit at that
     * position.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        /**
         * The resource argument is not passed on; the super call gets simple_list_item_1, and
         * getView inflates sr_item itself.
         */
        public VisitAdapter(Activity context, int resource, ArrayList<Visit> objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.sr_item, null);
            ServiceRequestHolder holder = new ServiceRequestHolder(row);
            row.setTag(holder);
            holder.populateFrom(arrayOfVisits.get(position), ServiceRequestDashBoard.this);
            return row;
        }

    }

    //Checkout
    private void showCheckoutAlertMessage() {
        // Asks the user to confirm checking out, with the text from manAll check_in.checkout. Yes
        // dismisses after the 500 ms exit animation, then opens the checkout form; No only
        // dismisses. The dialog cannot be cancelled with Back.
        try {
            final Dialog dialog = new Dialog(
                    ServiceRequestDashBoard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog
                    .findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancelYes = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tvDesDestroy = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesDestroy.setText("Yes");
            tvDesCancelYes.setText("No");

            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvDesDestroy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The form opens only after this dialog is gone, so the two dialogs
                            // never show at once.
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);
                }
            });

            tvDesCancelYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);

                }
            });
            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showCheckInAlertMessage() {

        // Asks the user to confirm checking back in, with the text from check_in.checkin_back. Yes
        // sends the immediate check-in and dismisses after the exit animation; No only dismisses.
        try {
            final Dialog dialog = new Dialog(
                    ServiceRequestDashBoard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog
                    .findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancelYes = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tvDesDestroy = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvDesDestroy.setText("Yes");
            tvDesCancelYes.setText("No");

            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvDesDestroy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                    // The request goes out at once, not after the 500 ms delay. "0" for type and
                    // number and "false" for auto check-in, with immediateCheckIn true, send it to
                    // IMMEDIATE_CHECK_IN.
                    insertUserCheckout("0","0","false",true);
                }
            });

            tvDesCancelYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the checkout form: current date and time, the auto check-in choice, a type spinner
     * whose choice loads the matching number choices, and Submit and Cancel. The spinner fields
     * and time views are reassigned to this dialog's views.
     */
    private void showCheckoutEditAlertMessage(Boolean immediateCheckin) {
        try {
            final Dialog dialog = new Dialog(
                    ServiceRequestDashBoard.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.demo_dashboard);
            dialog.setCancelable(false);

            final TextView tvCheckOut = (TextView) dialog.findViewById(R.id.txtCheckOut);
            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgCheckout);
            final TextView tvDesCancelYes = (TextView) dialog.findViewById(R.id.tvCancel);
            final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
            TextView current_checkout_date = (TextView) dialog.findViewById(R.id.current_checkout_date);
            TextView current_checkout_time = (TextView) dialog.findViewById(R.id.current_checkout_time);
            current_date = (TextView) dialog.findViewById(R.id.current_date);
            current_time = (TextView) dialog.findViewById(R.id.current_time);
            RadioGroup immediateCheckIn = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
            RadioGroup rgAutoCheckIn = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);
            checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
            spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
            changeTo = (Spinner) dialog.findViewById(R.id.changeTo);
            LinearLayout ll_no_of_hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);
            LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
            LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
            LinearLayout ll_change_to = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
            LinearLayout ll_immediate_checkIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
            LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
            LinearLayout ll_auto_check_in = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
            LinearLayout ll_next_check_in = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);
            TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
            TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
            check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
            next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

            // Until the numbers for a type arrive, the number spinner holds only "Select", at
            // position 0.
            ArrayList<String> spinner_details_list = new ArrayList<>(Arrays.asList("Select"));
            ArrayAdapter<String> spinner_details_adapter = new ArrayAdapter<String>(ServiceRequestDashBoard.this,android.R.layout.simple_spinner_item, spinner_details_list);
            spinner_details_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoOfHours.setAdapter(spinner_details_adapter);

            // Starts from the layout's default radio choice, so Submit works before the user
            // touches the group.
            autoCheckIn = rgAutoCheckIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes;
            rgAutoCheckIn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.auto_checkIn_yes) {
                        // Choosing yes hides the type and number rows.
                        autoCheckIn = true;
                        ll_check_out_for.setVisibility(View.GONE);
                        if (ll_no_of_hours.getVisibility() == View.VISIBLE)
                            ll_no_of_hours.setVisibility(View.GONE);
                    }
                    else if (checkedId == R.id.auto_checkIn_no) {
                        autoCheckIn = false;
                        ll_check_out_for.setVisibility(View.VISIBLE);
                    }
                }
            });

            tvCheckOut.setText("Check Out");
            current_checkout_date.setText("Current Date");
            current_checkout_time.setText("Current Time");
            // Month/day/four-digit year, then 12-hour time with its AM/PM marker, uppercased.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String currentDateTimeString = sdf.format(new Date());
            current_date.setText(currentDateTimeString);

            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
            currentDateTimeString = sdf1.format(new Date());
            current_time.setText(currentDateTimeString.toUpperCase());

            checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    try {
                        // Type id "0" hides the number row. Any other id shows it with the label
                        // "No of " plus the type name (a type named "Hours" gives "No of Hours")
                        // and fetches that type's numbers. An index past the list, as when the
                        // spinner fires before types arrive, is ignored by the empty catch.
                        if (checkoutId.get(i).equals("0"))
                            ll_no_of_hours.setVisibility(View.GONE);
                        else {
                            ll_no_of_hours.setVisibility(View.VISIBLE);
                            text_no_of_hours.setText("No of " + checkoutNames.get(i));
                            getCheckOutNumbers(checkoutId.get(i));
                        }
                    }
                    catch (Exception e) {}
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With auto check-in on, type and number go as "0" and the spinners are
                        // not checked.
                        if(autoCheckIn) {
                            insertUserCheckout("0","0",String.valueOf(autoCheckIn),false);
                            mImageView.startAnimation(destroy_down_exit);
                            ll_content_view.startAnimation(destroy_up_exit);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }
                        else {
                            // Position 0 of either spinner counts as no choice and shows an error,
                            // leaving the form open. The number message has its <XXXX> replaced by
                            // the chosen type's name.
                            if (checkout_for.getSelectedItemPosition() == 0)
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
                            else if (spNoOfHours.getSelectedItemPosition() == 0) {
                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours").replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition())));
                            }
                            else {
                                // The ids are read at the spinner positions, which match because
                                // each adapter is built on the name list filled together with its
                                // id list. The form closes only after a valid submit.
                                insertUserCheckout(checkoutId.get(checkout_for.getSelectedItemPosition()), checkoutNoId.get(spNoOfHours.getSelectedItemPosition()),String.valueOf(autoCheckIn),false);
                                mImageView.startAnimation(destroy_down_exit);
                                ll_content_view.startAnimation(destroy_up_exit);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 500);
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            tvDesCancelYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);

                }
            });

            dialog.show();

            // Types are requested after the dialog is shown; the callback sets the adapter on
            // checkout_for, which this call just bound to this dialog.
            getCheckOutTypes();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts sKey to GET_CHECKOUT_TYPES and fills checkoutId and checkoutNames in reply order. Both
     * are cleared before the request, so a repeated call does not add to old rows.
     */
    private void getCheckOutTypes() {
        try {
            checkoutId.clear();
            checkoutNames.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, ServiceRequestDashBoard.this,
                    CONSTANTS.GET_CHECKOUT_TYPES, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                String response = result.toString();
                                if (response != null && response.length() != 0) {
                                    JSONArray jarray = new JSONObject(response).getJSONArray("d");
                                       if (jarray.length() != 0) {
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject jobject = jarray.getJSONObject(i);
                                            String id = jobject.getString("CheckoutType_Id");
                                            String name = jobject.getString("CheckoutType");
                                            checkoutId.add(id);
                                            checkoutNames.add(name);
                                        }
                                        // The adapter wraps checkoutNames itself, so spinner
                                        // position n reads name n and id n. An empty reply leaves
                                        // the old adapter on the spinner.
                                        ArrayAdapter<String> checkoutTypeAdapter = new ArrayAdapter<String>(ServiceRequestDashBoard.this,android.R.layout.simple_spinner_item, checkoutNames);
                                        checkoutTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        checkout_for.setAdapter(checkoutTypeAdapter);
                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCheckOutNumbers(String checkoutTypeId) {
        try {
            // New lists, so the adapter of the numbers shown until now keeps its own rows.
            checkoutNoId = new ArrayList<>();
            checkoutNoNames = new ArrayList<>();
            // Keeps the list this request created; a newer call replaces the field, and the
            // identity check in the callback then fails.
            final ArrayList<String> requestNoIds = checkoutNoId;
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            params.put("iCheckoutType", checkoutTypeId);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, ServiceRequestDashBoard.this,
                    CONSTANTS.GET_CHECKOUT_NUMBERS, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            // A reply for a type that is no longer the latest request is dropped.
                            if (requestNoIds != checkoutNoId) {
                                return null;
                            }
                            try {
                                String response = result.toString();
                                if (response != null && response.length() != 0) {
                                    JSONArray jarray = new JSONObject(response).getJSONArray("d");
                                    if (jarray.length() != 0) {
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject jobject = jarray.getJSONObject(i);
                                            String id = jobject.getString("CheckoutNumber_Id");
                                            String name = jobject.getString("CheckoutNumber");
                                            checkoutNoId.add(id);
                                            checkoutNoNames.add(name);
                                        }
                                        ArrayAdapter<String> checkoutNumberAdapter = new ArrayAdapter<String>(ServiceRequestDashBoard.this,android.R.layout.simple_spinner_item, checkoutNoNames);
                                        checkoutNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spNoOfHours.setAdapter(checkoutNumberAdapter);
                                    }
                                }
                            }
                            catch (JSONException e) {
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
     * Posts the user key, the type id, the number id and the auto check-in flag as strings.
     * immediateCheckIn picks the IMMEDIATE_CHECK_IN or INSERT_USER_CHECKOUT endpoint, and also
     * which success text is shown; the reply itself is only logged.
     */
    private void insertUserCheckout(String checkoutTypeId, String checkoutNumberId, String bAutoCheckinYN, boolean immediateCheckIn) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            params.put("iCheckoutTypeId",checkoutTypeId);
            params.put("iCheckoutNumberId",checkoutNumberId);
            params.put("bAutoCheckinYN",bAutoCheckinYN);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPost(true, ServiceRequestDashBoard.this,
                    (immediateCheckIn) ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.e("Insert User Checkout", "onSuccess: " + result.toString());
                                if (immediateCheckIn)
                                    showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"),false);
                                else
                                    showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"),true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a success dialog that cannot be cancelled with Back. OK plays the exit animation, then
     * after 500 ms starts a new dashboard and finishes this one, so onCreate runs again and
     * reloads the checkout state, the menu and the list.
     */
    private void showCheckInMessage(String text, boolean isCheckoutDone) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestDashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverromessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverromessage.setText(text);

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The new dashboard opens with from_global_sm "yes" in place of this
                            // one.
                            Intent callIntent = new Intent(ServiceRequestDashBoard.this,
                                    ServiceRequestDashBoard.class);
                            callIntent.putExtra("from_global_sm","yes");
                            startActivity(callIntent);
                            finish();
                        }
                    }, 500);
                }
            });

            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts sKey to GET_USER_CHECKOUT_DETAILS and stores the checkout fields from the "d" object.
     * It then tints both badge icons white when the user is checked out and new_green otherwise.
     */
    private void GetUserCheckoutDetails() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(ServiceRequestDashBoard.this).getUserID());
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, ServiceRequestDashBoard.this,
                    CONSTANTS.GET_USER_CHECKOUT_DETAILS, jsonObject, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                String response = result.toString();
                                if (response != null && response.length() != 0) {
                                    Log.e("GetUserCheckoutDetails", "onSuccess: " + response);
                                    JSONObject serviceResponse = new JSONObject(response).getJSONObject("d");
                                    // A "d" with no keys leaves every field at its earlier value,
                                    // which for isUserCheckoutYN is false on a fresh screen.
                                    if (serviceResponse.length() != 0) {
                                        checkoutTypeId = serviceResponse.getString("CheckoutType_Id");
                                        checkoutType = serviceResponse.getString("CheckoutType");
                                        checkoutNumberId = serviceResponse.getString("CheckoutNumber_Id");
                                        CheckoutNumber = serviceResponse.getString("CheckoutNumber");
                                        CheckinTime = serviceResponse.getString("CheckinTime");
                                        getAutoCheckOut = serviceResponse.getBoolean("AutoCheckin_YN");
                                        isUserCheckoutYN = serviceResponse.getBoolean("IsUserCheckout_YN");
                                        CheckoutTime = serviceResponse.getString("CheckoutTime");
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The tint is set after the try, so it runs even when parsing failed,
                            // using whatever isUserCheckoutYN held.
                            if (isUserCheckoutYN) {
                                checkout_run.setColorFilter(ContextCompat.getColor(ServiceRequestDashBoard.this, R.color.white));
                                checkout_time.setColorFilter(ContextCompat.getColor(ServiceRequestDashBoard.this, R.color.white));
                            }
                            else {
                                checkout_run.setColorFilter(ContextCompat.getColor(ServiceRequestDashBoard.this, R.color.new_green));
                                checkout_time.setColorFilter(ContextCompat.getColor(ServiceRequestDashBoard.this, R.color.new_green));
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error-styled dialog used by the checkout form's checks. It stays cancelable and closes over
     * the form without dismissing it, so the user can fix the choice and submit again.
     */
    private void showalertmessage(String text) {
        try {
            final Dialog dialog = new Dialog(ServiceRequestDashBoard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverromessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverromessage.setText(text);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            mImageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation destroy_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation destroy_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation destroy_down_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation destroy_up_entry = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageView.startAnimation(destroy_down_exit);
                    ll_content_view.startAnimation(destroy_up_exit);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            mImageView.startAnimation(destroy_down_entry);
            ll_content_view.startAnimation(destroy_up_entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
