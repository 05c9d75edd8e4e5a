/*
 * Serves a fixed list of BaseFragment pages to a ViewPager, taking each tab title from a parallel
 * list at the same index.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<BaseFragment> pages;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> pages, List<String> titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from pages alone, so titles needs at least as many entries or
        // getPageTitle throws.
        return pages.size();
    }

    //返回每一页Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }
}
