/*
 * The home block for popular questions. setSelfData rebuilds the rows, and adds the answer count
 * to the title when there is one; setMorewapurl sets the "more" link.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnevan.app.model.AskAnswerInfo;
import com.alnevan.app.utils.StringUtils;

import java.util.List;

/**
 * 首页热点问答区块，每行是问题和回答数
 */
public class HomeInterlocutionBlockView extends HomeBlockView {

    public HomeInterlocutionBlockView(Context context, AttributeSet attrs) {
        super(context, attrs, "热点问答");
    }

    public void setMorewapurl(String url) {
        setMore(url);
    }

    public void setSelfData(List<AskAnswerInfo> list) {
        clearRows();
        for (AskAnswerInfo info : list) {
            // Example: title "Q" with answerCount "3" becomes "Q  3个回答" (two spaces); an empty
            // count shows just "Q".
            addRow(StringUtils.isEmpty(info.answerCount) ? info.title : info.title + "  " + info.answerCount + "个回答", info.url);
        }
    }
}
