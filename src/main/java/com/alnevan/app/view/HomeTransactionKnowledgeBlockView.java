/*
 * The home block for property knowledge articles: one row per item showing its title, and a "more"
 * link set through setMoreUrl.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnevan.app.model.KnowledgeInfo;

import java.util.List;

/**
 * 首页房产知识区块
 */
public class HomeTransactionKnowledgeBlockView extends HomeBlockView {

    public HomeTransactionKnowledgeBlockView(Context context, AttributeSet attrs) {
        super(context, attrs, "房产知识");
    }

    public void setMoreUrl(String url) {
        setMore(url);
    }

    public void setSelfData(List<KnowledgeInfo> list) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        clearRows();
        for (KnowledgeInfo info : list) {
            addRow(info.title, info.url);
        }
    }
}
