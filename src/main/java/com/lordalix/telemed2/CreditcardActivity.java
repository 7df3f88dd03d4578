/*
 * Runs a form screen for adding or editing a stored payment card. onCreate binds the views, fills
 * the month and year spinners locally and starts a chain of requests: loadstatelist fills the
 * state spinner, then loadcreditcardtypelist fills the card type spinner, reads the "Type" extra
 * into type, and in Edit mode calls loadeditcreditcard to fill the form. The type field steers the
 * card type listener, the confirm dialog text and which submit method runs. Submitting goes
 * through loadvalidations, then the showaddcreditpopup confirm, then loadsubmitaddcreditcard or
 * loadsubmiteditcreditcard, which open CreateVisitActivity on success. Spinner positions stand for
 * server ids by adding 1.
 */
package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditcardActivity extends Activity {

    /**
     * The month spinner is filled locally with Jan to Dec and the year spinner with 31 years. The
     * state and card type spinners are filled from server lists, so their positions only match ids
     * once those requests finish.
     */
    Spinner spCardType, spState, spMM, spYear;
    Button bncredicard, bncardCancel;
    EditText etcreditfirstname, etcreditlasttname, etcreditaddress, etcreditaddress2, etcreditzipcode, etcreditcardnumber, etcreditcsv;
    /**
     * Holds the raw "Type" extra ("New" or "Edit", compared trimmed and ignoring case). It stays
     * empty until loadcreditcardtypelist reads the extra, and while it is empty no branch that
     * tests it runs.
     */
    String type = "";
    String skey = "";
    /**
     * Session key taken from the "key" extra and sent as sKey in every request. It is also passed
     * on to CreateVisitActivity after a save.
     */
    public String LOGIN_SESSION_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.creditcard);
        bncredicard = (Button) findViewById(R.id.bncreditcard);
        bncardCancel = (Button) findViewById(R.id.bncardCancel);
        spState = (Spinner) findViewById(R.id.spState);
        spCardType = (Spinner) findViewById(R.id.spCardType);
        spMM = (Spinner) findViewById(R.id.spMM);
        spYear = (Spinner) findViewById(R.id.spYear);
        etcreditfirstname = findViewById(R.id.etcreditfirstname);
        etcreditlasttname = findViewById(R.id.etcreditlasttname);
        etcreditaddress = findViewById(R.id.etcreditaddress);
        etcreditaddress2 = findViewById(R.id.etcreditaddress2);
        etcreditzipcode = findViewById(R.id.etcreditzipcode);
        etcreditcardnumber = findViewById(R.id.etcreditcardnumber);
        etcreditcsv = findViewById(R.id.etcreditcsv);
        // getExtras() is dereferenced without a check, so callers must start this screen with
        // extras.
        if (getIntent().getExtras().getString("key") != null) {
            LOGIN_SESSION_KEY = getIntent().getExtras().getString("key");
        }

        // Spinner Drop down elements
        List<String> YearList = new ArrayList<String>();

        // Index 0 of the year list is the current year and index n is n years later.
        // loadeditcreditcard relies on this when it turns a stored year into a position by
        // subtraction.
        int startYear = Calendar.getInstance().get(Calendar.YEAR);
        // The bounds are inclusive, so the list holds 31 entries, from the current year to 30
        // years on.
        for (int i = startYear; i <= startYear + 30; i++) {
            YearList.add(Integer.toString(i));
        }
        // Creating adapter for spinner
        ArrayAdapter<String> YearListadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, YearList);
        spYear.setAdapter(YearListadapter);

        // Spinner Drop down elements
        List<String> MMList = new ArrayList<String>();

        MMList.add("Jan");
        MMList.add("Feb");
        MMList.add("Mar");
        MMList.add("Apr");
        MMList.add("May");
        MMList.add("Jun");
        MMList.add("Jul");
        MMList.add("Aug");
        MMList.add("Sep");
        MMList.add("Oct");
        MMList.add("Nov");
        MMList.add("Dec");

        // Calendar.MONTH is zero-based (Jan is 0), which matches the positions in MMList, so the
        // value can be used directly as a spinner index.
        int currentmonth = Calendar.getInstance().get(Calendar.MONTH);
        ArrayAdapter<String> MMListadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, MMList);
        spMM.setAdapter(MMListadapter);
        spMM.setSelection(currentmonth);

        /* Moves the year selection forward when the selected month is already past */
        spMM.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners are read fresh on each call rather than from the position
                // argument, because the year listener below also changes the month selection and
                // each listener must see the other's current state.
                String selectedMM = spMM.getSelectedItem().toString();
                String selectedYY  = spYear.getSelectedItem().toString();
                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                int currntmonth = Calendar.getInstance().get(Calendar.MONTH);

                // A month earlier than the current one cannot expire this year, so while the
                // current year is selected the year moves to index 1, the next year. For example,
                // with the current month at index 5 (Jun), choosing Mar at position 2 gives 3 <= 5.
                // setSelection fires the year listener when the position changes.
                if ( (spMM.getSelectedItemPosition()+1) <= currntmonth && selectedYY.equalsIgnoreCase(String.valueOf(currentyear))) {
                    spYear.setSelection(1);
                }

                System.out.println(selectedYY);
                // Jan sits at position 0, so the test above only catches it when the current month
                // index is at least 1 (1 <= 1 for Feb). This test moves the year to the next one
                // whenever Jan is picked while the current year is selected, including when the
                // current month is January itself.
                if ( selectedMM.equalsIgnoreCase("Jan") && selectedYY.equalsIgnoreCase(String.valueOf(currentyear)) ) {
                    spYear.setSelection(1);
                }

                // Uses the same comparison without the + 1. For example, with the current month at
                // index 5, May at position 4 gives 4 < 5.
                if ( (spMM.getSelectedItemPosition()) < currntmonth && (selectedYY.equalsIgnoreCase(String.valueOf(currentyear)))) {
                    spYear.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /* In this method we will set spinner item slection based on current Year */
        spYear.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Listener for the year spinner, which works together with the month listener
                // above: each one can call setSelection on the other, and a changed selection
                // fires the other listener in turn.
                String selectedMM = spMM.getSelectedItem().toString();
                String selectedYY  = spYear.getSelectedItem().toString();
                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                int currntmonth = Calendar.getInstance().get(Calendar.MONTH);

                System.out.println(selectedYY);
                if ( selectedMM.equalsIgnoreCase("Jan") && selectedYY.equalsIgnoreCase(String.valueOf(currentyear)) ) {
                    spMM.setSelection(currntmonth);
                }

                // Whenever the current year is chosen, the month is reset to the current month.
                // The month listener then sees position + 1 greater than the current month index
                // and leaves the year alone, apart from the Jan case handled there.
                if ( (selectedYY.equalsIgnoreCase(String.valueOf(currentyear)))) {
                    spMM.setSelection(currntmonth);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Starts the request chain. Card types are only requested once the state list has loaded,
        // and the edit form is only filled after both, so the position-based setSelection calls in
        // loadeditcreditcard land on lists that are already filled.
        loadstatelist();

        /* In this Method we will limit the card number length by card type */
        spCardType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String sSelectedItem = spCardType.getSelectedItem().toString();

                // The cap on card number length depends on both the card type and the mode.
                // American Express gets 15 digits and every other name gets 16. If type is still
                // empty, neither branch runs and the field keeps whatever filters it had.
                if (type.trim().equalsIgnoreCase("New")) {
                    if (sSelectedItem.equalsIgnoreCase("American Express")) {

                        // setFilters replaces the field's whole filter array, so this single
                        // LengthFilter is the only input filter left on the card number.
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(15);
                        // In New mode the number is cleared on each type change, so that digits
                        // typed under one type's length rule do not carry over to another type.
                        etcreditcardnumber.setText("");
                        etcreditcardnumber.setFilters(FilterArray);

                    } else {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(16);
                        etcreditcardnumber.setText("");
                        etcreditcardnumber.setFilters(FilterArray);
                    }
                } else if (type.trim().equalsIgnoreCase("Edit") ) {
                    if (sSelectedItem.equalsIgnoreCase("American Express")) {

                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(15);
                           etcreditcardnumber.setFilters(FilterArray);

                    } else {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(16);
                        etcreditcardnumber.setFilters(FilterArray);
                    }

                    }
                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Cancel does not close the screen directly. It asks for confirmation first, and only the
        // dialog's OK finishes the activity.
        bncardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showcancelmessage();

            }
        });

        /*Now we are checking the entertaint data of requirement fields */

        bncredicard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadvalidations();


            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Shows a two-button confirm dialog. OK dismisses it and finishes the activity, returning to
     * whatever screen is below. Cancel only dismisses it. Any exception while building the dialog
     * is printed and no dialog appears.
     */
    private void showcancelmessage() {
        try {

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.delete_message_alert);
            dialog.dismiss();
            TextView tvDelcancel = (TextView) dialog.findViewById(R.id.tvDelCancel);
            TextView tvdelok = (TextView) dialog.findViewById(R.id.tvDelOk);
            tvDelcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvdelok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* In this method we load the state list  */
    private void loadstatelist() {

        try {

            // The request names a lookup table by sTableName. loadcreditcardtypelist posts to the
            // same URL with a different table name.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblStates");

            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonArrayPost(true, this, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String jsonResponse) {
                    try {

                        // A null or empty response, or an empty "d" array, stops here without
                        // touching the spinner. loadcreditcardtypelist is then never called, so
                        // the card type list and type stay empty.
                        if (jsonResponse != null && jsonResponse.length() != 0) {

                            JSONObject jsonObj = new JSONObject(jsonResponse);
                            JSONArray llvisithistory = jsonObj.getJSONArray("d");
                            List<String> statelistspinner = new ArrayList<String>();
                            if (llvisithistory.length() != 0) {

                                for (int i = 0; i < llvisithistory.length(); i++) {

                                    JSONObject load = llvisithistory.getJSONObject(i);
                                    // Only the name of each row reaches the spinner. On submit,
                                    // state_id is sent as the spinner position + 1, so that
                                    // mapping holds only if the rows arrive ordered by id starting
                                    // at 1.
                                    String sStateId = load.getString("id");
                                    String sStateName = load.getString("name");
                                    statelistspinner.add(sStateName);
                                }

                                // Creating adapter for spinner
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreditcardActivity.this, android.R.layout.simple_spinner_item, statelistspinner);
                                // Drop down layout style - list view with radio button
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner
                                spState.setAdapter(dataAdapter);
                                // Chained here, inside the success path, so that card types load
                                // strictly after the states.
                                loadcreditcardtypelist();
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* In this method we will load the credit card type list */
    private void loadcreditcardtypelist() {
        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sTableName", "tblCreditCardTypes");

            JSONObject jsonObject = new JSONObject(parameters);
            // Expects the same response shape as the state list: "d" holding rows with id and
            // name. Here the rows fill spCardType, whose position + 1 is sent as cardtype_id on
            // submit.
            DataModel.sharedInstance().volleyJsonArrayPost(true, this, CONSTANTS.CREDIT_CARD_STATE_LIST_URL, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String jsonResponse) {
                    try {

                        if (jsonResponse != null && jsonResponse.length() != 0) {

                            JSONObject jsonObj = new JSONObject(jsonResponse);
                            JSONArray llvisithistory = jsonObj.getJSONArray("d");
                            List<String> statelistspinner = new ArrayList<String>();
                            if (llvisithistory.length() != 0) {

                                for (int i = 0; i < llvisithistory.length(); i++) {

                                    JSONObject load = llvisithistory.getJSONObject(i);
                                    String sStateId = load.getString("id");
                                    String sStateName = load.getString("name");
                                    statelistspinner.add(sStateName);
                                }

                                // Creating adapter for spinner
                                ArrayAdapter<String> datatypeAdapter = new ArrayAdapter<String>(CreditcardActivity.this, android.R.layout.simple_spinner_item, statelistspinner);
                                // Drop down layout style - list view with radio button
                                datatypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // attaching data adapter to spinner
                                spCardType.setAdapter(datatypeAdapter);

                                /*In this condition we will fetch value from above screen of creditcard Add or Edit */
                                if (getIntent().getExtras().getString("Type") != null) {

                                    type = getIntent().getExtras().getString("Type");

                                    if (type.trim().equalsIgnoreCase("New")) {

                                        bncredicard.setText("Add this Credit Card");

                                    } else if (type.trim().equalsIgnoreCase("Edit") &&
                                            getIntent().getExtras().getString("Creditcardid") != null) {

                                        bncredicard.setText("Edit this Credit Card");
                                        // Runs only when the "Creditcardid" extra is present, and
                                        // only after both the state and card type adapters exist,
                                        // so the positions it selects already refer to loaded
                                        // items.
                                        loadeditcreditcard(getIntent().getExtras().getString("Creditcardid"));
                                    }
                                }

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the contact object with iObjectId "0". When its "d" object has a non-empty
     * CompanyId, the value is stored as a string through SharedPrefManager.storecompanyID. The
     * submit methods read the company id from SharedPrefManager through getcompnayID.
     */
    private void loadcompanyid() {

        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sType", "contact");
            parameters.put("iObjectId", "0");

            JSONObject parame = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.RETURNOBJECT_WS_URL, parame, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonResponse) {
                    try {
                        JSONObject jsonObject = jsonResponse.getJSONObject("d");
                        // org.json's get throws JSONException when the key is absent rather than
                        // returning null, so a missing CompanyId ends up in the catch below. The
                        // length test skips a value that is present but empty.
                        if (jsonObject.get("CompanyId") != null) {

                            if (jsonObject.get("CompanyId").toString().length() != 0) {

                                // getInt also accepts a numeric string, so CompanyId may arrive as
                                // either a number or digits in quotes.
                                int icompanyid = jsonObject.getInt("CompanyId");
                                String scompanyid = String.valueOf(icompanyid);
                                SharedPrefManager.getInstance(CreditcardActivity.this).storecompanyID(scompanyid);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Fills the form from the saved card. The ids become spinner positions by subtracting 1, which
     * mirrors the + 1 added on submit. The security code is not stored, so the user types it again.
     */
    private void loadeditcreditcard(String CreditCard_id) {

        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sType",  "credit_card");
            parameters.put("iObjectId", CreditCard_id);

            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonArrayPost(true, this, CONSTANTS.RETURNOBJECT_WS_URL, jsonObject, new DataModel.ServerCallback1() {
                @Override
                public void onSuccess(String jsonResponse) {
                    try {

                        if (jsonResponse != null && jsonResponse.length() != 0) {

                            // This endpoint answers with "d" as a single object, parsed from the
                            // raw string that the array-post callback delivers.
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            JSONObject items = jsonObject.getJSONObject("d");

                            String creditcard_id = items.getString("creditcard_id");
                            String company_id = items.getString("company_id");
                            String cardtype_id = items.getString("cardtype_id");
                            String first_name = items.getString("first_name");
                            String last_name = items.getString("last_name");
                            String address = items.getString("address");
                            String address2 = items.getString("address2");
                            String zip = items.getString("zip");
                            String exp_month = items.getString("exp_month");
                            String exp_year = items.getString("exp_year");
                            String card_number = items.getString("card_number");
                            String state_id = items.getString("state_id");

                            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                            // Example: a stored exp_year three years after the current one gives
                            // yeardata 3, which is the fourth entry in the year list built in
                            // onCreate.
                            int statelistvalue = Integer.parseInt(exp_year);
                            int yeardata = statelistvalue - currentyear;

                            spYear.setSelection(yeardata);
                            // exp_month arrives as the two-digit text written on submit, so "07"
                            // parses to 7 and selects position 6, Jul.
                            spMM.setSelection(Integer.parseInt(exp_month) - 1);
                            spState.setSelection(Integer.parseInt(state_id) - 1);
                            spCardType.setSelection(Integer.parseInt(cardtype_id) - 1);
                            etcreditfirstname.setText(first_name);
                            etcreditlasttname.setText(last_name);
                            etcreditaddress.setText(address);
                            etcreditaddress2.setText(address2);
                            etcreditzipcode.setText(zip);
                            // The security code field is left empty, so validation will ask for it
                            // again before an edit can be saved.
                            etcreditcardnumber.setText(card_number);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure, then stops. address2 is
     * optional and is never checked. Reaching the end of either card-type branch with a valid
     * expiry opens the confirm dialog instead of saving straight away.
     */
    private void loadvalidations() {

        try {

            if (etcreditfirstname.getText().toString().trim() == null ||
                    etcreditfirstname.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_firstname));
            } else if (etcreditlasttname.getText().toString().trim() == null ||
                    etcreditlasttname.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_lastname));
            } else if (etcreditaddress.getText().toString().trim() == null ||
                    etcreditaddress.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_address));
            } else if (etcreditzipcode.getText().toString().trim() == null ||
                    etcreditzipcode.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_zipcode));
            } else if (etcreditzipcode.getText().toString().trim().length() < 5) {
                showalertmessage("Please enter valid Zip Code");
            } else if (etcreditcardnumber.getText().toString().trim() == null ||
                    etcreditcardnumber.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_credit_card_number));
            } else if (etcreditcardnumber.getText().toString().trim().length() < 15) {
                showalertmessage("Please enter valid Credit Card Number");
            } else if (etcreditcsv.getText().toString().trim() == null ||
                    etcreditcsv.getText().toString().trim().length() == 0) {
                showalertmessage(getResources().getString(R.string.validate_csv));
            } else if ((spCardType.getSelectedItem().toString().equalsIgnoreCase("American Express"))) {

                if (! (etcreditcsv.getText().toString().trim().length()== 4)) {
                    showalertmessage("Please enter valid CSV");
                }  else {

                    String selectedMM = spMM.getSelectedItem().toString();
                    String selectedYY  = spYear.getSelectedItem().toString();
                    int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                    int currntmonth = Calendar.getInstance().get(Calendar.MONTH);
                    int selectedMMPosition = spMM.getSelectedItemPosition();

                    System.out.println("current year :"+ currentyear);
                    System.out.println("selected year :"+ selectedYY);
                    System.out.println("current month :"+ currntmonth);
                    System.out.println("selected month :"+ selectedMMPosition);

                    // A card expiring in a month already past in the current year is rejected.
                    // Example: with the current month index 5 (Jun), Mar at position 2 gives 2 < 5
                    // and shows the error, while Jun itself (5 < 5 false) passes.
                    if ( selectedMMPosition < currntmonth && selectedYY.equalsIgnoreCase(String.valueOf(currentyear)) ) {
                        showalertmessage("Please enter valid MM");
                    }  else {
                        showaddcreditpopup();
                    }

                }


            } else if (! (etcreditcsv.getText().toString().trim().length()== 3)) {
                    showalertmessage("Please enter valid CSV");
                } else {

                String selectedMM = spMM.getSelectedItem().toString();
                String selectedYY  = spYear.getSelectedItem().toString();
                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                int currntmonth = Calendar.getInstance().get(Calendar.MONTH);
                int selectedMMPosition = spMM.getSelectedItemPosition();

                System.out.println("current year :"+ currentyear);
                System.out.println("selected year :"+ selectedYY);
                System.out.println("current month :"+ currntmonth);
                System.out.println("selected month :"+ selectedMMPosition);

                if ( selectedMMPosition < currntmonth && selectedYY.equalsIgnoreCase(String.valueOf(currentyear)) ) {
                 showalertmessage("Please enter valid MM");
                }  else {
                    showaddcreditpopup();
                    }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* In this method we will display all error messages */
    private void showalertmessage(String Message) {


        try {

            // Builds the error popup from the shared error layout and sets its title to "Error"
            // and its icon to the error icon. showbackbuttonmessage builds the same layout with an
            // Info title and icon.
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(Message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Error");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_error_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            // The four animations are loaded once per dialog: two slide-in animations for showing
            // and two exit animations played when OK is pressed.
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
                    // Dismissal is delayed by 500 ms so the exit animations can run on the
                    // still-visible dialog before it closes.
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

            // The entry animations start after show(), once the dialog's views are on screen.
            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * super.onBackPressed is never called, so the back key never leaves this screen. It only shows
     * an info popup, and leaving goes through the cancel button's confirm dialog.
     */
    @Override
    public void onBackPressed() {
        showbackbuttonmessage("Telemed: Back button is disabled");
    }

    /* In this method we display back button disable message */
    private void showbackbuttonmessage(String message) {

        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.dismiss();

            final TextView tvpoperrorok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView tverrormessage = (TextView) dialog.findViewById(R.id.tverrormessage);
            tverrormessage.setText(message);
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);


            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation animSlideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation animSlideUpExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


            tvpoperrorok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(animSlideDownExit);
                    ll_content_view.startAnimation(animSlideUpExit);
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

            imgPopUp.startAnimation(animSlideDown);
            ll_content_view.startAnimation(animSlideUp);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* In this method we will display add/edit message to creditcard*/
    private void showaddcreditpopup() {
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_alert);

            dialog.dismiss();
            TextView tvcredicardnocancel = (TextView) dialog.findViewById(R.id.tvpopcancel);
            TextView tvcreditcardok = (TextView) dialog.findViewById(R.id.tvpopok);
            TextView tvMessagedisplay = (TextView) dialog.findViewById(R.id.tvMessagedisplay);
            // The prompt text follows type. If type is neither New nor Edit, the layout's default
            // text stays.
            if (type.trim().equalsIgnoreCase("New")) {
                tvMessagedisplay.setText("Add this credit card information?");
            } else if (type.trim().equalsIgnoreCase("Edit")) {
                tvMessagedisplay.setText("Edit this credit card information?");
            }
            tvcredicardnocancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvcreditcardok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    /*In this condition we will fetch value from above screen of creditcard Add or Edit */
                    if (type.trim().equalsIgnoreCase("New")) {
                        // The submit button is disabled and greyed before any request is sent, so
                        // the save cannot be started twice. Nothing in this class enables it
                        // again.
                        bncredicard.setEnabled(false);
                        bncredicard.setBackgroundColor(getResources().getColor(R.color.light_gray));
                        loadsubmitaddcreditcard();
                    } else if (type.trim().equalsIgnoreCase("Edit") &&
                            getIntent().getExtras().getString("Creditcardid") != null) {
                        bncredicard.setEnabled(false);
                        bncredicard.setBackgroundColor(getResources().getColor(R.color.light_gray));
                        loadsubmiteditcreditcard(getIntent().getExtras().getString("Creditcardid"));
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Makes two requests. The first fetches a credit_card object for iObjectId "0". This form
     * fills that object, and the second request posts it. Fields this form does not set keep the
     * values the first response returned. The security code is checked on the form but not sent: a
     * stored card keeps none.
     */
    private void loadsubmitaddcreditcard() {

        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sType", "credit_card");
            parameters.put("iObjectId", "0");

            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.RETURNOBJECT_WS_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonResponse) {
                    try {
                        JSONObject parm = new JSONObject();
                        JSONObject jsonObject = jsonResponse.getJSONObject("d");

                        // Spinner positions are zero-based, so 1 is added and single digits are
                        // padded to two characters. For example, Mar at position 2 becomes "03",
                        // while Dec at 11 becomes "12" unchanged.
                        int currentMM = spMM.getSelectedItemPosition() + 1;
                        String MMDisplay = String.valueOf(currentMM);
                        if (MMDisplay.length() == 1) {
                            MMDisplay = "0" + MMDisplay;
                        }

                        // company_id comes from SharedPrefManager rather than from the form.
                        jsonObject.put("company_id", SharedPrefManager.getInstance(CreditcardActivity.this).getcompnayID());
                        // Card type and state are sent as position + 1. This is the reverse of the
                        // - 1 that loadeditcreditcard applies when it turns stored ids back into
                        // positions.
                        jsonObject.put("cardtype_id", spCardType.getSelectedItemPosition() + 1);
                        jsonObject.put("first_name", etcreditfirstname.getText().toString());
                        jsonObject.put("last_name", etcreditlasttname.getText().toString());
                        jsonObject.put("address", etcreditaddress.getText().toString());
                        jsonObject.put("address2", etcreditaddress2.getText().toString());
                        jsonObject.put("zip", etcreditzipcode.getText().toString());
                        jsonObject.put("exp_month", MMDisplay);
                        jsonObject.put("exp_year", spYear.getSelectedItem().toString());
                        jsonObject.put("card_number", etcreditcardnumber.getText().toString());
                        jsonObject.put("state_id", spState.getSelectedItemPosition() + 1);

                        parm.put("sKey", LOGIN_SESSION_KEY);
                        // Add mode sends the fixed update type "Add", whatever spelling of New the
                        // Type extra used.
                        parm.put("sUpdateType", "Add");
                        parm.put("oCreditCard", jsonObject);

                        DataModel.sharedInstance().volleyJsonObjectPost1(true, CreditcardActivity.this, CONSTANTS.UPDATE_CREDIT_CARD_URL, parm, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject jsonResponse) {

                                // The content of the save response is not read: any success
                                // callback opens CreateVisitActivity with the session key. This
                                // activity is not finished here, so it stays on the back stack.
                                Intent Intent_Transport = new Intent(CreditcardActivity.this, CreateVisitActivity.class);
                                Intent_Transport.putExtra("key", LOGIN_SESSION_KEY);
                                startActivity(Intent_Transport);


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

    /**
     * Saves changes to an existing card with the same two requests as loadsubmitaddcreditcard. The
     * template is still fetched with iObjectId "0", and creditcard_id is then set to the id passed
     * in, so the update is sent for that card.
     */
    private void loadsubmiteditcreditcard(String credit_card_id) {

        try {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("sKey", LOGIN_SESSION_KEY);
            parameters.put("sType", "credit_card");
            parameters.put("iObjectId", "0");

            JSONObject jsonObject = new JSONObject(parameters);
            DataModel.sharedInstance().volleyJsonObjectPost1(true, this, CONSTANTS.RETURNOBJECT_WS_URL, jsonObject, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject jsonResponse) {
                    try {
                        JSONObject parm = new JSONObject();
                        JSONObject jsonObject = jsonResponse.getJSONObject("d");

                        int currentMM = spMM.getSelectedItemPosition() + 1;
                        String MMDisplay = String.valueOf(currentMM);
                        if (MMDisplay.length() == 1) {
                            MMDisplay = "0" + MMDisplay;
                        }

                        // credit_card_id is the "Creditcardid" extra, as passed from
                        // showaddcreditpopup. Apart from this field, the request body is the same
                        // as in the add path.
                        jsonObject.put("creditcard_id", credit_card_id);
                        jsonObject.put("company_id", SharedPrefManager.getInstance(CreditcardActivity.this).getcompnayID());
                        jsonObject.put("cardtype_id", spCardType.getSelectedItemPosition() + 1);
                        jsonObject.put("first_name", etcreditfirstname.getText().toString());
                        jsonObject.put("last_name", etcreditlasttname.getText().toString());
                        jsonObject.put("address", etcreditaddress.getText().toString());
                        jsonObject.put("address2", etcreditaddress2.getText().toString());
                        jsonObject.put("zip", etcreditzipcode.getText().toString());
                        jsonObject.put("exp_month", MMDisplay);
                        jsonObject.put("exp_year", spYear.getSelectedItem().toString());
                        jsonObject.put("card_number", etcreditcardnumber.getText().toString());
                        jsonObject.put("state_id", spState.getSelectedItemPosition() + 1);

                        parm.put("sKey", LOGIN_SESSION_KEY);
                        // Sends the raw Type extra, not a fixed string. This path is reached only
                        // when type, trimmed, equals Edit ignoring case, so the value is some
                        // spelling of Edit, possibly with surrounding spaces.
                        parm.put("sUpdateType", type);
                        parm.put("oCreditCard", jsonObject);

                        DataModel.sharedInstance().volleyJsonObjectPost1(true, CreditcardActivity.this, CONSTANTS.UPDATE_CREDIT_CARD_URL, parm, new DataModel.ServerCallback() {
                            @Override
                            public ArrayList<Visit> onSuccess(JSONObject jsonResponse) {

                                // As in the add path, any successful save opens
                                // CreateVisitActivity with the session key, without finishing this
                                // activity.
                                Intent Intent_Transport = new Intent(CreditcardActivity.this, CreateVisitActivity.class);
                                Intent_Transport.putExtra("key", LOGIN_SESSION_KEY);
                                startActivity(Intent_Transport);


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
}
