package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard screen that loads visit-cancel reasons, deletes visits and patient documents through
 * server calls, and shows a slide-animated popup for each result.
 */
public class SMDashboardActivity extends Activity {

        ImageView pimg_clear;
        public String LOGIN_SESSION_KEY = "";
        LinearLayout ll_complete_data;
        String completed_visits_tittle = "";
        CompanyAdapter companyAdapter;
        int selected_menu = 0;
        /**
         * reasons/reasons_Id and patient_reason/patient_reason_ID are filled in step: each
         * response row adds one name and one id, after a "Select"/"0" pair at index 0.
         */
        ArrayList<String> reasons = new ArrayList<>();
        ArrayList<String> reasons_Id = new ArrayList<>();
        ArrayList<String> patient_reason = new ArrayList<>();
        ArrayList<String> patient_reason_ID = new ArrayList<>();
        TextView bg_button_ok;

        /**
         * Loads the cancel reasons asynchronously. Until the response arrives, reasons holds only
         * the "Select" placeholder.
         */
        private void getReasons(boolean isProgressBarVisible) {
            reasons.clear();
            // The placeholder is added before the request, so a list bound to reasons has a first
            // entry while the call is pending.
            reasons.add("Select");

            try {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("sKey", LOGIN_SESSION_KEY);
                JSONObject jsonObject_parameter = new JSONObject(parameters);
                Log.d("parameters: ", jsonObject_parameter.toString());

                // isProgressBarVisible is passed through, so callers decide whether a progress
                // indicator shows for this load.
                DataModel.sharedInstance()
                        .volleyJsonObjectPostSigleProgressopt(isProgressBarVisible, SMDashboardActivity.this,
                                CONSTANTS.VISIT_CANCEL_REASON,
                                jsonObject_parameter,
                                new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                        try {
                                            // The response is parsed again from its string form,
                                            // so the object worked on is separate from the one
                                            // passed in.
                                            String strJson = jsonObject.toString();
                                            Log.e("cancel reason",jsonObject.toString());
                                            if (strJson != null && strJson.length() != 0) {

                                                JSONObject responceObject = new JSONObject(strJson);
                                                reasons.clear();

                                                // getJSONArray throws JSONException when "d" is
                                                // absent or not an array; the catch below only logs
                                                // it.
                                                JSONArray dArray = responceObject.getJSONArray("d");

                                                if (dArray.length() != 0) {

                                                    reasons.clear();
                                                    reasons.add("Select");
                                                    reasons_Id.add("0");

                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        JSONObject jsnResObj = dArray.getJSONObject(i);
                                                        // getString throws when a row lacks "reason_type" or
                                                        // "reason_type_id". The loop stops there, and the
                                                        // lists keep the rows read so far.
                                                        String reason_type = jsnResObj.getString("reason_type");
                                                        reasons.add(reason_type);
                                                        Log.e("cancel reason name", reason_type);
                                                        String reason_type_id = jsnResObj.getString("reason_type_id");
                                                        reasons_Id.add(reason_type_id);
                                                    }
                                                } else {
                                                    DataModel.sharedInstance().showProgress(SMDashboardActivity.this);
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The reason lists are filled as a side effect; this
                                        // callback yields no visit list.
                                        return null;
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads the patient sub-reasons asynchronously, using the same placeholder and clearing
         * rules as getReasons.
         */
        private void get_sub_Reasons() {
            patient_reason.clear();
            patient_reason.add("Select");

            try {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("sKey", LOGIN_SESSION_KEY);
                // Sub-reasons are always requested for reason type id "1", whatever reason is
                // selected.
                parameters.put("iReasonTypeId", "1");
                JSONObject jsonObject_parameter = new JSONObject(parameters);
                Log.d("parameters: ", jsonObject_parameter.toString());

                DataModel.sharedInstance()
                        .volleyJsonObjectPost(false, SMDashboardActivity.this,
                                CONSTANTS.NEW_VISIT_CANCEL_SUB_REASON,
                                jsonObject_parameter,
                                new DataModel.ServerCallback() {
                                    @Override
                                    public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                        try {
                                            String strJson = jsonObject.toString();
                                            Log.e("reason",jsonObject.toString());
                                            if (strJson != null && strJson.length() != 0) {

                                                JSONObject responceObject = new JSONObject(strJson);
                                                // As in getReasons, a missing or empty "d" leaves
                                                // patient_reason empty, without the "Select" entry.
                                                patient_reason.clear();

                                                JSONArray dArray = responceObject.getJSONArray("d");

                                                if (dArray.length() != 0) {

                                                    patient_reason.clear();
                                                    patient_reason.add("Select");
                                                    patient_reason_ID.add("0");

                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        JSONObject jsnResObj = dArray.getJSONObject(i);
                                                        String reason_type = jsnResObj.getString("patient_reason_type");

                                                        patient_reason.add(reason_type);
                                                        String reason_type_id = jsnResObj.getString("patient_reason_type_id");
                                                        patient_reason_ID.add(reason_type_id);
                                                        // companyAdapter must be set before this response
                                                        // arrives. A null adapter throws
                                                        // NullPointerException, which the JSONException
                                                        // catch does not handle.
                                                        companyAdapter.notifyDataSetChanged();
                                                        Log.e("patient reasons type",reason_type.toString());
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
         * Cancels a visit with the chosen reason, sub-reason and comments, then shows a success
         * popup that names the visit.
         */
        public void deleteVisit(String visit_id, final String visit_name, String visit_reason_id,
                                String sub_visit_reason_id, String visit_comments) {

            // With no stored user id, it returns before any request is sent and no popup appears.
            if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
                return;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            // sKey here is the stored user id, not LOGIN_SESSION_KEY as in the reason loaders.
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iVisitId", visit_id);
            parameters.put("iReasonTypeId", visit_reason_id);
            parameters.put("iPatientReasonSubTypeId", sub_visit_reason_id);
            parameters.put("comments", visit_comments);

            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance()
                    .volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this,
                            CONSTANTS.SM_DELETE_VISIT,
                            jsonObject_parameter,
                            new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {

                                        // "<XXXXXXXXX>" in the "loginPage"/"del_cancel" template
                                        // is replaced by visit_name, and the result is rendered as
                                        // HTML. If the lookup fails, the catch logs it and no
                                        // popup is shown.
                                        dashboardDeleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_cancel").replace("<XXXXXXXXX>", visit_name));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
        }

        /**
         * Success popup after a visit cancel. OK plays the exit animations, then reloads a visit
         * list and closes.
         */
        private void dashboardDeleteVisitMessage(String message) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText(Html.fromHtml(message));
                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                // The "out" animations play on OK. The "in" animations play right after show().
                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        // The Handler is created on the thread handling the click, so the runnable
                        // runs there. The 500 ms delay lets the exit animations play before the
                        // list reloads and the dialog closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When selected_menu is 18, the future-visit list is reloaded;
                                // otherwise the default list is reloaded with an empty argument.
                                if (selected_menu == 18) {
                                   populateVisitListViewFutureVisits("");
                                } else {
                                    populateVisitListView(false, "");
                                }
                                // The reload starts before the dismiss, while the dialog is still
                                // showing.
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();
                // The animations start after show() so they run on views that are attached to the
                // dialog window.
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Success popup for an emailed completed visit. "<XXX>" in the chosen template is replaced
         * by the email address and rendered as HTML.
         */
        private void showSuccessPopup(String visitPatientEmailId, boolean isEdit) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);

                if (isEdit) {
                    // An edit uses the "visitPage" template. Otherwise, the user type picks
                    // "global_user" or "sm_dashboard".
                    tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));

                } else {
                    // The "god" check ignores case.
                    if (SharedPrefManager.getInstance(this).getgoduser().equalsIgnoreCase("god")) {
                        tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("global_user").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));
                    } else {
                        tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("completed_visit_email_success_message").replace("<XXX>", visitPatientEmailId)));
                    }
                }


                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Only after an edit does closing hide the completed-visit form,
                                // restore the page title, trigger pimg_clear's click handler and
                                // re-enable bg_button_ok. These fields must be set before the
                                // delay ends.
                                if (isEdit) {
                                    ll_complete_data.setVisibility(View.GONE);
                                    setTitlePage(completed_visits_tittle);
                                    pimg_clear.performClick();
                                    bg_button_ok.setEnabled(true);
                                }
                            }
                        }, 500);
                    }
                });
                dialog.show();
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes an incomplete visit by id alone. It uses its own endpoint and the "del_msg"
         * template, and returns early when no user id is stored.
         */
        public void deleteIncompleteVisit(String visit_id, final String visit_name) {

            if (SharedPrefManager.getInstance(getApplicationContext()).getUserID().equals("")) {
                return;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iVisitId", visit_id);

            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance()
                    .volleyJsonObjectPostSigleProgress(true, SMDashboardActivity.this,
                            CONSTANTS.GLOBAL_SM_DELETE_INCOMPLETE_VISIT,
                            jsonObject_parameter,
                            new DataModel.ServerCallback() {
                                @Override
                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                    try {

                                        deleteIncompleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_msg").replace("<XXXXXXXXX>", visit_name));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
        }

        /**
         * Success popup after deleting an incomplete visit. OK plays the exit animations, then
         * runs pimg_clear's click handler and closes.
         */
        private void deleteIncompleteVisitMessage(String message) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);

                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText(Html.fromHtml(message));
                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Success");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_success_icon);
                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The click on pimg_clear runs before the dismiss, while the
                                // dialog is still showing.
                                pimg_clear.performClick();
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks for confirmation before deleting a patient document. Only "Yes" sends the delete
         * request, and "No" just closes.
         */
        public void showDeletePatientDocumentAlert(final String prev_document_deatils_id, String deleteDocumentFileName) {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.message_destroy_animation);
                // Back and outside touches can't close the dialog, so it ends only through Yes or
                // No.
                dialog.setCancelable(false);

                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
                // This template uses the five-X placeholder "<XXXXX>", not the longer one used by
                // the visit messages.
                tv_error_message.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_delete_confirm")
                                .replace("<XXXXX>", deleteDocumentFileName)));

                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Info");

                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_info_icon);

                TextView tv_cancel_button = (TextView) dialog.findViewById(R.id.tvDesCancel);
                TextView tv_ok_button = (TextView) dialog.findViewById(R.id.tvDesOk);

                tv_cancel_button.setText("No");
                tv_ok_button.setText("Yes");

                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


                tv_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closes first. The delete request starts only after
                                // the 500 ms exit delay, with the id captured when the alert was
                                // built.
                                dialog.dismiss();

                                deletePatientDocument(prev_document_deatils_id);
                            }
                        }, 500);
                    }
                });

                tv_cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });

                dialog.show();

                // Here the entry animations are loaded after show(), right before they start.
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Info popup for a document the server reports as not deletable. Only OK can close it.
         */
        public void showPatientDocumentNotDeletable() {
            try {

                final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.error_message_alert_new);
                dialog.setCancelable(false);
                TextView tv_error_message = (TextView) dialog.findViewById(R.id.tverrormessage);
                tv_error_message.setText("This patient document cannot be deleted");

                TextView tv_heading_message = (TextView) dialog.findViewById(R.id.txtPoptittle);
                tv_heading_message.setText("Info");
                final ImageView poptype_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
                poptype_img.setImageResource(R.drawable.pop_info_icon);

                TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                tvpoperrorok.setText("OK");

                final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

                final Animation animation_ps_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
                final Animation animation_stay_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


                tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        poptype_img.startAnimation(animation_ps_out);
                        ll_content_view.startAnimation(animation_stay_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                });
                dialog.show();
                final Animation animation_ps_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                final Animation animation_stay_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                poptype_img.startAnimation(animation_ps_in);
                ll_content_view.startAnimation(animation_stay_in);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Asks the server whether a document can be deleted. The popup is shown only on an
         * explicit false, and a true result leads to nothing further here.
         */
        public void isPatientDocumentDeletable(final String prev_document_deatils_id, final String document_file_name) {

            Map<String, String> parameters = new HashMap<String, String>();
            // sKey comes from the stored user id, with no empty-id check before sending.
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            parameters.put("iPrevDocumentDetailsId", prev_document_deatils_id);
            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this,
                    CONSTANTS.IS_PATIENT_DOC_DELETABLE,
                    jsonObject_parameter,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                // getBoolean throws when "IsPatientDocumentDeletableResult" is
                                // absent or not boolean. The catch only logs it, so no popup
                                // appears.
                                boolean result = jsonObject.getBoolean("IsPatientDocumentDeletableResult");

                                if (!result) {
                                    showPatientDocumentNotDeletable();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
        }


        /**
         * Sends the document delete and shows the success alert.
         */
        public void deletePatientDocument(final String prev_document_details_id) {

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
            // The value goes under "iPrevDocumentsId" here, while the deletable check sends the
            // same kind of id under "iPrevDocumentDetailsId".
            parameters.put("iPrevDocumentsId", prev_document_details_id);
            JSONObject jsonObject_parameter = new JSONObject(parameters);
            Log.d("parameters: ", jsonObject_parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this,
                    CONSTANTS.DELETE_PATIENT_DOC,
                    jsonObject_parameter,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                // The success alert is shown for any response passed to onSuccess;
                                // the response body is not read.
                                showDeleteSuccessAlert();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
        }

    }
