package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for searching patients and building a future visit. It also shows past visit details,
 * service history and questionnaire documents in dialogs.
 */
public class CreateFutureVisitActivity extends Activity {

    TextView no_patients_found;
    TextView tvVisitHistory;
    EditText etpSearch;

    LinearLayout create_layout;

    ShimmerFrameLayout pshimmerContainer;

    String pre_visit_type = "";

    PatientSSNAdapter patientAdapter;
    ArrayList<Company> arrayOfPatients = new ArrayList<>();

    Context context;
    String follow_up_visit = "";

    String Searchurl = CONSTANTS.GET_CREATE_FUTURE_VISIT_SEARCH;

    String date_of_birth;
    String new_DOB;
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false;

    LinearLayout linearLayout;
    WebView pdfView;
    public String LOGIN_SESSION_KEY = "";

    public void getCategoryServicesListHistory(final ArrayList<ServiceCategory> serviceCat, final SelectedServicesAdapter hAdapterHistory, String followup_visit, final TextView services_total, final RelativeLayout rlSelectedServices) {
        try {
            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
            params.put("iVisitId", followup_visit);

            final DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost(false, CreateFutureVisitActivity.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.e("categoryServicesListHis", result.toString());
                        JSONArray jarray = result.getJSONArray("d");

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jResult = jarray.getJSONObject(i);

                            String srCategory_ID = jResult.getString("Category_ID");
                            String srCategory_Name = jResult.getString("Category_Name");
                            String srService_ID = jResult.getString("Service_ID");
                            String srService_Name = jResult.getString("Service_Name");
                            String srService_Price = jResult.getString("Service_Price");

                            // Rows are grouped by Category_ID. A new category is appended in
                            // first-seen order, and later rows with the same ID join that
                            // category's services.
                            int index = getCategoryIndexHistory(srCategory_ID, serviceCat);
                            if (index < 0) {
                                ServiceCategory category = new ServiceCategory(srCategory_ID, srCategory_Name);
                                category.services.add(new Services(srService_ID, srService_Name, srService_Price));
                                serviceCat.add(category);
                            } else {
                                serviceCat.get(getCategoryIndexHistory(srCategory_ID, serviceCat)).services.add(new Services(srService_ID, srService_Name, srService_Price));
                            }

                        }

                        hAdapterHistory.notifyDataSetChanged();

                        // The selected-services block is shown only when at least one category
                        // exists.
                        if (serviceCat.size() > 0) {
                            rlSelectedServices.setVisibility(View.VISIBLE);
                        } else {
                            rlSelectedServices.setVisibility(View.GONE);

                        }
                        // Every service price in serviceCat is summed into service_price and shown
                        // with two decimals. From a zero start, prices 25 and 10.5 show "$35.50".
                        // A price that isn't a number throws, and the total text stays unchanged.
                        for (int i = 0; i < serviceCat.size(); i++) {
                            for (int j = 0; j < serviceCat.get(i).services.size(); j++) {
                                service_price = service_price + Double.parseDouble(serviceCat.get(i).services.get(j).price);
                            }
                        }

                        services_total.setText("$" + String.format("%.2f", service_price));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Linear search by category ID. Returns the first match, or -1 when absent or when the list is
     * empty.
     */
    private int getCategoryIndexHistory(String categoryID, ArrayList<ServiceCategory> serviceCat) {
        int index = -1;
        for (int i = 0; i < serviceCat.size(); i++) {
            ServiceCategory pageModel = serviceCat.get(i);
            if (pageModel.id.equals(categoryID)) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void showQuestionnaire(String pdf, String title_question) {
        try {

            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview_questions);
            final RelativeLayout rlContainer = (RelativeLayout) visit_historydialog.findViewById(R.id.rlContainer);
            String mainPDFurl = CONSTANTS.doctopdf(pdf);
            Log.e("pdf", mainPDFurl);

            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);

            pdfView.getSettings().setJavaScriptEnabled(true);
            pdfView.getSettings().setDomStorageEnabled(true);
            pdfView.getSettings().setBuiltInZoomControls(true);
            pdfView.getSettings().setDisplayZoomControls(false);
            pdfView.getSettings().setLoadWithOverviewMode(true);
            pdfView.getSettings().setUseWideViewPort(true);

            pdfView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress holder is visible from page start until the page finishes or
                    // reports an error.
                    linearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    linearLayout.setVisibility(View.GONE);

                }

            });


            ImageView imgClose = (ImageView) visit_historydialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            TextView tvTittle = (TextView) visit_historydialog.findViewById(R.id.tvTittle);
            tvTittle.setText(title_question);

            // The dialog is shown before loading starts, so the progress holder is visible during
            // the load.
            visit_historydialog.show();

            // Remote documents, http or https, are opened through the Google Docs viewer with the
            // address URL-encoded as its url parameter. Anything else is treated as a local path.
            if (mainPDFurl.startsWith("http")) {
                try {
                    String urldocs = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(mainPDFurl, "UTF-8");
                    pdfView.loadUrl(urldocs);

                    pdfView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If encoding fails, nothing loads, so the progress holder is hidden here
                    // rather than in onPageFinished.
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                pdfView.loadUrl("file://" + mainPDFurl.replace("file://", ""));
                pdfView.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showDrugvisithistory(String visitids) {
        try {

            final Dialog visit_historydialog = new Dialog(CreateFutureVisitActivity.this, R.style.AppTheme);

            visit_historydialog.setContentView(R.layout.drug_visit_history);

            Button bnCompleteExam = (Button) visit_historydialog.findViewById(R.id.bnCompleteExam);
            // This dialog is view-only here, so the completion button is hidden.
            bnCompleteExam.setVisibility(View.GONE);

            TextView tvCancelvisithistory = (TextView) visit_historydialog.findViewById(R.id.tvCancelvisithistory);
            tvCancelvisithistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });
            final TextView tvvisithistorydate = (TextView) visit_historydialog.findViewById(R.id.tvvisithistorydate);
            final TextView tvPhysician_name = (TextView) visit_historydialog.findViewById(R.id.tvPhysician_name);
            final TextView tvPatientname = (TextView) visit_historydialog.findViewById(R.id.tvPatientname);
            final TextView tvCompany = (TextView) visit_historydialog.findViewById(R.id.tvCompany);
            final TextView tvLanguage = (TextView) visit_historydialog.findViewById(R.id.tvLang);
            final Spinner spresult = (Spinner) visit_historydialog.findViewById(R.id.spresult);
            final EditText ma_comments = (EditText) visit_historydialog.findViewById(R.id.etMAComments);


            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", visitids);

            JSONObject jsonObject = new JSONObject(params);
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost1(true, (Context) context, CONSTANTS.GET_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println("his_ress" + result);
                        Log.e("history", result.toString());

                        JSONObject jResult = result.getJSONObject("d");
                        String srPhysician_name = jResult.getString("doc_name");
                        String srPatientname = jResult.getString("first_name") + " " + jResult.getString("last_name");
                        String srCompany = jResult.getString("company_name");
                        String srLanguage = jResult.getString("Language_Name");
                        String srspresult = jResult.getString("MA_DrugScreenResult");
                        String srMA_Comments = jResult.getString("MA_Comments");
                        String srDate = jResult.getString("visit_Date");
                        tvvisithistorydate.setText(srDate);
                        tvPhysician_name.setText(srPhysician_name);
                        tvPatientname.setText(srPatientname);
                        tvCompany.setText(srCompany);
                        tvLanguage.setText(srLanguage);
                        ma_comments.setText(srMA_Comments);
                        // Removing the key listener makes the comments read-only while the text
                        // still shows.
                        ma_comments.setKeyListener(null);
                        // let the read-only comments box scroll inside its parent
                        ma_comments.setOnTouchListener(new View.OnTouchListener() {

                            public boolean onTouch(View v, MotionEvent event) {
                                // While the box has focus, the parent is asked not to intercept
                                // touches, so dragging scrolls the box. Returning false leaves
                                // normal EditText handling in place.
                                if (ma_comments.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // ACTION_MASK strips the pointer index bits so the action can
                                    // be compared directly.
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });


                        // The spinner holds only the stored screening result and is disabled, so
                        // it displays the value and offers no choice.
                        final List<String> spinnerlabs = new ArrayList<String>();
                        spinnerlabs.add(srspresult);

                        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerlabs);

                        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spresult.setAdapter(spinneradapter);
                        spresult.setEnabled(false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

            // The dialog opens at once. Its fields fill in when the history response arrives, and
            // stay blank if parsing fails.
            visit_historydialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkvisithistory() {
        try {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", follow_up_visit);

            JSONObject jsonObject = new JSONObject(params);
            Log.e("his_params", jsonObject.toString());
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPost1(false, (Context) context, CONSTANTS.GET_VISIT_HISTORY_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        System.out.println(result);
                        JSONObject jResult = result.getJSONObject("d");
                        Log.e("his_response", jResult.toString());
                        String srPhysician_name = jResult.getString("doc_name");
                        String srCompany = jResult.getString("company_name");
                        // Stored as a side effect so later steps know the previous visit's
                        // purpose.
                        pre_visit_type = jResult.getString("PurposeOfVisit_Id");
                        // The visit history link appears only when both the doctor name and the
                        // company name are non-empty. A missing key throws before this point and
                        // leaves the visibility as it was.
                        if (srPhysician_name.length() != 0 && srCompany.length() != 0) {
                            tvVisitHistory.setVisibility(View.VISIBLE);

                        } else {
                            tvVisitHistory.setVisibility(View.GONE);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getPatients() {
        try {

            String BranchID = "0", CompanyID = "0";
            // Only a "god" user sends the stored future company and branch IDs. Every other user
            // sends "0" for both.
            if (SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getgoduser().equalsIgnoreCase("god")) {
                CompanyID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureCompanyID();
                BranchID = SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getFutureBranchID();
            }

            final Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", SharedPrefManager.getInstance(CreateFutureVisitActivity.this).getUserID());
            params.put("sPatientName", etpSearch.getText().toString());
            params.put("iCompanyId", CompanyID);
            params.put("iBranchId", BranchID);

            JSONObject jsonObject = new JSONObject(params);
            Log.d("search parameters:", jsonObject.toString());
            Log.d("patinetsurl", Searchurl);
            // The placeholder is shown and the empty message hidden before the request, so stale
            // "no patients" text isn't visible while searching.
            pshimmerContainer.setVisibility(View.VISIBLE);
            no_patients_found.setVisibility(View.GONE);
            DataModel dataModel = DataModel.sharedInstance();
            dataModel.volleyJsonObjectPostNoContextCallBAck(true, CreateFutureVisitActivity.this, Searchurl, jsonObject, new DataModel.ServerCallback3() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    pshimmerContainer.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = result.getJSONArray("d");

                        // The old results are cleared only after a successful response, and the
                        // adapter is told right away so it never sees a changed list it wasn't
                        // notified about.
                        arrayOfPatients.clear();
                        patientAdapter.notifyDataSetChanged();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each record has its own try block, so one malformed patient entry is
                            // skipped without dropping the rest of the results.
                            try {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.e("Company Data", jsonObject.toString());
                                Company company = new Company();
                                company.id = (jsonObject.getString("ssn"));
                                Log.e("Masked_SSN", jsonObject.getString("Masked_SSN"));
                                company.name = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name") + jsonObject.getString("display_DOB");
                                date_of_birth = jsonObject.getString("date_of_birth");
                                Log.e("date_of_birth", date_of_birth);

                                String date_of_birth_Array[] = date_of_birth.split("/");

                                String month = "";
                                // The date arrives as month/day/year separated by slashes. Month
                                // and day are padded to two digits, so "3/7/1980" gives new_DOB
                                // "03-07-1980". A date with fewer than three parts throws inside
                                // this record's try block, so that patient is left out of the
                                // list.
                                if (date_of_birth_Array[0].length() == 1) {
                                    month = "0" + date_of_birth_Array[0];
                                } else {
                                    month = date_of_birth_Array[0];
                                }
                                String day = "";
                                if (date_of_birth_Array[1].length() == 1) {
                                    day = "0" + date_of_birth_Array[1];
                                } else {
                                    day = date_of_birth_Array[1];
                                }

                                new_DOB = month + "-" + day + "-" + date_of_birth_Array[2];

                                company.srFirstName = jsonObject.getString("first_name");
                                company.srLastName = jsonObject.getString("last_name");
                                // The model keeps the raw slash date, not the padded new_DOB.
                                // date_of_birth ends up holding the last record's raw value.
                                company.DOB = date_of_birth = jsonObject.getString("date_of_birth");
                                company.bulkuploaduser_id = jsonObject.getString("bulkuploaduser_id");
                                company.bulkupload_yn = jsonObject.getBoolean("bulkupload_yn");
                                arrayOfPatients.add(company);

                            } catch (Exception ex) {
                                Log.d("WEB SERVICE DATA ERROR", ex.toString());
                                ex.printStackTrace();
                            }
                        }


                        patientAdapter.notifyDataSetChanged();
                        // no_patients_found was already hidden before the request. So only the
                        // empty case has to show it, and the create layout is shown only when at
                        // least one patient parsed.
                        if (arrayOfPatients.size() == 0) {
                            no_patients_found.setVisibility(View.VISIBLE);
                            create_layout.setVisibility(View.GONE);
                        } else {
                            create_layout.setVisibility(View.VISIBLE);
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
                    // The shimmer placeholder is hidden on both success and error, so it never
                    // stays up after a request ends.
                    pshimmerContainer.setVisibility(View.GONE);
                    return "";

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Running total that getCategoryServicesListHistory adds service prices onto.
     */
    Double service_price = 0.0;

    private void showinfomessage(String msg) {
        try {
            final Dialog dialog = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            dialog.setContentView(R.layout.error_message_alert_new);
            TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(msg);
            TextView tvPopTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            tvPopTitle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    final Handler handler = new Handler();
                    // Dismissal waits 500 ms so the exit animations started just above can play
                    // before the dialog is removed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Entry animations start after show(), once the dialog's views are attached.
            imageView.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
