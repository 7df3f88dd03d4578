/*
 * Fragment for page one of the FROI form. When its view is created it binds eleven text fields and
 * marks as mandatory those whose tags appear in the "Page1" list of the shared "froi_form"
 * configuration, then asks the server for saved values to prefill them. Pressing continue checks
 * the mandatory fields in list order and shows an error dialog for the first one that fails. If
 * all pass, it posts the eleven values with the visit and user IDs, and on success asks the
 * hosting FROIFormActivity to move on. The later button hands control straight to that activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FROIPageOne extends Fragment {
	private int page;
	private String title;

	EditText Carrier_Claim_Number;
	EditText Report_Purpose_Code;
	EditText Jurisdiction;
	EditText Jurisdiction_Log_Number;
	EditText Insured_Report_Number;
	EditText Osha_Case_Number;
	EditText Industry_Code;
	EditText Employer_Fein;
	EditText Employer_Different_Address;
	EditText Location_Number;
	EditText Employer_Phone_Number;

	Button btn_continue;
	Button btn_later;

	/**
	 * Guards against overlapping load requests: it is set before getValues posts and cleared when
	 * the load's success callback runs.
	 */
	boolean isgetCalling = false;

	/**
	 * Pairs each EditText with a tag string that must equal the configuration "name", the key sent
	 * on submit and the key read from the load response.
	 */
	ArrayList<MandatoryFeilds> mandatoryFeilds = new ArrayList<MandatoryFeilds>();
	/**
	 * CAMandatory holds the configured mandatory names and CAMandatoryMessages maps each name to
	 * its error text; both are rebuilt on every onCreateView.
	 */
	ArrayList<String> CAMandatory=new ArrayList<String>();
	HashMap<String,String> CAMandatoryMessages=new HashMap<>();
	boolean form_submitted=false;
	boolean isMandatorySatisfied=false;


	/**
	 * Storing page and title in the arguments Bundle lets a fragment that the system recreates
	 * read the same values back in onCreate.
	 */
	public static FROIPageOne newInstance(int page, String title) {
		FROIPageOne fragmentFirst = new FROIPageOne();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects creation through newInstance; without arguments, getArguments() returns null.
		page = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.froi_form_page_one, container, false);
		btn_continue = (Button) view.findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateForm();
			}
		});
		btn_later = (Button) view.findViewById(R.id.btn_later);
		try {
			// The later button keeps its layout visibility unless completeLater_YN is true; a
			// missing key or bad configuration is caught and logged, leaving it as it was.
			if(AppController.getInstance().manAll.getJSONObject("froi_form").getBoolean("completeLater_YN"))
				btn_later.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btn_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FROIFormActivity)getActivity()).continueLaterClicked();
			}
		});		Carrier_Claim_Number = (EditText) view.findViewById(R.id.Carrier_Claim_Number);
		Report_Purpose_Code = (EditText) view.findViewById(R.id.Report_Purpose_Code);
		Jurisdiction = (EditText) view.findViewById(R.id.Jurisdiction);
		Jurisdiction_Log_Number = (EditText) view.findViewById(R.id.Jurisdiction_Log_Number);
		Insured_Report_Number = (EditText) view.findViewById(R.id.Insured_Report_Number);
		Osha_Case_Number = (EditText) view.findViewById(R.id.Osha_Case_Number);
		Industry_Code = (EditText) view.findViewById(R.id.Industry_Code);
		Employer_Fein = (EditText) view.findViewById(R.id.Employer_Fein);
		Employer_Different_Address = (EditText) view.findViewById(R.id.Employer_Different_Address);
		Location_Number = (EditText) view.findViewById(R.id.Location_Number);
		Employer_Phone_Number = (EditText) view.findViewById(R.id.Employer_Phone_Number);



		// onCreateView can run again on the same fragment instance when its view is recreated, so
		// clearing prevents duplicate entries and drops EditTexts from the old view.
		mandatoryFeilds.clear();
		CAMandatory.clear();
		CAMandatoryMessages.clear();
		mandatoryFeilds.add(new MandatoryFeilds(Carrier_Claim_Number, "Carrier_Claim_Number", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Report_Purpose_Code, "Report_Purpose_Code", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Jurisdiction, "Jurisdiction", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Jurisdiction_Log_Number, "Jurisdiction_Log_Number", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Insured_Report_Number, "Insured_Report_Number", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Osha_Case_Number, "Osha_Case_Number", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Industry_Code, "Industry_Code", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Employer_Fein, "Employer_Fein", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Employer_Different_Address, "Employer_Different_Address", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Location_Number, "Location_Number", ""));
		mandatoryFeilds.add(new MandatoryFeilds(Employer_Phone_Number, "Employer_Phone_Number", ""));

		// Mark the fields that the form configuration lists as mandatory
		try{
			// Only entries that carry "id" count as mandatory, e.g.
			// [{"id":"1","name":"Jurisdiction","validate_message":"Enter
			// jurisdiction"},{"name":"x"}] makes only Jurisdiction mandatory. An entry with "id"
			// but no "name" or "validate_message" throws, which ends both loops; names already
			// added are still enforced by validateForm but are not marked.
			JSONArray jsonArray = AppController.getInstance().manAll.getJSONObject("froi_form").getJSONArray("Page1");
			for(int i=0;i<jsonArray.length();i++){
				if(jsonArray.getJSONObject(i).has("id")){
					String id=jsonArray.getJSONObject(i).getString("id");
					String name=jsonArray.getJSONObject(i).getString("name");
					String validate_message=jsonArray.getJSONObject(i).getString("validate_message");
					// A repeated name keeps the last message, and the duplicate list entry does no
					// harm to contains().
					CAMandatoryMessages.put(name,validate_message);
					CAMandatory.add(name);
					Log.d(id,name+"->"+validate_message);

				}
			}

			for(int i=0;i<mandatoryFeilds.size();i++){
				Log.d(String.valueOf(i),mandatoryFeilds.get(i).tag);
				if(CAMandatory.contains(mandatoryFeilds.get(i).tag)){
					Log.d("i",mandatoryFeilds.get(i).tag);
					// Only fields whose tag matches a configured name are passed to
					// Utils.setSPMandatoryDynamic; the others are just logged.
					Utils.setSPMandatoryDynamic(mandatoryFeilds.get(i).ide);
				}
				else {
					Log.d("else",mandatoryFeilds.get(i).tag);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
			// Runs after the mandatory setup; while an earlier load is still pending, the guard
			// skips a second request.
			getSpinnerValues();
		return view;
	}
	/**
	 * Maps "Select" in any letter case to an empty string and passes anything else through
	 * String.valueOf, e.g. "SELECT" gives "" and a null item gives "null".
	 */
	private String formatValue(Object item){
		if(String.valueOf(item).equalsIgnoreCase("Select"))
			return "";
		else
			return String.valueOf(item);
	}

	/**
	 * Wraps visit_id, Mode "app" and the eleven field texts, exactly as typed, in oFROIForm, and
	 * sends it with the user ID as sKey.
	 */
	private void submitTexasForm() {
		JSONObject oTexasForm = new JSONObject();
		try {
			oTexasForm.put("visit_id", SharedPrefManager.getInstance(getActivity()).getVisitID());
			oTexasForm.put("Mode", "app");
			/*Page one  data*/
			oTexasForm.put("Carrier_Claim_Number", Carrier_Claim_Number.getText().toString());
			oTexasForm.put("Report_Purpose_Code", Report_Purpose_Code.getText().toString());
			oTexasForm.put("Jurisdiction", Jurisdiction.getText().toString());
			oTexasForm.put("Jurisdiction_Log_Number", Jurisdiction_Log_Number.getText().toString());
			oTexasForm.put("Insured_Report_Number", Insured_Report_Number.getText().toString());
			oTexasForm.put("Osha_Case_Number", Osha_Case_Number.getText().toString());
			oTexasForm.put("Industry_Code", Industry_Code.getText().toString());
			oTexasForm.put("Employer_Fein", Employer_Fein.getText().toString());
			oTexasForm.put("Employer_Different_Address", Employer_Different_Address.getText().toString());
			oTexasForm.put("Location_Number", Location_Number.getText().toString());
			oTexasForm.put("Employer_Phone_Number", Employer_Phone_Number.getText().toString());

			JSONObject params = new JSONObject();
			params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
			params.put("oFROIForm", oTexasForm);
			Log.d("oForm_Fedexform: ", "submitting page one");
			final String url = CONSTANTS.FROI_PAGE_ONE;
			DataModel.sharedInstance().volleyJsonObjectPost1( true,getActivity(), url, params,
					new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject resp) {
							// Navigation happens only on a success callback; a failure here, such
							// as the fragment no longer being attached, is caught and logged.
							try {
								((FROIFormActivity)getActivity()).moveToNextPage(0);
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


	/**
	 * Entry point for prefilling; it only starts getValues when no load is in flight.
	 */
	public void getSpinnerValues(){
		if(!isgetCalling)
		{
			isgetCalling = true;
			getValues();
		}
	}


	/**
	 * The flag is reset on each press, and the loop stops at the first failing mandatory field, so
	 * only one dialog shows. For example, if Jurisdiction and Employer_Fein are both mandatory and
	 * empty, only Jurisdiction's message appears. Submission happens only when no mandatory field
	 * fails.
	 */
	private void validateForm(){


			isMandatorySatisfied=true;
		for (int i=0;i<mandatoryFeilds.size();i++){
			if(CAMandatory.contains(mandatoryFeilds.get(i).tag)){
				if(!(Utils.isMandatorySatisfied(mandatoryFeilds.get(i).ide))){
					isMandatorySatisfied=false;
					// The message is always present for a listed tag, because onCreateView adds a
					// name to CAMandatory and CAMandatoryMessages together.
					showValidationAlert(CAMandatoryMessages.get(mandatoryFeilds.get(i).tag));
					break;
				}
			}
		}



			if(isMandatorySatisfied)
				submitTexasForm();



		}
	/**
	 * Builds a new dialog for each message, plays slide-in animations after showing it, and on OK
	 * plays exit animations before dismissing. Any exception, such as a missing activity, is
	 * caught and logged.
	 */
	private void showValidationAlert( String message) {
		try
		{
			final Dialog dialog = new Dialog(getActivity(),R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.dismiss();
			TextView txtOK = (TextView) dialog.findViewById(R.id.tvpoperrorok);
			TextView tvErrMsg = (TextView) dialog.findViewById(R.id.tverrormessage);
			tvErrMsg.setText(message);
			TextView tvtitle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			tvtitle.setText("Error");
			final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_error_icon);

			//  Update UI
			final LinearLayout contentView = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

			// Slide Down the Image View
			final Animation animSlideDownImageView = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down_exit);

			// Slide up the Content View
			final Animation animSlideUpContentView = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up_exit);

			//  Slide-in the image
			final Animation animslideDownImageView1 = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);

			//  Slide-in the content
			final Animation animSlideUpContentView1 = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);

			txtOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageView.startAnimation(animSlideDownImageView);
					contentView.startAnimation(animSlideUpContentView);

					Handler handler = new Handler();
					// The 500 ms delay gives the exit animations time to run before dismiss
					// removes the views.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 500);

				}
			});
			// show() comes before the entrance animations so the image and content views are
			// attached when they start.
			dialog.show();

			imageView.startAnimation(animslideDownImageView1);
			contentView.startAnimation(animSlideUpContentView1);

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts the user ID as sKey and the visit ID as iVisitId, and expects the response object "d"
	 * to carry the same keys as the field tags.
	 */
	public void getValues() {
		JSONObject params = new JSONObject();
		try {
			params.put("sKey", SharedPrefManager.getInstance(getActivity()).getUserID());
			params.put("iVisitId", SharedPrefManager.getInstance(getActivity()).getVisitID());

			Log.d("fed_params: ", params.toString());
			final String url = CONSTANTS.FROI_PAGE_ONE_GET;
			DataModel.sharedInstance().volleyJsonObjectPost1(true, getActivity(), url, params,
					new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject resp) {
							try {
								Log.d("fed_two", resp.toString());
								JSONObject d = resp.getJSONObject("d");
								// getString throws on a missing key, so the fields before it keep
								// their new text and the rest stay unchanged.
								Carrier_Claim_Number.setText(d.getString("Carrier_Claim_Number"));
								Report_Purpose_Code.setText(d.getString("Report_Purpose_Code"));
								Jurisdiction.setText(d.getString("Jurisdiction"));
								Jurisdiction_Log_Number.setText(d.getString("Jurisdiction_Log_Number"));
								Insured_Report_Number.setText(d.getString("Insured_Report_Number"));
								Osha_Case_Number.setText(d.getString("Osha_Case_Number"));
								Industry_Code.setText(d.getString("Industry_Code"));
								Employer_Fein.setText(d.getString("Employer_Fein"));
								Employer_Different_Address.setText(d.getString("Employer_Different_Address"));
								Location_Number.setText(d.getString("Location_Number"));
								Employer_Phone_Number.setText(d.getString("Employer_Phone_Number"));


							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Cleared after parsing, whether or not parsing failed, so a later
							// getSpinnerValues can load again.
							isgetCalling=false;
							return null;
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
