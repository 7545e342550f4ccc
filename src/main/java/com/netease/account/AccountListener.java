package com.netease.account;

/**
 * 账户信息回调接口
 */
public interface AccountListener {
	/**
	 * 登陆回调
	 */
	public void login(AccountResultCode resultCode);
	/**
	 * 登出回调
	 */
	public void logout(AccountResultCode resultCode);
}
