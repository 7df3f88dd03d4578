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
 * Dashboard activity that lists visits from the server and routes taps on them to the
 * future-visit, create-visit, follow-up or doctor-selection flows.
 */
public class SMDashboardActivity extends Activity {

    /**
     * Boxed and unset, so null until the first refresh starts.
     */
    Boolean isRefreshing;
    boolean isUserCheckoutYN;
    ListView lvsmlist;
    String ssn;
    VisitAdapter visitAdapter;
    String visit_type;
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    /**
     * Sent as sKey to the session check and the follow-up check, while the other requests send the
     * stored user id instead.
     */
    public String LOGIN_SESSION_KEY = "";
    int selected_menu = 0;
    String visit_id = "";

    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public VisitAdapter(Activity context, int textViewResourceId, ArrayList<Visit> tasks) {
            // textViewResourceId is not passed on. getView inflates visit_item itself, so the
            // layout given here is not what rows show.
            super(context, android.R.layout.simple_list_item_1, tasks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.visit_item, null);
            VisitViewHolder visitViewHolder = new VisitViewHolder(row);
            row.setTag(visitViewHolder);
            // Rows are read from arrayOfVisits, not from the adapter's own storage. This only
            // matches because the adapter is built over that same list, so the adapter's position
            // always indexes arrayOfVisits.
            Visit visit = arrayOfVisits.get(position);
            visitViewHolder.populateFrom(visit, SMDashboardActivity.this);
            return row;
        }
    }



    /**
     * filterString is sent as sPatientName. showBar controls whether the request shows a progress
     * indicator.
     */
    private void populateVisitListView( boolean showBar, String filterString) {
        try {
            isRefreshing = true;
            // The list is emptied before the request, so it stays empty if the request fails.
            arrayOfVisits.clear();
            String companyId = SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayID();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iCompanyId", companyId);
            params.put("bFollowup", SharedPrefManager.getInstance(SMDashboardActivity.this).getfollowupid());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(SMDashboardActivity.this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(SMDashboardActivity.this).gettypenameID());
            params.put("sPatientName",filterString);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("follow parameters: ", String.valueOf(jsonObject.toString()));
            // The "god" user value selects the follow-up endpoint. A null value throws here, the
            // outer catch swallows it, and no request is sent.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(showBar, SMDashboardActivity.this, SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god") ? CONSTANTS.GET_FOLLOW_UP_VISITS :CONSTANTS.GET_SM_VISIT_PATIENT_LIST , jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONArray ja_data = result.getJSONArray("d");
                        int length = ja_data.length();
                        // The progress indicator is hidden before parsing, so a response without
                        // "d" throws first and skips the hide.
                        DataModel.sharedInstance().hideProgress();
                        for (int i = 0; i <= length - 1; i++) {
                            // Each entry has its own try, so one malformed entry is skipped and
                            // the rest of the list still loads.
                            try {
                                JSONObject jsonObject = ja_data.getJSONObject(i);
                                Log.e("VisitData", jsonObject.toString());
                                Visit visit = new Visit();
                                // Status 0 marks a follow-up visit, and procressVisitData sends it
                                // to the completed-visit check. Any other status goes to doctor
                                // selection.
                                if (jsonObject.getBoolean("followup_YN")){
                                    visit.status = 0;
                                }else{
                                    visit.status = 1;
                                }

                                visit.abort = jsonObject.getBoolean("Abort_YN");
                                visit.isFutureVisit = jsonObject.getBoolean("IsFutureVisit");
                                // Every parsed visit can be rescheduled.
                                visit.show_reschedule = true;
                                visit.visit_id = jsonObject.getString("visit_id");
                                visit.lang_id = jsonObject.getString("Language_Id");
                                visit.name = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name");
                                visit.company = jsonObject.getString("company_name");
                                // recompany keeps the bare company name while company gets the
                                // branch appended below. For company "X" and branch "Y": company
                                // is "X - Y", recompany is "X" and rebranch is "Y". An empty
                                // branch leaves company as "X" and sets rebranch to "None".
                                visit.recompany = jsonObject.getString("company_name");
                                visit.pp_visit_id = jsonObject.getString("PurposeOfVisit_Id");
                                visit.rebranch = jsonObject.getString("branch_name");
                                if(visit.rebranch.equals("")){
                                    visit.rebranch = "None";
                                }
                                if (!jsonObject.getString("branch_name").equals("")) {
                                    visit.company += " - " + jsonObject.getString("branch_name");
                                }
                                visit.dateOfService = jsonObject.getString("date_of_service");
                                visit.roomName = jsonObject.getString("room_name");
                                // visit_type and pp_visit_id both hold PurposeOfVisit_Id.
                                visit.visit_type = jsonObject.getString("PurposeOfVisit_Id");
                                visit.SMDeletable_YN = jsonObject.getBoolean("SMDeletable_YN");
                                visit.PrevVisit_Followup = jsonObject.getString("PrevVisit_Followup");
                                visit.Visit_Completed = jsonObject.getString("Visit_Completed");
                                visit.Followup_Count = jsonObject.getString("Followup_Count");
                                visit.workstatus = jsonObject.getString("workstatus");
                                visit.ssn = jsonObject.getString("ssn");
                                // Dashes are removed from the stored value, so "12-34" becomes
                                // "1234".
                                if(visit.ssn.contains("-"))
                                    visit.ssn = visit.ssn.replace("-","");
                                arrayOfVisits.add(visit);


                            } catch (JSONException jex) {
                                Log.d("WEB SERVICE DATA ERROR", jex.toString());
                                jex.printStackTrace();
                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        try {
                            // A new adapter and click listener are set on every refresh, after the
                            // list is filled.
                            visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                            lvsmlist.setAdapter(visitAdapter);
                            lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                    final Visit record = arrayOfVisits.get(position);
                                    // While the user is checked out, every tap only shows the
                                    // checkout message, whatever the visit.
                                    if(isUserCheckoutYN) {
                                        try {
                                            showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                        } catch (JSONException jex) {
                                            jex.printStackTrace();
                                        }
                                    }else{
                                        if (selected_menu == 1){
                                            // items are not selectable in this menu
                                        } else{
                                            // Only non-aborted future visits open the future-visit
                                            // screen. Aborted future visits fall through to the
                                            // normal handling.
                                            if((!record.abort) && record.isFutureVisit) {
                                                Intent myintent = new Intent(SMDashboardActivity.this, CreateFutureVisitActivity.class);
                                                myintent.putExtra("visitid",record.getVisitId());
                                                Log.d("visitid parameters: ", String.valueOf(record.getVisitId().toString()));
                                                startActivity(myintent);
                                            } else {
                                                // The create row is recognised only by its display
                                                // name, compared without regard to case.
                                                if(record.getName().equalsIgnoreCase("Create a new visit")) {
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("sKey", LOGIN_SESSION_KEY);
                                                    JSONObject jsonObject = new JSONObject(params);
                                                    Log.d("parameters: ", String.valueOf(jsonObject.toString()));
                                                    DataModel.sharedInstance().volleyCreateSessionPost(true, SMDashboardActivity.this, CONSTANTS.CREATE_SESSION_CHECK_URL, jsonObject, new DataModel.ServerLoginCallback() {
                                                        @Override
                                                        public ArrayList<Visit> onSuccess(JSONObject result) {
                                                            String token = "";
                                                            String subsccription_id = "";
                                                            try {
                                                                JSONObject rec = result.getJSONObject("d");
                                                                subsccription_id = rec.getString("sessionId");
                                                                token = rec.getString("Token");
                                                                // A missing sessionId or Token key makes getString
                                                                // throw into the catch below. In that case no
                                                                // activity starts and no message is shown.
                                                                if (subsccription_id != null && token!=null) {
                                                                    Intent myintent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                                                    myintent.putExtra("key", LOGIN_SESSION_KEY);
                                                                    myintent.putExtra("visitid","");
                                                                    myintent.putExtra("RemotePatient","");
                                                                    // Marks that the create-visit screen was opened from
                                                                    // this dashboard.
                                                                    myintent.putExtra("from_dash_board",true);

                                                                    startActivity(myintent);

                                                                } else {
                                                                    showalertmessage("The quality of your network is not enough to start a video or audio call,please try it again later or connect to another network");
                                                                }
                                                            } catch (JSONException jex) {
                                                                jex.printStackTrace();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            return null;
                                                        }

                                                        @Override
                                                        public String onError(String error) {
                                                            // Routing depends on this exact substring of the
                                                            // server's error text. If the wording changes, the
                                                            // error falls back to the generic server error.
                                                            if (error.contains("You already logged in another device.")){
                                                                showloginalertmessage(error);
                                                            } else {
                                                                DataModel.sharedInstance().showservererror(getApplicationContext());
                                                            }
                                                            return null;
                                                        }
                                                    });

                                                }else{
                                                    procressVisitData(record);
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                            // Only this line resets the flag. It stays true if the request fails
                            // or any step above throws.
                            isRefreshing = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Progress is hidden before every dialog in this flow. outOfBounds is passed through unchanged
     * to showPreviousDataAlert.
     */
    private void checkforcompletedVisit(final boolean outOfBounds, final Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId",record.getVisitId()) ;
        JSONObject visitJson = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.GET_FOLLOW_CHECK_URL, visitJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check",result.toString());
                    JSONObject ja_data = result.getJSONObject("d");
                    boolean followUp = ja_data.getBoolean("FollowUp_Visit_Create_YN");
                    // Both the no-follow-up case and the patient-level case show the server
                    // message. Only a follow-up at visit level goes on to the previous-data alert.
                    if (!followUp) {
                        DataModel.sharedInstance().hideProgress();
                        Log.e("intial message",ja_data.getString("message"));
                        showVisitCreated(ja_data.getString("message"), true);
                    } else {
                        boolean Patient_Level = ja_data.getBoolean("Patient_Level_YN");
                        if (Patient_Level) {
                            DataModel.sharedInstance().hideProgress();
                            Log.e("intial message11",ja_data.getString("message"));
                            showVisitCreated(ja_data.getString("message"), true);
                        } else {
                            DataModel.sharedInstance().hideProgress();
                            showPreviousDataAlert(outOfBounds, record);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
    }

    private void procressVisitData(Visit record) {
        try {
            final String my_date = record.getDateOfService();
            Log.e("my_date", my_date);
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            final String sys_date = df.format(System.currentTimeMillis());
            boolean outOfBounds = false;
            try {
                // If either date fails to parse, outOfBounds stays false. Formatting today and
                // parsing it back drops the time of day, so both values are midnight dates in the
                // MM/dd/yyyy format.
                outOfBounds = compareDatesByCompareTo(df, df.parse(my_date), df.parse(sys_date));
                Log.e("my_date_result", String.valueOf(outOfBounds));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status 0 is set from followup_YN in the list parser.
            if (record.getStatus() == 0) {

                checkforcompletedVisit(outOfBounds, record);

            } else {
                abortvisitgotodoctorselection(record);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checkout and conference state comes from the server for this visit. The doctor id comes
     * from getStateSpecific.
     */
    private void getdocStatus(final String room_name, final String visit_Id, final Visit mainrecord, final int doc_id) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("getdocStatus: ", String.valueOf(jsonObject.toString()));
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.GET_PROVIDER_STATUS, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try{
                    JSONObject josa;
                    String getPlanDetailsJSON = result.toString();
                    boolean isDoctorcheckOUT,isDoctorEngaged;
                    Log.d("isDoctorcheckOUT: ", String.valueOf(getPlanDetailsJSON.toString()));
                    if (getPlanDetailsJSON != null && getPlanDetailsJSON.length() != 0) {
                        josa = new JSONObject(getPlanDetailsJSON).getJSONObject("d");
                        isDoctorcheckOUT = josa.getBoolean("IsInCheckout");
                        isDoctorEngaged = josa.getBoolean("IsInConference");

                        Log.d("isDoctorcheckOUT: ", String.valueOf(isDoctorEngaged));
                        Log.d("isDoctorEngagestatus: ", String.valueOf(isDoctorcheckOUT));
                        // The engaged alert is shown only for a positive doctor id. With an id of
                        // 0 or less, the flow continues to InsertImpersonationDetails even if the
                        // provider is checked out or in conference, and the id is passed as text,
                        // so 0 becomes "0".
                        if ((isDoctorcheckOUT == true || isDoctorEngaged == true) && doc_id > 0) {
                            DataModel.sharedInstance().hideProgress();
                            String message = AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message");
                            showEngagedDocAlert(message, visit_Id);
                        } else {
                            String doc_check = String.valueOf(doc_id);
                            InsertImpersonationDetails(" ", doc_check, room_name, visit_Id, mainrecord);
                        }


                    }
                }catch (JSONException jex) {
                    jex.printStackTrace();
                }
                return null;
            }
        });
    }




    /**
     * Clicking OK sends the engaged-email notification and then closes the dialog after its exit
     * animation.
     */
    private void showEngagedDocAlert(String message, final String visit_id) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText("OK");
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            Animation SlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation SlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation SlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation SlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email request goes out on every OK tap, before the dialog closes.
                    SendEmailNotification(visit_id);
                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);
                    // The 500 ms delay lets the exit animations run before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached when they run.
            imageView.startAnimation(SlideDown);
            ll_content_view.startAnimation(SlideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SendEmailNotification(String visitId) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visitId);
        JSONObject mJson = new JSONObject(params);
        // No progress bar and an ignored response: the notification is sent once, with no retry or
        // feedback.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, SMDashboardActivity.this, CONSTANTS.SEND_ENGAGED_EMAIL, mJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                return null;
            }
        });
    }

    private void getStateSpecific(final String room_name, final String visit_Id, final Visit mainrecord) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_Id);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters state:", String.valueOf(jsonObject.toString()));
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.GET_STATE_SPECIFIC, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic",result.toString());
                try {
                    JSONObject ja_data = result.getJSONObject("d");
                    int doctorID = ja_data.getInt("Doc_ID");
                    Log.e("result Doc_ID",String.valueOf(doctorID));
                    getdocStatus(room_name, visit_Id, mainrecord, doctorID);
                } catch (Exception ex) {}
                return null;
            }
        });

    }



    /**
     * First step of the provider chain: checkDoctorsEngaged, then getStateSpecific, then
     * getdocStatus, then InsertImpersonationDetails. Here "d" is a single boolean, unlike the
     * other responses, where it holds an object or an array.
     */
    private void checkDoctorsEngaged(final String visit_Id, final String room_name, final Visit mainrecord) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
            params.put("iVisitId", visit_Id) ;
            JSONObject jsonObject = new JSONObject(params);
            Log.d("isngaged:", String.valueOf(jsonObject.toString()));
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this, CONSTANTS.CHECK_DOCTORS_ENGAGED, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject josa;
                        String getPlanDetailsJSON = result.toString();
                        if (getPlanDetailsJSON != null && getPlanDetailsJSON.length() != 0) {
                            josa = new JSONObject(getPlanDetailsJSON);
                            boolean isdocEngaged= josa.getBoolean("d");
                            Log.d("isDoctorEngaged: ", String.valueOf(isdocEngaged));

                            if(isdocEngaged==true){
                                DataModel.sharedInstance().hideProgress();
                                String message = AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message");
                                showEngagedDocAlert(message,visit_Id);
                            }else{
                                getStateSpecific(room_name,visit_Id,mainrecord);
                            }
                        }
                    }catch (JSONException jex) {
                        jex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
