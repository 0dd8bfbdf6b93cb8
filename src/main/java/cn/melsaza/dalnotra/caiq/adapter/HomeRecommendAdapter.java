/*
 * Builds a home feed in a RecyclerView where each recommendation bean's type chooses one of eleven
 * row layouts. Type 1 rows show a title, types 2 to 4 host a horizontal nested list, types 5 to 10
 * host a grid, and type 11 hands its content list to a HomeRecommendLLinearLayout. Nested lists
 * get a fresh layout manager and child adapter on every bind, built from the whole bean and the
 * shared click listener. The adapter remembers the type-11 row's position so startAutoChange can
 * rebind it with a new play flag, and onViewRecycled calls cancelDispose on that row when it is
 * recycled.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.widget.HomeRecommendLLinearLayout;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter {

    private String TAG = "HomeRecommendAdapter";

    private Context mContext;

    /**
     * Beans for the rows; each bean's type selects the row layout, and the whole bean is passed to
     * the nested adapter.
     */
    private List<HomeRecommendData.RemdListBean.RemmendListBean> recommendList;
    /**
     * Shared click listener, passed unchanged to every nested adapter and to the type-11 layout.
     */
    private ClickRecommendListener listenr;

    /**
     * Position of the most recently bound type-11 row, or -1 while none has been bound;
     * startAutoChange does nothing until it is set. If several such rows exist, only the last one
     * bound is tracked.
     */
    private int viewPagerPosition = -1;
    /**
     * Play flag passed to the type-11 row on each bind; startAutoChange changes it before
     * rebinding.
     */
    private boolean isStart = true;

    public HomeRecommendAdapter(Context context, List<HomeRecommendData.RemdListBean.RemmendListBean> list, ClickRecommendListener listenr) {
        this.mContext = context;
        this.recommendList = list;
        this.listenr = listenr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types 1 to 11 each map to their own layout and holder; type 7 uses the q layout with
        // QViewHolder, and type 8 uses the i layout with IViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_a, parent, false);
            return new AViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_b, parent, false);
            return new BViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_c, parent, false);
            return new CViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_d, parent, false);
            return new DViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_e, parent, false);
            return new EViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_f, parent, false);
            return new FViewHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_q, parent, false);
            return new QViewHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_i, parent, false);
            return new IViewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_j, parent, false);
            return new JViewHolder(view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_k, parent, false);
            return new KViewHolder(view);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_l, parent, false);
            return new LViewHolder(view);
        }

        // Any type outside 1 to 11, such as 0 or 12, falls back to the type-3 layout and
        // CViewHolder, so that bean renders as a horizontal nested list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_c, parent, false);
        return new CViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {

        holder.itemView.setTag(pos);

        // The bean's type already chose the holder class, so the instanceof checks below match the
        // mapping in onCreateViewHolder.
        HomeRecommendData.RemdListBean.RemmendListBean recommendBean = recommendList.get(pos);
        if (holder instanceof AViewHolder) {
            AViewHolder avh = (AViewHolder) holder;
            avh.tvTitle.setText(recommendBean.getName());
        } else if (holder instanceof BViewHolder) {
            BViewHolder bvh = (BViewHolder) holder;
            // 创建一个线性布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            // 设置滚动辅助工具
            bvh.recyclerView.setOnFlingListener(null);
            // The fling listener is cleared just above because a recycled B row still has the snap
            // helper from its last bind, and attachToRecyclerView throws IllegalStateException
            // when a fling listener is already set.
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper(); //每次只滚动一项
            linearSnapHelper.attachToRecyclerView(bvh.recyclerView);    //滚动到居中位置
            // 设置layoutManager
            bvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            bvh.recyclerView.setItemAnimator(null);

            // A new child adapter and layout manager are made on every bind, so the nested list
            // shows the current bean but scrolls back to its start after each rebind.
            HomeRecommendHAdapter adapter = new HomeRecommendHAdapter(mContext, recommendBean, listenr);
            bvh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof CViewHolder) {
            // C rows, like D rows below, match B rows except that they have no snap helper, so
            // they scroll freely instead of stopping on an item.
            CViewHolder cvh = (CViewHolder) holder;
            // 创建一个线性布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            // 设置layoutManager
            cvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            cvh.recyclerView.setItemAnimator(null);

            HomeRecommendHAdapter adapter = new HomeRecommendHAdapter(mContext, recommendBean, listenr);
            cvh.recyclerView.setAdapter(adapter);

        } else if (holder instanceof DViewHolder) {
            DViewHolder dvh = (DViewHolder) holder;

            // 创建一个线性布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            // 设置layoutManager
            dvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            dvh.recyclerView.setItemAnimator(null);

            HomeRecommendHAdapter adapter = new HomeRecommendHAdapter(mContext, recommendBean, listenr);
            dvh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof EViewHolder) {
            EViewHolder evh = (EViewHolder) holder;
            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            // 设置layoutManager
            evh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            evh.recyclerView.setItemAnimator(null);

            // All grid rows from E to K share HomeRecommendGAdapter; only the span count and the
            // inflated layout differ between them.
            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            evh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof FViewHolder) {
            FViewHolder fvh = (FViewHolder) holder;

            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            // 设置layoutManager
            fvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            fvh.recyclerView.setItemAnimator(null);

            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            fvh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof QViewHolder) {
            QViewHolder gvh = (QViewHolder) holder;

            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
            // 设置layoutManager
            gvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            gvh.recyclerView.setItemAnimator(null);

            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            gvh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof IViewHolder) {
            IViewHolder ivh = (IViewHolder) holder;

            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            // 设置layoutManager
            ivh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            ivh.recyclerView.setItemAnimator(null);

            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            ivh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof JViewHolder) {
            JViewHolder jvh = (JViewHolder) holder;

            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);

            // 设置layoutManager
            jvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            jvh.recyclerView.setItemAnimator(null);


            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            jvh.recyclerView.setAdapter(adapter);
        } else if (holder instanceof KViewHolder) {
            KViewHolder kvh = (KViewHolder) holder;

            // 创建一个网格布局管理器
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);

            // 设置layoutManager
            kvh.recyclerView.setLayoutManager(layoutManager);
            // 禁用item刷新动画
            kvh.recyclerView.setItemAnimator(null);

            HomeRecommendGAdapter adapter = new HomeRecommendGAdapter(mContext, recommendBean, listenr);
            kvh.recyclerView.setAdapter(adapter);

        } else if (holder instanceof LViewHolder) {
            LViewHolder lvh = (LViewHolder) holder;

            // Records this row's position so startAutoChange can later rebind exactly this item.
            viewPagerPosition = pos;
            // The bean's content list, the shared listener and the current isStart value are
            // passed on each bind, so a rebind triggered by startAutoChange delivers the new flag.
            lvh.ll.setContentList(recommendBean.getContentList(), listenr, isStart);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows rather than failing.
        return recommendList != null ? recommendList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type value selects the holder; onCreateViewHolder holds the mapping and
        // the fallback for unknown values.
        return recommendList.get(position).getType();
    }

    /**
     * Holder for type-1 rows, which hold only a title text view filled from the bean's name.
     */
    public class AViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public AViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holders B to K each keep the nested RecyclerView with id recyclerView from their own layout;
     * onBindViewHolder decides its layout manager and adapter.
     */
    public class BViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public BViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class CViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public CViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class DViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public DViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class EViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public EViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class FViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public FViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class QViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public QViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class IViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public IViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class JViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public JViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class KViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public KViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Holder for type-11 rows; it keeps the view with id ll from the item_home_recommend_l layout.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        private HomeRecommendLLinearLayout ll;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ll = itemView.findViewById(R.id.ll);
        }
    }

    /**
     * 当View被循环使用,onViewRecycled方法会被执行
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only type-11 rows get cancelDispose on recycling; every other holder gets only the
        // default handling.
        if (holder instanceof LViewHolder) {
            ((LViewHolder) holder).ll.cancelDispose();
        }

    }

    /**
     * Replaces the list reference and redraws every row, which re-creates every nested adapter;
     * viewPagerPosition keeps its old value until a type-11 row binds again.
     */
    public void refreshData(List<HomeRecommendData.RemdListBean.RemmendListBean> data) {
        recommendList = data;
        notifyDataSetChanged();
    }

    /**
     * Example: after a type-11 row is bound at position 4, startAutoChange(false) sets isStart to
     * false and notifyItemChanged(4) rebinds that row, passing false to setContentList. Before any
     * such bind, the call returns without storing the flag.
     */
    public void startAutoChange(boolean isPlay) {

        if (viewPagerPosition != -1) {
            isStart = isPlay;

            notifyItemChanged(viewPagerPosition);
        }
    }
}
