/*
 * Auto-scrolling banner made of a ViewPager of poster images with a row of indicator dots beneath.
 * setContentList builds the dots and pages once; later calls only start or stop scrolling. An
 * RxJava interval advances one page every 3 seconds on the main thread. Touching the pager stops
 * the timer and lifting the finger restarts it, and window visibility changes do the same. The
 * selected page index modulo the dot count decides which dot is lit. A tap on a poster reports its
 * action, an id chosen from that action, and its show name.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.HomeRecommendLAdapter;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeRecommendLLinearLayout extends LinearLayout {
    private ViewPager viewPager;
    private LinearLayout llDot;
    /**
     * The running auto-scroll subscription, or null when stopped. Each start disposes the old one
     * first, so at most one timer drives the pager.
     */
    private Disposable timerDisposable;
    /**
     * Non-null means the banner has been built. It is the same list object passed to
     * setContentList, so it includes any padding added there, and startAutoChange reads its size.
     */
    private List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean> contentList;
    private List<ImageView> imgDotList;
    /**
     * Screen density used to turn dp sizes into pixels. It is 1 until initView reads the real
     * value.
     */
    private float mDensity = 1.0f;
    private Context context;

    public HomeRecommendLLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeRecommendLLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeRecommendLLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        mDensity = getResources().getDisplayMetrics().density;
        // Passing this as the root attaches the inflated layout directly to this LinearLayout.
        View view = View.inflate(context, R.layout.item_recommend_item_l, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        llDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        //滑动viewpager， 停止滚动
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE stop the timer and UP and CANCEL restart it, so the next 3-second
                // wait counts from release. Returning false leaves swiping to the ViewPager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        cancelDispose();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAutoChange();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置内容
     */
    public void setContentList(List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean> list, ClickRecommendListener clickRecommendListener, boolean isVisible) {
        // After the first build, the list and listener arguments are ignored; only isVisible is
        // used.
        if (contentList != null) {
            if (isVisible) {
                startAutoChange();
            } else {
                cancelDispose();
            }
            return;
        }
        contentList = list;
        List<ImageView> listImg = new ArrayList<>();
        imgDotList = new ArrayList<>();
        // One dot per original item, created before any padding, so the dot count equals the
        // caller's item count. Each dot is 10.67 dp wide with 2.66 dp side margins. At density 3
        // that gives 32 px wide and 7 px margins, because the int cast drops 7.98 to 7.
        for (int i = 0; i < list.size(); i++) {
            //动态添加小圆点
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (10.67 * mDensity), ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = (int) (2.66 * mDensity);
            img.setLayoutParams(params);
            img.setImageResource(R.drawable.selector_home_vp_dot);
            imgDotList.add(img);
            llDot.addView(img);
        }
        //至少以4个轮播
        int size = list.size();
        // The list is padded in place. With 2 items, the first addAll makes 4 and the second makes
        // 8; with 3 items it becomes 6 and then 12. Sizes 1 and 4 or more are left as they are.
        if (size == 2 || size == 3) {
            list.addAll(list);
            list.addAll(list);
        }
        for (int i = 0; i < list.size(); i++) {
            HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean itemData = list.get(i);
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            img.setPadding((int) (16 * mDensity), 0, (int) (16 * mDensity), 0);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(context, 4f)));
            options.placeholder(R.drawable.bg_item_328x131);
            options.error(R.drawable.bg_item_328x131);
            Glide.with(context).load(itemData.getPosterUrl()).apply(options).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true))).into(img);
            img.setOnClickListener(v -> {
                if (clickRecommendListener != null) {
                    String action = itemData.getAction();
                    // For the three open actions the openUrl is reported; every other action
                    // reports the assetCode.
                    String id = TextUtils.equals(action, "OPEN_H5") || TextUtils.equals(action, "OPEN_LIVE_PLAYER") || TextUtils.equals(action, "OPEN_TV_PLAYER") ? itemData.getOpenUrl() : itemData.getAssetCode();
                    clickRecommendListener.onClickItem(action, id, itemData.getShowName());
                }
            });
            listImg.add(img);
        }

        // An empty list makes this get(0) throw, so at least one item is required.
        imgDotList.get(0).setSelected(true);
        HomeRecommendLAdapter homeRecommendLadapter = new HomeRecommendLAdapter(listImg);
        viewPager.setAdapter(homeRecommendLadapter);
        viewPager.setOffscreenPageLimit(0);
        // The start page is always a multiple of the dot count, because the page count is. For
        // example, 8 pages from 2 items start at 800, and 800 % 2 = 0, so dot 0 matches the one
        // lit above.
        viewPager.setCurrentItem(listImg.size() * 100);
        if (isVisible) {
            startAutoChange();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //改变dot
                updateDotState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateDotState(int position) {
        if (imgDotList == null || imgDotList.size() == 0)
            return;
        // For example, with 2 dots, page 805 gives 805 % 2 = 1, so the second dot is lit and the
        // first cleared.
        int newPosition = position % imgDotList.size();
        for (int i = 0; i < imgDotList.size(); i++) {
            ImageView img = imgDotList.get(i);
            if (i == newPosition) {
                img.setSelected(true);
            } else {
                img.setSelected(false);
            }
        }
    }

    /**
     * 启动自动切换
     */
    public void startAutoChange() {
        // Does nothing before setContentList has run, or when there is only one item to show.
        if (contentList == null || contentList.size() <= 1) {
            return;
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        // The first tick comes after 3 seconds and then every 3 seconds. Ticks are observed on the
        // main thread because setCurrentItem touches views. Each tick scrolls one page forward
        // with animation, and onPageSelected then moves the dot.
        timerDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    int currentPosition = viewPager.getCurrentItem();
                    int newPosition = currentPosition + 1;
                    viewPager.setCurrentItem(newPosition, true);
                });
    }

    /**
     * 停止自动切换
     */
    public void cancelDispose() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startAutoChange();
        } else {
            cancelDispose();
        }
    }
}
