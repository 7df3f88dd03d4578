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
 * Dashboard activity that loads cancellation reasons, patient sub-reasons and the dynamic menu,
 * deletes visits, and shows the success and check-in/check-out dialogs.
 */
public class GuestUserDashboard extends Activity {

    public String LOGIN_SESSION_KEY = "";
    int selected_menu = 0;
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasons_Id = new ArrayList<>();

    ArrayList<String> patient_reason = new ArrayList<>();
    ArrayList<String> patient_reason_ID = new ArrayList<>();

    /**
     * Fills reasons and reasons_Id as parallel lists, where index 0 is the placeholder
     * "Select"/"0" and index n is server row n-1.
     */
    private void getReasons(boolean progressStatus) {
        reasons.clear();
        // Only reasons is reset here. reasons_Id keeps its previous entries until a non-empty
        // response arrives.
        reasons.add("Select");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            // progressStatus is passed straight through to the request call.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(progressStatus, GuestUserDashboard.this, CONSTANTS.VISIT_CANCEL_REASON, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonResponse = result.toString();
                        Log.e("cancel reason", result.toString());
                        if (jsonResponse != null && jsonResponse.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            // Cleared before the array is checked, so an empty "d" leaves reasons
                            // with no "Select" entry. A missing "d" throws after the clear and has
                            // the same effect.
                            reasons.clear();
                            JSONArray jsonArray = jobj.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                reasons.clear();
                                reasons_Id.clear();
                                reasons.add("Select");
                                reasons_Id.add("0");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objTemp = jsonArray.getJSONObject(i);
                                    String reason = objTemp.getString("reason_type");
                                    reasons.add(reason);
                                    Log.e("cancel reason name", reason);
                                    String reason_Type_ID = objTemp.getString("reason_type_id");
                                    reasons_Id.add(reason_Type_ID);
                                }
                            } else {
                                DataModel.sharedInstance().showProgress(GuestUserDashboard.this);
                            }

                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    // The callback's return type is a visit list, but this request produces none.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CompanyAdapter companyAdapter;

    /**
     * Fills patient_reason and patient_reason_ID in parallel, with a "Select"/"0" placeholder at
     * index 0. It uses companyAdapter, so that field must be set before a response arrives.
     */
    private void get_sub_Reasons() {
        patient_reason.clear();

        patient_reason.add("Select");

        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // Sub-reasons are always requested for reason type "1".
            params.put("iReasonTypeId", "1");
            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestUserDashboard.this, CONSTANTS.NEW_VISIT_CANCEL_SUB_REASON, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonResponse = result.toString();
                        Log.e("reason", result.toString());
                        if (jsonResponse != null && jsonResponse.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            // An empty "d" array leaves patient_reason empty, with no placeholder.
                            patient_reason.clear();
                            JSONArray jsonArray = jobj.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                patient_reason.clear();
                                patient_reason_ID.clear();
                                patient_reason.add("Select");
                                patient_reason_ID.add("0");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objTemp = jsonArray.getJSONObject(i);
                                    String reason = objTemp.getString("patient_reason_type");
                                    patient_reason.add(reason);
                                    String reason_Type_ID = objTemp.getString("patient_reason_type_id");
                                    patient_reason_ID.add(reason_Type_ID);

                                    companyAdapter.notifyDataSetChanged();
                                    Log.e("patient reasons type", reason);
                                }
                            }
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the visit delete request and shows a success dialog that names the visit. Nothing is
     * sent when the stored user ID is empty.
     */
    public void deleteVisit(String visitId, final String name, String reasonType, String patient_reason_type, String notes) {
        final String userId = SharedPrefManager.getInstance(getApplicationContext()).getUserID();
        if (userId.equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // sKey here is the stored user ID, not LOGIN_SESSION_KEY.
        params.put("sKey", SharedPrefManager.getInstance(getApplicationContext()).getUserID());
        params.put("iVisitId", visitId);
        params.put("iReasonTypeId", reasonType);
        params.put("iPatientReasonSubTypeId", patient_reason_type);
        params.put("comments", notes);
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestUserDashboard.this, CONSTANTS.SM_DELETE_VISIT, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    // The "<XXXXXXXXX>" token in the localized del_cancel text is replaced with
                    // name. A missing key throws and is only logged, so no dialog appears.
                    dashboardDeleteVisitMessage(AppController.getInstance().manAll.getJSONObject("loginPage").getString("del_cancel").replace("<XXXXXXXXX>", name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void dashboardDeleteVisitMessage(String message) {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);

            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);


            TextView tv = (TextView) dialog.findViewById(R.id.tverrormessage);

            // The message is rendered as HTML, so tags in the localized text are applied rather
            // than shown.
            tv.setText(Html.fromHtml(message));
            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Success");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);


            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // Dismissal waits 500 ms so the exit animations run while the dialog is still
                    // visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // No visit list reload happens when selected_menu is 18.
                            if (selected_menu != 18) {
                                populateVisitListView(false);
                            }
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The entry animations start after show() so they run on views that are already on
            // screen.
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared dynamic menu for the current role type, then calls
     * prepareListData(true).
     */
    public void getMenu() {
        Map<String, String> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("sVisitType", SharedPrefManager.getInstance(GuestUserDashboard.this).getCurrentRoleType());
        JSONObject jsonObject = new JSONObject(params);
        Log.d("parameters: ", jsonObject.toString());

        // The shared menu is emptied before the request, so it stays empty if the response fails
        // or holds no "d" array.
        AppController.getInstance().dynamicMenu.clear();

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestUserDashboard.this, CONSTANTS.GET_DYNAMIC_MENU, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONArray("d");
                    Log.d("menu : response ", jsonArray.toString());
                    String Menu_Item_Id = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.d(String.valueOf(i), jsonArray.getJSONObject(i).toString());
                        // Rows arrive flat. A SubMenu_Item_Id of "0" marks a top-level entry; any
                        // other value is a child of Menu_Item_Id.
                        if (jsonArray.getJSONObject(i).getString("SubMenu_Item_Id").equals("0")) {

                            MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), "");
                            AppController.getInstance().dynamicMenu.add(menuItem);
                            Menu_Item_Id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                        } else {
                            // A parent header is added only when Menu_Item_Id changes from the
                            // previous row, so each group's child rows must be consecutive. Rows
                            // (M1,"0"), (M2,S5), (M2,S6) give M1, M2, S5 under M2, S6 under M2; if
                            // M1 came back after M2, M1 would be added twice.
                            if (!Menu_Item_Id.equals(jsonArray.getJSONObject(i).getString("Menu_Item_Id"))) {
                                MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("Menu_Item_Id"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), jsonArray.getJSONObject(i).getString("Menu_Item_Name"), "");
                                AppController.getInstance().dynamicMenu.add(menuItem);
                                Menu_Item_Id = jsonArray.getJSONObject(i).getString("Menu_Item_Id");
                            }
                            // A child entry stores its parent's Menu_Item_Id as its last argument,
                            // while top-level entries pass "".
                            MenuItem menuItem = new MenuItem(jsonArray.getJSONObject(i).getString("SubMenu_Item_Id"), jsonArray.getJSONObject(i).getString("SubMenu_Item_Name"), jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("Menu_Item_Id"));
                            AppController.getInstance().dynamicMenu.add(menuItem);
                        }
                    }
                    prepareListData(true);
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Asks the user to confirm checkout. Yes opens the checkout edit dialog and No only closes.
     */
    private void showCheckoutAlertMessage() {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // With cancel disabled, only the Yes and No buttons can close the dialog.
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tv.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout"));

            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The edit dialog opens only after this one has been dismissed, so the
                            // two are never on screen together.
                            showCheckoutEditAlertMessage(false);
                        }
                    }, 500);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm checking back in. Yes sends the checkout request, and No only
     * closes.
     */
    private void showCheckInAlertMessage() {
        try {
            final Dialog dialog = new Dialog(GuestUserDashboard.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tvdestroymessage);

            tv.setText(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_back"));

            TextView txt_top = dialog.findViewById(R.id.txtPoptittle);
            txt_top.setText("Info");

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);

            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            ok.setText("Yes");
            cancel.setText("No");
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                    // The request is sent right away, without waiting for the 500 ms dismissal
                    // delay.
                    insertUserCheckout("0", "0", "false", true);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
