/*
 * Serializable holder for one visit row as the dashboards use it: public fields plus getters. Most
 * fields have "" or "0" defaults, so callers can compare them with equals. A few, such as status,
 * name and company, start as null and must be set before code that reads them. The exam list
 * drives four lookups that pick out the current exam and the next one still waiting.
 */
package com.lordalix.telemed2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a Visit also serializes each Exam in exam, so those objects must be Serializable
 * too.
 */
class Visit implements Serializable
{
    public Integer status;
    public String visit_id;
    public String name;
    public String fname;
    public String lname;
    public String pp_visit_id;
    public String job_tittle_id;
    public String company;
    public String company_id="";
    public String branch_id="";
    public String branch="";
    public String rebranch="";
    public String recompany;
    public String dateOfService;
    public String req_id;
    public String roomName;
    /**
     * "0" is the no-doctor value; the row highlight in VisitViewHolder applies only when doc_id
     * differs from it.
     */
    public String doc_id="0";
    public String stateName="";
    public String stateID="";
    public String archieveID = "";
    public String visit_type="0";
    public String visit_type_name="";
    public String lang_id="1";
    public String lang_name="English(United States)";
    public String clinic_name="";
    public String job_name_temp="";
    public String job_name="";
    public String job_id="";
    public String job_title_name="";
    public String job_title_id="";
    public String job_region_name="";
    public String job_region_id="";
    public boolean canDelete=false;
    public boolean Audiocall_YN=false;
    public boolean abort=true;
    public boolean isFutureVisit=false;
    public boolean show_reschedule=false;
    public boolean SMDeletable_YN=false;
    public boolean SelfPatDeletable_YN=false;
    public boolean incompleteDelete_YN=false;
    public String PrevVisit_Followup="false";
    public String Visit_Completed="";
    public String Followup_Count="";
    public String workstatus="";
    public boolean canChangeColor = false;
    public String exams="";
    public String examIds="";
    public ArrayList<Exam> exam=new ArrayList<>();
    public String examId = "";
    public Boolean hasDocuments=false;
    public String currentExam ="";
    public String currentExamId ="0";
    public String doc_count= "0";
    public String prev_document_id="0";
    public String ssn = "";
    public boolean prev_doc_delete_YN=false;
    public String company_protocol = "";
    public String protocol_document_id = "0";
    public String job_tittle_name = "";
    boolean isProviderLicense = false;
    public String region_name = "";
    public String license_date = "";


    public String  getssn(){
        return ssn;
    }
    public Integer getStatus() {
        return status;
    }

    public String getVisitId() {
        return visit_id;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return roomName;
    }

    public String getCompany() {
        return company;
    }

    public String getLicenseDate() {
        return license_date;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob_tittle_id() {
        return job_tittle_id;
    }

    public String getJob_tittle_name() {
        return job_tittle_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_Id() {
        return region_Id;
    }

    public String region_Id;

    public String getDateOfService() {
        return dateOfService;
    }
    /**
     * Scans the whole list and keeps the last exam flagged current_exam, storing its name in
     * currentExam. When none is flagged, the stored value ("" by default) is returned unchanged.
     * Any exception during the scan is logged, and the value found so far is returned.
     */
    public String getCurrentExam()
    {
        try {
            for (int i = 0; i < exam.size(); i++) {
                if (exam.get(i).current_exam) {
                    currentExam = exam.get(i).examName;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return currentExam;
    }
    /**
     * Same scan for the id, stored in currentExamId, which defaults to "0".
     */
    public String getCurrentExamID()
    {
        try {
            for (int i = 0; i < exam.size(); i++) {
                if (exam.get(i).current_exam) {
                    currentExamId = exam.get(i).examId;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return currentExamId;
    }
    /**
     * Returns the id of the first exam that is not current and whose status is "0", or "" when
     * there is none. E.g. with exams [current, status "0"], [not current, status "1"], [not
     * current, status "0"], the third one wins.
     */
    public String getNextExamID()
    {
        try {
            for (int i = 0; i < exam.size(); i++) {
                if (!exam.get(i).current_exam && exam.get(i).status.equals("0")) {
                    return exam.get(i).examId;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same selection as getNextExamID, returning the exam's name instead of its id.
     */
    public String getNextExam()
    {
        try {
            for (int i = 0; i < exam.size(); i++) {
                if (!exam.get(i).current_exam && exam.get(i).status.equals("0")) {
                    return exam.get(i).examName;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
