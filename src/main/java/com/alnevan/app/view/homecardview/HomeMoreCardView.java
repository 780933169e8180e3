/*
 * Shows a row of tab titles above a horizontal RecyclerView of image cards, where selecting a tab
 * brings the matching card into view. setCardData filters incoming cards into cardList,
 * refreshTitles rebuilds one HomeCardTitleView per card, and selectTab bolds one title and jumps
 * the RecyclerView to the same position. cardList, titleViews and the adapter's list must stay
 * index-aligned; the adapter holds the very list object that setCardData clears and refills.
 * Tapping a title selects it and smooth-scrolls the title strip if the title is partly hidden.
 * Tapping a card image opens the card's url in a browser activity.
 */
package com.alnevan.app.view.homecardview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.model.HomeCardData;
import com.alnevan.app.utils.CacheUtils;
import com.alnevan.app.utils.AppSettings;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeMoreCardView extends RelativeLayout {
    /**
     * card类型，"2"时使用另一种条目类型
     */
    private String type;

    /**
     * The adapter is handed this exact list instance, so it must be cleared and refilled in place,
     * never reassigned, or the RecyclerView would keep showing stale data.
     */
    private List<HomeCardData> cardList = new ArrayList<>();

    /**
     * Parallel to cardList: titleViews.get(i) is the tab for cardList.get(i), and selectTab relies
     * on the two having the same size.
     */
    private List<HomeCardTitleView> titleViews = new ArrayList<>();
    private Context context;

    private View rootView;
    private LinearLayout titleLayout;
    private HorizontalScrollView titleScroll;
    private LinearLayout contentLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;

    public HomeMoreCardView(Context context) {
        super(context);
        initView(context);
    }

    public HomeMoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeMoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * title条目点击事件
     */
    private View.OnClickListener titleClickListener = v -> {

        // Repeated taps in quick succession are ignored.
        if (ToastUtils.isFastDoubleClick()) {
            return;
        }

        // The tag is the card set in refreshTitles, and indexOf maps it back to the position
        // shared by cardList, titleViews and the RecyclerView.
        final HomeCardData bean = (HomeCardData) v.getTag();

        final int index = cardList.indexOf(bean);

        selectTab(index);

        // 方向
        final int direction = getScrollDirection(v);

        // 左边
        if (direction == -1) {
            // When direction is 0 (the title is fully visible, or not visible at all), the title
            // strip is left where it is.
            leftScroll(v);
        } else if (direction == 1) {
            // 右边
            rightScroll(v);
        }

    };

    private void initViews() {
        titleLayout = rootView.findViewById(R.id.ll_title);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_title);
        final View viewBackground = rootView.findViewById(R.id.view_background);
        final View viewDefault = rootView.findViewById(R.id.view_default);
        final View viewBackgroundFestival = rootView.findViewById(R.id.view_background_festival);
        final RelativeLayout rlChangeBg = (RelativeLayout) rootView.findViewById(R.id.rl_change_bg);
        contentLayout = rootView.findViewById(R.id.ll_content_card);
        CacheUtils.setRoundCorner(contentLayout, 6);
    }


    private void initView(Context mContext) {

        context = mContext;

        // With attachToRoot true, inflate returns this view itself, so the findViewById lookups in
        // initViews search this layout's own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_card_view, this, true);
        StringUtils.isBlank(AppSettings.currentValue);

        initViews();
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new RecyclerAdapter(cardList);
        // Horizontal swiping is disabled, so the shown card changes only when selectTab calls
        // scrollToPositionWithOffset.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Reusable buffers for the visibility queries; getScrollDirection and getScrollDistance both
     * overwrite frameLocal, so each call recomputes it rather than reading an earlier result.
     */
    private Rect frame = new Rect();
    private Point offset = new Point();
    private Rect frameLocal = new Rect();

    /**
     * 获取滚动方向
     *
     * @param mView
     * @return -1:向左， 1:向右， 0: 无效(可视区可完全包含控件)
     */
    private int getScrollDirection(View mView) {
        // offset receives the global position of the view's origin: negative x means its left edge
        // lies left of the window's left edge.
        mView.getGlobalVisibleRect(frame, offset);
        // A visible width smaller than the view's width means the view is partly clipped; a view
        // that is not visible at all falls through to 0.
        if (mView.getLocalVisibleRect(frameLocal)) {
            // 向左滚动
            if (offset.x < 0 && frameLocal.width() < mView.getWidth()) {
                return -1;
            }

            if (offset.x > 0 && frameLocal.width() < mView.getWidth()) {
                return 1;
            }
        }
        return 0;
    }


    /**
     * @param cardList
     * @param type     card类型
     * @param b        未付诸使用
     */
    public void setCardData(List<HomeCardData> cardList, String type, boolean b) {
        this.type = type;
        if ("2".equals(type)) {
            // TODO: 判断其他参数
        } else {
            //TODO: 判断其他参数
        }


        // A null or empty list is ignored, leaving the current cards and tabs as they were.
        if (cardList != null && cardList.size() > 0) {
            if (this.cardList.size() > 0) {
                this.cardList.clear();
            }

            // Cards with a null or empty title are dropped, so tab positions count only the cards
            // that were kept. If every title is empty, no tabs are built and selectTab(0) has
            // nothing to mark.
            for (HomeCardData cardData : cardList) {
                if (!StringUtils.isNullOrEmpty(cardData.title)) {
                    this.cardList.add(cardData);
                }
            }
            // The tabs are rebuilt before the adapter is notified; refreshTitles also selects tab
            // 0, which scrolls the RecyclerView back to its first card.
            refreshTitles(null);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 刷新tab
     *
     * @param specialTitle 可选
     */
    private void refreshTitles(@Nullable HomeCardData specialTitle) {
        // Both the view list and the layout are emptied first, so titleViews ends up with exactly
        // one entry per card, in order.
        this.titleViews.clear();
        titleLayout.removeAllViews();

        for (HomeCardData bean : cardList) {
            HomeCardTitleView view = new HomeCardTitleView(context);
            this.titleViews.add(view);
            titleLayout.addView(view);
            // Position codes for bind: 0 for the first card, 1 for the last, 2 for the rest. A
            // single card counts as first, because that check comes first.
            if (cardList.indexOf(bean) == 0) {
                view.bind(bean, 0, cardList.size() > 4);
            } else if (cardList.indexOf(bean) == cardList.size() - 1) {
                view.bind(bean, 1, cardList.size() > 4);
            } else {
                view.bind(bean, 2, cardList.size() > 4);
            }
            view.setTag(bean);
            view.setOnClickListener(titleClickListener);
        }
        // If specialTitle is not in cardList, indexOf returns -1, so every tab is shown unselected
        // and the RecyclerView does not move.
        if (specialTitle != null) {
            selectTab(cardList.indexOf(specialTitle));
        } else {
            selectTab(0);
        }
    }


    /**
     * tab选中效果
     *
     * @param index 选中的下标
     */
    private void selectTab(int index) {
        // Only the matching index is bolded and scrolled to; an index outside 0..size-1 leaves all
        // tabs unselected.
        for (int i = 0; i < cardList.size(); i++) {
            if (i == index) {
                titleViews.get(i).setTextBold(true);
                layoutManager.scrollToPositionWithOffset(i, 0);
            } else {
                titleViews.get(i).setTextBold(false);
            }
        }
    }

    /**
     * 向左滚动点击返回
     *
     * @param v
     */
    private void leftScroll(View v) {
        final int scrollX = titleScroll.getScrollX();
        // Moves the strip left by the hidden width of the tapped title, so its left edge lines up
        // with the visible area.
        titleScroll.smoothScrollTo(scrollX - getScrollDistance(v), 0);
    }


    /**
     * 向右滚动点击返回
     *
     * @param v
     */
    private void rightScroll(View v) {
        final int scrollX = titleScroll.getScrollX();
        // Moves the strip right by the hidden width of the tapped title, so it ends fully in view.
        titleScroll.smoothScrollTo(scrollX + getScrollDistance(v), 0);
    }

    /**
     * 获取滚动距离
     *
     * @param view
     * @return 被遮挡部分的宽度
     */
    private int getScrollDistance(View view) {
        int scrollDis = 0;
        if (view.getLocalVisibleRect(frameLocal)) {

            final int viewWidth = view.getWidth();

            // Returns 0 when the view is fully visible.
            if (frameLocal.left == 0 && frameLocal.right == viewWidth) {
                return scrollDis;
            }

            // left
            if (frameLocal.left > 0) {
                // A visible part that starts past 0 means the left side is clipped: for a 100 px
                // title visible from 30 to 100, this returns 30.
                scrollDis = frameLocal.left;
                return scrollDis;
            }

            // right
            if (frameLocal.right > 0 && frameLocal.right < viewWidth) {
                // A visible part that ends before the view's width means the right side is
                // clipped: for a 100 px title visible from 0 to 70, this returns 30.
                scrollDis = viewWidth - frameLocal.right;
                return scrollDis;
            }

        }
        return scrollDis;
    }

    public class RecyclerAdapter extends RecyclerView.Adapter {

        private List<HomeCardData> cards;

        public RecyclerAdapter(List<HomeCardData> cards) {
            this.cards = cards;
        }


        public void bindCardHolder(CardViewHolder vhCard, HomeCardData cardBean, int index) {
            fillCard(vhCard, cardBean);
        }


        @Override
        public int getItemCount() {
            // A null list counts as no items.
            return cards == null ? 0 : cards.size();
        }

        @Override
        public int getItemViewType(int position) {
            if ("2".equals(type)) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCardHolder((CardViewHolder) holder, cards.get(position), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every item uses home_cardview_content whatever viewType is, and CardViewHolder
            // expects an iv_card image in it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cardview_content, parent, false);
            return new CardViewHolder(view);
        }

        private void fillCard(CardViewHolder holder, final HomeCardData card) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cardImage.getLayoutParams();
            // Each card image spans the screen width minus 52dp and keeps a 325:126
            // width-to-height ratio. If the screen is 1080 px and 52dp converts to 156 px, the
            // width is 924 and the height is 924 * 126 / 325 = 358 (integer division).
            params.width = context.getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(52.0F);
            params.height = params.width * 126 / 325;
            holder.cardImage.setLayoutParams(params);

            ImageLoader.loadImage(card.imagePath, holder.cardImage);

            holder.cardImage.setOnClickListener(v -> {
                // A card with an empty url ignores taps. Otherwise the url and flags go to
                // CKghBrowserActivity as extras; starting it from this view's context assumes that
                // context can launch activities.
                if (StringUtils.isNotEmpty(card.url)) {
                    Intent intent = new Intent(context, CKghBrowserActivity.class);
                    intent.putExtra("useWapTitle", true);
                    intent.putExtra("url", card.url);
                    intent.putExtra("haveShare", true);
                    context.startActivity(intent);
                }
            });
        }

        class CardViewHolder extends RecyclerView.ViewHolder {

            public ImageView cardImage;

            public CardViewHolder(@NonNull View itemView) {
                super(itemView);
                cardImage = itemView.findViewById(R.id.iv_card);
            }
        }
    }
}
