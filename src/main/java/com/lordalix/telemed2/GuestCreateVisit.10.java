package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest flow for booking a self-pay visit. The facesheet template is fetched, filled from the form
 * and posted back, and the app then moves on to payment or provider selection. Several ids are
 * kept as strings, where "0" or "" means unset.
 */
public class GuestCreateVisit extends Activity {
    ArrayList<String> categoryidlist;
    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    String cardType;
    TextView etDateofbirth, etDateofinjury;
    String state_id = "0";
    String visit_id = "0";
    boolean visit_follow = false;
    public String LOGIN_SESSION_KEY = "";
    String follow_up_visit = "";
    String parentvisit_id = "";
    Spinner spVisitType, sp_lang;

    ArrayList<String> companylist;
    EditText etFirstname, etLastname, etPatient_email, etSecurity_number, etAddress, etAddress2, etCity, etZipcode, etphonenumberNR;
    RadioButton radioButtonFamily;
    Spinner spcountry, sprelation;
    HashMap<String, String> hash_company_list;
    ArrayList<RecordGetter> companyrecordlist;
    boolean newselected = true, existingselected = false, followupselected = false;
    boolean followupvisit_completedYN = false;
    boolean state_specific = true;
    /**
     * Dialling prefix joined to the phone number in NR_PhoneNumber. It keeps this value unless the
     * selection changes it.
     */
    String selected_country_code = "+1";
    String pre_visit_id = "";
    String ssn_visit_id = "";
    boolean from_doctor_selection = false;
    String maskedcard;
    String transId;
    String transresponceCode;
    String paymentResponse;
    ArrayList<RecordGetter> relationrecordlist;
    ArrayList<RecordGetter> languagerecordlist;
    boolean paymentdoneforfollowUp = false;


    /**
     * Makes two calls in sequence. The first returns an empty facesheet under "d". The form is
     * written into that object, which is then posted under "oFormFS" to CREATE_VISIT_URL. Any
     * exception in either step is printed and nothing further happens.
     */
    private void callcreatevisit() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            // Object id 0 asks for a blank facesheet rather than an existing one.
            params.put("iObjectId", "0");
            JSONObject customParams = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.RETURNOBJECT_WS_URL, customParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {

                        Log.e("responsegupr", result.toString());
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1 = result.getJSONObject("d");
                        Log.d("Params01: ", jsonObject1.toString());

                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            // Index is the spinner position, so categoryidlist must line up item
                            // for item with the spinner's adapter. With no selection the position
                            // is -1, get() throws, and the outer catch drops the request.
                            jsonObject1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                        } else {
                            jsonObject1.put("Visit_Category_Type_Id", categoryidlist.get(spVisitType.getSelectedItemPosition()));
                        }
                        jsonObject1.put("company_id", SharedPrefManager.getInstance(GuestCreateVisit.this).getcompnayID());

                        jsonObject1.put("first_name", etFirstname.getText().toString());
                        jsonObject1.put("last_name", etLastname.getText().toString());
                        jsonObject1.put("last_name", etLastname.getText().toString());
                        jsonObject1.put("patient_email", etPatient_email.getText().toString());
                        jsonObject1.put("Address1", etAddress.getText().toString());
                        jsonObject1.put("Address2", etAddress2.getText().toString());
                        jsonObject1.put("City", etCity.getText().toString());
                        jsonObject1.put("date_of_birth", etDateofbirth.getText().toString());
                        jsonObject1.put("date_of_injury", etDateofinjury.getText().toString());

                        // Ids of files uploaded earlier on this screen. Test results and ID-card
                        // pictures are kept as separate lists.
                        jsonObject1.put("Test_Result_File_Ids", generateDocIdToUpload());
                        jsonObject1.put("IDCard_File_IDs", generatePictureDocIdToUpload());
                        jsonObject1.put("Number_Of_Sessions", "0");
                        Log.d("creditCardDataParams1: ", jsonObject1.toString());
                        // Exactly one visit-kind branch runs. If none matches, ssn, followup_YN
                        // and Visit_Type are not put, so the template's own values are sent. This
                        // happens when existing is chosen without visit_follow, or follow-up is
                        // chosen with follow_up_visit empty.
                        if (newselected) {

                            // Strips - + . ^ : and commas, then regroups as 3-2-rest digits. For
                            // example "123.45.6789" becomes "123456789", then "123-45-6789". Below
                            // six digits the pattern does not match and the bare digits are sent.
                            // Spaces are not stripped.
                            jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            jsonObject1.put("followup_YN", false);
                            jsonObject1.put("Visit_Type", "Regular");

                        } else if (existingselected && visit_follow) {
                            Log.d("creditCardDataParams2: ", jsonObject1.toString());
                            jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                            jsonObject1.put("followup_YN", false);
                            jsonObject1.put("Visit_Type", "Regular");
                        } else if (followupselected) {
                            Log.d("creditCardDataParams3: ", jsonObject1.toString());
                            // Follow-up data is only added when a previous visit id is known.
                            if (follow_up_visit.length() > 0) {
                                Log.d("creditCardDataParams4: ", jsonObject1.toString());
                                // A real parent id means the visit is booked as a follow-up.
                                // Without one it falls to the Regular branch below.
                                if (!parentvisit_id.equals("0") && !parentvisit_id.equals("")) {
                                    // The parent is the visit being followed up, so only
                                    // parentvisit_id is needed.
                                    if (parentvisit_id.equalsIgnoreCase(follow_up_visit)) {
                                        jsonObject1.put("Visit_Type", "Follow-up");
                                        jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        jsonObject1.put("followup_YN", true);
                                        jsonObject1.put("parentvisit_id", parentvisit_id);
                                    } else {
                                        jsonObject1.put("Visit_Type", "Follow-up");
                                        jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                        jsonObject1.put("followup_YN", true);
                                        // Once the earlier follow-up is complete, followup_visitId
                                        // 0 asks for a new one. The earlier visit is passed as
                                        // Followup_parentvisitid. If it is not complete, the
                                        // existing follow-up id is reused.
                                        if (followupvisit_completedYN) {
                                            jsonObject1.put("followup_visitId", 0);
                                            jsonObject1.put("Followup_parentvisitid", follow_up_visit);
                                            jsonObject1.put("parentvisit_id", parentvisit_id);
                                        } else {
                                            jsonObject1.put("followup_visitId", follow_up_visit);
                                        }
                                    }
                                } else {
                                    Log.d("creditCardDataParams5: ", jsonObject1.toString());
                                    jsonObject1.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
                                    // The visit id comes from follow_up_visit when arriving from
                                    // doctor selection, and from pre_visit_id otherwise.
                                    if (from_doctor_selection) {
                                        jsonObject1.put("visit_id", follow_up_visit);
                                        jsonObject1.put("followup_YN", false);
                                        jsonObject1.put("Visit_Type", "Regular");
                                    } else {
                                        jsonObject1.put("visit_id", pre_visit_id);
                                        jsonObject1.put("followup_YN", false);
                                        jsonObject1.put("Visit_Type", "Regular");
                                    }
                                }

                            }

                        }
                        // For example "+1" and "5551234567" give "+1-5551234567".
                        jsonObject1.put("NR_PhoneNumber", selected_country_code + "-" + etphonenumberNR.getText().toString());
                        // Same alignment rule as the category list, here for countries.
                        jsonObject1.put("Country_Id", countryrecordlist.get(spcountry.getSelectedItemPosition()).strid);

                        jsonObject1.put("creditcard_id", "0");
                        jsonObject1.put("state_id", state_id);
                        jsonObject1.put("branch_id", "0");
                        // Purpose of visit is only sent when the stored god-user value is "god".
                        if (SharedPrefManager.getInstance(GuestCreateVisit.this).getgoduser().equals("god")) {
                            jsonObject1.put("Global_PurposeOfVisit_Id", SharedPrefManager.getInstance(GuestCreateVisit.this).getpurposeid());
                        }
                        jsonObject1.put("Language_Id", languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
                        jsonObject1.put("Zip_Code", etZipcode.getText().toString());
                        jsonObject1.put("SelfPayVisit_YN", true);

                        // FamilyId is the selected relation id for a dependent, and "0" when the
                        // patient is not a dependent.
                        if (radioButtonFamily.isChecked()) {
                            jsonObject1.put("Dependent_YN", true);
                            jsonObject1.put("FamilyId", relationrecordlist.get(sprelation.getSelectedItemPosition()).strid);
                        } else {
                            jsonObject1.put("Dependent_YN", false);
                            jsonObject1.put("FamilyId", "0");
                        }
                        // The same session key authorises both the template fetch and the create
                        // call.
                        jsonObject.put("sKey", LOGIN_SESSION_KEY);
                        jsonObject.put("oFormFS", jsonObject1);
                        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.CREATE_VISIT_URL, jsonObject, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                try {
                                    Log.d("createvisprivatevisit: ", result.toString());


                                    JSONObject jsonObject = result.getJSONObject("d");
                                    String roomName = jsonObject.getString("room_name");
                                    String visitKey = jsonObject.getString("key");
                                    // Logged before any branch, so every created visit is recorded
                                    // even if a later step fails.
                                    updateCreateVisitLog("Visit created with VisitID " + visitKey);

                                    Log.e("keypr", visitKey);
                                    if (visitKey != null) {

                                        // The payment steps need the new visit key, so they can
                                        // only run after creation. Insert, gateway response and
                                        // update are called in that order, then the success alert.
                                        if (!paymentdoneforfollowUp) {
                                            insertConsultationPaymentDetails(visitKey);
                                            gatewaySuccessResponse(maskedcard, transId, transresponceCode, cardType, paymentResponse, visitKey);
                                            UpdateConsultationPaymentdetails(visitKey);
                                            showPaymentalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("SuccessFulPay"), visitKey, roomName);
                                        } else {
                                            if (follow_up_visit.length() > 0) {
                                                // A non-empty ssn_visit_id takes priority over the
                                                // previous-doctor lookup.
                                                if (!ssn_visit_id.equals("")) {
                                                    DataModel.sharedInstance().hideProgress();
                                                    try {
                                                        // A config flag picks the screen.
                                                        // checkDoctorsEngaged takes (key, room) while
                                                        // goToSelectDoctor takes (room, key), so keep the
                                                        // argument order when editing.
                                                        if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                            checkDoctorsEngaged(visitKey, roomName);
                                                        } else {
                                                            goToSelectDoctor(roomName, visitKey);
                                                        }
                                                    } catch (JSONException e) {
                                                        // This RuntimeException is inside the outer try, so
                                                        // the catch below prints it and nothing else
                                                        // happens.
                                                        throw new RuntimeException(e);
                                                    }
                                                } else if (!parentvisit_id.equals("0") && !parentvisit_id.equals("")) {
                                                    // The earlier visit's doctor is looked up first, so
                                                    // the patient can be offered the same provider.
                                                    getPreviousDoctor(follow_up_visit, roomName, visitKey);
                                                } else {
                                                    DataModel.sharedInstance().hideProgress();
                                                    try {
                                                        if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                            checkDoctorsEngaged(visitKey, roomName);
                                                        } else {
                                                            goToSelectDoctor(roomName, visitKey);
                                                        }
                                                    } catch (JSONException e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                }
                                            } else {
                                                DataModel.sharedInstance().hideProgress();
                                                try {
                                                    if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                                        checkDoctorsEngaged(visitKey, roomName);
                                                    } else {
                                                        goToSelectDoctor(roomName, visitKey);
                                                    }
                                                } catch (JSONException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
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
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadsubmitcreatevisit() {
        if (state_specific) {
            callcreatevisit();
        } else {
            callcreatevisit();
        }
    }

    /**
     * Asks the server which doctor handled visit_id. The parameter hides the visit_id field, so
     * inside this method it is the earlier visit. visit_id_new is the visit just created.
     */
    private void getPreviousDoctor(String visit_id, String room_name, String visit_id_new) {

        // Company lists are reset to empty before the lookup.
        companyrecordlist = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<String, String>();

        try {
            Map<String, String> params = new HashMap<String, String>();
            // The user id is sent as the session key here, not LOGIN_SESSION_KEY.
            params.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            params.put("iVisitId", visit_id);
            JSONObject customParams = new JSONObject(params);
            // The first argument is false here, unlike the create calls, which pass true.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, GuestCreateVisit.this, CONSTANTS.GET_DOCTORS_PREV, customParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        Log.d("res_previous DOC: ", result.toString());
                        String res = result.toString();

                        if (res != null && res.length() != 0) {
                            JSONObject jsonObjectDoc = new JSONObject(res);
                            JSONObject jsonObject = jsonObjectDoc.getJSONObject("d");
                            String docId = jsonObject.getString("doc_id");
                            String docName = jsonObject.getString("doc_name");
                            boolean isInconference = jsonObject.getBoolean("IsInConference");
                            boolean IsInCheckout = jsonObject.getBoolean("IsInCheckout");
                            // A doc_id of "0" means no earlier doctor, so this goes straight to
                            // provider selection.
                            if (docId.equals("0")) {
                                if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                    checkDoctorsEngaged(visit_id, room_name);
                                } else {
                                    goToSelectDoctor(room_name, visit_id);
                                }
                            } else {
                                showPreviousDocAlert(docName, docId, room_name, visit_id_new, isInconference, IsInCheckout);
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
     * Asks whether to keep the earlier doctor. The dialog cannot be cancelled, so one of the two
     * buttons must be tapped.
     */
    private void showPreviousDocAlert(String docName, String docId, String room_name, String visit_id_new, boolean isInconference, boolean IsInCheckout) {
        try {
            Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroymessage = dialog.findViewById(R.id.tvdestroymessage);
            Log.e("prevois doc : ", docId);
            // docName is inserted into HTML, so any markup in the name is rendered.
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by " + docName + " Do you want the same provider for this call?"));

            // Server message "51" overrides the default text when present. Its "<XXXXXXXXX>" token
            // is replaced by the doctor name.
            if (AppController.getInstance().dynamicMessages.containsKey("51")) {
                String str_message = AppController.getInstance().dynamicMessages.get("51");
                str_message = str_message.replace("<XXXXXXXXX>", docName);
                tvdestroymessage.setText(Html.fromHtml(str_message));
            }

            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            Animation sld_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            Animation sld_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");
            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(sld_down_exit);
                    ll_content_view.startAnimation(sld_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            updateCreateVisitLog("Initial visit was attended by " + docName + " Do you want the same provider for this call?- Yes");

                            // In-conference is checked before in-checkout. Only a doctor in
                            // neither state leads to impersonation details being inserted.
                            if (isInconference) {
                                showPreviousDocInConfAlert(docName, docId, room_name, visit_id_new);
                            } else if (IsInCheckout) {
                                showPreviousDocInCheckOutAlert(docName, docId, room_name, visit_id_new);
                            } else {
                                Log.e("insertDeatils", docName + docId + room_name + visit_id_new);
                                InsertImpersonationDetails(docName, docId, room_name, visit_id_new);
                            }
                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(sld_down_exit);
                    ll_content_view.startAnimation(sld_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The log keeps the question with the answer, so Yes and No can be
                            // told apart.
                            updateCreateVisitLog("Initial visit was attended by " + docName + " Do you want the same provider for this call?- No");
                            try {
                                if (AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible")) {
                                    checkDoctorsEngaged(visit_id_new, room_name);
                                } else {
                                    goToSelectDoctor(room_name, visit_id);
                                }
                            } catch (JSONException e) {
                                // This throw is not inside any catch in this Runnable, so it
                                // escapes from the posted callback.
                                throw new RuntimeException(e);
                            }
                        }
                    }, 500);
                }
            });
            dialog.show();

            // Entry animations start after show(), so the views are attached when they run.
            Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation in1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(in);
            ll_content_view.startAnimation(in1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
