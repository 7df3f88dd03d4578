/*
 * Shows a Georgia form page as a fragment, with four text fields and a date that is picked through
 * a DatePickerDialog and written as MM/DD/yyyy. Submitting checks the email format and posts the
 * values to GA_PAGE_SEVEN. Once that succeeds, it asks the server to generate the PDF and hands
 * the returned name, appended to a view URL, to the hosting GeorgiaFormActivity. Saved values load
 * through the public getSpinnerValues, guarded by isgetCalling. getVisitState is a second route to
 * PDF generation that first records the visit's state-form settings.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPageSeven extends Fragment {

    private int page;
    private String title;
    TextView Medical_Date;
    EditText MI_Email_Address;
    EditText MI_Phone_Number;
    EditText Insurer;
    EditText Benifits_Not_Paid;
    Button btn_continue;
    Button btn_later;

    /**
     * Set while a getValues request is running and cleared in its success callback, so repeated
     * getSpinnerValues calls do not stack requests.
     */
    boolean isgetCalling = false;
    int dateindex = 0;
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    boolean form_submitted = false;
    boolean isMandatorySatisfied = false;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    /**
     * Stores page and title under "someInt" and "someTitle" in the arguments bundle, where
     * onCreate reads them back.
     */
    public static GAPageSeven newInstance(int page, String title) {
        GAPageSeven texasPageSeven = new GAPageSeven();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        texasPageSeven.setArguments(args);
        return texasPageSeven;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, as it is when the fragment comes from newInstance. page
        // falls back to 0 when its key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_form_page_seven, container, false);

        Benifits_Not_Paid = (EditText) view.findViewById(R.id.Benifits_Not_Paid);
        Insurer = (EditText) view.findViewById(R.id.Insurer);
        MI_Phone_Number = (EditText) view.findViewById(R.id.MI_Phone_Number);
        MI_Email_Address = (EditText) view.findViewById(R.id.MI_Email_Address);
        Medical_Date = (TextView)view.findViewById(R.id.Medical_Date);
        // Tapping the date opens a picker preset to today, and the chosen date replaces the text.
        Medical_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateindex = 0;
                loaddatepicker();
            }
        });

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // On this page the continue button reads "Submit" and runs the email check before posting.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        btn_later = (Button)view.findViewById(R.id.btn_later);
        // The later button is shown only if the "georgia_form" config's completeLater_YN is true.
        // A missing config or key is logged, and the layout's visibility stays.
        try{
            if(AppController.getInstance().manAll.getJSONObject("georgia_form").getBoolean("completeLater_YN")){
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GeorgiaFormActivity)getActivity()).continueLaterClicked();
            }
        });

        return view;
    }

    /**
     * Maps "Select", in any letter case, to an empty string and anything else to its
     * String.valueOf form, so null becomes "null".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Sends the visit id and field values under oGeorgiaForm, together with the user key, to
     * GA_PAGE_SEVEN. Every text is trimmed except the phone number, which is sent as typed. Only
     * the success callback goes on to genaratePDF, so on this path the PDF is requested only after
     * the page is stored.
     */
    private void submitTexasForm() {

        JSONObject jsonobject7 = new JSONObject();
        try {
            jsonobject7.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonobject7.put("Benifits_Not_Paid", Benifits_Not_Paid.getText().toString().trim());
            jsonobject7.put("Insurer", Insurer.getText().toString().trim());
            jsonobject7.put("MI_Phone_Number", MI_Phone_Number.getText().toString());
            jsonobject7.put("MI_Email_Address", MI_Email_Address.getText().toString().trim());
            jsonobject7.put("Medical_Date", Medical_Date.getText().toString().trim());
            jsonobject7.put("Mode", "app");

            JSONObject mainObject = new JSONObject();
            mainObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            mainObject.put("oGeorgiaForm", jsonobject7);

            Log.d("oForm_Fedexform: ", mainObject.toString());

            String url2 = CONSTANTS.GA_PAGE_SEVEN;
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), url2, mainObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {

                    try {
                        Log.e("response", response.toString());

                        genaratePDF();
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

    /**
     * Asks GA_FORM_GENARATE_PDF to build the PDF for this visit. bSendMail is the negation of the
     * stored FROI flag, so mail is requested only when that flag is false. The reply's d.message
     * is appended to FLORIDAFORM_VIEW_PDF and passed to the activity's gotoPDF. A missing key or a
     * detached fragment is logged, and nothing opens.
     */
    private void genaratePDF() {
        JSONObject objectGeneratePDF = new JSONObject();
        try {
            objectGeneratePDF.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            objectGeneratePDF.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            objectGeneratePDF.put("bSendMail", !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_FORM_GENARATE_PDF, objectGeneratePDF, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("gerate_pdf", response.toString());
                        JSONObject jsonObject = response.getJSONObject("d");
                        ((GeorgiaFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + jsonObject.getString("message"));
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

    /**
     * Starts getValues unless a request is already running.
     */
    public void getSpinnerValues(){
        if (!isgetCalling) {
            isgetCalling = true;
            getValues();
        }
    }
    /**
     * An empty email is accepted, while a non-empty one must match emailPattern once trimmed, as
     * it is sent. The alert text comes from the "georgia_form" config. If that lookup throws,
     * neither the alert nor the submit happens.
     */
    private void validateForm() {
        try {
            if (!MI_Email_Address.getText().toString().trim().equals("") && !MI_Email_Address.getText().toString().trim().matches(emailPattern)) {
                showValidationAlert(AppController.getInstance().manAll.getJSONObject("georgia_form").getString("MI_email"));
            } else {
                submitTexasForm();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showValidationAlert(String sMessage) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tv_continue = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tverrormessage);
            tv_message.setText(sMessage);
            TextView tv_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tv_title.setText("Error");
            final ImageView imglogout = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imglogout.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation mimgfromtop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation mllfromtop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation mimgfrombottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation mllfrombottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imglogout.startAnimation(mimgfromtop);
                    ll_content_view.startAnimation(mllfromtop);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            imglogout.startAnimation(mimgfrombottom);
            ll_content_view.startAnimation(mllfrombottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user key and visit id to GA_PAGE_SEVEN_GET and fills the five views from the "d"
     * object in order. A missing key makes getString throw, which leaves that field and every
     * later one unchanged. isgetCalling is cleared afterwards in every case.
     */
    public void getValues() {
            JSONObject object = new JSONObject();
            try {
                object.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
                object.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

                Log.d("fed_params: ", object.toString());
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.GA_PAGE_SEVEN_GET, object, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject response) {
                        try {
                            Log.d("fed_six", response.toString());
                            JSONObject jsonObject = response.getJSONObject("d");
                            Benifits_Not_Paid.setText(jsonObject.getString("Benifits_Not_Paid"));
                            Insurer.setText(jsonObject.getString("Insurer"));
                            MI_Phone_Number.setText(jsonObject.getString("MI_Phone_Number"));
                            MI_Email_Address.setText(jsonObject.getString("MI_Email_Address"));
                            Medical_Date.setText(jsonObject.getString("Medical_Date"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isgetCalling = false;
                        return null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * The picker's month is zero-based, so 1 is added before zero-padding. For example, month
     * index 2 and day 5 become "03" and "05", so the text reads 03/05/ followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            String monthStr = String.valueOf(month + 1);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }

            String dayStr = String.valueOf(day);
            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }

            Medical_Date.setText(monthStr + "/" + dayStr + "/" + year);
        }
    };

    /**
     * Opens the picker preset to the current date from Calendar, and the choice arrives in
     * myDateListener.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        dpd.show();
    }

    /**
     * Filled by getVisitState's callback. These values change only when the reply reports a
     * StateForm_Id of "0".
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Posts the visit id, user key and visit type id to VISIT_LEVEL_STATE. When the reply has "d",
     * genaratePDF runs whether or not the state values were updated. A reply without "d" ends the
     * chain with nothing shown.
     */
    private void getVisitState() {

        try {
            Map<String, Object> params = new HashMap();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());


            JSONObject jsonObject = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.e("visit_sate", response.toString());
                        if (response.has("d")) {
                            if (response.getJSONObject("d").has("StateForm_YN")) {
                                // getString throws if StateForm_Id is absent while StateForm_YN is
                                // present. The catch then also skips genaratePDF.
                                if (response.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = response.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = response.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            genaratePDF();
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
}
