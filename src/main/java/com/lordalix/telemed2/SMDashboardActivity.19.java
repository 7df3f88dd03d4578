package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity  {

    //region variables
    ArrayList<Company> arrayOfCompanies = new ArrayList<>();
//endregion

    CompanyAdapter companyAdapter;
    ImageView img_clear;
    boolean changeComapanyDataLoaded = false;

    ArrayList<String> purposelist = new ArrayList<>();
    Spinner sppurpose;

    ArrayList<String> catnames = new ArrayList<>();
    Spinner spVisitType;

    Spinner spcompany;
    LinearLayout ll_btns_layout,ll_select_company_popup,llCompanySearch,llFollowup;
    RadioGroup rgFollowup;
    RadioButton rbFollowupyes,rbFollowupno;
    RelativeLayout llPurpose,llCompanySelect;


    /**
     * Rebinds the company spinner listener, then posts the user key and the current temp_type to
     * fetch the purposes for that visit type. temp_type must be set first; the visit type listener
     * does this before calling here.
     */
    private void loadpurposelistdata() {
        spcompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    // A company at position 0 is copied whenever the list has entries. Other
                    // positions are copied only while the company popup is visible, and only then
                    // is the button row shown. Any exception thrown here is ignored.
                    if (arg2 != 0) {
                        if (ll_select_company_popup.getVisibility() == View.VISIBLE)
                        {
                            temp_company_id = companyrecordlist.get(arg2).strid;

                            temp_company_name = companyrecordlist.get(arg2).carditem;

                            ll_btns_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (companyrecordlist.size() > 0) {
                            temp_company_id = companyrecordlist.get(arg2).strid;
                            temp_company_name = companyrecordlist.get(arg2).carditem;
                        }
                        ll_btns_layout.setVisibility(View.VISIBLE);

                    }
                } catch (Exception ex) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
      String url = CONSTANTS.GLOBAL_PURPOSE_LIST_URL;


        try {

            Map<String, String> params = new HashMap<String, String>();
            String sKey = SharedPrefManager.getInstance(this).getUserID();
            String iVisitTypeID = temp_type;

            params.put("sKey", sKey);
            params.put("iVisitTypeID", iVisitTypeID);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters : ", "" + jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONArray jsonArray;
                    String response = result.toString();

                    if (response != null && response.length() != 0){
                        try {
                            JSONObject newobj = new JSONObject(response);
                            jsonArray	= newobj.getJSONArray("d");

                            // Every rebuild puts the "0"/"Select" entry first, so indexes in
                            // purposerecordlist match spinner positions. The purpose listener
                            // below looks records up by position.
                            purposerecordlist.clear();
                            purposelist.clear();
                            hash_purpose_list.clear();

                            RecordGetter recordGetter = new RecordGetter("0", "Select");
                            purposerecordlist.add(recordGetter);
                            purposelist.add("Select");
                            hash_purpose_list.put("0", "Select");
                            // An empty result still installs an adapter holding only "Select", and
                            // the purpose row is hidden.
                            if (jsonArray.length() != 0) {
                                llPurpose.setVisibility(View.VISIBLE);

                                for (int ic = 0; ic < jsonArray.length(); ic++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(ic);

                                    String purposeid = jsonobject
                                            .getString("PurposeOfVisit_Id");
                                    String purposevalue = jsonobject
                                            .getString("PurposeOfVisit");

                                    RecordGetter recordGetter1 = new RecordGetter(purposeid, purposevalue);
                                    purposerecordlist.add(recordGetter1);
                                    purposelist.add(purposevalue);
                                    hash_purpose_list.put(purposeid, purposevalue);
                                }
                                ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(purposeAdapter);

                            }
                            else {
                                ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
                                purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sppurpose.setAdapter(purposeAdapter);

                                llPurpose.setVisibility(View.GONE);
                            }

                            // The saved purpose is restored by display name, not by id. With
                            // duplicate names the first match wins, and an unknown name falls back
                            // to "Select" at index 0.
                            if(purposelist.contains(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename()))
                            {
                                sppurpose.setSelection(purposelist.indexOf(SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposename()));
                            }
                            else
                            {
                                sppurpose.setSelection(0);
                            }

                            if(temp_followup)
                            {
                                rbFollowupyes.setChecked(true);
                            }
                            else
                            {
                                rbFollowupno.setChecked(true);
                            }

                            // The purpose and follow-up listeners are attached only once, after
                            // the first purpose list parses. If parsing throws before the flag is
                            // set below, the flag stays false and the next successful load
                            // attaches them.
                            if(!changeComapanyDataLoaded) {

                                sppurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

                                        // These purposes offer the follow-up choice
                                        if (purposerecordlist.get(position).strid.equals("1") || purposerecordlist.get(position).strid.equals("5") ||
                                                purposerecordlist.get(position).strid.equals("6") || purposerecordlist.get(position).strid.equals("7") ||
                                                purposerecordlist.get(position).strid.equals("8") || purposerecordlist.get(position).strid.equals("11")) {

                                            // The company list is emptied and img_clear's click
                                            // handler runs on every purpose change, whichever
                                            // branch is taken.
                                            llFollowup.setVisibility(View.VISIBLE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            // temp_purpose still holds the previous choice here,
                                            // because it is only updated at the end of this
                                            // method. Reselecting the saved purpose after a reload
                                            // keeps the saved follow-up answer, while picking a
                                            // different purpose resets it to "no".
                                            if (!temp_purpose.equals(purposerecordlist.get(position).strid)){
                                                rbFollowupno.setChecked(true);
                                                arrayOfCompanies.clear();
                                                companyAdapter.notifyDataSetChanged();
                                                img_clear.performClick();
                                                llCompanySelect.setVisibility(View.GONE);
                                                llCompanySearch.setVisibility(View.VISIBLE);
                                                temp_followup = false;
                                            }

                                        } else if (purposerecordlist.get(position).strid.equals("4")) {
                                            llFollowup.setVisibility(View.GONE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            temp_purpose = purposerecordlist.get(position).strid;
                                            temp_purpose_name = purposerecordlist.get(position).carditem;
                                            rbFollowupno.setChecked(true);
                                            // Checking "no" before "yes" makes the follow-up group
                                            // report a change even when "yes" was already checked.
                                            // Its listener then runs the "yes" branch and loads
                                            // the follow-up companies.
                                            rbFollowupyes.setChecked(true);
                                            temp_followup = true;
                                        } else {
                                            llFollowup.setVisibility(View.GONE);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            rbFollowupno.setChecked(true);
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.GONE);
                                            llCompanySearch.setVisibility(View.VISIBLE);
                                            temp_followup = false;
                                            // The "0" placeholder also hides the company search,
                                            // leaving no company input visible.
                                            if (purposerecordlist.get(position).strid.equals("0") ) {
                                                llCompanySearch.setVisibility(View.GONE);
                                            }
                                        }

                                        temp_purpose = purposerecordlist.get(position).strid;
                                        temp_purpose_name = purposerecordlist.get(position).carditem;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });

                                rgFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                        // i is the id of the checked button. "Yes" shows the
                                        // company picker and loads the follow-up companies; any
                                        // other id shows the search row instead.
                                        if (i == R.id.rbFollowupyes) {

                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.VISIBLE);
                                            llCompanySearch.setVisibility(View.GONE);
                                            temp_followup = true;
                                            getFollowupCompanies();
                                        } else {
                                            arrayOfCompanies.clear();
                                            companyAdapter.notifyDataSetChanged();
                                            img_clear.performClick();
                                            llCompanySelect.setVisibility(View.GONE);
                                            llCompanySearch.setVisibility(View.VISIBLE);
                                            temp_followup = false;
                                        }
                                    }
                                });
                            }


                            changeComapanyDataLoaded = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ArrayList<RecordGetter> purposerecordlist = new ArrayList<>();
    HashMap<String, String> hash_purpose_list = new HashMap<>();

    /**
     * These start as empty strings and are overwritten from SharedPrefManager in getCategory. The
     * listeners then keep them in step with the user's choices.
     */
    String temp_company_id = "",temp_company_name="",temp_type="",temp_type_name = "",temp_purpose = "", temp_purpose_name = "";
    boolean temp_followup;

    /**
     * Reads the saved selection from SharedPrefManager, sets the initial follow-up layout and then
     * requests the visit types. rbFollowupyes, rbFollowupno and sppurpose are not looked up here,
     * so they must already be bound before this runs.
     */
    private void getCategory(){

        temp_type = SharedPrefManager.getInstance(this).gettypenameID();
        temp_type_name = SharedPrefManager.getInstance(this).gettypename();
        temp_purpose = SharedPrefManager.getInstance(this).getpurposeid();
        temp_purpose_name = SharedPrefManager.getInstance(this).getpurposename();

        temp_followup = SharedPrefManager.getInstance(this).getfollowupid();
        temp_company_id = SharedPrefManager.getInstance(this).getcompnayID();
        temp_company_name = SharedPrefManager.getInstance(this).getcompnayname();

        spVisitType = (Spinner) findViewById(R.id.spVisitType);
        llCompanySelect = (RelativeLayout) findViewById(R.id.llCompanySelect);
        llCompanySearch = (LinearLayout) findViewById(R.id.llCompanySearch);
        llCompanySelect.setVisibility(View.GONE);
        llCompanySearch.setVisibility(View.GONE);
        llFollowup = (LinearLayout) findViewById(R.id.llFollowup);
        llFollowup.setVisibility(View.GONE);

        // rgFollowup has no listener yet when these buttons are checked. This only sets the
        // initial state and does not fetch follow-up companies.
        if(temp_followup)
        {
            rbFollowupyes.setChecked(true);
            llCompanySelect.setVisibility(View.VISIBLE);
            llCompanySearch.setVisibility(View.GONE);
        }
        else
        {
            rbFollowupno.setChecked(true);
            llCompanySelect.setVisibility(View.GONE);
            llCompanySearch.setVisibility(View.VISIBLE);
        }

        spVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The "0" placeholder clears the purposes locally instead of calling the server.
                if (!catnamerecordlist.get(position).strid.equals("0"))
                {
                        temp_type = catnamerecordlist.get(position).strid;
                        temp_type_name = catnamerecordlist.get(position).carditem;
                        loadpurposelistdata();
                }
                else
                {
                        loademptypurpose();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        String url = CONSTANTS.GET_CAT_NAMES;

        try {

            Map<String, String> params = new HashMap<String, String>();
            String userKey = SharedPrefManager.getInstance(this).getUserID();
            params.put("sKey", userKey);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", "" + jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, SMDashboardActivity.this, url, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    JSONArray jsonArray;

                    String response = result.toString();
                    if ( response != null && response.length() != 0){
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            jsonArray	= responseObj.getJSONArray("d");

                            catnamerecordlist.clear();
                            catnames.clear();
                            catnameshashlist.clear();
                            RecordGetter recordGetter = new RecordGetter("0", "Select", "0");
                            catnamerecordlist.add(recordGetter);
                            catnames.add("Select");
                            catnameshashlist.put("0", "Select");

                            // If no visit types come back, the spinner keeps its previous adapter,
                            // while the lists hold only the placeholder.
                            if (jsonArray.length() != 0) {
                                for (int ic = 0; ic < jsonArray.length(); ic++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(ic);

                                    String divissiontypeid = jsonobject
                                            .getString("VisitType_Id");
                                    String divissiontypevalue = jsonobject
                                            .getString("VisitType");

                                    RecordGetter recordGetter1 = new RecordGetter(divissiontypeid, divissiontypevalue);
                                    catnamerecordlist.add(recordGetter1);
                                    catnames.add(divissiontypevalue);
                                    catnameshashlist.put(divissiontypeid, divissiontypevalue);
                                }
                                ArrayAdapter<String> visittypeAdapters = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, catnames);

                                visittypeAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spVisitType.setAdapter(visittypeAdapters);

                                // Restores the saved visit type by name. The resulting selection
                                // fires the visit type listener, which fetches the purposes for
                                // that type or clears them for "Select".
                                if(catnames.contains(temp_type_name))
                                {
                                    spVisitType.setSelection(catnames.indexOf(temp_type_name));
                                }
                                else
                                {
                                    spVisitType.setSelection(0);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Resets the purpose spinner to the single "Select" entry without making a request. The
     * purpose row's visibility and the listeners are left unchanged.
     */
    private void loademptypurpose(){

        purposerecordlist.clear();
        purposelist.clear();
        hash_purpose_list.clear();

        RecordGetter recordGetter = new RecordGetter("0", "Select");
        purposerecordlist.add(recordGetter);
        purposelist.add("Select");
        hash_purpose_list.put("0", "Select");

        ArrayAdapter<String> purposeAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, purposelist);
        purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sppurpose.setAdapter(purposeAdapter);
    }

    ArrayList<RecordGetter> catnamerecordlist = new ArrayList<>();
    HashMap<String, String> catnameshashlist = new HashMap<>();

    ArrayList<RecordGetter> companyrecordlist;

    /**
     * Asks before cancelling a visit. The dialog is not cancelable, so only the two buttons close
     * it.
     */
    public void showDeleteAlert(final String visit_id, final String name){
        try{

            final Dialog dialog = new Dialog(SMDashboardActivity.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvDestroyMsg = (TextView)dialog.findViewById(R.id.tvdestroymessage);

            // When the loaded text set has del_statuscancelmsg, that message is used with the
            // <XXXXXXXXX> marker replaced by the patient name and rendered as HTML. Otherwise a
            // fixed English prompt is shown.
            if ( AppController.getInstance().manAll.getJSONObject("loginPage").has("del_statuscancelmsg") ) {

                tvDestroyMsg.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_statuscancelmsg").replace("<XXXXXXXXX>", name)));
            }
            else{
                tvDestroyMsg.setText("Do you want to cancel the visit for patient '"+name+"' ?");
            }

            TextView txt_Pop_title = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txt_Pop_title.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDestoryCancel = (TextView)dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDestoryOk = (TextView)dialog.findViewById(R.id.tvDesOk);
            tvDestoryCancel.setText("No");
            tvDestoryOk.setText("Yes");

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDestoryOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismissal waits 500 ms so the exit animations can play. deleteVisit is
                    // called only after the dialog has closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            deleteVisit(visit_id, name, "0","0"," ");
                        }
                    }, 500);
                }
            });

            tvDestoryCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Same 500 ms delay as "Yes", but nothing is deleted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The entry animations start after show(), once the dialog's views are on screen.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
