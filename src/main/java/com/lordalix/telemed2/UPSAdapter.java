package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Three-page pager for the UPS form. Each page is created once and kept in a public field so other
 * code can reach it.
 */
public class UPSAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 3;
    public UPSPageOne one;
    public UPSPageTwo two;
    public UPSPageThree three;
    private String diagnosis;


    public UPSAdapter(FragmentManager fragmentManager, String diag) {
        super(fragmentManager);
        this.diagnosis = diag;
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
                    // Each page receives its zero-based index and the diagnosis passed to this
                    // adapter.
                    one = UPSPageOne.newInstance(0, diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = UPSPageTwo.newInstance(1, diagnosis);
                }
                return two;
            case 2:
                if (three == null) {
                    three = UPSPageThree.newInstance(2, diagnosis);
                }
                return three;
            default:
                // Not reached by the pager, since getCount limits positions to 0–2.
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
                one = (UPSPageOne) fragment;
                break;
            case 1:
                two = (UPSPageTwo) fragment;
                break;
            case 2:
                three = (UPSPageThree) fragment;
                break;
        }
        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page reads "Page 0".
        return "Page " + position;
    }

}
