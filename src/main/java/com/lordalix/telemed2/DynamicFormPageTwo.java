/*
 * Fragment that builds a form as a list of DynamicFormFeild rows in swaFormQuestions and shows
 * them through a RecyclerView adapter. On view creation getValues adds a fixed set of fields
 * ending in a Submit footer. getJobCategory, getFormData and getValuesfROMdb form a separate chain
 * in which each server callback starts the next: the fragment's title is resolved to a table,
 * grouped question rows are appended, and their checked values are filled in from saved data.
 * Submitting posts the tag and checked value of each question row, then asks for the visit's
 * state, and that answer decides whether PDF generation asks the server to send mail before the
 * activity opens the PDF. isgetCalling stops getValues from adding rows again until a fetch
 * callback clears it.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFormPageTwo extends Fragment {
    //variables
    private int page;
    private String title;
    RecyclerView rv_questions;
    /**
     * Shared backing list of the adapter: getValues and getFormData only append to it, while
     * getValuesfROMdb and InsertValuestodb read and write only the entries whose type is
     * TYPE_QUESTION.
     */
    ArrayList<DynamicFormFeild> swaFormQuestions = new ArrayList();
    DynamicFeildsAdapter swaQuestionsAdapter;
    Button btn_continue, btn_later;
    /**
     * Set by getValues and never cleared there, so a second getValues call adds nothing until the
     * getFormData or getValuesfROMdb callback sets it back to false.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    /**
     * date_selected picks which TextView myDateListener writes to: 1 means value, 2 means fatal,
     * and any other number drops the picked date.
     */
    int date_selected = 0, show = 0;
    /**
     * Kept as a field, so a repeated submit reuses the same object and put simply overwrites each
     * key with the newer value.
     */
    JSONObject post_data = new JSONObject();
    boolean form_submitted = false;
    LinearLayout contain;
    TextView wereText, value, fatal;
    Spinner wereUsed;

    /**
     * These three are filled together by getJobCategory. catrecordlist and catlist grow in the
     * same order, so an index into one matches the other. cathashlist maps a category id to its
     * table name, and a repeated id keeps only the last table name.
     */
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<String>();
    HashMap<String, String> cathashlist = new HashMap<>();
    private ArrayList<String> gender = new ArrayList<String>();
    private ArrayList<String> genderId = new ArrayList<String>();
    /**
     * The picker reports a zero-based month, so one is added before padding. Month index 2 and day
     * 5 become "03" and "05" and are written as "03/05/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mMonth = String.valueOf((month + 1));
            if (mMonth.length() == 1)
                mMonth = "0" + mMonth;
            String mDay = String.valueOf(day);
            if (mDay.length() == 1)
                mDay = "0" + mDay;
            if (date_selected == 1) {
                value.setText(mMonth + "/" + mDay + "/" + year);
            } else if (date_selected == 2) {
                fatal.setText(mMonth + "/" + mDay + "/" + year);
            }
        }
    };

    /**
     * Filled by getVisitState and read by genaratePDF. state_form stays false unless the
     * visit-state answer sets it.
     */
    boolean state_form = false;
    String state_abbr = "";
    //constructor and initialization
    public static DynamicFormPageTwo newInstance(int page, String title) {
        DynamicFormPageTwo fragmentFirst = new DynamicFormPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so the fragment has to be created
        // through newInstance for these reads to work.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.swa_form_page_one, container, false);
        rv_questions = (RecyclerView) view.findViewById(R.id.rv_questions);
        swaQuestionsAdapter = new DynamicFeildsAdapter(swaFormQuestions, getActivity());
        rv_questions.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_questions.setAdapter(swaQuestionsAdapter);
        // A pool size of 0 means question rows are never kept for reuse, so each question row gets
        // a new view holder instead of one that was bound to another question.
        rv_questions.getRecycledViewPool().setMaxRecycledViews(SWAFormQuestion.TYPE_QUESTION, 0);
        // Called after the adapter is attached, because getValues calls notifyDataSetChanged on
        // that adapter.
        getValues();
        return view;
    }

    /**
     * Treats the "Select" placeholder, in any letter case, as no answer. "select" gives "", "Yes"
     * gives "Yes", and a null object gives the text "null" because String.valueOf is used.
     */
    private String formatValue(Object object) {
        if (String.valueOf(object).equalsIgnoreCase("Select")) {
            return "";
        } else {
            return String.valueOf(object);
        }
    }

    private void validateForm() {

    }

    /**
     * Submitting only sends the answers; no validation runs before the insert.
     */
    private void submitTexasForm() {
        InsertValuestodb();
    }

    /**
     * If the activity is not a DynamicFormActivity, the cast throws before any row is added. The
     * catch below then leaves the list empty, and isgetCalling stays true.
     */
    public void getValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            try {
                ((DynamicFormActivity) getActivity()).tvBack.setVisibility(View.VISIBLE);
                // hard coded always added questions
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Employee's Name  (Middle Initial) :", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "AWCB Case Number :", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK, "Please mark an X here if you have no medical records in your possession of this date.", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, "List Medical Records in Chronological Order", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_DATE, "Report Date :", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Doctor/Provider :", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_SPINNER, "Report Type :", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, "Brief Description of Medial Record (option but please identify most important records) ", 0, true));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Submit"));
                // The adapter is told only once, after all nine rows are in place, with the footer
                // last.
                swaQuestionsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the user key and reads the "d" array of job categories. Each element is stored in all
     * three category collections, and then the fragment's title is used as a category id to pick
     * the table for getFormData.
     */
    private void getJobCategory() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject postData = new JSONObject(params);
            Log.d("parameters: ", postData.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.JOB_CATEGORY_LIST_URL, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String jsonData = result.toString();

                        if (jsonData != null && jsonData.length() != 0) {
                            JSONObject object = new JSONObject(jsonData);
                            JSONArray array = object.getJSONArray("d");
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject details = array.getJSONObject(i);
                                    String jobCategory = details.getString("Job_Category_Id");
                                    String tableName = details.getString("Table_Name");
                                    String discription = details.getString("Job_Category");

                                    RecordGetter recordGetter = new RecordGetter(jobCategory, tableName, discription);
                                    catrecordlist.add(recordGetter);
                                    catlist.add(tableName);
                                    cathashlist.put(jobCategory, tableName);
                                }
                                // Example: if title is "7" and cathashlist maps "7" to "T",
                                // indexOf finds "T" at position k in catlist. The code of
                                // catrecordlist[k] is then passed as the heading text. This
                                // assumes the title is an id that appears in the response.
                                getFormData(cathashlist.get(title), catrecordlist.get(catlist.indexOf(cathashlist.get(title))).code);
                            }
                        }
                    } catch (JSONException e) {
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
     * tag is the table name sent as sTable, and the title parameter hides the field and is used
     * only as the text of the TYPE_TITLE row. Consecutive response rows that share Department and
     * Duty are grouped under one header. Each question's number is its one-based position in the
     * response array.
     */
    private void getFormData(String tag, String title) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            requestData.put("sTable", tag);
            Log.d("formdata: ", requestData.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.SWA_PAGE_GET, requestData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("swa_one", result.toString());
                        JSONArray jsonArray = result.getJSONArray("d");
                        int i = 0;
                        String currentDepartment = "", currentDuty = "";
                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, title));
                        while (i < jsonArray.length()) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String department = jsonObject.getString("Department");
                            String duty = jsonObject.getString("Duty");
                            String jobDescription = jsonObject.getString("JobDescription");
                            // Example: rows (A,X), (A,X), (B,Y) give a header A/X with questions 1
                            // and 2, then a divider, then a header B/Y with question 3.
                            if (currentDepartment.equals(department) && currentDuty.equals(duty)) {
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, jobDescription,
                                        i + 1));
                            } else {
                                if (!currentDepartment.equals("")) {
                                    swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                } else {
                                    // For the first group the size includes the title row added
                                    // just above, so a divider goes before the first header only
                                    // when at least two rows came before that title.
                                    if (swaFormQuestions.size() > 2) {
                                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                    }
                                }
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, department, duty));
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, jobDescription,
                                        i + 1));
                            }
                            currentDepartment = department;
                            currentDuty = duty;
                            i++;
                        }
                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER));
                        swaQuestionsAdapter.notifyDataSetChanged();
                        // Saved answers are requested only after the rows exist, since
                        // getValuesfROMdb matches answers to the question rows by tag.
                        getValuesfROMdb();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared whether or not parsing succeeded, so getValues can run again
                    // afterwards.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom error dialog with the given message. It plays enter animations once shown and
     * exit animations when OK is tapped. Any failure while building the dialog is only logged.
     */
    private void showValidationAlert(String message) {
        try {
            //showing validation
            final Dialog dialogView = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialogView.setContentView(R.layout.error_message_alert_new);
            dialogView.dismiss();
            TextView tvOk = (TextView) dialogView.findViewById(R.id.tvpoperrorok);
            TextView text_request = (TextView) dialogView.findViewById(R.id.tverrormessage);
            text_request.setText(message);
            TextView title = (TextView) dialogView.findViewById(R.id.txtPoptittle);
            title.setText("Error");
            //animations
            final ImageView imageView = (ImageView) dialogView.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialogView.findViewById(R.id.ll_content_view);
            //slide down animation button
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The dismissal waits 500 ms so that the exit animations can play before the
                    // dialog goes away; the Handler posts to the looper of the click thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogView.dismiss();
                        }
                    }, 500);
                }
            });
            // The enter animations are started after show so that they run on views that are
            // already on screen.
            dialogView.show();
            imageView.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user key and visit id, then copies a boolean from the "d" object into each
     * question row, using the row's tag as the key. A missing or non-boolean key throws and ends
     * the loop: rows already visited keep their new values, and notifyDataSetChanged is skipped.
     */
    public void getValuesfROMdb() {
        hadRestrictions = false;
        JSONObject postData = new JSONObject();
        try {
            postData.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            postData.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("get_SWA: ", postData.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_GET, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("co_one", result.toString());
                        JSONObject jsonObject = result.getJSONObject("d");
                        for (int i = 0; i < swaFormQuestions.size(); i++) {
                            if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                                swaFormQuestions.get(i).checkedValue = jsonObject.getBoolean(swaFormQuestions.get(i).tag);

                            }
                        }
                        swaQuestionsAdapter.notifyDataSetChanged();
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
     * post_data holds the visit id, the title as Job_Category_Id, the mode, and one
     * tag-to-checked-value pair per question row. It is nested inside the request next to the user
     * key and visit id. A successful answer moves on to getVisitState.
     */
    public void InsertValuestodb() {
        JSONObject postData = new JSONObject();
        try {
            post_data.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            post_data.put("Job_Category_Id", title);
            post_data.put("Mode","App");
            for (int i = 0; i < swaFormQuestions.size(); i++) {
                if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                    post_data.put(swaFormQuestions.get(i).tag, swaFormQuestions.get(i).checkedValue);
                }
            }
            postData.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            postData.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            postData.put("oForm_SouthWestAirlines", post_data);

            Log.d("get_SWA: ", postData.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_INSERT, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("swa_insert", result.toString());
                        JSONObject jsonObject = result.getJSONObject("d");
                        // The chain continues only if the response has a "d" object; otherwise
                        // getJSONObject throws, no visit state is requested and the user is told
                        // that the submit failed.
                        getVisitState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showValidationAlert("Unable to submit the form. Please try again.");
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker set to today. The chosen date goes to myDateListener, which uses
     * date_selected to pick the target field.
     */
    private void loaddatepicker() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), myDateListener, mYear, mMonth, mDay);
        datepickerdialog.show();
    }

    /**
     * Mail sending is turned off when the visit has a state form or the FROI flag is set, and
     * turned on otherwise. The PDF address is the view URL constant followed by the "message"
     * string from the answer.
     */
    private void genaratePDF() {
        JSONObject postData = new JSONObject();
        try {
            postData.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            postData.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            if (state_form || SharedPrefManager.getInstance(getActivity()).getFROI()) {
                postData.put("bSendMail", false);
            } else {
                postData.put("bSendMail", true);
            }
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_GENARATE_PDF, postData, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("gerate_pdf", result.toString());
                        JSONObject jsonObject = result.getJSONObject("d");
                        ((DynamicFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + jsonObject.getString("message"));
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
     * Sends the visit id, user key and visit type id, then parses the string answer. state_form
     * and state_abbr change only when "d" has StateForm_YN and StateForm_Id is "0"; otherwise they
     * keep their earlier values. genaratePDF runs whenever "d" is present.
     */
    private void getVisitState() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject jsonObject = new JSONObject(params);

            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String resultCallBack) {
                    try {
                        Log.e("visit_sate", resultCallBack.toString());
                        JSONObject jsonObject = new JSONObject(resultCallBack);
                        if (jsonObject.has("d")) {
                            // If StateForm_Id is absent, getString throws and the catch below is
                            // reached, so genaratePDF is not called.
                            if (jsonObject.getJSONObject("d").has("StateForm_YN") && jsonObject.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                state_form = jsonObject.getJSONObject("d").getBoolean("StateForm_YN");
                                state_abbr = jsonObject.getJSONObject("d").getString("State_Abbr");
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

    //time picker
    private void timePicker(final TextView time) {
        // Opens a time picker set to the current time and writes the chosen time into the given
        // TextView in a 12-hour "hh:mm AM/PM" form.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String am_pm = "AM";
                // Hours 12 to 23 are marked PM, and only hours above 12 are reduced. 15:07 becomes
                // "03:07 PM", 12:30 stays "12:30 PM" and 0:05 shows as "00:05 AM".
                if (selectedHour > 11) {
                    am_pm = "PM";
                    if (selectedHour > 12)
                        selectedHour -= 12;
                }
                String mhour = selectedHour > 9 ? String.valueOf(selectedHour) : "0" + String.valueOf(selectedHour);
                String mminute = selectedMinute > 9 ? String.valueOf(selectedMinute) : "0" + String.valueOf(selectedMinute);
                time.setText(mhour + ":" + mminute + " " + am_pm);
            }
        }, hour, minute, true);//24 hour view
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
