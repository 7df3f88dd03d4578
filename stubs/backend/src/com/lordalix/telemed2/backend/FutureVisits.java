/*
 * Stand-in for the app's backend web service: the create-visit screen's patient search and
 * prefill, creating, updating, listing and starting (future) visits, and the company's credit cards.
 */
package com.lordalix.telemed2.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The future visits routes. A visit is stored as Guests.createVisit stores it; a future visit
 * also keeps its day (Future_Date, MM/dd/yyyy) and time slot (Time_Id of data/time_slots.json),
 * and is IsFutureVisit while that slot is still to come. A visit booked without a day is an
 * immediate one. Credit cards live in the table credit_cards, one company's cards each.
 */
public class FutureVisits {

    static void register() {
        Backend.api("util.asmx/GetSMCreateVisitPatientsFutureVisit", FutureVisits::patients);
        Backend.api("Util.asmx/GetVisitDetailsPerSSN_DOB", FutureVisits::lastVisit);
        Backend.api("Telemed.asmx/getVisitDetails", c -> details(Visits.visitOf(c)));
        Backend.api("Telemed.asmx/CreateFutureVisit", FutureVisits::create);
        Backend.api("Util.asmx/populateDDLCreditCards", FutureVisits::cards);
        Backend.objectType("credit_card", FutureVisits::card);
        Backend.api("Telemed.asmx/updateCreditCard", FutureVisits::updateCard);
        Backend.api("Telemed.asmx/getSMFutureVisits", c -> futureVisits(c, false));
        Backend.api("Telemed.asmx/getSMFutureVisitsSearch", c -> futureVisits(c, true));
    }

    /**
     * getSMFutureVisits (the rows) and getSMFutureVisitsSearch (the patients, with the number of
     * their future visits as confCount): the company's visits still booked for a later slot, of the
     * branch asked for (iCompanyBranchId, any for "0"), whose patient name contains sPatientName.
     */
    static Object futureVisits(Call c, boolean patients) {
        String company = Visits.company(c);
        String branch = c.str("iCompanyBranchId");
        List<Object> out = new ArrayList<>();
        Map<String, Object> counts = new LinkedHashMap<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (Json.same(v.get("CompanyId"), company) && Json.bool(v.get("IsFutureVisit")) && !Json.bool(v.get("Completed_YN"))
                    && !Json.bool(v.get("Deleted_YN")) && (branch.isEmpty() || branch.equals("0") || Json.same(v.get("CompanyBranch_Id"), branch))
                    && Visits.nameMatches(v, c.str("sPatientName"))) {
                Map<String, Object> r = Visits.row(v);
                r.put("companybranch_Name", r.get("branch_name"));
                if (!patients) {
                    out.add(r);
                }
                counts.merge(MAExam.fullName(v), 1L, (a, b) -> Json.num(a) + Json.num(b));
            }
        }
        if (patients) {
            for (Map.Entry<String, Object> e : counts.entrySet()) {
                out.add(Json.map("Patient_Name", e.getKey(), "confCount", Json.str(e.getValue())));
            }
        }
        return out;
    }

    /**
     * GetSMCreateVisitPatientsFutureVisit: the patients, one row per SSN, of the company's visits
     * (of the branch when one is asked for) whose name contains sPatientName.
     */
    static Object patients(Call c) {
        String company = Visits.company(c);
        String branch = c.str("iBranchId");
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            String ssn = Json.str(v.get("ssn"));
            if (Json.same(v.get("CompanyId"), company) && !Json.bool(v.get("Deleted_YN")) && !ssn.isEmpty()
                    && (branch.isEmpty() || branch.equals("0") || Json.same(v.get("CompanyBranch_Id"), branch))
                    && Visits.nameMatches(v, c.str("sPatientName")) && !seen.contains(digits(ssn))) {
                seen.add(digits(ssn));
                out.add(Json.map("first_name", Json.str(v.get("first_name")), "last_name", Json.str(v.get("last_name")),
                        "ssn", ssn, "Masked_SSN", "XXX-XX-" + digits(ssn).substring(Math.max(0, digits(ssn).length() - 4)),
                        "date_of_birth", Json.str(v.get("date_of_birth")), "display_DOB", " (" + Json.str(v.get("date_of_birth")) + ")",
                        "bulkupload_yn", Json.bool(v.get("bulkupload_yn")), "bulkuploaduser_id", Json.str(v.get("bulkuploaduser_id"))));
            }
        }
        return out;
    }

    static String digits(String ssn) {
        return ssn.replaceAll("[^0-9]", "");
    }

    /**
     * GetVisitDetailsPerSSN_DOB: the newest visit in the company of the patient of this SSN and
     * date of birth, to fill a new visit from; empty fields when the patient has none.
     */
    static Object lastVisit(Call c) {
        c.user();
        Map<String, Object> found = null;
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (Json.same(v.get("CompanyId"), c.str("CompanyId")) && !Json.bool(v.get("Deleted_YN"))
                    && !digits(c.str("sSSN")).isEmpty() && digits(Json.str(v.get("ssn"))).equals(digits(c.str("sSSN")))
                    && Json.str(v.get("date_of_birth")).equals(c.str("DOB"))) {
                found = v;
            }
        }
        return details(found != null ? found : Json.map("visit_id", "", "ssn", c.str("sSSN"), "date_of_birth", c.str("DOB")));
    }

    /**
     * getVisitDetails (and the prefill above): a visit's patient and visit fields in the keys the
     * visit screens read. Dates of birth and injury are MM/dd/yyyy; Future_Date is yyyy-MM-dd, the
     * day of service for a visit booked without one.
     */
    static Map<String, Object> details(Map<String, Object> v) {
        Map<String, Object> state = Store.get().find("states", "State_Id", v.get("State_Id"));
        Map<String, Object> slot = Store.get().find("time_slots", "Time_Id", v.get("Time_Id"));
        String day = Json.str(v.get("Future_Date")).isEmpty() ? Json.str(v.get("date_of_service")).split(" ")[0] : Json.str(v.get("Future_Date"));
        Map<String, Object> d = Json.map("visit_id", Json.str(v.get("visit_id")), "first_name", Json.str(v.get("first_name")),
                "last_name", Json.str(v.get("last_name")), "ssn", Json.str(v.get("ssn")), "date_of_birth", Json.str(v.get("date_of_birth")),
                "date_of_injury", Json.str(v.get("date_of_injury")), "patient_email", Json.str(v.get("patient_email")),
                "HR_Email", Json.str(v.get("HR_Email")), "PhoneNumber", Json.str(v.get("PhoneNumber")),
                "NR_PhoneNumber", Json.str(v.get("NR_PhoneNumber")), "Address1", Json.str(v.get("Address1")),
                "Address2", Json.str(v.get("Address2")), "City", Json.str(v.get("City")), "Zip_Code", Json.str(v.get("Zip_Code")),
                "Claim_Number", Json.str(v.get("Claim_Number")), "state_id", Json.str(v.get("State_Id")),
                "State_Abbr", state == null ? "" : Json.str(state.get("State_Abbr")), "Country_Id", Json.str(v.get("Country_Id")),
                "branch_id", Json.str(v.get("CompanyBranch_Id")),
                "branch_name", Visits.name("branches", "CompanyBranch_Id", v.get("CompanyBranch_Id"), "CompanyBranch_Name"),
                "Language_Id", Json.str(v.get("Language_Id")), "Job_Category_Id", Json.str(v.get("Job_Category_Id")),
                "DrugType_Id", Json.str(v.get("DrugType_Id")), "PurposeOfVisit_Id", Json.str(v.get("PurposeOfVisit_Id")),
                "rfv", Visits.name("purposes", "PurposeOfVisit_Id", v.get("PurposeOfVisit_Id"), "PurposeOfVisit"),
                "Visit_Category_Type_Id", Json.str(v.get(Json.bool(v.get("SelfPayVisit_YN")) ? "PrivateVisitType_Id" : "VisitType_Id")),
                "RemotePatient_YN", String.valueOf(Json.bool(v.get("RemotePatient_YN"))),
                "ResultRequired_YN", Json.bool(v.get("ResultRequired_YN")), "Test_Ids", Json.str(v.get("Test_Result_File_Ids")),
                "Number_Of_Sessions", Json.str(v.get("Number_Of_Sessions")), "parentvisit_id", Json.str(v.get("parentvisit_id")),
                "followupvisit_completedYN", Json.bool(v.get("Completed_YN")), "VisitCompleted_YN", Json.bool(v.get("Completed_YN")),
                "bulkupload_yn", Json.bool(v.get("bulkupload_yn")), "bulkuploaduser_id", Json.str(v.get("bulkuploaduser_id")),
                "SelfPayVisit_YN", Json.bool(v.get("SelfPayVisit_YN")), "Dependent_YN", Json.bool(v.get("Dependent_YN")),
                "relationship_ID", Json.str(v.get("FamilyId")), "relationship_name", relationship(v.get("FamilyId")),
                "Future_Date", isoDay(day), "Time_Id", Json.str(v.get("Time_Id")),
                "Time", slot == null ? "" : Json.str(slot.get("Time")));
        return d;
    }

    static String relationship(Object id) {
        Object all = Store.get().doc("guests").get("relationships");
        for (Object o : all instanceof List ? (List<?>) all : new ArrayList<>()) {
            if (Json.same(Store.asMap(o).get("relationship_ID"), id)) {
                return Json.str(Store.asMap(o).get("relationship_name"));
            }
        }
        return "";
    }

    /** MM/dd/yyyy as yyyy-MM-dd; other text as it is. */
    static String isoDay(String day) {
        return day.matches("\\d{2}/\\d{2}/\\d{4}") ? day.substring(6) + "-" + day.substring(0, 2) + "-" + day.substring(3, 5) : day;
    }

    /**
     * CreateFutureVisit: stores the visit of a filled facesheet as createNewVisit does, with its
     * day and time slot; a visit with a day is a future visit until that slot has come, a visit
     * without one starts now. Answers the visit's key and room.
     */
    static Object create(Call c) throws ParseException {
        Map<String, Object> f = c.obj("oFormFS");
        Map<String, Object> r = Store.asMap(Guests.createVisit(c));
        Map<String, Object> v = Visits.visit(r.get("key"));
        String day = Guests.date(f.get("Future_Date"));
        Map<String, Object> slot = Store.get().find("time_slots", "Time_Id", f.get("Time_Id"));
        boolean future = false;
        if (!day.isEmpty()) {
            String when = day + " " + (slot == null ? "12:00 AM" : Json.str(slot.get("Time")));
            SimpleDateFormat at = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            at.setTimeZone(TimeZone.getTimeZone(Json.str(Auth.app().get("serverTimeZone"))));
            future = at.parse(when).after(new Date());
            v.put("date_of_service", when);
        }
        v.put("Future_Date", day);
        v.put("Time_Id", day.isEmpty() || slot == null ? 0 : Json.num(slot.get("Time_Id")));
        v.put("IsFutureVisit", future);
        v.put("Number_Of_Sessions", Json.str(f.get("Number_Of_Sessions")));
        v.put("bulkupload_yn", Json.bool(f.get("bulkupload_yn")));
        v.put("bulkuploaduser_id", Json.str(f.get("bulkuploaduser_id")));
        return r;
    }

    /** The company whose cards the caller keeps: the one the caller acts for (Auth.contact). */
    static Object ownCompany(Call c) {
        return Store.asMap(Auth.contact(c)).get("CompanyId");
    }

    /** One of the caller's company's cards, or the error reply. */
    static Map<String, Object> cardOf(Call c, Object id) {
        Map<String, Object> card = Store.get().find("credit_cards", "creditcard_id", id);
        if (card == null || Json.bool(card.get("Deleted_YN")) || !Json.same(card.get("company_id"), ownCompany(c))) {
            throw new Backend.Fail(500, "Credit card " + Json.str(id) + " was not found.");
        }
        return card;
    }

    /** populateDDLCreditCards: the company's cards as {id, name}, name the card type and last digits. */
    static Object cards(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> card : Store.get().where("credit_cards", "company_id", Json.str(ownCompany(c)))) {
            if (!Json.bool(card.get("Deleted_YN"))) {
                String n = Json.str(card.get("card_number"));
                out.add(Json.map("id", Json.str(card.get("creditcard_id")), "name",
                        Visits.name("credit_card_types", "CardType_Id", card.get("cardtype_id"), "CardType_Name")
                                + " ending " + n.substring(Math.max(0, n.length() - 4))));
            }
        }
        return out;
    }

    /** returnObject credit_card: the card of iObjectId, or a blank one of the caller's company for "0". */
    static Object card(Call c) {
        if (c.str("iObjectId").equals("0")) {
            Map<String, Object> blank = Json.map("creditcard_id", "0", "company_id", Json.str(ownCompany(c)), "CompanyId", ownCompany(c));
            for (String k : CARD_KEYS) {
                blank.putIfAbsent(k, "");
            }
            return blank;
        }
        return Json.copy(cardOf(c, c.str("iObjectId")));
    }

    static final String[] CARD_KEYS = {"cardtype_id", "first_name", "last_name", "address", "address2", "zip", "exp_month",
            "exp_year", "card_number", "security_code", "state_id"};

    /** updateCreditCard: adds (sUpdateType Add), changes (Edit) or deletes (Delete) a card of the caller's company. */
    static Object updateCard(Call c) {
        Map<String, Object> o = c.obj("oCreditCard");
        String type = c.str("sUpdateType");
        Map<String, Object> card;
        if (type.equalsIgnoreCase("Add")) {
            card = Store.get().insert("credit_cards", "creditcard_id", Json.map("creditcard_id", 0, "company_id", Json.str(ownCompany(c))));
        } else {
            card = cardOf(c, o.get("creditcard_id"));
        }
        if (type.equalsIgnoreCase("Delete")) {
            card.put("Deleted_YN", true);
            return Logs.ok("The credit card was deleted.");
        }
        for (String k : CARD_KEYS) {
            card.put(k, Json.str(o.get(k)).trim());
        }
        card.put("creditcard_id", Json.str(card.get("creditcard_id")));
        return Logs.ok("The credit card was saved.");
    }
}
