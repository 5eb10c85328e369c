/*
 * Provides static HTTP helpers for an Android app: GET downloads to a file or to a byte array, a
 * multipart file upload, a JSON POST, and connectivity queries. The GET and POST paths each build
 * a fresh Apache DefaultHttpClient per call and ask for gzip, and getHttpStream unwraps gzip
 * responses. They route through a proxy only when the active network is a mobile APN containing
 * "wap" and a system proxy host is set. Proxy host and port come from system properties on API 11
 * and later, and from android.net.Proxy below that. The upload uses HttpURLConnection directly,
 * with no proxy or timeout set. The connectivity checks catch exceptions and NoSuchMethodError and
 * return false or null.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public final class HttpToolKit {
    /**
     * Log tag shared by the Log.e and Log.d calls in this class.
     */
    private final static String TAG = "HttpToolKit";

    private HttpToolKit() {
    }

    // 网络超时
    private final static int TIMEOUT_MILLISEC = 20000;
    /**
     * Sent with GZIP on every HttpClient request built here, so servers may answer compressed;
     * getHttpStream undoes the compression.
     */
    private final static String ACCEPT_ENCODEING = "Accept-Encoding";
    private final static String GZIP = "gzip";

    /**
     * Returns the entity content, wrapped in a GZIPInputStream when the first Content-Encoding
     * header equals "gzip" ignoring case; otherwise returns the raw stream, which may be null. The
     * caller owns the stream and must close it.
     */
    private static InputStream getHttpStream(final HttpResponse response)
            throws Exception {
        InputStream is = response.getEntity().getContent();
        if (is != null) {
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null
                    && GZIP.equalsIgnoreCase(contentEncoding.getValue())) {
                is = new GZIPInputStream(is);
            }
        }
        return is;
    }

    /**
     * Applies the shared client settings: the proxy from getProxyHost when one applies, and a
     * 20000 ms limit both for connecting and for each socket read. Must run before client.execute
     * to take effect.
     */
    private static void setDefaultHttpClient(Context context, HttpClient client) {
        // 设置代理
        HttpHost proxy = getProxyHost(context);
        if (proxy != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MILLISEC);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                TIMEOUT_MILLISEC);
    }

    /**
     * 保存图片到文件
     *
     * @param surl
     * @param sPath
     * @return
     */
    public static boolean downloadToFile(Context ctx, String surl, String sPath) {
        // Stays false unless the whole body was copied and the rename step was reached.
        boolean bRet = false;
        FileOutputStream fout = null;
        InputStream is = null;
        File file = new File(sPath);
        // The body is written to a sibling temp file, e.g. "a.png.<random uuid>", so a partial
        // download never appears under sPath. It is renamed onto sPath on success and deleted on
        // failure.
        File temp = new File(sPath + "." + UUID.randomUUID());
        try {
            // Opening the stream creates the temp file before the request is sent, which is why
            // the catch block may find a file to delete even when the request itself failed.
            fout = new FileOutputStream(temp);
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(surl);
            request.addHeader(ACCEPT_ENCODEING, GZIP);
            setDefaultHttpClient(ctx, client);
            HttpResponse response = client.execute(request);
            // Any status other than 200 goes to the catch block, which logs the error and removes
            // the temp file.
            if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("fail!");
            }
            is = getHttpStream(response);
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            byte[] buffer = new byte[1024];

            int byteread = -1;
            temp.createNewFile();
            while ((byteread = is.read(buffer)) != -1) {
                fout.write(buffer, 0, byteread);
            }
            temp.renameTo(file);
            bRet = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            if (temp.exists()) {
                temp.delete();
            }
        } finally {
            // 关闭流
            try {
                // Runs on success and on failure; a stream left null by an early failure is
                // skipped.
                if (is != null) {
                    is.close();
                }
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
        return bRet;
    }

    /**
     * Posts the file as a multipart/form-data body with one part named "file" that carries the
     * file's name. Returns the response body on HTTP 200 and null on any other status. Failures to
     * connect, read the file or write the body propagate as IOException.
     */
    public static String uploadFile(File file, String urlSend) throws IOException {
        URL url = new URL(urlSend);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false); // 不允许使用缓存
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        // This boundary literal must match the delimiter lines written at the start and end of the
        // body; a change must be made in all three places.
        con.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + "******");
        // getOutputStream opens the connection, so every request property must be set before this
        // line.
        DataOutputStream ds = new DataOutputStream(con.getOutputStream());
        ds.writeBytes("--" + "******" + "\r\n");
        ds.writeBytes("Content-Disposition: form-data; "
                + "name=\"file\"; filename=\"" + file.getName() + "\"" + "\r\n");
        // The empty line ends the part headers and the raw file bytes follow directly; no
        // Content-Type is sent for the part.
        ds.writeBytes("\r\n");
        FileInputStream fStream = null;
        int length = -1;
        int bufferSize = 1024;
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            fStream = fis;
            byte[] buffer = new byte[bufferSize];
            while ((length = fis.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            fStream.close();
            // CRLF, then "--boundary--", closes the multipart body so the server knows where the
            // file part ends.
            ds.writeBytes("\r\n");
            ds.writeBytes("--" + "******");
            ds.writeBytes("--" + "\r\n");
            ds.flush();

            // 读取服务器响应
            StringBuilder sBuilder = new StringBuilder();
            // getResponseCode completes the request and blocks until the status line arrives.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                int ch;
                // Each byte is mapped to one char.
                while ((ch = is.read()) != -1) {
                    sBuilder.append((char) ch);
                }
            } else {
                // An error body, if any, is drained but not returned; getErrorStream may return
                // null, which the loop condition checks.
                InputStream is = con.getErrorStream();
                int ch;
                while (is != null && (ch = is.read()) != -1) {
                    sBuilder.append((char) ch);
                }
            }
            ds.close();
            if (code == HttpURLConnection.HTTP_OK) {
                return sBuilder.toString();
            }
            return null;
        } finally {
            // Closes the file again in case reading or writing threw before the close inside the
            // try.
            if (fStream != null) {
                fStream.close();
            }
        }
    }

    /**
     * Fetches surl after passing it through CommonUtils.URLEncoder and returns the whole decoded
     * body as bytes. Returns null on a non-200 status (logged at debug level) or on any exception
     * (logged as an error); an empty body gives an empty array, not null.
     */
    public static byte[] downloadBytes(Context ctx, String surl) {
        byte[] bt = null;
        InputStream is = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(CommonUtils.URLEncoder(surl));
            request.addHeader(ACCEPT_ENCODEING, GZIP);
            setDefaultHttpClient(ctx.getApplicationContext(), client);
            HttpResponse response = client.execute(request);
            int nRet = response.getStatusLine().getStatusCode();
            if (nRet != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "dowload bitmap return: " + nRet);
                return null;
            }
            is = getHttpStream(response);
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            bt = getBytes(is);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return bt;
    }


    /**
     * Copies the stream into memory in reads of up to 1024 bytes until end of stream, so the whole
     * body must fit in the heap; it does not close is.
     */
    private static byte[] getBytes(InputStream is) throws IOException {
        final int len = 1024;
        byte[] b = new byte[len];
        int m = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((m = is.read(b, 0, len)) != -1) {
            baos.write(b, 0, m);
            baos.flush();
        }
        byte[] bts = baos.toByteArray();
        return bts;
    }

    /**
     * 判断是否需要代理
     *
     * @param context
     * @return
     */
    private static boolean needToProxy(Context context) {
        // True only for an active network of type MOBILE whose APN extra info contains "wap" in
        // any case, e.g. "XWAP", and only when getDefaultHost returns a non-empty host. Wi-Fi or
        // an APN without "wap" gives false.
        boolean bEnable = false;
        String proxyHost = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netinfo = connectivityManager
                        .getActiveNetworkInfo();
                if (netinfo != null) {
                    boolean bMobile = netinfo.getTypeName()
                            .equalsIgnoreCase("MOBILE");
                    if (bMobile) {
                        String apn = netinfo.getExtraInfo();
                        if (apn != null) {
                            boolean bWap = apn.toLowerCase(Locale.ENGLISH)
                                    .contains("wap");
                            if (bWap) {
                                proxyHost = getDefaultHost();
                                if (!TextUtils.isEmpty(proxyHost)) {
                                    bEnable = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including the NoSuchMethodError caught below, leaves bEnable
            // false.
            e.printStackTrace();
        } catch (NoSuchMethodError exception) {
            exception.printStackTrace();
        }
        return bEnable;
    }

    /**
     * Builds the proxy from getDefaultHost and getDefaultPort when needToProxy allows it, and
     * returns null otherwise. The port is -1 when no port property is set or it fails to parse.
     */
    public static HttpHost getProxyHost(Context context) {
        HttpHost proxyHost = null;
        if (needToProxy(context)) {
            String proxyHostName = getDefaultHost();
            int port = getDefaultPort();
            proxyHost = new HttpHost(proxyHostName, port);
        }
        return proxyHost;
    }

    /**
     * True when at least one network reports CONNECTED, because getActiveNetWorkName returns null
     * otherwise.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        String netname = getActiveNetWorkName(ctx);
        return netname != null;
    }

    /**
     * 判断网络状态已经连接上
     *
     * @param ctx
     * @return
     */
    public static String getActiveNetWorkName(Context ctx) {
        // Scans every network rather than only the active one. When several are connected, the
        // last one in the array wins, e.g. "MOBILE" listed after "WIFI" yields "MOBILE".
        String rev = null;

        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return null;
            }

            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        rev = info[i].getTypeName();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError exception) {
            exception.printStackTrace();
        }
        return rev;
    }

    /**
     * True only when the active network is Wi-Fi; a missing service, no active network or any
     * error gives false.
     */
    public static boolean isWifiEnable(Context context) {
        boolean bEnable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netinfo = connectivityManager
                        .getActiveNetworkInfo();
                if (netinfo != null
                        && (netinfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                    bEnable = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError exception) {
            exception.printStackTrace();
        }
        return bEnable;
    }

    /**
     * Reads the HTTP proxy host from the http.proxyHost system property on API 11 and above, and
     * from android.net.Proxy.getDefaultHost below that. Returns null when the host is unset or the
     * lookup throws.
     */
    private static String getDefaultHost() {
        String proxy = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                proxy = System.getProperty("http.proxyHost");
            } else {
                proxy = Proxy.getDefaultHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    /**
     * Port counterpart of getDefaultHost. The port stays -1 when the property is empty, and a
     * non-numeric value throws NumberFormatException inside the try, which also leaves -1.
     */
    private static int getDefaultPort() {
        int port = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String portStr = System.getProperty("http.proxyPort");
                if (!TextUtils.isEmpty(portStr)) {
                    port = Integer.parseInt(portStr);
                }
            } else {
                port = Proxy.getDefaultPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return port;
    }

    /**
     * http-post
     *
     * @param ctx
     * @param url        访问的地址
     * @param sPost      post的内容
     * @param strResp    存放返回字符串
     * @param timeOutSec 超时设置(毫秒)
     * @return
     */
    public int doPost(Context ctx, String url, String sPost,
                      StringBuilder strResp, int timeOutSec) {

        // Returns the HTTP status code, or 0 when an exception occurs before a response arrives.
        // The body is read for every status, and on an exception its text is appended to strResp,
        // so callers must check the code rather than the buffer.
        int nRet = 0;
        BufferedReader in = null;
        HttpClient httpClient;
        try {
            httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader(ACCEPT_ENCODEING, GZIP);

            HttpEntity entity = null;
            // The body is encoded as UTF-8 and labelled application/json.
            StringEntity tmp = new StringEntity(sPost, "UTF-8");
            tmp.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            tmp.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
                    "UTF-8"));
            entity = tmp;
            httppost.setEntity(entity);

            // 设置代理
            HttpHost proxy = getProxyHost(ctx.getApplicationContext());
            if (proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            }

            // timeOutSec is applied in milliseconds to both the connect and the read timeout, e.g.
            // 5000 waits up to 5 s for each.
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, timeOutSec);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    timeOutSec);

			/* 请求HttpClient，取得HttpResponse */
            HttpResponse response = httpClient.execute(httppost);
            nRet = response.getStatusLine().getStatusCode();
            InputStream is = (InputStream) getHttpStream(response);
            in = new BufferedReader(new InputStreamReader(is));
            String line = "";
            String NL = getLineSeparator();
            while ((line = in.readLine()) != null) {
                // Every line gets the separator appended, so a body "a\nb" comes back as "a\nb\n",
                // with a trailing separator.
                strResp.append(line + NL);
            }
            in.close();
        } catch (Exception e) {
            // Appended after any part of the body that was already read.
            strResp.append(e.toString());
            Log.e(TAG, e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return nRet;
    }

    /**
     * Returns the line.separator system property, keeping "\n" only if the lookup throws
     * NoSuchMethodError.
     */
    private static String getLineSeparator() {
        String lineSeparator = "\n";
        try {
            lineSeparator = System.getProperty("line.separator");
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return lineSeparator;
    }
}
