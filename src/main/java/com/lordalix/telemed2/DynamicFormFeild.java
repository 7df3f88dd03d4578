/*
 * Describes one element of the dynamic form and, once its widgets are bound, reads and writes that
 * element's value. The type code picks the widget that getvalue and each setValue overload use: a
 * text area, a spinner mapped through ids, a date or time label, a checkbox, or a search box whose
 * stored id is kept apart from its text. The constructors fill only the descriptive text and tag,
 * so the matching widget must be assigned before any value is read or written.
 */
package com.lordalix.telemed2;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DynamicFormFeild {

    /**
     * Codes compared with type; only question, area, check-area, spinner, date, time, search and
     * check carry a value, and every other type reads as "" or false.
     */
    public static int TYPE_TITLE=0;
    public static int TYPE_HEADER=1;
    public static int TYPE_QUESTION=2;
    public static int TYPE_DIVIDER=3;
    public static int TYPE_FOOTER=4;
    public static int TYPE_AREA=5;
    public static int TYPE_DATE=6;
    public static int TYPE_SPINNER=7;
    public static int TYPE_TIME=8;
    public static int TYPE_CHECK=9;
    public static int TYPE_BOTTOM=10;
    public static int TYPE_CHECK_AREA=11;
    public static int TYPE_SEARCH=12;
    public static int TYPE_BUTTON=13;

    public boolean checkedValue =  false;
    public boolean hideBorder =  false;

    /**
     * These widget references start out null and are assigned after construction; getvalue and
     * setValue dereference the one matching type.
     */
    public CheckBox checkBox;
    public TextView textview;
    public EditText textarea;
    public EditText searcharea;
    public LinearLayout container;
    public   Spinner spinner;
    public   RecyclerView searchview;


    /**
     * The default 1 (TYPE_HEADER) is always replaced, because every constructor assigns type.
     */
    int type  = 1;
    String department = "";
    String duty = "";
    String description = "";
    String tittle = "";
    String tag = "";
    String master_tag = "";

    /**
     * Stays "0" until setValue(String, String) stores a search result's id; getvalue returns this
     * id, not the visible text.
     */
    public  String searchid = "0";


    public ArrayList<Company> arrayOfPatients=new ArrayList<>();
    public CompanyAdapter patientAdapter = new CompanyAdapter(arrayOfPatients);


    /**
     * Parallel to the spinner's entries: spinner position i stands for ids.get(i).
     */
    public ArrayList<String> ids=new ArrayList<>();

    public Boolean isMandatory = false;
    public String mandatoryMessage = "";

    DynamicFormFeild(int type)
    {
        this.type = type;
    }

    DynamicFormFeild(int type,String title)
    {
        this.type = type;
        this.tittle = title;
    }
    DynamicFormFeild(int type,String description,String tag)
    {
        this.type = type;
        this.description = description;
        this.tag = tag;
    }

    DynamicFormFeild(int type,String description,String tag,boolean hideBorder)
    {
        this.type = type;
        this.description = description;
        this.tag = tag;
        this.hideBorder = hideBorder;
    }

    DynamicFormFeild(int type,String description,String tag,String master_tag)
    {
        this.type = type;
        this.description = description;
        this.tag = tag;
        this.master_tag = master_tag;
    }

    /**
     * The tag is built from the count, so count 3 gives "ChkBox3_YN".
     */
    DynamicFormFeild(int type,String description, int count)
    {
        this.type = type;
        this.description = description;
        this.tag = "ChkBox"+String.valueOf(count)+"_YN";
    }

    DynamicFormFeild(int type,String description, int count,boolean hideBorder)
    {
        this.type = type;
        this.description = description;
        this.tag = "ChkBox"+String.valueOf(count)+"_YN";
        this.hideBorder = hideBorder;
    }




    public String getvalue()
    {

        if ((type==TYPE_QUESTION||type==TYPE_AREA)||type==TYPE_CHECK_AREA)
        {
            return textarea.getText().toString();
        }

        else if(type == TYPE_SPINNER)
    {

        if (ids.size() ==0)
        {
            return "0";
        }

        else
        {
            // The selected position indexes ids, so ids ["4","9"] with position 1 returns "9".
            return ids.get(spinner.getSelectedItemPosition());
        }

    }


        else if (type==TYPE_DATE||type==TYPE_TIME)
        {
            return textview.getText().toString();
        }

        else  if( type==TYPE_SEARCH)
        {
            return searchid;
        }
        return "";

    }


    public boolean getvalueCheckbox()
    {

        if (type==TYPE_CHECK)
        {

            return checkBox.isChecked();
        }
        return  false;
    }



    public void setValue(String value)
    {

        if ((type==TYPE_QUESTION||type==TYPE_AREA)||type==TYPE_CHECK_AREA)
        {
            textarea.setText(value);
        }
        else if(type == TYPE_SPINNER)
        {

            // Selects the entry whose id equals value, or falls back to position 0. With ids
            // ["4","9"], value "9" selects 1, while "7" or an empty list selects 0.
            if (ids.size() != 0 && ids.contains(value))
            {

                spinner.setSelection(ids.indexOf(value));
            }
            else
            {
                spinner.setSelection(0);
            }
        }


        else if (type==TYPE_DATE||type==TYPE_TIME)
        {
            textview.setText(value);
        }
    }

    public void setValue(boolean value)
    {

        if (type==TYPE_CHECK)
        {
            checkBox.setChecked(value);
        }

    }

    /**
     * Used for search fields: shows the chosen text and keeps its id separately, so getvalue
     * reports the id.
     */
    public void setValue(String value,String id)
    {
        searcharea.setText(value);
        this.searchid = id;
    }



}
