/*
 * Shows a replaceable list of fragments as ViewPager pages. updateData removes every old fragment
 * from the FragmentManager before swapping the list, and getItemPosition reports each page as
 * gone, so a data change makes the pager rebuild all pages from the new list.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class HomeCoursePagerListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private FragmentManager fm;

    public HomeCoursePagerListAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create all
     * pages instead of keeping any.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Does not call super; fragments are removed in updateData
    }

    public void updateData(List<Fragment> list) {

        // The list is null only if none was given yet, and then there is nothing to remove.
        if (fragmentList != null) {

            FragmentTransaction ft = fm.beginTransaction();

            for (Fragment fragment : fragmentList) {
                ft.remove(fragment);
            }
            // Committing and executing at once removes the old fragments before
            // notifyDataSetChanged; otherwise FragmentPagerAdapter finds the fragment already
            // tagged for a position and reattaches it instead of calling getItem.
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragmentList = list;
        notifyDataSetChanged();
    }
}
