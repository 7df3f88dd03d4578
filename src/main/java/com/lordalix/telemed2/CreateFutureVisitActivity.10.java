package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Screen for creating or updating a future visit. After a visit exists, this code picks the
 * provider: it offers the previous provider, or it checks whether all providers are engaged and
 * looks up the state-specific doctor, or it opens provider search.
 */
public class CreateFutureVisitActivity extends Activity {

    EditText etpSearch, etFirstname, etLastname;
    Spinner spVisitType, sp_lang,sppurpose;
    RadioButton rbremoteyes;
    public String LOGIN_SESSION_KEY = "";
    public String LOGIN_NAME = "";
    ArrayList<String> categorylist;
    ArrayList<String> categoryidlist;
    ArrayList<String> purposelist;
    ArrayList<String> companylist;
    HashMap<String,String> hash_company_list;
    ArrayList<RecordGetter> purposerecordlist;
    ArrayList<RecordGetter> companyrecordlist;
    ArrayList<RecordGetter> languagerecordlist;
    /**
     * selected_ssn stays "" until an SSN is picked. That empty value is what turns off the SSN
     * extras and the session update.
     */
    boolean state_specific=true;
    String ssn_visit_id="",selected_ssn="";

    /**
     * Looks up the doctor for this visit and passes d.Doc_ID on. Any exception, including a
     * missing key, is caught and ends the flow here with nothing shown.
     */
    private void getStateSpecific(final String room_name, final String visit_Id) {
        JSONObject obj_Language = null;

        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId",visit_Id);

        obj_Language = new JSONObject(parameters);

        Log.d("parameters state:",obj_Language.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, CreateFutureVisitActivity.this, CONSTANTS.GET_STATE_SPECIFIC, obj_Language, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("result specfic", result.toString());
                try {
                    JSONObject obj = result.getJSONObject("d");
                    String doc_id = obj.getString("Doc_ID");

                    // getdocStatus takes (visit, room, doctor), which is not the parameter order
                    // of this method.
                    getdocStatus(visit_Id,room_name,doc_id);
                } catch (Exception e) {

                }
                return null;
            }
        });
    }

    /**
     * Argument order here is (visit, room). getStateSpecific takes (room, visit), so check callers
     * against each signature.
     */
    private void checkDoctorsEngaged(final String visit_Id,final String room_name){
        try {
            JSONObject obj_Language = null;

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId",visit_Id);

            obj_Language = new JSONObject(parameters);

            Log.d("parameters for doc engaged: ",obj_Language.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, CreateFutureVisitActivity.this, CONSTANTS.CHECK_DOCTORS_ENGAGED, obj_Language, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {

                    try {
                        String  strResult = result.toString();
                        if(strResult!=null && strResult.length() != 0) {
                            JSONObject obj_result = new JSONObject(strResult);
                            // "d" is true when every provider is busy. The flow then stops with a
                            // message. Otherwise it goes on to the state-specific lookup.
                            boolean doctors_engaged = obj_result.getBoolean("d");
                            if(doctors_engaged) {
                                // Progress is hidden only on this branch. The other branch starts
                                // another request right away.
                                DataModel.sharedInstance().hideProgress();
                                showEngagedDocAlert(AppController.getInstance().manAll.getJSONObject("select_provider").getString("all_engaged_message"));
                            }
                            else {
                                getStateSpecific(room_name,visit_Id);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * isUpdate chooses between the update and create success texts. msg_var replaces the "<XXXXX>"
     * placeholder, and the result is rendered as HTML.
     */
    private void showFutureVisitCreatedAlert(boolean isUpdate,String msg_var) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);
            ad.setContentView(R.layout.error_message_alert_new);
            ad.dismiss();

            TextView tvpoperrorok=(TextView) ad.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage=(TextView) ad.findViewById(R.id.tverrormessage);

            if(isUpdate){
                tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_update_success").replace("<XXXXX>",msg_var)));
            }else{
                tverrormessage.setText(Html.fromHtml(AppController.getInstance().manAll.getJSONObject("visitPage").getString("futurevisit_create_success").replace("<XXXXX>",msg_var)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Success");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    // The 500 ms delay lets the exit animations play before the dialog closes and
                    // the dashboard opens.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            // This flag is sent only from this path. The in-conference Cancel path
                            // opens the dashboard without it.
                            intent.putExtra("from_future_visits_dashboard", "yes");
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            });
            ad.show();

            // Enter animations start after show(), so they run on views that are already attached.
            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does anything only when an SSN was chosen. The spinner positions index categorylist,
     * categoryidlist, purposelist and purposerecordlist, so each list must line up one-to-one with
     * its spinner's items.
     */
    private void update_purpose_in_session(){
        if(!selected_ssn.equals("")){
            SharedPrefManager.getInstance(this).storetypename(categorylist.get(spVisitType.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storetypenameID(categoryidlist.get(spVisitType.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storepurposename(purposelist.get(sppurpose.getSelectedItemPosition()));
            SharedPrefManager.getInstance(this).storepurposeid(purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
            SharedPrefManager.getInstance(this).storefollowupid(false);
        }
    }

    /**
     * Whatever state_specific holds, the visit is created through callcreatevisit.
     */
    private void loadsubmitcreatevisit(){
        if(state_specific){
            callcreatevisit();
        }
        else{
            callcreatevisit();
        }
    }

    /**
     * visit_Id is only used to query the previous provider. visit_id_new is the visit passed on to
     * every later step.
     */
    private void getPreviousDoctor(String visit_Id,final String room_name,final String visit_id_new) {
        JSONObject obj_Language = null;
        // These lists are replaced on every call, so results never carry over from an earlier
        // lookup.
        companyrecordlist  = new ArrayList<>();
        companylist = new ArrayList<>();
        hash_company_list = new HashMap<>();

        try{
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
            parameters.put("iVisitId",visit_Id);

            obj_Language = new JSONObject(parameters);

            Log.d("parameters_pre: ",obj_Language.toString());

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, CreateFutureVisitActivity.this, CONSTANTS.GET_DOCTORS_PREV, obj_Language, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result1) {


                    try {
                        Log.d("res_pre: ",result1.toString());
                        String  strResult = result1.toString();
                        if(strResult!=null && strResult.length() != 0) {
                            JSONObject ob = new JSONObject(strResult);
                            JSONObject obj_result = ob.getJSONObject("d");
                            String doc_id = obj_result.getString("doc_id");
                            String doc_name = obj_result.getString("doc_name");
                            boolean IsInConference = obj_result.getBoolean("IsInConference");
                                // A doc_id of "0" means there is no previous provider, so the flow
                                // goes straight to provider selection. Any other id prompts the
                                // user to reuse that provider.
                                if(doc_id.equals("0")){
                                    // The visitPage flag picks the path. When true, the
                                    // all-engaged check runs first. When false, the search screen
                                    // opens directly.
                                    if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                        checkDoctorsEngaged(visit_id_new,room_name);
                                    }else{
                                        goToSelectDoctor(room_name, visit_id_new);
                                    }
                                }else{
                                    showPreviousDocAlert(doc_name,doc_id,room_name,visit_id_new,IsInConference);
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must answer Yes or No. Yes keeps the previous
     * provider and No goes to provider selection.
     */
    private void showPreviousDocAlert(final String docname,final String doc_id,final String roomName,final String visit_id,final boolean isInconference) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            ad.setContentView(R.layout.message_destroy_animation);
            ad.setCancelable(false);

            TextView tvdestroymessage=(TextView) ad.findViewById(R.id.tvdestroymessage);
            // This default text stays only when dynamic message "51" is absent. Otherwise "51" is
            // used with docname put in place of "<XXXXXXXXX>".
            tvdestroymessage.setText(Html.fromHtml("Initial visit was attended by "+docname+" Do you want the same provider for this call?"));

            if(AppController.getInstance().dynamicMessages.containsKey("51")) {
                tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("51").replace("<XXXXXXXXX>",docname)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Info");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) ad.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) ad.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            tvDesOk.setText("Yes");
            tvDesCancel.setText("No");

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();

                            // The log always records the default wording, even when message "51"
                            // was shown.
                            updateCreateVisitLog("Initial visit was attended by "+docname+" Do you want the same provider for this call?- Yes");

                            // A previous provider who is in a conference needs a second
                            // confirmation. Otherwise the provider is assigned straight away.
                            if(isInconference){
                                showPreviousDocInConfAlert(docname,doc_id,roomName,visit_id);
                            }else {
                                InsertImpersonationDetails(docname,doc_id,roomName,visit_id);
                            }

                        }
                    }, 500);
                }
            });

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog("Initial visit was attended by "+docname+" Do you want the same provider for this call?- No");
                            try {
                                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                    checkDoctorsEngaged(visit_id,roomName);
                                }else{
                                    goToSelectDoctor(roomName, visit_id);
                                }
                            } catch (JSONException e) {
                                // A missing visitPage flag escapes the delayed task as an
                                // unchecked exception instead of being logged.
                                throw new RuntimeException(e);
                            }

                        }
                    }, 500);

                }
            });
            ad.show();

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shown when the previous provider is in a conference. The user can go on to choose another
     * provider or go back to the dashboard.
     */
    private void showPreviousDocInConfAlert(final String docname,final String doc_id,final String roomName,final String visit_id) {
        try {
            final Dialog ad = new Dialog(CreateFutureVisitActivity.this, R.style.CustomAlertDialog);

            ad.setContentView(R.layout.message_destroy_animation);
            ad.setCancelable(false);

            TextView tvdestroymessage=(TextView) ad.findViewById(R.id.tvdestroymessage);

            // Without dynamic message "52" the text keeps whatever the layout defines.
            if(AppController.getInstance().dynamicMessages.containsKey("52")) {
                tvdestroymessage.setText(Html.fromHtml(AppController.getInstance().dynamicMessages.get("52").replace("<XXXXXXXXX>",docname)));
            }

            TextView popup_title = (TextView) ad.findViewById(R.id.txtPoptittle);
            popup_title.setText("Info");

            final ImageView imageView = (ImageView) ad.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);

            final TextView tvDesCancel = (TextView) ad.findViewById(R.id.tvDesCancel);
            final TextView tvDesOk = (TextView) ad.findViewById(R.id.tvDesOk);

            final LinearLayout ll_content_view = (LinearLayout) ad.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            // The labels are swapped relative to the view ids. tvDesOk reads "Cancel" and
            // tvDesCancel reads "OK", and each handler below acts on the label, not the id.
            tvDesOk.setText("Cancel");
            tvDesCancel.setText("OK");

            tvDesCancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , OK Clicked");
                            try {
                                if(AppController.getInstance().manAll.getJSONObject("visitPage").getBoolean("isSelectaProviderScreenVisible")){
                                    checkDoctorsEngaged(visit_id,roomName);
                                }else{
                                    goToSelectDoctor(roomName, visit_id);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }
                    }, 500);

                }
            });

            tvDesOk.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit_animation);
                    ll_content_view.startAnimation(slide_up_exit_animation);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.dismiss();
                            updateCreateVisitLog(docname+"Provider in conference , Cancel Clicked");
                            Intent intent = new Intent(CreateFutureVisitActivity.this, SMDashboardActivity.class);
                            intent.putExtra("key", LOGIN_SESSION_KEY);
                            intent.putExtra("loginname", LOGIN_NAME);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);

                }
            });
            ad.show();

            Animation slide_down_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slide_up_enter_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            imageView.startAnimation(slide_down_enter_animation);
            ll_content_view.startAnimation(slide_up_enter_animation);

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Assigns doc_id to the visit. The video call opens only when "d" is true. A false result
     * leaves the user on this screen with nothing shown.
     */
    private void InsertImpersonationDetails(final String docname,final String doc_id,final String roomName,final String visit_id){
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sKey",SharedPrefManager.getInstance(this).getUserID());
        parameters.put("iVisitId",visit_id);
        parameters.put("iDocId",doc_id);

        JSONObject obj_Language = new JSONObject(parameters);

        Log.d("insert_parameters: ",obj_Language.toString());
        DataModel.sharedInstance().volleyJsonObjectPost(true, CreateFutureVisitActivity.this, CONSTANTS.INSERT_DOCTOR_VISIT, obj_Language, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                try {
                    Log.e("insert detials", result.toString());
                    boolean isInsert = result.getBoolean("d");
                    if(isInsert){
                        gotoSMVideoCall(docname,doc_id,roomName,visit_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Opens provider search without finishing this activity. The SSN extras are added only when an
     * SSN was selected.
     */
    private void goToSelectDoctor(String roome_name,String visit_id){
        Intent intent = new Intent(CreateFutureVisitActivity.this, DoctorSearchActivity.class);
        if(!selected_ssn.equals("")){
            intent.putExtra("ssnVisitId", ssn_visit_id);
            intent.putExtra("selectedSSN", selected_ssn);
            intent.putExtra("ssnName", etpSearch.getText().toString());
        }
        intent.putExtra("rome_name", roome_name);
        intent.putExtra("visitid", visit_id);
        // purposerecordlist and languagerecordlist must already be filled and lined up with their
        // spinners, or these lookups go out of range.
        intent.putExtra("visittype", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
        intent.putExtra("key",LOGIN_SESSION_KEY);
        intent.putExtra("loginname",LOGIN_NAME);
        // Each name is trimmed before joining. "  Ann " and "Lee" give "Ann Lee", and two empty
        // fields give " ".
        intent.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        if (rbremoteyes.isChecked()) {
            // RemotePatient is sent as the string "yes" or "no", not as a boolean.
            intent.putExtra("RemotePatient", "yes");
        } else {
            intent.putExtra("RemotePatient", "no");
        }
        intent.putExtra("lan",languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        intent.putExtra("from_future_visit","yes");
        startActivity(intent);
    }
    /**
     * Carries the same visit extras as goToSelectDoctor, without the SSN and from_future_visit
     * extras, and adds the chosen doctor's id and name.
     */
    private void gotoSMVideoCall(String docname,String doc_id,String roome_name,String visit_id) {
        Intent intent = new Intent(CreateFutureVisitActivity.this, NewSMVideoCalling.class);
        intent.putExtra("rome_name", roome_name);
        intent.putExtra("visitid", visit_id);
        intent.putExtra("visittype", purposerecordlist.get(sppurpose.getSelectedItemPosition()).strid);
        intent.putExtra("key",LOGIN_SESSION_KEY);
        intent.putExtra("loginname",LOGIN_NAME);
        intent.putExtra("RemotePatientNames", etFirstname.getText().toString().trim() + " " + etLastname.getText().toString().trim());
        if (rbremoteyes.isChecked()) {
            intent.putExtra("RemotePatient", "yes");
        } else {
            intent.putExtra("RemotePatient", "no");
        }
        intent.putExtra("lan",languagerecordlist.get(sp_lang.getSelectedItemPosition()).strid);
        intent.putExtra("docid", doc_id);
        intent.putExtra("docname", docname);
        startActivity(intent);
    }

    /**
     * Returns the first key whose value equals the given value, in the map's key-set order. With a
     * HashMap that order is not fixed, so if two keys share a value either may come back. Returns
     * null when nothing matches. A key mapped to null throws NullPointerException at the equals
     * call.
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Parses an XML string into a DOM Document, with DOCTYPE declarations turned off where the
     * parser supports that. Returns null if the parse fails.
     */
    private static Document convertStringToDocument(String xmlStr) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Not every parser knows this feature. When it is unknown, the exception is caught and
            // parsing goes ahead without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser without this feature; parse as before
        }
        Document doc = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(xmlStr)));
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" if that element is
     * empty. For <a>x<b/>y</a> it returns "x". If no element has the tag, item(0) is null and the
     * call throws NullPointerException.
     */
    private static String getNode(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }
}
