/*
 * Lets the user note a viewed house with up to three tags and some free text, then posts the note
 * to the server. onCreate reads the intent, binds the views, prefills the text and any preselected
 * tags, and for every type but "zf" fetches candidate tags; that result fills six tag views with
 * the preselected tags first. Tag clicks and the submit button share selectedTags: submit joins it
 * into tagsText and runs SubmitRemarkTask, whose request fields depend on the "from" type.
 * submitFailed tells the retry hook whether to resubmit or to reload the tags.
 */
package com.alnevan.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.e.ApiResult;
import com.alnevan.app.e.TagsResult;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 看房备注页面
 *
 */
public class MyKanFangBeiZhuActivity extends BaseActivity{
    /**
     * Listing type from the intent; "esf", "xf" and "zf" decide whether the tag row is shown and
     * which fields the submit request carries.
     */
    private String from;

    //标签栏
    private TextView label1,label2,label3,label4,label5,label6;
    /**
     * Six tag views in display order, filled by loadLabels; the tag-loading result writes to slot
     * i and the click listener for slot i reads from it. Each view's tag holds a Boolean selected
     * flag.
     */
    private ArrayList<TextView> labelViews = new ArrayList<TextView>();

    private TextView descriptionView;
    private Button submitButton;
    private LinearLayout tagsLayout;
    /**
     * label holds the comma-separated preselected tags and content the prefilled remark, both from
     * the intent; houseId, lid and city go into the requests.
     */
    private String label, content, houseId, lid, city;
    /**
     * Comma-joined selected tags, rebuilt on each submit before the task starts.
     */
    private String tagsText = "";
    /**
     * Set when a submit got no usable response, so the retry hook resubmits instead of reloading
     * tags; cleared when that retry starts.
     */
    private boolean submitFailed = false;
    /**
     * selectedTags holds the texts of the selected tags, allTags the server's tags minus the
     * preselected ones, and matchedTags the server tags that were preselected.
     */
    ArrayList<String> selectedTags = new ArrayList<String>();
    ArrayList<String> allTags = new ArrayList<String>();
    ArrayList<String> matchedTags = new ArrayList<String>();
    private UserInfo userInfo;

    private void initView() {
        descriptionView = (TextView) findViewById(R.id.tv_description);
        label1 = (TextView) findViewById(R.id.tv_lable1);
        label2 = (TextView) findViewById(R.id.tv_lable2);
        label3 = (TextView) findViewById(R.id.tv_lable3);
        label4 = (TextView) findViewById(R.id.tv_lable4);
        label5 = (TextView) findViewById(R.id.tv_lable5);
        label6 = (TextView) findViewById(R.id.tv_lable6);
        submitButton = (Button) findViewById(R.id.btn_submit);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);
    }

    /**
     * Must run after loadLabels has filled labelViews, because the loop indexes slots 0 to 5.
     */
    private void registerListener() {
        for (int i = 0; i < 6; i++) {
            // Copied to a final local so each listener keeps its own slot index.
            final int a = i;
            labelViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The Boolean tag is set when the server tags are laid out; true means
                    // selected, so a click deselects the view and removes its text from
                    // selectedTags.
                    if ((Boolean) labelViews.get(a).getTag()) {
                        //删除标签特效
                        labelViews.get(a).setBackgroundResource(R.drawable.my_kanfang_beizhu_biaoqian_background_n);
                        labelViews.get(a).setTextColor(Color.parseColor("#888888"));
                        labelViews.get(a).setTag(false);
                        selectedTags.remove(labelViews.get(a).getText().toString());
                    } else {
                        //限定标签最大选取数
                        if (selectedTags.size() != 3) {
                            //增加标签特效
                            labelViews.get(a).setBackgroundResource(R.drawable.my_kanfang_beizhu_biaoqian_background_s);
                            labelViews.get(a).setTextColor(Color.parseColor("#fd8181"));
                            labelViews.get(a).setTag(true);
                            selectedTags.add(labelViews.get(a).getText().toString());
                        }
                    }
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("3385-8.2.2-我的-列表-看房列表","点击","看房记录备注-提交备注");
                // Refuses to submit when there is neither a selected tag nor non-blank text.
                if (selectedTags.size() == 0 && StringUtils.isEmpty(descriptionView.getText().toString().trim())) {
                    toast("请选择标签或填写备注内容~");
                } else {
                    // Builds a string with a leading comma, then drops the first character, e.g.
                    // [x, y] gives ",x,y" and then "x,y"; with no tags it stays empty.
                    tagsText = "";
                    for (String item : selectedTags) {
                        tagsText += "," + item;
                    }
                    if (tagsText.length() > 0) {
                        tagsText = tagsText.substring(1, tagsText.length());
                    }
                    new SubmitRemarkTask().execute();
                }
            }
        });
    }

    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        if (submitFailed) {
            submitFailed = false;
            new SubmitRemarkTask().execute();
        } else {
            loadLabels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackPage("3385-8.2.2-列表-看房记录备注");

        // 加载头部
        setView(R.layout.my_kanfang_benzhu, 3);
        setHeaderBar("看房备注");

        baseLayout.headerTip.setVisibility(View.GONE);

        // Order matters: loadLabels needs the intent fields, and both loadLabels and
        // registerListener need the bound views.
        readIntent();
        initView();
        loadLabels();
        registerListener();
    }

    /**
     * 读取参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        label = intent.getStringExtra("lable");
        content = intent.getStringExtra("content");
        houseId = intent.getStringExtra("ID");
        lid = intent.getStringExtra("lid");
        city = !StringUtils.isEmpty(intent.getStringExtra("city")) ? intent.getStringExtra("city") : AppConstants.DEFAULT_CITY;
    }

    /**
     * 加载备注标签
     */
    private void loadLabels() {
        // 设置备注内容
        if (!StringUtils.isEmpty(content)) {
            descriptionView.setText(content);
        }

        // 添加标签
        labelViews.add(label1);
        labelViews.add(label2);
        labelViews.add(label3);
        labelViews.add(label4);
        labelViews.add(label5);
        labelViews.add(label6);

        // Read here so both background tasks can add the user's phone, name and id to their
        // requests.
        userInfo = mApp.getUserInfo();

        // 根据参数选中标签，初始化标签集合
        selectedTags.clear();
        // Splits the intent label on commas, e.g. "a,b" gives [a, b]; a value without a comma
        // becomes a single entry.
        if (!StringUtils.isEmpty(label)) {
            if (label.contains(",")) {
                String[] array = label.split(",");
                selectedTags.clear();
                for (int i = 0; i < array.length; i++) {
                    selectedTags.add(array[i]);
                }
            } else {
                selectedTags.add(label);
            }
        }

        // 出租房源无备注标签
        if ("zf".equals(from)) {
            // Rental listings hide the tag row and skip the tag request, so the six views are
            // never filled.
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            new LoadTagsTask().execute();
        }
    }

    /**
     * 从服务器读取可选标签集合
     *
     */
    private class LoadTagsTask extends AsyncTask<String, Void, TagsResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        @Override
        protected TagsResult doInBackground(String... params) {
            TagsResult result = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("messagename", "getLookRemarkTags");
                paramsMap.put("type", from);
                paramsMap.put("mediumflag", "2");
                if (userInfo != null && !StringUtils.isEmpty(userInfo.mobilephone)) {
                    paramsMap.put("phone", userInfo.mobilephone);
                }
                if (userInfo != null && !StringUtils.isEmpty(userInfo.username)) {
                    paramsMap.put("username", userInfo.username);
                }
                if (userInfo != null && !StringUtils.isEmpty(userInfo.userid)) {
                    paramsMap.put("userid", userInfo.userid);
                    paramsMap.put("verifyCode", ToastUtils.createVerifyCode(userInfo.userid, city));
                }
                paramsMap.put("city", city);
                result = ApiClient.getBean(paramsMap, TagsResult.class, "", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(TagsResult result) {
            super.onPostExecute(result);
            // Needs at least six comma-separated tags; fewer tags, an empty string or a null
            // result leads to the error state.
            if (result != null) {
                if (!StringUtils.isEmpty(result.tags)) {
                    String array[] = result.tags.split(",");
                    if (array.length >= 6) {
                        // Example: preselected [a, b] and server tags "a,c,d,e,f,g,h" give
                        // matchedTags [a] and allTags [c, d, e, f, g, h]; slots 0 and 1 show a and
                        // b as selected, and slots 2 to 5 show c, d, e and f as unselected.
                        allTags.clear();
                        matchedTags.clear();
                        for (int i = 0; i < array.length; i++) {
                            allTags.add(array[i]);
                        }
                        // 将预选标签放在最前并标记
                        for (String t1 : allTags) {
                            for (String t2 : selectedTags) {
                                if (t2.equals(t1)) {
                                    matchedTags.add(t1);
                                }
                            }
                        }
                        // Removes the preselected tags from the pool so the unselected slots don't
                        // repeat them.
                        allTags.removeAll(matchedTags);
                        // Preselected tags fill the first slots even when the server list doesn't
                        // contain them.
                        for (int i = 0; i < selectedTags.size(); i++) {
                            labelViews.get(i).setText(selectedTags.get(i));
                            labelViews.get(i).setBackgroundResource(R.drawable.my_kanfang_beizhu_biaoqian_background_s);
                            labelViews.get(i).setTextColor(Color.parseColor("#fd8181"));
                            labelViews.get(i).setTag(true);
                        }
                        // The remaining slots take the server tags in order, marked unselected.
                        for (int i = 0; i < 6 - selectedTags.size(); i++) {
                            labelViews.get(i + selectedTags.size()).setText(allTags.get(i));
                            labelViews.get(i + selectedTags.size()).setBackgroundResource(R.drawable.my_kanfang_beizhu_biaoqian_background_n);
                            labelViews.get(i + selectedTags.size()).setTextColor(Color.parseColor("#888888"));
                            labelViews.get(i + selectedTags.size()).setTag(false);
                        }
                        onPostExecuteProgress();
                    } else {
                        onExecuteProgressError();
                    }
                } else {
                    onExecuteProgressError();
                }
            } else {
                onExecuteProgressError();
            }
        }
    }

    /**
     * 提交备注
     *
     */
    private class SubmitRemarkTask extends AsyncTask<String, Void, ApiResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result = null;
            Map<String, String> paramsMap;
            try {
                paramsMap = new HashMap<String, String>();
                paramsMap.put("messagename", "AddLookRemark");
                paramsMap.put("type", from);
                // 二手房
                if ("esf".equals(from)) {
                    paramsMap.put("city", city);
                    paramsMap.put("ID", houseId);
                    paramsMap.put("tags", tagsText);
                    paramsMap.put("content", descriptionView.getText().toString().trim());
                    if (userInfo != null && !StringUtils.isEmpty(userInfo.userid)) {
                        paramsMap.put("userid", userInfo.userid);
                        paramsMap.put("verifyCode", ToastUtils.createVerifyCode(userInfo.userid, city));
                    }
                }
                // 新房
                else if ("xf".equals(from)) {
                    paramsMap.put("lid", lid);
                    if (userInfo != null && !StringUtils.isEmpty(userInfo.mobilephone)) {
                        paramsMap.put("phone", userInfo.mobilephone);
                    }
                    // 选中标签值
                    paramsMap.put("label", tagsText);
                    // 输入备注值
                    paramsMap.put("remarks", descriptionView.getText().toString().trim());
                    paramsMap.put("mediumflag", "2");
                }
                // 租房（出租房源无标签备注）
                else if ("zf".equals(from)) {
                    if (userInfo != null && !StringUtils.isEmpty(userInfo.userid)) {
                        paramsMap.put("userid", userInfo.userid);
                    }
                    paramsMap.put("city", city);
                    paramsMap.put("ID", houseId);
                    paramsMap.put("content", descriptionView.getText().toString().trim());
                }
                result = ApiClient.getBean(paramsMap, ApiResult.class, "", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            // Any response with a result string ends the progress state; only "成功" returns
            // RESULT_OK to the caller and closes the page, and anything else shows a toast and
            // keeps the page open.
            if (result != null && result.result != null) {
                if ("成功".equals(result.result)) {
                    setResult(RESULT_OK, new Intent());
                    toast("提交成功");
                    finish();
                } else {
                    toast("提交失败");
                }
                onPostExecuteProgress();
            } else {
                // No response or no result string: the next retry resubmits instead of reloading
                // tags.
                submitFailed = true;
                onExecuteProgressError();
            }
        }
    }
}
