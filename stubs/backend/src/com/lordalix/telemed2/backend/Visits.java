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
 * form its provider still owes (Form_Completed_YN). A cancelled visit has Deleted_YN and is in
 * no list; Discharge_YN marks the follow-up whose patient was discharged from follow-up care and
 * Lock_YN a visit whose patient a provider locked. Lists answer one row per visit in the keys
 * every dashboard reads (row). The safety manager's patient-documents list is also here, over the
 * documents Documents stores.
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
        Backend.api("Telemed.asmx/GetGlobalSMTelemedPatients", Visits::patientNames);
        Backend.api("Util.asmx/FollowUpVisitCreateInitialLevel", Visits::followUpCheck);
        Backend.api("telemed.asmx/AlterFollowUpDate_New", Visits::reschedule);
        Backend.api("telemed.asmx/DeleteFollowUpVisit_New", c -> cancel(c, false));
        Backend.api("telemed.asmx/DeleteIncompleteVisit", c -> cancel(c, true));
        Backend.api("util.asmx/getSMCompletedVisitsPerPatientName", c -> rows(listed(c).and(Visits::closed)));
        Backend.api("util.asmx/getGlobalSMCompletedVisitsPerPatientName", c -> rows(listed(c).and(Visits::closed)));
        Backend.api("util.asmx/GetSMCompletedVisitsPatients", c -> patients(c, Visits::closed));
        Backend.api("util.asmx/GetGlobalSMCompletedVisitsPatients", c -> patients(c, Visits::closed));
        Backend.api("util.asmx/GetGlobalSMIncompleteVisits", c -> rows(listed(c).and(Visits::pending)));
        Backend.api("util.asmx/GetGlobalSMIncompleteVisitsPatients", c -> patients(c, Visits::pending));
        for (String[] f : GLOBAL_FORM_LISTS) {
            Backend.api("util.asmx/GetGlobalSM" + f[0], c -> rows(listed(c).and(v -> formOpen(v, f[1]))));
            Backend.api("util.asmx/GetGlobalSM" + f[0] + "Patients", c -> patients(c, v -> formOpen(v, f[1])));
        }
        Backend.api("util.asmx/GetGlobalSMVisitDetails", c -> details(visitOf(c)));
        Backend.api("util.asmx/GetGlobalSMVisitDetailsToEdit", c -> details(visitOf(c)));
        Backend.api("util.asmx/UpdateGlobalSMVisitDetailsEdited", Visits::updateDetails);
        Backend.api("Telemed.asmx/GetGlobalDashboardVisitsForAdminDischarge", c -> rows(listed(c).and(Visits::dischargeable)));
        Backend.api("Telemed.asmx/InsertDischargeDetails", Visits::discharge);
        Backend.api("Telemed.asmx/InsertAdminDischargeServices", c -> close(c, "AdminDischarge_YN", "Admin discharge services added."));
        Backend.api("Telemed.asmx/UpdateCreateNewVisitCompleted", c -> close(c, "Completed_YN", "Visit completed."));
        Backend.api("Util.asmx/GetSSNValidation_YN", Visits::ssnValidation);
        Backend.api("Telemed.asmx/getLockPatient_YN", Visits::locked);
        Backend.api("Telemed.asmx/GetPatientDocumentsDashboardList", c -> patientDocuments(c, false));
        Backend.api("Telemed.asmx/GetPatientDocumentsDashboardSearch", c -> patientDocuments(c, true));
        Backend.api("Telemed.asmx/DeletePatientDocument", Visits::deletePatientDocument);
    }

    /** The global SM's incomplete-forms lists (util.asmx/GetGlobalSM...) and the Form_Type each lists. */
    static final String[][] GLOBAL_FORM_LISTS = {{"IncompleteStateForms", "State"}, {"COVID19IncompleteForms", "COVID"},
            {"SWAIncompleteForms", "SWA"}, {"FedexIncompleteForms", "FedEx"}, {"USPSIncompleteForms", "USPS"},
            {"FROIIncompleteForms", "FROI"}, {"UPSIncompleteForms", "UPS"}};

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
        r.put("Visit_Type", Json.bool(v.get("followup_YN")) ? "Follow-up" : "Regular");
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
            if (which.test(v) && !Json.bool(v.get("Deleted_YN"))) {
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
     * follow-up when those are given; a private user gets only the visits they booked.
     */
    static Object companyVisits(Call c, boolean global) {
        Map<String, Object> u = c.user();
        String company = company(c);
        String type = c.str("iVisitCatergory");
        String purpose = c.str("iPurposeOfVisit");
        boolean followups = c.flag("bFollowup");
        String name = c.str("sPatientName");
        return rows(v -> Json.same(v.get("CompanyId"), company) && !Json.bool(v.get("Completed_YN"))
                && !Json.bool(v.get("Discharge_YN"))
                && (type.isEmpty() || type.equals("0") || Json.same(v.get("VisitType_Id"), type))
                && (purpose.isEmpty() || purpose.equals("0") || Json.same(v.get("PurposeOfVisit_Id"), purpose))
                && (!followups || Json.bool(v.get("followup_YN")))
                && sees(u, v)
                && nameMatches(v, name));
    }

    /**
     * getSMDashboardCompanyVisitsPatientNameGet and GetGlobalSMTelemedPatients: the patients of
     * the company's open visits whose name matches; a private user gets only the visits they booked.
     */
    static Object patientNames(Call c) {
        Map<String, Object> u = c.user();
        String company = company(c);
        return patients(c, v -> Json.same(v.get("CompanyId"), company) && !Json.bool(v.get("Completed_YN"))
                && sees(u, v));
    }

    /** The patients, one row each, of the visits a list would show whose name matches. */
    static Object patients(Call c, Predicate<Map<String, Object>> which) {
        Predicate<Map<String, Object>> listed = listed(c);
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            String full = Json.str(v.get("first_name")) + " " + Json.str(v.get("last_name"));
            if (which.test(v) && listed.test(v) && !Json.bool(v.get("Deleted_YN")) && !seen.contains(full + v.get("ssn"))) {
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

    static boolean closed(Map<String, Object> v) {
        return Json.bool(v.get("Completed_YN"));
    }

    /** A visit the global SM sees as incomplete: not completed and not only planned. */
    static boolean pending(Map<String, Object> v) {
        return !Json.bool(v.get("Completed_YN")) && !Json.bool(v.get("IsFutureVisit"));
    }

    /** A completed visit whose form of this kind is still open. */
    static boolean formOpen(Map<String, Object> v, String formType) {
        return Json.bool(v.get("Completed_YN")) && formType.equals(v.get("Form_Type")) && !Json.bool(v.get("Form_Completed_YN"));
    }

    /** A follow-up visit still waiting, whose patient an administrator may discharge. */
    static boolean dischargeable(Map<String, Object> v) {
        return Json.bool(v.get("followup_YN")) && !Json.bool(v.get("Completed_YN")) && !Json.bool(v.get("Discharge_YN"));
    }

    /**
     * The visits a dashboard list asks for: of the company asked for when the caller may act for
     * it, else of any of the caller's companies; narrowed by branch, visit type, purpose,
     * follow-up, patient name and SSN when those are given.
     */
    static Predicate<Map<String, Object>> listed(Call c) {
        List<Map<String, Object>> own = Companies.ownCompanies(c.user());
        String asked = c.str("iCompanyId");
        boolean one = !asked.isEmpty() && !asked.equals("0") && own.stream().anyMatch(co -> Json.same(co.get("CompanyId"), asked));
        String branch = c.str("iBranchCompanyId");
        String type = c.str("iVisitCatergory");
        String purpose = c.str("iPurposeOfVisit");
        boolean followups = c.flag("bFollowup");
        String name = c.str("sPatientName");
        String ssn = c.str("sSSN").replace("-", "");
        return v -> (one ? Json.same(v.get("CompanyId"), asked) : own.stream().anyMatch(co -> Json.same(co.get("CompanyId"), v.get("CompanyId"))))
                && (branch.isEmpty() || branch.equals("0") || Json.same(v.get("CompanyBranch_Id"), branch))
                && (type.isEmpty() || type.equals("0") || Json.same(v.get("VisitType_Id"), type))
                && (purpose.isEmpty() || purpose.equals("0") || Json.same(v.get("PurposeOfVisit_Id"), purpose))
                && (!followups || Json.bool(v.get("followup_YN")))
                && nameMatches(v, name)
                && (ssn.isEmpty() || Json.str(v.get("ssn")).replace("-", "").equals(ssn));
    }

    /** The visit of iVisitId, for a caller with an active session. */
    static Map<String, Object> visitOf(Call c) {
        c.user();
        Map<String, Object> v = visit(c.str("iVisitId"));
        if (v == null || Json.bool(v.get("Deleted_YN"))) {
            throw new Backend.Fail(500, "Visit " + c.str("iVisitId") + " was not found.");
        }
        return v;
    }

    /** Whether a list shows a user a visit: staff see every visit, a private user only those they booked. */
    static boolean sees(Map<String, Object> u, Map<String, Object> v) {
        return Auth.isStaff(u) || Json.same(v.get("created_by"), u.get("user_id"));
    }

    /** Whether the caller may change a visit: one of their companies' visits, or one they booked. */
    static boolean mine(Call c, Map<String, Object> v) {
        Map<String, Object> u = c.user();
        return Json.same(v.get("created_by"), u.get("user_id"))
                || Companies.ownCompanies(u).stream().anyMatch(co -> Json.same(co.get("CompanyId"), v.get("CompanyId")));
    }

    static Object result(boolean status, String message) {
        return Json.map("status", status, "message", message);
    }

    /**
     * GetGlobalSMVisitDetails and GetGlobalSMVisitDetailsToEdit: one visit with the names its ids
     * stand for, its provider (contact_name) and where it stands (Reason).
     */
    static Object details(Map<String, Object> v) {
        Map<String, Object> d = row(v);
        Map<String, Object> doc = Store.get().user(v.get("doc_id"));
        boolean remote = Json.bool(v.get("RemotePatient_YN"));
        String reason = Json.bool(v.get("Abort_YN")) ? "Aborted"
                : Json.bool(v.get("IsFutureVisit")) ? "Scheduled for " + Json.str(v.get("Future_Date"))
                : formOpen(v, Json.str(v.get("Form_Type"))) ? v.get("Form_Type") + " form not completed"
                : Json.bool(v.get("Completed_YN")) ? "Completed"
                : doc != null ? "In progress" : "Waiting for a provider";
        d.put("company_id", Json.str(v.get("CompanyId")));
        d.put("state_id", Json.str(v.get("State_Id")));
        d.put("Visit_Category_Type_Id", Json.str(v.get("VisitType_Id")));
        d.put("Visit_Category_Type", name("visit_types", "VisitType_Id", v.get("VisitType_Id"), "VisitType"));
        d.put("DrugType_Id", Json.str(v.get("DrugType_Id")));
        d.put("DrugType", name("drug_types", "DrugType_Id", v.get("DrugType_Id"), "DrugType"));
        d.put("date_of_birth", Json.str(v.get("date_of_birth")));
        d.put("date_of_injury", Json.str(v.get("date_of_injury")));
        d.put("patient_email", Json.str(v.get("patient_email")));
        d.put("Claim_Number", Json.str(v.get("Claim_Number")));
        d.put("Address1", Json.str(v.get("Address1")));
        d.put("Address2", Json.str(v.get("Address2")));
        d.put("City", Json.str(v.get("City")));
        d.put("Zip_Code", Json.str(v.get("Zip_Code")));
        d.put("NR_PhoneNumber", Json.str(v.getOrDefault("NR_PhoneNumber", v.get("PhoneNumber"))));
        d.put("PhoneNumber", Json.str(v.get("PhoneNumber")));
        d.put("RemotePatient", remote ? "Yes" : "No");
        d.put("contact_name", doc == null ? "" : Providers.docName(doc));
        d.put("Reason", reason);
        d.put("bulkupload_yn", Json.bool(v.get("bulkupload_yn")));
        d.put("bulkuploaduser_id", Json.str(v.get("bulkuploaduser_id")));
        return d;
    }

    /** UpdateGlobalSMVisitDetailsEdited: stores the edited patient and visit details of oNFF. */
    static Object updateDetails(Call c) {
        Map<String, Object> f = c.obj("oNFF");
        Map<String, Object> v = visit(f.get("visit_id"));
        if (v == null || !mine(c, v)) {
            return result(false, "Visit " + Json.str(f.get("visit_id")) + " was not found.");
        }
        String company = Json.str(f.get("company_id"));
        if (Companies.ownCompanies(c.user()).stream().noneMatch(co -> Json.same(co.get("CompanyId"), company))) {
            return result(false, "Please select one of your companies.");
        }
        String dob = Json.str(f.get("date_of_birth"));
        if (dob.matches("\\d{4}-\\d{2}-\\d{2}")) {
            dob = dob.substring(5, 7) + "/" + dob.substring(8) + "/" + dob.substring(0, 4);
        }
        for (String[] k : new String[][]{{"first_name", "first_name"}, {"last_name", "last_name"}, {"patient_email", "patient_email"},
                {"Claim_Number", "Claim_Number"}, {"Address1", "Address1"}, {"Address2", "Address2"}, {"City", "City"},
                {"Zip_Code", "Zip_Code"}, {"ssn", "ssn"}, {"NR_PhoneNumber", "NR_PhoneNumber"}, {"PhoneNumber", "PhoneNumber"}}) {
            v.put(k[1], Json.str(f.get(k[0])).trim());
        }
        v.put("date_of_birth", dob);
        v.put("RemotePatient_YN", Json.bool(f.get("RemotePatient_YN")));
        v.put("CompanyId", Json.num(company));
        v.put("CompanyBranch_Id", Json.num(f.get("branch_id")));
        v.put("State_Id", Json.num(f.get("state_id")) != 0 ? Json.num(f.get("state_id")) : Json.num(v.get("State_Id")));
        v.put("PurposeOfVisit_Id", Json.num(f.get("PurposeOfVisit_Id")));
        v.put("VisitType_Id", Json.num(f.get("Visit_Category_Type_Id")));
        v.put("DrugType_Id", Json.num(f.get("DrugType_Id")));
        return result(true, "The visit details were updated.");
    }

    /**
     * FollowUpVisitCreateInitialLevel: whether the follow-up visit can start. It cannot before the
     * visit it continues is completed (FollowUp_Visit_Create_YN false), nor once the patient was
     * discharged from follow-up care (Patient_Level_YN true).
     */
    static Object followUpCheck(Call c) {
        Map<String, Object> v = visitOf(c);
        List<Map<String, Object>> earlier = ancestors(v);
        String patient = v.get("first_name") + " " + v.get("last_name");
        if (!earlier.isEmpty() && !Json.bool(earlier.get(earlier.size() - 1).get("Completed_YN"))) {
            return Json.map("FollowUp_Visit_Create_YN", false, "Patient_Level_YN", false,
                    "message", "The visit that " + patient + "'s follow-up continues is not completed yet.");
        }
        for (Map<String, Object> o : Store.get().where("visits", "CompanyId", v.get("CompanyId"))) {
            if (Json.bool(o.get("Discharge_YN")) && Json.same(o.get("ssn"), v.get("ssn"))) {
                return Json.map("FollowUp_Visit_Create_YN", true, "Patient_Level_YN", true,
                        "message", patient + " was discharged from follow-up care on " + o.get("Discharge_Date") + ".");
            }
        }
        return Json.map("FollowUp_Visit_Create_YN", true, "Patient_Level_YN", false, "message", "");
    }

    static String today() {
        return new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
    }

    /** AlterFollowUpDate_New: moves the visit to another day (MM/dd/yyyy, not in the past), at the same time. */
    static Object reschedule(Call c) throws Exception {
        Map<String, Object> v = visitOf(c);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM/dd/yyyy");
        f.setLenient(false);
        String date = c.str("sFollowUp_Date");
        if (!mine(c, v) || Json.bool(v.get("Completed_YN"))) {
            return result(false, "This visit can't be rescheduled.");
        }
        if (!date.matches("\\d{2}/\\d{2}/\\d{4}") || f.parse(date).before(f.parse(today()))) {
            return result(false, "Please select a reschedule date from today on.");
        }
        String[] dos = Json.str(v.get("date_of_service")).split(" ", 2);
        v.put("date_of_service", dos.length > 1 ? date + " " + dos[1] : date);
        Store.get().insert("visit_reschedules", "reschedule_id", Json.map("visit_id", v.get("visit_id"), "date", date,
                "from", String.join(" ", dos), "reason_type_id", c.str("iReasonTypeId"),
                "sub_reason_id", c.str("iPatientReasonSubTypeId"), "comments", c.str("comments"), "user_id", c.user().get("user_id")));
        return result(true, "The visit was rescheduled to " + date + ".");
    }

    /**
     * DeleteFollowUpVisit_New (with the cancel reason) and DeleteIncompleteVisit: cancels a visit
     * no provider took yet; it leaves every list.
     */
    static Object cancel(Call c, boolean incomplete) {
        Map<String, Object> v = visitOf(c);
        if (!mine(c, v) || Json.num(v.get("doc_id")) != 0 || Json.bool(v.get("Completed_YN"))) {
            return result(false, "This visit can't be cancelled.");
        }
        v.put("Deleted_YN", true);
        v.put("Cancel_Reason_Id", incomplete ? 0 : c.num("iReasonTypeId"));
        v.put("Cancel_SubReason_Id", incomplete ? 0 : c.num("iPatientReasonSubTypeId"));
        v.put("Cancel_Comments", c.str("comments"));
        v.put("Cancelled_By", c.user().get("user_id"));
        return result(true, "The visit was cancelled.");
    }

    /** InsertDischargeDetails: discharges the patient of a follow-up visit from follow-up care. */
    static Object discharge(Call c) {
        Map<String, Object> v = visitOf(c);
        if (!mine(c, v) || !dischargeable(v)) {
            return result(false, "This patient can't be discharged from this visit.");
        }
        if (!c.flag("Discharge_YN") || c.str("DischargeReason").isEmpty()) {
            return result(false, "Please enter the reason for the discharge.");
        }
        v.put("Discharge_YN", true);
        v.put("DischargeReason", c.str("DischargeReason"));
        v.put("Discharge_Date", today());
        v.put("Discharged_By", c.user().get("user_id"));
        return result(true, v.get("first_name") + " " + v.get("last_name") + " was discharged.");
    }

    /**
     * InsertAdminDischargeServices and UpdateCreateNewVisitCompleted: the visit made for an admin
     * discharge gets its discharge service, and is completed.
     */
    static Object close(Call c, String flag, String message) {
        Map<String, Object> v = visitOf(c);
        if (!mine(c, v)) {
            return result(false, "Visit " + v.get("visit_id") + " was not found.");
        }
        v.put(flag, true);
        if (flag.equals("Completed_YN")) {
            v.put("Completed_Date", new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm a", java.util.Locale.US).format(new java.util.Date()));
        }
        return result(true, message);
    }

    /**
     * GetSSNValidation_YN: status true when the number can't be an SSN (area 000, 666 or 900-999,
     * group 00 or serial 0000), with the message to show.
     */
    static Object ssnValidation(Call c) {
        c.session();
        String d = c.str("sSSN").replaceAll("[^0-9]", "");
        boolean invalid = d.length() != 9 || d.startsWith("000") || d.startsWith("666") || d.startsWith("9")
                || d.substring(3, 5).equals("00") || d.endsWith("0000");
        return result(invalid, invalid ? c.str("sSSN") + " is not a valid SSN. Please check the number." : "");
    }

    /** getLockPatient_YN: whether a visit of the patient of this SSN is locked (Lock_YN, set by the provider). */
    static Object locked(Call c) {
        c.session();
        String ssn = c.str("sSSN").replace("-", "");
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (Json.bool(v.get("Lock_YN")) && !ssn.isEmpty() && Json.str(v.get("ssn")).replace("-", "").equals(ssn)) {
                return Json.map("status", true);
            }
        }
        return Json.map("status", false);
    }

    /**
     * GetPatientDocumentsDashboardList (rows) and GetPatientDocumentsDashboardSearch (the
     * patients): the saved patient documents (Documents) of the company and branch asked for,
     * whose patient name matches. A document may be deleted while no provider has a visit of its
     * patient in progress.
     */
    static Object patientDocuments(Call c, boolean patients) {
        String company = c.str("iCompanyId");
        String branch = c.str("iCompanyBranchId");
        String name = c.str("sPatientName").toLowerCase();
        boolean own = Companies.ownCompanies(c.user()).stream().anyMatch(co -> Json.same(co.get("CompanyId"), company));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : Store.get().table("patient_documents")) {
            String full = Json.str(d.get("first_name")) + " " + Json.str(d.get("last_name"));
            if (!own || !Json.bool(d.get("final")) || Json.bool(d.get("Deleted_YN")) || !Json.same(d.get("CompanyId"), company)
                    || !(branch.isEmpty() || branch.equals("0") || Json.same(d.get("CompanyBranch_Id"), branch))
                    || !full.toLowerCase().contains(name)) {
                continue;
            }
            long files = Store.get().where("patient_document_files", "PrevDocument_Id", d.get("PrevDocument_Id")).stream()
                    .filter(f -> !Json.bool(f.get("Deleted_YN"))).count();
            if (patients) {
                out.add(Json.map("Patient_Name", full, "confCount", String.valueOf(files)));
                continue;
            }
            boolean inUse = Store.get().table("visits").stream().anyMatch(v -> Json.num(v.get("doc_id")) != 0
                    && !Json.bool(v.get("Completed_YN")) && Json.str(v.get("ssn")).replace("-", "").equals(Json.str(d.get("ssn"))));
            out.add(Json.map("First_Name", Json.str(d.get("first_name")), "Last_Name", Json.str(d.get("last_name")),
                    "Company_Id", Json.str(d.get("CompanyId")), "CompanyBranch_Id", Json.str(d.get("CompanyBranch_Id")),
                    "SSN", Json.str(d.get("ssn")), "PrevDocument_Id", Json.str(d.get("PrevDocument_Id")),
                    "confCount", String.valueOf(files), "PrevDocument_Delete_YN", !inUse));
        }
        return out;
    }

    /** DeletePatientDocument: removes a patient document of one of the caller's companies from the lists. */
    static Object deletePatientDocument(Call c) {
        Map<String, Object> d = Store.get().find("patient_documents", "PrevDocument_Id", c.str("iPrevDocumentsId"));
        if (d == null || Companies.ownCompanies(c.user()).stream().noneMatch(co -> Json.same(co.get("CompanyId"), d.get("CompanyId")))) {
            return result(false, "The patient document was not found.");
        }
        d.put("Deleted_YN", true);
        return result(true, "The patient document was deleted.");
    }
}
