package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Three-page pager for the USPS form. Each page is created once and kept in a public field, so
 * USPSFormActivity can reach the live fragments.
 */
public class USPSAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;
    public USPSPageOne one;
    public USPSPageTwo two;
    public USPSPageThree three;
    private String diagnosis;

    public USPSAdapter(FragmentManager fragmentManager, String diag) {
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
                    one = USPSPageOne.newInstance(0, diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = USPSPageTwo.newInstance(1, diagnosis);
                }
                return two;
            case 2:
                if (three == null) {
                    three = USPSPageThree.newInstance(2, diagnosis);
                }
                return three;
            default:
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
                one = (USPSPageOne) fragment;
                break;
            case 1:
                two = (USPSPageTwo) fragment;
                break;
            case 2:
                three = (USPSPageThree) fragment;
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
