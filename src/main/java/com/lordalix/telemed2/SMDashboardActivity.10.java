package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {
    String bulkuploaduser_id = "0";
    boolean bulkupload_yn = false ;

    public String LOGIN_SESSION_KEY = "";
    boolean validateSSN=false;

    /**
     * These four lists are parallel, so one index names the same file in each. The index stored in
     * a row's tag relies on this.
     */
    ArrayList<String> id_filename = new ArrayList<>();
    ArrayList<String> id_filepath = new ArrayList<>();
    ArrayList<String> id_fileext = new ArrayList<>();
    ArrayList<String> id_fileid = new ArrayList<>();
    LinearLayout id_llSelectedFilesHolder;
    LinearLayout llShowPictureId;

    EditText etFirstname, etLastname, etPatient_email, etClaimNo, etAddress, etAddress2, etCity, etZipcode, etSecurity_number, etphonenumber, etphonenumberNR;
    TextView etDateofbirth;
    /**
     * An id of "0" means nothing is selected. edit_visit_id stays "" until a visit is loaded.
     */
    String edit_visit_type_id = "0", edit_purpose_id = "0", edit_company_id = "0", edit_country_id = "0", edit_visit_id = "";
    RadioButton remote_yes;
    Spinner sp_edit_branch, sp_edit_state, sp_edit_drug_type;
    ArrayList<String> editBranches = new ArrayList<String>();
    ArrayList<String> editBranchesID = new ArrayList<String>();
    ArrayList<String> editStatesID = new ArrayList<String>();
    TextView bg_button_ok;
    RelativeLayout ll_drug_type, rl_state_type;
    ArrayList<String> editDrugTypeId = new ArrayList<String>();

    WebView pdfView;
    LinearLayout linearLayout;

    private void getPictureIdUploadedFiles() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", edit_visit_id);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", "iVisitId: " + edit_visit_id);
            DataModel.sharedInstance().volleyJsonArrayPost(false, this, CONSTANTS.GET_PICTURE_FILES_UPLOADED, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String value) {
                    try {
                        Log.e("filename", value);

                        // An empty or null response returns without touching the view.
                        if (value == null || value.length() == 0)
                            return;

                        JSONObject jsonResponse = new JSONObject(value);

                        // A missing or non-array "d" throws and is only logged. An empty array
                        // adds nothing.
                        JSONArray filesJsonArray = jsonResponse.getJSONArray("d");
                        if (filesJsonArray.length() == 0)
                            return;
                        for (int i = 0; i < filesJsonArray.length(); i++) {
                            JSONObject fileObj = filesJsonArray.getJSONObject(i);
                            // The path is the viewer base plus the "message" field, and showImage
                            // picks the viewer from this path's ending, not from
                            // ID_Card_File_Name.
                            String id_path = DataModel.sharedInstance().Caduceus_PDF_API + fileObj.getString("message");
                            String file_name = fileObj.getString("ID_Card_File_Name");
                            String id_file_id = fileObj.getString("ID_Card_File_Id");

                            id_fileid.add(id_file_id);
                            id_filepath.add(id_path);
                            // The name runs up to the first dot and the extension runs from the
                            // last dot, so "scan.front.jpg" gives "scan" and ".jpg".
                            id_filename.add(file_name.substring(0, file_name.indexOf(".")));
                            id_fileext.add(file_name.substring(file_name.lastIndexOf(".")));

                            LinearLayout ll1 = new LinearLayout(SMDashboardActivity.this);
                            ll1.setOrientation(LinearLayout.HORIZONTAL);

                            TextView tv = new TextView(SMDashboardActivity.this);
                            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            tv.setText(file_name);
                            tv.setTextColor(getResources().getColor(R.color.blue));
                            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                            // the tag holds the index of this file in id_filepath
                            tv.setTag(id_filepath.size() - 1);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tag is read back as the list index. It stays valid
                                    // because clearFileIds removes this row along with the list
                                    // entries.
                                    showImage(Integer.parseInt(view.getTag().toString()));
                                }
                            });
                            ll1.addView(tv);

                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(0, 0, 0, 10);
                            ll1.setLayoutParams(params3);
                            ll1.setGravity(Gravity.CENTER_VERTICAL);
                            ll1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));

                            id_llSelectedFilesHolder.addView(ll1);
                        }

                        // The size includes files from earlier loads that were not cleared.
                        if (id_fileid.size() > 0)
                            llShowPictureId.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lists and their rows are cleared together so tag indexes never point past the lists.
     * getPictureIdUploadedFiles only appends, so reloading without this duplicates rows.
     */
    public void clearFileIds() {
        id_filename.clear();
        id_filepath.clear();
        id_fileid.clear();
        id_fileext.clear();

        id_llSelectedFilesHolder.removeAllViews();
    }

    /**
     * The viewer is chosen from the case-insensitive ending of the path. Endings other than pdf,
     * png, jpg, jpeg and bmp do nothing.
     */
    public void showImage(int pos) {
        if (id_filepath.get(pos).toLowerCase().endsWith(".pdf"))
            showCovidForm(id_filepath.get(pos));
        else if (id_filepath.get(pos).toLowerCase().endsWith(".png") || id_filepath.get(pos).toLowerCase().endsWith(".jpg") || id_filepath.get(pos).toLowerCase().endsWith(".jpeg") || id_filepath.get(pos).toLowerCase().endsWith(".bmp"))
            showImagePopup(id_filepath.get(pos));
    }

    public void showCovidForm(String pdf_url) {
        try {
            // Because the dialog is not cancelable, the back key does not close it; only tvBack
            // does.
            Dialog visit_historydialog = new Dialog(this, R.style.AppTheme);
            visit_historydialog.setContentView(R.layout.popup_webview);
            visit_historydialog.setCancelable(false);

            Log.e("pdf_url", pdf_url);

            linearLayout = visit_historydialog.findViewById(R.id.ll_progress_holder);
            pdfView = visit_historydialog.findViewById(R.id.pdf_view);
            linearLayout.setVisibility(View.VISIBLE);

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            // The dialog is shown before loading so the progress overlay is visible while the
            // viewer loads.
            visit_historydialog.show();

            // This prefix also matches https. Any other path leaves the WebView empty with the
            // spinner hidden.
            if (pdf_url.startsWith("http")) {
                // Try multiple PDF viewers one after another
                loadPDFWithFallback(pdfView, pdf_url, linearLayout);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The document goes first to the Google Docs viewer. An error there switches once to the
     * PDF.js viewer, and an encoding failure loads the raw URL.
     */
    private void loadPDFWithFallback(WebView webView, String pdfUrl, LinearLayout progressLayout) {
        // Configure WebView for PDF viewing
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36");

        webView.setWebViewClient(new WebViewClient() {
            // A new client is set on every call, so each dialog gets exactly one fallback switch.
            // After it, any further error ends with the toast.
            private boolean hasTriedFallback = false;
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "Loading PDF URL: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "PDF page finished loading: " + url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "Error loading PDF: " + failingUrl + " - " + description);
                
                // Try fallback PDF viewer if Google Docs fails
                if (!hasTriedFallback && failingUrl.contains("docs.google.com")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "Google Docs failed, trying Mozilla PDF.js");
                    try {
                        // The PDF URL is encoded so its own query string stays inside the file
                        // parameter. For example, "a?b=1" becomes "a%3Fb%3D1".
                        String mozillaUrl = "https://mozilla.github.io/pdf.js/web/viewer.html?file=" + URLEncoder.encode(pdfUrl, "UTF-8");
                        view.loadUrl(mozillaUrl);
                        return;
                    } catch (Exception e) {
                        Log.e("WebView", "Error encoding for PDF.js", e);
                    }
                } else if (!hasTriedFallback && failingUrl.contains("mozilla.github.io")) {
                    hasTriedFallback = true;
                    Log.d("WebView", "PDF.js failed, trying direct URL");
                    view.loadUrl(pdfUrl);
                    return;
                }
                // Reaching here means no fallback was started, so the spinner is hidden and the
                // error is reported.
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                runOnUiThread(() -> {
                    Toast.makeText(SMDashboardActivity.this, 
                                 "Failed to load PDF document: " + description, 
                                 Toast.LENGTH_LONG).show();
                });
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebView", "Should override PDF URL: " + url);
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Try Google Docs viewer first
        try {
            // If encoding fails, the raw PDF URL is loaded instead.
            String googleViewerUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdfUrl, "UTF-8");
            Log.d("WebView", "Loading PDF via Google Docs: " + googleViewerUrl);
            webView.loadUrl(googleViewerUrl);
        } catch (Exception e) {
            Log.e("WebView", "Error encoding PDF URL", e);
            // Fallback to direct PDF URL
            webView.loadUrl(pdfUrl);
        }
    }

    /**
     * An http URL is fetched as a bitmap by Glide, which replaces the spinner when ready. Any
     * other string is set as a local URI.
     */
    private void showImagePopup(String image_url) {
        try {
            Dialog visit_historydialog = new Dialog(this, R.style.CustomAlertDialog);
            visit_historydialog.setContentView(R.layout.popup_webview_image);
            visit_historydialog.setCancelable(false);
            final TouchImageView simpleDraweeView = (TouchImageView) visit_historydialog.findViewById(R.id.idDraweeView);
            simpleDraweeView.setImageURI(Uri.parse(image_url));

            simpleDraweeView.setZoom(1f);

            final LinearLayout progress = (LinearLayout) visit_historydialog.findViewById(R.id.ll_progress_holder);
            if (image_url.startsWith("http")) {
                progress.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(image_url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                simpleDraweeView.setImageBitmap(bitmap);
                                progress.setVisibility(View.GONE);
                            }
                        });
            } else {
                simpleDraweeView.setImageURI(Uri.parse(image_url));
            }

            TextView tvBack = visit_historydialog.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    visit_historydialog.dismiss();
                }
            });

            visit_historydialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checks run in order and only the first failure is shown. Each failure re-enables the OK
     * button so the user can retry. updateVisitDetails runs only when every check passes.
     */
    private void editVisitValidation(String patinet_name) {
        try {
            if (etFirstname.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter First Name");
                bg_button_ok.setEnabled(true);
            } else if (etLastname.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Last Name");
                bg_button_ok.setEnabled(true);
            } else if (etSecurity_number.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter SSN number");
                bg_button_ok.setEnabled(true);
            } else if (etSecurity_number.getText().toString().trim().length() != 9) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_validation"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message").equals("") && !isValidSSN(etSecurity_number.getText().toString().replaceAll("-", ""))) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                bg_button_ok.setEnabled(true);
            } else if (validateSSN) {
                showalertmessage(AppController.getInstance().manAll.getJSONObject("visitPage").getString("ssn_invalid_message"));
                bg_button_ok.setEnabled(true);
            } else if (etphonenumberNR.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Phone Number");
                bg_button_ok.setEnabled(true);
            }
            else if (ll_drug_type.getVisibility() == View.VISIBLE && editDrugTypeId.get(sp_edit_drug_type.getSelectedItemPosition()).equalsIgnoreCase("0")) {
                showalertmessagevalidationEdit("Please select Drug Type");
                bg_button_ok.setEnabled(true);
            }
            else if (etPatient_email.getText().toString().trim().length() != 0 && validateaditionpatinet(etPatient_email.getText().toString())) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("patient_email_validation"));
                bg_button_ok.setEnabled(true);
            } else if (remote_yes.isChecked() && etphonenumber.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit("Please enter Remote Patient Phone Number");
                bg_button_ok.setEnabled(true);
            }
            else if (edit_company_id.equals("") || edit_company_id.equals("0")) {
                showalertmessagevalidationEdit("Please select company");
                bg_button_ok.setEnabled(true);
            }
            else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1").equals("") && etAddress.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address1"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2").equals("") && etAddress2.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("Address2"));
                bg_button_ok.setEnabled(true);
            } else if (!AppController.getInstance().manAll.getJSONObject("visitPage").getString("City").trim().equals("") && etCity.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("City"));
                bg_button_ok.setEnabled(true);
            } else if (etZipcode.getText().toString().trim().equals("")) {
                showalertmessagevalidationEdit(AppController.getInstance().manAll.getJSONObject("visitPage").getString("zip_code"));
                bg_button_ok.setEnabled(true);
            }
            else if (rl_state_type.getVisibility() == View.VISIBLE && editStatesID.get(sp_edit_state.getSelectedItemPosition()).equalsIgnoreCase("0")) {
                showalertmessagevalidationEdit("Please select State");
                bg_button_ok.setEnabled(true);
            } 
            else if (editBranches.get(sp_edit_branch.getSelectedItemPosition()).equalsIgnoreCase("Select")) {
                showalertmessagevalidationEdit("Please select Branch");
            } 
            else {
                updateVisitDetails(patinet_name);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private boolean validateaditionpatinet(String text) {
        if (text.endsWith(".")) {
            return true;
        }
        // Regular expression for email validation
        String emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";

        if (!text.matches(emailRegex)) {
            return true;
        }

        if (text.contains("@")) {
            String[] words = text.split("@");
            if (words.length > 0 && words[0].endsWith(".")) {
                return true;
            }
        }

        return false;
    }

    private void updateVisitDetails(final String patinet_name) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sType", "form_facesheet");
            params.put("iObjectId", "0");
            JSONObject parameters = new JSONObject(params);
            parameters.remove("sKey");
            Log.d("parameters: ", parameters.toString());
            JSONObject editjsonvalues = new JSONObject();
            editjsonvalues.put("visit_id", edit_visit_id);
            editjsonvalues.put("first_name", etFirstname.getText().toString());
            editjsonvalues.put("last_name", etLastname.getText().toString());
            editjsonvalues.put("patient_email", etPatient_email.getText().toString());
            editjsonvalues.put("date_of_birth", etDateofbirth.getText().toString());
            editjsonvalues.put("Claim_Number", etClaimNo.getText().toString());
            editjsonvalues.put("Address1", etAddress.getText().toString());
            editjsonvalues.put("Address2", etAddress2.getText().toString());
            editjsonvalues.put("City", etCity.getText().toString());
            editjsonvalues.put("Zip_Code", etZipcode.getText().toString());
            editjsonvalues.put("state_id", editStatesID.get(sp_edit_state.getSelectedItemPosition()));
            // The SSN loses every - + . ^ : and comma, then gets dashes in a 3-2-rest layout, so
            // "123.45.6789" becomes "123-45-6789". Fewer than six digits leave the pattern
            // unmatched and the digits unchanged.
            editjsonvalues.put("ssn", etSecurity_number.getText().toString().replaceAll("[-+.^:,]", "").replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
            // The country id is prepended with a dash, so country "1" and "5551234567" give
            // "1-5551234567".
            editjsonvalues.put("NR_PhoneNumber", edit_country_id + "-" + etphonenumberNR.getText().toString());
            // The remote phone is sent only when the remote option is checked; otherwise an empty
            // string is sent.
            if (remote_yes.isChecked()) {
                editjsonvalues.put("RemotePatient_YN", true);
                editjsonvalues.put("PhoneNumber", edit_country_id + "-" + etphonenumber.getText().toString());
            } else {
                editjsonvalues.put("RemotePatient_YN", false);
                editjsonvalues.put("PhoneNumber", "");
            }
            editjsonvalues.put("company_id", edit_company_id);
            editjsonvalues.put("branch_id", editBranchesID.get(sp_edit_branch.getSelectedItemPosition()));
            editjsonvalues.put("PurposeOfVisit_Id", edit_purpose_id);
            editjsonvalues.put("Visit_Category_Type_Id", edit_visit_type_id);
            // Drug type is sent as "0" only when its row is GONE. When the row is visible or
            // INVISIBLE, the spinner selection is sent.
            if (ll_drug_type.getVisibility() == View.GONE)
                editjsonvalues.put("DrugType_Id", "0");
            else
                editjsonvalues.put("DrugType_Id", editDrugTypeId.get(sp_edit_drug_type.getSelectedItemPosition()));

            editjsonvalues.put("bulkupload_yn", bulkupload_yn);
            editjsonvalues.put("bulkuploaduser_id", bulkuploaduser_id);

            // The visit fields are nested under "oNFF", with the session key beside them.
            JSONObject createvisitparameter = new JSONObject();
            createvisitparameter.put("sKey", LOGIN_SESSION_KEY);
            createvisitparameter.put("oNFF", editjsonvalues);
            Log.d("createvisitparameter: ", editjsonvalues.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.UPDATE_GLOBAL_COM_VISITS_DETAILS, createvisitparameter, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        Log.d("updatevisitoutput: ", result.toString());
                        // throws when the response has no "d" object
                        result.getJSONObject("d");
                        showSuccessPopup(patinet_name, true);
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
     * This returns true only when both dates match to the millisecond, so the same day at
     * different times gives false. df is used only for the printed message.
     */
    public boolean compareDatesByCompareTo(DateFormat df, Date d1, Date d2) {
        if (d1.compareTo(d2) == 0) {
            System.out.println(df.format(d1) + " and " + df.format(d2) + " are equal to each other");
            return true;
        } else if (d1.compareTo(d2) < 0) {
            System.out.println(df.format(d1) + " is less than " + df.format(d2));
            return false;
        } else if (d1.compareTo(d2) > 0)
            System.out.println(df.format(d1) + " is greater than " + df.format(d2));
        return false;
    }


}
