/*
 * Supplies the five pages of a form to a swipeable pager, building each page fragment lazily with
 * its zero-based index and the diagnosis string. References to the pages are kept in public fields
 * so other code can reach each page directly. instantiateItem refreshes those fields with
 * whichever fragment the FragmentManager actually returns, which can be a restored instance that
 * getItem never built.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TexasFormAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases handled in getItem and instantiateItem (0 to 4); any other position
     * makes getItem return null.
     */
    private static int NUM_ITEMS = 5;

    private String diagnosis;

    public TexasFormPageOne one;
    public TexasFormPageTwo two;
    public TexasFormPageThree three;
    public TexasFormPageFour four;
    public TexasFormPageFive five;

    public TexasFormAdapter(FragmentManager fragmentManager, String Diagnosis) {
        super(fragmentManager);
        this.diagnosis = Diagnosis;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page, creating it once
    @Override
    public Fragment getItem(int position) {
        // Each page receives the diagnosis as its second argument, which the page stores under its
        // title key.
        switch (position) {
            case 0:
                if (one == null)
                    one = TexasFormPageOne.newInstance(0, diagnosis);
                return one;
            case 1:
                if (two == null)
                    two = TexasFormPageTwo.newInstance(1, diagnosis);
                return two;
            case 2:
                if (three == null)
                    three = TexasFormPageThree.newInstance(2, diagnosis);
                return three;
            case 3:
                if (four == null)
                    four = TexasFormPageFour.newInstance(3, diagnosis);
                return four;
            case 4:
                if (five == null)
                    five = TexasFormPageFive.newInstance(4, diagnosis);
                return five;
            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may reuse a fragment already attached under this position without calling
        // getItem. The casts rely on each position always mapping to the same page class.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (TexasFormPageOne) created; break;
            case 1: two = (TexasFormPageTwo) created; break;
            case 2: three = (TexasFormPageThree) created; break;
            case 3: four = (TexasFormPageFour) created; break;
            case 4: five = (TexasFormPageFive) created; break;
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
