package com.lordalix.telemed2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Six-page pager for the California FedEx form. Each page is created once and kept in a public
 * field, so the host can reach the live fragments.
 */
public class CAFedexAdapter extends FragmentPagerAdapter {

    private static int NUM_ITEMS = 6;
    public CAFedexPageOne one;
    public CAFedexPageTwo two;
    public CAFedexPageThree three;
    public CAFedexPageFour four;
    public CAFedexPageFive five;
    public CAFedexPageSix six;
    private String diagnosis;

    public CAFedexAdapter(FragmentManager fragmentManager, String diag) {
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
                    one = CAFedexPageOne.newInstance(0, diagnosis);
                }
                return one;
            case 1:
                if (two == null) {
                    two = CAFedexPageTwo.newInstance(1, diagnosis);
                }
                return two;
            case 2:
                if (three == null) {
                    three = CAFedexPageThree.newInstance(2, diagnosis);
                }
                return three;
            case 3:
                if (four == null) {
                    four = CAFedexPageFour.newInstance(3, diagnosis);
                }
                return four;
            case 4:
                if (five == null) {
                    five = CAFedexPageFive.newInstance(4, diagnosis);
                }
                return five;
            case 5:
                if (six == null) {
                    six = CAFedexPageSix.newInstance(5, diagnosis);
                }
                return six;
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
                one = (CAFedexPageOne) fragment;
                break;
            case 1:
                two = (CAFedexPageTwo) fragment;
                break;
            case 2:
                three = (CAFedexPageThree) fragment;
                break;
            case 3:
                four = (CAFedexPageFour) fragment;
                break;
            case 4:
                five = (CAFedexPageFive) fragment;
                break;
            case 5:
                six = (CAFedexPageSix) fragment;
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
