package com.lordalix.telemed2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDoctorVideoCalling extends GoogleMapsActivity implements
		Session.SessionListener, PublisherKit.PublisherListener,
		SubscriberKit.SubscriberListener, Session.ArchiveListener ,Session.ConnectionListener
		,Session.SignalListener ,Session.ReconnectionListener, View.OnTouchListener {
	public String LOGIN_SESSION_KEY = "";
	public boolean isCompleteVisit = false;
	Context context;
	boolean prevPatientLocked=false;
	EditTextV2 etreasonforlock;
	RadioButton rbLockYes,rbLockNo;
	Button bnStartCall;
	RelativeLayout rlServices, rlPTComments, rlAddendumContainer, rlProviderComments, rl_job_category, ll_referral_type, ll_referral_sub_type;
	ArrayList<String> checkstatuslist = new ArrayList<String>();
	EditText etAddendum, etProviderComments, etPTComments, etPrescription, etAllergies;
	String strvisitid,injurytypeid="0";
	Spinner spcheckstatus, sp_services_category, sp_referral_type, sp_referral_sub_type, sp_patient_referral;
	TextView tvsessionspending, tvfollowupdate;
	RadioButton remoteyes_mi;
	LinearLayout md_sub2;
	String bodypartid="0",diagnosisid="0",workstatusid="0",checkstatusid="0";
	boolean followup=false;
	EditText etOtherTest;
	String status = "";
	boolean isPrescriptionRequired = false;
	String job_category_id = "0";
	boolean isResultsRequired = false;
	String follup_comments = "";
	String follup_comments_pt = "";
	boolean isptvist = false;
	ArrayList<String> selected_test_ids = new ArrayList<String>();
	boolean isPurposeOfVisit_Changed = false;


	/**
	 * Runs the checkout checks in a fixed order. It shows only the first failing message and
	 * returns, so each later check may assume the earlier ones passed. When every check passes it
	 * hands off to aftervalidating. Any exception is printed and swallowed, for example a
	 * JSONException from a missing provider_room key. In that case no message shows and nothing is
	 * submitted.
	 */
	private void loadvalidations() {
		try {
			boolean b = false;

			// While the button still reads "Please Wait..." on an incomplete visit, the call has
			// not started, so nothing is validated.
			if (!isCompleteVisit && bnStartCall.getText().toString().equalsIgnoreCase("Please Wait...")) {
				Toast.makeText(context, "Please start Call..", Toast.LENGTH_LONG).show();
				return;
			}

			// Job category applies only to dashboard type 12, only while its row is visible, and
			// only when the configured message is non-empty. Both "0" and "" mean nothing was
			// chosen.
			if(SharedPrefManager.getInstance(this).getDashBoardType() == 12 && rl_job_category.getVisibility() != View.GONE && !AppController.getInstance().manAll.getJSONObject("provider_room").getString("jobcategory").equals("") && (job_category_id.equals("0") || job_category_id.equals(""))) {
				showalertmessage("Please select Job Category");
				return;
			}

			// "0" marks an unselected injury, body part or diagnosis id.
			if (injurytypeid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injury_mandatory"));
				return;
			}

			if (bodypartid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("bodypart_mandatory"));
				return;
			}

			if (diagnosisid.equalsIgnoreCase("0")) {
				showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("diagnosis_mandatory"));
				return;
			}
			// This branch adds the second injury, body part and diagnosis checks and the lock
			// handling. The else branch below repeats the shared checks without them.
			if (remoteyes_mi.isChecked()) {
				// The second set is required only while md_sub2 is visible.
				if (injurytypeid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("injury_type2"));
					return;
				}
				if (bodypartid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("BodyPart2"));
					return;
				}
				if (diagnosisid2.equalsIgnoreCase("0") && md_sub2.getVisibility() != View.GONE) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Diagnosis2"));
					return;
				}
				// ---------------------service category---------------------//
				if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						&& rlServices.getVisibility() != View.GONE) {
					// Position 0 means no category. This fails only when there is no category and
					// also no selected service.
					b = (sp_services_category.getSelectedItemPosition() == 0) && (getSelectedServices().length() == 0)
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") && rlServices.getVisibility() != View.GONE
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") ==true;
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_category_validation"));
						return;
					}
				}
				// --------------------------is services
				// mandatory---------------------//
				if (!AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						|| rlServices.getVisibility() == View.GONE) {
				} else {
					// A non-empty is_services_mandatory message turns this check on. The same
					// string is the message shown.
					b = (!AppController.getInstance().manAll.getJSONObject("provider_room")
							.getString("is_services_mandatory").equals("")) && (getSelectedServices().length() == 0);
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("is_services_mandatory"));
						return;
					}
				}
				if (isPrescriptionRequired && etPrescription.getText().toString().trim().equals("")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescription_details_mandatory"));
					return;
				}
				// Requires allergies only when checkAllergies set allergiesMan. On a Followup
				// visit, text left equal to the earlier allergy_comments counts as empty.
				// Dashboard type 12 rejects only a blank field. For example, with status
				// "Followup", earlier text "None" and field "None", other dashboards fail but type
				// 12 passes.
				b = allergiesMan
						&& ((etAllergies.getText().toString().trim().equals(status.equals("Followup") ? allergy_comments.trim() : "")
						|| etAllergies.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etAllergies.getText().toString().trim().equals("")));
				if (b) {
					showalertmessage(allergyAlert);
					return;
				}
				// Referral position 0 means no referral, so referral type and subtype are then not
				// required.
				if (sp_patient_referral.getSelectedItemPosition() != 0 && ll_referral_type.getVisibility() != View.GONE
						&& sp_referral_type.getSelectedItemPosition() == 0) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referraltype_mandatory"));
					return;
				}
				// An adapter holding a single entry leaves nothing to pick, so the subtype is not
				// demanded.
				if (sp_patient_referral.getSelectedItemPosition() != 0
						&& ll_referral_sub_type.getVisibility() != View.GONE && sp_referral_sub_type.getSelectedItemPosition() == 0
						&& sp_referral_sub_type.getAdapter().getCount() != 1) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referal_subtype_mandatory"));
					return;
				}
				// With the map shown and "select" still chosen, this always fails. Referral
				// position 5 gets the pharmacy message, and every other position gets the clinic
				// message. loc_names must stay index-aligned with locSpinner.
				if (mapLayout.getVisibility() == View.GONE || !loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("select")) {

				} else if (sp_patient_referral.getSelectedItemPosition() != 5) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("clinic_validation"));
					return;
				} else if (!loc_names.get(locSpinner.getSelectedItemPosition())
						.equalsIgnoreCase("NO PHARMACIES")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
					return;
				}
				// Uses the same rule as allergies: on a Followup visit, unchanged earlier comments
				// count as empty except on dashboard type 12. A configured dynamic message "32"
				// replaces the default text.
				if (rlProviderComments.getVisibility() != View.GONE) {
					b = (etProviderComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments.trim() : "")
							|| etProviderComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etProviderComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("32")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
						} else {
							showalertmessage("Please enter Physician comments");
						}
						return;
					}
				}
				// Uses the same rule as physician comments, with dynamic message "34".
				if (rlPTComments.getVisibility() != View.GONE) {
					b = (etPTComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments_pt.trim() : "")
							|| etPTComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etPTComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("34")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("34"));
						} else {
							showalertmessage("Please enter PT comments");
						}
						return;
					}
				}

				// "0" means no checkout status was chosen.
				if (!checkstatusid.equals("0")) {
					String checkboxvalues = getCheckBoxValues();
					// A follow-up needs a date first, then the recommended tests, then a work
					// status.
					if (followup) {
						if (tvfollowupdate.getText().toString().trim() == null
								|| tvfollowupdate.getText().toString().trim().length() == 0) {
							showalertmessage("Please select Follow Up Date");
							return;
						} else {
								// Tests are required only when isResultsRequired is set.
								if (isResultsRequired && selected_test_ids.size() == 0) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("recommended_test_mandatory"));
								return;
							}
								// Selecting test id "3" requires the free-text field.
								if (selected_test_ids.contains("3") && etOtherTest.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("other_recom_mandatory"));
									return;
								}
							// Work status uses an empty string, not "0", for "not chosen".
							if (workstatusid.length() != 0) {
								// An empty addendum message disables this check. The addendum is
								// also required only while its container is visible.
								if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE
										&& etAddendum.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
									return;
								}
								// Passes only with No checked, or with Yes checked and a reason
								// entered. Neither button checked fails.
								if (!((rbLockYes.isChecked() && etreasonforlock.getText().toString().trim().length() != 0) || rbLockNo.isChecked())){
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("LockReason"));
									return;
								}
								else if(rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12){
									LockPatientDetailsInsertUpdate(true);
								}
								else {
									// Clears an earlier lock on dashboard type 12 before the visit
									// is completed.
									if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
										LockPatientDetailsInsertUpdate(false);
									}
									aftervalidating(checkboxvalues);
								}

							} else {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
								return;
							}
						}
					} else {
						if (workstatusid.length() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
							return;
						} else {

							if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE && etAddendum.getText().toString().trim().equals("")) {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
								return;
							}

							// The non-followup path applies the same lock handling but skips the
							// lock reason check.
							if(rbLockYes.isChecked() && SharedPrefManager.getInstance(this).getDashBoardType() == 12){
								LockPatientDetailsInsertUpdate(true);
							}
							else {
								if (SharedPrefManager.getInstance(this).getDashBoardType() == 12 && prevPatientLocked) {
									LockPatientDetailsInsertUpdate(false);
								}
								aftervalidating(checkboxvalues);
							}

						}
					}
				} else {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkout_status_mandatory"));
					return;
				}
			} else {
				// ---------------------service category---------------------//
				if (AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						&& rlServices.getVisibility() != View.GONE) {
					b = (sp_services_category.getSelectedItemPosition() == 0) && (getSelectedServices().length() == 0)
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") && rlServices.getVisibility() != View.GONE
							&& AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory") ==true;
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("service_category_validation"));
						return;
					}
				}
				// --------------------------is services
				// mandatory---------------------//
				if (!AppController.getInstance().manAll.getJSONObject("provider_room").getBoolean("service_mandatory")
						|| rlServices.getVisibility() == View.GONE) {
				} else {
					b = (!AppController.getInstance().manAll.getJSONObject("provider_room")
							.getString("is_services_mandatory").equals("")) && (getSelectedServices().length() == 0);
					if (b) {
						showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("is_services_mandatory"));
						return;
					}
				}
				if (isPrescriptionRequired && etPrescription.getText().toString().trim().equals("")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("prescription_details_mandatory"));
					return;
				}
				b = allergiesMan
						&& ((etAllergies.getText().toString().trim().equals(status.equals("Followup") ? allergy_comments.trim() : "")
						|| etAllergies.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etAllergies.getText().toString().trim().equals("")));
				if (b) {
					showalertmessage(allergyAlert);
					return;
				}
				if (sp_patient_referral.getSelectedItemPosition() != 0 && ll_referral_type.getVisibility() != View.GONE
						&& sp_referral_type.getSelectedItemPosition() == 0) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referraltype_mandatory"));
					return;
				}
				if (sp_patient_referral.getSelectedItemPosition() != 0
						&& ll_referral_sub_type.getVisibility() != View.GONE && sp_referral_sub_type.getSelectedItemPosition() == 0
						&& sp_referral_sub_type.getAdapter().getCount() != 1) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("referal_subtype_mandatory"));
					return;
				}
				if (mapLayout.getVisibility() == View.GONE || !loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("select")) {
				} else if (sp_patient_referral.getSelectedItemPosition() != 5) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("clinic_validation"));
					return;
				} else if (!loc_names.get(locSpinner.getSelectedItemPosition()).equalsIgnoreCase("NO PHARMACIES")) {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("pharmacy_validation"));
					return;
				}
				if (rlProviderComments.getVisibility() != View.GONE) {
					b = (etProviderComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments.trim() : "")
							|| etProviderComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etProviderComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("32")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("32"));
						} else {
							showalertmessage("Please enter Physician comments");
						}
						return;
					}
				}
				if (rlPTComments.getVisibility() != View.GONE) {
					b = (etPTComments.getText().toString().trim().equals(
							status.equals("Followup") ? follup_comments_pt.trim() : "")
							|| etPTComments.getText().toString().trim().equals(""))&& (SharedPrefManager.getInstance(this).getDashBoardType() != 12 || etPTComments.getText().toString().trim().equals(""));
					if (b) {
						if(AppController.getInstance().dynamicMessages.containsKey("34")) {
							showalertmessage(AppController.getInstance().dynamicMessages.get("34"));
						} else {
							showalertmessage("Please enter PT comments");
						}
						return;
					}
				}

				if (!checkstatusid.equals("0")) {
					String checkboxvalues = getCheckBoxValues();
					if (followup) {

						if (tvfollowupdate.getText().toString().trim() == null
								|| tvfollowupdate.getText().toString().trim().length() == 0) {
							showalertmessage("Please select Follow Up Date");
							return;
						} else {
								if (isResultsRequired && selected_test_ids.size() == 0) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("recommended_test_mandatory"));
								return;
							}
								if (selected_test_ids.contains("3") && etOtherTest.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("other_recom_mandatory"));
									return;
								}
							if (workstatusid.length() != 0) {
								if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE
										&& etAddendum.getText().toString().trim().equals("")) {
									showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
									return;
								}
								aftervalidating(checkboxvalues);
							} else {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
								return;
							}
						}
					} else {
						if (workstatusid.length() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("workstatus"));
							return;
						} else {

							if (!AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum").equalsIgnoreCase("") && rlAddendumContainer.getVisibility() != View.GONE && etAddendum.getText().toString().trim().equals("")) {
								showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("addendum"));
								return;
							}
							aftervalidating(checkboxvalues);


						}
					}
				} else {
					showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("checkout_status_mandatory"));
					return;
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the session key and visit id. The response is only logged.
	 */
	private void updateDoctorID()
	{
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sKey", LOGIN_SESSION_KEY);
			params.put("iVisitId", strvisitid);

			JSONObject jso = new JSONObject(params);
			Log.e("log_params",jso.toString());
			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_DOCTOR_ID
					, jso
					, new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {
								Log.e("log_res",response.toString());

							} catch (final Exception e) {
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
	 * These are set by checkAllergies and read by loadvalidations. On a failed response they keep
	 * their previous values.
	 */
	String allergy_comments = "";
	boolean allergiesMan = false;
	String allergyAlert = "";

	/**
	 * Asks the server whether allergies are mandatory for this visit. It then runs loadvalidations
	 * from the callback, so validation always sees the fresh flag. If "d" or "status" is missing,
	 * the JSONException is caught and validation never runs.
	 */
	private void checkAllergies() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sKey", LOGIN_SESSION_KEY);
			params.put("iVisitId", strvisitid);

			JSONObject jso = new JSONObject(params);
			Log.d("allergie parameters: ", jso.toString());
			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true, this, CONSTANTS.MAN_CHECK
					, jso
					, new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject response) {
							try {

								JSONObject jsonObject = response.getJSONObject("d");

								allergiesMan = jsonObject.getBoolean("status");
								allergyAlert = " Please enter Allergies";

								loadvalidations();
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
	 * "0" means unselected, the same as for the first set.
	 */
	String injurytypeid2 = "0", bodypartid2 = "0", diagnosisid2 = "0";


	/**
	 * Sends the partial "complete" update only for dashboards other than type 12, and only when
	 * the purpose of visit is unchanged.
	 */
	private void aftervalidatingnew(final String checkboxvalues) {

		if (SharedPrefManager.getInstance(this).getDashBoardType() != 12 && !isPurposeOfVisit_Changed)
			loadcompleteexamPartial(checkboxvalues, "complete");
		Integer iAvailableSessions = 0, iRemainingSession = 0;
		try {
			// A blank or non-numeric session count becomes 0.
			iAvailableSessions = tvsessionspending.getText().toString().equals("") ? 0
					: Integer.valueOf(tvsessionspending.getText().toString());
		} catch (Exception e) {
			iAvailableSessions = 0;
			iRemainingSession = 0;
			e.printStackTrace();
		}

		// A PT visit whose chosen status value is "1" and that has more than one session left asks
		// for confirmation first. For example, "3" sessions asks, while "1" goes straight to
		// tracking.
		if (isptvist && checkstatuslist.get(spcheckstatus.getSelectedItemPosition()).equals("1")
				&& iAvailableSessions > 1) {
			showCommentConfirmAlert(checkboxvalues);
		} else {
			// An incomplete visit stops the recording. A completed visit reports completeexam.
			if (!isCompleteVisit)
				loadvisittrackingoncompleteexam(checkboxvalues, "stoprecording");
			else
				loadvisittrackingoncompleteexam(checkboxvalues, "completeexam");
		}

	}
	/**
	 * This is the single entry point used by loadvalidations once every check has passed.
	 */
	private void aftervalidating(final String checkboxvalues) {

		aftervalidatingnew(checkboxvalues);

	}

}
