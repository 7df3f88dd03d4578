/*
 * Runs one page of a multi-page form hosted by CAFedexFormActivity, covering treatment, hospital,
 * admission date and length of stay. onCreateView wires the inputs and marks as mandatory those
 * whose tags appear among the values of AppController's CAMandatory map. Continue runs
 * validateForm, which checks the marked fields in list order and, if none fails, posts the values
 * with the visit id and user key and then asks the activity to move to page 4. getSpinnerValues
 * and getValues fetch previously saved values and fill the same fields, with isgetCalling allowing
 * only one fetch at a time.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CAFedexPageFive extends Fragment {

    /**
     * Read in onCreate from the argument key someInt, defaulting to 0 when the key is absent.
     */
    private int page;

    private String title;

    EditText etTreatRendered, etfurther , etHospitalized , etEstimatedStay;
    Button btn_continue ,  btn_later;
    TextView txtDate;

    /**
     * Set by getSpinnerValues before a fetch and cleared only in getValues' success callback, so
     * calls in between do nothing.
     */
    boolean isgetCalling= false;
    /**
     * Order matters: validateForm stops at the first failing entry, so only that entry's alert is
     * shown.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<MandatoryFeilds>();
    boolean isMandatorySatisfied = false;

    /**
     * Page and title go into the arguments bundle, which Android keeps when it recreates the
     * fragment, rather than into fields that would be lost.
     */
    public static CAFedexPageFive newInstance(int page, String title) {
        CAFedexPageFive fragmentFirst = new CAFedexPageFive();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; a fragment built without arguments gets null from
        // getArguments() and fails here.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ca_fedex_form_page_five, container, false);
        etTreatRendered = (EditText)view.findViewById(R.id.etTreatRendered);
        etfurther = (EditText)view.findViewById(R.id.etfurther);
        etHospitalized = (EditText)view.findViewById(R.id.etHospitalized);
        etEstimatedStay = (EditText)view.findViewById(R.id.etEstimatedStay);
        // Filled only by the date picker or by a value loaded in getValues, never typed directly.
        txtDate = (TextView)view.findViewById(R.id.txtDateAdmited);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddatepicker();
            }
        });

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    validateForm();
            }
        });
        btn_later = (Button)view.findViewById(R.id.btn_later);
        // If the config lacks fedexCA_form or completeLater_YN, the exception is caught and the
        // button keeps the visibility set in the layout.
        try{
            if(AppController.getInstance().manAll.getJSONObject("fedexCA_form").getBoolean("completeLater_YN"))
                btn_later.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CAFedexFormActivity)getActivity()).continueLaterClicked();
            }
        });
        // onCreateView can run again on the same fragment instance when its view is rebuilt, so
        // clearing stops entries being added twice and pointing at old views.
        mandatoryFeilds.clear();
        mandatoryFeilds.add(new MandatoryFeilds( etTreatRendered, "Treatment_Rendered", "Please enter  TREATMENT RENDERED"));
        mandatoryFeilds.add(new MandatoryFeilds( etfurther, "Treatment_Plan", "Please enter treatment plan / estimated duration"));
        mandatoryFeilds.add(new MandatoryFeilds( etHospitalized, "Hospital_Adress", "Please enter hospital name and location"));
        mandatoryFeilds.add(new MandatoryFeilds( txtDate, "Date_Admitted", "Please enter Date admitted"));
        mandatoryFeilds.add(new MandatoryFeilds( etEstimatedStay, "Estimated_Stay", "Please enter Estimated length of stay"));
        // Tags are matched against the map's values, not its keys. Each entry's type picks which
        // of its fields (id, ide or ids) is passed to be marked as mandatory.
        for(int i=0; i<mandatoryFeilds.size(); i++ ) {
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)){
                if(mandatoryFeilds.get(i).type==0)
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).id);
                else if(mandatoryFeilds.get(i).type==1)
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
                else if(mandatoryFeilds.get(i).type==2)
                    Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ids);
            }
        }
        return view;
    }


    private void loaddatepicker() {
        // The picker always opens on today's date, not on a date already shown in txtDate.
        final Calendar c = Calendar.getInstance();
        final int yr = c.get(Calendar.YEAR);
        final int mnth = c.get(Calendar.MONTH);
        final int date = c.get(Calendar.DATE) ;
        new DatePickerDialog(getActivity(),myDateListener,yr,mnth,date).show();

    }

    private DatePickerDialog.OnDateSetListener myDateListener =  new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, so 1 is added. For example monthOfYear 2 and dayOfMonth 5
            // become "03" and "05", giving text of the form 03/05/YYYY.
            String mnth=String.valueOf(monthOfYear+1);
            if(mnth.length()==1)
                mnth = "0"+mnth;

            String day = String.valueOf(dayOfMonth);

            if(day.length()==1)
                day="0"+(dayOfMonth);

            txtDate.setText(mnth + "/" + day + "/" + year);
        }
    };

    /**
     * Sends every field as typed, including empty non-mandatory ones, inside oFedexForm with
     * visit_id and Mode "app", and puts the user id alongside it as sKey.
     */
    private void submitTexasForm() {
        JSONObject oForm_TexasForm = new JSONObject();

        try {
            oForm_TexasForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm_TexasForm.put("Treatment_Rendered",etTreatRendered.getText().toString());
            oForm_TexasForm.put("Treatment_Plan",etfurther.getText().toString());
            oForm_TexasForm.put("Hospital_Adress",etHospitalized.getText().toString());
            oForm_TexasForm.put("Date_Admitted",txtDate.getText().toString());
            oForm_TexasForm.put("Estimated_Stay",etEstimatedStay.getText().toString());
            oForm_TexasForm.put("Mode","app");

            JSONObject sendParams = new JSONObject();
            sendParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            sendParams.put("oFedexForm", oForm_TexasForm);

            Log.d("oForm_Fedexform: ", "submitting page five");

            String url = CONSTANTS.CA_FED_PAGE_FIVE;


            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, sendParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // If the fragment has been detached, getActivity() is null and the resulting
                    // exception is caught, so no page change happens.
                    try {
                        ((CAFedexFormActivity)getActivity()).moveToNextPage(4);
                    }catch (Exception e){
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
     * Public entry to getValues. It ignores repeat calls while a fetch is still waiting for its
     * success callback.
     */
    public void getSpinnerValues(){
        if(!isgetCalling) {
            isgetCalling=true;
            getValues();
        }
    }

    private void validateForm() {
        // Starts as satisfied and is turned false only by a failing mandatory entry.
        isMandatorySatisfied=true;
        for(int i=0; i<mandatoryFeilds.size(); i++ ) {
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)){
                // An entry flagged checkVisibility whose view is GONE ends the whole scan, so
                // entries after it are not checked before submitting.
                if(mandatoryFeilds.get(i).checkVisibility && mandatoryFeilds.get(i).view.getVisibility()==View.GONE)
                    break;
                // Type 0 entries are checked through their id field and type 1 entries through
                // ide. On the first failure the alert is shown and the scan stops.
                if(mandatoryFeilds.get(i).type==0){
                    if(!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).id)){
                        isMandatorySatisfied = false;
                        showValidationAlert(mandatoryFeilds.get(i).alert);
                        break;
                    }
                }else if(mandatoryFeilds.get(i).type==1){
                    if(!Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ide)){
                        isMandatorySatisfied = false;
                        showValidationAlert(mandatoryFeilds.get(i).alert);
                        break;
                    }
                }
            }
        }

        // Submits only when no checked entry failed.
        if(isMandatorySatisfied)
        submitTexasForm();
    }
    /**
     * Shows an error dialog with the given message. Any missing view in the layout throws, and the
     * catch then drops the alert without showing anything.
     */
    private void showValidationAlert(String message) {
        try{
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView okButton = (TextView)dialog.findViewById(R.id.tvpoperrorok);
            TextView tvmessage = (TextView)dialog.findViewById(R.id.tverrormessage);
            tvmessage.setText(message);
            TextView txtPoptittle = (TextView)dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            final ImageView imageView  = (ImageView)dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view  = (LinearLayout)dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);

            final Animation slide_up_exit= AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            // load the animation
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final  Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            // OK plays the exit animations first and dismisses only after 500 ms, so the
            // animations can be seen before the dialog closes.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler  = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            // The entry animations start after show(), once the dialog's views are on screen.
            dialog.show();
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the user id as sKey and the visit id as iVisitId, then fills the five fields from the
     * response's "d" object, using the same keys that submitTexasForm sends.
     */
    public void getValues() {

        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.CA_FED_PAGE_FIVE_GET, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        Log.d("fed_two", result.toString());
                        JSONObject respdata = result.getJSONObject("d");
                        // A missing key throws, which leaves this and all later fields
                        // unchanged. The flag below is still cleared because the catch swallows
                        // the error. A JSON null shows as an empty field.
                        etTreatRendered.setText(Utils.textOf(respdata, "Treatment_Rendered"));
                        etfurther.setText(Utils.textOf(respdata, "Treatment_Plan"));
                        etHospitalized.setText(Utils.textOf(respdata, "Hospital_Adress"));
                        txtDate.setText(Utils.textOf(respdata, "Date_Admitted"));
                        etEstimatedStay.setText(Utils.textOf(respdata, "Estimated_Stay"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Cleared after every success callback, whether or not the fields could be
                    // filled, so the next getSpinnerValues call fetches again.
                    isgetCalling=false;
                    return null;
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
