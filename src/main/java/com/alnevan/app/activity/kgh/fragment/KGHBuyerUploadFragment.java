/*
 * Backs the buyer's page of the upload form, built on the shared user-upload fragment with a
 * family-type selector and a work-permit picture uploader. onActivityCreated looks up the views,
 * loads data, sets the buyer role and wires listeners. Choosing the work-permit family type shows
 * the permit uploader, and pictures picked there come back through onActivityResult into
 * uploadInfo.workPermitImages. collectUploadInfo turns the selected labels into codes on
 * uploadInfo, and checkSubmitInfo validates those codes against the activity's
 * transferServiceType. showUploadInfo fills the form read-only, while fillUploadInfo preselects
 * values for editing.
 */
package com.alnevan.app.activity.kgh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.model.UploadInfo;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.KGHAddPicView;
import com.alnevan.app.view.KGHSelectView;

/**
 * 买方信息
 */
public class KGHBuyerUploadFragment extends AbsKGHUserUploadFragment{

    /**
     * Its checked label becomes family type code 1 to 4 in collectUploadInfo and also decides
     * whether the work-permit views are shown.
     */
    private KGHSelectView familyTypeView;
    /**
     * Holds the same image list as uploadInfo.workPermitImages and is only shown for the
     * work-permit family type.
     */
    private KGHAddPicView workPermitPicView;
    private TextView workPermitSampleView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the shared rootView field, which initViews here and in the base class read
        // from.
        rootView = inflater.inflate(R.layout.kgh_buyer_upload_layout,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: role setup and listener wiring both use the views looked up in initViews,
        // so initViews must run first, and initData creates uploadInfo before the role is set.
        initViews();
        initData();
        initUserRole();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        familyTypeView = (KGHSelectView)rootView.findViewById(R.id.kgh_family_type);
        workPermitPicView = (KGHAddPicView)rootView.findViewById(R.id.kgh_add_iv_workpermit);

        workPermitSampleView = (TextView)rootView.findViewById(R.id.tv_sample_workpermit);
       // The underline flag is added to the paint's existing flags.
       workPermitSampleView.getPaint().setFlags(workPermitSampleView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    public void initUserRole() {
        super.initUserRole();
        // These are assigned after the base call, so they are the values left in place; the buyer
        // role code is "2", while the seller fragment uses "1".
        roleName="buyer";
        isBuyer=true;
        uploadInfo.currentUserRole="2";
        // The buyer's credentials number takes numeric input and is capped at 18 characters; the
        // seller keeps numeric input without a length cap.
        etCredentialsNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        etCredentialsNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18) });



        // With an empty type none of these branches run, and the gift-relation row keeps its
        // layout visibility. Only type "3" shows it; every other non-empty value hides it.
        if (StringUtils.isNotEmpty(uploadActivity.transferServiceType)){
            if ("1".equals(uploadActivity.transferServiceType)){
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
            }else if ("3".equals(uploadActivity.transferServiceType)){
                selectGiftRelation.setVisibility(View.VISIBLE);
                lineGiftRelation.setVisibility(View.VISIBLE);
            }else if ("2".equals(uploadActivity.transferServiceType)){
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
            }else{
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        workPermitPicView.setOnClickListener(this);
        workPermitSampleView.setOnClickListener(this);

        familyTypeView.setOnCheckChangeListener(new KGHSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String checkText) {
            // This matches the "持本市工作居住证" option, which collectUploadInfo stores as family type "2".
            // Showing the view again reloads the images already picked.
            if (checkText.contains("居住证")){
                workPermitPicView.setVisibility(View.VISIBLE);
                workPermitSampleView.setVisibility(View.VISIBLE);
                workPermitPicView.setEditablePics(uploadInfo.workPermitImages);
            }else{
                workPermitPicView.setVisibility(View.GONE);
                workPermitSampleView.setVisibility(View.GONE);
            }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles clicks on the shared views; this switch only handles the two
        // views added here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.kgh_add_iv_workpermit://居住证
                // Request code 10010 is the case matched in onActivityResult, where the returned
                // list is stored in uploadInfo.workPermitImages.
                openPicUpload("buyer_work_permit", "请上传每一页或工作居住证确认单", "工作居住证", uploadInfo.workPermitImages, 10010);
                break;

            case R.id.tv_sample_workpermit:
                browsePics("工作居住证", uploadInfo.workPermitDemoImg);
                break;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without an "uploadPics" extra,
        // leaves the stored images unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {

            String resultString = data.getStringExtra("uploadPics");
            if (resultString != null) {
                switch (requestCode) {
                    case 10010://工作居住证上传

                        // The returned string replaces the whole previous list, and the view is
                        // refreshed in editable mode.
                        uploadInfo.workPermitImages = resultString;
                        workPermitPicView.setEditablePics(resultString);

                        break;
                }

            }

        }
    }


    @Override
    public void showUploadInfo(UploadInfo uploadInfo) {
        super.showUploadInfo(uploadInfo);
        // The stored family type code is passed to the view as is.
        familyTypeView.setCheckButtonText(uploadInfo.familyType);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) familyTypeView.getLayoutParams();
        // Sets the selector's height to 50dp converted to pixels.
        layoutParams.height = StringUtils.dpToPx(50f);
        familyTypeView.setLayoutParams(layoutParams);
        // Only code "2" shows the permit pictures, read-only and without the sample link. For
        // other codes these views keep their current visibility.
        if ("2".equals(uploadInfo.familyType)){
            workPermitPicView.setVisibility(View.VISIBLE);
            workPermitSampleView.setVisibility(View.GONE);
            workPermitPicView.setReadOnlyPics(uploadInfo.workPermitImages);
        }
    }

    @Override
    public void fillUploadInfo(UploadInfo uploadInfo) {
        super.fillUploadInfo(uploadInfo);
        // Preselects the stored family type for editing.
        familyTypeView.setCheckButton(uploadInfo.familyType);
    }

    @Override
    protected void collectUploadInfo() {
        super.collectUploadInfo();
        uploadInfo.buyerRealName=etUserName.getEditText();
        uploadInfo.buyerPhone=etUserPhone.getEditText();

        // Labels must match exactly; any other text leaves the previous familyType unchanged.
        if ("本地户籍".equals(familyTypeView.getCheckText())){
            uploadInfo.familyType="1";
        } else if ("持本市工作居住证".equals(familyTypeView.getCheckText())){
            uploadInfo.familyType="2";
        } else if ("纳税或社保满五年".equals(familyTypeView.getCheckText())){
            uploadInfo.familyType="3";
        } else if ("驻地部队现役军人家庭".equals(familyTypeView.getCheckText())){
            uploadInfo.familyType="4";
        }



    }

    @Override
    protected boolean isInfoComplete(){

        // The && chain stops at the first check that returns false, so later checks are not
        // reached. Marital status "0" needs no papers, "1" needs marriagePapers and "2" needs
        // divorcePapers. For example, "1" with empty marriagePapers makes both paper branches
        // false, so the result is false. Family type "2" needs workPermitImages, "1", "3" and "4"
        // pass as they are, and any other code fails.
        return checkNotEmpty(uploadInfo.buyerRealName, "请填写购房者真实姓名") && checkNotEmpty(uploadInfo.identifyType, "请选择证件类型") && checkIdentifyImages() && checkNotEmpty(uploadInfo.identifyCardNumber, "请填写证件号码")
                && checkNotEmpty(uploadInfo.accountBookImages, "请上传户口本图片")
                && checkNotEmpty(uploadInfo.maritalStatus, "请选择婚姻状况")
                && (
                        "0".equals(uploadInfo.maritalStatus)
                        || ("1".equals(uploadInfo.maritalStatus) && checkNotEmpty(uploadInfo.marriagePapers, "请上传结婚证图片"))
                        || ("2".equals(uploadInfo.maritalStatus) && checkNotEmpty(uploadInfo.divorcePapers, "请上传离婚证图片")))
                && checkNotEmpty(uploadInfo.familyType, "请选择家庭类型")
                && ("1".equals(uploadInfo.familyType)||("2".equals(uploadInfo.familyType) && checkNotEmpty(uploadInfo.workPermitImages, "请上传居住证图片"))||"3".equals(uploadInfo.familyType)||"4".equals(uploadInfo.familyType));



    }

    /**
     * Identity types 1 to 4 each require their own image list. Any other type passes here because
     * isInfoComplete has already checked that identifyType is set.
     */
    public boolean checkIdentifyImages() {
        if ("1".equals(uploadInfo.identifyType)) {
            return checkNotEmpty(uploadInfo.idcardImages,"请上传身份证图片");
        } else if ("2".equals(uploadInfo.identifyType)) {
            return checkNotEmpty(uploadInfo.officerCardImages,"请上传军官证图片");
        } else if ("3".equals(uploadInfo.identifyType)) {
            return checkNotEmpty(uploadInfo.huZhaoImages,"请上传护照图片");
        } else if ("4".equals(uploadInfo.identifyType)) {
            return checkNotEmpty(uploadInfo.gangAoTaiImages,"请上传港澳台通行证图片");
        }
        return true;
    }

    @Override
    protected boolean checkSubmitInfo() {

        boolean isCanSubmit = true;

        // With an empty transferServiceType the form is accepted without any checks.
        if (!StringUtils.isNotEmpty(uploadActivity.transferServiceType) || !StringUtils.isNotEmpty(uploadActivity.transferServiceType))
            return true;
            // Type "8" also requires the fund-trusteeship answer, and type "3" the gift relation.
            // Every other type only needs isInfoComplete.
            if (uploadActivity.transferServiceType.equals("8")){
                isCanSubmit = checkNotEmpty(uploadInfo.isFundTrusteeship,"请选择是否需要资金托管") && isInfoComplete();
            }else if (uploadActivity.transferServiceType.equals("3")){
                isCanSubmit = checkNotEmpty(uploadInfo.isGiftRelation,"请选择赠与双方关系") && isInfoComplete();
            }else if (uploadActivity.transferServiceType.equals("2")){
                isCanSubmit = isInfoComplete();
            }else {
                isCanSubmit = isInfoComplete();
            }
        return isCanSubmit;
    }
}
