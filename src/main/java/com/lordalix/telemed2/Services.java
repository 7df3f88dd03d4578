/*
 * Holds one service's id, name and price, all as strings, plus two display flags. The shorter
 * constructors leave hideViews and isChecked false, and the no-argument one sets all three strings
 * to "".
 */
package com.lordalix.telemed2;

public class Services {

    String id, name, price;
    boolean hideViews, isChecked;
    public Services(String id, String name, String price, boolean hideViews, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.hideViews = hideViews;
        this.isChecked = isChecked;
    }

    public Services(String id, String name, String price, boolean hideViews) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.hideViews = hideViews;
    }

    public Services(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public Services(){
        this.id = "";
        this.name = "";
        this.price = "";
    }
}
