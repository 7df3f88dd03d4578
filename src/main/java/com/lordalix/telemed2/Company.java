/*
 * Holds one company entry together with optional person and visit fields, all public and mutable.
 * Each constructor fills a longer prefix of the same field sequence: id and name first, then the
 * two sr names, DOB, the follow-up and parent visit ids, and finally the remaining fields. Any
 * string field a constructor skips keeps its empty-string default, and both flags stay false.
 */
package com.lordalix.telemed2;

public class Company {

    public String id;
    public String name;
    /**
     * Optional strings start empty, so the shorter constructors do not leave them null.
     */
    public String srFirstName = "";
    public String srLastName = "";
    public String DOB="";
    public String followupvisit_id="";
    public String parentvisit_id="";
    public String fname = "";
    public String lname = "";
    public String bulkuploaduser_id="";
    public boolean bulkupload_yn=false;
    public boolean multipleinjuries_yn=false;


    /**
     * A placeholder entry with an empty id and the literal "name", which CompanyAdapter would show
     * as the row text.
     */
    public Company(){
        this.id = "";
        this.name = "name";
    }

    public Company(String id,String compname)
    {
        this.id = id;
        this.name = compname;
    }

    public Company(String id,String compname, String srFirstName, String srLastName)
    {
        this.id = id;
        this.name = compname;
        this.srFirstName = srFirstName;
        this.srLastName = srLastName;
    }

    public Company(String id,String compname, String srFirstName, String srLastName,String DOB)
    {
        this.id = id;
        this.name = compname;
        this.srFirstName = srFirstName;
        this.srLastName = srLastName;
        this.DOB = DOB;
    }

    public Company(String id, String name, String srFirstName, String srLastName, String DOB, String followupvisit_id) {
        this.id = id;
        this.name = name;
        this.srFirstName = srFirstName;
        this.srLastName = srLastName;
        this.DOB = DOB;
        this.followupvisit_id = followupvisit_id;
    }

    public Company(String id, String name, String srFirstName, String srLastName, String DOB, String followupvisit_id,String parentvisit_id) {
        this.id = id;
        this.name = name;
        this.srFirstName = srFirstName;
        this.srLastName = srLastName;
        this.DOB = DOB;
        this.followupvisit_id = followupvisit_id;
        this.parentvisit_id = parentvisit_id;
    }

    /**
     * The only constructor that sets fname, lname, bulkuploaduser_id and the two flags.
     */
    public Company(String id, String name, String srFirstName, String srLastName, String DOB, String followupvisit_id,String parentvisit_id,
                   String fname, String lname,String bulkuploaduser_id,boolean bulkupload_yn,boolean multipleinjuries_yn) {
        this.id = id;
        this.name = name;
        this.srFirstName = srFirstName;
        this.srLastName = srLastName;
        this.DOB = DOB;
        this.followupvisit_id = followupvisit_id;
        this.parentvisit_id = parentvisit_id;
        this.fname = fname;
        this.lname = lname;
        this.bulkuploaduser_id = bulkuploaduser_id;
        this.bulkupload_yn = bulkupload_yn;
        this.multipleinjuries_yn = multipleinjuries_yn;
    }
}
