package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Holds exactly one page (NUM_ITEMS = 1). `one` holds the fragment the pager shows (built by getItem
 * or restored by the fragment manager) so the activity can call it.
 */
public class DynamicFormAdapter extends FragmentPagerAdapter {
    // Get the number of pages
    private static int NUM_ITEMS = 1;

    private String diagnosis;
    // Retain a reference to the page created
    public DynamicFormPage one;


    public DynamicFormAdapter(FragmentManager fragmentManager, String diagnosis) {
        super(fragmentManager);
        this.diagnosis = diagnosis;

    }

    // Return the total number of pages to display
    @Override


    public int getCount() {
        return NUM_ITEMS;
    }

    // Factory method that creates and returns a new fragment for the given page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Reusing the instance keeps `one` pointing at the same fragment the pager shows.
                if (one == null)
                {
                    one =  DynamicFormPage.newInstance(0, diagnosis);
                }
                return one;
            default:
                return null;
        }
    }

    // Keeps `one` pointing at the fragment actually shown, including a restored one
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object created = super.instantiateItem(container, position);
        if (position == 0) {
            one = (DynamicFormPage) created;
        }
        return created;
    }

    // Returns the page title for the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page is "Page 0".
        return "Page " + position;
    }
}
