/*
 * Builds the four pages of a Texas FROI form for a view pager and hands each page the same
 * diagnosis string when it is created. Each page is created lazily in getItem and cached in a
 * public field so other code can reach the page objects directly. instantiateItem reassigns those
 * fields from whatever fragment the pager actually attaches, which may be one restored by the
 * FragmentManager rather than one made by getItem.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TexasFroiFormAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases in getItem, so positions run 0 to 3.
     */
    private static int NUM_ITEMS = 4;
    /**
     * Passed as the title argument to every page's newInstance.
     */
    private String diagnosis;
    public TexasFroiPageOne one;
    public TexasFroiPageTwo two;
    public TexasFroiPageThree three;
    public TexasFroiPageFour four;

    public TexasFroiFormAdapter(FragmentManager fragmentManager,String diag) {

        super(fragmentManager);
        diagnosis = diag;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page, created once and reused
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A page is built only on first request and then reused, so each position maps to
                // one cached fragment.
                if(one == null){
                    one = TexasFroiPageOne.newInstance(0,diagnosis);
                }
                return one;
            case 1:
                if(two == null){
                    two = TexasFroiPageTwo.newInstance(1,diagnosis);
                }
                return two;
            case 2:
                if(three == null){
                    three = TexasFroiPageThree.newInstance(2,diagnosis);
                }
                return three;
            case 3:
                if(four == null){
                    four = TexasFroiPageFour.newInstance(3,diagnosis);
                }
                return four;
            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment it already holds, without calling getItem, so
        // the fields are overwritten here to match what is on screen.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (TexasFroiPageOne) created; break;
            case 1: two = (TexasFroiPageTwo) created; break;
            case 2: three = (TexasFroiPageThree) created; break;
            case 3: four = (TexasFroiPageFour) created; break;
        }
        return created;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are zero-based, so the titles run from "Page 0" to "Page 3".
        return "Page " + position;
    }

}
