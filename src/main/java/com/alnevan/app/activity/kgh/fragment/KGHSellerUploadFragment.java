/*
 * Backs the seller's page of the upload form, built on the shared user-upload fragment with fields
 * for property right, house type, sole home, years held, district, address and
 * property-certificate pictures. The district comes from a separate picker activity and the
 * pictures from openPicUpload. Both use request code 10004, and onActivityResult tells them apart
 * by the "uploadPics" extra. collectUploadInfo turns the selected labels into codes on uploadInfo.
 * showUploadInfo turns codes back into labels for read-only display, and fillUploadInfo does the
 * same for editing. checkSubmitInfo validates the form according to the activity's
 * transferServiceType.
 */
package com.alnevan.app.activity.kgh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.KGHSelectHousingAreaAct;
import com.alnevan.app.activity.kgh.model.UploadInfo;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.KGHAddPicView;
import com.alnevan.app.view.KGHInputView;
import com.alnevan.app.view.KGHSelectView;

import java.util.Arrays;

/**
 * 卖方上传
 */
public class KGHSellerUploadFragment extends AbsKGHUserUploadFragment {



    /**
     * Its text comes from the list dialog and is matched by substring in collectUploadInfo.
     */
    private KGHInputView propertyRightView;//产权性质
    private KGHSelectView houseTypeView;
    private KGHSelectView onlyHouseView;//唯一住房
    private KGHSelectView houseYearView;
    private KGHAddPicView propertyPicView;
    private KGHInputView housingAreaView;

    private KGHInputView propertyAddressView;
    private TextView samplePropertyView;

    /**
     * Holds the last successful area pick and stays null until one returns.
     */
    String areaName;
    String areaId;
    /**
     * One Intent is reused for every area pick; each click sets its class and the "ordercity"
     * extra again.
     */
    Intent intent=new Intent();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kgh_seller_upload_layout,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initUserRole();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();

        propertyRightView = (KGHInputView)rootView.findViewById(R.id.kgh_property_right);
        houseTypeView = (KGHSelectView)rootView.findViewById(R.id.kgh_house_type);
        onlyHouseView = (KGHSelectView)rootView.findViewById(R.id.kgh_only_house);
        houseYearView = (KGHSelectView)rootView.findViewById(R.id.kgh_house_year);
        propertyPicView = (KGHAddPicView)rootView.findViewById(R.id.kgh_iv_property);
        housingAreaView = (KGHInputView)rootView.findViewById(R.id.kgh_housing_area);


        propertyAddressView = (KGHInputView)rootView.findViewById(R.id.kgh_property_address);
        samplePropertyView = (TextView)rootView.findViewById(R.id.tv_sample_property);

    }

    @Override
    public void initUserRole() {
        super.initUserRole();
        roleName="seller";
        isBuyer=false;
        // Assigned after the base call; the seller role code is "1".
        uploadInfo.currentUserRole="1";
        etCredentialsNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Every non-empty type hides the gift-relation row. An empty type leaves the row's layout
        // visibility in place.
        if (StringUtils.isNotEmpty(uploadActivity.transferServiceType)){
            if ("1".equals(uploadActivity.transferServiceType)){
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
            }else if ("3".equals(uploadActivity.transferServiceType)){
                selectGiftRelation.setVisibility(View.GONE);
                lineGiftRelation.setVisibility(View.GONE);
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
        propertyPicView.setOnClickListener(this);
        propertyRightView.setOnClickListener(this);
        housingAreaView.setOnClickListener(this);
        samplePropertyView.setOnClickListener(this);
        // The underline flag is added to the paint's existing flags.
        samplePropertyView.getPaint().setFlags(samplePropertyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.kgh_housing_area:
                // Passes uploadInfo.city as "ordercity" to the area picker, and its result returns
                // under request code 10004.
                intent.setClass(hostActivity,KGHSelectHousingAreaAct.class);
                intent.putExtra("ordercity",uploadInfo.city);
                startActivityForResult(intent,10004);
                break;

            case R.id.kgh_property_right:
                // These three labels must stay in step with the substring matches in
                // collectUploadInfo and with codes 1 to 3 in showUploadInfo and fillUploadInfo.
                showListSelectDialog(Arrays.asList(
                       "商品房",
                        "经济适用房",
                        "已购公房（含央产）"
                       ), propertyRightView, "请选择产权性质");
                break;

            case R.id.kgh_iv_property:
                // This uses the same request code 10004 as the area pick, so the returned
                // "uploadPics" extra is what marks a picture result.
                openPicUpload("seller_house_property", "请上传房产证内页", "房产证", uploadInfo.housePropertyImages, 10004);
                break;

            case R.id.tv_sample_property:
                browsePics("房产证", uploadInfo.housePropertyDemoImg);
                break;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Takes focus away from whichever form view holds it when the page pauses.
        rootView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with "uploadPics" is a picture upload. A result
        // without it, under request code 10004, is an area pick.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultString = data.getStringExtra("uploadPics");
            if (resultString != null) {
                switch (requestCode) {
                    case 10004:
                        // The returned string replaces the whole stored list, and the view is
                        // refreshed in editable mode.
                        uploadInfo.housePropertyImages = resultString;
                        propertyPicView.setEditablePics(resultString);

                        break;
                }

            } else if (requestCode == 10004) {
                if (resultCode == Activity.RESULT_OK){
                    // The area name and id must both be non-empty, otherwise the current area is
                    // kept. Only the name goes into uploadInfo.district; the id stays in areaId.
                    if (data != null && StringUtils.isNotEmpty(data.getStringExtra("area_name")) && StringUtils.isNotEmpty(data.getStringExtra("area_id"))) {

                        areaName = data.getStringExtra("area_name");
                        areaId = data.getStringExtra("area_id");
                        housingAreaView.setEditText(areaName);
                        uploadInfo.district=areaName;
                    }
                }

                // Returning here keeps an area-pick result away from the base onActivityResult.
                return;
            }
        }
        // Reached for results that are not OK, results with null data, and picture-upload results.
        super.onActivityResult(requestCode, resultCode, data);
    }







    @Override
    public void showUploadInfo(UploadInfo uploadInfo) {
        super.showUploadInfo(uploadInfo);
        // Maps property codes 1 to 3 back to the dialog labels. Any other code leaves the text
        // unchanged.
        if ("1".equals(uploadInfo.propertyType)){
            propertyRightView.setEtEditText("商品房");
        }else if("2".equals(uploadInfo.propertyType)){
            propertyRightView.setEtEditText("经济适用房");
        }else if("3".equals(uploadInfo.propertyType)){
            propertyRightView.setEtEditText("已购公房（含央产）");
        }

        // Each selector is given its stored code as is.
        houseTypeView.setCheckButtonText(uploadInfo.houseType);
        onlyHouseView.setCheckButtonText(uploadInfo.isUniqueHouse);
        houseYearView.setCheckButtonText(uploadInfo.houseLimit);
        propertyPicView.setReadOnlyPics(uploadInfo.housePropertyImages);
        propertyAddressView.setEtEditText(uploadInfo.ownerAddress);
        // Unlike fillUploadInfo, this sets the district even when it is empty.
        housingAreaView.setEtEditText(uploadInfo.district);
        // The sample link is hidden in read-only display.
        samplePropertyView.setVisibility(View.GONE);


    }


    @Override
    public void fillUploadInfo(UploadInfo uploadInfo) {
        super.fillUploadInfo(uploadInfo);

        // Uses the same code-to-label table as showUploadInfo, but through the editable setters.
        if ("1".equals(uploadInfo.propertyType)){
            propertyRightView.setEditText("商品房");
        }else if("2".equals(uploadInfo.propertyType)){
            propertyRightView.setEditText("经济适用房");
        }else if("3".equals(uploadInfo.propertyType)){
            propertyRightView.setEditText("已购公房（含央产）");
        }

        houseTypeView.setCheckButton(uploadInfo.houseType);
        onlyHouseView.setCheckButton(uploadInfo.isUniqueHouse);
        houseYearView.setCheckButton(uploadInfo.houseLimit);
        propertyPicView.setEditablePics(uploadInfo.housePropertyImages);
        propertyAddressView.setEditText(uploadInfo.ownerAddress);
        // An empty district leaves the housing area text already shown, such as a fresh pick, in
        // place.
        if (StringUtils.isNotEmpty(uploadInfo.district))
            housingAreaView.setEditText(uploadInfo.district);


    }

    @Override
    protected void collectUploadInfo() {
        super.collectUploadInfo();

        // Checks run in order by substring. For example, "已购公房（含央产）" contains neither "商品" nor
        // "经济" but does contain "公房", so it gets code "3". Text that matches none leaves
        // propertyType unchanged.
        if (propertyRightView.getEditText().contains("商品")){
            uploadInfo.propertyType="1";
        }else if(propertyRightView.getEditText().contains("经济")){
            uploadInfo.propertyType="2";
        }else if(propertyRightView.getEditText().contains("公房")){
            uploadInfo.propertyType="3";
        }

        // The match is exact, so "非住宅", which contains "住宅", still maps to "0" and not "1".
        // Unmatched text leaves houseType unchanged.
        if ("住宅".equals(houseTypeView.getCheckText())){ //房屋类型
            uploadInfo.houseType="1";
        }else if ("非住宅".equals(houseTypeView.getCheckText())){
            uploadInfo.houseType="0";
        }

        if ("是".equals(onlyHouseView.getCheckText())){
            uploadInfo.isUniqueHouse="1";
        }else if ("否".equals(onlyHouseView.getCheckText())){
            uploadInfo.isUniqueHouse="0";
        }

        // The three year ranges map to codes 1, 2 and 3. Any other text leaves houseLimit as it
        // was.
        if ("2年以内".equals(houseYearView.getCheckText())){
            uploadInfo.houseLimit="1";
        }else if ("2-5年".equals(houseYearView.getCheckText())){
            uploadInfo.houseLimit="2";
        }else if ("5年以上".equals(houseYearView.getCheckText())){
            uploadInfo.houseLimit="3";
        }

        // Name, phone and address are copied on every collect, even when empty, so isInfoComplete
        // sees the current text.
        uploadInfo.ownerRealName=etUserName.getEditText();
        uploadInfo.ownerPhone=etUserPhone.getEditText();
        uploadInfo.ownerAddress=propertyAddressView.getEditText();
    }

    @Override
    protected boolean isInfoComplete(){

        // Checks run in order: property fields, then the certificate pictures, then the owner's
        // identity, then marital status. The chain stops at the first check that returns false.
        // Marital status "0" needs no papers, while "1" and "2" need marriage or divorce papers.
        // Unlike the buyer form, there is no family-type check.
        return checkNotEmpty(uploadInfo.district,"请选择房屋区域")&&checkNotEmpty(uploadInfo.ownerAddress,"请填写物业地址")&&checkNotEmpty(uploadInfo.propertyType,"请选择产权性质")
                && checkNotEmpty(uploadInfo.houseType, "请选择房屋类型")&&checkNotEmpty(uploadInfo.isUniqueHouse, "请选择是否是家庭唯一住房")&&checkNotEmpty(uploadInfo.houseLimit, "请选择房产购置年限")
                && checkNotEmpty(uploadInfo.housePropertyImages, "请上传房产证图片")
                && checkNotEmpty(uploadInfo.ownerRealName, "请填写业主真实姓名") && checkNotEmpty(uploadInfo.identifyType, "请选择证件类型") && checkIdentifyImages() && checkNotEmpty(uploadInfo.identifyCardNumber, "请填写证件号码")
                && checkNotEmpty(uploadInfo.accountBookImages, "请上传户口本图片")
                && checkNotEmpty(uploadInfo.maritalStatus, "请选择婚姻状况")
                && (
                        "0".equals(uploadInfo.maritalStatus)
                        || ("1".equals(uploadInfo.maritalStatus) && checkNotEmpty(uploadInfo.marriagePapers, "请上传结婚证照片"))
                        || ("2".equals(uploadInfo.maritalStatus) && checkNotEmpty(uploadInfo.divorcePapers, "请上传离婚证照片")));



    }

    /**
     * Identity types 1 to 4 each require their own image list. Other types pass because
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


        // An empty type returns true without checks. The trailing else pairs with the "2" test, so
        // any other non-empty type also runs isInfoComplete. Only type "3" also requires the gift
        // relation.
        if (StringUtils.isNotEmpty(uploadActivity.transferServiceType))
            if (uploadActivity.transferServiceType.equals("8")){
                isCanSubmit = isInfoComplete();
            }else if (uploadActivity.transferServiceType.equals("3")){
                isCanSubmit = checkNotEmpty(uploadInfo.isGiftRelation,"请选择赠与双方关系") && isInfoComplete();
            }else if (uploadActivity.transferServiceType.equals("2")){
                isCanSubmit = isInfoComplete();
             }
        else{
                isCanSubmit = isInfoComplete();
            }
        return isCanSubmit;
    }
}
