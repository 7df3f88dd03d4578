/*
 * Shows one page of a clinical-assessment form hosted by FloridaFormActivity, loads any saved
 * answers from the server and posts the page back. onCreateView binds the labels, spinners,
 * checkbox and buttons, then calls getValues. getValues posts the user and visit ids and, when a
 * record exists, puts the saved answers back into the widgets. The Continue button runs
 * validateForm, which checks the required spinners before submitForm posts the answers to a create
 * or an update endpoint, chosen by form_submitted. orfm_reason holds a saved reason text until the
 * ORMF spinner listener moves it into the reason box.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FloridaFormPageOne extends Fragment {
    private String title;
    private int page;
    CheckBox cb_clinical_as;
    Spinner sp_wri, sp_ormf, sp_pre, sp_classification_level, sp_treatment_recomended;
    Spinner sp_ormf_ex, sp_morbidities, sp_medical_con, sp_functional_limit;
    EditText ed_ormf, ed_daignosis;
    Button btn_continue, btn_later;
    LinearLayout ll_ed_ormf;
    ScrollView scrollView;
    TextView tv_work_related_injury, tv_ormf, tv_pre_existing, tv_patient_cl;
    /**
     * True once the server has a record for this page, whether reported by getValues or set by a
     * successful submitForm. It makes submitForm post to the update endpoint instead of the create
     * endpoint.
     */
    boolean form_submitted = false;
    /**
     * Buffers a saved ORMF reason between getValues and the ORMF spinner listener. The listener
     * copies it into ed_ormf and empties it, so a later manual change of the spinner starts with
     * an empty reason box.
     */
    String orfm_reason = "";

    // newInstance constructor for creating fragment with arguments
    public static FloridaFormPageOne newInstance(int page, String title) {
        FloridaFormPageOne fragmentFirst = new FloridaFormPageOne();
        Bundle args = new Bundle();
        // The "someInt" and "someTitle" keys must match the ones onCreate reads back.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // creating it any other way fails here.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.florida_form_page_one, container, false);
        scrollView = view.findViewById(R.id.scroll_view);
        tv_work_related_injury = view.findViewById(R.id.tv_work_related_injury);
        tv_ormf = view.findViewById(R.id.tv_ormf);
        tv_pre_existing = view.findViewById(R.id.tv_pre_existing);
        tv_patient_cl = view.findViewById(R.id.tv_patient_cl);
        // Label texts come from the "florida_form" object of the app-wide configuration and pass
        // through CONSTANTS.mandatoryCheck. All four share one try block, so a missing key leaves
        // that label and every later one with its layout text.
        try {
            tv_work_related_injury.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblWorkRelatedInjury")));
            tv_ormf.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblORMF")));
            tv_pre_existing.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblPreExistingCondition")));
            tv_patient_cl.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("florida_form").getString("drpLblPatientClassificationLevel")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp_classification_level = view.findViewById(R.id.sp_patient_class_level);
        // Every spinner uses index 0 as the unselected placeholder. validateForm and getValues
        // both rely on that.
        ArrayAdapter<String> array_pcl_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.patient_class_level);
        array_pcl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_classification_level.setAdapter(array_pcl_adapter);
        sp_classification_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_classification_level);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Container of the detailed assessment fields, which the checkbox listener shows or hides.
        final LinearLayout ll_ff_clinical_as = view.findViewById(R.id.ll_change_in_clinical);
        cb_clinical_as = view.findViewById(R.id.cb_change_in_clinical);

        // Work related injury, ORMF and pre-existing condition all use CONSTANTS.three_values, but
        // each gets its own adapter.
        ArrayAdapter<String> array_spinner_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.three_values);
        array_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_wri = view.findViewById(R.id.sp_wri);
        sp_wri.setAdapter(array_spinner_adapter);
        sp_wri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_wri);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> array_so_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.three_values);
        array_so_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ormf = view.findViewById(R.id.sp_ormf);
        sp_ormf.setAdapter(array_so_adapter);
        // The reason box starts hidden. The ORMF listener shows it only for positions 1 and 3.
        ll_ed_ormf = view.findViewById(R.id.ll_ed_ormf);
        ll_ed_ormf.setVisibility(View.GONE);
        ed_ormf = view.findViewById(R.id.ed_ormf);

        ed_daignosis = view.findViewById(R.id.ed_daignosis);
        // Prefills the diagnosis from the title argument. getValues later replaces it with the
        // server's Diagnosis value.
        ed_daignosis.setText(title);

        sp_ormf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Logs the buffered reason, which is only non-empty when getValues has just loaded
                // one.
                Log.e("orfm_reason", orfm_reason);
                Utils.setSPMandatory(sp_ormf);
                // Positions 1 and 3 of three_values need a written reason. Any other position
                // hides and clears the box.
                if (position == 1 || position == 3) {
                    ll_ed_ormf.setVisibility(View.VISIBLE);
                    // A reason buffered by getValues is shown once and then dropped. Without a
                    // buffered reason the box is emptied, so text typed for an earlier selection
                    // does not carry over.
                    if (!orfm_reason.equals("")) {
                        ed_ormf.setText(orfm_reason);
                        orfm_reason = "";
                    } else {
                        ed_ormf.setText("");
                        orfm_reason = "";
                    }
                } else {
                    // Clearing both the buffer and the box means a hidden reason is sent as an
                    // empty string by submitForm.
                    ll_ed_ormf.setVisibility(View.GONE);
                    orfm_reason = "";
                    ed_ormf.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> array_pac_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.three_values);
        array_pac_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_pre = view.findViewById(R.id.sp_pre_condition);
        sp_pre.setAdapter(array_pac_adapter);
        sp_pre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utils.setSPMandatory(sp_pre);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These five spinners have no listener and are not checked by validateForm. They are
        // submitted as they stand, with "Select" sent as "".
        ArrayAdapter<String> array_pr_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.ormfea_values);
        array_pr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ormf_ex = view.findViewById(R.id.sp_ormf_exa);
        sp_ormf_ex.setAdapter(array_pr_adapter);

        // Co-morbidities, medical condition, treatment and functional limits share
        // CONSTANTS.boolean_values, which getValues also uses to restore them.
        ArrayAdapter<String> array_re_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values);
        array_re_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_morbidities = view.findViewById(R.id.sp_relavant_morbidities);
        sp_morbidities.setAdapter(array_re_adapter);

        ArrayAdapter<String> array_mc_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values);
        array_mc_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_medical_con = view.findViewById(R.id.sp_medical_condition);
        sp_medical_con.setAdapter(array_mc_adapter);

        ArrayAdapter<String> array_tr_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values);
        array_tr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_treatment_recomended = view.findViewById(R.id.sp_treatment_recommended);
        sp_treatment_recomended.setAdapter(array_tr_adapter);

        ArrayAdapter<String> array_fl_adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, CONSTANTS.boolean_values);
        array_fl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_functional_limit = view.findViewById(R.id.sp_functional_limits);
        sp_functional_limit.setAdapter(array_fl_adapter);

        btn_continue = view.findViewById(R.id.btn_continue);
        btn_later = view.findViewById(R.id.btn_later);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        // The "complete later" button is shown only when the configuration sets completeLater_YN
        // to true. If the key is missing, the exception leaves the button at its layout
        // visibility.
        try {
            if (AppController.getInstance().manAll.getJSONObject("florida_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hands the page over to the hosting activity. The cast assumes the fragment sits in a
        // FloridaFormActivity.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloridaFormActivity) getActivity()).continueLaterClicked();
            }
        });
        // Checked means no change in clinical assessment. The detail block is then hidden, and
        // validateForm only requires the classification level.
        cb_clinical_as.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches reset the same fields to their placeholders and clear the reason,
                // so toggling the checkbox always discards the detail answers; only the block's
                // visibility differs.
                if (b) {
                    ll_ff_clinical_as.setVisibility(View.GONE);
                    sp_wri.setSelection(0);
                    sp_ormf.setSelection(0);
                    ed_ormf.setText("");
                    ll_ed_ormf.setVisibility(View.GONE);
                    sp_pre.setSelection(0);
                    sp_ormf_ex.setSelection(0);
                    sp_morbidities.setSelection(0);
                    sp_medical_con.setSelection(0);
                    sp_treatment_recomended.setSelection(0);
                    sp_functional_limit.setSelection(0);
                } else {
                    ll_ff_clinical_as.setVisibility(View.VISIBLE);
                    sp_wri.setSelection(0);
                    sp_ormf.setSelection(0);
                    ed_ormf.setText("");
                    ll_ed_ormf.setVisibility(View.GONE);
                    sp_pre.setSelection(0);
                    sp_ormf_ex.setSelection(0);
                    sp_morbidities.setSelection(0);
                    sp_medical_con.setSelection(0);
                    sp_treatment_recomended.setSelection(0);
                    sp_functional_limit.setSelection(0);
                }
            }
        });
        // Starts the page in the no-change state, with the detail block hidden, until getValues
        // applies the saved checkbox value.
        cb_clinical_as.setChecked(true);
        Utils.enableScroll(ed_ormf);

        // Runs after every widget and listener is set up, because the server callback writes into
        // those widgets and relies on the ORMF listener.
        getValues();
        return view;
    }

    private void validateForm() {

        // Checks run in order and stop at the first unanswered required spinner, so only one alert
        // is shown per tap.
        if (cb_clinical_as.isChecked()) {
            if (sp_classification_level.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Patient Classification level");
            } else {
                submitForm();
            }
        } else {
            // With the detail block visible, work injury, ORMF, pre-existing condition and
            // classification level are required in that order. For example, with only
            // classification chosen the alert asks for Work Related Injury.
            if (sp_wri.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Work Related Injury");
            } else if (sp_ormf.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Objective Relavant Medical Findings");
            } else if (sp_pre.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Pre - Existing Condition");
            } else if (sp_classification_level.getSelectedItemPosition() == 0) {
                showValidationAlert("Please select Patient Classification level");
            } else {
                submitForm();
            }
        }
    }

    private void submitForm() {
        // ja holds the page answers and jo wraps it with the user key, the request shape the
        // endpoint receives.
        JSONObject jo = new JSONObject();
        JSONObject ja = new JSONObject();
        try {
            ja.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Every field is sent even when the checkbox hides the detail block; the checkbox
            // listener has already reset those spinners to their placeholders, which formatValue
            // turns into "".
            ja.put("No_Change_In_Clinical_Assessment_YN", cb_clinical_as.isChecked());
            // These key names, misspellings included, are the ones getValues reads back, so
            // renaming one here breaks the restore.
            ja.put("Work_Related_Injuy", formatValue(sp_wri.getSelectedItem()));
            ja.put("PreExisting_Condition", formatValue(sp_pre.getSelectedItem()));
            ja.put("ORMF", formatValue(sp_ormf.getSelectedItem()));
            ja.put("ORMF_Reason", ed_ormf.getText().toString().trim());
            ja.put("Diagnosis", ed_daignosis.getText().toString().trim());
            ja.put("ORMF_Exacerbation_Aggravation", formatValue(sp_ormf_ex.getSelectedItem()));
            ja.put("Relavant_CoMorbidities", formatValue(sp_morbidities.getSelectedItem()));
            ja.put("Reported_Medical_Condition", formatValue(sp_medical_con.getSelectedItem()));
            ja.put("Treatment_Recommended", formatValue(sp_treatment_recomended.getSelectedItem()));
            ja.put("Functional_Limitations", formatValue(sp_functional_limit.getSelectedItem()));
            ja.put("Patient_Classification_Level", formatValue(sp_classification_level.getSelectedItem()));
            ja.put("Mode_Section1n2", "App");
            jo.put("oClinicalAssessmentnClassificationLevel", ja);
            jo.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("florida_form_one: ", jo.toString());
        String url = CONSTANTS.FLORIDAFORM_PAGE_ONE;
        // Picks the update endpoint once a record exists, so a second submit does not try to
        // create the page again.
        if (form_submitted) {
            url = CONSTANTS.FLORIDAFORM_PAGE_ONE_UPDATE;
        }
        // Disables Continue while the request is in flight so repeated taps do not send duplicate
        // posts. Only the success callback turns it back on.
        btn_continue.setEnabled(false);
        DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, jo, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    Log.d("florida_form_one_out: ", response.toString());
                    ((FloridaFormActivity) getActivity()).moveToNextPage(0);
                    form_submitted = true;
                    btn_continue.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_continue.setEnabled(true);
                }
                return null;
            }
        });
    }

    /**
     * Builds the custom error dialog with its icon and message, and plays slide-in animations once
     * it is shown.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            TextView errorOkButton = dialog.findViewById(R.id.tvpoperrorok);
            TextView errorMessage = dialog.findViewById(R.id.tverrormessage);
            errorMessage.setText(message);
            TextView textTittile = dialog.findViewById(R.id.txtPoptittle);
            textTittile.setText("Error");
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            // The two down/up pairs are separate: the exit animations run when OK is tapped, and
            // the entry animations run right after show().
            final Animation animatTextViewDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animatTextViewUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation animatImageViewDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation animatImageViewup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            errorOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(animatTextViewDown);
                    ll_content_view.startAnimation(animatTextViewUp);
                    // Delays the dismiss by 500 ms so the exit animations can play before the
                    // dialog is removed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(animatImageViewDown);
            ll_content_view.startAnimation(animatImageViewup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the spinner placeholder into an empty string. For example, "Select" or "select" gives
     * "", and any other item gives its text. A null item becomes "null" through String.valueOf.
     */
    private String formatValue(Object value) {
        if (String.valueOf(value).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    public void getValues() {
        // Resets the ORMF state before the request, so nothing from an earlier load is left while
        // the response is pending.
        ed_ormf.setText("");
        sp_ormf.setSelection(0);
        orfm_reason = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jo.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("params_one: ", jo.toString());
            // The response callback fills in the widgets, so this must run after onCreateView has
            // bound them.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.FLORIDAFORM_PAGE_ONE_GET, jo, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("florida_form_one_get: ", response.toString());

                        // Answers arrive inside the "d" object. When it has no Record_Cnt key,
                        // none of the widgets change.
                        JSONObject jsonObject = response.getJSONObject("d");
                        if (jsonObject.has("Record_Cnt")) {
                            // A count of 0 means nothing has been saved yet, so only the diagnosis
                            // is taken from the server and the create endpoint stays in use.
                            if (jsonObject.getInt("Record_Cnt") == 0) {
                                form_submitted = false;
                                title = jsonObject.getString("Diagnosis");
                                ed_daignosis.setText(jsonObject.getString("Diagnosis"));
                            } else {
                                form_submitted = true;
                                // The checkbox is set before the spinners are restored. Its
                                // listener resets every detail spinner, so restoring in the other
                                // order would wipe the loaded answers.
                                cb_clinical_as.setChecked(jsonObject.getBoolean("No_Change_In_Clinical_Assessment_YN"));
                                // The reason box is visible for any saved ORMF other than "No" or
                                // an empty value.
                                if (jsonObject.getString("ORMF").equalsIgnoreCase("No")) {
                                    ll_ed_ormf.setVisibility(View.GONE);
                                } else {
                                    ll_ed_ormf.setVisibility(View.VISIBLE);
                                }
                                title = jsonObject.getString("Diagnosis");
                                ed_daignosis.setText(jsonObject.getString("Diagnosis"));

                                // Each non-empty saved value is mapped to its spinner position by
                                // indexOf in the same list the adapter uses, so the text must
                                // match a list entry exactly. An empty value selects the
                                // placeholder.
                                if (!jsonObject.getString("Work_Related_Injuy").equalsIgnoreCase("")) {
                                    sp_wri.setSelection(CONSTANTS.three_values.indexOf(jsonObject.getString("Work_Related_Injuy")));
                                } else {
                                    sp_wri.setSelection(0);
                                }

                                // The saved reason goes into the buffer before the ORMF spinner is
                                // selected, so the listener can put it into the box when that
                                // selection is delivered.
                                if (!jsonObject.getString("ORMF_Reason").equalsIgnoreCase("")) {
                                    orfm_reason = jsonObject.getString("ORMF_Reason");
                                } else {
                                    orfm_reason = "";
                                }

                                if (!jsonObject.getString("ORMF").equalsIgnoreCase("")) {
                                    sp_ormf.setSelection(CONSTANTS.three_values.indexOf(jsonObject.getString("ORMF")));
                                } else {
                                    sp_ormf.setSelection(0);
                                }
                                if (!jsonObject.getString("PreExisting_Condition").equalsIgnoreCase("")) {
                                    sp_pre.setSelection(CONSTANTS.three_values.indexOf(jsonObject.getString("PreExisting_Condition")));
                                } else {
                                    sp_pre.setSelection(0);
                                }
                                // From here the spinners use the lists their adapters were built
                                // from: ormfea_values for the exacerbation field, and
                                // boolean_values for the four fields after it.
                                if (!jsonObject.getString("ORMF_Exacerbation_Aggravation").equalsIgnoreCase("")) {
                                    sp_ormf_ex.setSelection(CONSTANTS.ormfea_values.indexOf(jsonObject.getString("ORMF_Exacerbation_Aggravation")));
                                } else {
                                    sp_ormf_ex.setSelection(0);
                                }
                                if (!jsonObject.getString("Relavant_CoMorbidities").equalsIgnoreCase("")) {
                                    sp_morbidities.setSelection(CONSTANTS.boolean_values.indexOf(jsonObject.getString("Relavant_CoMorbidities")));
                                } else {
                                    sp_morbidities.setSelection(0);
                                }
                                if (!jsonObject.getString("Reported_Medical_Condition").equalsIgnoreCase("")) {
                                    sp_medical_con.setSelection(CONSTANTS.boolean_values.indexOf(jsonObject.getString("Reported_Medical_Condition")));
                                } else {
                                    sp_medical_con.setSelection(0);
                                }
                                if (!jsonObject.getString("Treatment_Recommended").equalsIgnoreCase("")) {
                                    sp_treatment_recomended.setSelection(CONSTANTS.boolean_values.indexOf(jsonObject.getString("Treatment_Recommended")));
                                } else {
                                    sp_treatment_recomended.setSelection(0);
                                }
                                if (!jsonObject.getString("Functional_Limitations").equalsIgnoreCase("")) {
                                    sp_functional_limit.setSelection(CONSTANTS.boolean_values.indexOf(jsonObject.getString("Functional_Limitations")));
                                } else {
                                    sp_functional_limit.setSelection(0);
                                }
                                // The classification level is restored from patient_class_level,
                                // the list behind its adapter.
                                if (!jsonObject.getString("Patient_Classification_Level").equalsIgnoreCase("")) {
                                    sp_classification_level.setSelection(CONSTANTS.patient_class_level.indexOf(jsonObject.getString("Patient_Classification_Level")));
                                } else {
                                    sp_classification_level.setSelection(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // getString throws for a missing key, and the catch then skips every
                        // restore step after it, leaving those widgets as they were.
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
