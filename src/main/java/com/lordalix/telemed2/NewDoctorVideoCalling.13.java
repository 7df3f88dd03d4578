package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener{

    /**
     * Every list request sends this value as it stands at call time, so it must be set before the
     * loaders run.
     */
    public String LOGIN_SESSION_KEY = "";
    LinearLayout ll_content_view;
    Spinner spinjurytype,spbodypart,spdiagnosis,spinjurytype2,spbodypart2,spdiagnosis2;
    ArrayList<String> injurylist,diagnoslist,injurylist2,
            diagnoslist2,injuryid,bodyid,
            injuryid2,bodyid2;
    /**
     * "0" is the starting value for each id. loadinjurynew treats both "0" and "" as no choice and
     * does not cascade to body parts for them.
     */
    String injurytypeid = "0",bodypartid = "0",diagnosisid = "0";
    Context context;
    String strvisitid,add;
    int i = 0;
    boolean isAllExamsSubmited = false;
    ArrayList<DataItems> exams = new ArrayList<>();
    boolean isgetttingdiagnosis = false,isgetCalling = false;
    String injurytypeid2 = "0",bodypartid2 = "0",diagnosisid2 = "0";
    /**
     * Exam ids are joined in the order of exams, and getStatusIdCSV walks the same list, so the
     * nth id lines up with the nth status. For example, ids "4" and "9" give "4,9". An empty list
     * gives "". StringUtils.join writes a null element as an empty field, so "4", null, "7" gives
     * "4,,7" and the positions still line up.
     */
    private String getExamIdCSV() {
        ArrayList<String> examIds = new ArrayList<String>();
        for (int i = 0; i < exams.size(); i++) {
            examIds.add(exams.get(i).id);
        }
        return StringUtils.join(examIds, ",");
    }
    /**
     * This must iterate exams in the same order as getExamIdCSV, or the server would pair statuses
     * with the wrong exams.
     */
    private String getStatusIdCSV() {
        ArrayList<String> statusIds = new ArrayList<String>();
        for (int i = 0; i < exams.size(); i++) {
            statusIds.add(exams.get(i).statusId);
        }
        return StringUtils.join(statusIds, ",");
    }
    /**
     * Sends the exam and status lists with value as workstatus_id. On success the exams are marked
     * submitted and the completed-exam view is reloaded.
     */
    private void updateExamResult(String value) {
        try {
            JSONObject params = new JSONObject();
            // This request keys on the stored user id, while the list requests send
            // LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("visit_id", strvisitid);
            params.put("exam_id", getExamIdCSV());
            params.put("status_id", getStatusIdCSV());
            params.put("workstatus_id", value);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this,
                    CONSTANTS.EXAM_STATUS_UPDATE_PROVIDER,
                    params,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("examresultstatus: ", result.toString());

                                // A missing or non-array "d" is only logged. The submitted flag is
                                // still set and loadcompleteexam still runs.
                                try {
                                    result.getJSONArray("d");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isAllExamsSubmited = true;

                                loadcompleteexam("");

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
     * Shows an info dialog. It uses dynamic message "57" when present and falls back to fixed text
     * otherwise. OK leads to the dashboard.
     */
    private void showEditInfo() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            if (AppController.getInstance().dynamicMessages.containsKey("57")) {
                tverrormessage.setText(AppController.getInstance().dynamicMessages.get("57"));
            } else {
                tverrormessage.setText("Details updated successfully");
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the dashboard opens. The Handler is created on the click's
                    // thread, so the runnable runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            gotToDash();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached when they run.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The first injury set always loads. The second loads only when provider_room.isMultipleInjury
     * is true. If that key is missing or not a boolean, the exception is dropped and the second
     * set is silently skipped.
     */
    public void loadinjurylist() {
        loadinjurynew();
        try {
            if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isMultipleInjury")) {
                loadinjurynew2();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Loads injury types into the first spinner. When dashboard type is 12, loadsavetohistory runs
     * before the request is sent.
     */
    public void loadinjurynew() {
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            loadsavetohistory();
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblInjuryTypes");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // The lists are cleared only when a response arrives. A null or empty
                        // result leaves them empty and does not touch the spinner.
                        injurylist.clear();
                        injuryid.clear();
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            // Position 0 is the "--select--" placeholder paired with an empty id.
                            // That keeps spinner position p equal to index p in injuryid.
                            injurylist.add("--select--");
                            injuryid.add("");
                            // When "d" is empty, no adapter is set, so the spinner keeps whatever
                            // it showed before.
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    injurylist.add(namelabel);
                                    injuryid.add(id);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, injurylist);
                                dataAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinjurytype.setAdapter(dataAdapter);
                                // This restores the saved injury type. On dashboard 12 with a real
                                // id it goes on to the body part list. If the id is not listed,
                                // the placeholder is selected and getUploadedFiles runs instead.
                                if (injuryid.contains(injurytypeid)) {
                                    spinjurytype.setSelection(injuryid.indexOf(injurytypeid));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!injurytypeid.equalsIgnoreCase("0"))
                                            && (!injurytypeid.equalsIgnoreCase(""))) {
                                        loadbodypartlist(injurytypeid);
                                    }
                                } else {
                                    spinjurytype.setSelection(0);
                                    getUploadedFiles();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors loadinjurynew for the second injury set. The lists are cleared before the request
     * rather than in the callback. No getUploadedFiles call is made when the saved id is not
     * found.
     */
    public void loadinjurynew2() {
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            loadsavetohistory();
        }
        try {
            injurylist2.clear();
            injuryid2.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblInjuryTypes");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            injurylist2.add("--select--");
                            injuryid2.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    injurylist2.add(namelabel);
                                    injuryid2.add(id);
                                }
                                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, injurylist2);
                                dataAdapter1
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinjurytype2.setAdapter(dataAdapter1);
                                if (injuryid2.contains(injurytypeid2)) {
                                    spinjurytype2.setSelection(injuryid2.indexOf(injurytypeid2));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!injurytypeid2.equalsIgnoreCase("0"))
                                            && (!injurytypeid2.equalsIgnoreCase(""))) {
                                        loadbodypartlist2(injurytypeid2);
                                    }
                                } else {
                                    spinjurytype2.setSelection(0);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The injuryid parameter hides the injuryid field list. Here it is only sent as iInjuryTypeId.
     */
    private void loadbodypartlist(String injuryid) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iInjuryTypeId", injuryid);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.BODY_PART_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            ArrayList<String> bodylist = new ArrayList<>();
                            // bodyid is replaced with a new list on each response, so its indexes
                            // match only the adapter built from this response.
                            bodyid = new ArrayList<>();
                            bodylist.add("--select--");
                            bodyid.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    bodyid.add(id);
                                    bodylist.add(namelabel);
                                }
                                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, bodylist);
                                dataAdapter2
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbodypart.setAdapter(dataAdapter2);

                                // With the default "0", this branch runs only if the server lists
                                // an id "0". Otherwise the placeholder is selected and
                                // getUploadedFiles runs.
                                if (bodyid.contains(bodypartid)) {
                                    spbodypart.setSelection(bodyid.indexOf(bodypartid));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!bodypartid.equals("")))
                                        loaddiagnosislist(injurytypeid, bodypartid);
                                }
                                else {
                                    spbodypart.setSelection(0);
                                    getUploadedFiles();

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-set counterpart of loadbodypartlist. It fills bodyid2 and cascades to
     * loaddiagnosislist2 on dashboard 12.
     */
    private void loadbodypartlist2(String injuryid) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iInjuryTypeId", injuryid);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.BODY_PART_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject jsondata = new JSONObject(result);
                            JSONArray ob1 = jsondata.getJSONArray("d");
                            ArrayList<String> bodylist2 = new ArrayList<>();
                            bodyid2 = new ArrayList<>();
                            bodylist2.add("--select--");
                            bodyid2.add("");
                            if (ob1.length() != 0) {
                                for (int i = 0; i < ob1.length(); i++) {
                                    // convert each object to json object
                                    JSONObject explrObject1 = ob1.getJSONObject(i);
                                    String id = explrObject1.getString("id");
                                    String namelabel = explrObject1.getString("name");
                                    bodyid2.add(id);
                                    bodylist2.add(namelabel);
                                }
                                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_item, bodylist2);
                                dataAdapter3
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbodypart2.setAdapter(dataAdapter3);

                                if (bodyid2.contains(bodypartid2)) {
                                    spbodypart2.setSelection(bodyid2.indexOf(bodypartid2));
                                    if ((SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12)
                                            && (!bodypartid2.equals("")))
                                        loaddiagnosislist2(injurytypeid2, bodypartid2);
                                } else {
                                    spbodypart2.setSelection(0);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads diagnoses for an injury type and body part pair. isgetttingdiagnosis is set before the
     * request is sent.
     */
    private void loaddiagnosislist(final String injuryid, String bodyid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iInjuryTypeId", injuryid);
        params.put("iBodyPartId", bodyid);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        isgetttingdiagnosis = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.DIAGNOSIS_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null && result.length() != 0) {
                        JSONObject jsondata = new JSONObject(result);
                        JSONArray ob1 = jsondata.getJSONArray("d");
                        // names feed the spinner, diagnoslist keeps the matching ids
                        ArrayList<String> diagnosisnames = new ArrayList<>();
                        diagnosisnames.add("--select--");
                        // diagnoslist is replaced on each response. The empty id at index 0 pairs
                        // with the "--select--" placeholder.
                        diagnoslist = new ArrayList<>();
                        diagnoslist.add("");
                        if (ob1.length() != 0) {
                            for (int i = 0; i < ob1.length(); i++) {
                                // convert each object to json object
                                JSONObject explrObject1 = ob1.getJSONObject(i);
                                String id = explrObject1.getString("id");
                                diagnosisnames.add(explrObject1.getString("name"));
                                diagnoslist.add(id);
                            }
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_item, diagnosisnames);
                            dataAdapter4
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                            spdiagnosis.setAdapter(dataAdapter4);
                            // This restores the saved diagnosis when the server still lists it.
                            // Otherwise the placeholder is selected.
                            if (diagnoslist.contains(diagnosisid))
                                spdiagnosis.setSelection(diagnoslist.indexOf(diagnosisid));
                            else
                                spdiagnosis.setSelection(0);

                            // getUploadedFiles follows the diagnosis load only when isgetCalling
                            // is set. The second set never triggers it.
                            if (isgetCalling)
                                getUploadedFiles();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetttingdiagnosis = false;
                }
            }
        });
    }

    /**
     * Second-set counterpart of loaddiagnosislist. It fills diagnoslist2 and restores
     * diagnosisid2.
     */
    private void loaddiagnosislist2(String injuryid, String bodyid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iInjuryTypeId", injuryid);
        params.put("iBodyPartId", bodyid);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        isgetttingdiagnosis = true;
        DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.DIAGNOSIS_LIST_URL, jsonObject, new DataModel.ServerCallback1() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null && result.length() != 0) {
                        JSONObject jsondata = new JSONObject(result);
                        JSONArray ob1 = jsondata.getJSONArray("d");
                        // names feed the spinner, diagnoslist2 keeps the matching ids
                        ArrayList<String> diagnosisnames2 = new ArrayList<>();
                        diagnosisnames2.add("--select--");
                        diagnoslist2 = new ArrayList<>();
                        diagnoslist2.add("");
                        if (ob1.length() != 0) {
                            for (int i = 0; i < ob1.length(); i++) {
                                // convert each object to json object
                                JSONObject explrObject1 = ob1.getJSONObject(i);
                                String id = explrObject1.getString("id");
                                diagnosisnames2.add(explrObject1.getString("name"));
                                diagnoslist2.add(id);
                            }
                            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_item, diagnosisnames2);
                            dataAdapter4
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                            spdiagnosis2.setAdapter(dataAdapter4);
                            if (diagnoslist2.contains(diagnosisid2))
                                spdiagnosis2.setSelection(diagnoslist2.indexOf(diagnosisid2));
                            else
                                spdiagnosis2.setSelection(0);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isgetttingdiagnosis = false;
                }
            }
        });
    }
}
