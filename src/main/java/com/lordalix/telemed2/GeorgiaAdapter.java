/*
 * Gives a ViewPager the seven Georgia form pages through FragmentPagerAdapter. Each page is built
 * with its zero-based position and the shared diagnosis string as its title. getItem creates each
 * page once and keeps it in a public field. instantiateItem then overwrites that field with the
 * fragment the pager actually attaches, so other code can reach the live pages.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class GeorgiaAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of cases in getItem, which serves positions 0 to 6.
     */
    private static int NUM_ITEMS = 7;
    private String diagnosis;
    public GAPageOne one;
    public GAPageTwo two;
    public GAPageThree three;
    public GAPageFour four;
    public GAPageFive five;
    public GAPageSix six;
    public GAPageSeven seven;

    public GeorgiaAdapter(FragmentManager fragmentManager, String diagnosis) {
        super(fragmentManager);
        this.diagnosis = diagnosis;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page, creating it once
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if(one==null) one = GAPageOne.newInstance(0, diagnosis);
                return one;
            case 1:
                if(two==null) two = GAPageTwo.newInstance(1, diagnosis);
                return  two;
            case 2:
                if(three==null) three = GAPageThree.newInstance(2, diagnosis);
                return three;
            case 3:
                if(four==null) four = GAPageFour.newInstance(3, diagnosis);
                return four;
            case 4:
                if(five==null) five = GAPageFive.newInstance(4, diagnosis);
                return five;
            case 5:
                if(six==null) six = GAPageSix.newInstance(5, diagnosis);
                return six;
            case 6:
                if(seven==null) seven = GAPageSeven.newInstance(6, diagnosis);
                return seven;
            default:
                // Positions outside 0 to 6 give null, and getCount keeps the pager from asking for
                // them.
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment the FragmentManager already holds and calls
        // getItem only when it finds none. After recreation, the object returned here can
        // therefore differ from the cached field.
        Object created = super.instantiateItem(container, position);
        switch (position) {
            case 0: one = (GAPageOne) created; break;
            case 1: two = (GAPageTwo) created; break;
            case 2: three = (GAPageThree) created; break;
            case 3: four = (GAPageFour) created; break;
            case 4: five = (GAPageFive) created; break;
            case 5: six = (GAPageSix) created; break;
            case 6: seven = (GAPageSeven) created; break;
        }
        return created;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from zero, so the second page is shown as "Page 1".
        return "Page " + position;
    }

}
