/*
 * Stand-in for the app's backend web service: sign-in, sessions, two-factor codes, the user's
 * record, terms, messages, menus, check-in/out, sign-out and the EMR host's password reset.
 */
package com.lordalix.telemed2.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The auth-user routes. Users live in data/users.json (userlevel_id 3 SM, 7 MA, 8 PT,
 * 11 provider, 20 mental health, 30 private self-pay patient), the accepted app versions in
 * data/app.json, the menu rows per visit type in data/menus.json and the messages in
 * data/messages.json. Codes sent by SMS are random; Backend.lastOtp reads the last one sent.
 */
public class Auth {

    /** Level of the private (self-pay) patients who sign in by SMS code. */
    static final int PRIVATE_LEVEL = 30;
    /** How long an SMS code stays valid. */
    static final long CODE_MILLIS = 10 * 60 * 1000L;

    static void register() {
        Backend.api("Telemed.asmx/isAppValid", Auth::isAppValid);
        Backend.api("Telemed.asmx/isAppLatest", Auth::isAppLatest);
        Backend.api("telemed.asmx/telemedLogin", Auth::telemedLogin);
        Backend.api("Telemed.asmx/createLoginTracking", Auth::createLoginTracking);
        Backend.api("telemed.asmx/getUser", Auth::getUser);
        Backend.objectType("contact", Auth::contact);
        Backend.api("Telemed.asmx/SendSMSNotificationFor2FA", Auth::sendCode);
        Backend.api("Telemed.asmx/ValidateOTP", Auth::validateOtp);
        Backend.api("Telemed.asmx/UpdateUserPhoneNumber", Auth::updatePhoneNumber);
        Backend.api("telemed.asmx/IsUserGODUSer", c -> Json.map("status", Json.bool(c.user().get("god"))));
        Backend.api("telemed.asmx/IsUserGlobalUSer", c -> Json.map("status", Json.bool(c.user().get("Global_User"))));
        Backend.api("telemed.asmx/getTosInfo", Auth::getTosInfo);
        Backend.api("telemed.asmx/setTosInfo", Auth::setTosInfo);
        Backend.api("util.asmx/GetTelemedProviderAllIncompleteFormsYesNo", Auth::incompleteForms);
        Backend.api("telemed.asmx/TelemedMessage_Get", Auth::messages);
        Backend.api("Telemed.asmx/GetTelemedMenuItems", Auth::menu);
        Backend.api("telemed.asmx/InsertFireBaseToken", Auth::firebaseToken);
        Backend.api("Telemed.asmx/telemedSignout", Auth::signOut);
        Backend.api("Telemed.asmx/GetUserLevelActiveStatus", Auth::activeStatus);
        Backend.route("emr.example", "/EMR5WebAPI/telemed/ResetPasswordEmailNotificationTelemed", Auth::resetPassword);
        Backend.api("Telemed.asmx/GetSelfPayMultipleUsers", Auth::selfPayUser);
        Backend.api("Telemed.asmx/SendSMSNotificationFor2FAForPrivateUser", Auth::sendGuestCode);
        Backend.api("Telemed.asmx/ValidateOTPForGuestUser", Auth::validateGuestCode);
        Backend.api("Telemed.asmx/GetTelemedProviderSwapOptions", Auth::swapOptions);
        Backend.api("Telemed.asmx/GetUserCheckoutDetails", Auth::checkoutDetails);
        Backend.api("Telemed.asmx/InsertUserCheckout", Auth::checkout);
        Backend.api("Telemed.asmx/ImmediateUserCheckIn", Auth::checkIn);
        Backend.api("Telemed.asmx/GetCheckoutTypes", c -> checkoutTypes(c));
        Backend.api("Telemed.asmx/GetCheckoutNumbers", Auth::checkoutNumbers);
        Backend.api("Telemed.asmx/TestNotification", Auth::testNotification);
    }

    /**
     * TestNotification: for an accepted build only, a test push to the "demo" topic, recorded in
     * Backend's outbox under /topics/demo; answers what the topic was sent.
     */
    static Object testNotification(Call c) {
        boolean ok = ((List<?>) app().get("validVersions")).contains(c.str("sBuildVersion"));
        if (ok) {
            Backend.send("/topics/demo", "TeleMed test notification for build " + c.str("sBuildVersion") + ".", null);
        }
        String sent = Backend.outbox("/topics/demo");
        return Json.map("topic", "demo", "sent", ok && sent != null, "message", ok ? sent : Json.str(app().get("invalidVersionMessage")));
    }

    static Map<String, Object> app() {
        return Store.get().doc("app");
    }

    /** isAppValid: the version must be one of app.json's validVersions. */
    static Object isAppValid(Call c) {
        List<?> valid = (List<?>) app().get("validVersions");
        boolean ok = valid.contains(c.str("sAppVersion")) && valid.contains(c.str("sBuildVersion"));
        return Json.map("status", ok, "message", ok ? "" : Json.str(app().get("invalidVersionMessage")));
    }

    /** isAppLatest: the version must be the latest one of the operating system. */
    static Object isAppLatest(Call c) {
        Map<String, Object> latest = Store.asMap(app().get("latestVersion"));
        boolean ok = Json.same(latest.get(c.str("sOperatingSystem")), c.str("sAppVersion"));
        return Json.map("status", ok, "message", ok ? "" : Json.str(app().get("updateMessage")));
    }

    static boolean isStaff(Map<String, Object> u) {
        return u != null && Json.num(u.get("userlevel_id")) != PRIVATE_LEVEL;
    }

    /** telemedLogin: checks the password of an active staff user and opens a session. */
    static Object telemedLogin(Call c) {
        Map<String, Object> u = Store.get().userByEmail(c.str("sUser"));
        Map<String, Object> reply = Json.map("status", false, "message", "", "key", "", "Global_User", false,
                "UserLevelId", 0, "isProvidernMA", false, "isProvidernMH", false);
        if (!isStaff(u) || !Json.str(u.get("password")).equals(Json.str(c.body.get("sPass")))) {
            reply.put("message", "Invalid username or password.");
            return reply;
        }
        if (!Json.bool(u.get("active"))) {
            reply.put("message", "Your account is inactive. Please contact your administrator.");
            return reply;
        }
        reply.put("status", true);
        reply.put("message", "Login successful.");
        reply.put("key", Store.get().openSession(u));
        reply.put("Global_User", Json.bool(u.get("Global_User")));
        reply.put("UserLevelId", Json.num(u.get("userlevel_id")));
        reply.put("isProvidernMA", Json.bool(u.get("isProvidernMA")));
        reply.put("isProvidernMH", Json.bool(u.get("isProvidernMH")));
        return reply;
    }

    /** createLoginTracking: stores the sign-in attempt. */
    static Object createLoginTracking(Call c) {
        Map<String, Object> t = Json.copy(c.obj("oLTrack"));
        t.remove("password");
        t.put("time", System.currentTimeMillis());
        Store.get().insert("login_tracking", "tracking_id", t);
        return Json.map("status", true, "tracking_id", t.get("tracking_id"));
    }

    /** getUser: the signed-in user's record. */
    static Object getUser(Call c) {
        Map<String, Object> u = c.user();
        return Json.map("user_id", Json.str(u.get("user_id")), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "email_address", u.get("email_address"),
                "password", u.get("password"), "userlevel_id", Json.num(u.get("userlevel_id")),
                "PhoneNumber", Json.str(u.get("PhoneNumber")));
    }

    /**
     * returnObject contact: the company the user acts for: the company chosen in this session
     * (SMMultipleCompanies, or the global SM's impersonation), else the user's own first company,
     * else 0.
     */
    static Object contact(Call c) {
        Map<String, Object> s = c.session();
        Map<String, Object> u = c.user();
        long company = Json.num(s.get("CompanyId"));
        if (company == 0) {
            List<?> own = u.get("CompanyIds") instanceof List ? (List<?>) u.get("CompanyIds") : new ArrayList<>();
            company = own.isEmpty() ? Json.num(u.get("CompanyId")) : Json.num(own.get(0));
        }
        return Json.map("CompanyId", company, "CompanyBranchId", Json.num(s.get("CompanyBranchId")),
                "user_id", Json.str(u.get("user_id")));
    }

    /** Sends a new code by SMS to a phone number and records it for the user or guest. */
    static String newCode(Map<String, Object> owner, String phone, String email) {
        String code = Store.get().digits(6);
        for (Map<String, Object> o : Store.get().table("otps")) {
            if (Json.same(o.get("phone_digits"), digits(phone)) && Json.same(o.get("email"), email)) {
                o.put("used", true);
            }
        }
        Store.get().insert("otps", "otp_id", Json.map("user_id", owner == null ? "" : Json.str(owner.get("user_id")),
                "email", email, "phone", phone, "phone_digits", digits(phone), "code", code,
                "expires", System.currentTimeMillis() + CODE_MILLIS, "used", false));
        Backend.send(phone, "Your TeleMed verification code is " + code + ".", code);
        return code;
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** Checks a code against the newest unused one sent to that phone for that e-mail. */
    static boolean checkCode(String phone, String email, String code) {
        Map<String, Object> last = null;
        for (Map<String, Object> o : Store.get().table("otps")) {
            if (Json.same(o.get("phone_digits"), digits(phone)) && Json.same(o.get("email"), email)
                    && !Json.bool(o.get("used"))) {
                last = o;
            }
        }
        if (last == null || code.isEmpty() || Json.num(last.get("expires")) < System.currentTimeMillis()
                || !Json.same(last.get("code"), code)) {
            return false;
        }
        last.put("used", true);
        return true;
    }

    static String masked(String phone) {
        String d = digits(phone);
        return d.length() <= 4 ? phone : "XXX-XXX-" + d.substring(d.length() - 4);
    }

    /**
     * SendSMSNotificationFor2FA: for a user with two-factor on and a phone on file, sends a new
     * code; status false asks the app for a phone number first.
     */
    static Object sendCode(Call c) {
        Map<String, Object> u = c.user();
        if (!Json.bool(u.get("Enable2Fa_Yn"))) {
            return Json.map("Enable2Fa_Yn", false, "status", false, "message", "");
        }
        String phone = Json.str(u.get("PhoneNumber"));
        if (digits(phone).length() < 10) {
            return Json.map("Enable2Fa_Yn", true, "status", false, "message", "Please add a phone number to receive your authentication code.");
        }
        newCode(u, phone, Json.str(u.get("email_address")).toLowerCase());
        return Json.map("Enable2Fa_Yn", true, "status", true,
                "message", "An authentication code was sent to " + masked(phone) + ".");
    }

    /** ValidateOTP: the code must be the last one sent to the user and not expired. */
    static Object validateOtp(Call c) {
        Map<String, Object> u = c.user();
        boolean ok = checkCode(Json.str(u.get("PhoneNumber")), Json.str(u.get("email_address")).toLowerCase(), c.str("otp"));
        if (ok) {
            c.session().put("verified", true);
        }
        return Json.map("status", ok, "message", ok ? "Code verified." : "Invalid authentication code.");
    }

    /** UpdateUserPhoneNumber: stores a phone number given as "+code-number". */
    static Object updatePhoneNumber(Call c) {
        Map<String, Object> u = c.user();
        String phone = c.str("PhoneNumber");
        boolean ok = phone.matches("\\+\\d{1,4}-\\d{7,12}");
        if (ok) {
            u.put("PhoneNumber", phone);
        }
        return Json.map("status", ok, "message", ok ? "Phone number updated." : "Please enter a valid phone number.");
    }

    /** getTosInfo: whether the user still has to accept the terms, and where they are. */
    static Object getTosInfo(Call c) {
        Map<String, Object> u = c.user();
        return Json.map("tos_load", Json.bool(u.get("tos_load")) ? "true" : "false",
                "tos_filepath", Json.str(app().get("tosFilePath")));
    }

    /** setTosInfo: records that the user accepted the terms. */
    static Object setTosInfo(Call c) {
        Map<String, Object> u = c.user();
        u.put("tos_load", false);
        u.put("tos_accepted", System.currentTimeMillis());
        return Json.map("status", true, "message", "Terms of service accepted.");
    }

    /**
     * GetTelemedProviderAllIncompleteFormsYesNo (and the dashboard's ...DashboardAllIncompleteFormsYesNo):
     * the number of the provider's completed visits whose state form is still open, or "" when
     * there are none.
     */
    static Object incompleteForms(Call c) {
        Map<String, Object> u = c.user();
        int n = 0;
        for (Map<String, Object> v : Store.get().where("visits", "doc_id", u.get("user_id"))) {
            if (Json.bool(v.get("Completed_YN")) && "State".equals(v.get("Form_Type")) && !Json.bool(v.get("Form_Completed_YN"))) {
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(n);
    }

    /** TelemedMessage_Get: message iMessageId, or all of them for "0". */
    static Object messages(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Store.get().table("messages")) {
            if (c.str("iMessageId").equals("0") || c.str("iMessageId").isEmpty() || Json.same(m.get("appt_id"), c.str("iMessageId"))) {
                out.add(Json.map("appt_id", Json.str(m.get("appt_id")), "message", m.get("message")));
            }
        }
        return out;
    }

    /** GetTelemedMenuItems: the drawer rows of the visit type (SM, GSM, INITIALGSM, MA, ...). */
    static Object menu(Call c) {
        c.session();
        Object rows = Store.get().doc("menus").get(c.str("sVisitType").toUpperCase());
        List<Object> out = new ArrayList<>();
        if (rows instanceof List) {
            for (Object r : (List<?>) rows) {
                Map<String, Object> m = Store.asMap(r);
                out.add(Json.map("Menu_Item_Id", Json.str(m.get("Menu_Item_Id")), "Menu_Item_Name", m.get("Menu_Item_Name"),
                        "SubMenu_Item_Id", Json.str(m.getOrDefault("SubMenu_Item_Id", "0")),
                        "SubMenu_Item_Name", Json.str(m.get("SubMenu_Item_Name")), "title", Json.str(m.get("title"))));
            }
        }
        return out;
    }

    /** InsertFireBaseToken: stores the device's push token for the user. */
    static Object firebaseToken(Call c) {
        Map<String, Object> u = c.user();
        u.put("FireBaseToken", c.str("Token"));
        return Json.map("status", true, "message", "Token updated.");
    }

    /** telemedSignout: ends the session. */
    static Object signOut(Call c) {
        c.session();
        Store.get().closeSession(c.str("sKey"));
        return Json.map("status", true, "message", "Signed out.");
    }

    /** GetUserLevelActiveStatus: whether an e-mail belongs to an active staff user. */
    static Object activeStatus(Call c) {
        Map<String, Object> u = Store.get().userByEmail(c.str("EmailId"));
        if (!isStaff(u)) {
            return Json.map("active", false, "message", "No account was found for this e-mail address.");
        }
        boolean active = Json.bool(u.get("active"));
        return Json.map("active", active, "message", active ? "" : "Your account is inactive. Please contact your administrator.");
    }

    /**
     * The EMR host's ResetPasswordEmailNotificationTelemed (GET): e-mails a reset link to an
     * active staff user and answers true, else false.
     */
    static Object resetPassword(Call c) {
        String email = c.str("EmailAddress");
        Map<String, Object> u = Store.get().userByEmail(email);
        if (!isStaff(u) || !Json.bool(u.get("active"))) {
            return Backend.Reply.text("false");
        }
        String token = Store.get().token();
        Store.get().insert("password_resets", "reset_id", Json.map("user_id", u.get("user_id"), "token", token,
                "time", System.currentTimeMillis()));
        Backend.send(email, "Reset your TeleMed password: https://emr.example/EMR5WebAPI/telemed/ResetPassword?token=" + token, null);
        return Backend.Reply.text("true");
    }

    /** GetSelfPayMultipleUsers: the level of the user with that e-mail, 0 for a new one. */
    static Object selfPayUser(Call c) {
        Map<String, Object> u = Store.get().userByEmail(c.str("sEmailAddress"));
        return Json.map("UserLevelId", u == null ? 0 : Json.num(u.get("userlevel_id")));
    }

    /** SendSMSNotificationFor2FAForPrivateUser: sends a sign-in code to a private patient. */
    static Object sendGuestCode(Call c) {
        String email = c.str("sEmailAddress").toLowerCase();
        String phone = c.str("sPhoneNumber");
        if (isStaff(Store.get().userByEmail(email)) || digits(phone).length() < 8 || !email.contains("@")) {
            return Json.map("status", false, "message", "The authentication code could not be sent.");
        }
        newCode(Store.get().userByEmail(email), phone, email);
        return Json.map("status", true, "message", "An authentication code was sent to " + masked(phone) + ".");
    }

    /**
     * ValidateOTPForGuestUser: with the right code, signs in the private patient of that e-mail
     * (making the account on first use) and returns the session key; an empty key otherwise.
     */
    static Object validateGuestCode(Call c) {
        String email = c.str("sEmailAddress").toLowerCase();
        String phone = c.str("sPhoneNumber");
        Map<String, Object> u = Store.get().userByEmail(email);
        if (isStaff(u) || !checkCode(phone, email, c.str("otp"))) {
            return Json.map("key", "", "message", "Invalid authentication code.");
        }
        if (u == null) {
            u = Store.get().insert("users", "user_id", Json.map("first_name", "", "last_name", "",
                    "email_address", email, "password", "", "userlevel_id", PRIVATE_LEVEL, "role", "private",
                    "active", true, "CompanyId", Json.num(app().get("privateCompanyId"))));
        }
        u.put("PhoneNumber", phone);
        return Json.map("key", Store.get().openSession(u), "message", "Login successful.");
    }

    /** GetTelemedProviderSwapOptions: the other roles the user holds and may work in. */
    static Object swapOptions(Call c) {
        Map<String, Object> u = c.user();
        List<Object> out = new ArrayList<>();
        String current = c.str("sCurrentOption");
        if ((Json.bool(u.get("isProvidernMA")) || Json.num(u.get("userlevel_id")) == 7) && !current.equals("MA")) {
            out.add(Json.map("Test_Name", "Medical Assistant", "Test_Result_File_Name", "MA", "room_name", "Medical Assistant Dashboard"));
        }
        if ((Json.bool(u.get("isProvidernMA")) || Json.num(u.get("userlevel_id")) == 11) && !current.equals("PR")) {
            out.add(Json.map("Test_Name", "Provider", "Test_Result_File_Name", "PR", "room_name", "Provider Dashboard"));
        }
        if ((Json.bool(u.get("isProvidernMH")) || Json.num(u.get("userlevel_id")) == 20) && !current.equals("MH")) {
            out.add(Json.map("Test_Name", "Mental Health", "Test_Result_File_Name", "MH", "room_name", "Mental Health Dashboard"));
        }
        return out;
    }

    static SimpleDateFormat serverTime() {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(Json.str(app().get("serverTimeZone"))));
        return f;
    }

    /** GetUserCheckoutDetails: the user's availability; an automatic check-in that is due happens here. */
    static Object checkoutDetails(Call c) throws Exception {
        Map<String, Object> u = c.user();
        if (Json.bool(u.get("IsUserCheckout_YN")) && Json.bool(u.get("AutoCheckin_YN"))
                && !Json.str(u.get("CheckinTime")).isEmpty()
                && serverTime().parse(Json.str(u.get("CheckinTime"))).getTime() <= System.currentTimeMillis()) {
            u.put("IsUserCheckout_YN", false);
        }
        return Json.map("IsUserCheckout_YN", Json.bool(u.get("IsUserCheckout_YN")), "AutoCheckin_YN", Json.bool(u.get("AutoCheckin_YN")),
                "CheckinTime", Json.str(u.get("CheckinTime")), "CheckoutTime", Json.str(u.get("CheckoutTime")),
                "CheckoutType", Json.str(u.get("CheckoutType")), "CheckoutType_Id", Json.str(u.get("CheckoutType_Id")),
                "CheckoutNumber", Json.str(u.get("CheckoutNumber")), "CheckoutNumber_Id", Json.str(u.get("CheckoutNumber_Id")));
    }

    /** InsertUserCheckout: checks the user out for a number of hours or days. */
    static Object checkout(Call c) {
        Map<String, Object> u = c.user();
        Calendar when = Calendar.getInstance();
        Date now = when.getTime();
        u.put("IsUserCheckout_YN", true);
        u.put("AutoCheckin_YN", c.flag("bAutoCheckinYN"));
        u.put("CheckoutTime", serverTime().format(now));
        if (c.num("iCheckoutTypeId") == 0) {
            // No period chosen: checked out until the user checks in again.
            u.put("CheckinTime", "");
            u.put("CheckoutType", "");
            u.put("CheckoutType_Id", "0");
            u.put("CheckoutNumber", "");
            u.put("CheckoutNumber_Id", "0");
            return Json.map("status", true, "message", "Checked out.");
        }
        // The ids are the positions in the lists GetCheckoutTypes and GetCheckoutNumbers give,
        // whose first row is the "Select" placeholder.
        Map<String, Object> type = Store.get().find("checkout_types", "CheckoutType_Id", c.str("iCheckoutTypeId"));
        Map<String, Object> number = null;
        if (type != null) {
            for (Map<String, Object> n : Store.get().where("checkout_numbers", "CheckoutType_Id", type.get("CheckoutType_Id"))) {
                if (Json.num(n.get("CheckoutNumber_Id")) == c.num("iCheckoutNumberId")) {
                    number = n;
                }
            }
        }
        if (number == null) {
            u.put("IsUserCheckout_YN", false);
            return Json.map("status", false, "message", "Please select the check-out period.");
        }
        when.add(Json.same(type.get("unit"), "days") ? Calendar.DATE : Calendar.HOUR, (int) Json.num(number.get("value")));
        u.put("CheckinTime", serverTime().format(when.getTime()));
        u.put("CheckoutType", type.get("CheckoutType"));
        u.put("CheckoutType_Id", Json.str(type.get("CheckoutType_Id")));
        u.put("CheckoutNumber", Json.str(number.get("CheckoutNumber")));
        u.put("CheckoutNumber_Id", Json.str(number.get("CheckoutNumber_Id")));
        return Json.map("status", true, "message", "Checked out.");
    }

    /** ImmediateUserCheckIn: checks the user back in now. */
    static Object checkIn(Call c) {
        Map<String, Object> u = c.user();
        u.put("IsUserCheckout_YN", false);
        u.put("AutoCheckin_YN", false);
        u.put("CheckinTime", serverTime().format(new Date()));
        return Json.map("status", true, "message", "Checked in.");
    }

    static Object checkoutTypes(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        out.add(Json.map("CheckoutType_Id", "0", "CheckoutType", "Select"));
        for (Map<String, Object> t : Store.get().table("checkout_types")) {
            out.add(Json.map("CheckoutType_Id", Json.str(t.get("CheckoutType_Id")), "CheckoutType", t.get("CheckoutType")));
        }
        return out;
    }

    /** GetCheckoutNumbers: the numbers offered for a check-out type (hours or days). */
    static Object checkoutNumbers(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        out.add(Json.map("CheckoutNumber_Id", "0", "CheckoutNumber", "Select"));
        for (Map<String, Object> n : Store.get().where("checkout_numbers", "CheckoutType_Id", c.str("iCheckoutType"))) {
            out.add(Json.map("CheckoutNumber_Id", Json.str(n.get("CheckoutNumber_Id")), "CheckoutNumber", Json.str(n.get("CheckoutNumber"))));
        }
        return out;
    }
}
