package cn.melsaza.dalnotra.caiq.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Endless banner: page n shows pages.get(n % size). With a single image there is just one page,
 * since one view cannot stand on two neighbouring pages.
 */
public class HomeRecommendLAdapter extends PagerAdapter {

    private List<ImageView> pages;

    public HomeRecommendLAdapter(List<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        if (pages == null || pages.size() <= 1) {
            return pages == null ? 0 : pages.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = pages.get(position % pages.size());
        // The same view comes round again after size pages; it may still sit in the pager.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
