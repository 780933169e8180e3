/*
 * Serializable keyword record that is also the parent of SearchAdHint. getSearchType picks
 * filter-driven or keyword-driven opening from type. equals treats records that match on keyword,
 * type, subtype, searchtype and city as duplicates, counting null and empty as alike, and hashCode
 * follows keyword alone so that equal records share a hash.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 搜索历史和联想词：关键词和它指向的列表类型、筛选值
 */
public class KeywordHistory implements Serializable {
    public String area;
    public String buildclass;
    public String category;
    public String character;
    public String city;
    public String comarea;
    public String communityProjName;
    public String communityVillaProjName;
    public String communityid;
    public String count;
    public String district;
    public String ext;
    public String filter;
    public String financeloan;
    public String fitment;
    public String floorLevel;
    public String hage;
    public String houseType;
    public String houseid;
    public String isAD;
    public String isDS;
    public String isHotSearch;
    public String isJuHeFangYuan;
    public String isOnlyKeyWord;
    public String ismianyongjin;
    public String jjAdid;
    public String jump_type;
    public String keyword;
    public String linkurl;
    public String newcode;
    public String price;
    public String pricetype;
    public String projaliasnames;
    public String projmainname;
    public String projname;
    public String projprice;
    public String projpriceunit;
    public String purpose;
    public String room;
    public String roomcount;
    public String rtype;
    public String saleDate;
    public String saling;
    public String schoolType;
    public String schoolid;
    public String schoolname;
    public String searchtype;
    public String stand;
    public String stationstatus;
    public String strField;
    public String subtype;
    public String subway;
    public String towards;
    public String type;
    public String url;
    public String usedAliasname;

    /**
     * 1：类型是列表页能按筛选值打开的房源类型（新房、二手房、租房、写字楼、商铺），走快筛；
     * 0：其余类型，按关键词打开
     */
    public int getSearchType() {
        // A null type cannot be matched against any name or suffix, so it falls back to keyword
        // opening.
        if (type == null) {
            return 0;
        }
        // The three plain types need an exact match, and the rest match by suffix. For example, a
        // type ending in "_sp" gives 1, while "xfxq" gives 0 because only an exact "xf" counts.
        // All checks are case-sensitive.
        if (type.equals("xf") || type.equals("esf") || type.equals("zf") || type.endsWith("_sp") || type.endsWith("_xzl")
                || type.endsWith("_fangyuanlist")) {
            return 1;
        }
        return 0;
    }

    /** 同一城市、同一关键词、同一类型和搜索类型的记录视为同一条 */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses such as SearchAdHint, whose extra fields take no part
        // in the comparison.
        if (!(o instanceof KeywordHistory)) {
            return false;
        }
        KeywordHistory h = (KeywordHistory) o;
        return same(keyword, h.keyword) && same(type, h.type) && same(subtype, h.subtype) && same(searchtype, h.searchtype)
                && same(city, h.city);
    }

    @Override
    public int hashCode() {
        // Hashes keyword only. A null keyword and an empty keyword both hash to 0, which matches
        // same() treating them as equal, so equal records never land in different buckets.
        return keyword == null ? 0 : keyword.hashCode();
    }

    private static boolean same(String a, String b) {
        // Null matches null or empty, and empty matches null. For example, same(null, "") and
        // same("", null) are true, while same("a", "A") is false because the check is
        // case-sensitive.
        return a == null ? b == null || b.isEmpty() : a.equals(b) || (a.isEmpty() && b == null);
    }

    @Override
    public String toString() {
        return "KeywordHistory{keyword=" + keyword + ", type=" + type + ", subtype=" + subtype + ", searchtype=" + searchtype
                + ", filter=" + filter + "}";
    }
}
