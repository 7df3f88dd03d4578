package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fixed three-page pager. Each page is created once and kept in the public fields, so callers
 * can reach the live fragments.
 */
public class FedexAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;

    public FexexPageOne one;
    public FexexPageTwo two;
    public FexexPageThree three;
    private String Diagnosis;

    public FedexAdapter(FragmentManager fragmentManager, String Diagnosis) {
        super(fragmentManager);
        this.Diagnosis = Diagnosis;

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
                if (one == null) {
                    one = FexexPageOne.newInstance(0, Diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = FexexPageTwo.newInstance(1, Diagnosis);
                }
                return two;
            case 2:
                if (three == null) {
                    three = FexexPageThree.newInstance(2, Diagnosis);
                }
                return three;
            default:
                // getCount keeps the pager within 0–2, so this branch only serves other callers.
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments the pager actually shows,
    // including ones restored by the fragment manager.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                one = (FexexPageOne) fragment;
                break;
            case 1:
                two = (FexexPageTwo) fragment;
                break;
            case 2:
                three = (FexexPageThree) fragment;
                break;
        }
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based: position 0 shows "Page 0".
        return "Page " + position;
    }
}
