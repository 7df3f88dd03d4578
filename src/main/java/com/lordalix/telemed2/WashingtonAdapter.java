/*
 * Supplies five form pages to a view pager and exposes them through public fields so the host can
 * call into them. getItem creates each page fragment once and caches it, passing the shared
 * diagnosis string; instantiateItem then overwrites the field with whatever fragment the manager
 * actually attaches. getCount fixes the positions at 0 to 4.
 */
package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class WashingtonAdapter extends FragmentPagerAdapter
{
    private static int NUM_ITEMS = 5;
    private String diagnosis;
    public WashingtonPageOne one;
    public WashingtonPageTwo two;
    public WashingtonPageThree three;
    public WashingtonPageFour four;
    public WashingtonPageFive five;
    public WashingtonPageSix six;

    public WashingtonAdapter(FragmentManager fragmentManager, String diagnosis)
    {
        super(fragmentManager);
        this.diagnosis = diagnosis;
    }

    @Override
    public int getCount()
    {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0 to 4 return null; the pager does not ask for them while getCount is
        // 5.
        switch (position)
        {
            case 0:
                if (one == null) one = WashingtonPageOne.newInstance(0, this.diagnosis);
                return one;

            case 1:
                if (two == null) two = WashingtonPageTwo.newInstance(1, this.diagnosis);
                return two;

            case 2:
                if (three == null) three = WashingtonPageThree.newInstance(2, this.diagnosis);
                return three;

            case 3:
                if (four == null) four = WashingtonPageFour.newInstance(1, this.diagnosis);
                return four;

            case 4:
                if (five == null) five = WashingtonPageFive.newInstance(2, this.diagnosis);
                return five;

            default:
                return null;
        }
    }

    // Keeps the public page fields pointing at the fragments actually shown, including restored ones
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // FragmentPagerAdapter reuses a fragment already in the manager for this position and
        // calls getItem only when there is none, so each cast must match the type getItem builds
        // for that position.
        Object created = super.instantiateItem(container, position);
        switch (position)
        {
            case 0: one = (WashingtonPageOne) created; break;
            case 1: two = (WashingtonPageTwo) created; break;
            case 2: three = (WashingtonPageThree) created; break;
            case 3: four = (WashingtonPageFour) created; break;
            case 4: five = (WashingtonPageFive) created; break;
        }
        return created;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles are zero-based, e.g. the first page is "Page 0".
        return "Page " + position;
    }
}
