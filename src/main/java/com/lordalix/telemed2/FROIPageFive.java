/*
 * Collects the fifth page of a multi-page form: a fatality checkbox with its date, a treatment
 * address, two witnesses, preparer details, four dates picked from a dialog and three spinners.
 * When the view is built, the fragment binds the widgets and marks the required fields named in
 * the app's froi_form configuration. It then starts a chained load in which the yes/no options,
 * the initial treatments and the visit's saved values each start from the previous request's
 * callback. This order means the id lists exist before saved ids are turned into spinner
 * positions. Submit validates the required fields, posts the page, reads the visit state and then
 * requests a PDF whose link goes to FROIFormActivity.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FROIPageFive extends Fragment {
    CheckBox Fatal_YN;
    EditText Treatment_Address;
    EditText Witness_1;
    EditText Witness_1_Phone_Number;
    EditText Witness_2;
    EditText Witness_2_Phone_Number;
    EditText Preparer_Name;
    EditText Preparer_Title;
    EditText Preparer_Phone_Number;
    TextView Work_Returned_Date;
    TextView Fatal_Date;
    LinearLayout llFatal_Date;
    Spinner Safety_Equipment_Id;
    Spinner Used_Id;
    Spinner Initial_Treatment_Id;
    TextView Admin_Notified_Date;
    TextView Prepared_Date;
    Button btn_continue, btn_later;
    private int page;
    private String title;
    /**
     * Builds the fragment with its page number and title in the argument bundle under "someInt"
     * and "someTitle", the keys onCreate reads back.
     */
    public static FROIPageFive newInstance(final int page, final String title) {
        FROIPageFive pageFragment = new FROIPageFive();
        final Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);

        pageFragment.setArguments(args);
        return pageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was made through newInstance or given
        // arguments some other way, so other construction paths would fail here.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.froi_form_page_five, container, false);

        Fatal_YN = (CheckBox)view.findViewById( R.id.Fatal_YN );
        Treatment_Address = (EditText)view.findViewById( R.id.Treatment_Address );
        Witness_1 = (EditText)view.findViewById( R.id.Witness_1 );
        Witness_1_Phone_Number = (EditText)view.findViewById( R.id.Witness_1_Phone_Number );
        Witness_2 = (EditText)view.findViewById( R.id.Witness_2 );
        Witness_2_Phone_Number = (EditText)view.findViewById( R.id.Witness_2_Phone_Number );
        Preparer_Name = (EditText)view.findViewById( R.id.Preparer_Name );
        Preparer_Title = (EditText)view.findViewById( R.id.Preparer_Title );
        Preparer_Phone_Number = (EditText)view.findViewById( R.id.Preparer_Phone_Number );
        Work_Returned_Date = (TextView)view.findViewById( R.id.Work_Returned_Date );
        Fatal_Date = (TextView)view.findViewById( R.id.Fatal_Date );
        llFatal_Date=(LinearLayout)view.findViewById(R.id.llFatal_Date);
        Safety_Equipment_Id = (Spinner)view.findViewById( R.id.Safety_Equipment_Id );
        Used_Id = (Spinner)view.findViewById( R.id.Used_Id );
        Initial_Treatment_Id = (Spinner)view.findViewById( R.id.Initial_Treatment_Id );
        Admin_Notified_Date = (TextView)view.findViewById( R.id.Admin_Notified_Date );
        Prepared_Date = (TextView)view.findViewById( R.id.Prepared_Date );

        // Each of the four date TextViews stores its own code in the shared date_index before
        // opening the picker: 1 work returned, 2 fatal, 3 admin notified, 4 prepared. The one
        // listener in myDateListener uses this code to pick which view receives the chosen date.
        Work_Returned_Date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                date_index = 1;
                loaddatepicker();
            }
        });

        Fatal_Date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                date_index=2;
                loaddatepicker();

            }
        });
        Admin_Notified_Date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                date_index=3;
                loaddatepicker();

            }
        });
        Prepared_Date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                date_index=4;
                loaddatepicker();

            }
        });
        // Unchecking hides the fatal date row and also clears its text, so a date picked earlier
        // is not sent with a non-fatal report. CompoundButton only calls this on a real change of
        // state.
        Fatal_YN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    llFatal_Date.setVisibility(View.VISIBLE);
                }else {
                    llFatal_Date.setVisibility(View.GONE);
                    Fatal_Date.setText("");
                }
            }
        });
        // Sets the starting state by hand because the listener does not run for the inflated
        // default. The row only appears once the box is checked, either by the user or by the
        // saved values in getValues.
        llFatal_Date.setVisibility(View.GONE);
        Fatal_Date.setText("");
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_later = view.findViewById(R.id.btn_later);
        try {
            // The "complete later" button is shown only when the configuration's completeLater_YN
            // is true. A missing key or any other exception is printed, and the button keeps
            // whatever visibility the layout gave it.
            if (AppController.getInstance().manAll.getJSONObject("froi_form").getBoolean("completeLater_YN"))
            {
                btn_later.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The button reads "Submit" because this is the last page. Its click runs validateForm,
        // which posts the page only when every configured required field is filled.
        btn_continue.setText("Submit");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FROIFormActivity)getActivity()).continueLaterClicked();
            }
        });

        // The list is cleared first so that a re-created view does not stack a second set of
        // entries. Each entry links a widget to the tag that the configuration's "name" values
        // must match.
        mandatoryFeilds.clear();
        mandatoryFeilds.add(new MandatoryFeilds(Work_Returned_Date,"Work_Returned_Date",""));
        mandatoryFeilds.add(new MandatoryFeilds(Fatal_Date,"Fatal_Date",""));
        mandatoryFeilds.add(new MandatoryFeilds(Safety_Equipment_Id,"Safety_Equipment_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Used_Id,"Used_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Treatment_Address,"Treatment_Address",""));
        mandatoryFeilds.add(new MandatoryFeilds(Initial_Treatment_Id,"Initial_Treatment_Id",""));
        mandatoryFeilds.add(new MandatoryFeilds(Witness_1,"Witness_1",""));
        mandatoryFeilds.add(new MandatoryFeilds(Witness_1_Phone_Number,"Witness_1_Phone_Number",""));
        mandatoryFeilds.add(new MandatoryFeilds(Witness_2,"Witness_2",""));
        mandatoryFeilds.add(new MandatoryFeilds(Witness_2_Phone_Number,"Witness_2_Phone_Number",""));
        mandatoryFeilds.add(new MandatoryFeilds(Admin_Notified_Date,"Admin_Notified_Date",""));
        mandatoryFeilds.add(new MandatoryFeilds(Prepared_Date,"Prepared_Date",""));
        mandatoryFeilds.add(new MandatoryFeilds(Preparer_Name,"Preparer_Name",""));
        mandatoryFeilds.add(new MandatoryFeilds(Preparer_Title,"Preparer_Title",""));
        mandatoryFeilds.add(new MandatoryFeilds(Preparer_Phone_Number,"Preparer_Phone_Number",""));

        // Mark the fields the configuration lists as mandatory for page 5
        try {
            // Each Page5 item supplies a name, which is matched against the tags above, and the
            // message shown when that field is empty. The id is only logged. A parse error
            // anywhere in this block skips the marking loop below as well, because both share one
            // try.
            JSONArray items = AppController.getInstance().manAll.getJSONObject("froi_form").getJSONArray("Page5");
            for (int i = 0; i < items.length(); i++) {
                String id=items.getJSONObject(i).getString("id");
                String name =items.getJSONObject(i).getString("name");
                String validate_message = items.getJSONObject(i).getString("validate_message");
                CAMandatoryMessages.put(name,validate_message);
                CAMandatory.add(name);
                Log.d(id,name + "->" + validate_message);
            }
            for(int i=0;i<mandatoryFeilds.size();i++)
            {
                Log.d(String.valueOf(i),mandatoryFeilds.get(i).tag);
                // Only fields whose tag appears in the configuration are marked. Entries of type 2
                // are skipped here, while other entries pass their id or ide view to
                // Utils.setSPMandatoryDynamic, with type 0 choosing id.
                if(CAMandatory.contains(mandatoryFeilds.get(i).tag))
                {
                    Log.d("i",mandatoryFeilds.get(i).tag);
                    if (mandatoryFeilds.get(i).type != 2) Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide);
                }
                else
                {
                    Log.d("else",mandatoryFeilds.get(i).tag);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Starts the yes/no → treatment → saved-values chain. It does nothing if a load is already
        // running.
        getSpinnerValues();

        return view;
    }

    private String formatValue(Object o) {
        if (String.valueOf(o).equalsIgnoreCase("Select")) {
            return "";
        }
        return String.valueOf(o);
    }

    private void submitTexasForm() {
        JSONObject texasForm=new JSONObject();
        try {
            texasForm.put("Mode","app");
            // Fields are read straight from the widgets at submit time. Dates go out in the
            // MM/dd/yyyy form that myDateListener writes, or in whatever text getValues restored.
            texasForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            texasForm.put("Fatal_YN",Fatal_YN.isChecked());
            texasForm.put("Treatment_Address",Treatment_Address.getText().toString());
            texasForm.put("Witness_1",Witness_1.getText().toString());
            texasForm.put("Witness_2",Witness_2.getText().toString());
            texasForm.put("Witness_1_Phone_Number",Witness_1_Phone_Number.getText());
            texasForm.put("Witness_2_Phone_Number",Witness_2_Phone_Number.getText().toString());
            texasForm.put("Preparer_Name",Preparer_Name.getText().toString());
            texasForm.put("Preparer_Title",Preparer_Title.getText().toString());
            texasForm.put("Preparer_Phone_Number",Preparer_Phone_Number.getText().toString());
            texasForm.put("Work_Returned_Date",Work_Returned_Date.getText().toString());
            // yesnoid and yesno are filled in the same loop, so a spinner position is also an
            // index into yesnoid. This lookup depends on the adapter order matching the order of
            // the response. A spinner whose list has not loaded sends "0".
            texasForm.put("Safety_Equipment_Id",Utils.idAt(yesnoid, Safety_Equipment_Id.getSelectedItemPosition()));
            texasForm.put("Used_Id",Utils.idAt(yesnoid, Used_Id.getSelectedItemPosition()));
            texasForm.put("Initial_Treatment_Id",Utils.idAt(treatmentid, Initial_Treatment_Id.getSelectedItemPosition()));
            texasForm.put("Fatal_Date",Fatal_Date.getText().toString());
            texasForm.put("Admin_Notified_Date",Admin_Notified_Date.getText().toString());
            texasForm.put("Prepared_Date",Prepared_Date.getText().toString());

            // The form travels inside a wrapper object next to the user's key, under "oFROIForm".
            JSONObject fed_params = new JSONObject();
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("oFROIForm", texasForm);
            Log.d("oForm_Fedexform: ", fed_params.toString());
            String url = CONSTANTS.FROI_PAGE_FIVE;
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(),url,fed_params,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject res) {
                    try {

                       // Only a successful post moves on to the visit-state lookup, which in turn
                       // triggers PDF generation.
                       getVisitState();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mandatoryFeilds holds one entry per widget on this page. CAMandatory holds the required tags
     * from the configuration, and CAMandatoryMessages maps each of those tags to its error text.
     */
    ArrayList<MandatoryFeilds> mandatoryFeilds=new ArrayList<>();
    ArrayList<String> CAMandatory=new ArrayList<>();
    HashMap<String,String> CAMandatoryMessages=new HashMap<>();
    /**
     * Guards the load chain so overlapping taps or calls do not start a second round of requests
     * that would clear and refill the lists mid-flight.
     */
    boolean isgetCalling = false;
    // Loads the yes/no options, then the treatments, then the saved values
    public void getSpinnerValues()
    {
        // isgetCalling goes back to false at the end of the getValues callback, or when the yes/no
        // or treatment response is empty or fails to parse, so a later call here can load again.
        if(!isgetCalling)
        {
            isgetCalling = true;
            getYesNo();
        }
    }
    /**
     * 0 until a date view is tapped. With 0, the date listener matches no branch and nothing is
     * written.
     */
    int date_index = 0;
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int Year, int Month, int Date) {
            // DatePicker months start at 0, so one is added. Both parts are padded to two digits:
            // month index 2, day 7 gives "03/07/" followed by the four-digit year.
            String month = String.valueOf(Month+1);
            if(month.length() ==1)
            {
                month = "0"+month;
            }
            String date = String.valueOf(Date);
            if(date.length() ==1)
            {
                date = "0"+date;
            }
            if (date_index==1)
                Work_Returned_Date.setText(month+"/"+date+"/"+Year);
            else if (date_index==2)
                Fatal_Date.setText(month+"/"+date+"/"+Year);
            else if (date_index==3)
                Admin_Notified_Date.setText(month+"/"+date+"/"+Year);
            else if (date_index==4)
                Prepared_Date.setText(month+"/"+date+"/"+Year);
        }
    };
    boolean form_submitted = false;
    boolean isMandatorySatisfied=false;
    boolean state_form = false;
    String state_abbr = "";

    private void validateForm()
    {
        // Checks the configured fields in list order and stops at the first empty one, so the user
        // sees only that field's message. Type 2 entries pass when their spinner is off position
        // 0; the others go through Utils.isMandatorySatisfied on the id or ide view.
        isMandatorySatisfied=true;
        for(int i=0;i<mandatoryFeilds.size();i++)
        {
            if(CAMandatory.contains(mandatoryFeilds.get(i).tag))
            {
                if(!(mandatoryFeilds.get(i).type == 2 ? mandatoryFeilds.get(i).ids.getSelectedItemPosition() != 0 : Utils.isMandatorySatisfied(mandatoryFeilds.get(i).type == 0 ? mandatoryFeilds.get(i).id : mandatoryFeilds.get(i).ide)))
                {
                    isMandatorySatisfied=false;
                    // The message comes from the Page5 configuration entry whose name equals this
                    // field's tag.
                    showValidationAlert(CAMandatoryMessages.get(mandatoryFeilds.get(i).tag));
                    break;
                }
            }
        }
        if(isMandatorySatisfied)
        {
            submitTexasForm();
        }
    }
    private void showValidationAlert(String message)
    {
        try {
            // The alert uses a custom layout: the error text goes into the tverrormessage view,
            // the title is fixed to "Error", and the content slides in when the alert is shown.
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView okButton = (TextView) dialog
                    .findViewById(R.id.tvpoperrorok);
            TextView cancelButton = (TextView) dialog
                    .findViewById(R.id.tverrormessage);

            cancelButton.setText(message);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtTitle.setText("Error");
            final ImageView imageView = (ImageView) dialog
                    .findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog
                    .findViewById(R.id.ll_content_view);

            final Animation slideDown_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slideUp_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            final Animation slideDown_entry = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            final Animation slideUp_entry = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slideDown_exit);
                    ll_content_view.startAnimation(slideUp_exit);
                    // The dismiss waits 500 ms so the exit animations can play before the dialog
                    // goes away.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imageView.startAnimation(slideDown_entry);
            ll_content_view.startAnimation(slideUp_entry);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Label and id lists are filled together, so the same index refers to one option in both.
     * Spinner positions map to ids this way when submitting, and ids map back to positions in
     * getValues.
     */
    private ArrayList<String> yesno = new ArrayList<String>();
    private ArrayList<String> yesnoid = new ArrayList<String>();
    private ArrayList<String> treatment = new ArrayList<String>();
    private ArrayList<String> treatmentid = new ArrayList<String>();

    public void getValues() {
        JSONObject fed_params = new JSONObject();
        try {
            fed_params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            fed_params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

            Log.d("fed_params: ", fed_params.toString());

            // Runs last in the load chain, once both id lists are filled, and fills every widget
            // from the "d" object of the response.
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,getActivity(),CONSTANTS.FROI_PAGE_FIVE_GET,fed_params,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject res) {

                    try {

                        Log.d("fed_two", res.toString());
                        JSONObject item = res.getJSONObject("d");

                        // Setting the checkbox fires its listener. Checking it shows the date row,
                        // and the fatal date text is set further down in any case.
                        Fatal_YN.setChecked(item.getBoolean("Fatal_YN"));
                        Treatment_Address.setText((item.getString("Treatment_Address")));
                        Witness_1.setText((item.getString("Witness_1")));
                        Witness_2.setText((item.getString("Witness_2")));
                        Witness_1_Phone_Number.setText((item.getString("Witness_1_Phone_Number")));
                        Witness_2_Phone_Number.setText((item.getString("Witness_2_Phone_Number")));
                        Preparer_Name.setText(item.getString("Preparer_Name"));
                        Preparer_Title.setText(item.getString("Preparer_Title"));
                        Preparer_Phone_Number.setText((item.getString("Preparer_Phone_Number")));
                        Work_Returned_Date.setText(item.getString("Work_Returned_Date"));

                        // Saved ids are turned back into spinner positions through the id lists.
                        // An id missing from its list makes indexOf return -1.
                        Safety_Equipment_Id.setSelection(yesnoid.indexOf((item.getString("Safety_Equipment_Id"))));
                        Used_Id.setSelection(yesnoid.indexOf((item.getString("Used_Id"))));
                        Initial_Treatment_Id.setSelection(treatmentid.indexOf((item.getString("Initial_Treatment_Id"))));

                        Fatal_Date.setText((item.getString("Fatal_Date")));
                        Admin_Notified_Date.setText(item.getString("Admin_Notified_Date"));
                        Prepared_Date.setText((item.getString("Prepared_Date")));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reset after the callback whether or not the fill succeeded, ending this
                    // round of the load chain.
                    isgetCalling = false;
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loaddatepicker() {
        // The picker opens on today's date each time. Earlier text in the target view is not used
        // as the starting value.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), myDateListener, year, month, day);
        dpd.show();
    }

    private void getVisitState() {
        try {
            Map<String, Object> Postparams = new HashMap<>();
            Postparams.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            Postparams.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            // The visit type id is sent alongside the visit and user ids for the state lookup.
            Postparams.put("iVisitTypeID", SharedPrefManager.getInstance(getActivity()).gettypenameID());
            JSONObject Parmas = new JSONObject(Postparams);
            String Url = CONSTANTS.VISIT_LEVEL_STATE;
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(),Url,Parmas,new DataModel.ServerCallback()
            {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject object)
                {
                    try {
                        Log.e("visit_sate",object.toString());
                        if (object.has("d")) {
                            if (object.getJSONObject("d").has("StateForm_YN")) {
                                // state_form and state_abbr are taken from the response only when
                                // StateForm_Id is "0". Otherwise they keep their earlier values.
                                if (object.getJSONObject("d").getString("StateForm_Id").equals("0")) {
                                    state_form =object.getJSONObject("d").getBoolean("StateForm_YN");
                                    state_abbr = object.getJSONObject("d").getString("State_Abbr");
                                }
                            }
                            // PDF generation runs whenever the response has a "d" object, whatever
                            // the state-form check above decided.
                            genaratePDF();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return  null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void genaratePDF() {

        JSONObject Parmas = new JSONObject();
        try {
            Parmas.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            Parmas.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            // bSendMail is sent as true with every PDF request made here.
            Parmas.put("bSendMail",true);


            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false,getActivity(), CONSTANTS.FROI_FORM_GENARATE_PDF, Parmas, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject object) {

                    try {
                        Log.d("gerate_pdf",object.toString());
                        // The response's "d.message" is appended to CONSTANTS.FLORIDAFORM_VIEW_PDF
                        // to build the link passed to the activity's gotoPDF.
                        JSONObject pdf = object.getJSONObject("d");
                        ((FROIFormActivity)getActivity()).gotoPDF(CONSTANTS.FLORIDAFORM_VIEW_PDF+pdf.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getYesNo() {
        try {
            // Cleared before the request so that a reload replaces the options instead of
            // appending a second copy.
            yesno.clear();
            yesnoid.clear();
            Map< String, Object > params = new HashMap< >();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jparams = new JSONObject(params);
            Log.d("parameters: ", jparams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(),CONSTANTS.GET_CA_FEDEX_YES_NO,jparams,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject res) {
                    try {
                        String response = res.toString();
                        // The response is turned into text and parsed again. Test_Id and Test_Name
                        // from each element of "d" become the id and label at the same index.
                        if(response!=null && response.length() != 0){
                            JSONObject obj = new JSONObject(response);
                            JSONArray ar = obj.getJSONArray("d");
                            if(ar.length()!=0){
                                for (int i = 0; i < ar.length(); i++){
                                    JSONObject ob = ar.getJSONObject(i);
                                    String id = ob.getString("Test_Id");
                                    String val = ob.getString("Test_Name");

                                    yesnoid.add(id);
                                    yesno.add(val);
                                }

                                // Both yes/no spinners show the same yesno list, each through its
                                // own adapter.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                //Setting the ArrayAdapter data on the Spinner
                                Safety_Equipment_Id.setAdapter(adapter);

                                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, yesno);
                                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                //Setting the ArrayAdapter data on the Spinner
                                Used_Id.setAdapter(adapter1);

                                // Chains to the treatment list only after the yes/no adapters are
                                // set.
                                getTreatment();

                            }else{
                                // An empty list ends the chain here, so the treatments and saved
                                // values are not loaded. The flag is cleared so a later call to
                                // getSpinnerValues can try again.
                                isgetCalling = false;
                            }
                        }

                    }catch (JSONException e) {
                        isgetCalling = false;
                        e.printStackTrace();
                    }

                    return null;
                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public void getTreatment() {
        try {
            // Follows the same pattern as getYesNo, but uses Initial_Treatment_Id and
            // Initial_Treatment for the third spinner.
            treatment.clear();
            treatmentid.clear();
            Map< String, Object > params = new HashMap< >();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());
            JSONObject jparams = new JSONObject(params);
            Log.d("parameters: ", jparams.toString());
            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,getActivity(),CONSTANTS.FROI_INITIAL_TREAT_GET,jparams,new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject res) {
                    try {
                        String response = res.toString();
                        if(response!=null && response.length() != 0){
                            JSONObject obj = new JSONObject(response);
                            JSONArray ar = obj.getJSONArray("d");
                            if(ar.length()!=0){
                                for (int i = 0; i < ar.length(); i++){
                                    JSONObject ob = ar.getJSONObject(i);
                                    String id = ob.getString("Initial_Treatment_Id");
                                    String val = ob.getString("Initial_Treatment");

                                    treatmentid.add(id);
                                    treatment.add(val);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, treatment);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                //Setting the ArrayAdapter data on the Spinner
                                Initial_Treatment_Id.setAdapter(adapter);

                                // Saved values are requested only now, after both id lists exist
                                // for the position lookups in getValues.
                                getValues();

                            }else{
                                isgetCalling = false;
                            }
                        }


                    }catch (JSONException e) {
                        isgetCalling = false;
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
