/*
 * Stand-in for the app's backend web service: private self-pay patients ("guests") booking a
 * visit, and the new-visit facesheet and visit creation the booking screens share.
 */
package com.lordalix.telemed2.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The guests routes. The family relationships a guest may book for live in data/guests.json.
 * A visit a guest books is a provider visit (VisitType_Id 1) of the guest's company with
 * SelfPayVisit_YN, its private visit type kept as PrivateVisitType_Id and its booker as
 * created_by, as the dashboards list it.
 */
public class Guests {

    /** The keys of a new-visit facesheet, as createNewVisit takes them back. */
    static final String[] FACESHEET_KEYS = {"first_name", "last_name", "ssn", "date_of_birth", "date_of_injury",
            "patient_email", "NR_PhoneNumber", "PhoneNumber", "Address1", "Address2", "City", "Zip_Code",
            "Claim_Number", "HR_Email", "Test_Result_File_Ids", "MQR_File_Ids", "IDCard_File_IDs"};

    static void register() {
        Backend.api("Telemed.asmx/GetPatientFamilyList", Guests::familyList);
        Backend.api("Telemed.asmx/SelfPayIncompleteAlert", Guests::incompleteAlert);
        Backend.api("Telemed.asmx/followupVisit_SSN_GetDetils", Guests::ssnDetails);
        Backend.objectType("form_facesheet", Guests::facesheet);
        Backend.api("Telemed.asmx/createNewVisit", Guests::createVisit);
        Backend.api("util.asmx/SMCancelVisit", Guests::cancelVisit);
    }

    /** GetPatientFamilyList: the relationships a guest may book a visit for. */
    static Object familyList(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) Store.get().doc("guests").get("relationships")) {
            Map<String, Object> r = Store.asMap(o);
            out.add(Json.map("relationship_ID", Json.str(r.get("relationship_ID")), "relationship_name", r.get("relationship_name")));
        }
        return out;
    }

    /**
     * SelfPayIncompleteAlert: whether a self-pay visit the caller booked is still open (a
     * follow-up waiting for its day is not), and the name of its patient (read by the app as
     * Doc_Name).
     */
    static Object incompleteAlert(Call c) {
        Map<String, Object> u = c.user();
        for (Map<String, Object> v : Store.get().where("visits", "created_by", u.get("user_id"))) {
            if (Json.bool(v.get("SelfPayVisit_YN")) && Visits.open(v) && !Json.bool(v.get("Deleted_YN"))
                    && !Json.bool(v.get("followup_YN"))) {
                return Json.map("SelfPayVisit_YN", true, "Doc_Name", v.get("first_name") + " " + v.get("last_name"));
            }
        }
        return Json.map("SelfPayVisit_YN", false, "Doc_Name", "");
    }

    /** The company the caller books for: the one asked for, else the caller's own (Auth.contact). */
    static String company(Call c, Object asked) {
        String id = Json.str(asked);
        return id.isEmpty() || id.equals("0") ? Json.str(Store.asMap(Auth.contact(c)).get("CompanyId")) : id;
    }

    /**
     * followupVisit_SSN_GetDetils: the patient of the newest visit with this SSN in the caller's
     * company (for a guest, among the visits the guest booked); empty names when there is none.
     */
    static Object ssnDetails(Call c) {
        Map<String, Object> u = c.user();
        String ssn = c.str("SSN").replace("-", "");
        String company = company(c, "");
        Map<String, Object> found = null;
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (!ssn.isEmpty() && Json.str(v.get("ssn")).replace("-", "").equals(ssn) && Json.same(v.get("CompanyId"), company)
                    && Visits.sees(u, v) && !Json.bool(v.get("Deleted_YN"))) {
                found = v;
            }
        }
        if (found == null) {
            return Json.map("first_name", "", "last_name", "", "state_id", "0", "branch_id", "0", "date_of_birth", "", "patient_email", "");
        }
        return Json.map("first_name", Json.str(found.get("first_name")), "last_name", Json.str(found.get("last_name")),
                "state_id", Json.str(found.get("State_Id")), "branch_id", Json.str(found.get("CompanyBranch_Id")),
                "date_of_birth", Json.str(found.get("date_of_birth")), "patient_email", Json.str(found.get("patient_email")));
    }

    /** returnObject form_facesheet: a blank new-visit facesheet of the caller's company. */
    static Object facesheet(Call c) {
        c.user();
        Map<String, Object> f = Json.map("visit_id", "0", "company_id", company(c, ""), "branch_id", "0", "state_id", "0",
                "Country_Id", "0", "Language_Id", "0", "Visit_Category_Type_Id", "0", "PurposeOfVisit_Id", "0",
                "Job_Category_Id", "0", "DrugType_Id", "0", "followup_YN", false, "Visit_Type", "Regular",
                "parentvisit_id", "0", "followup_visitId", 0, "Followup_parentvisitid", "0", "RemotePatient_YN", false,
                "SelfPayVisit_YN", false, "Dependent_YN", false, "FamilyId", "0", "creditcard_id", "0",
                "Number_Of_Sessions", "0");
        for (String k : FACESHEET_KEYS) {
            f.put(k, "");
        }
        return f;
    }

    /** A date the app sends as yyyy-MM-dd, kept as MM/dd/yyyy like the other visits; other text as sent. */
    static String date(Object v) {
        String s = Json.str(v).trim();
        try {
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s));
            }
        } catch (ParseException e) {
            // kept as sent
        }
        return s;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(Json.str(Auth.app().get("serverTimeZone"))));
        return f.format(new Date());
    }

    /**
     * createNewVisit: stores the visit of a filled facesheet and answers its key and room. A
     * facesheet naming a visit the caller may change (visit_id, or followup_visitId of an
     * unfinished follow-up: a guest's own, a staff user's company's) updates that visit instead.
     */
    static Object createVisit(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> f = c.obj("oFormFS");
        Map<String, Object> v = null;
        for (String k : new String[]{"visit_id", "followup_visitId"}) {
            Map<String, Object> old = Visits.visit(Json.str(f.get(k)));
            if (v == null && Json.num(f.get(k)) != 0 && old != null
                    && (Auth.isStaff(u) ? Visits.mine(c, old) : Json.same(old.get("created_by"), u.get("user_id")))) {
                v = old;
            }
        }
        if (v == null) {
            v = Json.map("visit_id", 0);
            Store.get().insert("visits", "visit_id", v);
            v.put("room_name", "room_" + v.get("visit_id"));
            v.put("created_by", u.get("user_id"));
            v.put("doc_id", 0);
            v.put("Completed_YN", false);
            v.put("Abort_YN", false);
            v.put("IsFutureVisit", false);
            v.put("Future_Date", "");
        }
        boolean selfPay = Json.bool(f.get("SelfPayVisit_YN"));
        v.put("date_of_service", now());
        v.put("CompanyId", Json.num(company(c, f.get("company_id"))));
        v.put("CompanyBranch_Id", Json.num(f.get("branch_id")));
        for (String k : FACESHEET_KEYS) {
            v.put(k, Json.str(f.get(k)));
        }
        v.put("date_of_birth", date(f.get("date_of_birth")));
        v.put("date_of_injury", date(f.get("date_of_injury")));
        if (Json.str(f.get("PhoneNumber")).isEmpty()) {
            v.put("PhoneNumber", Json.str(f.get("NR_PhoneNumber")));
        }
        v.put("State_Id", Json.num(f.get("state_id")));
        v.put("Country_Id", Json.num(f.get("Country_Id")));
        v.put("Language_Id", Json.num(f.get("Language_Id")));
        v.put("Job_Category_Id", Json.num(f.get("Job_Category_Id")));
        v.put("DrugType_Id", Json.num(f.get("DrugType_Id")));
        v.put("PurposeOfVisit_Id", Json.num(f.get(f.containsKey("Global_PurposeOfVisit_Id") ? "Global_PurposeOfVisit_Id" : "PurposeOfVisit_Id")));
        // A guest's visit type is a private visit type; the visit waits in the provider queue.
        v.put("VisitType_Id", selfPay ? 1 : Json.num(f.get("Visit_Category_Type_Id")));
        v.put("PrivateVisitType_Id", selfPay ? Json.num(f.get("Visit_Category_Type_Id")) : 0);
        v.put("SelfPayVisit_YN", selfPay);
        v.put("RemotePatient_YN", Json.bool(f.get("RemotePatient_YN")));
        v.put("Dependent_YN", Json.bool(f.get("Dependent_YN")));
        v.put("FamilyId", Json.num(f.get("FamilyId")));
        v.put("followup_YN", Json.bool(f.get("followup_YN")));
        long parent = Json.num(f.get("parentvisit_id"));
        if (parent == 0) {
            parent = Json.num(f.get("Followup_parentvisitid"));
        }
        if (parent == 0) {
            // a follow-up booked earlier and continued now keeps the visit it continues
            parent = Json.num(v.get("parentvisit_id"));
        }
        v.put("parentvisit_id", Json.bool(f.get("followup_YN")) ? parent : 0);
        return Json.map("key", Json.str(v.get("visit_id")), "room_name", Json.str(v.get("room_name")));
    }

    /** SMCancelVisit: cancels a visit the caller booked that no provider has taken. */
    static Object cancelVisit(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> v = Visits.visit(c.str("iVisitId"));
        if (v == null || !Json.same(v.get("created_by"), u.get("user_id"))) {
            throw new Backend.Fail(500, "Visit " + c.str("iVisitId") + " was not found.");
        }
        if (Json.num(v.get("doc_id")) != 0 || Json.bool(v.get("Completed_YN"))) {
            return Json.map("status", false, "message", "This visit has already been taken by a provider.");
        }
        v.put("Abort_YN", true);
        v.put("Cancelled_YN", true);
        return Json.map("status", true, "message", "Visit cancelled.");
    }
}
