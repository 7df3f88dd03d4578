/*
 * Stand-in for the app's backend web service: choosing the provider who takes a visit.
 */
package com.lordalix.telemed2.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The provider-choice routes, shared by the safety manager, guest and service-request flows. The
 * providers who can take a visit are the active users of the level its VisitType_Id asks for (1
 * provider, 2 medical assistant, 3 physical therapist, 4 mental health). A provider is in
 * conference while in a video session that has not ended (Sessions), and checked out while the
 * check-out they entered lasts (Auth.checkout). A provider is state-specific for a visit when one
 * of their licenses in force (Exam, data/provider_licenses.json) is for the visit's state. The
 * provider chosen for a visit is kept on it as Selected_Doc_Id (0: the next available) and every
 * choice in table provider_choices.
 */
public class Providers {

    /** The user level that takes each VisitType_Id. */
    static final long[] LEVELS = {0, 11, 7, 8, 20};

    static void register() {
        Backend.api("telemed.asmx/GetTelemedProvidersPerVisitType", Providers::list);
        Backend.api("telemed.asmx/IsAllTelemedProvidersEngaged", c -> allEngaged(visitOf(c)));
        Backend.api("Telemed.asmx/IsProviderCheckoutState", Providers::status);
        Backend.api("Telemed.asmx/getStateSpecificProvider", c -> Json.map("Doc_ID", stateProvider(visitOf(c))));
        Backend.api("telemed.asmx/getProviderForPrevVisit_New", Providers::previous);
        Backend.api("telemed.asmx/InsertProviderForVisitLog", Providers::choose);
    }

    /** The visit of iVisitId (or visit_id), for a caller with an active session. */
    static Map<String, Object> visitOf(Call c) {
        c.user();
        String id = c.str("iVisitId").isEmpty() ? c.str("visit_id") : c.str("iVisitId");
        Map<String, Object> v = Visits.visit(id);
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + id + " was not found.");
        }
        return v;
    }

    /** The active providers who can take a visit, in the order of the users table. */
    static List<Map<String, Object>> candidates(Map<String, Object> v) {
        long type = Json.num(v.get("VisitType_Id"));
        long level = type > 0 && type < LEVELS.length ? LEVELS[(int) type] : LEVELS[1];
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : Store.get().table("users")) {
            if (Json.bool(u.get("active")) && Json.num(u.get("userlevel_id")) == level) {
                out.add(u);
            }
        }
        return out;
    }

    static String docName(Map<String, Object> u) {
        return u.get("Doc_Name") != null ? Json.str(u.get("Doc_Name")) : u.get("first_name") + " " + u.get("last_name");
    }

    /** Whether the provider is in a video session that has not ended (Sessions). */
    static boolean inConference(Object userId) {
        for (Map<String, Object> s : Store.get().table("rtc_sessions")) {
            if (Json.bool(s.get("active")) && Json.same(s.get("provider_user"), userId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the provider is checked out now; an automatic check-in that is due ends it. */
    static boolean checkedOut(Map<String, Object> u) {
        if (!Json.bool(u.get("IsUserCheckout_YN"))) {
            return false;
        }
        if (Json.bool(u.get("AutoCheckin_YN"))) {
            try {
                return Auth.serverTime().parse(Json.str(u.get("CheckinTime"))).getTime() > System.currentTimeMillis();
            } catch (java.text.ParseException e) {
                return true;
            }
        }
        return true;
    }

    static boolean engaged(Map<String, Object> u) {
        return inConference(u.get("user_id")) || checkedOut(u);
    }

    /** IsAllTelemedProvidersEngaged: true when no provider who can take the visit is free. */
    static boolean allEngaged(Map<String, Object> v) {
        return candidates(v).stream().allMatch(Providers::engaged);
    }

    /** GetTelemedProvidersPerVisitType: the providers who can take the visit, engaged ones marked. */
    static Object list(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : candidates(visitOf(c))) {
            out.add(Json.map("User_ID", Json.str(u.get("user_id")), "Doc_Name", docName(u), "Provider_Engaged_YN", engaged(u)));
        }
        return out;
    }

    /** The state-specific provider of a visit, a free one first; 0 when none is licensed there. */
    static long stateProvider(Map<String, Object> v) {
        long found = 0;
        for (Map<String, Object> u : candidates(v)) {
            boolean licensed = false;
            for (Map<String, Object> l : Exam.licensesOf(u)) {
                licensed |= Json.same(l.get("State_Id"), v.get("State_Id")) && !Exam.expired(l);
            }
            if (licensed && !engaged(u)) {
                return Json.num(u.get("user_id"));
            }
            if (licensed && found == 0) {
                found = Json.num(u.get("user_id"));
            }
        }
        return found;
    }

    /** IsProviderCheckoutState: the check-out and conference state of the visit's state-specific provider. */
    static Object status(Call c) {
        Map<String, Object> doc = Store.get().user(stateProvider(visitOf(c)));
        return Json.map("IsInCheckout", doc != null && checkedOut(doc), "IsInConference", doc != null && inConference(doc.get("user_id")));
    }

    /** getProviderForPrevVisit_New: the provider of the visit a follow-up continues, doc_id "0" when none. */
    static Object previous(Call c) {
        List<Map<String, Object>> earlier = Visits.ancestors(visitOf(c));
        Map<String, Object> doc = null;
        for (Map<String, Object> p : earlier) {
            Map<String, Object> u = Store.get().user(p.get("doc_id"));
            doc = u != null ? u : doc;
        }
        if (doc == null) {
            return Json.map("doc_id", "0", "doc_name", "", "IsInCheckout", false, "IsInConference", false);
        }
        return Json.map("doc_id", Json.str(doc.get("user_id")), "doc_name", docName(doc), "IsInCheckout", checkedOut(doc),
                "IsInConference", inConference(doc.get("user_id")));
    }

    /**
     * InsertProviderForVisitLog: the visit waits for this provider (iDocId 0: the next available);
     * false for a closed visit or an id that is no provider of the visit.
     */
    static Object choose(Call c) {
        Map<String, Object> v = visitOf(c);
        long docId = c.num("iDocId");
        Map<String, Object> doc = Store.get().user(docId);
        boolean known = docId == 0 || doc != null && java.util.Arrays.stream(LEVELS).skip(1).anyMatch(l -> l == Json.num(doc.get("userlevel_id")));
        if (!known || Json.bool(v.get("Completed_YN")) || Json.bool(v.get("Deleted_YN"))) {
            return false;
        }
        v.put("Selected_Doc_Id", docId);
        Store.get().insert("provider_choices", "choice_id", Json.map("visit_id", v.get("visit_id"), "doc_id", docId,
                "user_id", c.user().get("user_id"), "time", System.currentTimeMillis()));
        return true;
    }
}
