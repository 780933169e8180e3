/*
 * Drives a form on which a buyer or seller fills in and submits their documents for a property
 * transfer, and on which an auditor can view the same data and pass or reject it. Subclasses set
 * the role and check the input. Views are bound first, then defaults are loaded, then listeners
 * are wired. Picker and editor screens return their results by request code into a shared
 * UploadInfo model. On commit, the form is copied into uploadInfo and the submit way is saved with
 * one call. A second call then sends the material, and a shared progress dialog is kept open
 * across both.
 */
package com.alnevan.app.activity.kgh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.ScenePicBrowseActivity;
import com.alnevan.app.activity.base.BaseFragment;
import com.alnevan.app.activity.esf.ESFEditBuildingNumberActivity;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.activity.kgh.KGHLouPanChoiceActivity;
import com.alnevan.app.activity.kgh.KGHUploadDataActivity;
import com.alnevan.app.activity.kgh.KGHUploadPicActivity;
import com.alnevan.app.activity.kgh.model.SubmitResult;
import com.alnevan.app.activity.kgh.model.UploadInfo;
import com.alnevan.app.activity.kgh.util.CardNumberInputFilter;
import com.alnevan.app.activity.kgh.util.DialogHelper;
import com.alnevan.app.activity.kgh.view.RejectReasonPopup;
import com.alnevan.app.activity.zf.zfbase.BaseZfTask;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.entity.BuildingInfo;
import com.alnevan.app.entity.BuildingPrice;
import com.alnevan.app.entity.CommonResult;
import com.alnevan.app.entity.PicBrowseData;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.utils.DataCache;
import com.alnevan.app.utils.ImageSelectManager;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.SharedPrefsUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.BuildingNumberDialog;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.view.KGHAddPicView;
import com.alnevan.app.view.KGHInputView;
import com.alnevan.app.view.KGHSelectView;
import com.alnevan.app.view.KGHSelectViewForVertical;
import com.alnevan.app.view.ListSelectDialog;
import com.alnevan.usertrack.FUTAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply isInfoComplete and checkSubmitInfo and set isBuyer and roleName. rootView must
 * be set before initViews runs. initViews must run before initData and initListeners, because both
 * of those read the bound views.
 */
public abstract class AbsKGHUserUploadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the host, so the fragment can only be attached to a
     * KGHUploadDataActivity. It supplies orderId, auditType, isRejected, resultRole,
     * transferServiceType and the verified identity fields.
     */
    protected KGHUploadDataActivity uploadActivity;
    protected String cachedText;
    protected boolean isBuyer;
    protected UploadInfo uploadInfo;
    protected UploadInfo draftInfo;
    protected MaterialSupplyTask materialSupplyTask;
    private CustomerCheckTask customerCheckTask;
    private SaveSubmitWayTask saveSubmitWayTask;
    /**
     * Set to true only after the material supply call returns code "1".
     */
    protected boolean submitted = false;
    private Dialog progressDialog;
    /**
     * The audit decision and reason sent by CustomerCheckTask: result is "1" for pass and "2" for
     * reject, and resultMessage holds the reject reason.
     */
    private String result;
    private String resultMessage;
    /**
     * A clone of the info passed to fillUploadInfo. In the rejected state, a resubmission is
     * refused when its JSON still equals this snapshot.
     */
    protected UploadInfo originalInfo;
    protected KGHInputView etProjectName;
    protected KGHInputView etBuildingNum;
    protected View rootView;
    protected View lineFund, lineGiftRelation;
    protected KGHInputView etUserName;
    protected KGHInputView etUserPhone;
    protected String userId;
    protected KGHSelectViewForVertical selectCredentialsType;
    /**
     * Holds the chosen credential code: "1" ID card, "2" officer card, "3" passport, "4" travel
     * permit. It starts at "1", so the sample link and the upload button act on the ID card until
     * another type is picked.
     */
    private String credentialType = "1";
    protected KGHAddPicView addCredentialsPic;
    protected KGHInputView etCredentialsNumber;
    protected KGHAddPicView readCredentialsPic;
    protected KGHAddPicView addAccountPic;
    protected KGHSelectView selectMarryState;
    protected KGHAddPicView addMarriagePic;
    protected KGHSelectView selectFundTrusteeship;
    protected KGHSelectView selectGiftRelation;
    protected boolean isMarried;
    protected Button btnPass, btnReject;
    /**
     * Created in initData and used to delay closing the activity after a successful submit.
     * onDestroy nulls it.
     */
    private Handler handler;
    protected Button btnCommit;
    private TextView tvSampleCredentials, tvSampleAccount, tvSampleMarry;
    /** buyer 或 seller，由子类的 initUserRole 设置 */
    protected String roleName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        uploadActivity = (KGHUploadDataActivity) activity;
    }

    /**
     * The credential photo block and its sample link start hidden. They become visible once a
     * credential type is checked, a verified identity is filled, or saved data carries an
     * identifyType.
     */
    protected void initViews() {
        etProjectName = (KGHInputView) rootView.findViewById(R.id.kgh_project_name);
        etBuildingNum = (KGHInputView) rootView.findViewById(R.id.kgh_building_num);
        etUserName = (KGHInputView) rootView.findViewById(R.id.kgh_user_name);
        etUserPhone = (KGHInputView) rootView.findViewById(R.id.kgh_user_phone);
        selectCredentialsType = (KGHSelectViewForVertical) rootView.findViewById(R.id.kgh_credentials_type);
        addCredentialsPic = (KGHAddPicView) rootView.findViewById(R.id.kgh_add_credentials);
        etCredentialsNumber = (KGHInputView) rootView.findViewById(R.id.kgh_credentials_number);
        readCredentialsPic = (KGHAddPicView) rootView.findViewById(R.id.kgh_read_credentials);
        addAccountPic = (KGHAddPicView) rootView.findViewById(R.id.kgh_iv_account);
        selectMarryState = (KGHSelectView) rootView.findViewById(R.id.kgh_marry_state);
        addMarriagePic = (KGHAddPicView) rootView.findViewById(R.id.kgh_iv_marry);
        btnCommit = (Button) rootView.findViewById(R.id.kgh_btn_commit);
        addCredentialsPic.setVisibility(View.GONE);
        btnPass = (Button) rootView.findViewById(R.id.kgh_btn_pass);
        btnReject = (Button) rootView.findViewById(R.id.kgh_btn_reject);
        selectFundTrusteeship = (KGHSelectView) rootView.findViewById(R.id.kgh_isfund_trusteeship);
        lineFund = rootView.findViewById(R.id.view_line_isfund);
        selectGiftRelation = (KGHSelectView) rootView.findViewById(R.id.kgh_gift_relationship);
        lineGiftRelation = rootView.findViewById(R.id.view_line_giftrelation);
        tvSampleCredentials = (TextView) rootView.findViewById(R.id.tv_sample_credentials);
        tvSampleAccount = (TextView) rootView.findViewById(R.id.tv_sample_account);
        tvSampleMarry = (TextView) rootView.findViewById(R.id.tv_sample_marry);
        tvSampleCredentials.setVisibility(View.GONE);
    }

    /** 子类设置买卖方角色 */
    protected void initUserRole() {
    }

    /**
     * Creates fresh uploadInfo and draftInfo objects and copies the host's transfer service type
     * into both. It also prefills the phone and userId from the logged-in user when one exists.
     */
    protected void initData() {
        uploadInfo = new UploadInfo();
        this.draftInfo = new UploadInfo();
        handler = new Handler();
        //使用已缓存的PhoneNum
        UserInfo userInfo = CKghApp.getInstance().getUserInfo();
        if (userInfo != null) {
            etUserPhone.setEditText(userInfo.mobilephone);
            userId = userInfo.userid;
        }
        // Called for its side effect: it shows or hides the fund supervision selector for this
        // service type. The boolean it returns is not used here.
        isFundTrusteeshipService(uploadActivity.transferServiceType);
        uploadInfo.transferServiceType = uploadActivity.transferServiceType;
        uploadInfo.transferServiceTypeText = uploadActivity.transferServiceTypeText;
        draftInfo.transferServiceType = uploadActivity.transferServiceType;
        draftInfo.transferServiceTypeText = uploadActivity.transferServiceTypeText;
    }

    /**
     * Each picker launch uses a fixed request code, and onActivityResult routes on that code.
     * 10002 is the project, 10003 is the manual building editor, and 10005 to 10012 are the
     * picture uploads.
     */
    protected void initListeners() {
        //楼盘名称
        etProjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, KGHLouPanChoiceActivity.class);
                intent.putExtra("purpose", "住宅");
                intent.putExtra("showPurposeEntrances", false);
                // The chosen project comes back with the projname, projcode and comarea extras,
                // which are handled by the 10002 branch of onActivityResult.
                launchForResult(intent, 10002);
            }
        });

        //楼栋号 - 跳转至编辑门牌号界面
        etBuildingNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A building can only be picked after a project name is set.
                if (StringUtils.isNullOrEmpty(uploadInfo.projName)) {
                    showToast("请先填写小区名称");
                    return;
                }
                // With a name but no project code, building data can't be looked up. The manual
                // editor opens instead, prefilled with the current building, unit and house
                // numbers.
                if (StringUtils.isNullOrEmpty(uploadInfo.projCode)) {
                    Intent intent = new Intent(hostActivity, ESFEditBuildingNumberActivity.class)
                            .putExtra("dongName", uploadInfo.buildingNumber)
                            .putExtra("danyuanName", uploadInfo.unitNumber)
                            .putExtra("menpaiName", uploadInfo.houseNumber);
                    launchForResult(intent, 10003);
                    return;
                }

                // A project code is known, so the building list for that project is fetched, and
                // the user picks from a dialog.
                new DelegateTipsTask().execute();
            }
        });

        // 证件类型
        selectCredentialsType.setOnCheckChangeListener(new KGHSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String checkText) {
                // Any check makes the photo block visible. The branch below then loads the
                // pictures already stored for that type, so switching types doesn't mix the image
                // sets.
                addCredentialsPic.setVisibility(View.VISIBLE);
                tvSampleCredentials.setVisibility(View.VISIBLE);

                if (checkText.contains("身份证")) {
                    addCredentialsPic.setEditablePics(uploadInfo.idcardImages);
                    // ID card numbers are capped at 18 characters with no character filter.
                    // fillVerifiedIdentity may then overwrite the number with the verified one.
                    etCredentialsNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    fillVerifiedIdentity();
                    // The number is cleared only when the previous type was not ID card. Checking
                    // ID card again keeps what was typed.
                    if (!credentialType.equals("1")) {
                        uploadInfo.identifyCardNumber = "";
                        etCredentialsNumber.setEditText("");
                    }
                    credentialType = "1";
                } else if (checkText.contains("军官证")) {
                    addCredentialsPic.setEditablePics(uploadInfo.officerCardImages);
                    // Officer card: CardNumberInputFilter(0) plus an 8-character cap. The visible
                    // text is always cleared, but the stored number is cleared only when the type
                    // actually changes. Passport and travel permit follow the same pattern with a
                    // 32-character cap.
                    etCredentialsNumber.setFilters(new InputFilter[]{new CardNumberInputFilter(0), new InputFilter.LengthFilter(8)});
                    etCredentialsNumber.setEditText("");
                    if (!credentialType.equals("2")) {
                        uploadInfo.identifyCardNumber = "";
                    }
                    credentialType = "2";
                } else if (checkText.contains("护照")) {
                    addCredentialsPic.setEditablePics(uploadInfo.huZhaoImages);
                    etCredentialsNumber.setFilters(new InputFilter[]{new CardNumberInputFilter(0), new InputFilter.LengthFilter(32)});
                    etCredentialsNumber.setEditText("");
                    if (!credentialType.equals("3")) {
                        uploadInfo.identifyCardNumber = "";
                    }
                    credentialType = "3";
                } else if (checkText.contains("港澳台通行证")) {
                    addCredentialsPic.setEditablePics(uploadInfo.gangAoTaiImages);
                    etCredentialsNumber.setFilters(new InputFilter[]{new CardNumberInputFilter(0), new InputFilter.LengthFilter(32)});
                    etCredentialsNumber.setEditText("");
                    if (!credentialType.equals("4")) {
                        uploadInfo.identifyCardNumber = "";
                    }
                    credentialType = "4";
                }
            }
        });

        // 证件上传
        addCredentialsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either the checked label or the remembered credentialType selects the branch.
                // Because credentialType starts at "1", the ID card upload opens until another
                // type has been chosen. The guide key depends on the role, for example
                // "buyer_id_card" versus "seller_id_card".
                if ("身份证".equals(selectCredentialsType.getCheckText()) || credentialType.equals("1")) {
                    openPicUpload(isBuyer ? "buyer_id_card" : "seller_id_card", "请上传身份证正、反面", "身份证", uploadInfo.idcardImages, 10006);
                } else if ("军官证".equals(selectCredentialsType.getCheckText()) || credentialType.equals("2")) {
                    openPicUpload(isBuyer ? "buyer_officer_card" : "seller_officer_card", "请上传军官证内页", "军官证", uploadInfo.officerCardImages, 10005);
                } else if ("护照".equals(selectCredentialsType.getCheckText()) || credentialType.equals("3")) {
                    openPicUpload(isBuyer ? "buyer_passport_card" : "seller_passport_card", "请上传护照内页", "护照", uploadInfo.huZhaoImages, 10011);
                } else if ("港澳台通行证".equals(selectCredentialsType.getCheckText()) || credentialType.equals("4")) {
                    openPicUpload(isBuyer ? "buyer_gat_card" : "seller_gat_card", "请上传港澳台通行证正、反面", "港澳台通行证", uploadInfo.gangAoTaiImages, 10012);
                }
            }
        });

        // 支持预览证件图片
        readCredentialsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only preview picks the image set from the saved identifyType, not from the
                // selector, which showUploadInfo hides.
                if ("1".equals(uploadInfo.identifyType)) {
                    browsePics("身份证", uploadInfo.idcardImages);
                } else if ("2".equals(uploadInfo.identifyType)) {
                    browsePics("军官证", uploadInfo.officerCardImages);
                } else if ("3".equals(uploadInfo.identifyType)) {
                    browsePics("护照", uploadInfo.huZhaoImages);
                } else if ("4".equals(uploadInfo.identifyType)) {
                    browsePics("港澳台通行证", uploadInfo.gangAoTaiImages);
                }
            }
        });

        // 户本上传
        addAccountPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPicUpload(isBuyer ? "buyer_account_book" : "seller_account_book", "请上传每一页", "户口本", uploadInfo.accountBookImages, 10007);
            }
        });

        //婚姻选择
        selectMarryState.setOnCheckChangeListener(new KGHSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String checkText) {
                // isMarried only chooses which sample opens from the marriage sample link: true
                // gives the marriage certificate sample and false gives the divorce sample. Any
                // other status hides the proof block and leaves isMarried as it was.
                if (checkText.contains("已婚")) {
                    addMarriagePic.setVisibility(View.VISIBLE);
                    tvSampleMarry.setVisibility(View.VISIBLE);
                    addMarriagePic.setEditablePics(uploadInfo.marriagePapers);
                    isMarried = true;
                } else if (checkText.contains("离异")) {
                    tvSampleMarry.setVisibility(View.VISIBLE);
                    addMarriagePic.setVisibility(View.VISIBLE);
                    addMarriagePic.setEditablePics(uploadInfo.divorcePapers);
                    isMarried = false;
                } else {
                    addMarriagePic.setVisibility(View.GONE);
                    tvSampleMarry.setVisibility(View.GONE);
                }
            }
        });

        //婚姻证明上传
        addMarriagePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads depend on the checked label. When no label matches and the screen is
                // view-only, the stored maritalStatus code ("1" married, "2" divorced) picks the
                // set to browse.
                if ("已婚".equals(selectMarryState.getCheckText())) {
                    openPicUpload(isBuyer ? "buyer_marriage_papers" : "seller_marriage_papers", "请上传结婚证内页", "结婚证", uploadInfo.marriagePapers, 10009);
                } else if ("离异".equals(selectMarryState.getCheckText())) {
                    openPicUpload(isBuyer ? "buyer_divorce_papers" : "seller_divorce_papers", "请上传离婚协议或法院判决书", "离婚证", uploadInfo.divorcePapers, 10008);
                }

                // 只读状态，查看离婚证或结婚证图片
                else if (uploadActivity.isViewOnly()) {
                    if ("1".equals(uploadInfo.maritalStatus)) {
                        browsePics("结婚证", uploadInfo.marriagePapers);
                    } else if ("2".equals(uploadInfo.maritalStatus)) {
                        browsePics("离婚证", uploadInfo.divorcePapers);
                    }
                }
            }
        });

        // 材料补充提交
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form must be copied into uploadInfo before the comparison and the checks
                // below, since both read only the model.
                collectUploadInfo();

                // collectUploadInfo stamps the same applicant fields onto originalInfo, so only
                // real edits make the two JSON strings differ. If originalInfo was never set, Gson
                // serializes it as "null", which never matches, and the submit goes on.
                if ((uploadActivity.isRejected && new Gson().toJson(originalInfo).equals(new Gson().toJson(uploadInfo)))) {
                    showToast("请修改您的过户材料后再提交");
                    return;
                }
                // checkSubmitInfo is supplied by the subclass and is expected to toast its own
                // message when it returns false.
                if (checkSubmitInfo()) {
                    FUTAnalytics.recordEvent("-提交材料-", null);
                    submitMaterial();
                }
            }
        });

        etUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        //通过 ，驳回
        if (StringUtils.isNotEmpty(uploadActivity.auditType) && uploadActivity.auditType.equals("1")) {
            btnPass.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.VISIBLE);
            btnCommit.setVisibility(View.GONE);
        } else {
            btnPass.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnCommit.setVisibility(View.VISIBLE);
        }
        btnPass.setOnClickListener(actionClickListener);
        btnReject.setOnClickListener(actionClickListener);
        tvSampleCredentials.setOnClickListener(actionClickListener);
        tvSampleAccount.setOnClickListener(actionClickListener);
        tvSampleMarry.setOnClickListener(actionClickListener);
        // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags underlines the three sample
        // links without dropping other flags.
        tvSampleCredentials.getPaint().setFlags(tvSampleCredentials.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSampleAccount.getPaint().setFlags(tvSampleAccount.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSampleMarry.getPaint().setFlags(tvSampleMarry.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Lets the host hide submission after initListeners has made the commit button visible.
     */
    public void hideCommitButton() {
        btnCommit.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Project selection needs RESULT_OK and non-null data. If the data is null, none of the
        // branches below does anything either, since the last one also needs data.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10002) && (data != null)) {
            // The old building, unit and house numbers belong to the previous project, so they are
            // cleared when the returned code differs. A null code is compared as "", so "" against
            // a null projCode also counts as a change.
            if (!emptyIfBlank(data.getStringExtra("projcode")).equals(uploadInfo.projCode)) {
                uploadInfo.buildingNumber = "";
                uploadInfo.houseNumber = "";
                uploadInfo.unitNumber = "";
                etBuildingNum.setEditText("");
            }
            // emptyIfBlank turns missing extras into "", so these fields are never null after a
            // selection.
            uploadInfo.projName = emptyIfBlank(data.getStringExtra("projname"));
            uploadInfo.projCode = emptyIfBlank(data.getStringExtra("projcode"));
            uploadInfo.comArea = emptyIfBlank(data.getStringExtra("comarea"));
            etProjectName.setEditText(uploadInfo.projName);
        } else if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            // All three parts must be non-empty. The display text then joins them with dashes, for
            // example building "3", unit "2" and house "501" show as "3-2-501". A cancelled editor
            // doesn't reach this branch, because RESULT_OK is required.
            if (data != null
                    && !StringUtils.isNullOrEmpty(data.getStringExtra("loudonghao"))
                    && !StringUtils.isNullOrEmpty(data.getStringExtra("danyuanhao"))
                    && !StringUtils.isNullOrEmpty(data.getStringExtra("menpaihao"))) {
                uploadInfo.buildingNumber = data.getStringExtra("loudonghao");
                uploadInfo.houseNumber = data.getStringExtra("menpaihao");
                uploadInfo.unitNumber = data.getStringExtra("danyuanhao");
                etBuildingNum.setEditText(uploadInfo.buildingNumber + "-" + uploadInfo.unitNumber + "-" + uploadInfo.houseNumber);
            } else {
                ToastUtils.showToast(hostActivity, "手动输入楼栋信息失败");
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            String picStr = data.getStringExtra("uploadPics");
            // Any non-null string is applied, including an empty or all-blank one, so removing
            // every picture also clears the stored field.
            if (picStr != null && (StringUtils.isNotEmpty(picStr) || "".equals(picStr.trim()))) {
                if (requestCode == 10006) {
                    uploadInfo.idcardImages = picStr;
                    addCredentialsPic.setEditablePics(picStr);
                } else if (requestCode == 10005) {
                    uploadInfo.officerCardImages = picStr;
                    addCredentialsPic.setEditablePics(picStr);
                } else if (requestCode == 10007) {
                    uploadInfo.accountBookImages = picStr;
                    addAccountPic.setEditablePics(picStr);
                } else if (requestCode == 10009) {
                    uploadInfo.marriagePapers = picStr;
                    addMarriagePic.setEditablePics(picStr);
                } else if (requestCode == 10008) {
                    uploadInfo.divorcePapers = picStr;
                    addMarriagePic.setEditablePics(picStr);
                } else if (requestCode == 10011) {
                    uploadInfo.huZhaoImages = picStr;
                    addCredentialsPic.setEditablePics(picStr);
                } else if (requestCode == 10012) {
                    uploadInfo.gangAoTaiImages = picStr;
                    addCredentialsPic.setEditablePics(picStr);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared image selection is cleared, and pending handler callbacks (the delayed finish
        // after a submit) are removed. Cancelling saveSubmitWayTask and materialSupplyTask keeps
        // their onPostExecute from running after destroy.
        ImageSelectManager.getInstance().clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        AsyncTaskUtils.cancel(saveSubmitWayTask);
        AsyncTaskUtils.cancel(materialSupplyTask);
    }

    /**
     * Read-only display for audit or viewing. It sets uploadInfo to the given object itself, so
     * anything later written to uploadInfo lands in the caller's instance.
     */
    public void showUploadInfo(UploadInfo info) {
        tvSampleAccount.setVisibility(View.GONE);
        tvSampleCredentials.setVisibility(View.GONE);
        tvSampleMarry.setVisibility(View.GONE);
        this.uploadInfo = info;
        // An empty project name shows the placeholder "暂无" instead of a blank field.
        if (StringUtils.isNotEmpty(uploadInfo.projName)) {
            etProjectName.setEtEditText(uploadInfo.projName);
        } else {
            etProjectName.setEtEditText("暂无");
        }

        etUserName.setEtEditText(isBuyer ? uploadInfo.buyerRealName : uploadInfo.ownerRealName);
        etUserPhone.setEditText(isBuyer ? uploadInfo.buyerPhone : uploadInfo.ownerPhone);

        // The credential selector is hidden here. The type is shown only as the number field's
        // left label, and the pictures go in the read-only view that the preview click listener
        // uses.
        selectCredentialsType.setVisibility(View.GONE);
        etCredentialsNumber.setEtEditText(uploadInfo.identifyCardNumber);
        readCredentialsPic.setVisibility(View.VISIBLE);
        if ("1".equals(uploadInfo.identifyType)) {
            etCredentialsNumber.setLeftText("身份证");
            readCredentialsPic.setReadOnlyPics(uploadInfo.idcardImages);
        } else if ("2".equals(uploadInfo.identifyType)) {
            etCredentialsNumber.setLeftText("军官证");
            readCredentialsPic.setReadOnlyPics(uploadInfo.officerCardImages);
        } else if ("3".equals(uploadInfo.identifyType)) {
            etCredentialsNumber.setLeftText("护照");
            readCredentialsPic.setReadOnlyPics(uploadInfo.huZhaoImages);
        } else if ("4".equals(uploadInfo.identifyType)) {
            etCredentialsNumber.setLeftText("港澳台通行证");
            readCredentialsPic.setReadOnlyPics(uploadInfo.gangAoTaiImages);
        }

        addAccountPic.setReadOnlyPics(uploadInfo.accountBookImages);

        if (StringUtils.isNotEmpty(uploadInfo.maritalStatus)) {
            // Status codes are shifted by one to button indices: "0" unmarried becomes "1", "1"
            // married becomes "2", and "2" divorced becomes "3". A non-numeric maritalStatus would
            // make Integer.parseInt throw here.
            selectMarryState.setCheckButtonText("" + (Integer.parseInt(uploadInfo.maritalStatus) + 1));
        }
        if ("1".equals(uploadInfo.maritalStatus)) { //已婚
            addMarriagePic.setVisibility(View.VISIBLE);
            addMarriagePic.setReadOnlyPics(uploadInfo.marriagePapers);
        } else if ("2".equals(uploadInfo.maritalStatus)) { //离异
            addMarriagePic.setReadOnlyPics(uploadInfo.divorcePapers);
            addMarriagePic.setVisibility(View.VISIBLE);
        }

        if (isFundTrusteeshipService(info.transferServiceType) && StringUtils.isNotEmpty(uploadInfo.isFundTrusteeship)) {
            // 资金监管
            selectFundTrusteeship.setCheckButtonText(uploadInfo.isFundTrusteeship);
        }

        if (isGiftTransfer(info.transferServiceType) && StringUtils.isNotEmpty(uploadInfo.isGiftRelation)) {
            // 赠与直系亲属 1:直系亲属 2:非直系亲属
            selectGiftRelation.setCheckButtonText(uploadInfo.isGiftRelation);
        }
    }

    //通过uploadinfo 来填充数据
    public void fillUploadInfo(UploadInfo info) {
        // Snapshot for the unchanged check on commit. It is taken before any of the view updates
        // below write into uploadInfo.
        originalInfo = info.clone();
        uploadInfo = info;
        if (StringUtils.isNotEmpty(uploadInfo.projName)) {
            etProjectName.setEditText(uploadInfo.projName);
        }

        etUserName.setEtEditText(isBuyer ? uploadInfo.buyerRealName : uploadInfo.ownerRealName);
        etUserPhone.setEditText(isBuyer ? uploadInfo.buyerPhone : uploadInfo.ownerPhone);

        // 户本
        addAccountPic.setEditablePics(uploadInfo.accountBookImages);

        // 婚姻状态
        if (StringUtils.isNotEmpty(uploadInfo.maritalStatus)) {
            // Same index shift as in showUploadInfo, but setCheckButton is used here, while
            // showUploadInfo uses setCheckButtonText.
            selectMarryState.setCheckButton("" + (Integer.parseInt(uploadInfo.maritalStatus) + 1));
        }
        if ("1".equals(uploadInfo.maritalStatus)) { //已婚
            isMarried = true;
            addMarriagePic.setVisibility(View.VISIBLE);
            addMarriagePic.setEditablePics(uploadInfo.marriagePapers);
        } else if ("2".equals(uploadInfo.maritalStatus)) { //离异
            isMarried = false;
            addMarriagePic.setVisibility(View.VISIBLE);
            addMarriagePic.setEditablePics(uploadInfo.divorcePapers);
        }

        // Restores the input limits for the saved type, 8 characters for officer card and 18 for
        // ID card. Passport and travel permit keep whatever filter was set before.
        if ("2".equals(info.identifyType)) {
            etCredentialsNumber.setFilters(new InputFilter[]{new CardNumberInputFilter(0), new InputFilter.LengthFilter(8)});
        } else if ("1".equals(info.identifyType)) {
            etCredentialsNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        }

        if (isFundTrusteeshipService(info.transferServiceType) && StringUtils.isNotEmpty(uploadInfo.isFundTrusteeship)) {
            // 资金监管
            selectFundTrusteeship.setCheckButtonText(uploadInfo.isFundTrusteeship);
        }

        if (isGiftTransfer(info.transferServiceType) && StringUtils.isNotEmpty(uploadInfo.isGiftRelation)) {
            // 赠与直系亲属 1:直系亲属 2:非直系亲属
            if (uploadInfo.isGiftRelation.equals("1")) {
                selectGiftRelation.setCheckButton("1");
            } else if (uploadInfo.isGiftRelation.equals("2")) {
                selectGiftRelation.setCheckButton("2");
            }
        }

        //如果是驳回状态
        if (uploadActivity.isRejected) {
            // A rejected order is restored exactly as it was submitted, including the credential
            // type and number. Otherwise a verified identity, if present, replaces them as ID
            // card.
            credentialType = uploadInfo.identifyType;
            selectCredentialsType.setCheckButton(uploadInfo.identifyType);
            etCredentialsNumber.setEditText(uploadInfo.identifyCardNumber);
            addCredentialsPic.setVisibility(View.VISIBLE);
        } else {
            fillVerifiedIdentity();
        }

        // 证件
        if ("1".equals(uploadInfo.identifyType)) { //身份证
            addCredentialsPic.setVisibility(View.VISIBLE);
            addCredentialsPic.setEditablePics(uploadInfo.idcardImages);
        } else if ("2".equals(uploadInfo.identifyType)) { //军官证
            addCredentialsPic.setVisibility(View.VISIBLE);
            addCredentialsPic.setEditablePics(uploadInfo.officerCardImages);
        } else if ("3".equals(uploadInfo.identifyType)) { // 护照
            addCredentialsPic.setVisibility(View.VISIBLE);
            addCredentialsPic.setEditablePics(uploadInfo.huZhaoImages);
        } else if ("4".equals(uploadInfo.identifyType)) {// 港澳台通行证
            addCredentialsPic.setVisibility(View.VISIBLE);
            addCredentialsPic.setEditablePics(uploadInfo.gangAoTaiImages);
        }
    }

    protected abstract boolean isInfoComplete();

    /**
     * 校验提交的材料信息
     */
    protected abstract boolean checkSubmitInfo();

    /**
     * Copies the form into uploadInfo. It reads the logged-in user from CKghApp, so a user must be
     * logged in. A selector with no recognised label leaves the matching field at its previous
     * value.
     */
    protected void collectUploadInfo() {
        uploadInfo.orderID = uploadActivity.orderId;

        UserInfo userInfo = CKghApp.getInstance().getUserInfo();

        if (!StringUtils.isNullOrEmpty(userInfo.nickname)) {
            uploadInfo.applyName = userInfo.nickname;
        } else {
            uploadInfo.applyName = "";
        }
        uploadInfo.transferServiceType = uploadActivity.transferServiceType;
        uploadInfo.applyUserName = userInfo.username;
        uploadInfo.applyUserId = userInfo.userid;
        uploadInfo.applyUserHeadPhoto = userInfo.avatar;
        // Roles are coded "2" for buyer and "1" for seller, and both applyUserRole and
        // currentUserRole get the same value.
        uploadInfo.applyUserRole = isBuyer ? "2" : "1";
        uploadInfo.currentUserRole = isBuyer ? "2" : "1";
        uploadInfo.city = CurrentCity.getCityName();
        uploadInfo.clientSource = "2";

        // Labels map to codes in the same order used elsewhere: ID card "1", officer card "2",
        // passport "3", travel permit "4".
        if ("身份证".equals(selectCredentialsType.getCheckText())) {
            uploadInfo.identifyType = "1";
        } else if ("军官证".equals(selectCredentialsType.getCheckText())) {
            uploadInfo.identifyType = "2";
        } else if ("护照".equals(selectCredentialsType.getCheckText())) {
            uploadInfo.identifyType = "3";
        } else if ("港澳台通行证".equals(selectCredentialsType.getCheckText())) {
            uploadInfo.identifyType = "4";
        }
        // The typed number is always taken, even if the credential type was not changed.
        uploadInfo.identifyCardNumber = etCredentialsNumber.getEditText();

        // Marital labels map to "0" unmarried, "1" married and "2" divorced, which is the inverse
        // of the index shift in fillUploadInfo.
        if ("未婚".equals(selectMarryState.getCheckText())) {
            uploadInfo.maritalStatus = "0";
        } else if ("已婚".equals(selectMarryState.getCheckText())) {
            uploadInfo.maritalStatus = "1";
        } else if ("离异".equals(selectMarryState.getCheckText())) {
            uploadInfo.maritalStatus = "2";
        }

        // 资金监管 1:需要 0:不需要
        if ("需要".equals(selectFundTrusteeship.getCheckText())) {
            uploadInfo.isFundTrusteeship = "1";
        } else if ("不需要".equals(selectFundTrusteeship.getCheckText())) {
            uploadInfo.isFundTrusteeship = "0";
        }
        // Null is normalised to "" so the field is always present in the serialized payload.
        // isGiftRelation gets the same treatment below.
        if (StringUtils.isNullOrEmpty(uploadInfo.isFundTrusteeship)) {
            uploadInfo.isFundTrusteeship = "";
        }

        // The applicant fields just written to uploadInfo are mirrored onto the snapshot, so they
        // never count as an edit in the rejected-resubmit check.
        if (originalInfo != null) {
            if (!StringUtils.isNullOrEmpty(userInfo.nickname)) {
                originalInfo.applyName = userInfo.nickname;
            } else {
                originalInfo.applyName = "";
            }
            originalInfo.applyUserName = userInfo.username;
            originalInfo.applyUserId = userInfo.userid;
            originalInfo.applyUserHeadPhoto = userInfo.avatar;
            originalInfo.applyUserRole = isBuyer ? "2" : "1";
            originalInfo.clientSource = uploadInfo.clientSource;
            originalInfo.currentUserRole = uploadInfo.currentUserRole;
        }

        // 赠与直系亲属 1:直系亲属 2:非直系亲属
        if ("直系亲属".equals(selectGiftRelation.getCheckText())) {
            uploadInfo.isGiftRelation = "1";
        } else if ("非直系亲属".equals(selectGiftRelation.getCheckText())) {
            uploadInfo.isGiftRelation = "2";
        }
        if (StringUtils.isNullOrEmpty(uploadInfo.isGiftRelation)) {
            uploadInfo.isGiftRelation = "";
        }
    }

    /**
     * Only one supply request runs at a time: any pending task is cancelled before a new one
     * starts on the thread pool.
     */
    protected void submitMaterialSupply() {
        FUTAnalytics.recordEvent("-提交材料-", null);
        AsyncTaskUtils.cancel(materialSupplyTask);

        materialSupplyTask = new MaterialSupplyTask(uploadActivity);
        materialSupplyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps null or empty to "", and returns every other string unchanged.
     */
    private String emptyIfBlank(String str) {
        return StringUtils.isNullOrEmpty(str) ? "" : str;
    }

    /**
     * guideType keys the one-time hint, guide is the hint text, purpose is the title, img holds
     * the current pictures, and requestCode routes the result back.
     */
    public void openPicUpload(final String guideType, final String guide, final String purpose, final String img, final int requestCode) {
        // View-only mode never opens the picker, it only browses the existing pictures.
        if (uploadActivity.isViewOnly()) {
            browsePics(purpose, img);
        } else if (isFirstSee(guideType)) {
            CustomDialog dialog = new CustomDialog.AlertDialogBuilder(hostActivity).setTitle("提示信息").setMessage(guide)
                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            startUploadPic(purpose, img, requestCode);
                        }
                    }).create();
            // Not cancelable, so the only way out is the button that goes on to the picker.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            startUploadPic(purpose, img, requestCode);
        }
    }

    /**
     * 是否是第一次显示 true:第一次看到
     */
    public boolean isFirstSee(String guideType) {
        // Flags are kept in the "transferinfo" preferences under userid + "_" + guideType, for
        // example "42_buyer_id_card". A missing key reads as "0", meaning not seen. The call then
        // writes "1", so it returns true once and false every time after.
        boolean isFristSee = "0".equals(SharedPrefsUtils.getString(uploadActivity, "transferinfo", app.getUserInfo().userid + "_" + guideType, "0"));
        if (isFristSee) {
            SharedPrefsUtils.putString(uploadActivity, "transferinfo", app.getUserInfo().userid + "_" + guideType, "1");
        }
        return isFristSee;
    }

    /**
     * Images are a ";"-separated list. Empty or null input opens nothing.
     */
    protected void browsePics(String title, String img) {
        PicBrowseData imgData = new PicBrowseData();
        if (StringUtils.isNotEmpty(img)) {
            // "a.jpg;b.jpg" becomes the url "a.jpg,b.jpg", and the content repeats the title once
            // per image, for example "护照,护照". The trailing comma is cut off by the substring.
            imgData.url = img.replaceAll(";", ",");
            String[] split = img.split(";");
            String content = "";
            for (String s : split) {
                content += title + ",";
            }
            imgData.content = content.substring(0, content.length() - 1);
            Intent intent = new Intent(hostActivity, ScenePicBrowseActivity.class);
            intent.putExtra("listData", imgData);
            hostActivity.startActivity(intent);
        }
    }

    /**
     * The picker receives its title and the current pictures. Its result returns to
     * onActivityResult under the same request code as the "uploadPics" extra.
     */
    public void startUploadPic(String purpose, String img, int requestCode) {
        // The shared image selection is emptied before each picker launch. onDestroy empties it
        // too.
        ImageSelectManager.getInstance().clear();
        Intent intent = new Intent();
        intent.setClass(hostActivity, KGHUploadPicActivity.class);
        intent.putExtra("selectName", purpose);
        intent.putExtra("pics", img);
        launchForResult(intent, requestCode);
    }

    // 弹出列表选择框，选中项填入输入框
    public void showListSelectDialog(final List<String> items, final KGHInputView inputView, String title) {
        // Both buttons only dismiss the dialog. The choice is applied through the item listener
        // below.
        ListSelectDialog dialog = new ListSelectDialog(uploadActivity, null, title, "取消", items, 0) {
            @Override
            protected void onLeftButtonClick() {
                dismiss();
            }

            @Override
            protected void onRightButtonClick() {
                dismiss();
            }
        };
        dialog.setOnItemSelectListener(new ListSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, boolean checked) {
                // The item at the chosen position is written straight into the target input.
                String text = items.get(position);
                inputView.setEditText(text);
            }
        });
        DialogHelper.show(uploadActivity, dialog);
    }

    //验证信息是否完整
    public boolean checkNotEmpty(String info, String toast) {
        // Returns false and shows the given toast when the value is null or empty, so a caller can
        // chain checks and stop at the first missing field.
        if (StringUtils.isNullOrEmpty(info)) {
            showToast(toast);
            return false;
        }
        return true;
    }

    /**
     * Works on a clone, so uploadInfo keeps every image set. Only the sent copy drops the sets
     * that don't match the chosen credential type, marital status and family type.
     */
    private UploadInfo copyWithoutUnusedImages(UploadInfo i) {
        UploadInfo r = i.clone();

        // An unknown or empty identifyType matches no branch, and all four credential image sets
        // are sent.
        if ("1".equals(r.identifyType)) {
            r.officerCardImages = "";
            r.huZhaoImages = "";
            r.gangAoTaiImages = "";
        } else if ("2".equals(r.identifyType)) {
            r.idcardImages = "";
            r.huZhaoImages = "";
            r.gangAoTaiImages = "";
        } else if ("3".equals(r.identifyType)) {
            r.idcardImages = "";
            r.officerCardImages = "";
            r.gangAoTaiImages = "";
        } else if ("4".equals(r.identifyType)) {
            r.idcardImages = "";
            r.officerCardImages = "";
            r.huZhaoImages = "";
        }

        // Unmarried sends neither proof, married sends only the marriage papers, and divorced
        // sends only the divorce papers.
        if ("0".equals(r.maritalStatus)) {
            r.marriagePapers = "";
            r.divorcePapers = "";
        } else if ("1".equals(r.maritalStatus)) {
            r.divorcePapers = "";
        } else if ("2".equals(r.maritalStatus)) {
            r.marriagePapers = "";
        }

        // Work permit images are sent only when familyType is "2".
        if (!"2".equals(r.familyType)) {
            r.workPermitImages = "";
        }

        return r;
    }

    /**
     * Both branches set the same name, so authentication doesn't change the result. Fund
     * supervision is then taken from the host.
     */
    public void setRealName(final String ownerrealname, String authentication) {
        if (StringUtils.isNotEmpty(authentication) && authentication.equals("1")) {
            etUserName.setEditText(ownerrealname);
        } else {
            etUserName.setEditText(ownerrealname);
        }
        fillFundTrusteeship();
    }

    protected void fillVerifiedIdentity() {
        // Runs only when the host has both a verified ID number and a verified real name. It then
        // forces the ID card type into the selector, credentialType and uploadInfo.
        if (StringUtils.isNotEmpty(uploadActivity.verifiedIdCardNumber) && StringUtils.isNotEmpty(uploadActivity.verifiedRealName)) {
            selectCredentialsType.setCheckButtonText("1");
            etCredentialsNumber.setEtEditText(uploadActivity.verifiedIdCardNumber);
            etUserName.setEtEditText(uploadActivity.verifiedRealName);
            addCredentialsPic.setVisibility(View.VISIBLE);
            tvSampleCredentials.setVisibility(View.VISIBLE);
            credentialType = "1";
            uploadInfo.identifyType = "1";
        }
    }

    /**
     * 判断是否请求资金监管
     */
    protected boolean isFundTrusteeshipService(String serviceType) {
        // Service type "8" shows the fund supervision selector and returns true. Any other
        // non-empty type hides it. An empty type leaves the visibility unchanged and returns
        // false.
        boolean isSupervise = false;
        if (StringUtils.isNotEmpty(serviceType)) {
            if ("8".equals(serviceType)) {
                selectFundTrusteeship.setVisibility(View.VISIBLE);
                lineFund.setVisibility(View.VISIBLE);
                isSupervise = true;
            } else {
                selectFundTrusteeship.setVisibility(View.GONE);
                lineFund.setVisibility(View.GONE);
            }
        }

        return isSupervise;
    }

    /**
     * 判断是否是赠与过户
     */
    protected boolean isGiftTransfer(String serviceType) {
        // True only for service type "3" when the host's resultRole is "2". In that case the gift
        // relation selector is shown.
        boolean isGift = false;
        if (StringUtils.isNotEmpty(serviceType)) {
            // Any other non-empty service type hides the selector. An empty one leaves its
            // visibility unchanged, as in isFundTrusteeshipService.
            if ("3".equals(serviceType) && StringUtils.isNotEmpty(uploadActivity.resultRole) && uploadActivity.resultRole.equals("2")) {
                selectGiftRelation.setVisibility(View.VISIBLE);
                lineGiftRelation.setVisibility(View.VISIBLE);

                isGift = true;
            } else {
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
            }
        }

        return isGift;
    }

    /**
     * One listener is shared by the pass and reject buttons and the three sample links, and it
     * branches on the view id.
     */
    protected View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kgh_btn_pass:
                    showPassConfirm();
                    break;
                case R.id.kgh_btn_reject:
                    new RejectReasonPopup(uploadActivity, new RejectReasonPopup.OnConfirmListener() {
                        @Override
                        public void onConfirm(String reason) {
                            // A reject is sent only with a non-empty reason. An empty reason only
                            // shows a toast, but result has already been set to "2".
                            result = "2";
                            if (StringUtils.isNotEmpty(reason)) {
                                resultMessage = reason;
                                submitCheckResult();
                            } else {
                                showToast("请输入驳回原因");
                            }
                        }
                    }).show(rootView);
                    break;
                // 证件样本
                case R.id.tv_sample_credentials:
                    // The sample follows credentialType, which defaults to "1", so the ID card
                    // sample shows until another type is chosen.
                    if (credentialType.equals("1")) { //身份证
                        browsePics("身份证", uploadInfo.idcardDemoImg);
                    } else if (credentialType.equals("2")) { //军官证
                        browsePics("军官证", uploadInfo.officerCardDemoImg);
                    } else if (credentialType.equals("3")) { //护照
                        browsePics("护照", uploadInfo.huZhaoDemoImg);
                    } else if (credentialType.equals("4")) { // 港澳台通行证
                        browsePics("港澳台通行证", uploadInfo.gangAoTaiDemoImg);
                    }
                    break;
                // 户本样本
                case R.id.tv_sample_account:
                    browsePics("户口本", uploadInfo.accountBookDemoImg);
                    break;
                // 婚姻证明
                case R.id.tv_sample_marry:
                    // isMarried is false by default and after choosing divorced, so the divorce
                    // sample shows unless married was chosen.
                    if (isMarried) { //已婚
                        browsePics("结婚证", uploadInfo.marriageDemoImg);
                    } else { //离异
                        browsePics("离婚证", uploadInfo.divorceDemoImg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The decision is sent only after confirmation, and cancelling changes nothing.
     */
    private void showPassConfirm() {
        new CustomDialog.AlertDialogBuilder(hostActivity).setMessage("确定要通过申请吗").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // result must be set before submitCheckResult, because the background task reads
                // the field when it builds the request.
                result = "1";
                submitCheckResult();
            }
        }).create().show();
    }

    /**
     * Copies the host's fund supervision choice into both the model and the selector, but only
     * when the host has one.
     */
    public void fillFundTrusteeship() {
        if (StringUtils.isNotEmpty(uploadActivity.fundTrusteeship)) {
            uploadInfo.isFundTrusteeship = uploadActivity.fundTrusteeship;
            selectFundTrusteeship.setCheckButtonText(uploadActivity.fundTrusteeship);
        }
    }

    /**
     * Starts the pass or reject request. Any earlier request still running is cancelled first, so
     * only the latest decision is sent.
     */
    protected void submitCheckResult() {
        AsyncTaskUtils.cancel(customerCheckTask);
        customerCheckTask = new CustomerCheckTask(uploadActivity);
        customerCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 提交材料，先保存提交方式
     */
    private void submitMaterial() {
        // First step of a commit. SaveSubmitWayTask starts MaterialSupplyTask only when it
        // succeeds.
        AsyncTaskUtils.cancel(saveSubmitWayTask);
        saveSubmitWayTask = new SaveSubmitWayTask();
        saveSubmitWayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 审核通过、驳回接口
     */
    private class CustomerCheckTask extends BaseZfTask<String, Void, CommonResult> {
        /**
         * Sends the auditor's decision. Its progress dialog is always replaced in onPreExecute,
         * unlike in the submit tasks.
         */
        private CustomerCheckTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ToastUtils.showLoadingDialog((Context) AbsKGHUserUploadFragment.this.hostActivity);
        }

        @Override
        protected CommonResult doInBackground(String... params) {
            CommonResult response = null;
            //初始化请求参数
            try {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jo = new JSONObject();

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    jo.put(entry.getKey(), entry.getValue());
                }

                // The dto holds the order, the decision ("1" pass, "2" reject), the reason and the
                // auditor's resultRole.
                jo.put("orderID", uploadActivity.orderId);
                jo.put("result", AbsKGHUserUploadFragment.this.result);
                jo.put("resultMessage", resultMessage);
                jo.put("resultRole", uploadActivity.resultRole);

                // The message name and the dto JSON go into the request parameters. Any exception
                // is logged, and null is returned.
                map.put("messagename", "customerCheckOrderNew");
                map.put("dto", jo.toString());
                response = ApiClient.getBean(map, CommonResult.class, "", "");
            } catch (Exception e) {
                LogUtils.e("http error", e.getMessage());
            }
            return response;

        }

        @Override
        public void onPostExecute(CommonResult result) {
            // The dialog is dismissed before the base post-execute runs, on success and on failure
            // alike.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            super.onPostExecute(result);
            if (result != null) {
                // Only code "1" counts as success. Any other code shows the server message, if
                // there is one, and stays on the screen.
                if (StringUtils.isNotEmpty(result.code) && result.code.equals("1")) {
                    //提交成功

                    if (StringUtils.isNotEmpty(result.message)) {
                        showToast(result.message);
                    }
                    // Success closes the activity immediately, with no delay, unlike a material
                    // submit.
                    uploadActivity.finish();
                } else {
                    if (StringUtils.isNotEmpty(result.message)) {
                        showToast(result.message);
                    }
                }
            } else {
                showToast("网络连接失败，请稍后重试");
            }

        }

    }

    /**
     * 保存提交方式
     */
    private class SaveSubmitWayTask extends AsyncTask<Void, Void, SubmitResult> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is reused if one is already showing, so repeated commits don't
            // stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ToastUtils.showLoadingDialog((Context) hostActivity);
            }
        }

        @Override
        protected SubmitResult doInBackground(Void... params) {
            SubmitResult result = null;
            try {
                HashMap<String, String> mHashMap = new HashMap<>();
                JSONObject jao = new JSONObject();
                // Records that this user submitted the order through this app, with submitWay "1",
                // for the role in resultRole.
                mHashMap.put("userID", userId);
                mHashMap.put("resultRole", uploadActivity.resultRole);
                mHashMap.put("orderID", uploadActivity.orderId);
                mHashMap.put("submitWay", "1");
                mHashMap.put("messagename", "saveUserSubmitWay");

                // Network or parsing errors are logged and turned into a null result, which
                // onPostExecute reports as a network failure.
                result = ApiClient.getBean(mHashMap, SubmitResult.class, "", "");
            } catch (Exception e) {
                LogUtils.e("http error", e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(SubmitResult result) {
            if (result != null) {
                if ("1".equals(result.code)) {
                    // On success the progress dialog is deliberately left open. MaterialSupplyTask
                    // finds it showing, reuses it and dismisses it when it finishes.
                    submitMaterialSupply();
                } else {
                    if (StringUtils.isNotEmpty(result.message)) {
                        showToast(result.message);
                    } else {
                        showToast("提交失败，请重新提交");
                    }
                    // Both failure paths dismiss the dialog, since no second task will do it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast("网络连接失败，请稍后重试");
            }
        }

    }

    /**
     * 提交材料补充
     */
    private class MaterialSupplyTask extends BaseZfTask<String, Void, CommonResult> {

        /**
         * Sends the whole material for the order. It runs only after the submit way was saved.
         */
        private MaterialSupplyTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Normally it finds the dialog from SaveSubmitWayTask still showing and keeps it.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ToastUtils.showLoadingDialog((Context) AbsKGHUserUploadFragment.this.hostActivity);
            }

        }

        @Override
        protected CommonResult doInBackground(String... params) {

            CommonResult result = null;
            try {
                HashMap<String, String> mHashMap = new HashMap<String, String>();
                // Sends the trimmed clone from copyWithoutUnusedImages. It is serialised with
                // fastjson inside the worker, so edits made during the request may be picked up.
                mHashMap.put("modifyMaterialDTO", JSON.toJSON(copyWithoutUnusedImages(uploadInfo)).toString());
                mHashMap.put("messagename", "transferMaterialSupply");
                result = ApiClient.getBean(mHashMap, CommonResult.class, "", "");
            } catch (Exception e) {
                LogUtils.e("http error", e.getMessage());
            }
            return result;
        }

        @Override
        public void onPostExecute(CommonResult result) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            super.onPostExecute(result);
            if (result != null) {
                // Only code "1" is success. Any other code keeps the screen open with the server
                // message or a default failure toast.
                if ("1".equals(result.code)) {
                    //提交成功
                    new DataCache(uploadActivity).saveObject(app.getUserInfo().userid + "_save_message_kgh_new", null);
                    new DataCache(uploadActivity).saveString(app.getUserInfo().userid + "_seller_buyer_new", "draft_seller_new", "");//置空草稿
                    new DataCache(uploadActivity).saveObject(app.getUserInfo().userid + "_" + uploadActivity.orderId, null);

                    showToast(result.message);
                    // Set before the delay, so anything checking submitted during the 2 seconds
                    // already sees true.
                    submitted = true;
                    // The activity closes after 2000 ms so the toast can be read. onDestroy
                    // removes this callback if the fragment is destroyed first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadActivity.finish();
                        }
                    }, 2000L);

                } else {
                    if (StringUtils.isNotEmpty(result.message)) {
                        showToast(result.message);
                    } else {
                        showToast("提交失败，请重新提交");
                    }
                }

            } else {
                showToast("网络连接失败，请稍后重试");
            }

        }

    }


    /**
     * GetDelegateTips 接口，获取楼栋信息
     */
    private class DelegateTipsTask extends AsyncTask<Void, Void, ListResult<BuildingInfo>> {
        /**
         * Built in onPreExecute, so the request uses the projCode in effect on the UI thread when
         * the task starts.
         */
        Map<String, String> params;

        @Override
        protected void onPreExecute() {
            params = new HashMap<>();
            params.put("messagename", "GetDelegateTips");
            params.put("city", CurrentCity.getCityName());
            // Type "8" together with the project's code asks GetDelegateTips for its building
            // data.
            params.put("type", "8");
            params.put("newcode", uploadInfo.projCode);
        }

        @Override
        protected ListResult<BuildingInfo> doInBackground(Void... voids) {
            ListResult<BuildingInfo> response = null;
            try {
                // The list is parsed from the "donginfo" element and the status from an
                // AgentStatus bean under "root". Any exception leaves the response null.
                response = ApiClient.getList(params, BuildingInfo.class,
                        "donginfo", AgentStatus.class,
                        "root", "esf", "sf2014.jsp");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(ListResult<BuildingInfo> response) {
            // A null response or bean shows the network toast. A non-"1" status or an empty list
            // opens the manual editor instead.
            if (response != null && response.getBean() != null) {
                if ("1".equals(((AgentStatus) response.getBean()).result)
                        && response.getList() != null
                        && response.getList().size() > 0) {
                    // The chosen building, unit and house are written into uploadInfo and joined
                    // with dashes for display, as in the manual editor path.
                    final Dialog buildingNumDialog = new BuildingNumberDialog(hostActivity, response.getList()) {
                        @Override
                        protected void onBuildingSelected(String buildingNum, String unitNum, String houseNum, BuildingPrice buildingPrice) {
                            uploadInfo.buildingNumber = buildingNum;
                            uploadInfo.unitNumber = unitNum;
                            uploadInfo.houseNumber = houseNum;
                            etBuildingNum.setEditText(uploadInfo.buildingNumber + "-" + uploadInfo.unitNumber + "-" + uploadInfo.houseNumber);
                        }

                        @Override
                        protected void onManualInput(Intent intent) {
                            // Manual entry from the dialog reuses request code 10003, so it lands
                            // in the same onActivityResult branch as the direct editor launch.
                            AbsKGHUserUploadFragment.this.launchForResult(intent.setClass(AbsKGHUserUploadFragment.this.hostActivity, ESFEditBuildingNumberActivity.class), 10003);
                        }
                    };
                    // The keyboard is hidden before the bottom-anchored dialog opens.
                    ToastUtils.hideSoftInput(uploadActivity);
                    Window w = buildingNumDialog.getWindow();
                    w.setGravity(Gravity.BOTTOM);
                    w.setWindowAnimations(R.style.dialogstyle);
                    buildingNumDialog.setCancelable(true);
                    buildingNumDialog.show();
                    // Size is set after show(), from the default display's size.
                    Display d = uploadActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    WindowManager.LayoutParams p = buildingNumDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    p.width = d.getWidth(); // 宽度设置为屏幕
                    // The dialog is half the display height: a 1920-pixel screen gives a 960-pixel
                    // dialog, at the full width.
                    p.height = d.getHeight() / 2; // 高度设置为屏幕1/2
                    buildingNumDialog.getWindow().setAttributes(p); // 设置生效

                } else {
                    // If there is no building list, the editor opens prefilled with whatever
                    // numbers are already stored.
                    Intent intent = new Intent(hostActivity, ESFEditBuildingNumberActivity.class)
                            .putExtra("dongName", uploadInfo.buildingNumber)
                            .putExtra("danyuanName", uploadInfo.unitNumber)
                            .putExtra("menpaiName", uploadInfo.houseNumber);
                    launchForResult(intent, 10003);

                }

            } else {
                // A null response or status bean only shows a toast, and the building field stays
                // as it was.
                showToast("数据返回失败，请检查您的网络");
            }


        }
    }

}
