package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserDashboard extends Activity {

    public String LOGIN_SESSION_KEY = "";

    /**
     * These four lists are parallel: the same index describes one selected file, so they must grow
     * and shrink together.
     */
    ArrayList<String> id_filename = new ArrayList<String>();
    ArrayList<String> id_filepath = new ArrayList<String>();
    ArrayList<String> id_fileext = new ArrayList<String>();
    ArrayList<String> id_fileid = new ArrayList<String>();



    LinearLayout ll_previous_details_layout,id_llSelectedFilesHolder;


    /**
     * Ids are kept as strings because they are matched against the CompanyId strings from the
     * branch response.
     */
    String edit_branch_id = "0";
    String edit_company_id = "0";
    Spinner sp_edit_branch;
    ArrayList<String> editBranches = new ArrayList<String>();
    ArrayList<String> editBranchesID = new ArrayList<String>();



    /**
     * Sends the engaged-email request for the visit; the response body is not read.
     */
    private void SendEmailNotification(String visit_id) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);

        JSONObject obj = new JSONObject(parameters);


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, CONSTANTS.SEND_ENGAGED_EMAIL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {

                return null;
            }
        });

    }
    /**
     * Reads d.Doc_ID as an int and passes it on with the same room name, visit id and visit. If
     * "d" or Doc_ID is missing, the exception is swallowed and getdocStatus is never reached.
     */
    private void getStateSpecific( String  rome_nameq,String visit_id,Visit visit) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);
        JSONObject obj = new JSONObject(parameters);

        Log.d("parameters state:", obj.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_STATE_SPECIFIC, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic", result.toString());
                try {
                    JSONObject njs = result.getJSONObject("d");
                    int DocID = njs.getInt("Doc_ID");
                    Log.e("result Doc_ID", String.valueOf(DocID));
                    getdocStatus( rome_nameq, visit_id, visit,DocID);


                } catch (Exception e) {
                }


                return null;
            }
        });
    }
    /**
     * Chain order is: engaged check, then getStateSpecific, then getdocStatus with the returned
     * Doc_ID. Note the parameter order here is (visit_id, rome_name) but getStateSpecific takes
     * (rome_name, visit_id).
     */
    private void checkDoctorsEngaged(String visit_id,String rome_name,Visit visit) {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId", visit_id);
            JSONObject obj = new JSONObject(parameters);

            Log.d("isngaged:", obj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.CHECK_DOCTORS_ENGAGED, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String cresul = result.toString();
                        if (cresul == null || cresul.length() == 0) {
                            return null;
                        }

                        JSONObject njs = new JSONObject(cresul);
                        // getBoolean throws when "d" is absent or not a boolean; the catch below
                        // then prints it and the chain stops.
                        boolean isDoctorEngaged = njs.getBoolean("d");
                        Log.d("isDoctorEngaged: ", String.valueOf(isDoctorEngaged));



                        if(isDoctorEngaged){
                            // The engaged branch ends the chain without another request, so
                            // progress is hidden before the alert is shown.
                            DataModel.sharedInstance().hideProgress();
                            showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"),visit_id);
                            return null;
                        }else {
                                 getStateSpecific( rome_name,visit_id, visit);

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
     * Both outcomes of the remote-patient status lead to the same place: the provider-selection
     * check when visitPage.isSelectaProviderScreenVisible is true, otherwise DoctorSearchActivity
     * with RemotePatient "no", docid "0" and an empty docname.
     */
    private void abortvisitgotodoctorselection(Visit v) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("sVisitID", v.getVisitId());

        JSONObject obj = new JSONObject(parameters);
        DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {


                try {
                    Log.e("111", "54321");
                    System.out.println(result);
                    JSONObject newjs = result.getJSONObject("d");
                    if (newjs.getBoolean("status")) {
                        Log.e("000", "54321");

                        try {
                            if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                checkDoctorsEngaged(v.visit_id,v.roomName,v);

                            }else{
                                Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                                intent.putExtra("from_dashboard", true);
                                intent.putExtra("rome_name", v.getRoom());
                                intent.putExtra("visitid", v.getVisitId());
                                intent.putExtra("lan", v.lang_id);
                                intent.putExtra("visittype", v.visit_type);
                                intent.putExtra("key", LOGIN_SESSION_KEY);
                                intent.putExtra("RemotePatient", "no");
                                intent.putExtra("docid", "0");
                                intent.putExtra("docname", "");
                                intent.putExtra("RemotePatientNames", v.getName());
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // The wrapped JSONException is caught by the outer catch below and
                            // only printed, so a missing visitPage entry opens no screen.
                            throw new RuntimeException(e);
                        }


                    } else {
                        Log.e("pp_visit type", v.toString());
                        Log.e("555555", "54321");
                        if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                            checkDoctorsEngaged(v.visit_id,v.roomName,v);

                        }else{
                            Intent intent = new Intent(GuestUserDashboard.this, DoctorSearchActivity.class);
                            intent.putExtra("from_dashboard", true);
                            intent.putExtra("rome_name", v.getRoom());
                            intent.putExtra("visitid", v.getVisitId());
                            intent.putExtra("lan", v.lang_id);
                            intent.putExtra("visittype", v.visit_type);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("RemotePatient", "no");
                            intent.putExtra("docid", "0");
                            intent.putExtra("docname", "");
                            intent.putExtra("RemotePatientNames", v.getName());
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
    /**
     * Only a true "d" in the response continues to gotoSMVideoCall; false or a missing key ends
     * the flow here.
     */
    private void InsertImpersonationDetails( String doc_name,String doc_id,String rome_name,String visit_id,Visit visit) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId", visit_id);
        parameters.put("iDocId", doc_id);

        JSONObject obj = new JSONObject(parameters);

        Log.d("insert_parameters: ", obj.toString());


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.INSERT_DOCTOR_VISIT, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());

                    if(result.getBoolean("d")){
                        gotoSMVideoCall( doc_name,doc_id,rome_name,visit_id, visit);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }
    /**
     * The room and visit id placed in the request and the extras come from v, not from the
     * rome_name and visit_id arguments. The server status only decides whether RemotePatient is
     * "yes" or "no".
     */
    private void gotoSMVideoCall(String doc_name,String doc_id,String rome_name, String visit_id,Visit v) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sKey", LOGIN_SESSION_KEY);
        parameters.put("sVisitID", v.getVisitId());

        JSONObject obj = new JSONObject(parameters);
        // Calls to ISVISITFORREMOTEPATIENT_URL send LOGIN_SESSION_KEY as sKey with sVisitID,
        // whereas the other endpoints here send the stored user id with iVisitId.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("222", "54321");
                    System.out.println(result);
                    JSONObject newjs = result.getJSONObject("d");
                    if (newjs.getBoolean("status")) {

                        Intent intent = new Intent(GuestUserDashboard.this, NewPRVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", v.getRoom());
                        intent.putExtra("visitid", v.getVisitId());
                        intent.putExtra("lan", v.lang_id);
                        intent.putExtra("visittype", v.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "yes");
                        intent.putExtra("docid", doc_id);
                        intent.putExtra("docname", doc_name);
                        intent.putExtra("RemotePatientNames", v.getName());
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(GuestUserDashboard.this, NewPRVideoCalling.class);
                        intent.putExtra("from_dashboard", true);
                        intent.putExtra("rome_name", v.getRoom());
                        intent.putExtra("visitid", v.getVisitId());
                        intent.putExtra("lan", v.lang_id);
                        intent.putExtra("visittype", v.visit_type);
                        intent.putExtra("key", LOGIN_SESSION_KEY);
                        intent.putExtra("RemotePatient", "no");
                        intent.putExtra("docid", doc_id);
                        intent.putExtra("docname", doc_name);
                        intent.putExtra("RemotePatientNames", v.getName());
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
     * Fills and shows the inline previous-visit panel. Ok either opens GuestCreateVisit, when
     * Your_date_is_outdated is true, or offers to edit the follow-up date. Cancel and the close
     * icon only hide the panel.
     */
    private void showPreviousDataAlert(final boolean Your_date_is_outdated, Visit record) {
        try {

            ll_previous_details_layout.setVisibility(View.VISIBLE);

            TextView pre_txtPoptittle = (TextView) findViewById(R.id.pre_txtPoptittle);
            pre_txtPoptittle.setText("Previous visit details");
            final TextView pre_tvDesCancel = (TextView) findViewById(R.id.pre_tvDesCancel);

            ImageView pre_imgcancel = (ImageView) findViewById(R.id.pre_imgcancel);
            pre_imgcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon reuses the Cancel handler so both close paths behave the
                    // same. That handler is attached further down, before any click can arrive.
                    pre_tvDesCancel.performClick();
                }
            });

            TextView pre_txt_pop_pname = (TextView) findViewById(R.id.pre_txt_pop_pname);
            TextView pre_txt_pop_cname = (TextView) findViewById(R.id.pre_txt_pop_cname);
            TextView pre_txt_pop_bname = (TextView) findViewById(R.id.pre_txt_pop_bname);
            TextView pre_txt_pop_previous_visit = (TextView) findViewById(R.id.pre_txt_pop_previous_visit);
            TextView pre_txt_pop_fnumber = (TextView) findViewById(R.id.pre_txt_pop_fnumber);
            TextView pre_txt_pop_cdate = (TextView) findViewById(R.id.pre_txt_pop_cdate);
            TextView pre_txt_pop_status = (TextView) findViewById(R.id.pre_txt_pop_status);

            pre_txt_pop_pname.setText(":" + record.name);
            String[] companyparts = record.company.split("-");
            if (companyparts.length > 1) {
                pre_txt_pop_cname.setText(":" + companyparts[0].trim());
                pre_txt_pop_bname.setText(":" + companyparts[1].trim());

            } else {
                pre_txt_pop_cname.setText(":" + companyparts[0].trim());
                pre_txt_pop_bname.setText(":None");
            }
            pre_txt_pop_cname.setText(":" + record.recompany);
            pre_txt_pop_bname.setText(":" + record.rebranch);
            pre_txt_pop_previous_visit.setText(":" + record.PrevVisit_Followup);
            pre_txt_pop_fnumber.setText(":" + record.Followup_Count);

            pre_txt_pop_cdate.setText(":" + record.Visit_Completed);
            pre_txt_pop_status.setText(":" + record.workstatus);

            LinearLayout pre_llFollownumber = (LinearLayout) findViewById(R.id.pre_llFollownumber);
            // Followup_Count is dereferenced here, so it must be non-null. An exception at this
            // point skips attaching the Ok and Cancel handlers while the panel is already visible.
            if (record.Followup_Count.equals("0") || record.Followup_Count.equals("")) {
                pre_llFollownumber.setVisibility(View.GONE);
            } else {
                pre_llFollownumber.setVisibility(View.VISIBLE);
            }

            final TextView pre_tvDesOk = (TextView) findViewById(R.id.pre_tvDesOk);
            pre_tvDesOk.setText("Ok");
            pre_tvDesCancel.setText("Cancel");

            pre_tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is hidden before the request so it does not stay on screen behind
                    // the next activity.
                    ll_previous_details_layout.setVisibility(View.GONE);

                    if (Your_date_is_outdated) {

                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("sKey", LOGIN_SESSION_KEY);
                        parameters.put("sVisitID", record.getVisitId());
                        JSONObject obj = new JSONObject(parameters);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestUserDashboard.this, CONSTANTS.ISVISITFORREMOTEPATIENT_URL, obj, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.e("333", "54321");
                                    System.out.println(result);
                                    JSONObject newjs = result.getJSONObject("d");
                                    if (newjs.getBoolean("status")) {

                                        Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);

                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "yes");
                                        // This extra is spelled from_dash_board, unlike the
                                        // from_dashboard extra sent to the doctor-search and video
                                        // screens.
                                        intent.putExtra("from_dash_board", true);
                                        startActivity(intent);

                                    } else {

                                        Intent intent = new Intent(GuestUserDashboard.this, GuestCreateVisit.class);
                                        intent.putExtra("key", LOGIN_SESSION_KEY);
                                        intent.putExtra("lan", record.lang_id);
                                        intent.putExtra("visitid", record.getVisitId());
                                        intent.putExtra("visittype", record.visit_type);
                                        intent.putExtra("RemotePatient", "no");
                                        intent.putExtra("from_dash_board", true);
                                        startActivity(intent);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

                    } else {
                        showcannotenteralertmessage("Follow Up visit not due as yet - Wish to edit date, click 'Yes'.", record);
                    }
                }
            });

            pre_tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_previous_details_layout.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the branches of edit_company_id into sp_edit_branch. Each entry in "d" supplies
     * CompanyId as the branch id and CompanyName as the label.
     */
    private void getEditBranches() {
        try {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iCompanyId", edit_company_id);
            JSONObject obj = new JSONObject(parameters);

            Log.d("parameters: ", obj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String resultString = response.toString();
                        Log.e("branches", resultString);
                        if (resultString == null || resultString.length() == 0) {
                            return null;
                        }
                        JSONObject signInResponse = new JSONObject(resultString);
                        JSONArray Jarry = signInResponse.getJSONArray("d");
                        // Both lists are cleared and refilled together so index i in each refers
                        // to the same branch. On an empty array they are emptied but the spinner
                        // keeps its previous adapter.
                        editBranches.clear();
                        editBranchesID.clear();
                        if (Jarry.length() != 0) {
                            for (int i = 0; i < Jarry.length(); i++) {
                                JSONObject js = Jarry.getJSONObject(i);

                                String CompanyId = js.getString("CompanyId");
                                String CompanyName = js.getString("CompanyName");
                                editBranches.add(CompanyName);
                                editBranchesID.add(CompanyId);
                            }

                            ArrayAdapter<String> lan_adapter = new ArrayAdapter<String>(GuestUserDashboard.this,
                                    android.R.layout.simple_spinner_item, editBranches);
                            lan_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_edit_branch.setAdapter(lan_adapter);

                            // Preselects the saved branch by position. For example, ids ["4","9"]
                            // with edit_branch_id "9" select index 1; an id not in the list falls
                            // back to index 0.
                            if (editBranchesID.contains(edit_branch_id)) {
                                sp_edit_branch.setSelection(editBranchesID.indexOf(edit_branch_id));
                            } else {
                                sp_edit_branch.setSelection(0);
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
     * Clears all four file lists and the row views at once so list indexes and displayed rows stay
     * aligned.
     */
    public void clearFileIds(){
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();
        id_llSelectedFilesHolder.removeAllViews();
    }


    /**
     * i must be a valid index into id_filepath. Extensions are matched case-insensitively, so
     * "SCAN.JPG" opens the image popup and ".pdf" opens showCovidForm; any other extension does
     * nothing.
     */
    public void showImage(int i) {
        if (id_filepath.get(i).toLowerCase().endsWith(".pdf")) {
            showCovidForm(id_filepath.get(i));
        } else {
            if (id_filepath.get(i).toLowerCase().endsWith(".png") || id_filepath.get(i).toLowerCase().endsWith(".jpg")
                    || id_filepath.get(i).toLowerCase().endsWith(".jpeg") || id_filepath.get(i).toLowerCase().endsWith(".bmp")) {
                showImagePopup(id_filepath.get(i));
            }
        }
    }
}
