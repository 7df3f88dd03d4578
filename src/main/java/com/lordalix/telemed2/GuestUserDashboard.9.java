package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserDashboard extends Activity {
    /**
     * Sent as "sKey" with every request from this screen, and removed from each logged copy of the
     * parameters.
     */
    public String LOGIN_SESSION_KEY = "";
    Spinner spNoOfHours;
    Spinner changeTo;
    Spinner checkout_for;
    TextView current_date;
    TextView current_time;
    TextView check_in_time;
    TextView next_check_in;
    int selected_menu = 0;

    // Using a (ArrayList) to populate a Spinner
    ArrayList<String> checkoutId = new ArrayList<String>();
    ArrayList<String> checkoutNames = new ArrayList<String>();
    ArrayList<String> checkoutNoId = new ArrayList<String>();
    ArrayList<String> checkoutNoNames = new ArrayList<String>();
    /**
     * Stays true until the No option is picked. String.valueOf sends it as "true" or "false".
     */
    boolean autoCheckIn = true;

    /**
     * Builds and shows the checkout dialog. Choosing auto check-in submits at once, while choosing
     * none requires both a checkout type and a number first.
     */
    private void showCheckoutEditAlertMessage(Boolean isCheckout) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.demo_dashboard);
            dialog.setCancelable(false);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.txtCheckOut);
            final ImageView imgCheckIn = (ImageView) dialog.findViewById(R.id.imgCheckout);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvSubmit);
            TextView tvCurrentLabel = (TextView) dialog.findViewById(R.id.current_checkout_date);
            TextView tvTimeLabel = (TextView) dialog.findViewById(R.id.current_checkout_time);
            // These fields are reassigned on every open, so they always point at the views of the
            // most recently built dialog.
            current_date = (TextView) dialog.findViewById(R.id.current_date);
            current_time = (TextView) dialog.findViewById(R.id.current_time);
            RadioGroup checkIn = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
            RadioGroup auto_checkIn = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);
            checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
            spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
            changeTo = (Spinner) dialog.findViewById(R.id.changeTo);

            LinearLayout ll_No_of_Hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);
            LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
            LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
            LinearLayout ll_changeTo = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
            LinearLayout ll_checkIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
            LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
            LinearLayout ll_auto_Checkin = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
            LinearLayout ll_next_check_in = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);

            TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
            TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
            check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
            next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

            // The spinner starts with a single "Select" entry so that position 0 means nothing has
            // been chosen. The OK handler treats position 0 that way even after the server list
            // replaces this adapter.
            List<String> checkOutList = new ArrayList<>(List.of("Select"));
            ArrayAdapter<String> dataAdapter_h = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, checkOutList);
            dataAdapter_h.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoOfHours.setAdapter(dataAdapter_h);

            auto_checkIn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.auto_checkIn_yes) {
                        autoCheckIn = true;
                        // Resetting to position 0 re-runs onItemSelected when the selection
                        // changes. If that entry's id is "0", it also hides the hours row.
                        checkout_for.setSelection(0);
                        ll_check_out_for.setVisibility(View.GONE);
                        if (ll_No_of_Hours.getVisibility() == View.VISIBLE) {
                            ll_No_of_Hours.setVisibility(View.GONE);
                        }
                    } else if (checkedId == R.id.auto_checkIn_no) {
                        autoCheckIn = false;
                        ll_check_out_for.setVisibility(View.VISIBLE);
                    }
                }
            });

            tvTitle.setText("Check Out");
            tvCurrentLabel.setText("Current Date");
            tvTimeLabel.setText("Current Time");
            // Uses the default locale and time zone. "MM/dd/yyyy" gives zero-padded month, day and
            // four-digit year.
            String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            current_date.setText(date);
            String time;
            // 12-hour clock with an AM/PM marker; toUpperCase below makes the marker capitals in
            // locales that print it lower case.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            time = simpleDateFormat.format(new Date());
            current_time.setText(time.toUpperCase());

            checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    try {
                        // checkoutId and checkoutNames are parallel to the spinner's adapter, so
                        // position indexes both. An id of "0" hides the hours row and fetches no
                        // numbers. Any exception, such as a position the cleared lists no longer
                        // hold, is ignored and leaves the row as it was.
                        if (checkoutId.get(position).equals("0")) {
                            ll_No_of_Hours.setVisibility(View.GONE);
                        } else {
                            ll_No_of_Hours.setVisibility(View.VISIBLE);
                            text_no_of_hours.setText("No of " + checkoutNames.get(position));
                            getCheckOutNumbers(checkoutId.get(position));
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final Animation exitSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation exitSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
            final Animation fromup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation fromdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // This branch reads the checked radio id directly, not the autoCheckIn
                        // field. Checkout with auto check-in always sends "0" for both type and
                        // number.
                        if (auto_checkIn.getCheckedRadioButtonId() == R.id.auto_checkIn_yes) {
                            insertUserCheckout("0", "0", String.valueOf(autoCheckIn), false);
                            imgCheckIn.startAnimation(exitSlideDown);
                            ll_content_view.startAnimation(exitSlideUp);
                            // Dismissal waits 500 ms so the exit animations started just above can
                            // play before the dialog's views go away.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        } else if (checkout_for.getSelectedItemPosition() == 0) {
                            showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
                        } else if (spNoOfHours.getSelectedItemPosition() == 0) {
                            String message = AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours");
                            // The message template carries a "<XXXX>" marker, which becomes the
                            // chosen type's name, for example "Hours".
                            message = message.replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition()));
                            showalertmessage(message);
                        } else {
                            // The values sent here are the spinner positions as strings, not
                            // entries from checkoutId or checkoutNoId.
                            String selected_checkoutId = String.valueOf(checkout_for.getSelectedItemPosition());
                            String selected_checkOutNoId = String.valueOf(spNoOfHours.getSelectedItemPosition());
                            insertUserCheckout(selected_checkoutId, selected_checkOutNoId, String.valueOf(autoCheckIn), false);
                            imgCheckIn.startAnimation(exitSlideDown);
                            ll_content_view.startAnimation(exitSlideUp);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel closes the dialog with the same exit animation and sends nothing.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgCheckIn.startAnimation(exitSlideDown);
                    ll_content_view.startAnimation(exitSlideUp);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            // The dialog is shown before the types request is made. The checkout_for adapter only
            // arrives later, in the request callback.
            dialog.show();
            getCheckOutTypes();
            imgCheckIn.startAnimation(fromup);
            ll_content_view.startAnimation(fromdown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the checkout types and fills checkout_for once the response arrives.
     */
    private void getCheckOutTypes() {
        try {
            // Clearing first keeps a repeated open from appending a second copy of the types. It
            // happens before the request, so the lists stay empty until the response arrives.
            checkoutId.clear();
            checkoutNames.clear();
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_CHECKOUT_TYPES, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            // An empty "d" array leaves whatever adapter the spinner already had.
                            if (jsonArray.length() != 0) {
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                                    String checkoutTypeId = objectInArray.getString("CheckoutType_Id");
                                    String checkoutType = objectInArray.getString("CheckoutType");
                                    checkoutId.add(checkoutTypeId);
                                    checkoutNames.add(checkoutType);
                                }
                                // The adapter is built over checkoutNames itself, keeping spinner
                                // positions aligned with checkoutId.
                                ArrayAdapter<String> dataAdapter_checkout = new ArrayAdapter<String>(GuestUserDashboard.this, android.R.layout.simple_spinner_item, checkoutNames);
                                dataAdapter_checkout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                checkout_for.setAdapter(dataAdapter_checkout);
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
     * Fetches the numbers for one checkout type and replaces the spinNoOfHours adapter with them.
     */
    private void getCheckOutNumbers(String checkOutId) {
        try {
            // Cleared on each type change, so the numbers always belong to the latest selected
            // type.
            checkoutNoId.clear();
            checkoutNoNames.clear();
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            postparams.put("iCheckoutType", checkOutId);

            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, this, CONSTANTS.GET_CHECKOUT_NUMBERS, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String response = result.toString();
                        if (response != null && response.length() != 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("d");
                            // With an empty "d", the spinner keeps its previous adapter, although
                            // the backing lists have just been cleared.
                            if (jsonArray.length() != 0) {
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                                    String CheckoutNumberId = objectInArray.getString("CheckoutNumber_Id");
                                    String CheckoutNumber = objectInArray.getString("CheckoutNumber");
                                    checkoutNoId.add(CheckoutNumberId);
                                    checkoutNoNames.add(CheckoutNumber);
                                }
                                ArrayAdapter<String> dataAdapter_checkout = new ArrayAdapter<String>(GuestUserDashboard.this, android.R.layout.simple_spinner_item, checkoutNoNames);
                                dataAdapter_checkout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spNoOfHours.setAdapter(dataAdapter_checkout);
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
     * Posts the checkout choice, then shows the matching success message when the request returns.
     */
    private void insertUserCheckout(String checkoutTypeId, String CheckoutNoId, String autCheckInYN, boolean immediate) {
        try {
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("sKey", LOGIN_SESSION_KEY);
            postparams.put("iCheckoutTypeId", checkoutTypeId);
            postparams.put("iCheckoutNumberId", CheckoutNoId);
            postparams.put("bAutoCheckinYN", autCheckInYN);

            final JSONObject parameters = new JSONObject(postparams);
            // The session key is kept out of the log
            Map<String, String> loggedParams = new HashMap<String, String>(postparams);
            loggedParams.remove("sKey");
            Log.d("parameters: ", new JSONObject(loggedParams).toString());
            // immediate chooses both the endpoint and the success message. Every call in this
            // class passes false.
            DataModel.sharedInstance().volleyJsonObjectPost(false, this, (immediate) ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("Insert User Checkout", "onSuccess: " + result.toString());
                        // A check-in passes false as isCheckout, so dismissing its message skips
                        // the visit list refresh.
                        if (immediate) {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), false);
                        } else {
                            showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), true);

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
    }

    /**
     * Shows a success notice. Closing it reloads the checkout details and, after a checkout,
     * possibly the visit list.
     */
    private void showCheckInMessage(String message, boolean isCheckout) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView dismiss = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView alertMessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            alertMessage.setText(message);
            TextView alert_tittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            alert_tittle.setText("Info");
            final ImageView imgPop = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPop.setImageResource(R.drawable.pop_success_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation eCrossFireDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation eCrossFireUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation inCrossFireDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation inCrossFireUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPop.startAnimation(eCrossFireDown);
                    ll_content_view.startAnimation(eCrossFireUp);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The visit list refreshes only after a checkout while menu 0 is
                            // selected. The checkout details are reloaded after every dismissal.
                            if (isCheckout && selected_menu == 0) {
                                populateVisitListView(true);
                            }
                            GetUserCheckoutDetails();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imgPop.startAnimation(inCrossFireDown);
            ll_content_view.startAnimation(inCrossFireUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
