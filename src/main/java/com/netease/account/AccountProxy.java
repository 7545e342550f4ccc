/*
 * Keeps one login session for a mobile account service, storing init credentials, username, token
 * and login way in a single ConfigManager group. Password login and third-party login both need a
 * stored init id and AES key; when these are missing, an init request fetches and stores them, and
 * only then is the login request sent. Login requests encrypt their parameters with the stored
 * key, and the responses are decrypted, parsed and stored before the outcome is mapped to an
 * AccountResultCode for the AccountListener. Network results are observed on the Android main
 * thread, so the listener runs there. reset and logout clear the whole group, so the next login
 * repeats the init request.
 */
package com.netease.account;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.account.util.AESUtil;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.ICallback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.method.POST;
import com.netease.cm.core.module.http.weaver.http.param.Body;
import com.netease.cm.core.module.http.weaver.http.param.HeaderMap;
import com.netease.cm.core.module.http.weaver.http.param.QueryMap;
import com.netease.cm.core.utils.DeviceUtils;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.config.ConfigManager;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.micronews.core.util.string.StringUtils;
import com.netease.share.base.ShareBind;
import com.netease.share.base.ShareType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountProxy implements Account {

    private static final String TAG = "AccountProxy";
    /**
     * Name of the ConfigManager group that holds every stored value below; removeGroup wipes all
     * of them at once.
     */
    private final static String GROUP_NAME = "ACCOUNT_INFO";
    private static final String ACCOUNT_USERNAME = "account_username";
    private static final String ACCOUNT_TOKEN = "account_token";
    private static final String ACCOUNT_SSN = "account_ssn";
    private static final String ACCOUNT_LOGINWAY = "account_loginway";
    private static final String INIT_ID = "init_id";
    private static final String INIT_KEY = "init_key";

    /**
     * Stored after a password login and also returned when nothing is stored, so -99 alone can't
     * tell a password login from no login record.
     */
    public static final int DEFAULT_LOGINWAY = -99;
    private static final String LOGIN_RESULT_TOO_MUCH = "412415";// 短信次数超限
    private static final String LOGIN_RESULT_NO_ACCOUNT = "412";// 没有该手机号账号
    private static final String LOGIN_RESULT_ACCOUNT_LOCKED = "422";// 账号被冻结
    private static final String LOGIN_RESULT_PASSWORD_ERROR = "460";// 密码连续输错三次;
    private static final String LOGIN_RESULT_ACCOUNT_ERROR = "420";// 邮箱账号错误;
    /**
     * Values sent as the target parameter of the third-party exchange request; any share type
     * other than WEIXIN and SINA is sent with the QQ value.
     */
    private static final int EXCHANGE_LOGIN_TOKEN_QQ_TYPE = 1;
    private static final int EXCHANGE_LOGIN_TOKEN_SINA_TYPE = 3;
    private static final int EXCHANGE_LOGIN_TOKEN_WX_TYPE = 13;
    /**
     * Sent as the yd-version header on the init and password login requests.
     */
    private static final String YD_VERSION = "1.2.3";

    private ConfigManager mConfigManager;
    private final String mProduct;
    /**
     * May be null; every result path checks it first, and in that case no outcome is reported.
     */
    private AccountListener mListener;

    /**
     * Prefix of a successful raw response from the init and password login endpoints; the
     * third-party endpoint reports "200" in ExchangeTokenBean instead.
     */
    private static final String RESULT_SUCCESS = "201";

    /**
     * Guarded by the synchronized getInstance.
     */
    private static AccountProxy mInstance;

    /**
     * Creates the instance on the first call only; later calls return it unchanged and their
     * product and listener arguments are not used.
     */
    public static synchronized AccountProxy getInstance(String product, AccountListener listener) {
        if (mInstance == null) {
            mInstance = new AccountProxy(product, listener);
        }
        return mInstance;
    }

    private AccountProxy(String product, AccountListener listener) {
        this.mProduct = product;
        this.mListener = listener;
        this.mConfigManager = new ConfigManager(CoreApplication.getInstance(), GROUP_NAME);
    }

    @Override
    public void reset() {
        // Clears the init id and key as well as the session, so the next login first repeats the
        // init request.
        mConfigManager.removeGroup();
    }

    @Override
    public void register() {
        // Registration is not done here; getRegisterUrl gives a page for it instead.
        throw new RuntimeException("There is no register method!");
    }

    @Override
    public void login(@NonNull final String username, @NonNull final String password) {
        // Login needs an init id and key; without them the init request runs first, and login
        // follows only once its result has been stored.
        if (!checkInit()) {
            doLoginAfterInit(new ICallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // dealInitResult must store the id and key before doLogin, which reads them
                    // back through checkInit. A result without the "201" prefix is passed on so
                    // its error code can be mapped; a "201" result that can't be parsed is passed
                    // as null, which maps to NO_NETWORK.
                    if (checkResultSuccess(result) && dealInitResult(result)) {
                        doLogin(username, password);
                    } else {
                        doAccountListenerLogin(checkResultSuccess(result) ? null : result);
                    }
                }

                @Override
                public void onFailure(Failure failure) {
                    // A transport failure also maps to NO_NETWORK through a null result.
                    doAccountListenerLogin(null);
                }
            });
        } else {
            doLogin(username, password);
        }
    }

    @Override
    public void snsLogin(@NonNull final ShareBind shareBind) {
        // Same init-then-login sequence as login, ending in doSnsLogin.
        if (!checkInit()) {
            doLoginAfterInit(new ICallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (checkResultSuccess(result) && dealInitResult(result)) {
                        doSnsLogin(shareBind);
                    } else {
                        doAccountListenerLogin(checkResultSuccess(result) ? null : result);
                    }
                }

                @Override
                public void onFailure(Failure failure) {
                    doAccountListenerLogin(null);
                }
            });
        } else {
            doSnsLogin(shareBind);
        }

    }

    @Override
    public void logout() {
        // Removes the whole group, including the init id and key; no server request is sent.
        mConfigManager.removeGroup();
    }

    /**
     * Empty, like updateToken; the token is set only by a successful login.
     */
    @Override
    public void checkToken() {
    }

    @Override
    public void updateToken() {
    }

    @Override
    public boolean isLogin() {
        // 本地存储用户名和token都存在合理时为已登录状态
        String token = mConfigManager.getValue(ACCOUNT_TOKEN, "");
        String username = mConfigManager.getValue(ACCOUNT_USERNAME, "");
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(username);
    }

    @Override
    public String getToken() {
        return mConfigManager.getValue(ACCOUNT_TOKEN, "");
    }

    @Override
    public String getUsername() {
        return mConfigManager.getValue(ACCOUNT_USERNAME, "");
    }

    /**
     * Returns the same stored username as getUsername.
     */
    @Override
    public String getPassport() {
        return mConfigManager.getValue(ACCOUNT_USERNAME, "");

    }

    @Override
    public String getInitId() {
        return mConfigManager.getValue(INIT_ID, "");
    }

    @Override
    public String getInitKey() {
        return mConfigManager.getValue(INIT_KEY, "");
    }

    @Override
    public String getRegisterUrl(String product) {
        // product is inserted as given, without URL encoding.
        return String.format("https://zc.reg.163.com/m/regInitialized?tp=4&product=%s", product);
    }

    @Override
    public String getForgetUrl(String product) {
        // The product argument is not used.
        return "https://reg.163.com/getpasswd/RetakePassword.jsp";
    }

    @Override
    public int getLoginWay() {
        // Holds DEFAULT_LOGINWAY after a password login, or the ShareType key of the channel after
        // a third-party login.
        return mConfigManager.getValue(ACCOUNT_LOGINWAY, DEFAULT_LOGINWAY);
    }

    /**
     * True only when both init values are stored; an empty string in either counts as not
     * initialised.
     */
    private boolean checkInit() {
        String initId = mConfigManager.getValue(INIT_ID, "");
        String initKey = mConfigManager.getValue(INIT_KEY, "");
        return !TextUtils.isEmpty(initId) && !TextUtils.isEmpty(initKey);
    }

    /**
     * 获取初始化id和key 的请求
     */
    private void doLoginAfterInit(@NonNull final ICallback callback) {
        // Each device value is URL-encoded because it goes into the query string; UTF-8 is a
        // charset every Java runtime supports, so the empty-string fallbacks are not expected to
        // run.
        String site = SystemUtils.getAppVersion();
        try {
            site = URLEncoder.encode(site, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            site = "";
        }

        String mac = SystemUtils.getMac();
        try {
            mac = URLEncoder.encode(mac, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mac = "";
        }

        // Built as width*height, for example 1080*1920, and sent without encoding.
        String resolution = SystemUtils.getScreenWidth() + "*" + SystemUtils.getScreenHeight();
        String deviceId = SystemUtils.getDeviceId();
        try {
            deviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            deviceId = "";
        }

        String product = mProduct;
        String deviceType = "";
        try {
            deviceType = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String systemName = "";
        try {
            systemName = URLEncoder.encode(Build.PRODUCT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String systemVersion = "";
        try {
            systemVersion = URLEncoder.encode(DeviceUtils.getBuildVersionRelease(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        Map<String, String> mapQuery = new HashMap<>();
        mapQuery.put("product", product);
        mapQuery.put("pdtVersion", site);
        mapQuery.put("mac", mac);
        mapQuery.put("deviceType", deviceType);
        mapQuery.put("systemName", systemName);
        mapQuery.put("systemVersion", systemVersion);
        mapQuery.put("resolution", resolution);
        mapQuery.put("uniqueID", deviceId);
        mapQuery.put("passwordLevel", "");

        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("yd-version", YD_VERSION);

        // The raw response string goes to the callback unparsed; parsing happens later in
        // dealInitResult. Any error reaches onFailure with a null Failure.
        Core.http()
                .service(AccountService.class)
                .init(mapQuery, mapHeader)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        callback.onSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure(null);
                    }
                });
    }

    /**
     * 网易通行证用户名密码登录
     * 
     * @param username
     * @param password
     */
    private void doLogin(@NonNull String username, @NonNull String password) {
        // Guards the direct call; with a missing id or key, NO_NETWORK is reported and nothing is
        // sent.
        if (!checkInit()) {
            // 未初始化
            doAccountListenerLogin(null);
        } else {
            try {
                String id = mConfigManager.getValue(INIT_ID, "");
                String key = mConfigManager.getValue(INIT_KEY, "");

                // The password is replaced by StringUtils.md5 of it before it goes into the
                // parameters.
                String passwordHash = StringUtils.md5(password);
                String uniqueId = SystemUtils.getDeviceId();
                uniqueId = URLEncoder.encode(uniqueId, "UTF-8");
                String imei = SystemUtils.getIMEI();
                String mac = SystemUtils.getMac();
                String deviceId = SystemUtils.getDeviceId();
                boolean isEmulator = SystemUtils.isEmulator();
                String isEmulatorStr = String.valueOf(isEmulator);
                // Plain form before encryption, such as username=u&password=<hash>&uniqueID=<id>;
                // uniqueID is left out when the encoded device id is empty, and username is not
                // URL-encoded.
                String params = "username=" + username + "&password=" + passwordHash
                        + (TextUtils.isEmpty(uniqueId) ? "" : ("&uniqueID=" + uniqueId));

                // key is the stored init key in hex; hex2byte turns it into raw key bytes, and the
                // ciphertext is hex-encoded so it can travel as a query value.
                params = AESUtil.byte2hex(AESUtil.encrypt(params.getBytes("UTF-8"), AESUtil.hex2byte(key)));

                Map<String, String> mapQuery = new HashMap<>();
                mapQuery.put("id", id);
                mapQuery.put("params", params);

                // Device details for the request body; several fields are sent as empty strings.
                JSONObject dataObject = new JSONObject();
                dataObject.put("deviceType", String.valueOf(Build.MODEL));
                dataObject.put("os", String.valueOf(Build.VERSION.RELEASE));
                dataObject.put("osv", String.valueOf(Build.VERSION.SDK_INT));
                dataObject.put("cla", "");
                dataObject.put("imei", imei);
                dataObject.put("imsi", "");
                dataObject.put("mac", mac);
                dataObject.put("deviceid", deviceId);
                dataObject.put("lmac", "");
                dataObject.put("simulator", isEmulatorStr);
                dataObject.put("ip", "");
                dataObject.put("root", "");

                JSONObject requestObject = new JSONObject();
                requestObject.put("op", "safeUserLoginForMob");
                requestObject.put("data", dataObject);

                // The final body is {"barb":{"op":"safeUserLoginForMob","data":{...}}}, encrypted
                // with the same key and hex-encoded, and sent together with the barb header.
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("barb", requestObject);

                String body = AESUtil.byte2hex(AESUtil
                        .encrypt(paramsObject.toString().getBytes("UTF-8"), AESUtil.hex2byte(key)));

                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("barb", "true");
                mapHeader.put("yd-version", YD_VERSION);

                Core.http()
                        .service(AccountService.class)
                        .login(mapQuery, body, mapHeader)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                // On success the raw result still starts with "201", so
                                // doAccountListenerLogin maps it to SUCCESS; username and token
                                // are already stored by then.
                                if (checkResultSuccess(result) && dealLoginResult(result)) {
                                    doAccountListenerLogin(result);
                                } else {
                                    doAccountListenerLogin(checkResultSuccess(result) ? null : result);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                doAccountListenerLogin(null);
                            }
                        });
            } catch (Exception e) {
                // Any exception while building or encrypting the request, including JSON errors,
                // is reported as NO_NETWORK.
                doAccountListenerLogin(null);
                e.printStackTrace();
            }
        }
    }

    /**
     * 第三方登录
     * 
     * @param shareBind
     *            第三方登录授权参数
     */
    private void doSnsLogin(@NonNull ShareBind shareBind) {
        try {
            String id = mConfigManager.getValue(INIT_ID, "");
            String key = mConfigManager.getValue(INIT_KEY, "");
            // This starting value is always replaced below.
            int type = 1;
            // Example: a WEIXIN bind gives target=13 and adds openid from getUserID when that is
            // not empty; a SINA bind gives target=3; any other type gives target=1.
            if (shareBind.getShareType() == ShareType.WEIXIN.getKey()) {
                type = EXCHANGE_LOGIN_TOKEN_WX_TYPE;
            } else if (shareBind.getShareType() == ShareType.SINA.getKey()) {
                type = EXCHANGE_LOGIN_TOKEN_SINA_TYPE;
            } else {
                // 其他渠道走QQ接口
                type = EXCHANGE_LOGIN_TOKEN_QQ_TYPE;
            }
            StringBuilder paramsSbd = new StringBuilder();
            paramsSbd.append("target=").append(type);
            // The access token is appended without URL encoding before the whole string is
            // encrypted.
            paramsSbd.append("&access_token=").append(shareBind.getAccessToken());
            if (type == EXCHANGE_LOGIN_TOKEN_WX_TYPE) {
                if (!TextUtils.isEmpty(shareBind.getUserID())) {
                    paramsSbd.append("&openid=").append(shareBind.getUserID());
                }
            }
            // Encrypted and hex-encoded the same way as the password login params, using the id
            // and key stored by the init step.
            String params = AESUtil
                    .byte2hex(AESUtil.encrypt(paramsSbd.toString().getBytes("UTF-8"), AESUtil.hex2byte(key)));

            Map<String, String> mapQuery = new HashMap<>();
            mapQuery.put("id", id);
            mapQuery.put("params", params);

            // Copied into a final local so the callback can pass the channel on to
            // dealSnsLoginResult.
            final int loginType = type;
            Core.http()
                    .service(AccountService.class)
                    .snsLogin(mapQuery)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {
                            // Unlike the password path, this response is JSON parsed into
                            // ExchangeTokenBean, and success means retCode "200".
                            if (!TextUtils.isEmpty(result)) {
                                // With no listener the response is not parsed at all, so nothing
                                // is stored either.
                                if (mListener != null) {
                                    ExchangeTokenBean bean = JsonUtils.fromJson(result, ExchangeTokenBean.class);
                                    if (bean != null) {
                                        if ("200".equalsIgnoreCase(bean.getRetCode()) &&
                                                dealSnsLoginResult(loginType, key, bean)) {
                                            // Reported directly as SUCCESS rather than through
                                            // doAccountListenerLogin, because this raw JSON does
                                            // not begin with "201".
                                            mListener.login(AccountResultCode.SUCCESS);
                                        } else {
                                            // result 为 null,走其他登录失败。
                                            doAccountListenerLogin(null);
                                        }
                                    } else {
                                        // Each failure on this path passes null, so server error
                                        // codes are reported as NO_NETWORK.
                                        doAccountListenerLogin(null);
                                    }
                                }

                            } else {
                                doAccountListenerLogin(null);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            doAccountListenerLogin(null);
                        }
                    });
        } catch (Exception e) {
            doAccountListenerLogin(null);
            e.printStackTrace();
        }
    }

    /**
     * 检查网络返回的结果是否成功
     * 
     * @param result
     *            返回的原始字符串
     * @return true:成功；false:失败
     */
    private boolean checkResultSuccess(String result) {
        // Example: "201\n..." passes, while "412415..." and null both fail.
        return !TextUtils.isEmpty(result) && result.startsWith(RESULT_SUCCESS);
    }

    /**
     * 得到初始化相关参数的请求的结果解析需要的数据
     * 
     * @param result
     * @return true:成功；false:失败
     */
    private boolean dealInitResult(@NonNull String result) {
        // Expects at least four lines, with the credentials on the fourth in the form
        // id=abc&key=xyz.
        boolean success = false;
        String[] strs = result.split("\n");
        if (strs.length >= 4) {
            String idStart = "id=";
            // The id runs from index 3 up to the first '&', and the key from after "key=" to the
            // end of the line; for id=abc&key=xyz that gives substring(3,6) = abc and
            // substring(11) = xyz.
            int idStartIndex = idStart.length();
            int idEndIndex = strs[3].indexOf("&");
            String keyStart = "key=";
            int keyStartIndex = strs[3].indexOf(keyStart) + keyStart.length();
            String initId = strs[3].substring(idStartIndex, idEndIndex);
            String initKey = strs[3].substring(keyStartIndex);
            // Nothing is stored unless both parts are non-empty, so checkInit stays false after a
            // partial result.
            if (!TextUtils.isEmpty(initId) && !TextUtils.isEmpty(initKey)) {
                mConfigManager.setValue(INIT_ID, initId);
                mConfigManager.setValue(INIT_KEY, initKey);
                success = true;
            }
        }
        return success;
    }

    /**
     * 得到网易通行证用户名密码登录请求的结果解析需要的数据
     * 
     * @param result
     * @return true:成功；false:失败
     */
    private boolean dealLoginResult(String result) {
        boolean success = false;
        String[] strs = result.split("\n");
        // As with init, the fourth line carries the data, here as result=<hex>, which is decrypted
        // with the stored init key.
        if (strs.length >= 4) {
            String key = mConfigManager.getValue(INIT_KEY, "");
            String resultStart = "result=";
            int resultStartIndex = strs[3].indexOf(resultStart) + resultStart.length();
            String resultStr = strs[3].substring(resultStartIndex);
            byte[] decryptStr = AESUtil.decrypt(AESUtil.hex2byte(resultStr), AESUtil.hex2byte(key));
            String rawResult = "";
            // If decryption returns null, rawResult stays empty.
            if (decryptStr != null) {
                try {
                    rawResult = new String(decryptStr, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The decrypted text is expected as username=...&token=...; for username=bob&token=t1
            // the username is substring(9,12) = bob and the token is substring(19) = t1.
            String userStart = "username=";
            String tokenStart = "&token=";
            int userLength = userStart.length();
            int tokenLength = tokenStart.length();
            int userStartIndex = rawResult.indexOf(userStart) + userLength;
            int tokenStartIndex = rawResult.indexOf(tokenStart);
            String username = rawResult.substring(userStartIndex, tokenStartIndex);
            // A username without '@' gets a fixed mail domain suffix appended before it is stored.
            if (!username.contains("@")) {
                username = username + "@163.com";
            }
            String token = rawResult.substring(tokenStartIndex + tokenLength);
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
                mConfigManager.setValue(ACCOUNT_USERNAME, username);
                mConfigManager.setValue(ACCOUNT_TOKEN, token);
                // Marks the session as a password login.
                mConfigManager.setValue(ACCOUNT_LOGINWAY, DEFAULT_LOGINWAY);
                success = true;
            }
        }
        return success;
    }

    /**
     * 得到第三方登录请求结果的解析需要的数据
     * 
     * @param type
     *            第三方渠道
     * @param key
     *            密钥
     * @param exchangeTokenBean
     *            请求返回的数据类
     */
    private boolean dealSnsLoginResult(int type, String key, @NonNull ExchangeTokenBean exchangeTokenBean) {
        boolean success = false;
        String resultStr = exchangeTokenBean.getResult();
        // key is the init key captured in doSnsLogin; the decrypted text is then parsed as JSON
        // into ThirdLoginInfoBean.
        byte[] decryptStr = AESUtil.decrypt(AESUtil.hex2byte(resultStr), AESUtil.hex2byte(key));
        String rawResult = "";
        if (decryptStr != null) {
            try {
                rawResult = new String(decryptStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        ThirdLoginInfoBean bean = JsonUtils.fromJson(rawResult, ThirdLoginInfoBean.class);
        // Both username and token must be present; otherwise nothing is stored, and false leads to
        // a null result and NO_NETWORK.
        if (bean != null && !TextUtils.isEmpty(bean.getUsername()) && !TextUtils.isEmpty(bean.getToken())) {
            mConfigManager.setValue(ACCOUNT_USERNAME, bean.getUsername());
            mConfigManager.setValue(ACCOUNT_TOKEN, bean.getToken());
            int loginType;
            // Turns the exchange target back into a ShareType key so getLoginWay reports the
            // channel; target 1 becomes QQ, matching the fallback in doSnsLogin.
            if (type == EXCHANGE_LOGIN_TOKEN_WX_TYPE) {
                loginType = ShareType.WEIXIN.getKey();
            } else if (type == EXCHANGE_LOGIN_TOKEN_SINA_TYPE) {
                loginType = ShareType.SINA.getKey();
            } else {
                loginType = ShareType.QQ.getKey();
            }
            mConfigManager.setValue(ACCOUNT_LOGINWAY, loginType);
            success = true;
        }
        return success;
    }

    /**
     * 给监听接口传回回调
     * 
     * @param result
     *            网络返回数据原始字符串
     */
    private void doAccountListenerLogin(String result) {
        if (mListener != null) {
            // The default when result is null, empty or matches no prefix.
            AccountResultCode code = AccountResultCode.NO_NETWORK;
            if (!TextUtils.isEmpty(result)) {
                // Order matters: TOO_MUCH is tested before NO_ACCOUNT because "412415" also starts
                // with "412", so a result like 412415... must not fall through to NO_ACCOUNT.
                if (result.startsWith(LOGIN_RESULT_TOO_MUCH)) {
                    code = AccountResultCode.TOO_MUCH;
                } else if (result.startsWith(LOGIN_RESULT_NO_ACCOUNT)) {
                    code = AccountResultCode.NO_ACCOUNT;
                } else if (result.startsWith(LOGIN_RESULT_ACCOUNT_LOCKED)) {
                    code = AccountResultCode.ACCOUNT_LOCKED;
                } else if (result.startsWith(LOGIN_RESULT_ACCOUNT_ERROR)) {
                    code = AccountResultCode.ACCOUNT_ERROR;
                } else if (result.startsWith(LOGIN_RESULT_PASSWORD_ERROR)) {
                    code = AccountResultCode.PASSWORD_ERROR;
                } else if (result.startsWith(RESULT_SUCCESS)) {
                    code = AccountResultCode.SUCCESS;
                }
            }
            mListener.login(code);
        }
    }

    /**
     * Filled by JsonUtils from the decrypted third-party login response; only username and token
     * are read.
     */
    public class ThirdLoginInfoBean implements Serializable {
        private String username;
        private String token;
        private String errorMsg = "";

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    /**
     * 第三方登录请求返回的数据类
     */
    public class ExchangeTokenBean implements Serializable {

        /**
         * Hex-encoded ciphertext, decrypted with the init key in dealSnsLoginResult.
         */
        private String result;
        private String retCode; // 200:成功
        private String retDesc;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getRetDesc() {
            return retDesc;
        }

        public void setRetDesc(String retDesc) {
            this.retDesc = retDesc;
        }

    }

    /**
     * Endpoint definitions used through Core.http().service; each call gives the raw response body
     * as a String.
     */
    @BaseUrl("https://reg.163.com")
    interface AccountService {
        @GET("/services/initMobApp")
        Observable<String> init(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

        /**
         * The parameter named username carries the hex-encoded encrypted JSON body built in
         * doLogin.
         */
        @POST("/services/safeUserLoginForMob")
        Observable<String> login(@QueryMap Map<String, String> params, @Body String username,
                                 @HeaderMap Map<String, String> headers);

        @POST("outerLogin/oauth2/exchageMobLoginToken.do")
        Observable<String> snsLogin(@QueryMap Map<String, String> params);
    }
}
