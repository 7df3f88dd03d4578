package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where a guest fills in patient details for a new visit. It loads the state list, looks up
 * an existing patient by SSN, keeps the uploaded file lists and checks follow-up and self-pay
 * rules before a visit is created.
 */
public class GuestCreateVisit extends Activity {

    Context context;
    RelativeLayout llState;
    ArrayList<RecordGetter> staterecordlist;
    ArrayList<String> statelist;
    Spinner spstate;
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    /**
     * "0" is the id of the "Select" placeholder that loadstatelistdata puts first, so an untouched
     * form carries the placeholder id.
     */
    String state_id = "0";
    String follow_up_visit = "";
    boolean isMQRFile = false;
    boolean isPictureFile = false;
    boolean paymentdoneforfollowUp = false;

    EditText etFirstname, etLastname, etPatient_email, etSecurity_number, etState;
    TextView etDateofbirth;
    HashMap<String, String> hash_state_list;

    /**
     * Fetches the states and fills the spinner, then chains the drug type load. The lists are
     * appended to, not cleared, so a second call would add a second "Select" entry and a second
     * copy of every state.
     */
    private void loadstatelistdata() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sTableName", "tblStates");
            JSONObject parameters = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(parameters.names()));
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.STATE_LIST_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonresult = result.toString();
                        if (jsonresult != null) {
                            if (jsonresult.length() != 0) {
                                JSONObject jSongo2 = new JSONObject(jsonresult);
                                JSONArray jarray = jSongo2.getJSONArray("d");
                                // The placeholder goes in at index 0 of both lists, so spinner
                                // position i matches staterecordlist.get(i). It is added even when
                                // the server returns no states.
                                RecordGetter record = new RecordGetter("0", "Select");
                                staterecordlist.add(record);
                                statelist.add("Select");
                                hash_state_list.put("0", "Select");
                                if (jarray.length() != 0) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject jsonobject = jarray.getJSONObject(i);
                                        String id = jsonobject.getString("id");
                                        String name = jsonobject.getString("name");
                                        RecordGetter record2 = new RecordGetter(id, name);
                                        staterecordlist.add(record2);
                                        statelist.add(name);
                                        hash_state_list.put(id, name);
                                    }
                                    // The adapter is only set when at least one state came back.
                                    // With an empty array the spinner keeps its old adapter and
                                    // drug types are not loaded.
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, statelist);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spstate.setAdapter(adapter2);

                                    // Drug types load only after the states have arrived.
                                    loaddrugtypelistdata();
                                }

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
     * Shown when the SSN already has a visit in the queue. The dialog cannot be dismissed by
     * tapping outside, so the user has to choose Ok or Cancel.
     */
    private void showalreadycreatevisit(String Message, String ssnvalue) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy);
            dialog.setCancelable(false);
            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(Message);
            TextView btnNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnDone = (TextView) dialog.findViewById(R.id.tvDesOk);
            btnDone.setText("Ok");
            btnNo.setText("Cancel");

            btnDone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Ok fetches the stored details for the same dashed SSN but leaves the fields
                    // editable, unlike the path in showssndetailscompletely.
                    dialog.dismiss();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sKey", LOGIN_SESSION_KEY);
                    params.put("SSN", ssnvalue);
                    JSONObject parameters = new JSONObject(params);
                    // only the parameter names are logged, the session key and SSN stay out of the log
                    Log.d("followupparameters: ", String.valueOf(parameters.names()));
                    DataModel.sharedInstance().volleyJsonObjectPost1(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                JSONObject outerobject = result.getJSONObject("d");
                                String firstname = outerobject.getString("first_name");
                                String lastname = outerobject.getString("last_name");
                                outerobject.getString("state_id");
                                String date_of_birth = outerobject.getString("date_of_birth");
                                // Bracket, parenthesis and brace characters are stripped before
                                // splitting on "/". For example "(04/15/1990)" becomes parts 04,
                                // 15, 1990.
                                String[] replace_date_of_birth = date_of_birth.replaceAll("[\\[\\](){}]", "").split("/");
                                String patient_email = outerobject.getString("patient_email");

                                etFirstname.setText(firstname);
                                etLastname.setText(lastname);
                                etPatient_email.setText(patient_email);
                                // Reorders month/day/year into year-month-day, so "04/15/1990" is
                                // shown as "1990-04-15". With fewer than three parts this throws.
                                // The names and email are already filled in by then, but the date
                                // is not.
                                etDateofbirth.setText(replace_date_of_birth[2] + "-" + replace_date_of_birth[0] + "-" + replace_date_of_birth[1]);
                                etFirstname.setEnabled(true);
                                etLastname.setEnabled(true);
                                etPatient_email.setEnabled(true);
                                etDateofbirth.setEnabled(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            });
            // Cancel clears every field, including the SSN, so the user starts over.
            btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                    etFirstname.setText("");
                    etLastname.setText("");
                    etPatient_email.setText("");
                    etDateofbirth.setText("");
                    etSecurity_number.setText("");
                    etFirstname.setEnabled(true);
                    etLastname.setEnabled(true);
                    etPatient_email.setEnabled(true);
                    etDateofbirth.setEnabled(true);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the SSN may start a new visit. If it may, the stored patient details are
     * filled in and locked. If not, the queue dialog is shown instead.
     */
    public void showssndetailscompletely(String ssnnumber) {
        // Inserts dashes after the third and fifth digits: "123456789" becomes "123-45-6789". It
        // needs at least six digits in a row, so input that is already dashed stays the same.
        final String ssnnumber1 = ssnnumber.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("SSN", ssnnumber1);
            JSONObject parameters = new JSONObject(params);
            // only the parameter names are logged, the session key and SSN stay out of the log
            Log.d("followupparameters: ", String.valueOf(parameters.names()));
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.CHECK_SSN_STATUS_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result1) {
                    try {
                        System.out.println(result1);
                        // A true "d" means no visit is queued for this SSN.
                        if (result1.getBoolean("d")) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sKey", LOGIN_SESSION_KEY);
                            params.put("SSN", ssnnumber1);
                            JSONObject parameters = new JSONObject(params);
                            Log.d("followupparameters: ", String.valueOf(parameters.names()));
                            DataModel.sharedInstance().volleyJsonObjectPost1(true, GuestCreateVisit.this, CONSTANTS.GET_SSN_DETAILS_URL, parameters, new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject result) {
                                    try {
                                        JSONObject outerobject = result.getJSONObject("d");
                                        String firstname = outerobject.getString("first_name");
                                        String lastname = outerobject.getString("last_name");
                                        String state_id = outerobject.getString("state_id");
                                        String date_of_birth = outerobject.getString("date_of_birth");
                                        // Unlike the queue dialog path, no brackets are stripped
                                        // here, so the value must be a plain month/day/year
                                        // string.
                                        String[] replace_date_of_birth = date_of_birth.split("/");
                                        String patient_email = outerobject.getString("patient_email");
                                        etFirstname.setText(firstname);
                                        etLastname.setText(lastname);
                                        etPatient_email.setText(patient_email);
                                        etDateofbirth.setText(replace_date_of_birth[2] + "-" + replace_date_of_birth[0] + "-" + replace_date_of_birth[1]);
                                        // The fields are locked because the details come from the
                                        // stored record for this SSN.
                                        etFirstname.setEnabled(false);
                                        etLastname.setEnabled(false);
                                        etPatient_email.setEnabled(false);
                                        etDateofbirth.setEnabled(false);
                                        // The local state_id shadows the field, so the qualified
                                        // name is needed to store it on the activity.
                                        GuestCreateVisit.this.state_id = state_id;
                                        // This depends on the state list already being loaded. An
                                        // id that is not in the map gives a null name.
                                        String statename = hash_state_list.get(state_id);
                                        etState.setText(statename);
                                        etState.setVisibility(View.VISIBLE);
                                        // Swaps the state spinner for the read-only text showing
                                        // the stored state.
                                        llState.setVisibility(View.GONE);
                                        etState.setEnabled(false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                        } else {
                            showalreadycreatevisit("Visit is already in queue. Do you want to continue to create one more visit", ssnnumber1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    private boolean validateaditionpatinet(String patient_email) {
        if (patient_email.endsWith(".")) {
            return false;
        }
        String EMAIL_PATTERN = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        if (!patient_email.matches(EMAIL_PATTERN)) {
            return false;
        }
        if (patient_email.contains("@")) {
            String[] parts = patient_email.split("@");
            if (parts.length > 0 && parts[0].endsWith(".")) {
                return false;
            }
        }
        return true;
    }

    /**
     * These four lists run in parallel: index i in each describes the same uploaded file. Every
     * add or remove has to touch all of them at the same index.
     */
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    ArrayList<String> fileid = new ArrayList<>();

    ArrayList<String> mqr_filename = new ArrayList<>();
    ArrayList<String> mqr_filepath = new ArrayList<>();
    ArrayList<String> mqr_fileext = new ArrayList<>();
    ArrayList<String> mqr_fileid = new ArrayList<>();

    /**
     * These run in parallel with the file lists above and the MQR lists, and are removed at the
     * same index.
     */
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();

    //Self-IC Visits
    private void checkingselfIncompleteVisits() {
        // The key here is the user ID from SharedPrefManager, not LOGIN_SESSION_KEY.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        JSONObject parameters = new JSONObject(params);
        // only the parameter names are logged, the key stays out of the log
        Log.d("parameters: ", String.valueOf(parameters.names()));
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GuestCreateVisit.this, CONSTANTS.GET_SELF_INCOMPLETE_VISIT_ALERT, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONObject outerobject = result.getJSONObject("d");
                    Log.e("resultsdfjsg", result.toString());
                    boolean selfPayVisit = outerobject.getBoolean("SelfPayVisit_YN");
                    String selfvisitmessage = outerobject.getString("Doc_Name");
                    Log.e("Privatemessage", selfvisitmessage);
                    // A pending self-pay visit shows its message and stops here, without creating
                    // a visit.
                    if (selfPayVisit) {
                        showInfoPopupForSelfICVisits(selfvisitmessage);
                    } else {
                        Log.e("Privatemessage", selfvisitmessage);
                        // At least one uploaded file is required. After that, the fee alert is
                        // skipped only when the follow-up payment is already done.
                        if (fileid.size() > 0) {
                            if (paymentdoneforfollowUp) {
                                createVisit();
                            } else {
                                showConsultationfeealertmessage();
                            }
                        } else {
                            showFileAlert();
                        }
                    }
                } catch (JSONException e) {
                    // A missing key is rethrown out of the callback instead of being printed like
                    // the other handlers do.
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    /**
     * Asks the server whether the follow-up visit may be created. Creation goes on only if it is
     * allowed and Patient_Level_YN is false. Otherwise the server message is shown and the user
     * goes back to the dashboard.
     */
    private void checkforcompletedVisit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", follow_up_visit);
        JSONObject parameters = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_FOLLOW_CHECK_URL, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("check321", result.toString());
                    JSONObject outerobject = result.getJSONObject("d");
                    boolean patientallowToCreateVisit = outerobject.getBoolean("FollowUp_Visit_Create_YN");
                    if (patientallowToCreateVisit) {
                        boolean segmentlevel = outerobject.getBoolean("Patient_Level_YN");
                        if (!segmentlevel) {
                            loadsubmitcreatevisit();
                        } else {
                            // The stopping branches hide the progress indicator before showing the
                            // message. The creation branch leaves it as it is.
                            DataModel.sharedInstance().hideProgress();
                            String messagess = outerobject.getString("message");
                            showVisitCreated(messagess, true);
                        }
                    } else {
                        DataModel.sharedInstance().hideProgress();
                        String messagess = outerobject.getString("message");
                        showVisitCreated(messagess, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * OK always dismisses the dialog, opens GuestUserDashboard with the key and login name, and
     * finishes this activity.
     */
    private void showVisitCreated(String messages, boolean isFromFollowup) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(messages);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations run before the dialog goes away.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Intent login = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                            login.putExtra("key", LOGIN_SESSION_KEY);
                            login.putExtra("loginname", LOGIN_NAME);
                            startActivity(login);
                            // Finishing means Back from the dashboard does not return to this
                            // form.
                            finish();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show() so the views are attached.
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks before deleting the file at pos. Which list pos refers to depends on isMQRFile and
     * isPictureFile.
     */
    private void showDeleteAlert(final int pos) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tverrormessage.setText("Do you want to delete your ID?");
            if (isPictureFile) {
                JSONObject mainobj = null;
                try {
                    mainobj = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");
                    tverrormessage.setText(mainobj.getString("delete_id_card"));
                } catch (JSONException e) {
                    // A missing text key throws here. The outer catch handles it, so the dialog is
                    // then never shown.
                    throw new RuntimeException(e);
                }
            } else {
                // Without message "19" the default text set above stays.
                if (AppController.getInstance().dynamicMessages.containsKey("19")) {
                    String msgss = AppController.getInstance().dynamicMessages.get("19");
                    tverrormessage.setText(msgss);
                }
            }

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView btnNo = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnDone = (TextView) dialog.findViewById(R.id.tvDesOk);
            btnDone.setText("Yes");
            btnNo.setText("No");
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            btnDone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The flags are read when the delayed task runs, not when the dialog
                            // was built. isMQRFile wins if both are set.
                            if (isMQRFile) {
                                deleteMQRFile(pos);
                            } else if (isPictureFile) {
                                deletePictureFile(pos);
                            } else {
                                deletefile(pos);
                            }


                        }
                    }, 500);
                }
            });
            btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletefile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // If pos is out of range this throws before any request is sent, and the outer catch
            // handles it.
            params.put("iTestResultId", fileid.get(pos));
            JSONObject parameters = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.DELETE_FILE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jos = new JSONObject(result);
                        jos.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        // Entries are removed only after the reply parses with a "d" object. All
                        // five lists drop the same index so they stay aligned.
                        fileid.remove(pos);
                        filename.remove(pos);
                        fileext.remove(pos);
                        filepath.remove(pos);
                        document_id_notToUpload.remove(pos);
                        rebuildfilesview();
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
     * Same as deletefile, but for the MQR lists and their delete endpoint.
     */
    private void deleteMQRFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", mqr_fileid.get(pos));
            JSONObject parameters = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_DELETE_FILE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jos = new JSONObject(result);
                        jos.getJSONObject("d");
                        Log.e("uploadresponse", result);
                        mqr_fileid.remove(pos);
                        mqr_filename.remove(pos);
                        mqr_fileext.remove(pos);
                        mqr_filepath.remove(pos);
                        mqr_document_id_notToUpload.remove(pos);
                        rebuildMQRFilesView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
