/*
 * Serializable holder for every row kind of the new-home list: project rows, ad rows and
 * recommendation rows all share this one flat type. Several values appear twice under different
 * casing, such as newCode and newcode or BannerType and bannertype. Each spelling is a separate
 * field, and nothing here keeps the two in sync. Only isNeedToShow is a boolean; everything else
 * is text, and conditionList holds AdItem key and value pairs.
 */
package com.alnevan.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新房楼盘（列表行、广告行、推荐行）
 */
public class HouseInfo2 implements Serializable {
    public String ADTitle;
    public String BannerType;
    public String ClickUrl;
    public String adType;
    public String ad_group;
    public String adplaceid;
    public String androidad;
    public String app_ad_ordernum;
    public String bannertype;
    public String biggifimg;
    public String bigimg;
    public String brand;
    public String category;
    public String character;
    public String city;
    public String clicktrackurl;
    public List<AdItem> conditionList;
    public String district;
    public String feedStreamType;
    public String gifimg1;
    public String gifimg2;
    public String gifimg3;
    public String headImage;
    public String img1;
    public String img2;
    public String img3;
    /**
     * This is the only non-string field, and it is false until something sets it.
     */
    public boolean isNeedToShow;
    public String isOnLine;
    public String isSYTG_AD;
    public String isShopAd;
    public String isguessklike;
    public String istuijian;
    public String jumpAddress;
    public String link;
    public String logo;
    public String mobilepayment;
    public String moreInfo;
    /**
     * This field is distinct from newcode below; reading one does not give the other.
     */
    public String newCode;
    public String new_keyword_ad;
    public String newcode;
    public String picAddress;
    public String price_num;
    public String price_unit;
    public String projActive;
    public String shortName;
    public String shujuliu_platform;
    public String slogan;
    public String tag;
    public String title;
    public String topdsredcount;
    public String topdsrednum;
    public String type;
    public String typeAD;
    public String url;
    public String videodefaultpic;
    public String videolength;
    public String videosize;
    public String videosource;
    public String zhiding;
    public String zygwusername;
    public String projname;
    public String price;
    public String comarea;
    public String coverimg;
    public String address;
    public String wapurl;
}
