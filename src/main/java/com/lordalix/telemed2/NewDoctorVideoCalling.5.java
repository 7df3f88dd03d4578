package com.lordalix.telemed2;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Video-call screen for the doctor, which also holds the follow-up injury form: one injury block
 * plus an optional second one.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements
        Session.SessionListener,
        PublisherKit.PublisherListener,
        SubscriberKit.SubscriberListener, Session.ArchiveListener,
        Session.ConnectionListener,
        Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

    String strvisitid;
    /**
     * Taken from the server's multipleinjuries_yn flag. It gates whether the second injury's IDs
     * are used and its block is shown.
     */
    boolean multipleinjuries_yn = false;

    LinearLayout md_sub2;
    EditText etProviderComments;

    RadioButton remoteno;

    RadioButton remoteyes_mi;
    RelativeLayout rlInjuryInfo2, rlInjuryInfo_sub2;
    ImageView iv_injury_info2, minus2;
    TextView tv_heading_II;

    String add;
    Context context;
    /**
     * Sent as sKey with each request to the server.
     */
    public String LOGIN_SESSION_KEY = "";

    Spinner spbodypart, spinjurytype, spdiagnosis;
    Spinner spbodypart2, spinjurytype2, spdiagnosis2;

    /**
     * "0" means no selection. These keep "0" unless the server returns a non-"0" ID.
     */
    String injurytypeid = "0";
    String bodypartid = "0";
    String diagnosisid = "0";
    String follup_comments = "";

    EditText etPTComments;
    String follup_comments_pt="";

    /**
     * Second-injury IDs. They change only when the server reports multiple injuries and a non-"0"
     * second injury type.
     */
    String injurytypeid2 = "0";
    String bodypartid2 = "0";
    String diagnosisid2 = "0";


    /**
     * Fills the follow-up form for strvisitid from the server. Failures are only printed, so a
     * missing JSON key leaves the form partly filled.
     */
    private void loadfollowupdetails()
    {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sKey", LOGIN_SESSION_KEY);
            params.put("iVisitId", strvisitid);
            JSONObject visit_history_params = new JSONObject(params);

            Log.e("visit_history_params", visit_history_params.toString());
            DataModel.sharedInstance().volleyJsonObjectPost1(false, context, CONSTANTS.GETFOLLOWUPVISIT_PROVIDER_ROOM_DETAILS_URL, visit_history_params, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject resultObj) {

                    try {
                        System.out.println(resultObj);
                        // Every getString/getBoolean below throws if its key is absent. The catch
                        // then skips all later UI setup, including getPreviousAllergies.
                        JSONObject jsonObj = resultObj.getJSONObject("d");
                        Log.e("oUSER", jsonObj.toString());

                        String dbinjurytype1 = jsonObj.getString("injuryType");
                        String dbinjurybodypart1 = jsonObj.getString("bodypartType");
                        String dbinjurydiag1 = jsonObj.getString("diagnosis");
                        String dbinjurytype2 = jsonObj.getString("InjuryTypeName1");
                        String dbinjurytypebodypart2 = jsonObj.getString("BodyPartName1");
                        String dbinjurydiag2 = jsonObj.getString("DiagnosisName1");

                        multipleinjuries_yn = jsonObj.getBoolean("multipleinjuries_yn");

                        String s_provider_comments = jsonObj.getString("provider_comments");

                        // The previous comments get a new stamped line appended, e.g. "Knee pain"
                        // becomes "Knee pain", a line break, then "Follow Up - MM/dd/yyyy:" with
                        // today's date.
                        String toDate = new SimpleDateFormat("MM/dd/yyyy").format(System.currentTimeMillis());
                        s_provider_comments = s_provider_comments + System.getProperty("line.separator") + "Follow Up - "+toDate+":";
                        etProviderComments.setText(s_provider_comments);

                        // Keeps the prefilled text, including the stamp line, in follup_comments.
                        follup_comments = s_provider_comments;

                        etProviderComments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (etProviderComments.hasFocus()) {
                                    // While the field has focus, the parent is told not to
                                    // intercept, so dragging scrolls the text instead of the
                                    // surrounding view.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // A scroll action hands interception back to the parent and
                                    // consumes the event.
                                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                    }
                                }
                                // Returning false lets the EditText still handle the touch itself.
                                return false;
                            }
                        });

                        // PT_Comments is optional. Without it the PT field is left as is and
                        // follup_comments_pt stays "".
                        if(jsonObj.has("PT_Comments"))
                        {
                            String PT_Comments = jsonObj.getString("PT_Comments");
                            etPTComments.setText(PT_Comments+ System.getProperty("line.separator") + "Follow Up - "+toDate+":");
                            follup_comments_pt = etPTComments.getText().toString();
                        }

                        etPTComments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                if (etPTComments.hasFocus()) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });

                        String s_injurytypeid = jsonObj.getString("Injurytype_id");
                        String s_bodypartid = jsonObj.getString("Bodypart_id");
                        String s_diagnosisid = jsonObj.getString("Diagnosis_id");


                        // A "0" from the server never overwrites an ID already held in the field.
                        if(!s_injurytypeid.equalsIgnoreCase("0"))
                        {
                            injurytypeid = s_injurytypeid;
                        }

                        if(!s_bodypartid.equalsIgnoreCase("0"))
                        {
                            bodypartid = s_bodypartid;
                        }
                        if(!s_diagnosisid.equalsIgnoreCase("0"))
                        {
                            diagnosisid = s_diagnosisid;
                        }


                        String  s_injurytypeid2 = jsonObj.getString("InjuryType2");

                        // The second injury's body part and diagnosis are read only when its type
                        // is non-"0" and multiple injuries are flagged.
                        if(!s_injurytypeid2.equalsIgnoreCase("0"))
                        {
                            if (multipleinjuries_yn) {
                                injurytypeid2 = s_injurytypeid2;
                                if(!injurytypeid2.equalsIgnoreCase("0"))
                                {
                                    remoteyes_mi.setChecked(true);
                                    remoteyes_mi.setEnabled(false);

                                    bodypartid2 = jsonObj.getString("BodyPart2");
                                    diagnosisid2 = jsonObj.getString("Diagnosis2");
                                }
                            }
                        }


                        // Each spinner gets a one-item adapter holding the name from the server.
                        // It shows the saved value, while the IDs are kept in the fields above.
                        List<String> list1 = new ArrayList<String>();
                        list1.add(dbinjurytype1);
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list1);
                        dataAdapter1
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinjurytype.setAdapter(dataAdapter1);

                        // The spinners are editable only when getDashBoardType() returns 12.
                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spinjurytype.setEnabled(true);
                        }else{
                            spinjurytype.setEnabled(false);
                        }
                        // Full opacity keeps the spinner from looking dimmed when it is disabled.
                        spinjurytype.setAlpha((float) 1);

                        final List<String> list8 = new ArrayList<String>();
                        list8.add(dbinjurybodypart1);
                        ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list8);
                        dataAdapter8
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spbodypart.setAdapter(dataAdapter8);

                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spbodypart.setEnabled(true);
                        }else{
                            spbodypart.setEnabled(false);
                        }

                        List<String> list9 = new ArrayList<String>();
                        list9.add(dbinjurydiag1);
                        ArrayAdapter<String> dataAdapter9 = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item,
                                list9);
                        dataAdapter9
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spdiagnosis.setAdapter(dataAdapter9);
                        spdiagnosis.setEnabled(false);

                        if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                            spdiagnosis.setEnabled(true);
                        }else{
                            spdiagnosis.setEnabled(false);
                        }

                        // Defaults to the single-injury choice. The block below checks
                        // remoteyes_mi instead when a second injury exists.
                        remoteno.setChecked(true);

                        tv_heading_II.setText("Injury Info:");

                        // MULTIPLE INJURIES
                        if (!jsonObj.getString("InjuryType2").equals("") && !jsonObj.getString("InjuryType2").equals("0") && multipleinjuries_yn)
                        {
                            // Relabels the first block once a second block is shown.
                            tv_heading_II.setText("Injury Info 1:");
                            remoteyes_mi.setChecked(true);
                            remoteyes_mi.setEnabled(false);
                            // Both radio buttons are locked so the number of injuries cannot
                            // change on a follow-up.
                            remoteno.setEnabled(false);

                            rlInjuryInfo2.setVisibility(View.VISIBLE);
                            rlInjuryInfo_sub2.setVisibility(View.VISIBLE);
                            md_sub2.setVisibility(View.VISIBLE);
                            // Hides the controls that add or remove the second injury block.
                            iv_injury_info2.setVisibility(View.GONE);
                            minus2.setVisibility(View.GONE);

                            loadinjurynew2();

                            List<String> list2 = new ArrayList<String>();
                            list2.add(dbinjurytype2);
                            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list2);
                            dataAdapter2
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinjurytype2.setAdapter(dataAdapter2);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spinjurytype2.setEnabled(true);
                            }else{
                                spinjurytype2.setEnabled(false);
                            }

                            spinjurytype2.setAlpha((float) 1);

                            List<String> list10 = new ArrayList<String>();
                            list10.add(dbinjurytypebodypart2);
                            ArrayAdapter<String> dataAdapter10 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list10);
                            dataAdapter10
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spbodypart2.setAdapter(dataAdapter10);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spbodypart2.setEnabled(true);
                            }else{
                                spbodypart2.setEnabled(false);
                            }

                            List<String> list11 = new ArrayList<String>();
                            list11.add(dbinjurydiag2);
                            ArrayAdapter<String> dataAdapter11 = new ArrayAdapter<String>(
                                    context,
                                    android.R.layout.simple_spinner_item, list11);
                            dataAdapter11
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spdiagnosis2.setAdapter(dataAdapter11);

                            spdiagnosis2.setEnabled(false);

                            if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12){
                                spdiagnosis2.setEnabled(true);
                            }else{
                                spdiagnosis2.setEnabled(false);
                            }
                        }
                        else
                        {
                            // With no saved second injury, the multiple-injury option is locked
                            // off.
                            remoteyes_mi.setEnabled(false);
                        }

                        // Runs only if every step above succeeded.
                        getPreviousAllergies();

                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    // This callback returns no visit list.
                    return null;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
