/*
 * Plain holder for one entry of a repeatable form row: a date, a type code, a description and a
 * delete flag.
 */
package com.lordalix.telemed2;

public class DynamicMultiFeild {

    public String date, description;
    public int type;
    public boolean delete;

    DynamicMultiFeild(String date, int type, String description, boolean delete){
        this.date = date;
        this.type = type;
        this.description = description;
        this.delete = delete;
    }

}
