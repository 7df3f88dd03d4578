/*
 * Stand-in for the app's backend web service: visits and the dashboards' visit lists.
 */
package com.lordalix.telemed2.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The visits routes. Visits live in data/visits.json with the patient's details on the visit;
 * VisitType_Id says whose queue a visit waits in (1 provider, 2 medical assistant, 3 physical
 * therapy, 4 mental health), doc_id who took it, Completed_YN / Abort_YN / IsFutureVisit its
 * state, parentvisit_id the visit a follow-up continues, and Form_Type the state or employer
 * form its provider still owes (Form_Completed_YN). Lists answer one row per visit in the keys
 * every dashboard reads (row).
 */
public class Visits {

    /** Form_Type of the provider's incomplete-forms lists, by service. */
    static final String[][] FORM_LISTS = {
            {"floridaform.asmx/GetTelemedVisitsListPerVisitType", "State"},
            {"COVID19Form.asmx/GetTelemedCOVID19VisitsList", "COVID"},
            {"SouthWestAirlinesForm.asmx/GetTelemedSouthWestAirlinesVisitsListPerVisitType", "SWA"},
            {"FedexForm.asmx/GetTelemedFedexVisitsListPerVisitType", "FedEx"},
            {"upsform.asmx/GetTelemedUPSVisitsListPerVisitType", "UPS"},
            {"uspsform.asmx/GetTelemedUSPSVisitsListPerVisitType", "USPS"},
            {"FROIForm.asmx/GetTelemedFROIVisitsListPerVisitType", "FROI"}};

    static void register() {
        Backend.api("Util.asmx/getSMDashboardCompanyVisitsPatientNameList", c -> companyVisits(c, false));
        Backend.api("Telemed.asmx/GetGlobalSMDashboardVisits", c -> companyVisits(c, true));
        Backend.api("Util.asmx/getSMDashboardCompanyVisitsPatientNameGet", Visits::patientNames);
        Backend.api("Util.asmx/getMADashboardVisits", c -> queue(c, 2));
        Backend.api("telemed.asmx/getMAIncompleteVisitDetails", c -> incomplete(c, 2));
        Backend.api("Util.asmx/getProviderDashboardVisits", c -> queue(c, 1));
        Backend.api("Util.asmx/getPTDashboardVisits", c -> queue(c, 3));
        Backend.api("Util.asmx/getMHDashboardVisits", c -> queue(c, 4));
        Backend.api("Telemed.asmx/getIncompleteVisitDetails", c -> incomplete(c, 1));
        Backend.api("Telemed.asmx/getIncompletePTVisitDetails", c -> incomplete(c, 3));
        Backend.api("Telemed.asmx/getMHIncompleteVisitDetails", c -> incomplete(c, 4));
        Backend.api("Util.asmx/getSelfPayDashboardVisits", Visits::selfPayVisits);
        Backend.api("util.asmx/GetTelemedProviderDashboardAllIncompleteFormsYesNo", Auth::incompleteForms);
        for (String[] f : FORM_LISTS) {
            Backend.api(f[0], c -> incompleteForms(c, f[1]));
        }
    }

    static Map<String, Object> visit(Object id) {
        return Store.get().find("visits", "visit_id", id);
    }

    static String name(String table, String idKey, Object id, String nameKey) {
        Map<String, Object> r = Store.get().find(table, idKey, id);
        return r == null ? "" : Json.str(r.get(nameKey));
    }

    /** The visits a follow-up continues, oldest first; empty for a first visit. */
    static List<Map<String, Object>> ancestors(Map<String, Object> v) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> p = v;
        while (Json.num(p.get("parentvisit_id")) != 0 && (p = visit(p.get("parentvisit_id"))) != null && out.size() < 50) {
            out.add(0, p);
        }
        return out;
    }

    /** One visit as the lists answer it: its own fields and the names its ids stand for. */
    static Map<String, Object> row(Map<String, Object> v) {
        Map<String, Object> r = new LinkedHashMap<>();
        List<Map<String, Object>> earlier = ancestors(v);
        Map<String, Object> parent = earlier.isEmpty() ? null : earlier.get(earlier.size() - 1);
        Map<String, Object> state = Store.get().find("states", "State_Id", v.get("State_Id"));
        Map<String, Object> doc = Store.get().user(v.get("doc_id"));
        r.put("visit_id", Json.str(v.get("visit_id")));
        r.put("room_name", Json.str(v.get("room_name")));
        r.put("date_of_service", Json.str(v.get("date_of_service")));
        r.put("first_name", Json.str(v.get("first_name")));
        r.put("last_name", Json.str(v.get("last_name")));
        r.put("ssn", Json.str(v.get("ssn")));
        r.put("display_DOB", Json.str(v.get("date_of_birth")));
        r.put("CompanyId", Json.str(v.get("CompanyId")));
        r.put("company_id", Json.str(v.get("CompanyId")));
        r.put("company_name", name("companies", "CompanyId", v.get("CompanyId"), "CompanyName"));
        r.put("companybranch_id", Json.str(v.get("CompanyBranch_Id")));
        r.put("branch_id", Json.str(v.get("CompanyBranch_Id")));
        r.put("branch_name", name("branches", "CompanyBranch_Id", v.get("CompanyBranch_Id"), "CompanyBranch_Name"));
        r.put("Language_Id", Json.str(v.get("Language_Id")));
        r.put("Language_Name", name("languages", "Language_Id", v.get("Language_Id"), "Language_Name"));
        r.put("PurposeOfVisit_Id", Json.str(v.get("PurposeOfVisit_Id")));
        r.put("PurposeOfVisit", name("purposes", "PurposeOfVisit_Id", v.get("PurposeOfVisit_Id"), "PurposeOfVisit"));
        r.put("VisitType_Id", Json.str(v.get("VisitType_Id")));
        r.put("Visit_Type", name("visit_types", "VisitType_Id", v.get("VisitType_Id"), "VisitType"));
        r.put("Job_Category_Id", Json.str(v.get("Job_Category_Id")));
        r.put("Job_Category", name("job_categories", "Job_Category_Id", v.get("Job_Category_Id"), "Job_Category"));
        r.put("State_Id", Json.str(v.get("State_Id")));
        r.put("State_Abbr", state == null ? "" : Json.str(state.get("State_Abbr")));
        r.put("State_Name", state == null ? "" : Json.str(state.get("State_Name")));
        r.put("followup_YN", Json.bool(v.get("followup_YN")));
        r.put("parentvisit_id", Json.str(v.get("parentvisit_id")));
        r.put("Abort_YN", Json.bool(v.get("Abort_YN")));
        r.put("IsFutureVisit", Json.bool(v.get("IsFutureVisit")));
        r.put("Future_Date", Json.str(v.get("Future_Date")));
        r.put("RemotePatient_YN", Json.bool(v.get("RemotePatient_YN")));
        r.put("SelfPayVisit_YN", Json.bool(v.get("SelfPayVisit_YN")));
        r.put("Audiocall_YN", Json.bool(v.get("Audiocall_YN")));
        r.put("SMDeletable_YN", Json.num(v.get("doc_id")) == 0 && !Json.bool(v.get("Completed_YN")));
        r.put("doc_id", Json.str(v.get("doc_id")));
        r.put("doc_name", doc == null ? "" : Json.str(doc.getOrDefault("Doc_Name", doc.get("first_name") + " " + doc.get("last_name"))));
        r.put("archive_id", Json.str(v.get("archive_id")));
        r.put("Exam_Id", Json.str(v.get("Exam_Id")));
        r.put("Exam_Name", Json.str(Store.get().doc("exams").get(Json.str(v.get("Exam_Id")))));
        // A follow-up shows the visit it continues: its date, completion date and work status.
        Map<String, Object> shown = parent != null ? parent : v;
        r.put("PrevVisit_Followup", parent == null ? "" : Json.str(parent.get("date_of_service")));
        r.put("Followup_Count", String.valueOf(earlier.size()));
        r.put("Visit_Completed", Json.str(shown.get("Completed_Date")));
        r.put("workstatus", name("work_statuses", "WorkStatus_Id", shown.get("WorkStatus_Id"), "WorkStatus_Name"));
        return r;
    }

    static List<Object> rows(Predicate<Map<String, Object>> which) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (which.test(v)) {
                out.add(row(v));
            }
        }
        return out;
    }

    static boolean nameMatches(Map<String, Object> v, String name) {
        String full = (Json.str(v.get("first_name")) + " " + Json.str(v.get("last_name"))).toLowerCase();
        return name.isEmpty() || full.contains(name.toLowerCase());
    }

    /** The company the caller lists visits of: the one asked for when the caller may act for it. */
    static String company(Call c) {
        Map<String, Object> u = c.user();
        String asked = c.str("iCompanyId");
        if (!asked.isEmpty() && !asked.equals("0")
                && Companies.ownCompanies(u).stream().anyMatch(co -> Json.same(co.get("CompanyId"), asked))) {
            return asked;
        }
        return Json.str(Store.asMap(Auth.contact(c)).get("CompanyId"));
    }

    /**
     * getSMDashboardCompanyVisitsPatientNameList (SM) and GetGlobalSMDashboardVisits (global SM):
     * the company's visits not yet completed, narrowed by patient name, visit type, purpose and
     * follow-up when those are given.
     */
    static Object companyVisits(Call c, boolean global) {
        String company = company(c);
        String type = c.str("iVisitCatergory");
        String purpose = c.str("iPurposeOfVisit");
        boolean followups = c.flag("bFollowup");
        String name = c.str("sPatientName");
        return rows(v -> Json.same(v.get("CompanyId"), company) && !Json.bool(v.get("Completed_YN"))
                && (type.isEmpty() || type.equals("0") || Json.same(v.get("VisitType_Id"), type))
                && (purpose.isEmpty() || purpose.equals("0") || Json.same(v.get("PurposeOfVisit_Id"), purpose))
                && (!followups || Json.bool(v.get("followup_YN")))
                && nameMatches(v, name));
    }

    /** getSMDashboardCompanyVisitsPatientNameGet: the patients of the company's open visits whose name matches. */
    static Object patientNames(Call c) {
        String company = company(c);
        String name = c.str("sPatientName");
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            String full = Json.str(v.get("first_name")) + " " + Json.str(v.get("last_name"));
            if (Json.same(v.get("CompanyId"), company) && !Json.bool(v.get("Completed_YN")) && nameMatches(v, name)
                    && !seen.contains(full + v.get("ssn"))) {
                seen.add(full + v.get("ssn"));
                out.add(Json.map("Patient_Name", full, "first_name", v.get("first_name"), "last_name", v.get("last_name"),
                        "ssn", v.get("ssn"), "display_DOB", v.get("date_of_birth")));
            }
        }
        return out;
    }

    static boolean open(Map<String, Object> v) {
        return !Json.bool(v.get("Completed_YN")) && !Json.bool(v.get("Abort_YN")) && !Json.bool(v.get("IsFutureVisit"));
    }

    /** A queue: the open visits of a visit type that nobody took yet or that the caller took. */
    static Object queue(Call c, int visitType) {
        Object me = c.user().get("user_id");
        return rows(v -> open(v) && Json.num(v.get("VisitType_Id")) == visitType
                && (Json.num(v.get("doc_id")) == 0 || Json.same(v.get("doc_id"), me)));
    }

    /** The open visits of a visit type the caller took and did not complete. */
    static Object incomplete(Call c, int visitType) {
        Object me = c.user().get("user_id");
        return rows(v -> open(v) && Json.num(v.get("VisitType_Id")) == visitType && Json.same(v.get("doc_id"), me));
    }

    /** getSelfPayDashboardVisits: every visit the private patient booked. */
    static Object selfPayVisits(Call c) {
        Object me = c.user().get("user_id");
        return rows(v -> Json.same(v.get("created_by"), me));
    }

    /** The caller's completed visits whose form of this kind is still open. */
    static Object incompleteForms(Call c, String formType) {
        Object me = c.user().get("user_id");
        return rows(v -> Json.same(v.get("doc_id"), me) && Json.bool(v.get("Completed_YN"))
                && formType.equals(v.get("Form_Type")) && !Json.bool(v.get("Form_Completed_YN")));
    }
}
