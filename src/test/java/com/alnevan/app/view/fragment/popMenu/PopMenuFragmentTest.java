/*
 * Drives PopMenuFragment through each menu type the list pages use. Each test builds a PopMenuItem
 * tree with item, items and leaves, and calls menu() to reset PopMenuFragment, take its instance
 * and hand it data and the Recorder. Any selection or extra settings go on before show() commits
 * the fragment into the activity's container. The test then taps rows, checkboxes and buttons the
 * way a user would. Every listener callback becomes one string in Recorder.log, so the assertions
 * compare the exact order and text of callbacks, which take() returns and clears. close() removes
 * the fragment and checks that the container is empty, so one test can open several menus in turn.
 */
package com.alnevan.app.view.fragment.popMenu;

import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnevan.app.R;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 每种筛选菜单按列表页的用法打开：PopMenuFragment 放进页面的容器里，点选、确定，看监听器收到的位置、名称和取值。
 */
@RunWith(RobolectricTestRunner.class)
public class PopMenuFragmentTest {
    /**
     * activity and container are built anew in setUp for each test; fragment is whichever instance
     * menu() configured last, and show() and close() act on it.
     */
    private FragmentActivity activity;
    private FrameLayout container;
    private PopMenuFragment fragment;
    /**
     * Shared by every menu a test opens, so tests call take() between steps to keep one step's
     * callbacks out of the next assertion.
     */
    private Recorder rec;

    /** 把每次回调记成一行：A 位置、B 位置和名称、C 结果、D 结果（记下时的内容，之后菜单再改列表也不影响） */
    public static class Recorder implements PopMenuSelectListener {
        /**
         * Public so a test can check isEmpty without clearing, for example after taps on a
         * multi-pick list that must not report before confirm.
         */
        public final List<String> log = new ArrayList<>();

        /**
         * Logged as A, the menu id, then the list's toString, for example menu 2 with selection
         * [2] gives "A2 [2]".
         */
        @Override
        public void onSelectionChanged(ArrayList<Integer> selection, int menuId) {
            log.add("A" + menuId + " " + selection);
        }

        @Override
        public void onFirstLevelSelected(ArrayList<Integer> selection, int menuId, String title) {
            log.add("B" + menuId + " " + selection + " " + title);
        }

        /**
         * Result lists hold either plain strings or String[] rows, and render prints both, so one
         * expected line can mix them.
         */
        @Override
        public void onResultSelected(ArrayList result, String title, int menuId) {
            log.add("C" + menuId + " " + title + " " + render(result));
        }

        /**
         * Only the size of extra goes into the log, so D lines check how many extra entries
         * arrived, not what they hold.
         */
        @Override
        public void onMultiResultSelected(ArrayList result, String title, int menuId, ArrayList extra) {
            log.add("D" + menuId + " " + title + " " + render(result) + " " + extra.size());
        }

        /**
         * List.toString puts ", " between elements, so a comma with no space inside the brackets,
         * as in "[朝阳,国贸]", comes from one element's own text.
         */
        private static String render(ArrayList result) {
            List<String> parts = new ArrayList<>();
            for (Object o : result) {
                // Arrays.toString turns a String[] row into "[面积, 不限]"; String.valueOf on an array
                // would give an identity string that no assertion could match.
                parts.add(o instanceof String[] ? Arrays.toString((String[]) o) : String.valueOf(o));
            }
            return parts.toString();
        }

        /** 取出并清空记录 */
        public List<String> take() {
            // Copies before clearing, because clear empties the very list the caller would
            // otherwise get back.
            List<String> copy = new ArrayList<>(log);
            log.clear();
            return copy;
        }
    }

    /** 一项；子项写在后面，如 item("区域", item("朝阳"), item("海淀")) */
    public static PopMenuItem item(String name, PopMenuItem... children) {
        // The flag is true exactly when children are given, and a leaf gets null rather than an
        // empty list; tests that need a true group of leaves, or a false group with an empty list,
        // call the constructor directly.
        return new PopMenuItem(children.length > 0, name,
                children.length > 0 ? new ArrayList<>(Arrays.asList(children)) : null);
    }

    /**
     * Wraps the array in a new ArrayList because Arrays.asList alone gives a fixed-size list of a
     * different type than the ArrayList the menu API takes.
     */
    public static ArrayList<PopMenuItem> items(PopMenuItem... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Each name becomes a childless item, so leaves("a", "b") gives two items with flag false and
     * null children.
     */
    public static ArrayList<PopMenuItem> leaves(String... names) {
        ArrayList<PopMenuItem> list = new ArrayList<>();
        for (String n : names) {
            list.add(item(n));
        }
        return list;
    }

    /**
     * Advances the paused main looper by 300 ms and runs every task due in that window, so work
     * posted by clicks and fragment transactions is done before the next step.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** 像用户一样点列表里名为 name 的一行（列表必须显示着） */
    public static void tap(View root, int listId, String name) {
        // Layout runs first because a ListView creates its row views only during layout; without
        // it getChildCount would be 0 and every tap would fail with "no row".
        layOutTall(root);
        ListView list = (ListView) root.findViewById(listId);
        // Refusing hidden lists keeps a test from picking in a column the user could not see.
        assertEquals("list shown", View.VISIBLE, list.getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are scanned, and the first row whose name text matches is
            // clicked; the list id decides between same-named rows in different columns.
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_pop_menu_name);
            if (name.equals(text.getText().toString())) {
                list.getChildAt(i).performClick();
                // Idling after each click lets posted work and any resulting callbacks finish
                // before the next tap or assertion.
                idle();
                return;
            }
        }
        fail("no row " + name);
    }

    /** 列表显示的各行文字 */
    public static List<String> rows(View root, int listId) {
        // Same layout step as tap; gives the name text of the laid-out rows in order.
        layOutTall(root);
        ListView list = (ListView) root.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_pop_menu_name)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks the first box with that label in depth-first order; performClick toggles the CheckBox
     * and fires its listeners, and no idle follows.
     */
    public static void tapBox(View root, String text) {
        for (CheckBox box : boxes(root)) {
            if (text.equals(box.getText().toString())) {
                box.performClick();
                return;
            }
        }
        fail("no box " + text);
    }

    /**
     * Walks children in index order, so the result follows the on-screen order of groups and
     * boxes.
     */
    public static List<CheckBox> boxes(View v) {
        List<CheckBox> list = new ArrayList<>();
        if (v instanceof CheckBox) {
            list.add((CheckBox) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list.addAll(boxes(((ViewGroup) v).getChildAt(i)));
            }
        }
        return list;
    }

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the transactions in show() and close() can run
        // once the looper idles.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        // replace() finds the container by id, so it needs a generated one.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        rec = new Recorder();
    }

    /** 列表页打开菜单的步骤：取实例、给数据、设监听（其余设置由调用方在 show 之前做） */
    private PopMenuFragment menu(ArrayList<PopMenuItem> list, int type, String title, int menuId) {
        // reset is called before every getInstance; setData gets null as its third argument in
        // every test here.
        PopMenuFragment.reset();
        fragment = PopMenuFragment.getInstance();
        fragment.setData(list, type, null, title, menuId);
        fragment.setSelectListener(rec);
        return fragment;
    }

    /** 带动画换进页面的容器 */
    private View show() {
        // Uses the same custom animations as the list pages; until idle() runs, the commit is
        // still pending and getView would give null.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out)
                .replace(container.getId(), fragment).commitAllowingStateLoss();
        idle();
        return fragment.getView();
    }

    private void close() {
        // The asserts check that the fragment has left and its view is out of the container, so
        // the next show() starts from an empty one.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        idle();
        assertFalse(fragment.isAdded());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void oneLevelPicksAtOnceAndMultiPickWaitsForConfirm() {
        menu(leaves("不限", "出租", "出售"), 1, "租售", 2);
        View v = show();
        tap(v, R.id.listView, "出售");
        assertEquals(Arrays.asList("A2 [2]", "C2 租售 [出售]", "D2 租售 [出售] 1"), rec.take());
        close();

        // saved is handed over as is, and the later assertion shows the fragment writes the
        // confirmed positions back into this same list.
        ArrayList<Integer> saved = new ArrayList<>(Arrays.asList(0));
        menu(leaves("不限", "一居", "二居", "三居"), 13, "户型", 3).setSelection(saved);
        v = show();
        // Taps 二居, 三居, 一居 and then 三居 again: the second 三居 tap unpicks it and the preset 不限 at 0
        // is dropped, so confirm reports [2, 1] in tap order, not list order.
        tap(v, R.id.listView, "二居");
        tap(v, R.id.listView, "三居");
        tap(v, R.id.listView, "一居");
        tap(v, R.id.listView, "三居");
        // A multi-pick reports nothing until room_selected_btn is clicked.
        assertTrue(rec.log.isEmpty());
        v.findViewById(R.id.room_selected_btn).performClick();
        assertEquals(Arrays.asList("A3 [2, 1]", "C3 户型 [二居, 一居]"), rec.take());
        assertEquals(Arrays.asList(2, 1), saved);
        // Tapping 不限 reports at once and replaces the multi-pick with [0].
        tap(v, R.id.listView, "不限");
        assertEquals(Arrays.asList("A3 [0]", "C3 户型 [不限]"), rec.take());
        close();

        // 没有已存的选择：名称与位置一一对应
        menu(leaves("不限", "一居", "二居"), 13, "户型", 3);
        v = show();
        tap(v, R.id.listView, "二居");
        v.findViewById(R.id.room_selected_btn).performClick();
        assertEquals(Arrays.asList("A3 [2]", "C3 户型 [二居]"), rec.take());
        close();
    }

    @Test
    public void twoLevelMenusReportParentAndChild() {
        // listView2 stays hidden until a parent with children is tapped; the parent tap logs [1,
        // -1], the child tap [1, 1], and C joins both names in one string.
        menu(items(item("不限"), item("朝阳", item("望京"), item("国贸")), item("海淀", item("中关村"))), 2, "区域", 1);
        View v = show();
        assertEquals(View.GONE, v.findViewById(R.id.listView2).getVisibility());
        tap(v, R.id.listView, "朝阳");
        assertEquals(Arrays.asList("望京", "国贸"), rows(v, R.id.listView2));
        tap(v, R.id.listView2, "国贸");
        assertEquals(Arrays.asList("A1 [1, -1]", "A1 [1, 1]", "C1 区域 [朝阳,国贸]"), rec.take());
        close();

        // 已存的选择是第一行的第一个子项：打开时第二列就显示
        menu(items(item("朝阳", item("望京"), item("国贸")), item("海淀", item("中关村"))), 2, "区域", 1)
                .setSelection(new ArrayList<>(Arrays.asList(0, 0)));
        v = show();
        assertEquals(View.VISIBLE, v.findViewById(R.id.listView2).getVisibility());
        assertEquals(Arrays.asList("望京", "国贸"), rows(v, R.id.listView2));
        close();

        // 各组都有一个选择，点子项就报所有组
        menu(items(item("面积", item("不限"), item("50平以下")), item("楼层", item("不限"), item("低层"), item("高层"))), 4, "更多", 4);
        // The selection is [current group, choice in group 0, choice in group 1]: tapping 楼层 then
        // 高层 gives [1, 0, 2], and the group not visited stays at 0.
        v = show();
        tap(v, R.id.listView, "楼层");
        tap(v, R.id.listView2, "高层");
        assertEquals(Arrays.asList("B4 [1, 0, 0] 楼层", "A4 [1, 0, 2]", "C4 更多 [[面积, 不限], [楼层, 高层]]"), rec.take());
        close();

        // 某组没有选项，点别组的子项照样报
        menu(items(item("面积", item("不限"), item("50平以下")), new PopMenuItem(false, "朝向", new ArrayList<>())), 4, "更多", 4);
        // listView2 already shows the first group's children without a group tap, and 朝向, which
        // has no entries, is left out of the C result.
        v = show();
        tap(v, R.id.listView2, "50平以下");
        assertEquals(Arrays.asList("A4 [0, 1, 0]", "C4 更多 [[面积, 50平以下]]"), rec.take());
        close();

        // “特色”多选，已存的选择带进来；“类型”一改就报；重置保留“类型”
        ArrayList<PopMenuItem> more = items(item("类型", item("不限"), item("住宅"), item("别墅")),
                item("特色", item("不限"), item("地铁"), item("学区")));
        // setSelectedIds([2]) preselects 学区 in 特色, as the first C line shows; a change in 类型
        // reports at once under the title 类型, while 特色 waits for sift_confirm.
        menu(more, 5, "更多", 4).setSelectedIds(new ArrayList<>(Arrays.asList(2)));
        v = show();
        tap(v, R.id.listView2, "住宅");
        assertEquals(Arrays.asList("A4 [0, 1, 2]", "C4 类型 [[类型, 住宅], [特色, 学区]]"), rec.take());
        tap(v, R.id.listView, "特色");
        // 学区 was preselected, so tapping it again unpicks it and confirm reports only 地铁 at
        // position 1.
        tap(v, R.id.listView2, "地铁");
        tap(v, R.id.listView2, "学区");
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("B4 [1, 1, 2] 特色", "A4 [1, 1, 1]", "C4 更多 [[类型, 住宅], [特色, 地铁]]"), rec.take());
        v.findViewById(R.id.sift_reset).performClick();
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("A4 [0, 1, 0]", "C4 更多 [[类型, 住宅], [特色, 不限]]"), rec.take());
        close();
    }

    @Test
    public void threeLevelMenusReportAllLevels() {
        ArrayList<PopMenuItem> area = items(item("区域", item("朝阳", item("朝阳"), item("望京"), item("国贸")), item("海淀")), item("学校"));
        menu(area, 3, "区域", 1);
        View v = show();
        // listView2 opens filled with the first top-level item's children, and the child 朝阳 is
        // listed in listView3 as 朝阳全部.
        tap(v, R.id.listView2, "朝阳");
        assertEquals(Arrays.asList("朝阳全部", "望京", "国贸"), rows(v, R.id.listView3));
        tap(v, R.id.listView3, "望京");
        // 海淀 has no children, so tapping it reports at once with two names and hides listView3.
        tap(v, R.id.listView2, "海淀");
        assertEquals(Arrays.asList("A1 [0, 0, -1]", "A1 [0, 0, 1]", "C1 区域 [区域,朝阳,望京]",
                "A1 [0, 1, -1]", "C1 区域 [区域,海淀]"), rec.take());
        assertEquals(View.GONE, v.findViewById(R.id.listView3).getVisibility());
        close();

        // 同样的三级，另报一份编码；一级末项直接报
        menu(area, 20, "区域", 1);
        // Type 20 shows iv_district instead of iv_order and follows every C line with a D line;
        // 学校, a top-level leaf, reports as [1, -1, -1].
        v = show();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_district).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_order).getVisibility());
        tap(v, R.id.listView2, "朝阳");
        tap(v, R.id.listView3, "国贸");
        assertEquals(Arrays.asList("A1 [0, 0, -1]", "A1 [0, 0, 2]", "C1 区域 [区域,朝阳,国贸]", "D1 区域 [区域,朝阳,国贸] 1"), rec.take());
        tap(v, R.id.listView, "学校");
        assertEquals(Arrays.asList("A1 [1, -1, -1]", "C1 区域 [学校]", "D1 区域 [学校] 1"), rec.take());
        close();

        // 整租/合租选合租再选类型，确定时报三项；先在别的组选了靠后的项再切回来也不出错
        ArrayList<PopMenuItem> rent = items(item("整租/合租", item("整租"), item("合租")),
                item("装修", item("不限"), item("简装"), item("精装"), item("豪装")), item("特色", item("不限"), item("地铁")));
        PopMenuFragment f = menu(rent, 6, "更多", 4);
        f.setAllowAll(true);
        v = show();
        assertEquals(View.GONE, v.findViewById(R.id.listView3).getVisibility());
        // 豪装 is index 3 in 装修; switching to 整租/合租, which has only two entries, must keep that 3 in
        // the 装修 slot, as the B line [0, 0, 3, 0] shows.
        tap(v, R.id.listView, "装修");
        tap(v, R.id.listView2, "豪装");
        tap(v, R.id.listView, "整租/合租");
        tap(v, R.id.listView2, "合租");
        // These third-column rows after 合租 do not come from the test data.
        assertEquals(Arrays.asList("不限", "主卧", "次卧", "床位"), rows(v, R.id.listView3));
        tap(v, R.id.listView3, "次卧");
        v.findViewById(R.id.sift_confirm).performClick();
        // [0, 1, 3, 0] reads as current group 0, 合租 at 1, 豪装 at 3 and 特色 at 0; the third-column
        // pick 次卧 appears only in the C text.
        assertEquals(Arrays.asList("B4 [1, 0, 0, 0] 装修", "B4 [0, 0, 3, 0] 整租/合租",
                "A4 [0, 1, 3, 0]", "C4 更多 [[整租/合租, 合租, 次卧], [装修, 豪装], [特色, 不限]]"), rec.take());
        // 重置后确定：合租的类型不再带上
        v.findViewById(R.id.sift_reset).performClick();
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("A4 [0, 0, 0, 0]", "C4 更多 [[整租/合租, 整租], [装修, 不限], [特色, 不限]]"), rec.take());
        close();
    }

    /**
     * Fills both fields and clicks the price confirm button; an empty string leaves its field
     * empty.
     */
    private void enter(View v, int minId, int maxId, String min, String max) {
        ((EditText) v.findViewById(minId)).setText(min);
        ((EditText) v.findViewById(maxId)).setText(max);
        v.findViewById(R.id.bt_sift_price_confirm).performClick();
    }

    @Test
    public void pricePresetsAndCustomRanges() {
        menu(leaves("不限", "100万以下", "100-200万"), 11, "价格", 3);
        View v = show();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_sift3).getVisibility());
        tap(v, R.id.listView, "100-200万");
        assertEquals(Arrays.asList("A3 [2]", "C3 价格 [100-200万]"), rec.take());
        int min = R.id.tv_sift_price_min, max = R.id.tv_sift_price_max;
        // Every custom entry logs A3 [-1]. 500 and 200 come back swapped as 200;500, and an empty
        // max gives null. Both fields empty report 不限,0;null, while 0 with no max reports a bare
        // 不限.
        enter(v, min, max, "100", "300");
        enter(v, min, max, "500", "200");
        enter(v, min, max, "100", "");
        enter(v, min, max, "", "");
        enter(v, min, max, "0", "");
        assertEquals(Arrays.asList("A3 [-1]", "C3 价格 [自定义,100;300]", "A3 [-1]", "C3 价格 [自定义,200;500]",
                "A3 [-1]", "C3 价格 [自定义,100;null]", "A3 [-1]", "C3 价格 [不限,0;null]", "A3 [-1]", "C3 价格 [不限]"), rec.take());
        // 最低价空着、最高价填 0：提示区间有误，不回调
        enter(v, min, max, "", "0");
        assertEquals("您输入的价格区间有误", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.log.isEmpty());
        close();

        // 已是自定义价格时重新打开：输入框带上原值，列表不选
        ArrayList<Integer> sel = new ArrayList<>(Arrays.asList(2));
        menu(leaves("不限", "100万以下", "100-200万"), 11, "价格", 3).setSelection(sel);
        // From "自定义;150,250;150-250万" the fields get 150 and 250, and sel, the same list given to
        // setSelection, is rewritten to [-1].
        fragment.setPriceRange("自定义;150,250;150-250万");
        v = show();
        assertEquals("150", ((EditText) v.findViewById(min)).getText().toString());
        assertEquals("250", ((EditText) v.findViewById(max)).getText().toString());
        assertEquals(Arrays.asList(-1), sel);
        close();

        // 单价/总价两组：点组换子项，总价有提示；子项或自定义都带上组名
        ArrayList<PopMenuItem> groups = items(item("单价", item("不限"), item("1万以下")),
                item("总价", item("不限"), item("100万以下"), item("100-200万")));
        menu(groups, 19, "价格", 3);
        v = show();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_comeFrom).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_price).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.declare_total_price_tv).getVisibility());
        tap(v, R.id.listView, "总价");
        assertEquals(View.VISIBLE, v.findViewById(R.id.declare_total_price_tv).getVisibility());
        tap(v, R.id.listView2, "100-200万");
        // In type 19 the editable fields are the et_ ids, not the tv_ ones type 11 uses.
        min = R.id.et_sift_price_min;
        max = R.id.et_sift_price_max;
        // 300 and 100 are reported as 100;300 under 总价, and both fields empty give 总价,不限 without
        // the 0;null that type 11 adds.
        enter(v, min, max, "300", "100");
        enter(v, min, max, "", "");
        assertEquals(Arrays.asList("A3 [1, -1]", "A3 [1, 2]", "C3 价格 [总价,100-200万]",
                "A3 [1, -1]", "C3 价格 [总价,自定义,100;300]", "A3 [1, -1]", "C3 价格 [总价,不限]"), rec.take());
        // 0 to 0 is refused with the toast and no callback.
        enter(v, min, max, "0", "0");
        assertEquals("您输入的价格区间有误", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.log.isEmpty());
        // 点最高价输入框，焦点到最高价
        View maxField = v.findViewById(max);
        assertFalse(maxField.hasFocus());
        // ACTION_DOWN at x 1, y 1 with down and event time 0 is dispatched straight to the field,
        // and the test expects the touch alone to move focus there.
        maxField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(maxField.hasFocus());
        close();
    }

    @Test
    public void areaThenSubAreaOrLineThenSeveralStations() {
        // The first row of the station column shows this first leaf as 1号线全部; the stations sit at
        // indexes 1 to 6.
        ArrayList<PopMenuItem> line = leaves("1号线", "苹果园", "古城", "八角", "八宝山", "玉泉路", "五棵松");
        ArrayList<PopMenuItem> list = items(
                item("区域", item("附近", item("1000米内"), item("2000米内")), item("朝阳", item("朝阳"), item("望京"), item("国贸"))),
                new PopMenuItem(true, "地铁", items(new PopMenuItem(true, "1号线", line))));
        menu(list, 15, "区域", 1);
        View v = show();
        View buttons = v.findViewById(R.id.subway_btns_ll);
        tap(v, R.id.listView, "地铁");
        tap(v, R.id.listView2, "1号线");
        // The station buttons appear only for a station list and stay hidden for 附近.
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals("1号线全部", rows(v, R.id.listView3).get(0));
        for (String station : Arrays.asList("苹果园", "古城", "八角", "八宝山", "玉泉路", "五棵松")) {
            // The sixth tap, 五棵松, is refused with the five-station toast; tapping 古城 again then
            // unpicks it, leaving indexes 1, 3, 4 and 5 after the -2 entry.
            tap(v, R.id.listView3, station);
        }
        assertEquals("仅支持最多5站地铁站筛选", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.listView3, "古城");
        v.findViewById(R.id.bt_sift_confirm).performClick();
        assertEquals(Arrays.asList("B1 [1, -1, -1] 地铁", "A1 [1, 0, -1]", "B1 [1, 0, -1] 地铁-1号线",
                "A1 [1, 0, -2, 1, 3, 4, 5]", "C1 区域 [地铁,1号线, 苹果园, 八角, 八宝山, 玉泉路]", "D1 区域 [地铁,1号线, 苹果园, 八角, 八宝山, 玉泉路] 5"), rec.take());
        close();

        // 附近只选一个半径，选了就报
        menu(list, 15, "区域", 1);
        v = show();
        // 附近 is single-pick: one radius tap reports without confirm.
        tap(v, R.id.listView2, "附近");
        assertEquals(View.GONE, v.findViewById(R.id.subway_btns_ll).getVisibility());
        tap(v, R.id.listView3, "2000米内");
        assertEquals(Arrays.asList("A1 [0, 0, -1]", "B1 [0, 0, -1] 区域-附近", "A1 [0, 0, 1]", "B1 [0, 0, 1] 区域-附近-2000米内",
                "C1 区域 [区域,附近,2000米内]", "D1 区域 [区域,附近,2000米内] 1"), rec.take());
        close();

        // 区域下的商圈可多选，数量不限；重置后确定只报到二级
        menu(list, 15, "区域", 1);
        v = show();
        tap(v, R.id.listView2, "朝阳");
        tap(v, R.id.listView3, "望京");
        tap(v, R.id.listView3, "国贸");
        v.findViewById(R.id.bt_sift_confirm).performClick();
        v.findViewById(R.id.bt_sift_reset).performClick();
        v.findViewById(R.id.bt_sift_confirm).performClick();
        // Only slices are compared: the first confirm's A and C sit at 2 and 3, and the B, A and C
        // of confirming after reset at 5 to 7; entries 0, 1 and 4 are not checked.
        List<String> log = rec.take();
        assertEquals(Arrays.asList("A1 [0, 1, -2, 1, 2]", "C1 区域 [区域,朝阳, 望京, 国贸]"), log.subList(2, 4));
        assertEquals(Arrays.asList("B1 [0, 1, -1] 区域-朝阳-", "A1 [0, 1, -1]", "C1 区域 [区域,朝阳,]"), log.subList(5, 8));
        close();
    }

    /** 与 MorePopMenuView 中比较的两个组名写法相同 */
    static final String SWITCH_GROUP = "\u6765\u6e90", HELP_GROUP = "\u516c\u5bd3\u7c7b\u578b";

    /**
     * Every child of ll_content is cast to SiftMoreViewGroup, so any other child type throws
     * ClassCastException.
     */
    static SiftMoreViewGroup group(View v, String title) {
        LinearLayout content = (LinearLayout) v.findViewById(R.id.ll_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (title.equals(((SiftMoreViewGroup) content.getChildAt(i)).getTitle())) {
                return (SiftMoreViewGroup) content.getChildAt(i);
            }
        }
        throw new AssertionError("no group " + title);
    }

    static List<String> groupTitles(View v) {
        return texts(v.findViewById(R.id.ll_content), R.id.tv_item_title);
    }

    @Test
    public void moreSectionsPickSeveralTagsResetHelpAndSwitchType() {
        // The last group, 无选项, has no entries and does not appear in the titles the test checks.
        ArrayList<PopMenuItem> options = items(item("排序", item("默认排序"), item("总价从低到高"), item("面积从大到小")),
                item("特色", item("地铁"), item("学区"), item("满五"), item("近公园"), item("南北通透")),
                new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人")),
                new PopMenuItem(true, HELP_GROUP, leaves("酒店式", "普通")), new PopMenuItem(false, "无选项", new ArrayList<>()));
        final int[] helped = {0};
        final List<String> switched = new ArrayList<>();
        menu(options, 14, "更多", 4).setSelection(new ArrayList<>(Arrays.asList(0)));
        // setMoreItems pre-checks 总价从低到高 under 排序, and every A line in this test reports the
        // selection [0].
        fragment.setMoreItems(new ArrayList<>(Arrays.<String[]>asList(new String[]{"排序", "总价从低到高"})));
        fragment.setHelpClickListener(() -> helped[0]++);
        fragment.setTypeSwitchListener(nameAndValue -> {
            switched.add(Arrays.toString(nameAndValue));
            return items(new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人")), item("面积", item("50平以下"), item("50-100平")));
        });
        View v = show();
        layOutTall(v);
        assertEquals(Arrays.asList("排序", "特色", SWITCH_GROUP, HELP_GROUP), groupTitles(v));
        assertEquals(Arrays.asList("总价从低到高"), checked(v));
        tapBox(v, "地铁");
        tapBox(v, "学区");
        // 面积从大到小 replaces 总价从低到高 within 排序 while 特色 keeps both picks, so the C line shows 排序 as
        // single-pick and 特色 as multi-pick.
        tapBox(v, "面积从大到小");
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("A4 [0]", "C4 更多 [[排序, 面积从大到小, null], [特色, 地铁,学区, null]]"), rec.take());
        // Confirm also saves the picks in the kuaishai preferences under key "0" as ;-separated
        // value,group pairs.
        SharedPreferences prefs = activity.getSharedPreferences("kuaishai", 0);
        assertEquals(";地铁,特色;学区,特色;面积从大到小,排序", prefs.getString("0", null));

        // Only the HELP_GROUP group shows iv_help, and one click runs the help listener once.
        View help = group(v, HELP_GROUP).findViewById(R.id.iv_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(1, helped[0]);
        assertEquals(View.GONE, group(v, "特色").findViewById(R.id.iv_help).getVisibility());

        // Reset empties that preferences file and unchecks every box, including the one preset by
        // setMoreItems.
        v.findViewById(R.id.sift_reset).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(checked(v).isEmpty());

        // 切换类型：外面给出新的分组，面板按新分组重建，切换的那项保持选中
        tapBox(v, "个人");
        // One tick in SWITCH_GROUP calls the switch listener once with the group name and the
        // value.
        assertEquals(Arrays.asList("[" + SWITCH_GROUP + ", 个人]"), switched);
        layOutTall(v);
        assertEquals(Arrays.asList(SWITCH_GROUP, "面积"), groupTitles(v));
        tapBox(v, "50平以下");
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("A4 [0]", "C4 更多 [[" + SWITCH_GROUP + ", 个人, null], [面积, 50平以下, null]]"), rec.take());
        close();

        // 列表页不设切换监听：勾的来源在确定时报出
        menu(items(new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人"))), 14, "更多", 4).setSelection(new ArrayList<>(Arrays.asList(0)));
        v = show();
        tapBox(v, "经纪人");
        v.findViewById(R.id.sift_confirm).performClick();
        assertEquals(Arrays.asList("A4 [0]", "C4 更多 [[" + SWITCH_GROUP + ", 经纪人, null]]"), rec.take());
        close();
    }

    @Test
    public void typeSwitchWithoutNewGroupsKeepsThePanel() {
        ArrayList<PopMenuItem> options = items(new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人")),
                item("排序", item("默认排序"), item("总价从低到高")));
        menu(options, 7, "更多", 4).setSelection(new ArrayList<>(Arrays.asList(0)));
        // The listener returns null, so after two switch taps the panel keeps both groups and the
        // data list still has its two entries.
        fragment.setTypeSwitchListener(nameAndValue -> null);
        View v = show();
        tapBox(v, "个人");
        tapBox(v, "经纪人");
        layOutTall(v);
        assertEquals(Arrays.asList(SWITCH_GROUP, "排序"), groupTitles(v));
        assertEquals(2, options.size());
        close();
    }

    // 在布局里声明的菜单（带属性的构造）没有数据，打开为空列表
    @Test
    public void menusDeclaredInALayoutOpenEmpty() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        View[] menus = {new Pop1MenuViewMulti(activity, attrs), new Pop2MenuView(activity, attrs),
                new Pop3MenuView(activity, attrs), new Pop3SubwayMultiMenuView(activity, attrs),
                new SpecialMultiPop2MenuView(activity, attrs), new SpecialMultiPop3MenuView(activity, attrs)};
        for (View menu : menus) {
            // getAdapter must be non-null here, so each view has to set an adapter even without
            // data.
            assertEquals(0, ((ListView) menu.findViewById(R.id.listView)).getAdapter().getCount());
        }
    }

    /**
     * Labels of the checked boxes in depth-first order, matching the on-screen group order.
     */
    static List<String> checked(View v) {
        List<String> list = new ArrayList<>();
        for (CheckBox box : boxes(v)) {
            if (box.isChecked()) {
                list.add(box.getText().toString());
            }
        }
        return list;
    }
}
