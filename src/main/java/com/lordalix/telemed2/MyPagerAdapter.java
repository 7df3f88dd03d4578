/*
 * Supplies the three pages of a form pager, each built with its position and the diagnosis text.
 * getItem creates a page only while its field is empty. instantiateItem then overwrites the field
 * with whatever fragment the FragmentManager actually attaches, so callers can reach the live
 * pages through the public fields one, two and three.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyPagerAdapter extends FragmentPagerAdapter {

    public FloridaFormPageTwo two;
    public FloridaFormPageOne one;
    public FloridaFormPageThree three;
    /**
     * The page count is fixed at three, and getItem returns null for any position outside 0 to 2.
     */
    private static int NUM_ITEMS = 3;
    private String diagnosis;

    public MyPagerAdapter(FragmentManager fragmentManager, String diagnosis) {
        super(fragmentManager);
        this.diagnosis = diagnosis;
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
                if (one == null) {
                    one = FloridaFormPageOne.newInstance(0, diagnosis);
                }
                return one;

            case 1:
                if (two == null) {
                    two = FloridaFormPageTwo.newInstance(1, diagnosis);
                }
                return two;

            case 2:
                if (three == null) {
                    three = FloridaFormPageThree.newInstance(2, diagnosis);
                }
                return three;
            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment the FragmentManager already holds for this position. It
        // calls getItem only when none exists.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (FloridaFormPageOne) created; break;
            case 1: two = (FloridaFormPageTwo) created; break;
            case 2: three = (FloridaFormPageThree) created; break;
        }
        return created;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are zero-based, so the first page is titled "Page 0".
        return "Page " + position;
    }

}
