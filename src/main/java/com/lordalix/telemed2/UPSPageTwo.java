/*
 * Shows and saves the specific-restriction page of the UPS form, with one timing spinner and one
 * free-text field per activity. Creating the view starts getSpinnerValues, which loads the timing
 * list from the server and binds it to all seven spinners. Only after that does it call getValues,
 * so saved ids can be turned into spinner positions. timings and timingsid are parallel lists
 * whose index equals a spinner position, and restrictions, spinners() and texts() share one index
 * order. Continue posts one id and one text per activity and, on success, asks UPSFormActivity to
 * move on.
 */
package com.lordalix.telemed2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second page of the UPS form: the specific restrictions. Each activity (sit, stand, walk, bend,
 * squat, climb, drive) has a timing spinner filled from GET_UPS_SPEC and an "other" text. Continue
 * saves the page (UPS_PAGE_TWO) and moves to the lift page.
 */
public class UPSPageTwo extends Fragment {
    Button btn_continue, btn_later;
    Spinner sp_sit, sp_stand, sp_walk, sp_bend, sp_squat, sp_climb, sp_drive;
    EditText ed_sit, ed_stand, ed_walk, ed_bend, ed_squat, ed_climb, ed_drive;
    private int page;
    private String title;
    boolean isgetCalling = false;
    /**
     * Request key prefixes, in the same order as spinners() and texts().
     */
    private static final String[] restrictions = {"Sit", "Stand", "Walk", "Bend", "Squat", "Climb", "Drive"};
    /**
     * Parallel lists: timings holds the labels shown in every spinner and timingsid holds the id
     * sent for the same position. The placeholder sits at index 0, so the first server row lands
     * at position 1.
     */
    private ArrayList<String> timings = new ArrayList<>();
    private ArrayList<String> timingsid = new ArrayList<>();

    /**
     * Packs page and title into the fragment arguments so Android can rebuild the fragment with
     * them; onCreate reads them back under the same keys.
     */
    public static UPSPageTwo newInstance(int page, String title) {
        UPSPageTwo fragmentFirst = new UPSPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so this fragment must come from
        // newInstance; a missing page number becomes 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usps_page_two, container, false);
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue posts straight away; nothing on this page is required before saving.
                submitTexasForm();
            }
        });
        btn_later = view.findViewById(R.id.btn_later);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UPSFormActivity) getActivity()).continueLaterClicked();
            }
        });
        sp_sit = view.findViewById(R.id.sp_sit);
        sp_stand = view.findViewById(R.id.sp_stand);
        sp_walk = view.findViewById(R.id.sp_walk);
        sp_bend = view.findViewById(R.id.sp_bend);
        sp_squat = view.findViewById(R.id.sp_squat);
        sp_climb = view.findViewById(R.id.sp_climb);
        sp_drive = view.findViewById(R.id.sp_drive);
        ed_sit = view.findViewById(R.id.ed_sit);
        ed_stand = view.findViewById(R.id.ed_stand);
        ed_walk = view.findViewById(R.id.ed_walk);
        ed_bend = view.findViewById(R.id.ed_bend);
        ed_squat = view.findViewById(R.id.ed_squat);
        ed_climb = view.findViewById(R.id.ed_climb);
        ed_drive = view.findViewById(R.id.ed_drive);
        // The spinners stay empty until the timing request replies, because their adapter is set
        // only in that callback.
        getSpinnerValues();
        return view;
    }

    /**
     * A new array is built from the bound views on each call; its order must match restrictions,
     * so adding an activity means adding it to restrictions, spinners() and texts() at the same
     * index.
     */
    private Spinner[] spinners() {
        return new Spinner[]{sp_sit, sp_stand, sp_walk, sp_bend, sp_squat, sp_climb, sp_drive};
    }

    private EditText[] texts() {
        return new EditText[]{ed_sit, ed_stand, ed_walk, ed_bend, ed_squat, ed_climb, ed_drive};
    }

    /**
     * Leaving a spinner on "Select" sends id "0", as on the other UPS pages, and so does a spinner
     * whose list has not loaded.
     */
    private void submitTexasForm() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Example: for i = 2 this sends Walk_Timings_Id, taken from sp_walk's position through
            // timingsid, and Walk_Other, taken from ed_walk.
            for (int i = 0; i < restrictions.length; i++) {
                parameters.put(restrictions[i] + "_Timings_Id", Utils.idAt(timingsid, spinners()[i].getSelectedItemPosition()));
                parameters.put(restrictions[i] + "_Other", texts()[i].getText().toString().trim());
            }
            parameters.put("Mode", "app");
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            jsonbody.put("oUPSForm", parameters);
            Log.d("oUPS_two: ", jsonbody.toString());

            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.UPS_PAGE_TWO, jsonbody, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        ((UPSFormActivity) getActivity()).moveToNextPage(1);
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
     * isgetCalling is cleared in getValues' callback, or when the timings fail to parse, so a
     * repeat call while the load runs starts no second load.
     */
    public void getSpinnerValues() {
        if (!isgetCalling) {
            isgetCalling = true;
            getTimings();
        }
    }

    public void getTimings() {
        try {
            // Both lists are emptied first, so a reload does not append a second copy after the
            // old entries and shift the positions.
            timings.clear();
            timingsid.clear();

            Map<String, String> params = new HashMap<>();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject parameters = new JSONObject(params);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, getActivity(), CONSTANTS.GET_UPS_SPEC, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        // Each row of the reply's "d" array must carry both the id and the label
                        // key. A row missing either one throws, the flag is cleared, and neither
                        // the adapter nor the saved values are applied.
                        JSONArray jsonArray = result.getJSONArray("d");
                        // Index 0 is the placeholder: id "0" with "Select".
                        timingsid.add("0");
                        timings.add("Select");
                        for (int pos = 0; pos < jsonArray.length(); pos++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(pos);
                            timingsid.add(jsonObject.getString("UPS_Specific_Restriction_Timings_Id"));
                            timings.add(jsonObject.getString("UPS_Specific_Restriction_Timings"));
                        }
                        // One adapter backs all seven spinners.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                getActivity(), android.R.layout.simple_spinner_item, timings);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        for (Spinner spinner : spinners()) {
                            spinner.setAdapter(adapter);
                        }
                        // getValues is called only here, after timingsid is filled, because
                        // restoring a selection means looking up the saved id's position in that
                        // list.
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
     * Posts the user and visit IDs, and reads a "d" object holding <name>_Timings_Id and
     * <name>_Other for each entry of restrictions.
     */
    public void getValues() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            parameters.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, getActivity(), CONSTANTS.UPS_PAGE_TWO_GET, parameters, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("ups_two", result.toString());
                        JSONObject resultObj = result.getJSONObject("d");
                        // Only ids present in the fetched list are selected.
                        for (int i = 0; i < restrictions.length; i++) {
                            String id = resultObj.optString(restrictions[i] + "_Timings_Id");
                            if (timingsid.contains(id)) {
                                // indexOf gives the spinner position directly, because timingsid
                                // lines up with the adapter's entries, placeholder included.
                                spinners()[i].setSelection(timingsid.indexOf(id));
                            }
                            // A missing or JSON null text shows as an empty field.
                            texts()[i].setText(resultObj.isNull(restrictions[i] + "_Other") ? "" : resultObj.optString(restrictions[i] + "_Other"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared here whether or not the saved values parsed, so a later
                    // getSpinnerValues call can load the list again.
                    isgetCalling = false;
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
