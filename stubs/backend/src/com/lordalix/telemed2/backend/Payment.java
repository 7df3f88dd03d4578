/*
 * Stand-in for the app's backend web service: the self-pay consultation fee. Also a stand-in for
 * the payment gateway (Authorize.net's XML API on api.authorize.net, api2.authorize.net and
 * apitest.authorize.net). The gateway stand-in keeps customer and payment profiles and ALWAYS
 * DECLINES a charge: no payment is ever captured. Only code among the tests may make it approve
 * charges, by setting Payment.approveCharges (no request can change it).
 */
package com.lordalix.telemed2.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The payment routes. The fees and the gateway account the app is given live in data/payment.json.
 * The app charges the card at the gateway itself, then reports the outcome (tables
 * payment_responses and consultation_payments). A consultation counts as paid only when the
 * gateway stand-in holds an approved charge with the transaction id the app reported for that
 * visit (table gateway_transactions), so no request of the app alone can make a visit paid.
 */
public class Payment {

    /** Set only by tests: the gateway stand-in then approves charges. It declines them otherwise. */
    public static volatile boolean approveCharges = false;

    static final String[] GATEWAY_HOSTS = {"api.authorize.net", "api2.authorize.net", "apitest.authorize.net"};
    static final String NS = "AnetApi/xml/v1/schema/AnetApiSchema.xsd";

    static void register() {
        Backend.api("Telemed.asmx/GetSelfPayPayment_YN", Payment::paymentDone);
        Backend.api("Telemed.asmx/GetSelfPayPrice", Payment::price);
        Backend.api("Telemed.asmx/GetAurhorizedPaymentGatewayDetails", Payment::gatewayDetails);
        Backend.api("Telemed.asmx/GetSelfPayCustomerProfiledetails", Payment::profileDetails);
        Backend.api("Telemed.asmx/InsertAurhorizedPaymentGatewaySuccessResponse", Payment::successResponse);
        Backend.api("Telemed.asmx/InsertAurhorizedPaymentGatewayErrorResponse", Payment::errorResponse);
        Backend.api("Telemed.asmx/InsertConsultationPaymentdetails", Payment::insertConsultation);
        Backend.api("Telemed.asmx/UpdateConsultationPaymentdetailsAndroid", Payment::updateConsultation);
        for (String host : GATEWAY_HOSTS) {
            Backend.route(host, "/xml/v1/request.api", Payment::gateway);
        }
    }

    static Map<String, Object> account() {
        return Store.asMap(Store.get().doc("payment").get("gateway"));
    }

    /** The consultation record of a visit, or null. */
    static Map<String, Object> consultation(Object visitId) {
        return Store.get().find("consultation_payments", "visit_id", Json.str(visitId));
    }

    /** GetSelfPayPayment_YN: whether the consultation fee of the visit was paid. */
    static Object paymentDone(Call c) {
        c.user();
        Map<String, Object> p = consultation(c.str("iVisitId"));
        return Json.map("consultation_Yn", p != null && Json.bool(p.get("paid")));
    }

    /** GetSelfPayPrice: the fee of a regular or a follow-up visit. */
    static Object price(Call c) {
        c.user();
        Map<String, Object> prices = Store.asMap(Store.get().doc("payment").get("prices"));
        String type = c.str("sVisitType").toLowerCase().startsWith("follow") ? "Follow-up" : "Regular";
        return Json.map("consultationFee", Json.str(prices.get(type)));
    }

    /** GetAurhorizedPaymentGatewayDetails: the gateway account the app charges with. */
    static Object gatewayDetails(Call c) {
        c.user();
        Map<String, Object> a = account();
        return Json.map("LoginId", Json.str(a.get("LoginId")), "TransactionKey", Json.str(a.get("TransactionKey")),
                "ClientKey", Json.str(a.get("ClientKey")), "Production_env", Json.bool(a.get("Production_env")));
    }

    /** GetSelfPayCustomerProfiledetails: the gateway profiles kept for the patient, "" when none. */
    static Object profileDetails(Call c) {
        Map<String, Object> u = c.user();
        return Json.map("CustomerProfileId", Json.str(u.get("CustomerProfileId")),
                "CustomerPaymentProfileId", Json.str(u.get("CustomerPaymentProfileId")));
    }

    /** Keeps the patient's gateway profiles when both are given. */
    static void keepProfiles(Map<String, Object> u, String profileId, String paymentProfileId) {
        if (!profileId.isEmpty() && !paymentProfileId.isEmpty()) {
            u.put("CustomerProfileId", profileId);
            u.put("CustomerPaymentProfileId", paymentProfileId);
        }
    }

    /** InsertAurhorizedPaymentGatewaySuccessResponse: stores the charge the app reports for a visit. */
    static Object successResponse(Call c) {
        Map<String, Object> u = c.user();
        Store.get().insert("payment_responses", "response_id", Json.map("user_id", u.get("user_id"),
                "success", true, "visit_id", c.str("iVisitId"), "transId", c.str("sTransactionId"),
                "maskedCard", c.str("sMaskedCardNumber"), "accountType", c.str("sAccountType"),
                "responseCode", c.str("sResponseCode"), "customerProfileId", c.str("customerProfileId"),
                "customerPaymentProfileId", c.str("customerPaymentField"), "response", c.str("paymentResponse"),
                "time", System.currentTimeMillis()));
        keepProfiles(u, c.str("customerProfileId"), c.str("customerPaymentField"));
        Map<String, Object> v = Visits.visit(c.str("iVisitId"));
        if (v != null && Json.same(v.get("created_by"), u.get("user_id"))) {
            settle(consultation(v, u));
        }
        return Json.map("status", true, "message", "Payment response saved.");
    }

    /** InsertAurhorizedPaymentGatewayErrorResponse: stores a declined or failed charge. */
    static Object errorResponse(Call c) {
        Map<String, Object> u = c.user();
        Store.get().insert("payment_responses", "response_id", Json.map("user_id", u.get("user_id"),
                "success", false, "responseCode", c.str("sResponseCode"), "response", c.str("paymentResponse"),
                "time", System.currentTimeMillis()));
        return Json.map("status", true, "message", "Payment error saved.");
    }

    /** A visit the caller booked; throws when there is none. */
    static Map<String, Object> ownVisit(Call c, Map<String, Object> u) {
        Map<String, Object> v = Visits.visit(c.str("iVisitId"));
        if (v == null || !Json.same(v.get("created_by"), u.get("user_id"))) {
            throw new Backend.Fail(500, "Visit " + c.str("iVisitId") + " was not found.");
        }
        return v;
    }

    /** The consultation record of a visit, opened (not paid) when it has none. */
    static Map<String, Object> consultation(Map<String, Object> v, Map<String, Object> u) {
        Map<String, Object> p = consultation(v.get("visit_id"));
        if (p == null) {
            p = Store.get().insert("consultation_payments", "payment_id", Json.map("visit_id", Json.str(v.get("visit_id")),
                    "user_id", u.get("user_id"), "paid", false, "claimed", false, "fee", ""));
        }
        return p;
    }

    /**
     * Marks a consultation paid once the app claimed the fee and reported, for the visit, a charge
     * the gateway approved for at least the fee. The app sends its three reports at once, so they
     * may arrive in any order; the last one completes it.
     */
    static void settle(Map<String, Object> p) {
        double fee = amount(Json.str(p.get("fee")));
        if (!Json.bool(p.get("claimed")) || fee <= 0 || Json.bool(p.get("paid"))) {
            return;
        }
        for (Map<String, Object> r : Store.get().where("payment_responses", "visit_id", p.get("visit_id"))) {
            Map<String, Object> t = Store.get().find("gateway_transactions", "transId", r.get("transId"));
            if (Json.bool(r.get("success")) && t != null && Json.bool(t.get("approved"))
                    && Json.same(t.get("customerProfileId"), r.get("customerProfileId")) && amount(Json.str(t.get("amount"))) >= fee
                    && Store.get().find("consultation_payments", "transId", t.get("transId")) == null) {
                p.put("paid", true);
                p.put("transId", t.get("transId"));
                Visits.visit(p.get("visit_id")).put("Consultation_YN", true);
                return;
            }
        }
    }

    /** InsertConsultationPaymentdetails: the gateway profiles the visit's fee is charged to. */
    static Object insertConsultation(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> p = consultation(ownVisit(c, u), u);
        p.put("visit_type", c.str("sVisitType"));
        p.put("customerProfileId", c.str("sCustomerProfileId"));
        p.put("customerPaymentProfileId", c.str("sCustomerPaymentProfileId"));
        keepProfiles(u, c.str("sCustomerProfileId"), c.str("sCustomerPaymentProfileId"));
        settle(p);
        return Json.map("status", true, "message", "Consultation payment details saved.");
    }

    /**
     * UpdateConsultationPaymentdetailsAndroid: the fee the app says was paid. The consultation
     * counts as paid only with an approved charge at the gateway (settle).
     */
    static Object updateConsultation(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> p = consultation(ownVisit(c, u), u);
        p.put("claimed", c.flag("bConsultationYn"));
        p.put("fee", c.str("iConsultationFee"));
        p.put("balance", c.flag("balance_Yn"));
        settle(p);
        return Json.map("status", true, "message", "Consultation payment details updated.");
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the payment gateway stand-in ----

    /** One XML API request of the gateway: the root element names the call. */
    static Object gateway(Call c) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element req;
        try {
            req = f.newDocumentBuilder().parse(new ByteArrayInputStream(c.raw)).getDocumentElement();
        } catch (Exception e) {
            return xml("ErrorResponse", error("E00003", "The XML is not valid: " + e.getMessage()), "");
        }
        String call = req.getTagName().replaceAll("Request$", "");
        Map<String, Object> a = account();
        if (!text(req, "name").equals(Json.str(a.get("LoginId"))) || !text(req, "transactionKey").equals(Json.str(a.get("TransactionKey")))) {
            return xml(call + "Response", error("E00007", "User authentication failed due to invalid authentication values."), "");
        }
        switch (call) {
            case "createCustomerProfile":
                return createProfile(req);
            case "createCustomerPaymentProfile":
                return createPaymentProfile(req);
            case "getCustomerProfile":
                return getProfile(req);
            case "createTransaction":
                return charge(req);
            default:
                return xml("ErrorResponse", error("E00044", "Customer Information Manager is not enabled for " + call + "."), "");
        }
    }

    /** The text of the first element of that name under e, "" when there is none. */
    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String messages(String resultCode, String code, String text) {
        return "<messages><resultCode>" + resultCode + "</resultCode><message><code>" + code + "</code><text>"
                + esc(text) + "</text></message></messages>";
    }

    static String ok() {
        return messages("Ok", "I00001", "Successful.");
    }

    static String error(String code, String text) {
        return messages("Error", code, text);
    }

    static Backend.Reply xml(String root, String messages, String body) {
        String x = "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + " xmlns=\"" + NS + "\">" + messages + body + "</" + root + ">";
        return new Backend.Reply(200, "application/xml; charset=utf-8", x.getBytes(StandardCharsets.UTF_8));
    }

    /** Why a card cannot be stored, or null: the number must pass the Luhn check, the date not be past. */
    static String cardProblem(String number, String expiry) {
        if (!number.matches("\\d{13,19}")) {
            return "The credit card number is invalid.";
        }
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int d = number.charAt(number.length() - 1 - k) - '0';
            if (k % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        if (sum % 10 != 0) {
            return "The credit card number is invalid.";
        }
        int month;
        int year;
        if (expiry.matches("\\d{2}\\d{4}")) {
            month = Integer.parseInt(expiry.substring(0, 2));
            year = Integer.parseInt(expiry.substring(2));
        } else if (expiry.matches("\\d{4}-\\d{2}")) {
            year = Integer.parseInt(expiry.substring(0, 4));
            month = Integer.parseInt(expiry.substring(5));
        } else if (expiry.matches("\\d{4}")) {
            month = Integer.parseInt(expiry.substring(0, 2));
            year = 2000 + Integer.parseInt(expiry.substring(2));
        } else {
            return "The credit card expiration date is invalid.";
        }
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12) {
            return "The credit card expiration date is invalid.";
        }
        if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) {
            return "The credit card has expired.";
        }
        return null;
    }

    static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("^3[47].*")) return "AmericanExpress";
        if (number.matches("^(6011|65).*")) return "Discover";
        if (number.matches("^35.*")) return "JCB";
        return "DinersClub";
    }

    static String masked(String number) {
        return "XXXX" + number.substring(number.length() - 4);
    }

    /** The E00027 text for a card problem; the gateway prefixes test-mode validation answers. */
    static String validationText(Element req, String problem) {
        return "testMode".equals(text(req, "validationMode")) ? "(TESTMODE) " + problem : problem;
    }

    /** Adds a payment profile for a card to a customer profile; returns it. */
    static Map<String, Object> addPaymentProfile(Map<String, Object> profile, String number, String expiry) {
        Map<String, Object> pp = Json.map("customerPaymentProfileId", String.valueOf(Store.get().nextId("gateway_payment_profiles", "id") + 900000),
                "cardNumber", number, "expirationDate", expiry, "cardType", cardType(number));
        Store.get().insert("gateway_payment_profiles", "id", pp);
        pp.put("customerProfileId", profile.get("customerProfileId"));
        return pp;
    }

    static List<Map<String, Object>> paymentProfiles(Object profileId) {
        return Store.get().where("gateway_payment_profiles", "customerProfileId", profileId);
    }

    /** createCustomerProfileRequest: a customer profile with the card as its first payment profile. */
    static Object createProfile(Element req) {
        String number = text(req, "cardNumber");
        String problem = cardProblem(number, text(req, "expirationDate"));
        if (problem != null) {
            return xml("createCustomerProfileResponse", error("E00027", validationText(req, problem)), "");
        }
        Map<String, Object> profile = Store.get().insert("gateway_profiles", "id", Json.map("email", text(req, "email"),
                "description", text(req, "description")));
        profile.put("customerProfileId", String.valueOf(Json.num(profile.get("id")) + 500000));
        Map<String, Object> pp = addPaymentProfile(profile, number, text(req, "expirationDate"));
        return xml("createCustomerProfileResponse", ok(), "<customerProfileId>" + profile.get("customerProfileId")
                + "</customerProfileId><customerPaymentProfileIdList><numericString>" + pp.get("customerPaymentProfileId")
                + "</numericString></customerPaymentProfileIdList><customerShippingAddressIdList />");
    }

    /**
     * createCustomerPaymentProfileRequest: adds the card to the profile; a card the profile already
     * holds is refused as a duplicate, naming the payment profile that holds it.
     */
    static Object createPaymentProfile(Element req) {
        String profileId = text(req, "customerProfileId");
        Map<String, Object> profile = Store.get().find("gateway_profiles", "customerProfileId", profileId);
        if (profile == null) {
            return xml("createCustomerPaymentProfileResponse", error("E00040", "The record cannot be found."), "");
        }
        String number = text(req, "cardNumber");
        for (Map<String, Object> pp : paymentProfiles(profileId)) {
            if (Json.same(pp.get("cardNumber"), number)) {
                return xml("createCustomerPaymentProfileResponse", error("E00039", "A duplicate customer payment profile already exists."),
                        "<customerProfileId>" + profileId + "</customerProfileId><customerPaymentProfileId>"
                                + pp.get("customerPaymentProfileId") + "</customerPaymentProfileId>");
            }
        }
        String problem = cardProblem(number, text(req, "expirationDate"));
        if (problem != null) {
            return xml("createCustomerPaymentProfileResponse", error("E00027", validationText(req, problem)), "");
        }
        Map<String, Object> pp = addPaymentProfile(profile, number, text(req, "expirationDate"));
        return xml("createCustomerPaymentProfileResponse", ok(), "<customerProfileId>" + profileId
                + "</customerProfileId><customerPaymentProfileId>" + pp.get("customerPaymentProfileId") + "</customerPaymentProfileId>");
    }

    /** getCustomerProfileRequest: the profile with its payment profiles, card numbers masked. */
    static Object getProfile(Element req) {
        String profileId = text(req, "customerProfileId");
        Map<String, Object> profile = Store.get().find("gateway_profiles", "customerProfileId", profileId);
        if (profile == null) {
            return xml("getCustomerProfileResponse", error("E00040", "The record cannot be found."), "");
        }
        StringBuilder b = new StringBuilder("<profile><description>" + esc(Json.str(profile.get("description")))
                + "</description><email>" + esc(Json.str(profile.get("email"))) + "</email><customerProfileId>" + profileId + "</customerProfileId>");
        for (Map<String, Object> pp : paymentProfiles(profileId)) {
            b.append("<paymentProfiles><customerType>individual</customerType><customerPaymentProfileId>")
                    .append(pp.get("customerPaymentProfileId")).append("</customerPaymentProfileId><payment><creditCard><cardNumber>")
                    .append(masked(Json.str(pp.get("cardNumber")))).append("</cardNumber><expirationDate>XXXX</expirationDate><cardType>")
                    .append(pp.get("cardType")).append("</cardType></creditCard></payment></paymentProfiles>");
        }
        b.append("</profile>");
        return xml("getCustomerProfileResponse", ok(), b.toString());
    }

    /**
     * createTransactionRequest: charges a stored payment profile. Every charge is recorded; it is
     * declined unless a test set approveCharges.
     */
    static Object charge(Element req) {
        String type = text(req, "transactionType");
        String profileId = text(req, "customerProfileId");
        String paymentProfileId = text(req, "paymentProfileId");
        Map<String, Object> pp = null;
        for (Map<String, Object> p : paymentProfiles(profileId)) {
            if (Json.same(p.get("customerPaymentProfileId"), paymentProfileId)) {
                pp = p;
            }
        }
        if (!type.equals("authCaptureTransaction")) {
            return xml("createTransactionResponse", error("E00003", "The transaction type " + type + " is not accepted."), "");
        }
        if (pp == null) {
            return xml("createTransactionResponse", error("E00040", "Customer Profile ID or Customer Payment Profile ID not found."), "");
        }
        double amount = amount(text(req, "amount"));
        boolean approved = approveCharges && amount > 0;
        Map<String, Object> t = Store.get().insert("gateway_transactions", "id", Json.map("customerProfileId", profileId,
                "customerPaymentProfileId", paymentProfileId, "amount", text(req, "amount"), "approved", approved));
        String transId = String.valueOf(Json.num(t.get("id")) + 40000000000L);
        t.put("transId", transId);
        String card = "<accountNumber>" + masked(Json.str(pp.get("cardNumber"))) + "</accountNumber><accountType>"
                + pp.get("cardType") + "</accountType>";
        if (approved) {
            String auth = Store.get().digits(6);
            t.put("authCode", auth);
            return xml("createTransactionResponse", ok(), "<transactionResponse><responseCode>1</responseCode><authCode>" + auth
                    + "</authCode><transId>" + transId + "</transId>" + card
                    + "<messages><message><code>1</code><description>This transaction has been approved.</description></message></messages>"
                    + "</transactionResponse>");
        }
        String reason = amount > 0 ? "This transaction has been declined." : "A valid amount is required.";
        t.put("reason", reason);
        return xml("createTransactionResponse", error("E00027", "The transaction was unsuccessful."),
                "<transactionResponse><responseCode>" + (amount > 0 ? "2" : "3") + "</responseCode><authCode></authCode><transId>"
                        + transId + "</transId>" + card + "<errors><error><errorCode>" + (amount > 0 ? "2" : "5")
                        + "</errorCode><errorText>" + reason + "</errorText></error></errors></transactionResponse>");
    }
}
