package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GuestCreateVisit extends Activity {

    RelativeLayout llCreditcard;
    EditText gu_etCRN;
    public String LOGIN_SESSION_KEY = "";
    private static String API_LOGIN_ID = "YOUR_API_LOGIN_ID";
    private static String TRANSACTION_KEY = "";
    String follow_up_visit = "";
    boolean followupselected = false;
    boolean paymentdoneforfollowUp = false;
    String customerProfile_Id, customerPaymentProfile_Id, maskedcard, cardType;
    String paymentResponse;
    String transresponceCode;
    private static String mode = "";
    String visit_price = "";

    private void showConsultationfeealertmessage() {
        try {
            final Dialog dialog = new Dialog(GuestCreateVisit.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.error_message_alert_new);
            dialog.setCancelable(false);
            dialog.dismiss();

            TextView ok = (TextView) dialog.findViewById(R.id.tvpoperrorok);
            TextView yes = (TextView) dialog.findViewById(R.id.tvDesCancel);
            yes.setVisibility(View.VISIBLE);
            yes.setText("Yes");
            ok.setText("No");

            TextView error_message = (TextView) dialog.findViewById(R.id.tverrormessage);

            if (AppController.getInstance().dynamicMessages.containsKey("61") || AppController.getInstance().dynamicMessages.containsKey("60")) {
                if (followupselected)
                    error_message.setText(AppController.getInstance().dynamicMessages.get("61"));
                else
                    error_message.setText(AppController.getInstance().dynamicMessages.get("60"));

            } else {
                Log.e("ConsultationMessage", AppController.getInstance().dynamicMessages.get("61"));
            }
            TextView title = (TextView) dialog.findViewById(R.id.txtPoptittle);
            title.setText("Info");

            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPopUp);
            imageView.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) dialog.findViewById(R.id.ll_content_view);
            final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_exit);
            final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);
                    dialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAuthorizedPaymentGatewayDetails();
                            getPriceDetails();


                        }
                    }, 500);
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.startAnimation(slide_down_exit);
                    ll_content_view.startAnimation(slide_up_exit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            DataModel.sharedInstance().hideProgress();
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



    private void getAuthorizedPaymentGatewayDetails() {
        Map<String, String> authorizeparam = new HashMap<>();

        authorizeparam.put("sKey", LOGIN_SESSION_KEY);

        JSONObject paramsGateway = new JSONObject(authorizeparam);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_AUTHORIZED_PAYMENT_GATEWAY_DETAILS, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("resultGateway", result.toString());

                try {

                    JSONObject data = result.getJSONObject("d");
                    String APILoginId = data.getString("LoginId");
                    String TRANSACTION_KEY = data.getString("TransactionKey");
                    String clientKey = data.getString("ClientKey");
                    boolean Production_env = data.getBoolean("Production_env");

                    Log.d("PaymentDetails", "LoginId: " + APILoginId + ", ClientKey: " + clientKey + ", Production_env: " + Production_env);
                    GuestCreateVisit.API_LOGIN_ID = APILoginId;
                    GuestCreateVisit.TRANSACTION_KEY = TRANSACTION_KEY;



                    getCustmerProfileAndPaymentProfileDetails(Production_env);

                    if (Production_env) {
                        mode = AppController.getInstance().manAll.getJSONObject("AndroidMode").getString("liveMode");
                    } else {
                        mode = AppController.getInstance().manAll.getJSONObject("AndroidMode").getString("testMode");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }

    private void getPriceDetails() {

        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        priceParams.put("sVisitType", follow_up_visit.length() > 0 ? "Follow-up" : "Regular");

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_PRICES_FOR_SELF_PAY_VISITS, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("resultPrice", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");

                    visit_price = data.getString("consultationFee");
                    Log.e("resultvisit_price", visit_price);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }


    private void getPaymentYN() {
        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        priceParams.put("iVisitId", follow_up_visit);

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(false, GuestCreateVisit.this, CONSTANTS.GET_SELF_PAY_PAYMENT_YN, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("PAymentYN", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");
                    paymentdoneforfollowUp = data.getBoolean("consultation_Yn");

                    if (paymentdoneforfollowUp) {
                        llCreditcard.setVisibility(View.GONE);
                    } else {
                        llCreditcard.setVisibility(View.VISIBLE);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


    }


    private void getCustmerProfileAndPaymentProfileDetails(final boolean enviroment) {

        Map<String, String> priceParams = new HashMap<>();
        priceParams.put("sKey", LOGIN_SESSION_KEY);

        JSONObject paramsGateway = new JSONObject(priceParams);
        Log.d("paramsGateway:", paramsGateway.toString());

        DataModel.sharedInstance().volleyJsonObjectPostSigleProgressopt(true, GuestCreateVisit.this, CONSTANTS.GET_PAY_PROFILE_DETAILS_FOR_SELF_PAY, paramsGateway, new DataModel.ServerCallback() {
            @Override
            public ArrayList<Visit> onSuccess(JSONObject result) {
                Log.e("GET_PAY_PROFILE_DETAILS", result.toString());

                try {
                    JSONObject data = result.getJSONObject("d");

                    String customerProfileId = data.getString("CustomerProfileId");

                    if (customerProfileId.equals("")) {
                        createCustomerProfile(enviroment);
                    } else {
                        customerProfile_Id = data.getString("CustomerProfileId");
                        customerPaymentProfile_Id = data.getString("CustomerPaymentProfileId");

                        getCustomerProfile(customerProfile_Id, enviroment);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    private void createCustomerProfile(boolean environment) {
        try {

            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(generateCreateCustomerProfileXml(), MediaType.get("application/xml; charset=utf-8"));

            Request request = new Request.Builder()
                    .url(environment ? AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl") : AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"))
                    .post(body)
                    .header("Content-Type", "application/xml")
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Handle request failure
                    Log.e("CreateProfile", "Request failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handle response from API
                    String xmlResponse = response.body().string();
                    Log.e("CreateProfile", "Profile creation response: " + xmlResponse);


                    Log.e("CreateProfile", "Profile creation response: " + response);

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new StringReader(xmlResponse)));

                        // Create a JSONObject to hold the response data
                        JSONObject jsonResponse = new JSONObject();


                        NodeList resultCodeNode = doc.getElementsByTagName("resultCode");
                        if (resultCodeNode.getLength() > 0) {
                            String resultCode = resultCodeNode.item(0).getTextContent();
                            jsonResponse.put("resultCode", resultCode);
                        }

                        // Retrieve customer profile ID
                        NodeList customerProfileNode = doc.getElementsByTagName("customerProfileId");
                        if (customerProfileNode.getLength() > 0) {
                            String customerProfileId = customerProfileNode.item(0).getTextContent();
                            jsonResponse.put("customerProfileId", customerProfileId);

                            customerProfile_Id = customerProfileId;
                        }

                        // Retrieve the response message text
                        NodeList textNode = doc.getElementsByTagName("text");
                        if (textNode.getLength() > 0) {
                            String textMessage = textNode.item(0).getTextContent();
                            jsonResponse.put("text", textMessage);
                        }

                        Log.e("jsonProfile", jsonResponse.toString());

                        NodeList code = doc.getElementsByTagName("code");
                        if (code.getLength() > 0) {
                            String CodeResp = code.item(0).getTextContent();
                            jsonResponse.put("code", CodeResp);
                        }

                        paymentResponse = response.toString();


                        transresponceCode = jsonResponse.getString("code");

                        if (jsonResponse.getString("resultCode").equalsIgnoreCase("OK")) {
                            sendCreateCustomerPaymentProfileRequest(environment);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String message = jsonResponse.getString("text");
                                        // Regular expression to match any content inside parentheses
                                        String cleanedMessage = message.replaceAll("\\(.*?\\)", "").trim();


                                        if (jsonResponse.getString("code").equals("E00003")) {
                                            showalertmessage("The credit card number is invalid.");
                                        } else if (jsonResponse.getString("code").equals("E00015")) {
                                            showalertmessage(jsonResponse.getString("text"));
                                        } else if (jsonResponse.getString("code").equals("E00027")) {
                                            showalertmessage(cleanedMessage);
                                        } else {
                                            showalertmessage("The credit card number is invalid.");
                                        }
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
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

    public void getCustomerProfile(String customerProfileIdStr, final boolean environment) {
        try {

            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<getCustomerProfileRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">" +
                    "<merchantAuthentication>" +
                    "<name>" + API_LOGIN_ID + "</name>" +
                    "<transactionKey>" + TRANSACTION_KEY + "</transactionKey>" +
                    "</merchantAuthentication>" +
                    "<customerProfileId>" + customerProfileIdStr + "</customerProfileId>" +
                    "</getCustomerProfileRequest>", MediaType.get("application/xml; charset=utf-8"));

            Request request = new Request.Builder()
                    .url(environment ? AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("liveApiUrl") : AppController.getInstance().manAll.getJSONObject("AndroidURL").getString("apiUrl"))
                    .post(body)
                    .header("Content-Type", "application/xml")
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Handle request failure
                    Log.e("getCustomerProfile", "Request failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Handle response from API
                    String xmlResponse = response.body().string();
                    Log.e("getCustomerProfile", "Response XML: " + xmlResponse);

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new StringReader(xmlResponse)));

                        // Create a JSONObject to hold the response data
                        JSONObject jsonResponse = new JSONObject();

                        // Check for the result code
                        NodeList resultCodeNode = doc.getElementsByTagName("resultCode");
                        if (resultCodeNode.getLength() > 0) {
                            String resultCode = resultCodeNode.item(0).getTextContent();
                            jsonResponse.put("resultCode", resultCode);

                            if ("Ok".equalsIgnoreCase(resultCode)) {
                                // Parse profile details
                                NodeList profileNode = doc.getElementsByTagName("profile");
                                if (profileNode.getLength() > 0) {
                                    Node profile = profileNode.item(0);
                                    Element profileElement = (Element) profile;

                                    // Extract specific fields (e.g., first name, last name)
                                    NodeList firstNameNode = profileElement.getElementsByTagName("firstName");
                                    if (firstNameNode.getLength() > 0) {
                                        String firstName = firstNameNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer First Name: " + firstName);
                                    }

                                    NodeList lastNameNode = profileElement.getElementsByTagName("lastName");
                                    if (lastNameNode.getLength() > 0) {
                                        String lastName = lastNameNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer Last Name: " + lastName);
                                    }

                                    NodeList emailNode = profileElement.getElementsByTagName("email");
                                    if (emailNode.getLength() > 0) {
                                        String email = emailNode.item(0).getTextContent();
                                        Log.e("getCustomerProfile", "Customer Email: " + email);
                                    }

                                    NodeList customerProfileNode = doc.getElementsByTagName("customerProfileId");
                                    if (customerProfileNode.getLength() > 0) {
                                        String customerProfileId = customerProfileNode.item(0).getTextContent();
                                        jsonResponse.put("customerProfileId", customerProfileId);

                                        customerProfile_Id = customerProfileId;

                                    }

                                    NodeList customerPaymentProfileNode = doc.getElementsByTagName("customerPaymentProfileId");
                                    if (customerPaymentProfileNode.getLength() > 0) {
                                        String customerProfileId = customerPaymentProfileNode.item(0).getTextContent();
                                        jsonResponse.put("customerPaymentProfileId", customerProfileId);

                                        customerPaymentProfile_Id = jsonResponse.getString("customerPaymentProfileId");

                                    }

                                    NodeList cardNumberNode = doc.getElementsByTagName("cardNumber");
                                    if (cardNumberNode.getLength() > 0) {
                                        String cardNumber = cardNumberNode.item(0).getTextContent();
                                        jsonResponse.put("maskedCard", cardNumber);

                                        maskedcard = jsonResponse.getString("maskedCard");

                                    }

                                    NodeList cardTypeNode = doc.getElementsByTagName("cardType");
                                    if (cardTypeNode.getLength() > 0) {
                                        String cardtype = cardTypeNode.item(0).getTextContent();
                                        jsonResponse.put("cardType", cardtype);

                                        cardType = jsonResponse.getString("cardType");

                                    }
                                }

                                String lastfourdigits_from_payment_profile = "", lastfourdigits_enterdbyuser = "";

                                if (gu_etCRN.getText().toString().trim().length() >= 4) {
                                    lastfourdigits_enterdbyuser = gu_etCRN.getText().toString().trim().substring(gu_etCRN.getText().toString().trim().length() - 4);
                                }

                                if (jsonResponse.getString("maskedCard").length() >= 4) {
                                    lastfourdigits_from_payment_profile = jsonResponse.getString("maskedCard").substring(jsonResponse.getString("maskedCard").length() - 4);
                                }

                                Log.e("LastDIGITofCard", lastfourdigits_enterdbyuser + " --- " + lastfourdigits_from_payment_profile);


                                // Reuse the stored payment profile only when it holds the card the user entered
                                if (lastfourdigits_enterdbyuser.equals(lastfourdigits_from_payment_profile)) {

                                    initiateTransactionWithProfile(customerProfile_Id, customerPaymentProfile_Id, environment);
                                } else {

                                    sendCreateCustomerPaymentProfileRequest(environment);

                                }

                            } else {
                                Log.e("getCustomerProfile", "Failed to get customer profile");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }



}
