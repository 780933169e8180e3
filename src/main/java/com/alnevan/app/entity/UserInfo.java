/*
 * Serializable holder of the logged-in user's ids, names, phone and avatar, all strings.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserInfo implements Serializable {
    public String userid;
    public String username;
    public String nickname;
    public String mobilephone;
    public String cid;
    /** 头像地址 */
    public String avatar;
}
