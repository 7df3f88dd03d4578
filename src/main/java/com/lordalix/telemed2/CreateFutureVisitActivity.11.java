package com.lordalix.telemed2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a future visit. Back navigation is replaced by an info dialog, and several
 * steps are gated behind confirmation dialogs.
 */
public class CreateFutureVisitActivity extends Activity {

    Button bncreatenewvisit;
    EditText etCountryCode, etphonenumber, etphonenumberNR;
    HashMap<String, String> hash_state_list;
    LinearLayout llphonenumber;
    RadioButton rbremoteno, rbremoteyes;
    boolean remoteTranslator_YN;
    RelativeLayout rl_language_info;
    Spinner spCountryCode, spCountryCodeNR, spcountry;
    /**
     * Sent as "sKey" in both credit card requests and passed on as the "key" extra when
     * CreateVisitActivity is opened.
     */
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";

    /**
     * credit_card_id is sent as iObjectId exactly as held, so "none" goes out until it is
     * assigned. An empty follow_up_phnumber means no stored number, and setRemotePatientAsYes
     * branches on that.
     */
    String credit_card_id = "none", follow_up_phnumber = "";
    int follow_up_country_code_index = 0;

    /**
     * Holds the string "yes" or "no", not a boolean; compare it with equals.
     */
    String strremotepatient = "no";

    /**
     * Only countrycodes is initialized here. countrylist stays null until it is assigned, and
     * setRemotePatientAsYes reads it.
     */
    ArrayList<String> countrylist, countrycodes = new ArrayList<String>();

    /**
     * First of two confirmations before a patient is marked remote. YES opens
     * showremoteyesmessage, and NO puts the form back to "not remote".
     */
    private void showremotemessage() {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Are you sure that patient is \'Remote\'. Do you wish to continue?");
            TextView toolbar =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            toolbar.setText("Info");
            final TextView tvRemoteOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvRemoteCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvRemoteCancel.setText("NO");
            tvRemoteOk.setText("YES");
            final ImageView iv_popup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvRemoteOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    // The delay lets the exit animations run before the dialog is removed.
                    // Dismissing at once would cut them off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The second prompt opens only after this dialog is dismissed, so the
                            // two dialogs never show together.
                            showremoteyesmessage();
                        }
                    }, 500);
                }
            });
            tvRemoteCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // These three steps keep the radio button, strremotepatient and the
                            // phone section in agreement. Change them together.
                            rbremoteno.setChecked(true);
                            strremotepatient = "no";
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second confirmation. YES only checks rbremoteyes. strremotepatient and the phone section are
     * not changed here.
     */
    private void showremoteyesmessage() {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tvdestroymessage);
            message.setText("Is remote patient phone number available with you?");
            TextView toolbar =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            toolbar.setText("Info");
            final TextView tvRemoteOk = (TextView) dialog.findViewById(R.id.tvDesOk);
            final TextView tvRemoteCancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            tvRemoteCancel.setText("NO");
            tvRemoteOk.setText("YES");
            final ImageView iv_popup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvRemoteOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            rbremoteyes.setChecked(true);
                        }
                    }, 500);
                }
            });
            tvRemoteCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            rbremoteno.setChecked(true);
                            strremotepatient = "no";
                            llphonenumber.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the patient remote. With no stored follow-up number, the number is copied from
     * etphonenumberNR. Otherwise the stored number is parsed. In both cases the country code
     * spinners follow spcountry.
     */
    private void setRemotePatientAsYes() {
        if (follow_up_phnumber.equals("")) {
            strremotepatient = "yes";
            etphonenumber.setText(etphonenumberNR.getText().toString());
            llphonenumber.setVisibility(View.VISIBLE);
            etCountryCode.setVisibility(View.GONE);
            spCountryCode.setVisibility(View.VISIBLE);
            // The code spinner is disabled so the user cannot pick a code that differs from
            // spcountry.
            spCountryCode.setEnabled(false);
            spCountryCode.setSelection(spcountry.getSelectedItemPosition());
            spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
            // remoteTranslator_YN decides between showing the language section with the follow-up
            // language and hiding it with English.
            if (remoteTranslator_YN) {
                rl_language_info.setVisibility(View.VISIBLE);
                setFollowuplanguage();
            } else {
                rl_language_info.setVisibility(View.GONE);
                setEnglish();
            }
            updateCreateVisitLog("Remote Patient --Yes");
        } else {
            strremotepatient = "yes";
            llphonenumber.setVisibility(View.VISIBLE);
            etphonenumber.setEnabled(true);
            spCountryCode.setEnabled(false);
            etCountryCode.setVisibility(View.GONE);
            spCountryCode.setVisibility(View.VISIBLE);
            etCountryCode.setEnabled(false);
            if (remoteTranslator_YN) {
                rl_language_info.setVisibility(View.VISIBLE);
                setFollowuplanguage();
            } else {
                rl_language_info.setVisibility(View.GONE);
                setEnglish();
            }
            // stored number has the form "<country code>-<number>"
            String[] codesplit = follow_up_phnumber.split("-");
            // Only a number containing '-' is split into a code and a number. For example,
            // "44-12345" gives code "44" and number "12345".
            if (codesplit.length > 1) {
                String countryname = "";
                // A code not found in countrycodes falls back to the first country and index 0.
                // That path needs countrylist to be non-empty, because get(0) throws otherwise.
                if (countrycodes.contains(codesplit[0])) {
                    follow_up_country_code_index = countrycodes.indexOf(codesplit[0]);
                    // If the code is known but countrylist is shorter than countrycodes, the index
                    // is still stored and countryname stays empty.
                    if (countrylist.size() > follow_up_country_code_index) {
                        countryname = countrylist.get(follow_up_country_code_index);
                    }
                } else {
                    countryname = countrylist.get(0);
                    follow_up_country_code_index = 0;
                }
                // etCountryCode was hidden above, so the parsed country name is kept but not
                // shown.
                etCountryCode.setText(countryname);
                etphonenumber.setText(codesplit[1]);
                // The spinners follow spcountry, not the parsed code. The parsed code only reaches
                // follow_up_country_code_index and etCountryCode.
                spCountryCode.setSelection(spcountry.getSelectedItemPosition());
                spCountryCodeNR.setSelection(spcountry.getSelectedItemPosition());
            } else {
                // Without a '-', the whole stored string is used as the number.
                etphonenumber.setText(follow_up_phnumber);
                spCountryCode.setVisibility(View.VISIBLE);
            }
            updateCreateVisitLog("Remote Patient --Yes");
        }
    }

    /*
    **** Popup message displaying code here ******
    */
    private void showalertmessage(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");
            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog(alertmessage);
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    **** Popup message displaying code here ******
    */
    private void showalertmessagewithred(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Error");

            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            updateCreateVisitLog(alertmessage);
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so Back never closes this screen. It only shows an info dialog.
     */
    @Override
    public void onBackPressed() {
        String message = "Telemed: Back button is disabled";
        showbackbuttonmessage(message);
    }

    /**
     * Info popup for the back button. Unlike the error popups, it does not log the message.
     */
    private void showbackbuttonmessage(String alertmessage) {
        try {
            final Dialog dialog =
                    new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView okbutton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message =
                    (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(alertmessage);

            TextView tittle =
                    (TextView) dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");

            final ImageView iv_popup =
                    (ImageView) dialog.findViewById(R.id.imgPopUp);
            iv_popup.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_popup =
                    (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_popup.startAnimation(slide_down_exit);
                    ll_popup.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            iv_popup.startAnimation(slide_down);
            ll_popup.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons only close the dialog.
     */
    private void showdeletemessage() {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.delete_message_alert);
            dialog.dismiss();

            TextView buttoncancel = (TextView) dialog.findViewById(R.id.tvDelCancel);
            TextView buttonok = (TextView) dialog.findViewById(R.id.tvDelOk);

            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the card in two chained requests. The first fetches the stored object for
     * credit_card_id. The second sends that object back with sUpdateType "Delete". The second
     * request is issued only from the first one's success callback, so the order is fixed.
     */
    private void loaddeletcreditcard() {
        try {
            Map<String, String> tosend = new HashMap<String, String>();
            tosend.put("sKey", LOGIN_SESSION_KEY);
            tosend.put("sType", "credit_card");
            tosend.put("iObjectId", credit_card_id);

            JSONObject object = new JSONObject(tosend);
            Log.d("parameters: ", object.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.RETURNOBJECT_WS_URL, object, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        final JSONObject updatejson = new JSONObject();
                        // Throws JSONException if "d" is missing or is not an object. The catch
                        // below then skips the delete request.
                        JSONObject updateWebservice = result.getJSONObject("d");
                        System.out.println(updateWebservice);
                        // The fetched object gets creditcard_id added before it is sent back as
                        // oCreditCard.
                        updateWebservice.put("creditcard_id", credit_card_id);
                        updatejson.put("sKey", LOGIN_SESSION_KEY);
                        updatejson.put("sUpdateType", "Delete");
                        updatejson.put("oCreditCard", updateWebservice);
                        System.out.println(updatejson);
                        DataModel.sharedInstance().volleyJsonObjectPost1(true, CreateFutureVisitActivity.this, CONSTANTS.UPDATE_CREDIT_CARD_URL, updatejson, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject result) {
                                // After a successful delete, CreateVisitActivity is opened with
                                // the same session key and login name.
                                Intent i = new Intent(CreateFutureVisitActivity.this, CreateVisitActivity.class);
                                i.putExtra("key", LOGIN_SESSION_KEY);
                                i.putExtra("loginname", LOGIN_NAME);
                                startActivity(i);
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
     * Birth date picker. It opens on the date 13 years ago, and that date is also the latest one
     * allowed. On day D, month M of year Y, the latest selectable date is day D, month M of year
     * Y−13.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // patient must be at least 13 years old
        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListener, year - 13, month, day);
        Calendar calendar_min_date = Calendar.getInstance();
        // Calendar is lenient by default, so on 29 February the day rolls over to 1 March of year
        // Y−13 (Y−13 is never a leap year when Y is). This set also keeps the current time of day.
        calendar_min_date.set(year - 13, month, day);
        mDatePicker.getDatePicker().setMaxDate(calendar_min_date.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * Injury date picker. It opens on today and allows no later date. There is no lower limit.
     */
    private void loaddatepickerinjury() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListenerinjury, year, month, day);
        mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * Future visit picker. The earliest date is today when visitPage.create_future_visit_for_today
     * is true, and tomorrow otherwise.
     */
    private void loaddatepickerfuture() {
        Calendar calendar = Calendar.getInstance();
        try {
            if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("create_future_visit_for_today")) {
                // Adding 0 days leaves the calendar on today. Adding 1 on the last day of a month
                // rolls over to the 1st of the next month.
                calendar.add(Calendar.DAY_OF_MONTH, 0);
            } else calendar.add(Calendar.DAY_OF_MONTH, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(CreateFutureVisitActivity.this, myDateListenerFuture, year, month, day);
        // The minimum also carries the current time of day, because the calendar came from
        // getInstance.
        mDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * statename is a key into hash_state_list, and the message shows the mapped value. A missing
     * key prints "null" in the text.
     */
    private void showStateSpecificAlert(String statename) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.state_specific_alert);
            dialog.dismiss();
            TextView remoteyes = (TextView) dialog.findViewById(R.id.tvremoteyes);
            TextView remoteno = (TextView) dialog.findViewById(R.id.tvremoteno);
            TextView message = (TextView) dialog.findViewById(R.id.tvremotemessage);

            message.setText("Confirm create visit is for state of " + hash_state_list.get(statename) + "?");
            remoteyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Yes goes straight on to callcreatevisit and leaves the create button as it
                    // is.
                    callcreatevisit();
                }
            });
            remoteno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // No enables the create button again and restores its primary color.
                    bncreatenewvisit.setEnabled(true);
                    bncreatenewvisit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
