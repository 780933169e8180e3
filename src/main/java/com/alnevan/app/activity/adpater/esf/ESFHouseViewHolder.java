/*
 * Fills one house row of the list from a HouseInfo: title, room and hall, area, orientation,
 * community, price and unit price, tags, video badge and cover image, plus a tap that opens the
 * house's wapfly page in CKghBrowserActivity. The constructor looks up the child views once, and
 * bind does all the per-row work. Along the way bind rewrites several HouseInfo fields in place
 * (buildarea, price, title, imagePathUrl), so the bound object ends up holding the display forms.
 * Visibility is set explicitly because a recycled row keeps whatever state the previous bind left.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * viewholdwr
 */
public class ESFHouseViewHolder extends BaseViewHolder<Object> {
    /**
     * Each holder keeps the context it was built with.
     */
    Context appContext;

    RemoteImageView image;
    TextView titleView;
    LinearLayout tagsLayout;
    LinearLayout listIncludeLayout;
    TextView houseTypeView;
    TextView buildAreaView;
    TextView forwardView;
    TextView priceView;
    TextView unitView;
    TextView unitPriceView;
    TextView communityView;
    RelativeLayout houseImageLayout;
    ImageView videoIcon;
    RelativeLayout dislikeLayout;

    static {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    HouseInfo info = (HouseInfo) bundle.getSerializable("info");
                    ESFHouseViewHolder holder = (ESFHouseViewHolder) msg.obj;

                }
            }
        };
    }

    /**
     * Only looks up child views. The context is kept in this holder's field.
     */
    public ESFHouseViewHolder(@NonNull View itemView, Context context, String int_type) {
        super(itemView);

        appContext = context;
        image = itemView.findViewById(R.id.riv_image);
        titleView = itemView.findViewById(R.id.tv_title);
        tagsLayout = itemView.findViewById(R.id.ll_tags);
        listIncludeLayout = itemView.findViewById(R.id.ll_list_include);
        houseTypeView = itemView.findViewById(R.id.tv_housetype);
        buildAreaView = itemView.findViewById(R.id.tv_buildarea);
        forwardView = itemView.findViewById(R.id.tv_forward);
        priceView = itemView.findViewById(R.id.tv_price);
        unitView = itemView.findViewById(R.id.tv_unit);
        unitPriceView = itemView.findViewById(R.id.tv_unit_price);
        communityView = itemView.findViewById(R.id.tv_xiaoqu);

        houseImageLayout = itemView.findViewById(R.id.rl_houseimage);
        videoIcon = itemView.findViewById(R.id.iv_video);
        dislikeLayout = itemView.findViewById(R.id.rl_dislike);
        ImageView dislikeIcon = itemView.findViewById(R.id.iv_dislike);

    }

    @Override
    public void bind(Object item, int position, String lastItemtag, int viewType) {
        // A non-HouseInfo item throws ClassCastException here.
        final HouseInfo house = (HouseInfo) item;
        // A second holder over the same itemView: its fields are the same child views as this
        // holder's.
        ESFHouseViewHolder holder = new ESFHouseViewHolder(itemView, appContext, "esf");

        // For YZWT rows this title is replaced further down.
        holder.titleView.setText(house.title);

        // Room "0" or a missing room or hall hides the house-type view.
        if ("0".equals(house.room) || StringUtils.isEmpty(house.room) || StringUtils.isEmpty(house.hall)) {
            holder.houseTypeView.setVisibility(View.GONE);
        } else {
            holder.houseTypeView.setVisibility(View.VISIBLE);
        }
        // Example: room "3" and hall "2" give "3室2厅". Room "0" hides the view, but its text is
        // still set, and the YZWT title below reads that text.
        holder.houseTypeView.setText(StringUtils.isEmpty(house.room) || StringUtils.isEmpty(house.hall)
                ? "" : house.room + "室" + house.hall + "厅");
        // Concatenating with "" turns the field into text, and a null field shows as the word
        // "null".
        holder.forwardView.setText("" + house.forward);
        holder.communityView.setText("" + house.projname);

        // buildarea is normalised in three steps: the city's area unit is stripped, the number is
        // formatted, and trailing zeros and a trailing dot are cut. Example: a formatted "120.00"
        // becomes "120." and then "120".
        if (StringUtils.isEmpty(house.buildarea)) {
            holder.buildAreaView.setVisibility(View.GONE);
        } else {
            holder.buildAreaView.setVisibility(View.VISIBLE);
            if (house.buildarea.contains(StringUtils.unitForCity(house.city, 0, "㎡"))) {
                house.buildarea = house.buildarea.replace(StringUtils.unitForCity(house.city, 0, "㎡"), "");
            }
            // If parsing fails, buildarea keeps the value with its unit already removed, and the
            // unit is appended again below.
            try {
                house.buildarea = StringUtils.formatNumber(Double.parseDouble(house.buildarea));
                // 剔除末尾无意义的0和.
                house.buildarea = house.buildarea.replaceAll("0+$", "");
                house.buildarea = house.buildarea.replaceAll("[.]$", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.buildAreaView.setText(house.buildarea + StringUtils.unitForCity(house.city, 0, "㎡"));
        }

        // A non-empty price makes the price, unit and unit-price views carry real values. An empty
        // price shows the esflist_noprice text and hides the unit.
        if (!StringUtils.isEmpty(house.price)) {
            holder.priceView.setVisibility(View.VISIBLE);
            try {
                // Only NumberFormatException is caught. The unparsed price is kept as is.
                house.price = StringUtils.formatNumber(Double.parseDouble(house.price));
                // 剔除末尾无意义的0和.
                house.price = house.price.replaceAll("0+$", "");
                house.price = house.price.replaceAll("[.]$", "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.priceView.setVisibility(View.VISIBLE);
            holder.unitView.setVisibility(View.VISIBLE);
            holder.priceView.setText(house.price);
            holder.unitView.setText(house.pricetype);
            // The unit price is shown only when it is present and numeric, with the city's price
            // unit appended. Otherwise the esflist_nomessage text is shown.
            if (!StringUtils.isEmpty(house.priceperarea) && StringUtils.isNumeric(house.priceperarea)) {
                holder.unitPriceView.setText(house.priceperarea + StringUtils.unitForCity(house.city, 1, "元/㎡"));
            } else {
                holder.unitPriceView.setText(appContext.getResources().getString(R.string.esflist_nomessage));
            }
        } else {
            holder.priceView.setText(appContext.getResources().getString(R.string.esflist_noprice));
            holder.unitView.setVisibility(View.GONE);

            holder.unitPriceView.setText(appContext.getResources().getString(R.string.esflist_nomessage));
        }
        // The unit-price view is made visible on both price paths.
        holder.unitPriceView.setVisibility(View.VISIBLE);

        // 别墅：显示建筑类别与面积
        if (appContext.getResources().getString(R.string.esflist_villa).equals(house.purpose)) {
            // For villas the build class takes the area view, and the area moves into the
            // house-type view. This overwrites both texts set above.
            if (!StringUtils.isEmpty(house.buildclass)) {
                holder.buildAreaView.setText(house.buildclass + "  ");
            } else {
                holder.buildAreaView.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(house.buildarea)) {
                holder.houseTypeView.setVisibility(View.GONE);
            } else {
                holder.houseTypeView.setVisibility(View.VISIBLE);
                try {
                    // buildarea has already been normalised above when it parsed, so running it
                    // through the same steps again gives the same text.
                    house.buildarea = StringUtils.formatNumber(Double.parseDouble(house.buildarea));
                    // 剔除末尾无意义的0和.
                    house.buildarea = house.buildarea.replaceAll("0+$", "");
                    house.buildarea = house.buildarea.replaceAll("[.]$", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The unit is appended only when the text doesn't already contain it.
                if (house.buildarea.contains(StringUtils.unitForCity(house.city, 0, "㎡"))) {
                    holder.houseTypeView.setText(house.buildarea);
                } else
                    holder.houseTypeView.setText(house.buildarea + StringUtils.unitForCity(house.city, 0, "㎡"));
            }
        }
        holder.image.setVisibility(View.VISIBLE);
        holder.houseImageLayout.setVisibility(View.VISIBLE);
        holder.communityView.setVisibility(View.VISIBLE);
        // Tags start hidden and are shown again only if the tag text below qualifies.
        holder.tagsLayout.setVisibility(View.GONE);

        // 标签
        String tagStr = "";
        // Tags need at least two characters. Spaces become commas, so "a b" becomes "a,b". Any tag
        // text containing the esflist_nomessage string drops all tags.
        if (!StringUtils.isEmpty(house.tags) && 1 < house.tags.length()) {
            tagStr = house.tags.replaceAll(" ", ",").trim();
            if (tagStr.contains(appContext.getResources().getString(R.string.esflist_nomessage)))
                tagStr = "";
        }

        String imStr = "";
        // For housetype "DS" (any case), extra tags are appended, each led by a comma.
        // esflist_sourceinfosub is added when sourceinfosub contains "2" and isn't the no-message
        // text, and esflist_houseselfacessment is added when houseselfacessment is "1".
        if ("DS".equalsIgnoreCase(house.housetype)) {
            if (!StringUtils.isEmpty(house.sourceinfosub)
                    && !appContext.getResources().getString(R.string.esflist_nomessage)
                    .equals(house.sourceinfosub) && house.sourceinfosub.contains("2"))
                imStr = "," + appContext.getResources().getString(R.string.esflist_sourceinfosub);
            if ("1".equals(house.houseselfacessment))
                imStr += "," + appContext.getResources().getString(R.string.esflist_houseselfacessment);
            // 拼接到标签中
            tagStr += imStr;
        } else if ("wt".equals(house.housetype)) {
            // For housetype "wt" (exact case), esflist_wt is put first. With no other tags the
            // text ends in a comma.
            tagStr = appContext.getResources().getString(R.string.esflist_wt) + "," + tagStr;
        }

        // 标签
        // 重置高度（初始化）
        LinearLayout.LayoutParams tagLP = (LinearLayout.LayoutParams) holder.tagsLayout.getLayoutParams();
        // The height is reset to 17 dp on every bind, so a height left from an earlier bind
        // doesn't carry over.
        tagLP.height = StringUtils.dpToPx(appContext, 17.0F);
        holder.tagsLayout.setLayoutParams(tagLP);
        // Tags are shown only when the text is longer than one character and subwaydistance is
        // empty.
        if (!StringUtils.isEmpty(tagStr) && 1 < tagStr.length() && StringUtils.isEmpty(house.subwaydistance)) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            String tagText = tagStr;
            // The tags are added in a Runnable posted to the view, which runs on the UI thread
            // after bind returns. tagText is the effectively final copy it captures, and
            // tagsLayout and holder.tagsLayout are the same child view.
            holder.tagsLayout.post(new Runnable() {
                public void run() {
                    // 清空后重新添加标签
                    tagsLayout.removeAllViews();
                    // A non-empty checkstatus makes the tags go through addTagsWithStatus with
                    // that status. Otherwise plain addTags is used.
                    if (StringUtils.isNotEmpty(house.checkstatus)) {
                        ESFTagHelper.addTagsWithStatus(appContext, holder.tagsLayout, tagText, true, house.checkstatus);
                    } else {
                        ESFTagHelper.addTags(appContext, holder.tagsLayout, tagText, true);
                    }
                }
            });
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }

        // 标题行数
        if (!StringUtils.isEmpty(house.groupedhits)) {
            if (StringUtils.isEmpty(house.groupedagentcomnum) || house.groupedagentcomnum.equals("0"))
                holder.titleView.setMaxLines(2);
            else
                holder.titleView.setMaxLines(1);
        } else {
            holder.titleView.setMaxLines(2);
        }
        // 视频图标
        if (!StringUtils.isEmpty(house.isvideo) && "1".equals(house.isvideo)) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // 重新拼接标题
        if ("YZWT".equalsIgnoreCase(house.housetype)
                && !StringUtils.isEmpty(house.ispartner)) {
            String titleStr;
            if ("0".equals(house.ispartner)) {
                // 如果是整租
                titleStr = StringUtils.joinParts(new String[]{house.district, house.comarea, house.projname,
                        house.fitment, houseTypeView.getText().toString()});
            } else {
                // 如果是合租
                titleStr = StringUtils.joinParts(new String[]{house.district, house.comarea, house.projname,
                        house.fitment, house.rentway});
            }
            holder.titleView.setText(titleStr);
            house.title = titleStr;
        }

        // The dislike area is hidden and the unit-price margins are zeroed on every bind, clearing
        // anything a previous bind set.
        holder.dislikeLayout.setVisibility(View.GONE);
        // 重置单价的外边距
        RelativeLayout.LayoutParams unitPriceLP = (RelativeLayout.LayoutParams) holder.unitPriceView
                .getLayoutParams();
        unitPriceLP.setMargins(0, 0, 0, 0);
        holder.unitPriceView.setLayoutParams(unitPriceLP);

        try {
            if (!StringUtils.isEmpty(house.titleimage)) {
                // The cover URL is resized for 224 by 168 and stored in imagePathUrl before
                // loading, with loading_bg as the placeholder. With no titleimage an empty URL is
                // passed with housenoimage.
                house.imagePathUrl = StringUtils.resizeImageUrl(house.titleimage, 224, 168,
                        new boolean[]{true, true});
                ImageLoader.display(house.imagePathUrl, holder.image, R.drawable.loading_bg);
            } else {
                ImageLoader.display("", holder.image, R.drawable.housenoimage);
            }
        } catch (Exception e) {
            // A load failure is only printed, and the rest of bind still runs.
            e.printStackTrace();
        }

        // The listener is set on every bind so a recycled row opens the current house. An empty
        // wapfly makes the tap do nothing.
        holder.listIncludeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, CKghBrowserActivity.class);
                intent.putExtra("useWapTitle", true);
                if (StringUtils.isNotEmpty(house.wapfly)) {
                    intent.putExtra("url", house.wapfly);
                    intent.putExtra("haveShare", false);
                    appContext.startActivity(intent);
                }
            }
        });
    }
}
