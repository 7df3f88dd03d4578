package com.lordalix.telemed2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video call screen that also fills three chained referral spinners (patient referral, referral
 * type, referral sub type) from the server. mapLayout is inherited from GoogleMapsActivity.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity
        implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    String add;
    Context context;
    ArrayList<String> referral_sub_type_list;
    ArrayList<String> referral_sub_type_list_id;
    ArrayList<String> referral_type_list;
    ArrayList<String> referral_type_list_id;
    boolean isgetCalling = false;
    EditText et_work_zip;
    /**
     * Ids default to "0", the placeholder id, so with nothing stored the spinners select
     * "--select--".
     */
    String patient_referal_id = "0";
    ArrayList<String> patient_referral_list;
    ArrayList<String> patient_referral_list_id;
    RelativeLayout ll_referral_type, ll_referral_sub_type, ll_sessions;
    String subtypeid_referal_id = "0";
    Spinner sp_patient_referral, sp_referral_type, sp_referral_sub_type;
    String subtypeid = "0";
    LinearLayout ll_work_zip;
    TextView tv_choose_clinic;
    /**
     * Sent as sKey in every request below.
     */
    public String LOGIN_SESSION_KEY = "";
    int i = 0;

    /**
     * Loads patient referral options, restores the stored choice, and sets the visibility of the
     * referral, map, zip and session sections from it.
     */
    private void getPatientReferral() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PATIENT_REFERAL, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            JSONArray t = object.getJSONArray("d");


                            // Index 0 of both lists is the "--select--" placeholder with id "0".
                            // Names and ids are always added in pairs, so a spinner position
                            // indexes the id list directly.
                            patient_referral_list = new ArrayList<>();
                            patient_referral_list_id = new ArrayList<>();
                            patient_referral_list.add("--select--");
                            patient_referral_list_id.add("0");

                            // With an empty array no adapter is set and the spinner keeps its old
                            // contents, but getReferralType below still runs.
                            if (t.length() != 0) {

                                for (int n = 0; n < t.length(); n++) {
                                    JSONObject jsonObject = t.getJSONObject(n);
                                    String id = jsonObject.getString("referral_id");
                                    String name = jsonObject.getString("referral_name");

                                    // Entries named NONE, in any case, are left out of both lists
                                    // together, so the lists stay aligned.
                                    if (!name.equalsIgnoreCase("NONE")) {
                                        patient_referral_list.add(name);
                                        patient_referral_list_id.add(id);
                                    }
                                }

                                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, patient_referral_list);
                                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_patient_referral.setAdapter(dataAdapter2);

                                if (patient_referral_list_id.contains(patient_referal_id)) {
                                    sp_patient_referral.setSelection(patient_referral_list_id.indexOf(patient_referal_id));
                                } else {
                                    sp_patient_referral.setSelection(0);
                                }

                                // The branches key on the server id, not the spinner position. Ids
                                // "0" and "1" hide the referral and map sections, "5" depends on
                                // the pharmacy flag, and any other id opens the referral type
                                // section. The position is valid because the adapter was just
                                // built from this list.
                                if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("0")) {
                                    ll_referral_type.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.GONE);
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);
                                    subtypeid_referal_id = "0";

                                    et_work_zip.setText("");

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                } else if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("1")) {
                                    ll_referral_type.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    mapLayout.setVisibility(View.GONE);
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);
                                    subtypeid_referal_id = "0";

                                    et_work_zip.setText("");

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                } else if ((patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())).equals("5")) {

                                    if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("isPharmacyVisible")) {
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        mapLayout.setVisibility(View.VISIBLE);

                                        // The label lookup has its own catch, so a missing label
                                        // only logs and the rest of the branch still runs.
                                        try {
                                            tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("choosePharmacyLbl")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        subtypeid_referal_id = "0";

                                        ll_sessions.setVisibility(View.GONE);
                                        loadcheckstatuslist();

                                    } else {
                                        ll_referral_type.setVisibility(View.GONE);
                                        ll_referral_sub_type.setVisibility(View.GONE);
                                        mapLayout.setVisibility(View.GONE);
                                        sp_referral_type.setSelection(0);
                                        sp_referral_sub_type.setSelection(0);
                                        // With the pharmacy option hidden, option 5 cannot stay
                                        // chosen. Only this branch also moves the patient referral
                                        // spinner itself back to the placeholder.
                                        sp_patient_referral.setSelection(0);
                                        subtypeid_referal_id = "0";

                                        ll_sessions.setVisibility(View.GONE);
                                        loadcheckstatuslist();
                                    }
                                } else {
                                    Log.e("visible2", "visible2");
                                    ll_referral_type.setVisibility(View.VISIBLE);

                                    try {
                                        tv_choose_clinic.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("chooseClinicLbl")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only this branch hides the zip row. The branches for ids 0
                                    // and 1 clear the zip text but leave the row's visibility as
                                    // it was.
                                    ll_work_zip.setVisibility(View.GONE);
                                    ll_referral_sub_type.setVisibility(View.GONE);
                                    et_work_zip.setText("");
                                    sp_referral_type.setSelection(0);
                                    sp_referral_sub_type.setSelection(0);

                                    ll_sessions.setVisibility(View.GONE);
                                    loadcheckstatuslist();

                                }
                            }

                            // Requests are chained: patient referrals, then referral types, then
                            // getNumberofSessions, each started from the previous response. A null
                            // or empty result stops the chain here.
                            getReferralType();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads referral types. When the stored type is not in the new list, the sub type spinner is
     * emptied as well.
     */
    private void getReferralType() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_REFERAL_TYPE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            JSONArray t = object.getJSONArray("d");


                            referral_type_list = new ArrayList<>();
                            referral_type_list_id = new ArrayList<>();
                            referral_type_list.add("--select--");
                            referral_type_list_id.add("0");
                            if (t.length() != 0) {

                                for (int n = 0; n < t.length(); n++) {
                                    JSONObject jsonObject = t.getJSONObject(n);
                                    String id = jsonObject.getString("referral_type_id");
                                    String name = jsonObject.getString("referral_type_name");

                                    referral_type_list.add(name);
                                    referral_type_list_id.add(id);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_type_list);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_referral_type.setAdapter(adapter);

                                // Restores the type stored in subtypeid_referal_id. The branches
                                // for ids 0, 1 and 5 above set it to "0", which selects the
                                // placeholder.
                                if (referral_type_list_id.contains(subtypeid_referal_id)) {
                                    sp_referral_type.setSelection(referral_type_list_id.indexOf(subtypeid_referal_id));
                                } else {
                                    sp_referral_type.setSelection(0);

                                    // No known referral type selected: reset the sub type spinner to its placeholder
                                    referral_sub_type_list = new ArrayList<>();
                                    referral_sub_type_list_id = new ArrayList<>();
                                    referral_sub_type_list.add("--select--");
                                    referral_sub_type_list_id.add("0");
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_type_list);
                                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_referral_sub_type.setAdapter(adapter2);
                                }
                            }

                            // Runs even when the type array is empty.
                            getNumberofSessions();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the sub types for the referral type currently selected in sp_referral_type.
     */
    private void getReferralSubType() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            // The type id is looked up by spinner position, so referral_type_list_id must already
            // be filled by getReferralType and match the adapter. If it is still null the lookup
            // throws, the catch below only logs it, and no request is sent.
            params.put("iReferralTypeId", referral_type_list_id.get(sp_referral_type.getSelectedItemPosition()));

            final JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_REFERAL_SUB_TYPE, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (result != null && result.length() != 0) {
                            JSONObject object = new JSONObject(result);
                            referral_sub_type_list = new ArrayList<>();
                            referral_sub_type_list_id = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("d");

                            referral_sub_type_list.add("--select--");
                            referral_sub_type_list_id.add("0");

                            if (jsonArray.length() != 0) {
                                // This i is local and shadows the field i, which stays unchanged.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("referral_subtype_id");
                                    String name = jsonObject.getString("referral_subtype_name");
                                    referral_sub_type_list.add(name);
                                    referral_sub_type_list_id.add(id);

                                }
                            }

                            // Unlike the other two lists, the adapter is set even for an empty
                            // array, so the spinner always shows at least the placeholder.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, referral_sub_type_list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_referral_sub_type.setAdapter(adapter);

                            // A stored subtypeid that is not in the new list is reset to "0", so
                            // it never points at a sub type of another referral type.
                            if (referral_sub_type_list_id.contains(subtypeid)) {
                                sp_referral_sub_type.setSelection(referral_sub_type_list_id.indexOf(subtypeid));
                            } else {
                                subtypeid = "0";
                                sp_referral_sub_type.setSelection(0);
                            }
                            // Cleared once the response is handled, and also on a parse error
                            // below.
                            isgetCalling = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isgetCalling = false;
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
