/*
 * Collects page two of the Texas form: posture restrictions from six spinners, each with a
 * free-text field shown only for "Other", body-part restrictions from ten checkboxes, and three
 * further free-text fields. onCreateView inflates the layout, fills headings from the "texas_form"
 * section of AppController's manAll config, and wires the spinners and buttons. getValues first
 * blanks every input, then loads the saved answers for the current visit from the server. Continue
 * runs validateForm, which either shows one error dialog or calls submitTexasForm; that posts the
 * answers and, on success, asks the hosting TexasFormActivity to move on. Checked body parts
 * travel as one comma-joined string, built by generate_csv and read back by csv_to_ui.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are assigned in onCreateView and read by the click handlers, getValues and the
 * submit path, so none of these may run before the view exists.
 */
public class TexasFormPageTwo extends Fragment {

    /**
     * page and title are filled from the fragment arguments in onCreate.
     */
    private int page;
    private String title;

    Button btn_continue, btn_later;
    TextView tv_posture_heading,tv_body_part_heading;
    int date_type_selected = 0;
    boolean form_submitted = false;
    /**
     * The first six fields are the per-posture "Other" texts, toggled by attachOtherOption;
     * ed_pos_other, ed_bpr_other and ed_other are always-present free-text fields.
     */
    EditText ed_standing,ed_sitting,ed_kneeling,ed_bending,ed_pushing,ed_twisting,ed_other,ed_bpr_other,ed_pos_other;
    Spinner sp_standing,sp_sitting,sp_kneeling,sp_bending,sp_pushing,sp_twisting;
    Spinner sp_bpr;
    /**
     * One checkbox per body part; generate_csv and csv_to_ui map each box to a fixed label.
     */
    CheckBox cb_lh,cb_ll,cb_rh,cb_rl,cb_la,cb_back,cb_ra,cb_lf,cb_neck,cb_rf;

    /**
     * newInstance constructor for creating fragment with arguments.
     */
    public static TexasFormPageTwo newInstance(int page, String title) {
        // The values go into the argument Bundle, which the framework keeps across fragment
        // recreation; the keys must match the ones read in onCreate.
        TexasFormPageTwo fragmentFirst = new TexasFormPageTwo();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on creation through newInstance; without arguments getArguments() returns null
        // and this call throws.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.texas_form_page_two, container, false);

        btn_continue = (Button) view.findViewById(R.id.btn_continue);

        tv_posture_heading = (TextView) view.findViewById(R.id.tv_posture_heading);
        tv_body_part_heading = (TextView) view.findViewById(R.id.tv_body_part_heading);
        try {
            // Heading text comes from the config passed through CONSTANTS.mandatoryCheck; if a key
            // is missing the JSONException is caught and the heading keeps its layout text.
            tv_posture_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblPostureRestrictions")));
            tv_body_part_heading.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("texas_form").getString("mandatoryInfoLblBodyPartRestrictions")));
         }catch(JSONException e){
            e.printStackTrace();
        }
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               validateForm();
            }
        });

        btn_later = (Button) view.findViewById(R.id.btn_later);
            /*Checking if to show complete later button or not*/
        try {
            // The button is only ever made visible here; if the flag is false or the lookup
            // throws, it keeps whatever visibility the layout gives it.
            if (AppController.getInstance().manAll.getJSONObject("texas_form").getBoolean("completeLater_YN")) {
                btn_later.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){e.printStackTrace();}
        // The cast needs the host activity to be a TexasFormActivity; any other host throws
        // ClassCastException on click.
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TexasFormActivity)getActivity()).continueLaterClicked();
            }
        });

        sp_bpr = (Spinner)view.findViewById(R.id.sp_bpr);

        cb_lh = (CheckBox)view.findViewById(R.id.cb_lh);
        cb_rh = (CheckBox)view.findViewById(R.id.cb_rh);
        cb_la = (CheckBox)view.findViewById(R.id.cb_la);
        cb_ra = (CheckBox)view.findViewById(R.id.cb_ra);
        cb_neck = (CheckBox)view.findViewById(R.id.cb_neck);
        cb_ll = (CheckBox)view.findViewById(R.id.cb_ll);
        cb_rl = (CheckBox)view.findViewById(R.id.cb_rl);
        cb_back = (CheckBox)view.findViewById(R.id.cb_back);
        cb_lf = (CheckBox)view.findViewById(R.id.cb_lf);
        cb_rf = (CheckBox)view.findViewById(R.id.cb_rf);

        ArrayAdapter<String> bprAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.bpr_values);
        bprAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_bpr.setAdapter(bprAdapter);

        ed_standing = (EditText)view.findViewById(R.id.ed_standing_other);
        ed_sitting = (EditText)view.findViewById(R.id.ed_sitting_other);
        ed_kneeling = (EditText)view.findViewById(R.id.ed_kneeling_other);
        ed_bending = (EditText)view.findViewById(R.id.ed_bending_other);
        ed_pushing = (EditText)view.findViewById(R.id.ed_pushing_other);
        ed_twisting = (EditText)view.findViewById(R.id.ed_twisting_other);

        sp_standing = (Spinner)view.findViewById(R.id.sp_standing);
        sp_sitting = (Spinner)view.findViewById(R.id.sp_sitting);
        sp_kneeling = (Spinner)view.findViewById(R.id.sp_kneeling);
        sp_bending = (Spinner)view.findViewById(R.id.sp_bending);
        sp_pushing = (Spinner)view.findViewById(R.id.sp_pushing);
        sp_twisting = (Spinner)view.findViewById(R.id.sp_twisting);

        // Each posture spinner gets its own adapter over the same restriction_values list;
        // position 0 is the placeholder, which validateForm treats as "nothing chosen" and
        // getValues restores.
        ArrayAdapter<String> standingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        standingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_standing.setAdapter(standingAdapter);

        ArrayAdapter<String> sittingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        sittingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_sitting.setAdapter(sittingAdapter);

        ArrayAdapter<String> kneelingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        kneelingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kneeling.setAdapter(kneelingAdapter);

        ArrayAdapter<String> bendingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        bendingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_bending.setAdapter(bendingAdapter);

        ArrayAdapter<String> pushingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        pushingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_pushing.setAdapter(pushingAdapter);

        ArrayAdapter<String> twistingAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, TEXAS_FORM_CONSTANTS.restriction_values);
        twistingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_twisting.setAdapter(twistingAdapter);

        ed_pos_other = (EditText)view.findViewById(R.id.ed_other_posture_restrictions);
        ed_other = (EditText)view.findViewById(R.id.ed_other_restrictions);
        ed_bpr_other = (EditText)view.findViewById(R.id.ed_other_bp_restrictions);

        // Listeners are attached after the adapters are set so each listener sees the real items;
        // a non-Other initial item hides and clears its text field.
        attachOtherOption(sp_standing,ed_standing);
        attachOtherOption(sp_sitting,ed_sitting);
        attachOtherOption(sp_kneeling,ed_kneeling);
        attachOtherOption(sp_bending,ed_bending);
        attachOtherOption(sp_pushing,ed_pushing);
        attachOtherOption(sp_twisting,ed_twisting);
        return view;
    }

    /**
     * The text field is shown only when the selected item reads "Other", ignoring case. Any other
     * choice empties the field before hiding it, so submitTexasForm sends "" for that *_Other key
     * and no stale text goes out under a non-Other choice.
     */
    private void attachOtherOption(Spinner spinner, final EditText editText){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(formatValue(spinner.getSelectedItem()).equalsIgnoreCase("Other")){
                    editText.setVisibility(View.VISIBLE);
                }else{
                    editText.setText("");
                    editText.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Turns the "Select" placeholder into an empty string so an untouched spinner is sent as "";
     * any other item is returned as its text, e.g. "Other" stays "Other".
     */
    private String formatValue(Object selectedItem) {
        if(String.valueOf(selectedItem).equalsIgnoreCase("Select")){
            return "";
        }else{
            return String.valueOf(selectedItem);
        }
    }

    /**
     * Only reached from validateForm after every check passes. Builds oTexasForm from the visit
     * id, the six spinner values, the per-posture and free-text fields, the body-part string and
     * Mode "app". It wraps that with the user id as sKey and posts it to TEXASFORM_PAGE_TWO.
     */
    private void submitTexasForm() {
        JSONObject o_form = new JSONObject();
        try {
            o_form.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Each spinner value goes through formatValue, so the placeholder is sent as "" rather
            // than "Select".
            o_form.put("Standing_Hours", formatValue(sp_standing.getSelectedItem()));
            o_form.put("Sitting_Hours", formatValue(sp_sitting.getSelectedItem()));
            o_form.put("Kneeling_Hours", formatValue(sp_kneeling.getSelectedItem()));
            o_form.put("Bending_Hours", formatValue(sp_bending.getSelectedItem()));
            o_form.put("Pushing_Hours", formatValue(sp_pushing.getSelectedItem()));
            o_form.put("Twisting_Hours", formatValue(sp_twisting.getSelectedItem()));

            // Trimmed, so text made only of spaces is sent as "".
            o_form.put("Standing_Other", ed_standing.getText().toString().trim());
            o_form.put("Sitting_Other", ed_sitting.getText().toString().trim());
            o_form.put("Kneeling_Other", ed_kneeling.getText().toString().trim());
            o_form.put("Bending_Other", ed_bending.getText().toString().trim());
            o_form.put("Pushing_Other", ed_pushing.getText().toString().trim());
            o_form.put("Twisting_Other", ed_twisting.getText().toString().trim());
            o_form.put("Other_Posture_Restrictions", ed_pos_other.getText().toString().trim());
            o_form.put("Other_Specific_Restrictions", ed_bpr_other.getText().toString().trim());

            // Checked boxes become one label string in generate_csv order, e.g. Neck and Left Leg
            // checked gives "Left Leg,Neck".
            o_form.put("Body_Part_Restrictions", generate_csv());
            o_form.put("Other_Restrictions", ed_other.getText().toString().trim());

            o_form.put("Mode","app");

            JSONObject params = new JSONObject();
            params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("oTexasForm", o_form);

            Log.d("texas_params: ", "submitting page two");

            String url = CONSTANTS.TEXASFORM_PAGE_TWO;
            if(form_submitted){
                url = CONSTANTS.TEXASFORM_PAGE_TWO;
            }
            // The page advances only inside onSuccess; the outer JSONException catch covers
            // building the payload, not the request's outcome.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        // Any exception here is caught and logged, e.g. getActivity() returning
                        // null if the fragment is detached when the response arrives, so the
                        // callback returns normally.
                        Log.d("texas form: ", response.toString());
                        /*move to next page*/
                        ((TexasFormActivity) getActivity()).moveToNextPage(1);
                    }catch (Exception e){e.printStackTrace();}
                    // No Visit list is produced for this request, so the callback returns null.
                    return null;
                }
            });

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Every input is reset before the request, so a failed call or an incomplete response leaves a
     * blank form rather than answers from an earlier visit. It then posts the user id and visit id
     * and fills the inputs from the "d" object of the response. It touches the view fields, so it
     * must run after onCreateView.
     */
    public void getValues(){

        ed_other.setText("");
        ed_pos_other.setText("");
        ed_bpr_other.setText("");
        // An empty string matches no label, so this only unchecks all ten boxes.
        csv_to_ui("");
        sp_bpr.setSelection(0);
        sp_standing.setSelection(0);
        sp_sitting.setSelection(0);
        sp_kneeling.setSelection(0);
        sp_bending.setSelection(0);
        sp_pushing.setSelection(0);
        sp_twisting.setSelection(0);

        JSONObject params = new JSONObject();
        try{
            params.put("sKey",SharedPrefManager.getInstance(getActivity()).getUserID());
            params.put("iVisitId",SharedPrefManager.getInstance(getActivity()).getVisitID());
            // Fields are filled one by one in a single try block, so if a key is missing,
            // getString throws and every field after it keeps its reset value.
            DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), CONSTANTS.TEXASFORM_PAGE_TWO_GET, params, new DataModel.ServerCallback() {

                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        Log.d("florida_form_three", response.toString());
                        JSONObject r = response.getJSONObject("d");

                        /*Posture Restrictions*/
                        if(!r.getString("Standing_Hours").equalsIgnoreCase("")){
                            // The stored text is mapped back to a position by its exact,
                            // case-sensitive place in restriction_values; an empty stored value
                            // falls to the else branch and selects the placeholder at position 0.
                            sp_standing.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Standing_Hours")));
                        }else{
                            sp_standing.setSelection(0);
                        }
                        if(!r.getString("Sitting_Hours").equalsIgnoreCase("")){
                            sp_sitting.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Sitting_Hours")));
                        }else{
                            sp_sitting.setSelection(0);
                        }
                        if(!r.getString("Kneeling_Hours").equalsIgnoreCase("")){
                            sp_kneeling.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Kneeling_Hours")));
                        }else{
                            sp_kneeling.setSelection(0);
                        }
                        if(!r.getString("Bending_Hours").equalsIgnoreCase("")){
                            sp_bending.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Bending_Hours")));
                        }else{
                            sp_bending.setSelection(0);
                        }
                        if(!r.getString("Pushing_Hours").equalsIgnoreCase("")){
                            sp_pushing.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Pushing_Hours")));
                        }else{
                            sp_pushing.setSelection(0);
                        }
                        if(!r.getString("Twisting_Hours").equalsIgnoreCase("")){
                            sp_twisting.setSelection(TEXAS_FORM_CONSTANTS.restriction_values.indexOf(r.getString("Twisting_Hours")));
                        }else{
                            sp_twisting.setSelection(0);
                        }
                        /*Body Part Restrictions*/
                        if(!r.getString("Body_Part_Restrictions").equalsIgnoreCase("")){
                            String bpr = r.getString("Body_Part_Restrictions");
                            Log.e("bpr",bpr);
                            csv_to_ui(bpr);
                         }else{
                            cb_lh.setChecked(false);
                            cb_ll.setChecked(false);
                            cb_rh.setChecked(false);
                            cb_rl.setChecked(false);
                            cb_la.setChecked(false);
                            cb_back.setChecked(false);
                            cb_ra.setChecked(false);
                            cb_lf.setChecked(false);
                            cb_neck.setChecked(false);
                            cb_rf.setChecked(false);
                        }

                        /*Other Fields*/
                        ed_pos_other.setText(r.getString("Other_Posture_Restrictions"));
                        ed_other.setText(r.getString("Other_Restrictions"));
                        ed_bpr_other.setText(r.getString("Other_Specific_Restrictions"));
                        // The per-posture texts are set after the spinner selections; their
                        // visibility is still governed by each spinner's attachOtherOption
                        // listener.
                        ed_standing.setText(r.getString("Standing_Other"));
                        ed_sitting.setText(r.getString("Sitting_Other"));
                        ed_kneeling.setText(r.getString("Kneeling_Other"));
                        ed_bending.setText(r.getString("Bending_Other"));
                        ed_pushing.setText(r.getString("Pushing_Other"));
                        ed_twisting.setText(r.getString("Twisting_Other"));

                    }catch (Exception e){ e.printStackTrace(); }
                    return null;
                }
            });

        }catch(JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and only the first failure is shown. At least one posture spinner must
     * be off the placeholder, or the other-posture text must be filled. Every spinner set to
     * "Other" needs its own text, and at least one body part must be checked or its other text
     * filled. ed_other is optional. Example: standing on "Other" with blank text while sitting is
     * set passes the first check, then fails with the standing message.
     */
    public void validateForm(){
        // Position 0 is the placeholder, so this branch fires only when all six spinners are
        // untouched and the other-posture text is blank after trimming.
        if(sp_standing.getSelectedItemPosition()== 0 &&
                sp_sitting.getSelectedItemPosition()== 0 &&
                sp_kneeling.getSelectedItemPosition()== 0 &&
                sp_bending.getSelectedItemPosition()== 0 &&
                sp_pushing.getSelectedItemPosition()== 0 &&
                sp_twisting.getSelectedItemPosition()== 0 &&
                ed_pos_other.getText().toString().trim().equals("")){
            showValidationAlert("Please select/enter at least one Posture Restriction");
        }else if(formatValue(sp_standing.getSelectedItem()).equalsIgnoreCase("Other") && ed_standing.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Standing Restriction");
        }else if(formatValue(sp_sitting.getSelectedItem()).equalsIgnoreCase("Other") && ed_sitting.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Sitting Restriction");
        }else if(formatValue(sp_kneeling.getSelectedItem()).equalsIgnoreCase("Other") && ed_kneeling.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Kneeling Restriction");
        }else if(formatValue(sp_bending.getSelectedItem()).equalsIgnoreCase("Other") && ed_bending.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Bending Restriction");
        }else if(formatValue(sp_pushing.getSelectedItem()).equalsIgnoreCase("Other") && ed_pushing.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Pushing Restriction");
        }else if(formatValue(sp_twisting.getSelectedItem()).equalsIgnoreCase("Other") && ed_twisting.getText().toString().trim().equals("")){
            showValidationAlert("Please enter Other Twisting Restriction");
        }else if(generate_csv().equals("") && ed_bpr_other.getText().toString().trim().equals("")){
            showValidationAlert("Please select/enter at least one Body Part Restriction");
        }else{
            /*No error go to next page*/
            submitTexasForm();
        }
    }

    /**
     * Builds the custom dialog, sets the message and an "Error" title, and plays the entry
     * animations once it is shown. OK plays the exit animations before dismissing. Any exception,
     * such as a null activity, is caught and logged, so a validation failure never throws from
     * here.
     */
    private void showValidationAlert(String valid_error){
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            final TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView errormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            errormessage.setText(valid_error);
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Error");
            final ImageView img = (ImageView) dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout)dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_exit);
            Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // A new Handler() binds to the current thread's looper, which here is the UI
                    // thread running the click, so the dismissal is posted back to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissal waits 500 ms after OK so the exit animations have time to
                            // play.
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // Started after show() so the animations run while the dialog is on screen.
            img.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Boxes are tested in a fixed order, so the output follows that order and not the order they
     * were clicked. Example: Neck then Left Hand/Wrist checked gives "Left Hand/Wrist,Neck", with
     * no space after the comma. With none checked, "" is returned.
     */
    private String generate_csv(){
        String csv = "";
        if(cb_lh.isChecked()){
            csv = getAppendString(csv,"Left Hand/Wrist");
        }
        if(cb_ll.isChecked()){
            csv = getAppendString(csv,"Left Leg");
        }
        if(cb_rh.isChecked()){
            csv = getAppendString(csv,"Right Hand/Wrist");
        }
        if(cb_rl.isChecked()){
            csv = getAppendString(csv,"Right Leg");
        }
        if(cb_la.isChecked()){
            csv = getAppendString(csv,"Left Arm");
        }
        if(cb_back.isChecked()){
            csv = getAppendString(csv,"Back");
        }
        if(cb_ra.isChecked()){
            csv = getAppendString(csv,"Right Arm");
        }
        if(cb_lf.isChecked()){
            csv = getAppendString(csv,"Left Foot/Ankle");
        }
        if(cb_neck.isChecked()){
            csv = getAppendString(csv,"Neck");
        }
        if(cb_rf.isChecked()){
            csv = getAppendString(csv,"Right Foot/Ankle");
        }
        return csv;
    }

    /**
     * A comma goes only between items: ("", "Back") gives "Back", and ("Back", "Neck") gives
     * "Back,Neck".
     */
    private String getAppendString(String csv,String val){
        String append = "";
        if(csv.equals("")){
            append = val;
        }else{
            append = csv + "," + val;
        }
        return append;
    }

    /**
     * All boxes are unchecked first, so any label absent from csv ends unchecked.
     */
    private void csv_to_ui(String csv){
        cb_lh.setChecked(false);
        cb_ll.setChecked(false);
        cb_rh.setChecked(false);
        cb_rl.setChecked(false);
        cb_la.setChecked(false);
        cb_back.setChecked(false);
        cb_ra.setChecked(false);
        cb_lf.setChecked(false);
        cb_neck.setChecked(false);
        cb_rf.setChecked(false);

        // Each label is found by case-sensitive substring search, so item order and separators do
        // not matter: "Right Leg,Back" checks the right-leg and back boxes only.
        if(csv.contains("Left Hand/Wrist")){
            cb_lh.setChecked(true);
        }
        if(csv.contains("Left Leg")){
            cb_ll.setChecked(true);
        }
        if(csv.contains("Right Hand/Wrist")){
            cb_rh.setChecked(true);
        }
        if(csv.contains("Right Leg")){
            cb_rl.setChecked(true);
        }
        if(csv.contains("Left Arm")){
            cb_la.setChecked(true);
        }
        if(csv.contains("Back")){
            cb_back.setChecked(true);
        }
        if(csv.contains("Right Arm")){
            cb_ra.setChecked(true);
        }
        if(csv.contains("Left Foot/Ankle")){
            cb_lf.setChecked(true);
        }
        if(csv.contains("Neck")){
            cb_neck.setChecked(true);
        }
        if(csv.contains("Right Foot/Ankle")){
            cb_rf.setChecked(true);
        }
    }
}
