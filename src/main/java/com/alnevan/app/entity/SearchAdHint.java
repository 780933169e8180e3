/*
 * Keyword history entry extended with an ad link, slot id and title. equals and hashCode still
 * come from the parent, so hints that differ only in Title compare equal.
 */
package com.alnevan.app.entity;

import com.alnevan.app.entity.db.KeywordHistory;

/**
 * 搜索框里的广告提示词
 */
public class SearchAdHint extends KeywordHistory {
    public String Linkurl;
    public String PlaceID;
    public String Title;

    @Override
    public String toString() {
        return "SearchAdHint{Title=" + Title + ", PlaceID=" + PlaceID + ", newcode=" + newcode + ", Linkurl=" + Linkurl + "}";
    }
}
