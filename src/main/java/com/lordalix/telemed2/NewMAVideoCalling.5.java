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
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video-call screen for a visit. It receives call, archive, connection, signal and reconnection
 * events from the OpenTok session, and ends the visit by saving the exam form and closing the
 * session.
 */
public class NewMAVideoCalling extends Activity implements
        Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener
        , Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener,
        View.OnTouchListener{

    Context context;

    /**
     * spresult positions index into resultlist/resultid. spbranch positions index into
     * branchrecordlist.
     */
    Spinner spresult,spbranch;

    /**
     * Parallel lists filled by loadinjurylist. Index 0 in both is the "Select" entry with an empty
     * id.
     */
    ArrayList<String> resultlist,resultid;

    String strvisitid = "",  resulttypeid="0";
    boolean transfertodoc=false;

    /**
     * LOGIN_SESSION_KEY is sent as "sKey" in every request and passed on to the dashboards along
     * with the two names.
     */
    public String LOGIN_SESSION_KEY = "", DOCTOR_NAME = "", LOGIN_NAME = "";

    EditText etAddendum,etMAComments;

    String companyId,add;

    Button bnCompleteExam;

    public boolean isCompleteVisit = false;

    int i = 0;


    /**
     * Same error popup as showValidationAlert. It also re-enables bnCompleteExam and restores its
     * red background on OK, so the user can press Complete Exam again after this error.
     */
    private void showalertmessage(final String message) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            bnCompleteExam.setEnabled(true);
                            bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red);
                        }

                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Error popup that only dismisses itself and leaves bnCompleteExam unchanged.
     */
    private void showValidationAlert(final String message) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tverrormessage.setText(message);
            txtPoptittle.setText("Error");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                        }

                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    Visit visit=null;

    // Loads the provider form, fills in the exam results and saves it, then closes the visit session.
    private void loadcompleteexam(String examid) {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "Form_Provider");
            params.put("sUpdateType", "edit");
            params.put("iObjectId", strvisitid);


            JSONObject jsonObject = new JSONObject(params);

            Log.d("parameters: ", jsonObject.toString());

            // Three requests run in a chain, each from the previous one's success callback: fetch
            // the provider form, save it, then close the session. If any step fails or throws, the
            // later steps never run, so the session is only closed after a successful save.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true,
                    context, CONSTANTS.RETURNOBJECT_WS_URL, jsonObject,
                    new DataModel.ServerCallback() {

                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                            try {
                                JSONObject finalparams = new JSONObject();



                                // The fetched form object is edited in place and sent back whole,
                                // so any field not overwritten below is saved as the server
                                // returned it.
                                JSONObject object = jsonObject.getJSONObject("d");

                                System.out.println(object);
                                // resulttypeid stays "0" unless a result has been chosen, so "0"
                                // is sent when nothing was picked.
                                object.put("MA_DrugScreenResult_Id",resulttypeid);



                                // The comments are trimmed, but the addendum on the next line is
                                // sent exactly as typed.
                                object.put("MA_Comments", etMAComments.getText().toString().trim());

                                object.put("Addendum", etAddendum.getText().toString());

                                object.put("Company_Id", companyId);
                                // spbranch positions must line up one-to-one with
                                // branchrecordlist. If the list is shorter than the selected
                                // position, get() throws, the catch below swallows it, and the
                                // save is skipped.
                                object.put("Branch_Id", branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);


                                object.put("visit_id", strvisitid);

                                finalparams.put("sKey", LOGIN_SESSION_KEY);
                                finalparams.put("sUpdateType", "edit");
                                finalparams.put("oFormProvider", object);

                                System.out.println("Input Params::::"+finalparams);

                                // visit must be set before this runs. A current exam id of "0"
                                // saves to COMPLETE_EXAM_URL, and any other id saves to
                                // COMPLETE_EXAM_URL_SR.
                                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,
                                        context, visit.getCurrentExamID().equals("0")?CONSTANTS.COMPLETE_EXAM_URL: CONSTANTS.COMPLETE_EXAM_URL_SR, finalparams,
                                        new DataModel.ServerCallback() {

                                            @Override
                                            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                                                System.out.println("Response from COMPLETE_EXAM_URL API ::::"+jsonObject);


                                                try {
                                                    Log.d("complete exam output: ", jsonObject.toString());


                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("sKey", LOGIN_SESSION_KEY);
                                                    params.put("iVisitId", strvisitid);


                                                    JSONObject closeParams = new JSONObject(params);

                                                    Log.d("parameters: ", closeParams.toString());

                                                    DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,
                                                            context, CONSTANTS.CLOSE_SESSION_URL, closeParams,
                                                            new DataModel.ServerCallback() {

                                                                @Override
                                                                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                                                                    try {


                                                                        System.out.println(jsonObject);

                                                                        Log.d("enter room output: ", jsonObject.toString());

                                                                        // transfertodoc, set or cleared in showTransferInfo,
                                                                        // decides whether the closed visit goes on to
                                                                        // updatedoctorforSR. Otherwise the user is routed
                                                                        // through gotToDashConfirm.
                                                                        if (transfertodoc)
                                                                            updatedoctorforSR(strvisitid);
                                                                        else if (SharedPrefManager.getInstance(NewMAVideoCalling.this).getDashBoardType() == 3) {
                                                                            gotToDashConfirm();
                                                                        } else
                                                                            gotToDashConfirm();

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
                            return null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Info popup that cannot be cancelled. OK is the only way out, and it continues into
     * loadvalidations.
     */
    private void showEditInfo(final String strexmname) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            dialog.setCancelable(false);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            // The message template comes from manAll under service_request/completed_exam, with
            // "<XXXXX>" replaced by the exam name. If either key is missing,
            // getJSONObject/getString throws, no dialog appears, and loadvalidations is never
            // reached.
            tverrormessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").
                    getString("completed_exam").replace("<XXXXX>",strexmname));
            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            loadvalidations();
                        }

                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Transfer prompt that cannot be cancelled. Both buttons continue to loadvalidations. They
     * differ only in whether transfertodoc is kept.
     */
    private void showTransferInfo(final String strexmname, final String strfromname) {

        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            // Two placeholders are filled: "<XXXXX>" with the exam name and "<YYYYY>" with
            // strfromname.
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("service_request").
                    getString("transfer").replace("<XXXXX>",strexmname).
                    replace("<YYYYY>", strfromname));

            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            loadvalidations();
                        }

                    }, 500);


                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            // Clearing the flag here means loadcompleteexam closes the visit
                            // without calling updatedoctorforSR.
                            transfertodoc=false;
                            loadvalidations();
                        }

                    }, 500);


                }
            });

            dialog.show();

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Role type 1 always gets the choice dialog, whatever isCompleteVisit is. Every other role
     * goes straight to the MA dashboard.
     */
    private void gotToDashConfirm() {
        if (SharedPrefManager.getInstance(this).getRoleType() == 1) {
            if (!isCompleteVisit) {
                showConfirmAlert();
            } else {
                showConfirmAlert();
            }
        } else {
            gotToDash();
        }
    }

    /**
     * NEW_TASK | CLEAR_TASK empties the back stack, so Back cannot return to this call screen
     * after the visit closes.
     */
    private void gotToDash() {
        Intent intent = new Intent(context, MADashBoard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The role "PR" and dashboard type 0 are stored before the activity starts, so
     * ProviderDashboard reads the switched role.
     */
    private void gotToProviderDash() {
        SharedPrefManager.getInstance(this).storeCurrentRoleType("PR");
        SharedPrefManager.getInstance(this).storeDashBoardType(0);
        Intent intent = new Intent(context, ProviderDashboard.class);
        intent.putExtra("key", LOGIN_SESSION_KEY);
        intent.putExtra("DoctorName", DOCTOR_NAME);
        intent.putExtra("loginname", LOGIN_NAME);
        intent.putExtra("currentrole", "PR");
        intent.putExtra("currenttittle", SharedPrefManager.getInstance(this).getProviderDashboardName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Cannot be cancelled, so the user must choose. OK switches to the provider dashboard, and
     * Cancel goes to the MA dashboard.
     */
    private void showConfirmAlert() {
        try {
            final Dialog dialog = new Dialog(NewMAVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("provider_room").
                    getString("redirect_to_provider"));

            txtPoptittle.setText("Info");

            final ImageView imageView =(ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);


            final TextView tvDesCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view =(LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);


            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            gotToProviderDash();
                        }

                    }, 500);


                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dialog.dismiss();
                            gotToDash();
                        }

                    }, 500);


                }
            });

            dialog.show();

            // The entry animations are loaded after show(), which is fine because they are only
            // started on the next lines.
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills the result spinner from the server. Entries are appended without clearing, so
     * resultlist and resultid must be empty before this call, or a second call duplicates every
     * entry, including "Select".
     */
    public void loadinjurylist() {
        try{
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey",  LOGIN_SESSION_KEY);
            params.put("sTableName",  "tblInjuryTypes");


            JSONObject jsonObject = new JSONObject(params);

            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true,
                    context, CONSTANTS.RESULT_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A null or empty response leaves both lists and the spinner
                                // untouched.
                                if (result != null) {

                                    if (result.length() != 0) {

                                        JSONObject jsonObj = new JSONObject(result);
                                        JSONArray jsonArray;
                                        jsonArray = jsonObj.getJSONArray("d");

                                        // The placeholder goes in before checking the array, so an
                                        // empty "d" still leaves a lone "Select" in the lists
                                        // while the spinner gets no adapter.
                                        resultlist.add("Select");
                                        resultid.add("");

                                        if (jsonArray.length() != 0) {

                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject jsonObjbranch = jsonArray.getJSONObject(i);
                                                    // Each element must have both MA_DrugScreenResult_Id
                                                    // and MA_DrugScreenResult. A missing key throws
                                                    // JSONException, leaving the lists partly filled and
                                                    // no adapter set.
                                                    String id = jsonObjbranch.getString("MA_DrugScreenResult_Id");
                                                    String branchname = jsonObjbranch.getString("MA_DrugScreenResult");
                                                    resultlist.add(branchname);
                                                    resultid.add(id);

                                                }

                                                ArrayAdapter<String> dataAdaptersources = new ArrayAdapter<String>(context,
                                                        android.R.layout.simple_spinner_item, resultlist);
                                                dataAdaptersources.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spresult.setAdapter(dataAdaptersources);

                                                // Called only after the adapter is set, so it sees
                                                // the populated spinner. It never runs when the
                                                // response has no rows.
                                                getPartialUpdate();

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must stay in the same order as the items shown in spbranch, because loadcompleteexam looks
     * up the branch by spinner position.
     */
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();

}
