/*
 * Shows a checkbox-style questionnaire in a RecyclerView and sends the answers to the server.
 * Every row type (title, question, header, divider, footer) is kept in swaFormQuestions, which
 * DynamicFeildsAdapter renders and every loader appends to. Loading can run as a chain of network
 * callbacks: getJobCategory resolves the category named by title, getFormData adds grouped
 * questions, and getValuesfROMdb fills in saved answers. Submitting runs InsertValuestodb, then
 * getVisitState, then genaratePDF, which hands a PDF address to the host activity. isgetCalling is
 * set by getValues and cleared only in the getFormData and getValuesfROMdb callbacks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class DynamicFormPage extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings or onCreate
     * reads defaults.
     */
    private static final String ARG_PARAM1 = "someInt";
    private static final String ARG_PARAM2 = "someTitle";
    private int page;
    /**
     * Used as a Job_Category_Id, both as the lookup key into cathashlist and as the value
     * submitted under "Job_Category_Id".
     */
    private String title;

    RecyclerView rv_questions;
    DynamicFeildsAdapter swaQuestionsAdapter;
    ArrayList<DynamicFormFeild> swaFormQuestions = new ArrayList<>();
    /**
     * Guards getValues against adding its rows twice; it stays true until a getFormData or
     * getValuesfROMdb response arrives.
     */
    boolean isgetCalling = false;
    boolean hadRestrictions = false;
    Button btn_continue,btn_later;
    int date_selected = 0;
    /**
     * A field, unlike the same-named locals in the loaders, so it keeps its keys between submits;
     * put replaces the old values on a repeated submit.
     */
    JSONObject post_data = new JSONObject();
    boolean form_submitted = false;

    public static DynamicFormPage newInstance(int param1, String param2) {
        DynamicFormPage fragment = new DynamicFormPage();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created through newInstance, since getArguments would
        // otherwise return null here.
        page = getArguments().getInt(ARG_PARAM1, 0);
        title = getArguments().getString(ARG_PARAM2);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swa_form_page_one, container, false);
        rv_questions = view.findViewById(R.id.rv_questions);


        swaQuestionsAdapter = new DynamicFeildsAdapter(swaFormQuestions, getActivity());
        rv_questions.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_questions.setAdapter(swaQuestionsAdapter);
        // A pool size of zero for question rows means those views are never kept for reuse, so
        // each question row gets a newly created holder.
        rv_questions.getRecycledViewPool().setMaxRecycledViews(SWAFormQuestion.TYPE_QUESTION, 0);
        // Runs after the adapter is attached so that notifyDataSetChanged inside getValues reaches
        // a bound RecyclerView.
        getValues();
        return view;
    }

    private String formatValue(Object obj) {
        // Compares the text form case-insensitively, so "SELECT" and "select" both become "",
        // while a null object becomes the string "null".
        if (String.valueOf(obj).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(obj);
    }


    private void validateForm() {

    }

    private void submitTexasForm() {
        InsertValuestodb();
        //submit Form
    }

    /**
     * Filled in parallel, one entry per category row, and never cleared, so a second
     * getJobCategory call appends to the lists while the map just overwrites keys.
     */
    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();

    public void getValues() {
        // While the flag is set, further calls do nothing, so the fixed rows are added once per
        // load cycle.
        if (!isgetCalling) {
            isgetCalling = true;
            try {
                // The third argument of 0 is the same for every fixed question, unlike the
                // response-index value that getFormData passes.
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, "Activity restrictions "));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Crawl - hrs/day :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Crawl - hrs/onetime :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Crouch - hrs/day :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Crouch - hrs/onetime :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Balance - hrs/day :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Balance - hrs/onetime :", 0));

                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Below shoulder reach - hrs/day :", 0));
                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION,
                        "Below shoulder reach - hrs/onetime :", 0));

                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER, "Continue"));

                // A full refresh is needed because several rows were added at once, not one at a
                // time.
                swaQuestionsAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    private ArrayList<String> gender = new ArrayList<>();
    private ArrayList<String> genderId = new ArrayList<>();


    private void getJobCategory() {
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            // The request body is built from a String map, so the user ID is sent as a JSON
            // string.
            postParam.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject Jsonparam = new JSONObject(postParam);
            Log.d("parameters: ", Jsonparam.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(
                    true, getActivity(), CONSTANTS.JOB_CATEGORY_LIST_URL, Jsonparam,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                String resp = response.toString();
                                if (resp == null || (resp.length() == 0))
                                    return null;
                                JSONObject jsonObject = new JSONObject(resp);
                                JSONArray jsonArray = jsonObject.getJSONArray("d");
                                // An empty "d" array leaves every list untouched and no form
                                // request is made.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String Job_Category_Id = jsonObject1.getString("Job_Category_Id");
                                        String Table_Name = jsonObject1.getString("Table_Name");
                                        String Job_Category = jsonObject1.getString("Job_Category");

                                        RecordGetter recordGetter = new RecordGetter(Job_Category_Id,
                                                Table_Name, Job_Category);
                                        catrecordlist.add(recordGetter);
                                        catlist.add(Table_Name);
                                        cathashlist.put(Job_Category_Id, Table_Name);
                                    }
                                    // Maps title (a Job_Category_Id) to its Table_Name, then finds
                                    // the first record with that table name and passes its code as
                                    // the section title; title must be an id present in the
                                    // response, or indexOf returns -1 and get throws.
                                    getFormData(cathashlist.get(title), catrecordlist.get(catlist.indexOf(cathashlist.get(title))).code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void getFormData(String table, final String sTittle) {
        // This local shadows the post_data field, so loading the form never changes the submission
        // object.
        JSONObject post_data = new JSONObject();
        try {

            post_data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            post_data.put("sTable", table);
            Log.d("formdata: ", post_data.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.SWA_PAGE_GET,
                    post_data, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("swa_one", response.toString());
                                JSONArray jsonArray = response.getJSONArray("d");

                                String prevDepartment = "";

                                String prevDuty = "";
                                // The section title row is appended after any rows already in the
                                // list, not placed at the top.
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_TITLE, sTittle));


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String Department = jsonObject.getString("Department");
                                    String Duty = jsonObject.getString("Duty");
                                    String JobDescription = jsonObject.getString("JobDescription");

                                    // Consecutive rows with equal Department and Duty share one
                                    // header; for rows (A,X,q1),(A,X,q2),(B,Y,q3) the output is
                                    // title, header A/X, q1, q2, divider, header B/Y, q3.
                                    if (prevDepartment.equals(Department) && prevDuty.equals(Duty)) {
                                        // The third argument is the 1-based position of the row in
                                        // the response, so q1 above gets 1.
                                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, JobDescription, i + 1));
                                    } else {
                                        // A divider separates a new group from the previous one;
                                        // for the first group, prevDepartment is still "", so a
                                        // divider is added only if more than two rows already
                                        // exist, meaning earlier content precedes it.
                                        if (!prevDepartment.equals("")) {
                                            swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                        } else if (swaFormQuestions.size() > 2) {
                                            swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_DIVIDER));
                                        }


                                        // A change in Duty alone also starts a new header, even
                                        // when Department is unchanged.
                                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_HEADER, Department, Duty));
                                        swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_QUESTION, JobDescription, i + 1));
                                    }
                                    prevDepartment = Department;
                                    prevDuty = Duty;
                                }
                                swaFormQuestions.add(new DynamicFormFeild(SWAFormQuestion.TYPE_FOOTER));
                                swaQuestionsAdapter.notifyDataSetChanged();
                                // Saved answers are requested only after the question rows exist,
                                // because getValuesfROMdb matches answers to rows by their tag.
                                getValuesfROMdb();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Placed after the try/catch so the guard is released even when
                            // parsing fails.
                            isgetCalling = false;
                            return null;
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showValidationAlert(String message) {
        try {
            // Builds the error popup from a custom layout; the title is fixed to "Error" and the
            // icon to the error drawable, while only the message varies.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView okButton = dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imageView = dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            // The OK button plays the exit animations first and closes the dialog only after a
            // delay, so the exit can be seen.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    // dismiss once the exit animation has played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });
            dialog.show();

            // Entry animations start after show, when the dialog's views are on screen.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getValuesfROMdb() {
        // Reset on every load, although nothing shown in this class sets it to true.
        hadRestrictions = false;
        JSONObject post_data = new JSONObject();
        try {

            post_data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            post_data.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());


            Log.d("get_SWA: ", post_data.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(
                    true, getActivity(), CONSTANTS.SWA_PAGE_DATA_GET, post_data,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("co_one", response.toString());
                                JSONObject jsonObjectr = response.getJSONObject("d");

                                    for (int i = 0; i < swaFormQuestions.size(); i++) {
                                        if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                                            // Each question's tag is used as a key in the "d"
                                            // object; a missing or non-boolean key throws, which
                                            // ends the loop, so later rows keep their old values
                                            // and no refresh happens.
                                            swaFormQuestions.get(i).checkedValue = jsonObjectr.getBoolean(swaFormQuestions.get(i).tag);
                                        }
                                    }
                                    swaQuestionsAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reached on both success and failure, so getValues can run again
                            // afterwards.
                            isgetCalling = false;
                            return null;
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void InsertValuestodb() {
        JSONObject mainObject = new JSONObject();
        try {
            post_data.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Sends the Job_Category_Id received through the fragment arguments, not a value read
            // from the loaded category list.
            post_data.put("Job_Category_Id", title);
            post_data.put("Mode", "App");

                // Writes one key per question row, named by its tag and holding its checked state,
                // so a reload with getValuesfROMdb reads back the same keys.
                for (int i = 0; i < swaFormQuestions.size(); i++) {
                    if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                        post_data.put(swaFormQuestions.get(i).tag, swaFormQuestions.get(i).checkedValue);
                    }
                }

            mainObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            mainObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // The answers travel as a nested object under a fixed key, next to the user key and
            // visit id at the top level.
            mainObject.put("oForm_SouthWestAirlines", post_data);
            Log.d("get_SWA: ", mainObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(
                    true, getActivity(), CONSTANTS.SWA_PAGE_DATA_INSERT, mainObject,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("swa_insert", response.toString());
                                JSONObject jsonObjectr = response.getJSONObject("d");

                                // A response with a "d" object chains to getVisitState and then to
                                // PDF generation. A response without it stops here and tells the
                                // user that the submit failed.
                                getVisitState();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showValidationAlert("Unable to submit the form. Please try again.");
                            }


                            return null;
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds zero-padded month and day strings from the picked date; for example, a theMonth of 2
     * becomes "03" and a day of 15 stays "15".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                // ===theMonth is from 0-11 so +1===
                @Override
                public void onDateSet(android.widget.DatePicker arg0, int theYear, int theMonth,
                                      int theDay) {
                    // ===add a zero if is only one string===

                    String theMonthString = String.valueOf(theMonth + 1);// (Month+1) as value starts from 0-11
                    // Calendar months run from 0 to 11, so one is added before padding; this makes
                    // March (2) come out as "03".
                    if (theMonthString.length() == 1) {
                        theMonthString = "0" + theMonthString;
                    }

                    String theDayString = String.valueOf(theDay);
                    if (theDayString.length() == 1) {
                        theDayString = "0" + theDayString;
                    }

                }
            };

    private void loaddatepicker() {
        Calendar myCal = Calendar.getInstance();
        // ===these functions will return the current values===
        int startYear = myCal.get(Calendar.YEAR);
        int startMonth = myCal.get(Calendar.MONTH);
        int startDay = myCal.get(Calendar.DAY_OF_MONTH);
        // ===pass them to date picker so the dialog box will
        // know at what day to load===
        DatePickerDialog ddd = new DatePickerDialog(getActivity(), myDateListener, startYear, startMonth, startDay);
        // When date_selected is 1, dates after the current moment cannot be picked; with any other
        // value the picker has no upper limit.
        if (date_selected == 1)
            ddd.getDatePicker().setMaxDate(myCal.getTimeInMillis());
        ddd.show();

    }

    /**
     * Set by getVisitState and read by genaratePDF, which runs only after getVisitState's response
     * has been handled.
     */
    boolean state_form = false;
    String state_abbr = "";

    private void genaratePDF() {
        JSONObject post_data = new JSONObject();
        try {
            post_data.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            post_data.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Email is requested only when neither a state form applies nor the stored FROI flag
            // is set; if either one is true, bSendMail is false.
            post_data.put("bSendMail", (state_form || SharedPrefManager.getInstance(getActivity()).getFROI()) ? false : true);
            DataModel.sharedInstance().volleyJsonObjectPost1(
                    true, getActivity(), CONSTANTS.SWA_PAGE_GENARATE_PDF, post_data,
                    new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject response) {
                            try {
                                Log.d("gerate_pdf", response.toString());
                                JSONObject jsonObject = response.getJSONObject("d");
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

    private void getVisitState() {
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            postParam.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            // All three values go into a String map, so they are sent as JSON strings whatever
            // types the preferences hold.
            postParam.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject Jsonparam = new JSONObject(postParam);

            // This call hands back raw text rather than a JSONObject, so the callback parses it
            // itself.
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE,
                    Jsonparam, new DataModel.ServerCallback1() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.e("visit_sate", response.toString());
                                JSONObject jobject = new JSONObject(response);
                                // Without a "d" key the chain stops here and no PDF is requested.
                                if (jobject.has("d")) {

                                    if (jobject.getJSONObject("d").has("StateForm_YN")) {
                                        // The state fields change only when StateForm_YN is
                                        // present and StateForm_Id is the string "0"; otherwise
                                        // they keep their earlier values, which start as false and
                                        // "".
                                        if (jobject.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                            state_form = jobject.getJSONObject("d").getBoolean("StateForm_YN");
                                            state_abbr = jobject.getJSONObject("d").getString("State_Abbr");
                                        }
                                    }
                                    // Called for every response that has "d", whether or not the
                                    // state fields were updated.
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

}
