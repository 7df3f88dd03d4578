/*
 * Fragment for one page of a multi-page form: six hour spinners and a free-text field for hours
 * released per day. When its view is built it loads the hour options from the server into two
 * parallel lists, gives all six spinners one adapter, then fetches the visit's saved answers and
 * selects the matching ids. Continue posts the selected ids and the hours text, then asks the host
 * activity for the next page; the later button hands control to the host. Both host calls cast
 * getActivity() to FedexFormActivity.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FexexPageTwo extends Fragment {

    private int page;
    private String title;

    Button btn_continue, btn_later;
    Spinner sp_stand, sp_sit, sp_walk, sp_stand_t, sp_sit_t, sp_walk_t;
    EditText ed_comments_onetime, ed_comments_daytime, ed_total_hours;


    /**
     * Stores the arguments under the "someInt" and "someTitle" keys that onCreate reads back.
     */
    public static FexexPageTwo newInstance(int someInt, String someTitle) {
        FexexPageTwo fexexPageTwo = new FexexPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fexexPageTwo.setArguments(args);
        return fexexPageTwo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present when the fragment is built through newInstance; the page falls
        // back to 0 if the key is absent.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fedex_page_two, container, false);

        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button does not submit directly; validateForm first checks that the hour
                // options have loaded.
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);

        try {


            // The later button is shown only when the app-wide manAll object has a fedex_form
            // entry whose completeLater_YN is true. A missing key or a non-boolean value throws,
            // is caught below, and leaves the layout's default visibility.
            if (AppController.getInstance().manAll.getJSONObject("fedex_form").getBoolean("completeLater_YN"))
                btn_later.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FedexFormActivity) getActivity()).continueLaterClicked();
            }
        });

        sp_stand = view.findViewById(R.id.sp_stand);
        sp_sit = view.findViewById(R.id.sp_sit);
        sp_walk = view.findViewById(R.id.sp_walk);
        sp_stand_t = view.findViewById(R.id.sp_stand_total);
        sp_sit_t = view.findViewById(R.id.sp_sit_one);
        sp_walk_t = view.findViewById(R.id.sp_walk_total);

        ed_comments_onetime = view.findViewById(R.id.ed_other_one);
        ed_comments_daytime = view.findViewById(R.id.ed_other_total);

        ed_total_hours = view.findViewById(R.id.ed_total_hours);

        // Runs after every spinner and field is bound, because the load callbacks write to them.
        getSpinnerValues();

        return view;

    }


    private String formatValue(Object obj) {
        if (String.valueOf(obj).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(obj);
    }
    private void submitTexasForm() {

        JSONObject oForm_Fedexform = new JSONObject();
        try {

            JSONObject MasterFedexform = new JSONObject();

            oForm_Fedexform.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());

            // The spinner position indexes workstatusid because both lists are filled in lockstep,
            // with the "Select" placeholder at index 0 mapped to id "0". So an untouched spinner
            // sends "0". With options [Select, "1 hr" (id 5)], choosing position 1 sends "5".
            oForm_Fedexform.put("One_Time_Stand_Hours_Id", workstatusid.get(sp_stand.getSelectedItemPosition()));

            oForm_Fedexform.put("One_Time_Sit_Hours_Id", workstatusid.get(sp_sit.getSelectedItemPosition()));

            oForm_Fedexform.put("One_Time_Walk_Hours_Id", workstatusid.get(sp_walk.getSelectedItemPosition()));

            oForm_Fedexform.put("Day_Time_Stand_Hours_Id", workstatusid.get(sp_stand_t.getSelectedItemPosition()));

            oForm_Fedexform.put("Day_Time_Sit_Hours_Id", workstatusid.get(sp_sit_t.getSelectedItemPosition()));

            oForm_Fedexform.put("Day_Time_Walk_Hours_Id", workstatusid.get(sp_walk_t.getSelectedItemPosition()));

            // The hours text is sent exactly as typed, with no parsing.
            oForm_Fedexform.put("Hours_Released_Per_Day", ed_total_hours.getText().toString());

            oForm_Fedexform.put("Mode", "app");

            // The request nests the form under oFedexForm next to the user key sent as sKey.
            MasterFedexform.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            MasterFedexform.put("oFedexForm", oForm_Fedexform);

            Log.d("oForm_Fedexform: ", MasterFedexform.toString());

            String url = CONSTANTS.FED_PAGE_TWO;

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, MasterFedexform, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    // The reply body is not read; any success advances the host to the next page.
                    // A failed cast is caught here.
                    try {
                        ((FedexFormActivity) getActivity()).moveToNextPage(1);
                    }
                    catch (Exception e){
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
     * Set before the options request and cleared in the saved-values callback, or when the options
     * reply is empty or fails to parse, so repeat calls are ignored while a load chain runs.
     */
    boolean isgetCalling = false;

    /**
     * Starts the option load only if no load chain is already running.
     */
    public void getSpinnerValues() {

        if (!isgetCalling) {

            isgetCalling = true;

            getWorkStatusData();
        }
    }

    boolean form_submitted = false;

    /**
     * Submits once the hour options are loaded; no fields are checked before the request.
     */
    private void validateForm() {
        // Until an adapter is set, the spinner has no items and reports an invalid position of -1,
        // so submitting is blocked.
        if (sp_stand.getSelectedItemPosition() < 0) {
            showValidationAlert("Hour options are not loaded yet.");
            return;
        }
        submitTexasForm();
    }

    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvErrorOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tvmsgheader = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            tvmsgheader.setText(message);

            txtPoptittle.setText("Error");
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation animslidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation animslideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            // On OK, the exit animations play first and the dismiss is delayed 500 ms so they have
            // time to run.
            tvErrorOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(animFadeOut);
                    ll_content_view.startAnimation(animFadeIn);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();
            imageView.startAnimation(animslidedown);
            ll_content_view.startAnimation(animslideup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Labels shown in the spinners; the entry at each index is the same option as the entry at
     * that index in workstatusid.
     */
    private ArrayList<String> workstatus = new ArrayList<String>();
    /**
     * Server ids for those options, used to turn a spinner position into an id and a saved id back
     * into a position.
     */
    private ArrayList<String> workstatusid = new ArrayList<String>();

    public void getWorkStatusData() {

        try {

            // Cleared before each load so that a reload does not append duplicate options.
            workstatus.clear();
            workstatusid.clear();

            Map<String, Object> params = new HashMap<>();

            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            JSONObject fed_params = new JSONObject(params);

            Log.d("parameters: ", fed_params.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.GET_FEDEX_WORK_HOURS, fed_params, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String jsonArrays) {

                    try {
                        // An empty reply releases the guard so a later getSpinnerValues call can
                        // retry.
                        if (jsonArrays == null || jsonArrays.length() == 0) {
                            isgetCalling = false;
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(jsonArrays);
                        JSONArray jsonArray = jsonObject.getJSONArray("d");
                        // The placeholder is added before the length check. If "d" is empty, the
                        // lists hold only the placeholder, no adapter is set, and the spinners
                        // stay at -1.
                        workstatusid.add("0");
                        workstatus.add("Select");

                        if (jsonArray.length() == 0) {
                            isgetCalling = false;
                            return;
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jarray = jsonArray.getJSONObject(i);
                            String id = jarray.getString("Fedex_Hours_Id");
                            String value = jarray.getString("Fedex_Hours");
                            workstatusid.add(id);
                            workstatus.add(value);
                        }

                        // One adapter serves all six spinners; each spinner still keeps its own
                        // selection.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, workstatus);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        sp_stand.setAdapter(adapter);
                        sp_walk.setAdapter(adapter);
                        sp_sit.setAdapter(adapter);
                        sp_stand_t.setAdapter(adapter);
                        sp_walk_t.setAdapter(adapter);
                        sp_sit_t.setAdapter(adapter);
                        // Saved values are fetched only now, so the indexes passed to setSelection
                        // refer to the loaded list.
                        getValues();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Second step of the load chain: reads the visit's saved answers and restores them into the
     * bound views.
     */
    public void getValues() {

        JSONObject fed_params = new JSONObject();

        try {

            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", fed_params.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FED_PAGE_TWO_GET, fed_params, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                try{
                    Log.d("fed_two", object.toString());

                    JSONObject d = object.getJSONObject("d");


                    // A saved id is applied only if it appears among the loaded options; otherwise
                    // the spinner stays on "Select". For example, saved id "5" at index 1 gives
                    // setSelection(1). A missing key throws, and the remaining fields are skipped
                    // through the catch below.
                    if (workstatusid.contains(d.getString("One_Time_Stand_Hours_Id"))) {
                        sp_stand.setSelection(workstatusid.indexOf(d.getString("One_Time_Stand_Hours_Id")));
                    }

                    if (workstatusid.contains(d.getString("One_Time_Sit_Hours_Id"))) {
                        sp_sit.setSelection(workstatusid.indexOf(d.getString("One_Time_Sit_Hours_Id")));
                    }
                    if (workstatusid.contains(d.getString("One_Time_Walk_Hours_Id"))) {
                        sp_walk.setSelection(workstatusid.indexOf(d.getString("One_Time_Walk_Hours_Id")));
                    }
                    if (workstatusid.contains(d.getString("Day_Time_Stand_Hours_Id"))) {
                        sp_stand_t.setSelection(workstatusid.indexOf(d.getString("Day_Time_Stand_Hours_Id")));
                    }
                    if (workstatusid.contains(d.getString("Day_Time_Sit_Hours_Id"))) {
                        sp_sit_t.setSelection(workstatusid.indexOf(d.getString("Day_Time_Sit_Hours_Id")));
                    }
                    if (workstatusid.contains(d.getString("Day_Time_Walk_Hours_Id"))) {
                        sp_walk_t.setSelection(workstatusid.indexOf(d.getString("Day_Time_Walk_Hours_Id")));
                    }

                    // A JSON null shows as an empty field.
                    ed_total_hours.setText(Utils.textOf(d, "Hours_Released_Per_Day"));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                    // Placed outside the try, so the guard is released whether or not the saved
                    // values parsed.
                    isgetCalling=false;
                    return null;
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    String mnth = String.valueOf(monthOfYear + 1);
                    if (mnth.length() == 1)
                        mnth = "0" + mnth;

                    String dt = String.valueOf(dayOfMonth);
                    if (dt.length() == 1)
                        dt = "0" + dt;

                }
            };


    private void loaddatepicker() {

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                myDateListener, mYear, mMonth, mDay);
        dpd.show();
    }


}
