/*
 * Stand-in for the app's backend web service: the video sessions of visits (the OpenTok session id,
 * key and tokens the OpenTok stand-in in stubs/opentok connects with), the waiting room, the
 * recordings served from the video container (videostorage.example), and the saving of a finished
 * exam.
 */
package com.lordalix.telemed2.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session routes, shared by every call screen (safety manager, guest, medical assistant and
 * provider). A visit has at most one open video session (table rtc_sessions): the patient side
 * opens it when it enters the room, a medical assistant or provider takes the visit (doc_id) and
 * joins the same session, and it ends when the call is cancelled or closed. Tokens (rtc_tokens)
 * name the user and session they were issued for. Recordings (recordings) are written as files
 * under the video container when stopped. Settings (API key, waiting times) are in data/video.json.
 */
public class Sessions {

    static void register() {
        Backend.api("webrtc.asmx/createSession", Sessions::checkSession);
        Backend.api("WebRTC.asmx/createRTCSession", Sessions::patientSession);
        Backend.api("WebRTC.asmx/createSRRTCSession", Sessions::patientSession);
        Backend.api("WebRTC.asmx/getProviderRTCSession", Sessions::providerSession);
        Backend.api("Util.asmx/assignVisitToProviderByCrossChecking", Sessions::assign);
        Backend.api("util.asmx/UpdateDoctorId", Sessions::updateDoctorId);
        Backend.api("WebRTC.asmx/cancelRTCSession", Sessions::cancel);
        Backend.api("WebRTC.asmx/closeRTCSession", c -> end(c, "closed"));
        Backend.api("WebRTC.asmx/DeleteVisit", Sessions::deleteVisit);
        Backend.api("Telemed.asmx/IsSRVisitDeletable", c -> Json.num(visitOf(c, "iVisitId").get("doc_id")) == 0);
        Backend.api("Util.asmx/notifyANewVisit", Sessions::enterRoom);
        Backend.api("Util.asmx/notifyANewSRVisit", Sessions::enterRoom);
        Backend.api("Util.asmx/isVisitEngaged", c -> Json.map("status", waiting(visitOf(c, "iVisitId"))));
        Backend.api("Telemed.asmx/GetResentNotificationTimeOut", c -> {
            visitOf(c, "iVisitId");
            return Json.map("sessionId", Json.num(settings().get("resendNotificationSeconds")));
        });
        Backend.api("Telemed.asmx/telemed_OutOfRoom_Time_Get", c -> {
            c.user();
            return Json.num(settings().get("outOfRoomMinutes"));
        });
        Backend.api("Telemed.asmx/telemed_OutofRoom_YN_Update", c -> mark(c, "OutOfRoom_YN", true));
        Backend.api("Telemed.asmx/IsVisitForRemotePatient",
                c -> Json.map("status", Json.bool(visitOf(c, "sVisitID").get("RemotePatient_YN"))));
        Backend.api("Telemed.asmx/SendNotificationToRemotePatient", Sessions::notifyRemotePatient);
        Backend.api("util.asmx/UpdateConnectDoctorClickedOn", c -> sessionEvent(c, "connect_clicked"));
        Backend.api("Telemed.asmx/UpdateSMLeaveOn", c -> sessionEvent(c, "sm_left"));
        Backend.api("Telemed.asmx/SMVideoOnHold", c -> sessionEvent(c, "held"));
        Backend.api("Telemed.asmx/ProviderRetryCountUpdate", c -> sessionEvent(c, "retried"));
        Backend.api("Telemed.asmx/InsertAfterHours", Sessions::afterHours);
        Backend.api("util.asmx/ShowSwitchToAudio", c -> !Json.bool(visitOf(c, "iVisitId").get("Audiocall_YN")));
        Backend.api("Telemed.asmx/UpdateAudiocall", c -> mark(c, "Audiocall_YN", c.flag("bAudioCall")));
        Backend.api("Telemed.asmx/UpdateProviderAudiocall", c -> mark(c, "Audiocall_YN", c.flag("bAudioCall")));
        Backend.api("Telemed.asmx/UpdateProviderLanguage", c -> mark(c, "ProviderLanguage_Id", c.num("iLanguageId")));
        Backend.api("Telemed.asmx/GetLanguaugeDetails", Sessions::language);
        Backend.api("Util.asmx/GetRandomVideo", c -> Json.map("Video", Json.str(c.user().get("waiting_video"))));
        Backend.api("Util.asmx/InsertRandomVideo", c -> {
            c.user().put("waiting_video", Json.str(c.obj("oResult").get("Video")));
            return Logs.ok("Saved.");
        });
        Backend.api("util.asmx/LowBandWidth_Intimate_SendEmail", c -> lowBandwidth(c, false));
        Backend.api("util.asmx/LowBandWidth_Disconnect_SendEmail", c -> lowBandwidth(c, true));
        Backend.api("Telemed.asmx/hasIncompleteVisit", Sessions::hasIncompleteVisit);
        Backend.api("Telemed.asmx/notToChargeVisit", c -> {
            mark(c, "NoCharge_YN", c.flag("bCharge_YN"));
            return Json.map("status", true);
        });
        Backend.api("telemed.asmx/SRVisitMA2Provider", Sessions::transferToProvider);
        Backend.api("webrtc.asmx/startRecording", Sessions::startRecording);
        Backend.api("webrtc.asmx/startSRRecording", Sessions::startRecording);
        Backend.api("webrtc.asmx/stopRecording", Sessions::stopRecording);
        Backend.api("Telemed.asmx/UpdateTokBoxLogExamId", Sessions::recordingExam);
        Backend.api("Util.asmx/GetTelemedVideoURL", c -> videoUrl(visitOf(c, "iVisitId")));
        Backend.prefix("videostorage.example", "/videocontainer", Sessions::videoFile);
        Backend.api("Telemed.asmx/updateFormProvider_New", c -> saveForm(c, true));
        Backend.api("Telemed.asmx/UpdateSRFormProvider", c -> saveForm(c, false));
        Backend.objectType("Form_Provider", c -> formProvider(visitOf(c, "iObjectId")));
    }

    static Map<String, Object> settings() {
        return Store.get().doc("video");
    }

    /** The visit a request names under key, for a signed-in caller; an unknown id throws the error reply. */
    static Map<String, Object> visitOf(Call c, String key) {
        c.user();
        Map<String, Object> v = Visits.visit(c.str(key));
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + c.str(key) + " was not found.");
        }
        return v;
    }

    /** The open video session of a visit, or null. */
    static Map<String, Object> open(Map<String, Object> v) {
        for (Map<String, Object> s : Store.get().where("rtc_sessions", "visit_id", v.get("visit_id"))) {
            if (Json.bool(s.get("active"))) {
                return s;
            }
        }
        return null;
    }

    static String newSessionId() {
        return "1_MX4" + Json.str(settings().get("apiKey")) + "-" + Store.get().token();
    }

    /** A token for the caller to join a session. */
    static String token(Map<String, Object> user, String sessionId) {
        String t = "T1==" + Store.get().token();
        Store.get().insert("rtc_tokens", null, Json.map("token", t, "sessionId", sessionId, "user_id", user.get("user_id"),
                "issued", System.currentTimeMillis()));
        return t;
    }

    /** createSession: a session and token of the caller's own, to check that a call can be made. */
    static Object checkSession(Call c) {
        String id = newSessionId();
        return Json.map("sessionId", id, "Token", token(c.user(), id));
    }

    /**
     * createRTCSession / createSRRTCSession: the patient side enters the room of an open visit. The
     * visit's open session is reused, else a new one starts; entering again clears an earlier abort.
     */
    static Object patientSession(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> v = visitOf(c, "iVisitId");
        if (Json.bool(v.get("Completed_YN"))) {
            throw new Backend.Fail(500, "Visit " + v.get("visit_id") + " is already completed.");
        }
        Map<String, Object> s = open(v);
        if (s == null) {
            s = Store.get().insert("rtc_sessions", null, Json.map("visit_id", v.get("visit_id"), "sessionId", newSessionId(),
                    "active", true, "patient_user", u.get("user_id"), "started", System.currentTimeMillis()));
        }
        v.put("Abort_YN", false);
        String id = Json.str(s.get("sessionId"));
        return Json.map("ApiKey", Json.str(settings().get("apiKey")), "sessionId", id, "Token", token(u, id));
    }

    /**
     * getProviderRTCSession: the visit's open session for the medical assistant or provider, with
     * whether the patient side aborted it and whether another provider has taken the visit. The
     * session fields are empty when no session is open.
     */
    static Object providerSession(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> v = visitOf(c, "iVisitId");
        Map<String, Object> s = open(v);
        String id = s == null ? "" : Json.str(s.get("sessionId"));
        boolean engaged = Json.num(v.get("doc_id")) != 0 && !Json.same(v.get("doc_id"), u.get("user_id"));
        return Json.map("ApiKey", s == null ? "" : Json.str(settings().get("apiKey")), "sessionId", id,
                "Token", s == null ? "" : token(u, id), "isVisitAborted", Json.bool(v.get("Abort_YN")), "isVisitEngaged", engaged);
    }

    /**
     * assignVisitToProviderByCrossChecking: the caller takes the visit unless it is closed or
     * another provider has it.
     */
    static Object assign(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> v = visitOf(c, "iVisitId");
        boolean free = Json.num(v.get("doc_id")) == 0 || Json.same(v.get("doc_id"), u.get("user_id"));
        if (!free || Json.bool(v.get("Abort_YN")) || (Json.bool(v.get("Completed_YN")) && !c.flag("bIsIncompleteVisit"))) {
            return Json.map("status", false);
        }
        v.put("doc_id", u.get("user_id"));
        return Json.map("status", true);
    }

    /** UpdateDoctorId: the provider has joined the patient's stream; the visit is no longer waiting. */
    static Object updateDoctorId(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> v = visitOf(c, "iVisitId");
        v.put("doc_id", u.get("user_id"));
        Map<String, Object> s = open(v);
        if (s != null) {
            s.put("provider_user", u.get("user_id"));
        }
        return Logs.ok("Provider joined.");
    }

    /** Ends the visit's open session, if any, recording why. */
    static Object end(Call c, String why) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        Map<String, Object> s = open(v);
        if (s != null) {
            s.put("active", false);
            s.put("ended", why);
            s.put("ended_by", c.user().get("user_id"));
        }
        return Logs.ok("Session " + why + ".");
    }

    /**
     * cancelRTCSession: the call is left before it finished. With bAbort the visit is aborted:
     * nobody may enter it until the patient side enters its room again; it stays incomplete.
     */
    static Object cancel(Call c) {
        Object r = end(c, "cancelled");
        if (c.flag("bAbort")) {
            visitOf(c, "iVisitId").put("Abort_YN", true);
        }
        return r;
    }

    /** DeleteVisit: the patient side deletes a visit nobody took; its session ends. */
    static Object deleteVisit(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        if (Json.num(v.get("doc_id")) != 0 || Json.bool(v.get("Completed_YN"))) {
            return Json.map("status", false, "message", "This visit can no longer be deleted.");
        }
        end(c, "deleted");
        Store.get().table("visits").remove(v);
        return Logs.ok("Visit deleted.");
    }

    /** Whether the patient side waits in the room of the visit for a provider who has not joined. */
    static boolean waiting(Map<String, Object> v) {
        Map<String, Object> s = open(v);
        return s != null && s.get("provider_user") == null && Json.num(v.get("doc_id")) == 0;
    }

    /** The users who take visits of a visit type: 2 medical assistants, 3 physical therapists, 4 mental health, else providers. */
    static long levelFor(Map<String, Object> v) {
        long type = Json.num(v.get("VisitType_Id"));
        return type == 2 ? 7 : type == 3 ? 8 : type == 4 ? 20 : 11;
    }

    /**
     * notifyANewVisit / notifyANewSRVisit: the patient side waits in the room; every active user
     * who takes visits of its type is told (a push message, kept in the backend's outbox).
     */
    static Object enterRoom(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        Map<String, Object> s = open(v);
        if (s == null) {
            return Json.map("status", false);
        }
        s.put("notified", Json.num(s.get("notified")) + 1);
        for (Map<String, Object> u : Store.get().table("users")) {
            boolean takes = Json.num(u.get("userlevel_id")) == levelFor(v)
                    || (levelFor(v) == 11 && Json.bool(u.get("isProvidernMA")) && Json.num(u.get("userlevel_id")) == 7);
            if (Json.bool(u.get("active")) && takes) {
                Backend.send(Json.str(u.get("email_address")), "A TeleMed visit of " + v.get("first_name") + " "
                        + v.get("last_name") + " is waiting in " + v.get("room_name") + ".", null);
            }
        }
        return Json.map("status", true);
    }

    /** Sets a field of the visit a request names. */
    static Object mark(Call c, String field, Object value) {
        visitOf(c, "iVisitId").put(field, value);
        return Logs.ok("Saved.");
    }

    /** Records an event of the visit's open session (a count and the time of the last one). */
    static Object sessionEvent(Call c, String event) {
        Map<String, Object> s = open(visitOf(c, "iVisitId"));
        if (s != null) {
            s.put(event, Json.num(s.get(event)) + 1);
            s.put(event + "_at", System.currentTimeMillis());
        }
        return Logs.ok("Saved.");
    }

    /** InsertAfterHours: the device's local time a visit was entered at. */
    static Object afterHours(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        Store.get().insert("after_hours", null, Json.map("visit_id", v.get("visit_id"), "user_id", c.user().get("user_id"),
                "date", c.str("sDate"), "time", c.str("sTime"), "device", c.str("sDevice"), "os", c.str("sDevice_os")));
        return Logs.ok("Saved.");
    }

    /** SendNotificationToRemotePatient: texts the remote patient the link to join the visit. */
    static Object notifyRemotePatient(Call c) {
        Map<String, Object> v = visitOf(c, "sVisitID");
        String phone = !Json.str(v.get("NR_PhoneNumber")).isEmpty() ? Json.str(v.get("NR_PhoneNumber")) : Json.str(v.get("PhoneNumber"));
        if (!Json.bool(v.get("RemotePatient_YN")) || phone.isEmpty()) {
            return Json.map("status", false, "message", "No phone number of a remote patient is on file for this visit.");
        }
        Backend.send(phone, "Your TeleMed visit is ready. Join it at " + settings().get("joinLink") + v.get("room_name"), null);
        return Json.map("status", true, "message", "The patient was notified.");
    }

    /** GetLanguaugeDetails: a language's translation code and its speech locale. */
    static Object language(Call c) {
        c.user();
        Map<String, Object> l = Store.get().find("languages", "Language_Id", c.str("iLanguageId"));
        if (l == null) {
            throw new Backend.Fail(500, "Language " + c.str("iLanguageId") + " was not found.");
        }
        String code = Json.str(l.get("Language_Code"));
        Object locale = Store.asMap(settings().get("speechLocales")).get(code);
        return Json.map("Language_Code", code, "Language_Data", locale == null ? code : Json.str(locale));
    }

    /**
     * LowBandWidth_Intimate_SendEmail / LowBandWidth_Disconnect_SendEmail: support is told of a
     * slow network, or of a call it cut; a cut visit is marked disconnected.
     */
    static Object lowBandwidth(Call c, boolean disconnected) {
        Map<String, Object> u = c.user();
        String text = "Low bandwidth reported by " + u.get("email_address");
        if (disconnected) {
            Map<String, Object> v = visitOf(c, "iVisistId");
            v.put("Disconnected_YN", true);
            text = "The call of visit " + v.get("visit_id") + " was disconnected: " + text;
        }
        Backend.send(Json.str(settings().get("supportEmail")), text, null);
        return Logs.ok("E-mail sent.");
    }

    /**
     * hasIncompleteVisit: whether an earlier visit of the same patient and company was cut by the
     * network, so that this visit was created again for it.
     */
    static Object hasIncompleteVisit(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        for (Map<String, Object> o : Store.get().table("visits")) {
            if (o != v && Json.bool(o.get("Disconnected_YN")) && Json.num(o.get("visit_id")) < Json.num(v.get("visit_id"))
                    && Json.same(o.get("ssn"), v.get("ssn")) && Json.same(o.get("CompanyId"), v.get("CompanyId"))) {
                return Json.map("status", true);
            }
        }
        return Json.map("status", false);
    }

    /** SRVisitMA2Provider: a service-request visit moves from the medical assistant to the providers' queue. */
    static Object transferToProvider(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        v.put("VisitType_Id", 1);
        v.put("doc_id", 0);
        return Logs.ok("Visit transferred.");
    }

    /** startRecording / startSRRecording: the open session of the visit is recorded from now on. */
    static Object startRecording(Call c) {
        Map<String, Object> v = visitOf(c, "iVisitId");
        Map<String, Object> s = open(v);
        if (s == null || !Json.same(s.get("sessionId"), c.str("sessionId"))) {
            return Json.map("status", false, "message", "The session of this visit is not open.");
        }
        String project = Json.str(Store.asMap(settings().get("projects")).get(Json.bool(v.get("RemotePatient_YN")) ? "remote" : "regular"));
        Map<String, Object> r = Store.get().insert("recordings", null, Json.map("archive_id", "arch-" + Store.get().token().substring(0, 12),
                "visit_id", v.get("visit_id"), "sessionId", s.get("sessionId"), "exam_id", c.str("sExamId"), "project", project,
                "started", System.currentTimeMillis(), "stopped", false));
        v.put("archive_id", r.get("archive_id"));
        return Json.map("status", true, "archive_id", r.get("archive_id"));
    }

    /** The visit's recordings, oldest first. */
    static List<Map<String, Object>> recordings(Map<String, Object> v) {
        return Store.get().where("recordings", "visit_id", v.get("visit_id"));
    }

    /** stopRecording: the visit's running recording stops and its video is stored in the container. */
    static Object stopRecording(Call c) throws Exception {
        Map<String, Object> v = visitOf(c, "iVisitId");
        for (Map<String, Object> r : recordings(v)) {
            if (!Json.bool(r.get("stopped"))) {
                Path f = Store.get().filesDir().resolve("videocontainer/" + r.get("project") + "/" + r.get("archive_id") + "/archive.mp4");
                Files.createDirectories(f.getParent());
                Files.copy(Store.get().dataDir().resolve("recording.mp4"), f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                r.put("stopped", true);
                r.put("stopped_at", System.currentTimeMillis());
                return Json.map("status", true, "archive_id", r.get("archive_id"));
            }
        }
        return Json.map("status", false, "message", "No recording of this visit is running.");
    }

    /** UpdateTokBoxLogExamId: the exams the visit's last recording covers. */
    static Object recordingExam(Call c) {
        List<Map<String, Object>> all = recordings(visitOf(c, "iVisitId"));
        if (!all.isEmpty()) {
            Map<String, Object> r = all.get(all.size() - 1);
            r.put("exam_id", c.str("sExamId"));
            r.put("separate_call", c.flag("bSeperateCall"));
        }
        return Logs.ok("Saved.");
    }

    /** GetTelemedVideoURL: the address of the visit's last stored recording, or "" when none is stored. */
    static Object videoUrl(Map<String, Object> v) {
        List<Map<String, Object>> done = new ArrayList<>();
        for (Map<String, Object> r : recordings(v)) {
            if (Json.bool(r.get("stopped"))) {
                done.add(r);
            }
        }
        if (done.isEmpty()) {
            return "";
        }
        Map<String, Object> r = done.get(done.size() - 1);
        return settings().get("videoContainer") + Json.str(r.get("project")) + "/" + r.get("archive_id") + "/archive.mp4";
    }

    /** The video container: stored recordings by project, archive id and file name. */
    static Object videoFile(Call c) throws Exception {
        Backend.Reply f = c.path.startsWith("/videocontainer/") ? Backend.file(c.path) : null;
        if (f == null) {
            throw new Backend.Fail(404, "The blob does not exist: " + c.path);
        }
        return f;
    }

    /**
     * The exam record of a visit (table form_provider): the one saved last, else a new one from the
     * visit with every field the call screens send back.
     */
    static Map<String, Object> formProvider(Map<String, Object> v) {
        Map<String, Object> f = Store.get().find("form_provider", "visit_id", Json.str(v.get("visit_id")));
        if (f != null) {
            return Json.copy(f);
        }
        return Json.map("visit_id", Json.str(v.get("visit_id")), "First_Name", v.get("first_name"), "Last_Name", v.get("last_name"),
                "Company_Id", Json.str(v.get("CompanyId")), "Branch_Id", Json.str(v.get("CompanyBranch_Id")),
                "Job_Category_Id", Json.str(v.get("Job_Category_Id")), "PurposeOfVisit_Id", Json.str(v.get("PurposeOfVisit_Id")),
                "Visit_Type_Id", Json.str(v.get("VisitType_Id")), "doc_id", Json.str(v.get("doc_id")),
                "bodypart_id", "0", "diagnosis_id", "0", "injurytype_id", "0", "InjuryType2", "0", "BodyPart2", "0", "Diagnosis2", "0",
                "multipleinjuries_yn", "false", "provider_comments", "", "PT_Comments", "", "MA_Comments", "", "MA_DrugScreenResult_Id", "0",
                "Addendum", "", "Allergies", "", "rx", "", "rx_other", "", "referral_script", "", "referral_id", "0", "referral_type_id", "0",
                "referral_subtype_id", "0", "workstatus_id", "0", "Patient_Checkout_Status_Id", "0", "Number_Of_Sessions", "0",
                "Covid19_YN", "false", "ResultRequired_YN", "false", "Test_Ids", "", "Test_Other", "", "PrescriptionRequired_YN", "false",
                "prescription", "", "followup_required", "false", "followup_date", "", "Pharmacy_ID", "0", "Pharmacy_Name", "",
                "Work_Zip_Code", "", "Location_ID", "0", "LockPatientReason", "", "Service_IDs", "");
    }

    /**
     * updateFormProvider_New / UpdateSRFormProvider: saves the exam record of a visit and, for a
     * visit's own exam (not one exam of a service request), completes the visit with the work
     * status of the record (complete), and the visit owes the form the call screen goes on to
     * (owedForm), unless it already owes one.
     */
    static Object saveForm(Call c, boolean completesVisit) {
        Map<String, Object> u = c.user();
        Map<String, Object> form = c.obj("oFormProvider");
        Map<String, Object> v = Visits.visit(Json.str(form.get("visit_id")));
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + Json.str(form.get("visit_id")) + " was not found.");
        }
        Map<String, Object> saved = Store.get().find("form_provider", "visit_id", Json.str(v.get("visit_id")));
        if (saved == null) {
            saved = Store.get().insert("form_provider", null, formProvider(v));
        }
        saved.putAll(form);
        saved.put("visit_id", Json.str(v.get("visit_id")));
        saved.put("saved_by", u.get("user_id"));
        if (completesVisit) {
            complete(v, u, Json.num(saved.get("workstatus_id")));
            String owed = owedForm(v, saved);
            if (Json.str(v.get("Form_Type")).isEmpty() && !owed.isEmpty()) {
                v.put("Form_Type", owed);
                v.put("Form_Completed_YN", false);
            }
        }
        return Logs.ok("The exam was saved.");
    }

    /** Completes a visit with its work status; the caller is the one who completed it. */
    static void complete(Map<String, Object> v, Map<String, Object> u, long workStatus) {
        v.put("Completed_YN", true);
        v.put("Completed_Date", Auth.serverTime().format(new java.util.Date()));
        v.put("WorkStatus_Id", workStatus);
        v.put("doc_id", u.get("user_id"));
    }

    /** Form_Type of the employer forms GetCompanyProtocol offers (Exam.protocol); the California FedEx form is a state form. */
    static final Map<String, Object> COMPANY_FORMS = Json.map("Covid", "COVID", "FedexCA", "State", "Fedex", "FedEx",
            "UPS", "UPS", "USPS", "USPS", "FROI", "FROI");

    /**
     * The form a completed exam leaves the visit owing, "" for none, chosen as the provider's call
     * screen chooses the form it opens: the job category's own form (SWA), then the employer or
     * COVID-19 form of the company, then the form of the visit's state, then FROI.
     */
    static String owedForm(Map<String, Object> v, Map<String, Object> exam) {
        Map<String, Object> company = Store.get().find("companies", "CompanyId", v.get("CompanyId"));
        Map<String, Object> job = Store.get().find("job_categories", "Job_Category_Id", exam.get("Job_Category_Id"));
        if (company != null && Json.bool(company.get("JobCategory_YN")) && job != null && !Json.str(job.get("Table_Name")).isEmpty()) {
            return "SWA";
        }
        Map<String, Object> settings = Store.get().doc("exam_settings");
        String form = Json.str(COMPANY_FORMS.get(Exam.listed(settings.get("covidPurposes"), v.get("PurposeOfVisit_Id")) ? "Covid"
                : Json.str(Store.asMap(settings.get("companyForms")).get(Json.str(v.get("CompanyId"))))));
        Map<String, Object> state = Store.get().find("states", "State_Id", v.get("State_Id"));
        if ((form.isEmpty() || form.equals("FROI")) && state != null && Forms.STATE_FORMS.contains(Json.str(state.get("State_Abbr")))) {
            return "State";
        }
        return form;
    }
}
