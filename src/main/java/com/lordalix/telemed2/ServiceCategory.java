/*
 * Groups a list of Services under a category id and display name; the list starts empty.
 */
package com.lordalix.telemed2;

import java.util.ArrayList;

public class ServiceCategory {

    ArrayList<Services> services = new ArrayList<>();

    String id;
    String name;

    public ServiceCategory(String id, String name){
        this.id = id;
        this.name = name;
    }
}
