/*
 * Static helpers for Android form screens. Most of them mark a mandatory Spinner or text field as
 * empty or filled by swapping background drawables, and the isMandatorySatisfied overloads report
 * the same state as a boolean for validation. Spinner helpers judge the current selection once,
 * either by position 0 or by an id list parallel to the spinner's items, and paint the spinner's
 * parent view, so they must be called again after each selection change. Text helpers paint the
 * field at once and attach a TextWatcher that repaints it on every edit. The rest reformat a date
 * string, join a list into CSV, read JSON fields, print a map and let a child view scroll inside a
 * scrolling parent.
 */
package com.lordalix.telemed2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class Utils {



    public static void setSPMandatoryDynamic(Spinner sp)
    {
    }

    /**
     * Lets a view handle its own drag gestures when nested in a scrolling container: while a
     * finger is down, the parent is told not to intercept touches.
     */
    public static void enableScroll(View vie)
    {
        if( vie instanceof TextView)
        {
            TextView tv = (TextView) vie;
        }

        vie.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {

                // Disallow the touch request for parent scroll on touch of child view
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Let the parent intercept touches again once the finger is lifted.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // such as scrolling its content, still runs.
                return false;

            }
        });
    }

    /**
     * Reads time in yyyy-MM-dd form and rewrites it as MM/dd/yyyy, turning year-month-day with
     * dashes into month/day/year with slashes. SimpleDateFormat.parse reads from the start of the
     * text and may ignore trailing characters, so a value with a time after the date still
     * converts.
     */
    public static String parseDateToddMMyyyy(String time)
    {
        String outputPattern = "MM/dd/yyyy";
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);

            str = outputFormat.format(date);

        } catch (ParseException e) {
            // Text that does not start with a yyyy-MM-dd date is logged and handed back unchanged
            // rather than failing.
            e.printStackTrace();
            return time;
        }
        return  str;
    }


    /**
     * Joins the items with commas, e.g. [a, b, c] gives "a,b,c" and an empty list gives "". The
     * separator depends on whether the result so far is empty, not on the index, so leading empty
     * items vanish: [, b] gives "b", while [a, ] gives "a,".
     */
    public static String listocsv(ArrayList<String> ar)
    {
        String temp="";
        for(int i=0;i<ar.size();i++)
        {
            if (temp.equals(""))
            {
                temp=ar.get(i);
            }
            else
            {
                temp=temp+","+ar.get(i);
            }
        }
        return temp;
    }

    /**
     * Treats position 0 as the unchosen placeholder entry and paints the spinner's parent with the
     * mandatory drawable; any other position gets the satisfied one. The parent must be a View, as
     * the cast requires.
     */
    public static void setSPMandatory(Spinner sp)
    {
        if(sp.getSelectedItemPosition()==0)
        {
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory);
        }
        else
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_s);
    }


    /**
     * Paints the field as mandatory straight away, then the watcher repaints it on each change.
     * Trimmed empty text, so whitespace-only too, restores the mandatory background; anything else
     * gets bg_edittext. Each call adds one more watcher to the field.
     */
    public static void setSPMandatory(EditText tv)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        tv.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().equals(""))
                {
                    tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else
                    tv.setBackgroundResource(R.drawable.bg_edittext);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Paints and watches the field exactly as setSPMandatory(EditText) does.
     */
    public static void setSPMandatoryDynamic(EditText tv)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        tv.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().equals(""))
                {
                    tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else
                    tv.setBackgroundResource(R.drawable.bg_edittext);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Works like the EditText version but accepts any TextView, so text set from code, such as a
     * picked value, also triggers the repaint.
     */
    public static void setSPMandatoryDynamic(TextView tv)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        tv.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().equals(""))
                {
                    tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else
                    tv.setBackgroundResource(R.drawable.bg_edittext);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * ar holds the id of each spinner item by position, and the id "0" marks nothing chosen. When
     * the selected position falls outside ar, e.g. -1 with no selection or an id list shorter than
     * the items, the background is left untouched.
     */
    public static void setSPMandatoryDynamic(Spinner sp,ArrayList<String> ar )
    {
        if(ar.size()>sp.getSelectedItemPosition() && sp.getSelectedItemPosition()>=0)
        {
            if(ar.get(sp.getSelectedItemPosition()).equals("0"))
            {
                ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory);
            }
            else
                ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_s);
        }
    }



    public static void setSPMandatoryDynamicCreateVisit(Spinner sp,ArrayList<String> ar )
    {
        if(ar.size()>sp.getSelectedItemPosition() && sp.getSelectedItemPosition()>=0)
        {
            // Also counts an entry whose id reads "select" in any letter case, such as "Select",
            // as unchosen, and paints with the white variants of the drawables.
            if(ar.get(sp.getSelectedItemPosition()).equals("0") || ar.get(sp.getSelectedItemPosition()).toLowerCase().equals("select"))
            {
                ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white);
            }
            else
                ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white_s);
        }
    }
    /**
     * Position 0 counts as unchosen only while the spinner is enabled; a disabled spinner is
     * always painted with the satisfied background.
     */
    public static void setSPMandatoryDynamicCreateVisit(Spinner sp)
    {
        if(sp.getSelectedItemPosition()==0 && sp.isEnabled() ) {
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white);
        }
        else
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white_s);
    }

    /**
     * Like the previous method, but a list with at most one entry, e.g. only the placeholder, is
     * painted as satisfied, so a spinner with nothing to pick from is not flagged.
     */
    public static void setSPMandatoryDynamicCreateVisitBranch(Spinner sp,ArrayList<String> ar )
    {
        if(sp.getSelectedItemPosition()==0 && sp.isEnabled() && ar.size()>1) {
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white);
        }
        else
            ((View)sp.getParent()).setBackgroundResource(R.drawable.bg_sp_mandatory_white_s);
    }

    /**
     * Same painting and watcher as setSPMandatory(EditText), with the same drawables.
     */
    public static void setSPMandatoryDynamicCreateVisit(EditText tv)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        tv.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().equals(""))
                {
                    tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else
                    tv.setBackgroundResource(R.drawable.bg_edittext);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * With addwatcher false, only the initial mandatory background is set and nothing repaints it
     * later; any further styling is left to the caller.
     */
    public static void setSPMandatoryDynamicCreateVisit(EditText tv, boolean addwatcher)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        if (addwatcher)
        {
            tv.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.toString().trim().equals(""))
                    {
                        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                    }
                    else
                        tv.setBackgroundResource(R.drawable.bg_edittext);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * TextView form of the same painting and watcher, reacting to text set from code as well as
     * typed.
     */
    public static void setSPMandatoryDynamicCreateVisit(TextView tv)
    {
        tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
        tv.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().equals(""))
                {
                    tv.setBackgroundResource(R.drawable.bg_edittext_mandatory);
                }
                else
                    tv.setBackgroundResource(R.drawable.bg_edittext);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }



    /**
     * False for empty or whitespace-only text, e.g. "  " fails and " x " passes.
     */
    public static boolean isMandatorySatisfied(EditText ed)
    {
        if(ed.getText().toString().trim().equals(""))
            return false;
        return true;
    }

    public static boolean isMandatorySatisfied(TextView tv)
    {
        if(tv.getText().toString().trim().equals(""))
            return false;
        return true;
    }

    /** The id at a spinner position, or "0" (the "Select" id) while the spinner has no such entry. */
    public static String idAt(ArrayList<String> ids, int position) {
        return position >= 0 && position < ids.size() ? ids.get(position) : "0";
    }

    /** A field of a saved form's reply, with a JSON null shown as empty. */
    public static String textOf(JSONObject jo, String key) throws JSONException {
        // JSONObject.get throws JSONException when the key is absent, so a missing field reaches
        // the caller as an exception, while a present JSON null becomes "".
        return jo.get(key) == JSONObject.NULL ? "" : jo.getString(key);
    }

    /**
     * Looks up the id at the selected position in ar and fails only on "0". The selected position
     * must index into ar; idAt gives the bounds-checked lookup.
     */
    public static boolean isMandatorySatisfied(Spinner sp,ArrayList<String> ar)
    {
        if(ar.get(sp.getSelectedItemPosition()).equals("0"))
            return false;
        return true;
    }

    /**
     * Prints each entry as "key = value" on standard output, in the map's own iteration order.
     */
    public static void printMap(Map mp) {
        Iterator it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());
        }
    }

}
