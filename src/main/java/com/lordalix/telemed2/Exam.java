/*
 * Serializable holder for one exam's id, name, current-exam flag and status, which defaults to
 * "0".
 */
package com.lordalix.telemed2;

import java.io.Serializable;

public class Exam implements Serializable {

    public String examId = "";
    public String examName = "";
    public boolean current_exam = false;
    public String status = "0";

}
