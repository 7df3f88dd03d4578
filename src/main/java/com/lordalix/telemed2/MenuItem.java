package com.lordalix.telemed2;

/**
 * One row of the navigation menu the backend sends for the user's role. child_to holds the id of
 * the parent row for a submenu entry, or "" for a top-level one.
 */
public class MenuItem {
    public String id;
    public String name;
    public String display_name;
    public String child_to;

    public MenuItem(String id, String name, String display_name, String child_to) {
        this.id = id;
        this.name = name;
        this.display_name = display_name;
        this.child_to = child_to;
    }
}
