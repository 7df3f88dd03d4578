/*
 * Holds one record as a display text, an id string and an optional code. Fields that the shorter
 * constructors leave out stay null, and code has no accessor.
 */
package com.lordalix.telemed2;

public class RecordGetter {
    String carditem, strid, code;

    public RecordGetter(String strid, String carditem) {
        this.strid = strid;
        this.carditem = carditem;
    }

    public String getStrid() {
        return strid;
    }

    public void setStrid(String strid) {
        this.strid = strid;
    }

    public RecordGetter(String carditem) {
        this.carditem = carditem;
    }

    public RecordGetter(String strid, String carditem, String code) {
        this.strid = strid;
        this.carditem = carditem;
        this.code = code;
    }

    public String getCarditem() {
        return carditem;
    }

    public void setCarditem(String carditem) {
        this.carditem = carditem;

    }
}
