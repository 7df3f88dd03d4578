/*
 * Runs the fourth page of the Texas FROI form: business, tax and insurance text fields plus a
 * state spinner and two service-request spinners. Loading is one chain started by
 * getSpinnerValues: getStates fills the state lists, its success calls getYesNo, whose success
 * calls getValues to restore saved answers, and isgetCalling keeps a second chain from starting
 * while one is running. The spinners' positions index the parallel id lists stateId and yesnoid,
 * so those lists must be filled before values are restored or submitted. Submit posts every field
 * under the user key, and only after that succeeds is a PDF requested and its URL handed to the
 * host activity.
 */
package com.lordalix.telemed2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TexasFroiPageFour extends Fragment {

//    Page 4
    EditText person_completing_form
            ,name_business
            ,business_street
            ,primary_naics_code
            ,specific_naics_code
            ,comptroller_taxPayer_no
            ,insurance_company
            ,business_city
            ,policy_number
            ,business_zipCode
            ,tax_id_no;

    /**
     * Filled by getStates; position n shows state.get(n) and stands for stateId.get(n).
     */
    Spinner business_state_name;
    /**
     * Shares one adapter with receive_service_request, so both positions index yesnoid.
     */
    Spinner service_request;
    Spinner receive_service_request;
    Button btn_continue;
    /**
     * Set when the load chain starts, cleared when getValues answers or when an earlier step
     * cannot parse its response.
     */
    boolean isgetCalling = false;
    /**
     * Wraps receive_service_request; hidden when the service request id is "0" or "2".
     */
    LinearLayout ll_receive_service_request;
    /**
     * Stores the page number and title in the fragment arguments under "someInt" and "someTitle",
     * so they survive re-creation of the fragment.
     */
    public static TexasFroiPageFour newInstance(int page, String title) {
        TexasFroiPageFour fragmentFirst = new TexasFroiPageFour();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.texas_froi_form_page_four, container, false);


        person_completing_form = (EditText) view.findViewById(R.id.Person_Completing_Form);
        name_business = (EditText) view.findViewById(R.id.Name_Business);
        business_street = (EditText) view.findViewById(R.id.Business_Street);
        business_city = (EditText) view.findViewById(R.id.Business_City);
        business_state_name = (Spinner) view.findViewById(R.id.Business_State_Name);
        business_zipCode = (EditText) view.findViewById(R.id.Business_Zip);
        tax_id_no = (EditText) view.findViewById(R.id.Tax_Identification_Number);
        primary_naics_code = (EditText) view.findViewById(R.id.Primary_Naics_Code);
        specific_naics_code = (EditText) view.findViewById(R.id.Specific_Naics_Code);
        comptroller_taxPayer_no = (EditText) view.findViewById(R.id.Comptroller_Taxpayer_No);
        insurance_company = (EditText) view.findViewById(R.id.Insurance_Company);
        policy_number = (EditText) view.findViewById(R.id.Policy_Number);
        service_request = (Spinner) view.findViewById(R.id.Service_Request);
        ll_receive_service_request = (LinearLayout) view.findViewById(R.id.ll_receive_service_request);
        receive_service_request = (Spinner) view.findViewById(R.id.Receive_Service_Request);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        // The button reads "Submit" here, and a click posts this page through insertFROI4.
        btn_continue.setText("Submit");

        // This listener only fires once an adapter is set, and getYesNo sets one only when yesnoid
        // is non-empty, so yesnoid.get(i) has an entry for position i.
        service_request.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ids "0" and "2" hide the follow-up row and reset it; for example choosing an
                // option whose id is "1" shows the row instead.
                if(yesnoid.get(i).equals("0")){
                    ll_receive_service_request.setVisibility(View.GONE);
                    // Resetting to position 0 makes a hidden row submit the first option's id
                    // rather than an older choice.
                    receive_service_request.setSelection(0);
                }else if(yesnoid.get(i).equals("2")){
                    ll_receive_service_request.setVisibility(View.GONE);
                    receive_service_request.setSelection(0);
                }else {
                    ll_receive_service_request.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertFROI4();
            }
        });
        return view;
    }

    /**
     * Positions index directly into stateId and yesnoid, so the spinners must already be filled by
     * getSpinnerValues before this runs; a spinner with no selection sends the "Select" id "0".
     */
    private void insertFROI4() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The visit id and user key both come from SharedPrefManager, the same values
            // getValues reads, so the form is saved against the visit it was loaded from.
            jsonObject.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            jsonObject.put("Mode", "app");
            jsonObject.put("Person_Completing_Form", person_completing_form.getText());
            jsonObject.put("Name_Business",name_business.getText());
            jsonObject.put("Business_Street", business_street.getText());
            jsonObject.put("Business_City", business_city.getText());
            // With no state selected (the state list came back empty) the "Select" id "0" is sent.
            jsonObject.put("Business_State_Id", Utils.idAt(stateId, business_state_name.getSelectedItemPosition()));
            // Sends the visible state name alongside its id.
            jsonObject.put("Business_State_Name", business_state_name.getSelectedItem());
            jsonObject.put("Business_Zip", business_zipCode.getText());
            jsonObject.put("Tax_Identification_Number",tax_id_no.getText());
            jsonObject.put("Primary_Naics_Code",primary_naics_code.getText());
            jsonObject.put("Specific_Naics_Code",specific_naics_code.getText());
            jsonObject.put("Comptroller_Taxpayer_No",comptroller_taxPayer_no.getText());
            jsonObject.put("Insurance_Company",insurance_company.getText());
            jsonObject.put("Policy_Number",policy_number.getText());
            // Both request spinners use the same adapter, so both positions are looked up in
            // yesnoid.
            jsonObject.put("Service_Request_Id",Utils.idAt(yesnoid, service_request.getSelectedItemPosition()));
            jsonObject.put("Service_Request",service_request.getSelectedItem());
            jsonObject.put("Receive_Service_Request_Id",Utils.idAt(yesnoid, receive_service_request.getSelectedItemPosition()));
            jsonObject.put("Receive_Service_Request",receive_service_request.getSelectedItem());

            // The page's fields travel under "oFROIForm", beside the user key "sKey".
            JSONObject insert_jsonObject = new JSONObject();
            insert_jsonObject.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            insert_jsonObject.put("oFROIForm", jsonObject);
            DataModel.sharedInstance().volleyJsonObjectPost(true, getActivity(), CONSTANTS.TEXASFORM_INSERT_FROI4, insert_jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                    Log.d("insertFROI4", jsonObject.toString());
                    // The PDF is requested only from the success callback, so it is built from the
                    // data just stored.
                    generatePDF();
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getStates() {
        try {
            // state and stateId are cleared together so their indexes stay aligned.
            if (state != null && state.size() > 0) {
                state.clear();
                stateId.clear();
            }
            // putting key and value pair for parameter sending.
            Map<String, String> params = new HashMap<String, String>();
            String sKey = SharedPrefManager.getInstance(getActivity()).getUserID();
            params.put("sKey", sKey);
            // The table name selects which list the endpoint returns.
            params.put("sTableName", "tblStates");

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.STATE_LIST_URL, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    Log.d("States", "onSuccess:" + jsonObject);
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("d");
                        // A "Select" entry with id "0" always comes first, so server states start
                        // at index 1; for two states A and B the lists become [Select, A, B] and
                        // ["0", idA, idB].
                        stateId.add("0");
                        state.add("Select");
                        // With an empty array no adapter is set and the spinner stays empty,
                        // though the lists still hold the placeholder.
                        if (jsonArray.length() != 0) {
                            for (int m = 0; m < jsonArray.length(); m++) {
                                JSONObject j = jsonArray.getJSONObject(m);
                                String id = j.getString("id");
                                String name = j.getString("name");
                                stateId.add(id);
                                state.add(name);
                            }
                            ArrayAdapter<String> myAdapter =
                                    new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_item, state);
                            myAdapter.setDropDownViewResource(
                                    android.R.layout.simple_spinner_dropdown_item);
                            business_state_name.setAdapter(myAdapter);

                        }
                        // The chain continues to the yes/no options even when no states were
                        // returned.
                        getYesNo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing the flag after a parse failure lets getSpinnerValues start the
                        // chain again.
                        isgetCalling = false;
                    }
                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * state and stateId are parallel lists, as are yesno and yesnoid; each pair is filled and
     * cleared together.
     */
    private ArrayList<String> state = new ArrayList<String>();
    private ArrayList<String> stateId = new ArrayList<String>();
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();

    public void getYesNo() {
        try {
            // Clears both lists together so names and ids keep matching indexes.
            if (yesno != null && yesno.size() > 0) {
                yesno.clear();
                yesnoid.clear();
            }
            // putting key and value pair for parameter sending.
            Map<String, String> params = new HashMap<String, String>();
            String sKey = SharedPrefManager.getInstance(getActivity()).getUserID();
            String iVisitId = SharedPrefManager.getInstance(getActivity()).getVisitID();
            params.put("sKey", sKey);
            params.put("iVisitId", iVisitId);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("parameters: ", jsonObject.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_CA_FEDEX_YES_NO, jsonObject, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                    try {
                        String response = jsonObject.toString();
                        // finnaly we have the response
                        if (response != null && response.length() != 0) {
                            // Parsing json
                            JSONObject fullObject = new JSONObject(response);
                            // Parsing json array response
                            // loop through each json object
                            JSONArray jsonArray = fullObject.getJSONArray("d");
                            // Unlike the state list, no placeholder is added, so ids are used
                            // exactly as the server sends them, and the listener's "0" and "2"
                            // checks refer to those ids.
                            if (jsonArray.length() != 0) {
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    JSONObject j = jsonArray.getJSONObject(m);
                                    String id = j.getString("Test_Id");
                                    String name = j.getString("Test_Name");
                                    yesnoid.add(id);
                                    yesno.add(name);

                                }
                                ArrayAdapter<String> myAdapter =
                                        new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, yesno);
                                myAdapter.setDropDownViewResource(
                                        android.R.layout.simple_spinner_dropdown_item);
                                service_request.setAdapter(myAdapter);
                                // One adapter serves both spinners, so a change to yesno shows up
                                // in both.
                                receive_service_request.setAdapter(myAdapter);

                            }
                            // Runs only after both id lists are filled, because getValues maps
                            // saved ids to positions through them.
                            getValues();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reset on failure so a later getSpinnerValues call can retry.
                        isgetCalling = false;
                    }

                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each later step starts only from the previous step's success callback, so the lists are
     * ready before saved values are applied.
     */
    public void getSpinnerValues(){
        // Guards against starting the load chain twice. The flag is cleared at the end of
        // getValues' success callback, or when an earlier response in the chain cannot be read.
        if (!isgetCalling) {
            isgetCalling = true;
            getStates();
        }
    }

    private void getValues(){

        Map<String, String> params = new HashMap<String, String>();
        String sKey = SharedPrefManager.getInstance(getActivity()).getUserID();
        params.put("sKey", sKey);
        params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
        JSONObject jsonObject = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.TEXASFORM_GET_FROI4, jsonObject, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {
                try {
                    Log.d("getFROI4",jsonObject+"");
                    // Saved answers are read from the "d" object; a missing key throws and stops
                    // the remaining fields from being filled.
                    JSONObject object = jsonObject.getJSONObject("d");
                    person_completing_form.setText(object.getString("Person_Completing_Form"));
                    name_business.setText(object.getString("Name_Business"));
                    business_street.setText(object.getString("Business_Street"));
                    business_city.setText(object.getString("Business_City"));
                    // Maps the saved state id to a position through stateId; a saved id of "0"
                    // selects the "Select" entry at index 0.
                    business_state_name.setSelection(stateId.indexOf(object.getString("Business_State_Id")));
                    business_zipCode.setText(object.getString("Business_Zip"));
                    tax_id_no.setText(object.getString("Tax_Identification_Number"));
                    primary_naics_code.setText(object.getString("Primary_Naics_Code"));
                    specific_naics_code.setText(object.getString("Specific_Naics_Code"));
                    comptroller_taxPayer_no.setText(object.getString("Comptroller_Taxpayer_No"));
                    insurance_company.setText(object.getString("Insurance_Company"));
                    policy_number.setText(object.getString("Policy_Number"));
                    // Restoring this selection drives the listener, which shows or hides the
                    // follow-up row to match the saved answer.
                    service_request.setSelection(yesnoid.indexOf(object.getString("Service_Request_Id")));
                    receive_service_request.setSelection(yesnoid.indexOf(object.getString("Receive_Service_Request_Id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared whether or not parsing succeeded, so a new load can start after this one
                // answers.
                isgetCalling = false;
                return null;
            }

        });

    }

    private void generatePDF() {

        JSONObject object = new JSONObject();

        try {
            object.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            object.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is sent as true with the visit and user key.
            object.put("bSendMail", true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The server's "d.message" is appended to CONSTANTS.FLORIDAFORM_VIEW_PDF to form the URL
        // passed to the host activity's gotoPDF, which requires the host to be a
        // TexasFROIFormActivity.
        DataModel.sharedInstance().volleyJsonObjectPost(true, getActivity(), CONSTANTS.TEXASFORM_GENERATE_PDF, object, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject jsonObject) {

                try {
                    Log.d("generate pdf","onSuccess:"+jsonObject.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("d");
                    ((TexasFROIFormActivity) getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+jsonObject1.getString("message"));
                } catch (Exception e) {
                    // A missing key, or a host of another activity type, is caught here and only
                    // logged, so no PDF is shown.
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
