/*
 * Form state for the transfer-material upload, all public String fields: order and party details,
 * identity and marriage choices, and house facts. For each material it holds both the uploaded
 * images and a demo image. clone is a shallow field copy via Object.clone. That is enough here
 * because Strings are immutable, so the copy can be edited without touching the original.
 */
package com.alnevan.app.activity.kgh.model;

/**
 * 过户材料：证件、户口本、婚姻证明、房产信息和示例图片。图片为以分号分隔的地址
 */
public class UploadInfo implements Cloneable {
    public String orderID;
    public String city;
    public String clientSource;
    public String transferServiceType;
    public String transferServiceTypeText;
    public String applyName;
    public String applyUserName;
    public String applyUserId;
    public String applyUserHeadPhoto;
    public String applyUserRole;
    public String currentUserRole;
    public String projName;
    public String projCode;
    public String comArea;
    public String buildingNumber;
    public String unitNumber;
    public String houseNumber;
    public String buyerRealName;
    public String buyerPhone;
    public String ownerRealName;
    public String ownerPhone;
    public String ownerAddress;
    public String district;
    public String identifyType;
    public String identifyCardNumber;
    /**
     * Image fields use the same semicolon-joined format that KGHUploadPicActivity reads from pics
     * and returns as uploadPics.
     */
    public String idcardImages;
    public String officerCardImages;
    public String huZhaoImages;
    public String gangAoTaiImages;
    public String accountBookImages;
    public String maritalStatus;
    public String marriagePapers;
    public String divorcePapers;
    public String familyType;
    public String workPermitImages;
    public String isFundTrusteeship;
    public String isGiftRelation;
    public String propertyType;
    public String houseType;
    public String isUniqueHouse;
    public String houseLimit;
    public String housePropertyImages;
    public String idcardDemoImg;
    public String officerCardDemoImg;
    public String huZhaoDemoImg;
    public String gangAoTaiDemoImg;
    public String accountBookDemoImg;
    public String marriageDemoImg;
    public String divorceDemoImg;
    public String workPermitDemoImg;
    public String housePropertyDemoImg;

    @Override
    public UploadInfo clone() {
        try {
            return (UploadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping the checked exception
            // lets callers skip a try block.
            throw new IllegalStateException(e);
        }
    }
}
