/*
 * Stand-in for the app's backend web service: the state and employer forms (Florida, Texas,
 * Texas FROI, Washington and its follow-up APF, Oregon and its RTWS, Georgia, California FedEx,
 * New York physician / progress / FROI, Nevada, COVID-19, FedEx, UPS, USPS, FROI, Florida FROI,
 * Southwest Airlines) and the PDFs made of them.
 */
package com.lordalix.telemed2.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The forms routes. data/form_pages.json names each form page by its Get method, with the methods
 * that save it and the fields it reads back (their empty values). A save keeps the posted fields
 * per visit and page (table form_records); the Get answers the page's fields: the empty ones,
 * then what the visit itself says (patient, work status...), then the saved values. A form's
 * GeneratePDFForm writes a PDF of its saved pages to the files folder, answers its path in
 * d.message (the app opens FLORIDAFORM_VIEW_PDF + path) and, when bSendMail, mails the link to
 * the visit's HR address. The form pages' dropdowns come from data/form_lists.json.
 */
public class Forms {

    /** The states whose visits owe a state form. */
    static final List<String> STATE_FORMS = Arrays.asList("FL", "TX", "WA", "OR", "GA", "CA", "NY", "NV");

    /** Form_Type of each employer form service (see Visits.FORM_LISTS); the others are "State". */
    static final Map<String, Object> TYPES = Json.map("COVID19Form.asmx", "COVID", "FedexForm.asmx", "FedEx",
            "upsform.asmx", "UPS", "uspsform.asmx", "USPS", "SouthWestAirlinesForm.asmx", "SWA",
            "FROIForm.asmx", "FROI", "TexasFROIForm.asmx", "FROI", "floridafroiform.asmx", "FROI",
            "NewYorkFROIForm.asmx", "FROI");

    static void register() {
        for (Map<String, Object> p : Store.get().table("form_pages")) {
            String get = Json.str(p.get("Get"));
            Backend.api(get, c -> page(c, p));
            for (Object save : (List<?>) p.get("Save")) {
                Backend.api(Json.str(save), c -> save(c, get));
            }
            String service = service(get);
            Backend.api(service + "/GeneratePDFForm", c -> pdf(c, service));
        }
        for (Map.Entry<String, Object> l : Store.get().doc("form_lists").entrySet()) {
            Backend.api(l.getKey(), c -> list(c, l.getKey()));
        }
        Backend.api("NewYorkFROIForm.asmx/GetCountry", Forms::countries);
        Backend.api("util.asmx/VisitLevelState", Forms::visitLevelState);
        Backend.api("TexasForm.asmx/DeleteTexasFormActivityRestrictions", Forms::deleteTexasRestrictions);
        Backend.api("COVID19Form.asmx/GetTelemedCOVID19FormFileName",
                c -> Json.map("message", file(visitOf(c), "COVID19Form.asmx")));
        Backend.api("WashingtonAPFForm.asmx/GetTelemedWashingtonAPFFormInitialnPreviousFile", Forms::washingtonFiles);
    }

    static String service(String method) {
        return method.substring(0, method.indexOf('/'));
    }

    /** The visit a request names (iVisitId, or visit_id of the body or its form object). */
    static Map<String, Object> visitOf(Call c) {
        c.session();
        String id = c.str("iVisitId").isEmpty() ? c.str("visit_id") : c.str("iVisitId");
        if (id.isEmpty()) {
            id = Json.str(form(c).get("visit_id"));
        }
        Map<String, Object> v = Visits.visit(id);
        if (v == null) {
            throw new Backend.Fail(500, "Visit " + id + " was not found.");
        }
        return v;
    }

    /** The form object a save posts (oFedexForm, oTexasForm, oForm_OregonForm...). */
    static Map<String, Object> form(Call c) {
        for (Object o : c.body.values()) {
            if (o instanceof Map) {
                return Store.asMap(o);
            }
        }
        return new LinkedHashMap<>();
    }

    /** The saved record of a visit's page, or null. */
    static Map<String, Object> record(Object visitId, String get) {
        for (Map<String, Object> r : Store.get().where("form_records", "visit_id", visitId)) {
            if (get.equals(r.get("Get"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Insert.../Update... of a page: keeps the posted fields of the visit's page (the dynamic forms
     * also post their untagged rows under ""), over what an earlier save of it kept. The first save
     * of a visit's form marks the form the visit owes.
     */
    static Object save(Call c, String get) {
        Map<String, Object> v = visitOf(c);
        Map<String, Object> r = record(v.get("visit_id"), get);
        if (r == null) {
            r = Store.get().insert("form_records", "record_id", Json.map("record_id", 0, "visit_id", v.get("visit_id"),
                    "Get", get, "Fields", new LinkedHashMap<String, Object>()));
        }
        Map<String, Object> fields = Store.asMap(r.get("Fields"));
        for (Map.Entry<String, Object> e : form(c).entrySet()) {
            if (!e.getKey().isEmpty() && !e.getKey().equals("visit_id") && !e.getKey().startsWith("Mode")) {
                fields.put(e.getKey(), e.getValue());
            }
        }
        if (Json.str(v.get("Form_Type")).isEmpty()) {
            v.put("Form_Type", TYPES.getOrDefault(service(get), "State"));
            v.put("Form_Completed_YN", false);
        }
        return Json.map("status", true, "message", "Saved", "record_id", Json.str(r.get("record_id")));
    }

    /** Get... of a page: its fields, empty, then as the visit has them, then as saved. */
    static Object page(Call c, Map<String, Object> p) {
        Map<String, Object> v = visitOf(c);
        String get = Json.str(p.get("Get"));
        Map<String, Object> r = record(v.get("visit_id"), get);
        Map<String, Object> d = Json.copy(Store.asMap(p.get("Fields")));
        for (Map.Entry<String, Object> e : fromVisit(v, get).entrySet()) {
            if (d.containsKey(e.getKey())) {
                d.put(e.getKey(), e.getValue());
            }
        }
        if (get.equals("SouthWestAirlinesForm.asmx/GetSouthWestAirlines")) {
            // Before the first save its checkboxes answer unset: ChkBox1_YN... for each duty of the
            // job-level list of the visit's job category, numbered from 1 as that list answers them.
            Map<String, Object> job = Store.get().find("job_categories", "Job_Category_Id", v.get("Job_Category_Id"));
            int n = 0;
            for (Object o : job == null ? List.of() : (List<?>) Store.get().doc("form_lists").get("SouthWestAirlinesForm.asmx/SouthWestAirlines_JobLevel_List")) {
                if (!Store.asMap(o).containsKey("Table_Name") || Json.same(Store.asMap(o).get("Table_Name"), job.get("Table_Name"))) {
                    d.put("ChkBox" + (++n) + "_YN", false);
                }
            }
        }
        if (r != null) {
            d.putAll(Json.copy(Store.asMap(r.get("Fields"))));
        }
        if (service(get).equals("floridaform.asmx")) {
            d.put("Record_Cnt", r == null ? 0 : 1);
        }
        return d;
    }

    /**
     * What a page shows of the visit itself before the provider fills it: the patient, and the
     * diagnosis and work status of the visit's exam record (table form_provider, see Exam).
     */
    static Map<String, Object> fromVisit(Map<String, Object> v, String get) {
        Map<String, Object> row = Visits.row(v);
        String name = Json.str(v.get("first_name")) + " " + Json.str(v.get("last_name"));
        Map<String, Object> exam = Store.get().find("form_provider", "visit_id", Json.str(v.get("visit_id")));
        Object status = exam == null || Json.num(exam.get("workstatus_id")) == 0 ? v.get("WorkStatus_Id") : exam.get("workstatus_id");
        List<Map<String, Object>> earlier = Visits.ancestors(v);
        Map<String, Object> d = Json.map("Patient_FirstName", v.get("first_name"), "Patient_LastName", v.get("last_name"),
                "Patient_Name", name, "Worker_Name", name, "Patient_SS", v.get("ssn"), "SSN", v.get("ssn"),
                "Diagnosis", exam == null ? "" : Visits.name("diagnoses", "Diagnosis_Id", exam.get("diagnosis_id"), "Diagnosis_Name"),
                "Language", row.get("Language_Name"), "Rep_Name", row.get("company_name"),
                "Initial_Visit_Date", (earlier.isEmpty() ? v : earlier.get(0)).get("date_of_service"),
                "WorkStatus_Id", status, "Checkout_Status_Id", status,
                "WorkStatus", Visits.name("work_statuses", "WorkStatus_Id", status, "WorkStatus_Name"));
        // UPS page one shows the name of the status it saved.
        Map<String, Object> saved = get.equals("upsform.asmx/GetUPSCurrentWorkStatus") ? record(v.get("visit_id"), get) : null;
        for (Object o : saved == null ? List.of() : (List<?>) Store.get().doc("form_lists").get("upsform.asmx/GetUPSFormWorkStatus")) {
            if (Json.same(Store.asMap(o).get("UPS_WorkStatus_Id"), Store.asMap(saved.get("Fields")).get("UPS_WorkStatus_Id"))) {
                d.put("UPS_WorkStatus", Store.asMap(o).get("UPS_WorkStatus"));
            }
        }
        for (Map.Entry<String, Object> e : d.entrySet()) {
            e.setValue(Json.str(e.getValue()));
        }
        return d;
    }

    /** A form page's dropdown; the job-level list only for the job category's table (sTable). */
    static Object list(Call c, String name) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) Store.get().doc("form_lists").get(name)) {
            Map<String, Object> row = Store.asMap(o);
            if (!row.containsKey("Table_Name") || Json.same(row.get("Table_Name"), c.str("sTable"))) {
                out.add(Json.copy(row));
            }
        }
        return out;
    }

    /** GetCountry: the countries whose name contains sCountryName. */
    static Object countries(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table("countries")) {
            if (Json.str(r.get("Country_Name")).toLowerCase().contains(c.str("sCountryName").toLowerCase())) {
                out.add(Json.map("Country_Id", Json.str(r.get("Country_Id")), "Country_Name", r.get("Country_Name")));
            }
        }
        return out;
    }

    /**
     * VisitLevelState: the visit's state, whether that state has a form (StateForm_YN) and the PDF
     * record of that form once it was made (StateForm_Id, "0" before).
     */
    static Object visitLevelState(Call c) {
        Map<String, Object> v = visitOf(c);
        Map<String, Object> state = Store.get().find("states", "State_Id", v.get("State_Id"));
        String abbr = state == null ? "" : Json.str(state.get("State_Abbr"));
        String made = "0";
        for (Map<String, Object> f : Store.get().where("form_pdfs", "visit_id", v.get("visit_id"))) {
            if (!TYPES.containsKey(f.get("Service"))) {
                made = Json.str(f.get("pdf_id"));
            }
        }
        return Json.map("StateForm_YN", STATE_FORMS.contains(abbr), "State_Abbr", abbr, "StateForm_Id", made);
    }

    /** DeleteTexasFormActivityRestrictions: drops the Texas form's restriction pages (2 to 4). */
    static Object deleteTexasRestrictions(Call c) {
        Map<String, Object> v = visitOf(c);
        Store.get().table("form_records").removeIf(r -> Json.same(r.get("visit_id"), v.get("visit_id"))
                && Json.str(r.get("Get")).matches("TexasForm\\.asmx/GetTexasForm(Posture|Motion|Misc)Restrictions"));
        return Json.map("status", true, "message", "Deleted");
    }

    /** The path of the visit's PDF of a form service, or "" when none was made. */
    static String file(Map<String, Object> v, String service) {
        for (Map<String, Object> f : Store.get().where("form_pdfs", "visit_id", v.get("visit_id"))) {
            if (service.equals(f.get("Service"))) {
                return Json.str(f.get("File"));
            }
        }
        return "";
    }

    /**
     * GetTelemedWashingtonAPFFormInitialnPreviousFile: of a Washington follow-up, the initial
     * visit's Washington form and the previous visit's follow-up form (its initial form when the
     * previous visit is the initial one).
     */
    static Object washingtonFiles(Call c) {
        List<Map<String, Object>> earlier = Visits.ancestors(visitOf(c));
        String parent = earlier.isEmpty() ? "" : file(earlier.get(0), "WashingtonForm.asmx");
        String previous = earlier.isEmpty() ? "" : file(earlier.get(earlier.size() - 1), "WashingtonAPFForm.asmx");
        return Json.map("Parent_File_Name", parent, "Previous_File_Name", previous.isEmpty() ? parent : previous);
    }

    /**
     * GeneratePDFForm of a form service: a PDF listing the visit and every saved page of the form,
     * written as forms/SERVICE_VISIT.pdf under the files folder. The visit's form counts as done.
     */
    static Object pdf(Call c, String service) throws Exception {
        Map<String, Object> v = visitOf(c);
        Map<String, Object> row = Visits.row(v);
        List<String> lines = new ArrayList<>(Arrays.asList(service.replace(".asmx", "") + " - visit " + v.get("visit_id"),
                "Patient: " + v.get("first_name") + " " + v.get("last_name") + "    Date of service: " + v.get("date_of_service"),
                "Company: " + row.get("company_name") + "    State: " + row.get("State_Abbr"), ""));
        for (Map<String, Object> p : Store.get().table("form_pages")) {
            Map<String, Object> r = record(v.get("visit_id"), Json.str(p.get("Get")));
            if (r != null && service(Json.str(p.get("Get"))).equals(service)) {
                lines.add("Page " + p.get("Page") + " (" + Json.str(p.get("Get")).substring(service.length() + 4) + ")");
                for (Map.Entry<String, Object> e : Store.asMap(r.get("Fields")).entrySet()) {
                    lines.add("    " + e.getKey() + ": " + Json.str(e.getValue()));
                }
            }
        }
        String name = "forms/" + service.replace(".asmx", "") + "_" + v.get("visit_id") + ".pdf";
        Path f = Store.get().filesDir().resolve(name);
        Files.createDirectories(f.getParent());
        Files.write(f, pdfOf(lines));
        String path = "/" + name;
        if (file(v, service).isEmpty()) {
            Store.get().insert("form_pdfs", "pdf_id", Json.map("pdf_id", 0, "visit_id", v.get("visit_id"), "Service", service, "File", path));
        }
        if (TYPES.getOrDefault(service, "State").equals(v.get("Form_Type"))) {
            v.put("Form_Completed_YN", true);
        }
        if (c.flag("bSendMail") && !Json.str(v.get("HR_Email")).isEmpty()) {
            Backend.send(Json.str(v.get("HR_Email")), lines.get(0) + ": https://" + Backend.HOST + path, null);
        }
        return Json.map("status", true, "message", path);
    }

    /** A plain PDF of text lines in Helvetica, 56 lines a page, with its cross-reference table. */
    static byte[] pdfOf(List<String> lines) {
        List<String> objects = new ArrayList<>();
        int pages = Math.max(1, (lines.size() + 55) / 56);
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < pages; k++) {
            kids.append(4 + 2 * k).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int k = 0; k < pages; k++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 50 750 Td\n");
            for (String l : lines.subList(k * 56, Math.min(lines.size(), k * 56 + 56))) {
                text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                        .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * k) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int k = 0; k < objects.size(); k++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (k + 1) + " 0 obj\n" + objects.get(k) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
