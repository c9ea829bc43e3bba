/*
 * Helpers for the log SDK: stack-trace text, second timestamps, MD5 hex, and the two HTTP calls to
 * the log server. Both calls build their URL by appending a path to the manifest meta-data
 * logserverurl, read through Global's context, so Global.setContext must have run first. postLogs
 * sends a raw protobuf body and reports success as a boolean. getPolicy throws on any failure and
 * returns the JSON object's members as longs.
 */
package tcy.log.sdk.libs;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import tcy.log.sdk.Global;

/**
 * 公共方法
 * 
 */
public class ComHelper {

    /**
     * 异常的堆栈信息
     */
    public static String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 当前时间戳（秒）
     */
    public static long timeStampNow() {
        // Integer division drops the milliseconds: 12999 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 32位小写MD5
     */
    public static String md5Encrypt32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads with leading
            // zeros so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Java, so any failure here is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 推送日志数据到服务器，仅HTTP 200为成功
     */
    public static boolean postLogs(byte[] bytes) {
        HttpURLConnection conn = null;
        try {
            conn = open("logs");
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Only status 200 counts as success; any other status, or any exception while
            // connecting or writing, returns false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                // The connection is disconnected on every path, including failures, once a
                // connection object exists.
                conn.disconnect();
            }
        }
    }

    /**
     * 从服务器获取SDK策略（名称 -> 数值）
     */
    public static HashMap<String, Long> getPolicy() throws Exception {
        HttpURLConnection conn = open("policy");
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes an exception, so nothing is returned for the caller to
                // store.
                throw new IllegalStateException("policy: HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Appends chunks of up to 1024 bytes until the stream ends.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            HashMap<String, Long> policy = new HashMap<String, Long>();
            for (Iterator<String> names = json.keys(); names.hasNext();) {
                String name = names.next();
                // getLong throws for a member that is not numeric, which fails the whole call; for
                // example {"a":5} yields a=5.
                policy.put(name, json.getLong(name));
            }
            return policy;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 连接日志服务器，地址取自manifest的meta-data logserverurl
     */
    private static HttpURLConnection open(String path) throws Exception {
        Context context = Global.getContext();
        String server = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                .getString("logserverurl");
        // Plain concatenation, so logserverurl must already end with a separator before "logs" or
        // "policy" is added.
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        // Ten-second connect and read limits stop the background threads from waiting forever on
        // an unreachable server.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }
}
