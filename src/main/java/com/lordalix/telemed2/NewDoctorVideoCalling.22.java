package com.lordalix.telemed2;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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
 * Visit screen that also acts as the OpenTok session, publisher, subscriber and signal listener;
 * the methods here load the questionnaire link, the branch list and the history save for the visit
 * in strvisitid.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener, PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,
        Session.ReconnectionListener, View.OnTouchListener {
    RelativeLayout llBranch;
    public String LOGIN_SESSION_KEY = "";
    public boolean isCompleteVisit = false;
    String strvisitid;
    /**
     * "0" matches the id of the "None" placeholder entry, so a visit with no branch selects that
     * entry when the server returns no branches.
     */
    String branchid = "0";
    String companyId = "0";
    int i = 0;
    TextView questionnare;
    Spinner spbranch;
    LinearLayout llCompanySearch;
    Context context;

    String questions_url = "";
    String add;
    ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();
    ArrayList<String> branchlist = new ArrayList<>();
    HashMap<String, String> hash_brnach_list = new HashMap<>();
    boolean fromedit = false;

    LinearLayout ll_question_link;


    private void getquestioner() {

        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);

            params.put("iVisitId", strvisitid);

            JSONObject parameter = new JSONObject(params);
            Log.d("question_parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_QUESTINNAIRE, parameter, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        // A response without a "d" array throws and is caught below, which leaves
                        // the link's visibility unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("d");

                        Log.e("get_questio", response);

                        if (jsonArray.length() > 0) {

                            // Only the first element of "d" is read; an empty "message" means
                            // there is no questionnaire, so the link stays hidden.
                            if (jsonArray.getJSONObject(0).getString("message").equals("")) {
                                ll_question_link.setVisibility(View.GONE);
                            } else {
                                // The URL is kept for later use, and the label comes from the same
                                // first element.
                                questions_url = jsonArray.getJSONObject(0).getString("message");
                                ll_question_link.setVisibility(View.VISIBLE);
                                questionnare.setText(jsonArray.getJSONObject(0).getString("Label_Name"));
                            }


                        } else {
                            ll_question_link.setVisibility(View.GONE);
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


    private void loadbranchlistdata() {
        // On dashboard type 12 the spinner can be changed only when a branch is already set; on
        // every other dashboard it is read-only and company search is hidden.
        if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
            Log.e("branch_data_id", branchid);

            if (branchid.equals("0")) {
                spbranch.setEnabled(false);

            } else {

                spbranch.setEnabled(true);
            }
            llCompanySearch.setVisibility(View.VISIBLE);
        } else {
            spbranch.setEnabled(false);
            llCompanySearch.setVisibility(View.GONE);
        }

        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);

            params.put("iCompanyId", companyId);

            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("branch_data", jsonObject.toString());
                            JSONArray dArray = jsonObject.getJSONArray("d");


                            // Seeds a "None" entry with id "0". It survives only when the server
                            // returns no branches, because a non-empty result clears all three
                            // collections first.
                            String itemname = "None";
                            RecordGetter record = null;

                            record = new RecordGetter("0", itemname);

                            branchrecordlist.add(record);
                            branchlist.add(itemname);
                            hash_brnach_list.put("0", "None");

                            if (dArray.length() != 0) {
                                // The list, the names and the id-to-name map are cleared together
                                // so that spinner positions stay aligned with branchrecordlist.
                                branchrecordlist.clear();

                                branchlist.clear();

                                hash_brnach_list.clear();
                                llBranch.setVisibility(View.VISIBLE);

                                for (int i = 0; i < dArray.length(); i++) {

                                    JSONObject json_pro = dArray.getJSONObject(i);
                                    String itemid = json_pro.getString("CompanyId");

                                    itemname = json_pro.getString("CompanyName");


                                    record = new RecordGetter(itemid, itemname);
                                    branchrecordlist.add(record);
                                    branchlist.add(itemname);

                                    hash_brnach_list.put(itemid, itemname);


                                }


                                //setting adapter to spinner.
                                ArrayAdapter<String> adapterauhtonicate = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                adapterauhtonicate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(adapterauhtonicate);

                                if (hash_brnach_list.containsKey(branchid)) {


                                    // The saved branch id is resolved to its name and then to a
                                    // position. indexOf returns the first match, so two branches
                                    // with the same name select the first one.
                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));


                                } else {
                                    // An unknown or stale branch id falls back to the first entry.
                                    spbranch.setSelection(0);
                                }
                            } else {
                                ArrayAdapter<String> adapterauhtonicate = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, branchlist);
                                adapterauhtonicate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spbranch.setAdapter(adapterauhtonicate);

                                llBranch.setVisibility(View.VISIBLE);

                                if (hash_brnach_list.containsKey(branchid)) {


                                    spbranch.setSelection(branchlist.indexOf(hash_brnach_list.get(branchid)));


                                } else {
                                    spbranch.setSelection(0);
                                }

                            }

                            // The next step runs only after the spinner is filled. A completed
                            // visit reloads its data, while any other visit goes on to enter the
                            // room. A JSON error above skips both.
                            if(!isCompleteVisit)
                                loadenteroom();
                            else
                                initializeget();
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


    private void checkProviderAssignedDelete() {

        Map<String, String> params = new HashMap<>();

        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", strvisitid);

        JSONObject parameter = new JSONObject(params);


        // The reply is only logged, so nothing on screen depends on whether the delete succeeded.
        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, NewDoctorVideoCalling.this, CONSTANTS.DOC_ASSIGNED_DASHBOARD_DELETE, parameter, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {


                    Log.d("doc assigned ", result.toString());


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    private void loadsavetohistory() {
        try {

            Map<String, String> params = new HashMap<>();

            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);

            JSONObject parameter = new JSONObject(params);
            Log.d("parameters: ", parameter.toString());

            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, NewDoctorVideoCalling.this, CONSTANTS.SAVE_TO_HISTORY_URL, parameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {

                        String response = result.toString();
                        if (response != null && response.length() != 0) {

                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("history_data", jsonObject.toString());
                            // "d" must be a boolean or a JSONException is thrown and fromedit
                            // stays as it was. When it is a boolean, fromedit ends up false
                            // whatever its value.
                            if (jsonObject.getBoolean("d")) {

                                fromedit = false;

                            } else {

                                fromedit = false;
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



}
