/*
 * Shows a checklist form for one job category and submits the answers for the current visit. On
 * view creation it posts the user key to get the job categories, maps the category id passed as
 * the title argument to a table name, and fetches that table's rows. The rows become a flat list
 * of title, header, question, divider and footer items shown by SWAQuestionsAdapter, and the saved
 * checkbox values for the visit are then applied by each question's tag. InsertValuestodb posts
 * the answers, then getVisitState and genaratePDF run in turn, and the resulting PDF link is
 * handed to the hosting SWAFormActivity. The adapter writes checkbox changes straight into
 * swaFormQuestions, so the next submit reads them.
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

public class SWAFormPageOne extends Fragment {

    Button btn_continue;
    Button btn_later;
    RecyclerView rv_questions;
    /**
     * The same list instance is handed to SWAQuestionsAdapter, so it is cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<SWAFormQuestion> swaFormQuestions = new ArrayList<SWAFormQuestion>();
    /**
     * Set by getValues so a second call does nothing while a load is running; it is cleared only
     * inside the success callbacks of getFormData and getValuesfROMdb.
     */
    boolean isgetCalling = false;
    SWAQuestionsAdapter swaQuestionsAdapter;
    boolean hadRestrictions = false;
    int date_selected = 0;
    /**
     * Kept as a field, so each submission writes the same keys into the same object, and values
     * from an earlier submit stay until they are overwritten.
     */
    JSONObject post_data = new JSONObject();
    boolean form_submitted = false;

    private int page;
    private String title;

    /**
     * The page and title go into the arguments bundle, so onCreate can read them again when the
     * fragment is recreated. The title is used as a job category id: it is looked up in
     * cathashlist and sent as Job_Category_Id.
     */
    public static SWAFormPageOne newInstance(int page, String title) {
        SWAFormPageOne pageFragment = new SWAFormPageOne();

        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swa_form_page_one, container, false);
        rv_questions = (RecyclerView) view.findViewById(R.id.rv_questions);
        swaQuestionsAdapter = new SWAQuestionsAdapter(swaFormQuestions, getActivity());
        rv_questions.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_questions.setAdapter(swaQuestionsAdapter);
        // Question rows are never pooled, so a checkbox row is not rebound to a different
        // question. populateView also detaches the previous listener before it sets the checked
        // state, so a rebound row does not write to the row it was bound to before.
        rv_questions.getRecycledViewPool().setMaxRecycledViews(SWAFormQuestion.TYPE_QUESTION, 0);
        // The load starts only after the adapter is attached, so the notifyDataSetChanged calls in
        // the callbacks reach the RecyclerView.
        getValues();

        return view;
    }

    /**
     * Turns the "Select" placeholder, in any letter case, into an empty string, and passes every
     * other value through String.valueOf. For example, "select" gives "" and 42 gives "42".
     */
    private String formatValue(Object v) {

        if (String.valueOf(v).equalsIgnoreCase("Select"))
            return "";
        else
            return String.valueOf(v);
    }

    ArrayList<RecordGetter> catrecordlist = new ArrayList<>();
    ArrayList<String> catlist = new ArrayList<>();
    HashMap<String, String> cathashlist = new HashMap<>();
    private ArrayList<String> gender = new ArrayList<String>();
    private ArrayList<String> genderId = new ArrayList<String>();
    /**
     * DatePicker months are 0-based, so the month is raised by one before it is padded to two
     * digits. For example, month 2 and day 5 become "03" and "05".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    String month = "";
                    String day = "";
                    arg2 += 1;
                    month = String.valueOf(arg2);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    day = String.valueOf(arg3);
                    if (day.length() == 1) {
                        day = "0" + day;
                    }

                }
            };

    private void submitTexasForm() {
        InsertValuestodb();
    }

    /**
     * This is the only entry point to the load chain; the flag keeps repeated calls from starting
     * overlapping requests.
     */
    public void getValues() {
        if (isgetCalling == false) {
            isgetCalling = true;
            getJobCategory();
        }
    }

    /**
     * The response field "d" is an array of categories. Each one is added to catrecordlist and
     * catlist at the same index, and to cathashlist keyed by category id, so a table name can be
     * mapped back to its record.
     */
    private void getJobCategory() {

        try {
            Map<String, Object> Parameters = new HashMap<String, Object>();
            Parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());

            JSONObject zipcodeobj = new JSONObject(Parameters);
            Log.d("parameters: ", zipcodeobj.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.JOB_CATEGORY_LIST_URL, zipcodeobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonobject) {
                    try {
                        String jsonResponse = jsonobject.toString();
                        if (jsonResponse != null && jsonResponse.length() != 0) {
                            JSONObject obj = new JSONObject(jsonResponse);
                            JSONArray jsonarray = obj.getJSONArray("d");
                            if (jsonarray.length() != 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject record = jsonarray.getJSONObject(i);
                                    String job_category_id = record.getString("Job_Category_Id");
                                    String table_name = record.getString("Table_Name");
                                    String job_category = record.getString("Job_Category");
                                    RecordGetter getter = new RecordGetter(job_category_id, table_name, job_category);
                                    catrecordlist.add(getter);
                                    catlist.add(table_name);
                                    cathashlist.put(job_category_id, table_name);
                                }
                                // The title argument (a category id) maps to a table name. indexOf
                                // then finds the first record with that table name, and that
                                // record's code becomes the section title. Because the lists only
                                // grow, a repeat call adds duplicates, and indexOf still returns
                                // the earliest match.
                                getFormData(cathashlist.get(title), catrecordlist.get(catlist.indexOf(cathashlist.get(title))).code);
                            }

                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The table name selects which rows the server returns. sectionTitle becomes the first row of
     * the list, which TitleViewHolder shows.
     */
    private void getFormData(final String table, final String sectionTitle) {
        final JSONObject zipcodeobj = new JSONObject();
        try {
            zipcodeobj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            zipcodeobj.put("sTable", table);
            Log.d("formdata: ", zipcodeobj.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.SWA_PAGE_GET, zipcodeobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonobject) {
                    try {
                        Log.d("swa_one", jsonobject.toString());
                        JSONArray jsonArray = jsonobject.getJSONArray("d");
                        // Clearing first lets a reload rebuild the list without duplicates; the
                        // title always goes back in as item 0.
                        swaFormQuestions.clear();
                        swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_TITLE, sectionTitle));

                        String lastDepartment = "";
                        String lastDuty = "";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String department = obj.getString("Department");
                            String duty = obj.getString("Duty");
                            String jobDescription = obj.getString("JobDescription");

                            // Consecutive rows with the same department and duty share one header.
                            // For example, rows (A,X), (A,X), (A,Y) give header A/X, question 1,
                            // question 2, divider, header A/Y, question 3.
                            if (lastDepartment.equals(department) && lastDuty.equals(duty)) {
                                // The tag number is i + 1, the 1-based row index in the response,
                                // so it counts every row across all groups. Tags therefore run
                                // ChkBox1_YN, ChkBox2_YN and so on, in response order.
                                swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_QUESTION, jobDescription, i + 1));
                            } else {
                                // A divider goes before every header except the first. On the
                                // first row, lastDepartment is "" and the list holds only the
                                // title (size 1), so neither branch adds one. A later group whose
                                // previous department was "" gets its divider from the size check
                                // instead.
                                if (!lastDepartment.equals("")) {
                                    swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_DIVIDER));
                                } else if (swaFormQuestions.size() > 2) {
                                    swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_DIVIDER));
                                }
                                swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_HEADER, department, duty));
                                swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_QUESTION, jobDescription, i + 1));

                            }
                            lastDepartment = department;
                            lastDuty = duty;
                        }

                        // The footer row carries the Submit and later buttons, so it must be the
                        // last item.
                        swaFormQuestions.add(new SWAFormQuestion(SWAFormQuestion.TYPE_FOOTER));
                        swaQuestionsAdapter.notifyDataSetChanged();
                        // Saved values are applied by walking the question items' tags, so they
                        // can only be fetched once the list has been built.
                        getValuesfROMdb();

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

    private void validateForm() {
    }

    /**
     * Builds a custom dialog that plays entry animations when shown. The OK button plays the exit
     * animations and dismisses the dialog 500 ms later, so the exit can finish first. Any
     * exception while building the dialog is printed, and no dialog is shown.
     */
    private void showValidationAlert(String message) {
        try {
            final Dialog dialog;

            dialog = new Dialog(getActivity(),
                    R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");

            tverrormessage.setText(message);
            final ImageView img_popup = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img_popup.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slide_down_exit = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.slide_down_exit);

            final Animation slide_up_exit = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.slide_up_exit);
            final Animation slide1_down = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.slide_down);
            final Animation slide1_up = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    img_popup.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // Dismiss once the exit animations have played
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);

                }
            });

            dialog.show();
            img_popup.startAnimation(slide1_down);
            ll_content_view.startAnimation(slide1_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response field "d" is an object keyed by question tags, for example ChkBox3_YN, with
     * boolean values. If a tag is missing, getBoolean throws: the loop stops, questions from that
     * point keep their current values, and notifyDataSetChanged is skipped.
     */
    public void getValuesfROMdb() {

        hadRestrictions = false;
        final JSONObject zipcodeobj = new JSONObject();
        try {

            zipcodeobj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            zipcodeobj.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Log.d("get_SWA: ", zipcodeobj.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_GET, zipcodeobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonobject) {
                    try {
                        Log.d("co_one", jsonobject.toString());
                        JSONObject record = jsonobject.getJSONObject("d");

                        for (int i = 0; i < swaFormQuestions.size(); i++) {
                            if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                                swaFormQuestions.get(i).checkedValue = record.getBoolean(swaFormQuestions.get(i).tag);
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
     * The payload holds the visit id, the title as the category id, Mode "App", and one boolean
     * per question keyed by its tag. It is nested under the form key next to sKey and visit_id. A
     * successful reply leads to getVisitState and then genaratePDF.
     */
    public void InsertValuestodb() {
        final JSONObject zipcodeobj = new JSONObject();
        try {

            post_data.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            post_data.put("Job_Category_Id", title);
            post_data.put("Mode", "App");

            for (int i = 0; i < swaFormQuestions.size(); i++) {
                if (swaFormQuestions.get(i).type == SWAFormQuestion.TYPE_QUESTION) {
                    post_data.put(swaFormQuestions.get(i).tag, swaFormQuestions.get(i).checkedValue);
                }
            }

            zipcodeobj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            zipcodeobj.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            zipcodeobj.put("oForm_SouthWestAirlines", post_data);
            Log.d("get_SWA: ", zipcodeobj.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_DATA_INSERT, zipcodeobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonobject) {
                    try {
                        Log.d("swa_insert", jsonobject.toString());
                        // Reading "d" as an object serves as the success check: if it is missing
                        // or not an object, an exception is thrown, and the catch shows the error
                        // alert instead of moving on to the state lookup.
                        JSONObject record = jsonobject.getJSONObject("d");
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
     * The picker opens on today's date. When date_selected is 1, today is also the latest date
     * that can be picked.
     */
    private void loaddatepicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog picker = new DatePickerDialog(getActivity(), myDateListener, mYear, mMonth, mDay);
        if (date_selected == 1) {
            picker.getDatePicker().setMaxDate(c.getTimeInMillis());
        }
        picker.show();
    }

    /**
     * The server's "message" is appended to the PDF view URL base and passed to gotoPDF. The host
     * activity must be a SWAFormActivity for the cast to work.
     */
    private void genaratePDF() {
        final JSONObject zipcodeobj = new JSONObject();
        try {

            zipcodeobj.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            zipcodeobj.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Mail is requested only when both flags are false. For example, state_form false with
            // the FROI flag false gives true, and either flag true gives false.
            zipcodeobj.put("bSendMail", !state_form && !SharedPrefManager.getInstance(getActivity()).getFROI());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.SWA_PAGE_GENARATE_PDF, zipcodeobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonobject) {
                    try {
                        Log.d("gerate_pdf", jsonobject.toString());
                        JSONObject record = jsonobject.getJSONObject("d");
                        ((SWAFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF + record.getString("message"));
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
     * Written by getVisitState and read by genaratePDF, so the state lookup must finish before the
     * PDF request is built.
     */
    boolean state_form = false;
    String state_abbr = "";

    /**
     * state_form and state_abbr change only when "d" contains StateForm_YN and StateForm_Id is
     * "0". genaratePDF still runs whenever "d" is present, using whatever state_form already
     * holds, which is false by default.
     */
    private void getVisitState() {

        try {
            Map<String, Object> Parameters = new HashMap<String, Object>();
            Parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            Parameters.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject visitstateobj = new JSONObject(Parameters);
            DataModel.sharedInstance().volleyJsonArrayPost(true, getActivity(), CONSTANTS.VISIT_LEVEL_STATE, visitstateobj, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String jsonResponse) {

                    try {
                        Log.e("visit_sate", jsonResponse.toString());
                        JSONObject jsonobject = new JSONObject(jsonResponse);
                        if (jsonobject.has("d")) {
                            if (jsonobject.getJSONObject("d").has("StateForm_YN")) {
                                if (jsonobject.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form = jsonobject.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = jsonobject.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            genaratePDF();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception je) {
            je.printStackTrace();
        }
    }
}
