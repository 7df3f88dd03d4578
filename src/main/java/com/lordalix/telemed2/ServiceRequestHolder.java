/*
 * Binds one visit row: patient name, the exam list as colored bold HTML, the visit type, the
 * company with an optional branch, and the service date. Exam colors come from the service_request
 * section of AppController's manAll JSON and depend on whether the exam is current or on its
 * status, with "black" as the fallback.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ServiceRequestHolder {

    public TextView PatientNameTextView;
    public TextView examTextView;
    public TextView reasonTextView;
    public TextView companyNameTextView;
    public TextView dateTextView;
    public View status;
    LinearLayout llContainer;

    ServiceRequestHolder(View view) {
        PatientNameTextView = (TextView) view.findViewById(R.id.patientNameTextView);
        examTextView = (TextView) view.findViewById(R.id.examTextView);
        reasonTextView = (TextView) view.findViewById(R.id.reasonTextView);
        companyNameTextView = (TextView) view.findViewById(R.id.companyNameTextView);
        dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        llContainer = (LinearLayout)view.findViewById(R.id.container);
    }

    /**
     * Any exception stops the remaining setText calls silently; for example, a null branch leaves
     * the company and date views unchanged.
     */
    void populateFrom(Visit r, Context context) {
        try{
        PatientNameTextView.setText(r.name);
        // The flags render block separators as single line breaks in compact mode.
        examTextView.setText(Html.fromHtml(formatText(r.exam), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_MODE_COMPACT));
        reasonTextView.setText(r.visit_type);
        if(r.branch.equals("")) {
            companyNameTextView.setText(r.company);
        }
        else {
            companyNameTextView.setText(r.company + " - " + r.branch);
        }
        dateTextView.setText(r.dateOfService);
        }catch (Exception e){

        }

    }

    /**
     * Joins each exam's HTML with " <br/>". Three exams A, B and C give "A <br/>B <br/>C", one
     * exam gives just its own HTML, and none gives an empty string.
     */
    private String formatText(ArrayList<Exam> exam){
        if(exam.size() == 0){
            return "";
        }
        else if(exam.size() == 1){
            return getColorForExam(exam.get(0));
        }
        String formattedText = "";
        for(int i = 0; i < exam.size(); i++){
            if(i == 0){
                formattedText = getColorForExam(exam.get(i));
            }
            else {
                formattedText += " <br/>" + getColorForExam(exam.get(i));
            }
        }
        return formattedText;
    }


    /**
     * A current exam takes priority over status. Otherwise status "2" or "3" selects the completed
     * color and every other status selects the pending color. If the lookup throws, including on a
     * null status, the color stays "black" and the exam name is still wrapped.
     */
    private String getColorForExam(Exam exam){
        String color = "black";
        try{
            if(exam.current_exam){
                color = AppController.getInstance().manAll.getJSONObject("service_request").getString("current_exam_color");
            }
            else{
                if(exam.status.equals("2") || exam.status.equals("3")){
                    color = AppController.getInstance().manAll.getJSONObject("service_request").getString("completed_exam_color");
                }
                else {
                    color = AppController.getInstance().manAll.getJSONObject("service_request").getString("pending_exam_color");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "<b><font color='"+color+"'>" + exam.examName + "</font></b>";
    }


}
