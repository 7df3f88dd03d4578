package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity
		implements Session.SessionListener, PublisherKit.PublisherListener,
		SubscriberKit.SubscriberListener, Session.ArchiveListener,
		Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

	RadioButton remoteyes_mi;
	Context context;
	public String LOGIN_SESSION_KEY = "";


	boolean isReferralScript = false;
	String updatedReferralScript = "";
	String injurytypeid = "0";
	String bodypartid = "0";
	String diagnosisid = "0";
	String workstatusid = "0";
	String checkstatusid = "0";
	String companyId = "0";
	boolean iscovid = false;

	boolean isfedex = false;
	boolean isTexasFroi = false;
	boolean isfedexca = false;
	boolean isups = false;
	boolean isusps = false;
	boolean isfroi = false;
	boolean followup = false;
	String status = "";

	String state_abbr = "";
	boolean state_form = false;
	boolean isPrescriptionRequired = false;
	int i = 0;

	String job_category_id = "0";
	boolean isResultsRequired = false;
	Visit visit = null;

	String allergy_comments = "";
	boolean isAllExamsSubmited = false;
	ArrayList<DataItems> exams = new ArrayList<>();
	ArrayList<RecordGetter> branchrecordlist = new ArrayList<>();

	String prev_company_id = "";
	String prev_branch_id = "";

	boolean isJobCatHasForm = false;
	String injurytypeid2 = "0";
	String bodypartid2 = "0";
	String diagnosisid2 = "0";

	EditText etPrescriptionform;

	private void loadcompleteexamfinal(final String checkboxvalues) {

		if (!visit.currentExamId.equals("0")&& !isAllExamsSubmited) {
			DataModel.sharedInstance().hideProgress();
			showExamResultsPopup();
			return;
		}

		if (!visit.currentExam.equals("")) {
			bodypartid = "0";
			injurytypeid = "0";
			diagnosisid = "0";
			workstatusid = "0";
		}


		try {


			Map<String, String> jsonItemsCompleteExam = new HashMap<>();
			jsonItemsCompleteExam.put("sKey", LOGIN_SESSION_KEY);

			jsonItemsCompleteExam.put("sType", "Form_Provider");
			jsonItemsCompleteExam.put("sUpdateType", "edit");
			jsonItemsCompleteExam.put("iObjectId", strvisitid);


			JSONObject parameters = new JSONObject(jsonItemsCompleteExam);
			Log.d("parameters: ", parameters.toString());

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, context, CONSTANTS.RETURNOBJECT_WS_URL,
					parameters, new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								JSONObject parameters = new JSONObject();
								JSONObject jsonItemsCompleteExam = response.getJSONObject("d");

								System.out.println(jsonItemsCompleteExam);

								jsonItemsCompleteExam.put("First_Name", tvPatientname.getText().toString());
								jsonItemsCompleteExam.put("Last_Name", tvPatientname.getText().toString());
								jsonItemsCompleteExam.put("Company_Id", companyId.equals("0") ? prev_company_id : companyId);
								jsonItemsCompleteExam.put("Branch_Id", branchrecordlist.get(spbranch.getSelectedItemPosition()).carditem.equalsIgnoreCase("select") ? prev_branch_id : branchrecordlist.get(spbranch.getSelectedItemPosition()).strid);
								jsonItemsCompleteExam.put("bodypart_id", bodypartid);
								Log.e("job_category_id1", job_category_id);
								jsonItemsCompleteExam.put("Job_Category_Id", job_category_id);
								jsonItemsCompleteExam.put("diagnosis_id", diagnosisid);
								jsonItemsCompleteExam.put("injurytype_id", injurytypeid);

								if (remoteyes_mi.isChecked()) {
									jsonItemsCompleteExam.put("InjuryType2", injurytypeid2);
									jsonItemsCompleteExam.put("BodyPart2", bodypartid2);
									jsonItemsCompleteExam.put("Diagnosis2", diagnosisid2);
								} else {
									jsonItemsCompleteExam.put("InjuryType2", "0");
									jsonItemsCompleteExam.put("BodyPart2", "0");
									jsonItemsCompleteExam.put("Diagnosis2", "0");
								}

								jsonItemsCompleteExam.put("provider_comments", rlProviderComments.getVisibility()==View.VISIBLE?etProviderComments.getText().toString():"");
								jsonItemsCompleteExam.put("PT_Comments", rlPTComments.getVisibility()==View.VISIBLE?etPTComments.getText().toString():"");

								if (isReferralScript)
									jsonItemsCompleteExam.put("referral_script", updatedReferralScript);
								else
									jsonItemsCompleteExam.put("referral_script", etReferralScript.getText().toString());


								jsonItemsCompleteExam.put("rx", checkboxvalues);

								if (allergy_comments.equalsIgnoreCase(etAllergies.getText().toString().trim()) && !status.equalsIgnoreCase("Followup"))
									jsonItemsCompleteExam.put("Allergies", etAllergies.getText().toString().trim());
								else
									jsonItemsCompleteExam.put("Allergies", etAllergies.getText().toString().trim());

								jsonItemsCompleteExam.put("visit_id", strvisitid);
								jsonItemsCompleteExam.put("workstatus_id", workstatusid);
								jsonItemsCompleteExam.put("Patient_Checkout_Status_Id", formatValue(checkstatusid));
								jsonItemsCompleteExam.put("Number_Of_Sessions", "0");
								jsonItemsCompleteExam.put("Covid19_YN", iscovid);
								jsonItemsCompleteExam.put("ResultRequired_YN", isResultsRequired);
								jsonItemsCompleteExam.put("Test_Ids", "");

								if (rlOtherTest.getVisibility() == View.VISIBLE) {
									jsonItemsCompleteExam.put("Test_Other", etOtherTest.getText().toString());
								}

								if (patient_referral_list_id.size() == 0) {
									jsonItemsCompleteExam.put("referral_id", "0");
								}
								else {
									jsonItemsCompleteExam.put("referral_id", formatValue(patient_referral_list_id.get(sp_patient_referral.getSelectedItemPosition())));
								}

								if (referral_type_list_id.size() == 0) {
									jsonItemsCompleteExam.put("referral_type_id", "0");

								}
								else {
									jsonItemsCompleteExam.put("referral_type_id", formatValue(referral_type_list_id.get(sp_referral_type.getSelectedItemPosition())));
								}

								if (referral_sub_type_list_id.size() == 0) {

									jsonItemsCompleteExam.put("referral_subtype_id", "0");
								}
								else {
									jsonItemsCompleteExam.put("referral_subtype_id", formatValue(referral_sub_type_list_id.get(sp_referral_sub_type.getSelectedItemPosition())));
								}

								jsonItemsCompleteExam.put("rx_other", etPrescriptionform.getText().toString());

								if (isPrescriptionRequired) {
									jsonItemsCompleteExam.put("PrescriptionRequired_YN", true);
									jsonItemsCompleteExam.put("prescription", etPrescription.getText().toString().trim());

								}
								else {
									jsonItemsCompleteExam.put("PrescriptionRequired_YN", false);
									jsonItemsCompleteExam.put("prescription", "");
								}

								if (followup) {
									jsonItemsCompleteExam.put("followup_required", true);
									jsonItemsCompleteExam.put("followup_date", tvfollowupdate.getText().toString());
								}

								jsonItemsCompleteExam.put("PurposeOfVisit_Id", PurposeOfVisit_Id);
								jsonItemsCompleteExam.put("Addendum", etAddendum.getText().toString());

								if(mapLayout.getVisibility() == View.VISIBLE) {
									if(sp_patient_referral.getSelectedItemPosition() == 5) {
										jsonItemsCompleteExam.put("Pharmacy_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
										jsonItemsCompleteExam.put("Pharmacy_Name", loc_names.get(locSpinner.getSelectedItemPosition()));
										jsonItemsCompleteExam.put("Work_Zip_Code", et_work_zip.getText().toString());
									}
									else {
										jsonItemsCompleteExam.put("Location_ID", loc_ids.get(locSpinner.getSelectedItemPosition()));
									}
								}
								else {
									jsonItemsCompleteExam.put("Location_ID", "0");
								}

								if (remoteyes_mi.isChecked() && !diagnosisid2.equalsIgnoreCase("0"))
									jsonItemsCompleteExam.put("multipleinjuries_yn", true);
								else
									jsonItemsCompleteExam.put("multipleinjuries_yn", false);

								if (!visit.getCurrentExamID().equals("0")){

									jsonItemsCompleteExam.put("PurposeOfVisit_Id", "0");
									jsonItemsCompleteExam.put("Visit_Type_Id", "2");

									jsonItemsCompleteExam.put("doc_id", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getTelemedID());
									jsonItemsCompleteExam.put("provider_comments", getMHRComments());
								}

								jsonItemsCompleteExam.put("LockPatientReason", etreasonforlock.getText().toString().trim());
								jsonItemsCompleteExam.put("Service_IDs", getSelectedServices());

								parameters.put("sKey", LOGIN_SESSION_KEY);
								parameters.put("sUpdateType", "edit");
								parameters.put("oFormProvider", jsonItemsCompleteExam);

								Log.d("complete exam", parameters.toString());

								DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, context, visit.getCurrentExamID().equals("0") ? CONSTANTS.COMPLETE_EXAM_URL : CONSTANTS.COMPLETE_EXAM_URL_SR,
										parameters, new DataModel.ServerCallback() {

											@Override
											public ArrayList<Visit> onSuccess(JSONObject response) {
												closeSession();
												return null;
											}
										});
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

	private String getMHRComments() {
		String result = "";
		for (int i = 0; i < exams.size(); i++) {
			if (exams.get(i).id.equals("2")) {
				result = exams.get(i).type;
				return result;
			}
		}
		return  result;
	}

	private void closeSession() {

		try {
			Map<String, String> jsonItemsSessionStatus = new HashMap<>();
			jsonItemsSessionStatus.put("sKey", LOGIN_SESSION_KEY);
			jsonItemsSessionStatus.put("iVisitId", strvisitid);

			JSONObject parameters = new JSONObject(jsonItemsSessionStatus);
			Log.d("parameters: ", parameters.toString());

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.CLOSE_SESSION_URL, parameters,
					new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								System.out.println(response);
								Log.d("enter room output: ", response.toString());

								Log.d("Job SWA", job_category_id + " " + isJobCatHasForm);

								// Once the session is closed, open the form or screen that fits this visit
								if(rbLockYes.isChecked())
									gotToDash();
								else if (!job_category_id.equals("0") && isJobCatHasForm) {
									goToSWA();
								} else if (isusps) {
									goToUSPSForm();
								} else if (isups) {
									goToUPSForm();
								} else if (isfedex) {
									goToFedForm();
								} else if (isTexasFroi) {
									goToTexasFROI();
								} else if (isfedexca) {
									goToFedFormCA();
								}
								else if (iscovid) {

									goToCovidForm();

								}

								else if (state_form && state_abbr.equalsIgnoreCase("FL")) {

									goToFlorida();

								}
								else if (state_form && state_abbr.equalsIgnoreCase("TX")) {

									goToTexas();

								}
								else if (state_form && state_abbr.equalsIgnoreCase("WA")) {

									goToWashington();

								}else if (state_form && state_abbr.equalsIgnoreCase("OR")) {

									goToOregon();

								}else if (state_form && state_abbr.equalsIgnoreCase("GA")) {

									goToGeorgia();

								}else if (state_form && state_abbr.equalsIgnoreCase("CA")) {

									goToCA();

								}else if (state_form && state_abbr.equalsIgnoreCase("NY")) {

									goToNY();

								}else if (state_form && state_abbr.equalsIgnoreCase("NV")) {

									goToNevada();

								}

								else if (isfroi) {
									goToFROIForm();
								} else if (SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getDashBoardType() == 12) {
									showEditInfo();
								} else if (!visit.getCurrentExamID().equals("0")) {
									showEditInfo(visit.getCurrentExam());
								} else {
									gotToDash();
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

	private void showEditInfo(final String examName) {

		try {
			final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);

			dialog.dismiss();
			dialog.setCancelable(false);
			final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);

			final TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);

			String exam = AppController.getInstance().manAll.getJSONObject("service_request").getString("completed_exam");
			exam = exam.replace("<XXXXX>", examName);
			tverrormessage.setText(exam);

			final TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);

			txtPoptittle.setText("Info");

			final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);

			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);

			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);

			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

			final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			tvpoperrorok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							gotToDash();
						}
					}, 500);
				}
			});

			dialog.show();
			imageView.startAnimation(slide_down);
			ll_content_view.startAnimation(slide_up);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void completeExamSR() {
		loadvisittrackingoncompleteexam("", "stoprecording");
	}

	LinearLayout ll_content_view;
	RelativeLayout rlProviderComments, rlPTComments, rlOtherTest;
	Spinner spbranch, sp_patient_referral, sp_referral_type, sp_referral_sub_type;
	EditText tvPatientname, etReferralScript, etProviderComments, etPTComments, etAllergies, etAddendum, etOtherTest, et_work_zip;
	EditText etPrescription;

	ArrayList<String> referral_type_list_id, referral_sub_type_list_id, patient_referral_list_id;
	String PurposeOfVisit_Id;
	String strvisitid;
	TextView tvfollowupdate;
	RadioButton rbLockYes;
	EditTextV2 etreasonforlock;

	private void loadvisittrackingoncompleteexam(String checkboxvalues, final String action) {
		try {

			JSONObject check_results = new JSONObject();
			JSONObject oVTrack = new JSONObject();
			oVTrack.put("visit_id", strvisitid);
			oVTrack.put("device_name", Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");
			oVTrack.put("device_OS", "Android");
			oVTrack.put("app_version", "5.8");
			oVTrack.put("user_Name", DataModel.sharedInstance().email);
			oVTrack.put("password", DataModel.sharedInstance().password);
			oVTrack.put("login_Status", "Success");

			ConnectionDetector cd = new ConnectionDetector(this);

			oVTrack.put("wifi_name", cd.getwifiname().length() > 0 ? cd.getwifiname() : "");
			check_results.put("sKey", LOGIN_SESSION_KEY);
			check_results.put("oVTrack", oVTrack);

			// Log the tracking data without the password or session key
			JSONObject loggedTrack = new JSONObject(oVTrack.toString());
			loggedTrack.remove("password");
			Log.d("createlogintrack: ", loggedTrack.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.CREATE_VISIT_TRACKING_URL,
					check_results, new DataModel.ServerCallback() {

						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							return null;
						}
					});
			if (action.equals("stoprecording")){

				stopRecording(checkboxvalues);
			}

			else
				loadcompleteexam(checkboxvalues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatValue(String id) {
		return id.equals("")?"0":id;
	}

	private String reformatValue(String id) {
		return id.equals("0")?"":id;
	}
}
