/*
 * Shows the first page of a work-status form for one visit and lets the user tick restriction
 * options with optional date ranges and text, then checks and posts the answers. onCreateView
 * finds each widget, sets date labels from the shared apf_form JSON, hides every date row until
 * its checkbox is ticked, wires the listeners, and calls getValues to fill the page from the
 * server. The six date fields share one DatePickerDialog listener, and the selected_date field,
 * set by whichever field was tapped, tells that listener where to write. Continue runs
 * validateForm, which calls submitTexasForm only when every ticked section has both dates in
 * order.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WAPFPageOne extends Fragment {

	Button btn_later, btn_continue;

	/**
	 * Set when getValues starts its request and cleared only inside that request's success
	 * callback.
	 */
	boolean isgetCalling = false;
	boolean hadRestrictions = false;

	/**
	 * Filled from the arguments bundle in onCreate.
	 */
	private int page;
	private String title;

	/**
	 * Date fields hold "MM/dd/yyyy" text written by myDateListener or loaded by getValues; an
	 * empty string means no date is chosen, which is what validateForm tests for.
	 */
	private TextView txt_from_modified, txt_to_modified, txt_from_limited,
			txt_to_limited, txt_from_not, txt_to_not;
	private CheckBox cb_modified_duty, cb_normal_schedule, cb_limited_hours, cb_mod_limited,
			cb_not_released, cb_poor_prognosis;
	private EditText et_mod_limited, et_hours_per_day, et_mof;

	/**
	 * Row containers for the date pairs and the hours field; onCreateView hides the date rows and
	 * the checkbox listeners show or hide them.
	 */
	private LinearLayout ll_hours, ll_from_modified, ll_to_modified, ll_from_limited, ll_to_limited, ll_from_not, ll_to_not;

	TextView tv_modified_from,tv_modified_to,tv_limited_from,tv_limited_to,tv_released_from,tv_released_to;


	/**
	 * Tells myDateListener which field to fill: 1 and 2 are modified from/to, 3 and 4 limited
	 * from/to, 5 and 6 not-released from/to; the initial 0 matches none, so nothing is written.
	 */
	int selected_date = 0;

	/**
	 * Set to true once a get response with a "d" object arrives.
	 */
	boolean form_submitted = false;

	/**
	 * Stores page and title under "someInt" and "someTitle" in the fragment arguments, which
	 * survive fragment re-creation; onCreate reads them back.
	 */
	public static WAPFPageOne newInstance(int page, String title) {
		WAPFPageOne fragmentFirst = new WAPFPageOne();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; getArguments() is otherwise null. A missing
		// "someInt" gives page 0.
		page = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.wapf_one, container, false);

		tv_modified_from = view.findViewById(R.id.tv_modified_from);
		tv_modified_to = view.findViewById(R.id.tv_modified_to);
		tv_limited_from = view.findViewById(R.id.tv_limited_from);
		tv_limited_to = view.findViewById(R.id.tv_limited_to);
		tv_released_from = view.findViewById(R.id.tv_released_from);
		tv_released_to = view.findViewById(R.id.tv_released_to);
		// All six labels come from one apf_form object; the first missing key throws, and that
		// label and any after it keep their layout text.
		try {
			tv_modified_from.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblModifiedDutyFrom")));
			tv_modified_to.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblModifiedDutyTo")));
			tv_limited_from.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblLimitedFrom")));
			tv_limited_to.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblLimitedTo")));
			tv_released_from.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblNotReleasedFrom")));
			tv_released_to.setText(CONSTANTS.mandatoryCheck(AppController.getInstance().manAll.getJSONObject("apf_form").getString("dateLblNotReleasedTo")));
		}catch (JSONException e){
			e.printStackTrace();
		}
		cb_modified_duty = (CheckBox) view.findViewById(R.id.cb_modified);
		cb_normal_schedule = (CheckBox) view.findViewById(R.id.cb_normal_schedule);
		cb_limited_hours = (CheckBox) view.findViewById(R.id.cb_limited_hours);
		cb_mod_limited = (CheckBox) view.findViewById(R.id.cb_mod_limited);
		// Unticking also empties et_mod_limited, so a value typed earlier does not reappear when
		// the box is ticked again. et_mod_limited is assigned further down, but this listener only
		// runs after onCreateView has finished.
		cb_mod_limited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_mod_limited.setVisibility(View.VISIBLE);
				} else {
					et_mod_limited.setVisibility(View.GONE);
					et_mod_limited.setText("");
				}

			}
		});
		cb_not_released = (CheckBox) view.findViewById(R.id.cb_not_released);
		cb_poor_prognosis = (CheckBox) view.findViewById(R.id.cb_poor_prognosis);

		txt_from_modified = (TextView) view
				.findViewById(R.id.txt_from_modified);
		txt_to_modified = (TextView) view.findViewById(R.id.txt_to_modified);

		txt_from_limited = (TextView) view.findViewById(R.id.txt_from_limited);
		txt_to_limited = (TextView) view.findViewById(R.id.txt_to_limited);

		ll_hours = (LinearLayout) view.findViewById(R.id.ll_hours);

		txt_from_not = (TextView) view.findViewById(R.id.txt_from_not);
		txt_to_not = (TextView) view.findViewById(R.id.txt_to_not);

		et_hours_per_day = (EditText) view.findViewById(R.id.et_hours_per_day);
		et_mod_limited = (EditText) view.findViewById(R.id.et_mod_limited);
		et_mof = (EditText) view.findViewById(R.id.et_mof);

		ll_from_modified = (LinearLayout) view
				.findViewById(R.id.ll_from_modified);
		ll_to_modified = (LinearLayout) view.findViewById(R.id.ll_to_modified);
		ll_from_limited = (LinearLayout) view.findViewById(R.id.ll_from_limited);
		ll_to_limited = (LinearLayout) view.findViewById(R.id.ll_to_limited);
		ll_from_not = (LinearLayout) view.findViewById(R.id.ll_from_not);
		ll_to_not = (LinearLayout) view.findViewById(R.id.ll_to_not);

		// Every date row starts hidden; ticking a checkbox, by hand or through setChecked in
		// getValues, shows its rows through the listeners below.
		ll_from_modified.setVisibility(View.GONE);
		ll_to_modified.setVisibility(View.GONE);

		ll_from_limited.setVisibility(View.GONE);
		ll_to_limited.setVisibility(View.GONE);

		ll_from_not.setVisibility(View.GONE);
		ll_to_not.setVisibility(View.GONE);

		// Each date field records its index in selected_date before opening the picker, so the
		// shared listener knows which field to fill.
		txt_from_modified.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 1;
				loaddatepicker();
			}
		});

		txt_to_modified.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 2;
				loaddatepicker();
			}
		});

		txt_from_limited.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 3;
				loaddatepicker();
			}
		});

		txt_to_limited.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 4;
				loaddatepicker();
			}
		});

		txt_from_not.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 5;
				loaddatepicker();
			}
		});

		txt_to_not.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected_date = 6;
				loaddatepicker();
			}
		});

		// Unticking hides the rows and the normal-schedule box, unticks that box and empties both
		// dates, so validation and submission see no stale values.
		cb_modified_duty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ll_from_modified.setVisibility(View.VISIBLE);
					ll_to_modified.setVisibility(View.VISIBLE);
					cb_normal_schedule.setVisibility(View.VISIBLE);
				}else{
					ll_from_modified.setVisibility(View.GONE);
					ll_to_modified.setVisibility(View.GONE);
					cb_normal_schedule.setVisibility(View.GONE);
					cb_normal_schedule.setChecked(false);

					txt_from_modified.setText("");
					txt_to_modified.setText("");
				}
			}
		});

		// Unticking also empties the hours-per-day field along with both limited-hours dates.
		cb_limited_hours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ll_from_limited.setVisibility(View.VISIBLE);
					ll_to_limited.setVisibility(View.VISIBLE);
					ll_hours.setVisibility(View.VISIBLE);
				}else{
					ll_from_limited.setVisibility(View.GONE);
					ll_to_limited.setVisibility(View.GONE);
					ll_hours.setVisibility(View.GONE);

					txt_from_limited.setText("");
					txt_to_limited.setText("");
					et_hours_per_day.setText("");
				}
			}
		});

		// Same pattern for the not-released section: unticking hides and empties both dates.
		cb_not_released.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ll_from_not.setVisibility(View.VISIBLE);
					ll_to_not.setVisibility(View.VISIBLE);
				}else{
					ll_from_not.setVisibility(View.GONE);
					ll_to_not.setVisibility(View.GONE);

					txt_from_not.setText("");
					txt_to_not.setText("");
				}
			}
		});

		btn_continue = (Button) view.findViewById(R.id.btn_continue);
		// Submission goes only through validateForm, which posts only when every check passes.
		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validateForm();
			}
		});

		btn_later = (Button) view.findViewById(R.id.btn_later);
		// The button is shown only when completeLater_YN is true; any exception, such as a missing
		// key, leaves it as the layout set it.
		try {
			if (AppController.getInstance().manAll.getJSONObject("apf_form")
					.getBoolean("completeLater_YN")) {
				btn_later.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast requires the host activity to be a WAPFormActivity; any other host throws
		// ClassCastException on click.
		btn_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WAPFormActivity) getActivity())
						.continueLaterClicked();
			}
		});
		// Called last so every widget field is assigned before the response callback writes to
		// them.
		getValues();

		return view;
	}

	/**
	 * The picker gives a zero-based month, so it is raised by one and padded to two digits, as is
	 * the day. Example: month index 2 and day 5 become "03/05/" followed by the year, which
	 * matches the MM/dd/yyyy pattern that compareDatesByCompareTo parses.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
			month = month + 1;
			String mont = String.valueOf(month);
			if (mont.length() == 1) {
				mont = "0" + mont;
			}

			String date = String.valueOf(dayOfMonth);
			if (date.length() == 1) {
				date = "0" + date;
			}

			// The target field is chosen by selected_date; a value outside 1 to 6 writes nothing.
			if (selected_date == 1) {
				txt_from_modified.setText(mont + "/" + date + "/" + year);
			} else if (selected_date == 2) {
				txt_to_modified.setText(mont + "/" + date + "/" + year);
			} else if (selected_date == 3) {
				txt_from_limited.setText(mont + "/" + date + "/" + year);
			} else if (selected_date == 4) {
				txt_to_limited.setText(mont + "/" + date + "/" + year);
			} else if (selected_date == 5) {
				txt_from_not.setText(mont + "/" + date + "/" + year);
			} else if (selected_date == 6) {
				txt_to_not.setText(mont + "/" + date + "/" + year);
			}
		}
	};

	/**
	 * Returns "" for "Select" in any letter case, otherwise the value's String.valueOf text, so
	 * null becomes "null".
	 */
	private String formatValue(Object value) {
		if (String.valueOf(value).equalsIgnoreCase("Select")) {
			return "";
		} else {
			return String.valueOf(value);
		}
	}

	/**
	 * Builds the page object and always sends every yes/no flag, but adds the dependent dates,
	 * hours or text only for ticked boxes. It wraps the object with sKey under
	 * "oWashingtonAPFForm" and posts it to WAPFFORM_PAGE_ONE; on success it asks the activity to
	 * move on with moveToNextPage(0). Example: with none of the four section boxes ticked, obj
	 * holds eight keys: visit_id, five flags, the findings text and Mode.
	 */
	private void submitTexasForm() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("visit_id", SharedPrefManager.getInstance(getActivity())
					.getVisitID());

			obj.put("Worker_Modified_Duty_YN", cb_modified_duty.isChecked()
					);
			if (cb_modified_duty.isChecked()) {
				obj.put("Worker_Modified_Duty_FromDate", txt_from_modified
						.getText().toString());
				obj.put("Worker_Modified_Duty_ToDate", txt_to_modified
						.getText().toString());
				// Released_Modified_Duty_YN is sent only in the modified-duty case, matching the
				// listener that hides and unticks that box otherwise.
				obj.put("Released_Modified_Duty_YN", cb_normal_schedule
						.isChecked());
			}
			obj.put("Worker_Released_Work_Limited_Hours_YN", cb_limited_hours
					.isChecked());
			if (cb_limited_hours.isChecked()) {
				obj.put("Hours_Per_Day",
						et_hours_per_day.getText().toString());
				obj.put("Hours_FromDate",
						txt_from_limited.getText().toString());
				obj.put("Hours_ToDate", txt_to_limited.getText()
						.toString());
			}
			obj.put("Worker_Working_Limited_Hours_YN", cb_mod_limited
					.isChecked());
			if (cb_mod_limited.isChecked()) {
				obj.put("Worker_Working_Limited_Hours", et_mod_limited.getText().toString());
			}

			obj.put("Worker_Not_Released_YN", cb_not_released
					.isChecked());
			if (cb_not_released.isChecked()) {
				obj.put("Worker_Not_Released_FromDate",
						txt_from_not.getText().toString());
				obj.put("Worker_Not_Released_ToDate", txt_to_not
						.getText().toString());
			}



			obj.put("Poor_Prognosis_YN", cb_poor_prognosis
					.isChecked());

			// The findings text is always sent, even when empty.
			obj.put("Measurable_Objective_Findings", et_mof.getText().toString());

			obj.put("Mode","app");

			JSONObject texas = new JSONObject();
			texas.put(
					"sKey",
					SharedPrefManager.getInstance(getActivity())
							.getUserID());
			texas.put("oWashingtonAPFForm", obj);
			final String texasForm = CONSTANTS.WAPFFORM_PAGE_ONE;

			DataModel.sharedInstance().volleyJsonObjectPost1(true,
					getActivity(), texasForm, texas,
					new DataModel.ServerCallback() {
						@Override
						public ArrayList<Visit> onSuccess(JSONObject result) {
							// getActivity() returns null once the fragment is detached; the
							// exception from the cast or call is caught and printed, so the page
							// does not advance.
							try {
								((WAPFormActivity) getActivity())
										.moveToNextPage(0);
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
	 * Posts sKey and iVisitId to WAPFFORM_PAGE_ONE_GET and copies the "d" object of the response
	 * into the widgets. Each setChecked fires the matching listener, which shows or clears the
	 * rows before the dependent text is written.
	 */
	public void getValues() {
		hadRestrictions = false;
		JSONObject params = new JSONObject();
		try {
			params.put("sKey", SharedPrefManager.getInstance(getActivity())
					.getUserID());

			params.put("iVisitId", SharedPrefManager
					.getInstance(getActivity()).getVisitID());

			Log.d("texas_params: ", params.toString());

			// This flag blocks a second request while one is pending. A call made during that time
			// is ignored.
			if (!isgetCalling) {
				isgetCalling = true;

				String url = CONSTANTS.WAPFFORM_PAGE_ONE_GET;

				DataModel.sharedInstance().volleyJsonObjectPost1(true,
						getActivity(), url, params,
						new DataModel.ServerCallback() {
							@Override
							public ArrayList<Visit> onSuccess(
									JSONObject result) {
								try {
									Log.d("washingtonapf_one", result.toString());
									JSONObject data = result
											.getJSONObject("d");

									// Reached only after "d" is read; if it is missing, the
									// exception is caught and form_submitted keeps its value.
									form_submitted = true;

									// Each box is set first and then read back, so dependent
									// fields are filled only for ticked sections. A missing key
									// stops the rest of the filling, and the later widgets keep
									// their earlier contents.
									cb_modified_duty.setChecked(data
											.getBoolean("Worker_Modified_Duty_YN"));
									if (cb_modified_duty.isChecked()) {
										txt_from_modified.setText(data
												.getString("Worker_Modified_Duty_FromDate"));
										txt_to_modified.setText(data
												.getString("Worker_Modified_Duty_ToDate"));
										cb_normal_schedule.setChecked(data
												.getBoolean("Released_Modified_Duty_YN"));
									}
									cb_limited_hours.setChecked(data
											.getBoolean("Worker_Released_Work_Limited_Hours_YN"));
									if (cb_limited_hours.isChecked()) {
										txt_from_limited.setText(data
												.getString("Hours_FromDate"));
										txt_to_limited.setText(data
												.getString("Hours_ToDate"));
										et_hours_per_day.setText(data
												.getString("Hours_Per_Day"));
									}
									cb_mod_limited.setChecked(data
											.getBoolean("Worker_Working_Limited_Hours_YN"));
									if (cb_mod_limited.isChecked()) {
										et_mod_limited.setText(data
												.getString("Worker_Working_Limited_Hours"));
									}
									cb_not_released.setChecked(data
											.getBoolean("Worker_Not_Released_YN"));
									if (cb_not_released.isChecked()) {
										txt_from_not.setText(data
												.getString("Worker_Not_Released_FromDate"));
										txt_to_not.setText(data
												.getString("Worker_Not_Released_ToDate"));
									}

									cb_poor_prognosis.setChecked(data.getBoolean("Poor_Prognosis_YN"));
									et_mof.setText(data.getString("Measurable_Objective_Findings"));

								} catch (Exception e) {
									e.printStackTrace();

								}
								// Placed after the try/catch so that a malformed response still
								// permits later requests.
								isgetCalling = false;

								return null;
							}
						});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Returns true when the from date is after the to date or a date cannot be parsed.
	public boolean compareDatesByCompareTo(String fromDate, String toDate) {

		// Uses the same MM/dd/yyyy pattern that myDateListener writes. Example: from "03/05/" and
		// to "03/04/" in the same year gives true, so validateForm shows the order alert. An empty
		// field never reaches here because validateForm checks for empty first.
		DateFormat f = new SimpleDateFormat("MM/dd/yyyy");
		try {
			Date d1 = f.parse(fromDate);
			Date d2 = f.parse(toDate);

			if (d1.compareTo(d2) == 0)
				return false; // equal
			else if (d1.compareTo(d2) < 0)
				return false; // earlier
			else if (d1.compareTo(d2) > 0)
				return true;
			return true; // later
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Runs the checks in a fixed order (modified duty, then limited hours, then not released, each
	 * checking from, then to, then order) and shows only the first failure. Unticked sections are
	 * skipped. Only the three date-range sections are checked; when all pass, submitTexasForm
	 * posts the page.
	 */
	private void validateForm() {

		if (cb_modified_duty.isChecked()
				&& txt_from_modified.getText().toString().equals("")) {
			showValidationAlert("Please select From Date in \"Modified duty\"");
		} else if (cb_modified_duty.isChecked()
				&& txt_to_modified.getText().toString().equals("")) {
			showValidationAlert("Please select To Date in \"Modified duty\"");
		} else if (cb_modified_duty.isChecked()
				&& compareDatesByCompareTo(txt_from_modified.getText().toString(),
				txt_to_modified.getText().toString())) {
			showValidationAlert("From date should be less or equal to To date in \"Modified duty\"");
		} else if (cb_limited_hours.isChecked()
				&& txt_from_limited.getText().toString()
				.equals("")) {
			showValidationAlert("Please select From Date in \"Limited hours\"");
		} else if (cb_limited_hours.isChecked()
				&& txt_to_limited.getText().toString().equals("")) {
			showValidationAlert("Please select To Date in \"Limited hours\"");
		} else if (cb_limited_hours.isChecked()
				&& compareDatesByCompareTo(txt_from_limited.getText().toString(),
				txt_to_limited.getText().toString())) {
			showValidationAlert("From date should be less or equal to To date in \"Limited hours\"");
		} else if (cb_not_released.isChecked()
				&& txt_from_not
				.getText().toString().equals("")) {
			showValidationAlert("Please select From Date in \"Not released to any work\"");
		} else if (cb_not_released.isChecked()
				&& txt_to_not
				.getText().toString().equals("")) {
			showValidationAlert("Please select To Date in \"Not released to any work\"");
		} else if (cb_not_released.isChecked()
				&& compareDatesByCompareTo(txt_from_not.getText().toString(),
				txt_to_not.getText().toString())) {
			showValidationAlert("From date should be less or equal to To date in \"Not released to any work\"");
		} else {
			submitTexasForm();
		}
	}

	/**
	 * Builds a custom dialog with the message, the title "Error" and the error icon, shows it,
	 * then starts the entry animations on the icon and the content. Any exception, such as a null
	 * activity or a view missing from the layout, is caught, and no alert appears.
	 */
	private void showValidationAlert(String message) {
		try {
			final Dialog dialog;
			dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.dismiss();
			final TextView okButton = dialog
					.findViewById(R.id.tvpoperrorok);
			TextView txtmessage = dialog
					.findViewById(R.id.tverrormessage);
			txtmessage.setText(message);

			TextView heading = dialog.findViewById(R.id.txtPoptittle);
			heading.setText("Error");

			final ImageView imageView = dialog
					.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_error_icon);
			final LinearLayout ll_content_view = dialog
					.findViewById(R.id.ll_content_view);

			final Animation slide_down_exit = AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_up_exit);

			final Animation slide_down_enter = AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_down);
			final Animation slide_up_enter = AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_up);

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);

					// Dismissal waits 500 ms so the exit animations can play on the still-visible
					// dialog.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, 500);
				}
			});

			dialog.show();

			imageView.startAnimation(slide_down_enter);
			ll_content_view.startAnimation(slide_up_enter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker always opens on today's date rather than on the field's current value; the result
	 * goes to myDateListener.
	 */
	private void loaddatepicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog picker = new DatePickerDialog(getActivity(),
				myDateListener, year, month, day);
		picker.show();
	}

}
