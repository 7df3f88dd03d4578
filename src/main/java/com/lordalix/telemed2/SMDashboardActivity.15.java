package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {
    // Declaring Your View and Variables

    ListView lvsmlist;
    /**
     * Both adapters wrap this list and getView reads it by position, so every loader that clears
     * it also empties whatever adapter is on screen. That is why each loader detaches the adapter
     * right after clearing.
     */
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    /**
     * Null until the first load starts. Set back to false only after a response is fully handled,
     * so it stays true if the top-level parse throws or no success callback arrives.
     */
    Boolean isRefreshing;
    public String LOGIN_SESSION_KEY = "";
    int selected_menu = 0;
    String company_id = "";
    String visit_id = "";

    VisitAdapter visitAdapter;
    ProtocolAdapter protocolAdapter;
    String visit_type;


    /**
     * Loads incomplete visits matching searchKey, filtered by company, purpose, category,
     * follow-up and branch values from SharedPrefManager. loadProgress is passed straight to the
     * request helper. Rows come from the "d" array of the response.
     */
    private void populateVisitListViewIncomplete(boolean loadProgress, String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            // The map is copied into this object before the logging copy is made, so removing sKey
            // from the log copy leaves the sent body with the key.
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            // The request completes later on its own callback. Exceptions thrown while parsing are
            // caught inside onSuccess, not by the surrounding try.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(loadProgress, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                // Same as i < length. An empty "d" array still installs an empty
                                // adapter and a click listener.
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    // Per-row guard: getString and getBoolean throw on a missing
                                    // key, so a row lacking any field read below is skipped. The
                                    // rest still load. The Visit is added only at the end, so a
                                    // half-filled row is never listed.
                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();

                                        // Status 0 marks a follow-up visit, 1 any other.
                                        if (series_temp.getBoolean("followup_YN") == true) {
                                            v.status = 0;
                                        } else {
                                            v.status = 1;
                                        }
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");

                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");

                                        // The branch is appended only when non-empty: company_name
                                        // "A" and branch_name "B" give "A - B", an empty branch
                                        // gives "A". The branch_name key must still be present.
                                        if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");

                                        v.dateOfService = series_temp.getString("date_of_service");
                                        v.roomName = series_temp.getString("room_name");

                                        // visit_type holds the purpose id; the readable purpose
                                        // goes into visit_type_name below.
                                        v.visit_type = series_temp.getString("PurposeOfVisit_Id");

                                        v.job_id = series_temp.getString("Job_Category_Id");

                                        v.job_name = series_temp.getString("Job_Category");

                                        // Deletability comes from the server here; the
                                        // future-visit list sets it unconditionally instead.
                                        v.incompleteDelete_YN = series_temp.getBoolean("SMDeletable_YN");

                                        v.visit_type_name = series_temp.getString("PurposeOfVisit");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                // Clicks resolve against arrayOfVisits by position. A later load
                                // clears and refills the same list, so positions always refer to
                                // the newest results.
                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        getIncompleteVisitDetails(arrayOfVisits.get(position));
                                    }
                                });

                                isRefreshing = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Results reach the screen through arrayOfVisits and the adapter; the
                            // return value is always null.
                            return null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Each row is inflated fresh on every call and filled from the activity's arrayOfVisits at the
     * same position. Row order therefore always matches the list the click listeners read.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public VisitAdapter(Activity context, int resource,
                            ArrayList<Visit> users) {
            super(context, android.R.layout.simple_list_item_1, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null parent means the root layout parameters of visit_item are not applied.
            convertView = inflater.inflate(R.layout.visit_item, null);

            // Lookup view for data population
            VisitViewHolder holder = new VisitViewHolder(convertView);
            convertView.setTag(holder);

            // Populate the data into the template view using the data object
            holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this);

            return convertView;
        }
    }


    /**
     * Same pattern as VisitAdapter but with the protocol layout and AddDocumentViewHolder. It also
     * reads rows from arrayOfVisits.
     */
    public class ProtocolAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();

        public ProtocolAdapter(Activity context, int resource,
                            ArrayList<Visit> users) {
            super(context, android.R.layout.simple_list_item_1, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)   {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.company_protocol_item, null);

            // Lookup view for data population
            AddDocumentViewHolder holder = new AddDocumentViewHolder(convertView);
            convertView.setTag(holder);


            // Populate the data into the template view using the data object
            holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this,true);

            return convertView;

        }

    }


    /**
     * Loads protocol documents for one company, without a progress indicator. It uses the same URL
     * as the visit loaders, with only session key, company and branch.
     */
    private void getCompanyProtocolDocumentsDashboardList(String companyID) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            // The list was just cleared under this adapter, so it is notified before the list view
            // drops it.
            if (protocolAdapter != null) {
                protocolAdapter.notifyDataSetChanged();
            }
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iCompanyId", companyID);

            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("Company_Name");

                                        v.company_id = series_temp.getString("Company_Id");

                                        // An empty Date_Updated falls back to the creation date.
                                        // Date_Updated "" with Date_Created "X" gives "Created on:
                                        // X"; otherwise it gives "Updated on: " plus Date_Updated.
                                        v.dateOfService = series_temp.getString("Date_Updated").equals("") ? "Created on: " + series_temp.getString("Date_Created") : "Updated on: " + series_temp.getString("Date_Updated");

                                        v.roomName = series_temp.getString("room_name");

                                        v.protocol_document_id = series_temp.getString("CompanyProtocol_Document_Id");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                protocolAdapter = new ProtocolAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(protocolAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // name holds Company_Name for protocol rows, so the
                                        // company name is what gets passed on here.
                                        gotoAddCompanyProtocol(arrayOfVisits.get(position).visit_id,
                                                arrayOfVisits.get(position).name, arrayOfVisits.get(position).company_id, arrayOfVisits.get(position).protocol_document_id);
                                    }
                                });

                                isRefreshing = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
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
     * Loads future visits for searchKey without a progress indicator. Clicking a row opens it by
     * visit_id only.
     */
    private void populateVisitListViewFutureVisits(String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            // When getgoduser() equals "god", company and branch come from the Future getters;
            // otherwise from the user's own company and branch.
            if (SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
                params.put("iCompanyId", SharedPrefManager.getInstance(this).getFutureCompanyID());
            } else {
                params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            }
            if (SharedPrefManager.getInstance(this).getgoduser().equals("god")) {
                params.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getFutureBranchID());
            } else {
                params.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getbranchID());
            }

            // iCompanyBranchId above and iBranchCompanyId here are separate keys, and both are
            // sent.
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();
                                        if (series_temp.getBoolean("followup_YN") == true) {
                                            v.status = 0;
                                        } else {
                                            v.status = 1;
                                        }
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");
                                        // Branch precedence: companybranch_Name, then branch_name,
                                        // then the company alone. companybranch_Name must exist on
                                        // every row. branch_name is read only when
                                        // companybranch_Name is empty.
                                        if (!series_temp.getString("companybranch_Name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("companybranch_Name");
                                        else if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");
                                        else
                                            v.company = series_temp.getString("company_name");


                                        v.dateOfService = series_temp.getString("date_of_service");

                                        // Every future visit is marked deletable regardless of the
                                        // server data.
                                        v.SMDeletable_YN = true;

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        gotoAddFutureVisit(arrayOfVisits.get(position).visit_id);
                                    }
                                });

                                isRefreshing = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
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
     * Loads incomplete state-form visits. It uses the volleyJsonObjectPost helper with true, not
     * the Progressopt variant the other loaders use.
     */
    private void populateVisitListViewIncompleteStateForms(String searchKey) {
        try {
            isRefreshing = true;
            arrayOfVisits.clear();
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", searchKey);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());
            params.put("iPurposeOfVisit", SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());
            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            JSONObject parameters = new JSONObject(params);
            // The session key is left out of the logged parameters
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());

            Log.d("patinetsurl", getVisitLoadingURL());

            // Fails on a null search key before any request is sent
            searchKey.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, getVisitLoadingURL(),
                    parameters, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {

                            try {
                                JSONArray series = result.getJSONArray("d");
                                for (int i = 0; i <= (series.length() - 1); i++) {

                                    try {
                                        JSONObject series_temp = series.getJSONObject(i);
                                        Visit v = new Visit();

                                        // Only the exact text "Follow-up" gives status 0; any
                                        // other value, including a different case, gives 1.
                                        if (series_temp.getString("Visit_Type").equals("Follow-up"))
                                            v.status = 0;
                                        else
                                            v.status = 1;
                                        v.abort = true;
                                        v.visit_id = series_temp.getString("visit_id");
                                        v.name = series_temp.getString("first_name") + " " + series_temp.getString("last_name");
                                        v.company = series_temp.getString("company_name");

                                        if (!series_temp.getString("branch_name").equals(""))
                                            v.company = series_temp.getString("company_name") + " - " + series_temp.getString("branch_name");

                                        v.dateOfService = series_temp.getString("date_of_service");
                                        v.roomName = series_temp.getString("room_name");


                                        // hardcoded
                                        v.visit_type = "";

                                        // State_Name is read, and therefore required, only while
                                        // selected_menu is 7; otherwise it is left empty.
                                        if (selected_menu == 7) {
                                            v.stateName = series_temp.getString("State_Name");
                                        } else {
                                            v.stateName = "";
                                        }


                                        // The job category goes into job_name_temp here, not
                                        // job_name as in the incomplete-visit list.
                                        v.job_name_temp = series_temp.getString("Job_Category");

                                        arrayOfVisits.add(v);
                                    } catch (JSONException e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Log.d("WEB SERVICE DATA ERROR", e.toString());
                                        e.printStackTrace();
                                    }

                                }

                                int resource = R.layout.visit_item;
                                visitAdapter = new VisitAdapter(SMDashboardActivity.this, resource, arrayOfVisits);
                                lvsmlist.setAdapter(visitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        getIncompleteVisitDetails(arrayOfVisits.get(position));
                                    }
                                });

                                isRefreshing = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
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
