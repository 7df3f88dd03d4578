/*
 * Supplies the five pages of the FROI form to a view pager. Each page fragment is created once,
 * with its index and the diagnosis string, and kept in a public field so the hosting activity can
 * call into it. instantiateItem refreshes those fields with the fragment the pager actually uses,
 * because after a restore that can be one the FragmentManager recreated rather than one made by
 * getItem.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FROIAdapter extends FragmentPagerAdapter{
    private String diagnosis="";
    /**
     * Page count returned by getCount; positions 0 to 4 match the cases in getItem and
     * instantiateItem.
     */
    private static int NUM_ITEMS = 5;
    /**
     * These fields stay null until the pager has instantiated that position.
     */
    public FROIPageOne one;
    public FROIPageTwo two;
    public FROIPageThree three;
    public FROIPageFour four;
    public FROIPageFive five;

    public FROIAdapter(FragmentManager fragmentManager, String sdiagnosis) {
        super(fragmentManager);
        this.diagnosis=sdiagnosis;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Reuses the cached fragment, so repeated calls for one position return the same
                // instance.
                if (one==null) {
                    one = FROIPageOne.newInstance(0, diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = FROIPageTwo.newInstance(1, diagnosis);
                }
                return two;

            case 2:
                if (three == null) {
                    three = FROIPageThree.newInstance(2, diagnosis);
                }
                return three;

            case 3:
                if (four == null) {
                    four = FROIPageFour.newInstance(3, diagnosis);
                }
                return four;

            case 4:
                if (five == null) {
                    five = FROIPageFive.newInstance(4, diagnosis);
                }
                return five;

            default:
                return null;
        }

    }


    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already attached for this position when there is
        // one, and calls getItem only otherwise.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (FROIPageOne) created; break;
            case 1: two = (FROIPageTwo) created; break;
            case 2: three = (FROIPageThree) created; break;
            case 3: four = (FROIPageFour) created; break;
            case 4: five = (FROIPageFive) created; break;
        }
        return created;
    }

    // Returns the page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based: the first page is "Page 0".
        return "Page " + position;
    }

}
