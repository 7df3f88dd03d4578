package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest screen for creating a visit. It loads country codes, visit types, country names and states
 * from the server and lists the patient's stored documents for attachment.
 */
public class GuestCreateVisit extends Activity {
    Context context;
    public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";
    EditText etphonenumberNR;
    Spinner spCountryCodeNR;
    Spinner spVisitType, spstate, spcountry;
    WebView pdfView;
    boolean isMQRFile = false;
    boolean isPictureFile = false;
    List<String> optionsList = new ArrayList<>();
    /**
     * "0" means no state is selected or the country has none.
     */
    String state_id = "0";
    /**
     * Empty means this is not a follow-up visit. Several calls check its length.
     */
    String follow_up_visit = "";
    ArrayList<String> filename = new ArrayList<>();
    ArrayList<String> filepath = new ArrayList<>();
    ArrayList<String> fileext = new ArrayList<>();
    ArrayList<String> fileid = new ArrayList<>();
    LinearLayout llphonenumberNR;
    LinearLayout llSelectedfilesholder;

    ArrayList<RecordGetter> countryrecordlist = new ArrayList<>();
    ArrayList<String> countrycodes = new ArrayList<>();
    HashMap<String, String> countryhashlist = new HashMap<>();
    ArrayList<RecordGetter> countrynamerecordlist = new ArrayList<>();
    ArrayList<String> countrynames = new ArrayList<>();
    HashMap<String, String> countrynameshashlist = new HashMap<>();
    ArrayList<String> countrylist, categorylist, categoryidlist, statelist;
    HashMap<String, String> hash_state_list;

    Double service_price = 0.0;
    ArrayList<Boolean> document_id_notToUpload = new ArrayList<>();

    private void getCountryCodes() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            // The first argument to volleyJsonObjectPostSigleProgress follows whether this is a
            // follow-up visit, which is when loadfollowupdata runs afterwards.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(follow_up_visit.length() > 0, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_CODES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String key = appObj.getString("Country_Id");
                                String text = appObj.getString("Country_Abbr");
                                String text2 = appObj.getString("Country_Code");
                                RecordGetter getter = new RecordGetter(key, text, text2);
                                // countryrecordlist, countrylist and countrycodes are filled at
                                // the same index, so spinner position i matches entry i in each.
                                // countryhashlist maps Country_Id to the abbreviation.
                                countryrecordlist.add(getter);
                                countrylist.add(text);
                                countrycodes.add(text2);
                                countryhashlist.put(key, text);
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCountryCodeNR.setAdapter(aAdapter);
                        } else {
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCountryCodeNR.setAdapter(aAdapter);
                        }
                        // Follow-up data is loaded only after the country code spinner has its
                        // adapter, so the follow-up values can be selected in it.
                        if (follow_up_visit.length() > 0)
                            loadfollowupdata();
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

    private void getCountryNames() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("iCountryId", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_CODES, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String key = appObj.getString("Country_Id");
                                String text = appObj.getString("Country_Name");
                                String text2 = appObj.getString("Country_Code");
                                RecordGetter getter = new RecordGetter(key, text, text2);
                                // countrynamerecordlist is filled at the same index as the spinner
                                // items. getStateYN relies on this to read the Country_Id for the
                                // selected position.
                                countrynamerecordlist.add(getter);
                                countrynames.add(text);
                                countrynameshashlist.put(key, text);
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countrynames);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spcountry.setAdapter(aAdapter);
                            // Defaults the country to "United States". indexOf gives -1 if that
                            // name is not in the list.
                            spcountry.setSelection(countrynames.indexOf("United States"));

                            String selectedCode = SharedPrefManager.getInstance(getApplicationContext()).getKeyCountryName();

                            Log.e(selectedCode, "Guest_Country");
                        }
                        // Runs even when no countries came back.
                        loadstatelistdata();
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

    private void getCategory() {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, GuestCreateVisit.this, CONSTANTS.GET_PRIVATE_VISIT_DROPDOWN, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String data = result.toString();
                        Log.e("Private Visit", data);
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        // Only categorylist and categoryidlist are reset here. optionsList keeps
                        // growing on every call.
                        categorylist.clear();
                        categoryidlist.clear();

                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String id = appObj.getString("PrivateVisitType_Id");
                                String name = appObj.getString("PrivateVisitType");
                                optionsList.add(name);
                                categorylist.add(name);
                                categoryidlist.add(id);
                            }

                            ArrayAdapter<String> aAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categorylist);
                            aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spVisitType.setAdapter(aAdapter);

                            // With a single visit type there is nothing to choose, so the spinner
                            // is locked on it.
                            spVisitType.setEnabled(categorylist.size() > 1);
                        }
                        // Categories, then country names, then the state list: each step starts
                        // only after the previous response arrives.
                        getCountryNames();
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


    private void getStateYN() {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            // Uses the selected spinner position as an index into countrynamerecordlist, so that
            // list must already be loaded.
            parameters.put("iCountryId", countrynamerecordlist.get(spcountry.getSelectedItemPosition()).strid);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestCreateVisit.this, CONSTANTS.GET_COUNTRY_NAMES,
                    json, new DataModel.ServerCallback() {
                        @Override
                        public ArrayList<Visit> onSuccess(JSONObject result) {
                            try {
                                String data = result.toString();
                                if (data == null || data.length() == 0)
                                    return null;
                                JSONObject jObjIn = new JSONObject(data);
                                JSONObject appObj = jObjIn.getJSONObject("d");
                                boolean isResult = appObj.getBoolean("State_YN");
                                // State_YN says whether the chosen country uses states. If it
                                // does, the spinner is re-enabled and the previously stored
                                // state_id is reselected by name.
                                if (isResult) {
                                    if (statelist.size() > 0) {
                                        spstate.setSelection(0);
                                        spstate.setEnabled(true);
                                    }
                                    String stateName = hash_state_list.get(state_id);
                                    // indexOf gives -1 when state_id has no name in
                                    // hash_state_list or the name is not in statelist.
                                    spstate.setSelection(statelist.indexOf(stateName));
                                } else {
                                    spstate.setSelection(0);
                                    // "0" is the value state_id holds when no state applies.
                                    state_id = "0";
                                    spstate.setEnabled(false);
                                }
                                // Refreshes the mandatory marker after the state spinner's enabled
                                // state or selection changes.
                                Utils.setSPMandatoryDynamicCreateVisit(spstate);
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

    /**
     * Fire-and-forget: the response is only logged.
     */
    private void updateCreateVisitLog(String log_details) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sLog_Detail", log_details);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(true, GuestCreateVisit.this, CONSTANTS.UPDATE_CREATE_VISIT_LOG, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("log_res", result.toString());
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

    public void getCategoryServicesListHistory(ArrayList<ServiceCategory> serviceCat, SelectedServicesAdapter ssAdapter, String visit_id, TextView services_total, RelativeLayout rlSelectedServices) {
        try {
            JSONObject json = new JSONObject();
            // This request uses the stored user ID as sKey rather than LOGIN_SESSION_KEY.
            json.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
            json.put("iVisitId", visit_id);
            DataModel.sharedInstance().volleyJsonObjectPost(false, GuestCreateVisit.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesListHis", result.toString());
                        JSONArray jsonArray = result.getJSONArray("d");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String category_id = object.getString("Category_ID");
                            String category_name = object.getString("Category_Name");
                            String service_id = object.getString("Service_ID");
                            String service_name = object.getString("Service_Name");
                            // This local String shadows the service_price field only inside this
                            // loop.
                            String service_price = object.getString("Service_Price");

                            // Groups services by Category_ID in first-seen order and merges into
                            // any categories serviceCat already holds.
                            if (getCategoryIndexHistory(category_id, serviceCat) < 0) {
                                ServiceCategory serviceCategory = new ServiceCategory(category_id, category_name);
                                serviceCategory.services.add(new Services(service_id, service_name, service_price));
                                serviceCat.add(serviceCategory);
                            } else {
                                serviceCat.get(getCategoryIndexHistory(category_id, serviceCat)).services.add(new Services(service_id, service_name, service_price));
                            }
                        }

                        ssAdapter.notifyDataSetChanged();

                        if (serviceCat.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < serviceCat.size(); i++) {
                            for (int j = 0; j < serviceCat.get(i).services.size(); j++) {
                                // Sums every service across all categories on top of whatever the
                                // service_price field already holds. From 0.0, prices "10.5" and
                                // "4.25" give "$14.75". This line is outside the loop that
                                // declares the local String service_price, so it refers to the
                                // Double field.
                                service_price = Double.parseDouble(serviceCat.get(i).services.get(j).price) + service_price;
                            }
                        }
                        services_total.setText("$" + String.format("%.2f", service_price));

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
     * Linear scan with an exact string match. Returns -1 when the category is not present.
     */
    private int getCategoryIndexHistory(String category_id, ArrayList<ServiceCategory> serviceCat) {
        for (int i = 0; i < serviceCat.size(); i++) {
            if (serviceCat.get(i).id.equals(category_id)) {
                return i;
            }
        }
        return -1;
    }

    public void showQuestionnaire(String message, String Title) {
        try {
            final Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.setContentView(R.layout.popup_webview_questions);

            RelativeLayout rlContainer = (RelativeLayout) dialog.findViewById(R.id.rlContainer);
            String pdf_url = CONSTANTS.doctopdf(message);
            Log.e("pdf", pdf_url);
            pdfView = (WebView) dialog.findViewById(R.id.pdf_view);
            ImageView imgclose = (ImageView) dialog.findViewById(R.id.imgClose);
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView textView = (TextView) dialog.findViewById(R.id.tvTittle);
            textView.setText(Title);

            // The dialog is shown before loading starts, so it appears while the WebView fetches
            // the file.
            dialog.show();

            // Checking for "http" also matches https. Remote files open through the Google Docs
            // viewer. The target URL is encoded so its own query string stays inside the single
            // url parameter.
            if (pdf_url.startsWith("http")) {
                try {
                    String pdf_url2 = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf_url, "UTF-8");
                    pdfView.loadUrl(pdf_url2);
                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String text1 = "file://" + pdf_url.replace("file://", "");
                pdfView.loadUrl(text1);
                pdfView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPreviousVisit() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        parameters.put("iVisitId", follow_up_visit);
        JSONObject json = new JSONObject(parameters);
        // Navigation happens on any successful response whatever its content. finish() removes
        // this screen so Back does not return to it.
        DataModel.sharedInstance().volleyJsonObjectPost(true, GuestCreateVisit.this, CONSTANTS.SM_CANCEL_VISIT, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("can_call", result.toString());
                    Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                    i.putExtra("key", LOGIN_SESSION_KEY);
                    i.putExtra("loginname", LOGIN_NAME);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void abortFollowupVisit() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey", SharedPrefManager.getInstance(GuestCreateVisit.this).getUserID());
        parameters.put("iVisitId", follow_up_visit);
        JSONObject json = new JSONObject(parameters);
        // Same flow as cancelPreviousVisit but against CANCEL_SESSION_URL.
        DataModel.sharedInstance().volleyJsonObjectPost(true, GuestCreateVisit.this, CONSTANTS.CANCEL_SESSION_URL, json, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("can_call", result.toString());
                    Intent i = new Intent(GuestCreateVisit.this, GuestUserDashboard.class);
                    i.putExtra("key", LOGIN_SESSION_KEY);
                    i.putExtra("loginname", LOGIN_NAME);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * type is not used. Any failure, such as a missing page or "id" key, falls back to the given
     * name.
     */
    private String getDynamicMessage(String type, String name) {
        try {
            JSONObject obj = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage");
            return obj.getString("id");
        } catch (Exception e) {
            return name;
        }
    }

    private void checkPhoneNumberMandatory() {
        // Only an empty field counts as missing; whitespace counts as filled.
        if (etphonenumberNR.getText().toString().equals("")) {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        } else {
            llphonenumberNR.setBackgroundResource(R.drawable.bg_edittext_new);
        }
    }

    private void loadDocumentsPerSSN(String sSSN) {
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sSSN", sSSN);
            JSONObject json = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this, CONSTANTS.GET_PATIENT_DOC_PER_SSN, json, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    Log.d("branch", " " + result);
                    try {
                        String data = result.toString();
                        if (data == null || data.length() == 0)
                            return null;
                        JSONObject jObjIn = new JSONObject(data);
                        JSONArray appList = jObjIn.getJSONArray("d");
                        // Captured before appending so each new row's tag lines up with its
                        // position in filepath, fileid, filename and fileext.
                        int intialSize = fileid.size();
                        Log.d("branch", " " + appList);
                        if (appList.length() != 0) {
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appObj = appList.getJSONObject(i);
                                String file_path = DataModel.sharedInstance().Caduceus_PDF_API + appObj.getString("message");
                                filepath.add(file_path);
                                fileid.add(appObj.getString("Test_Result_File_Id"));
                                // document_id_notToUpload must grow in step with fileid so the
                                // same index addresses both.
                                document_id_notToUpload.add(false);
                                filename.add(appObj.getString("Test_Result_File_Name"));
                                // Test_Result_File_Name is expected to contain a '.'. The stored
                                // extension includes the dot, so "scan.pdf" gives ".pdf".
                                fileext.add(appObj.getString("Test_Result_File_Name").substring(appObj.getString("Test_Result_File_Name").lastIndexOf(".")));


                                LinearLayout llFileHolder = new LinearLayout(GuestCreateVisit.this);
                                llFileHolder.setOrientation(LinearLayout.HORIZONTAL);

                                String filename_created = appObj.getString("Test_Result_File_Name");
                                TextView tvFile = new TextView(GuestCreateVisit.this);
                                // Zero width with weight 1 lets the file name take the row's
                                // remaining width.
                                tvFile.setLayoutParams(new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f));
                                tvFile.setText(filename_created);
                                tvFile.setTextColor(getResources().getColor(R.color.blue));
                                tvFile.setPaintFlags(tvFile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                // The tag is this file's index in the shared parallel lists. New
                                // rows are numbered after the entries already there, so with 2
                                // existing files the first row here gets tag 2.
                                tvFile.setTag((intialSize + i));
                                tvFile.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // These are shared fields, so the most recent click
                                        // decides their values.
                                        isPictureFile = false;
                                        isMQRFile = false;
                                        showImage(Integer.parseInt(v.getTag().toString()));
                                    }
                                });
                                llFileHolder.addView(tvFile);

                                LinearLayout.LayoutParams params_removefile = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
                                params_removefile.setMargins(dpToPx(5), 0, dpToPx(5), 0);

                                LinearLayout.LayoutParams params_space = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The bottom margin is 10 pixels, not dp.
                                params_space.setMargins(0, 0, 0, 10);
                                llFileHolder.setLayoutParams(params_space);

                                llFileHolder.setGravity(Gravity.CENTER_VERTICAL);
                                llFileHolder.setBackgroundDrawable(GuestCreateVisit.this.getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                llSelectedfilesholder.addView(llFileHolder);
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
