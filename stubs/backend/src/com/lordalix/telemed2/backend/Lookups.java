/*
 * Stand-in for the app's backend web service: the reference lists behind the app's dropdowns.
 */
package com.lordalix.telemed2.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lookups routes. Each answers a seed table (data/states.json, languages.json,
 * injury_types.json, body_parts.json, diagnoses.json, purposes.json, services.json, ...) in the
 * keys its callers read, filtered by the request. The app adds its own "Select" rows.
 */
public class Lookups {

    static void register() {
        Backend.api("Telemed.asmx/GetCountries", c -> countries(c, false));
        Backend.api("Telemed.asmx/GetCountriesForPrivateVisit", c -> countries(c, true));
        Backend.api("Telemed.asmx/GetCountryCode", Lookups::countryFlags);
        Backend.api("Util.asmx/populateDDL", Lookups::populateDDL);
        Backend.api("Util.asmx/populateDDLBodyPart", Lookups::bodyParts);
        Backend.api("Util.asmx/populateDDLDxCode", Lookups::diagnoses);
        Backend.api("Telemed.asmx/GetVisitTypes", c -> rows(c, "visit_types", "VisitType_Id", "VisitType"));
        Backend.api("Util.asmx/TelemedVisitsPurposesGet", c -> purposes(c, null));
        Backend.api("Util.asmx/TelemedGlobalUserVisitsPurposesGet", c -> purposes(c, "Global_YN"));
        Backend.api("Util.asmx/TelemedVisitsProviderPurposesGet", c -> purposes(c, "Provider_YN"));
        Backend.api("Util.asmx/TelemedDrugTypesGet", c -> rows(c, "drug_types", "DrugType_Id", "DrugType"));
        Backend.api("Telemed.asmx/GetTimeSlots", c -> rows(c, "time_slots", "Time_Id", "Time"));
        Backend.api("Telemed.asmx/GetPrivateVisit", c -> rows(c, "private_visit_types", "PrivateVisitType_Id", "PrivateVisitType"));
        Backend.api("telemed.asmx/GetReferralTypes", c -> rows(c, "referral_types", "referral_type_id", "referral_type_name"));
        Backend.api("telemed.asmx/GetReferralSubTypes", Lookups::referralSubTypes);
        Backend.api("Telemed.asmx/VisitCancelReasonType", c -> rows(c, "cancel_reasons", "reason_type_id", "reason_type"));
        Backend.api("Telemed.asmx/PatientReasonTypeForVisitCancel", Lookups::patientCancelReasons);
        Backend.api("Telemed.asmx/TelemedAbbortMessage_Get", c -> rows(c, "abort_reasons", "appt_id", "message"));
        Backend.api("Telemed.asmx/GetCategoryList", c -> rows(c, "service_categories", "Category_ID", "Category_Name"));
        Backend.api("Telemed.asmx/GetServicesList", Lookups::searchServices);
        Backend.api("SouthWestAirlinesForm.asmx/SouthWestAirlines_JobCategory_List", Lookups::jobCategories);
    }

    /**
     * GetCountries (signed in) and GetCountriesForPrivateVisit (asked before sign-in, so with an
     * empty sKey): the countries with their dialling codes; the second only those open to
     * private visits.
     */
    static Object countries(Call c, boolean privateVisit) {
        if (!privateVisit) {
            c.session();
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table("countries")) {
            if (!privateVisit || Json.bool(r.get("PrivateVisit_YN"))) {
                out.add(Json.map("Country_Id", Json.str(r.get("Country_Id")), "Country_Abbr", r.get("Country_Abbr"),
                        "Country_Code", r.get("Country_Code"), "Country_Name", r.get("Country_Name")));
            }
        }
        return out;
    }

    /** GetCountryCode: whether a country asks for a state and a branch. */
    static Object countryFlags(Call c) {
        c.session();
        Map<String, Object> r = Store.get().find("countries", "Country_Id", c.str("iCountryId"));
        return Json.map("State_YN", r != null && Json.bool(r.get("State_YN")), "Branch_YN", r != null && Json.bool(r.get("Branch_YN")));
    }

    /** Two columns of a table as id and name, in the callers' key names. */
    static Object rows(Call c, String table, String idKey, String nameKey) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table(table)) {
            out.add(Json.map(idKey, Json.str(r.get(idKey)), nameKey, r.get(nameKey)));
        }
        return out;
    }

    static List<Object> idName(List<Map<String, Object>> rows, String idKey, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(Json.map("id", Json.str(r.get(idKey)), "name", r.get(nameKey)));
        }
        return out;
    }

    /** populateDDL: the list named by sTableName as {id, name}. */
    static Object populateDDL(Call c) {
        c.session();
        Store s = Store.get();
        switch (c.str("sTableName").toLowerCase()) {
            case "tblstates": return idName(s.table("states"), "State_Id", "State_Name");
            case "tbltelemed_languages": return idName(s.table("languages"), "Language_Id", "Language_Name");
            case "tblcreditcardtypes": return idName(s.table("credit_card_types"), "CardType_Id", "CardType_Name");
            case "tblinjurytypes": return idName(s.table("injury_types"), "InjuryType_Id", "InjuryType_Name");
            case "tblworkstatus": return idName(s.table("work_statuses"), "WorkStatus_Id", "WorkStatus_Name");
            default: throw new Backend.Fail(500, "Unknown table " + c.str("sTableName"));
        }
    }

    /** populateDDLBodyPart: the body parts an injury type applies to. */
    static Object bodyParts(Call c) {
        c.session();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : Store.get().table("body_parts")) {
            for (Object t : (List<?>) b.get("InjuryType_Ids")) {
                if (Json.same(t, c.str("iInjuryTypeId"))) {
                    out.add(b);
                }
            }
        }
        return idName(out, "BodyPart_Id", "BodyPart_Name");
    }

    /** populateDDLDxCode: the diagnoses of an injury type at a body part. */
    static Object diagnoses(Call c) {
        c.session();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : Store.get().where("diagnoses", "InjuryType_Id", c.str("iInjuryTypeId"))) {
            if (Json.same(d.get("BodyPart_Id"), c.str("iBodyPartId"))) {
                out.add(d);
            }
        }
        return idName(out, "Diagnosis_Id", "Diagnosis_Name");
    }

    /**
     * The purposes of visit of a visit type (all types for "0" or none); flag limits them to the
     * purposes offered to global users or to providers.
     */
    static Object purposes(Call c, String flag) {
        c.session();
        String type = c.str("iVisitTypeID");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : Store.get().table("purposes")) {
            boolean ofType = type.isEmpty() || type.equals("0")
                    || ((List<?>) p.get("VisitType_Ids")).stream().anyMatch(t -> Json.same(t, type));
            if (ofType && (flag == null || Json.bool(p.get(flag)))) {
                out.add(Json.map("PurposeOfVisit_Id", Json.str(p.get("PurposeOfVisit_Id")), "PurposeOfVisit", p.get("PurposeOfVisit")));
            }
        }
        return out;
    }

    /** SouthWestAirlines_JobCategory_List: the job categories, each with its job-level table. */
    static Object jobCategories(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().table("job_categories")) {
            out.add(Json.map("Job_Category_Id", Json.str(r.get("Job_Category_Id")), "Job_Category", r.get("Job_Category"),
                    "Table_Name", r.get("Table_Name")));
        }
        return out;
    }

    static Object referralSubTypes(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().where("referral_subtypes", "referral_type_id", c.str("iReferralTypeId"))) {
            out.add(Json.map("referral_subtype_id", Json.str(r.get("referral_subtype_id")), "referral_subtype_name", r.get("referral_subtype_name")));
        }
        return out;
    }

    static Object patientCancelReasons(Call c) {
        c.session();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.get().where("patient_cancel_reasons", "reason_type_id", c.str("iReasonTypeId"))) {
            out.add(Json.map("patient_reason_type_id", Json.str(r.get("patient_reason_type_id")), "patient_reason_type", r.get("patient_reason_type")));
        }
        return out;
    }

    static Map<String, Object> service(Map<String, Object> s) {
        Map<String, Object> cat = Store.get().find("service_categories", "Category_ID", s.get("Category_ID"));
        return Json.map("Category_ID", Json.str(s.get("Category_ID")), "Category_Name", cat == null ? "" : cat.get("Category_Name"),
                "Service_ID", Json.str(s.get("Service_ID")), "Service_Name", s.get("Service_Name"), "Service_Price", Json.str(s.get("Service_Price")));
    }

    /** GetServicesList: the services of a category (any for "0") whose name contains sServiceName. */
    static Object searchServices(Call c) {
        c.session();
        String name = c.str("sServiceName").toLowerCase();
        String cat = c.str("iCategoryId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : Store.get().table("services")) {
            boolean inCat = cat.isEmpty() || cat.equals("0") || Json.same(s.get("Category_ID"), cat);
            if (inCat && Json.str(s.get("Service_Name")).toLowerCase().contains(name)) {
                out.add(service(s));
            }
        }
        return out;
    }
}
