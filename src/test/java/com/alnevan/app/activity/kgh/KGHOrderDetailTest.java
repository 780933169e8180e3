/*
 * Robolectric tests drive the order-detail activity against a stub server. Each test signs a user
 * in, starts the activity through open with an order number and an optional step id, and waits
 * with await for the asynchronous load to render. It then taps views and checks the recorded
 * server requests, the started intents, the toasts, the dialogs and the popups. The helpers steps,
 * step, info and expand find a step row by its visible name inside the list, after forcing a tall
 * layout. setUp takes the shared stub server before every test, and settle runs after every test.
 */
package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.activity.kgh.KghTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGHOrderDetailTest {
    /**
     * Reassigned before each test. Tests read the requests it has recorded, such as count's tally
     * or lastRequest for one message name.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Builds an explicit intent carrying the order number, the step id (which may be null) and the
     * returntoorderlist flag. setup() then runs the activity through create, start and resume. The
     * controller is returned, not the activity, so that tests can later pause and resume it.
     */
    static ActivityController<KGHOrderDetailForZJTGActivity> open(String orderNo, String stepId) {
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("stepID", stepId).putExtra("returntoorderlist", "1");
        intent.setClassName("com.alnevan.app", KGHOrderDetailForZJTGActivity.class.getName());
        return Robolectric.buildActivity(KGHOrderDetailForZJTGActivity.class, intent).setup();
    }

    static ListView steps(KGHOrderDetailForZJTGActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_order_process);
        // A ListView only creates child views for the rows that fit its height, so the list is
        // laid out tall first. Without this, getChildAt could miss rows lower down and step would
        // return null for them.
        layOutTall(list);
        return list;
    }

    /** The step row (header and card) of the step named name. */
    static View step(KGHOrderDetailForZJTGActivity activity, String name) {
        ListView list = steps(activity);
        // Searches the created child views rather than the adapter, and returns the first row
        // whose name matches. It returns null while the list has not been filled yet, so await
        // conditions can poll it safely.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a step-name view give null here and are skipped rather than throwing.
            TextView stepName = (TextView) list.getChildAt(i).findViewById(R.id.tv_step_name);
            if (stepName != null && name.equals(stepName.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loadsTheOrderStepsWithStatusColoursAndExpandsTheAskedStep() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", "6").get();
        // Step id "6" should open the 缴税过户 card. The wait therefore needs both the row and its
        // visible card, because the row can exist before the card has been expanded.
        await(() -> step(activity, "缴税过户") != null
                && step(activity, "缴税过户").findViewById(R.id.ll_step_card).getVisibility() == View.VISIBLE);

        // The detail request carries the signed-in user's id, here buyer01.
        assertEquals("buyer01", server.lastRequest("getOrderTransferDetailNew").get("userID"));
        List<String> names = new ArrayList<>();
        ListView list = steps(activity);
        // Stops one short of the adapter count, so the last adapter item is not read as a step.
        // Seven names are expected, which means the adapter holds eight items.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            names.add(AppTestSupport.texts(list.getChildAt(i), R.id.tv_step_name).get(0));
        }
        assertEquals("[签订服务协议, 支付服务费, 上传过户材料, 确认过户材料, 支付定金, 缴税过户, 领取房产证]", names.toString());
        // getCreatedFromResId reports which drawable resource the number circle was inflated from.
        // Three steps in three different states map to the orange, red and gray circles.
        assertEquals(R.drawable.circle_kgh_orange, shadowOf(step(activity, "签订服务协议").findViewById(R.id.tv_step_num).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_kgh_red, shadowOf(step(activity, "上传过户材料").findViewById(R.id.tv_step_num).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_kgh_gray, shadowOf(step(activity, "领取房产证").findViewById(R.id.tv_step_num).getBackground()).getCreatedFromResId());
        assertEquals("可先计算税费，也可查看税费明细",
                ((TextView) step(activity, "缴税过户").findViewById(R.id.tv_step_info)).getText().toString());
        // Only the requested step is expanded. Another step's card stays GONE.
        assertEquals(View.GONE, step(activity, "上传过户材料").findViewById(R.id.ll_step_card).getVisibility());
        assertEquals("北京市朝阳区望京花园3号楼2单元501", ((TextView) activity.findViewById(R.id.tv_building_address)).getText().toString());
    }

    /**
     * Tallies every recorded request whose messagename equals message. Tests take a count before
     * an action and wait for count + 1 to detect exactly one reload.
     */
    static int count(StubServer server, String message) {
        int n = 0;
        for (java.util.Map<String, String> r : server.requests()) {
            if (message.equals(r.get("messagename"))) {
                n++;
            }
        }
        return n;
    }

    static TextView info(KGHOrderDetailForZJTGActivity activity, String stepName) {
        return (TextView) step(activity, stepName).findViewById(R.id.tv_step_info);
    }

    /** Opens the order at stepId and waits until the step named name shows its text. */
    static KGHOrderDetailForZJTGActivity openAt(String orderNo, String stepId, String name) {
        KGHOrderDetailForZJTGActivity activity = open(orderNo, stepId).get();
        await(() -> step(activity, name) != null && info(activity, name).getText().length() > 0);
        return activity;
    }

    /** Taps a step's header and waits until its card is open. */
    static void expand(KGHOrderDetailForZJTGActivity activity, String stepName) {
        // The tap goes to the header view rl_step_card, while visibility is checked on the card
        // body ll_step_card.
        step(activity, stepName).findViewById(R.id.rl_step_card).performClick();
        await(() -> step(activity, stepName).findViewById(R.id.ll_step_card).getVisibility() == View.VISIBLE);
    }

    static Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue. Successive calls
        // therefore return successive starts, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void reloadsWhenBackFromThePayPageAndAStrangerSeesTheServerMessage() {
        signIn("buyer01", "13900000001");
        ActivityController<KGHOrderDetailForZJTGActivity> controller = open("KGH1001", null);
        KGHOrderDetailForZJTGActivity activity = controller.get();
        await(() -> step(activity, "上传过户材料") != null);
        // Detail loads counted before the pay page opens, so the reload after returning can be
        // detected as exactly one more.
        int loads = count(server, "getOrderTransferDetailNew");

        activity.findViewById(R.id.tv_pay).performClick();
        Intent pay = next(activity);
        assertEquals(KGHPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("KGH1001", pay.getStringExtra("orderId"));
        assertEquals("2", pay.getStringExtra("currentRole"));
        // Pausing and resuming stands for coming back from the pay page. The activity must then
        // issue exactly one further detail request.
        controller.pause().resume();
        await(() -> count(server, "getOrderTransferDetailNew") == loads + 1);

        // A user who is not a party to the order opens the same order. The server's refusal text
        // must then surface as the latest toast.
        signIn("someone", "");
        open("KGH1001", null);
        await(() -> "您不是该订单的交易方".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreadBadgeFollowsTheChatCountsAndThePopupOpensAChat() {
        signIn("buyer01", "13900000001");
        android.content.SharedPreferences unread = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("chat_unread", 0);
        // Unread counts of 2, 1 and 3 are stored under three chat keys. The badge shows their sum,
        // 2 + 1 + 3 = 6. After the owner count is set to 0 it shows 2 + 1 = 3, and the owner entry
        // loses its unread suffix.
        unread.edit().putInt("kgh_adviser_li", 2).putInt("group_KGH1001", 1).putInt("kc:owner01", 3).commit();
        ActivityController<KGHOrderDetailForZJTGActivity> controller = open("KGH1001", null);
        KGHOrderDetailForZJTGActivity activity = controller.get();
        TextView badge = (TextView) activity.findViewById(R.id.tv_msg_num);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("6", badge.getText().toString());

        activity.findViewById(R.id.img_right1).performClick();
        // The popup's content view is kept. The later assertion reads it again after the
        // broadcast, which shows that the labels are updated in place.
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[顾问（2条未读）, 群聊（1条未读）, 业主（3条未读）]", AppTestSupport.texts(popup, 0).toString());

        // 收到消息后聊天模块更新未读数并发出刷新广播；暂停再回来后接收者只注册一次
        controller.pause().resume();
        unread.edit().putInt("kc:owner01", 0).commit();
        activity.sendBroadcast(new Intent("refreshChatCount"));
        await(() -> "3".equals(badge.getText().toString()));
        assertEquals("[顾问（2条未读）, 群聊（1条未读）, 业主]", AppTestSupport.texts(popup, 0).toString());
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("refreshChatCount")).size());

        // Tapping the adviser option starts ChatActivity. Its "to" extra is the same key under
        // which that unread count was stored.
        KghTestSupport.tapOption(popup, "顾问（2条未读）");
        Intent chat = next(activity);
        assertEquals(com.alnevan.app.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kgh_adviser_li", chat.getStringExtra("to"));
    }

    @Test
    public void depositCardAndOwnerLinksSubmitTheChosenFlagsThenReload() throws Exception {
        signIn("buyer01", "13900000001");
        // Step id "11" opens the deposit step, whose card carries the deposit status view checked
        // here.
        KGHOrderDetailForZJTGActivity buyer = open("KGH1001", "11").get();
        await(() -> step(buyer, "支付定金") != null && step(buyer, "支付定金").findViewById(R.id.kgh_deposit_status) != null);
        View commit = step(buyer, "支付定金").findViewById(R.id.btn_commit_paydeposit);
        // The commit button starts disabled and only becomes usable once one of the deposit
        // options is chosen.
        assertTrue(!commit.isEnabled());
        KghTestSupport.tapOption(step(buyer, "支付定金"), "我和业主已协商不用付定金");
        commit.performClick();
        KghTestSupport.tapDialogButton("确认");
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The submit sends its fields as one JSON string in the depositSubmitDTO parameter, so
        // that string is parsed before fields are compared.
        org.json.JSONObject dto = new org.json.JSONObject(server.lastRequest("depositInfoSubmitUsing").get("depositSubmitDTO"));
        assertEquals("0", dto.getString("isDepositPay"));
        assertEquals("0", dto.getString("isHasDeposit"));
        assertEquals("2", dto.getString("currentUserRole"));
        assertEquals("KGH1001", dto.getString("orderID"));
        // After a successful submit the order reloads, and the deposit status view no longer
        // appears in the step.
        await(() -> step(buyer, "支付定金") != null && step(buyer, "支付定金").findViewById(R.id.kgh_deposit_status) == null);

        signIn("owner01", "13900000009");
        KGHOrderDetailForZJTGActivity owner = open("KGH1001", "11").get();
        await(() -> step(owner, "支付定金") != null && info(owner, "支付定金").getText().length() > 0);
        // As the owner, the deposit action is a link word inside the step's info text, not the
        // buyer's card with options.
        KghTestSupport.tapLink(info(owner, "支付定金"), "已收到定金");
        KghTestSupport.tapDialogButton("确认");
        // Waits until the last deposit request mentions owner01. Otherwise the buyer's earlier
        // request, still the latest, would be parsed.
        await(() -> server.lastRequest("depositInfoSubmitUsing").get("depositSubmitDTO").contains("owner01"));
        dto = new org.json.JSONObject(server.lastRequest("depositInfoSubmitUsing").get("depositSubmitDTO"));
        assertEquals("1", dto.getString("isDepositPay"));
        assertEquals("1", dto.getString("isHasDeposit"));
        assertEquals("1", dto.getString("currentUserRole"));
    }

    @Test
    public void advisorUploadSavesTheWayAndReloadsWhileSelfUploadOpensTheVerifiedForm() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", "3").get();
        await(() -> step(activity, "上传过户材料") != null && info(activity, "上传过户材料").getText().length() > 0);
        // Load count before the advisor choice, so the reload that follows saving the submit way
        // can be detected.
        int loads = count(server, "getOrderTransferDetailNew");

        KghTestSupport.tapLink(info(activity, "上传过户材料"), "顾问上传");
        KghTestSupport.tapDialogButton("是");
        await(() -> count(server, "getOrderTransferDetailNew") == loads + 1);
        // Choosing 顾问上传 stores submitWay "2"; self upload in the upload form stores "1".
        assertEquals("2", server.lastRequest("saveUserSubmitWay").get("submitWay"));
        assertEquals("2", server.lastRequest("saveUserSubmitWay").get("resultRole"));
        assertEquals("KGH1001", server.lastRequest("saveUserSubmitWay").get("orderID"));

        // the reload's answer has come (its loading cover is gone) and the step is open again
        await(() -> activity.findViewById(R.id.ll_progress).getVisibility() == View.GONE && step(activity, "上传过户材料") != null
                && step(activity, "上传过户材料").findViewById(R.id.ll_step_card).getVisibility() == View.VISIBLE
                && info(activity, "上传过户材料").getText().length() > 0);
        // After the reload, 自行上传 opens the upload form. The form is filled in advance with the
        // signed-in buyer's real name and id card number, and handleType "1".
        KghTestSupport.tapLink(info(activity, "上传过户材料"), "自行上传");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent upload = next(activity);
        assertEquals(KGHUploadDataActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("2", upload.getStringExtra("userRole"));
        assertEquals("KGH1001", upload.getStringExtra("orderId"));
        assertEquals("1", upload.getStringExtra("handleType"));
        assertEquals("张三", upload.getStringExtra("userRealName"));
        assertEquals("110101199001011234", upload.getStringExtra("idCard"));
    }

    @Test
    public void aFirstUploadFromTheStepLinkShowsTheSamplePictures() {
        signIn("owner03", "13900000013");
        KGHOrderDetailForZJTGActivity order = openAt("KGH1003", "3", "上传过户材料");
        // The form is built from the exact intent the step link started, so it receives the same
        // extras a user tap would pass.
        KGHUploadDataActivity form = Robolectric.buildActivity(KGHUploadDataActivity.class,
                KGHUploadDataTest.fromStep(order, "上传过户材料", "自行上传")).setup().get();
        // 示例图片随材料一起到达，到达前点“查看示例”什么也不打开
        await(() -> {
            // The tap is repeated on every poll, because a tap before the samples have arrived
            // starts nothing.
            form.findViewById(R.id.tv_sample_property).performClick();
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        com.alnevan.app.entity.PicBrowseData sample = (com.alnevan.app.entity.PicBrowseData) next(form).getSerializableExtra("listData");
        assertEquals("https://img.house.example/kgh/demo/property.jpg", sample.url);
        assertEquals("房产证", sample.content);
    }

    @Test
    public void unverifiedBuyerIsSentToRealNameFirstThenToTheLoan() {
        signIn("buyer02", "13900000002");
        // buyer02 has not passed real-name checking, so the loan flow detours through that screen
        // first.
        KGHOrderDetailForZJTGActivity activity = open("KGH1002", null).get();
        View loan = activity.findViewById(R.id.tv_apply_loan);
        await(() -> loan.getVisibility() == View.VISIBLE);
        // 只有一段的交易提示：过户方式和资金监管两行都不显示
        assertEquals(View.GONE, activity.findViewById(R.id.tv_transfertype).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_isfundtrusteeship).getVisibility());

        // For this buyer the loan tap starts the real-name screen for a result, with request code
        // 1030, and shows no dialog.
        loan.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult realName = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.alnevan.app.activity.my.MyShiMingInfoActivity.class.getName(), realName.intent.getComponent().getClassName());
        assertEquals(1030, realName.requestCode);
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // Delivering RESULT_OK for that request brings up the loan dialog. Its 立即申请 button then
        // opens loan-type selection with loanType "1".
        shadowOf(activity).receiveResult(realName.intent, android.app.Activity.RESULT_OK, null);
        KghTestSupport.tapDialogButton("立即申请");
        Intent select = next(activity);
        assertEquals(KGHSelectLoanTypeActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("KGH1002", select.getStringExtra("orderId"));
        assertEquals("1", select.getStringExtra("loanType"));
    }

    @Test
    public void verifiedBuyerAppliesForALoan() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", null).get();
        View loan = activity.findViewById(R.id.tv_apply_loan);
        await(() -> loan.getVisibility() == View.VISIBLE);
        loan.performClick();
        // The dialog appears asynchronously after the tap, so its button is awaited before it is
        // tapped.
        KghTestSupport.awaitDialogButton("立即申请");
        KghTestSupport.tapDialogButton("立即申请");
        Intent select = next(activity);
        assertEquals(KGHSelectLoanTypeActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("KGH1001", select.getStringExtra("orderId"));
    }

    @Test
    public void stepLinksOpenTheirTargetsBySchemeIncludingAWordAtTheStart() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", "1").get();
        await(() -> step(activity, "签订服务协议") != null && info(activity, "签订服务协议").getText().length() > 0);

        // tapLink clicks a word inside the info text. Each word must start a different kind of
        // screen: the PDF viewer with the agreement URL, the protocol screen set to sign, and a
        // page that receives a URL.
        KghTestSupport.tapLink(info(activity, "签订服务协议"), "查看协议");
        Intent pdf = next(activity);
        assertEquals(com.alnevan.app.activity.PdfFileViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://m.house.example/kgh/agreement/KGH1001.pdf", pdf.getStringExtra("url"));
        KghTestSupport.tapLink(info(activity, "签订服务协议"), "签署补充协议");
        Intent sign = next(activity);
        assertEquals(KGHProtocolActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("2", sign.getStringExtra("currentUserRole"));
        assertTrue(sign.getBooleanExtra("isQianShu", false));
        KghTestSupport.tapLink(info(activity, "签订服务协议"), "过户流程");
        assertEquals("https://m.house.example/kgh/process.html", next(activity).getStringExtra("url"));

        // 支付服务费 is not the requested step, so it must be expanded before its info text has links
        // to tap.
        expand(activity, "支付服务费");
        KghTestSupport.tapLink(info(activity, "支付服务费"), "立即支付");
        Intent wap = next(activity);
        assertEquals(com.alnevan.app.activity.CKghBrowserActivity.class.getName(), wap.getComponent().getClassName());
        assertEquals("https://m.house.example/kgh/pay/KGH1001.html", wap.getStringExtra("url"));

        expand(activity, "缴税过户");
        KghTestSupport.tapLink(info(activity, "缴税过户"), "计算税费");
        // The two tax links pass different isFirstHouse values, "0" for calculation and "2" for
        // the detail. Only the detail also passes iscaculate "true".
        assertEquals("0", next(activity).getStringExtra("isFirstHouse"));
        KghTestSupport.tapLink(info(activity, "缴税过户"), "税费明细");
        Intent tax = next(activity);
        assertEquals(com.alnevan.app.activity.my.MyTaxActivity.class.getName(), tax.getComponent().getClassName());
        assertEquals("2", tax.getStringExtra("isFirstHouse"));
        assertEquals("true", tax.getStringExtra("iscaculate"));

        expand(activity, "领取房产证");
        KghTestSupport.tapLink(info(activity, "领取房产证"), "房产证照片");
        Intent album = next(activity);
        assertEquals(com.alnevan.app.activity.ForumAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The certificate-photo link passes two picture URLs to the album screen.
        assertEquals(2, album.getStringArrayExtra("Urls").length);
    }

    @Test
    public void sideActionsCallTheServiceCommentAndOpenTheMoreMenu() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", null).get();
        View more = activity.findViewById(R.id.ll_more);
        // The more button becomes visible only once the order has loaded, so waiting for it means
        // the side actions are ready.
        await(() -> more.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_contact).performClick();
        // The contact tap first asks for confirmation. Only after 拨打 is an ACTION_DIAL intent
        // started, with a tel: URI whose number is followed by a comma and more digits.
        KghTestSupport.tapDialogButton("拨打");
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666,2", dial.getData().toString());

        activity.findViewById(R.id.tv_order_comment).performClick();
        assertEquals("https://m.house.example/kgh/evaluate/KGH1001.html", next(activity).getStringExtra("url"));

        more.performClick();
        View menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        KghTestSupport.tapOption(menu, "我的申请");
        Intent apply = next(activity);
        assertEquals(KGHServiceDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("KGH1001", apply.getStringExtra("orderNo"));
    }

    @Test
    public void backOpensTheOrderListButOtherKeysDoNot() {
        signIn("buyer01", "13900000001");
        KGHOrderDetailForZJTGActivity activity = open("KGH1001", null).get();
        // A volume key is passed to onKeyDown to show that keys other than back start nothing, so
        // next returns null.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(null, next(activity));
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Back opens the browser screen on the order-list page, with the city as a query
        // parameter.
        Intent list = next(activity);
        assertEquals(com.alnevan.app.activity.CKghBrowserActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("https://m.house.example/kgh/orderlist.html?city=北京", list.getStringExtra("url"));
    }
}
