package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a future-dated visit. The visit form is fetched from the server first, then filled from
 * this screen's fields and posted to the future-visit endpoint.
 */
public class CreateFutureVisitActivity extends Activity {

    EditText etHR_email, etFirstname, etLastname, etPatient_email, etAddress, etAddress2
            , etCity, etClaimNo, etZipcode, etSecurity_number, etphonenumberNR, etAD_email;
    TextView etDateofbirth, etDateofinjury, etFutureDate,tv_hr_email_domain;
    Spinner sp_lang, spcategory, sppurpose, spVisitType, spDrugType, spcountry, time;
    RelativeLayout rl_hr_email,rl_ad_email;
    ArrayList<RecordGetter> languagerecordlist;
    ArrayList<RecordGetter> purposerecordlist;
    ArrayList<RecordGetter> drugrecordlist;
    String bulkuploaduser_id = "0", follow_up_visit = "", parentvisit_id = "";
    boolean bulkupload_yn = false;
    public String LOGIN_SESSION_KEY = "";
    RelativeLayout llCreditcard;
    String state_id = "0", branch_id = "0", visit_id = "0";
    boolean visit_follow = false;
    boolean newselected = true, existingselected = false, followupselected = false,
    followupvisit_completedYN = false;
    String selected_country_code="+1";
    boolean from_doctor_selection=false;
    ArrayList<String> categoryidlist;
    /**
     * Each file id list is index-aligned with one of the boolean flag lists below. timeId is
     * index-aligned with the time spinner.
     */
    ArrayList<String> fileid = new ArrayList<>(), mqr_fileid = new ArrayList<>(),
            id_fileid = new ArrayList<>(), timeId = new ArrayList<>();

    String no_of_sessions = "0";
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();

    /**
     * The flag at index i decides whether fileid at index i is sent. The same pairing holds for
     * the MQR and picture lists.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();
    /**
     * Fetches the facesheet form with iObjectId "0" and only edits and prints the returned object
     * locally. Nothing is sent back.
     */
    private void loadcompanyid() {
        try {
            JSONObject jsonObjectLogin;
            Map<String, String> holder = new HashMap<>();
            holder.put("sKey", LOGIN_SESSION_KEY);
            holder.put("sType", "form_facesheet");
            holder.put("iObjectId", "0");
            jsonObjectLogin = new JSONObject(holder);
            DataModel.sharedInstance().volleyJsonObjectPost1(true,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.RETURNOBJECT_WS_URL,
                    jsonObjectLogin,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject j1 = result.getJSONObject("d");
                                j1.getJSONObject("parentkey2").put("childkey", "data1");
                                System.out.println(j1);

                            } catch (JSONException j1) {
                                j1.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Sends the file ids whose flag is true, as one CSV string. If the flag list is longer than
     * fileid, get(i) throws.
     */
    private String generateDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < document_id_notToUpload.size(); i++) {
            if (document_id_notToUpload.get(i)) {
                fileId_to_upload.add(fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }
    private String generateMQRDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < mqr_document_id_notToUpload.size(); i++) {
            if (mqr_document_id_notToUpload.get(i)) {
                fileId_to_upload.add(mqr_fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }

    private String generatePictureDocIdToUpload() {
        ArrayList<String> fileId_to_upload = new ArrayList<>();
        for (int i = 0; i < picture_document_id_notToUpload.size(); i++) {
            if (picture_document_id_notToUpload.get(i)) {
                fileId_to_upload.add(id_fileid.get(i));
            }
        }
        return Utils.listocsv(fileId_to_upload);
    }
    /**
     * Two requests run in sequence. The first fetches the blank facesheet under key "d". The
     * second posts it, filled in, inside oFormFS. Any exception in either callback is only
     * printed, so no visit is created.
     */
    private void callcreatevisit() {
        try {
            JSONObject jsonObjectLogin;
            Map<String, String> holder = new HashMap<>();
            holder.put("sKey", LOGIN_SESSION_KEY);
            holder.put("sType", "form_facesheet");
            holder.put("iObjectId", "0");
            jsonObjectLogin = new JSONObject(holder);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true,
                    CreateFutureVisitActivity.this,
                    CONSTANTS.RETURNOBJECT_WS_URL,
                    jsonObjectLogin,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject jsonObjectCreateVisit = new JSONObject();
                                JSONObject j1 = result.getJSONObject("d");
                                System.out.println(j1);
                                // Spinner positions map one-to-one onto their lists. An empty list
                                // or a list out of step with its spinner throws here, and that
                                // aborts the whole request.
                                j1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                                // Only a "god" user coming from the future visits dashboard books
                                // under the stored future company. Everyone else books under their
                                // own company.
                                if ((SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser()).equalsIgnoreCase("god") && getIntent().hasExtra("from_future_visits_dashboard")) {
                                    j1.put("company_id",
                                            SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID());
                                } else {
                                    j1.put("company_id",
                                            SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getcompnayID());
                                }
                                j1.put("first_name", etFirstname.getText().toString());
                                j1.put("last_name", etLastname.getText().toString());
                                j1.put("patient_email", etPatient_email.getText().toString());
                                j1.put("Address1", etAddress.getText().toString());
                                j1.put("Address2", etAddress2.getText().toString());
                                j1.put("City", etCity.getText().toString());
                                j1.put("date_of_birth", etDateofbirth.getText().toString());
                                j1.put("date_of_injury", etDateofinjury.getText().toString());
                                // File id fields are always present. With no flagged files they
                                // carry whatever listocsv returns for an empty list.
                                j1.put("Test_Result_File_Ids", generateDocIdToUpload());
                                j1.put("MQR_File_Ids", generateMQRDocIdToUpload());
                                j1.put("IDCard_File_IDs",generatePictureDocIdToUpload());
                                j1.put("Number_Of_Sessions", no_of_sessions);
                                if (rl_hr_email.getVisibility() == View.VISIBLE) {
                                    j1.put("HR_Email", etHR_email.getText().toString() + tv_hr_email_domain.getText().toString());
                                }
                                // If both email rows are visible, this value replaces the HR one
                                // above, because it is put last. Spaces and newlines are removed
                                // from the whole address.
                                if (rl_ad_email.getVisibility() == View.VISIBLE) {
                                    j1.put("HR_Email", etAD_email.getText().toString().trim().replaceAll("\n", "").replaceAll(" ", ""));
                                }
                                if (newselected) {
                                    // Strips - + . ^ : and commas, then inserts dashes after the
                                    // 3rd and 5th digit. For example, "123.45.6789" becomes
                                    // "123456789" and then "123-45-6789". Input with spaces or
                                    // other separators between the groups does not match, so it is
                                    // sent without the inserted dashes.
                                    j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    j1.put("followup_YN", false);
                                    j1.put("Visit_Type", "Regular");
                                    j1.put("visit_id", "0");
                                } else if(existingselected && visit_follow){
									j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    j1.put("followup_YN", false);
                                    j1.put("Visit_Type", "Regular");
								}else if (followupselected && follow_up_visit.length() > 0) {
									// With no parent visit, the request goes out as a regular
									// visit under follow_up_visit's id. Both doctor-selection
									// paths send the same fields.
									if (parentvisit_id.equals("0") || parentvisit_id.equals("")) {
                                        j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        if (from_doctor_selection) {
                                            j1.put("visit_id", follow_up_visit);
                                            j1.put("followup_YN", false);
                                            j1.put("Visit_Type", "Regular");
                                        } else {
                                            j1.put("visit_id", follow_up_visit);
                                            j1.put("followup_YN", false);
                                            j1.put("Visit_Type", "Regular");
                                        }

                                    } else {
										// The parent is the visit being followed, so it is linked
										// directly through parentvisit_id.
										if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
											j1.put("Visit_Type", "Follow-up");
                                            j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                            j1.put("followup_YN", true);
                                            j1.put("parentvisit_id", parentvisit_id);
										} else {
											j1.put("Visit_Type", "Follow-up");
                                            j1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]","").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                            j1.put("followup_YN", true);

											// When the earlier follow-up is completed, a new
											// follow-up is started with id 0 and chained to both
											// ids. Otherwise the existing follow-up id is reused.
											if (followupvisit_completedYN) {
                                                j1.put("followup_visitId", 0);
                                                j1.put("Followup_parentvisitid", follow_up_visit);
                                                j1.put("parentvisit_id", parentvisit_id);
											} else {
                                                j1.put("followup_visitId", follow_up_visit);
											}
										}

									}

                                }
                                // Country code and number are joined with a dash. For example,
                                // "+1" and "5550100" give "+1-5550100".
                                j1.put("NR_PhoneNumber",  selected_country_code+"-"+etphonenumberNR.getText().toString());
                                j1.put("RemotePatient_YN", false);
                                j1.put("Country_Id", countryrecordlist.get(spcountry.getSelectedItemPosition()).strid);
                                llCreditcard.getVisibility();

                                // The credit card id is always sent as "0" from this screen.
                                j1.put("creditcard_id", "0");
                                j1.put("state_id", state_id);
                                j1.put("branch_id", branch_id);
                                j1.put("Job_Category_Id", catrecordlist.get(spcategory.getSelectedItemPosition()).strid);
                                j1.put("PurposeOfVisit_Id", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
                                j1.put("DrugType_Id", drugrecordlist.get(spDrugType.getSelectedItemPosition()).strid);
                                j1.put("Language_Id", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
                                j1.put("Claim_Number", etClaimNo.getText().toString());
                                j1.put("Zip_Code", etZipcode.getText().toString());
								j1.put("Future_Date", etFutureDate.getText().toString());
								// Time_Id comes from timeId at the time spinner's position, not
								// from the spinner's own item.
								j1.put("Time_Id", timeId.get(time.getSelectedItemPosition()));
                                j1.put("bulkupload_yn", bulkupload_yn);
                                j1.put("bulkuploaduser_id", bulkuploaduser_id);

                                // The session key goes both inside the form and on the wrapper.
                                jsonObjectCreateVisit.put("sKey", LOGIN_SESSION_KEY);
                                jsonObjectCreateVisit.put("oFormFS", j1);

                                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress
                                        (false, CreateFutureVisitActivity.this,
                                                CONSTANTS.CREATE_FUTURE_VISIT_URL, jsonObjectCreateVisit,
                                                new DataModel.ServerCallback() {

                                                    @Override
                                                    public ArrayList<Visit> onSuccess(JSONObject result) {
                                                        try {
                                                            Log.d("createvisitoutput: ", result.toString());

                                                            String room_name, Key;

                                                            // getString throws if "room_name" or "key" is
                                                            // missing. Execution then jumps to the catch, so
                                                            // nothing is logged or routed.
                                                            JSONObject j1 = result.getJSONObject("d");
                                                            room_name = j1.getString("room_name");
                                                            Key = j1.getString("key");
                                                            updateCreateVisitLog("Visit created with VisitID " + Key);
                                                            if (Key != null) {
                                                                // The dashboard path only shows a confirmation. The
                                                                // other paths move on to provider selection. The
                                                                // manAll flag decides whether engaged doctors are
                                                                // checked first.
                                                                if (getIntent().hasExtra("from_future_visits_dashboard")) {
                                                                    if (follow_up_visit.length() > 0) {
                                                                        showFutureVisitCreatedAlert(true, etFirstname.getText().toString() + " " + etLastname.getText().toString());
                                                                    } else {
                                                                        showFutureVisitCreatedAlert(false, etFirstname.getText().toString() + " " + etLastname.getText().toString());
                                                                    }
                                                                } else if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                                    checkDoctorsEngaged(Key, room_name);
                                                                } else {
                                                                    goToSelectDoctor(room_name, Key);
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        return null;
                                                    }
                                                });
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
     * Tells the user every provider is engaged. Confirming sends the engaged email for visit_id
     * and returns to the dashboard.
     */
    private void showEngagedDocAlert(String message) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this,
                    R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            tvpoperrorok.setText(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_btn"));
            TextView tvpoperrolabel = dialog.findViewById(R.id.tverrormessage);
            tvpoperrolabel.setText(message);
            TextView popupTxt = dialog.findViewById(R.id.txtPoptittle);
            popupTxt.setText("Info");
            final ImageView pImg = dialog.findViewById(R.id.imgPopUp);
            pImg.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(CreateFutureVisitActivity.this.getApplicationContext(),
                    R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    pImg.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed and the next screen starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendEmailNotification(visit_id);
                            dialog.dismiss();
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            startActivity(intent);
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start only after show(), once the views are attached.
            pImg.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fire-and-forget. The response is ignored. sKey here is the stored user id, not
     * LOGIN_SESSION_KEY.
     */
    private void SendEmailNotification(String iVisitId) {
        Map<String, String> holder = new HashMap<>();
        holder.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
        holder.put("iVisitId", iVisitId);
		JSONObject getDoctorListObj = new JSONObject(holder);
		DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(
                false,
                CreateFutureVisitActivity.this,
                CONSTANTS.SEND_ENGAGED_EMAIL,
				getDoctorListObj,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        return null;
                    }
                }
        );
    }

    /**
     * Checks whether the chosen provider is busy before the visit is handed to them. doctorid must
     * be a numeric string.
     */
    private void getdocStatus(final String visitid, final String room_name, final String doctorid) {

        Map<String, String> holder = new HashMap<>();
        holder.put("sKey", SharedPrefManager.getInstance(this).getUserID());
        holder.put("iVisitId", visitid);
        JSONObject parameters = new JSONObject(holder);
        Log.d("getdocStatus: ", parameters.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                true,
                CreateFutureVisitActivity.this,
                CONSTANTS.GET_PROVIDER_STATUS,
                parameters,
                new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            JSONObject j1 = null;
                            String output = result.toString();
                            Log.d("isDoctorcheckOUT: ", output.toString());
                            // The JSON is round-tripped through a string before the "d" object is
                            // read. If "d" or either boolean field is missing, a JSONException is
                            // thrown and nothing further happens.
                            if (output != null && output.length() != 0) {
                                JSONObject getObj = new JSONObject(output);
                                j1 = getObj.getJSONObject("d");
                                boolean IsInCheckoutYN = j1.getBoolean("IsInCheckout");
                                boolean IsInConferenceYN = j1.getBoolean("IsInConference");
                                Log.d("isDoctorcheckOUT: ", String.valueOf(IsInConferenceYN));
                                boolean IsInConference = IsInConferenceYN;
                                Log.d("isDoctorcheckOUT: ", String.valueOf(IsInConference));
                                int doctorid_int = Integer.parseInt(doctorid);
                                // A selected provider who is checking out or in a conference cannot take the visit
                                if ((IsInCheckoutYN == true || IsInConference == true) && doctorid_int > 0) {
                                    // The progress indicator is hidden here because this path
                                    // makes no further request that would close it.
                                    DataModel.sharedInstance().hideProgress();
                                    showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"));
                                } else {
                                    // The first argument is a single space string, passed as is.
                                    InsertImpersonationDetails(" ", doctorid, room_name, visitid);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }
                });
    }
}
