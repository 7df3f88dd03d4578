package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMDashboardActivity extends Activity {

	public String LOGIN_SESSION_KEY = "";
	boolean getAutoCheckOut, isUserCheckoutYN;
	String checkoutTypeId, checkoutType, checkoutNumberId, CheckoutNumber, CheckinTime, CheckoutTime;

	int selected_menu = 0;
	boolean autoCheckIn = true;

	ArrayList<String> checkoutId = new ArrayList<>();
	ArrayList<String> checkoutNames = new ArrayList<>();
	ArrayList<String> checkoutNoId = new ArrayList<>();
	ArrayList<String> checkoutNoNames = new ArrayList<>();

	TextView current_date, current_time, check_in_time, next_check_in;
	Spinner checkout_for, spNoOfHours, changeTo;
	ImageView checkout_run, checkout_time;
	/**
	 * Builds and shows the checkout dialog, then fetches the checkout types for its first spinner.
	 */
	private void showCheckoutEditAlertMessage(Boolean isCheckedIn) {
		Dialog dialog;
		try {
			dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.demo_dashboard);
			dialog.setCancelable(false);

			TextView txtCheckOut = (TextView) dialog.findViewById(R.id.txtCheckOut);
			ImageView imgCheckout = (ImageView) dialog.findViewById(R.id.imgCheckout);
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
			TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
			TextView current_checkout_date = (TextView) dialog.findViewById(R.id.current_checkout_date);
			TextView current_checkout_time = (TextView) dialog.findViewById(R.id.current_checkout_time);
			// These are instance fields, rebound to this dialog's views each time the dialog is
			// built.
			current_date = (TextView) dialog.findViewById(R.id.current_date);
			current_time = (TextView) dialog.findViewById(R.id.current_time);

			RadioGroup rgCheckInNo = (RadioGroup) dialog.findViewById(R.id.immediate_checkIn);
			RadioGroup rgAutoCheckInNo = (RadioGroup) dialog.findViewById(R.id.rg_auto_checkIn);
			checkout_for = (Spinner) dialog.findViewById(R.id.checkout_for);
			spNoOfHours = (Spinner) dialog.findViewById(R.id.spNoOfHours);
			changeTo = (Spinner) dialog.findViewById(R.id.changeTo);
			LinearLayout ll_No_of_Hours = (LinearLayout) dialog.findViewById(R.id.ll_No_of_Hours);
			LinearLayout ll_check_in_date = (LinearLayout) dialog.findViewById(R.id.ll_check_in_date);
			LinearLayout ll_check_in_time = (LinearLayout) dialog.findViewById(R.id.ll_check_in_time);
			LinearLayout ll_change_to = (LinearLayout) dialog.findViewById(R.id.ll_change_to);
			LinearLayout ll_immediate_checkIn = (LinearLayout) dialog.findViewById(R.id.ll_immediate_checkIn);
			LinearLayout ll_check_out_for = (LinearLayout) dialog.findViewById(R.id.ll_check_out_for);
			LinearLayout ll_auto_check_in = (LinearLayout) dialog.findViewById(R.id.ll_auto_check_in);
			LinearLayout ll_next_check_in = (LinearLayout) dialog.findViewById(R.id.ll_next_check_in);
			TextView text_no_of_hours = (TextView) dialog.findViewById(R.id.text_no_of_hours);
			TextView check_in_date = (TextView) dialog.findViewById(R.id.check_in_date);
			check_in_time = (TextView) dialog.findViewById(R.id.check_in_time);
			next_check_in = (TextView) dialog.findViewById(R.id.next_check_in);

			// The hours spinner starts with one placeholder entry, so position 0 counts as "not
			// chosen" until getCheckOutNumbers installs the real list.
			List<String> listOfHours = new ArrayList<>(Arrays.asList("Select"));
			ArrayAdapter<String> hourDataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, listOfHours);
			hourDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spNoOfHours.setAdapter(hourDataAdapter);

			rgAutoCheckInNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.auto_checkIn_yes) {
						autoCheckIn = true;
						// Choosing auto check-in resets the type to position 0 and hides the type
						// and hours rows, so submit takes the first branch.
						checkout_for.setSelection(0);
						ll_check_out_for.setVisibility(View.GONE);

						if (ll_No_of_Hours.getVisibility() == View.VISIBLE) {
							ll_No_of_Hours.setVisibility(View.GONE);
						}
					} else if (checkedId == R.id.auto_checkIn_no) {
						autoCheckIn = false;
						// Only the type row is shown here. The hours row appears only once a type
						// whose id is not "0" is selected.
						ll_check_out_for.setVisibility(View.VISIBLE);
					}
				}
			});

			txtCheckOut.setText("Check Out");
			current_checkout_date.setText("Current Date");
			current_checkout_time.setText("Current Time");

			// Both formats use the default locale. At 14:05 the time reads "02:05 pm" or "02:05
			// PM" depending on locale, and upper-casing makes the marker "PM".
			String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
			current_date.setText(date);
			String time = new SimpleDateFormat("hh:mm a").format(new Date());
			current_time.setText(time.toUpperCase());

			checkout_for.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						// Spinner positions index checkoutId and checkoutNames in parallel,
						// because the adapter is built from checkoutNames in the same loop that
						// fills checkoutId. A type id of "0" means no count is needed, so the
						// hours row is hidden and no numbers are requested.
						if (checkoutId.get(position).equals("0")) {
							ll_No_of_Hours.setVisibility(View.GONE);
						} else {
							ll_No_of_Hours.setVisibility(View.VISIBLE);
							// For example, a type named "Days" gives the label "No of Days".
							text_no_of_hours.setText("No of " + checkoutNames.get(position) + "");
							getCheckOutNumbers(checkoutId.get(position));
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
			Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_checkout_view);
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			// These are copied into final locals so the anonymous listeners can capture them.
			final ImageView imgCheckIn = imgCheckout;
			final Dialog dialogCheckedIn = dialog;
			tvSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Auto check-in skips both pickers and sends "0" for the type and the
						// number. autoCheckIn is sent as the string "true" or "false".
						if (rgAutoCheckInNo.getCheckedRadioButtonId() == R.id.auto_checkIn_yes) {
							insertUserCheckout("0", "0", String.valueOf(autoCheckIn), false);
							imgCheckIn.startAnimation(animSlideDownExit);
							ll_content_view.startAnimation(animSlideUpExit);
							// The 500 ms delay lets the exit animations run before the dialog is
							// dismissed.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialogCheckedIn.dismiss();
								}
							}, 500);
						} else if (checkout_for.getSelectedItemPosition() == 0) {
							showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_for"));
						} else if (spNoOfHours.getSelectedItemPosition() == 0) {
							// The message template holds "<XXXX>", which is replaced with the
							// chosen type's name, e.g. "Days".
							showalertmessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("no_of_days_or_hours").replace("<XXXX>", checkoutNames.get(checkout_for.getSelectedItemPosition())));
						} else {
							// Only positions of 1 or more reach this call, because position 0 was
							// rejected above.
							insertUserCheckout(String.valueOf(checkout_for.getSelectedItemPosition()), String.valueOf(spNoOfHours.getSelectedItemPosition()), String.valueOf(autoCheckIn), false);
							imgCheckIn.startAnimation(animSlideDownExit);
							ll_content_view.startAnimation(animSlideUpExit);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialogCheckedIn.dismiss();
								}
							}, 500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgCheckIn.startAnimation(animSlideDownExit);
					ll_content_view.startAnimation(animSlideUpExit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogCheckedIn.dismiss();
						}
					}, 500);
				}
			});

			dialog.show();

			// Types are requested only after the dialog is shown and checkout_for points at this
			// dialog's spinner, because the async callback sets its adapter on that field.
			getCheckOutTypes();

			imgCheckIn.startAnimation(animSlideDown);
			ll_content_view.startAnimation(animSlideUp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills checkoutId and checkoutNames from the "d" array and binds the names to checkout_for.
	 */
	private void getCheckOutTypes() {
		try {
			// Both lists are emptied before the request goes out, so until the response arrives
			// any position lookup in them throws. The item listener catches and ignores that.
			checkoutId.clear();
			checkoutNames.clear();

			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.GET_CHECKOUT_TYPES, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					String apiResponse = result.toString();
					try {
						if (apiResponse != null && apiResponse.length() != 0) {
							JSONArray jsonArray = new JSONObject(apiResponse).getJSONArray("d");
							// An empty "d" array leaves the spinner's current adapter in place,
							// even though its backing lists were already cleared above.
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String _checkOutId = obj.getString("CheckoutType_Id");
									String _checkOutNames = obj.getString("CheckoutType");
									checkoutId.add(_checkOutId);
									checkoutNames.add(_checkOutNames);
								}

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, checkoutNames);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								checkout_for.setAdapter(dataAdapter);
							}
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
	 * Inside this method checkoutId is the String parameter, which hides the list field of the
	 * same name, so the field list is not reachable here by that name.
	 */
	private void getCheckOutNumbers(String checkoutId) {
		try {
			checkoutNoId.clear();
			checkoutNoNames.clear();

			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			parameters.put("iCheckoutType", checkoutId);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(false, SMDashboardActivity.this, CONSTANTS.GET_CHECKOUT_NUMBERS, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					String apiResponse = result.toString();
					try {
						if (apiResponse != null && apiResponse.length() != 0) {
							JSONArray jsonArray = new JSONObject(apiResponse).getJSONArray("d");
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String _checkOutId = obj.getString("CheckoutNumber_Id");
									String _checkOutNames = obj.getString("CheckoutNumber");
									checkoutNoId.add(_checkOutId);
									checkoutNoNames.add(_checkOutNames);
								}

								ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SMDashboardActivity.this, android.R.layout.simple_spinner_item, checkoutNoNames);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spNoOfHours.setAdapter(dataAdapter);
							}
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
	 * All values are sent as strings. autoCheckinYN carries "true" or "false".
	 */
	private void insertUserCheckout(String checkoutTypeId, String checkoutNumberId, String autoCheckinYN, final boolean isChecked) {
		try {
			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			parameters.put("iCheckoutTypeId", checkoutTypeId);
			parameters.put("iCheckoutNumberId", checkoutNumberId);
			parameters.put("bAutoCheckinYN", autoCheckinYN);
			JSONObject jsonObject = new JSONObject(parameters);

			// isChecked selects both the endpoint and the success text: immediate check-in versus
			// checkout.
			DataModel.sharedInstance().volleyJsonObjectPost(false, SMDashboardActivity.this, isChecked ? CONSTANTS.IMMEDIATE_CHECK_IN : CONSTANTS.INSERT_USER_CHECKOUT, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					try {
						Log.e("Insert User Checkout", "onSuccess: " + result.toString());

						if (isChecked) {
							// A check-in success passes checkout=false, so the OK handler does not
							// reload the visit list.
							showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkin_done"), false);
						} else {
							showCheckInMessage(AppController.getInstance().manAll.getJSONObject("check_in").getString("checkout_done"), true);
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

	/**
	 * The checkout flag decides whether the OK handler reloads the visit list before it refetches
	 * checkout details.
	 */
	private void showCheckInMessage(String message, final boolean checkout) {
		Dialog dialog;
		try {
			dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			dialog.setCancelable(false);
			TextView oKButton;
			oKButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
			TextView diaTextBody = (TextView) dialog.findViewById(R.id.tverrormessage);
			diaTextBody.setText(message);

			TextView txtPopTittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
			txtPopTittle.setText("Info");

			final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
			imgPopUp.setImageResource(R.drawable.pop_success_icon);
			final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
			Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
			Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
			final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

			final Dialog dialogCheckedIn = dialog;
			oKButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgPopUp.startAnimation(animSlideDownExit);
					ll_content_view.startAnimation(animSlideUpExit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogCheckedIn.dismiss();
							// The visit list is reloaded only after a checkout while selected_menu
							// is 0. Checkout details are fetched again in every case.
							if (checkout && selected_menu == 0) {
								populateVisitListView(false,"");
							}
							GetUserCheckoutDetails();
						}
					}, 500);
				}
			});

			dialog.show();
			imgPopUp.startAnimation(animSlideDown);
			ll_content_view.startAnimation(animSlideUp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the stored checkout state and recolours the checkout icons from it.
	 */
	private void GetUserCheckoutDetails() {
		try {
			Map<String, String> parameters = new HashMap<>();
			parameters.put("sKey", LOGIN_SESSION_KEY);
			JSONObject jsonObject = new JSONObject(parameters);

			DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.GET_USER_CHECKOUT_DETAILS, jsonObject, new DataModel.ServerCallback() {
				@Override
				public ArrayList<Visit> onSuccess(JSONObject result) {
					try {
						String apiResponse = result.toString();
						if (apiResponse != null && apiResponse.length() != 0) {
							Log.e("GetUserCheckoutDetails", "onSuccess: " + apiResponse);
							JSONObject object = new JSONObject(apiResponse).getJSONObject("d");
							// The fields are overwritten only when "d" has content. Otherwise the
							// last fetched values stay.
							if (object.length() != 0) {
								checkoutTypeId = object.getString("CheckoutType_Id");
								checkoutType = object.getString("CheckoutType");
								checkoutNumberId = object.getString("CheckoutNumber_Id");
								CheckoutNumber = object.getString("CheckoutNumber");
								CheckinTime = object.getString("CheckinTime");
								getAutoCheckOut = object.getBoolean("AutoCheckin_YN");
								isUserCheckoutYN = object.getBoolean("IsUserCheckout_YN");
								CheckoutTime = object.getString("CheckoutTime");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// This runs even when parsing failed, so the icons reflect the last known
					// isUserCheckoutYN, which starts as false (green). The app-wide isCheckedOut
					// flag is kept in step with it.
					if (isUserCheckoutYN) {
						checkout_run.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.white));
						checkout_time.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.white));
						AppController.getInstance().isCheckedOut = true;
					} else {
						checkout_run.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.new_green));
						checkout_time.setColorFilter(ContextCompat.getColor(SMDashboardActivity.this, R.color.new_green));
						AppController.getInstance().isCheckedOut = false;
					}

					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
