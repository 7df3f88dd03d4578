/*
 * Holds one row of the form list. Its type selects the fields that matter: a title uses tittle, a
 * header uses department and duty, and a question uses description, tag and checkedValue. The tag
 * is the key both for reading saved answers and for posting them.
 */
package com.lordalix.telemed2;

public class SWAFormQuestion {
    public static int TYPE_TITLE = 0;
    public static int TYPE_HEADER = 1;
    public static int TYPE_QUESTION = 2;
    public static int TYPE_DIVIDER = 3;
    public static int TYPE_FOOTER = 4;

    int type;
    String department = "";
    String duty = "";
    String description = "";
    String tittle = "";
    public boolean checkedValue = false;
    String tag = "";

    SWAFormQuestion(int type) {
        this.type = type;
    }

    SWAFormQuestion(int type, String tittle) {
        this.type = type;
        this.tittle = tittle;
    }

    SWAFormQuestion(int type, String department, String duty) {
        this.type = type;
        this.department = department;
        this.duty = duty;
    }

    /**
     * The tag is built from c. For example, c = 4 gives "ChkBox4_YN".
     */
    SWAFormQuestion(int type, String description, int c) {
        this.type = type;
        this.description = description;
        this.tag = "ChkBox" + String.valueOf(c) + "_YN";
    }

}
