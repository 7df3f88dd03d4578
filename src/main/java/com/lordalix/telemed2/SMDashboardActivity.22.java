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

public class SMDashboardActivity extends Activity {

	/**
	 * getMenu sends this as sKey, so it must hold the session key before getMenu is called.
	 */
	public String LOGIN_SESSION_KEY="";

    /**
     * Confirms a finished document deletion. OK closes the dialog and reloads the documents list.
     */
    private void showDeleteSuccessAlert() {

        try {

            final Dialog dialog_document_validation;

            // Unlike the other dialogs, this one stays cancelable. Closing it with Back skips the
            // getAddDocumentsList("") reload that OK triggers.
            dialog_document_validation = new Dialog(this, R.style.CustomAlertDialog);

            dialog_document_validation.setContentView(R.layout.error_message_alert_new);

            TextView btnOK = (TextView) dialog_document_validation.findViewById(R.id.tvpoperrorok);

            TextView tvalertmessage = (TextView) dialog_document_validation.findViewById(R.id.tverrormessage);
            // A missing key in manAll throws before show(), so the catch below only logs it and no
            // dialog appears. The same holds for every alert in this class.
            tvalertmessage.setText(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_delete_success"));

            TextView txtPoptittle = (TextView) dialog_document_validation.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Success");

            final ImageView imgPopUp = (ImageView) dialog_document_validation.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog_document_validation.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);
                    // Dismissal waits 500 ms so the exit animations stay visible, and the list
                    // reloads only after the dialog is gone. A no-argument Handler posts to the
                    // looper of the thread handling the click, which here is the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_document_validation.dismiss();
                            getAddDocumentsList("");
                        }
                    }, 500);

                }
            });

            dialog_document_validation.show();
            // Entry animations start after show(), once the dialog's views are attached.
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

	// -------------------------------------------------- show Document Edit confirmation alert message ---------------------------------------------------------
    public void showDocumentEditAlert( final String prevDocID, final String fname, final String lname, final String ssn, final boolean isDocDeletable, final String company_id, final String branch_id) {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Because it is not cancelable, Back and outside touches do nothing; only the two
            // buttons close the dialog.
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            // The placeholder is written like a tag, so it is replaced before Html.fromHtml parses
            // the text. For example, "Edit <XXXXX>?" with Ann and Lee becomes "Edit Ann Lee?".
            tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("document_edit_confirm").replace("<XXXXX>", fname + " " + lname)));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                            Log.e("prevDocId", "showEditAlert: "+ prevDocID);
                            // The arguments reach gotoAddDocuments unchanged from
                            // showDocumentEditAlert, and only after the dialog has closed.
                            gotoAddDocuments(prevDocID, fname, lname, ssn, isDocDeletable, company_id, branch_id);

                        }
                    }, 500);

                }
            });
            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebuilds AppController's dynamicMenu from the server menu for the current role type, then
     * refreshes the list through prepareListData(true).
     */
    public void getMenu(){
        Map<String, String> params = new HashMap();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitType", SharedPrefManager.getInstance(this).getCurrentRoleType());

        final JSONObject parameters = new JSONObject(params);
        Log.d("parameters: ", parameters.toString());
        // The shared menu is emptied before the request goes out. If the call fails it stays
        // empty, and if parsing throws midway it stays partly filled, because prepareListData runs
        // only after every row parses.
        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, this, CONSTANTS.GET_DYNAMIC_MENU, parameters, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject json_response) {
                try {
                    // The menu rows are read from the "d" array. A missing array or field throws
                    // and is caught below.
                    JSONArray jsonArrayUserList = json_response.getJSONArray("d");
                    Log.d("menu : response ", jsonArrayUserList.toString());
                    String menuid="";
                    for (int i = 0; i < jsonArrayUserList.length(); i++){
                        Log.d(String.valueOf(i), jsonArrayUserList.getJSONObject(i).toString());

                        // a SubMenu_Item_Id of "0" marks a top-level menu row
                        if(jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")){
                            // This is a top-level item, so the fourth argument is empty. Submenu
                            // items put their Menu_Item_Id in that position instead.
                            MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"), "");
                            AppController.getInstance().dynamicMenu.add(menuItem);
                            menuid = jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id");
                        }
                        else {
                            // add the parent menu once before its first submenu row
                            if(!menuid.equals(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"))){
                                MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"),
                                        jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"),
                                        jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Name"), "");
                                AppController.getInstance().dynamicMenu.add(menuItem);
                                menuid = jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id");
                            }


                            MenuItem menuItem = new MenuItem(jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Id"),
                                    jsonArrayUserList.getJSONObject(i).getString("SubMenu_Item_Name"),
                                    jsonArrayUserList.getJSONObject(i).getString("title"),
                                    jsonArrayUserList.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(menuItem);
                        }
                    }
                    prepareListData(true);

                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                catch (Exception ex) {

                    ex.printStackTrace();
                }

                return null;
            }
        });


    }

    //--------------  show checkout confirmation alert message --------------------
    private void showCheckoutAlertMessage() {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            btnaccept.setText("Yes");
            btnrefuse.setText("No");

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    // The follow-up dialog opens only after this one is dismissed, so the two are
                    // never on screen together.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);
                }
            });

            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks the user to confirm. Yes checks the user out right away, and No only closes the dialog.
     */
    private void showCheckInAlertMessage() {

        try {
            final Dialog dialog;
            dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);

            TextView tvdestroymessage = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroymessage.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));

            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");

            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView btnrefuse = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView btnaccept = (TextView) dialog.findViewById(R.id.tvDesOk);

            btnaccept.setText("Yes");
            btnrefuse.setText("No");

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            btnaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    // Only the dismissal is delayed. The checkout request below starts at once,
                    // while the exit animation is still running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                        }
                    }, 500);
                    // confirming triggers an immediate checkout
                    insertUserCheckout("0","0","false", true);
                }
            });

            btnrefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPopUp.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            imgPopUp.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
