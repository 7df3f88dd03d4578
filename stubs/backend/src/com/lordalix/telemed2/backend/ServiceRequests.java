/*
 * Stand-in for the app's backend web service: service requests (corporate exams a safety manager
 * orders for a worker), on the service-request Web API and the few Telemed.asmx methods they use.
 */
package com.lordalix.telemed2.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The service-request routes. A service request is a visit (data/visits.json) marked
 * ServiceRequest_YN with its request_id and the request's own fields (Gender_Id, DLNState,
 * DLNumber, EmployeeID, Reason, NR_PhoneNumber, Comments); it waits for a medical assistant
 * (VisitType_Id 2) until the exams move on to a provider. Its exams are the rows of table
 * visit_corp_exams (visit_id, exam_id, status_id, current_exam; status 2 or 3 done), named by
 * data/exams.json; the files the safety manager attaches are the rows of sr_test_results, kept
 * under the backend's files folder. Reasons come from data/sr_reasons.json, genders from
 * data/sr_genders.json, driver-license states from data/states.json.
 */
public class ServiceRequests {

    static void register() {
        Backend.sr("ServiceRequest/viewSRDetailsList", c -> Backend.Reply.json(list(c)));
        Backend.sr("ServiceRequest/ViewServiceRequestListSearch", ServiceRequests::patients);
        Backend.sr("ServiceRequest/EmployersGetSearch", ServiceRequests::employers);
        Backend.sr("ServiceRequest/GetServiceRequestCompanyExams", ServiceRequests::exams);
        Backend.sr("ServiceRequest/GetReason", c -> lookup(c, "sr_reasons", "reasonID", "reasonName"));
        Backend.sr("CommonDRP/GetGenders", c -> lookup(c, "sr_genders", "SexID", "SexName"));
        Backend.sr("CommonDRP/GetDLNStates", ServiceRequests::dlnStates);
        Backend.sr("ServiceRequest/VisitDetailsGet", c -> Backend.Reply.json(details(c)));
        Backend.sr("ServiceRequest/CreateServiceRequest", c -> Backend.Reply.json(save(c, null)));
        Backend.sr("ServiceRequest/CreateServiceRequestUpdate", c -> Backend.Reply.json(save(c, requestOf(c, "VisitID"))));
        Backend.api("telemed.asmx/UploadSRTestResultFile", ServiceRequests::upload);
        Backend.api("telemed.asmx/DeleteSRTestResultFile", ServiceRequests::deleteFile);
        Backend.api("telemed.asmx/GetSRTestFilesUploadedAtProviderEnd", ServiceRequests::files);
    }

    /** The caller's companies whose service requests a list shows: the one asked for, or all. */
    static List<Object> companies(Call c, String key) {
        String asked = c.str(key);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : Companies.ownCompanies(c.user())) {
            if (asked.isEmpty() || asked.equals("0") || Json.same(co.get("CompanyId"), asked)) {
                out.add(co.get("CompanyId"));
            }
        }
        return out;
    }

    /** The open service requests of those companies. */
    static List<Map<String, Object>> open(List<Object> companies) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (Json.bool(v.get("ServiceRequest_YN")) && !Json.bool(v.get("Completed_YN")) && !Json.bool(v.get("Deleted_YN"))
                    && companies.stream().anyMatch(id -> Json.same(id, v.get("CompanyId")))) {
                out.add(v);
            }
        }
        return out;
    }

    static List<Map<String, Object>> examRows(Object visitId) {
        return Store.get().where("visit_corp_exams", "visit_id", visitId);
    }

    static boolean hasFiles(Object visitId) {
        return !Store.get().where("sr_test_results", "visit_id", Json.str(visitId)).isEmpty();
    }

    /**
     * viewSRDetailsList (a bare array): the open service requests of company_id (all the caller's
     * companies for "0"), narrowed to a patient by first_name, last_name and ssn when given.
     */
    static List<Object> list(Call c) {
        String first = c.str("first_name");
        String last = c.str("last_name");
        String ssn = c.str("ssn").replace("-", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : open(companies(c, "company_id"))) {
            if ((first.isEmpty() || first.equalsIgnoreCase(Json.str(v.get("first_name"))))
                    && (last.isEmpty() || last.equalsIgnoreCase(Json.str(v.get("last_name"))))
                    && (ssn.isEmpty() || ssn.equals(Json.str(v.get("ssn")).replace("-", "")))) {
                List<Object> exams = new ArrayList<>();
                for (Map<String, Object> e : examRows(v.get("visit_id"))) {
                    exams.add(Json.map("exam_id", Json.str(e.get("exam_id")), "Exam_Name", examName(e.get("exam_id")),
                            "status_id", Json.str(e.get("status_id")), "current_exam", Json.bool(e.get("current_exam"))));
                }
                out.add(Json.map("visitID", Json.str(v.get("visit_id")), "Name", MAExam.fullName(v),
                        "company_name", Visits.name("companies", "CompanyId", v.get("CompanyId"), "CompanyName"),
                        "branch_name", Visits.name("branches", "CompanyBranch_Id", v.get("CompanyBranch_Id"), "CompanyBranch_Name"),
                        "reason", Json.str(v.get("Reason")), "visit_date", Json.str(v.get("date_of_service")),
                        "has_documents", hasFiles(v.get("visit_id")), "RemotePatient_YN", Json.bool(v.get("RemotePatient_YN")),
                        "examsList", exams));
            }
        }
        return out;
    }

    /** ViewServiceRequestListSearch: the patients, one row each, of open service requests whose name holds search_key. */
    static Object patients(Call c) {
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> v : open(companies(c, "company_id"))) {
            String key = MAExam.fullName(v) + "|" + v.get("ssn");
            if (Visits.nameMatches(v, c.str("search_key")) && !seen.contains(key)) {
                seen.add(key);
                out.add(Json.map("Patient_Name", MAExam.fullName(v), "first_name", v.get("first_name"), "last_name", v.get("last_name"),
                        "ssn", Json.str(v.get("ssn")), "display_DOB", Json.str(v.get("date_of_birth"))));
            }
        }
        return out;
    }

    /** EmployersGetSearch: the caller's companies whose name holds company_name, ids as numbers. */
    static Object employers(Call c) {
        String name = c.str("company_name").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : Companies.ownCompanies(c.user())) {
            if (Json.str(co.get("CompanyName")).toLowerCase().contains(name)) {
                out.add(Json.map("company_id", Json.num(co.get("CompanyId")), "company_name", co.get("CompanyName")));
            }
        }
        return out;
    }

    static String examName(Object examId) {
        return Json.str(Store.get().doc("exams").get(Json.str(examId)));
    }

    /** GetServiceRequestCompanyExams: the exams a service request can order. */
    static Object exams(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : Store.get().doc("exams").entrySet()) {
            out.add(Json.map("ExamID", e.getKey(), "ExamName", e.getValue()));
        }
        return out;
    }

    static Object lookup(Call c, String table, String idKey, String nameKey) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table(table)) {
            out.add(Json.map(idKey, Json.str(r.get(idKey)), nameKey, r.get(nameKey)));
        }
        return out;
    }

    /** GetDLNStates: the states by abbreviation, after a "Select" row the form treats as no choice. */
    static Object dlnStates(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        out.add(Json.map("StateAbbr", "", "StateName", "Select"));
        for (Map<String, Object> s : Store.get().table("states")) {
            out.add(Json.map("StateAbbr", s.get("State_Abbr"), "StateName", s.get("State_Name")));
        }
        return out;
    }

    /** The service request of a visit id key, of one of the caller's companies; else the error reply. */
    static Map<String, Object> requestOf(Call c, String key) {
        Map<String, Object> v = Visits.visit(c.str(key));
        if (v == null || !Json.bool(v.get("ServiceRequest_YN")) || Json.bool(v.get("Deleted_YN"))
                || !companies(c, "").stream().anyMatch(id -> Json.same(id, v.get("CompanyId")))) {
            throw new Backend.Fail(500, "Service request " + c.str(key) + " was not found.");
        }
        return v;
    }

    /**
     * VisitDetailsGet (no "d"): the request's patient and address in visitDetailsGetEntities and
     * its exams in visitCorpExamsStatusGetEntities. cell_phone is the remote patient's phone, or
     * the patient's own when there is none.
     */
    static Object details(Call c) {
        Map<String, Object> v = requestOf(c, "visit_id");
        String phone = Json.str(v.get("PhoneNumber"));
        Map<String, Object> d = Json.map("request_id", Json.str(v.get("request_id")), "first_name", v.get("first_name"),
                "last_name", v.get("last_name"), "patient_email", Json.str(v.get("patient_email")),
                "date_of_birth", Json.str(v.get("date_of_birth")), "ss_number", Json.str(v.get("ssn")),
                "dl_number", Json.str(v.get("DLNumber")), "dln_state", Json.str(v.get("DLNState")),
                "employee_id", Json.str(v.get("EmployeeID")), "gender", Json.str(v.get("Gender_Id")),
                "cell_phone", phone.isEmpty() ? Json.str(v.get("NR_PhoneNumber")) : phone,
                "NR_PhoneNumber", Json.str(v.get("NR_PhoneNumber")), "RemotePatient_YN", Json.bool(v.get("RemotePatient_YN")),
                "companybranch_id", Json.str(v.get("CompanyBranch_Id")),
                "state_name", Visits.name("states", "State_Id", v.get("State_Id"), "State_Name"),
                "reason", Json.str(v.get("Reason")), "address", Json.str(v.get("Address1")), "address2", Json.str(v.get("Address2")),
                "city", Json.str(v.get("City")), "zip", Json.str(v.get("Zip_Code")), "request_comments", Json.str(v.get("Comments")));
        List<Object> exams = new ArrayList<>();
        for (Map<String, Object> e : examRows(v.get("visit_id"))) {
            exams.add(Json.map("exam_id", Json.str(e.get("exam_id")), "exam_name", examName(e.get("exam_id")),
                    "status_id", Json.str(e.get("status_id")), "current_exam", Json.bool(e.get("current_exam"))));
        }
        List<Object> rows = new ArrayList<>();
        rows.add(d);
        return Json.map("visitDetailsGetEntities", rows, "visitCorpExamsStatusGetEntities", exams);
    }

    /**
     * CreateServiceRequest (v null) and CreateServiceRequestUpdate: stores the request from the two
     * form steps' flat object as a visit of CompanyID with the exams of CorporateExams, and attaches
     * the uploaded files of test_result_files. Answers ReqID and VisitID (no "d").
     */
    static Object save(Call c, Map<String, Object> v) {
        Map<String, Object> u = c.user();
        String company = c.str("CompanyID");
        if (!companies(c, "").stream().anyMatch(id -> Json.same(id, company))) {
            throw new Backend.Fail(500, "Please select one of your companies for the service request.");
        }
        List<String> examIds = new ArrayList<>();
        for (String id : c.str("CorporateExams").split(",")) {
            if (!examName(id.trim()).isEmpty() && !examIds.contains(id.trim())) {
                examIds.add(id.trim());
            }
        }
        if (examIds.isEmpty() || c.str("FirstName").isEmpty() || c.str("LastName").isEmpty()) {
            throw new Backend.Fail(500, "Please select the exams and enter the patient's name.");
        }
        if (v == null) {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone(Json.str(Auth.app().get("serverTimeZone"))));
            v = Store.get().insert("visits", "visit_id", Json.map("date_of_service", f.format(new Date()),
                    "request_id", Store.get().nextId("visits", "request_id"), "ServiceRequest_YN", true, "VisitType_Id", 2,
                    "PurposeOfVisit_Id", 0, "Language_Id", 1, "followup_YN", false, "parentvisit_id", 0, "IsFutureVisit", false,
                    "Abort_YN", false, "Completed_YN", false, "doc_id", 0, "created_by", u.get("user_id")));
            v.put("room_name", "room_" + v.get("visit_id"));
        }
        v.putAll(Json.map("CompanyId", Json.num(company), "CompanyBranch_Id", c.num("BranchID"), "State_Id", c.num("StateID"),
                "Country_Id", c.num("country_id"), "first_name", c.str("FirstName"), "last_name", c.str("LastName"),
                "ssn", c.str("SSNumber"), "date_of_birth", c.str("DateOfBirth"), "patient_email", c.str("Email"),
                "Gender_Id", c.str("GenderID"), "PhoneNumber", c.str("Phone"), "NR_PhoneNumber", c.str("NR_PhoneNumber"),
                "RemotePatient_YN", c.flag("RemotePatient_YN"), "Reason", c.str("Reason"), "JobTitle_Id", c.num("JobTitleID"),
                "DLNState", c.str("DLNState"), "DLNumber", c.str("DLNumber"), "EmployeeID", c.str("EmployeeID"),
                "Address1", c.str("Address1"), "Address2", c.str("Address2"), "City", c.str("City"), "Zip_Code", c.str("zip"),
                "Comments", c.str("Comments")));
        Map<String, Object> saved = v;
        Object visitId = v.get("visit_id");
        List<Map<String, Object>> rows = Store.get().table("visit_corp_exams");
        rows.removeIf(e -> Json.same(e.get("visit_id"), visitId) && !examIds.contains(Json.str(e.get("exam_id")))
                && Json.num(e.get("status_id")) != 2 && Json.num(e.get("status_id")) != 3);
        for (String id : examIds) {
            if (rows.stream().noneMatch(e -> Json.same(e.get("visit_id"), visitId) && Json.same(e.get("exam_id"), id))) {
                rows.add(Json.map("visit_id", visitId, "exam_id", Json.num(id), "status_id", 0, "current_exam", false));
            }
        }
        List<Map<String, Object>> mine = examRows(visitId);
        if (mine.stream().noneMatch(e -> Json.bool(e.get("current_exam")))) {
            mine.stream().filter(e -> Json.num(e.get("status_id")) == 0).findFirst().ifPresent(e -> e.put("current_exam", true));
        }
        mine.stream().filter(e -> Json.bool(e.get("current_exam"))).findFirst().ifPresent(e -> saved.put("Exam_Id", e.get("exam_id")));
        for (String id : c.str("test_result_files").split(",")) {
            Map<String, Object> file = Store.get().find("sr_test_results", "test_result_id", id.trim());
            if (file != null && Json.same(file.get("user_id"), u.get("user_id"))) {
                file.put("visit_id", Json.str(visitId));
            }
        }
        return Json.map("ReqID", Json.str(v.get("request_id")), "VisitID", Json.str(visitId));
    }

    /**
     * UploadSRTestResultFile: stores a test result file (base64 in sFileStream) for the request of
     * sPrevVisitId ("0" until the request is saved) and answers its id.
     */
    static Object upload(Call c) throws Exception {
        Map<String, Object> u = c.user();
        String ext = c.str("sFileExt").toLowerCase();
        byte[] data = Base64.getMimeDecoder().decode(c.str("sFileStream"));
        Map<String, Object> r = Store.get().insert("sr_test_results", "test_result_id", new LinkedHashMap<>(Json.map(
                "visit_id", c.str("sPrevVisitId"), "file_name", c.str("sFileName"), "file_ext", ext, "user_id", u.get("user_id"))));
        String rel = "sr_test_results/" + r.get("test_result_id") + "_" + c.str("sFileName").replaceAll("[^A-Za-z0-9_.-]", "_") + ext;
        Path f = Store.get().filesDir().resolve(rel);
        Files.createDirectories(f.getParent());
        Files.write(f, data);
        r.put("path", rel);
        return Json.num(r.get("test_result_id"));
    }

    /**
     * GetSRTestFilesUploadedAtProviderEnd: the test result files of the request of iVisitId, as
     * Documents answers a visit's files (Test_Result_File_Id, Test_Result_File_Name and message,
     * the file's path).
     */
    static Object files(Call c) {
        c.user();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().where("sr_test_results", "visit_id", c.str("iVisitId"))) {
            out.add(Json.map("Test_Result_File_Id", Json.str(r.get("test_result_id")),
                    "Test_Result_File_Name", Json.str(r.get("file_name")) + Json.str(r.get("file_ext")), "message", "/" + r.get("path")));
        }
        return out;
    }

    /** DeleteSRTestResultFile: removes a test result file the caller uploaded. */
    static Object deleteFile(Call c) throws Exception {
        Map<String, Object> u = c.user();
        Map<String, Object> r = Store.get().find("sr_test_results", "test_result_id", c.str("iTestResultId"));
        if (r == null || !Json.same(r.get("user_id"), u.get("user_id"))) {
            return Json.map("status", false, "message", "The file was not found.");
        }
        Store.get().table("sr_test_results").remove(r);
        Files.deleteIfExists(Store.get().filesDir().resolve(Json.str(r.get("path"))));
        return Json.map("status", true, "message", "The file was deleted.");
    }
}
