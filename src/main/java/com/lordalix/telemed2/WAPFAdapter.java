/*
 * Supplies a fragment pager with four pages, or in full-work mode a single page built from the
 * fourth page class. Each page is created on first request with its position index and the
 * diagnosis text, then cached in a public field so later calls and outside code reuse that
 * instance. instantiateItem refreshes those fields from whatever the fragment manager hands back.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class WAPFAdapter extends FragmentPagerAdapter {
    /**
     * Page count for normal mode only; full-work mode reports one page instead.
     */
    private static int NUM_ITEMS = 4;
    private String diagnosis;
    public boolean isfullwork;
    public WAPFPageOne one;
    public WAPFPageTwo two;
    public WAPFPageThree three;
    public WAPFPageFour four;

    public WAPFAdapter(FragmentManager fragmentManager, String diagnosis, boolean isfullwork) {
        super(fragmentManager);
        this.diagnosis = diagnosis;
        this.isfullwork = isfullwork;
    }

    @Override
    public int getCount() {
        // getItem branches on the same flag, so the count and the pages served must agree whenever
        // it changes.
        if (isfullwork) {
            return 1;
        } else {
            return NUM_ITEMS;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment output;
        if (isfullwork) {
            // Full-work mode shows only page four, as the single page
            switch (position) {
                case 0:
                    if (this.four == null) {
                        // Here page four sits at position 0, so it receives index 0 rather than
                        // the 3 it gets in normal mode.
                        this.four = WAPFPageFour.newInstance(0, this.diagnosis);
                    }
                    output = this.four;
                    return output;
                // Only position 0 exists in full-work mode; anything else yields null.
                default:
                    return null;
            }
        } else {
            switch (position) {
                case 0:
                    if (this.one == null) {
                        this.one = WAPFPageOne.newInstance(0, this.diagnosis);
                    }
                    output = this.one;
                    return output;
                case 1:
                    if (this.two == null) {
                        this.two = WAPFPageTwo.newInstance(1, this.diagnosis);
                    }
                    output = this.two;
                    return output;
                case 2:
                    if (this.three == null) {
                        this.three = WAPFPageThree.newInstance(2, this.diagnosis);
                    }
                    output = this.three;
                    return output;
                case 3:
                    if (this.four == null) {
                        this.four = WAPFPageFour.newInstance(3, this.diagnosis);
                    }
                    output = this.four;
                    return output;
                default:
                    return null;
            }
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including ones restored
    // or reused from an earlier adapter; the page's class tells which field it is, in either mode.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a fragment the manager already holds for this position and only
        // calls getItem when none exists.
        Object created = super.instantiateItem(container, position);
        if (created instanceof WAPFPageOne) one = (WAPFPageOne) created;
        else if (created instanceof WAPFPageTwo) two = (WAPFPageTwo) created;
        else if (created instanceof WAPFPageThree) three = (WAPFPageThree) created;
        else if (created instanceof WAPFPageFour) four = (WAPFPageFour) created;
        return created;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so position 2 reads "Page 2".
        return "Page " + position;
    }
}
