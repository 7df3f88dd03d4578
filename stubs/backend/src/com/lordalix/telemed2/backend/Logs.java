/*
 * Stand-in for the app's backend web service: activity logs, ratings and the e-mails the backend
 * sends on request.
 */
package com.lordalix.telemed2.backend;

import java.util.Map;

/**
 * The logs and notification routes: each stores what it is told (tables visit_tracking,
 * visit_logs, ratings) and e-mails go to Backend's outbox, where tests read them with
 * Backend.outbox.
 */
public class Logs {

    static void register() {
        Backend.api("Telemed.asmx/createVisitTracking", Logs::visitTracking);
        Backend.api("Telemed.asmx/InsertTelemedCreateVisitLog", c -> log(c, "create_visit", c.str("sLog_Detail")));
        Backend.api("Telemed.asmx/InsertTelemedSMOnHoldLog", c -> log(c, "sm_on_hold", String.valueOf(c.flag("bSMOnHold_YN"))));
        Backend.api("Telemed.asmx/InsertTelemedAudioCallLog", c -> log(c, "audio_call", String.valueOf(c.flag("bAudioCall_YN"))));
        Backend.api("Telemed.asmx/InsertProviderRating", Logs::rating);
        Backend.api("Telemed.asmx/UpdateProviderRatingComments", Logs::ratingComments);
        Backend.api("Telemed.asmx/UpdateProviderRatingCommentsYN", Logs::ratingCommentsWanted);
        Backend.api("Telemed.asmx/SendProviderRatingEmail", Logs::ratingEmail);
        Backend.api("util.asmx/RequestEmail", Logs::visitEmail);
        Backend.api("Telemed.asmx/SendEmailToTelemedProviders", Logs::providersEmail);
    }

    static Map<String, Object> visitOf(Call c) {
        Map<String, Object> v = Visits.visit(c.str("iVisitId"));
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + c.str("iVisitId") + " was not found.");
        }
        return v;
    }

    static Object ok(String message) {
        return Json.map("status", true, "message", message);
    }

    /** createVisitTracking: stores the device and network a user entered a visit with. */
    static Object visitTracking(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> t = Json.copy(c.obj("oVTrack"));
        t.remove("password");
        t.put("user_id", u.get("user_id"));
        t.put("time", System.currentTimeMillis());
        Store.get().insert("visit_tracking", "tracking_id", t);
        return ok("Tracking saved.");
    }

    /** The visit logs: what happened, by whom, for which visit (when one is named). */
    static Object log(Call c, String kind, String detail) {
        Map<String, Object> u = c.user();
        if (!c.str("iVisitId").isEmpty()) {
            visitOf(c);
        }
        Store.get().insert("visit_logs", "log_id", Json.map("kind", kind, "visit_id", c.str("iVisitId"),
                "user_id", u.get("user_id"), "detail", detail, "time", System.currentTimeMillis()));
        return ok("Log saved.");
    }

    static Map<String, Object> ratingOf(Call c) {
        Map<String, Object> v = visitOf(c);
        Map<String, Object> r = Store.get().find("ratings", "visit_id", v.get("visit_id"));
        if (r == null) {
            r = Store.get().insert("ratings", "rating_id", Json.map("visit_id", v.get("visit_id"), "doc_id", v.get("doc_id"),
                    "user_id", c.user().get("user_id"), "rating", 0, "comments", "", "comments_YN", false));
        }
        return r;
    }

    /** InsertProviderRating: the patient side's stars (0 when none was picked, up to 5) and comments for the visit's provider. */
    static Object rating(Call c) {
        Map<String, Object> r = ratingOf(c);
        r.put("rating", c.num("iRating"));
        r.put("comments", c.str("sComments"));
        return ok("Thank you for your rating.");
    }

    static Object ratingComments(Call c) {
        ratingOf(c).put("comments", c.str("sComment"));
        return ok("Comments saved.");
    }

    static Object ratingCommentsWanted(Call c) {
        ratingOf(c).put("comments_YN", c.flag("bComment"));
        return ok("Saved.");
    }

    /** SendProviderRatingEmail: e-mails the rating and comments to the visit's provider. */
    static Object ratingEmail(Call c) {
        Map<String, Object> r = ratingOf(c);
        Map<String, Object> doc = Store.get().user(r.get("doc_id"));
        if (doc != null) {
            Backend.send(Json.str(doc.get("email_address")), "Visit " + r.get("visit_id") + " was rated " + r.get("rating")
                    + " of 5. Comments: " + r.get("comments"), null);
        }
        return ok("E-mail sent.");
    }

    /** RequestEmail: e-mails the visit's documents to the company's HR address or the patient. */
    static Object visitEmail(Call c) {
        c.user();
        Map<String, Object> v = visitOf(c);
        String to = !Json.str(v.get("HR_Email")).isEmpty() ? Json.str(v.get("HR_Email")) : Json.str(v.get("patient_email"));
        if (to.isEmpty()) {
            return Json.map("status", false, "message", "No e-mail address is on file for this visit.");
        }
        Backend.send(to, "The documents of the TeleMed visit of " + v.get("first_name") + " " + v.get("last_name")
                + " on " + v.get("date_of_service") + " are attached.", null);
        return ok("E-mail sent to " + to + ".");
    }

    /** SendEmailToTelemedProviders: tells every provider who can take the visit that it is waiting. */
    static Object providersEmail(Call c) {
        c.user();
        Map<String, Object> v = visitOf(c);
        for (Map<String, Object> u : Providers.candidates(v)) {
            Backend.send(Json.str(u.get("email_address")), "A TeleMed visit of " + v.get("first_name") + " "
                    + v.get("last_name") + " is waiting for a provider.", null);
        }
        return ok("Providers notified.");
    }
}
