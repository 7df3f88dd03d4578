/*
 * A form page fragment that shows five text fields, fills them from the server when its view is
 * built, and posts them back when the user continues. onCreateView binds the views, registers
 * which fields are mandatory, and starts the load through getSpinnerValues, which uses
 * isgetCalling so only one load runs at a time. On continue, validateForm checks each mandatory
 * field in list order and shows one alert for the first that fails; only when all pass does
 * submitTexasForm post the form. On success it asks the host CAFedexFormActivity to move to the
 * next page.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CAFedexPageOne extends Fragment {

    EditText etNatureOfBusiness, etInsurerName, etEmpAddress, etEmpCity, etEmpZip;

    TextView txtDate, txtReturnDate;
    Spinner sp_work_status;
    LinearLayout llDate, llReturnDate;
    /**
     * True while a load started by getSpinnerValues is in flight. Only the load's onSuccess
     * callback clears it, so until a response arrives, later calls to getSpinnerValues send
     * nothing.
     */
    boolean isgetCalling = false;
    Button btn_continue, btn_later;
    /**
     * Each entry pairs a field with its JSON key and its alert text. List order decides which
     * alert validateForm shows first.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<>();
    /**
     * Written only by validateForm. It is true when every field that CAMandatory names holds a
     * value.
     */
    boolean isMandatorySatisfied = false;
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();

    // Store instance variables
    private String title;
    private int page;


    // newInstance constructor for creating fragment with arguments
    public static CAFedexPageOne newInstance(int page, String title) {
        CAFedexPageOne fragmentFirst = new CAFedexPageOne();
        Bundle args = new Bundle();
        // These two keys must match the ones onCreate reads, or page falls back to 0 and title to
        // null.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ca_fedex_form_page_one, container, false);

        etInsurerName = (EditText) view.findViewById(R.id.etInsurerName);
        etEmpAddress = (EditText) view.findViewById(R.id.etEmpAddress);
        etEmpCity = (EditText) view.findViewById(R.id.etWorkersCity);
        etEmpZip = (EditText) view.findViewById(R.id.etWorkersZip);
        etNatureOfBusiness = (EditText) view.findViewById(R.id.etNatureOfBusiness);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
        // completeLater_YN comes from the "fedexCA_form" object in manAll. If either is missing,
        // the exception is logged and btn_later keeps the visibility set in the layout.
        try {
            JSONObject oFormsAll = AppController.getInstance().manAll.getJSONObject("fedexCA_form");
            boolean completeLater_YN = oFormsAll.getBoolean("completeLater_YN");
            if(completeLater_YN) {
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The listener is attached whether or not the button is shown. The cast needs the host
        // activity to be CAFedexFormActivity, or a click throws ClassCastException.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CAFedexFormActivity)getActivity()).continueLaterClicked();
            }
        });

        // A fragment's view can be rebuilt while the instance lives on. Clearing first stops the
        // list from gaining duplicate entries that point at the old, detached EditTexts.
        mandatoryFeilds.clear();
        // Each tag is the same key that submitTexasForm sends and getValues reads, and is also
        // what CAMandatory is searched for.
        mandatoryFeilds.add(new MandatoryFeilds(etInsurerName, "Insurer_Address", "Please enter Insurer Name and Address"));
        mandatoryFeilds.add(new MandatoryFeilds(etEmpAddress, "Employer_Address", "Please enter Employer Address No. and Street"));
        mandatoryFeilds.add(new MandatoryFeilds(etEmpCity, "Employer_City", "Please enter City"));
        mandatoryFeilds.add(new MandatoryFeilds(etEmpZip, "Employer_Zip_Code", "Please enter Zip Code"));
        mandatoryFeilds.add(new MandatoryFeilds(etNatureOfBusiness, "Nature_Of_Business", "Please enter Nature of Business"));


        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            // containsValue searches the map's values, not its keys, so a field is marked
            // mandatory only when its tag appears as a value in CAMandatory.
            if (AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag)) {
                Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
            }
        }
        // This runs after every field is bound, so the load callback can write into the fields.
        getSpinnerValues();
        return view;
    }

    /**
     * Turns a value into text, with the "Select" placeholder in any letter case becoming empty.
     * For example, "SELECT" gives "" and "Texas" gives "Texas". A null value gives the text
     * "null".
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    private void submitTexasForm() {
        // The request carries sKey, the stored user id, and oFedexForm, which holds the visit id,
        // the five trimmed field values and Mode "app".
        JSONObject joLoginParams = new JSONObject();
        try {
            JSONObject fedexForm = new JSONObject();
            fedexForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Values are trimmed before sending, so "  Acme  " is sent as "Acme".
            fedexForm.put("Insurer_Address", etInsurerName.getText().toString().trim());
            fedexForm.put("Employer_Address", etEmpAddress.getText().toString().trim());
            fedexForm.put("Employer_City", etEmpCity.getText().toString().trim());
            fedexForm.put("Employer_Zip_Code", etEmpZip.getText().toString().trim());
            fedexForm.put("Nature_Of_Business", etNatureOfBusiness.getText().toString().trim());
            fedexForm.put("Mode","app");
            joLoginParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joLoginParams.put("oFedexForm", fedexForm);

            // Log only the form, not the session key
            Log.d("CA",fedexForm.toString());
            String url = CONSTANTS.CA_FED_PAGE_ONE;

            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), url, joLoginParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    // The page moves on only after the post succeeds. If the fragment has been
                    // detached, getActivity() is null and the exception is caught, so nothing
                    // moves.
                    try {
                        ((CAFedexFormActivity) getActivity()).moveToNextPage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSpinnerValues() {
        // If a load is already pending, this returns without sending a second request.
        if(!isgetCalling) {
            isgetCalling = true;
            getValues();
        }
    }

    /**
     * Only fields whose tag CAMandatory contains can block the submit. For example, if
     * Employer_City and Employer_Zip_Code are both mandatory and both empty, the loop stops at the
     * city and shows only "Please enter City".
     */
    private void validateForm() {
        isMandatorySatisfied = true;
        for (int i = 0; i < mandatoryFeilds.size(); i++) {
            if(AppController.getInstance().CAMandatory.containsValue(mandatoryFeilds.get(i).tag) && Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ide)==false){
                isMandatorySatisfied=false;
                showValidationAlert(mandatoryFeilds.get(i).alert);
                break;
            }
        }
        if (isMandatorySatisfied) {
            submitTexasForm();
        }
    }

    private void showValidationAlert(String text) {
        try {
            // A new dialog is built on each failed validation. Any exception, such as a null
            // activity, is caught below, and then no alert appears.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView txtOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView txtMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtTitile = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            txtMsg.setText(text);
            txtTitile.setText("Error");

            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On OK, the exit animations play and the dialog is dismissed 500 ms later,
                    // which gives them time to run.
                    imageView.startAnimation(slide_down_exit);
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

            // The entry animations start after show(), once the dialog's views are on screen.
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and visit id to the load URL. The saved values are expected under the "d"
     * object of the response.
     */
    public void getValues(){
        JSONObject joLoginParams = new JSONObject();
        try{
            joLoginParams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            joLoginParams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Log only the visit id, not the session key
            Log.d("fed_params: ",String.valueOf(joLoginParams.opt("iVisitId")));
            Log.d("fed_url: ",CONSTANTS.CA_FED_PAGE_ONE_GET);
            DataModel.sharedInstance().volleyJsonObjectPost1(true,getActivity(), CONSTANTS.CA_FED_PAGE_ONE_GET, joLoginParams, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ca_one",result.toString());
                        JSONObject joResult = result.getJSONObject("d");
                        // A missing key throws. The fields set before that keep their new text and
                        // the rest keep what they had. A JSON null shows as an empty field.
                        etInsurerName.setText(Utils.textOf(joResult, "Insurer_Address"));
                        etEmpAddress.setText(Utils.textOf(joResult, "Employer_Address"));
                        etEmpCity.setText(Utils.textOf(joResult, "Employer_City"));
                        etEmpZip.setText(Utils.textOf(joResult, "Employer_Zip_Code"));
                        etNatureOfBusiness.setText(Utils.textOf(joResult, "Nature_Of_Business"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared even when parsing failed, so a later getSpinnerValues
                    // call can load again.
                    isgetCalling = false;
                    return null;
                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the picked date as two-digit month, two-digit day, then year. DatePicker months
     * start at 0, so one is added: month 2 with day 5 gives "03/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int day) {
                    String monthOfYear = String.valueOf((month+1));
                    String dayOfMonth = String.valueOf(day);
                    // Pads a single digit with a leading zero, so "3" becomes "03" and "12" stays
                    // as it is.
                    if(monthOfYear.length()==1){
                        monthOfYear = "0"+monthOfYear;
                    }
                    if(dayOfMonth.length()==1){
                        dayOfMonth = "0"+dayOfMonth;
                    }
                    txtDate.setText(monthOfYear+"/"+dayOfMonth+"/"+year);
                }
            };

}
