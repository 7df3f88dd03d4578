/*
 * Shows the first form page: a read-only work-status spinner and a date picked by the user. When
 * the view is created, and again when the host selects the page, the isgetCalling flag guards a
 * two-step load. The work-status request runs first, and if it returns rows, a second request
 * fills the spinner, the date and the button label. Continue posts the date. If the button reads
 * Submit, the page looks up the visit's state, generates the PDF and has the host open it.
 * Otherwise it asks the host to move to the next page. The state_form field set by the state
 * lookup is read by the PDF request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FexexPageOne extends Fragment {
    private int page;
    private String title;
    Spinner sp_work_status;
    Button btn_continue,btn_later;
    /**
     * True from the start of a load until getValues' callback finishes or the load gives up. While
     * it is set, getSpinnerValues does nothing.
     */
    boolean isgetCalling = false;
    boolean form_submitted = false;
    /**
     * Parallel lists: the label at index i belongs to the id at the same index. getWorkStatusData
     * clears both and getValues fills them.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    private ArrayList<String> workstatusid = new ArrayList<String>();
    TextView txtDate,txtReturnDate;
    LinearLayout llDate,llReturnDate;

    /**
     * The page and title travel in the arguments Bundle under "someInt" and "someTitle", which
     * onCreate reads back. Fragment arguments are kept when the framework recreates the fragment.
     */
    public static FexexPageOne newInstance(int page, String title) {
        FexexPageOne fragmentFirst = new FexexPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was given arguments, as newInstance does, and
        // then this line throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fedex_page_one, container, false);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
        try {
            // A missing fedex_form object or completeLater_YN key throws, is logged, and leaves
            // the button with whatever visibility the layout gives it.
            if (AppController.getInstance().manAll.getJSONObject("fedex_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FedexFormActivity)getActivity()).continueLaterClicked();
            }
        });

        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtReturnDate = (TextView) view.findViewById(R.id.txtReturnDate);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        llReturnDate = (LinearLayout) view.findViewById(R.id.llReturnDate);
        // The return-date row is hidden. Both date fields open the same picker, whose listener
        // writes only txtDate.
        llReturnDate.setVisibility(View.GONE);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });
        txtReturnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddatepicker();
            }
        });

        sp_work_status = (Spinner) view.findViewById(R.id.sp_work_status);
        // Called after every view lookup above, because the load callbacks write into
        // sp_work_status, txtDate and btn_continue.
        getSpinnerValues();
        return view;
    }

    /**
     * Maps "Select" in any letter case to an empty string and anything else to String.valueOf, so
     * a null becomes "null".
     */
    private String formatValue(Object value) {
        if ((String.valueOf(value)).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Posts {sKey, oFedexForm:{visit_id, WorkStatus_Date, Mode:"app"}}. The date is the text on
     * screen, as the server sent it or as set by the picker.
     */
    private void submitTexasForm() {
        JSONObject oForm = new JSONObject();
        try {
            oForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm.put("WorkStatus_Date", txtDate.getText().toString());
            oForm.put("Mode","app");

            JSONObject obj = new JSONObject();
            obj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            obj.put("oFedexForm", oForm);

            Log.d("oForm_Fedexform: ", "submitting page one");
            String url=CONSTANTS.FED_PAGE_ONE;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, obj,
                    new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // The label is "Submit" only when getValues saw status id "1". The
                        // lowercase comparison matches that label.
                        if(btn_continue.getText().toString().toLowerCase().equals("submit")) {
                            getVisitState();
                        }else {
                            ((FedexFormActivity) getActivity()).moveToNextPage(0);
                        }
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
     * bSendMail is true only when state_form and the stored FROI flag are both false. For example,
     * state_form true sends false. The reply's d.message is appended to FLORIDAFORM_VIEW_PDF to
     * build the URL that the host opens.
     */
    private void genaratePDF() {
        JSONObject oForm = new JSONObject();
        try {
            oForm.put("sKey" ,SharedPrefManager.getInstance(getActivity()).getUserID());
            oForm.put("iVisitId" ,SharedPrefManager.getInstance(getActivity()).getVisitID());
            oForm.put("bSendMail" ,!state_form && !SharedPrefManager.getInstance(getActivity()).getFROI());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FED_FORM_GENARATE_PDF, oForm,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                Log.d("gerate_pdf", result.toString());
                                JSONObject obj = result.getJSONObject("d");
                                ((FedexFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+obj.getString("message"));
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
     * Repeat calls are ignored while a load is in flight. getValues' callback clears the flag, and
     * getWorkStatusData clears it when the status response gives no usable rows.
     */
    public void getSpinnerValues(){
        if(!isgetCalling){
            isgetCalling = true;
            getWorkStatusData();
        }
    }

    /**
     * Continue goes straight to the submit request.
     */
    private void validateForm() {
        submitTexasForm();
    }

    private void showValidationAlert(String message) {
        try {
            final Dialog d = new Dialog(getActivity(), R.style.CustomAlertDialog);
            d.setContentView(R.layout.error_message_alert_new);
            d.dismiss();
            final TextView tvoperrorok = (TextView) d.findViewById(R.id.tvpoperrorok);
            TextView tv_errormessage = (TextView) d.findViewById(R.id.tverrormessage);
            tv_errormessage.setText(message);

            TextView txtPoptitle = (TextView) d.findViewById(R.id.txtPoptittle);
            txtPoptitle.setText("Error");
            final ImageView popImage = (ImageView) d.findViewById(R.id.imgPopUp);
            popImage.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) d.findViewById(R.id.ll_content_view);
            final Animation slideDownAnimationhide = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down_exit);
            final Animation slideUpAnimationhide = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up_exit);

            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            final Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            tvoperrorok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popImage.startAnimation(slideDownAnimationhide);
                    ll_content_view.startAnimation(slideUpAnimationhide);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            d.dismiss();
                        }
                    }, 500);
                }
            });
            d.show();
            popImage.startAnimation(slideDownAnimation);
            ll_content_view.startAnimation(slideUpAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists are cleared first, so a reload does not stack entries onto the previous ones.
     * Each row is only checked for its two keys, and the values are not kept. A row missing either
     * key throws, which skips getValues.
     */
    public void getWorkStatusData() {
        try {
            workstatus.clear();
            workstatusid.clear();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject obj = new JSONObject(params);

            Log.d("parameters: ", obj.toString());
            String url=CONSTANTS.GET_FEDEX_WS;
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, obj,
                    new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    // Records whether getValues took over clearing isgetCalling. If it did not
                    // (null or empty result, empty d array, or bad JSON), the flag is cleared here
                    // so a later page selection can retry.
                    boolean requested = false;
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject response = new JSONObject(result);
                            JSONArray data = response.getJSONArray("d");
                            if (data.length() != 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObj = data.getJSONObject(i);
                                    jsonObj.getString("WorkStatus_Date_Value_Id");
                                    jsonObj.getString("WorkStatus_Date_Value");
                                }
                                getValues();
                                requested = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!requested) {
                        isgetCalling = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request also releases the flag.
            isgetCalling = false;
        }
    }

    /**
     * Reads one object d. Its status is added unless it equals "other" in any case, so "Other"
     * leaves the spinner empty.
     */
    public void getValues(){
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", params.toString());
            String url=CONSTANTS.FED_PAGE_ONE_GET;
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params,
                    new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("fed_two", result.toString());
                        JSONObject object = result.getJSONObject("d");
                        String status_id = object.getString("WorkStatus_Id");
                        String status = object.getString("WorkStatus");
                        if(!status.equalsIgnoreCase("other")){
                            workstatusid.add(status_id);
                            workstatus.add(status);
                        }

                        // After the clear in getWorkStatusData, the list holds at most this one
                        // status. The spinner is then disabled, so it only displays the value.
                        ArrayAdapter<String> spinnerArrayAdapterStatus = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, workstatus);
                        spinnerArrayAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_work_status.setAdapter(spinnerArrayAdapterStatus);
                        sp_work_status.setEnabled(false);

                        // The date is shown as the server sends it, a JSON null as empty, and is
                        // submitted unchanged unless the user picks a new one.
                        txtDate.setText(Utils.textOf(object, "WorkStatus_Date"));

                        if(status_id.equals("1")){
                            btn_continue.setText("Submit");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after the try block, so a parse failure still lets the next page
                    // selection reload.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * monthOfYear is zero-based, hence the +1. Month and day are padded to two digits. For
     * example, month index 2 and day 5 give "03/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }
            txtDate.setText(month + "/" + day + "/" + year);
        }
    };

    /**
     * The picker opens on today's date, not on the date currently shown.
     */
    private void loaddatepicker() {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                myDateListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Start as false and "". Only getVisitState changes them, and genaratePDF reads state_form.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Runs only from a Submit. Whenever the reply has d, genaratePDF follows, whether or not the
     * state fields were updated. They change only when d has StateForm_YN and StateForm_Id equals
     * "0". If StateForm_YN is present but StateForm_Id is missing, the lookup throws and no PDF is
     * requested.
     */
    private void getVisitState(){
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject obj = new JSONObject(params);

            String url=CONSTANTS.VISIT_LEVEL_STATE;
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), url, obj,
                    new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                Log.e("visit_sate", result.toString());
                                JSONObject json = new JSONObject(result);
                                if(json.has("d")) {
                                    if (json.getJSONObject("d").has("StateForm_YN") && json.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                        state_form = json.getJSONObject("d").getBoolean("StateForm_YN");
                                        state_abbr = json.getJSONObject("d").getString("State_Abbr");
                                    }
                                    genaratePDF();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
