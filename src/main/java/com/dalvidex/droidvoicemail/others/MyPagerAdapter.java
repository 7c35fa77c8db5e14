/*
 * Pager adapter over four fixed pages: favourites, history, contacts and dialer. The pages and
 * pageTitles arrays are parallel, so index i in one matches index i in the other, and both define
 * tab order and count. The constructor also attaches a page-change listener to the given ViewPager
 * that starts a status check of all numbers whenever page 0 or 2 is selected. getItemPosition
 * returns POSITION_NONE, so on notifyDataSetChanged the pager drops its fragments and asks getItem
 * again.
 */
package com.dalvidex.droidvoicemail.others;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.helpers.WorldPhoneNumberStatusHelper;

import java.util.Arrays;

class MyPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Array order fixes the positions: 0 favourites, 1 history, 2 contacts, 3 dialer.
     */
    final FragmentsAvailable[] pages = {FragmentsAvailable.FAVOURITES, FragmentsAvailable.HISTORY,
            FragmentsAvailable.CONTACTS, FragmentsAvailable.DIALER};
    /**
     * Titles are read from string resources when the adapter is built and must stay in the same
     * order as pages.
     */
    final String[] pageTitles = {
            WorldVoiceMail.appInstance().getString(R.string.page_title_favourites),
            WorldVoiceMail.appInstance().getString(R.string.page_title_history),
            WorldVoiceMail.appInstance().getString(R.string.page_title_contacts),
            WorldVoiceMail.appInstance().getString(R.string.page_title_dialer)
    };
    private ViewPager mViewPager;

    public MyPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        mViewPager = viewPager;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 2 are FAVOURITES and CONTACTS; selecting either calls
                // checkStatuses with ScheduleModes.All.
                if (position == 0 || position == 2)
                    WorldVoiceMail.appInstance().getWorldPhoneNumberStatusHelper().checkStatuses(WorldPhoneNumberStatusHelper.ScheduleModes.All);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        FragmentsAvailable fragmentType = pages[position];
        return new Fragment();

    }

    @Override
    public int getCount() {
        // Always 4, the length of pages.
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int pageIndex) {
        return pageTitles[pageIndex];
    }

    private int indexOfFragmentType(FragmentsAvailable fragmentType) {
        // Returns -1 when the type is not among the four pages.
        return Arrays.asList(pages).indexOf(fragmentType);
    }

    private boolean hasFragmentTypeInPager(FragmentsAvailable fragmentType) {
        return Arrays.asList(pages).contains(fragmentType);
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
