/*
 * Feeds a pager with pre-built product list fragments and titles each page from the entry at the
 * same index in a parallel list of titles.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import fragment.ProductListFragment;

public class TabPagerAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {

    private List<ProductListFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter2(FragmentManager fm, List<ProductListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone.
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every index below fragments.size(), or List.get throws.
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one.
        return this.fragments.get(position);
    }

}
