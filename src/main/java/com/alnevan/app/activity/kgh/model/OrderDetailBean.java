/*
 * Flat record of the transfer order; every field is a public String bound from the order XML
 * element. Values are compared as strings, for example currentIdentityID against "1" and "2" in
 * MessageEntryPopup.
 */
package com.alnevan.app.activity.kgh.model;

/**
 * 过户订单详情。currentIdentityID 为 "2" 时当前用户是买方，"1" 时是业主
 */
public class OrderDetailBean {
    public String orderID;
    public String orderCreateTime;
    public String applyUserID;
    public String currentIdentityID;
    public String currentStepID;
    /**
     * IMusername, groupChatID and the owner and buyer IM names are the chat targets
     * MessageEntryPopup opens; an empty one hides its entry.
     */
    public String IMusername;
    public String groupChatID;
    public String ownerUserNameIM;
    public String buyerUserNameIM;
    public String ownerRealName;
    public String buyerRealName;
    public String Introduction;
    public String housePicUrl;
    public String houseAddress;
    public String projName;
    public String buildingNumber;
    public String unitNumber;
    public String houseNumber;
    public String room;
    public String hall;
    public String cardArea;
    public String dealPrice;
    public String transferServiceType;
    public String transferServiceTypeText;
    public String subServiceTypeName;
    public String transferTips;
    public String materialCheckStatus;
    public String isBuyerConfirmDeposit;
    public String isFundTrusteeship;
    public String evaluateStatus;
    public String evaluateWapUrl;
    public String customServicePhone;
    public String transferAgreement;
    public String loanAgreement;
    public String CaculateType;
    public String Price2;
    public String propertyType;
    public String isFirstHouse;
    public String houseLimit;
    public String isUniqueHouse;
    public String city;
}
