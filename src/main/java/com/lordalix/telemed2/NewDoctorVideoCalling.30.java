package com.lordalix.telemed2;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives the OpenTok session, publisher, subscriber, archive, connection, signal
 * and reconnection callbacks, and here also drives the service-category history, the referral
 * script dialog and the patient-lock requests.
 */
public class NewDoctorVideoCalling extends GoogleMapsActivity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener,
		Session.ArchiveListener, Session.ConnectionListener, Session.SignalListener, Session.ReconnectionListener, View.OnTouchListener {

	String add;

	CustomProgressDialogue progressDialog;

	public String LOGIN_SESSION_KEY = "", LOGIN_NAME = "";

	Context context;

	EditText etReferralScript;
	boolean isReferralScript = false;
	String updatedReferralScript = "";

	String patient_name_rfs = "", dob_rfs = "", diagnosis_rfs = "", ReferralScript_rfs = "", date_created_rfs = "", phonenumber_rfs = "";
	int i = 0;

	ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
	/**
	 * Holds the last total computed from the services in a category list; each recompute resets it
	 * to zero first, so repeated calls never accumulate.
	 */
	Double service_price = 0.0;
	Visit visit = null;

	EditText tvPatientname;

	RadioButton rbLockYes;

	EditTextV2 etreasonforlock;
	String strvisitid;
	LinearLayout ll_content_view;

	public void getCategoryServicesListHistory(ArrayList<ServiceCategory> serviceCategories, SelectedServicesAdapter itemsAdapter, TextView tvIncludedServicePrice, RelativeLayout rl_selected_services) {
		try {
			JSONObject postParam = new JSONObject();
			postParam.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			postParam.put("iVisitId", strvisitid);
			DataModel.sharedInstance().volleyJsonObjectPost(false, NewDoctorVideoCalling.this, CONSTANTS.GET_CATEGORY_SERVICES_LIST_HISTORY, postParam, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {

					try {
						Log.e("categoryServicesListHis", response.toString());
						// Each row of "d" is one service. Rows are grouped by Category_ID into the
						// given list, and a category is added the first time its id appears.
						JSONArray res = response.getJSONArray("d");

						for (int i = 0; i < res.length(); i++) {
							JSONObject jo = res.getJSONObject(i);

							String cat_id = jo.getString("Category_ID");
							String cat_name = jo.getString("Category_Name");
							String s_id = jo.getString("Service_ID");
							String s_name = jo.getString("Service_Name");
							String s_price = jo.getString("Service_Price");
							// Matching is by Category_ID only, so rows with the same id but a
							// different Category_Name join the first category created.
							int index = getCategoryIndexHistory(cat_id, serviceCategories);

							if (index < 0) {
								ServiceCategory serviceCategory = new ServiceCategory(cat_id, cat_name);
								serviceCategory.services.add(new Services(s_id, s_name, s_price));
								serviceCategories.add(serviceCategory);
							} else {
								serviceCategories.get(index).services.add(new Services(s_id, s_name, s_price));
							}
						}
						itemsAdapter.notifyDataSetChanged();
						if (serviceCategories.size() > 0) {
							rl_selected_services.setVisibility(View.VISIBLE);
						} else {
							rl_selected_services.setVisibility(View.GONE);
						}

						// The total is summed over every category in the list, including any that
						// were there before this response. For example, prices "10.5" and "4.25"
						// give "$14.75".
						service_price = 0.0;
						for (int x = 0; x < serviceCategories.size(); x++) {
							for (int y = 0; y < serviceCategories.get(x).services.size(); y++) {
								// A price that is not numeric throws here. The outer catch then
								// leaves the price label unchanged, although the list and its
								// visibility were already updated above.
								service_price = service_price + (Double.parseDouble(serviceCategories.get(x).services.get(y).price));
							}
						}
						tvIncludedServicePrice.setText("$" + String.format("%.2f", service_price));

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
	 * Recomputes the total from the activity's own serviceCategories field, not from a list passed
	 * in.
	 */
	public void getTotalServicePriceHistory(TextView tvIncludedServicePrice) {

		service_price = 0.0;
		for (int x = 0; x < serviceCategories.size(); x++) {
			for (int y = 0; y < serviceCategories.get(x).services.size(); y++) {
				service_price = service_price + (Double.parseDouble(serviceCategories.get(x).services.get(y).price));
			}
		}
		tvIncludedServicePrice.setText("$" + String.format("%.2f", service_price));

	}

	/**
	 * Linear search that returns the first category with this id, or -1 if there is none. Every
	 * stored id must be non-null, because equals is called on it.
	 */
	private int getCategoryIndexHistory(String id, ArrayList<ServiceCategory> cats) {
		for (int i = 0; i < cats.size(); i++) {
			ServiceCategory serviceCategory = cats.get(i);
			if (serviceCategory.id.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public void insertCategoryServices(String categoryId) {
		try {

			JSONObject postParam = new JSONObject();
			postParam.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			postParam.put("iVisitId", strvisitid);
			postParam.put("iCategoryId", categoryId);
			// Sends the ids of the services under this category as one comma-separated string.
			postParam.put("sServiceIDs", insertSelectedServices(categoryId));

			DataModel.sharedInstance().volleyJsonObjectPost(false, this, CONSTANTS.INSERT_CATEGORY_SERVICES, postParam, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						Log.e("InsertCategoryServices", response.toString());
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
	 * Collects service ids from every category whose id matches, in list order. For example,
	 * services "3" and "7" give "3,7". No match gives an empty string.
	 */
	private String insertSelectedServices(String categoryId) {
		ArrayList<String> services_id = new ArrayList<>();
		for (int i = 0; i < serviceCategories.size(); i++) {
			if (serviceCategories.get(i).id.equals(categoryId)) {
				for (int j = 0; j < serviceCategories.get(i).services.size(); j++) {
					services_id.add(serviceCategories.get(i).services.get(j).id);
				}
			}
		}
		return StringUtils.join(services_id, ",");
	}

	private void showReferralScriptsPopup(String referralScript) {
		try {
			final Dialog dialogM = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
			dialogM.setContentView(R.layout.referral_scripts);
			// The dialog can be closed only with the submit or cancel button.
			dialogM.setCancelable(false);

			TextView titleTextView = (TextView) dialogM.findViewById(R.id.titleTextView);
			TextView dateLabelTextView = (TextView) dialogM.findViewById(R.id.dateLabelTextView);
			final TextView nameLabelTextView = (TextView) dialogM.findViewById(R.id.nameLabelTextView);
			final TextView phoneNumberLabelTextView = (TextView) dialogM.findViewById(R.id.phoneNumberLabelTextView);
			final TextView dobLabelTextView = (TextView) dialogM.findViewById(R.id.dobLabelTextView);
			final TextView diagnosisLabelTextView = (TextView) dialogM.findViewById(R.id.diagnosisLabelTextView);
			final TextView dateValueTextView = (TextView) dialogM.findViewById(R.id.dateValueTextView);
			final TextView nameValueTextView = (TextView) dialogM.findViewById(R.id.nameValueTextView);
			final TextView phoneNumberValueTextView = (TextView) dialogM.findViewById(R.id.phoneNumberValueTextView);
			final TextView dobValueTextView = (TextView) dialogM.findViewById(R.id.dobValueTextView);
			final TextView diagnosisValueTextView = (TextView) dialogM.findViewById(R.id.diagnosisValueTextView);
			TextView descriptionLabelTextView = (TextView) dialogM.findViewById(R.id.descriptionLabelTextView);
			descriptionLabelTextView.setText(CONSTANTS.mandatoryCheckColumn(AppController.getInstance().manAll.getJSONObject("provider_room").getString("Description_Lbl")));
			final EditText descriptionEditText = (EditText) dialogM.findViewById(R.id.descriptionEditText);

			// Keeps only the text before the first space. An empty value gives an empty string
			// rather than an exception.
			String date_check = date_created_rfs.split(" ")[0];

			// These views show the values already held in the fields when the dialog opens. The
			// fetch below stores its results in the fields only and does not refresh these views.
			dateValueTextView.setText(date_check);
			phoneNumberValueTextView.setText(phonenumber_rfs);
			nameValueTextView.setText(patient_name_rfs);
			dobValueTextView.setText(dob_rfs);
			diagnosisValueTextView.setText(diagnosis_rfs);
			descriptionEditText.setText(etReferralScript.getText().toString().trim());

			progressDialog = new CustomProgressDialogue(NewDoctorVideoCalling.this);


			descriptionEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Either text field updates updatedReferralScript, so the most recent edit in
					// either one wins.
					updatedReferralScript = descriptionEditText.getText().toString().trim();


				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			etReferralScript.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updatedReferralScript = etReferralScript.getText().toString().trim();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// keep scrolling inside the focused description field
			descriptionEditText.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (descriptionEditText.hasFocus()) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
							return true;
						}
					}
					// Returning false lets the EditText handle the touch itself as well.
					return false;
				}
			});

			Map<String, String> Parameters = new HashMap<String, String>();
			Parameters.put("sKey", LOGIN_SESSION_KEY);
			Parameters.put("iVisitID", strvisitid);
			JSONObject jobj = new JSONObject(Parameters);
			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, context, CONSTANTS.GET_REFERRAL_SCRIPTS_DATA, jobj, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						Log.e("rsdata", response.toString());
						JSONObject rsoUser = response.getJSONObject("d");
						Log.e("rsoUser", rsoUser.toString());

						patient_name_rfs = rsoUser.getString("Patient_Name");
						dob_rfs = rsoUser.getString("DateOfBirth");
						diagnosis_rfs = rsoUser.getString("Diagnosis");
						ReferralScript_rfs = rsoUser.getString("ReferralScript");
						date_created_rfs = rsoUser.getString("Date_Created");
						phonenumber_rfs = rsoUser.getString("PhoneNumber");


					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});

			Button submitButton = (Button) dialogM.findViewById(R.id.submitButton);
			Button cancelButton = (Button) dialogM.findViewById(R.id.cancelButton);

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					try {


						// A blank description shows the mandatory-field alert and leaves the
						// dialog open.
						if (descriptionEditText.getText().toString().trim().isEmpty()) {

							showalertmessage(AppController.getInstance().manAll.getJSONObject("provider_room").getString("DescriptionMandatory"));
						} else {

							// The description is copied back to the screen's referral field before
							// the dialog is dismissed.
							etReferralScript.setText(descriptionEditText.getText().toString().trim());
							Log.e("etReferralScript2", etReferralScript.toString());
							descriptionEditText.setText(etReferralScript.getText().toString().trim());
							Log.e("descriptionEditText1", descriptionEditText.toString());
							dialogM.dismiss();
						}


					} catch (Exception e) {
						throw new RuntimeException(e);
					}


				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears the fields shown and resets isReferralScript. Text typed in
					// the dialog is not copied back.
					DataModel.sharedInstance().progressDialog.dismiss();

					dateValueTextView.setText("");
					nameValueTextView.setText("");
					phoneNumberValueTextView.setText("");
					dobValueTextView.setText("");
					diagnosisValueTextView.setText("");
					isReferralScript = false;

					dialogM.dismiss();
				}
			});

			dialogM.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void showSuccessPopupForLockPatient(String patientFullName) {
		try {
			final Dialog dialogM = new Dialog(NewDoctorVideoCalling.this, R.style.CustomAlertDialog);
			dialogM.setContentView(R.layout.error_message_alert_new);
			TextView doctornotwaitOK = (TextView) dialogM.findViewById(R.id.tvpoperrorok);
			TextView popup_message = (TextView) dialogM.findViewById(R.id.tverrormessage);
			TextView popupTitle = (TextView) dialogM.findViewById(R.id.txtPoptittle);
			ImageView imgPopUp = (ImageView) dialogM.findViewById(R.id.imgPopUp);
			LinearLayout ll_content_view = (LinearLayout) dialogM.findViewById(R.id.ll_content_view);
			popupTitle.setText("Success");
			imgPopUp.setImageResource(R.drawable.pop_success_icon);
			// load the animation
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

			final Animation animSlideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			String msg = AppController.getInstance().manAll.getJSONObject("provider_room").getString("patient_lock");
			// The placeholder in the message template is replaced by the patient name, and the
			// result is rendered as HTML.
			msg = msg.replace("<XXXXXXXXX>", patientFullName);

			popup_message.setText(Html.fromHtml(msg));
			getCheckBoxValues();

			doctornotwaitOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imgPopUp.startAnimation(animSlideDown);
					ll_content_view.startAnimation(animSlideUp);
					// The 500 ms delay lets the exit animations play before the dialog closes and
					// the dashboard opens. The login key and name are passed on to it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							dialogM.dismiss();
							Intent intent = new Intent(NewDoctorVideoCalling.this, ProviderDashboard.class);
							intent.putExtra("key", LOGIN_SESSION_KEY);
							intent.putExtra("loginname", LOGIN_NAME);
							startActivity(intent);
						}
					}, 500);
				}
			});
			dialogM.show();
			// The entrance animations start after show() so that they run on views that are
			// attached.
			imgPopUp.startAnimation(animSlideDown2);
			ll_content_view.startAnimation(animSlideUp2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void insertLockPatientDetails() {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			// Lock_YN is sent as a JSON boolean taken from the radio button state.
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("PatientName", tvPatientname.getText().toString().trim());

			JSONObject jsonParams = new JSONObject(params);
			Log.d("lock patient In: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.INSERT_LOCK_PATIENT_DETAILS, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						JSONObject jsonObject = response.getJSONObject("d");
						boolean status = jsonObject.getBoolean("status");
						// The success popup is shown whether status is true or false. Only the log
						// message differs.
						showSuccessPopupForLockPatient(visit.name);
						if (status) {
							Log.d("Lock Status", "Patient details locked successfully.");

						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
						}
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

	private void UpdateLockPatientDetails() {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("PatientName", tvPatientname.getText().toString());

			JSONObject jsonParams = new JSONObject(params);
			Log.d("parameters: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.UPDATE_LOCK_PATIENT_DETAILS, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						JSONObject jsonObject = response.getJSONObject("d");
						boolean status = jsonObject.getBoolean("status");
						if (status) {
							Log.d("Lock Status", "Patient details locked successfully.");
						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
						}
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
	 * Whether the success popup appears depends on the caller's isDataAvailable flag, not on the
	 * response.
	 */
	private void LockPatientDetailsInsertUpdate(boolean isDataAvailable) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("sKey", SharedPrefManager.getInstance(NewDoctorVideoCalling.this).getUserID());
			params.put("iVisitId", strvisitid);
			params.put("PatientName", tvPatientname.getText().toString());
			params.put("Lock_YN", rbLockYes.isChecked());
			params.put("LockReason", etreasonforlock.getText().toString().trim());
			JSONObject jsonParams = new JSONObject(params);
			Log.d("parametersLIU: ", jsonParams.toString());

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, NewDoctorVideoCalling.this, CONSTANTS.LOCKPATIENTDETAILS_INSERT_UPDATE, jsonParams, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject response) {
					try {
						// If "d" is missing, the exception is caught and neither branch runs, so
						// no popup is shown.
						JSONObject jsonObject = response.getJSONObject("d");
						if (isDataAvailable) {
							showSuccessPopupForLockPatient(visit.name);
							Log.d("Lock Status", "Patient details inserted successfully.");
						} else {
							Log.d("Lock Status", "Failed to lock patient details.");
						}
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
}
