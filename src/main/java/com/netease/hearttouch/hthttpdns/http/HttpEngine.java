/*
 * Sends the HTTPDNS network requests and turns their replies into strings. doRequestGet fetches a
 * caller-supplied URL as plain text. doRequestPost targets path /d on a server IP and picks the
 * scheme, query and body encoding from an EncryptType, which is either passed in or read from
 * HTTPDNS shared state. Both go through initConnection, which sets timeouts, disables caching and
 * sets the Host header, and for HTTPS the certificate name, to the configured user server or a
 * fixed default host. Both then go through parseResponse, which returns the 200 body or throws
 * HttpException with the status and error body.
 */
package com.netease.hearttouch.hthttpdns.http;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.utils.AESUtil;
import com.netease.hearttouch.hthttpdns.utils.ServerIpManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpEngine {
    private static final String TAG = HttpEngine.class.getSimpleName();
    // 普通HTTP请求参数
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 10000;
    // 请求方法
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Host name sent in the Host header and used for certificate checks whenever ServerIpManager
     * has no user server configured.
     */
    private static final String STATIC_HOST = "httpdns.c.163.com";

    /**
     * 执行 GET 请求的方法
     *
     * @param url 请求的 URL 地址，包括参数
     * @return HTTP 请求返回的数据部分
     */
    public static String doRequestGet(String url) throws IOException, HttpException {
        HttpURLConnection httpURLConnection = initConnection(url, METHOD_GET);
        // GET replies are always read as plain text and never decrypted, whatever encryption mode
        // HTTPDNS is set to.
        return parseResponse(httpURLConnection, EncryptType.NONE);
    }

    /**
     * 执行 POST 请求的方法，IP、加密方式由 HTHttpDNS 内部决定
     *
     * @param params HTTP POST 请求的参数
     * @return HTTP 请求返回的数据部分
     */
    public static String doRequestPost(String params, String sessionId) throws IOException, HttpException {
        // Both the server IP and the encryption mode are read from shared state on every call, so
        // a change to either takes effect on the next request.
        String serverIp = ServerIpManager.getServerIp();
        EncryptType encryptType = HTHttpDNS.getEncryptType();
        return doRequestPost(params, serverIp, encryptType, sessionId);
    }

    /**
     * 执行 POST 请求的方法，IP、加密方式由调用者决定
     *
     * @param params HTTP POST 请求的参数
     * @param serverIp 请求使用的服务器 IP
     * @param encryptType 加密方式
     * @return HTTP 请求返回的数据部分
     */
    public static String doRequestPost(String params, String serverIp, EncryptType encryptType, String sessionId) throws IOException, HttpException {
        String url = null;
        switch (encryptType) {
            case NONE:
                url = "http://" + serverIp + "/d?session_id=" + sessionId;
                break;
            case HTTPS:
                url = "https://" + serverIp + "/d?session_id=" + sessionId;
                break;
            case AES:
                url = "http://" + serverIp + "/d?id=" + HTHttpDNS.getInstance().getProductId() + "&session_id=" + sessionId;
                break;
            default:
                break;
        }
        HttpURLConnection httpURLConnection = initConnection(url, METHOD_POST);
        // With null or empty params no body is written and doOutput stays unset, so the POST goes
        // out with an empty body.
        if (!TextUtils.isEmpty(params)) {
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // AES bodies are encrypted with the key and IV held by the HTTPDNS instance, and any
            // encryption error is rethrown as IOException so callers see a single failure type.
            if (EncryptType.AES.equals(encryptType)) {
                byte[] body;
                try {
                    body = AESUtil.encryptByte(params, HTHttpDNS.getInstance().getAesKey(), HTHttpDNS.getInstance().getAesIv());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                outputStream.write(body);
                outputStream.flush();
            } else {
                // Non-AES modes write params as text through a PrintWriter, which encodes with the
                // platform default charset.
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.write(params);
                printWriter.flush();
            }
        }
        // The reply is decoded with the same mode used for the request, so an AES request expects
        // an AES-encrypted reply.
        return parseResponse(httpURLConnection, encryptType);
    }

    /**
     * 初始化 HTTP 请求
     *
     * @param url 请求的 URL 地址
     * @param requestMethod HTTP 请求方法
     * @return HttpURLConnection 对象
     * @throws IOException 如果 URL 无效或者操作不支持会抛出此异常
     */
    private static HttpURLConnection initConnection(String url, String requestMethod) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpConnection = (HttpURLConnection) requestUrl.openConnection();
        httpConnection.setRequestMethod(requestMethod);
        httpConnection.setConnectTimeout(CONNECT_TIMEOUT);
        httpConnection.setReadTimeout(SOCKET_TIMEOUT);
        httpConnection.setUseCaches(false);
        // The URL holds a bare IP, so the Host header is what carries the domain name to the
        // server.
        if (ServerIpManager.getUserServer() == null) {   // 尚未配置域名,访问静态 IP
            httpConnection.setRequestProperty("Host", STATIC_HOST);
        } else {   // 已经配置域名,直接访问
            httpConnection.setRequestProperty("Host", ServerIpManager.getUserServer());
        }
        // The verifier ignores the IP-based name it is given and checks the session certificate
        // against verifyHost with the default verifier. verifyHost is captured once, when the
        // connection is set up.
        if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
            // 请求地址是 IP，证书按 Host 头中的域名校验
            final String verifyHost = ServerIpManager.getUserServer() == null ? STATIC_HOST : ServerIpManager.getUserServer();
            ((HttpsURLConnection) httpConnection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, sslSession);
                }
            });
        }
        return httpConnection;
    }

    /**
     * 获取 HTTP 请求返回的数据部分
     *
     * @param httpURLConnection HttpURLConnection 对象
     * @param encryptType 加密方式
     * @return HTTP 请求返回的数据部分
     * @throws IOException 读取或解密失败时抛出此异常
     * @throws HttpException 如果HTTP请求得到非200返回值，则抛出此异常
     */
    private static String parseResponse(HttpURLConnection httpURLConnection, EncryptType encryptType) throws IOException, HttpException {
        String line;
        BufferedReader bufReader = null;
        InputStream inputStream = null;
        StringBuilder result = new StringBuilder();
        try {
            // Asking for the response code makes the connection send the request if it has not
            // been sent yet, so connection and timeout errors surface here as IOException.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                // AES replies are buffered whole, in 2048-byte chunks until read stops returning a
                // positive count, and then decrypted in one call. Decryption errors become
                // IOException.
                if (EncryptType.AES.equals(encryptType)) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int read;
                    byte[] temp = new byte[2048];
                    while ((read = inputStream.read(temp, 0, temp.length)) > 0) {
                        buffer.write(temp, 0, read);
                    }
                    buffer.flush();
                    byte[] body = buffer.toByteArray();
                    try {
                        return AESUtil.decryptByte(body, HTHttpDNS.getInstance().getAesKey(), HTHttpDNS.getInstance().getAesIv());
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } else {
                    // Plain replies are read line by line and each line gets a trailing "\n", so
                    // "a\r\nb" becomes "a\nb\n" and an empty body gives "".
                    bufReader = new BufferedReader(new InputStreamReader(inputStream));
                    while ((line = bufReader.readLine()) != null) {
                        result.append(line);
                        result.append("\n");
                    }
                }
                return result.toString();
            } else {
                // For non-200 codes the error lines are joined with no separator. If there is no
                // error stream the message is "", and an HttpException is always thrown.
                inputStream = httpURLConnection.getErrorStream();
                if (inputStream != null) {
                    bufReader = new BufferedReader(new InputStreamReader(inputStream));
                    while ((line = bufReader.readLine()) != null) {
                        result.append(line);
                    }
                }
                throw new HttpException(responseCode, result.toString());
            }
        } finally {
            // Closing happens on every exit path, and close errors are swallowed so they cannot
            // replace the returned value or the exception already being thrown.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
