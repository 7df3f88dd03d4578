/*
 * Stand-in for the app's backend web service: companies, their branches, and the company a safety
 * manager works for.
 */
package com.lordalix.telemed2.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The companies routes. Companies live in data/companies.json (ParentCompanyId 0 for a parent
 * company, with the per-company options the app asks about), branches in data/branches.json; a
 * safety manager's companies are the CompanyIds of the user row, a global SM ("god") may act for
 * any company, one global SM at a time.
 */
public class Companies {

    static void register() {
        Backend.api("Util.asmx/ParentCompaniesPerSMGet", Companies::parentCompanies);
        Backend.api("Util.asmx/HasMultipleParentCompaniesPerSM", c -> ownCompanies(c.user()).size() > 1);
        Backend.api("Telemed.asmx/getTelemedCompanyBranchesPerCompany", Companies::branches);
        Backend.api("Util.asmx/InsertSelectedParentCompany", Companies::selectCompany);
        Backend.api("Telemed.asmx/GetEMRTelemedCompanies", c -> companyList(c, co -> true, false));
        Backend.api("Telemed.asmx/GetEMRTelemedCompaniesPerVisitType", c -> companyList(c, co -> true, true));
        Backend.api("Telemed.asmx/GetEMRTelemedCompaniesForFutureVisits", c -> companyList(c, co -> true, true));
        Backend.api("Telemed.asmx/GetEMRTelemedCompaniesToAddDocuments", c -> companyList(c, co -> true, false));
        Backend.api("Telemed.asmx/GetEMRTelemedCompaniesForAdminDischarge",
                c -> companyList(c, co -> hasVisit(co, v -> Json.bool(v.get("followup_YN")) && !Json.bool(v.get("Completed_YN")), c), true));
        Backend.api("telemed.asmx/GetEMRTelemedFollowupCompaniesPerVisitType", Companies::followupCompanies);
        Backend.api("Telemed.asmx/IsSelectedCompanyBranch", c -> {
            Map<String, Object> co = company(c, "iCompanyId");
            return Json.map("Branch_YN", Json.bool(co.get("Branch_YN")), "Enable_YN", Json.bool(co.get("Enable_YN")));
        });
        Backend.api("Telemed.asmx/IsCompanyWithParentForceBranch", c -> Json.bool(company(c, "iCompanyId").get("ParentForceBranch_YN")));
        Backend.api("Telemed.asmx/IsCompanyWithJobCategory", c -> Json.bool(company(c, "iCompanyId").get("JobCategory_YN")));
        Backend.api("Telemed.asmx/IsSMUserWithSherlianWilliams", c -> Json.map("domain", Json.str(company(c, "iCompanyId").get("Domain"))));
        Backend.api("Util.asmx/GetClientSpecific_MandatoryFields",
                c -> Json.map("isUploadID_Mandatory_Field", Json.bool(company(c, "iCompanyId").get("UploadID_Mandatory_YN"))));
        Backend.api("Util.asmx/GetCompanySpecificFields_YN", c -> Json.map("status", Json.bool(company(c, "icompanyId").get("Walsh_YN"))));
        Backend.api("Telemed.asmx/IsTranslatorEnable", Companies::translator);
        Backend.api("Telemed.asmx/IsThreeWayCallEnabled", c -> Json.bool(ownCompany(c).get("ThreeWayCall_YN")));
        Backend.api("telemed.asmx/InsertCompleteImpersonationDetails", Companies::impersonate);
        Backend.api("Telemed.asmx/IsCorporateStateEnable_YN", Companies::corporateState);
    }

    /**
     * IsCorporateStateEnable_YN: whether a visit's state is chosen on the visit, which is so when
     * the visit is not at a branch (a branch gives the visit its state).
     */
    static Object corporateState(Call c) {
        Map<String, Object> v = Visits.visitOf(c);
        return Json.map("status", Store.get().find("branches", "CompanyBranch_Id", v.get("CompanyBranch_Id")) == null);
    }

    /** The company named by a request key; an unknown id throws the error reply. */
    static Map<String, Object> company(Call c, String key) {
        c.session();
        Map<String, Object> co = Store.get().find("companies", "CompanyId", c.str(key));
        if (co == null) {
            throw new Backend.Fail(500, "Company " + c.str(key) + " was not found.");
        }
        return co;
    }

    /** The company the caller acts for (see Auth.contact), or an empty row when none. */
    static Map<String, Object> ownCompany(Call c) {
        Map<String, Object> co = Store.get().find("companies", "CompanyId", Store.asMap(Auth.contact(c)).get("CompanyId"));
        return co == null ? new java.util.LinkedHashMap<>() : co;
    }

    static boolean hasVisit(Map<String, Object> co, Predicate<Map<String, Object>> which, Call c) {
        String type = c.str("iVisitTypeID");
        String purpose = c.str("iPurposeOfVisit");
        for (Map<String, Object> v : Store.get().where("visits", "CompanyId", co.get("CompanyId"))) {
            if (which.test(v) && (type.isEmpty() || type.equals("0") || Json.same(v.get("VisitType_Id"), type))
                    && (purpose.isEmpty() || purpose.equals("0") || Json.same(v.get("PurposeOfVisit_Id"), purpose))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller's companies (every company for a global SM) whose name contains sCompanyName and
     * that pass the filter; numericIds answers CompanyId as a number, as those callers read it.
     */
    static Object companyList(Call c, Predicate<Map<String, Object>> filter, boolean numericIds) {
        String name = c.str("sCompanyName").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : ownCompanies(c.user())) {
            if (Json.str(co.get("CompanyName")).toLowerCase().contains(name) && filter.test(co)) {
                out.add(Json.map("CompanyId", numericIds ? (Object) Json.num(co.get("CompanyId")) : Json.str(co.get("CompanyId")),
                        "CompanyName", co.get("CompanyName")));
            }
        }
        return out;
    }

    /**
     * GetEMRTelemedFollowupCompaniesPerVisitType: the companies with a completed visit of that
     * type and purpose, which a follow-up can continue; for a private patient, the private-visit
     * company when the patient has one.
     */
    static Object followupCompanies(Call c) {
        Map<String, Object> u = c.user();
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> candidates = Auth.isStaff(u) ? ownCompanies(u)
                : Store.get().where("companies", "CompanyId", u.get("CompanyId"));
        for (Map<String, Object> co : candidates) {
            if (hasVisit(co, v -> Json.bool(v.get("Completed_YN")) && Visits.sees(u, v), c)) {
                out.add(Json.map("CompanyId", Json.str(co.get("CompanyId")), "CompanyName", co.get("CompanyName")));
            }
        }
        return out;
    }

    /** IsTranslatorEnable: the translator options of the caller's company. */
    static Object translator(Call c) {
        Map<String, Object> co = ownCompany(c);
        return Json.map("RegularTranslator_YN", Json.bool(co.get("RegularTranslator_YN")),
                "RemoteTranslator_YN", Json.bool(co.get("RemoteTranslator_YN")));
    }

    /**
     * InsertCompleteImpersonationDetails: a global SM starts acting for a company, with a new
     * session key; refused while another global SM acts for the same company.
     */
    static Object impersonate(Call c) {
        Map<String, Object> u = c.user();
        String company = c.str("iCompanyId");
        if (!Json.bool(u.get("god")) || Store.get().find("companies", "CompanyId", company) == null) {
            return Json.map("status", false, "key", "");
        }
        for (Map<String, Object> s : Store.get().where("sessions", "CompanyId", Json.num(company))) {
            if (Json.bool(s.get("active")) && !Json.same(s.get("user_id"), u.get("user_id"))
                    && Json.bool(Store.get().user(s.get("user_id")).get("god"))) {
                return Json.map("status", false, "key", "");
            }
        }
        String key = Store.get().openSession(u);
        Map<String, Object> s = Store.get().session(key);
        s.put("CompanyId", Json.num(company));
        s.put("PurposeOfVisit_Id", c.str("iPurposeOfVisit"));
        s.put("Followup", c.flag("bFollowup"));
        return Json.map("status", true, "key", key);
    }

    /** The parent companies a user works for: all of them for a global SM. */
    static List<Map<String, Object>> ownCompanies(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<?> ids = u.get("CompanyIds") instanceof List ? (List<?>) u.get("CompanyIds") : new ArrayList<>();
        for (Map<String, Object> co : Store.get().table("companies")) {
            boolean parent = Json.num(co.get("ParentCompanyId")) == 0 && !Json.bool(co.get("Private_YN"));
            if (parent && (Json.bool(u.get("god")) || ids.stream().anyMatch(id -> Json.same(id, co.get("CompanyId"))))) {
                out.add(co);
            }
        }
        return out;
    }

    static Object parentCompanies(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : ownCompanies(c.user())) {
            out.add(Json.map("CompanyId", Json.str(co.get("CompanyId")), "CompanyName", co.get("CompanyName")));
        }
        return out;
    }

    /**
     * getTelemedCompanyBranchesPerCompany: a company's branches, in the company row's keys, after
     * a "Select" row (id 0) that the pickers treat as no choice; a company without branches has
     * the one row "None" (id 0).
     */
    static Object branches(Call c) {
        c.session();
        List<Map<String, Object>> rows = Store.get().where("branches", "CompanyId", c.str("iCompanyId"));
        List<Object> out = new ArrayList<>();
        out.add(Json.map("CompanyId", "0", "CompanyName", rows.isEmpty() ? "None" : "Select"));
        for (Map<String, Object> b : rows) {
            out.add(Json.map("CompanyId", Json.str(b.get("CompanyBranch_Id")), "CompanyName", b.get("CompanyBranch_Name")));
        }
        return out;
    }

    /**
     * InsertSelectedParentCompany: the SM works for this company and branch for the rest of the
     * session; the company must be one of the user's and the branch one of the company's.
     */
    static Object selectCompany(Call c) {
        Map<String, Object> u = c.user();
        String company = c.str("iCompanyId");
        String branch = c.str("iCompanyBranchId");
        boolean own = ownCompanies(u).stream().anyMatch(co -> Json.same(co.get("CompanyId"), company));
        Map<String, Object> b = Store.get().find("branches", "CompanyBranch_Id", branch);
        boolean branchOk = b == null ? Json.num(branch) == 0 : Json.same(b.get("CompanyId"), company);
        if (!own || !branchOk) {
            return Json.map("status", false, "message", "Please select one of your companies and its branch.");
        }
        Map<String, Object> s = c.session();
        s.put("CompanyId", Json.num(company));
        s.put("CompanyBranchId", Json.num(branch));
        return Json.map("status", true, "message", "Company selected.");
    }
}
