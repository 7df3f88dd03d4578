/*
 * Stand-in for the app's backend web service: the provider's exam during a visit (the exam record
 * saved as it is filled, its history, the company protocol and the employer form that follows,
 * referrals to clinics and pharmacies, referral scripts, patient locks, abort reasons) and the
 * provider dashboard's own lists (state licenses, referral scripts).
 */
package com.lordalix.telemed2.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The exam routes. A visit's exam record is the row of table form_provider that the session routes
 * complete (Sessions.formProvider gives its first shape); here it is saved partly while the provider
 * fills it, copied to form_provider_history, and read back with the names its ids stand for.
 * Settings, patient referrals, checkout statuses, clinics and pharmacies come from
 * data/exam_settings.json, exam_patient_referrals.json, exam_checkout_statuses.json,
 * exam_clinics.json and exam_pharmacies.json; state licenses are table provider_licenses, a
 * patient's lock is on their visit (Lock_YN), services chosen for a visit are table visit_services,
 * and company protocols are Documents' tables company_protocols and protocol_files.
 */
public class Exam {

    static void register() {
        Backend.api("Telemed.asmx/GetPartialUpdatedFormProvider", Exam::partialGet);
        Backend.api("Telemed.asmx/PartialUpdateFormProvider_New", Exam::partialSave);
        Backend.api("Telemed.asmx/InsertFormProviderHistory", Exam::saveToHistory);
        Backend.api("Telemed.asmx/getVisitHistory", Exam::history);
        Backend.api("Telemed.asmx/getFollowupVisit_ProviderRoomDetails", Exam::followupDetails);
        Backend.api("Telemed.asmx/GetCategoryServicesListHistory", Exam::visitServices);
        Backend.api("Telemed.asmx/GetCategoryServicesList", Exam::visitServices);
        Backend.api("Telemed.asmx/InsertCatergoryServices", Exam::insertServices);
        Backend.api("Telemed.asmx/IsAllergyFieldMandatory", c -> Json.map("status",
                listed(Store.get().doc("exam_settings").get("allergyMandatoryPurposes"), visit(c, "iVisitId").get("PurposeOfVisit_Id"))));
        Backend.api("telemed.asmx/GetPrevAllergies", Exam::previousAllergies);
        Backend.api("telemed.asmx/GetPatientReferral", c -> rows(c, "exam_patient_referrals", "referral_id", "referral_name"));
        Backend.api("telemed.asmx/GetPatientCheckoutStatusReferral", Exam::checkoutStatuses);
        Backend.api("telemed.asmx/GetPTNumberOfSessions", Exam::ptSessions);
        Backend.api("Telemed.asmx/IsVisitAlreadyWithPT", c -> otherPtVisit(c, false));
        Backend.api("Telemed.asmx/IsVisitAlreadyWithCompletedPT", c -> otherPtVisit(c, true));
        Backend.api("telemed.asmx/GetTelemedClinicsPerReferralSubType", Exam::clinics);
        Backend.api("telemed.asmx/GetPharmacyClinics", Exam::pharmacies);
        Backend.api("Telemed.asmx/GetReferralScriptsData", Exam::referralScriptData);
        Backend.api("util.asmx/PurposeOfVisitProviderChangeInsert", Exam::changePurpose);
        Backend.api("util.asmx/IsVisitFollowupVisit", c -> Json.bool(visit(c, "iVisitID").get("followup_YN")));
        Backend.api("Telemed.asmx/IsJobCategoryWithFormVisitId", Exam::jobCategoryForm);
        Backend.api("Telemed.asmx/LockPatientDetails_Insert_Update", Exam::lockPatient);
        Backend.api("Telemed.asmx/GetStateLicense_YN", Exam::stateLicenseNeeded);
        Backend.api("Telemed.asmx/InsertStateLicense", Exam::firstAidPurpose);
        Backend.api("Telemed.asmx/UpdateProviderAbortDetailsAndSendEmail", Exam::abortReason);
        Backend.api("Telemed.asmx/UpdatePTEarlyExitReason", c -> {
            visit(c, "iVisitId").put("PTEarlyExitReason", c.str("sEarlyExitReason"));
            return Logs.ok("Saved.");
        });
        Backend.api("util.asmx/ProviderAssignedAtDashboardClick", c -> dashboardClick(c, true));
        Backend.api("util.asmx/ProviderDashboardClickDelete", c -> dashboardClick(c, false));
        Backend.api("telemed.asmx/GetCompanyProtocol", Exam::protocol);
        Backend.api("telemed.asmx/InsertCompanyProtocol", Exam::insertProtocol);
        Backend.prefix(Backend.HOST, "/company_protocol_files", Exam::protocolFile);
        Backend.api("Telemed.asmx/IsSRVisitSeperateCall",
                c -> Store.get().where("visit_corp_exams", "visit_id", visit(c, "iVisitId").get("visit_id")).size() > 1);
        Backend.api("Telemed.asmx/GetProviderLicense", Exam::licenses);
        Backend.api("Telemed.asmx/UpdateProviderLicenseExpiry", Exam::updateLicense);
        Backend.api("Telemed.asmx/ProviderInactiveLicenseStatus_Update", Exam::inactivateLicense);
        Backend.api("Telemed.asmx/GetEMRTelemedCompaniesToViewReferralScrips", Exam::referralScriptCompanies);
        Backend.api("Telemed.asmx/getProviderDashboardCompletedVisitsWithRSP", Exam::referralScriptVisits);
        Backend.api("Telemed.asmx/UpdateFormProviderWithRSP", Exam::updateReferralScript);
        Backend.api("Util.asmx/getProviderDashboardCompletedVisits", c -> completedVisits(c, "PR"));
        Backend.api("Util.asmx/getPTDashboardCompletedVisits", c -> completedVisits(c, "PT"));
        Backend.api("Util.asmx/getMHDashboardCompletedVisits", c -> completedVisits(c, "MH"));
    }

    /** The dashboards' completed-visit lists (edit visits): the role's visits the caller completed, as visit rows. */
    static Object completedVisits(Call c, String role) {
        Object me = c.user().get("user_id");
        return Visits.rows(v -> Json.same(v.get("doc_id"), me) && Json.num(v.get("VisitType_Id")) == MAExam.visitType(role)
                && Json.bool(v.get("Completed_YN")));
    }

    /** The visit a request names under key, for a signed-in caller; an unknown id throws the error reply. */
    static Map<String, Object> visit(Call c, String key) {
        c.user();
        Map<String, Object> v = Visits.visit(c.str(key));
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + c.str(key) + " was not found.");
        }
        return v;
    }

    /** The saved exam record of a visit, or null. */
    static Map<String, Object> saved(Map<String, Object> v) {
        return Store.get().find("form_provider", "visit_id", Json.str(v.get("visit_id")));
    }

    /** The first shape of a visit's exam record, as Sessions.formProvider makes it for a visit with none saved. */
    static Map<String, Object> blank(Map<String, Object> v) {
        Map<String, Object> none = Json.copy(v);
        none.put("visit_id", "");
        Map<String, Object> f = Sessions.formProvider(none);
        f.put("visit_id", Json.str(v.get("visit_id")));
        return f;
    }

    /** The exam record of a visit: its first shape with what was saved. */
    static Map<String, Object> record(Map<String, Object> v) {
        Map<String, Object> f = blank(v);
        Map<String, Object> saved = saved(v);
        if (saved != null) {
            f.putAll(saved);
        }
        return f;
    }

    /** Whether a list of ids (a JSON array) holds an id. */
    static boolean listed(Object ids, Object id) {
        return ids instanceof List && ((List<?>) ids).stream().anyMatch(x -> Json.same(x, id));
    }

    static List<Object> rows(Call c, String table, String idKey, String nameKey) {
        c.user();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table(table)) {
            out.add(Json.map(idKey, Json.str(r.get(idKey)), nameKey, Json.str(r.get(nameKey))));
        }
        return out;
    }

    /** The name of an id in a lookup table, "" for none. */
    static String name(String table, String idKey, Object id, String nameKey) {
        return Json.num(id) == 0 ? "" : Visits.name(table, idKey, Json.str(id), nameKey);
    }

    /** The locked visit of the visit's patient (by SSN; Lock_YN, as Visits' getLockPatient_YN reads it), or null. */
    static Map<String, Object> lock(Map<String, Object> v) {
        for (Map<String, Object> o : Store.get().where("visits", "ssn", Json.str(v.get("ssn")))) {
            if (Json.bool(o.get("Lock_YN"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * GetPartialUpdatedFormProvider: the visit's exam record with the visit's current purpose, the
     * patient's lock, the addenda saved to history before, and the names of its ids.
     */
    static Object partialGet(Call c) {
        Map<String, Object> v = visit(c, "iVisitID");
        Map<String, Object> f = record(v);
        for (String k : new String[]{"multipleinjuries_yn", "followup_required", "PrescriptionRequired_YN", "Covid19_YN", "ResultRequired_YN"}) {
            f.put(k, Json.bool(f.get(k)));
        }
        for (String k : new String[]{"Patient_Checkout_Status_Id", "Pharmacy_ID", "Location_ID", "MA_DrugScreenResult_Id"}) {
            f.put(k, Json.str(f.getOrDefault(k, "0")));
        }
        for (String k : new String[]{"MA_Comments", "Work_Zip_Code", "referral_script", "prescription", "Addendum"}) {
            f.put(k, Json.str(f.get(k)));
        }
        f.put("PurposeOfVisit_Id", Json.str(v.get("PurposeOfVisit_Id")));
        f.put("PurposeOfVisit_YN", Json.num(v.get("VisitType_Id")) != 2);
        f.put("Visit_Type_Id", Json.str(v.get("VisitType_Id")));
        f.put("SSN", Json.str(v.get("ssn")));
        Map<String, Object> lock = lock(v);
        f.put("IsLockPatient_YN", lock != null && Json.bool(lock.get("Lock_YN")));
        f.put("LockPatientReason", lock == null ? "" : Json.str(lock.get("LockPatientReason")));
        StringBuilder addenda = new StringBuilder();
        for (Map<String, Object> h : Store.get().where("form_provider_history", "visit_id", Json.str(v.get("visit_id")))) {
            if (!Json.str(h.get("Addendum")).isEmpty()) {
                addenda.append(addenda.length() == 0 ? "" : "\\n").append(h.get("saved_on")).append(": ").append(h.get("Addendum"));
            }
        }
        f.put("Prev_Addendum", addenda.toString());
        Map<String, Object> doc = Store.get().user(f.containsKey("saved_by") ? f.get("saved_by") : v.get("doc_id"));
        f.put("doc_name", doc == null ? "" : doc.get("first_name") + " " + doc.get("last_name"));
        f.put("injurytype_name", name("injury_types", "InjuryType_Id", f.get("injurytype_id"), "InjuryType_Name"));
        f.put("bodypart_name", name("body_parts", "BodyPart_Id", f.get("bodypart_id"), "BodyPart_Name"));
        f.put("diagnosis_name", name("diagnoses", "Diagnosis_Id", f.get("diagnosis_id"), "Diagnosis_Name"));
        return f;
    }

    /**
     * PartialUpdateFormProvider_New: saves what the provider filled in so far; the visit stays
     * open. The referral script's PDF is written again when the script is set.
     */
    static Object partialSave(Call c) throws Exception {
        Map<String, Object> u = c.user();
        Map<String, Object> form = c.obj("oFormProvider");
        Map<String, Object> v = Visits.visit(Json.str(form.get("visit_id")));
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + Json.str(form.get("visit_id")) + " was not found.");
        }
        Map<String, Object> f = saved(v);
        if (f == null) {
            f = Store.get().insert("form_provider", null, Sessions.formProvider(v));
        }
        f.putAll(form);
        f.put("visit_id", Json.str(v.get("visit_id")));
        f.put("saved_by", u.get("user_id"));
        if (!Json.str(f.get("PurposeOfVisit_Id")).isEmpty() && Json.num(f.get("PurposeOfVisit_Id")) != 0) {
            v.put("PurposeOfVisit_Id", Json.num(f.get("PurposeOfVisit_Id")));
        }
        return Logs.ok("The exam was saved.");
    }

    /** InsertFormProviderHistory: a copy of the visit's exam record as it stands, dated. */
    static Object saveToHistory(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> f = saved(v);
        if (f == null) {
            return false;
        }
        Map<String, Object> h = Json.copy(f);
        h.put("saved_on", Auth.serverTime().format(new Date()));
        h.put("history_by", c.user().get("user_id"));
        Store.get().insert("form_provider_history", null, h);
        return true;
    }

    /**
     * The visit whose exam a history shows: the visit a follow-up continues, else the visit itself
     * once its exam was saved; null when there is none.
     */
    static Map<String, Object> historyOf(Map<String, Object> v) {
        if (Json.num(v.get("parentvisit_id")) != 0) {
            return Visits.visit(v.get("parentvisit_id"));
        }
        return saved(v) != null ? v : null;
    }

    /** getVisitHistory: the exam of the earlier visit (historyOf) with the names of its ids; empty fields when none. */
    static Object history(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> h = historyOf(v);
        Map<String, Object> f = h == null ? blank(v) : record(h);
        Map<String, Object> row = h == null ? Json.map() : Visits.row(h);
        Map<String, Object> doc = h == null ? null : Store.get().user(f.containsKey("saved_by") ? f.get("saved_by") : h.get("doc_id"));
        Map<String, Object> out = Json.map("doc_name", doc == null ? "" : doc.get("first_name") + " " + doc.get("last_name"),
                "company_name", Json.str(row.get("company_name")), "companybranch_Name", Json.str(row.get("branch_name")),
                "first_name", Json.str(row.get("first_name")), "last_name", Json.str(row.get("last_name")),
                "visit_Date", Json.str(row.get("date_of_service")), "Language_Name", Json.str(row.get("Language_Name")),
                "Job_Category", Json.str(row.get("Job_Category")), "PurposeOfVisit_Id", Json.str(row.get("PurposeOfVisit_Id")),
                "PurposeOfVisit", Json.str(row.get("PurposeOfVisit")), "RemotePatient_YN", Json.bool(row.get("RemotePatient_YN")),
                "Message", h == null ? "No earlier visit was found." : "", "Label_Name", "", "Protocol", Json.str(h == null ? "" : h.get("Protocol")));
        names(f, out);
        for (String k : new String[]{"Allergies", "provider_comments", "PT_Comments", "referral_script", "rx", "rx_other", "prescription",
                "Test_Ids", "Test_Other", "Pharmacy_ID", "Pharmacy_Name", "Work_Zip_Code", "Patient_Checkout_Status_Id", "MA_Comments",
                "InjuryType2"}) {
            out.put(k, Json.str(f.get(k)));
        }
        for (String k : new String[]{"Covid19_YN", "PrescriptionRequired_YN", "ResultRequired_YN", "multipleinjuries_yn"}) {
            out.put(k, Json.bool(f.get(k)));
        }
        out.put("followup_Date", Json.str(f.get("followup_date")));
        out.put("workstatus", name("work_statuses", "WorkStatus_Id", f.get("workstatus_id"), "WorkStatus_Name"));
        out.put("Patient_Checkout_Status", name("exam_checkout_statuses", "Checkout_Status_Id", f.get("Patient_Checkout_Status_Id"), "Checkout_Status"));
        out.put("referral_id", Json.str(f.get("referral_id")));
        out.put("referral_name", name("exam_patient_referrals", "referral_id", f.get("referral_id"), "referral_name"));
        out.put("referral_type_name", name("referral_types", "referral_type_id", f.get("referral_type_id"), "referral_type_name"));
        out.put("referral_subtype_name", name("referral_subtypes", "referral_subtype_id", f.get("referral_subtype_id"), "referral_subtype_name"));
        out.put("Location_Name", name("exam_clinics", "Location_ID", f.get("Location_ID"), "Location_Name"));
        out.put("MA_DrugScreenResult", name("drug_screen_results", "MA_DrugScreenResult_Id", f.get("MA_DrugScreenResult_Id"), "MA_DrugScreenResult"));
        Map<String, Object> pt = h == null ? Json.map() : sessionsOf(h);
        out.put("Number_Of_Sessions", Json.str(pt.get("Number_Of_Sessions")));
        out.put("Visit_Session", Json.str(pt.get("Visit_Session")));
        out.put("Pending_Session", Json.str(pt.get("Pending_Session")));
        return out;
    }

    /** The injury, body part and diagnosis names of an exam record, first and second injury. */
    static void names(Map<String, Object> f, Map<String, Object> out) {
        out.put("injuryType", name("injury_types", "InjuryType_Id", f.get("injurytype_id"), "InjuryType_Name"));
        out.put("bodypartType", name("body_parts", "BodyPart_Id", f.get("bodypart_id"), "BodyPart_Name"));
        out.put("diagnosis", name("diagnoses", "Diagnosis_Id", f.get("diagnosis_id"), "Diagnosis_Name"));
        out.put("InjuryTypeName1", name("injury_types", "InjuryType_Id", f.get("InjuryType2"), "InjuryType_Name"));
        out.put("BodyPartName1", name("body_parts", "BodyPart_Id", f.get("BodyPart2"), "BodyPart_Name"));
        out.put("DiagnosisName1", name("diagnoses", "Diagnosis_Id", f.get("Diagnosis2"), "Diagnosis_Name"));
    }

    /** getFollowupVisit_ProviderRoomDetails: the injuries and comments of the visit a follow-up continues. */
    static Object followupDetails(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> p = Json.num(v.get("parentvisit_id")) == 0 ? null : Visits.visit(v.get("parentvisit_id"));
        Map<String, Object> f = p == null ? blank(v) : record(p);
        Map<String, Object> out = Json.map("Injurytype_id", Json.str(f.get("injurytype_id")), "Bodypart_id", Json.str(f.get("bodypart_id")),
                "Diagnosis_id", Json.str(f.get("diagnosis_id")), "InjuryType2", Json.str(f.get("InjuryType2")),
                "BodyPart2", Json.str(f.get("BodyPart2")), "Diagnosis2", Json.str(f.get("Diagnosis2")),
                "multipleinjuries_yn", Json.bool(f.get("multipleinjuries_yn")),
                "provider_comments", Json.str(f.get("provider_comments")), "PT_Comments", Json.str(f.get("PT_Comments")));
        names(f, out);
        return out;
    }

    /** GetCategoryServicesList / GetCategoryServicesListHistory: the services chosen for the visit, by category. */
    static Object visitServices(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : Store.get().where("visit_services", "visit_id", Json.str(v.get("visit_id")))) {
            Map<String, Object> svc = Store.get().find("services", "Service_ID", s.get("Service_ID"));
            if (svc != null) {
                out.add(Json.map("Category_ID", Json.str(svc.get("Category_ID")),
                        "Category_Name", name("service_categories", "Category_ID", svc.get("Category_ID"), "Category_Name"),
                        "Service_ID", Json.str(svc.get("Service_ID")), "Service_Name", Json.str(svc.get("Service_Name")),
                        "Service_Price", Json.str(svc.get("Service_Price"))));
            }
        }
        return out;
    }

    /** InsertCatergoryServices: the services of one category chosen for the visit replace the earlier choice. */
    static Object insertServices(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        String visitId = Json.str(v.get("visit_id"));
        Store.get().table("visit_services").removeIf(s -> Json.same(s.get("visit_id"), visitId)
                && Json.same(s.get("Category_ID"), c.str("iCategoryId")));
        for (String id : c.str("sServiceIDs").split(",")) {
            Map<String, Object> svc = Store.get().find("services", "Service_ID", id.trim());
            if (svc != null && Json.same(svc.get("Category_ID"), c.str("iCategoryId"))) {
                Store.get().insert("visit_services", null, Json.map("visit_id", visitId, "Category_ID", svc.get("Category_ID"),
                        "Service_ID", svc.get("Service_ID")));
            }
        }
        return Logs.ok("Services saved.");
    }

    /** The other visits of the same patient (by SSN). */
    static List<Map<String, Object>> samePatient(Map<String, Object> v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : Store.get().table("visits")) {
            if (o != v && !Json.str(v.get("ssn")).isEmpty() && Json.same(o.get("ssn"), v.get("ssn"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** GetPrevAllergies: the allergies saved last at an earlier visit of the same patient. */
    static Object previousAllergies(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        String allergies = "";
        long newest = 0;
        for (Map<String, Object> o : samePatient(v)) {
            Map<String, Object> f = saved(o);
            if (f != null && !Json.str(f.get("Allergies")).isEmpty() && Json.num(o.get("visit_id")) > newest
                    && Json.num(o.get("visit_id")) < Json.num(v.get("visit_id"))) {
                newest = Json.num(o.get("visit_id"));
                allergies = Json.str(f.get("Allergies"));
            }
        }
        return Json.map("Allergies", allergies);
    }

    /** GetPatientCheckoutStatusReferral: the checkout statuses that go with a patient referral. */
    static Object checkoutStatuses(Call c) {
        c.user();
        long referral = c.num("iReferralId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : Store.get().table("exam_checkout_statuses")) {
            if (listed(s.get("referral_ids"), referral)) {
                out.add(Json.map("Checkout_Status_Id", Json.str(s.get("Checkout_Status_Id")), "Checkout_Status", Json.str(s.get("Checkout_Status"))));
            }
        }
        return out;
    }

    /**
     * The physical therapy sessions of a PT visit's patient: the sessions prescribed, the PT visits
     * completed so far with this one, and those left.
     */
    static Map<String, Object> sessionsOf(Map<String, Object> v) {
        boolean pt = Json.num(v.get("VisitType_Id")) == 3;
        long total = Json.num(Store.get().doc("exam_settings").get("ptSessions"));
        long done = 1;
        for (Map<String, Object> o : samePatient(v)) {
            if (Json.num(o.get("VisitType_Id")) == 3 && Json.bool(o.get("Completed_YN")) && Json.num(o.get("visit_id")) < Json.num(v.get("visit_id"))) {
                done++;
            }
        }
        return Json.map("PTStatus_YN", pt, "Number_Of_Sessions", pt ? String.valueOf(total) : "0",
                "Visit_Session", pt ? String.valueOf(done) : "0", "Pending_Session", pt ? String.valueOf(Math.max(0, total - done)) : "0");
    }

    static Object ptSessions(Call c) {
        return sessionsOf(visit(c, "iVisitId"));
    }

    /** IsVisitAlreadyWithPT / IsVisitAlreadyWithCompletedPT: another open, or a completed, PT visit of the patient. */
    static Object otherPtVisit(Call c, boolean completed) {
        for (Map<String, Object> o : samePatient(visit(c, "iVisitId"))) {
            if (Json.num(o.get("VisitType_Id")) == 3 && Json.bool(o.get("Completed_YN")) == completed && !Json.bool(o.get("Abort_YN"))) {
                return true;
            }
        }
        return false;
    }

    /** The map center of a zip code (by its first three digits), or null when it is not known. */
    static double[] center(String zip) {
        String z = zip == null ? "" : zip.trim();
        Object c = z.length() < 3 ? null : Store.asMap(Store.get().doc("exam_settings").get("zipCenters")).get(z.substring(0, 3));
        if (!(c instanceof List)) {
            return null;
        }
        List<?> l = (List<?>) c;
        return new double[]{((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue()};
    }

    /** The distance in meters between two points on the earth. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The rows of a places table within the search radius of a center, nearest first, with the center and radius. */
    static List<Object> near(String table, double[] at, java.util.function.Predicate<Map<String, Object>> which, String idKey, String nameKey) {
        long radius = Json.num(Store.get().doc("exam_settings").get("mapRadiusMeters"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : Store.get().table(table)) {
            if (at != null && which.test(p) && meters(at[0], at[1], Double.parseDouble(Json.str(p.get("Lat"))),
                    Double.parseDouble(Json.str(p.get("Lng")))) <= radius) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(
                meters(at[0], at[1], Double.parseDouble(Json.str(a.get("Lat"))), Double.parseDouble(Json.str(a.get("Lng")))),
                meters(at[0], at[1], Double.parseDouble(Json.str(b.get("Lat"))), Double.parseDouble(Json.str(b.get("Lng"))))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : found) {
            out.add(Json.map(idKey, Json.str(p.get(idKey)), nameKey, Json.str(p.get(nameKey)), "Lat", Json.str(p.get("Lat")),
                    "Lng", Json.str(p.get("Lng")), "C_Lat", String.valueOf(at[0]), "C_Lng", String.valueOf(at[1]),
                    "Map_Radius", radius, "IsCaduceusClinic_YN", Json.bool(p.get("IsCaduceusClinic_YN"))));
        }
        return out;
    }

    /** GetTelemedClinicsPerReferralSubType: the clinics of a referral sub type near the patient's zip code. */
    static Object clinics(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        long subtype = c.num("iReferralSubTypeId");
        return near("exam_clinics", center(Json.str(v.get("Zip_Code"))),
                p -> listed(p.get("referral_subtype_ids"), subtype), "Location_ID", "Location_Name");
    }

    /** GetPharmacyClinics: the pharmacies near the work zip code given. */
    static Object pharmacies(Call c) {
        visit(c, "iVisitId");
        return near("exam_pharmacies", center(c.str("sWorkZipCode")), p -> true, "Pharmacy_ID", "Pharmacy_Name");
    }

    /** GetReferralScriptsData: what a referral script of the visit shows about the patient. */
    static Object referralScriptData(Call c) {
        Map<String, Object> v = visit(c, "iVisitID");
        Map<String, Object> f = record(v);
        return Json.map("Patient_Name", v.get("first_name") + " " + v.get("last_name"), "DateOfBirth", Json.str(v.get("date_of_birth")),
                "PhoneNumber", Json.str(v.get("PhoneNumber")), "Date_Created", Json.str(v.get("date_of_service")),
                "Diagnosis", name("diagnoses", "Diagnosis_Id", f.get("diagnosis_id"), "Diagnosis_Name"),
                "ReferralScript", Json.str(f.get("referral_script")));
    }

    /** PurposeOfVisitProviderChangeInsert: the provider changes the purpose of the visit. */
    static Object changePurpose(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        if (Store.get().find("purposes", "PurposeOfVisit_Id", c.str("iPurposeOfVisitId")) == null) {
            throw new Backend.Fail(500, "Purpose of visit " + c.str("iPurposeOfVisitId") + " was not found.");
        }
        Store.get().insert("purpose_changes", null, Json.map("visit_id", v.get("visit_id"), "from", v.get("PurposeOfVisit_Id"),
                "to", c.num("iPurposeOfVisitId"), "user_id", c.user().get("user_id")));
        v.put("PurposeOfVisit_Id", c.num("iPurposeOfVisitId"));
        Map<String, Object> f = saved(v);
        if (f != null) {
            f.put("PurposeOfVisit_Id", c.str("iPurposeOfVisitId"));
        }
        return Logs.ok("Purpose of visit changed.");
    }

    /** IsJobCategoryWithFormVisitId: whether the job category has its own form at the visit's company. */
    static Object jobCategoryForm(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> company = Store.get().find("companies", "CompanyId", v.get("CompanyId"));
        Map<String, Object> job = Store.get().find("job_categories", "Job_Category_Id", c.str("iJobCategoryId"));
        return company != null && Json.bool(company.get("JobCategory_YN")) && job != null && !Json.str(job.get("Table_Name")).isEmpty();
    }

    /** LockPatientDetails_Insert_Update: locks the visit's patient, with the reason given (if any), or unlocks every visit of the patient. */
    static Object lockPatient(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        for (Map<String, Object> o : Store.get().where("visits", "ssn", Json.str(v.get("ssn")))) {
            o.put("Lock_YN", false);
        }
        v.put("Lock_YN", c.flag("Lock_YN"));
        v.put("LockPatientReason", c.flag("Lock_YN") ? c.str("LockReason") : "");
        v.put("LockedBy", c.user().get("user_id"));
        return Json.map("status", true, "message", c.flag("Lock_YN") ? "The patient was locked." : "The patient was unlocked.");
    }

    /** The saved protocol of a company (Documents' table company_protocols), or null. */
    static Map<String, Object> companyProtocol(Object companyId) {
        for (Map<String, Object> p : Store.get().where("company_protocols", "Company_Id", companyId)) {
            if (Json.bool(p.get("final"))) {
                return p;
            }
        }
        return null;
    }

    /**
     * GetCompanyProtocol: the protocol of the visit's company (its text and file names) and the
     * employer form the exam goes on to: COVID-19 for the COVID purposes, else the company's own
     * (data/exam_settings.json companyForms); status says a form follows.
     */
    static Object protocol(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> p = companyProtocol(v.get("CompanyId"));
        List<String> files = new ArrayList<>();
        for (Map<String, Object> f : p == null ? new ArrayList<Map<String, Object>>()
                : Store.get().where("protocol_files", "CompanyProtocol_Document_Id", p.get("CompanyProtocol_Document_Id"))) {
            if (!Json.bool(f.get("Deleted_YN"))) {
                files.add(Json.str(f.get("path")).substring(Json.str(f.get("path")).lastIndexOf('/') + 1));
            }
        }
        Map<String, Object> settings = Store.get().doc("exam_settings");
        boolean covid = listed(settings.get("covidPurposes"), v.get("PurposeOfVisit_Id"));
        String form = covid ? "Covid" : Json.str(Store.asMap(settings.get("companyForms")).get(Json.str(v.get("CompanyId"))));
        Map<String, Object> out = Json.map("CompanyProtocol_Document_File_Name", String.join(",", files),
                "message", p == null ? "" : Json.str(p.get("CompanyProtocol")), "status", !form.isEmpty());
        for (String f : new String[]{"Covid", "FedexCA", "Fedex", "UPS", "USPS", "FROI"}) {
            out.put(f + "Form_YN", f.equals(form));
        }
        return out;
    }

    /** InsertCompanyProtocol: the provider writes the protocol of the visit's company. */
    static Object insertProtocol(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> p = companyProtocol(v.get("CompanyId"));
        if (p == null) {
            p = Store.get().insert("company_protocols", "CompanyProtocol_Document_Id", Json.map("CompanyProtocol_Document_Id", 0,
                    "Company_Id", Json.num(v.get("CompanyId")), "final", true, "Date_Created", Auth.serverTime().format(new Date())));
        }
        p.put("CompanyProtocol", c.str("sProtocol"));
        p.put("Date_Updated", Auth.serverTime().format(new Date()));
        return Logs.ok("The company protocol was saved.");
    }

    /** A file of a company protocol, by the name GetCompanyProtocol gives it. */
    static Object protocolFile(Call c) throws Exception {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        for (Map<String, Object> f : Store.get().table("protocol_files")) {
            if (!Json.bool(f.get("Deleted_YN")) && Json.str(f.get("path")).endsWith("/" + name)) {
                return Backend.file(Json.str(f.get("path")));
            }
        }
        throw new Backend.Fail(404, "The resource cannot be found: " + c.path);
    }

    /** The caller's licenses that are in force (not made inactive). */
    static List<Map<String, Object>> licensesOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : Store.get().where("provider_licenses", "user_id", u.get("user_id"))) {
            if (!Json.bool(l.get("Inactive_YN"))) {
                out.add(l);
            }
        }
        return out;
    }

    static SimpleDateFormat day() {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        f.setLenient(false);
        return f;
    }

    /** Whether a license's expiry date has passed (server time). */
    static boolean expired(Map<String, Object> l) {
        try {
            String today = Auth.serverTime().format(new Date()).substring(0, 10);
            return day().parse(Json.str(l.get("Expiry_Date"))).before(day().parse(today));
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * GetStateLicense_YN: whether the provider lacks a license in force for the visit's state; the
     * visit then may only be for first aid (the purpose given).
     */
    static Object stateLicenseNeeded(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        boolean licensed = false;
        for (Map<String, Object> l : licensesOf(c.user())) {
            licensed |= Json.same(l.get("State_Id"), v.get("State_Id")) && !expired(l);
        }
        return Json.map("Status", !licensed, "PurposeOfVisit_Id", Json.str(Store.get().doc("exam_settings").get("firstAidPurpose")));
    }

    /** InsertStateLicense: an unlicensed provider confirmed first aid; the visit takes that purpose. */
    static Object firstAidPurpose(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Store.get().insert("first_aid_confirmations", null, Json.map("visit_id", v.get("visit_id"), "user_id", c.user().get("user_id"),
                "PurposeOfVisit_Id", c.num("iPurposeOfVisitId")));
        v.put("PurposeOfVisit_Id", c.num("iPurposeOfVisitId"));
        return Logs.ok("Saved.");
    }

    /**
     * UpdateProviderAbortDetailsAndSendEmail: the reason the provider ended the call; the safety
     * manager who created the visit is told by e-mail.
     */
    static Object abortReason(Call c) {
        Map<String, Object> v = visit(c, "iVisitId");
        Map<String, Object> u = c.user();
        v.put("ProviderAbortReason", c.str("sReason"));
        Store.get().insert("provider_aborts", null, Json.map("visit_id", v.get("visit_id"), "user_id", u.get("user_id"), "reason", c.str("sReason"),
                "date", Auth.serverTime().format(new Date())));
        Map<String, Object> sm = Store.get().user(v.get("created_by"));
        if (sm != null) {
            Backend.send(Json.str(sm.get("email_address")), u.get("first_name") + " " + u.get("last_name") + " ended the TeleMed visit of "
                    + v.get("first_name") + " " + v.get("last_name") + ": " + c.str("sReason"), null);
        }
        return Logs.ok("The reason was saved.");
    }

    /** ProviderAssignedAtDashboardClick / ProviderDashboardClickDelete: a provider opened a visit from the dashboard, or left it. */
    static Object dashboardClick(Call c, boolean opened) {
        Map<String, Object> v = visit(c, "iVisitId");
        Object me = c.user().get("user_id");
        if (opened) {
            Store.get().insert("dashboard_clicks", null, Json.map("visit_id", v.get("visit_id"), "user_id", me, "active", true));
        } else {
            for (Map<String, Object> k : Store.get().where("dashboard_clicks", "visit_id", v.get("visit_id"))) {
                if (Json.same(k.get("user_id"), me)) {
                    k.put("active", false);
                }
            }
        }
        return Logs.ok("Saved.");
    }

    /** GetProviderLicense: the caller's licenses in force, with whether each has expired. */
    static Object licenses(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : licensesOf(c.user())) {
            out.add(Json.map("License_Id", Json.str(l.get("License_Id")), "State_Id", Json.str(l.get("State_Id")),
                    "State_Name", name("states", "State_Id", l.get("State_Id"), "State_Name"),
                    "License_Number", Json.str(l.get("License_Number")), "Expiry_Date", Json.str(l.get("Expiry_Date")),
                    "Expired_YN", expired(l)));
        }
        return out;
    }

    /** UpdateProviderLicenseExpiry: a new expiry date of the caller's license of a state and number. */
    static Object updateLicense(Call c) {
        for (Map<String, Object> l : licensesOf(c.user())) {
            if (name("states", "State_Id", l.get("State_Id"), "State_Name").equalsIgnoreCase(c.str("sStateName"))
                    && Json.str(l.get("License_Number")).equalsIgnoreCase(c.str("sLicenseNumber"))) {
                try {
                    day().parse(c.str("sExpiryDate"));
                } catch (ParseException e) {
                    return Json.map("status", false, "message", "The expiry date " + c.str("sExpiryDate") + " is not a date (MM/dd/yyyy).");
                }
                l.put("Expiry_Date", c.str("sExpiryDate"));
                l.put("Expired_YN", expired(l));
                return Json.map("status", true, "message", "The " + c.str("sStateName") + " license now expires on " + c.str("sExpiryDate") + ".");
            }
        }
        return Json.map("status", false, "message", "No " + c.str("sStateName") + " license " + c.str("sLicenseNumber") + " was found.");
    }

    /** ProviderInactiveLicenseStatus_Update: the caller's license leaves the list. */
    static Object inactivateLicense(Call c) {
        for (Map<String, Object> l : licensesOf(c.user())) {
            if (Json.same(l.get("License_Id"), c.str("iLicenseId"))) {
                l.put("Inactive_YN", true);
                return Json.map("status", true, "message", "The " + name("states", "State_Id", l.get("State_Id"), "State_Name")
                        + " license was deleted.");
            }
        }
        return Json.map("status", false, "message", "The license was not found.");
    }

    /** GetEMRTelemedCompaniesToViewReferralScrips: the companies whose name holds the text. */
    static Object referralScriptCompanies(Call c) {
        c.user();
        String text = c.str("sCompanyName").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : Store.get().table("companies")) {
            if (Json.bool(co.get("Enable_YN")) && !Json.bool(co.get("Private_YN")) && Json.str(co.get("CompanyName")).toLowerCase().contains(text)) {
                out.add(Json.map("CompanyId", Json.num(co.get("CompanyId")), "CompanyName", Json.str(co.get("CompanyName"))));
            }
        }
        return out;
    }

    /** Writes the PDF of a visit's referral script and returns its path under the files folder. */
    static String referralScriptPdf(Map<String, Object> v, Map<String, Object> f) throws Exception {
        String name = "referral_scripts/RS_" + v.get("visit_id") + ".pdf";
        List<String> lines = new ArrayList<>(Arrays.asList("Referral Script - visit " + v.get("visit_id"),
                "Patient: " + v.get("first_name") + " " + v.get("last_name") + "    Date of birth: " + Json.str(v.get("date_of_birth")),
                "Date of service: " + Json.str(v.get("date_of_service")),
                "Diagnosis: " + name("diagnoses", "Diagnosis_Id", f.get("diagnosis_id"), "Diagnosis_Name"), ""));
        lines.addAll(Arrays.asList(Json.str(f.get("referral_script")).split("\n")));
        if (!Json.str(f.get("prescription")).isEmpty()) {
            lines.add("");
            lines.add("Prescription:");
            lines.addAll(Arrays.asList(Json.str(f.get("prescription")).split("\n")));
        }
        Path p = Store.get().filesDir().resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, Forms.pdfOf(lines));
        return "/" + name;
    }

    /**
     * getProviderDashboardCompletedVisitsWithRSP: the completed visits of the role's visit type at a
     * company (and branch, when one is given) whose exam has a referral script, with its PDF.
     */
    static Object referralScriptVisits(Call c) throws Exception {
        c.user();
        int type = MAExam.visitType(c.str("sVisitType"));
        String branch = c.str("iBranchId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            Map<String, Object> f = saved(v);
            if (Json.bool(v.get("Completed_YN")) && Json.num(v.get("VisitType_Id")) == type && Json.same(v.get("CompanyId"), c.str("iCompanyId"))
                    && (branch.isEmpty() || branch.equals("0") || Json.same(v.get("CompanyBranch_Id"), branch))
                    && f != null && !Json.str(f.get("referral_script")).isEmpty()) {
                Map<String, Object> r = Visits.row(v);
                out.add(Json.map("visit_id", r.get("visit_id"), "followup_YN", r.get("followup_YN"), "first_name", r.get("first_name"),
                        "last_name", r.get("last_name"), "company_name", r.get("company_name"), "branch_name", r.get("branch_name"),
                        "date_of_service", r.get("date_of_service"), "ReferralScript_Path", referralScriptPdf(v, f)));
            }
        }
        return out;
    }

    /** UpdateFormProviderWithRSP: a new referral script and prescription of a visit's exam; its PDF is written again. */
    static Object updateReferralScript(Call c) throws Exception {
        c.user();
        Map<String, Object> form = c.obj("oFormProvider");
        Map<String, Object> v = Visits.visit(Json.str(form.get("visit_id")));
        Map<String, Object> f = v == null ? null : saved(v);
        if (f == null) {
            throw new Backend.Fail(500, "No exam of visit " + Json.str(form.get("visit_id")) + " was found.");
        }
        f.put("referral_script", Json.str(form.get("referral_script")));
        f.put("prescription", Json.str(form.get("prescription")));
        f.put("PrescriptionRequired_YN", !Json.str(form.get("prescription")).isEmpty());
        referralScriptPdf(v, f);
        return Logs.ok("The referral script was updated.");
    }
}
