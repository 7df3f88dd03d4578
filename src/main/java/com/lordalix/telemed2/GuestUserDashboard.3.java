package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard listing the guest user's visits. Tapping a row either opens a future visit, starts a
 * new visit after a session check, or continues an existing visit through the follow-up or
 * doctor-selection flow.
 */
public class GuestUserDashboard extends Activity {

    public String LOGIN_SESSION_KEY="";
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    /**
     * List adapter for visit rows. The resourceId argument is not used; the base adapter is given
     * android.R.layout.simple_list_item_1, and getView inflates visit_item itself.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {

        List        list    = new ArrayList();
        public VisitAdapter(Activity context, int resourceId,ArrayList<Visit> items) {
            super(context,android.R.layout.simple_list_item_1, items);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused, so each row
            // gets its own new VisitViewHolder.
            View row = inflater.inflate(R.layout.visit_item, null);
            final VisitViewHolder holder = new VisitViewHolder(row);
            row.setTag(holder);

            // Reads from the activity's arrayOfVisits rather than from the adapter's items. Here
            // the constructor is handed that same list, so a position indexes both the same way.
            final Visit item=arrayOfVisits.get(position);

            holder.populateFrom(item,GuestUserDashboard.this);
            return row;
        }
    }


    ListView lvsmlist;
    VisitAdapter visitAdapter;
    int selected_menu=0;
    boolean validateSSN = false;

    boolean isUserCheckoutYN;
    String ssn;

    /**
     * Asks the server whether the SSN text is valid and stores the answer in validateSSN. The
     * progress dialog is hidden before any alert is shown.
     */
    private void getssnvalidation(String text) {
        try{
            Map map = new HashMap<>();
            map.put("sKey",LOGIN_SESSION_KEY );
            map.put("sSSN", text);
            JSONObject jsonobject = new JSONObject(map);

           DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,GuestUserDashboard.this, CONSTANTS.GET_SSN_VALIDATION, jsonobject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("ssn validation: ", result.toString());
                    try {
                        JSONObject root = result.getJSONObject("d");
                        boolean status =  root.getBoolean("status");
                        validateSSN = root.getBoolean("status");
                        String message =  root.getString("message");

                        if(DataModel.sharedInstance().progressDialog!= null){
                            DataModel.sharedInstance().hideProgress();
                        }

                        // Only a true status shows the server message and marks the SSN field as
                        // mandatory. A false status shows nothing to the user.
                        if (status){
                            showalertmessage(message);
                            Utils.setSPMandatory(etSecurity_number);

                        }else{
                            if(DataModel.sharedInstance().progressDialog!= null){
                                DataModel.sharedInstance().hideProgress();
                            }
                        }

                    } catch (Exception e) {
                    }
                    return null;
                }
            });

        } catch (Exception e) {
        }
    }
    EditText etSecurity_number;


    /**
     * Error popup for a login conflict. Its OK button does not just close the popup; it sends the
     * user back to Login.
     */
    private void showloginalertmessage(String message) {
        try{
            final Dialog dialog = new Dialog(GuestUserDashboard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations finish before the dialog is
                    // dismissed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(GuestUserDashboard.this, Login.class);
                            // With CLEAR_TOP, if a Login activity already exists in the task, the
                            // activities above it are removed instead of a second Login being
                            // stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });

            dialog.show();

            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Boolean isRefreshing;
    /**
     * Reloads the visit list from the server. isTobeProgressShow decides whether the request shows
     * a progress dialog.
     */
    private void populateVisitListView(final boolean isTobeProgressShow) {
        try{
            // isRefreshing is set back to false only at the end of a fully parsed response. If the
            // request fails or the top-level parse throws, it stays true.
            isRefreshing = true;
            // The list is emptied before the request is sent, so it stays empty until the response
            // arrives.
            arrayOfVisits.clear();
            SharedPrefManager.getInstance(this).getcompnayID();

            Map map = new HashMap<>();
            // This request sends the stored user ID as sKey, not LOGIN_SESSION_KEY.
            map.put("sKey",SharedPrefManager.getInstance(this).getUserID());

            JSONObject jsonobject = new JSONObject(map);
            Log.d("follow parameters: ", jsonobject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(isTobeProgressShow,GuestUserDashboard.this, CONSTANTS.GET_SELF_PRIVATE_DASHBOARD_VISITSLIST, jsonobject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonObject = result.getJSONArray("d");
                        DataModel.sharedInstance().hideProgress();
                        for (int i = 0; i <= jsonObject.length()-1; i++) {
                            // Each entry is parsed inside its own try. A missing or mistyped field
                            // makes getString or getBoolean throw, so that entry is logged and
                            // skipped while the other entries are still added.
                            try {

                                JSONObject scores = jsonObject.getJSONObject(i);

                                Visit visit = new Visit();
                                // A follow-up visit gets status 0 and any other visit gets status
                                // 1. procressVisitData branches on this value.
                                if(scores.getBoolean("followup_YN")==true){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;}

                                visit.abort = scores.getBoolean("Abort_YN");

                                visit.isFutureVisit=   scores.getBoolean("IsFutureVisit");
                                visit.show_reschedule = true;

                                visit.visit_id=  scores.getString("visit_id");
                                visit.lang_id = scores.getString("Language_Id");
                                visit.name = scores.getString("first_name") + " " + scores.getString("last_name");

                                visit.company = scores.getString("company_name");
                                visit.recompany= scores.getString("company_name");
                                visit.pp_visit_id=  scores.getString("PurposeOfVisit_Id");
                                visit.rebranch= scores.getString("branch_name");
                                // An empty branch is shown as "None" in rebranch. The company
                                // field is left without a suffix in that case.
                                if(visit.rebranch.equals("")){visit.rebranch="None";}

                                // The branch is appended only when it is non-empty. For example,
                                // company "A" and branch "B" give "A - B".
                                if (!scores.getString("branch_name").equals("")) {
                                    visit.company = scores.getString("company_name") + " - " + scores.getString("branch_name");
                                }

                                visit.dateOfService = scores.getString("date_of_service");
                                visit.roomName=  scores.getString("room_name");
                                visit.visit_type=  scores.getString("PurposeOfVisit_Id");
                                visit.SelfPatDeletable_YN=  scores.getBoolean("SelfPayVisit_YN");

                                visit.PrevVisit_Followup=  scores.getString("PrevVisit_Followup");
                                visit.Visit_Completed=  scores.getString("Visit_Completed");
                                visit.Followup_Count=  scores.getString("Followup_Count");


                                visit.workstatus = scores.getString("workstatus");
                                visit.ssn = scores.getString("ssn");

                                // Dashes are stripped so the stored SSN holds digits only, for
                                // example "111-22-3333" becomes "111223333".
                                if(visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }

                                arrayOfVisits.add(visit);

                            } catch (final JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (final Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        DataModel.sharedInstance().hideProgress();

                        // A new adapter is created on every refresh and bound to the same
                        // arrayOfVisits list.
                        visitAdapter = new VisitAdapter(GuestUserDashboard.this, R.layout.visit_item, arrayOfVisits);
                        lvsmlist.setAdapter(visitAdapter);
                        visitAdapter.notifyDataSetChanged();
                        if(DataModel.sharedInstance().progressDialog!= null){
                            DataModel.sharedInstance().hideProgress();
                        }
                        // The click listener is set again after each load. It reads arrayOfVisits
                        // when the row is tapped, so it always sees the latest list.
                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,int position, long id){
                                final Visit record = (Visit) arrayOfVisits.get(position);

                                // While the user is checked out, every tap only shows the checkout
                                // message and no visit is opened.
                                if(isUserCheckoutYN){
                                    try {
                                        showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{

                                    // When selected_menu is 1, taps are ignored.
                                    if(selected_menu==1){return;}

                                    // Only non-aborted future visits open
                                    // CreateFutureVisitActivity. An aborted future visit falls
                                    // through to the checks below.
                                    if(!record.abort){
                                        if(record.isFutureVisit){
                                            Intent intent = new Intent(GuestUserDashboard.this, CreateFutureVisitActivity.class);
                                            intent.putExtra("visitid", record.getVisitId());
                                            Log.d("visitid parameters: ",record.getVisitId());
                                            startActivity(intent);
                                            return;
                                        }
                                    }

                                    // A row is treated as the create-visit entry purely by its
                                    // display name, compared without regard to case. A session
                                    // check must succeed before GuestCreateVisit opens.
                                    if(record.getName().equalsIgnoreCase("Create a new visit")){
                                        Map map = new HashMap<>();
                                        map.put("sKey",LOGIN_SESSION_KEY );

                                        JSONObject jsonobject = new JSONObject(map);
                                       DataModel.sharedInstance().volleyCreateSessionPost(true,GuestUserDashboard.this, CONSTANTS.CREATE_SESSION_CHECK_URL, jsonobject, new DataModel.ServerLoginCallback() {

                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject result) {

                                                try {

                                                    JSONObject root = result.getJSONObject("d");

                                                    String sessionId =  root.getString("sessionId");
                                                    String Token =  root.getString("Token");

                                                    if(sessionId != null && Token != null){
                                                        Intent guestUserCreateVisit = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                                        guestUserCreateVisit.putExtra("key", LOGIN_SESSION_KEY);
                                                        guestUserCreateVisit.putExtra("visitid", record.visit_id);
                                                        guestUserCreateVisit.putExtra("RemotePatient", "");
                                                        guestUserCreateVisit.putExtra("from_dash_board",true);

                                                        startActivity(guestUserCreateVisit);
                                                    }else{
                                                        showalertmessage("The quality of your network is not enough to start a video or audio call,please try it again later or connect to another network");
                                                    }

                                                }

                                                catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;

                                            }

                                            @Override
                                            public String onError(String message) {

                                                // The message is matched by substring, so the
                                                // duplicate-login flow depends on the server keeping
                                                // this exact wording. Any other error shows the
                                                // generic server error.
                                                if(message.contains("You already logged in another device.")){
                                                    showloginalertmessage(message);
                                                }  else {
                                                    DataModel.sharedInstance().showservererror(getApplicationContext());
                                                }
                                                return null;
                                            }
                                        });
                                        return;
                                    }

                                    // Every other tap continues the existing visit.
                                    procressVisitData(record);

                                }
                            }});
                        isRefreshing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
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
     * Asks the server whether a follow-up can be created for this visit. Every branch hides the
     * progress dialog before showing its own dialog.
     */
    private void checkforcompletedVisit(final boolean finalYour_date_is_outdated, final Visit record) {
        Map map = new HashMap<>();
        map.put("sKey", LOGIN_SESSION_KEY);
        map.put("iVisitId", record.getVisitId());
        JSONObject jsonobject = new JSONObject(map);

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,GuestUserDashboard.this, CONSTANTS.GET_FOLLOW_CHECK_URL, jsonobject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check", result.toString());
                    JSONObject root = result.getJSONObject("d");

                    // The server message is shown when a follow-up cannot be created, or when the
                    // check applies at patient level. Only when neither holds does the flow go on
                    // to showPreviousDataAlert, which receives the outdated flag.
                    if (!root.getBoolean("FollowUp_Visit_Create_YN")) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message", root.getString("message"));
                        showVisitCreated(root.getString("message"), true);
                    } else if (root.getBoolean("Patient_Level_YN")) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message11", root.getString("message"));
                        showVisitCreated(root.getString("message"), true);
                    } else {
                        DataModel.sharedInstance().hideProgress();
                        showPreviousDataAlert(finalYour_date_is_outdated, record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Routes a tapped visit. Follow-ups go through the completed-visit check, and all other visits
     * go to abortvisitgotodoctorselection.
     */
    private void procressVisitData(Visit visit) {
        try {
            String dateOfService = visit.getDateOfService();
            Log.e("my_date", dateOfService);
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            // Today is formatted and then parsed again with the same pattern, so both dates are
            // compared at day precision and the time of day is dropped.
            String today = format.format(Long.valueOf(System.currentTimeMillis()));

            boolean your_date_is_outdated = false;
            // If dateOfService does not match MM/dd/yyyy, the parse throws and
            // your_date_is_outdated stays false.
            try {
                your_date_is_outdated = compareDatesByCompareTo(format, format.parse(dateOfService), format.parse(today));
                Log.e("my_date_result", String.valueOf(your_date_is_outdated));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // status 0 marks a follow-up visit
            if (visit.getStatus().intValue() == 0) {
                checkforcompletedVisit(your_date_is_outdated, visit);
            } else {
                abortvisitgotodoctorselection(visit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the provider is checked out or in a conference before impersonation details
     * are inserted for the visit.
     */
    private void getdocStatus(final String room_name, final String visit_Id, final Visit visit,int id) {
        Map map = new HashMap<>();
        map.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        map.put("iVisitId", visit_Id);
        JSONObject jsonobject = new JSONObject(map);
        Log.d("getdocStatus: ", jsonobject.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,GuestUserDashboard.this, CONSTANTS.GET_PROVIDER_STATUS, jsonobject, new DataModel.ServerCallback() {

            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {

                    String newResult = result.toString();
                    Log.d("isDoctorcheckOUT: ", newResult);
                    if (newResult != null && newResult.length() != 0) {
                        JSONObject jsonObject = new JSONObject(newResult);
                        JSONObject d = jsonObject.getJSONObject("d");

                        boolean isDoctorcheckOUT = d.getBoolean("IsInCheckout");
                        boolean isDoctorEngagestatus = d.getBoolean("IsInConference");

                        Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorEngagestatus));
                        Log.d("isDoctorEngagestatus: ", String.valueOf(isDoctorcheckOUT));

                        if (isDoctorcheckOUT || isDoctorEngagestatus) {
                            // The engaged alert is shown only when id is positive. When id is zero
                            // or negative, the flow goes ahead even if the provider is busy.
                            if(id>0){
                                DataModel.sharedInstance().hideProgress();
                                showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"), visit_Id);
                            }else{
                                // id is passed on as a string, for example 0 becomes "0".
                                InsertImpersonationDetails(" ", String.valueOf(id), room_name, visit_Id, visit);
                            }

                        } else {
                            InsertImpersonationDetails(" ", String.valueOf(id), room_name, visit_Id, visit);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Info popup about engaged providers. Pressing OK sends an email notification for visit_id
     * before the popup closes.
     */
    private void showEngagedDocAlert(String text, String visit_id) {
        try{

            final Dialog dialog = new Dialog(GuestUserDashboard.this,R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(text);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notification is sent on every OK press, before the exit animations
                    // start.
                    SendEmailNotification(visit_id);

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    // The 500 ms delay matches the exit animations, so the popup is dismissed only
                    // after they finish.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();

            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
