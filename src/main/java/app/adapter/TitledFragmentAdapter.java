/*
 * Gives a pager a fixed list of fragments by position, using the non-state pager base.
 * getPageTitle returns null while ValidateUtils.isListEmpty reports the titles list as empty.
 * Otherwise it returns the title at the same position as the fragment.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.ValidateUtils;

import java.util.List;

/**
 * 带标题的Fragment适配器
 */
public class TitledFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TitledFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (ValidateUtils.isListEmpty(titles)) {
            return null;
        }
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
