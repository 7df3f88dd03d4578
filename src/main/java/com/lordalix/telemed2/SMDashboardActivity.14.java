package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists visits or patient documents in lvsmlist and loads branch choices into spDocbranch. Every
 * list load clears arrayOfVisits and rebuilds it from the "d" array of a server response. Both
 * adapters read rows from that same list by position, so it must not change between a rebuild and
 * the adapter's next draw.
 */
public class SMDashboardActivity extends Activity {

    ArrayList<Visit> arrayOfVisits = new ArrayList<>();
    VisitAdapter visitAdapter;
    DocumentAdapter documentAdapter;
    public String LOGIN_SESSION_KEY = "";
    String ssn, company_id = "", branch_id = "0";


    /**
     * Parallel lists: index i of getBranchNames is the spinner label for the id at index i of
     * getBranchIds. Both are cleared and refilled together, so they must stay the same length.
     */
    ArrayList<String> getBranchNames = new ArrayList<>();
    ArrayList<String> getBranchIds = new ArrayList<>();

    ListView lvsmlist;
    Spinner spDocbranch;
    String visit_type, visit_id = "";
    Boolean isRefreshing;
    LinearLayout ll_btns_layout;


    /**
     * Draws each row from arrayOfVisits by position rather than from the adapter's own items.
     * Every construction shown passes arrayOfVisits itself, so the row count and the positions
     * always line up.
     */
    public class VisitAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public VisitAdapter(Activity context, int resource, ArrayList<Visit> amenities) {
            super(context, android.R.layout.simple_list_item_1, amenities);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The mInflater instantiates a view and returns it
            View vi = mInflater.inflate(R.layout.visit_item, null);
            // A new row view and holder are made on every call, and the holder is kept in the
            // view's tag.
            VisitViewHolder visitViewHolder = new VisitViewHolder(vi);

            vi.setTag(visitViewHolder);
            visitViewHolder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this);
            return vi;
        }
    }

    /**
     * Works like VisitAdapter but uses the add_document layout.
     */
    public class DocumentAdapter extends ArrayAdapter<Visit> {

        List list = new ArrayList();

        public DocumentAdapter(Activity context, int resource, ArrayList<Visit> amenities) {
            super(context, android.R.layout.simple_list_item_1, amenities);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The mInflater instantiates a view and returns it
            View vi = mInflater.inflate(R.layout.add_document, null);
            AddDocumentViewHolder addDocumentViewHolder = new AddDocumentViewHolder(vi);

            vi.setTag(addDocumentViewHolder);
            addDocumentViewHolder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this, false);
            return vi;
        }
    }


    /**
     * Loads the patients with documents matching name, for the company and branch stored in
     * SharedPrefManager.
     */
    private void getAddDocumentsList(String name) {

        try {
            // Clearing and notifying first empties the visible list at once, so the old adapter
            // never draws indexes the cleared list no longer has.
            arrayOfVisits.clear();
            if (documentAdapter != null) {
                documentAdapter.notifyDataSetChanged();
            }
            JSONObject params_obj = new JSONObject();
            params_obj.put("sKey", LOGIN_SESSION_KEY);
            params_obj.put("iCompanyId", SharedPrefManager.getInstance(SMDashboardActivity.this).getDocCompanyID());
            params_obj.put("sPatientName", name);
            params_obj.put("iCompanyBranchId", SharedPrefManager.getInstance(SMDashboardActivity.this).getAddDocBranchID());


            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, CONSTANTS.GET_PATIENT_DOC_LIST, params_obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        if(response != null && response.length() != 0) {
                            JSONArray resultsArr = response.getJSONArray("d");

                            // An empty "d" array leaves the list cleared and keeps the old
                            // adapter, so the screen shows no rows.
                            if (resultsArr.length() != 0) {
                                for (int i = 0; i < resultsArr.length(); i++) {
                                    JSONObject obj = resultsArr.getJSONObject(i);
                                    Log.e("Doc", obj.toString());
                                    Visit visit = new Visit();
                                    // Any missing field throws out of the whole loop to the catch
                                    // below. The rows already added stay in the list, but no new
                                    // adapter is set.
                                    visit.name = obj.getString("First_Name") + " " + obj.getString("Last_Name");
                                    visit.fname = obj.getString("First_Name");
                                    visit.lname = obj.getString("Last_Name");
                                    visit.company_id = obj.getString("Company_Id");
                                    visit.branch_id = obj.getString("CompanyBranch_Id");
                                    visit.doc_count = obj.getString("confCount");
                                    visit.ssn = obj.getString("SSN");
                                    visit.prev_document_id = obj.getString("PrevDocument_Id");
                                    visit.prev_doc_delete_YN = obj.getBoolean("PrevDocument_Delete_YN");

                                    arrayOfVisits.add(visit);
                                }


                                documentAdapter = new DocumentAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                                lvsmlist.setAdapter(documentAdapter);
                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        Visit visit = arrayOfVisits.get(i);

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback always returns null here; results reach the screen only through
                    // the adapter.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the branches of company_id and fills the spinner with them. The key sent
     * here is the stored user id, not LOGIN_SESSION_KEY.
     */
    public void loadSMBranches(String company_id) {

        // If resetting the spinner fails, the failure is logged and the request still goes out.
        try {

            spDocbranch.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sKey", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());

        params.put("iCompanyId", company_id);

        JSONObject obj = new JSONObject(params);
        // only the parameter names are logged, the session key stays out of the log
        Log.d("parameters: ", String.valueOf(obj.names()));


        DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.BRANCH_LIST_COMPANY_URL, obj, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {

                try {
                    Log.d("Branches", " " + response);
                    String paramResponse = response.toString();

                    if (paramResponse != null && paramResponse.length() != 0) {
                        JSONObject resultsObj = new JSONObject(paramResponse);
                        JSONArray resultsArr = resultsObj.getJSONArray("d");

                        // With an empty array, the previous branch lists, spinner adapter and
                        // button visibility are left as they were.
                        if (resultsArr.length() != 0) {
                            getBranchIds.clear();
                            getBranchNames.clear();

                            for (int i = 0; i < resultsArr.length(); i++) {

                                JSONObject obj = resultsArr.getJSONObject(i);
                                // This local shadows the method's company_id; each entry's
                                // CompanyId becomes a branch id.
                                String company_id = obj.getString("CompanyId");
                                String branch_Name = obj.getString("CompanyName");

                                getBranchIds.add(company_id);
                                getBranchNames.add(branch_Name);
                            }

                            ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(SMDashboardActivity.this,
                                    android.R.layout.simple_spinner_item, getBranchNames);
                            companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spDocbranch.setAdapter(companyAdapter);
                            // The buttons are shown only once at least one branch has loaded.
                            ll_btns_layout.setVisibility(View.VISIBLE);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                return null;
            }
        });

    }




    /**
     * Loads visits for the SSN patSSN, using the company, purpose, category, branch and follow-up
     * filters stored in SharedPrefManager. The name is never sent because sPatientName is always
     * empty.
     */
    private void populateVisitListViewCompleted(String patientaname, String patSSN) {
        try {
            // isRefreshing is reset only after the adapter is set. It stays true if the response
            // has no "d" array or if anything outside the per-row catch throws.
            isRefreshing = true;
            arrayOfVisits.clear();

            // The list is looked up again and emptied before the request, so stale rows are gone
            // while it runs.
            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", "");
            params.put("sSSN", patSSN);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getcompnayID());

            params.put("iPurposeOfVisit",SharedPrefManager.getInstance(this).getpurposeid());
            params.put("iVisitCatergory", SharedPrefManager.getInstance(this).gettypenameID());

            params.put("iBranchCompanyId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            params.put("bFollowup", SharedPrefManager.getInstance(this).getfollowupid());


            JSONObject obj = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(obj.names()));
            Log.d("patinetsurl", getVisitLoadingURL());

            // a null name stops the request here
            patientaname.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, getVisitLoadingURL(), obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        JSONArray resultsArr = response.getJSONArray("d");
                        Log.e("AtAdminDisCharge", resultsArr.toString());

                        for (int i = 0; i <= resultsArr.length() - 1; i++) {
                            // A bad row is logged and skipped, and the other rows still load.
                            try {
                                JSONObject obj = resultsArr.getJSONObject(i);
                                Visit visit = new Visit();
                                // followup_YN true gives status 0; false gives status 1.
                                boolean status = obj.getBoolean("followup_YN");
                                if (status)
                                    visit.status = 0;
                                else
                                    visit.status = 1;
                                visit.abort = true;
                                visit.visit_id = obj.getString("visit_id");
                                visit.name = obj.getString("first_name") + " " + obj.getString("last_name");
                                visit.company =obj.getString("company_name");
                                // The branch is appended only when it is non-empty. For example,
                                // company "A" and branch "B" give "A - B", while an empty branch
                                // leaves just "A".
                                if(!obj.getString("branch_name").equals(""))
                                visit.company += " - "+obj.getString("branch_name");
                                visit.dateOfService = obj.getString("date_of_service");
                                visit.roomName = obj.getString("room_name");
                                visit.visit_type = obj.getString("PurposeOfVisit_Id");

                                visit.job_id =obj.getString("Job_Category_Id");
                                visit.job_name =obj.getString("Job_Category");
                                visit.ssn = obj.getString("ssn");
                                // Every dash is removed, so "12-34-5" becomes "12345".
                                if (visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }
                                arrayOfVisits.add(visit);

                            } catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }
                        }
                        visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);

                        lvsmlist.setAdapter(visitAdapter);


                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                                try {

                                    // Users whose stored role equals "god" in any case always go
                                    // to the edit check. Others go there only when the
                                    // sm_dashboard setting show_edit_vist is true, and otherwise
                                    // get the email alert. A missing setting throws, and the click
                                    // then does nothing. Position i indexes arrayOfVisits
                                    // directly, which holds because the adapter was built on that
                                    // same list.
                                    if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                        BeforeEditVisitAlert_checkinglockpatient(arrayOfVisits.get(i));

                                    }else {
                                        if (AppController.getInstance().manAll.getJSONObject("sm_dashboard").getBoolean("show_edit_vist")) {
                                            BeforeEditVisitAlert_checkinglockpatient(arrayOfVisits.get(i));
                                        } else {
                                            showEmailAlert(arrayOfVisits.get(i).visit_id, arrayOfVisits.get(i).name);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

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
     * Loads follow-up visits whose name matches patientaname for the stored document company,
     * across all branches (branch id "0").
     */
    private void populateVisitListViewFollowUp(final String patientaname) {

        try {
            isRefreshing = true;

            arrayOfVisits.clear();

            lvsmlist = (ListView) findViewById(R.id.lvsmlist);
            lvsmlist.setAdapter(null);

            Map<String, Object> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sPatientName", patientaname);
            params.put("bFollowup", true);
            params.put("iCompanyId", SharedPrefManager.getInstance(this).getDocCompanyID());
            params.put("iBranchCompanyId", "0");

            JSONObject obj = new JSONObject(params);
            // only the parameter names are logged, the session key stays out of the log
            Log.d("parameters: ", String.valueOf(obj.names()));
            Log.d("patinetsurl", getVisitLoadingURL());

            // a null name stops the request here
            patientaname.equals("");

            DataModel.sharedInstance().volleyJsonObjectPost(true, SMDashboardActivity.this, getVisitLoadingURL(), obj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {

                        JSONArray resultsArr = response.getJSONArray("d");

                        for (int i = 0; i <= resultsArr.length() - 1; i++) {
                            try {
                                JSONObject obj = resultsArr.getJSONObject(i);
                                Log.d("objad", String.valueOf(obj));

                                Visit visit = new Visit();
                                boolean status = obj.getBoolean("followup_YN");
                                if (status)
                                    visit.status = 0;
                                else
                                    visit.status = 1;
                                visit.abort = true;
                                visit.visit_id = obj.getString("visit_id");
                                visit.fname = obj.getString("first_name");
                                visit.lname = obj.getString("last_name");
                                visit.name = obj.getString("first_name") + " " + obj.getString("last_name");
                                visit.company = obj.getString("company_name");
                                visit.branch = obj.getString("branch_name");
                                visit.dateOfService = obj.getString("date_of_service");
                                visit.roomName = obj.getString("room_name");
                                visit.visit_type = obj.getString("PurposeOfVisit_Id");
                                visit.job_id =obj.getString("Job_Category_Id");
                                visit.job_name = obj.getString("Job_Category");
                                visit.ssn = obj.getString("ssn");
                                if (visit.ssn.contains("-")) {
                                    visit.ssn = visit.ssn.replace("-", "");
                                }
                                // An empty branch name is shown as "None".
                                if(obj.getString("branch_name").equals("")) {
                                    visit.branch = "None";
                                }
                                else
                                visit.branch = obj.getString("branch_name");

                                arrayOfVisits.add(visit);

                                // The progress dialog is hidden after each parsed row. If the
                                // array is empty or every row fails, it is not hidden here.
                                if (DataModel.sharedInstance().progressDialog != null) {
                                    DataModel.sharedInstance().hideProgress();
                                }

                            }catch (JSONException e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("WEB SERVICE DATA ERROR", e.toString());
                                e.printStackTrace();
                            }

                        }

                        visitAdapter = new VisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                        lvsmlist.setAdapter(visitAdapter);
                        lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // A tap acts only for users whose role equals "god" in any case;
                                // for everyone else it does nothing.
                                if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
                                    BeforePopupadmindischarge_checkinglockpatient(arrayOfVisits.get(i));

                                    Log.e("arrayOfVisits",arrayOfVisits.get(i).toString());
                                }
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
