package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This dashboard routes a chosen visit. It first looks up the visit's previous provider and asks
 * whether to reuse them. It then opens provider search, the state-specific step or the video call,
 * and logs each answer to the server.
 */
public class SMDashboardActivity extends Activity {
    /**
     * LOGIN_SESSION_KEY starts empty. It is sent as sKey in the visit-status and log requests and
     * passed on as the "key" extra.
     */
    public String LOGIN_SESSION_KEY  = "";
    String visit_type;
    HashMap<String, String> hash_company_list;
    ArrayList<RecordGetter> companyrecordlist;
    ArrayList<String> companylist;
    LinearLayout ll_previous_details_layout;
    String visit_id = "";

    /**
     * This checks whether the visit is for a remote patient, then sends the user to choose a
     * provider without any preselection.
     */
    private void abortvisitgotodoctorselection(Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitID", record.getVisitId());
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("111","54321");
                    System.out.println(result);
                    // The visit-status response wraps its fields in a "d" object. If "d" or
                    // "status" is missing, a JSONException is thrown, the catch below prints it,
                    // and the user stays on the dashboard.
                    JSONObject object = result.getJSONObject("d");
                    if (object.getBoolean("status")) {
                        Log.e("000","54321");
                        try {
                            // The "isSelectaProviderScreenVisible" flag under "visitPage" decides
                            // the route. When it is true, checkDoctorsEngaged runs. When it is
                            // false, DoctorSearchActivity opens with docid "0" and an empty
                            // docname, so no provider is preselected.
                            if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                checkDoctorsEngaged( record.visit_id,record.roomName, record);
                            }else{
                                Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                intent.putExtra("from_dashboard", true);
                                // "rome_name" is the key the target activity reads, so keep the
                                // spelling as it is.
                                intent.putExtra("rome_name", record.getRoom());
                                intent.putExtra("visitid", record.getVisitId());
                                intent.putExtra("lan", record.lang_id);
                                intent.putExtra("visittype", record.visit_type);
                                intent.putExtra("key", LOGIN_SESSION_KEY);
                                intent.putExtra("RemotePatient", "no");
                                intent.putExtra("docid", "0");
                                intent.putExtra("docname", "");
                                intent.putExtra("RemotePatientNames", record.getName());
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // This RuntimeException does not escape. The outer catch (Exception)
                            // at the end of onSuccess catches it, so a missing "visitPage" entry
                            // is only printed and nothing opens.
                            throw new RuntimeException(e);
                        }
                    } else {
                        Log.e("pp_visit type", record.toString());
                        Log.e("555555","54321");
                        if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                            checkDoctorsEngaged( record.visit_id,record.roomName, record);
                        }else{
                            Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                            intent.putExtra("from_dashboard", true);
                            intent.putExtra("rome_name", record.getRoom());
                            intent.putExtra("visitid", record.getVisitId());
                            intent.putExtra("lan", record.lang_id);
                            intent.putExtra("visittype", record.visit_type);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("RemotePatient", "no");
                            intent.putExtra("docid", "0");
                            intent.putExtra("docname", "");
                            intent.putExtra("RemotePatientNames", record.getName());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    private void getPreviousDoctor(Visit visit) {
        // The company collections are replaced with empty ones on every lookup, so nothing from an
        // earlier visit carries over.
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();
        try {
            Map<String, String> params = new HashMap<>();
            // This request sends the stored user ID as sKey, unlike the visit-status and log
            // calls, which send LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", visit.visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters_pre: ", parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_DOCTORS_PREV, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("res_pre: ", result.toString());
                        String st = result.toString();
                        if (st != null && st.length() != 0) {
                            JSONObject object = new JSONObject(st).getJSONObject("d");
                            String docid = object.getString("doc_id");
                            String docname = object.getString("doc_name");
                            // IsInConference only matters if the user answers "Yes". It then
                            // routes to the in-conference alert instead of getStateSpecific.
                            boolean conus = object.getBoolean("IsInConference");
                            // doc_id is compared as the string "0". Only that exact value means no
                            // earlier provider and sends the visit straight to provider selection.
                            // Any other string, including "", is treated as a provider and shown
                            // to the user.
                            if (docid.equals("0")) {
                                abortvisitgotodoctorselection(visit);
                            } else {
                                showPreviousDocAlert(docname,docid,visit.roomName,visit.visit_id,conus,visit);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPreviousDocAlert(String docname,String docid,String room_name,String visit_id,boolean isinconference,Visit visit) {
        try {
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // The dialog is not cancelable, so the user must pick Yes or No. Back or an outside
            // touch cannot leave the visit without a route.
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by " + docname+ " Do you want the same provider for this call?"));
            // Dynamic message "51" replaces the default prompt when present. Every "<XXXXXXXXX>"
            // in it becomes docname. The result goes through Html.fromHtml, so markup in the
            // message or the name is rendered.
            if (AppController.getInstance().dynamicMessages.containsKey("51")) {
                String sMsgval =AppController.getInstance().dynamicMessages.get("51");
                sMsgval = sMsgval.replace("<XXXXXXXXX>",docname);
                tvdestroymessage.setText(Html.fromHtml(sMsgval));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView bg_button_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            // The exit animations are loaded once and shared by both buttons.
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            bg_button_ok.setText("Yes");
            bg_button_cancel.setText("No");
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next step runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                                // The logged text is always the default English prompt, even when
                                // dynamic message "51" was shown.
                                updateCreateVisitLog("Initial visit was attended by " + docname + " Do you want the same provider for this call?- Yes");
                                if(isinconference){
                                    showPreviousDocInConfAlert(docname,docid,visit);
                                }else{
                                    getStateSpecific(room_name,visit_id,visit);
                                }

                        }
                    }, 500);
                }
            });
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                                updateCreateVisitLog("Initial visit was attended by " + docname + " Do you want the same provider for this call?- No");
                                // "No" leads to the same getStateSpecific call as "Yes" with no
                                // conference. The previous provider's id is not passed along.
                                getStateSpecific(room_name,visit_id,visit);
                        }
                    }, 500);
                }
            });
            // show() comes before the enter animations start, so the views are attached when the
            // animations begin.
            dialog.show();
            //call animation;
            Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_anim);
            ll_content_view.startAnimation(slide_up_anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void InsertImpersonationDetails(String docname,String docid,String room_name,String visit_id,Visit visit) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
        params.put("iVisitId", visit_id);
        params.put("iDocId", docid);
        JSONObject parameters = new JSONObject(params);
        Log.d("insert_parameters: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, SMDashboardActivity.this, CONSTANTS.INSERT_DOCTOR_VISIT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());
                    // Here "d" is a plain boolean, not the object the visit-status endpoint
                    // returns. The call continues only on true. A false value leaves the user on
                    // the dashboard. A non-boolean value throws and is only printed.
                    if (result.getBoolean("d")) {
                        gotoSMVideoCall(docname, docid, room_name, visit_id,visit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void showPreviousDocInConfAlert(String docname,String docid,Visit record) {
        try{
            final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // There is no fallback text here. If dynamic message "52" is absent, the message view
            // keeps whatever the layout holds.
            if (AppController.getInstance().dynamicMessages.containsKey("52")) {
                String sMsgval =AppController.getInstance().dynamicMessages.get("52");
                sMsgval = sMsgval.replace("<XXXXXXXXX>",docname);
                tvdestroymessage.setText(Html.fromHtml(sMsgval));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView bg_button_cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView bg_button_ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            // The labels are crossed on purpose. tvDesOk shows "Cancel" and tvDesCancel shows
            // "OK", and each listener below follows its label rather than its view id. Keep labels
            // and listeners paired if either one changes.
            bg_button_ok.setText("Cancel");
            bg_button_cancel.setText("OK");
            // "OK" on the in-conference alert gives up on the previous provider and goes back to
            // provider selection.
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , OK Clicked");
                            abortvisitgotodoctorselection(record);
                        }
                    }, 500);
                }
            });
            // "Cancel" only closes the alert and writes the log. No visit navigation follows.
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , Cancel Clicked");
                        }
                    }, 500);
                }
            });
            dialog.show();
            //call animation;
            Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down_anim);
            ll_content_view.startAnimation(slide_up_anim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void gotoSMVideoCall(String docname,String docid,String room_name,String visit_id,Visit record) {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitID", record.getVisitId());
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("222","54321");
                    System.out.println(result);
                    JSONObject object = result.getJSONObject("d");
                    // Both branches open NewSMVideoCalling with the given provider. Only the
                    // "RemotePatient" extra differs, "yes" when status is true and "no" otherwise.
                    // The room and visit id come from record, not from room_name and visit_id.
                    if (object.getBoolean("status")) {
                        Intent intent = new Intent(SMDashboardActivity.this, NewSMVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", record.getRoom());
                        intent.putExtra("visitid", record.getVisitId());
                        intent.putExtra("lan", record.lang_id);
                        intent.putExtra("visittype", record.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "yes");
                        intent.putExtra("docid", docid);
                        intent.putExtra("docname", docname);
                        intent.putExtra("RemotePatientNames", record.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SMDashboardActivity.this, NewSMVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", record.getRoom());
                        intent.putExtra("visitid", record.getVisitId());
                        intent.putExtra("lan", record.lang_id);
                        intent.putExtra("visittype", record.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "no");
                        intent.putExtra("docid", docid);
                        intent.putExtra("docname", docname);
                        intent.putExtra("RemotePatientNames", record.getName());
                        startActivity(intent);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * This posts a log line and returns at once. The response is only written to the log, so a
     * failed log never blocks the visit flow.
     */
    private void updateCreateVisitLog(String sLog_Detail) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sLog_Detail", sLog_Detail);
            JSONObject parameters = new JSONObject(params);
            Log.e("log_params",parameters.toString());
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, SMDashboardActivity.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("log_res",result.toString());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showPreviousDataAlert(boolean finalYour_date_is_outdated, Visit record) {
        try{
            // The previous-visit details are an inline panel in the activity layout, not a dialog.
            // ll_previous_details_layout must be set before this runs. If it is null, the
            // NullPointerException is caught below and nothing appears.
            ll_previous_details_layout.setVisibility(View.VISIBLE);
            TextView title = (TextView)findViewById(R.id.pre_txtPoptittle);
            title.setText("Previous visit details");
            final TextView bg_button_cancel = (TextView)findViewById(R.id.pre_tvDesCancel);
            ImageView pre_imgcancel = (ImageView)findViewById(R.id.pre_imgcancel);
            // The close icon delegates to the Cancel button, so both hide the panel the same way.
            pre_imgcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bg_button_cancel.performClick();
                }
            });
            TextView pre_txt_pop_pname = (TextView)findViewById(R.id.pre_txt_pop_pname);
            TextView pre_txt_pop_cname = (TextView)findViewById(R.id.pre_txt_pop_cname);
            TextView pre_txt_pop_bname = (TextView)findViewById(R.id.pre_txt_pop_bname);
            TextView pre_txt_pop_previous_visit = (TextView)findViewById(R.id.pre_txt_pop_previous_visit);
            TextView pre_txt_pop_fnumber = (TextView)findViewById(R.id.pre_txt_pop_fnumber);
            TextView pre_txt_pop_cdate = (TextView)findViewById(R.id.pre_txt_pop_cdate);
            TextView pre_txt_pop_status = (TextView)findViewById(R.id.pre_txt_pop_status);
            pre_txt_pop_pname.setText(":"+record.name);
            // split("-") always returns at least one element, so cmp_arr[0] exists even when the
            // company name has no dash.
            String[] cmp_arr= record.company.split("-");
            if(cmp_arr.length > 1) {
                pre_txt_pop_cname.setText(":" + cmp_arr[0].trim());
                pre_txt_pop_bname.setText(":" + cmp_arr[1].trim());
            }else {
                pre_txt_pop_cname.setText(":" + cmp_arr[0].trim());
                pre_txt_pop_bname.setText(":None");
            }
            pre_txt_pop_cname.setText(":" + record.recompany);
            pre_txt_pop_bname.setText(":" + record.rebranch);
            pre_txt_pop_previous_visit.setText(":"+record.PrevVisit_Followup);
            pre_txt_pop_fnumber.setText(":"+record.Followup_Count);
            pre_txt_pop_cdate.setText(":"+record.Visit_Completed);
            pre_txt_pop_status.setText(":"+record.workstatus);
            LinearLayout pre_llFollownumber = (LinearLayout)findViewById(R.id.pre_llFollownumber);
            // The follow-up count row is hidden for "0" or an empty string. A null Followup_Count
            // throws here, and the catch leaves the panel visible with only the earlier fields
            // filled.
            if(record.Followup_Count.equalsIgnoreCase("0") || record.Followup_Count.equalsIgnoreCase("")){
                pre_llFollownumber.setVisibility(View.GONE);
            }else{
                pre_llFollownumber.setVisibility(View.VISIBLE);
            }
            final TextView bg_button_ok = (TextView)findViewById(R.id.pre_tvDesOk);
            bg_button_ok.setText("Ok");
            bg_button_cancel.setText("Cancel");
            bg_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);
                    // Only a true flag continues to visit creation. Otherwise the user is told the
                    // follow-up is not yet due and offered a date edit.
                    if (finalYour_date_is_outdated) {
                        Map<String, String> params = new HashMap<>();
                        params.put("sKey", LOGIN_SESSION_KEY);
                        params.put("sVisitID", record.getVisitId());
                        JSONObject parameters = new JSONObject(params);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, parameters, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("333","54321");
                                    System.out.println(result);
                                    JSONObject object = result.getJSONObject("d");
                                    // As with the video call, status only switches "RemotePatient"
                                    // between "yes" and "no". Every other extra is the same.
                                    if (object.getBoolean("status")) {
                                        Intent intent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "yes");
                                        // CreateVisitActivity receives "from_dash_board", while
                                        // the other activities here receive "from_dashboard". Each
                                        // key must match its reader.
                                        intent.putExtra("from_dash_board",true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(SMDashboardActivity.this, CreateVisitActivity.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "no");
                                        intent.putExtra("from_dash_board",true);
                                        startActivity(intent);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    } else {
                        showcannotenteralertmessage("Follow Up visit not due as yet - Wish to edit date, click 'Yes'.",record);
                    }
                }
            });
            bg_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
