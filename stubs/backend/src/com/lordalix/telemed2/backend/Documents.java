/*
 * Stand-in for the app's backend web service: documents uploaded for visits, for patients and
 * as company protocols.
 */
package com.lordalix.telemed2.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The documents routes. An upload (Base64 in sFileStream) is written under Store.filesDir at
 * uploads/KIND/ID_NAME and served back by GET at that path, which the lists answer as message.
 * Visit documents (table visit_files, kind test, mqr or idcard) belong to the visit they were
 * uploaded for (sPrevVisitId) or to the visit whose Test_Result_File_Ids, MQR_File_Ids or
 * IDCard_File_IDs name them. Patient documents (patient_documents, files in
 * patient_document_files) and company protocols (company_protocols, files in protocol_files) are
 * drafts until their final submit, which keeps only the files it names.
 */
public class Documents {

    static void register() {
        Backend.api("telemed.asmx/UploadTestResultFile", c -> upload(c, "test"));
        Backend.api("Telemed.asmx/UploadMQRFile", c -> upload(c, "mqr"));
        Backend.api("Telemed.asmx/UploadIDCard", c -> upload(c, "idcard"));
        Backend.api("telemed.asmx/DeleteTestResultFile", c -> delete(c, "test", "iTestResultId"));
        Backend.api("Telemed.asmx/DeleteMQRFile", c -> delete(c, "mqr", "iTestResultId"));
        Backend.api("Telemed.asmx/DeleteIDCardFile", c -> delete(c, "idcard", "iIDcardFileId"));
        Backend.api("telemed.asmx/GetTestFilesUploadedAtProviderEnd", c -> visitFiles(c, "test", "Test_Result_File_Ids", "Test_Result_File"));
        Backend.api("Telemed.asmx/GetMQRFilesUploaded", c -> visitFiles(c, "mqr", "MQR_File_Ids", "Test_Result_File"));
        Backend.api("Telemed.asmx/GetIDCardsUploaded", c -> visitFiles(c, "idcard", "IDCard_File_IDs", "ID_Card_File"));
        Backend.api("Telemed.asmx/CreatePatientnUploadDocument", Documents::patientUpload);
        Backend.api("Telemed.asmx/CreateFinalPatientnUploadDocument", Documents::patientSubmit);
        Backend.api("Telemed.asmx/GetPatientDocumentsUploaded", c -> patientFiles(c, Json.map("PrevDocument_Id", c.str("iPrevDocumentId"))));
        Backend.api("Telemed.asmx/GetPatientDocumentsUploadedPerSSN", c -> patientFiles(c, Json.map("ssn", digits(c.str("sSSN")), "final", true)));
        Backend.api("Telemed.asmx/GetCompanyProtocolDocumentsDashboardList", Documents::protocols);
        Backend.api("Telemed.asmx/GetCompanyProtocolDocumentsUploaded", Documents::protocolFiles);
        Backend.api("Telemed.asmx/CreateCompanyProtocolUploadDocument", Documents::protocolUpload);
        Backend.api("Telemed.asmx/CreateFinalCompanyProtocolUploadDocument", Documents::protocolSubmit);
    }

    static String digits(String ssn) {
        return ssn.replaceAll("[^0-9]", "");
    }

    static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date());
    }

    /**
     * Writes the upload of a request to uploads/kind/ID_NAME and returns that path from the root,
     * the name being sFileName with sFileExt unless it ends with it already.
     */
    static String write(Call c, String kind, Object id) throws IOException {
        String name = c.str("sFileName");
        String ext = c.str("sFileExt");
        if (!name.toLowerCase().endsWith(ext.toLowerCase())) {
            name = name + ext;
        }
        String rel = "uploads/" + kind + "/" + id + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Path f = Store.get().filesDir().resolve(rel);
        Files.createDirectories(f.getParent());
        Files.write(f, Base64.getMimeDecoder().decode(c.str("sFileStream")));
        return "/" + rel;
    }

    static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replaceFirst("^\\d+_", "");
    }

    /** UploadTestResultFile, UploadMQRFile, UploadIDCard: stores a visit document; answers its id. */
    static Object upload(Call c, String kind) throws IOException {
        Map<String, Object> u = c.user();
        Map<String, Object> f = Store.get().insert("visit_files", "file_id", Json.map("file_id", 0, "kind", kind,
                "visit_id", Json.num(c.str("sPrevVisitId")), "uploaded_by", u.get("user_id")));
        f.put("path", write(c, kind, f.get("file_id")));
        return f.get("file_id");
    }

    /** DeleteTestResultFile, DeleteMQRFile, DeleteIDCardFile: removes a visit document of that kind. */
    static Object delete(Call c, String kind, String key) {
        c.user();
        Map<String, Object> f = Store.get().find("visit_files", "file_id", c.str(key));
        if (f == null || !kind.equals(f.get("kind")) || Json.bool(f.get("Deleted_YN"))) {
            return Json.map("status", false, "message", "The document was not found.");
        }
        f.put("Deleted_YN", true);
        return Logs.ok("The document was deleted.");
    }

    /**
     * GetTestFilesUploadedAtProviderEnd, GetMQRFilesUploaded, GetIDCardsUploaded: the visit's
     * documents of a kind, as PREFIX_Id, PREFIX_Name and message (the file's path).
     */
    static Object visitFiles(Call c, String kind, String idsKey, String prefix) {
        c.user();
        Map<String, Object> v = Visits.visit(c.str("iVisitId"));
        List<String> named = v == null ? new ArrayList<>() : Arrays.asList(Json.str(v.get(idsKey)).split(","));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : Store.get().where("visit_files", "kind", kind)) {
            if (!Json.bool(f.get("Deleted_YN")) && v != null
                    && (Json.same(f.get("visit_id"), v.get("visit_id")) || named.contains(Json.str(f.get("file_id"))))) {
                out.add(Json.map(prefix + "_Id", Json.str(f.get("file_id")), prefix + "_Name", fileName(Json.str(f.get("path"))),
                        "message", f.get("path")));
            }
        }
        return out;
    }

    /** The caller's patient document of iPrevDocumentId, or a new draft for "0" or none. */
    static Map<String, Object> patientDocument(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> d = Store.get().find("patient_documents", "PrevDocument_Id", c.str("iPrevDocumentId"));
        if (d == null || Json.num(c.str("iPrevDocumentId")) == 0) {
            d = Store.get().insert("patient_documents", "PrevDocument_Id", Json.map("PrevDocument_Id", 0, "final", false,
                    "created_by", u.get("user_id"), "Date_Created", now()));
        }
        d.put("first_name", c.str("sFirstName"));
        d.put("last_name", c.str("sLastName"));
        d.put("ssn", digits(c.str("sSSN")));
        d.put("CompanyId", Json.num(c.str("iCompanyId")));
        d.put("CompanyBranch_Id", Json.num(c.str("iCompanybranchId")));
        return d;
    }

    /** CreatePatientnUploadDocument: adds a file to the patient's document (a new draft the first time). */
    static Object patientUpload(Call c) throws IOException {
        Map<String, Object> d = patientDocument(c);
        Map<String, Object> f = Store.get().insert("patient_document_files", "detail_id", Json.map("detail_id", 0,
                "PrevDocument_Id", d.get("PrevDocument_Id")));
        f.put("path", write(c, "patient", f.get("detail_id")));
        return Json.map("PrevDocument_Id", Json.str(d.get("PrevDocument_Id")), "PrevDocumentDetail_Id", Json.str(f.get("detail_id")));
    }

    /** CreateFinalPatientnUploadDocument: saves the document with the patient's details and the files it names. */
    static Object patientSubmit(Call c) {
        Map<String, Object> d = patientDocument(c);
        List<String> keep = Arrays.asList(c.str("sPrevDocumentDetailsIds").split(","));
        for (Map<String, Object> f : Store.get().where("patient_document_files", "PrevDocument_Id", d.get("PrevDocument_Id"))) {
            f.put("Deleted_YN", !keep.contains(Json.str(f.get("detail_id"))));
        }
        d.put("final", true);
        d.put("Date_Updated", now());
        return Logs.ok("The documents of " + d.get("first_name") + " " + d.get("last_name") + " were saved.");
    }

    /**
     * GetPatientDocumentsUploaded (one document) and GetPatientDocumentsUploadedPerSSN (the saved
     * documents of an SSN in the caller's companies): their files as Test_Result_File_Id,
     * Test_Result_File_Name and message.
     */
    static Object patientFiles(Call c, Map<String, Object> match) {
        List<Map<String, Object>> own = Companies.ownCompanies(c.user());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : Store.get().table("patient_documents")) {
            boolean all = match.entrySet().stream().allMatch(e -> Json.same(d.get(e.getKey()), e.getValue()));
            if (all && !Json.bool(d.get("Deleted_YN")) && (match.containsKey("PrevDocument_Id")
                    || own.stream().anyMatch(co -> Json.same(co.get("CompanyId"), d.get("CompanyId"))))) {
                for (Map<String, Object> f : Store.get().where("patient_document_files", "PrevDocument_Id", d.get("PrevDocument_Id"))) {
                    if (!Json.bool(f.get("Deleted_YN"))) {
                        out.add(Json.map("Test_Result_File_Id", Json.str(f.get("detail_id")),
                                "Test_Result_File_Name", fileName(Json.str(f.get("path"))), "message", f.get("path")));
                    }
                }
            }
        }
        return out;
    }

    /** The protocol of iCompanyProtocolId, else the company's own (one protocol per company), else a new draft. */
    static Map<String, Object> protocol(Call c) {
        c.user();
        Map<String, Object> p = Store.get().find("company_protocols", "CompanyProtocol_Document_Id", c.str("iCompanyProtocolId"));
        if (p == null || Json.num(c.str("iCompanyProtocolId")) == 0) {
            p = Store.get().find("company_protocols", "Company_Id", Json.num(c.str("iCompanyId")));
        }
        if (p == null) {
            p = Store.get().insert("company_protocols", "CompanyProtocol_Document_Id", Json.map("CompanyProtocol_Document_Id", 0,
                    "Company_Id", Json.num(c.str("iCompanyId")), "CompanyProtocol", "", "final", false, "Date_Created", now()));
        }
        return p;
    }

    /** CreateCompanyProtocolUploadDocument: adds a file to the company's protocol. */
    static Object protocolUpload(Call c) throws IOException {
        Map<String, Object> p = protocol(c);
        Map<String, Object> f = Store.get().insert("protocol_files", "detail_id", Json.map("detail_id", 0,
                "CompanyProtocol_Document_Id", p.get("CompanyProtocol_Document_Id")));
        f.put("path", write(c, "protocol", f.get("detail_id")));
        return Json.map("CompanyProtocol_Document_Id", Json.str(p.get("CompanyProtocol_Document_Id")),
                "CompanyProtocol_Document_Detail_Id", Json.str(f.get("detail_id")));
    }

    /** CreateFinalCompanyProtocolUploadDocument: saves the protocol text and the files it names. */
    static Object protocolSubmit(Call c) {
        Map<String, Object> p = protocol(c);
        List<String> keep = Arrays.asList(c.str("sCompanyProtocolDocumentDetailsIds").split(","));
        for (Map<String, Object> f : Store.get().where("protocol_files", "CompanyProtocol_Document_Id", p.get("CompanyProtocol_Document_Id"))) {
            f.put("Deleted_YN", !keep.contains(Json.str(f.get("detail_id"))));
        }
        p.put("CompanyProtocol", c.str("sCompanyProtocol"));
        p.put("final", true);
        p.put("Date_Updated", now());
        return Logs.ok("The company protocol was saved.");
    }

    /**
     * GetCompanyProtocolDocumentsUploaded: the protocol's files, each with the protocol text; one
     * row without a file when it has text only.
     */
    static Object protocolFiles(Call c) {
        c.user();
        Map<String, Object> p = Store.get().find("company_protocols", "CompanyProtocol_Document_Id", c.str("iCompanyProtocolDocumentId"));
        List<Object> out = new ArrayList<>();
        if (p == null) {
            return out;
        }
        for (Map<String, Object> f : Store.get().where("protocol_files", "CompanyProtocol_Document_Id", p.get("CompanyProtocol_Document_Id"))) {
            if (!Json.bool(f.get("Deleted_YN"))) {
                out.add(Json.map("CompanyProtocol", p.get("CompanyProtocol"), "CompanyProtocol_Document_Detail_Id", Json.str(f.get("detail_id")),
                        "CompanyProtocol_Document_File_Name", fileName(Json.str(f.get("path"))), "message", f.get("path")));
            }
        }
        if (out.isEmpty()) {
            out.add(Json.map("CompanyProtocol", p.get("CompanyProtocol"), "CompanyProtocol_Document_Detail_Id", "",
                    "CompanyProtocol_Document_File_Name", "", "message", ""));
        }
        return out;
    }

    /**
     * GetCompanyProtocolDocumentsDashboardList: the saved protocols of the company asked for, or
     * of all the caller's companies for "0".
     */
    static Object protocols(Call c) {
        List<Map<String, Object>> own = Companies.ownCompanies(c.user());
        String company = c.str("iCompanyId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : Store.get().table("company_protocols")) {
            if (Json.bool(p.get("final")) && (company.isEmpty() || company.equals("0") ? own.stream()
                    .anyMatch(co -> Json.same(co.get("CompanyId"), p.get("Company_Id"))) : Json.same(p.get("Company_Id"), company))) {
                out.add(Json.map("CompanyProtocol_Document_Id", Json.str(p.get("CompanyProtocol_Document_Id")),
                        "Company_Id", Json.str(p.get("Company_Id")),
                        "Company_Name", Visits.name("companies", "CompanyId", p.get("Company_Id"), "CompanyName"),
                        "Date_Created", p.get("Date_Created"), "Date_Updated", Json.str(p.get("Date_Updated")),
                        "room_name", "", "visit_id", ""));
            }
        }
        return out;
    }
}
