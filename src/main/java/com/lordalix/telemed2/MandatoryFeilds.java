package com.lordalix.telemed2;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * One form field that the backend may mark mandatory. tag is the field's name in the mandatory
 * list, alert the message shown when it is left empty. type says which reference is set:
 * 0 id (TextView), 1 ide (EditText), 2 ids (Spinner). With checkVisibility the field counts only
 * while view is shown.
 */
public class MandatoryFeilds {
    public int type;
    public TextView id;
    public EditText ide;
    public Spinner ids;
    public String tag;
    public String alert;
    public boolean checkVisibility = false;
    public View view;

    public MandatoryFeilds(TextView id, String tag, String alert) {
        this.type = 0;
        this.id = id;
        this.tag = tag;
        this.alert = alert;
    }

    public MandatoryFeilds(EditText ide, String tag, String alert) {
        this.type = 1;
        this.ide = ide;
        this.tag = tag;
        this.alert = alert;
    }

    public MandatoryFeilds(Spinner ids, String tag, String alert) {
        this.type = 2;
        this.ids = ids;
        this.tag = tag;
        this.alert = alert;
    }

    public MandatoryFeilds(TextView id, String tag, String alert, boolean checkVisibility, View view) {
        this(id, tag, alert);
        this.checkVisibility = checkVisibility;
        this.view = view;
    }

    public MandatoryFeilds(EditText ide, String tag, String alert, boolean checkVisibility, View view) {
        this(ide, tag, alert);
        this.checkVisibility = checkVisibility;
        this.view = view;
    }
}
