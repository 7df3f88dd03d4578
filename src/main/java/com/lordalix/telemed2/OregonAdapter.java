/*
 * Feeds three Oregon form pages to a view pager, each created on first request with its position
 * and the diagnosis string. instantiateItem overwrites the public fields with the fragment the
 * FragmentManager really attaches. The hosting activity can therefore call into the shown pages
 * through one, two and three, including after the manager restores them.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OregonAdapter extends FragmentPagerAdapter {

    public OregonPageTwo two;
    public OregonPageOne one;
    public OregonPageThree three;
    /**
     * The pager size is fixed, and getItem returns null for any position past 2.
     */
    private static int NUM_ITEMS = 3;
    private String diagnosis;

    public OregonAdapter(FragmentManager fragmentManager, String diagnosis) {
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
                    one = OregonPageOne.newInstance(0, diagnosis);
                }
                return one;

            case 1:
                if (two == null) {
                    two = OregonPageTwo.newInstance(1, diagnosis);
                }
                return two;

            case 2:
                if (three == null) {
                    three = OregonPageThree.newInstance(2, diagnosis);
                }
                return three;
            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Restored fragments come back from the manager without passing through getItem, so this
        // is where their fields get set.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (OregonPageOne) created; break;
            case 1: two = (OregonPageTwo) created; break;
            case 2: three = (OregonPageThree) created; break;
        }
        return created;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, running from "Page 0" to "Page 2".
        return "Page " + position;
    }

}
