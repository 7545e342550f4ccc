package com.netease.account;

/**
 * 只登陆结果码
 */
public enum AccountResultCode {

	SUCCESS, // 成功
	/**
	 * Also reported for any failure without a recognised error prefix.
	 */
	NO_NETWORK, // 无网络
	ACCOUNT_LOCKED, // 账号被冻结
	ACCOUNT_ERROR, // 邮箱账号错误
	PASSWORD_ERROR, // 密码连续输错三次
	NO_ACCOUNT, // 没有该手机号账号
	TOO_MUCH, // 短信次数超限
	UNKOWN, // 未知错误
	PROFILE_ERROR,//跳转我的信息页异常
}
