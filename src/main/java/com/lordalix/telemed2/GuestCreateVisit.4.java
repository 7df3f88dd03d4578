package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GuestCreateVisit extends Activity {

    EditText gu_etCRN, gu_etCVV, etPatient_email;
    public String LOGIN_SESSION_KEY="";
    String follow_up_visit="";
    String parentvisit_id="";
    boolean followupselected=false;
    String ssn_visit_id="";
    String visit_price="";
    Button bncreatenewvisit ;
    String transId,maskedcard,cardType,paymentResponse,errorMessageTrans;
    String stringspMM, stringspYYYY="";
    private static String API_LOGIN_ID = "YOUR_API_LOGIN_ID";
    private static String TRANSACTION_KEY = "";
    String transresponceCode,errorCode="";
    String customerProfile_Id,customerPaymentProfile_Id;
    private static String mode="";

    public void initiateTransactionWithProfile(String customerProfileId, String customerPaymentProfileId,boolean live_mode) {
        OkHttpClient client = new OkHttpClient();

        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createTransactionRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "<merchantAuthentication>" +
                "<name>" + API_LOGIN_ID + "</name>" +
                "<transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "</merchantAuthentication>" +
                "<transactionRequest>" +
                "<transactionType>authCaptureTransaction</transactionType>" +
                "<amount>" + visit_price + "</amount>" +
                "<profile>" +
                "<customerProfileId>" + customerProfileId + "</customerProfileId>" +
                "<paymentProfile>" +
                "<paymentProfileId>" + customerPaymentProfileId + "</paymentProfileId>" +
                "</paymentProfile>" +
                "</profile>" +
                "</transactionRequest>" +
                "</createTransactionRequest>";

        String apiUrl = live_mode
                ? "https://api2.authorize.net/xml/v1/request.api"
                : "https://apitest.authorize.net/xml/v1/request.api";

        RequestBody requestBody = RequestBody.create(xml, MediaType.get("application/xml; charset=utf-8"));

        Request request = new Request.Builder()
                .url(apiUrl)
                .post(requestBody)
                .header("Content-Type", "application/xml")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("initiateTransaction", "Request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e("initiateTransaction", "Response XML: " + responseBody);
                // Parse XML response using DocumentBuilder
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document xmlDoc = builder.parse(new InputSource(new StringReader(responseBody)));
                    JSONObject response_Json = new JSONObject();
                    paymentResponse=responseBody;

                    NodeList resultCodeNode = xmlDoc.getElementsByTagName("resultCode");
                    if (resultCodeNode.getLength() > 0) {
                        response_Json.put("resultCode", resultCodeNode.item(0).getTextContent());

                        Log.e("initiateTransaction", "Transaction was successful.");
                        NodeList transIdNode = xmlDoc.getElementsByTagName("transId");
                        response_Json.put("transactionId", transIdNode.item(0).getTextContent());
                        transId= response_Json.getString("transactionId");

                        NodeList responseCodeNode = xmlDoc.getElementsByTagName("responseCode");
                        response_Json.put("responseCode", responseCodeNode.item(0).getTextContent());
                        transresponceCode=response_Json.getString("responseCode");

                        NodeList accountTypeNode = xmlDoc.getElementsByTagName("accountType");
                        if (accountTypeNode.getLength() > 0) {
                            response_Json.put("cardType", accountTypeNode.item(0).getTextContent());
                            cardType= response_Json.getString("cardType");
                        }
                        NodeList cardNumberNode = xmlDoc.getElementsByTagName("accountNumber");
                        if (cardNumberNode.getLength() > 0) {
                            response_Json.put("accountNumber", cardNumberNode.item(0).getTextContent());
                            maskedcard= response_Json.getString("accountNumber");
                        }

                        NodeList textNode = xmlDoc.getElementsByTagName("text");
                        String messageText = textNode.item(0).getTextContent();
                        response_Json.put("errorText",messageText);
                        Log.e("initiateTransaction", "Error: " + messageText);
                        errorMessageTrans=response_Json.getString("errorText");

                        if(response_Json.getString("resultCode").equalsIgnoreCase("Ok")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createVisit();
                                }
                            });
                        }else {
                            gatewayErrorResponse();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Function for create customer paymentProfile
    private void sendCreateCustomerPaymentProfileRequest(boolean live_mode) {
        try {
            OkHttpClient client = new OkHttpClient();
            String xmlRequest = generateCreateCustomerPaymentProfileXml();

            RequestBody body = RequestBody.create(xmlRequest, MediaType.get("application/xml; charset=utf-8"));

            Request.Builder requestBuilder = new Request.Builder();

            if (live_mode) {
                requestBuilder.url(AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl"));
            } else {
                requestBuilder.url(AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"));
            }

            // Send the request asynchronously
            client.newCall(requestBuilder.post(body).header("Content-Type", "application/xml").build())
                    .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Log error response
                            Log.e("CreatePaymentProfile", "Request failed: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseBody = response.body().string();
                            Log.e("CreatePaymentProfile", "Payment profile creation response: " + responseBody);
                            Log.e("CreatePayresponse", "Payment profile creation response: " + response);

                            try {
                                // Parse XML response using DocumentBuilder
                                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                                Document xmlDoc = builder.parse(new InputSource(new StringReader(responseBody)));

                                // Create a JSONObject to hold the parsed response
                                JSONObject response_Json = new JSONObject();

                                // Extracting resultCode
                                NodeList resultCodeNode = xmlDoc.getElementsByTagName("resultCode");
                                if (resultCodeNode.getLength() > 0) {
                                    response_Json.put("resultCode", resultCodeNode.item(0).getTextContent());
                                }

                                // Extracting customerPaymentProfileId
                                NodeList customerPaymentProfileIdNode = xmlDoc.getElementsByTagName("customerPaymentProfileId");
                                if (customerPaymentProfileIdNode.getLength() > 0) {
                                    response_Json.put("customerPaymentProfileId", customerPaymentProfileIdNode.item(0).getTextContent());
                                    customerPaymentProfile_Id=response_Json.getString("customerPaymentProfileId");
                                }
                                else {
                                    response_Json.put("customerPaymentProfileId","");
                                }
                                NodeList error_Message_text = xmlDoc.getElementsByTagName("text");
                                if (error_Message_text.getLength() > 0) {
                                    response_Json.put("text", error_Message_text.item(0).getTextContent());
                                    errorMessageTrans=response_Json.getString("text");
                                }
                                NodeList error_code = xmlDoc.getElementsByTagName("code");
                                if (error_code.getLength() > 0) {
                                    response_Json.put("code", error_code.item(0).getTextContent());
                                    errorCode=response_Json.getString("code");
                                }
                                Log.e("CreatePaymentProfile", "JSON Response: " + response_Json);
                                paymentResponse=response.toString();
                                transresponceCode=response_Json.getString("code");

                                if(response_Json.getString("resultCode").equalsIgnoreCase("Error") || response_Json.getString("resultCode").equalsIgnoreCase("Ok")) {
                                    if (!response_Json.getString("customerPaymentProfileId").equals("")) {
                                        // Perform the transaction
                                        initiateTransactionWithProfile(customerProfile_Id, customerPaymentProfile_Id, live_mode);
                                        return;
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (errorCode.equalsIgnoreCase("E00027") || errorCode.equalsIgnoreCase("E00003")) {
                                                    showalertmessage("The credit card number is invalid.");
                                                } else {
                                                    showalertmessage(errorMessageTrans);
                                                }
                                            }
                                        });
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("CreateProfile", "Error while parsing response: " + e.getMessage());
                                showalertmessage("Please enter valid card details.");
                            }
                        }
                    });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Function to generate the XML request payload for createCustomerProfileRequest
    private String generateCreateCustomerProfileXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createCustomerProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <profile>" +
                "        <description>Customer profile</description>" +
                "        <email>" + TextUtils.htmlEncode(etPatient_email.getText().toString().trim()) + "</email>" +
                "        <paymentProfiles>" +
                "            <customerType>individual</customerType>" +
                "            <payment>" +
                "                <creditCard>" +
                "                    <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim()) + "</cardNumber>" +
                "                    <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "                </creditCard>" +
                "            </payment>" +
                "        </paymentProfiles>" +
                "    </profile>" +
                "    <validationMode>" + mode + "</validationMode>" +
                "</createCustomerProfileRequest>";
    }
    // Function to generate the XML request payload for createCustomerPaymentProfileRequest
    private String generateCreateCustomerPaymentProfileXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createCustomerPaymentProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <customerProfileId>" + customerProfile_Id + "</customerProfileId>" +
                "    <paymentProfile>" +
                "        <payment>" +
                "            <creditCard>" +
                "                <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim()) + "</cardNumber>" +
                "                <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "            </creditCard>" +
                "        </payment>" +
                "    </paymentProfile>" +
                "    <validationMode>" + mode + "</validationMode>" +
                "</createCustomerPaymentProfileRequest>";
    }


    private void gatewaySuccessResponse(String maskedcard,String transId,String transresponceCode,String cardType,String paymentResponse,String visit_id){
        Map mapJsonroot = new HashMap();
        mapJsonroot.put("sKey", LOGIN_SESSION_KEY);
        mapJsonroot.put("sMaskedCardNumber", maskedcard);
        mapJsonroot.put("sTransactionId", transId);
        mapJsonroot.put("customerProfileId", customerProfile_Id);
        mapJsonroot.put("customerPaymentField", customerPaymentProfile_Id);
        mapJsonroot.put("sResponseCode", transresponceCode);
        mapJsonroot.put("iVisitId", visit_id);
        mapJsonroot.put("sResponseCode", transresponceCode);
        mapJsonroot.put("sAccountType", cardType);
        mapJsonroot.put("paymentResponse", paymentResponse);
        JSONObject jsonParams = new JSONObject(mapJsonroot);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this,CONSTANTS.INSERT_PAYMENT_SUCCESS_RESPONSE , jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject d = response.getJSONObject("d");
                    boolean status = d.getBoolean("status");
                    String message = d.getString("message");
                    Log.e("SuccessResponse",response.toString());

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    private void gatewayErrorResponse(){
        Map mapJsonroot = new HashMap();
        mapJsonroot.put("sKey", LOGIN_SESSION_KEY);
        mapJsonroot.put("sResponseCode",transresponceCode);
        mapJsonroot.put("paymentResponse", paymentResponse);
        JSONObject jsonParams = new JSONObject(mapJsonroot);
        DataModel.sharedInstance().volleyJsonObjectPostNoContext(false, GuestCreateVisit.this,CONSTANTS.INSERT_PAYMENT_ERROR_RESPONSE , jsonParams, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject response) {
                try {
                    JSONObject d = response.getJSONObject("d");
                    boolean  status = d.getBoolean("status");
                    String  Message=AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getString("PaymentUnsuccess");
                    showalertmessage(Message);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        });
    }

    private void showPaymentalertmessage( String message, String visit_id,String room_name) {
        DataModel.sharedInstance().hideProgress();
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);

            final TextView ok_button= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView alert_message= (TextView) dialog.findViewById(R.id.tverrormessage);
            final TextView alert_title= (TextView) dialog.findViewById(R.id.txtPoptittle);

            alert_message.setText(message);
            alert_title.setText("Success");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_success_icon);
            final LinearLayout ll_content_view= (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            ok_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (follow_up_visit.length() > 0 && ssn_visit_id.equals("")) {
                                if (parentvisit_id.equals("0") || parentvisit_id.equals("")) {
                                    DataModel.sharedInstance().hideProgress();
                                    try {
                                        boolean doctors_condition = AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible");
                                        if (doctors_condition) {
                                            checkDoctorsEngaged(visit_id,room_name);
                                        }else {
                                            goToSelectDoctor(room_name, visit_id);
                                        }
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    getPreviousDoctor(follow_up_visit, room_name, visit_id);
                                }
                            } else {
                                DataModel.sharedInstance().hideProgress();
                                try {
                                    boolean  doctors_condition= AppController.getInstance().manAll.getJSONObject("PrivateVisitPage").getBoolean("isSelectaProviderScreenVisible");
                                    if (doctors_condition) {
                                        checkDoctorsEngaged(visit_id,room_name);
                                    }else {
                                        goToSelectDoctor(room_name, visit_id);
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }, 500);
                }
            });

            dialog.show();
            updateCreateVisitLog(message);
            img.startAnimation(slideDown1);
            ll_content_view.startAnimation(slideUp1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showAdditionalServicesAlert(String message) {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            dialog.dismiss();

            final TextView ok_button= (TextView) dialog.findViewById(R.id.tvpoperrorok);
            final TextView Additional_service_Button= (TextView) dialog.findViewById(R.id.tvDesCancel);
            Additional_service_Button.setVisibility(View.VISIBLE);
            Additional_service_Button.setText("Yes");
            ok_button.setText("No");
            final TextView alert_message= (TextView) dialog.findViewById(R.id.tverrormessage);
            if (AppController.getInstance().dynamicMessages.containsKey("61") || AppController.getInstance().dynamicMessages.containsKey("60")){
                String additionalmessage=followupselected?AppController.getInstance().dynamicMessages.get("61"):AppController.getInstance().dynamicMessages.get("60");
                alert_message.setText(additionalmessage);
            }
            else {
                Log.e("ConsultationMessage",AppController.getInstance().dynamicMessages.get("61"));
            }

            final TextView alert_title= (TextView) dialog.findViewById(R.id.txtPoptittle);
            alert_title.setText("Info");
            final ImageView img=(ImageView)dialog.findViewById(R.id.imgPopUp);
            img.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view= (LinearLayout) dialog.findViewById(R.id.ll_content_view);

            final Animation slideDownExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slideUpExit1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);

            final Animation slideDown1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slideUp1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            Additional_service_Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);
                    dialog.dismiss();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 500);
                }
            });

            ok_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    img.startAnimation(slideDownExit);
                    ll_content_view.startAnimation(slideUpExit1);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
                        }
                    }, 500);
                }
            });

            dialog.show();
            img.startAnimation(slideDown1);
            ll_content_view.startAnimation(slideUp1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createVisit() {
        bncreatenewvisit.setEnabled(false);
        bncreatenewvisit.setBackgroundColor(getResources().getColor(R.color.light_gray));

        if (!getIntent().hasExtra("InValidID") && !getIntent().hasExtra("ssnVisitId") && !getIntent().hasExtra("from_doctor_selection")) {
            if (follow_up_visit.length() > 0) {
                checkforcompletedVisit();
            } else {
                loadsubmitcreatevisit();
            }
        } else {
            loadsubmitcreatevisit();
        }
    }

    private String generateXmlPayload() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<createTransactionRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                "    <merchantAuthentication>" +
                "        <name>" + API_LOGIN_ID + "</name>" +
                "        <transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                "    </merchantAuthentication>" +
                "    <transactionRequest>" +
                "        <transactionType>authOnlyTransaction</transactionType>" +
                "        <amount>175</amount>" +
                "        <payment>" +
                "            <creditCard>" +
                "                <cardNumber>" + TextUtils.htmlEncode(gu_etCRN.getText().toString().trim())+ "</cardNumber>" +
                "                <expirationDate>" + stringspMM+stringspYYYY + "</expirationDate>" +
                "                <cardCode>" + TextUtils.htmlEncode(gu_etCVV.getText().toString().trim()) + "</cardCode>" +
                "            </creditCard>" +
                "        </payment>" +
                "    </transactionRequest>" +
                "</createTransactionRequest>";
    }
}
