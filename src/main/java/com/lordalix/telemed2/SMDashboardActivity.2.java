package com.lordalix.telemed2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;

public class SMDashboardActivity extends Activity {

    LinearLayout llnewpatient,llFollowup,ll_btns_layout, ll_search_company_popup, ll_select_company_popup,ll_visit_or_request;
    TextView tv_tittle;
    RadioGroup rgVisitSR;
    RadioButton rbCreateVisit,rbCreateSR;
    RadioButton rbFollowupyes,rbFollowupno;

    ExpandableListView expandableList;
    ExpandableListAdapter mMenuAdapter;
    List<String> listDataHeader;
    List<String> listDataHeaderid;
    HashMap<String, List<String>> listDataChild;
    List<String> sublistDataHeader;
    List<String> sublistDataHeaderid;
    List<String> sublistDataHeaderTittle;
    List<String> sublistDataHeader4;
    List<String> sublistDataHeaderid4;
    List<String> sublistDataHeaderTittle4;
    int selected_menu = 0;
    String dashboardposition = "";

    LinearLayout action_bar_global_user;

    LinearLayout llCompanySearch;
    RelativeLayout llCompanySelect,llVisitType,llPurpose;
    EditText etSearch;
    ImageView img_clear;
    CompanyAdapter companyAdapter;
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
    boolean isCreateSR = false;

    Spinner spVisitType,sppurpose;
    ArrayList<String> purposelist = new ArrayList<>();


    String temp_company_id = "";
    String temp_company_name = "";
    String temp_type = "";
    String temp_type_name = "";
    String temp_purpose = "";
    String temp_purpose_name = "";
    boolean temp_followup = false;


    ArrayList<String> catnames = new ArrayList<>();


    //the list Data part

    private void prepareListData(boolean loadfirst) {
        // Every list is rebuilt on each call, so the adapter gets fresh references and a repeated
        // call never piles up duplicate menu entries.
        listDataHeader = new ArrayList<String>();
        listDataHeaderid = new ArrayList<String>();
        sublistDataHeader = new ArrayList<String>();
        sublistDataHeaderid = new ArrayList<String>();
        sublistDataHeaderTittle = new ArrayList<String>();

        sublistDataHeader4 = new ArrayList<String>();
        sublistDataHeaderid4 = new ArrayList<String>();
        sublistDataHeaderTittle4 = new ArrayList<String>();

        listDataChild = new HashMap<String, List<String>>();

        // Split the dynamic menu into top-level headers and the children of menus 24, 28 and 29
          for(int i =0; i<AppController.getInstance().dynamicMenu.size();i++){
                MenuItem menuItem = AppController.getInstance().dynamicMenu.get(i);
                // An empty child_to marks a top-level entry; a null child_to would throw here.
                if(menuItem.child_to.equals("")) {
                    listDataHeader.add(menuItem.name);
                    listDataHeaderid.add(menuItem.id);
                }else{
                    if(menuItem.child_to.equals("24")){
                        sublistDataHeaderid.add(menuItem.id);
                        sublistDataHeader.add(menuItem.name);
                        sublistDataHeaderTittle.add(menuItem.display_name);
                    }else{
                        // Children of parents other than 24, 28 and 29 are dropped and never
                        // shown.
                        if(menuItem.child_to.equals("28") || menuItem.child_to.equals("29")){
                            sublistDataHeaderid4.add(menuItem.id);
                            sublistDataHeader4.add(menuItem.name);
                            sublistDataHeaderTittle4.add(menuItem.display_name);
                        }
                    }
                }
            }

        //Adding child data
        List<String> emptySubList = new ArrayList<>();
        for (int i =0;  i<listDataHeaderid.size(); i++){
            if(listDataHeaderid.get(i).equals("24")){
                // The list object itself is stored, so later changes to it show under header 24.
                listDataChild.put(listDataHeader.get(i), sublistDataHeader); // Header, Child data
            }else {
                if(listDataHeaderid.get(i).equals("28") || listDataHeaderid.get(i).equals("29")) {
                    // Headers 28 and 29 share one child list, so both always show the same
                    // children.
                    listDataChild.put(listDataHeader.get(i), sublistDataHeader4); // Header, Child data
                }else {
                    // Every other header shares this single empty list; adding to it would add
                    // children to all of them.
                    listDataChild.put(listDataHeader.get(i), emptySubList); // Header, Child data
                }
            }
        }

        // Only the ids of menu 24's children reach the adapter.
        mMenuAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild,expandableList,listDataHeaderid,sublistDataHeaderid);
        expandableList.setAdapter(mMenuAdapter);
        selected_menu = SharedPrefManager.getInstance(this).getDashBoardType();
        dashboardposition = SharedPrefManager.getInstance(this).getDashBoardPosition();

        // The first header's title is used only when there is no saved position and the saved type
        // is 0.
        if(dashboardposition.equals("") && selected_menu == 0) {
            dashboardposition = getPageTitle(0);
        }
        if(!loadfirst) {
            // && binds tighter than ||, so addDocumentsisSelected alone is enough to take this
            // branch.
            if (getIntent().hasExtra("activity") && SharedPrefManager.getInstance(this).getgoduser().equals("god")
                    || addDocumentsisSelected) {
                // Reset so that a later call without the flag restores the saved menu instead.
                addDocumentsisSelected = false;
                action_bar_global_user.setVisibility(View.GONE);
                llnewpatient.setVisibility(View.GONE);
                ll_search_company_popup.setVisibility(View.GONE);
                ll_select_company_popup.setVisibility(View.VISIBLE);
                try {
                    // On a JSONException the trace is printed and the title stays unchanged.
                    setTitlePage(AppController.getInstance().manAll.getJSONObject("global_user").getString("page_title_global_user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ll_visit_or_request.setVisibility(View.VISIBLE);
                rbCreateVisit.setChecked(true);
                llVisitType.setVisibility(View.VISIBLE);
                llPurpose.setVisibility(View.VISIBLE);
                // Set after Create Visit is checked above, so on a first call that check runs no
                // listener; each call replaces the earlier listener.
                rgVisitSR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.rbCreateVisit){
                            isCreateSR = false;
                            spVisitType.setSelection(0);
                            llVisitType.setVisibility(View.VISIBLE);
                            llPurpose.setVisibility(View.VISIBLE);
                            llCompanySearch.setVisibility(View.GONE);
                            ll_btns_layout.setVisibility(View.GONE);
                            // The adapter must be notified after clearing, or the list keeps
                            // drawing rows that are gone.
                            arrayOfCompanies.clear();
                            companyAdapter.notifyDataSetChanged();
                        }else if(checkedId == R.id.rbCreateSR){
                            setCreateSR();
                        }
                    }
                });


                llCompanySearch.setVisibility(View.GONE);
                img_clear.performClick();
                ll_btns_layout.setVisibility(View.GONE);

                temp_type = SharedPrefManager.getInstance(this).gettypenameID();
                temp_type_name = SharedPrefManager.getInstance(this).gettypename();
                temp_purpose = SharedPrefManager.getInstance(this).getpurposeid();
                temp_purpose_name = SharedPrefManager.getInstance(this).getpurposename();
                temp_followup = SharedPrefManager.getInstance(this).getfollowupid();

                temp_company_id = SharedPrefManager.getInstance(this).getcompnayID();
                temp_company_name = SharedPrefManager.getInstance(this).getcompnayname();

                // Matching is by display name; if the name is missing, the spinner falls back to
                // the first entry, and with duplicate names the first match wins.
                if(catnames.contains(temp_type_name))
                    spVisitType.setSelection(catnames.indexOf(temp_type_name));
                else spVisitType.setSelection(0);

                if(purposelist.contains(SharedPrefManager.getInstance(this).getpurposename()))
                    sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(this).getpurposename()));
                else sppurpose.setSelection(0);

                if(temp_followup){
                    rbFollowupyes.setChecked(true);
                }else{
                    rbFollowupno.setChecked(true);
                }

                // Follow-up companies are fetched only while the company select row is visible.
                if(llCompanySelect.getVisibility() == View.VISIBLE)
                    getFollowupCompanies();

                if(getIntent().hasExtra("fromSRDashboardBack")) {
                    rbCreateVisit.setChecked(true);
                }else {
                    rbCreateVisit.setChecked(true);
                }
            } else {
                // With no document flow pending, the saved menu type and position are restored.
                onNavigationItemSelected(selected_menu,dashboardposition);
            }
        }else{
            // On first load the title is always the first header's name, or "" if there are no
            // headers.
            setTitlePage(getPageTitle(0));
        }
    }
    boolean addDocumentsisSelected = false;

    /**
     * Switching to a service request resets the visit type to its first entry and clears the
     * search text.
     */
    private void setCreateSR(){
        isCreateSR = true;
        spVisitType.setSelection(0);
        llVisitType.setVisibility(View.GONE);
        llPurpose.setVisibility(View.GONE);
        llFollowup.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.VISIBLE);
        llCompanySelect.setVisibility(View.GONE);
        etSearch.setText("");
    }

    /**
     * Returns "" when there are no headers; with headers present, pos must be below their count.
     */
    private String getPageTitle(int pos){
        if (listDataHeader.size() > 0) {
            return listDataHeader.get(pos);
        }else
            return "";
    }

    /**
     * An empty dept_name falls back to the string resource; a null one would throw.
     */
    public void setTitle(int titleId, String dept_name){
        if(dept_name.equals(""))
            tv_tittle.setText(titleId);
        else
            tv_tittle.setText(dept_name);
    }

}
