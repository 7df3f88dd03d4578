package com.lordalix.telemed2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestCreateVisit extends Activity {

    EditText gu_etCRN,etPatient_email,etFirstname,etLastname,etSecurity_number,etphonenumberNR,
            etZipcode,etAddress,etAddress2,etCity,gu_etCVV;
    TextView etDateofinjury,etDateofbirth,tv_injury;
    Spinner sprelation,gu_spMM, gu_spyyyy,spstate;
    ArrayList<RecordGetter> relationrecordlist;
    ArrayList<String> relationshipList,relationshipIdList;
    Context context;
    String state_id="0",customerProfile_Id,customerPaymentProfile_Id;
    boolean followupselected=false,paymentdoneforfollowUp=false;
    public String LOGIN_SESSION_KEY="";
    ArrayList<String> fileid = new ArrayList<String>();
    String     emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
    String visit_price="";
    private void validationcreatevisit() {

        Log.e("email","validationcreatevisit");
        try{
            if (etphonenumberNR.getText().toString().trim()==null ||
                    etphonenumberNR.getText().toString().trim().length()==0){
                showalertmessage(getDynamicMessage("phonenumber","Please enter Phone Number"));
            }
            else if(!etphonenumberNR.getText().toString().trim().matches("^[0-9]*$")){
                showalertmessage("Please enter valid Phone Number");

            }
            else if (etDateofbirth.getText().toString().trim()==null ||
                    etDateofbirth.getText().toString().trim().length()==0){
                showalertmessage(getResources().getString(R.string.validate_dateofbirth));

            }
            else if (etDateofinjury.getText().toString().trim()==null ||
                    etDateofinjury.getText().toString().trim().length()==0){
                // The label text picks the message: any label containing "injury", in any case,
                // gets the injury wording, and every other label gets the drug wording.
                if(tv_injury.getText().toString().toLowerCase().contains("injury".toLowerCase())){
                    showalertmessage(getResources().getString(R.string.validate_dateofinjury));
                }
                else {
                    showalertmessage(getResources().getString(R.string.validate_dateofdrug));
                }


            }
            else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {

                    Date dob = simpleDateFormat.parse(etDateofbirth.getText().toString());
                    Date doi = simpleDateFormat.parse(etDateofinjury.getText().toString());

                    // Equal dates pass, so the date of birth may be the same day as the date of
                    // injury but never after it. A date that does not parse lands in the
                    // ParseException catch below, which only prints the trace and shows no alert.
                    if(dob.compareTo(doi)<=0){
                        try {

                            // Logged before the email and address checks run, so the entry does
                            // not mean those checks passed.
                            updateCreateVisitLog("All Mandatory fields entered");
                            // Email is optional: empty text passes. Any space anywhere is
                            // rejected, because the space test runs on the untrimmed text, so
                            // leading or trailing blanks also fail.
                            if((!etPatient_email.getText().toString().contains(" "))&&(etPatient_email.getText().toString().trim().length() == 0||etPatient_email.getText().toString().matches(emailPattern))){
                                // A non-empty message in "PrivateVisitPage" marks the field as mandatory
                                if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address1").equals("")
                                        && etAddress.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address1"));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address2").equals("")
                                        && etAddress2.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("Address2"));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("City").equals("")
                                        && etCity.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("City"));
                                }
                                else if(state_id.equals("0") && spstate.isEnabled()){
                                    showalertmessage(getDynamicMessage("state",getResources().getString(R.string.validate_state)));
                                }
                                else if(!AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zip_code").equals("")
                                        && etZipcode.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("zip_code"));
                                }
                                else if(paymentdoneforfollowUp){
                                    checkinglockpatient();

                                }
                                else if(gu_etCRN.getText().toString().trim().equals("")){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CardNumberValidation"));

                                }else if(gu_spMM.getSelectedItemPosition()==0){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ExpiryMonthValidation"));

                                }else if(gu_spyyyy.getSelectedItemPosition()==0){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("ExpiryYearValidation"));

                                } else if(gu_etCVV.getText().toString().trim().length()!=0 && gu_etCVV.getText().toString().trim().length()<=2){
                                    showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("CVVValidation"));

                                }

                                else {


                                    updateCreateVisitLog("All Mandatory fields entered");
                                    // The progress indicator is shown before the lock check.
                                    // showFileAlert hides it again if that dialog is reached.
                                    DataModel.sharedInstance().showProgress(this);
                                    if(fileid.size()>0){
                                        checkinglockpatient();
                                    }
                                    else{
                                        checkinglockpatient();

                                    }
                                }
                            }
                            else {

                                showalertmessage(AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("patient_email_validation"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        if(tv_injury.getText().toString().toLowerCase().contains("injury".toLowerCase())){
                            showalertmessage(getResources().getString(R.string.validate_dateofbirth_value));
                        }
                        else {
                            showalertmessage(getResources().getString(R.string.validate_dateofbirth_value_drug));
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Hides the progress indicator first, because this dialog can open while it is still showing.
     * setCancelable(false) means only Yes or No can close it.
     */
    private void showFileAlert() {

        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.message_destroy_animation);
            dialog.setCancelable(false);
            TextView tvdestroy_message = (TextView) dialog.findViewById(R.id.tvdestroymessage);
            tvdestroy_message.setText("Scanned copy of Test results are not uploaded. Do you want to continue?");
            // A server-supplied message under key "18" replaces the default text.
            if(AppController.getInstance().dynamicMessages.containsKey("18")){
                tvdestroy_message.setText(AppController.getInstance().dynamicMessages.get("18"));
            }
            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
            txtPoptittle.setText("Document's Info");
            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            TextView cancel = (TextView) dialog.findViewById(R.id.tvDesCancel);
            TextView ok = (TextView) dialog.findViewById(R.id.tvDesOk);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up_exit);
            ok.setText("Yes");
            cancel.setText("No");

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    imgPopUp.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    // The dismiss waits 500 ms so the exit animations can play. Any exception here
                    // is rethrown as a RuntimeException on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                                // If the follow-up is paid, the visit is created directly.
                                // Otherwise the consultation fee prompt is shown.
                                if (paymentdoneforfollowUp)
                                    createVisit();
                                else
                                    showConsultationfeealertmessage();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }, 500);

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPopUp.startAnimation(slide_down_exit);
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
            updateCreateVisitLog("Scanned copy of Test results are not uploaded. Do you want to continue?");

            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);

            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            imgPopUp.startAnimation(slideDown);
            ll_content_view.startAnimation(slideUp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void insertConsultationPaymentDetails( String visitId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visitId);
        // The visit type is "FollowUp" only when followupselected is set; every other visit is
        // sent as "Regular".
        params.put("sVisitType", followupselected?"FollowUp":"Regular");
        params.put("sCustomerProfileId", customerProfile_Id);
        params.put("sCustomerPaymentProfileId", customerPaymentProfile_Id);



        final JSONObject[] myobj = new JSONObject[1];
        myobj[0] = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.INSERT_CONSULTATION_PAYMENT_DETAILS, myobj[0], new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response)  {


                try {
                    JSONObject json=null;

                    // A response without "d", "status" or "message" throws inside the callback.
                    json = response.getJSONObject("d");
                    Boolean status = json.getBoolean("status");
                    String message = json.getString("message");



                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                return null;

            }


        });
    }

    private void UpdateConsultationPaymentdetails( String visitId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("sKey", LOGIN_SESSION_KEY);
        params.put("iVisitId", visitId);
        // The fee is sent as the visit_price string. bConsultationYn and balance_Yn are always
        // true and false here.
        params.put("iConsultationFee",visit_price);
        params.put("bConsultationYn",true);
        params.put("balance_Yn",false);


        final JSONObject[] myobj = new JSONObject[1];
        myobj[0] = new JSONObject(params);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, this, CONSTANTS.UPDATE_CONSULTATION_PAYMENT_DETAILS, myobj[0], new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response)  {


                try {
                    JSONObject json=null;

                    json = response.getJSONObject("d");
                    Boolean status = json.getBoolean("status");
                    String message = json.getString("message");



                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                return null;

            }


        });
    }


    /**
     * Fills the patient fields only where they are empty. The card number, expiry spinners and CVV
     * are always overwritten.
     */
    private void autofillFieldsForCreateVisit() {
        // Get the current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
// Format to get the date in the desired format
        SimpleDateFormat lastnamedateFormat  = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        // Six digits: day, month and two-digit year, used as the last name.
        String currentDatelastname = lastnamedateFormat.format(new Date());

        // Generate random values for other fields
        Random random = new Random();
        // 123456790 plus 0 to 688888889 gives 123456790 to 812345679, so the value is always 9
        // digits.
        String randomSSN = String.valueOf(123456790 + random.nextInt(688888890)); // Random 9-digit number
        // 1234 plus 0 to 8998 gives 1234 to 10232, so the zip may be 4 or 5 digits.
        String randomZip = String.valueOf( 1234+random.nextInt(8999));
        // nextDouble is below 1, so the offset is at most 2069000000 and the number falls between
        // 2121000000 and 4190000000, always 10 digits.
        String randomPhoneNumber = String.valueOf(2121000000L + (long) (random.nextDouble() * 2069000001L)); // Random phone number
        if(etFirstname.getText().length() == 0)
            etFirstname.setText("pAy_");
        if(etLastname.getText().length() == 0)
            etLastname.setText(currentDatelastname);
        if(etSecurity_number.getText().length() == 0)
            etSecurity_number.setText(randomSSN);
        if(etphonenumberNR.getText().length() == 0)
            etphonenumberNR.setText(randomPhoneNumber);
        if(etZipcode.getText().length() == 0)
            etZipcode.setText(randomZip);
        // Get the current date
        Calendar calendar = Calendar.getInstance();

            // Generate a random age between 20 and 35 years
            int currentYear = calendar.get(Calendar.YEAR);
            // nextInt(16) yields 0 to 15, so the age is 20 to 35 inclusive.
            int randomAge = 20 + random.nextInt(16); // Random age between 20 and 35
            int randomBirthYear = currentYear - randomAge;

            // Generate a random day of the year (1 to 365)
            int randomDayOfYear = 1 + random.nextInt(365);

            // Set the random birth year and day of the year
            calendar.set(Calendar.YEAR, randomBirthYear);
            // DAY_OF_YEAR is set after YEAR so the day lands in the chosen birth year. Day 366 is
            // never drawn. The birth date is always before today, so the birth-before-injury check
            // passes against today's injury date.
            calendar.set(Calendar.DAY_OF_YEAR, randomDayOfYear);

            // Get the random date and set it to the corresponding EditText
            String randomDate = dateFormat.format(calendar.getTime());
        // Uses the same yyyy-MM-dd pattern that validationcreatevisit parses, so the filled date
        // is accepted there.
        if(etDateofbirth.getText().length() == 0)
            etDateofbirth.setText(randomDate);
        if(etDateofinjury.getText().length() == 0)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etDateofinjury.setText(currentDate);

                }
            });

        // The state spinner is only moved when it is still on position 0.
        if(spstate.getSelectedItemPosition() == 0)
            spstate .setSelection(11);
        // Pick one of the test card numbers at random
        ArrayList<String> CardNumbermaster = new ArrayList<String>();
        CardNumbermaster.add("370000000000002");
        CardNumbermaster.add("6011000000000012");
        CardNumbermaster.add("3088000000000017");
        CardNumbermaster.add("4007000000027");
        CardNumbermaster.add("4012888818888");
        CardNumbermaster.add("4111111111111111");
        CardNumbermaster.add("5424000000000015");
        CardNumbermaster.add("2223000010309703");
        CardNumbermaster.add("2223000010309711");


        Random randomcard = new Random();
        String selectedCardNumbermaster = CardNumbermaster.get(randomcard.nextInt(CardNumbermaster.size()));
                // Set the random card number
        gu_etCRN.setText(selectedCardNumbermaster);

        // Fixed selections for the MM and YYYY spinners
        gu_spMM.setSelection(6);

        gu_spyyyy.setSelection(2);

        // Generate random values for other fields
        String randomCVV = String.valueOf( 1234+random.nextInt(8999));
        gu_etCVV.setText(randomCVV);

    }
    private void getPatientFamilyList(){

        try {
            final Map<String, Object> params = new HashMap<>();
            params.put("sKey",this.LOGIN_SESSION_KEY);
            final JSONObject myobj =  new JSONObject(params);
            // Only the key names are logged, not the session key value.
            Log.d("parametersprv: ", String.valueOf(myobj.names()));

            DataModel.sharedInstance().volleyJsonObjectPostSigleProgress(true,this, CONSTANTS.GET_PATIENT_FAMILY_LIST,myobj, new DataModel.ServerCallback() {
                @Override
                public ArrayList<Visit> onSuccess(JSONObject response) {
                    try {
                        String result=response.toString();
                        Log.e("PatientFamilyList",result);
                        if (result != null && result.length() != 0) {
                            final JSONObject object = new JSONObject(result);
                            JSONArray prvarray=  object.getJSONArray("d");
                            // The name and id lists are cleared and then filled in step, so index
                            // i in relationshipList matches index i in relationshipIdList. Index 0
                            // is always "Select" with id "0".
                            relationshipList.clear();
                            relationshipIdList.clear();
                            RecordGetter datumstate=new RecordGetter("0", "Select");
                            relationrecordlist.add(datumstate);
                            relationshipList.add("Select");
                            relationshipIdList.add("0");
                            // With an empty "d" array, no new adapter is set and the spinner keeps
                            // whatever it showed before.
                            if(prvarray.length()!=0){
                                for(int i=0;i<prvarray.length();i++){
                                    JSONObject datumstatearray=    prvarray.getJSONObject(i);
                                    String Id=datumstatearray.getString("relationship_ID");
                                    String relationshiptype=datumstatearray.getString("relationship_name");

                                    RecordGetter datumstate1=  new RecordGetter(Id, relationshiptype);
                                    relationrecordlist.add(datumstate1);
                                    relationshipList.add(relationshiptype);
                                    relationshipIdList.add(Id);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, relationshipList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sprelation.setAdapter(adapter);


                            }



                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;

                }


            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ///////////// Requesting Permission ///////////////

    private void RequestMultiplePermission() {
         Log.e("Request","RequestMultiplePermission: ");
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO,

                }, 7);
    }


    //// Permission Result ////
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("Permission ","onRequestPermissionsResult:  Cancel");
        switch (requestCode) {

            // 7 is the request code passed in RequestMultiplePermission; results with any other
            // code are ignored.
            case 7:
                // Only grantResults[0] decides the outcome. That is CAMERA, the first entry in the
                // request array, so the other two results are ignored.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showFileChooserAlert();
                    }
                    else {
                        try {
                            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                            dialog.setContentView(R.layout.error_message_alert_new);
                            dialog.dismiss();
                            final TextView errorback = (TextView) dialog.findViewById(R.id.tvpoperrorok);
                            final TextView errorsetting = (TextView) dialog.findViewById(R.id.tvDesCancel);
                            errorsetting.setVisibility(View.VISIBLE);
                            errorsetting.setText("Go to Settings");
                            TextView errorBodTextView = (TextView) dialog.findViewById(R.id.tverrormessage);
                            errorBodTextView.setText(getString(R.string.rationale_ask_again));
                            TextView txtPoptittle = (TextView) dialog.findViewById(R.id.txtPoptittle);
                            final ImageView imgPopUp = (ImageView) dialog.findViewById(R.id.imgPopUp);
                            imgPopUp.setImageResource(R.drawable.pop_error_icon);
                            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
                            final Animation slide_down_exit = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_down_exit);
                            final Animation slide_up_exit = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_up_exit);
                            final Animation slidedown = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_down);

                            final Animation slideup = AnimationUtils.loadAnimation(this,
                                    R.anim.slide_up);
                            errorback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 500);

                                }
                            });
                            errorsetting.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imgPopUp.startAnimation(slide_down_exit);
                                    ll_content_view.startAnimation(slide_up_exit);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // The dialog is dismissed first, then the app settings
                                            // page opens.
                                            gotoSettings();
                                        }
                                    }, 500);

                                }
                            });
                            dialog.show();
                            imgPopUp.startAnimation(slidedown);
                            ll_content_view.startAnimation(slideup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    public void gotoSettings() {

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the settings screen open this app's
        // details page.
        final Uri uri = Uri.fromParts("package", this.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        // Starts through the context field, so context must be assigned before this is called.
        context.startActivity(intent);
    }

    /**
     * Checks CAMERA only, not the other two permissions requested in RequestMultiplePermission.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {


        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED;
    }


}
