/*
 * Renders one tab title for a home card strip: a text label plus a divider, inflated from
 * home_cardview_title and added as this layout's only child. The owning strip calls bind once per
 * tab to set margins and text, then setTextBold whenever the selection changes. Both methods use
 * titleText and divider, which initView fills in from every constructor, so they work only after
 * construction.
 */
package com.alnevan.app.view.homecardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.model.HomeCardData;
import com.alnevan.app.utils.StringUtils;

/**
 * DESC:首页card的title
 */

public class HomeCardTitleView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView titleText;
    private View divider;

    /**
     * 设置选中状态样式
     *
     * @param isBold 是否选中
     */
    public void setTextBold(boolean isBold) {
        // The selected and unselected styles differ only in color, weight and divider visibility;
        // the text size is set to 16 in both branches, so switching tabs does not change the
        // label's size.
        if (isBold) {
            titleText.setTextColor(Color.parseColor("#17223A"));
            titleText.setTextSize(16);
            titleText.setTypeface(null, Typeface.BOLD);
            divider.setVisibility(View.VISIBLE);

        } else {
            titleText.setTextColor(Color.parseColor("#999999"));
            titleText.setTextSize(16);
            titleText.setTypeface(null, Typeface.NORMAL);
            // INVISIBLE rather than GONE keeps the divider's space in the layout, so unselected
            // titles keep the same height as the selected one.
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public HomeCardTitleView(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeCardTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * 绑定数据
     *
     * @param homeCardBean   数据
     * @param isFirst        位置：0 头，1 尾，其他为中间
     * @param isMoreThanFour 是否多于4个
     */
    public void bind(final HomeCardData homeCardBean, int isFirst, boolean isMoreThanFour) {
        // Tabs are packed tighter when there are more than four: the left margin of every tab
        // except the first is 13dp instead of 15dp.
        int margins;
        if (isMoreThanFour) {
            margins = 13;
        } else {
            margins = 15;
        }

        // The cast assumes tv_title's direct parent in home_cardview_title is a RelativeLayout.
        // With five cards, the first gets 21/15/13/2 dp (left/top/right/bottom), a middle one
        // 13/15/8/2, and the last 13/15/15/2. With three cards, the middle and last tabs use 15dp
        // on the left instead.
        RelativeLayout.LayoutParams newParam = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        if (isFirst == 0) { //头
            newParam.setMargins(StringUtils.dpToPx(context, 21), StringUtils.dpToPx(context, 15), StringUtils.dpToPx(context, 13), StringUtils.dpToPx(context, 2));
        } else if (isFirst == 1) { //尾
            newParam.setMargins(StringUtils.dpToPx(context, margins), StringUtils.dpToPx(context, 15), StringUtils.dpToPx(context, 15), StringUtils.dpToPx(context, 2));
        } else {//中间标签
            newParam.setMargins(StringUtils.dpToPx(context, margins), StringUtils.dpToPx(context, 15), StringUtils.dpToPx(context, 8), StringUtils.dpToPx(context, 2));
        }

        titleText.setLayoutParams(newParam);

        // A null or empty title is shown as an empty label.
        if (!StringUtils.isNullOrEmpty(homeCardBean.title)) {
            titleText.setText(homeCardBean.title);
        } else {
            titleText.setText("");
        }

    }


    private void initView(Context mContext) {
        context = mContext;
        // Inflating with a null parent drops the layout_ attributes of the XML root, so addView
        // below attaches it with this RelativeLayout's default layout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_cardview_title, null);
        titleText = rootView.findViewById(R.id.tv_title);
        ImageView ivTitleJiaobiao = rootView.findViewById(R.id.iv_title_jiaobiao);
        divider = rootView.findViewById(R.id.v_divider);
        addView(rootView);
    }


}
