/*
 * Drives SiftBar inside a RelativeLayout with a fake page, Columns, and a recording listener. Each
 * column click opens that column's menu in a mask view the bar places beside itself. A pick is
 * reported to the listener and written back as the column's text, while closing without a pick
 * clears that column's selection. Columns supplies the per-column menus and texts, stores what the
 * bar applies, and logs its clear and switch calls so the test can check their order.
 */
package com.alnevan.app.view;

import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.idle;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.item;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.items;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.leaves;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tap;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tapBox;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnevan.app.R;
import com.alnevan.app.view.fragment.popMenu.MorePopMenuView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.Recorder;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选条放在 RelativeLayout 里：点列在蒙版里打开对应的菜单，选了回写到列，点蒙版关闭。
 */
@RunWith(RobolectricTestRunner.class)
public class SiftBarTest {
    /**
     * Title of the switch group at the top of the fourth column; resolveItems rebuilds that column
     * with the same title.
     */
    static final String SWITCH_GROUP = "\u6765\u6e90";

    /** 使用筛选条的页面：每列的菜单、已选的文字和位置，记下筛选条的调用 */
    static class Columns implements ColumnAdapter, MorePopMenuView.OnTypeSwitchListener {
        /**
         * Indexed by column number 1 to 4, as the bar asks for it; slot 0 stays null.
         */
        final ColumnData[] data = new ColumnData[5];
        /**
         * Holds the text that applySelection writes back for each column; getColumnText prefers it
         * over the column's initial text.
         */
        final Map<Integer, String> picked = new HashMap<>();
        final Map<Integer, ArrayList<Integer>> ids = new HashMap<>();
        /**
         * Ordered log of clearSelection and resolveItems calls, checked at the end of the test.
         */
        final List<String> calls = new ArrayList<>();

        Columns() {
            column(1, "区域", 15, items(item("区域", item("不限"), item("朝阳", item("朝阳"), item("望京"))), item("地铁", item("1号线", item("1号线"), item("古城")))));
            column(2, "租售", 1, leaves("不限", "出租", "出售"));
            column(3, "价格", 11, leaves("不限", "100万以下", "100-200万"));
            column(4, "更多", 7, items(new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人")), item("排序", item("默认排序"), item("总价从低到高"))));
        }

        /**
         * The type number is stored in position, and every column is made clickable so its click
         * opens the menu.
         */
        void column(int c, String text, int type, ArrayList<PopMenuItem> items) {
            data[c] = new ColumnData();
            data[c].text = text;
            data[c].clickable = true;
            data[c].position = type;
            data[c].items = items;
        }

        public ColumnData getColumnData(int column) {
            return data[column];
        }

        public String getColumnText(int column) {
            return picked.containsKey(column) ? picked.get(column) : data[column].text;
        }

        public ArrayList<Integer> getSelection(int column) {
            return ids.get(column);
        }

        public ArrayList<String[]> getOrderItems() {
            return new ArrayList<>();
        }

        public Map getParams() {
            return new HashMap<String, String>();
        }

        /**
         * Uses only the first result entry: a String[] gives its second element, anything else its
         * string form, and an empty result an empty string. For the fourth column the first entry
         * is the switch row, so [SWITCH_GROUP, 个人, null] writes 个人.
         */
        public void applySelection(ArrayList result, String title, int column) {
            Object first = result.isEmpty() ? "" : result.get(0);
            picked.put(column, first instanceof String[] ? ((String[]) first)[1] : String.valueOf(first));
        }

        public void applyIds(ArrayList<Integer> list, int column) {
            ids.put(column, list);
        }

        public void applyIds(ArrayList<Integer> list, int column, String title) {
            ids.put(column, list);
        }

        public void clearSelection(int column) {
            calls.add("clear " + column);
        }

        /** 切换类型后“更多”换成另一组 */
        public ArrayList<PopMenuItem> resolveItems(String[] nameAndValue) {
            // Records the chosen value and swaps the fourth column's second group for an area
            // group. It returns null, so the later tap on 50平以下 only works if the bar rereads
            // column 4.
            calls.add("switch " + nameAndValue[1]);
            column(4, "更多", 7, items(new PopMenuItem(true, SWITCH_GROUP, leaves("个人", "经纪人")), item("面积", item("50平以下"))));
            return null;
        }
    }

    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    @Test
    public void columnsOpenTheirMenuInTheMaskAndWriteBackThePick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        SiftBar bar = new SiftBar(activity, null);
        bar.setId(View.generateViewId());
        parent.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        idle();
        // Once laid out, the bar has added its mask as the parent's second child, after itself.
        ViewGroup mask = (ViewGroup) parent.getChildAt(1);
        Columns columns = new Columns();
        Recorder rec = new Recorder();
        bar.setAdapter(columns);
        bar.setPopMenuViewOnSelectListener(rec);
        // Before any pick the four labels show the initial texts, which shows that rl_price
        // belongs to column 2, rl_type to column 3 and rl_order to column 4.
        assertEquals(Arrays.asList("区域", "租售", "价格", "更多"),
                Arrays.asList(text(bar, R.id.tv_district), text(bar, R.id.tv_price), text(bar, R.id.tv_type), text(bar, R.id.tv_order)));

        // 租售列：单列菜单，选了就关，列上显示所选
        bar.findViewById(R.id.rl_price).performClick();
        idle();
        assertEquals(View.VISIBLE, mask.getVisibility());
        tap(mask.getChildAt(0), R.id.listView, "出售");
        // A pick in a single-list menu closes at once, so the mask hides and drops its panel.
        assertEquals(Arrays.asList("A2 [2]", "C2 租售 [出售]"), rec.take());
        assertEquals("出售", text(bar, R.id.tv_price));
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(0, mask.getChildCount());

        // 区域列：区域下的“不限”直接报
        bar.findViewById(R.id.rl_district).performClick();
        idle();
        tap(mask.getChildAt(0), R.id.listView2, "不限");
        assertEquals(Arrays.asList("A1 [0, 0, -1]", "B1 [0, 0, -1] 区域-不限", "C1 区域 [区域,不限]"), rec.take());
        assertEquals("区域,不限", text(bar, R.id.tv_district));

        // 价格列：再点同一列或点蒙版都关闭，放弃这一列未确认的选择
        bar.findViewById(R.id.rl_type).performClick();
        idle();
        bar.findViewById(R.id.rl_type).performClick();
        idle();
        assertEquals(View.GONE, mask.getVisibility());
        bar.findViewById(R.id.rl_type).performClick();
        idle();
        assertEquals(1, mask.getChildCount());
        mask.performClick();
        idle();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(0, mask.getChildCount());
        assertEquals(Arrays.asList("clear 3", "clear 3"), columns.calls);

        // 更多列：切换类型后面板换成页面给的新分组，确定后写回
        bar.findViewById(R.id.rl_order).performClick();
        idle();
        View more = mask.getChildAt(0);
        // Gives the panel a size before its boxes are tapped.
        layOutTall(more);
        tapBox(more, "个人");
        tapBox(more, "50平以下");
        more.findViewById(R.id.sift_confirm).performClick();
        idle();
        // The only new entry is the switch to 个人; closing through confirm adds no clear.
        assertEquals(Arrays.asList("clear 3", "clear 3", "switch 个人"), columns.calls);
        assertEquals(Arrays.asList("A4 null", "C4 更多 [[" + SWITCH_GROUP + ", 个人, null], [面积, 50平以下, null]]"), rec.take());
        assertEquals("个人", text(bar, R.id.tv_order));
        assertEquals(View.GONE, mask.getVisibility());
    }
}
