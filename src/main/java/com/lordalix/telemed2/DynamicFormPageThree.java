/*
 * Shows a form as a RecyclerView list of DynamicFormFeild rows held in swaFormQuestions, which the
 * adapter reads directly, so each change to that list is followed by notifyDataSetChanged. On view
 * creation getValues appends a fixed block of check, title, question and footer rows. A separate
 * chain fetches job categories, then the question rows for the matching category's table, then the
 * saved answers for the current visit, each step starting from the previous one's success
 * callback. Submitting posts the question answers, then fetches the visit's state-form settings,
 * then requests a PDF and passes its address to the host activity, again one callback after
 * another.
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

public class DynamicFormPageThree extends Fragment {
    private int page;
    /**
     * Read from the arguments in onCreate; it is used as a Job_Category_Id both to pick the
     * category in getJobCategory and as the Job_Category_Id value posted by InsertValuestodb.
     */
    private String title;
    RecyclerView rv_questions;
    /**
     * Backing list shared with swaQuestionsAdapter; rows are only appended in this class and never
     * removed, so each loader that runs adds its rows after whatever is already there.
     */
    ArrayList<DynamicFormFeild> swaFormQuestions = new ArrayList<DynamicFormFeild>();
    DynamicFeildsAdapter swaQuestionsAdapter;

    /**
     * Re-entry guard for getValues: set there before the fixed rows are added, and cleared only in
     * the success callbacks of getFormData and getValuesfROMdb, so getValues adds nothing while it
     * stays set.
     */
    boolean isgetCalling = false;

    Button btn_continue,btn_later;
    boolean hadRestrictions = false;
    LinearLayout contain;
    /**
     * Selects which TextView myDateListener writes to: 1 for value, 2 for fatal; any other number
     * leaves both unchanged.
     */
    int date_selected = 0;
    TextView value,wereText,fatal;
    Spinner wereUsed;
    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();

    /**
     * Stores page and title in the argument bundle under the keys onCreate reads. onCreate reads
     * them back without a null check, so the fragment must be created through this method or be
     * given an equivalent bundle.
     */
    public static DynamicFormPageThree newInstance(int page, String title) {
        DynamicFormPageThree fragmentFirst = new DynamicFormPageThree();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        View view = inflater.inflate(R.layout.swa_form_page_one, container, false);
        // The adapter is built around the same list object this fragment appends to, so later
        // additions show up after notifyDataSetChanged without passing the list again.
        rv_questions = (RecyclerView) view.findViewById(R.id.rv_questions);
        swaQuestionsAdapter = new DynamicFeildsAdapter(swaFormQuestions,getActivity());
        rv_questions.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_questions.setAdapter(swaQuestionsAdapter);
        // A pool size of zero for question rows means holders of that type are not kept for reuse
        // once scrolled away; each question row that comes back on screen gets a newly created
        // holder.
        rv_questions.getRecycledViewPool().setMaxRecycledViews(SWAFormQuestion.TYPE_QUESTION,0);
        // Adds the fixed rows at once; the adapter is already attached, so the
        // notifyDataSetChanged inside getValues redraws this list.
        getValues();
        return view;
    }

    /**
     * Turns a value into text, mapping the placeholder Select in any letter case to an empty
     * string; for example SELECT gives an empty string, Yes gives Yes, and null gives the text
     * null from String.valueOf.
     */
    private String formatValue(Object name) {
        String returnValue = String.valueOf(name);
        if (String.valueOf(name).equalsIgnoreCase("Select")) {
            returnValue = "";
        }
        return returnValue;
    }

    int show = 0;

    /**
     * Submission entry point; it only delegates to InsertValuestodb, which starts the post,
     * visit-state and PDF chain.
     */
    private void submitTexasForm() {
        InsertValuestodb();
    }

    /**
     * Get form content
     */
    public void getValues() {
        // Without this check a second call would append all sixteen rows again, because rows are
        // never cleared from the list.
        if (!isgetCalling) {
            isgetCalling = true;
            try {
                ((DynamicFormActivity) getActivity()).tvBack.setVisibility(View.VISIBLE);
                // Order of the adds is display order, since the adapter reads the list by
                // position.
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"No standing for more than hours :",1));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"No sitting for more than hours :",1));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"No lifting more than pounds :",1));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"No working more than hours per day :",1));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"others :",1));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER,"",0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,"Permanent Disability :"));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The claimant has suffered no permanent impairment due to his/her work-related injury :",0));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The maximum medical improvement date (end of healing period) :",1));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The claimant has suffered a permanent impairment rating of % to the body as a whole, based on objective and measurable findings such as :",1));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Specify :",0));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The claimant has suffered a permanent impairment rating of % to the (body part) :",1));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,"Body part :",0));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The claimant has suffered facial or head disfigurement",0));
                swaFormQuestions.add(new DynamicFormFeild(DynamicFormFeild.TYPE_CHECK,"The claimant has suffered permanent, total disability",0));
                // The footer closes the fixed block; one notifyDataSetChanged after all adds
                // redraws the whole list once.
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Submit"));
                swaQuestionsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three parallel records of the fetched categories: catrecordlist and catlist share indexes,
     * and cathashlist maps each Job_Category_Id to its Table_Name. They are appended on every
     * response and never cleared, so a repeated fetch adds duplicates and indexOf still finds the
     * first one.
     */
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String,String> cathashlist = new HashMap<>();

    private void getJobCategory() {
        try {
            Map<String, String> datapart = new HashMap<String, String>();
            // The user ID from shared preferences is sent as sKey, as in every request in this
            // class.
            datapart.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject data = new JSONObject(datapart);
            Log.d("parameters: ", data.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.JOB_CATEGORY_LIST_URL, data, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject obResult) {
                    try {
                        String jsonresponse = obResult.toString();
                        if (jsonresponse != null && jsonresponse.length() != 0) {
                            JSONObject jObjvisit = new JSONObject(jsonresponse);
                            // getJSONArray throws if the response has no d array; the catch below
                            // then prints it and no form data is requested.
                            JSONArray array = jObjvisit.getJSONArray("d");

                            if (array.length() != 0) {
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object = array.getJSONObject(n);
                                    String job_category_id = object.getString("Job_Category_Id");
                                    String table_name = object.getString("Table_Name");
                                    String job_catgory = object.getString("Job_Category");
                                    RecordGetter record = new RecordGetter(job_category_id, table_name, job_catgory);
                                    catrecordlist.add(record);
                                    catlist.add(table_name);
                                    cathashlist.put(job_category_id,table_name);
                                }

                                // Looks the title up as a category ID, takes its table name, finds
                                // that name's first position in catlist and uses the record at the
                                // same position for the heading. For example, with one entry of ID
                                // 3 and table T1, a title of 3 gives table T1, index 0, and that
                                // record's code. The title must be one of the returned IDs for the
                                // lookup to find a position.
                                getFormData(cathashlist.get(title),catrecordlist.get(catlist.indexOf(cathashlist.get(title))).code);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the question rows for one table and appends them below whatever is already in the
     * list, grouping consecutive rows that share Department and Duty under one header.
     */
    private void getFormData(String table_name, String title_) {
        JSONObject request = new JSONObject();
        try {
            request.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            request.put("sTable", table_name);
            Log.d("formdata: ", request.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.SWA_PAGE_GET, request, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("swa_one", object.toString());
                        JSONArray jAArrayResponse = object.getJSONArray("d");
                        // title_ becomes the heading row of this block, above every header it
                        // adds.
                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE,title_));

                        // Starting the previous department and duty as empty strings makes the
                        // first row open a new group, unless that row's own Department and Duty
                        // are both empty.
                        String tempDept = "", tempDuty = "";
                        for(int i = 0; i < jAArrayResponse.length(); i++) {
                            JSONObject row = jAArrayResponse.getJSONObject(i);
                            String dep = row.getString("Department"), duty = row.getString("Duty"), desc = row.getString("JobDescription");
                            // Rows join the current group only when both Department and Duty match
                            // the row just before, so the response must list each group's rows
                            // together; a group that reappears later gets a second header. For
                            // example, rows (A,X), (A,X), (B,Y) give header A/X, two questions, a
                            // divider, header B/Y and one question.
                            if (tempDept.equals(dep) && tempDuty.equals(duty)) {
                                // The third argument is the row's one-based position in the
                                // response, i + 1, counting every row and not just those in its
                                // group.
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,desc,i+1));
                            } else {
                                if (!tempDept.equals("")) {
                                    swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                } else if (swaFormQuestions.size() > 2) {
                                    swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                }
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER,dep,duty));
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,desc,i+1));
                            }
                            tempDept = dep;
                            tempDuty = duty;
                        }
                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER));
                        swaQuestionsAdapter.notifyDataSetChanged();
                        // Saved answers are fetched only after the question rows exist, because
                        // getValuesfROMdb fills values into rows already in the list.
                        getValuesfROMdb();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared whether or not parsing succeeded, since it sits after the catch.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    boolean form_submitted = false;

    /**
     * Shows an error dialog with the given message. The OK handler plays the exit animations and
     * dismisses the dialog 500 ms later, giving the animations time to run before the window
     * closes.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView error_ok_tv = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView error_msg_tv = (TextView) dialog.findViewById(R.id.tverrormessage);
            error_msg_tv.setText(message);
            TextView dilaog_title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            dilaog_title.setText("Error");
            final ImageView server_empty_img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            server_empty_img.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownFAB = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation animslideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation animSlideUpRed = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation animSlideDownRed = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            error_ok_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    server_empty_img.startAnimation(animSlideDownFAB);
                    ll_content_view.startAnimation(animslideup);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();
            // Entry animations start after show so the views are on screen when they run.
            server_empty_img.startAnimation(animSlideUpRed);
            ll_content_view.startAnimation(animSlideDownRed);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validateForm() {

    }

    /**
     * Get values from database
     */
    public void getValuesfROMdb() {
        hadRestrictions = false;

        JSONObject request = new JSONObject();
        try {
            request.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            request.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("get_SWA: ", request.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_GET, request, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("co_one", object.toString());
                        JSONObject child = object.getJSONObject("d");
                        // Each question row takes the boolean stored under its own tag in the d
                        // object. getBoolean throws if a tag is missing or not a boolean or
                        // true/false text; the catch then ends the loop, so earlier rows keep
                        // their new values, later rows keep their old ones, and the adapter is not
                        // notified.
                        for (int i = 0; i< swaFormQuestions.size(); i++) {
                            if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                                swaFormQuestions.get(i).checkedValue = child.getBoolean(swaFormQuestions.get(i).tag);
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
     * Kept as a field, so it is reused across submissions: keys from an earlier call stay in it
     * and a later put with the same key replaces the value.
     */
    JSONObject post_data = new JSONObject();
    /**
     * Handle post data
     */
    public void InsertValuestodb() {
        JSONObject request = new JSONObject();
        try {
            post_data.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // title is sent as the category ID, the same value getJobCategory looked up.
            post_data.put("Job_Category_Id", title);
            post_data.put("Mode","App");

            // Only rows of type SWAFormQuestion.TYPE_QUESTION are sent, each as its tag mapped to
            // checkedValue; rows of any other type contribute nothing.
            for (int i = 0; i< swaFormQuestions.size(); i++) {
                if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                    post_data.put(swaFormQuestions.get(i).tag, swaFormQuestions.get(i).checkedValue);
                }
            }

            request.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            request.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // The answers travel nested under this key, while sKey and visit_id also sit at the
            // top level; visit_id appears both there and inside the nested object.
            request.put("oForm_SouthWestAirlines", post_data);
            Log.d("get_SWA: ", request.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_INSERT, request, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("swa_insert", object.toString());
                        // Reading d here acts as the success check: without a d object
                        // getJSONObject throws, the catch shows the error alert, and the
                        // visit-state and PDF steps do not run.
                        JSONObject message = object.getJSONObject("d");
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
     * Filled by getVisitState and read by genaratePDF; only state_form affects the PDF request.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * Opens a date picker preset to today on the device clock; the chosen date goes to
     * myDateListener, which picks the target from date_selected.
     */
    private void loaddatepicker() {
        final Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create the DatePickerDialog
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), myDateListener, year, month, day);

        // show it
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // The picker's month is zero-based, so one is added before padding; month 1 and day 5
            // become 02 and 05, giving 02/05/ followed by the year.
            String mMonth = String.valueOf(month + 1);
            if (mMonth.length() == 1) {
                mMonth = "0" + mMonth;
            }
            String mDay = String.valueOf(day);
            if (mDay.length() == 1) {
                mDay = "0" + mDay;
            }
            if (date_selected == 1) {
                value.setText(mMonth + "/" + mDay + "/" + year);
            } else if (date_selected == 2) {
                fatal.setText(mMonth + "/" + mDay + "/" + year);
            }
        }
    };

    /**
     * Generate pdf
     */
    private void genaratePDF() {
        JSONObject request = new JSONObject();
        try {
            request.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            request.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is true only when state_form is false and getFROI returns false.
            // getVisitState must run first, as it does in the submit chain, because state_form
            // otherwise keeps its previous value.
            request.put("bSendMail", (!state_form) && (!SharedPrefManager.getInstance(getActivity()).getFROI()));
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_GENARATE_PDF, request, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {
                    try {
                        Log.d("gerate_pdf", object.toString());
                        // The d object's message value is appended to the FLORIDAFORM_VIEW_PDF
                        // base, and the host must be DynamicFormActivity for gotoPDF to be
                        // reached.
                        JSONObject child = object.getJSONObject("d");
                        ((DynamicFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + child.getString("message"));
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
     * Fetches the visit's state-form settings using the visit ID, user key and visit type ID, then
     * requests the PDF; the response arrives as a string and is parsed here.
     */
    private void getVisitState() {
        try {
            Map<String, String> datapart = new HashMap<String, String>();
            datapart.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            datapart.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            datapart.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());

            JSONObject data = new JSONObject(datapart);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, data, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String output) {
                    try {
                        Log.e("visit_sate", output.toString());
                        JSONObject jsonObject1 = new JSONObject(output);
                        if (jsonObject1.has("d")) {
                            // state_form and state_abbr change only when d has StateForm_YN and
                            // StateForm_Id equals the text 0; otherwise they keep their previous
                            // values. genaratePDF runs whenever d is present and parsing does not
                            // throw, and not at all when d is absent.
                            if ((jsonObject1.getJSONObject("d").has("StateForm_YN")) && (jsonObject1.getJSONObject("d").getString("StateForm_Id").equals("0"))) {
                                state_form = jsonObject1.getJSONObject("d").getBoolean("StateForm_YN");
                                state_abbr = jsonObject1.getJSONObject("d").getString("State_Abbr");
                            }
                            genaratePDF();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time picker
     *
     * @param time
     */
    private void timePicker(final TextView time) {
        // Opens a time picker in 24-hour mode, preset to the current time, and writes the chosen
        // time into the given TextView in 12-hour form.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                String AM_PM = "AM";
                // Hours 12 to 23 are PM and hours 13 to 23 drop by twelve, so 13:05 becomes 01:05
                // PM and 12:30 stays 12:30 PM. Hour 0 is not converted, so it shows as 00:15 AM
                // for a quarter past midnight.
                if (hourOfDay > 11) {
                    AM_PM = "PM";
                    // If the hour is greater than 12 use the 24 hour to 12 hour conversion rule
                    if (hourOfDay > 12) {
                        hourOfDay -= 12;
                    }
                }

                // Values below ten get a leading zero, so hour 1 and minute 5 read 01 and 05.
                String hour = hourOfDay > 9 ? String.valueOf(hourOfDay) : "0" + String.valueOf(hourOfDay);
                String minute = minuteOfHour > 9 ? String.valueOf(minuteOfHour) : "0" + String.valueOf(minuteOfHour);

                time.setText(hour + ":" + minute + " " + AM_PM);

            }
        }, hour, minute, true);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
