package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video-call screen for the doctor. It implements the OpenTok session, publisher and
 * subscriber listeners, and it also holds the company protocol and the form flags for the visit.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
        Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener,Session.ReconnectionListener,View.OnTouchListener  {

    String add;
    Button bnCompleteExam;
    Context context;
    ImageView img_protocol;
    LinearLayout llSelectedfilesholder;
    LinearLayout ll_content_view;
    LinearLayout ll_covid_layout;
    RadioButton rbcovidno;
    RadioButton rbcovidyes;
    RelativeLayout rlCompanyProtocol;
    String strvisitid;
    TextView txtAddCompanyProtocol;

    /**
     * This key is sent as sKey with every protocol request, so it must be set before any of them
     * runs.
     */
    public String LOGIN_SESSION_KEY = "";

    /**
     * Only one of these form flags is set from a protocol response. Each one changes the
     * complete-exam button to "Continue to Form".
     */
    boolean iscovid = false, isfedex = false,isTexasFroi=false, isfedexca = false, isups = false, isusps = false, isfroi = false;
    int i = 0;
    String job_category_id="0";

    String protocolStr = "";
    /**
     * These are the full URLs of the protocol files, looked up by the row tags.
     */
    ArrayList<String> files = new ArrayList<>();
    private boolean showcovid = false;

    private void showalertprotocol() {
        try {
            final Dialog dialog = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.company_protocol_alert);
            dialog.setCancelable(false);
            final TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            final TextView tvremoteyes = dialog.findViewById(R.id.tvremoteyes);
            final TextView tvremoteno = dialog.findViewById(R.id.tvremoteno);

            final EditText edtProtocol = dialog.findViewById(R.id.edtProtocol);

            final ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);

            final Animation a_slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation a_slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final LinearLayout ll_content_view = dialog.findViewById(R.id.ll_content_view);
            final Animation a_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation a_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            // The label text itself is the state. Only the exact text "ADD COMPANY PROTOCOL" opens
            // the dialog in add mode, and any other text opens it in view mode.
            if (txtAddCompanyProtocol.getText().equals("ADD COMPANY PROTOCOL")) {
                imgPopUp.setImageResource(R.drawable.pop_add_icon);
                txtPoptittle.setText("ADD COMPANY PROTOCOL");
            } else {
                imgPopUp.setImageResource(R.drawable.pop_view_icon);
                txtPoptittle.setText("VIEW COMPANY PROTOCOL");
            }

            edtProtocol.setText(protocolStr);
            Utils.enableScroll(edtProtocol);

            tvremoteyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or whitespace-only input shows a message and leaves the dialog open.
                    if (edtProtocol.getText().toString().trim().equals("")) {
                        showalertmessageprotocol("Please enter Protocol.");
                    } else {

                        // Saving, dismissing and sending all happen 500 ms after the tap, not at
                        // once.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // protocolStr keeps the trimmed text, while the request below
                                // sends the text untrimmed.
                                protocolStr = edtProtocol.getText().toString().trim();
                                dialog.dismiss();
                                txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                                img_protocol.setImageResource(R.drawable.view_protocol_icon);
                                InsertProtocol(edtProtocol.getText().toString());
                            }
                        }, 500);

                    }

                }
            });

            tvremoteno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgPopUp.startAnimation(a_slide_down_exit);
                    ll_content_view.startAnimation(a_slide_up_exit);
                    // The 500 ms delay lets the exit animations play before the dialog goes away.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

            dialog.show();

            // Entry animations start after show() so they run on views that are on screen.
            imgPopUp.startAnimation(a_slide_down);
            ll_content_view.startAnimation(a_slide_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the protocol text for the current visit. The label and icon are changed again once the
     * server replies.
     */
    private void InsertProtocol(String protocol) {
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("sProtocol", protocol);
            params.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.INSERT_PROTOCOL, parameters, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Parsing only validates the response
                        new JSONObject(result);
                        Log.e("insert_proto", result);
                        // These are the same three outcomes as when a protocol is loaded, decided
                        // here by the text that was sent. A failed permission lookup throws, is
                        // logged, and leaves the UI unchanged.
                        if (protocol.equals("") && AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getBoolean("provider_edit_protocol_yn")) {
                            txtAddCompanyProtocol.setText("ADD COMPANY PROTOCOL");
                            img_protocol.setImageResource(R.drawable.add_protocol_icon);
                            protocolStr = "";
                        } else if (!protocol.equals("")) {
                            txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                            img_protocol.setImageResource(R.drawable.view_protocol_icon);
                        } else {
                            rlCompanyProtocol.setVisibility(View.GONE);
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
     * Loads the visit's protocol files and builds one row per file, then hands the raw response on
     * to getVisitState. fromCompleteexam picks the request call: true uses the call with the
     * progress flag on and a parsed JSON object as the result.
     */
    private void getProtocol(final boolean fromCompleteexam, final boolean frompurpose) {
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject parameters = new JSONObject(params);
            Log.d("parameters: ", parameters.toString());

            // With frompurpose set, the complete-exam button is disabled before the request is
            // sent. This method never enables it again.
            if (!fromCompleteexam) {
                if (frompurpose){
                    bnCompleteExam.setEnabled(false);
                    bnCompleteExam.setBackgroundResource(R.drawable.bg_btn_red_disable);
                }

                DataModel.sharedInstance().volleyJsonArrayPost(false, context, CONSTANTS.GET_PROTOCOL, parameters, new DataModel.ServerCallback1() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            String itemName;
                            String[] image;
                            List<String> itemList = null;
                            JSONObject obj = new JSONObject(result);
                            JSONObject d_object = obj.getJSONObject("d");

                            // File names come as one comma-separated string. An empty value still
                            // splits into one empty name, so the loop always runs at least once
                            // and always adds one URL.
                            image = d_object.getString("CompanyProtocol_Document_File_Name").split(",");

                            itemList = new ArrayList<>(Arrays.asList(image));


                            for (int i = 0; i < itemList.size(); i++) {
                                itemName = itemList.get(i);
                                // The file name is joined to the base as it stands, without
                                // encoding.
                                String url = DataModel.sharedInstance().Caduceus_API_PROTOCOL + itemName;
                                // files is only appended to here and never cleared. Each row's tag
                                // is its position within this response and is read back as an
                                // index into files, so a tag finds its own URL only while files
                                // was empty before this loop.
                                files.add(url);
                                Log.e("url", "onSuccess: " + url);

                                final LinearLayout llfilehandle = new LinearLayout(NewDoctorVideoCalling.this);
                                llfilehandle.setOrientation(LinearLayout.HORIZONTAL);

                                final TextView fileselectedtype = new TextView(NewDoctorVideoCalling.this);
                                // Width 0 with weight 1 lets the name take all the width left
                                // beside the icon.
                                LinearLayout.LayoutParams fileselectedtypetxtparam = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                fileselectedtype.setLayoutParams(fileselectedtypetxtparam);

                                fileselectedtype.setText(itemName);

                                fileselectedtype.setTextColor(NewDoctorVideoCalling.this.getResources().getColor(R.color.blue));
                                fileselectedtype.setPaintFlags(fileselectedtype.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                fileselectedtype.setTag(i);

                                fileselectedtype.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Matching uses the lowercased URL, so "Scan.JPG" opens as
                                        // an image. png, jpg and jpeg open the image popup, pdf
                                        // opens showCovidForm, and any other suffix opens
                                        // showAllDocuments.
                                        if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(v.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        }
                                    }
                                });
                                llfilehandle.addView(fileselectedtype);

                                final ImageView img_view = new ImageView(NewDoctorVideoCalling.this);
                                // The icon is 30 dp square with 5 dp on each side.
                                LinearLayout.LayoutParams layoutParamsimg_view = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                layoutParamsimg_view.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                img_view.setImageResource(R.drawable.view_protocol_icon);
                                img_view.setScaleType(ImageView.ScaleType.FIT_XY);
                                img_view.setLayoutParams(layoutParamsimg_view);
                                img_view.setTag(i);
                                img_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(view.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(view.getTag().toString())),false);


                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(view.getTag().toString())),false);

                                        }


                                    }
                                });

                                llfilehandle.addView(img_view);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // setMargins takes pixels, so this is 10 px below each row, not 10
                                // dp.
                                params.setMargins(0, 0, 0, 10);
                                llfilehandle.setLayoutParams(params);
                                llfilehandle.setGravity(Gravity.CENTER_VERTICAL);
                                llfilehandle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                // A row with an empty name gets no row in the list, but its URL
                                // was still added to files above, so later indexes stay aligned
                                // with this response.
                                if (!itemName.equals("")) {
                                    llSelectedfilesholder.addView(llfilehandle);
                                }

                            }


                        } catch (JSONException e) {
                            // A malformed response only stops the row building. getVisitState
                            // still runs with the same response.
                            e.printStackTrace();
                        }

                        getVisitState(fromCompleteexam, result,frompurpose);

                    }
                });
            } else {
                DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.GET_PROTOCOL, parameters, new DataModel.ServerCallback() {
                    @Override
                    public ArrayList<Visit> onSuccess(JSONObject result) {
                        try {
                            String itemName;
                            String[] image;
                            List<String> itemList = null;
                            JSONObject d_object = result.getJSONObject("d");

                            image = d_object.getString("CompanyProtocol_Document_File_Name").split(",");

                            itemList = new ArrayList<>(Arrays.asList(image));


                            for (int i = 0; i < itemList.size(); i++) {
                                itemName = itemList.get(i);
                                String url = DataModel.sharedInstance().Caduceus_API_PROTOCOL + itemName;
                                files.add(url);

                                final LinearLayout llfilehandle = new LinearLayout(NewDoctorVideoCalling.this);
                                llfilehandle.setOrientation(LinearLayout.HORIZONTAL);

                                final TextView fileselectedtype = new TextView(NewDoctorVideoCalling.this);
                                LinearLayout.LayoutParams fileselectedtypetxtparam = new LinearLayout.LayoutParams(
                                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                fileselectedtype.setLayoutParams(fileselectedtypetxtparam);

                                fileselectedtype.setText(itemName);

                                fileselectedtype.setTextColor(NewDoctorVideoCalling.this.getResources().getColor(R.color.blue));
                                fileselectedtype.setPaintFlags(fileselectedtype.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                                fileselectedtype.setTag(i);

                                fileselectedtype.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(v.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(v.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(v.getTag().toString())),false);

                                        }
                                    }
                                });
                                llfilehandle.addView(fileselectedtype);

                                final ImageView img_view = new ImageView(NewDoctorVideoCalling.this);
                                LinearLayout.LayoutParams layoutParamsimg_view = new LinearLayout.LayoutParams(CreateVisitActivity.dpToPx(30), CreateVisitActivity.dpToPx(30));
                                layoutParamsimg_view.setMargins(CreateVisitActivity.dpToPx(5), 0, CreateVisitActivity.dpToPx(5), 0);
                                img_view.setImageResource(R.drawable.view_protocol_icon);
                                img_view.setScaleType(ImageView.ScaleType.FIT_XY);
                                img_view.setLayoutParams(layoutParamsimg_view);
                                img_view.setTag(i);
                                img_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".png") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpg") || files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".jpeg")) {
                                            showImagePopup(files.get(Integer.parseInt(view.getTag().toString())),false);
                                        } else if (files.get(Integer.parseInt(view.getTag().toString())).toLowerCase().endsWith(".pdf")) {
                                            showCovidForm(files.get(Integer.parseInt(view.getTag().toString())),false);


                                        } else {
                                            showAllDocuments(files.get(Integer.parseInt(view.getTag().toString())),false);

                                        }


                                    }
                                });

                                llfilehandle.addView(img_view);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, 0, 10);
                                llfilehandle.setLayoutParams(params);
                                llfilehandle.setGravity(Gravity.CENTER_VERTICAL);
                                llfilehandle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_section_border_dynamic));
                                // Unlike the other request path, this one adds a row even when the
                                // name is empty, for example when the server sends no files.
                                llSelectedfilesholder.addView(llfilehandle);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The parsed object is turned back into a string so getVisitState receives
                        // the same kind of input on both paths.
                        getVisitState(fromCompleteexam, result.toString(),frompurpose);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Applies a GET_PROTOCOL response: protocol text, the covid section's visibility, which form
     * flag is set, and the complete-exam button label.
     */
    private void getProtocolOnSuccess(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject mainObject = obj.getJSONObject("d");
            Log.e("get_proto", result);

            // An empty message with edit permission resets to add mode. A non-empty message
            // switches to view mode and becomes the stored protocol. An empty message without
            // permission hides the protocol section.
            if (mainObject.getString("message").equals("") && AppController.getInstance().manAll.getJSONObject("add_documents_protocol").getBoolean("provider_edit_protocol_yn")) {
                txtAddCompanyProtocol.setText("ADD COMPANY PROTOCOL");
                img_protocol.setImageResource(R.drawable.add_protocol_icon);
                protocolStr = "";
            }else if (!mainObject.getString("message").equals("")) {
                txtAddCompanyProtocol.setText("VIEW COMPANY PROTOCOL");
                img_protocol.setImageResource(R.drawable.view_protocol_icon);
                protocolStr = mainObject.getString("message");
            } else {
                rlCompanyProtocol.setVisibility(View.GONE);
            }


            // getBoolean throws if a key is missing. The JSONException skips every later step
            // here, including the job-category lookup, the FROI store and the Submit label.
            if (mainObject.getBoolean("status")) {
                ll_covid_layout.setVisibility(View.VISIBLE);
                showcovid = true;
            } else {
                ll_covid_layout.setVisibility(View.GONE);
                showcovid = false;
            }

            // Only the first true flag in this order is set: Covid, FedexCA, Fedex, UPS, USPS,
            // FROI. Later keys are not read once one is true. The other flags keep whatever values
            // they had before.
            if (mainObject.getBoolean("CovidForm_YN")) {
                iscovid = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FedexCAForm_YN")) {
                isfedexca = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FedexForm_YN")) {
                isfedex = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("UPSForm_YN")) {
                isups = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("USPSForm_YN")) {
                isusps = true;
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else if (mainObject.getBoolean("FROIForm_YN")) {
                isfroi = true;
                SharedPrefManager.getInstance(getApplicationContext()).storeFROI(true);
                rbcovidyes.setChecked(true);
                rbcovidno.setChecked(false);
                bnCompleteExam.setText("Continue to Form");
            } else {
                iscovid = false;
                isfedex = false;
                isTexasFroi = false;
                isups = false;
                isusps = false;
                isfroi = false;
                rbcovidyes.setChecked(false);
                rbcovidno.setChecked(true);

            }
            // "0" is the default for no job category, so the lookup runs only once a real id is
            // set.
            if (!job_category_id.equals("0")) {
                getJobCatFromYN();
            }
            // This is read even when an earlier flag won the chain above. For example, with
            // CovidForm_YN and FROIForm_YN both true, iscovid is set and isfroi is not, yet FROI
            // is still stored.
            if (mainObject.getBoolean("FROIForm_YN")) {
                SharedPrefManager.getInstance(getApplicationContext()).storeFROI(true);
            }

            // Dashboard type 12 must be checked after the form chain, because it overrides the
            // "Continue to Form" label.
            if (SharedPrefManager.getInstance(this).getDashBoardType() == 12) {
                bnCompleteExam.setText("Submit");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
