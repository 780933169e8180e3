/*
 * Fills one rental listing row from a HouseInfo. The constructor looks up the row's child views
 * once and keeps the context. bind then casts the item to HouseInfo and sets text, visibility,
 * tags, image and the click action from its fields. Price formatting is written back into the
 * HouseInfo, so bind changes the object it is given. Tags are assembled as one comma-separated
 * string and drawn into the tag row through a posted Runnable. A click opens CKghBrowserActivity
 * with the listing's wapfly URL.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.esf.ESFTagHelper;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.RemoteImageView;

/**
 * Binds one rental listing row. Each holder keeps the context it was created with.
 */
public class ZFHouseViewHolder extends BaseViewHolder<Object> {

    RemoteImageView houseImage;//房源图片
    RelativeLayout houseImageLayout;//房源图片父布局
    TextView titleView;//标题
    TextView houseTypeView, buildAreaView, priceView;//户型，面积，价格
    TextView priceUnitView;//价格单位
    LinearLayout tagsLayout,houseListLayout;//标签，房源条目
    TextView communityView;//小区名
    ImageView videoIcon;//视频标志
    RelativeLayout dislikeLayout;//不喜欢的父布局
    TextView rentWayView;//整套、合租
    TextView addressView;//地址

    /**
     * bind uses this context for string resources, dp conversion, the tag helper and starting the
     * browser activity; the constructor's projcode is not stored.
     */
    Context context;//上下文

    public ZFHouseViewHolder(@NonNull View itemView, Context context, String projcode) {
        super(itemView);
        this.context = context;

        houseImage = itemView.findViewById(R.id.riv_image);//房源图片
        titleView = itemView.findViewById(R.id.tv_title);//标题
        tagsLayout = itemView.findViewById(R.id.ll_tags);//标签
        houseListLayout=itemView.findViewById(R.id.ll_list_include);
        houseTypeView = itemView.findViewById(R.id.tv_housetype);//户型
        buildAreaView = itemView.findViewById(R.id.tv_buildarea);//面积
        priceView = itemView.findViewById(R.id.tv_price);//价格
        priceUnitView = itemView.findViewById(R.id.tv_unit);//价格单位
        communityView = itemView.findViewById(R.id.tv_xiaoqu);//小区名
        houseImageLayout = itemView.findViewById(R.id.rl_houseimage);//房源图片父布局
        videoIcon = itemView.findViewById(R.id.iv_video);//视频标志
        rentWayView = itemView.findViewById(R.id.tv_rentway);//整租，合租
        addressView = itemView.findViewById(R.id.tv_address);//地址

        //暂时没用到
        dislikeLayout = itemView.findViewById(R.id.rl_dislike);
        ImageView dislikeImageview = itemView.findViewById(R.id.iv_dislike);

    }

    static {
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    HouseInfo info = (HouseInfo) message.getData().getSerializable("info");
                    ESFHouseViewHolder holder = (ESFHouseViewHolder) message.obj;
                }
            }
        };
    }

    @Override
    public void bind(Object obj, final int position, String projcode, int maxPrice) {

        // The item must be a HouseInfo; any other type throws ClassCastException here.
        final HouseInfo info = (HouseInfo)obj;

        new ESFHouseViewHolder(itemView,context,"esf");

        titleView.setText(info.title);//标题绑定


        // 户型面积绑定
        if ("0".equals(info.room) || StringUtils.isEmpty(info.room) || StringUtils.isEmpty(info.hall)) {
            houseTypeView.setVisibility(View.GONE);
        } else {
            houseTypeView.setVisibility(View.VISIBLE);
        }
        houseTypeView.setText(StringUtils.isEmpty(info.room) || StringUtils.isEmpty(info.hall)
                ? "" : info.room + "室" + info.hall + "厅");
        // Concatenating with "" shows the word "null" for a null projname instead of throwing.
        communityView.setText("" + info.projname);


        if(StringUtils.isEmpty(info.buildarea)){
            buildAreaView.setVisibility(View.GONE);
        }else{
            buildAreaView.setVisibility(View.VISIBLE);
            buildAreaView.setText(info.buildarea + StringUtils.unitForCity(info.city, 0, "㎡"));
        }

        //整套，合租，地址绑定
        if (StringUtils.isNotEmpty(info.rentway)) {
            rentWayView.setText(info.rentway);
        } else {
            // Cleared explicitly because the row may be reused and would otherwise keep the
            // previous listing's rent way.
            rentWayView.setText("");
        }

        if (StringUtils.isNotEmpty(info.address)) {
            addressView.setText(info.address);
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }

        //价格绑定
        if (!StringUtils.isEmpty(info.price)) {
            priceView.setVisibility(View.VISIBLE);
            // Trailing zeros are stripped, then a dangling point: "1250.50" becomes "1250.5", and
            // "3500.00" becomes "3500." and then "3500". The result replaces info.price, so
            // binding the same object again formats the already-formatted string. A price that
            // does not parse is shown unchanged.
            try {
                info.price = StringUtils.formatNumber(Double.parseDouble(info.price));
                info.price = info.price.replaceAll("0+$", "");//去掉后面无用的零
                info.price = info.price.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            priceView.setVisibility(View.VISIBLE);
            priceUnitView.setVisibility(View.VISIBLE);
            priceView.setText(info.price);
            priceUnitView.setText(info.pricetype);

        } else {
            // With no price, a placeholder string is shown and the unit is hidden.
            priceView.setText(context.getResources().getString(R.string.esflist_noprice));
            priceUnitView.setVisibility(View.GONE);
        }

        //以下可能显示不出，给他显示出来
        houseImage.setVisibility(View.VISIBLE);
        houseImageLayout.setVisibility(View.VISIBLE);
        communityView.setVisibility(View.VISIBLE);
        tagsLayout.setVisibility(View.GONE);


        String tags = "";
        // Tags of one character or fewer are ignored. Spaces become commas, so "A B" becomes
        // "A,B". If the result contains the "no message" string, all tags are dropped.
        if (!StringUtils.isEmpty(info.tags) && info.tags.length() > 1) {
            tags = info.tags.replaceAll(" ", ",").trim();
            if (tags.contains(context.getResources().getString(R.string.esflist_nomessage))) {
                tags = "";
            }
        }

        // "DS" is matched case-insensitively and appends labels, each with a leading comma; "wt"
        // is matched case-sensitively and puts its label in front of the existing tags.
        if ("DS".equalsIgnoreCase(info.housetype)) {
            String xuequAndselfaccessment = "";
            if (!StringUtils.isEmpty(info.sourceinfosub)) {
                if (!context.getResources().getString(R.string.esflist_nomessage).equals(info.sourceinfosub)) {
                    if (info.sourceinfosub.contains("2")) {
                        xuequAndselfaccessment += "," + context.getResources().getString(R.string.esflist_sourceinfosub);
                    }
                }
            }
            if ("1".equals(info.houseselfacessment)) {
                xuequAndselfaccessment += "," + context.getResources().getString(R.string.esflist_houseselfacessment);
            }
            tags += xuequAndselfaccessment;

        } else if ("wt".equals(info.housetype)) {
            tags = context.getResources().getString(R.string.esflist_wt)+","+tags;
        }
        // Fixes the tag row at 17dp; this assumes the row's parent is a LinearLayout, otherwise
        // the cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagsLayout.getLayoutParams();
        params.height = StringUtils.dpToPx(context, 17);
        tagsLayout.setLayoutParams(params);

        // A non-empty subwaydistance hides the tag row even when tags exist.
        if (StringUtils.isEmpty(tags) || tags.length() <= 1 || !StringUtils.isEmpty(info.subwaydistance)) {
                tagsLayout.setVisibility(View.GONE);
        } else {
                tagsLayout.setVisibility(View.VISIBLE);
            final String finalTags = tags;
            // Posting defers drawing the tags until the row has been laid out. removeAllViews
            // clears tags from an earlier bind of this reused row. A non-empty checkstatus selects
            // the status-aware tag variant.
            tagsLayout.post(new Runnable() {
                @Override
                public void run() {
                    tagsLayout.removeAllViews();
                    if (StringUtils.isNotEmpty(info.checkstatus)) {
                        ESFTagHelper.addTagsWithStatus(context, tagsLayout, finalTags, true, info.checkstatus);
                    } else {
                        ESFTagHelper.addTags(context, tagsLayout, finalTags, true);
                    }
                }
            });
        }

        // The title gets one line only when groupedhits is set and groupedagentcomnum is non-empty
        // and not "0"; in every other case it gets two.
        if(!StringUtils.isEmpty(info.groupedhits)){
            if(StringUtils.isEmpty(info.groupedagentcomnum) || info.groupedagentcomnum.equals("0")){
                titleView.setMaxLines(2);
            }else{
                titleView.setMaxLines(1);
            }
        }else{
            titleView.setMaxLines(2);
        }

        //视频图片绑定
        if (!StringUtils.isEmpty(info.isvideo) && "1".equals(info.isvideo)) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        //不喜欢暂不显示
        dislikeLayout.setVisibility(View.GONE);

        // The image URL is resized to 224x168 and stored in info.imagePathUrl. With no image, a
        // placeholder drawable is shown. Any exception is printed and binding continues.
        try {
            if (!StringUtils.isEmpty(info.titleimage)) {
                info.imagePathUrl = StringUtils.resizeImageUrl(info.titleimage, 224, 168, new boolean[]{true, true});
                ImageLoader.display(info.imagePathUrl, houseImage, R.drawable.loading_bg);
            } else {
                ImageLoader.display("",houseImage, R.drawable.housenoimage);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind and captures the current info, so a reused row
        // opens the right listing; without wapfly the click does nothing.
        houseListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CKghBrowserActivity.class);
                intent.putExtra("useWapTitle", true);
                if (StringUtils.isNotEmpty(info.wapfly)) {
                    intent.putExtra("url", info.wapfly);
                    intent.putExtra("haveShare", false);
                    context.startActivity(intent);
                }
            }
        });
    }
}
