/*
 * A plain data holder with three package-private constructors of increasing detail; any field the
 * chosen constructor does not set stays null.
 */
package com.lordalix.telemed2;

public class DataItems {
    public String id,name,type,statusId,workStatusId,lable;

    DataItems(String id,String name)
    {
        this.id=id;
        this.name=name;
    }
    DataItems(String id,String name,String type)
    {
        this.id=id;
        this.name=name;
        this.type=type;
    }

    /**
     * The label argument is stored in the field named lable.
     */
    DataItems(String id,String name,String statusId,String workStatusId,String type,String label)
    {
        this.id=id;
        this.name=name;
        this.statusId=statusId;
        this.workStatusId=workStatusId;
        this.type=type;
        this.lable=label;
    }

}
