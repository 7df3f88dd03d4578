/*
 * Drives page 0 of the form. When its view is created it fetches the stored values for the current
 * visit and fills the views, including a disabled language spinner. Continue checks the phone and
 * ZIP lengths, then posts the edited fields together with the spinner's current item and a mode of
 * app. On success it asks WashingtonFormActivity to move on to page 1. The later button, shown
 * only when the server config enables it, opens the activity's continue-later dialog. Both
 * callbacks cast getActivity() to WashingtonFormActivity, so this fragment needs that host.
 */
package com.lordalix.telemed2;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First page of the form: shows worker details loaded from the server and sends claim number,
 * telephone, city, ZIP and language back.
 */
public class WashingtonPageOne extends Fragment {
    /**
     * Filled from the argument bundle in onCreate; this class does not read it after that.
     */
    private String title;
    private int page;
    TextView txtNameOfInjuredWorker, txtSSN;
    Spinner sp_language;
    Button btn_continue, btn_later;
    /**
     * True while a fetch is in flight, and cleared in the fetch's success callback.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    boolean form_submitted = false;
    EditText edtClaimNumber,edtWorkersTelephone,edtWorkersZip,edtWorkersCity;
    /**
     * Builds today's date as MM/DD/YYYY with zero padding. Calendar months start at 0, hence the
     * +1: month index 2 and day 5 give "03/05/" followed by the four-digit year.
     */
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        int todaysYear = c.get(Calendar.YEAR);
        int todaysMonth = c.get(Calendar.MONTH);
        int todaysDay = c.get(Calendar.DAY_OF_MONTH);

        String pmonth = String.valueOf(todaysMonth + 1);
        String day = String.valueOf(todaysDay);

        if (pmonth.length() == 1) {
            pmonth = "0" + pmonth;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }

        String todate = pmonth + "/" + day + "/" + todaysYear;
        return todate;
    }

    /**
     * Stores page and title in the argument bundle, so they survive when the system re-creates the
     * fragment; onCreate reads them back.
     */
    public static WashingtonPageOne newInstance(int page, String title) {
        com.lordalix.telemed2.WashingtonPageOne fragmentFirst = new com.lordalix.telemed2.WashingtonPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, which holds for instances built by
        // newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

           view = inflater.inflate(R.layout.washington_form_page_one, container, false);

        txtNameOfInjuredWorker = view.findViewById(R.id.txtNameOfInjuredWorker);
        txtSSN = view.findViewById(R.id.txtSSN);
        sp_language = view.findViewById(R.id.sp_language);
        // Starts with the constant language list and disables the spinner so the user cannot
        // change it. A successful getValues later replaces this list with the single stored
        // language.
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, WA_FORM_CONSTANTS.language);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_language.setAdapter(aa);
        sp_language.setEnabled(false);

        edtClaimNumber = view.findViewById(R.id.edtClaimNumber);
        edtWorkersTelephone = view.findViewById(R.id.edtWorkersTelephone);
        edtWorkersZip = view.findViewById(R.id.edtWorkersZip);
        edtWorkersCity = view.findViewById(R.id.edtWorkersCity);
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        // The button keeps its layout visibility unless manAll.washington_form.completeLater_YN is
        // true. A missing object or key throws here, and the error is only logged.
        try {
            if (AppController.getInstance().manAll.getJSONObject("washington_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WashingtonFormActivity) getActivity()).continueLaterClicked();
            }
        });
        // Fetches as soon as the view is built, so the fields fill on first show. The activity
        // also calls getValues when this page is selected again.
        getValues();
        return view;
    }

    /**
     * Turns the spinner placeholder Select, in any letter case, into an empty string and returns
     * any other item's String.valueOf text. A null item comes back as the text null.
     */
    private String formatValue(Object text) {

        if (String.valueOf(text).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(text);
        }
    }

    /**
     * Sends oWashingtonForm under the user's sKey to the page-one endpoint, with trimmed text for
     * each field. On success the activity is told to leave page 0; if the host is not
     * WashingtonFormActivity, the cast throws and is only logged. A JSONException while building
     * the request skips the post.
     */
    private void submitTexasForm() {
        try {
            JSONObject oWashingtonForm = new JSONObject();
            oWashingtonForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oWashingtonForm.put("Language", formatValue(sp_language.getSelectedItem()));
            oWashingtonForm.put("Claim_Number", edtClaimNumber.getText().toString().trim());
            oWashingtonForm.put("Patient_Phone", edtWorkersTelephone.getText().toString().trim());
            oWashingtonForm.put("Patient_City", edtWorkersCity.getText().toString().trim());
            oWashingtonForm.put("Patient_Zip", edtWorkersZip.getText().toString().trim());
            oWashingtonForm.put("Mode", "app");



            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oWashingtonForm", oWashingtonForm);
            Log.d("oWashingtonForm: ", "submitting page one");
            String url = CONSTANTS.WAFORM_PAGE_ONE;


            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((WashingtonFormActivity) getActivity()).moveToNextPage(0);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the user key and visit id to the page-one read endpoint and copies fields from the
     * response's d object into the views, one by one. A missing key throws at that field and stops
     * the copying, so earlier fields stay filled and later ones keep their old text. isgetCalling
     * is cleared after the catch either way.
     */
    public void getValues() {
        hadRestrictions = false;
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("texas_params: ", params.toString());
            // Only one fetch at a time; a call made while one is running is ignored
            if (!isgetCalling) {
                isgetCalling = true;
                DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.WAFORM_PAGE_ONE_GET, params, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            Log.d("washington_one", result.toString());
                            JSONObject data = result.getJSONObject("d");
                            txtNameOfInjuredWorker.setText(data.getString("Patient_Name"));
                            txtSSN.setText(data.getString("Patient_SS"));
                            edtClaimNumber.setText(data.getString("Claim_Number"));
                            edtWorkersTelephone.setText(data.getString("Patient_Phone"));
                            edtWorkersCity.setText(data.getString("Patient_City"));
                            edtWorkersZip.setText(data.getString("Patient_Zip"));
                            // Rebuilding the adapter with one entry makes the stored language the
                            // selected item, which submitTexasForm then sends back.
                            ArrayList<String> languageList = new ArrayList<>();
                            languageList.add(data.getString("Language"));
                            ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, languageList);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_language.setAdapter(aa);
                            sp_language.setEnabled(false);
                            form_submitted = true;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        isgetCalling = false;
                        return null;
                    }
                });
            } else {
                isgetCalling = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Empty telephone and ZIP pass. Otherwise they must be exactly 10 and 5 characters. Lengths
     * are checked on trimmed text, the same text submitTexasForm sends.
     */
    private void validateForm(){
        // Phone is checked before ZIP, so only one alert shows at a time. Only length is tested: a
        // 9-character phone fails, and any 10 characters pass, letters included.
        if(!edtWorkersTelephone.getText().toString().trim().equals("") && edtWorkersTelephone.getText().toString().trim().length() !=10){
            showValidationAlert("Worker's Telephone number must contain 10 digits");
        }else if(!edtWorkersZip.getText().toString().trim().equals("") && edtWorkersZip.getText().toString().trim().length() !=5){
            showValidationAlert("ZIP code must contain 5 digits");
        }else {
            submitTexasForm();
        }


    }
    /**
     * Shows an error dialog with a single OK button and slide-in animations. OK plays the exit
     * animations and dismisses 500 ms later, leaving the user on this page to correct the field.
     * Any exception while building the dialog is printed and swallowed.
     */
    private void showValidationAlert(String err) {
        try {

            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView dialog_okay = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView poperrormsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            poperrormsg.setText(err);

            TextView txttittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txttittle.setText("Error");

            final ImageView imgInfo = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgInfo.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);


            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            dialog_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgInfo.startAnimation(slide_down_exit);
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
            imgInfo.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
