/*
 * Collects the follow-up appointment and the doctor's role on the last page of the Texas work
 * status form, then saves them and opens the generated PDF. Each appointment checkbox owns a group
 * of fields that dependentFields enables, disables and clears. cb_none works against the four
 * appointment boxes, so checking either side unchecks the other. Date and time fields open pickers
 * that write formatted text back into them, and picker_target is the shared state that tells the
 * date listener which field to fill. Submit runs validateForm; submitTexasForm then posts the
 * page, its success callback calls genaratePDF, and that hands the PDF address to
 * TexasFormActivity, while getValues reloads saved answers into the same widgets.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last page of the Texas work status form: the follow-up appointment (evaluation, referral or
 * consult, physical medicine, special studies, or none) and the doctor's role. Submit saves the
 * page (TEXASFORM_PAGE_FIVE), generates the PDF and opens it through TexasFormActivity.
 */
public class TexasFormPageFive extends Fragment {

    private int page;
    private String title;
    Button btn_continue, btn_later;
    CheckBox cb_evaluation, cb_referral, cb_physical_medicine, cb_special_studies, cb_none,
            cb_treating_doc, cb_ref_doctor, cb_consult, cb_other_doctor, cb_designated, cb_rme, cb_pa;
    EditText ed_consult_with, ed_physical_medicine_times, ed_physical_medicine_weeks, ed_special_studies_list;
    TextView tv_evaluation_date, tv_evaluation_time, tv_consult_date, tv_consult_time,
            tv_physical_medicine_start_date, tv_physical_time, tv_special_studies_date, tv_special_time;
    /**
     * The date or time field the open picker writes into.
     */
    TextView picker_target;

    /**
     * Packs page and title into the fragment arguments so Android can rebuild the fragment with
     * them; onCreate reads them back under the same keys.
     */
    public static TexasFormPageFive newInstance(int page, String title) {
        TexasFormPageFive fragmentFirst = new TexasFormPageFive();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance; a missing page number falls back to 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.texas_form_page_five, container, false);

        btn_continue = view.findViewById(R.id.btn_continue);
        // This is the last page, so continuing submits the form and generates the PDF.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later = view.findViewById(R.id.btn_later);
        // The later button is made visible only when the stored texas_form object has
        // completeLater_YN true; a missing object or key throws into the catch and leaves the
        // button as the layout declares it.
        try {
            if (AppController.getInstance().manAll.getJSONObject("texas_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TexasFormActivity) getActivity()).continueLaterClicked();
            }
        });

        cb_evaluation = view.findViewById(R.id.cb_evaluation);
        cb_referral = view.findViewById(R.id.cb_referral);
        cb_physical_medicine = view.findViewById(R.id.cb_physical_medicine);
        cb_special_studies = view.findViewById(R.id.cb_special_studies);
        cb_none = view.findViewById(R.id.cb_none);

        // The role boxes do not affect each other or the appointment fields; validateForm only
        // requires that at least one of them is checked.
        cb_treating_doc = view.findViewById(R.id.cb_treating_doc);
        cb_ref_doctor = view.findViewById(R.id.cb_ref_doctor);
        cb_consult = view.findViewById(R.id.cb_consult);
        cb_other_doctor = view.findViewById(R.id.cb_other_doctor);
        cb_designated = view.findViewById(R.id.cb_designated);
        cb_rme = view.findViewById(R.id.cb_rme);
        cb_pa = view.findViewById(R.id.cb_pa);

        ed_consult_with = view.findViewById(R.id.ed_consult_with);
        ed_physical_medicine_times = view.findViewById(R.id.ed_physical_medicine_times);
        ed_physical_medicine_weeks = view.findViewById(R.id.ed_physical_medicine_weeks);
        ed_special_studies_list = view.findViewById(R.id.ed_special_studies_list);

        tv_evaluation_date = view.findViewById(R.id.tv_evaluation_date);
        tv_evaluation_time = view.findViewById(R.id.tv_evaluation_time);
        tv_consult_date = view.findViewById(R.id.tv_consult_date);
        tv_consult_time = view.findViewById(R.id.tv_consult_time);
        tv_physical_medicine_start_date = view.findViewById(R.id.tv_physical_medicine_start_date);
        tv_physical_time = view.findViewById(R.id.tv_physical_time);
        tv_special_studies_date = view.findViewById(R.id.tv_special_studies_date);
        tv_special_time = view.findViewById(R.id.tv_special_time);

        // Each appointment's fields are usable only while its box is checked; unchecking blanks
        // them so no stale values are submitted. "None" clears the other appointments.
        dependentFields(cb_evaluation, tv_evaluation_date, tv_evaluation_time);
        dependentFields(cb_referral, ed_consult_with, tv_consult_date, tv_consult_time);
        dependentFields(cb_physical_medicine, ed_physical_medicine_times, ed_physical_medicine_weeks,
                tv_physical_medicine_start_date, tv_physical_time);
        dependentFields(cb_special_studies, ed_special_studies_list, tv_special_studies_date, tv_special_time);
        // Unchecking cb_none changes nothing else; checking it unchecks each appointment box, and
        // each of those boxes' listeners then empties and disables its own fields.
        cb_none.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_evaluation.setChecked(false);
                    cb_referral.setChecked(false);
                    cb_physical_medicine.setChecked(false);
                    cb_special_studies.setChecked(false);
                }
            }
        });

        // Date fields share myDateListener and find their target through picker_target, while each
        // time field gets its own listener bound to that field, so the two kinds are wired by
        // different helpers.
        datePickerOn(tv_evaluation_date);
        datePickerOn(tv_consult_date);
        datePickerOn(tv_physical_medicine_start_date);
        datePickerOn(tv_special_studies_date);
        timePickerOn(tv_evaluation_time);
        timePickerOn(tv_consult_time);
        timePickerOn(tv_physical_time);
        timePickerOn(tv_special_time);

        return view;
    }

    /**
     * Fields start disabled whatever the box's current state, so this must run before getValues
     * restores any checked boxes. Enabled fields get the mandatory background and disabled ones
     * get the plain background.
     */
    private void dependentFields(final CheckBox parent, final TextView... fields) {
        for (TextView field : fields) {
            field.setEnabled(false);
        }
        parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking an appointment box unchecks cb_none, and cb_none's listener ignores an
                // unchecked state, so the two listeners do not keep triggering each other.
                if (isChecked) {
                    cb_none.setChecked(false);
                }
                for (TextView field : fields) {
                    field.setEnabled(isChecked);
                    if (isChecked) {
                        field.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                    } else {
                        field.setText("");
                        field.setBackgroundResource(R.drawable.bg_edittext);
                    }
                }
            }
        });
    }

    private void datePickerOn(final TextView field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // picker_target must be set before the dialog opens, because myDateListener has no
                // other way to know which of the four date fields asked.
                picker_target = field;
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date, taken from the same Calendar; Calendar's month
                // is zero-based, like the picker's.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), myDateListener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Appointments lie ahead, so days before today cannot be picked.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
            }
        });
    }

    /**
     * Writes MM/dd/yyyy into the field that opened the picker; the picker's month is zero-based.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            // Example: monthOfYear 2 and dayOfMonth 7 become "03" and "07", giving "03/07/"
            // followed by the year; month and day values that already have two digits get no
            // padding.
            String month = String.valueOf(monthOfYear + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(dayOfMonth);
            if (day.length() == 1) {
                day = "0" + day;
            }
            picker_target.setText(month + "/" + day + "/" + year);
        }
    };

    /**
     * Writes the time as "hh:mm AM/PM", the form TexasFroiPageTwo uses.
     */
    private void timePickerOn(final TextView field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        String am_pm;
                        // Converts the picker's 24-hour value: hour 0 becomes 12 AM, 1 to 11 stay
                        // AM, 12 stays 12 PM, and 13 to 23 lose 12 and become PM, so 13:05 is
                        // shown as "01:05 PM".
                        if (hour > 11) {
                            am_pm = "PM";
                            if (hour > 12) {
                                hour = hour - 12;
                            }
                        } else {
                            am_pm = "AM";
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        // Hour and minute are each padded to two digits, so 9:03 in the morning
                        // shows as "09:03 AM".
                        String sHour = hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour);
                        String sMinute = minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);
                        field.setText(sHour + ":" + sMinute + " " + am_pm);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
    }

    private void submitTexasForm() {
        JSONObject params = new JSONObject();
        try {
            // Every field is sent, checked or not: booleans come from the boxes and trimmed text
            // from the fields. A section unchecked after typing sends empty strings, because its
            // listener emptied those fields.
            params.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("Evaluation", cb_evaluation.isChecked());
            params.put("Evaluation_Date", tv_evaluation_date.getText().toString().trim());
            params.put("Evaluation_Time", tv_evaluation_time.getText().toString().trim());
            params.put("Referral_Consult", cb_referral.isChecked());
            params.put("Referral_Consult_With", ed_consult_with.getText().toString().trim());
            params.put("Referral_Consult_Date", tv_consult_date.getText().toString().trim());
            params.put("Referral_Consult_Time", tv_consult_time.getText().toString().trim());
            params.put("Physical_Medicine", cb_physical_medicine.isChecked());
            params.put("Physical_Medicine_Times_Per_Week", ed_physical_medicine_times.getText().toString().trim());
            params.put("Physical_Medicine_Weeks", ed_physical_medicine_weeks.getText().toString().trim());
            params.put("Physical_Medicine_Start_Date", tv_physical_medicine_start_date.getText().toString().trim());
            params.put("Physical_Medicine_Time", tv_physical_time.getText().toString().trim());
            params.put("Special_Studies", cb_special_studies.isChecked());
            params.put("Special_Studies_List", ed_special_studies_list.getText().toString().trim());
            params.put("Special_Studies_Date", tv_special_studies_date.getText().toString().trim());
            params.put("Special_Studies_Time", tv_special_time.getText().toString().trim());
            params.put("No_Appointment", cb_none.isChecked());
            params.put("Treating_Doctor", cb_treating_doc.isChecked());
            params.put("Referral_Doctor", cb_ref_doctor.isChecked());
            params.put("Consulting_Doctor", cb_consult.isChecked());
            params.put("Other_Doctor", cb_other_doctor.isChecked());
            params.put("Designated_Doctor", cb_designated.isChecked());
            params.put("RME_Doctor", cb_rme.isChecked());
            params.put("PA_APRN", cb_pa.isChecked());
            params.put("Mode", "app");

            JSONObject params_final = new JSONObject();
            // The page object is nested under oTexasForm beside sKey, the user ID; visit_id inside
            // it ties the answers to the current visit.
            params_final.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params_final.put("oTexasForm", params);

            Log.d("texas_params: ", params.toString());

            // Save, then generate the PDF; each step starts from the previous one's callback.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_PAGE_FIVE, params_final, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("texas form: ", result.toString());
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
     * bSendMail is the inverse of getFROI(), as on the other state forms' last page.
     */
    private void genaratePDF() {
        JSONObject params = new JSONObject();
        try {
            // The request carries the user ID, the visit ID and the mail flag, and it is sent only
            // from the save's success callback.
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("bSendMail", !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_GENARATE_PDF, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("gerate_pdf", response.toString());
                        // The reply must hold a "d" object whose "message" string is appended to
                        // the view-PDF prefix to form the address passed to gotoPDF; if either key
                        // is missing, the catch prints the error and no PDF page opens.
                        JSONObject data = response.getJSONObject("d");
                        ((TexasFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + data.getString("message"));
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
     * Called by TexasFormActivity when this page is selected. Checking a box runs its listener
     * first, so the fields are enabled before their saved text is written.
     */
    public void getValues() {
        JSONObject params = new JSONObject();
        try {
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_PAGE_FIVE_GET, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        JSONObject response = result.getJSONObject("d");
                        Log.d("texas_form_five", response.toString());

                        // optBoolean and optString give false and an empty string for missing
                        // keys, so an unsaved visit loads as a blank page with every box clear.
                        cb_evaluation.setChecked(response.optBoolean("Evaluation"));
                        tv_evaluation_date.setText(response.optString("Evaluation_Date"));
                        tv_evaluation_time.setText(response.optString("Evaluation_Time"));
                        cb_referral.setChecked(response.optBoolean("Referral_Consult"));
                        ed_consult_with.setText(response.optString("Referral_Consult_With"));
                        tv_consult_date.setText(response.optString("Referral_Consult_Date"));
                        tv_consult_time.setText(response.optString("Referral_Consult_Time"));
                        cb_physical_medicine.setChecked(response.optBoolean("Physical_Medicine"));
                        ed_physical_medicine_times.setText(response.optString("Physical_Medicine_Times_Per_Week"));
                        ed_physical_medicine_weeks.setText(response.optString("Physical_Medicine_Weeks"));
                        tv_physical_medicine_start_date.setText(response.optString("Physical_Medicine_Start_Date"));
                        tv_physical_time.setText(response.optString("Physical_Medicine_Time"));
                        cb_special_studies.setChecked(response.optBoolean("Special_Studies"));
                        ed_special_studies_list.setText(response.optString("Special_Studies_List"));
                        tv_special_studies_date.setText(response.optString("Special_Studies_Date"));
                        tv_special_time.setText(response.optString("Special_Studies_Time"));
                        // cb_none is restored after the four appointment boxes. If it comes back
                        // true, its listener unchecks them and empties the text just written into
                        // their fields, so None wins over any appointment also stored as true.
                        cb_none.setChecked(response.optBoolean("No_Appointment"));
                        cb_treating_doc.setChecked(response.optBoolean("Treating_Doctor"));
                        cb_ref_doctor.setChecked(response.optBoolean("Referral_Doctor"));
                        cb_consult.setChecked(response.optBoolean("Consulting_Doctor"));
                        cb_other_doctor.setChecked(response.optBoolean("Other_Doctor"));
                        cb_designated.setChecked(response.optBoolean("Designated_Doctor"));
                        cb_rme.setChecked(response.optBoolean("RME_Doctor"));
                        cb_pa.setChecked(response.optBoolean("PA_APRN"));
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
     * Checks run in order and stop at the first failure, so one alert shows at a time.
     */
    private void validateForm() {
        // Among dates and times only the Evaluation date is required; each other section needs
        // only its text fields, and physical medicine needs both counts. Example: physical
        // medicine checked with times filled but weeks empty stops at the physical medicine alert,
        // even if no role is chosen yet.
        if (!cb_evaluation.isChecked() && !cb_referral.isChecked() && !cb_physical_medicine.isChecked()
                && !cb_special_studies.isChecked() && !cb_none.isChecked()) {
            showValidationAlert("Please select the follow-up appointment, or None");
            return;
        }
        if (cb_evaluation.isChecked() && tv_evaluation_date.getText().toString().trim().equals("")) {
            showValidationAlert("Please select Evaluation date");
            return;
        }
        if (cb_referral.isChecked() && ed_consult_with.getText().toString().trim().equals("")) {
            showValidationAlert("Please enter Referral to/Consult with");
            return;
        }
        if (cb_physical_medicine.isChecked() && (ed_physical_medicine_times.getText().toString().trim().equals("")
                || ed_physical_medicine_weeks.getText().toString().trim().equals(""))) {
            showValidationAlert("Please enter Physical medicine times per week and weeks");
            return;
        }
        if (cb_special_studies.isChecked() && ed_special_studies_list.getText().toString().trim().equals("")) {
            showValidationAlert("Please enter Special studies list");
            return;
        }
        // At least one role box must be checked, whichever appointment was chosen, including None.
        if (!cb_treating_doc.isChecked() && !cb_ref_doctor.isChecked() && !cb_consult.isChecked() && !cb_other_doctor.isChecked()
                && !cb_designated.isChecked() && !cb_rme.isChecked() && !cb_pa.isChecked()) {
            showValidationAlert("Please select the Doctor's role");
            return;
        }
        submitTexasForm();
    }

    /**
     * Builds the custom error dialog with the "Error" title and the given message, and plays
     * slide-in animations on the icon and content right after show. Any exception, such as a view
     * missing from the layout, is printed and no alert appears.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView tvpoperrorok = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The 500 ms delay lets the slide-out animations run before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slideDown);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
