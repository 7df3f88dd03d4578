package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Three-page pager for the COVID form. Each page is created once and kept in a public field, so
 * the host can reach the live fragments.
 */
public class CovidAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;
    public CovidPageOne one;
    public CovidPageTwo two;
    public CovidPageThree three;
    private String diagnosis;

    public CovidAdapter(FragmentManager fragmentManager, String diag) {
        super(fragmentManager);
        this.diagnosis = diag;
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
                    one = CovidPageOne.newInstance(0, diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = CovidPageTwo.newInstance(1, diagnosis);
                }
                return two;
            case 2:
                if (three == null) {
                    three = CovidPageThree.newInstance(2, diagnosis);
                }
                return three;
            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments the pager actually shows,
    // including ones restored by the fragment manager without getItem.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                one = (CovidPageOne) fragment;
                break;
            case 1:
                two = (CovidPageTwo) fragment;
                break;
            case 2:
                three = (CovidPageThree) fragment;
                break;
        }
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

}
