package com.netease.account;

import android.support.annotation.NonNull;

import com.netease.share.base.ShareBind;

/**
 * Login methods return nothing; results are meant to arrive through AccountListener.login with an
 * AccountResultCode.
 */
public interface Account {

    void register();

    /**
     * 易登陆密码登陆并根据需要更新账户信息
     * 
     * @param username
     *            账号
     * @param password
     *            密码
     */
    void login(@NonNull String username, @NonNull String password);

    /**
     * 第三方登陆并更新账户信息
     * 
     * @param shareBind
     *            第三方登陆授权参数
     */
    void snsLogin(ShareBind shareBind);

    /**
     * 登出易账户并删除本地相关信息
     */
    void logout();

    void checkToken();

    void updateToken();

    /**
     * 当前是否登陆
     * 
     * @return true 表示登陆，false 表示未登陆
     */
    boolean isLogin();

    /**
     * 获取登录后的token，token唯一标识用户。如果isLogin为false，这个值为空
     */
    String getToken();

    /**
     * 获取当前登录用户的用户名，如果isLogin为false，这个值为空
     */
    String getUsername();

    /**
     * 注册页面使用参数
     */
    String getPassport();

    /**
     * Id and key from the init request; login parameters are encrypted with the key and sent with
     * the id.
     */
    String getInitId();

    String getInitKey();

    /**
     * Clears all stored state, including the init id and key.
     */
    void reset();

    /**
     * 获取手机注册页面地址
     */
    String getRegisterUrl(String product);

    String getForgetUrl(String product);

    /**
     * 获取登录方式
     */
    int getLoginWay();
}
