/*
 * Pairs a DynamicMultiFeild record with the widgets that display it. setValue copies the record's
 * description, date and type into the text area, the date label and the spinner, so all three
 * widgets must be assigned first.
 */
package com.lordalix.telemed2;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class DynamicFormMultipleFeilds {

    public static int TYPE_BUTTON=13;

    public boolean checkedValue =  false;
    public boolean hideBorder =  false;


    public TextView textview;
    public EditText textarea;
    public ImageView action;
    public
    Spinner spinner;

    public DynamicMultiFeild dynamicMultiFeild;


    DynamicFormMultipleFeilds(DynamicMultiFeild dynamicMultiFeild)
    {
        this.dynamicMultiFeild = dynamicMultiFeild;
    }

    public void setValue( DynamicMultiFeild dynamicMultiFeild)
    {
            textarea.setText(dynamicMultiFeild.description);
            textview.setText(dynamicMultiFeild.date);
            // The record's type is used directly as the spinner position.
            spinner.setSelection(dynamicMultiFeild.type);

    }
    /**
     * Reloads the widgets from the record given to the constructor.
     */
    public void setValue()
    {
        this.setValue(dynamicMultiFeild);

    }



}
