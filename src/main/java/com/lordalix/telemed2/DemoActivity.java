/*
 * Shows a visit-scheduling screen with a provider spinner filled from a fixed list, a date field,
 * a time spinner and a confirm button. Tapping the date field opens a picker that only allows
 * tomorrow onward, and its listener writes the chosen date back into etFutureDate as yyyy-MM-dd
 * text. Time slots are requested through DataModel's shared instance; on success the parallel
 * timeId and timeslot lists are filled and timeslot is bound to sptime. Two dialog helpers share
 * one popup layout and the same slide-in and delayed-dismiss steps. They differ in title, icon,
 * cancelability and whether the message is parsed as HTML.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends AppCompatActivity {
    TextView etFutureDate;

    Spinner spDoc, sptime;
    ShimmerFrameLayout sshimmerContainer;

    ServicesAdapter servicesAdapter, ssAdapter;
    EditText etServiceSearch;

    Button bnConfirm;
    TextView services_total_price;
    /**
     * Listener handed to the picker in loaddatepickerfuture; its only effect is to write the
     * chosen date into etFutureDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListenerFuture = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // monthOfYear is zero-based, so 1 is added before padding: 0 becomes "1" and then
            // "01", and 11 becomes "12". The day is padded the same way, so 9 becomes "09" while
            // 10 through 31 stay as they are.
            String mobileNumber = String.valueOf(monthOfYear+1);
            if(mobileNumber.length() == 1)
            {
                mobileNumber = "0"+mobileNumber;
            }
            String days = String.valueOf(dayOfMonth);
            if(days.length() == 1) {
                days = "0" + String.valueOf(dayOfMonth);
            }
            etFutureDate.setText(year+"-"+mobileNumber+"-"+days);
        }
    };
    /**
     * Parallel lists filled by loadtimeslotsdata: entry i of timeId is the Time_Id of the slot
     * whose Time text is entry i of timeslot, so a spinner position indexes both. They are only
     * appended to here, so a second load places its entries after those of the first.
     */
    ArrayList<String> timeId = new ArrayList<>();
    ArrayList<String> timeslot = new ArrayList<>();
    boolean getDataEdit =false;
    ArrayList<String> serviceId=new ArrayList<>();

    ArrayList<String> serviceName=new ArrayList<>();
    ArrayList<String> servicePrice =new ArrayList<>();

    String strvisitid="1836277";
    List<String> stringList = new ArrayList<>();
    ArrayList<Double> service_ids = new ArrayList<>();
    Double service_price= 0.0;
    ArrayList<String> categoryId = new ArrayList<>();
    ArrayList<String> categoryName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_dashboard2);

        // Views are looked up after setContentView because findViewById finds nothing before the
        // layout is set.
        etServiceSearch = (EditText) findViewById(R.id.etServiceSearch);
        sshimmerContainer = (ShimmerFrameLayout) findViewById(R.id.sshimmer_view_container);
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before hiding it.
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        etFutureDate = findViewById(R.id.etFutureDate);
        sptime = (Spinner) findViewById(R.id.sptime);

        etFutureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can return null when no view has focus, which makes this line
                // throw. The empty catch absorbs that so the picker still opens.
                try{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                loaddatepickerfuture();
            }
        });

        bnConfirm = findViewById(R.id.bnconfirm);
        bnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed confirmation text; nothing from spDoc, sptime or etFutureDate is
                // read here.
                showalertmessage("The visit for Pat Example is scheduled for Dec,1 2022 at 10:15 AM");
            }
        });

        spDoc = (Spinner) findViewById(R.id.spDoc);

        // Both selection callbacks are empty, so picking a provider changes nothing else on
        // screen.
        spDoc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Position 0 holds the "Select" prompt, so the two provider entries sit at positions 1 and
        // 2.
        List<String> provider= new ArrayList<String>(Arrays.asList("Select", "Dr. Alex Sample, MD", "Dr. Sam Placeholder, DO"));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provider);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDoc.setAdapter(dataAdapter);
    }

    private void loaddatepickerfuture()
    {
        // The picker opens on tomorrow, and tomorrow at the current time of day, in milliseconds,
        // becomes the minimum date, so today and earlier days cannot be chosen. The month is
        // passed unchanged because both Calendar.MONTH and DatePickerDialog count months from 0.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(DemoActivity.this, myDateListenerFuture, year, (month), day);
        dp.getDatePicker().setMinDate(cal.getTimeInMillis());
        dp.show();
    }

    private void loadtimeslotsdata()
    {
        try
        {
            //create json params
            Map aMap = new HashMap();
            // The request body is a JSON object with the single entry sKey; the reply is handled
            // in the callback below.
            aMap.put("sKey", "YOUR_S_KEY");

            JSONObject jsonObject = new JSONObject(aMap);
            Log.d("parameters: ",jsonObject.toString());

            DataModel.sharedInstance().volleyJsonObjectPost(false, DemoActivity.this, CONSTANTS.FUTURE_VISIT_TIME_SLOT, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject result) {
                    try {
                        String responseString = null;
                        responseString = result.toString();
                        // The result is turned back into text and reparsed; an empty string
                        // returns early, before any parsing.
                        if (responseString == null || responseString.length() == 0) {
                            return null;
                        }
                        JSONObject json = new JSONObject(responseString);
                        // A missing "d" key, or an element without Time_Id or Time, throws
                        // JSONException, which is caught below. Any slots read before the failing
                        // element stay in the lists.
                        JSONArray jsonArray = json.getJSONArray("d");
                        String timeid = null; String timeslottext = null;
                        // With an empty array the spinner keeps whatever adapter it already had.
                        if (jsonArray.length() != 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject timeslots = jsonArray.getJSONObject(i);
                                timeid = timeslots.getString("Time_Id");
                                timeslottext = timeslots.getString("Time");

                                timeId.add(timeid);
                                timeslot.add(timeslottext);
                            }

                            // The adapter wraps the timeslot list itself, so the spinner shows
                            // every slot collected so far, including those from earlier loads.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DemoActivity.this, android.R.layout.simple_spinner_item, timeslot);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sptime.setAdapter(dataAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback's return value carries nothing; it is null on every path.
                    return null;
                }
            });
        } catch (Exception e) {e.printStackTrace();}
    }

    private void showalertmessage(final String error_text) {
        // Hides any progress indicator DataModel is showing before the dialog appears.
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(DemoActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            // Not cancelable, so the back key and outside taps do not close it; only the button
            // below dismisses it.
            dialog.setCancelable(false);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            okButton.setText("Return to Dashboard");
            final TextView text = dialog.findViewById(R.id.tverrormessage);
            // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
            text.setText(Html.fromHtml(error_text));
            final TextView tittle = dialog.findViewById(R.id.txtPoptittle);
            tittle.setTextColor(Color.rgb(81, 176, 84));
            tittle.setText("Appointment Confirmed");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_success_icon);
            // The icon is set to GONE but still receives the entry and exit animations below.
            imageView.setVisibility(View.GONE);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The exit animations start first, and dismissal is posted 500 ms later on a
                    // Handler, which gives them that long to play. Dismissing at once would remove
                    // the views mid-animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // animation for popup
            imageView.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Same popup as showalertmessage, but it shows an Info title and a visible info icon, sets
     * plain text instead of HTML, keeps the dialog's default cancelable behaviour and does not
     * call hideProgress.
     */
    private void showinfomessage(final String error_text) {
        try {
            final Dialog dialog = new Dialog(DemoActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            final TextView okButton = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView text = dialog.findViewById(R.id.tverrormessage);
            text.setText(error_text);
            final TextView tittle = dialog.findViewById(R.id.txtPoptittle);
            tittle.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);

            // On click of ok button of popup
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            // animation for popup
            imageView.startAnimation(slideDownAnim);
            ll_content_view.startAnimation(slideUpAnim);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
