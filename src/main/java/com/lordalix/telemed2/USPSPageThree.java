/*
 * Drives one page of a form hosted by USPSFormActivity: ten frequency spinners, ten hours
 * spinners, and a Yes/No spinner whose "No" answer reveals a free-text field. Opening the view
 * starts a chain of three server calls, getFrequency then getUSPSHours then getValues. Each call
 * starts from the previous one's success callback, so the option lists are in place before saved
 * answers are matched against them. Labels and ids are kept in parallel lists, so a spinner
 * position is also an index into the id list. Submitting posts the ids behind every selection,
 * then fetches the visit's state settings and asks the server for a PDF, whose address is handed
 * back to the activity.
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
import android.widget.AdapterView;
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

/**
 * Must be hosted by USPSFormActivity, because the later-button listener and the PDF callback cast
 * getActivity() to it. Create it through newInstance so that onCreate finds its arguments.
 */
public class USPSPageThree extends Fragment {

    /**
     * All ten frequency spinners share one adapter over workstatus. The view each one is bound to
     * and the JSON key it feeds come from the code below, not from the field name: sp_freq_lift is
     * bound to sp_freq_grasping and sends USPS_Grasping_Freequency_Id.
     */
    Spinner sp_freq_lift,sp_freq_sit,sp_freq_stand,sp_freq_walk,sp_freq_climb,sp_freq_knee,sp_freq_bend,sp_freq_twist,sp_freq_pull,sp_freq_noise;
    /**
     * All ten hours spinners share one adapter over liftfreq and are read through liftfreqid.
     * sp_hours_bend is the one whose answer travels under USPS_Temp_Range rather than an _Hours_Id
     * key.
     */
    Spinner sp_hours_lift,sp_hours_sit,sp_hours_stand,sp_hours_walk,sp_hours_climb,sp_hours_knee,sp_hours_bend,sp_hours_twist,sp_hours_pull,sp_hours_noise;
    Spinner sp_interpersonal;
    EditText et_interpersonal;
    Button btn_continue,btn_later;
    TextView tv_nuero;
    /**
     * Guards against starting a second load chain while one is running. It is reset in the
     * getValues success callback, or when an option list comes back empty or fails to parse. If a
     * request fails, it stays true and getSpinnerValues does nothing on later calls.
     */
    boolean isgetCalling = false;
    /**
     * Holds the neuropsychiatric text that getValues loaded. The selection listener's "No" branch
     * copies it into the field and then empties it, so the text is restored only once.
     */
    String interpersonalvalue = "";
    boolean form_submitted = false;


    private int page;

    private String title;

    /**
     * Stores page and title under "someInt" and "someTitle". onCreate reads the same keys, so the
     * two must stay in step.
     */
    public static USPSPageThree newInstance(int page, String title) {
        USPSPageThree usPageThree = new USPSPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        usPageThree.setArguments(args);
        return usPageThree;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance. A
        // missing "someInt" falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflates us_page_two, whose views carry the grasping, reach, fumes and similar ids that
        // are wired up below.
        final View view = inflater.inflate(R.layout.us_page_two, container, false);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // The layout's continue button is relabelled, and a tap submits this page straight away.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validateForm();
            }
        });
        btn_later = (Button) view.findViewById(R.id.btn_later);
        // Shows the later button only when the app-wide manAll config has
        // usps_form.completeLater_YN set to true. A missing object or key throws, is caught, and
        // leaves the button with whatever visibility the layout gives it.
        try {
            if (AppController.getInstance().manAll.getJSONObject("usps_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((USPSFormActivity) getActivity()).continueLaterClicked();
            }
        });
        // The view ids and field names differ. This pairing has to stay consistent with the key
        // pairing in submitTexasForm and getValues, or saved answers come back into a different
        // spinner than the one they were sent from.
        sp_freq_lift = (Spinner) view.findViewById(R.id.sp_freq_grasping);
        sp_freq_sit = (Spinner) view.findViewById(R.id.sp_freq_fine);
        sp_freq_stand = (Spinner) view.findViewById(R.id.sp_freq_reach);
        sp_freq_walk = (Spinner) view.findViewById(R.id.sp_freq_driving);
        sp_freq_climb = (Spinner) view.findViewById(R.id.sp_freq_operate);
        sp_freq_knee = (Spinner) view.findViewById(R.id.sp_freq_chemicals);
        sp_freq_bend = (Spinner) view.findViewById(R.id.sp_freq_temp);
        sp_freq_twist = (Spinner) view.findViewById(R.id.sp_freq_humidity);
        sp_freq_pull = (Spinner) view.findViewById(R.id.sp_freq_fumes);
        sp_freq_noise = (Spinner) view.findViewById(R.id.sp_freq_noise);
        sp_hours_lift = (Spinner) view.findViewById(R.id.sp_hours_grasping);
        sp_hours_sit = (Spinner) view.findViewById(R.id.sp_hours_fine);
        sp_hours_stand = (Spinner) view.findViewById(R.id.sp_hours_reach);
        sp_hours_walk = (Spinner) view.findViewById(R.id.sp_hours_driving);
        sp_hours_climb = (Spinner) view.findViewById(R.id.sp_hours_operate);
        sp_hours_knee = (Spinner) view.findViewById(R.id.sp_hours_chemicals);
        sp_hours_bend = (Spinner) view.findViewById(R.id.sp_hours_temp);
        sp_hours_twist = (Spinner) view.findViewById(R.id.sp_hours_humidity);
        sp_hours_pull = (Spinner) view.findViewById(R.id.sp_hours_fumes);
        sp_hours_noise = (Spinner) view.findViewById(R.id.sp_hours_noise);
        sp_interpersonal = (Spinner) view.findViewById(R.id.sp_interpersonal);
        et_interpersonal = (EditText) view.findViewById(R.id.ed_interpersonal);
        tv_nuero = (TextView)view.findViewById(R.id.tv_nuero);
        // The listener reads historystatus by position, so it relies on the adapter having been
        // built from that same list in getFrequency. With "Select","Yes","No", position 2 gives
        // "no" and shows the field; positions 0 and 1 hide the field and blank its text.
        sp_interpersonal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(historystatus.get(i).toLowerCase().equals("no")){
                    tv_nuero.setVisibility(View.VISIBLE);
                    et_interpersonal.setVisibility(View.VISIBLE);
                    // Puts back the saved text and then clears the holder. A later switch to Yes
                    // and back to No therefore shows an empty field.
                    et_interpersonal.setText(interpersonalvalue);
                    interpersonalvalue = "";
                }else {
                    tv_nuero.setVisibility(View.GONE);
                    et_interpersonal.setVisibility(View.GONE);
                    et_interpersonal.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts the load chain. The isgetCalling guard turns a repeat call into a no-op while the
        // chain is still running.
        getSpinnerValues();
        return view;
    }

    private String formatValue(Object val) {
        String value = val == null ? "" : String.valueOf(val);
        return value.equalsIgnoreCase("Select") ? "" : String.valueOf(val);
    }

    /**
     * Each spinner position indexes the matching id list. Position 0 is the placeholder with id
     * "0", so an unanswered question is sent as "0". The selected position must be a valid index,
     * which needs the lists loaded first; before that the index error is caught and nothing is
     * sent.
     */
    private void submitTexasForm() {
        JSONObject params = new JSONObject();
        try {
            params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Frequency answers are turned into ids through workstatusid: with workstatusid
            // ["0","4","7"] and position 2 selected, "7" is sent. The keys are written in a
            // different order from the spinner fields, but each key is paired with the spinner
            // that getValues restores it into.
            params.put("USPS_Grasping_Freequency_Id", workstatusid.get(sp_freq_lift.getSelectedItemPosition()));
            params.put("USPS_Manipulation_Freequency_Id", workstatusid.get(sp_freq_sit.getSelectedItemPosition()));
            params.put("USPS_Shoulder_Freequency_Id", workstatusid.get(sp_freq_stand.getSelectedItemPosition()));
            params.put("USPS_Driving_Freequency_Id", workstatusid.get(sp_freq_walk.getSelectedItemPosition()));
            params.put("USPS_Operating_Freequency_Id", workstatusid.get(sp_freq_climb.getSelectedItemPosition()));
            params.put("USPS_Temp_Freequency_Id", workstatusid.get(sp_freq_bend.getSelectedItemPosition()));
            params.put("USPS_Humidity_Freequency_Id", workstatusid.get(sp_freq_twist.getSelectedItemPosition()));
            params.put("USPS_Chemicals_Freequency_Id", workstatusid.get(sp_freq_knee.getSelectedItemPosition()));
            params.put("USPS_Fumes_Freequency_Id", workstatusid.get(sp_freq_pull.getSelectedItemPosition()));
            params.put("USPS_Noice_Freequency_Id", workstatusid.get(sp_freq_noise.getSelectedItemPosition()));
            // Hours answers are looked up in liftfreqid the same way, so these spinners need
            // getUSPSHours to have finished.
            params.put("USPS_Grasping_Hours_Id", liftfreqid.get(sp_hours_lift.getSelectedItemPosition()));
            params.put("USPS_Manipulation_Hours_Id", liftfreqid.get(sp_hours_sit.getSelectedItemPosition()));
            params.put("USPS_Shoulder_Hours_Id", liftfreqid.get(sp_hours_stand.getSelectedItemPosition()));
            params.put("USPS_Driving_Hours_Id", liftfreqid.get(sp_hours_walk.getSelectedItemPosition()));
            params.put("USPS_Operating_Hours_Id", liftfreqid.get(sp_hours_climb.getSelectedItemPosition()));
            params.put("USPS_Temp_Range", liftfreqid.get(sp_hours_bend.getSelectedItemPosition()));
            params.put("USPS_Humidity_Hours_Id", liftfreqid.get(sp_hours_twist.getSelectedItemPosition()));
            params.put("USPS_Chemicals_Hours_Id", liftfreqid.get(sp_hours_knee.getSelectedItemPosition()));
            params.put("USPS_Fumes_Hours_Id", liftfreqid.get(sp_hours_pull.getSelectedItemPosition()));
            params.put("USPS_Noice_Hours_Id", liftfreqid.get(sp_hours_noise.getSelectedItemPosition()));
            // Sends the label itself ("Select", "Yes" or "No"), not a numeric id. getValues
            // matches the saved value against these same labels.
            params.put("USPS_Neuropsychiatric_YN", historystatus.get(sp_interpersonal.getSelectedItemPosition()));
            // The field is visible only after "No" was picked, so its text is sent only in that
            // case. Any other answer sends an empty string.
            if(et_interpersonal.getVisibility() == View.VISIBLE){
                params.put("USPS_Neuropsychiatric", et_interpersonal.getText().toString().trim());
            }else {
                params.put("USPS_Neuropsychiatric", "");
            }
            params.put("Mode", "app");
            JSONObject docall_param = new JSONObject();
            // The answers are wrapped as oUSPSForm next to the user's sKey. The loaders, by
            // contrast, send sKey and iVisitId at the top level.
            docall_param.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            docall_param.put("oUSPSForm", params);
            Log.d("oUSPSForm: ", docall_param.toString());
            String url = CONSTANTS.USPS_PAGE_THREE;
            // On success the flow moves on to getVisitState and then genaratePDF. Nothing on this
            // page itself is updated.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, docall_param, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        getVisitState();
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
     * Only a call made while the flag is clear starts getFrequency. Later calls do nothing until a
     * callback clears it again.
     */
    public void getSpinnerValues() {
        if(!isgetCalling){
            isgetCalling = true;
            getFrequency();
        }
    }

    /**
     * Goes straight to submitTexasForm with no answer checked here, so unanswered spinners are
     * sent with their placeholder values.
     */
    private void validateForm() {
        submitTexasForm();
    }

    private void showValidationAlert(String msg) {
        final Dialog dialog;
        try {
            dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view=(LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);

            Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(slide_down_animation);
                    ll_content_view.startAnimation(slide_up_animation);

                    // dismiss once the exit animations have played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);


                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Labels for the frequency spinners. Once getFrequency's callback runs, index 0 is "Select",
     * followed by the server's labels in response order.
     */
    private ArrayList<String> workstatus = new ArrayList<>();

    /**
     * Ids parallel to workstatus, with the same length and order. Index 0 is "0".
     */
    private ArrayList<String> workstatusid = new ArrayList<>();

    /**
     * Fixed labels "Select","Yes","No" for sp_interpersonal. These are also the values sent and
     * matched for USPS_Neuropsychiatric_YN.
     */
    private ArrayList<String> historystatus = new ArrayList<>();

    private ArrayList<Boolean> histirystatusid = new ArrayList<>();

    private ArrayList<String> histirystatusstrings = new ArrayList<>();

    /**
     * Labels for the hours spinners, filled by getUSPSHours with "Select" first.
     */
    private ArrayList<String> liftfreq = new ArrayList<>();

    /**
     * Ids parallel to liftfreq, with "0" first.
     */
    private ArrayList<String> liftfreqid = new ArrayList<>();



    /**
     * Builds the Yes/No list synchronously, then clears the frequency lists and requests their
     * options. The placeholder is added only inside the callback, so both lists stay empty between
     * the request and the reply.
     */
    public void getFrequency() {
        try {
            historystatus.clear();
            histirystatusid.clear();
            histirystatusstrings.clear();
            historystatus.add("Select");
            historystatus.add("Yes");
            historystatus.add("No");
            histirystatusid.add(false);
            histirystatusid.add(true);
            histirystatusid.add(false);
            histirystatusstrings.add("0");
            histirystatusstrings.add("1");
            histirystatusstrings.add("2");
            ArrayAdapter<String> adapterhistorystatus = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, historystatus);
            adapterhistorystatus
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting this adapter can trigger the selection listener for position 0, which hides
            // the text field.
            sp_interpersonal.setAdapter(adapterhistorystatus);
            // The lists are cleared before the request so that a rerun of the chain does not
            // append a second set of options.
            workstatus.clear();
            workstatusid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject drjobj = new JSONObject(params);
            Log.d("parameters: ", drjobj.toString());
            // Requests the frequency options with the user's sKey and the current visit id.
            // Everything after this point runs in the callback.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_USPS_FREQ, drjobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonStr);
                            JSONArray dobjArray = jobj.getJSONArray("d");
                            // The placeholder goes in first so that position 0 maps to id "0". A
                            // reply with two rows whose ids are "5" and "9" and whose labels are A
                            // and B yields workstatusid ["0","5","9"] and workstatus
                            // ["Select","A","B"].
                            workstatusid.add("0");
                            workstatus.add("Select");
                            // For an empty array only the placeholder is stored, no adapters are
                            // set, and the chain stops here with isgetCalling cleared.
                            if(dobjArray.length() != 0){
                                // getString throws on a row that lacks either key. The catch below
                                // clears the flag, but rows already added stay in the lists and no
                                // adapter is set.
                                for (int i = 0; i < dobjArray.length(); i++) {
                                    JSONObject dobject = dobjArray.getJSONObject(i);
                                    String usps_tasks_freequency_id = dobject.getString("USPS_Tasks_Freequency_Id");
                                    String usps_tasks_freequency = dobject.getString("USPS_Tasks_Freequency");
                                    workstatusid.add(usps_tasks_freequency_id);
                                    workstatus.add(usps_tasks_freequency);
                                }
                                // One adapter is shared by all ten spinners, so they always offer
                                // the same options in the same order.
                                ArrayAdapter<String> adapterstatus = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, workstatus);
                                adapterstatus
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_freq_lift.setAdapter(adapterstatus);
                                sp_freq_sit.setAdapter(adapterstatus);
                                sp_freq_stand.setAdapter(adapterstatus);
                                sp_freq_walk.setAdapter(adapterstatus);
                                sp_freq_climb.setAdapter(adapterstatus);
                                sp_freq_knee.setAdapter(adapterstatus);
                                sp_freq_twist.setAdapter(adapterstatus);
                                sp_freq_bend.setAdapter(adapterstatus);
                                sp_freq_pull.setAdapter(adapterstatus);
                                sp_freq_noise.setAdapter(adapterstatus);
                                // The hours request starts only after the frequency adapters are
                                // set, which keeps the chain strictly sequential.
                                getUSPSHours();
                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as getFrequency for the hours options. It clears the lists and
     * sends the request; the callback then adds the "0"/"Select" placeholder, the rows and the
     * shared adapter.
     */
    public void getUSPSHours() {
        try {
            // Cleared for the same reason as the frequency lists: a rerun must not stack a second
            // copy of the options.
            liftfreq.clear();
            liftfreqid.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject drjobj = new JSONObject(params);
            Log.d("parameters: ", drjobj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_USPS_HOURS, drjobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonStr = result.toString();
                        if (jsonStr != null && jsonStr.length() != 0) {
                            JSONObject jobj = new JSONObject(jsonStr);
                            JSONArray dobjArray = jobj.getJSONArray("d");
                            // The placeholder goes first so position 0 maps to id "0", which is
                            // what submitTexasForm sends for an unanswered hours question.
                            liftfreqid.add("0");
                            liftfreq.add("Select");
                            // With no rows, the hours spinners get no adapter and getValues is
                            // never reached. The flag is cleared so that getSpinnerValues can try
                            // again.
                            if(dobjArray.length() != 0){
                                for (int i = 0; i < dobjArray.length(); i++) {
                                    JSONObject dobject = dobjArray.getJSONObject(i);
                                    String usps_hours_id = dobject.getString("USPS_Hours_Id");
                                    String usps_tasks_freequency = dobject.getString("USPS_Hours");
                                    liftfreqid.add(usps_hours_id);
                                    liftfreq.add(usps_tasks_freequency);
                                }
                                ArrayAdapter<String> adapterlifthours = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_item, liftfreq);
                                adapterlifthours
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_hours_lift.setAdapter(adapterlifthours);
                                sp_hours_sit.setAdapter(adapterlifthours);
                                sp_hours_stand.setAdapter(adapterlifthours);
                                sp_hours_walk.setAdapter(adapterlifthours);
                                sp_hours_bend.setAdapter(adapterlifthours);
                                sp_hours_knee.setAdapter(adapterlifthours);
                                sp_hours_twist.setAdapter(adapterlifthours);
                                sp_hours_climb.setAdapter(adapterlifthours);
                                sp_hours_pull.setAdapter(adapterlifthours);
                                sp_hours_noise.setAdapter(adapterlifthours);
                                // Saved answers are fetched only now, when both id lists are
                                // complete, because restoring looks positions up in them.
                                getValues();
                            } else {
                                isgetCalling = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the answers already saved for this visit and selects them. It depends on workstatusid,
     * liftfreqid and historystatus having been filled by the two earlier steps.
     */
    public void getValues() {
        JSONObject fed_params = new JSONObject();
        try {
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("fed_params: ", fed_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.USPS_PAGE_THREE_GET, fed_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("fed_two", result.toString());
                        // The saved form sits under "d". If "d" or any key read below is missing,
                        // getString throws and the catch skips every restore after that point; the
                        // flag is still cleared.
                        JSONObject jobj = result.getJSONObject("d");
                        // The contains check keeps an unknown id from reaching setSelection as -1,
                        // so such a spinner stays on its placeholder. A saved id "9" with
                        // workstatusid ["0","5","9"] selects position 2.
                        if(workstatusid.contains(jobj.getString("USPS_Grasping_Freequency_Id"))){
                            sp_freq_lift.setSelection(workstatusid.indexOf(jobj.getString("USPS_Grasping_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Manipulation_Freequency_Id"))){
                            sp_freq_sit.setSelection(workstatusid.indexOf(jobj.getString("USPS_Manipulation_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Shoulder_Freequency_Id"))){
                            sp_freq_stand.setSelection(workstatusid.indexOf(jobj.getString("USPS_Shoulder_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Driving_Freequency_Id"))){
                            sp_freq_walk.setSelection(workstatusid.indexOf(jobj.getString("USPS_Driving_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Operating_Freequency_Id"))){
                            sp_freq_climb.setSelection(workstatusid.indexOf(jobj.getString("USPS_Operating_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Chemicals_Freequency_Id"))){
                            sp_freq_knee.setSelection(workstatusid.indexOf(jobj.getString("USPS_Chemicals_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Temp_Freequency_Id"))){
                            sp_freq_bend.setSelection(workstatusid.indexOf(jobj.getString("USPS_Temp_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Humidity_Freequency_Id"))){
                            sp_freq_twist.setSelection(workstatusid.indexOf(jobj.getString("USPS_Humidity_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Fumes_Freequency_Id"))){
                            sp_freq_pull.setSelection(workstatusid.indexOf(jobj.getString("USPS_Fumes_Freequency_Id")));
                        }
                        if(workstatusid.contains(jobj.getString("USPS_Noice_Freequency_Id"))){
                            sp_freq_noise.setSelection(workstatusid.indexOf(jobj.getString("USPS_Noice_Freequency_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Grasping_Hours_Id"))){
                            sp_hours_lift.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Grasping_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Manipulation_Hours_Id"))){
                            sp_hours_sit.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Manipulation_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Shoulder_Hours_Id"))){
                            sp_hours_stand.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Shoulder_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Driving_Hours_Id"))){
                            sp_hours_walk.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Driving_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Operating_Hours_Id"))){
                            sp_hours_climb.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Operating_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Chemicals_Hours_Id"))){
                            sp_hours_knee.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Chemicals_Hours_Id")));
                        }
                        // Hours for the Temp row are stored under USPS_Temp_Range, matching the
                        // key that submitTexasForm writes.
                        if(liftfreqid.contains(jobj.getString("USPS_Temp_Range"))){
                            sp_hours_bend.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Temp_Range")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Humidity_Hours_Id"))){
                            sp_hours_twist.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Humidity_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Fumes_Hours_Id"))){
                            sp_hours_pull.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Fumes_Hours_Id")));
                        }
                        if(liftfreqid.contains(jobj.getString("USPS_Noice_Hours_Id"))){
                            sp_hours_noise.setSelection(liftfreqid.indexOf(jobj.getString("USPS_Noice_Hours_Id")));
                        }
                        // Matching uses exact, case-sensitive equality, so the saved value is
                        // restored only if it reads exactly "Select", "Yes" or "No".
                        if(historystatus.contains(jobj.getString("USPS_Neuropsychiatric_YN"))){
                            sp_interpersonal.setSelection(historystatus.indexOf(jobj.getString("USPS_Neuropsychiatric_YN")));
                        }
                        // setSelection can fire the selection listener after this line, and that
                        // listener rewrites the field. Keeping the text in interpersonalvalue lets
                        // the "No" branch put it back. A JSON null text counts as empty.
                        interpersonalvalue = Utils.textOf(jobj, "USPS_Neuropsychiatric");
                        et_interpersonal.setText(interpersonalvalue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared whether or not restoring succeeded. This ends the load chain and
                    // lets getSpinnerValues run again.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the visit-state reply and read by genaratePDF. It is not reset between submits, so
     * a reply that skips the update keeps the previous value.
     */
    boolean state_form = false;
    /**
     * The State_Abbr from the same reply, stored under the same condition as state_form.
     */
    String state_abbr = "";
    /**
     * Asks the server for the visit's state settings, sending the visit id, visit type id and
     * sKey. Whenever the reply holds "d", it moves on to genaratePDF.
     */
    private void getVisitState() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject visitobj = new JSONObject(params);
            // Uses the array-post helper with a String callback, so the reply is parsed from text
            // inside the callback.
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, visitobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("visit_sate", result.toString());
                        JSONObject visitobj = new JSONObject(result);
                        // Without "d" the chain stops here and no PDF is requested.
                        if (visitobj.has("d")) {
                            if (visitobj.getJSONObject("d").has("StateForm_YN")) {
                                // Both values are taken only when StateForm_Id is "0"; any other
                                // id leaves state_form and state_abbr as they were. If
                                // StateForm_YN is present but StateForm_Id is not, getString
                                // throws and genaratePDF is skipped.
                                if (visitobj.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = visitobj.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr =visitobj.getJSONObject("d").getString("State_Abbr");
                                }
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

    /**
     * Requests the generated PDF for the visit and passes the resulting viewer address to the
     * activity.
     */
    private void genaratePDF() {
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when both flags are off. state_form false and getFROI() false
            // give true; either one being true gives false.
            params.put("bSendMail", !state_form && !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.USPS_FORM_GENARATE_PDF, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        // The reply's d.message is appended to FLORIDAFORM_VIEW_PDF to build the
                        // address that gotoPDF receives. A missing d or message throws and is only
                        // logged, so no navigation happens.
                        JSONObject resObj = result.getJSONObject("d");
                        ((USPSFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+resObj.getString("message"));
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

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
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
                }
            };

    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                myDateListener, year, month, day);
        datePickerDialog.show();
    }

}
