/*
 * Holds the detail record of a new housing project as a flat, serializable bag of public fields.
 * Nearly all values are plain String fields with no parsing, defaults or checks, so any caller
 * reads and converts them directly. A few lists carry nested data. Paired getters and setters
 * exist only for the list fields, and they hand the same list references back and forth.
 */
package com.alnevan.app.entity.db;

import com.alnevan.app.entity.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新房详情数据类
 * 
 */
public class XFDetail implements Serializable {
	/**
	 * Java serialization refuses to read a stored object whose serialVersionUID differs from this
	 * value, so changing it breaks any copy that was already serialized.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every name here is a separate public String field that starts as null. Names that differ
	 * only in case or underscore are distinct fields, such as signCount and signcount, projName
	 * and projname, or price_type and pricetype; writing one never updates the other.
	 */
	public String resultCode, resultcontent, newcode, title, projName, purpose, topimage, titleimg, house_id,
			total_door, picurl, allcountimg, fix_status, privilege, tag_0, tag_1, tag_2, tag_3, tag_4, price_type,
			priceint,  price_new, price850, arrpriceType, chargePattern, propertyStyle, paydescription, developer, property_fee,
			projname, manager, brandName, priceline_show, traffic, xianchangimgtitle, xuexiao_new, saling,
			around_service, park, prannotation, content, teleclient, outdoor_pic, linkurl, build_category,
			zhulihuxing, videocount, dongtai_num, erjucount, xiaoguoimgtitles, quanjingcount, keshou, totalNumOfHouse,
			esf_show, xiaoguoimgtag, sale_date, signCount, shijingimgtitle, jiajuChecklinkurl,
			yangbancount, quanjingurl, bookhouseCount, yanbanxiaoguoimg, jiajuPicUrl, hangpaiaddtime, swatchprice,hangpaiimg, sale_card, jiajuDesignerlinkurl,
			dongtaititle, yangbanimgtitle, dongtairegistdate, telephone, xuexiao, shortWapTitle, returnMoneySum, sale_address, quanjingimg, ZxxfLabel, past_round_price,
			sale_loudongcontent, ZsfyLabel,ZxyhLabel,
			miniappurl,DiscountBtime, DiscountEtime, ActivitieDate, districtMatch, cityMatch, areaMatch, yangbanimg, zhengzhaoimg,signcount,yearadd,monthadd,
			live_date, live_loudongcontent,open_loudongcontent, 
			loudongname, zhengzhaoimgtitle, sijuimg, has_pinggu,isOrdinaryLoupan,
			sijucount, bbspost,
			sijuhxid, sijuimg_title,TotalBuilding, isBuTieProj,isChannelProj, xiaoguocount,
			sijuimg_detail_mianji, yijucount, sanjucount, sanjuimg_title,city_channel,
			sanjuimg, xiaoguoimg,pricetype, yijuhxid,wapurl,
			yijuimg, yijuimg_title, brandTargetUrl, wujucount, sijuimg_detail, yijuimg_detail,
			newstyle, LookHouseID, yijuimg_detail_mianji,
			wujuimg, shijingcount,
			sanjuimg_detail_mianji, 
			xianchangcount,
			yijuimg_price,
			wujuimg_price,
			mobilePayment,
			BeginTime, EndTime, Discount, IsDirectSelling, SignRoomCount, SignUpCount, address, aid, aid_channel,
			areatype, bbsid, bbsurl, comarea, disType, district, district_price, hangpaiurl, house_feature,
			jiaotongcount, jiaotongimg, jiaotongimgtitle, map_coord_x, map_coord_y, n_or_e, peitaocount, peitaoimg,
			peitaoimgtitle, picture_count, priceExplain, priceaverage, proj_certitype, proj_desc, proj_nickname,
			proj_type, quanjingaddtime, quanjingaddtimeall, registdate, right_year, sanjuimg_detail, sijuimg_price,
			virescence_rate, waijingcount, waijingimg, wujuimg_detail_mianji, wujuimg_title, zhulihuxingindex;
	public String actTip1,actTip2,actTip3;
	public String erjuimg, erjuimg_detail, erjuimg_detail_mianji, erjuimg_price, erjuimg_taonum, erjuimg_title, erjuhxid;
	public String qitajuimg_price;
	public String sanjuimg_price, sanjuimg_taonum;
	public String wujuimg_taonum;
	public String yijuimg_taonum;
	public String sijuimg_taonum;
	public String qitaimg, qitaimg_detail, qitaimg_detail_mianji, qitaimg_taonum, qitaimg_title, qitahxid,
			qitacount;
	public String shijingimg;
	public String xianchangimg;
	/**
	 * btlist and list hold untyped elements, so readers must cast each element themselves. Both
	 * stay null until a setter or a direct assignment fills them.
	 */
	public ArrayList<Object> btlist, list;
	public ArrayList<Object> subwayList;
	/**
	 * Unlike the untyped lists above, videoList elements are VideoItem instances.
	 */
	public ArrayList<VideoItem> videoList;
	public String wujuimg_detail, roomcount, wujuhxid, sanjuhxid;
	public String isOnSaleEsfExist;
	public String update_time, LookHouseName, LineID, LineName,
			HouseApply1, HouseApply2, HouseApply3, HouseApply4, HouseApply5,
			HouseApplyDes1, HouseApplyDes2, HouseApplyDes3, HouseApplyDes4, HouseApplyDes5, cityCode, 
			round_price, baidu_coord_x, baidu_coord_y, isBrandName,
			channelDisType1,
			channelDisType2, channelDisType3, channelPhone;
	/**
	 * This is a different field from Discount in the long list above, and discountBTime and
	 * discountETime likewise differ from DiscountBtime and DiscountEtime.
	 */
	public String discount;
	public String discountBTime;
	public String discountETime;
	public String discountID;
	public String discountMoney;
	public String round_station;
	public String dimension;
	public String LivinDate;
	
	/**
	 * The getter is spelled getBtList while the field is btlist. It returns the stored list
	 * itself, so changes made by the caller show up in this object, and it may be null.
	 */
	public ArrayList<Object> getBtList() {
		return btlist;
	}

	public ArrayList<Object> getList() {
		return list;
	}
	public ArrayList<VideoItem> getVideoList() {
		return videoList;
	}

	/**
	 * Each setter stores the reference it is given rather than a copy, and null is accepted.
	 */
	public void setBtList(ArrayList<Object> btlist) {
		this.btlist = btlist;
	}

	public void setList(ArrayList<Object> list) {
		this.list = list;
	}
	/**
	 * subwayList has a setter but no getter here, so readers use the public field directly.
	 */
	public void setSubwayList(ArrayList<Object> subwaylist) {
		this.subwayList = subwaylist;
	}
	
	public void setVideoList(ArrayList<VideoItem> list) {
		this.videoList = list;
	}

	/**
	 * Although it is declared after the methods, priceDate is an ordinary instance field and is
	 * serialized like the others.
	 */
	public String priceDate;

}
