/*
 * Runs a one-screen form made of repeatable rows, each with a date, a type chosen in a spinner and
 * a free-text description, all kept in the PageFields list. generateUI rebuilds every row view
 * from that list and wires each row's listeners to write edits back into the row's
 * DynamicMultiFeild, so the list stays the source of truth across rebuilds. Adding or deleting a
 * row changes the list and then rebuilds. The date picker writes through a shared index field, and
 * Submit turns the list into JSON with getJsonFromFields and logs it. Leaving the screen opens the
 * dashboard or a web view with the task cleared, while hardware back only shows a notice.
 */
package com.lordalix.telemed2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class AlaskaMedicalSummaryActivity extends AppCompatActivity {
    Button next, submit;
    TextView tvBack;
    /**
     * Page counter read by the back link and by generateUI; the back link decrements it and
     * rebuilds, and at 0 leaves for the dashboard instead.
     */
    int current_page = 0;
    TextView page_tittle;
    LinearLayout Returned_To_Work_Date_container;
    Spinner Returned_To_Work_Id;
    LinearLayout container, main_container;
    /**
     * One entry per row in display order; a row's list position is the index its listeners capture
     * and its JSON key suffix minus one, so every change to this list must be followed by
     * generateUI.
     */
    ArrayList<DynamicFormMultipleFeilds> PageFields = new ArrayList<>();
    ArrayList<String> INSERT_API = new ArrayList<>();
    ArrayList<String> GET_API = new ArrayList<>();
    ScrollView mScrollView;
    /**
     * Parallel lists for the type spinner, matched by position: names are the labels shown and ids
     * the values sent, so both must grow together, since a stored type is a spinner position used
     * to index ids.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alaska_medical_form);

        page_tittle = (TextView) findViewById(R.id.page_tittle);
        page_tittle.setText("Alaska Medical Summary");
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back a page rebuilds in place; from the first page it opens the
                // dashboard instead of finishing this activity.
                if (current_page > 0) {
                    current_page--;
                    generateUI();
                } else {
                    gotoDashBoard();
                }
            }
        });

        // Four prefilled rows seed the form; only the last has delete false, so it shows the plus
        // icon and acts as the add button.
        PageFields.add(new DynamicFormMultipleFeilds(new DynamicMultiFeild("21/02/22", 0, "", true)));
        PageFields.add(new DynamicFormMultipleFeilds(new DynamicMultiFeild("21/02/23", 1, "fwsdf", true)));
        PageFields.add(new DynamicFormMultipleFeilds(new DynamicMultiFeild("21/02/22", 0, "asdsa", true)));
        PageFields.add(new DynamicFormMultipleFeilds(new DynamicMultiFeild("21/02/24", 1, "", false)));
        INSERT_API.add(CONSTANTS.FLORIDA_FROI_PAGE_ONE);
        GET_API.add(CONSTANTS.FLORIDA_FROI_PAGE_ONE_GET);

        // Rows are rendered into this layout, which generateUI empties on every rebuild.
        main_container = findViewById(R.id.container);
        names.add("Select");
        ids.add("0");
        names.add("Discharge");
        ids.add("1");
        submit=findViewById(R.id.btn_continue);
        submit.setText("Submit");
        // Submit only builds the JSON from the rows and writes it to the log.
        submit.setOnClickListener(v->{
            Log.e("data",getJsonFromFields().toString());
        });

        // Must run after PageFields, names and ids are filled, because generateUI reads all three.
        generateUI();
    }

    private void generateUI() {
        // Clearing first keeps each rebuild from stacking a second copy of the rows under the old
        // ones.
        main_container.removeAllViews();
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // The index is copied into the separate final locals below because lambdas and anonymous
        // classes capture only effectively final values; each listener thus keeps the row position
        // it was built for.
        for (final int[] i = {0}; i[0] < PageFields.size(); i[0]++){
            View view = LayoutInflater.from(this).inflate(R.layout.alaskareportitem, null, false);
            PageFields.get(i[0]).textview = (TextView) view.findViewById(R.id.date);
            int finalI = i[0];
            PageFields.get(i[0]).textview.setOnClickListener(v -> {
                loaddatepicker(finalI);
            });

            PageFields.get(i[0]).spinner = (Spinner) view.findViewById(R.id.type);
            // Each row gets its own adapter over the shared names list, so every spinner offers
            // the same choices.
            ArrayAdapter<String> adpater = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item, names);
            adpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            PageFields.get(i[0]).spinner.setAdapter(adpater);
            int finalI1 = i[0];
            PageFields.get(i[0]).spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the spinner position, not the id; getJsonFromFields later maps it
                    // through ids, e.g. position 1 becomes "1".
                    PageFields.get(finalI1).dynamicMultiFeild.type = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            PageFields.get(i[0]).textarea = (EditText) view.findViewById(R.id.description);
            int finalI2 = i[0];
            PageFields.get(i[0]).textarea.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change copies the whole text into the row model, so the model matches
                    // the field with no separate save step.
                    PageFields.get(finalI2).dynamicMultiFeild.description = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            PageFields.get(i[0]).action = (ImageView) view.findViewById(R.id.action);

            // The delete flag picks the icon: filled rows show delete, while the trailing row
            // shows plus and adds new rows.
            if(PageFields.get(i[0]).dynamicMultiFeild.delete){
                PageFields.get(i[0]).action.setImageResource(R.drawable.delete_visit);
            }else{
                PageFields.get(i[0]).action.setImageResource(R.drawable.plus_icon_png);
            }

            PageFields.get(i[0]).setValue();
            int finalI3 = i[0];
            // Delete icon removes the row; plus icon turns this row deletable and appends an empty one
            PageFields.get(i[0]).action.setOnClickListener(v->{
                if(PageFields.get(finalI3).dynamicMultiFeild.delete){
                        // Removal shifts later rows down one position, so the rebuild is needed to
                        // give their listeners fresh indices; e.g. deleting row 1 of 4 moves the
                        // old row 2 to index 1.
                        PageFields.remove(finalI3);
                        AlaskaMedicalSummaryActivity.this.generateUI();
                }else{
                    // The clicked row becomes deletable and the appended empty row, with delete
                    // false, takes over as the single plus row at the end.
                    PageFields.get(finalI3).dynamicMultiFeild.delete = true;
                    PageFields.add(new DynamicFormMultipleFeilds(new DynamicMultiFeild("", 0, "", false)));
                    AlaskaMedicalSummaryActivity.this.generateUI();
                }
            });

            container.addView(view);
        }

        // A new ScrollView wraps the new container on every rebuild, so the scroll position goes
        // back to the top after each add or delete.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        main_container.addView(scrollView);
        // The back link is hidden only on the first page when the dashboard type is 0; any other
        // type or page keeps it visible.
        if (SharedPrefManager.getInstance(getApplicationContext()).getDashBoardType() == 0 && current_page == 0) {
            tvBack.setVisibility(View.INVISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
        // On page 1 the return-to-work date field shows only for spinner position 1; GONE, not
        // INVISIBLE, keeps the hidden field from taking space.
        if (current_page == 1) {
            Returned_To_Work_Id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 1) {
                        Returned_To_Work_Date_container.setVisibility(View.VISIBLE);
                    } else {
                        Returned_To_Work_Date_container.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Shows an error dialog with the given text; entry animations start right after show, and OK
     * plays exit animations before closing.
     */
    private void showValidationAlert(String value) {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();
            TextView txtOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message = (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(value);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(this, R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(this, R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    // The 500 ms delay lets the exit animations finish before the dialog
                    // disappears.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void continueClicked() {
    }

    /**
     * Opens the provider dashboard with the user id and name from SharedPrefManager; NEW_TASK plus
     * CLEAR_TASK discards this screen and the activities below it, so back cannot return here.
     */
    public void gotoDashBoard() {
        Intent intent = new Intent(AlaskaMedicalSummaryActivity.this, ProviderDashboard.class);
        intent.putExtra("key", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void gotoDashBoard(String completelater) {
        Intent intent = new Intent(AlaskaMedicalSummaryActivity.this, ProviderDashboard.class);
        intent.putExtra("key", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserID());
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        // Any non-empty argument adds a "completelater" extra with an empty value; only its
        // presence carries meaning, so an empty argument acts like the no-argument overload.
        if (!completelater.equals("")) {
            intent.putExtra("completelater", "");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    public void gotoPDF(String url) {
        Intent intent = new Intent(AlaskaMedicalSummaryActivity.this, WebViewActivity.class);
        // The key is forwarded from the Intent that opened this screen, not read from
        // SharedPrefManager as in gotoDashBoard.
        intent.putExtra("key", getIntent().getStringExtra("key"));
        intent.putExtra("DoctorName", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        intent.putExtra("loginname", SharedPrefManager.getInstance(AlaskaMedicalSummaryActivity.this).getUserName());
        intent.putExtra("url", url);
        intent.putExtra("isFROI", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    public void continueLaterClicked() {
        showContinueLaterAlert("Form can be completed later from Telemed website/app. Thank you.");
    }

    private void showContinueLaterAlert(String value)
    {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            // Not cancelable, so only OK or Cancel close it; OK also opens the dashboard flagged
            // to complete the form later.
            dialog.setCancelable(false);
            TextView message = dialog.findViewById(R.id.tvdestroymessage);
            message.setText(value);
            TextView txtPoptittle = dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            ImageView imgPopUp = dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView txtCancel = dialog.findViewById(R.id.tvDesCancel);
            TextView txtOk = dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Navigation runs after the delayed dismiss so the exit animation
                            // plays first.
                            gotoDashBoard("completelater");
                        }
                    }, 500);
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so hardware back never leaves this screen; the back
        // link is the way out.
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    private void showbackbuttonmessage(String value)
    {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            TextView txtOk = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView message = (TextView) dialog.findViewById(R.id.tverrormessage);
            message.setText(value);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });
            dialog.show();
            imgPopUp.startAnimation(slide_down);
            ll_content_view.startAnimation(slide_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveToNextPage(int gotoPage) {
    }

    /**
     * Opens a picker on today's date and first records which row asked, because the one shared
     * listener below has no other way to know its target row.
     */
    private void loaddatepicker(int selected_date_index){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mdpd = new DatePickerDialog(this, myDateListener, year, month, day);
        this.selected_date_index = selected_date_index;
        mdpd.show();
    }
    /**
     * Row index for the next picked date; it is overwritten each time a picker opens.
     */
    int selected_date_index = 0;

    // Writes the picked date as MM/dd/yyyy into the row that opened the picker
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day) {
                    // The month arrives 0-based, hence +1, and single digits get a leading zero;
                    // e.g. 5 February 2024 arrives as (2024, 1, 5) and becomes "02/05/2024".
                    String tempmonth = String.valueOf(month + 1);
                    if (tempmonth.length() == 1) {
                        tempmonth = "0" + tempmonth;
                    }
                    String tampday = String.valueOf(day);
                    if (tampday.length() == 1) {
                        tampday = "0" + tampday;
                    }
                    // The date is both shown and stored, since getJsonFromFields reads the model,
                    // not the view.
                    PageFields.get(AlaskaMedicalSummaryActivity.this.selected_date_index).textview.setText(tempmonth + "/" + tampday + "/" + year);
                    PageFields.get(AlaskaMedicalSummaryActivity.this.selected_date_index).dynamicMultiFeild.date = tempmonth + "/" + tampday + "/" + year;
                }
            };

    /**
     * Flattens the rows into one object with 1-based numbered keys, e.g. two rows give date1,
     * type1, description1, date2, type2, description2. Type values come from ids at the stored
     * spinner position. Any exception is printed, and the object built so far is returned.
     */
    private JSONObject getJsonFromFields() {
        JSONObject res = new JSONObject();

        try {
            for(int i=0;i<PageFields.size();i++){
                res.put("date"+(i+1), PageFields.get(i).dynamicMultiFeild.date);
                res.put("type"+(i+1),ids.get(PageFields.get(i).dynamicMultiFeild.type));
                res.put("description"+(i+1),PageFields.get(i).dynamicMultiFeild.description);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;

    }


}
