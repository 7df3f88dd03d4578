package com.lordalix.telemed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {
    public String LOGIN_SESSION_KEY = "";

    ListView lvsmlist;

    boolean getData = true;
    EditText etpSearch;
    ShimmerFrameLayout pshimmerContainer;
    CompanyAdapter patientAdapter;
    /**
     * This list is shared by all four searches. Each response clears and refills it, so whichever
     * response arrives last decides what patientAdapter shows.
     */
    ArrayList<Company> arrayOfPatients = new ArrayList<Company>();
    String branchId = "";
    String branchName;

    String visit_id = "";


    boolean isUserCheckoutYN;

    /**
     * An empty edit_document opens the add flow using this screen's company and branch. Any other
     * value edits that document with the passed patient and company details. A null edit_document
     * throws on equals. company_name is always taken from temp_company_name, even when editing.
     */
    private void gotoAddDocuments(String edit_document,String firstname,String lastname,String ssn,boolean doc_deletable,String comp_id,String branch_id) {
        Intent intent = new Intent(this, AddDocumentActivity.class);
        if(!edit_document.equals("")) {
            Log.e("PrevDocId", "gotoAddDocuments: " + edit_document);
            intent.putExtra("edit_document",edit_document);
            intent.putExtra("first_name",firstname);
            intent.putExtra("last_name",lastname);
            intent.putExtra("ssn",ssn);
            intent.putExtra("doc_deletable",doc_deletable);
            intent.putExtra("edit_company_id",comp_id);
            intent.putExtra("edit_branch_id",branch_id);
        }else{
            intent.putExtra("company_id",temp_company_id);
            intent.putExtra("branch_name",branchName);
            intent.putExtra("branch_id", branchId);
        }
        intent.putExtra("company_name",temp_company_name);
        startActivity(intent);
    }

    private void gotoAddFutureVisit(String visit_id) {
        Intent intent = new Intent(this, CreateFutureVisitActivity.class);
        intent.putExtra("visitid", visit_id);
        intent.putExtra("from_future_visits_dashboard", true);
        startActivity(intent);
    }

    /**
     * The parameters shadow the fields of the same name, so the passed values are sent, not
     * temp_company_id or temp_company_name.
     */
    private void gotoAddCompanyProtocol(String visit_id, String  temp_company_name,String temp_company_id,String protocol_document_id) {
        Intent intent = new Intent(SMDashboardActivity.this, AddCompanyProtocol.class);
        intent.putExtra("visit_id", visit_id);
        intent.putExtra("company_name", temp_company_name);
        intent.putExtra("company_id", temp_company_id);
        intent.putExtra("protocol_document_id", protocol_document_id);
        startActivity(intent);
        // The dashboard closes after opening the protocol screen, and Back does not return to it.
        finish();
    }

    private void gotoCreateServiceRequest() {
        Intent intent = new Intent(SMDashboardActivity.this, ServiceRequestActivity.class);
        intent.putExtra("from_sm", "yes");
        startActivity(intent);
    }
    private void gotoServiceRequestDashboard() {
        Intent intent = new Intent(SMDashboardActivity.this, ServiceRequestDashBoard.class);
        intent.putExtra("from_global_sm", "yes");
        startActivity(intent);
    }

    /**
     * This assumes the layout contains R.id.drawer_layout; otherwise findViewById returns null and
     * closeDrawer throws.
     */
    private void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    private void getIncompleteVisitsList(String search) {
        populateVisitListView(search);
    }

    private void getCompletedVisitsList(String department,String search) {
        populateVisitListViewCompleted(department,search);
    }

    private void getIncompleteVisitsListGlobalsm(String search) {
        populateVisitListViewIncomplete(false, search);

    }
    private void getIncompleteStateFormsListGlobalsm(String search) {
        populateVisitListViewIncompleteStateForms(search);

    }
    ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
    boolean remotePatientResult;
    SRVisitAdapter srVisitAdapter;
    private void getServiceRequests(String firstname,String lastname,String ssn) {
        try {
            // The list is cleared before the request, so until the response arrives any adapter
            // already built on it shows no rows.
            arrayOfVisits.clear();

            final JSONObject parameters = new JSONObject();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("first_name", firstname);
            parameters.put("last_name", lastname);
            parameters.put("ssn", ssn);
            parameters.put("company_id", SharedPrefManager.getInstance(this).getcompnayID());
            // This request sends the LOGIN_SESSION_KEY field as sKey, which stays "" unless it is
            // set elsewhere. The other searches send getUserID instead.
            DataModel.sharedInstance().volleyJsonObjectGETNoContextArray(true, SMDashboardActivity.this, CONSTANTS.SR_GET, parameters, new DataModel.ServerCallbackAray() {
                @Override
                public void onSuccess(JSONArray result) {

                    try {
                        // A null or empty result leaves the current adapter and click listener in
                        // place. No "nothing found" message is shown.
                        if (result != null && result.length() != 0) {
                            if (result.length() != 0) {
                                for (int t = 0; t < result.length(); t++) {

                                    JSONObject data = result.getJSONObject(t);
                                    Log.e("SR", data.toString());
                                    Visit visit = new Visit();
                                    visit.name = data.getString("Name");
                                    visit.company = data.getString("company_name");
                                    visit.branch = data.getString("branch_name");
                                    visit.visit_id = data.getString("visitID");
                                    visit.visit_type = data.getString("reason");
                                    visit.dateOfService = data.getString("visit_date");
                                    visit.hasDocuments = data.getBoolean("has_documents");
                                    // remotePatientResult is one field, overwritten by every row,
                                    // so after the loop it holds the last row's value. The click
                                    // handler sends that same value for whichever visit is tapped.
                                    remotePatientResult = data.getBoolean("RemotePatient_YN");
                                    // A row without "examsList" throws here, and the outer catch
                                    // ends the whole parse. Visits already added stay in
                                    // arrayOfVisits, but no adapter or click listener is set.
                                    for (int x = 0; x < data.getJSONArray("examsList").length(); x++) {
                                        JSONObject data2 = data.getJSONArray("examsList").getJSONObject(x);
                                        Exam exam = new Exam();
                                        exam.examId = data2.getString("exam_id");
                                        exam.status = data2.getString("status_id");
                                        exam.current_exam = data2.getBoolean("current_exam");
                                        // The server spells this key two ways. "Exam_name" is used
                                        // when present, otherwise "Exam_Name", and a missing key
                                        // fails the row.
                                        if (data2.has("Exam_name")) {
                                            exam.examName = data2.getString("Exam_name");
                                        } else
                                            exam.examName = data2.getString("Exam_Name");
                                        visit.exam.add(exam);
                                    }
                                    arrayOfVisits.add(visit);
                                }

                                // The layout argument is ignored; the constructor passes
                                // android.R.layout.simple_list_item_1 and getView inflates
                                // R.layout.sr_item.
                                srVisitAdapter = new SRVisitAdapter(SMDashboardActivity.this, R.layout.visit_item, arrayOfVisits);
                                lvsmlist.setAdapter(srVisitAdapter);

                                lvsmlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Visit visit = arrayOfVisits.get(position);
                                        // A user who is checked out only gets the configured
                                        // message; no screen opens.
                                        if(isUserCheckoutYN) {

                                            try {
                                                showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_status"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else {
                                            // Current exam "2" with no documents shows a message
                                            // instead of opening the visit.
                                            if (visit.getCurrentExamID().equals("2") && !visit.hasDocuments) {
                                                try {
                                                    showinfomessage(AppController.getInstance().manAll.getJSONObject("service_request").getString("link_not_submitted"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                Log.e("000", "clicked");
                                                try {
                                                    // A server-driven flag picks between checking
                                                    // engaged doctors and going straight to
                                                    // DoctorSearchActivity.
                                                    if (AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")) {

                                                        checkDoctorsEngaged(visit.getVisitId(), visit.roomName, visit);
                                                    } else {
                                                        Intent intent = new Intent(SMDashboardActivity.this, DoctorSearchActivity.class);
                                                        intent.putExtra("from_sr_dashboard", "yes");
                                                        intent.putExtra("rome_name", visit.getRoom());
                                                        intent.putExtra("visitid", visit.getVisitId());
                                                        intent.putExtra("lan", visit.lang_id);
                                                        intent.putExtra("visittype", visit.visit_type);
                                                        intent.putExtra("key", SharedPrefManager.getInstance(SMDashboardActivity.this).getUserID());
                                                        if (remotePatientResult) {
                                                            intent.putExtra("RemotePatient", "yes");
                                                        } else {
                                                            intent.putExtra("RemotePatient", "no");
                                                        }
                                                        intent.putExtra("docid", "0");
                                                        intent.putExtra("docname", "");
                                                        intent.putExtra("current_exam_id", visit.getCurrentExamID());
                                                        intent.putExtra("RemotePatientNames", visit.getName());
                                                        startActivity(intent);
                                                        // finish() removes this dashboard from the back
                                                        // stack, so Back from the doctor search does not
                                                        // return here.
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    // Unlike every other JSON lookup in this class, a
                                                    // missing "visitPage" entry here is rethrown and
                                                    // crashes the click instead of only being printed.
                                                    throw new RuntimeException(e);
                                                }

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * getView reads arrayOfVisits directly rather than the adapter's own items, while the row
     * count comes from the list given to the constructor. Both must be the same list, as in
     * getServiceRequests.
     */
    public class SRVisitAdapter extends ArrayAdapter<Visit> {
        List list = new ArrayList();
        public SRVisitAdapter(Activity activity, int resource, ArrayList<Visit> objects) {
            super(activity, android.R.layout.simple_list_item_1, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated for every position; recycled views are not reused
            View row = inflater.inflate(R.layout.sr_item, null);
            ServiceRequestHolder holder = new ServiceRequestHolder(row);
            row.setTag(holder);

            holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this);

            return row;
        }

    }
    /**
     * These are sent by gotoAddDocuments for a new document and stay "" unless they are assigned
     * elsewhere.
     */
    String temp_company_id="",temp_company_name="";
    /**
     * The search text is sent as typed, including an empty string. The shimmer is shown before the
     * call and hidden in both onSuccess and onError.
     */
    private void searchServiceRequests() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("search_key", etpSearch.getText().toString());
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("company_id", SharedPrefManager.getInstance(this).getcompnayID());
            data.put("user_id", SharedPrefManager.getInstance(this).getTelemedID());
            JSONObject parameters = new JSONObject(data);
            // A second copy is built only for logging so that the session key is left out of the
            // log.
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.SR_LIST_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        // When getData is false the response is parsed but dropped, and the list
                        // and adapter are left as they were.
                        if (getData) {
                            arrayOfPatients.clear();
                            // The adapter is notified right after clearing so the list never keeps
                            // a count larger than its backing data while rows are rebuilt.
                            patientAdapter.notifyDataSetChanged();
                            Log.d("SR", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                // The per-row try skips a malformed entry and keeps the rest. For
                                // example, 5 rows with one missing "ssn" yield 4 entries.
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    // Company is reused for patient rows here. The name is "first
                                    // last", and id carries the ssn rather than a company id.
                                    company.name = tempobj.getString("first_name") + " " + tempobj.getString("last_name");
                                    company.id = tempobj.getString("ssn");
                                    company.srFirstName = tempobj.getString("first_name");
                                    company.srLastName = tempobj.getString("last_name");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                // A server-supplied message under key "27" overrides the built-in
                                // text when present.
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nothing is returned to the caller; results reach the screen only through
                    // arrayOfPatients.
                    return null;
                }

                @Override
                public String onError(String result) {
                    pshimmerContainer.setVisibility(View.GONE);

                    // On error only the shimmer is hidden. The previous results and any message
                    // are left unchanged.
                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The company and branch come from the add-document selection stored in SharedPrefManager, not
     * from the user's own company.
     */
    private void getDocumentsSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("iCompanyId", SharedPrefManager.getInstance(this).getDocCompanyID());
            data.put("iCompanyBranchId", SharedPrefManager.getInstance(this).getAddDocBranchID());
            data.put("sPatientName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.GET_PATIENT_DOC_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Patient_Name");
                                    // id carries "confCount" here, not a company id or ssn.
                                    company.id = tempobj.getString("confCount");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFutureVisitsSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            // A "god" user searches the company and branch chosen for future visits, and everyone
            // else searches their own. A null getgoduser() throws here.
            data.put("iCompanyId", (SharedPrefManager.getInstance(this).getgoduser().equals("god")?SharedPrefManager.getInstance(this).getFutureCompanyID():SharedPrefManager.getInstance(this).getcompnayID()));
            data.put("iCompanyBranchId", (SharedPrefManager.getInstance(this).getgoduser().equals("god")?SharedPrefManager.getInstance(this).getFutureBranchID():SharedPrefManager.getInstance(this).getbranchID()));
            data.put("sPatientName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.FUTURE_VISIT_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = response.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", response.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Patient_Name");
                                    // As in the document search, id holds "confCount".
                                    company.id = tempobj.getString("confCount");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                if (AppController.getInstance().dynamicMessages.containsKey("27"))

                                    showinfomessage(AppController.getInstance().dynamicMessages.get("27"));
                                else {
                                    showinfomessage("No matching patient records with this name.");

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This search matches company names, so each row's id is a company id.
     */
    private void getCompanyProtocolDashboardSearch() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            data.put("sCompanyName",etpSearch.getText().toString());
            JSONObject parameters = new JSONObject(data);
            JSONObject loggedParameters = new JSONObject(data);
            loggedParameters.remove("sKey");
            Log.d("parameters: ", loggedParameters.toString());
            pshimmerContainer.setVisibility(View.VISIBLE);
            DataModel.sharedInstance().volleyJsonObjectPostNoContextCallBAck(true, SMDashboardActivity.this, CONSTANTS.CP_DOCUMENTS_DASHBOARD_SEARCH, parameters, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray arr = result.getJSONArray("d");
                        if (getData) {
                            arrayOfPatients.clear();
                            patientAdapter.notifyDataSetChanged();
                            Log.d("DocSearch", result.toString());
                            for (int i = 0; i <= arr.length() - 1; i++) {
                                try {
                                    JSONObject tempobj = arr.getJSONObject(i);

                                    Company company = new Company();
                                    company.name = tempobj.getString("Company_Name");
                                    company.id = tempobj.getString("Company_Id");

                                    arrayOfPatients.add(company);
                                    Log.d("ArrayPatient", "onSuccess: " + arrayOfPatients.size());
                                } catch (JSONException e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.d("WEB SERVICE DATA ERROR", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            patientAdapter.notifyDataSetChanged();
                            if (arrayOfPatients.size() == 0) {
                                    // The empty-result text comes only from manAll. If that key is
                                    // missing, the JSONException is caught below and no message
                                    // appears.
                                    showinfomessage(AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getString("no_companies"));

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public String onError(String result) {
                    pshimmerContainer.setVisibility(View.GONE);

                    return "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String visit_type;
}
