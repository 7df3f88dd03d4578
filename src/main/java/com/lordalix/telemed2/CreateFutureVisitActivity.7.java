package com.lordalix.telemed2;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps three groups of parallel lists: general test-result files, MQR files and picture ID files.
 * Within a group, index i in the name, path, extension, id and notToUpload lists must describe the
 * same file, so any add or remove has to touch all five lists.
 */
public class CreateFutureVisitActivity extends Activity {

    public String LOGIN_SESSION_KEY = "";
    Context context;
    Spinner spssn;

    ArrayList<String> ssnlist;
    ArrayList<String> ssnnewtypelist;

    String follow_up_visit = "";

    boolean isMQRFile = false;
    boolean isPictureFile = false;

    ArrayList<String> filename = new ArrayList<String>();
    ArrayList<String> filepath = new ArrayList<String>();
    ArrayList<String> fileext = new ArrayList<String>();
    ArrayList<String> fileid = new ArrayList<String>();

    ArrayList<String> mqr_filename = new ArrayList<String>();
    ArrayList<String> mqr_filepath = new ArrayList<String>();
    ArrayList<String> mqr_fileext = new ArrayList<String>();
    ArrayList<String> mqr_fileid = new ArrayList<String>();

    ArrayList<String> id_filename = new ArrayList<String>();
    ArrayList<String> id_filepath = new ArrayList<String>();
    ArrayList<String> id_fileext = new ArrayList<String>();
    ArrayList<String> id_fileid = new ArrayList<String>();

    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> mqr_document_id_notToUpload = new ArrayList<>();
    ArrayList<Boolean> picture_document_id_notToUpload = new ArrayList<>();

    /**
     * Asks before deleting the file at pos. The dialog cannot be cancelled, so it closes only
     * through Yes or No. The file group comes from isMQRFile and isPictureFile when Yes is
     * pressed, and MQR wins if both flags are set.
     */
    private void showDeleteAlert(final int pos) {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);

            dialog.setCancelable(false);
            TextView tvmsg = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvmsg.setText("Do you want to delete scanned document?");
            // Server-supplied message "19" replaces the default prompt when present.
            if ((AppController.getInstance().dynamicMessages.containsKey("19"))) {
                tvmsg.setText(AppController.getInstance().dynamicMessages.get("19"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");


            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            TextView tvdescancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView tvdesOK = (TextView) dialog.findViewById(R.id.tvDesOk);
            tvdesOK.setText("Yes");
            tvdescancel.setText("No");

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);


            final Animation SlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation SlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);


            tvdesOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);

                    // Waits 500 ms so the exit animations started above can play before the dialog
                    // is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // the active file type decides which list the entry is removed from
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

            tvdescancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(SlideDownExit);
                    ll_content_view.startAnimation(SlideUpExit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });


            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            final Animation SlideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation SlideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imageView.startAnimation(SlideDownAnim);
            ll_content_view.startAnimation(SlideUpAnim);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Deletes the general file at pos on the server, then drops it locally. The local lists change
     * only after a response that parses and holds a "d" object. A missing "d" throws JSONException
     * and leaves all five lists as they were.
     */
    private void deletefile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
                        // Removal by the same index in all five lists keeps them aligned. Each
                        // remove shifts later entries down by one, so positions shown before the
                        // rebuild are stale.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as deletefile, against the MQR endpoint and the mqr_ lists.
     */
    private void deleteMQRFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iTestResultId", mqr_fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.MQR_DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as deletefile, but the server key is iIDcardFileId rather than iTestResultId.
     */
    private void deletePictureFile(final int pos) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iIDcardFileId", id_fileid.get(pos));

            JSONObject jsonObj = new JSONObject(params);
            Log.d("del parameters: ", String.valueOf(pos));
            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.PICTURE_DELETE_FILE, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    JSONObject result;
                    try {
                        result = new JSONObject(dataJSONArray);

                        result = result.getJSONObject("d");
                        Log.e("uploadresponse", dataJSONArray);
                        id_fileid.remove(pos);
                        id_filename.remove(pos);
                        id_fileext.remove(pos);
                        id_filepath.remove(pos);
                        picture_document_id_notToUpload.remove(pos);
                        rebuildPictureIdFilesView();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A visit is created only when at least one general file exists. The MQR and picture lists are
     * not checked here. With no general files the user gets the file alert instead.
     */
    private void showBranchPopup() {
        if (fileid.size() > 0) {
            createVisit();
            return;
        }

        showFileAlert();
    }

    /**
     * Server message "40" overrides the built-in text when present.
     */
    private String getBranchValidationMessage() {
        if (AppController.getInstance().dynamicMessages.containsKey("40")) {
            return AppController.getInstance().dynamicMessages.get("40");
        }
        return "Please select branch";
    }

    private void loadssnlist(boolean iUpdate) {
        try {

            // follow_up_visit starts as "", so unless it is set elsewhere this takes the
            // empty-purpose path. That path hides the progress indicator itself because no request
            // is made.
            if (follow_up_visit.length() > 0) {
                loadfollowupdata(follow_up_visit);
            } else {
                DataModel.sharedInstance().hideProgress();
                loademptypurpose();
                setPurposeListner();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the SSN spinner from the server's list of existing SSNs. "Select" is always the first
     * spinner item.
     */
    private void loadexsistingssnlist() {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sMode", "EXISTING");

            JSONObject jsonObj = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonArrayPost(true, context, CONSTANTS.GET_SSN_LIST_URL, jsonObj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String dataJSONArray) {


                    try {

                        // A null or empty response and an empty "d" array both end in a spinner
                        // that holds only "Select". A response without a "d" array throws
                        // JSONException and leaves the spinner unchanged.
                        if (dataJSONArray == null || dataJSONArray.length() == 0) {
                            ssnlist = new ArrayList<String>();
                            ssnlist.add("Select");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spssn.setAdapter(adapter);
                        } else {

                            JSONObject jsonObject = new JSONObject(dataJSONArray);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            ssnlist = new ArrayList<String>();
                            ssnlist.add("Select");

                            if (jsonArray.length() != 0) {

                                // Response entry i lands at ssnlist index i + 1 because of the
                                // "Select" entry. ssnnewtypelist gets no placeholder.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String ssn = jsonArray.getJSONObject(i).getString("ssn");
                                    ssnlist.add(ssn);
                                    // same SSN with separators and punctuation stripped
                                    String newssn = ssn.replaceAll(new String("[\\-\\+\\.\\^:,]"), "");
                                    // Example: "123-45-6789" becomes "123456789".
                                    ssnnewtypelist.add(newssn);
                                }


                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spssn.setAdapter(adapter);

                            } else {
                                ssnlist = new ArrayList<String>();
                                ssnlist.add("Select");
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ssnlist);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spssn.setAdapter(adapter);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
