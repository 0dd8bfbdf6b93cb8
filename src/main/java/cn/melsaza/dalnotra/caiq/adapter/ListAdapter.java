/*
 * Feeds a RecyclerView with two fixed header rows above a list of products. Position 0 is an order
 * bar, and the order status set through upOrderData chooses which of its panels is visible.
 * Position 1 is a description header with up to three tags, and every later position shows the
 * product at index position minus 2. setData and upOrderData only store values, so the caller must
 * refresh the adapter afterwards, while updateData appends and refreshes by itself. Clicks go out
 * through two listeners: one receives an order status, the other a product's action, code and list
 * index.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.listener.ClickListTopOrderListener;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.widget.EduTagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder, so it is only available once a holder has been
     * created; holder sizing and image loading read it during binding.
     */
    private Context context;
    private String desStr;
    /**
     * Tags for the header row at position 1; at most the first three are drawn.
     */
    private List<SpecialData.EduTagBean> tags;
    /**
     * Products shown from position 2 on; updateData appends into this same list, so setData must
     * have been given a non-null list before any append.
     */
    private List<SpecialData.ListInfoBean> data;

    private ClickOverAllListener listener;
    private ClickListTopOrderListener topOrderListener;

    /**
     * Current order status, 0 until upOrderData is called, which keeps the order bar hidden; see
     * upOrderData for what 1 to 5 mean.
     */
    private int orderstatus = 0;
    private float price;
    /**
     * 0 means no package was bought; any other value hides the order bar when the status is 4.
     */
    private int packageOrderState = 0;

    // 创建视图
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // View types come from getItemViewType: 0 builds the order bar, 1 the description header,
        // and anything else a product row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_top, parent, false);
            return new TopViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_top_order, parent, false);
            return new TopOrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
            return new ItemViewHolder(view);
        }

    }

    /**
     * Reports the current status unchanged, so the listener tells which panel was tapped from the
     * status value itself; with no listener set the tap does nothing.
     */
    private void clickStatus() {

        if (topOrderListener != null) {
            topOrderListener.setOrderStatus(orderstatus);
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopOrderViewHolder) {
            TopOrderViewHolder topHolder = (TopOrderViewHolder) holder;
            // Each showing case calls setVisibility(true) first, which hides all four panels, and
            // then turns on its own panel, so a recycled row never shows two panels; a status
            // outside -1 to 5 matches no case and leaves the row as it was last bound.
            switch (orderstatus) {

                case -1:
                case 0:
                    topHolder.setVisibility(false);
                    break;
                case 1:
                    topHolder.setVisibility(true);
                    topHolder.rlGoOrder.setVisibility(View.VISIBLE);
                    // String concatenation prints the float in Java's default form, e.g. 9.9f
                    // shows "9.9" and 10f shows "10.0".
                    topHolder.tvPrice.setText("" + price);
                    topHolder.ivGoOrder.setOnClickListener(v -> clickStatus());
                    break;
                case 2:
                    topHolder.setVisibility(true);
                    topHolder.rlGoExam.setVisibility(View.VISIBLE);
                    topHolder.ivGoExam.setOnClickListener(v -> clickStatus());
                    break;
                case 3:
                    topHolder.setVisibility(true);
                    topHolder.rlWirteCert.setVisibility(View.VISIBLE);
                    topHolder.ivWirteCert.setOnClickListener(v -> clickStatus());
                    break;
                case 4:
                    //有次课包购买且支付的话， 则不显示购买按钮
                    if (packageOrderState == 0) {//未购买
                        topHolder.setVisibility(true);
                        topHolder.rlGoOrder.setVisibility(View.VISIBLE);
                        topHolder.tvPrice.setText("" + price);
                        // Here the tap reports status 1 rather than the current 4, so the listener
                        // handles it like the plain order case.
                        topHolder.ivGoOrder.setOnClickListener(v -> {
                            if (topOrderListener != null) {
                                topOrderListener.setOrderStatus(1);
                            }
                        });
                    } else {
                        // After a package purchase the whole bar is collapsed, as for status 0.
                        topHolder.setVisibility(false);
                    }
                    break;
                case 5:
                    topHolder.setVisibility(true);
                    topHolder.rlGoOrderLogin.setVisibility(View.VISIBLE);
                    topHolder.ivGoOrderLogin.setOnClickListener(v -> clickStatus());
                    break;
            }

        } else if (holder instanceof TopViewHolder) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // An empty or null description hides the whole header, tags and certificate icon
            // included.
            if (TextUtils.isEmpty(desStr)) {
                topViewHolder.setVisibility(false);
            } else {
                topViewHolder.setVisibility(true);
                topViewHolder.tvDes.setText(desStr);
                // All three tag views are reset first because the holder may have been bound
                // before with more tags; the loop then turns on one view per tag, so two tags show
                // ivTag0 and ivTag1, and any tag past index 2 is ignored.
                topViewHolder.ivTag0.setVisibility(View.GONE);
                topViewHolder.ivTag1.setVisibility(View.GONE);
                topViewHolder.ivTag2.setVisibility(View.GONE);
                for (int i = 0; i < tags.size(); i++) {
                    SpecialData.EduTagBean tagInfo = tags.get(i);
                    if (i == 0) {
                        topViewHolder.ivTag0.setVisibility(View.VISIBLE);
                        topViewHolder.ivTag0.setData(tagInfo.getPic(), tagInfo.getShowname());
                    } else if (i == 1) {
                        topViewHolder.ivTag1.setVisibility(View.VISIBLE);
                        topViewHolder.ivTag1.setData(tagInfo.getPic(), tagInfo.getShowname());
                    } else if (i == 2) {
                        topViewHolder.ivTag2.setVisibility(View.VISIBLE);
                        topViewHolder.ivTag2.setData(tagInfo.getPic(), tagInfo.getShowname());
                    }
                }

                // The certificate icon appears only for status 4.
                if (orderstatus == 4) {
                    topViewHolder.ivCert.setVisibility(View.VISIBLE);
                } else {
                    topViewHolder.ivCert.setVisibility(View.GONE);
                }

            }

        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The two header rows come first, so position 2 maps to data index 0, position 3 to
            // index 1, and so on.
            SpecialData.ListInfoBean info = data.get(position - 2);
            itemViewHolder.tvName.setText(info.getProductName());

            // A 4 dp corner radius is converted to pixels for the current screen; the same
            // drawable serves as the placeholder while loading and as the fallback on error.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(context, 4)));
            options.placeholder(R.drawable.bg_item_120x68);
            options.error(R.drawable.bg_item_120x68);
            Glide.with(context)
                    .load(info.getPictureUrl3())
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(itemViewHolder.ivPic);

            // As in the header, all three tag views are hidden before this product's own tags turn
            // on up to three of them.
            itemViewHolder.ivTag0.setVisibility(View.GONE);
            itemViewHolder.ivTag1.setVisibility(View.GONE);
            itemViewHolder.ivTag2.setVisibility(View.GONE);
            List<SpecialData.EduTagBean> itemTags = info.getEduTags();
            for (int i = 0; i < itemTags.size(); i++) {
                SpecialData.EduTagBean tagInfo = itemTags.get(i);
                if (i == 0) {
                    itemViewHolder.ivTag0.setVisibility(View.VISIBLE);
                    itemViewHolder.ivTag0.setData(tagInfo.getPic(), tagInfo.getShowname());
                } else if (i == 1) {
                    itemViewHolder.ivTag1.setVisibility(View.VISIBLE);
                    itemViewHolder.ivTag1.setData(tagInfo.getPic(), tagInfo.getShowname());
                } else if (i == 2) {
                    itemViewHolder.ivTag2.setVisibility(View.VISIBLE);
                    itemViewHolder.ivTag2.setData(tagInfo.getPic(), tagInfo.getShowname());
                }
            }

            // The index sent out is position minus 2, captured when the row was bound, so it
            // points into data rather than at the adapter position.
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickItem(info.getAction(), info.getProductCode(), position - 2);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The two header rows are always counted, so a null list still yields 2 rows and 5
        // products yield 7.
        if (data == null) {
            return 2;
        } else {
            return 2 + data.size();
        }
    }


    public void setClickListener(ClickOverAllListener listener) {
        this.listener = listener;
    }

    public void setClickTopOrderListene(ClickListTopOrderListener topOrderListener) {
        this.topOrderListener = topOrderListener;
    }


    /**
     * Stores the header text, header tags and product list without notifying the RecyclerView, so
     * the caller must refresh for them to show.
     */
    public void setData(String desStr, List<SpecialData.EduTagBean> tags, List<SpecialData.ListInfoBean> data) {
        this.desStr = desStr;
        this.tags = tags;
        this.data = data;
    }

    /**
     * A null argument is ignored; otherwise the new products are appended after the existing ones
     * and every row is redrawn.
     */
    public void updateData(List<SpecialData.ListInfoBean> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }


    /**
     * orderstatus：1表示马上订购 2表示马上考试 3表示写入证书 4表示已经开证 5表示登录领课
     */
    public void upOrderData(int orderstatus, float price, int packageOrderState) {
        // Like setData, this only stores the values, so the order bar and certificate icon change
        // on the next bind.
        this.orderstatus = orderstatus;
        this.price = price;
        this.packageOrderState = packageOrderState;
    }

    @Override
    public int getItemViewType(int position) {
        // These values must match the branches in onCreateViewHolder, where 0 builds the order bar
        // and 1 the description header.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 顶部订购情况选择的按钮
     */
    class TopOrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGoOrder;
        private RelativeLayout rlGoOrderLogin;
        private TextView tvPrice;
        private ImageView ivGoOrder;
        private ImageView ivGoOrderLogin;

        private RelativeLayout rlGoExam;
        private ImageView ivGoExam;

        private RelativeLayout rlWirteCert;
        private ImageView ivWirteCert;

        public TopOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            rlGoOrder = itemView.findViewById(R.id.rl_go_order);
            rlGoOrderLogin = itemView.findViewById(R.id.rl_go_order_login);
            tvPrice = itemView.findViewById(R.id.tv_go_order_price);
            ivGoOrder = itemView.findViewById(R.id.iv_go_order);
            ivGoOrderLogin = itemView.findViewById(R.id.iv_go_order_login);

            rlGoExam = itemView.findViewById(R.id.rl_go_exam);
            ivGoExam = itemView.findViewById(R.id.iv_go_exam);

            rlWirteCert = itemView.findViewById(R.id.rl_write_cert);
            ivWirteCert = itemView.findViewById(R.id.iv_write_cert);
        }

        /**
         * Hiding sets the row to GONE and its size to 0 by 0, so it takes no space in the list.
         * Showing gives it a fixed height of 58 dp and full width and hides all four panels,
         * leaving the caller to show one.
         */
        public void setVisibility(boolean isVisibility) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (!isVisibility) {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            } else {
                itemView.setVisibility(View.VISIBLE);
                rlGoOrder.setVisibility(View.GONE);
                rlGoOrderLogin.setVisibility(View.GONE);
                rlGoExam.setVisibility(View.GONE);
                rlWirteCert.setVisibility(View.GONE);
                params.height = ScreenUtil.dip2px(context, 58);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The changed params are set back on the view so the new size takes effect.
            itemView.setLayoutParams(params);
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDes;
        private EduTagView ivTag0;
        private EduTagView ivTag1;
        private EduTagView ivTag2;
        private ImageView ivCert;
        /**
         * Width and height of the inflated row, saved in the constructor so setVisibility can
         * restore them after hiding has set both to 0.
         */
        private int initWidth;
        private int initHeight;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDes = itemView.findViewById(R.id.tv_des);
            ivTag0 = itemView.findViewById(R.id.iv_tag0);
            ivTag1 = itemView.findViewById(R.id.iv_tag1);
            ivTag2 = itemView.findViewById(R.id.iv_tag2);
            ivCert = itemView.findViewById(R.id.iv_cert);
            initWidth = itemView.getLayoutParams().width;
            initHeight = itemView.getLayoutParams().height;
        }

        /**
         * A false argument hides the header. A true argument shows it again at its inflated size.
         */
        public void setVisibility(boolean isVisibility) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (!isVisibility) {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            } else {
                itemView.setVisibility(View.VISIBLE);
                params.height = initHeight;
                params.width = initWidth;
            }
            itemView.setLayoutParams(params);
        }
    }

    /**
     * One product row: poster image, name, and three tag views of which the binder shows as many
     * as the product has tags, up to three.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvName;
        private EduTagView ivTag0;
        private EduTagView ivTag1;
        private EduTagView ivTag2;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvName = itemView.findViewById(R.id.tv_name);
            ivTag0 = itemView.findViewById(R.id.iv_tag0);
            ivTag1 = itemView.findViewById(R.id.iv_tag1);
            ivTag2 = itemView.findViewById(R.id.iv_tag2);
        }
    }
}
