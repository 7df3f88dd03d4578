/*
 * Holds one menu entry's icon resource id, title and index.
 */
package com.lordalix.telemed2;

class AppMenu {
    public String tittle;
    public int icon;
    public int index;

    AppMenu(int icon, String tittle, int index) {
        this.icon = icon;
        this.tittle = tittle;
        this.index = index;
    }
}
