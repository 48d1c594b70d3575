/*
 * Supplies the pages of the screens view pager: one apps feed page per feed, followed by a single
 * summary page. It also keeps a map from position to fragment for the pages currently
 * instantiated. The map is filled in instantiateItem and cleared in destroyItem, and getFragments
 * hands it out so callers can reach live pages.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter for screens view pager
 */
class ScreenPagerAdapter extends FragmentStatePagerAdapter {

    private int feedCount;
    /**
     * Holds only pages the pager currently has instantiated; once a page is destroyed its entry is
     * removed, and a lookup for it returns null.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    public ScreenPagerAdapter(FragmentManager fragmentManager, int feedCount) {
        super(fragmentManager);
        this.feedCount = feedCount;
    }

    public SparseArray<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to feedCount - 1 are feed pages, and position feedCount is the summary.
        if (isAppPage(position))
            return AppsFeedFragment.newInstance(position);
        else if (isLastPage(position))
            return SummaryFragment.newInstance();
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment restored from saved state instead of calling
        // getItem, so recording the fragment here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // One page per feed plus a trailing summary page. For example, feedCount 3 gives app pages 0
        // to 2 and the summary at page 3.
        return feedCount + 1;
    }

    public boolean isAppPage(int position) {
        return position < feedCount;
    }

    public boolean isLastPage(int position) {
        return position == feedCount;
    }
}
