/*
 * Robolectric tests for the transfer-material upload form, run against the same stub server. Each
 * test builds the form with extras like those the order detail's links pass, and waits until the
 * saved materials have loaded. It then fills fields through the custom input and select views, and
 * hands back results from the screens the form starts for a result. The checks cover the JSON DTO
 * sent with transferMaterialSupply or customerCheckOrderNew, the toasts, read-only states and
 * whether the form finishes. The helpers run and returnResult must be used as a pair: run builds
 * the child screen from the pending request without taking it, and returnResult later takes that
 * request and delivers the child's outcome.
 */
package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.activity.kgh.KghTestSupport.signIn;
import static com.alnevan.app.activity.kgh.KghTestSupport.tapDialogButton;
import static com.alnevan.app.activity.kgh.KghTestSupport.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.ScenePicBrowseActivity;
import com.alnevan.app.entity.PicBrowseData;
import com.alnevan.app.utils.DataCache;
import com.alnevan.app.view.KGHInputView;
import com.alnevan.app.view.KGHSelectView;
import com.alnevan.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class KGHUploadDataTest {
    /**
     * Static so that the static helpers, such as open, can read request counts. setUp sets it
     * before each test, so helpers must not be called from static initialisers.
     */
    private static StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** Opens the upload screen with the extras the order detail's links pass, once the saved materials came back. */
    static KGHUploadDataActivity open(Intent extras) {
        // The request count taken before creation lets the wait require that a new request went
        // out. A loading view that is GONE from before the request would otherwise pass at once.
        // One extra second of main-looper time then runs delayed posts that follow the load.
        int asked = server.requests().size();
        KGHUploadDataActivity activity = Robolectric.buildActivity(KGHUploadDataActivity.class,
                extras.setClassName("com.alnevan.app", KGHUploadDataActivity.class.getName())).setup().get();
        await(() -> server.requests().size() > asked
                && activity.findViewById(R.id.ll_list_loading).getVisibility() == View.GONE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static String text(Activity activity, int id) {
        // Reads the current text of a KGHInputView through its getEditText accessor.
        return ((KGHInputView) activity.findViewById(id)).getEditText();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).setText(text);
    }

    /** Taps a picture row, confirms its guide if one shows, and answers as the picture screen with url. */
    static void addPicture(KGHUploadDataActivity activity, int id, String url) {
        // The first tap on a picture row can show a guide dialog. It is dismissed only when the
        // latest dialog is showing and contains 我知道了, so rows or later taps without the guide are
        // not blocked.
        activity.findViewById(id).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && KghTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null) {
            tapDialogButton("我知道了");
        }
        // The picture screen's answer is faked with an uploadPics extra holding a single URL. The
        // form keeps that URL for the row.
        answer(activity, KGHUploadPicActivity.class, new Intent().putExtra("uploadPics", url));
    }

    /** Answers the screen started last for a result, which must be of class cls. */
    static void answer(Activity activity, Class<?> cls, Intent data) {
        // Takes the oldest pending for-result start, checks its class and delivers RESULT_OK with
        // data to the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** Runs a started-for-result screen and hands its result back. */
    static Activity run(Activity activity, Class<? extends Activity> cls) {
        // Only peeks, so the request stays queued. returnResult later takes it and routes the
        // child's result to it.
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, asked.intent).setup().get();
    }

    static void returnResult(Activity from, Activity to) {
        ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
        // Passes on whatever result code and intent the child set through setResult, including a
        // cancelled one.
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void pickProject(KGHUploadDataActivity activity, String name) {
        activity.findViewById(R.id.kgh_project_name).performClick();
        Activity choice = run(activity, KGHLouPanChoiceActivity.class);
        ListView list = (ListView) choice.findViewById(R.id.lv_pick);
        // Compares each adapter item with name and clicks the one that is equal. If no item
        // matches, nothing is clicked, but the choice screen's result is still returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        returnResult(choice, activity);
    }

    /**
     * Base extras for a buyer's own upload. Callers change fields with putExtra on the same key,
     * which replaces the value; the seller tests put userRole "1", for example.
     */
    static Intent buyerOrder(String orderId) {
        return new Intent().putExtra("userRole", "2").putExtra("orderId", orderId).putExtra("kghType", "2")
                .putExtra("forFut", "1").putExtra("tradeName", "商品房过户").putExtra("handleType", "1");
    }

    @Test
    public void buyerFillsTheFormAndSubmitsTheMaterialsThenDraftsAreCleared() throws Exception {
        signIn("buyer01", "13900000001");
        DataCache cache = new DataCache(RuntimeEnvironment.getApplication());
        // Drafts are stored beforehand under the user-and-order key and under a separate
        // preference file. Both must be cleared once the submit succeeds.
        cache.saveObject("buyer01_KGH1001", "草稿");
        cache.saveString("buyer01_seller_buyer_new", "draft_seller_new", "草稿");
        KGHUploadDataActivity activity = open(buyerOrder("KGH1001")
                .putExtra("idCard", "110101199001011234").putExtra("userRealName", "张三"));
        // The phone number is filled from the signed-in user, not from the intent.
        assertEquals("13900000001", text(activity, R.id.kgh_user_phone));

        pickProject(activity, "望京花园");
        activity.findViewById(R.id.kgh_building_num).performClick();
        // The building list comes back asynchronously after the project is picked, so the dialog
        // with lv_building is awaited. Its first row fills "3-2-501".
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_building) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_building)).performItemClick(null, 0, 0);
        assertEquals("3-2-501", text(activity, R.id.kgh_building_num));

        tapOption(activity.findViewById(R.id.kgh_credentials_type), "身份证");
        // Choosing 身份证 copies the id number and real name from the intent extras into the form.
        assertEquals("110101199001011234", text(activity, R.id.kgh_credentials_number));
        assertEquals("张三", text(activity, R.id.kgh_user_name));

        // 第一次上传身份证先看指引，再到图片页从相册选图上传
        activity.findViewById(R.id.kgh_add_credentials).performClick();
        tapDialogButton("我知道了");
        // The picture screen is built for real here, so the gallery request it makes and its
        // upload counter can be driven directly.
        Activity pics = run(activity, KGHUploadPicActivity.class);
        pics.findViewById(R.id.btn_add_pic).performClick();
        // A three-byte file stands in for the gallery photo. Its file URI is delivered as the
        // ACTION_GET_CONTENT result.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id_front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowActivity.IntentForResult gallery = shadowOf(pics).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(pics).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        TextView count = (TextView) pics.findViewById(R.id.tv_upload_pic_count);
        // The upload finishes asynchronously, and the counter then reads 已上传1张.
        await(() -> "已上传1张".equals(count.getText().toString()));
        pics.findViewById(R.id.btn_upload_pic_done).performClick();
        returnResult(pics, activity);
        // 指引只显示一次
        activity.findViewById(R.id.kgh_add_credentials).performClick();
        // The latest dialog is still the guide from the first tap, now dismissed. The second tap
        // starts the picture screen directly.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(KGHUploadPicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tapOption(activity.findViewById(R.id.kgh_marry_state), "未婚");
        tapOption(activity.findViewById(R.id.kgh_family_type), "本地户籍");
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        // A submit without the account-book picture is refused with a toast.
        assertEquals("请上传户口本图片", ShadowToast.getTextOfLatestToast());
        addPicture(activity, R.id.kgh_iv_account, "https://img.house.example/upload/account.jpg");
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        await(() -> "材料提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // A self upload first saves submitWay "1" for the signed-in user, then sends the
        // materials.
        assertEquals("1", server.lastRequest("saveUserSubmitWay").get("submitWay"));
        assertEquals("buyer01", server.lastRequest("saveUserSubmitWay").get("userID"));
        JSONObject dto = new JSONObject(server.lastRequest("transferMaterialSupply").get("modifyMaterialDTO"));
        assertEquals("KGH1001", dto.getString("orderID"));
        assertEquals("2", dto.getString("currentUserRole"));
        assertEquals("张三", dto.getString("buyerRealName"));
        assertEquals("13900000001", dto.getString("buyerPhone"));
        // projCode comes from the project picked in the chooser. houseNumber is the last part of
        // the picked building: "3-2-501" gives "501".
        assertEquals("1010000001", dto.getString("projCode"));
        assertEquals("501", dto.getString("houseNumber"));
        assertEquals("1", dto.getString("identifyType"));
        assertTrue(dto.getString("idcardImages").startsWith("https://img.house.example/upload/"));
        assertEquals("https://img.house.example/upload/account.jpg", dto.getString("accountBookImages"));
        // 未婚 is sent as maritalStatus "0", and 本地户籍 as familyType "1".
        assertEquals("0", dto.getString("maritalStatus"));
        assertEquals("1", dto.getString("familyType"));
        // The first draft key is removed from data_cache. The second preference is left in place
        // but its value is emptied to "".
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("data_cache", Context.MODE_PRIVATE).contains("buyer01_KGH1001"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("buyer01_seller_buyer_new", Context.MODE_PRIVATE)
                .getString("draft_seller_new", null));
        // Finishing happens only after a delay, so two seconds of looper time are let pass before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    /** Fills the seller form as an owner would, with the given house type and sole-house choices. */
    static void fillSeller(KGHUploadDataActivity activity, String houseType, String onlyHouse) {
        // A project must be picked first. The area, address and property-right fields are filled
        // after it.
        pickProject(activity, "望京花园");
        activity.findViewById(R.id.kgh_housing_area).performClick();
        Activity areas = run(activity, KGHSelectHousingAreaAct.class);
        ((ListView) areas.findViewById(R.id.lv_pick)).performItemClick(null, 0, 0);
        returnResult(areas, activity);
        assertEquals("朝阳", text(activity, R.id.kgh_housing_area));
        type(activity, R.id.kgh_property_address, "望京花园3号楼2单元501");
        activity.findViewById(R.id.kgh_property_right).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_select)).performItemClick(null, 0, 0);
        assertEquals("商品房", text(activity, R.id.kgh_property_right));
        tapOption(activity.findViewById(R.id.kgh_house_type), houseType);
        tapOption(activity.findViewById(R.id.kgh_only_house), onlyHouse);
        tapOption(activity.findViewById(R.id.kgh_house_year), "5年以上");
        addPicture(activity, R.id.kgh_iv_property, "https://img.house.example/upload/property.jpg");
        type(activity, R.id.kgh_user_name, "王业主");
        // The credential type is chosen before its picture is added. In the seller test the
        // passport picture is sent as huZhaoImages and idcardImages stays empty.
        tapOption(activity.findViewById(R.id.kgh_credentials_type), "护照");
        addPicture(activity, R.id.kgh_add_credentials, "https://img.house.example/upload/passport.jpg");
        type(activity, R.id.kgh_credentials_number, "E12345678");
        addPicture(activity, R.id.kgh_iv_account, "https://img.house.example/upload/account2.jpg");
        tapOption(activity.findViewById(R.id.kgh_marry_state), "已婚");
        addPicture(activity, R.id.kgh_iv_marry, "https://img.house.example/upload/marriage.jpg");
    }

    @Test
    public void sellerPicksAreaAndPropertyRightAndSubmitsTheHouseMaterials() throws Exception {
        signIn("owner01", "13900000009");
        KGHUploadDataActivity activity = open(buyerOrder("KGH1001").putExtra("userRole", "1"));
        fillSeller(activity, "住宅", "是");
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        await(() -> "材料提交成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject dto = new JSONObject(server.lastRequest("transferMaterialSupply").get("modifyMaterialDTO"));
        assertEquals("1", dto.getString("currentUserRole"));
        assertEquals("朝阳", dto.getString("district"));
        assertEquals("望京花园3号楼2单元501", dto.getString("ownerAddress"));
        // The seller's choices arrive as codes: 商品房 → propertyType "1", 住宅 → houseType "1", 是 →
        // isUniqueHouse "1", 5年以上 → houseLimit "3", 护照 → identifyType "3", 已婚 → maritalStatus "1".
        assertEquals("1", dto.getString("propertyType"));
        assertEquals("1", dto.getString("houseType"));
        assertEquals("1", dto.getString("isUniqueHouse"));
        assertEquals("3", dto.getString("houseLimit"));
        assertEquals("王业主", dto.getString("ownerRealName"));
        assertEquals("3", dto.getString("identifyType"));
        assertEquals("https://img.house.example/upload/passport.jpg", dto.getString("huZhaoImages"));
        assertFalse(dto.has("idcardImages") && dto.getString("idcardImages").length() > 0);
        assertEquals("1", dto.getString("maritalStatus"));
        assertEquals("https://img.house.example/upload/marriage.jpg", dto.getString("marriagePapers"));
    }

    @Test
    public void leavingWhileTheSubmitRunsSendsNoMaterialsAfterwards() throws Exception {
        signIn("owner01", "13900000009");
        int asked = server.requests().size();
        // The controller is kept, unlike in open, so the activity can be destroyed in the middle
        // of the submit.
        ActivityController<KGHUploadDataActivity> controller = Robolectric.buildActivity(KGHUploadDataActivity.class,
                buyerOrder("KGH1001").putExtra("userRole", "1").setClassName("com.alnevan.app", KGHUploadDataActivity.class.getName())).setup();
        KGHUploadDataActivity activity = controller.get();
        await(() -> server.requests().size() > asked && activity.findViewById(R.id.ll_list_loading).getVisibility() == View.GONE);
        fillSeller(activity, "住宅", "是");
        // the submit way's answer comes only after the user has left
        CountDownLatch left = new CountDownLatch(1);
        // The stub's own handler is kept so the stalled one can delegate to it and it can be put
        // back afterwards.
        StubServer.Handler saveWay = server.handler("saveUserSubmitWay");
        server.on("saveUserSubmitWay", p -> {
            // Blocks the stub's answer to saveUserSubmitWay until the latch is released, which
            // happens only after the activity is destroyed.
            left.await();
            return saveWay.answer(p);
        });
        try {
            activity.findViewById(R.id.kgh_btn_commit).performClick();
            await(() -> server.lastRequest("saveUserSubmitWay") != null);
            controller.pause().stop().destroy();
        } finally {
            left.countDown();
            server.on("saveUserSubmitWay", saveWay);
        }
        // Settles twice, with three seconds of looper time each, so the late answer and any
        // request it could trigger have the chance to run before the check.
        for (int i = 0; i < 2; i++) {
            AppTestSupport.settle();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertNull(server.lastRequest("transferMaterialSupply"));
    }

    /** Taps the link word in the order's step and returns the screen it starts (screens started before are dropped). */
    static Intent fromStep(KGHOrderDetailForZJTGActivity order, String step, String word) {
        // Empties the queue of screens started earlier, so the link tap's intent is the only one
        // returned.
        while (shadowOf(order).getNextStartedActivity() != null) {
            // 丢掉之前打开的界面
        }
        KghTestSupport.tapLink(KGHOrderDetailTest.info(order, step), word);
        // The link may start its screen asynchronously, so the wait peeks before the intent is
        // taken.
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        return shadowOf(order).getNextStartedActivity();
    }

    static String checked(Activity activity) {
        // Joins the checked labels of the house-type, sole-house and fund-trusteeship selectors
        // with commas, for example "非住宅,否,不需要".
        return ((KGHSelectView) activity.findViewById(R.id.kgh_house_type)).getCheckText() + ","
                + ((KGHSelectView) activity.findViewById(R.id.kgh_only_house)).getCheckText() + ","
                + ((KGHSelectView) activity.findViewById(R.id.kgh_isfund_trusteeship)).getCheckText();
    }

    @Test
    public void savedChoicesCodedZeroShowCheckedWhenTheFormIsReopenedAndReadOnly() throws Exception {
        signIn("owner02", "13900000012");
        KGHOrderDetailForZJTGActivity order = KGHOrderDetailTest.openAt("KGH1002", "3", "上传过户材料");
        KGHUploadDataActivity activity = open(fromStep(order, "上传过户材料", "自行上传"));
        fillSeller(activity, "非住宅", "否");
        tapOption(activity.findViewById(R.id.kgh_isfund_trusteeship), "不需要");
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        await(() -> "材料提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject dto = new JSONObject(server.lastRequest("transferMaterialSupply").get("modifyMaterialDTO"));
        // All three choices are coded "0": 非住宅, 否 and 不需要 give "0,0,0". The reopened forms must
        // still show those options as checked.
        assertEquals("0,0,0", dto.getString("houseType") + "," + dto.getString("isUniqueHouse") + "," + dto.getString("isFundTrusteeship"));

        KGHUploadDataActivity again = open(fromStep(order, "上传过户材料", "自行上传"));
        assertEquals("非住宅,否,不需要", checked(again));
        // Step id "4" opens the confirmation step. Its 确认资料 link opens the same materials
        // read-only, with the options disabled.
        KGHOrderDetailForZJTGActivity check = KGHOrderDetailTest.openAt("KGH1002", "4", "确认过户材料");
        KGHUploadDataActivity readOnly = open(fromStep(check, "确认过户材料", "确认资料"));
        assertEquals("非住宅,否,不需要", checked(readOnly));
        assertFalse(KghTestSupport.find(readOnly.findViewById(R.id.kgh_house_type), "非住宅").isEnabled());
    }

    @Test
    public void rejectedFormReloadsTheMaterialsShowsSamplesAndRefusesAnUnchangedSubmit() {
        signIn("buyer02", "13900000002");
        // handleType "8" together with isReject reopens a rejected submission, with the saved name
        // and id number already filled in.
        KGHUploadDataActivity activity = open(buyerOrder("KGH1002").putExtra("handleType", "8").putExtra("isReject", true));
        assertEquals("钱买方", text(activity, R.id.kgh_user_name));
        assertEquals("110101198502025678", text(activity, R.id.kgh_credentials_number));

        activity.findViewById(R.id.tv_sample_account).performClick();
        Intent sample = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenePicBrowseActivity.class.getName(), sample.getComponent().getClassName());
        PicBrowseData data = (PicBrowseData) sample.getSerializableExtra("listData");
        // The account-book sample opens the picture browser with one content label per sample,
        // here two.
        assertEquals("户口本,户口本", data.content);

        int asked = server.requests().size();
        // An unchanged resubmit is refused locally with a toast. The request count stays the same,
        // so nothing is sent to the server.
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        assertEquals("请修改您的过户材料后再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests().size());
    }

    /** The order detail's 确认资料 link (native 021) opens the advisor-uploaded materials for the customer's check. */
    static Intent auditOrder(String orderId, String handleType) {
        // isConfirmOrderMessage "1" turns the form into the customer's check view, with reject and
        // pass buttons instead of commit.
        return new Intent().putExtra("userRole", "2").putExtra("orderId", orderId).putExtra("kghType", "3")
                .putExtra("tradeName", "资金监管过户").putExtra("handleType", handleType).putExtra("isConfirmOrderMessage", "1");
    }

    @Test
    public void submittedMaterialsShowReadOnlyAndTheirPicturesOpenOnce() {
        signIn("buyer02", "13900000002");
        KGHUploadDataActivity activity = open(auditOrder("KGH1002", "8"));
        assertEquals(View.GONE, activity.findViewById(R.id.kgh_btn_commit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kgh_btn_reject).getVisibility());
        assertEquals("钱买方", text(activity, R.id.kgh_user_name));
        // In the check view the input's edit box cannot take focus, and the samples are hidden.
        assertFalse(((ViewGroup) activity.findViewById(R.id.kgh_user_name)).getChildAt(1).isFocusable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kgh_isfund_trusteeship).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sample_account).getVisibility());
        assertTrue(AppTestSupport.texts(activity.findViewById(R.id.kgh_read_credentials), 0).contains("共2张，点击查看"));

        activity.findViewById(R.id.kgh_read_credentials).performClick();
        PicBrowseData ids = (PicBrowseData) shadowOf(activity).getNextStartedActivity().getSerializableExtra("listData");
        // The credentials row opens both saved pictures at once, as comma-joined URLs with one
        // label each.
        assertEquals("https://img.house.example/kgh/KGH1002/id1.jpg,https://img.house.example/kgh/KGH1002/id2.jpg", ids.url);
        assertEquals("身份证,身份证", ids.content);
        activity.findViewById(R.id.kgh_iv_marry).performClick();
        assertEquals("结婚证", ((PicBrowseData) shadowOf(activity).getNextStartedActivity().getSerializableExtra("listData")).content);
        // No further start is queued, so each tap opened exactly one browser screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void auditRejectsWithAReasonAndPasses() throws Exception {
        signIn("buyer02", "13900000002");
        KGHUploadDataActivity activity = open(auditOrder("KGH1002", "8"));
        activity.findViewById(R.id.kgh_btn_reject).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming without a reason is refused with a toast before any request is sent.
        popup.findViewById(R.id.btn_reject_confirm).performClick();
        assertEquals("请输入驳回原因", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.et_reject_reason)).setText("户口本缺少首页");
        popup.findViewById(R.id.btn_reject_confirm).performClick();
        await(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()));
        // The reject goes to customerCheckOrderNew with result "2" and the typed reason, and the
        // form finishes.
        JSONObject dto = new JSONObject(server.lastRequest("customerCheckOrderNew").get("dto"));
        assertEquals("KGH1002", dto.getString("orderID"));
        assertEquals("2", dto.getString("result"));
        assertEquals("户口本缺少首页", dto.getString("resultMessage"));
        assertEquals("2", dto.getString("resultRole"));
        assertTrue(activity.isFinishing());

        KGHUploadDataActivity again = open(auditOrder("KGH1002", "8"));
        // Passing asks for confirmation first, then sends result "1".
        again.findViewById(R.id.kgh_btn_pass).performClick();
        tapDialogButton("确定");
        await(() -> "已确认材料".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", new JSONObject(server.lastRequest("customerCheckOrderNew").get("dto")).getString("result"));
    }

    @Test
    public void aPictureResultWithoutPicturesLeavesTheRowAsItWas() {
        signIn("buyer01", "13900000001");
        KGHUploadDataActivity activity = open(buyerOrder("KGH1009"));
        activity.findViewById(R.id.kgh_iv_account).performClick();
        tapDialogButton("我知道了");
        // An empty result intent carries no uploadPics, so the row keeps its 点击上传 label.
        answer(activity, KGHUploadPicActivity.class, new Intent());
        assertTrue(AppTestSupport.texts(activity.findViewById(R.id.kgh_iv_account), 0).contains("点击上传"));
    }

    @Test
    public void newBuyerUploadsFromTheOrderThenTheMaterialsAreRejectedOnCheck() throws Exception {
        signIn("newbuyer", "13900000003");
        KGHOrderDetailForZJTGActivity order = KGHOrderDetailTest.open("KGH1003", "3").get();
        await(() -> KGHOrderDetailTest.step(order, "上传过户材料") != null
                && KGHOrderDetailTest.info(order, "上传过户材料").getText().length() > 0);
        KghTestSupport.tapLink(KGHOrderDetailTest.info(order, "上传过户材料"), "自行上传");
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent uploadIntent = shadowOf(order).getNextStartedActivity();
        // newbuyer has no verified identity, so the link passes no idCard and the form starts
        // empty.
        assertNull(uploadIntent.getStringExtra("idCard"));
        KGHUploadDataActivity activity = open(uploadIntent);

        pickProject(activity, "方庄芳城园");
        activity.findViewById(R.id.kgh_building_num).performClick();
        shadowOf(order).getNextStartedActivityForResult();
        // For this project the building tap starts the manual building-number screen for a result,
        // not the list dialog used for 望京花园.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Activity manual = run(activity, com.alnevan.app.activity.esf.ESFEditBuildingNumberActivity.class);
        ((EditText) manual.findViewById(R.id.et_loudong)).setText("1");
        ((EditText) manual.findViewById(R.id.et_danyuan)).setText("1");
        ((EditText) manual.findViewById(R.id.et_menpai)).setText("101");
        manual.findViewById(R.id.btn_building_ok).performClick();
        // The three typed parts come back from the manual screen. The DTO sends "1" as
        // buildingNumber and "101" as houseNumber.
        returnResult(manual, activity);
        type(activity, R.id.kgh_user_name, "李新");
        tapOption(activity.findViewById(R.id.kgh_credentials_type), "身份证");
        addPicture(activity, R.id.kgh_add_credentials, "https://img.house.example/upload/new_id.jpg");
        type(activity, R.id.kgh_credentials_number, "110101199505050011");
        addPicture(activity, R.id.kgh_iv_account, "https://img.house.example/upload/new_account.jpg");
        tapOption(activity.findViewById(R.id.kgh_marry_state), "未婚");
        tapOption(activity.findViewById(R.id.kgh_family_type), "本地户籍");
        activity.findViewById(R.id.kgh_btn_commit).performClick();
        await(() -> "材料提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // 再从订单的“确认资料”打开，核对后驳回
        KGHUploadDataActivity check = open(auditOrder("KGH1003", "1"));
        assertEquals("李新", text(check, R.id.kgh_user_name));
        // The DTO is read from the last materials request, the one this buyer's submit sent.
        JSONObject dto = new JSONObject(server.lastRequest("transferMaterialSupply").get("modifyMaterialDTO"));
        assertEquals("1", dto.getString("buildingNumber"));
        assertEquals("101", dto.getString("houseNumber"));
        check.findViewById(R.id.kgh_btn_reject).performClick();
        View popup = shadowOf(check.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_reject_reason)).setText("身份证照片不清晰");
        popup.findViewById(R.id.btn_reject_confirm).performClick();
        await(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("KGH1003", new JSONObject(server.lastRequest("customerCheckOrderNew").get("dto")).getString("orderID"));
    }
}
