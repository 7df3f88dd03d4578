/*
 * Shows one page of the Washington form, where the user enters a representative's address, city,
 * zip and phone, and sends these fields to the server. getValues clears the four text fields and
 * fills them, along with the representative's name, from the server's saved copy. Continue calls
 * validateForm, which posts the fields through DataModel; on success it asks
 * WashingtonFormActivity to move to page 2. Three date labels share one picker dialog, and
 * date_type_selected decides which label receives the picked date. The host activity must be a
 * WashingtonFormActivity, because the server callbacks and the later button cast getActivity() to
 * it.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WashingtonPageSix extends Fragment {
    Button btn_continue, btn_later;
    EditText edtRepAddress,edtCity,edtZip,edtRepPhone,ed_other;
    Spinner  sp_marital, sp_rtw,sp_gender,sp_prevent,sp_exposure;
    TextView txtSMName, return_date, restricted_date, prevented_date;

    LinearLayout ll_return_date, ll_restricted_date, ll_prevented_date, ll_prevented_description;
    /**
     * Set by the label's click handler just before the picker opens, and read by myDateListener
     * once a date is chosen.
     */
    int date_type_selected = 0; // 0 for return date 1 for restricted date & 2 for prevented date
    String return_date_txt = "", restricted_date_txt = "", prevented_date_txt = "", ed_other_txt = "";
    /**
     * Guards getValues against sending a second fetch while one is pending; the success callback
     * clears it.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions=false;
    String date_of_service="";
    /**
     * Becomes true once getValues has received and parsed a saved form from the server.
     */
    boolean form_submitted=false;

    /**
     * Maps the spinner placeholder "Select" (in any letter case) to an empty string and passes any
     * other value through String.valueOf; a null value therefore becomes the text "null".
     */
    private String formatValue(Object value) {
        if(String.valueOf(value).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(value);
    }

    /**
     * Wraps the field values in an oWashingtonForm object next to the user key sKey; the visit id
     * and user id both come from SharedPrefManager.
     */
    private void submitTexasForm() {
        JSONObject obj = new JSONObject();
        try {

            obj.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            obj.put("Rep_Address", edtRepAddress.getText().toString().trim());
            obj.put("Rep_City", edtCity.getText().toString().trim());
            obj.put("Rep_Zip",edtZip.getText().toString().trim());
            obj.put("Rep_Phone",edtRepPhone.getText().toString().trim());
            // The state id is sent as a fixed string and is not read from any spinner.
            obj.put("Rep_State_Id","50");


            obj.put("Mode", "app");

            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oWashingtonForm", obj);

            Log.d("texas_params: ", "submitting page six");
            // The same endpoint is used whether or not a saved form was loaded earlier.
            String url = CONSTANTS.WAFORM_PAGE_THREE;
            if(form_submitted)
                url=CONSTANTS.WAFORM_PAGE_THREE;

            // On success the callback moves the activity to page 2; any exception there, including
            // a failed cast of the host activity, is caught and printed.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject login) {
                    try {
                        Log.d("texas form: ", login.toString());
                        ((WashingtonFormActivity)getActivity()).moveToNextPage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            // A JSONException from put means the request is never sent.
            e.printStackTrace();
        }


    }

    /**
     * Shared by all three date labels; a date_type_selected value other than 0, 1 or 2 leaves
     * every label unchanged.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //******** change day and month format***********
            String mnth = String.valueOf(month + 1);
            // DatePicker months are zero-based, so 1 is added and single digits are zero-padded;
            // for example month 2 and day 5 become "03" and "05", giving "03/05/" followed by the
            // year.
            if (mnth.length() == 1) {
                mnth = "0" + mnth;
            }
            String sday = String.valueOf(day);
            if (sday.length() == 1) {
                sday = "0" + sday;
            }
            //*******************************************
            if (date_type_selected == 0)
                return_date.setText(mnth + "/" + sday + "/" + year);
            else if (date_type_selected == 1)
                restricted_date.setText(mnth + "/" + sday + "/" + year);
            else if (date_type_selected == 2)
                prevented_date.setText(mnth + "/" + sday + "/" + year);
        }
    };
    //******************* current date as MM/dd/yyyy *******************************************
    private String getCurrentDate() {
        // Uses the device's default calendar and time zone, with the same zero padding as the
        // picker listener.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String month = String.valueOf(month1 + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String sday = String.valueOf(day);
        if (sday.length() == 1) {
            sday = "0" + sday;
        }
        String date = month + "/" + sday + "/" + String.valueOf(year);
        return date;
    }

    /**
     * Stores num and title under "someInt" and "someTitle", which onCreate reads back.
     */
    public static WashingtonPageSix newInstance(int num, String title) {
        WashingtonPageSix wfp = new WashingtonPageSix();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("someInt", num);
        args.putString("someTitle", title);
        wfp.setArguments(args);
        return wfp;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments bundle set by newInstance; page falls back to 0 when the key is
        // absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the layout resource that'll be returned
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        View view = inflater.inflate(R.layout.washington_form_page_six,
                container, false);
        // ******************* submit button *******************************************
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
                 }
        });
        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            JSONObject j=AppController.getInstance().manAll.getJSONObject("washington_form");
            // The later button is shown only when this flag is true; a missing "washington_form"
            // entry or flag throws, and the catch leaves the layout's default visibility.
            if (j.getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WashingtonFormActivity)getActivity()).continueLaterClicked();
            }
        });
        txtSMName =(TextView)view.findViewById(R.id.txtRepName);
        edtRepAddress = (EditText)view.findViewById(R.id.edtRepAddress);
        edtCity=(EditText)view.findViewById(R.id.edtCity);
        edtZip =(EditText)view.findViewById(R.id.edtZip);
        edtRepPhone =(EditText)view.findViewById(R.id.edtRepPhone);

        sp_marital = (Spinner)view.findViewById(R.id.sp_marital);
        sp_rtw = (Spinner)view.findViewById(R.id.sp_rtw);
        // sp_gender is bound to the view with id sp_light_restrictions.
        sp_gender = (Spinner)view.findViewById(R.id.sp_light_restrictions);
        sp_prevent = (Spinner)view.findViewById(R.id.sp_prevent_injury);
        sp_exposure = (Spinner)view.findViewById(R.id.sp_exposure);
        sp_rtw = (Spinner)view.findViewById(R.id.sp_rtw);

        // Falls back to today's date when no visit date is stored.
        date_of_service=SharedPrefManager.getInstance(getActivity()).getVisitDate();
        if(date_of_service.equals(""))
            date_of_service=getCurrentDate();

        //********************** set current date ********************************
        return_date_txt =date_of_service;
        // Restricted and prevented dates start at today, while the return date starts at the visit
        // date.
        restricted_date_txt = getCurrentDate();
        prevented_date_txt = getCurrentDate();
        //************************************************************************

        //******************* yes / no drop down menus ******************************
        ArrayAdapter<String> adapter_yes_no = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, CONSTANTS.boolean_values_yes_no);
        adapter_yes_no.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The five spinners share a single yes/no adapter.
        sp_rtw.setAdapter(adapter_yes_no);
        sp_gender.setAdapter(adapter_yes_no);
        sp_marital.setAdapter(adapter_yes_no);
        sp_prevent.setAdapter(adapter_yes_no);
        sp_exposure.setAdapter(adapter_yes_no);

        //******************** state drop down menu **************************************
        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, CONSTANTS.state_values);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This replaces the yes/no adapter set just above, so sp_marital ends up listing
        // CONSTANTS.state_values.
        sp_marital.setAdapter(adapter_state);
        //***************************************************************************

        ll_return_date = (LinearLayout) view.findViewById(R.id.ll_return_date);

        ll_restricted_date = (LinearLayout) view.findViewById(R.id.ll_restricted_date);
        ll_prevented_date = (LinearLayout) view.findViewById(R.id.ll_prevented_date);
        ll_prevented_description = (LinearLayout) view.findViewById(R.id.ll_ed_other);
        ed_other = (EditText) view.findViewById(R.id.ed_other);
        //******************** return to work date picker *****************************
        return_date = (TextView) view.findViewById(R.id.ed_return_date);
        // Each label sets date_type_selected before it opens the shared picker, so the result
        // lands on the label that was tapped.
        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type_selected = 0;
                loaddatepicker();
            }
        });
        //********************* restriction date picker *******************************
        restricted_date = (TextView) view.findViewById(R.id.ed_restricted_date);
        restricted_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type_selected = 1;
                loaddatepicker();
            }
        });
        prevented_date = (TextView) view.findViewById(R.id.ed_prevented_date);
        prevented_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_type_selected = 2;
                loaddatepicker();
            }
        });
        //*******************************************************************************
        Utils.enableScroll( edtRepAddress);
        //********************************************************************************************
        return view;
    }

    //******************** load calendar date picker *************************************************
    private void loaddatepicker() {
        // The dialog always opens at today's date, whatever the tapped label currently shows.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        dpd.show();
    }

    //********************************************************************************************
    public void getValues() {
        // Fields are cleared before the fetch; if the response lacks a key, getString throws, and
        // that field and the ones after it stay empty.
        edtRepAddress.setText("");
        edtCity.setText("");
        edtZip.setText("");
        edtRepPhone.setText("");
        //***********************************************************************
        hadRestrictions=false;
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("washingtoon6: ", params.toString());
            // When a fetch is already pending, this call sends nothing and only clears the flag,
            // so the next call sends a new request.
            if(!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAFORM_PAGE_THREE_GET, params, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject login) {
                        try {
                            Log.d("wa6", login.toString());
                            // The saved form is expected under the "d" key of the response.
                            JSONObject obj = login.getJSONObject("d");
                            form_submitted=true;
                            txtSMName.setText(obj.getString("Rep_Name"));
                            edtRepAddress.setText(obj.getString("Rep_Address"));
                            edtCity.setText(obj.getString("Rep_City"));
                            edtZip.setText(obj.getString("Rep_Zip"));
                            edtRepPhone.setText(obj.getString("Rep_Phone"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the flag after parsing lets a later getValues fetch again.
                        isgetCalling = false;
                        return null;
                    }
                });
            }else
                isgetCalling = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Continue goes straight to submission; no field is checked before the request is sent.
     */
    private void validateForm() {
        submitTexasForm();
    }

    //******************** error popup *************************************************
    private void showValidationAlert(String message) {
        try {
            // Builds an error popup from a custom layout with slide-in animations; tapping OK
            // plays the exit animations, and the dialog is dismissed 500 ms later so they can
            // finish.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            ((TextView) dialog.findViewById(R.id.tverrormessage)).setText(message);
            ((TextView) dialog.findViewById(R.id.txtPoptittle)).setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // dismiss after the exit animation has played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500L);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // true when the given date lies before the return to work date
    private boolean validateDate(String date) {
        // Parses both the given date and the return date label as MM/dd/yyyy; a date equal to or
        // later than the return date, or any parse failure, yields false.
        try {
            Log.e("true", date);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date returnDate = sdf.parse(return_date.getText().toString().trim());
            if (sdf.parse(date).before(returnDate)) {
                Log.e("true", date);
                return true;
            }
            Log.e("false", date);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Posts the user key and visit id to TEXASFORM_DELETE; navigation to page 0 happens only if
     * the response holds a "d" object, since getJSONObject throws otherwise and the catch skips
     * the move.
     */
    private void deleteActivityRestrictions() {
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", params.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_DELETE, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject login) {
                    try {
                        Log.d("florida_form_three", login.toString());
                        login.getJSONObject("d");
                        ((WashingtonFormActivity)getActivity()).moveToNextPage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // fragment page number
    private int page;
    // fragment title
    private String title;
}
