/*
 * Runs one page of a multi-page form as a fragment, collecting claim numbers, the patient's
 * gender, English ability, language, race, ethnicity, address, marital status, dependent children
 * and spouse name. Building the view starts a chain of lookup requests. Each request fills a pair
 * of parallel label and id lists plus a spinner adapter, then starts the next, and the last one,
 * getValues, selects the saved answers by id. submitTexasForm maps each selected position back
 * through the same lists and posts the page. Its success callback either deletes activity
 * restrictions first or asks the host activity for the next page directly.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the submit and the delete callbacks cast getActivity() to TexasFROIFormActivity to advance
 * the page, so another host type makes that cast throw. The exception is caught and printed inside
 * the callback, and the page does not advance.
 */
public class TexasFroiPageOne extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; page and
     * title arrive through the argument bundle set by newInstance instead.
     */
    public TexasFroiPageOne() {
    }

    private int page;
    private String title;

    LinearLayout ll_return_date;
    LinearLayout ll_restricted_date;
    LinearLayout ll_prevented_date, ll_prevented_description;
    Button btn_continue, btn_later;
    EditText Carrier_Claim_No, Claim_No;
    EditText patient_street, patient_city, patient_country, patient_zipCode;


    Spinner gender, speak_english, marital_status, ethnicity, patient_state, race, sp_rtw;

    TextView return_date, restricted_date, prevented_date;
    EditText ed_other, dependent_children, spouse_name;
    String patientStateId, genderId, speakEngId, ethnicityId, marital_statusId, raceId;
    int date_type_selected = 0;
    /**
     * Each label/id pair in this class is parallel: index i of the id list holds the id of the
     * label at index i. Because the adapter is built over the label list, index i is also the
     * spinner position. Most pairs start with a "Select" label whose id is "0".
     */
    ArrayList<String> ethnicityIdList = new ArrayList<>();
    ArrayList<String> ethnicityList = new ArrayList<>();//this is patient ethnaciti
    ArrayList<String> maritalStatusIdList = new ArrayList<>();
    ArrayList<String> maritalStatusList = new ArrayList<>();
    Spinner specify_language;
    LinearLayout ll_specify_language;
    ArrayList<String> raceListId = new ArrayList<>();
    ArrayList<String> raceList = new ArrayList<>();
    String return_date_txt = "";
    String restricted_date_txt = "";
    String prevented_date_txt = "";
    String ed_other_txt = "";
    /**
     * Set by getSpinnerValues so a second lookup chain cannot start while one is running. It is
     * cleared by getValues once that has a response, or by any earlier link whose response fails
     * to parse.
     */
    boolean isgetCalling = false;

    /**
     * Read only in the submit callback. While it is false, the && stops before sp_rtw is touched,
     * so the page goes straight to moveToNextPage(0). When it is true and sp_rtw is not at
     * position 2, restrictions are deleted before moving on.
     */
    boolean hadRestrictions = false;

    String date_of_service = "";

    /**
     * Builds today's date as MM/dd/yyyy from the device calendar, padding month and day to two
     * digits.
     */
    private String getCurrentDate() {

        Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH);

        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        String monthPlus;

        // Calendar.MONTH is zero-based, so 1 is added: month index 2 becomes "3", and the padding
        // below turns it into "03". A day of 7 likewise becomes "07".
        monthPlus = String.valueOf(mMonth + 1);
        if (monthPlus.length() == 1) {
            monthPlus = "0" + monthPlus;
        }
        String dayPlus = String.valueOf(mDay);
        if (dayPlus.length() == 1) {
            dayPlus = "0" + dayPlus;
        }

        String date_and_time = monthPlus + "/" + dayPlus + "/" + String.valueOf(mYear);
        return date_and_time;
    }

    /**
     * The keys "someInt" and "someTitle" must match those read in onCreate. Creating the fragment
     * through this method matters because onCreate dereferences the argument bundle without a null
     * check.
     */
    public static TexasFroiPageOne newInstance(int page, String title) {
        TexasFroiPageOne TexasFroiPageOne = new TexasFroiPageOne();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        TexasFroiPageOne.setArguments(args);
        return TexasFroiPageOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no bundle was set, so a fragment built with the bare
        // constructor fails here with a NullPointerException.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.texas_froi_form_page_one, container, false);

        Claim_No = (EditText) v.findViewById(R.id.Carrier_Claim_Number);
        Carrier_Claim_No = (EditText) v.findViewById(R.id.Report_Purpose_Code);

        gender = (Spinner) v.findViewById(R.id.gender);

        speak_english = (Spinner) v.findViewById(R.id.speak_english);
        ll_specify_language = (LinearLayout) v.findViewById(R.id.ll_specify_language);
        specify_language = (Spinner) v.findViewById(R.id.specify_Language);

        race = (Spinner) v.findViewById(R.id.race);
        ethnicity = (Spinner) v.findViewById(R.id.ethnicity);

        patient_street = (EditText) v.findViewById(R.id.patient_street);
        patient_city = (EditText) v.findViewById(R.id.patient_city);
        patient_state = (Spinner) v.findViewById(R.id.patient_state);
        patient_zipCode = (EditText) v.findViewById(R.id.patient_zipCode);
        patient_country = (EditText) v.findViewById(R.id.patient_country);

        marital_status = (Spinner) v.findViewById(R.id.marital_status);
        dependent_children = (EditText) v.findViewById(R.id.dependent_children);
        spouse_name = (EditText) v.findViewById(R.id.spouse_name);

        System.out.println("this is for testing purpose");
        System.out.println(SharedPrefManager.getInstance(getActivity()).getUserID());

        btn_continue = (Button) v.findViewById(R.id.btn_continue);
        // The click reaches the server only through validateForm, which hands off to
        // submitTexasForm.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        // the language picker is only shown for the third yes/no option
        speak_english.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is mapped through yesnoid, which, unlike the other id lists, has no
                // "Select" entry, so position i is the i-th server row. Ids "0" and "1" hide the
                // language row, "2" shows it, and any other id leaves visibility as it is. yesnoid
                // is filled before the adapter is set, so every reachable position has an id.
                if (yesnoid.get(i).equals("0")) {
                    ll_specify_language.setVisibility(View.GONE);
                    // Resetting to position 0 means a hidden language row is posted as its
                    // placeholder ("Select", id "0") rather than a language chosen before the
                    // answer changed.
                    specify_language.setSelection(0);
                } else if (yesnoid.get(i).equals("1")) {
                    ll_specify_language.setVisibility(View.GONE);
                    specify_language.setSelection(0);
                } else if (yesnoid.get(i).equals("2")) {
                    ll_specify_language.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Started last, after every spinner field is bound and the listener is attached, because
        // the callbacks set adapters on these fields and the yes/no listener reads yesnoid.
        getSpinnerValues();

        return v;
    }


    /**
     * Builds the page payload and posts it as oFROIForm next to sKey. Each id is looked up by
     * selected position in its parallel id list, so every spinner needs its adapter set before
     * this runs; while a list has no selection, nothing is posted and an alert asks to wait.
     */
    private void submitTexasForm() {
        // Text fields are put as the EditText's Editable and spinners as their selected item; ids
        // come from the parallel list at the selected position. Example: with genderIdList ["0",
        // "1", "2"] and gender at position 2, Gender_Id is "2" and Gender is the third label.
        JSONObject param = new JSONObject();
        try {
            param.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            param.put("Mode", "app");
            param.put("Claim_No", Claim_No.getText());
            param.put("Carrier_Claim_No", Carrier_Claim_No.getText());
            param.put("Gender_Id", genderIdList.get(gender.getSelectedItemPosition()));
            param.put("Gender", gender.getSelectedItem());

            // The yes/no list has no placeholder, so position 0 sends the first server row's
            // Test_Id.
            param.put("English_Id", yesnoid.get(speak_english.getSelectedItemPosition()));
            param.put("English", speak_english.getSelectedItem());

            // The language is posted even when its row is hidden; the speak_english listener has
            // then reset it to position 0, giving id "0".
            param.put("Language_Id", languageListId.get(specify_language.getSelectedItemPosition()));
            param.put("Language", specify_language.getSelectedItem());

            param.put("Race_Id", raceListId.get(race.getSelectedItemPosition()));
            param.put("Race", race.getSelectedItem());
            param.put("Ethnicity_Id", ethnicityIdList.get(ethnicity.getSelectedItemPosition()));
            param.put("Ethnicity", ethnicity.getSelectedItem());
            //Patient Address Info
            param.put("Patient_Street", patient_street.getText());
            param.put("Patient_City", patient_city.getText());
            param.put("Patient_State_Id", stateId.get(patient_state.getSelectedItemPosition()));
            param.put("Patient_State", patient_state.getSelectedItem());
            param.put("Patient_Zip", patient_zipCode.getText());
            param.put("Patient_Country", patient_country.getText());

            param.put("Marital_Status_Id", maritalStatusIdList.get(marital_status.getSelectedItemPosition()));
            param.put("Marital_Status", marital_status.getSelectedItem());
            param.put("Dependent_Children", dependent_children.getText());
            param.put("Spouse_Name", spouse_name.getText());

            JSONObject parameter = new JSONObject();

            // The page object travels under oFROIForm next to the user key sKey, the same key
            // every lookup request sends.
            parameter.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameter.put("oFROIForm", param);

            Log.d("texas_params: ", "submitting page one");

            String url = CONSTANTS.TEXASFORM_INSERT_FROI1;
            // On success the server's reply is only logged; the next step depends on
            // hadRestrictions and sp_rtw, not on the reply's content.
            DataModel.sharedInstance().volleyJsonObjectPost(true, getActivity(), url, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("insertFROI1", result.toString());

                        //first check if we had restrictions and if we set work restrictions
                        if (hadRestrictions && sp_rtw.getSelectedItemPosition() != 2) {
                            deleteActivityRestrictions();
                        } else {
                            ((TexasFROIFormActivity) getActivity()).moveToNextPage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            // Example: if the gender lookup returned an empty array, genderList holds only
            // "Select" but no adapter is set. getSelectedItemPosition() then returns -1, and
            // genderIdList.get(-1) throws, landing here.
            showValidationAlert("Please wait for the form to load and select a value in every list.");
        }
    }

    /**
     * Gender labels and Sex_ID values, parallel in the same way as the other label/id pairs.
     */
    private ArrayList<String> genderList = new ArrayList<>();
    private ArrayList<String> genderIdList = new ArrayList<>();

    boolean form_submitted = false;

    /**
     * Second link of the chain, started by getRace. It fills the gender lists from the Sex_ID and
     * Sex fields of each row in the "d" array and then starts getYesNo.
     */
    public void getGender() {
        try {
            // Cleared before the request, so a rerun of the chain does not append a second
            // "Select" or duplicate rows.
            genderList.clear();
            genderIdList.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_GENDER, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("Gender", "onSuccess:" + result);
                        // A reply without a "d" array throws JSONException: the chain stops here,
                        // and the catch clears isgetCalling so getSpinnerValues can start it
                        // again.
                        JSONArray jsonArray = result.getJSONArray("d");

                        // The placeholder at index 0 shifts every server row by one, so row i sits
                        // at spinner position i + 1.
                        genderIdList.add("0");
                        genderList.add("Select");
                        // With an empty array no adapter is set, leaving the spinner without a
                        // selection; submitTexasForm then hits position -1 and shows its wait
                        // alert.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("Sex_ID");
                                String name = jsonObject.getString("Sex");
                                genderIdList.add(id);
                                genderList.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, genderList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            gender.setAdapter(dataAdapter);
                        }
                        // The chain continues even when this list came back empty.
                        getYesNo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request; the next link is then never
            // started.
            e.printStackTrace();
        }
    }

    /**
     * Yes/no labels (Test_Name) and ids (Test_Id); unlike the other pairs, they get no "Select"
     * entry.
     */
    private ArrayList<String> yesno = new ArrayList<>();
    private ArrayList<String> yesnoid = new ArrayList<>();

    /**
     * Third link: sends the visit id along with sKey, fills the yes/no lists, sets the
     * speak_english adapter and starts getLanguages.
     */
    public void getYesNo() {
        try {
            yesno.clear();
            yesnoid.clear();
            Map<String, Object> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // result.toString() is at least "{}", so the check below passes for any
                        // non-null result, and the reparsed copy is then read for "d".
                        String sResult = result.toString();
                        if (sResult != null && sResult.length() != 0) {
                            JSONObject jsonObject1 = new JSONObject(sResult);
                            JSONArray jsonArray = jsonObject1.getJSONArray("d");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("Test_Id");
                                    String name = jsonObject.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(name);
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                speak_english.setAdapter(dataAdapter);
                            }
                        }//end of this being not null
                        // Reached after any parsed reply, so the chain moves on to languages
                        // whether or not rows came back.
                        getLanguages();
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
     * Language labels and ids from the "name" and "id" fields, with "Select"/"0" at index 0, the
     * position the speak_english listener resets to.
     */
    private ArrayList<String> languageListId = new ArrayList<>();
    private ArrayList<String> languageList = new ArrayList<>();

    /**
     * Fourth link: requests the rows of the table named in sTableName, fills the language lists,
     * sets the specify_language adapter and starts getEthnicity.
     */
    private void getLanguages() {
        try {
            languageListId.clear();
            languageList.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName", "tbltelemed_languages");
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.LANG_LIST_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("Languages", "" + result);

                        String sResult = result.toString();
                        if (sResult != null && sResult.length() != 0) {
                            JSONObject jsonObject1 = new JSONObject(sResult);
                            JSONArray jsonArray = jsonObject1.getJSONArray("d");

                            // The placeholder is added before the empty check, so even an empty
                            // reply leaves one entry in each list, though no adapter is set.
                            languageListId.add("0");
                            languageList.add("Select");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    languageListId.add(id);
                                    languageList.add(name);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, languageList);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                specify_language.setAdapter(dataAdapter);
                            }
                        }//end of this being not null
                        getEthnicity();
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
     * First link, called by getSpinnerValues: fills the race lists from Race_Id and Race, sets the
     * race adapter and starts getGender.
     */
    public void getRace() {
        try {
            raceList.clear();
            raceListId.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.TEXASFORM_GET_RACE, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        raceListId.add("0");
                        raceList.add("Select");

                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("Race_Id");
                                String name = jsonObject.getString("Race");
                                raceListId.add(id);
                                raceList.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, raceList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            race.setAdapter(dataAdapter);
                        }
                        // The next link is started only from this success path; a parse failure
                        // stops the chain and clears isgetCalling.
                        getGender();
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
     * Fifth link: fills the ethnicity lists from Ethnicity_Id and Ethnicity, sets the ethnicity
     * adapter and starts getStates.
     */
    public void getEthnicity() {
        try {
            ethnicityList.clear();
            ethnicityIdList.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.TEXASFORM_GET_ETHNICITY, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        ethnicityIdList.add("0");
                        ethnicityList.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("Ethnicity_Id");
                                String name = jsonObject.getString("Ethnicity");
                                ethnicityIdList.add(id);
                                ethnicityList.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ethnicityList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ethnicity.setAdapter(dataAdapter);
                        }
                        getStates();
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
     * State labels and ids from the "name" and "id" fields; patient_state positions index both.
     */
    private ArrayList<String> state = new ArrayList<>();
    private ArrayList<String> stateId = new ArrayList<>();

    /**
     * Sixth link: uses the same table-by-name request shape as getLanguages, then sets the
     * patient_state adapter and starts getMaritalStatus.
     */
    public void getStates() {
        try {
            state.clear();
            stateId.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("sTableName", "tblStates");
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        stateId.add("0");
                        state.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                stateId.add(id);
                                state.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            patient_state.setAdapter(dataAdapter);
                        }
                        getMaritalStatus();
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
     * Seventh link: fills the marital status lists from Marital_Status_Id and Marital_Status, sets
     * the adapter and starts getValues.
     */
    public void getMaritalStatus() {
        try {
            maritalStatusList.clear();
            maritalStatusIdList.clear();
            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.TEXASFORM_GET_MARITAL_STATUS, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("States", "onSuccess:" + result);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");
                        maritalStatusIdList.add("0");
                        maritalStatusList.add("Select");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("Marital_Status_Id");
                                String name = jsonObject.getString("Marital_Status");
                                maritalStatusIdList.add(id);
                                maritalStatusList.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, maritalStatusList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            marital_status.setAdapter(dataAdapter);
                        }
                        // The last lookup before the saved answers; getValues searches all seven
                        // id lists, so it must not run before they are filled.
                        getValues();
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
     * Entry point of the lookup chain: race, gender, yes/no, languages, ethnicity, states, marital
     * status, then getValues. Each step starts the next from its own success callback, so saved
     * values are only applied once every id list they search is filled. isgetCalling blocks a
     * second chain while one runs, and it is cleared when getValues gets its response, or when an
     * earlier response in the chain cannot be read.
     */
    public void getSpinnerValues() {
        // A call while the flag is set does nothing, so recreating the view during a running chain
        // does not start a parallel chain that would clear and refill the same lists.
        if (!isgetCalling) {
            isgetCalling = true;
            getRace();
        }
    }

    /**
     * Final link: fetches the saved answers for the visit and puts them into the page. Text fields
     * take the stored strings, and each spinner moves to the index of its saved id in the matching
     * id list.
     */
    public void getValues() {
        Map<String, Object> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
        params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
        JSONObject parameter = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.TEXASFORM_GET_FROI1, parameter, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.d("Value", "" + result);
                    // Here "d" is a single object, not an array. If it or any key read below is
                    // missing, the JSONException skips the remaining fields and leaves them as
                    // filled so far.
                    JSONObject jsonObject = result.getJSONObject("d");

                    Claim_No.setText(jsonObject.getString("Claim_No"));
                    Carrier_Claim_No.setText(jsonObject.getString("Carrier_Claim_No"));


                    // Example: genderIdList ["0", "1", "2"] and a saved Gender_Id of "2" give
                    // position 2, the second server row, because "Select" holds position 0. An id
                    // not in the list makes indexOf return -1.
                    gender.setSelection(genderIdList.indexOf(jsonObject.getString("Gender_Id")));
                    // yesnoid has no placeholder, so a saved English_Id at index 0 selects the
                    // first server row. A change of selection runs the speak_english listener,
                    // which shows or hides the language row.
                    speak_english.setSelection(yesnoid.indexOf((jsonObject.getString("English_Id"))));
                    specify_language.setSelection(languageListId.indexOf(jsonObject.getString("Language_Id")));

                    race.setSelection(raceListId.indexOf(jsonObject.getString("Race_Id")));
                    ethnicity.setSelection(ethnicityIdList.indexOf(jsonObject.getString("Ethnicity_Id")));

                    patient_street.setText(jsonObject.getString("Patient_Street"));
                    patient_city.setText(jsonObject.getString("Patient_City"));
                    patient_state.setSelection(stateId.indexOf(jsonObject.getString("Patient_State_Id")));
                    patient_zipCode.setText(jsonObject.getString("Patient_Zip"));
                    patient_country.setText(jsonObject.getString("Patient_Country"));

                    marital_status.setSelection(maritalStatusIdList.indexOf(jsonObject.getString("Marital_Status_Id")));
                    dependent_children.setText(jsonObject.getString("Dependent_Children"));
                    spouse_name.setText(jsonObject.getString("Spouse_Name"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the flag is cleared whether or not the saved
                // answers could be read, letting getSpinnerValues run again.
                isgetCalling = false;
                return null;
            }
        });
    }

    /**
     * Hands off to submitTexasForm without checking any field; the missing-selection case is
     * handled there by catching the list lookup failure.
     */
    private void validateForm() {

        submitTexasForm();

    }

    /**
     * Shows a modal error dialog with the given message, an "Error" title and an error icon,
     * sliding the icon and content in on show and out on OK.
     */
    private void showValidationAlert(final String error_message) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so back or an outside tap cannot close it; only the OK view
            // dismisses it.
            dialog.setCancelable(false);
            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(error_message);
            TextView tvtittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvtittle.setText("Error");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);

            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation bottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(bottomDown);
                    ll_content_view.startAnimation(a);
                    // Dismissal waits 500 ms so the exit animations on the icon and content can
                    // play first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            // The entry animations start after show() so they run on views that are already
            // displayed.
            dialog.show();
            imageView.startAnimation(bottomUp);
            ll_content_view.startAnimation(b);
        } catch (Exception e) {
            // Any failure here, such as a view missing from the layout or a fragment with no
            // activity, is printed instead of reaching the caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when date_to_check falls strictly before the date shown in return_date,
     * both read as MM/dd/yyyy.
     */
    private boolean validateDate(String date_to_check) {
        try {
            Log.e("true", date_to_check);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date startDate;
            // The comparison base comes from the return_date view, not from a parameter, so that
            // field must be bound and hold a parseable date.
            String checkDate = return_date.getText().toString().trim();

            startDate = sdf.parse(checkDate);
            Date current_date = sdf.parse(date_to_check);

            // Example: a date one day before the return date gives true; the same day or any later
            // day gives false.
            if (current_date.before(startDate)) {
                Log.e("true", date_to_check);
                return true;
            } else {
                Log.e("false", date_to_check);
                return false;
            }

        } catch (Exception e) {
            // Any exception, including a parse failure of either string or a null return_date,
            // yields false.
            return false;
        }
    }

    /**
     * Posts the user key and visit id to the delete endpoint and, once the reply carries a "d"
     * object, asks the host activity for the next page. It is called only from submitTexasForm's
     * callback, after the page was saved.
     */
    private void deleteActivityRestrictions() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonObject.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("texas_params: ", jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_DELETE, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("florida_form_three", result.toString());

                        // getJSONObject throws when "d" is absent or not an object; the catch then
                        // prints the exception, and the page does not advance.
                        JSONObject jsonObject = result.getJSONObject("d");
                        ((TexasFROIFormActivity) getActivity()).moveToNextPage(0);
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
}
