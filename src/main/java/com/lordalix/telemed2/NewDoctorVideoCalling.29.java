package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-selection state for a visit lives in three lists. serviceCategories holds what the visit
 * already has, grouped by category. arrayOfServices holds the category's other services, and
 * arrayOfSearchServices holds search hits. Each change to one of these lists is followed by a
 * notifyDataSetChanged on its adapter.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener,
        Session.ArchiveListener,
        Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener

        , View.OnTouchListener {
String add;
    JSONArray acuityData;

    public String LOGIN_SESSION_KEY = "";
    int i = 0;
    RelativeLayout rlPatientInfo, rlInjuryInfo, rlInjuryInfo2, rlMedicalQuestionnaireImages, rlServices,
            rluploadedimages, rl_mhr_comments, rlSelectedServices;
    Context context;
    SelectedServicesAdapter selectedServicesAdapter;
    RelativeLayout multiple_radiorl;
    ShimmerFrameLayout sshimmerContainer;
    RecyclerView services_recycler;
    ServicesAdapter servicesAdapter;
    ArrayList<String> service_ids = new ArrayList<>();
    ArrayList<Services> arrayOfServices = new ArrayList<>();
    ArrayList<Services> arrayOfSearchServices = new ArrayList<>();
    ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
    Spinner sp_services_category;
    TextView no_services_found, no_patients_found, services_total_price;
    EditText etServiceSearch;
    ServicesAdapter ssAdapter;
    String temp_company_id_edit = "", temp_company_name_edit = "", temp_service_price = "";
    Double service_price = 0.0;
    LinearLayout ll_ishiharaLink,ll_service_list, lldocPages, llAddCompanyProtocol,
            llRemotePatient, llpart3, llpart2_1;
    Button bnCompleteExam;
    Visit visit = null;
    String strvisitid;
    ArrayList<Integer> acuity_imgId_list = new ArrayList<>();
    ArrayList<String> acuity_imgPath_list = new ArrayList<>();
    ArrayList<String> srWorkStatusId = new ArrayList<>();
    ArrayList<String> srWorkStatusName = new ArrayList<>();
    private void getUploadedFilesSR() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("sKey",LOGIN_SESSION_KEY);
            params.put("iVisitId",strvisitid);
            final JSONObject parametersJson;

            parametersJson = new JSONObject(params);
            Log.d("parameters: ", parametersJson.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_SR_UPLOADED_FILES_PROVIDER, parametersJson, new DataModel.ServerCallback1() {

                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e("filename", result);
                        // A null or empty response body adds nothing.
                        if(result!=null && result.length()!=0) {
                            JSONObject response = new JSONObject(result);
                            JSONArray array = response.getJSONArray("d");
                            acuityData = array;
                            for (int i = 0; i < acuityData.length(); i++) {
                                JSONObject acuityObj = acuityData.getJSONObject(i);
                                // Each entry's "message" is appended to the PDF base URL to form
                                // the file address.
                                String acuityImgStr = DataModel.sharedInstance().Caduceus_PDF_API + acuityObj.getString("message");

                                // A 1 is added for every path so the id and path lists always have
                                // the same length. Neither list is cleared, so calling this again
                                // appends a second copy.
                                acuity_imgId_list.add(1);
                                acuity_imgPath_list.add(acuityImgStr);

                                // This only warms Glide's cache so the images load faster when
                                // shown later. Nothing is displayed here.
                                Glide.with(NewDoctorVideoCalling.this)
                                        .asBitmap()
                                        .load(acuityImgStr)
                                        .preload();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showMHRWebView(final String url) {
        try {
            final Dialog dialoge = new Dialog(this, R.style.CustomAlertDialog);
            dialoge.setContentView(R.layout.mhr_webview_layout);
            // Not cancelable, so the back key and outside taps do nothing. Only tvBack closes the
            // dialog.
            dialoge.setCancelable(false);

            final LinearLayout progress_Bar = (LinearLayout) dialoge.findViewById(R.id.ll_progress_holder);
            final RelativeLayout content = (RelativeLayout) dialoge.findViewById(R.id.rlContainer);

            final WebView webView = (WebView) dialoge.findViewById(R.id.web_view);

            TextView tvBack = (TextView) dialoge.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoge.dismiss();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL in the same WebView keeps followed
                    // links inside the dialog instead of handing them to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress holder is shown on every page start, including redirects and
                    // followed links. It is hidden again in onPageFinished.
                    progress_Bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progress_Bar.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(url);

            dialoge.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateExamStatus(boolean b) {
        try {
            JSONObject j = new JSONObject();
            // sKey here is the stored user id, not LOGIN_SESSION_KEY.
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("visit_id", strvisitid);
            j.put("exam_id", visit.getCurrentExamID());
            j.put("status_id", "2");
            j.put("workstatus_id", "0");

            DataModel.sharedInstance().volleyJsonObjectPost(true, this, CONSTANTS.SR_EXAM_UPDATE, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatestatus: ", result.toString());
                        // An empty next-exam id marks the last exam, so the visit is completed.
                        // Otherwise the exam layout is refreshed.
                        if (visit.getNextExamID().equals("")) {
                            completeExamSR();
                        } else {
                            setExamLink();
                        }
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

    private void setExamLink() {
        if (visit == null) return;
        // Only exam id "2" changes the layout. Any other id leaves every view's visibility as it
        // was.
        if (visit.getCurrentExamID().equals("2")) {

            ll_ishiharaLink.setVisibility(View.VISIBLE);
            // rl_mhr_comments is set GONE here and VISIBLE below. The later call wins, so it ends
            // up visible.
            rl_mhr_comments.setVisibility(View.GONE);
            llAddCompanyProtocol.setVisibility(View.GONE);
            llRemotePatient.setVisibility(View.VISIBLE);
            rlInjuryInfo.setVisibility(View.GONE);
            multiple_radiorl.setVisibility(View.GONE);
            rlInjuryInfo2.setVisibility(View.GONE);
            lldocPages.setVisibility(View.GONE);
            llpart3.setVisibility(View.GONE);
            llpart2_1.setVisibility(View.GONE);
            rlPatientInfo.setVisibility(View.VISIBLE);
            rl_mhr_comments.setVisibility(View.VISIBLE);
            rluploadedimages.setVisibility(View.GONE);
            rlMedicalQuestionnaireImages.setVisibility(View.GONE);
            bnCompleteExam.setVisibility(View.VISIBLE);



        }
    }

    private void examStartTimeUpdate() {

        Map<String, String> params = new HashMap<>();
        params.put("visit_id", strvisitid);
        // visit must be set before this runs. Nothing here checks for null or catches the
        // resulting exception.
        params.put("exam_id", visit.getCurrentExamID());
        params.put("sKey", LOGIN_SESSION_KEY);

        final JSONObject parametersJson;
        parametersJson = new JSONObject(params);

        DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.EXAM_START_TIME_UPDATE, parametersJson, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject resultObj) {
                try {
                    // The response is only logged. A failed update leaves no trace on screen.
                    Log.e("ExamStartTimeUpdate", resultObj.toString());

                } catch (Exception e) {

                }
                return null;
            }
        });
    }










    private void workStatusGet() {
        try {
            // The lists are cleared at once, but they are refilled only when the response arrives.
            // Until then they are empty.
            srWorkStatusId.clear();
            srWorkStatusName.clear();


            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.SR_WORK_STATUS_GET, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("workstatus: ", result.toString());
                        // If "d" is missing this throws before the placeholder is added, and both
                        // lists stay empty from the clear above.
                        JSONArray array = result.getJSONArray("d");

                        // Index 0 is a "Select" placeholder with id "0". Real statuses start at
                        // index 1, keeping id and name lists aligned by position.
                        srWorkStatusId.add("0");
                        srWorkStatusName.add("Select");

                       for(int i=0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String status_id = obj.getString("status_id");
                            String status_name = obj.getString("status_name");
                            srWorkStatusId.add(status_id);
                            srWorkStatusName.add(status_name);
                        }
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
    public void getServices(final boolean b) {
        // Spinner position 0 sends no request. Any other position indexes categoryId directly, so
        // categoryId and the spinner's categoryName adapter must stay in the same order.
        if (sp_services_category.getSelectedItemPosition() != 0) {
            try {
                final JSONObject j = new JSONObject();
                j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
                j.put("sServiceName", etServiceSearch.getText().toString());
                j.put("iVisitId", strvisitid);
                j.put("iCategoryId", categoryId.get(sp_services_category.getSelectedItemPosition()));

                no_patients_found.setVisibility(View.GONE);
                ll_service_list.setVisibility(View.GONE);
                // Clearing before the request empties the visible list while the call is in
                // flight. b picks which list and adapter are reset: the search list when true, the
                // category list when false.
                if (b) {
                    arrayOfSearchServices.clear();
                    ssAdapter.notifyDataSetChanged();
                } else {
                    arrayOfServices.clear();
                    servicesAdapter.notifyDataSetChanged();
                }
                DataModel.sharedInstance().volleyJsonObjectPost(!b, this, CONSTANTS.CPT_GET_SERVICES_LIST, j, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            sshimmerContainer.setVisibility(View.GONE);
                            Log.d("workstatus: ", result.toString());
                            JSONArray array = result.getJSONArray("d");

                            // The list is cleared a second time when the response arrives. This
                            // way the list holds only this response's rows, even if another call
                            // filled it while this request was running.
                            if (b) {
                                arrayOfSearchServices.clear();
                                ssAdapter.notifyDataSetChanged();
                            } else {
                                arrayOfServices.clear();
                                servicesAdapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String service_id = obj.getString("Service_ID");
                                String service_name = obj.getString("Service_Name");
                                String service_price = obj.getString("Service_Price");
                                if (b) {
                                    Log.e("calls", "search :");
                                    arrayOfSearchServices.add(new Services(service_id, service_name, service_price, true));
                                } else {
                                    // Skip services that are already selected in a category
                                    boolean temp = true;
                                    // Services are matched by id only. The scan keeps going after
                                    // a match, so the cost is every selected service for each
                                    // returned row.
                                    for (int j = 0; j < serviceCategories.size(); j++) {
                                        for (int k = 0; k < serviceCategories.get(j).services.size(); k++) {
                                            if (serviceCategories.get(j).services.get(k).id.equals(service_id)) {
                                                temp = false;
                                            }
                                        }
                                    }
                                    if (temp) {
                                        arrayOfServices.add(new Services(service_id, service_name, service_price, false, false));
                                    }
                                }
                            }
                            if (b) {
                                ssAdapter.notifyDataSetChanged();
                                ll_service_list.setVisibility(View.VISIBLE);
                                // In search mode an empty result reuses no_patients_found as the
                                // "nothing found" label. That label was hidden before the request
                                // was sent.
                                if (arrayOfSearchServices.size() == 0) {
                                    no_patients_found.setVisibility(View.VISIBLE);
                                }
                            } else {
                                servicesAdapter.notifyDataSetChanged();
                                // This jumps back to the top so a new category's list does not
                                // open at the old scroll offset.
                                services_recycler.getLayoutManager().scrollToPosition(0);
                                ll_service_list.setVisibility(View.VISIBLE);
                                if (arrayOfServices.size() == 0) {
                                    no_services_found.setVisibility(View.VISIBLE);
                                } else {
                                    no_services_found.setVisibility(View.GONE);
                                }

                            }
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

    public void getTotalServicePrice() {
        service_price = 0.0;

        for (int i = 0; i < serviceCategories.size(); i++) {
            for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                // Price strings are parsed as they come from the server. A non-numeric price
                // throws NumberFormatException, which is not caught here.
                service_price = service_price + (Double.parseDouble(serviceCategories.get(i).services.get(j).price));
            }
        }
        // The total has two decimals, for example 12.5 + 30 shows "$42.50". String.format uses the
        // default locale, so the decimal separator follows the device settings.
        services_total_price.setText("$" + String.format("%.2f", service_price));
    }

    public void addServicesToServicesList(String id, String name, String value) {

        for (int i = 0; i < arrayOfServices.size(); i++) {
            if (!arrayOfServices.get(i).id.contains(id)) {

                arrayOfServices.add(new Services(id, name, value, false, false));

                break;
            }
        }

        servicesAdapter.notifyDataSetChanged();
    }

    public void setSearchedServiceCheck() {
        for (int i = 0; i < arrayOfServices.size(); i++) {
            // Both id and name must match. Every matching entry is checked, and with no match
            // nothing changes.
            if (temp_company_id_edit.equals(arrayOfServices.get(i).id) &&
                    temp_company_name_edit.equals(arrayOfServices.get(i).name)) {
                arrayOfServices.get(i).isChecked = true;
            }
        }
        servicesAdapter.notifyDataSetChanged();
    }

    public void addSearchedService() {
        // The entry is appended with no duplicate check, so calling this twice lists the service
        // twice.
        arrayOfServices.add(new Services(temp_company_id_edit, temp_company_name_edit, temp_service_price, false, true));
        servicesAdapter.notifyDataSetChanged();
    }

    private int getCategoryIndex(String id) {

        for (int i = 0; i < serviceCategories.size(); i++) {
            if (serviceCategories.get(i).id.equals(id)) {
                Log.e("Index", "getCategoryIndex: " + i);
                return i;
            }
        }
        Log.e("Index", "getCategoryIndex: " + "-1");
        return -1;
    }

    ArrayList<String> categoryId = new ArrayList<>();
    ArrayList<String> categoryName = new ArrayList<>();

    public void getCategoryList() {

        try {
            categoryId.clear();
            categoryName.clear();

            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("iVisitId", strvisitid);

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_CATEGORY_LIST, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryList", result.toString());
                        JSONArray array = result.getJSONArray("d");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String id = obj.getString("Category_ID");
                            String name = obj.getString("Category_Name");

                            // categoryId and categoryName are filled side by side, so index i in
                            // one matches index i in the other and the spinner position.
                            categoryId.add(id);
                            categoryName.add(name);

                            Log.e("CategoryId", "onSuccess: " + categoryId.get(i));

                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, categoryName);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_services_category.setAdapter(adapter);
                        // The services block is only ever shown here, never hidden. With zero
                        // categories it keeps whatever visibility it had.
                        if (categoryId.size() > 0) {
                            rlServices.setVisibility(View.VISIBLE);
                        }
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

    public void getCategoryServicesList() {

        try {
            JSONObject j = new JSONObject();
            j.put("sKey", SharedPrefManager.getInstance(this).getUserID());
            j.put("iVisitId", strvisitid);

            DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.GET_CATEGORY_SERVICES_LIST, j, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesList", result.toString());
                        JSONArray array = result.getJSONArray("d");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String category_id = obj.getString("Category_ID");
                            String category_name = obj.getString("Category_Name");
                            String service_id = obj.getString("Service_ID");
                            String service_name = obj.getString("Service_Name");
                            String service_price = obj.getString("Service_Price");

                            // The response is a flat list of rows, one per service, each repeating
                            // its category. The first row seen for a Category_ID creates the
                            // group, and later rows append to it. serviceCategories is not cleared
                            // first, so calling this again appends the same rows again.
                            if (getCategoryIndex(category_id) < 0) {
                                ServiceCategory serviceCategory = new ServiceCategory(category_id, category_name);
                                serviceCategory.services.add(new Services(service_id, service_name, service_price));
                                serviceCategories.add(serviceCategory);
                            } else {
                                serviceCategories.get(getCategoryIndex(category_id))
                                        .services.add(new Services(service_id, service_name, service_price));
                            }

                        }

                        selectedServicesAdapter.notifyDataSetChanged();
                        getTotalServicePrice();
                        if (serviceCategories.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);
                        }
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
     * Returns the ids of every service in every category, comma-joined in category order, for
     * example "12,15,40". It returns "" when nothing is selected. Duplicate ids are kept.
     * service_ids is reused and rebuilt on each call.
     */
    private String getSelectedServices() {
        service_ids.clear();
        for (int i = 0; i < serviceCategories.size(); i++) {
            for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
                service_ids.add(serviceCategories.get(i).services.get(j).id);
            }
        }
        return StringUtils.join(service_ids, ",");
    }

    ArrayList<String> checkedServicesIds = new ArrayList<>();

    /**
     * Only entries flagged isChecked in the category list count. Search results are not included.
     * It returns "" when none are checked.
     */
    private String getCheckedServices() {
        checkedServicesIds.clear();

        for (int i = 0; i < arrayOfServices.size(); i++) {
            if (arrayOfServices.get(i).isChecked) {
                checkedServicesIds.add(arrayOfServices.get(i).id);
            }
        }
        return StringUtils.join(checkedServicesIds, ",");
    }

    /**
     * The panel is shown when at least one category still has a service. With no categories, or
     * only empty ones, it is hidden. This differs from the count-only check after loading.
     */
    public void setCategoryVisibility() {
        boolean flag = true;
        for (int k = 0; k < serviceCategories.size(); k++) {
            if (serviceCategories.get(k).services.size() != 0) {
                flag = false;
            }
        }
        if (flag) {
            rlSelectedServices.setVisibility(View.GONE);
        } else {
            rlSelectedServices.setVisibility(View.VISIBLE);
        }
    }
}
