package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SWAFormAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 1;
    public SWAFormPageOne one;
    private String diagnosis;
    public SWAFormAdapter(FragmentManager fragmentManager, String diagnosis) {
        super(fragmentManager);
        // The diagnosis becomes the page's title argument, which SWAFormPageOne looks up as a
        // Job_Category_Id.
        this.diagnosis=diagnosis;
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
                    // Built once and cached in one, so every call for page 0 returns the same
                    // fragment, and callers can reach its answers through this field.
                    one = SWAFormPageOne.newInstance(0, diagnosis);
                }
                return one;

            default:
                // Never reached while getCount is 1; any other position yields null.
                return null;
        }

    }

    // Keeps the public page field pointing at the fragment actually shown, including a restored one
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object created = super.instantiateItem(container, position);
        if (position == 0) one = (SWAFormPageOne) created;
        return created;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

}
