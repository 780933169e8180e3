package com.alnevan.app.activity.kgh.fragment;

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



    private KGHInputView propertyRightView;//产权性质
    private KGHSelectView houseTypeView;
    private KGHSelectView onlyHouseView;//唯一住房
    private KGHSelectView houseYearView;
    private KGHAddPicView propertyPicView;
    private KGHInputView housingAreaView;

    private KGHInputView propertyAddressView;
    private TextView samplePropertyView;

    String areaName;
    String areaId;
    /**
     * One Intent is reused for every area picker launch. Its target class and the "ordercity"
     * extra are set again on each click.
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
        // The seller role code is "1"; the buyer fragment uses "2".
        uploadData.currentUserRole="1";
        // This gives a digit keyboard only. Unlike the buyer form, the card number has no length
        // filter.
        cardNumberEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // The gift relation row is hidden for every trade type. When tradeType is empty, it stays
        // as the layout set it.
        if (StringUtils.isNotEmpty(tradeInfo.tradeType)){
            if ("1".equals(tradeInfo.tradeType)){
                giftRelationView.setVisibility(View.GONE);
                giftRelationLine.setVisibility(View.GONE);
            }else if ("3".equals(tradeInfo.tradeType)){
                giftRelationView.setVisibility(View.GONE);
                giftRelationLine.setVisibility(View.GONE);
            }else if ("2".equals(tradeInfo.tradeType)){
                giftRelationView.setVisibility(View.GONE);
                giftRelationLine.setVisibility(View.GONE);
            }else{
                giftRelationView.setVisibility(View.GONE);
                giftRelationLine.setVisibility(View.GONE);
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
        // setFlags replaces all of the paint's flags with the underline flag alone.
        samplePropertyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.kgh_housing_area:
                intent.setClass(context,KGHSelectHousingAreaAct.class);
                intent.putExtra("ordercity",uploadData.city);
                // The area picker and the property picture upload both use request code 10004.
                // onActivityResult tells them apart by whether the result carries an "uploadPics"
                // extra.
                startActivityForResult(intent,10004);
                break;

            case R.id.kgh_property_right:
                // These three labels must stay in step with the substring matches in
                // collectFormData and with codes 1 to 3 in bindData and updateView.
                showSelectDialog(Arrays.asList(
                       "商品房",
                        "经济适用房",
                        "已购公房（含央产）"
                       ), propertyRightView, "请选择产权性质");
                break;

            case R.id.kgh_iv_property:
                toUploadPic("seller_house_property", "请上传房产证内页", "房产证", uploadData.housePropertyImages, 10004);
                break;

            case R.id.tv_sample_property:
                showSample("房产证", uploadData.housePropertyDemoImg);
                break;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        focusView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK. A result with "uploadPics" is a picture upload. A result
        // without it, under request code 10004, is an area pick.
        if (resultCode == -1 && data != null) {
            String resultString = data.getStringExtra("uploadPics");
            if (resultString != null) {
                switch (requestCode) {
                    case 10004:
                        uploadData.housePropertyImages = resultString;
                        propertyPicView.setImages(resultString);

                        break;
                }

            } else if (requestCode == 10004) {
                if (resultCode == -1){
                    // The area name and id must both be non-empty, otherwise the current area is
                    // kept. Only the name goes into uploadData.district; the id stays in areaId.
                    if (data != null && StringUtils.isNotEmpty(data.getStringExtra("area_name")) && StringUtils.isNotEmpty(data.getStringExtra("area_id"))) {

                        areaName = data.getStringExtra("area_name");
                        areaId = data.getStringExtra("area_id");
                        housingAreaView.setEditText(areaName);
                        uploadData.district=areaName;
                    }
                }

                // Area results return here without calling super.onActivityResult; every other
                // result reaches it.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }







    @Override
    public void bindData(UploadInfo uploadInfo) {
        super.bindData(uploadInfo);
        // Codes 1 to 3 follow the order of options in the property right dialog. Any other code
        // leaves the field unchanged.
        if ("1".equals(uploadData.propertyType)){
            propertyRightView.setEtEditText("商品房");
        }else if("2".equals(uploadData.propertyType)){
            propertyRightView.setEtEditText("经济适用房");
        }else if("3".equals(uploadData.propertyType)){
            propertyRightView.setEtEditText("已购公房（含央产）");
        }

        houseTypeView.setCheckButtonText(uploadData.houseType);
        onlyHouseView.setCheckButtonText(uploadData.isUniqueHouse);
        houseYearView.setCheckButtonText(uploadData.houseLimit);
        propertyPicView.showImages(uploadData.housePropertyImages);
        propertyAddressView.setEtEditText(uploadData.ownerAddress);
        // Unlike updateView, this sets the district even when it is empty.
        housingAreaView.setEtEditText(uploadInfo.district);
        // The sample link is hidden whenever saved data is bound.
        samplePropertyView.setVisibility(View.GONE);


    }


    @Override
    public void updateView(UploadInfo uploadInfo) {
        super.updateView(uploadInfo);

        if ("1".equals(uploadData.propertyType)){
            propertyRightView.setEditText("商品房");
        }else if("2".equals(uploadData.propertyType)){
            propertyRightView.setEditText("经济适用房");
        }else if("3".equals(uploadData.propertyType)){
            propertyRightView.setEditText("已购公房（含央产）");
        }

        houseTypeView.setCheckButton(uploadData.houseType);
        onlyHouseView.setCheckButton(uploadData.isUniqueHouse);
        houseYearView.setCheckButton(uploadData.houseLimit);
        propertyPicView.setImages(uploadData.housePropertyImages);
        propertyAddressView.setEditText(uploadData.ownerAddress);
        // An empty district does not overwrite the area already shown.
        if (StringUtils.isNotEmpty(uploadInfo.district))
            housingAreaView.setEditText(uploadInfo.district);


    }

    @Override
    protected void collectFormData() {
        super.collectFormData();

        // Matching is by substring, in this order. Each option label contains only its own
        // keyword, so "经济适用房" maps to "2" and "已购公房（含央产）" to "3". Text that matches none keeps the
        // previous propertyType.
        if (propertyRightView.getEditText().contains("商品")){
            uploadData.propertyType="1";
        }else if(propertyRightView.getEditText().contains("经济")){
            uploadData.propertyType="2";
        }else if(propertyRightView.getEditText().contains("公房")){
            uploadData.propertyType="3";
        }

        // Exact equality keeps "住宅" from matching "非住宅". In each of these fields, unmatched text
        // keeps the previous code.
        if ("住宅".equals(houseTypeView.getCheckText())){ //房屋类型
            uploadData.houseType="1";
        }else if ("非住宅".equals(houseTypeView.getCheckText())){
            uploadData.houseType="0";
        }

        if ("是".equals(onlyHouseView.getCheckText())){
            uploadData.isUniqueHouse="1";
        }else if ("否".equals(onlyHouseView.getCheckText())){
            uploadData.isUniqueHouse="0";
        }

        if ("2年以内".equals(houseYearView.getCheckText())){
            uploadData.houseLimit="1";
        }else if ("2-5年".equals(houseYearView.getCheckText())){
            uploadData.houseLimit="2";
        }else if ("5年以上".equals(houseYearView.getCheckText())){
            uploadData.houseLimit="3";
        }

        uploadData.ownerRealName=realNameView.getEditText();
        uploadData.ownerPhone=phoneView.getText();
        uploadData.ownerAddress=propertyAddressView.getEditText();
    }

    @Override
    protected boolean checkUserInfo(){

        // Evaluation stops at the first false check, so this order decides which missing item is
        // reported first, starting with the area. A marital status outside 0, 1 and 2 makes the
        // result false.
        return checkNotEmpty(uploadData.district,"请选择房屋区域")&&checkNotEmpty(uploadData.ownerAddress,"请填写物业地址")&&checkNotEmpty(uploadData.propertyType,"请选择产权性质")
                && checkNotEmpty(uploadData.houseType, "请选择房屋类型")&&checkNotEmpty(uploadData.isUniqueHouse, "请选择是否是家庭唯一住房")&&checkNotEmpty(uploadData.houseLimit, "请选择房产购置年限")
                && checkNotEmpty(uploadData.housePropertyImages, "请上传房产证图片")
                && checkNotEmpty(uploadData.ownerRealName, "请填写业主真实姓名") && checkNotEmpty(uploadData.identifyType, "请选择证件类型") && checkIdentifyImages() && checkNotEmpty(uploadData.identifyCardNumber, "请填写证件号码")
                && checkNotEmpty(uploadData.accountBookImages, "请上传户口本图片")
                && checkNotEmpty(uploadData.maritalStatus, "请选择婚姻状况")
                && (
                        "0".equals(uploadData.maritalStatus)
                        || ("1".equals(uploadData.maritalStatus) && checkNotEmpty(uploadData.marriagePapers, "请上传结婚证照片"))
                        || ("2".equals(uploadData.maritalStatus) && checkNotEmpty(uploadData.divorcePapers, "请上传离婚证照片")));



    }

    /**
     * Identity types 1 to 4 each need their own image set. Any other type needs no image and
     * passes.
     */
    public boolean checkIdentifyImages() {
        if ("1".equals(uploadData.identifyType)) {
            return checkNotEmpty(uploadData.idcardImages,"请上传身份证图片");
        } else if ("2".equals(uploadData.identifyType)) {
            return checkNotEmpty(uploadData.officerCardImages,"请上传军官证图片");
        } else if ("3".equals(uploadData.identifyType)) {
            return checkNotEmpty(uploadData.huZhaoImages,"请上传护照图片");
        } else if ("4".equals(uploadData.identifyType)) {
            return checkNotEmpty(uploadData.gangAoTaiImages,"请上传港澳台通行证图片");
        }
        return true;
    }


    @Override
    protected boolean checkCanSubmit() {
        // This stays true when tradeType is empty, so submission is allowed without any check.
        boolean isCanSubmit = true;


        if (StringUtils.isNotEmpty(tradeInfo.tradeType))
            if (tradeInfo.tradeType.equals("8")){
                // For the seller, trade type 8 has no fund trusteeship check, unlike the buyer.
                isCanSubmit = checkUserInfo();
            }else if (tradeInfo.tradeType.equals("3")){
                isCanSubmit = checkNotEmpty(uploadData.isGiftRelation,"请选择赠与双方关系") && checkUserInfo();
            }else if (tradeInfo.tradeType.equals("2")){
                isCanSubmit = checkUserInfo();
             }
        else{
                // This else belongs to the inner chain, so any other non-empty trade type still
                // runs the user info check.
                isCanSubmit = checkUserInfo();
            }
        return isCanSubmit;
    }
}
