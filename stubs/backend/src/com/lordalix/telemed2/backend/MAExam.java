/*
 * Stand-in for the app's backend web service: the screening during a visit (drug screen results,
 * visit history, questionnaire, vision acuity, Ishihara colour plates, the exams of a service
 * request) and the searches of the medical assistant's dashboard.
 */
package com.lordalix.telemed2.backend;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The medical assistant's routes. Lookups come from data/drug_screen_results.json,
 * data/equivalent_distances.json, data/acuity_images.json (paths under data/static),
 * data/corp_exam_statuses.json and data/work_statuses.json; the Ishihara plates are the image files
 * in data/static/ishihara, a company's questionnaire is in data/questionnaires.json. Results are
 * stored in the tables acuity_results and ishihara_results; the drug screen result and comments are
 * part of the visit's exam record (Sessions.formProvider). A service request's exams are the rows
 * of table visit_corp_exams (see ServiceRequests).
 */
public class MAExam {

    /** Letters and digits of the acuity charts (no look-alikes such as O and 0). */
    static final String LETTERS = "CDEFHKNPRUVZ";
    static final String DIGITS = "2345679";

    static void register() {
        Backend.api("telemed.asmx/getDrugScreenResults", c -> {
            c.user();
            return Store.get().table("drug_screen_results");
        });
        Backend.api("Telemed.asmx/getMAVisitHistory", MAExam::history);
        Backend.api("Telemed.asmx/GetTelemedPatientsPerVisitType", MAExam::patients);
        Backend.api("Util.asmx/getMADashboardCompletedVisits", MAExam::completedVisits);
        Backend.sr("ServiceRequest/AcuityImagesGet", MAExam::acuityImages);
        Backend.sr("ServiceRequest/GenerateAcuityCharacterSet", MAExam::acuityCharacters);
        Backend.sr("ServiceRequest/EquivalentDistanceGet", c -> {
            c.user();
            return Store.get().table("equivalent_distances");
        });
        Backend.sr("ServiceRequest/AcuityResultsSave", MAExam::saveAcuity);
        Backend.route(Backend.HOST, "/ishihara_data.json", c -> Backend.Reply.json(Json.map("d", plates())));
        Backend.sr("ServiceRequest/ImageRecognitionResultsSaveList", MAExam::saveIshihara);
        Backend.sr("ServiceRequest/ImageRecognitionResultsGet", MAExam::ishiharaResults);
        Backend.sr("ServiceRequest/VisitCorpExamsCheckForLastExam", MAExam::lastExam);
        Backend.sr("ServiceRequest/CorpExamStatusGet", c -> {
            c.user();
            return Store.get().table("corp_exam_statuses");
        });
        Backend.sr("ServiceRequest/WorkStatusGet", c -> {
            c.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> w : Store.get().table("work_statuses")) {
                out.add(Json.map("status_id", Json.str(w.get("WorkStatus_Id")), "status_name", w.get("WorkStatus_Name")));
            }
            return out;
        });
        Backend.sr("ServiceRequest/VisitCorpExamsStatusUpdate", MAExam::updateExam);
        Backend.sr("ServiceRequest/VisitCorpExamsStatusGet", MAExam::examStatuses);
        Backend.sr("ServiceRequest/VisitCorpExamsStatusUpdateProvider", MAExam::updateExams);
        Backend.sr("ServiceRequest/VisitCorpExamsStartTimeUpdate", c -> examEvent(c, "started"));
        Backend.sr("ServiceRequest/CorpVisitSMDetailsUpdate", c -> examEvent(c, "sm_joined"));
        Backend.api("util.asmx/GetCompanyQuestionnaire", MAExam::questionnaire);
    }

    /** The visit type a dashboard role lists: MA 2, PT 3, MH 4, else provider 1. */
    static int visitType(String role) {
        return role.equals("MA") ? 2 : role.equals("PT") ? 3 : role.equals("MH") ? 4 : 1;
    }

    static String fullName(Map<String, Object> v) {
        return Json.str(v.get("first_name")) + " " + Json.str(v.get("last_name"));
    }

    /**
     * getMAVisitHistory: the patient's last earlier medical assistant visit that was completed,
     * with its result and comments; every field is empty when there is none.
     */
    static Object history(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "iVisitId");
        Map<String, Object> last = null;
        for (Map<String, Object> o : Store.get().table("visits")) {
            if (o != v && Json.same(o.get("ssn"), v.get("ssn")) && Json.num(o.get("VisitType_Id")) == 2
                    && Json.bool(o.get("Completed_YN")) && Json.num(o.get("visit_id")) < Json.num(v.get("visit_id"))) {
                last = o;
            }
        }
        if (last == null) {
            return Json.map("doc_name", "", "company_name", "", "first_name", "", "last_name", "", "Language_Name", "",
                    "MA_DrugScreenResult", "", "MA_Comments", "", "visit_Date", "");
        }
        Map<String, Object> row = Visits.row(last);
        Map<String, Object> form = Sessions.formProvider(last);
        return Json.map("doc_name", row.get("doc_name"), "company_name", row.get("company_name"), "first_name", row.get("first_name"),
                "last_name", row.get("last_name"), "Language_Name", row.get("Language_Name"),
                "MA_DrugScreenResult", Visits.name("drug_screen_results", "MA_DrugScreenResult_Id", form.get("MA_DrugScreenResult_Id"), "MA_DrugScreenResult"),
                "MA_Comments", Json.str(form.get("MA_Comments")), "visit_Date", row.get("date_of_service"));
    }

    /**
     * GetTelemedPatientsPerVisitType: the names, without repeats, of the patients whose visits of
     * the role's type the caller completed, that contain the text typed.
     */
    static Object patients(Call c) {
        Object me = c.user().get("user_id");
        int type = visitType(c.str("sVisitType"));
        String typed = c.str("sPatientName").toLowerCase();
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            String name = fullName(v);
            if (Json.same(v.get("doc_id"), me) && Json.num(v.get("VisitType_Id")) == type && Json.bool(v.get("Completed_YN"))
                    && name.toLowerCase().contains(typed) && !seen.contains(name)) {
                seen.add(name);
                out.add(Json.map("Patient_Name", name));
            }
        }
        return out;
    }

    /** getMADashboardCompletedVisits: the caller's completed medical assistant visits of the patient named. */
    static Object completedVisits(Call c) {
        Object me = c.user().get("user_id");
        String name = c.str("sPatientName");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : Store.get().table("visits")) {
            if (Json.same(v.get("doc_id"), me) && Json.num(v.get("VisitType_Id")) == 2 && Json.bool(v.get("Completed_YN"))
                    && fullName(v).equalsIgnoreCase(name)) {
                Map<String, Object> row = Visits.row(v);
                row.put("Clinic_Name", row.get("branch_name"));
                out.add(row);
            }
        }
        return out;
    }

    /** AcuityImagesGet: the acuity charts, with the address each image is served at. */
    static Object acuityImages(Call c) {
        c.user();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table("acuity_images")) {
            out.add(Json.map("acuity_image_id", Json.num(r.get("acuity_image_id")),
                    "image_path", "https://" + Backend.HOST + "/" + Json.str(r.get("image_path"))));
        }
        return out;
    }

    /**
     * GenerateAcuityCharacterSet: rows_length random rows for the acuity chart, of letters or
     * digits, one character in the first row and one more in each row after it (or one in every
     * row for a single-character chart).
     */
    static Object acuityCharacters(Call c) {
        c.user();
        String pool = c.flag("is_alphabet") ? LETTERS : DIGITS;
        long rows = Math.max(1, Math.min(12, c.num("rows_length")));
        Random random = new Random();
        List<Object> out = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            List<Object> row = new ArrayList<>();
            int n = c.flag("is_single_character") ? 1 : r + 1;
            for (int k = 0; k < n; k++) {
                row.add(String.valueOf(pool.charAt(random.nextInt(pool.length()))));
            }
            out.add(row);
        }
        return out;
    }

    /** AcuityResultsSave: the equivalent distance read on a chart, for the visit. */
    static Object saveAcuity(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "visit_id");
        if (Store.get().find("equivalent_distances", "equival_id", c.str("equival_id_id")) == null
                || Store.get().find("acuity_images", "acuity_image_id", c.str("acuity_image_id")) == null) {
            return Json.map("status", false, "message", "Please select the acuity result.");
        }
        Store.get().insert("acuity_results", "acuity_result_id", Json.map("visit_id", v.get("visit_id"),
                "equival_id", c.num("equival_id_id"), "acuity_image_id", c.num("acuity_image_id"), "comments", c.str("comments"),
                "created_by", c.user().get("user_id"), "time", System.currentTimeMillis()));
        return Logs.ok("Saved.");
    }

    /** The Ishihara plate files, by name. */
    static List<Object> plates() throws IOException {
        List<Object> out = new ArrayList<>();
        Path dir = Store.get().dataDir().resolve("static/ishihara");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.png")) {
            for (Path f : files) {
                out.add(f.getFileName().toString());
            }
        }
        Collections.sort(out, (a, b) -> a.toString().compareTo(b.toString()));
        return out;
    }

    /** ImageRecognitionResultsSaveList: what the patient read on each plate, replacing earlier answers. */
    static Object saveIshihara(Call c) {
        Object me = c.user().get("user_id");
        for (Object o : c.list("imageRecognitionResultsInps")) {
            Map<String, Object> in = Store.asMap(o);
            Map<String, Object> v = Visits.visit(Json.str(in.get("visit_id")));
            if (v == null) {
                throw new Backend.Fail(500, "Visit " + Json.str(in.get("visit_id")) + " was not found.");
            }
            Map<String, Object> r = null;
            for (Map<String, Object> old : Store.get().where("ishihara_results", "visit_id", v.get("visit_id"))) {
                if (Json.same(old.get("image_id"), in.get("image_id"))) {
                    r = old;
                }
            }
            if (r == null) {
                r = Store.get().insert("ishihara_results", null, Json.map("visit_id", v.get("visit_id"), "image_id", Json.num(in.get("image_id"))));
            }
            r.put("status", Json.num(in.get("status")) == 1);
            r.put("comments", Json.str(in.get("comments")));
            r.put("created_by", me);
        }
        return Logs.ok("Saved.");
    }

    /** ImageRecognitionResultsGet: the visit's Ishihara answers, with each plate's address. */
    static Object ishiharaResults(Call c) throws IOException {
        Map<String, Object> v = Sessions.visitOf(c, "VisitID");
        List<Object> names = plates();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().where("ishihara_results", "visit_id", v.get("visit_id"))) {
            int k = (int) Json.num(r.get("image_id")) - 1;
            String file = k >= 0 && k < names.size() ? names.get(k).toString() : "";
            out.add(Json.map("image_id", Json.num(r.get("image_id")), "image_path", "https://" + Backend.HOST + "/ishihara/" + file,
                    "status", Json.bool(r.get("status")), "comments", Json.str(r.get("comments"))));
        }
        return out;
    }

    /**
     * VisitCorpExamsCheckForLastExam: whether the exam is the last one of the service request still
     * to do (table visit_corp_exams: visit_id, exam_id, status_id; status 2 or 3 is done).
     */
    static Object lastExam(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "visit_id");
        boolean last = true;
        for (Map<String, Object> e : Store.get().where("visit_corp_exams", "visit_id", v.get("visit_id"))) {
            if (!Json.same(e.get("exam_id"), c.str("exam_id")) && !done(e)) {
                last = false;
            }
        }
        List<Object> out = new ArrayList<>();
        out.add(Json.map("is_last_exam", last));
        return out;
    }

    static boolean done(Map<String, Object> exam) {
        return Json.num(exam.get("status_id")) == 2 || Json.num(exam.get("status_id")) == 3;
    }

    /** The exam row of a service request a request names by visit_id and exam_id. */
    static Map<String, Object> exam(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "visit_id");
        for (Map<String, Object> e : Store.get().where("visit_corp_exams", "visit_id", v.get("visit_id"))) {
            if (Json.same(e.get("exam_id"), c.str("exam_id"))) {
                return e;
            }
        }
        throw new Backend.Fail(500, "Exam " + c.str("exam_id") + " is not part of visit " + v.get("visit_id") + ".");
    }

    /** Records when an exam started or the patient side joined it. */
    static Object examEvent(Call c, String event) {
        exam(c).put(event, System.currentTimeMillis());
        return Logs.ok("Saved.");
    }

    /**
     * VisitCorpExamsStatusUpdate: the exam gets its result (status 2 or 3, default 2) and, on the
     * last exam, the visit its work status; the next exam still to do becomes the current one
     * and is answered, or nothing when all are done.
     */
    static Object updateExam(Call c) {
        Map<String, Object> e = exam(c);
        Map<String, Object> v = Visits.visit(e.get("visit_id"));
        e.put("status_id", c.num("status_id") == 3 ? 3 : 2);
        e.put("current_exam", false);
        e.put("done_by", c.user().get("user_id"));
        if (c.num("workstatus_id") != 0) {
            v.put("WorkStatus_Id", c.num("workstatus_id"));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> next : Store.get().where("visit_corp_exams", "visit_id", e.get("visit_id"))) {
            if (!done(next) && out.isEmpty()) {
                next.put("current_exam", true);
                v.put("Exam_Id", Json.num(next.get("exam_id")));
                out.add(Json.map("exam_id", Json.str(next.get("exam_id")),
                        "exam_name", Json.str(Store.get().doc("exams").get(Json.str(next.get("exam_id"))))));
            }
        }
        return out;
    }

    /**
     * VisitCorpExamsStatusGet: the visit's exams with their status; status_details is the drug
     * screen's result, and exam_document of the medical history review the address of the medical
     * history form the patient submitted (the request's last uploaded file, sr_test_results).
     */
    static Object examStatuses(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "visit_id");
        List<Map<String, Object>> files = Store.get().where("sr_test_results", "visit_id", Json.str(v.get("visit_id")));
        String document = files.isEmpty() ? "" : "https://" + Backend.HOST + "/" + files.get(files.size() - 1).get("path");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : Store.get().where("visit_corp_exams", "visit_id", v.get("visit_id"))) {
            long id = Json.num(e.get("exam_id"));
            out.add(Json.map("exam_id", Json.str(id), "exam_name", ServiceRequests.examName(id), "status_id", Json.str(e.get("status_id")),
                    "status_name", Visits.name("corp_exam_statuses", "status_id", e.get("status_id"), "status_name"),
                    "status_details", id != 1 ? "" : Visits.name("drug_screen_results", "MA_DrugScreenResult_Id",
                            Sessions.formProvider(v).get("MA_DrugScreenResult_Id"), "MA_DrugScreenResult"),
                    "exam_document", id == 2 ? document : ""));
        }
        return out;
    }

    /**
     * VisitCorpExamsStatusUpdateProvider: each exam of the exam_id list gets the result at the same
     * place of the status_id list (2 or 3; others leave it as it was), and the visit the work
     * status and is completed by the caller (Sessions.complete), as a saved exam completes it.
     */
    static Object updateExams(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "visit_id");
        String[] ids = c.str("exam_id").split(",", -1);
        String[] statuses = c.str("status_id").split(",", -1);
        for (Map<String, Object> e : Store.get().where("visit_corp_exams", "visit_id", v.get("visit_id"))) {
            for (int k = 0; k < ids.length && k < statuses.length; k++) {
                String status = statuses[k].trim();
                if (Json.same(e.get("exam_id"), ids[k].trim()) && (status.equals("2") || status.equals("3"))) {
                    e.put("status_id", Json.num(status));
                    e.put("current_exam", false);
                    e.put("done_by", c.user().get("user_id"));
                }
            }
        }
        Sessions.complete(v, c.user(), c.num("workstatus_id"));
        return new ArrayList<>();
    }

    /** GetCompanyQuestionnaire: the questionnaire of the visit's company (data/questionnaires.json), if it has one. */
    static Object questionnaire(Call c) {
        Map<String, Object> v = Sessions.visitOf(c, "iVisitId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : Store.get().where("questionnaires", "CompanyId", v.get("CompanyId"))) {
            out.add(Json.map("Label_Name", q.get("Label_Name"), "message", q.get("file")));
        }
        return out;
    }
}
