/*
 * Serves the drawer sections of the provider-side roles from one ListView whose rows all live in
 * arrayOfVisits. onCreate checks the sign-in marker, stores any role passed in, wires the drawer,
 * list and refresh, then either fetches the role's menu (getMenu) or builds the drawer from the
 * cached one. prepareListData then opens a section through onNavigationItemSelected. Each section
 * loader posts the session key, clears arrayOfVisits and refills it from the reply's "d" array, so
 * the adapter, the refresh handler and the row click handler all act on the same list, told apart
 * by selected_menu. A queue row passes a chain of server checks (session, visit state, remote
 * patient) before the call screen opens; form, license and referral rows lead to their own screens
 * or dialogs.
 */
package com.lordalix.telemed2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of the provider, physical therapist and mental health roles: the waiting visit queue of the
 * current role, incomplete visits and forms, the provider's state licenses and the referral
 * scripts, all reached from the server's drawer menu. Sections are kept by menu id in the stored
 * dashboard position, and by section number in the stored dashboard type that the call and form
 * screens read.
 */
public class ProviderDashboard extends AppCompatActivity {
    /**
     * Filled in onCreate from the stored user ID. It is sent as "sKey" on every request and as the
     * "key" extra to every screen opened from here.
     */
    public String LOGIN_SESSION_KEY = "";
    /**
     * DOCTOR_NAME and LOGIN_NAME both receive the stored user name. They are passed on as the
     * "DoctorName" and "loginname" extras.
     */
    public String DOCTOR_NAME = "";
    public String LOGIN_NAME = "";
    /**
     * The sign-out view. The drawer's sign-out entry reaches the same handler through
     * performClick.
     */
    TextView tvdocSignout;
    /**
     * The one list shared by every section. What a row means depends on selected_menu when it is
     * clicked.
     */
    ListView visitsListView;
    /**
     * 0 visit queue, 1 incomplete visits, 2 incomplete forms, 3 state licenses, 4 referral scripts,
     * 12 edit visits (the call screen's edit-visit mode).
     */
    int selected_menu = 0;
    /**
     * Must be looked up before setTitle or setTitlePage is called, because both write straight
     * into it.
     */
    TextView tv_tittle;
    ImageView swap_btn;
    /**
     * Replaced in onCreate by the stored role type. It chooses the queue and incomplete-visit URLs
     * and is sent as "sVisitType" with form, referral and role requests.
     */
    String currentRole = "PR";
    /**
     * Set in onCreate. recheckvisit passes it to DataModel in place of the activity reference.
     */
    Context context;

    // Drawer menu ids of the provider menu rows.
    static final String MENU_DASHBOARD = "7";
    /**
     * Menu ids are compared as strings against MenuItem.id, which getMenu fills from the server's
     * Menu_Item_Id and SubMenu_Item_Id values.
     */
    static final String MENU_INCOMPLETE_VISITS = "10";
    static final String MENU_EDIT_VISITS = "11";
    static final String MENU_INCOMPLETE_FORMS = "27";
    /**
     * Ids 58 to 64 are the seven incomplete-form lists. All of them open section 2 and differ only
     * in the list URL (getIncompleteFormsUrl) and the form host (gotoIncompleteForm).
     */
    static final String MENU_INC_STATE_FORMS = "58";
    static final String MENU_INC_COVID_FORMS = "59";
    static final String MENU_INC_FEDEX_FORMS = "60";
    static final String MENU_INC_UPS_FORMS = "61";
    static final String MENU_INC_USPS_FORMS = "62";
    static final String MENU_INC_SWA_FORMS = "63";
    static final String MENU_INC_FROI_FORMS = "64";
    /**
     * The licenses and referral scripts sections, 3 and 4. Each loads its rows in its own way.
     */
    static final String MENU_STATE_LICENSES = "44";
    static final String MENU_REFERRAL_SCRIPTS = "45";
    /**
     * This id starts no section. onNavigationItemSelected only triggers the sign-out click.
     */
    static final String MENU_SIGN_OUT = "40";

    /**
     * Menu id of the incomplete-forms list on screen; it picks both the list URL and the form host.
     */
    String incFormMenuId = MENU_INC_STATE_FORMS;

    /**
     * reasons and roles are kept index-aligned with each other and with the role spinner.
     */
    ArrayList<DataItems> reasons = new ArrayList<DataItems>();
    /**
     * Display names for the role spinner. The "Select" placeholder sits at position 0, matching
     * the placeholder at index 0 of reasons.
     */
    ArrayList<String> roles = new ArrayList<String>();

    /**
     * Created once in onCreate and handed to the adapter. Loaders only clear and refill this same
     * object, so the adapter stays bound to it and notifyDataSetChanged is enough to redraw.
     */
    ArrayList<Visit> arrayOfVisits;
    /**
     * Index-aligned with arrayOfVisits while the referral-script list is shown: the PDF path of each
     * row's referral script.
     */
    ArrayList<String> referralScriptPaths = new ArrayList<String>();
    /**
     * Set in onCreate. onNavigationItemSelected checks it for null before notifying.
     */
    VisitAdapter visitAdapter;
    /**
     * A boxed Boolean, set to false in onCreate before the refresh handler can read it. Only
     * getVisitsList sets it to true. The success handlers of all loaders and the finished listener
     * clear it.
     */
    Boolean isRefreshing;
    /**
     * Clears isRefreshing once the queue request ends: answered, failed or cancelled (its callback
     * only reports success).
     */
    final RequestQueue.RequestFinishedListener<Object> queueRequestFinished = new RequestQueue.RequestFinishedListener<Object>() {
        @Override
        public void onRequestFinished(Request<Object> request) {
            // Only requests tagged with the current role's queue URL count. A finished license or
            // form request leaves the flag alone, so it cannot end a queue load that is still in
            // flight.
            if (getVisitListUrl().equals(request.getTag())) {
                isRefreshing = false;
            }
        }
    };

    @Override
    public void setTitle(int message) {
        // Takes a string resource and writes it to the custom title view, since onCreate hides the
        // support action bar.
        tv_tittle.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside this try. Any exception is only logged, so a failure part way
        // leaves the screen partly wired.
        try {

            // An empty user ID is the signed-out marker, written by the sign-out handler below.
            if (SharedPrefManager.getInstance(ProviderDashboard.this).getUserID().equals("")) {
                // CLEAR_TOP with finish() drops this screen. The return skips setContentView and
                // all later setup, so no view lookups run for a signed-out user.
                Intent intentone = new Intent(ProviderDashboard.this, Login.class);
                intentone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentone);
                finish();
                return;
            }

            setContentView(R.layout.activity_main);
            context = this;

            // The toolbar from the layout is used with a custom title view, so the default action
            // bar is hidden.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            tv_tittle = (TextView) findViewById(R.id.tv_tittle);

            // A role picked on the MA dashboard or the MA call screen arrives as "currentrole"; it
            // becomes the stored role that the menu, the lists and the call screen read.
            if (getIntent().hasExtra("currentrole")) {
                SharedPrefManager.getInstance(ProviderDashboard.this).storeCurrentRoleType(getIntent().getStringExtra("currentrole"));
            }
            // Stored only when the extra is present and non-null, so an earlier stored dashboard
            // name survives an intent without one.
            if (getIntent().hasExtra("currenttittle") && getIntent().getStringExtra("currenttittle") != null) {
                SharedPrefManager.getInstance(ProviderDashboard.this).storeProviderDashboardName(getIntent().getStringExtra("currenttittle"));
            }
            // Read after the optional store above, so a role passed in the intent takes effect
            // here. For example, "currentrole" = "PT" gives the PT title and the PT queue and
            // incomplete-visit URLs.
            currentRole = SharedPrefManager.getInstance(ProviderDashboard.this).getCurrentRoleType();
            if (currentRole.equals("PT")) {
                setTitle(R.string.title_activity_pt_dashboard);
            } else if (currentRole.equals("MH")) {
                setTitle(R.string.title_activity_mh_dashboard);
            } else {
                setTitle(R.string.title_activity_provider_dashboard);
            }

            // The FROI flag is set by the call screen for one visit's forms; back on the dashboard
            // it is cleared so the next visit's forms start without it.
            SharedPrefManager.getInstance(ProviderDashboard.this).storeFROI(false);

            // Found before its listeners are set and before prepareListData gives it an adapter.
            expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // A group with children only expands or collapses; a childless group opens its
                    // section.
                    if (listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {
                        // listDataHeader and listDataHeaderid are parallel, so the same group
                        // position yields the header's name for the children lookup and its id for
                        // navigation.
                        onNavigationItemSelected(listDataHeaderid.get(groupPosition), listDataHeader.get(groupPosition));
                    }
                    // Returning false lets the list run its default expand or collapse even after
                    // a section has opened.
                    return false;
                }
            });

            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // menuChildren holds the children in the same order prepareListData used to
                    // build listDataChild. So childPosition in the shown group is the same index
                    // into this list.
                    MenuItem item = menuChildren.get(listDataHeaderid.get(groupPosition)).get(childPosition);
                    onNavigationItemSelected(item.id, item.display_name);
                    // false keeps the list's default child-click handling.
                    return false;
                }
            });

            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Only one group stays expanded. -1 means none has been expanded yet.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        // Collapsing the previous group before recording the new one keeps a
                        // single group open. Example: with group 2 open, expanding group 4
                        // collapses 2 and stores 4.
                        expandableList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

            swap_btn = (ImageView) findViewById(R.id.iv_swap);
            swap_btn.setImageResource(R.drawable.ic_swap_ma);
            swap_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens no dialog directly. The role dialog appears only after the role list
                    // arrives.
                    getRoleTypes();
                }
            });
            // The swap is offered to users who also hold the MA or the mental health role.
            if (SharedPrefManager.getInstance(ProviderDashboard.this).getRoleType() == 1 || SharedPrefManager.getInstance(ProviderDashboard.this).getMHRoleType() == 1) {
                // getRoleType and getMHRoleType are compared with 1. Any other value hides the
                // swap button.
                swap_btn.setVisibility(View.VISIBLE);
            } else {
                swap_btn.setVisibility(View.GONE);
            }

            // Final because the toolbar click listener below reads it.
            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Ties the drawer to the toolbar so the toggle tracks the drawer's open state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    ProviderDashboard.this,
                    drawer,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );

            // The built-in drawer indicator is off and a custom menu icon is used, so the
            // navigation click must open and close the drawer by hand.
            toggle.setDrawerIndicatorEnabled(false);
            // The custom menu icon shows in place of the disabled indicator.
            toggle.setHomeAsUpIndicator(R.drawable.menu);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is true while the drawer is opening or partly shown, so a
                    // tap during a slide closes it.
                    if (drawer.isDrawerVisible(Gravity.START)) {
                        drawer.closeDrawer(Gravity.START);
                    } else {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });
            // syncState after adding the listener matches the toggle to the drawer's current
            // state.
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            tvdocSignout = (TextView) findViewById(R.id.tvdocSignout);
            visitsListView = (ListView) findViewById(R.id.visitsListView);

            // The stored user ID serves as the session key. onCreate has already returned for an
            // empty one.
            this.LOGIN_SESSION_KEY = SharedPrefManager.getInstance(ProviderDashboard.this).getUserID();
            this.LOGIN_NAME = SharedPrefManager.getInstance(ProviderDashboard.this).getUserName();
            this.DOCTOR_NAME = SharedPrefManager.getInstance(ProviderDashboard.this).getUserName();

            // Must exist before the adapter is built and before any loader runs, because both the
            // adapter and the loaders use this field.
            arrayOfVisits = new ArrayList<Visit>();
            visitAdapter = new VisitAdapter(this, R.layout.visit_item, arrayOfVisits);
            visitsListView.setAdapter(visitAdapter);
            // Starts false so the first pull-to-refresh is allowed to reload.
            isRefreshing = false;
            // Registered on the app-wide request queue, which outlives this activity. onDestroy
            // unregisters it.
            AppSingleton.getInstance(this).getRequestQueue().addRequestFinishedListener(queueRequestFinished);

            final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshVisitList);
            swipeRefreshLayout.setColorSchemeResources(R.color.refresh, R.color.refresh1, R.color.refresh2);
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        public void onRefresh() {

                            // The spinner is shown for a fixed 3000 ms and then hidden, whether or
                            // not a reload starts.
                            swipeRefreshLayout.setRefreshing(true);
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Log.d("Are we Refreshing", isRefreshing.toString());

                                            swipeRefreshLayout.setRefreshing(false);
                                            // A pull made while a queue load is still running
                                            // starts nothing new. Sections 1 to 3 and 12 always
                                            // reload, since only the queue loader sets the flag.
                                            if (isRefreshing == false) {
                                                // Section 4 has no case here. A pull there only
                                                // shows and hides the spinner and leaves the
                                                // referral list as it is.
                                                if (selected_menu == 0) {
                                                    getVisitsList(true);
                                                } else if (selected_menu == 1 || selected_menu == 12) {
                                                    getIncompleteVisitsList();
                                                } else if (selected_menu == 2) {
                                                    getIncompleteFormsList();
                                                } else if (selected_menu == 3) {
                                                    getProviderLicenses();
                                                }
                                            }
                                        }
                                    }, 3000);
                        }
                    });

            tvdocSignout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Map<String, String> postparam = new HashMap<String, String>();
                    // Only the session key is sent.
                    postparam.put("sKey", LOGIN_SESSION_KEY);

                    JSONObject parameters = new JSONObject(postparam);

                    // The stored ID is cleared only inside the success callback, so the next
                    // onCreate sends the user to Login only after the server has answered.
                    DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.SIGN_OUT_URL, parameters, new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                // Storing "" is the marker that onCreate checks to redirect to
                                // Login.
                                SharedPrefManager.getInstance(ProviderDashboard.this).storeUserID("");

                                Intent intent = new Intent(ProviderDashboard.this, Login.class);
                                // CLEAR_TOP together with finish() takes this screen off the back
                                // stack, so back from Login does not return here.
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

            visitsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Queue rows first ask for a session; incomplete visits go straight to the
                    // remote-patient check; form and referral rows open their own screens. License
                    // rows act only through their edit and delete buttons.
                    if (selected_menu == 0) {
                        // Passes the row position, not the Visit. onNewVisitSelected looks it up
                        // again only when the session reply arrives.
                        onNewVisitSelected(position);
                    } else if (selected_menu == 1 || selected_menu == 12) {
                        // Sections 1 and 12 skip the session and engaged checks and go straight to
                        // the remote-patient request.
                        getRemotePatient(arrayOfVisits.get(position));
                    } else if (selected_menu == 2) {
                        gotoIncompleteForm(arrayOfVisits.get(position));
                    } else if (selected_menu == 4) {
                        // referralScriptPaths is filled in step with arrayOfVisits by
                        // getReferralScriptVisits, so the same position gives the row's PDF path.
                        showReferralScriptOptions(arrayOfVisits.get(position), referralScriptPaths.get(position));
                    }
                }
            });

            // A role change brings a menu of its own, and the cached menu is empty when the app was
            // reopened straight onto this screen; otherwise the menu cached by Login is used.
            if (getIntent().hasExtra("currentrole") || AppController.getInstance().dynamicMenu.size() == 0) {
                // getMenu clears the cached menu and calls prepareListData itself after a
                // successful parse. Both branches therefore end in prepareListData.
                getMenu();
            } else {
                prepareListData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate. Without this, the shared queue would keep a
        // reference to the destroyed activity.
        AppSingleton.getInstance(this).getRequestQueue().removeRequestFinishedListener(queueRequestFinished);
        super.onDestroy();
    }


    /**
     * Rebuilds the drawer from AppController.dynamicMenu, then opens the section asked for by the
     * intent, or else the stored one.
     */
    private void prepareListData() {
        // Every call builds fresh collections, so a rebuilt menu never keeps entries from an
        // earlier one.
        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        menuChildren = new HashMap<String, List<MenuItem>>();

        // The first pass collects top-level items in menu order. Header order is the group order
        // shown in the drawer.
        for (int f = 0; f < AppController.getInstance().dynamicMenu.size(); f++) {
            MenuItem item = AppController.getInstance().dynamicMenu.get(f);
            if (item.child_to.equals("")) {
                listDataHeader.add(item.name);
                listDataHeaderid.add(item.id);
                // Every header gets a list, even one without children. onGroupClick's size check
                // and the child loop below both expect an entry for each header.
                menuChildren.put(item.id, new ArrayList<MenuItem>());
            }
        }
        // Children are listed under their parent's id; getMenu always adds a parent before its
        // children.
        for (int f = 0; f < AppController.getInstance().dynamicMenu.size(); f++) {
            MenuItem item = AppController.getInstance().dynamicMenu.get(f);
            // A child whose parent id has no header is left out of the drawer.
            if (!item.child_to.equals("") && menuChildren.containsKey(item.child_to)) {
                menuChildren.get(item.child_to).add(item);
            }
        }

        // A flat list of child ids in header order, then child order, for the menu adapter.
        List<String> sublistDataHeaderid = new ArrayList<String>();
        for (int f = 0; f < listDataHeaderid.size(); f++) {
            List<String> submenu = new ArrayList<String>();
            // menuChildren.get cannot return null here, because each header id received a list in
            // the first pass.
            for (MenuItem child : menuChildren.get(listDataHeaderid.get(f))) {
                submenu.add(child.name);
                sublistDataHeaderid.add(child.id);
            }
            // Keyed by the header's display name, which onGroupClick uses again to look up the
            // children.
            listDataChild.put(listDataHeader.get(f), submenu); // Header, Child data
        }

        mMenuAdapter = new ExpandableListAdapter(ProviderDashboard.this, listDataHeader, listDataChild,
                expandableList, listDataHeaderid, sublistDataHeaderid);
        expandableList.setAdapter(mMenuAdapter);

        // Takes priority over the stored section. This branch never reads the "completelater"
        // check.
        if (getIntent().hasExtra("gotoincState")) {
            // Sent by Login after the incomplete-forms notice, with the menu id of the list to open.
            String menu_index = getIntent().getStringExtra("menu_index");
            // Removed from this activity's intent so the jump happens only once.
            getIntent().removeExtra("gotoincState");
            onNavigationItemSelected(menu_index, getMenuTitle(menu_index));
        } else {
            // The menu id saved by openSection the last time a section opened.
            String menuId = SharedPrefManager.getInstance(ProviderDashboard.this).getDashBoardPosition();
            // Type 0 (set at login and by every role switch) always opens the queue, the first
            // header.
            if (SharedPrefManager.getInstance(ProviderDashboard.this).getDashBoardType() == 0 || getMenuTitle(menuId).equals("")) {
                // Also covers a stored id that is missing from the current menu, since
                // getMenuTitle returns "" for it. In both cases the first header opens.
                menuId = listDataHeaderid.get(0);
            }
            onNavigationItemSelected(menuId, getMenuTitle(menuId));
            // Set by a screen that returns here after a form is left for later. It is removed so
            // the check runs once, and it runs after the section has opened.
            if (getIntent().hasExtra("completelater")) {
                getIntent().removeExtra("completelater");
                getDashboardIncompleteForms();
            }
        }
    }

    /**
     * The shown name of a header or child menu id, or "" when the menu has no such id.
     */
    private String getMenuTitle(String menuId) {
        // A linear search over the cached menu. The first item with a matching id wins.
        for (int f = 0; f < AppController.getInstance().dynamicMenu.size(); f++) {
            MenuItem item = AppController.getInstance().dynamicMenu.get(f);
            if (item.id.equals(menuId)) {
                // A header returns its name. A child returns its display_name, which getMenu fills
                // from the row's "title" field.
                return item.child_to.equals("") ? item.name : item.display_name;
            }
        }
        return "";
    }

    /**
     * Unlike setTitle, this takes a plain string and also logs it.
     */
    public void setTitlePage(String title) {
        tv_tittle.setText(title);
        Log.e("tittle", title);
    }

    ExpandableListAdapter mMenuAdapter;

    /**
     * Fetches the menu for the stored role type. prepareListData runs only after a successful
     * parse.
     */
    public void getMenu() {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        // The menu depends on the stored role type, which onCreate may just have replaced from the
        // "currentrole" extra.
        postparam.put("sVisitType", SharedPrefManager.getInstance(ProviderDashboard.this).getCurrentRoleType());

        JSONObject parameters = new JSONObject(postparam);

        // Cleared before the request. If the request or parse fails, the cache stays empty, and
        // the next onCreate fetches the menu again because the size is 0.
        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, ProviderDashboard.this, CONSTANTS.GET_DYNAMIC_MENU, parameters, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    final JSONArray ServersDetails1 = result.getJSONArray("d");
                    // The Menu_Item_Id of the last header added. It starts as "", so the first
                    // child row always adds its header.
                    String check_mid = "";

                    for (int i = 0; i < ServersDetails1.length(); i++) {
                        Log.d(String.valueOf(i), ServersDetails1.getJSONObject(i).toString());
                        // A SubMenu_Item_Id of "0" marks a top-level entry.
                        if (ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {
                            // A header row uses Menu_Item_Name as both its name and its display
                            // name, and "" as child_to.
                            MenuItem menutItem = new MenuItem(
                                    ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"),
                                    ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                    ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                    "");

                            AppController.getInstance().dynamicMenu.add(menutItem);
                            check_mid = ServersDetails1.getJSONObject(i).getString("Menu_Item_Id");

                        } else {
                            // A child row names its parent through Menu_Item_Id; the parent header
                            // is added first when it is not the last header added.
                            if (!check_mid.equals(ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"))) {
                                // Adds the parent header from the child row's Menu_Item fields.
                                // For example, rows (7, sub 0), (27, sub 58), (27, sub 59) give
                                // header 7, then header 27 once, then children 58 and 59 under 27.
                                MenuItem menutItem = new MenuItem(
                                        ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"),
                                        ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                        ServersDetails1.getJSONObject(i).getString("Menu_Item_Name"),
                                        "");

                                AppController.getInstance().dynamicMenu.add(menutItem);
                                check_mid = ServersDetails1.getJSONObject(i).getString("Menu_Item_Id");
                            }
                            // A child row uses the SubMenu id and name, the row's "title" as its
                            // display name, and Menu_Item_Id as the parent link that
                            // prepareListData follows.
                            MenuItem menutItem = new MenuItem(
                                    ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Id"),
                                    ServersDetails1.getJSONObject(i).getString("SubMenu_Item_Name"),
                                    ServersDetails1.getJSONObject(i).getString("title"),
                                    ServersDetails1.getJSONObject(i).getString("Menu_Item_Id"));

                            AppController.getInstance().dynamicMenu.add(menutItem);
                        }
                    }

                    // Runs only after the whole array has parsed. A JSONException part way leaves
                    // a partial cache and no drawer.
                    ProviderDashboard.this.prepareListData();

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
     * Opens the section of a header or child menu id and closes the drawer. An unknown id only
     * closes the drawer.
     */
    public boolean onNavigationItemSelected(String menuId, String label) {

        // Cancels the in-flight requests before openSection changes selected_menu. The
        // incomplete-visit URL is therefore worked out for the section being left, either 1 or 12.
        AppSingleton.getInstance(ProviderDashboard.this).cancelPendingRequests(getVisitListUrl());
        AppSingleton.getInstance(ProviderDashboard.this).cancelPendingRequests(getIncompleteVisitListUrl());

        // Both lists are cleared together, so the referral paths never outlive their rows.
        arrayOfVisits.clear();
        referralScriptPaths.clear();
        // Guards a call made before onCreate has built the adapter.
        if (visitAdapter != null) {
            visitAdapter.notifyDataSetChanged();
        }

        if (menuId.equals(MENU_DASHBOARD)) {
            openSection(0, menuId, label);
            // Every section opens with the loader visible (showLoader true).
            getVisitsList(true);
        } else if (menuId.equals(MENU_INCOMPLETE_VISITS)) {
            openSection(1, menuId, label);
            getIncompleteVisitsList();
        } else if (menuId.equals(MENU_EDIT_VISITS)) {
            // Uses section number 12 so that getIncompleteVisitListUrl and the call screen's
            // isCompleteVisit can tell edit mode from section 1.
            openSection(12, menuId, label);
            getIncompleteVisitsList();
        } else if (menuId.equals(MENU_INC_STATE_FORMS) || menuId.equals(MENU_INC_COVID_FORMS) || menuId.equals(MENU_INC_FEDEX_FORMS)
                || menuId.equals(MENU_INC_UPS_FORMS) || menuId.equals(MENU_INC_USPS_FORMS) || menuId.equals(MENU_INC_SWA_FORMS)
                || menuId.equals(MENU_INC_FROI_FORMS)) {
            openSection(2, menuId, label);
            // Set after openSection but before the load, because getIncompleteFormsUrl and later
            // gotoIncompleteForm read it.
            incFormMenuId = menuId;
            getIncompleteFormsList();
        } else if (menuId.equals(MENU_STATE_LICENSES)) {
            openSection(3, menuId, label);
            getProviderLicenses();
        } else if (menuId.equals(MENU_REFERRAL_SCRIPTS)) {
            openSection(4, menuId, label);
            // The list stays empty until the popup's OK loads the chosen company's visits.
            showViewReferralScripts();
        } else if (menuId.equals(MENU_SIGN_OUT)) {
            // Sign-out leaves selected_menu, the stored section and the title unchanged.
            tvdocSignout.performClick();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer is closed for every id, including unknown ones.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Stores the section as the dashboard type (read by the call and form screens) and its menu id
     * as the dashboard position (read when this screen opens again).
     */
    private void openSection(int section, String menuId, String label) {
        selected_menu = section;
        // The number stored here is the section number, so 12 is stored for edit visits.
        SharedPrefManager.getInstance(ProviderDashboard.this).storeDashBoardType(section);
        // prepareListData reads this back to reopen the same section the next time the screen
        // opens.
        SharedPrefManager.getInstance(ProviderDashboard.this).storeDashBoardPosition(menuId);
        // The label comes from the caller: a header name, or a child's display name.
        setTitlePage(label);
    }

    private String getVisitListUrl() {
        // "PT" and "MH" have their own queues. Any other role, including the default "PR", uses
        // the provider queue.
        if (currentRole.equals("PT")) {
            return CONSTANTS.GET_PT_VISIT_URL;
        } else if (currentRole.equals("MH")) {
            return CONSTANTS.GET_MH_VISIT_URL;
        }
        return CONSTANTS.GET_PROV_VISIT_URL;
    }

    private String getIncompleteVisitListUrl() {
        // The edit-visits section lists the role's completed visits in the same row shape.
        if (selected_menu == 12) {
            // PT and MH use their own lists. Every other role uses the GET_SM_VISIT_PAT_NAME list.
            return currentRole.equals("PT") ? CONSTANTS.GET_PT_VISIT_PAT_NAME
                    : currentRole.equals("MH") ? CONSTANTS.GET_MH_VISIT_PAT_NAME : CONSTANTS.GET_SM_VISIT_PAT_NAME;
        }
        if (currentRole.equals("PT")) {
            return CONSTANTS.IMCOMPLETE_PT_VISITS_URL;
        } else if (currentRole.equals("MH")) {
            return CONSTANTS.IMCOMPLETE_MH_VISITS_URL;
        }
        return CONSTANTS.IMCOMPLETE_VISITS_URL;
    }

    private String getIncompleteFormsUrl() {
        // Menu id 58 and any id not matched here fall through to the general IMCOMPLETE_FORMS
        // list.
        if (incFormMenuId.equals(MENU_INC_COVID_FORMS)) {
            return CONSTANTS.IMCOMPLETE_COVID_FORMS;
        } else if (incFormMenuId.equals(MENU_INC_FEDEX_FORMS)) {
            return CONSTANTS.IMCOMPLETE_FEDEX_FORMS;
        } else if (incFormMenuId.equals(MENU_INC_UPS_FORMS)) {
            return CONSTANTS.IMCOMPLETE_UPS_FORMS;
        } else if (incFormMenuId.equals(MENU_INC_USPS_FORMS)) {
            return CONSTANTS.IMCOMPLETE_USPS_FORMS;
        } else if (incFormMenuId.equals(MENU_INC_SWA_FORMS)) {
            return CONSTANTS.IMCOMPLETE_SWA_FORMS;
        } else if (incFormMenuId.equals(MENU_INC_FROI_FORMS)) {
            return CONSTANTS.IMCOMPLETE_FROI_FORMS;
        }
        return CONSTANTS.IMCOMPLETE_FORMS;
    }

    /**
     * Loads the waiting visits of the current role (section 0).
     */
    private void getVisitsList(final boolean showLoader) {
        try {
            // Set before posting. It is cleared by this request's success handler, or by
            // queueRequestFinished when the request ends any other way.
            isRefreshing = true;
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            // showLoader is true from navigation and the alert OK, and also from the refresh
            // handler.
            DataModel.sharedInstance().volleyJsonObjectPost(showLoader, ProviderDashboard.this, getVisitListUrl(), parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {

                        // A reply without a "d" array throws here, before the list is touched, so
                        // the rows stay as they were.
                        final JSONArray ServersDetails1 = response.getJSONArray("d");
                        Log.d("visitData", ServersDetails1.toString());

                        // Cleared before the rows are added, so a reload replaces the rows and
                        // never adds to them.
                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();

                        // The same as i < length(). An empty array leaves the list empty.
                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            // A row with a missing or mistyped field is logged and skipped.
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();

                                // followup_YN true gives status 0, which gotoDoctorRoom sends as
                                // "Followup". false gives status 1, sent as "Normal".
                                if (e.getBoolean("followup_YN")) {
                                    visit.status = 0;
                                } else {
                                    visit.status = 1;
                                }

                                visit.visit_id = e.getString("visit_id");
                                visit.Audiocall_YN = e.getBoolean("Audiocall_YN");
                                visit.lang_id = e.getString("Language_Id");
                                visit.lang_name = e.getString("Language_Name");
                                // The patient name is first and last name joined by one space.
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.company_id = e.getString("company_id");
                                visit.branch_id = e.getString("companybranch_id");
                                visit.job_id = e.getString("Job_Category_Id");
                                visit.job_name = e.getString("Job_Category");
                                visit.dateOfService = e.getString("date_of_service");
                                visit.roomName = e.getString("room_name");
                                // Queue rows carry no state. The state fields are set to "" here.
                                visit.stateName = "";
                                visit.stateID = "";
                                visit.doc_id = e.getString("doc_id");
                                // Visits already taken by this provider are highlighted.
                                visit.canChangeColor = true;
                                // Only queue rows read the exam name and id. The other loaders
                                // leave these fields unset.
                                visit.currentExam = e.getString("Exam_Name");
                                visit.currentExamId = e.getString("Exam_Id");

                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        // Redraws once after the loop, not once per row.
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
        } catch (Exception ob) {
            ob.printStackTrace();
        }
    }

    /**
     * Loads the role's incomplete visits (section 1), or its completed visits (section 12).
     */
    private void getIncompleteVisitsList() {

        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, getIncompleteVisitListUrl(), parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        final JSONArray ServersDetails1 = result.getJSONArray("d");
                        Log.d("visitData", ServersDetails1.toString());

                        // Same reset as the queue loader: clear, then notify, before the new rows
                        // are added.
                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();

                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                // Uses the same followup_YN to status mapping as the queue, so the
                                // call screen gets "Followup" or "Normal" the same way.
                                if (e.getBoolean("followup_YN")) {
                                    visit.status = 0;
                                } else {
                                    visit.status = 1;
                                }
                                // Unlike queue rows, these rows do not set Audiocall_YN or the
                                // exam fields. gotoDoctorRoom still passes Audiocall_YN, taken
                                // from the Visit's field as it stands.
                                visit.visit_id = e.getString("visit_id");
                                visit.lang_id = e.getString("Language_Id");
                                visit.lang_name = e.getString("Language_Name");
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.company_id = e.getString("company_id");
                                visit.branch_id = e.getString("companybranch_id");
                                visit.job_id = e.getString("Job_Category_Id");
                                visit.job_name = e.getString("Job_Category");
                                visit.dateOfService = e.getString("date_of_service");
                                visit.roomName = e.getString("room_name");
                                visit.stateID = "";
                                visit.stateName = "";
                                // archive_id is passed on as "video_id" for the recording of the
                                // interrupted call.
                                visit.archieveID = e.getString("archive_id");
                                visit.doc_id = e.getString("doc_id");
                                // The visit purpose is read only for sections 1 and 12.
                                visit.visit_type_name = e.getString("PurposeOfVisit");
                                visit.canChangeColor = false;

                                arrayOfVisits.add(visit);

                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        // This request never set the flag, but clearing it here keeps
                        // pull-to-refresh usable after a section change.
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ob) {
            ob.printStackTrace();
        }
    }

    /**
     * Loads the incomplete forms of the list chosen in the menu (section 2). State-form and FROI
     * rows carry the state's abbreviation, which picks the form host.
     */
    private void getIncompleteFormsList() {

        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            // The role is sent so that the server returns only the forms of the current role.
            postparam.put("sVisitType", currentRole);

            JSONObject parameters = new JSONObject(postparam);

            // The URL comes from incFormMenuId, which onNavigationItemSelected sets just before
            // this call.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, getIncompleteFormsUrl(), parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        final JSONArray ServersDetails1 = result.getJSONArray("d");
                        Log.d("formData", ServersDetails1.toString());

                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();

                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                if (e.getBoolean("followup_YN")) {
                                    visit.status = 0;
                                } else {
                                    visit.status = 1;
                                }
                                visit.visit_id = e.getString("visit_id");
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.dateOfService = e.getString("date_of_service");
                                // Only the state-form and FROI lists read State_Abbr. In
                                // gotoIncompleteForm, the other lists pick their host before the
                                // state is ever checked.
                                if (incFormMenuId.equals(MENU_INC_STATE_FORMS) || incFormMenuId.equals(MENU_INC_FROI_FORMS)) {
                                    visit.stateName = e.getString("State_Abbr");
                                }
                                // Only SWA rows keep the job category. gotoIncompleteForm passes
                                // it on only for that list.
                                if (incFormMenuId.equals(MENU_INC_SWA_FORMS)) {
                                    visit.job_id = e.getString("Job_Category_Id");
                                }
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
        } catch (Exception ob) {
            ob.printStackTrace();
        }
    }

    /**
     * Opens the host of the incomplete form, as the call screen does after an exam: state forms by
     * the row's state (follow-ups to the WA, OR and NY follow-up forms), Texas FROI rows to the
     * Texas FROI, the other lists by their form. The host reads the visit from the stored visit id.
     */
    private void gotoIncompleteForm(Visit visit) {
        // null means that no branch below matched.
        Class<?> host = null;
        String state = visit.stateName;
        // Status 0 is a follow-up row (followup_YN true). It picks the follow-up form for WA, OR
        // and NY.
        boolean followup = visit.getStatus() == 0;
        // The checks on the list come before the state checks. A row from the COVID, FedEx, UPS,
        // USPS, SWA or FROI list never reaches the state branches.
        if (incFormMenuId.equals(MENU_INC_COVID_FORMS)) {
            host = CovidFormActivity.class;
        } else if (incFormMenuId.equals(MENU_INC_FEDEX_FORMS)) {
            host = FedexFormActivity.class;
        } else if (incFormMenuId.equals(MENU_INC_UPS_FORMS)) {
            host = UPSFormActivity.class;
        } else if (incFormMenuId.equals(MENU_INC_USPS_FORMS)) {
            host = USPSFormActivity.class;
        } else if (incFormMenuId.equals(MENU_INC_SWA_FORMS)) {
            host = SWAFormActivity.class;
        } else if (incFormMenuId.equals(MENU_INC_FROI_FORMS)) {
            // Only a FROI row whose state is TX gets the Texas FROI. Every other FROI row gets the
            // general FROI form.
            host = state.equalsIgnoreCase("TX") ? TexasFROIFormActivity.class : FROIFormActivity.class;
        } else if (state.equalsIgnoreCase("FL")) {
            host = FloridaFormActivity.class;
        } else if (state.equalsIgnoreCase("TX")) {
            host = TexasFormActivity.class;
        } else if (state.equalsIgnoreCase("WA")) {
            host = followup ? WAPFormActivity.class : WashingtonFormActivity.class;
        } else if (state.equalsIgnoreCase("OR")) {
            host = followup ? OregonRTWSForm.class : OregonFormActivity.class;
        } else if (state.equalsIgnoreCase("GA")) {
            host = GeorgiaFormActivity.class;
        } else if (state.equalsIgnoreCase("CA")) {
            host = CAFedexFormActivity.class;
        } else if (state.equalsIgnoreCase("NY")) {
            host = followup ? NYProgressForm.class : NYPhysicianForm.class;
        } else if (state.equalsIgnoreCase("NV")) {
            host = NevadaForm.class;
        }
        // Reached for a state-form row whose state matches none of the branches.
        if (host == null) {
            showinfomessage("No form is available for this visit.");
            return;
        }

        // Must be stored before startActivity, because the host reads the visit from the stored
        // id.
        SharedPrefManager.getInstance(ProviderDashboard.this).storeVisitID(visit.getVisitId());

        Intent intent = new Intent(ProviderDashboard.this, host);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        // Forms opened from this list start with an empty diagnosis.
        intent.putExtra("Diagnosis", "");
        if (incFormMenuId.equals(MENU_INC_SWA_FORMS)) {
            intent.putExtra("Job_Category_Id", visit.job_id);
        } else {
            // Every list except SWA sends an empty job category.
            intent.putExtra("Job_Category_Id", "");
        }
        if (incFormMenuId.equals(MENU_INC_FROI_FORMS)) {
            // The flag is added only for the FROI list. The other hosts get no "isFROI" extra at
            // all.
            intent.putExtra("isFROI", true);
        }
        startActivity(intent);
    }

    /**
     * Asked when the provider comes back after leaving a form for later: a non-empty reply shows
     * the incomplete-forms notice, whose OK opens the incomplete state forms.
     */
    private void getDashboardIncompleteForms() {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        JSONObject parameters = new JSONObject(postparam);

        // The reply's "d" is read as a string, not an array.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, ProviderDashboard.this, CONSTANTS.DOC_DASHBOARD_INC_FORM, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("doc_dashboard_inc", result.toString());
                    // An empty "d" means nothing is incomplete, and no popup is shown.
                    if (!result.getString("d").equals("")) {
                        showIncompleteFormsPopup(result.getString("d"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void showIncompleteFormsPopup(String dDot) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so OK is the only way out. It always leads to the incomplete state
            // forms.
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            // The text comes from the cached page messages. A missing key throws, the catch below
            // logs it, and no popup appears.
            String message = AppController.getInstance().manAll.getJSONObject("loginPage").getString("initialscreenmsg");
            // The reply string replaces the placeholder in the cached message.
            tverrormessage.setText(message.replace("<XXXXXXXXX>", dDot));

            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The dismiss waits 500 ms so that the exit animations can play first.
                    // Navigation follows the dismiss.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Uses the same navigation as a drawer tap. This sets section 2 and
                            // incFormMenuId to the state-forms id.
                            onNavigationItemSelected(MENU_INC_STATE_FORMS, getMenuTitle(MENU_INC_STATE_FORMS));
                        }
                    }, 500);
                }
            });

            // The dialog is shown before the entry animations start, so its views are already on
            // screen.
            dialog.show();
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is a position in arrayOfVisits, looked up when the session reply arrives.
     */
    private void onNewVisitSelected(final int id) {

        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);

        JSONObject parameters = new JSONObject(postparam);

        // This call takes a login callback, which also reports errors through onError.
        DataModel.sharedInstance().volleyCreateSessionPost(true, ProviderDashboard.this, CONSTANTS.CREATE_SESSION_CHECK_URL, parameters, new DataModel.ServerLoginCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONObject jsonObj = result.getJSONObject("d");
                    // isNull is true for a missing key or a JSON null. Either case becomes a Java
                    // null.
                    String sessionId = jsonObj.isNull("sessionId") ? null : jsonObj.getString("sessionId");
                    String Token = jsonObj.isNull("Token") ? null : jsonObj.getString("Token");

                    // A missing id or token shows the network alert. Its OK reloads the queue.
                    if (sessionId == null || Token == null) {
                        showalertmessage("The quality of your network is not enough to start a video or audio call, please try it again later or connect to another network");
                    } else {
                        // The position is resolved against arrayOfVisits as it is when the reply
                        // arrives, not as it was at the click.
                        recheckvisit(arrayOfVisits.get(id));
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
                // Matches one error text exactly. Any other error shows the generic server error.
                if (result.contains("You already logged in another device.")) {
                    showloginalertmessage(result);
                } else {
                    DataModel.sharedInstance().showservererror(getApplicationContext());
                }
                return null;
            }
        });
    }

    /**
     * Checks whether the visit was aborted or is already engaged before entering it.
     */
    private void recheckvisit(final Visit visit) {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("iVisitId", visit.getVisitId());

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, context, CONSTANTS.GET_PROVIDER_SESSION_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                    try {
                        Log.d("session output: ", responseObject.toString());

                        JSONObject data = responseObject.getJSONObject("d");
                        // Both flags must be present. A missing one throws into the catch, and
                        // nothing is shown.
                        boolean IsVisitAborted = data.getBoolean("isVisitAborted");
                        boolean IsVisitEngaged = data.getBoolean("isVisitEngaged");

                        // An aborted visit is reported first, even when it is also engaged.
                        if (IsVisitAborted) {
                            showalertmessage("As SM clicked on Abort/Delete call, you cannot enter into room.");
                        } else {
                            if (IsVisitEngaged) {
                                // The text is the server-sent message with key "39".
                                showalertmessage(AppController.getInstance().dynamicMessages.get("39"));
                            } else {
                                getRemotePatient(visit);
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
     * Asks whether the visit's patient is remote, then enters the room.
     */
    private void getRemotePatient(final Visit visit) {
        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        // This endpoint takes the visit id as "sVisitID". The other visit calls use "iVisitId".
        postparam.put("sVisitID", visit.getVisitId());

        JSONObject parameters = new JSONObject(postparam);

        DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject responseObject) {
                try {
                    JSONObject data = responseObject.getJSONObject("d");
                    // "status" is the remote flag, and gotoDoctorRoom sends it on as "yes" or
                    // "no".
                    boolean result = data.getBoolean("status");
                    gotoDoctorRoom(visit, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Records this provider on the visit (the call screen removes the record when the visit is
     * aborted) and opens the call screen. PatientType is the remote flag.
     */
    private void gotoDoctorRoom(Visit visit, boolean PatientType) {
        Log.d("DoctorRoom", "gotoDoctorRoom: - method");

        Map<String, String> postparam = new HashMap<String, String>();
        postparam.put("sKey", LOGIN_SESSION_KEY);
        postparam.put("iVisitId", visit.getVisitId());
        JSONObject parameters = new JSONObject(postparam);

        // The reply is only logged.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, ProviderDashboard.this, CONSTANTS.DOC_ASSIGNED_DASHBOARD, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.d("doc assigned ", result.toString());
                return null;
            }
        });

        // The call screen opens right away and does not wait for the assignment reply above.
        Intent intent = new Intent(ProviderDashboard.this, NewDoctorVideoCalling.class);

        intent.putExtra("PatientName", visit.getName());
        intent.putExtra("CompanyName", visit.getCompany());
        intent.putExtra("CompanyId", visit.company_id);
        intent.putExtra("BranchId", visit.branch_id);
        intent.putExtra("Job_Category", visit.job_name);
        intent.putExtra("Job_Category_Id", visit.job_id);
        intent.putExtra("Visitid", visit.getVisitId());
        intent.putExtra("lan", visit.lang_id);
        intent.putExtra("lan_name", visit.lang_name);
        // Only rows from sections 1 and 12 read archive_id. Queue rows send whatever the Visit's
        // field already holds.
        intent.putExtra("video_id", visit.archieveID);
        if (visit.getStatus() == 0) {
            intent.putExtra("Status", "Followup");
        } else {
            intent.putExtra("Status", "Normal");
        }
        // isCompleteVisit is false only for a visit opened from the queue.
        if (selected_menu == 0) {
            intent.putExtra("isCompleteVisit", false);
        } else {
            intent.putExtra("isCompleteVisit", true);
        }
        // The session key, login name and doctor name are sent the same way as to the form hosts.
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("RemotePatient", PatientType ? "yes" : "no");
        intent.putExtra("Audiocall_YN", visit.Audiocall_YN);
        // putExtra accepts the Visit itself, so Visit is Serializable or Parcelable. The call
        // screen receives the whole row next to the separate fields.
        intent.putExtra("visit", visit);

        startActivity(intent);
    }

    ///------------State licenses------------///

    /**
     * Loads the provider's state licenses (section 3) as license rows, and asks for the new expiry
     * date of the first expired one.
     */
    private void getProviderLicenses() {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.GET_PROVIDER_LICENSE, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final JSONArray ServersDetails1 = result.getJSONArray("d");
                        Log.d("licenseData", ServersDetails1.toString());

                        arrayOfVisits.clear();
                        visitAdapter.notifyDataSetChanged();
                        // Holds the first expired row, if any. Only one expiry prompt is shown per
                        // load.
                        Visit expired = null;

                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                // Marks the row as a license row for the row view that all
                                // sections share.
                                visit.isProviderLicense = true;
                                visit.status = 1;
                                // The license id is stored as the row's visit id.
                                // deleteProviderLicense sends it as "iLicenseId".
                                visit.visit_id = e.getString("License_Id");
                                visit.stateID = e.getString("State_Id");
                                visit.stateName = e.getString("State_Name");
                                // The row shows the license number in the date line and the
                                // expiry date below it.
                                visit.dateOfService = e.getString("License_Number");
                                visit.license_date = e.getString("Expiry_Date");
                                // The expiry date is copied into clinic_name as well as
                                // license_date, so the shared row view shows it.
                                visit.clinic_name = e.getString("Expiry_Date");
                                // Later expired rows are skipped. For example, rows OK, expired
                                // TX, expired WA prompt for TX only. After TX is updated, the
                                // reload prompts for WA.
                                if (e.getBoolean("Expired_YN") && expired == null) {
                                    expired = visit;
                                }
                                arrayOfVisits.add(visit);
                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        isRefreshing = false;
                        if (expired != null) {
                            // dateOfService holds the license number for license rows, so it is
                            // passed as licenseNumber.
                            showLicensealertforupdate(true, expired.stateName, expired.dateOfService, expired.license_date);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ob) {
                        ob.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception ob) {
            ob.printStackTrace();
        }
    }

    /**
     * Asks for a new expiry date of one state license. isExpired says the license has run out;
     * licenseNumber and licenseDate are the row's license number and current expiry date.
     */
    @SuppressLint("ResourceType")
    public void showLicensealertforupdate(final boolean isExpired, final String stateName, final String licenseNumber, final String licenseDate) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.update_license_state);
            dialog.setCancelable(false);

            TextView tvtittle = (TextView) dialog.findViewById(R.id.tvStateLicenseInfo_sli);
            if (isExpired) {
                // Names the state only when the license has expired. Otherwise a generic heading
                // is shown.
                tvtittle.setText("Your " + stateName + " license has expired. Please update its expiry date.");
            } else {
                tvtittle.setText("Update License Expiry Date");
            }
            TextView tv_statelbl = (TextView) dialog.findViewById(R.id.tv_statelbl);
            tv_statelbl.setText(stateName);
            TextView tv_licenselbl = (TextView) dialog.findViewById(R.id.tv_licenselbl);
            tv_licenselbl.setText(licenseNumber);

            // The date is picked, not typed, so it is always MM/dd/yyyy.
            final EditText et_license = (EditText) dialog.findViewById(R.id.et_license);
            // Prefilled with the current expiry date. The picker below opens on that date.
            et_license.setText(licenseDate);
            // Not focusable, so the keyboard never opens. Taps go to the click listener.
            et_license.setFocusable(false);
            et_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Calendar cal = Calendar.getInstance();
                    try {
                        // Text that is empty or cannot be parsed is logged and leaves the calendar
                        // at today, so the picker opens there.
                        cal.setTime(sdf.parse(et_license.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DatePickerDialog picker = new DatePickerDialog(ProviderDashboard.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar picked = Calendar.getInstance();
                            // The picker's month is zero-based, like Calendar's, so it is set
                            // unchanged. For example, day 5 of month index 2 is formatted as 03/05
                            // followed by the year.
                            picked.set(year, month, dayOfMonth);
                            et_license.setText(sdf.format(picked.getTime()));
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    // Dates before today cannot be picked. The prefilled date can still be a past
                    // one until the user picks a new date.
                    picker.getDatePicker().setMinDate(new Date().getTime());
                    picker.show();
                }
            });

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUpeed);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_vieweed);

            TextView tvok = (TextView) dialog.findViewById(R.id.submiteed);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.canceleed);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a blank field is refused here. Any other text is sent unchanged.
                    if (et_license.getText().toString().trim().equals("")) {
                        showinfomessage("Please select the license expiry date.");
                        return;
                    }
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The text is read when the delayed task runs, after the dismiss.
                            updateProviderLicense(stateName, licenseNumber, et_license.getText().toString().trim());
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
     * Saves the new expiry date, shows the server's message and reloads the licenses.
     */
    private void updateProviderLicense(String stateName, String licenseNumber, String expiryDate) {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            // The update is keyed by state name and license number, not by the license id.
            postparam.put("sStateName", stateName);
            postparam.put("sLicenseNumber", licenseNumber);
            postparam.put("sExpiryDate", expiryDate);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.UPDATE_PROVIDER_LICENSE, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject data = result.getJSONObject("d");
                        // The server's "message" is shown before the list reloads.
                        showinfomessage(data.getString("message"));
                        // The reload may prompt again when another license is still expired.
                        getProviderLicenses();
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
     * Confirms removing a state license row; Yes marks the license inactive.
     */
    public void showalertmessageforLicenseDelete(final Visit visit) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The license is named by its state in the question.
            tvmsg.setText("Do you want to delete the " + visit.stateName + " license?");
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvok.setText("Yes");
            tvCancel.setText("No");

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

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
                            // Runs only after the dialog is gone. Nothing is deleted on No.
                            deleteProviderLicense(visit);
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

            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteProviderLicense(Visit visit) {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            // For license rows, getVisitId returns the License_Id stored by getProviderLicenses.
            postparam.put("iLicenseId", visit.getVisitId());

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.UPDATE_PROVIDER_INACTIVE_LICENSE_STATUS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject data = result.getJSONObject("d");
                        showinfomessage(data.getString("message"));
                        // Reloads so the removed license leaves the list.
                        getProviderLicenses();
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

    ///------------Referral scripts------------///

    boolean vrs_getData = true;
    /**
     * vrs_company_id and vrs_branch_id are the popup's current pick. Together with vrs_getData
     * they are reset each time the popup opens.
     */
    String vrs_company_id = "";
    String vrs_branch_id = "";

    /**
     * Company search popup of the referral scripts (section 4): typing searches the companies,
     * picking one loads its branches, and OK lists that company's completed visits with referral
     * scripts.
     */
    private void showViewReferralScripts() {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.view_referral_scripts);
            dialog.setCancelable(false);

            // Search results and branch lists belong to this dialog alone and are built fresh each
            // time it opens.
            final ArrayList<Company> arrayOfCompanies = new ArrayList<>();
            final CompanyAdapter companyAdapter = new CompanyAdapter(arrayOfCompanies);
            final ArrayList<String> getBranchNames = new ArrayList<>();
            final ArrayList<String> getBranchIds = new ArrayList<>();
            vrs_company_id = "";
            vrs_branch_id = "";
            // A new popup starts with searching enabled and no company or branch chosen.
            vrs_getData = true;

            TextView tvtittle = (TextView) dialog.findViewById(R.id.vrs_SM_txtPoptittle);
            tvtittle.setText("View Referral Scripts");
            TextView tvCompanyLbl = (TextView) dialog.findViewById(R.id.vrs_sc_tv_Com_Search);
            tvCompanyLbl.setText("Company");
            TextView tvBranchLbl = (TextView) dialog.findViewById(R.id.vrs_sc_tv_branch);
            tvBranchLbl.setText("Branch");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.vrs_imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.vrs_sc_ll_content_view);

            final EditText etSearchCompany = (EditText) dialog.findViewById(R.id.vrs_etSCSearch);
            final ImageView sc_clear = (ImageView) dialog.findViewById(R.id.vrs_scimg_clear);
            // The clear button appears only once a company is picked.
            sc_clear.setVisibility(View.GONE);
            final ShimmerFrameLayout sc_shimmer = (ShimmerFrameLayout) dialog.findViewById(R.id.vrs_sc_shimmer_view_container);
            sc_shimmer.setVisibility(View.GONE);
            // The shimmer runs from the start and only its visibility changes. Showing it is
            // enough to signal a search in progress.
            sc_shimmer.startShimmerAnimation();
            RecyclerView lvCompanies = (RecyclerView) dialog.findViewById(R.id.vrs_rv_search_company);
            lvCompanies.setLayoutManager(new LinearLayoutManager(ProviderDashboard.this));
            lvCompanies.setAdapter(companyAdapter);
            final Spinner sc_branch = (Spinner) dialog.findViewById(R.id.vrs_sc_sppurpose);
            final LinearLayout ll_btns_layout = (LinearLayout) dialog.findViewById(R.id.vrs_SM_ll_btns_layout);
            // The button row stays hidden until a company's branches have arrived.
            ll_btns_layout.setVisibility(View.GONE);
            Button btnOk = (Button) dialog.findViewById(R.id.vrs_cs_btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.vrs_SM_btn_cancel);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            sc_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // getBranchIds and getBranchNames are filled in step, so the spinner position
                    // indexes the ids.
                    vrs_branch_id = getBranchIds.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            sc_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText("") triggers onTextChanged with length 0, which resets vrs_getData
                    // and the shimmer.
                    etSearchCompany.setText("");
                    etSearchCompany.setEnabled(true);
                    vrs_company_id = "";
                    sc_clear.setVisibility(View.GONE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    sc_shimmer.setVisibility(View.GONE);
                    // Drops the old branch list. vrs_branch_id keeps its last value until a new
                    // branch is chosen.
                    sc_branch.setAdapter(null);
                    ll_btns_layout.setVisibility(View.GONE);
                }
            });

            etSearchCompany.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke empties the results and cancels any pending search, so only
                    // the newest search fills the list.
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                    AppSingleton.getInstance(ProviderDashboard.this).cancelPendingRequests(CONSTANTS.GET_VIEW_REFERRAL_SCRIPTS);
                    // A search runs only above two characters, and not for the name set by a pick.
                    if (s.toString().length() > 2) {
                        if (vrs_getData) {
                            Map<String, String> param = new HashMap<>();
                            param.put("sKey", LOGIN_SESSION_KEY);
                            // The search sends the field's current full text.
                            param.put("sCompanyName", etSearchCompany.getText().toString());
                            JSONObject parameters = new JSONObject(param);
                            sc_shimmer.setVisibility(View.VISIBLE);
                            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, ProviderDashboard.this, CONSTANTS.GET_VIEW_REFERRAL_SCRIPTS, parameters, new DataModel.ServerCallback3() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject object) {
                                    // Hidden as soon as a reply arrives, before it is parsed.
                                    sc_shimmer.setVisibility(View.GONE);
                                    try {
                                        JSONArray jsonArray = object.getJSONArray("d");
                                        arrayOfCompanies.clear();
                                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                Company tempCompany = new Company();
                                                // CompanyId is read as an int and kept as a string,
                                                // because vrs_company_id is sent as a string.
                                                tempCompany.id = String.valueOf(jsonObject.getInt("CompanyId"));
                                                tempCompany.name = jsonObject.getString("CompanyName");
                                                arrayOfCompanies.add(tempCompany);
                                            } catch (JSONException e) {
                                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                                e.printStackTrace();
                                            }
                                        }
                                        companyAdapter.notifyDataSetChanged();
                                        // The empty-result text is server message "26" when
                                        // present, or a fixed default otherwise.
                                        if (arrayOfCompanies.size() == 0) {
                                            if (AppController.getInstance().dynamicMessages.containsKey("26")) {
                                                showinfomessage(AppController.getInstance().dynamicMessages.get("26"));
                                            } else {
                                                showinfomessage("No matching company records with this name.");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                public String onError(String error) {
                                    // On error the shimmer is hidden and no message is shown.
                                    sc_shimmer.setVisibility(View.GONE);
                                    return "";
                                }
                            });
                        }
                    } else {
                        // Text of two characters or fewer re-enables searching. Clearing the field
                        // after a pick therefore allows a new search.
                        vrs_getData = true;
                        etSearchCompany.setEnabled(true);
                        sc_clear.setVisibility(View.GONE);
                        sc_shimmer.setVisibility(View.GONE);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            lvCompanies.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), lvCompanies, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The position indexes the current results, which are cleared below.
                    Company currentCompany = arrayOfCompanies.get(position);
                    // Cleared before setText, so the change it fires starts no new search.
                    vrs_getData = false;
                    etSearchCompany.setText(currentCompany.name);
                    // The field is disabled after a pick. Only the clear button changes it again.
                    etSearchCompany.setEnabled(false);
                    vrs_company_id = currentCompany.id;
                    sc_clear.setVisibility(View.VISIBLE);
                    arrayOfCompanies.clear();
                    companyAdapter.notifyDataSetChanged();

                    // Branches of the chosen company are fetched right away, without a visible
                    // loader.
                    Map<String, String> bparam = new HashMap<>();
                    bparam.put("sKey", LOGIN_SESSION_KEY);
                    bparam.put("iCompanyId", vrs_company_id);
                    JSONObject parameters = new JSONObject(bparam);
                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, ProviderDashboard.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject object) {
                            try {
                                JSONArray responsedata = object.getJSONArray("d");
                                getBranchIds.clear();
                                getBranchNames.clear();
                                for (int i = 0; i < responsedata.length(); i++) {
                                    JSONObject emp = responsedata.getJSONObject(i);
                                    // The branch reply's CompanyId and CompanyName fields hold
                                    // each branch's id and name.
                                    getBranchIds.add(emp.getString("CompanyId"));
                                    getBranchNames.add(emp.getString("CompanyName"));
                                }
                                ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(ProviderDashboard.this, android.R.layout.simple_spinner_item, getBranchNames);
                                branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sc_branch.setAdapter(branchAdapter);
                                // The buttons appear only after a branch list has loaded for the
                                // picked company.
                                ll_btns_layout.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A company is required. The branch id may still be "" when the user never
                    // chose a branch.
                    if (vrs_company_id.equals("")) {
                        showinfomessage("Please select a company.");
                        return;
                    }
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The fields are read when the delayed task runs, after the dialog is
                            // gone.
                            getReferralScriptVisits(vrs_company_id, vrs_branch_id);
                        }
                    }, 500);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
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
     * Lists the company's completed visits that carry a referral script.
     */
    private void getReferralScriptVisits(String companyId, String branchId) {
        try {
            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            postparam.put("iCompanyId", companyId);
            // Sent as it stands, so the value may be "".
            postparam.put("iBranchId", branchId);
            // The role limits the list to visits of the current role.
            postparam.put("sVisitType", currentRole);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost1(true, ProviderDashboard.this, CONSTANTS.GET_PATIENT_VISIT_RSP_DASH, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final JSONArray ServersDetails1 = result.getJSONArray("d");

                        arrayOfVisits.clear();
                        // Both lists are cleared together so their indexes stay aligned.
                        referralScriptPaths.clear();
                        visitAdapter.notifyDataSetChanged();

                        for (int i = 0; i <= ServersDetails1.length() - 1; i++) {
                            try {
                                JSONObject e = ServersDetails1.getJSONObject(i);
                                Visit visit = new Visit();
                                if (e.getBoolean("followup_YN")) {
                                    visit.status = 0;
                                } else {
                                    visit.status = 1;
                                }
                                visit.visit_id = e.getString("visit_id");
                                visit.name = e.getString("first_name") + " " + e.getString("last_name");
                                visit.company = e.getString("company_name");
                                visit.branch = e.getString("branch_name");
                                visit.dateOfService = e.getString("date_of_service");
                                // The path is read before either add. A row without
                                // ReferralScript_Path throws, and neither list grows, which keeps
                                // the positions aligned.
                                String path = e.getString("ReferralScript_Path");
                                arrayOfVisits.add(visit);
                                referralScriptPaths.add(path);
                            } catch (JSONException ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }

                        visitAdapter.notifyDataSetChanged();
                        if (arrayOfVisits.size() == 0) {
                            // An empty result is reported, and the section stays empty.
                            showinfomessage("No referral scripts found for this company.");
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
     * Update edits the visit's referral script and prescription; View opens the script's PDF.
     * Tapping outside closes the choice.
     */
    private void showReferralScriptOptions(final Visit visit, final String pdfPath) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Cancelable, so a tap outside or the back key closes it without a choice.
            dialog.setCancelable(true);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText("Referral script of " + visit.getName());
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            // The layout's cancel slot becomes View and its OK slot becomes Update.
            TextView tvView = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvUpdate = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvUpdate.setText("Update");
            tvView.setText("View");

            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both actions store the visit id before opening their screen.
                    SharedPrefManager.getInstance(ProviderDashboard.this).storeVisitID(visit.getVisitId());
                    Intent intent = new Intent(ProviderDashboard.this, ReferralScriptUpdateActivity.class);
                    intent.putExtra("key", LOGIN_SESSION_KEY);
                    intent.putExtra("DoctorName", DOCTOR_NAME);
                    intent.putExtra("loginname", LOGIN_NAME);
                    intent.putExtra("patient_name", visit.getName());
                    intent.putExtra("company_name", visit.getCompany());
                    intent.putExtra("branch_name", visit.branch);
                    startActivity(intent);
                }
            });

            tvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPrefManager.getInstance(ProviderDashboard.this).storeVisitID(visit.getVisitId());
                    Intent intent = new Intent(ProviderDashboard.this, ReferralScriptPdf.class);
                    intent.putExtra("key", LOGIN_SESSION_KEY);
                    intent.putExtra("DoctorName", DOCTOR_NAME);
                    intent.putExtra("loginname", LOGIN_NAME);
                    // The PDF address is the fixed base from CONSTANTS followed by the row's path.
                    intent.putExtra("url", CONSTANTS.FLORIDAFORM_VIEW_PDF + pdfPath);
                    startActivity(intent);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///------------Role swap------------///

    /**
     * Fetches the roles the user can switch to from currentRole, then opens the role dialog.
     */
    private void getRoleTypes() {
        try {

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("sKey", LOGIN_SESSION_KEY);
            // The server is told the current role so that it can list the roles to switch to.
            postparam.put("sCurrentOption", currentRole);

            JSONObject parameters = new JSONObject(postparam);

            DataModel.sharedInstance().volleyJsonObjectPost(true, ProviderDashboard.this, CONSTANTS.ROLES_LIST_URL, parameters, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        DataItems item;
                        reasons.clear();
                        // Both lists are rebuilt on each swap tap, so old roles never stay in the
                        // spinner.
                        roles.clear();
                        // "Select" sits at index 0 of both lists, so spinner position i always
                        // refers to reasons.get(i).
                        roles.add("Select");
                        item = new DataItems("", "select", "");
                        reasons.add(item);

                        final JSONArray ServersDetails1 = result.getJSONArray("d");
                        for (int i = 0; i < ServersDetails1.length(); i++) {
                            JSONObject jsonObj1 = ServersDetails1.getJSONObject(i);

                            String Name = jsonObj1.getString("Test_Name");
                            // Test_Result_File_Name supplies the role id that showRoles compares
                            // with "MA" and passes as "currentrole". Test_Name supplies the
                            // spinner text.
                            String Id = jsonObj1.getString("Test_Result_File_Name");
                            String Desc = jsonObj1.getString("room_name");
                            item = new DataItems(Id, Name, Desc);
                            reasons.add(item);
                            roles.add(Name);
                        }

                        // The message is empty, so both message views are blank.
                        showRoles("");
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
     * Role dialog. "MA" opens the MA dashboard, which loads its own menu because of the
     * "pagetittle" extra; a provider role reopens this dashboard for that role.
     */
    private void showRoles(String message) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.doctor_role_alert_new);
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Role");

            // The language and "other" blocks of the shared layout are hidden. Only the role
            // spinner is used.
            TextView tv_patient_lan = (TextView) dialog.findViewById(R.id.tv_patient_lan);
            tv_patient_lan.setText(message);

            LinearLayout lan_layout = (LinearLayout) dialog.findViewById(R.id.ll_patient_language);
            lan_layout.setVisibility(View.GONE);

            LinearLayout other_layout = (LinearLayout) dialog.findViewById(R.id.ll_other);
            other_layout.setVisibility(View.GONE);

            TextView tv_reason_abort = (TextView) dialog.findViewById(R.id.tv_reason_abort);
            tv_reason_abort.setText("Select a Role");

            final TextView tv_reason_error = (TextView) dialog.findViewById(R.id.tv_reason_error);
            tv_reason_error.setVisibility(View.GONE);
            tv_reason_error.setText("Please select Role");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final Spinner sp_lang = (Spinner) dialog.findViewById(R.id.splang);
            // The spinner shows roles, which stays index-aligned with reasons.
            final CustomAdapter myAdapter = new CustomAdapter(ProviderDashboard.this,
                    android.R.layout.simple_spinner_dropdown_item, R.id.tv, roles);
            sp_lang.setAdapter(myAdapter);
            sp_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Any selection hides the error, including the placeholder. OK checks the
                    // position again.
                    tv_reason_error.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is the "Select" placeholder and cannot be submitted.
                    if (sp_lang.getSelectedItemPosition() == 0) {
                        tv_reason_error.setVisibility(View.VISIBLE);
                        return;
                    }
                    tv_reason_error.setVisibility(View.GONE);
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Read after the dismiss. The spinner position indexes reasons, whose
                            // index 0 is the placeholder.
                            DataItems role = reasons.get(sp_lang.getSelectedItemPosition());
                            // Type 0 makes the next dashboard open its first header, not the
                            // stored section.
                            SharedPrefManager.getInstance(ProviderDashboard.this).storeDashBoardType(0);
                            Intent intent;
                            if (role.id.equals("MA")) {
                                // For MA the role is stored here. For the other roles, the new
                                // ProviderDashboard stores the role from the "currentrole" extra.
                                SharedPrefManager.getInstance(ProviderDashboard.this).storeCurrentRoleType("MA");
                                intent = new Intent(ProviderDashboard.this, MADashBoard.class);
                                intent.putExtra("pagetittle", role.type);
                            } else {
                                intent = new Intent(ProviderDashboard.this, ProviderDashboard.class);
                                // The "currentrole" extra makes the new instance fetch its own
                                // menu, not reuse the cached one.
                                intent.putExtra("currentrole", role.id);
                                intent.putExtra("currenttittle", role.type);
                            }
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            intent.putExtra("DoctorName", DOCTOR_NAME);
                            startActivity(intent);
                            // This instance finishes, so only the new dashboard stays in the back
                            // stack.
                            finish();
                        }
                    }, 500);
                }
            });

            TextView tvcancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_reason_error.setVisibility(View.GONE);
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
            imageView.startAnimation(animFadein);
            ll_content_view.startAnimation(animFadeinone);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///------------Messages------------///

    /**
     * Shown for a login on another device. OK opens Login with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void showloginalertmessage(String message) {
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so the only way out is OK, which leads to Login.
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(ProviderDashboard.this, Login.class);
                            // CLEAR_TOP with finish() clears this screen, as sign-out does. The
                            // stored user ID is left as it is.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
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
     * Error dialog whose OK reloads the visit queue.
     */
    private void showalertmessage(String message) {
        // The dialog keeps the default cancelable setting. Closing it without OK skips the queue
        // reload.
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tv = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv0 = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv0.setText(message);
            final TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation animFadeinone = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    linearLayout.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Its callers all run from queue rows, so reloading the queue
                            // refreshes the section on screen.
                            getVisitsList(true);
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
     * Info dialog whose OK only dismisses it.
     */
    private void showinfomessage(String message) {
        // The dialog can also be closed without OK, since it stays cancelable.
        try {
            final Dialog dialog = new Dialog(ProviderDashboard.this, R.style.CustomAlertDialog);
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

            tv.setOnClickListener(new View.OnClickListener() {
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
            });
            dialog.show();

            imageView.startAnimation(animFadein);
            linearLayout.startAnimation(animFadeinone);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so back never leaves this screen; a notice is shown instead.
     */
    @Override
    public void onBackPressed() {
        // The call to super is left out on purpose, so the activity is never finished by back.
        showinfomessage("Telemed: Back button is disabled");
    }

///------------Visit Adapter------------///

    public class VisitAdapter extends ArrayAdapter<Visit> {

        /**
         * The layout argument is ignored. simple_list_item_1 goes to super, but getView inflates
         * visit_item itself.
         */
        public VisitAdapter(Activity context, int i, ArrayList<Visit> arrayOfVisits) {
            super(context, android.R.layout.simple_list_item_1, arrayOfVisits);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitViewHolder viewHolder;
            // Recycled rows reuse their view holder from the tag. Only new rows inflate and build
            // one.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row's root layout parameters from the XML are
                // not applied.
                convertView = inflater.inflate(R.layout.visit_item, null);
                viewHolder = new VisitViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VisitViewHolder) convertView.getTag();
            }
            // Reads the activity's arrayOfVisits, the same list object the adapter was given, and
            // passes the activity for the row's actions.
            viewHolder.populateFrom(arrayOfVisits.get(position), ProviderDashboard.this);
            return convertView;
        }

    }

///------------Menu options------------///

    ExpandableListView expandableList;
    /**
     * Keyed by header name. It holds the child names shown for each group.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * listDataHeader and listDataHeaderid are parallel and in menu order. A group position indexes
     * both.
     */
    List<String> listDataHeader;
    /**
     * Header ids in group order. They are also the keys of menuChildren.
     */
    List<String> listDataHeaderid;
    /**
     * Child menu items per header id, in menu order.
     */
    HashMap<String, List<MenuItem>> menuChildren;
    /**
     * -1 means no group has been expanded yet.
     */
    int lastExpandedPosition = -1;
}
