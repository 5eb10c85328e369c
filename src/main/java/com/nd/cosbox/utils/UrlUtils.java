package com.nd.cosbox.utils;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.nd.cosbox.common.Constants;

import java.util.regex.Pattern;

/**
 * 网址的识别与补全
 */
public class UrlUtils {

    /**
     * Web addresses in running text, with or without a scheme: "http://a.com/x?y=1",
     * "www.a.com", "a.cn".
     */
    public static final Pattern WEB_URL = Patterns.WEB_URL;

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    /**
     * True for an http(s) address, whatever its host (also "http://localhost:8080/"), or when the
     * whole text is one web address such as "www.a.com".
     */
    public static boolean isUrl(String url) {
        return url != null && (URLUtil.isNetworkUrl(url) || WEB_URL.matcher(url).matches());
    }

    /**
     * An address found in text made openable: without a scheme it gets "http://".
     */
    public static String makeUrl(String url) {
        return SCHEME.matcher(url).find() ? url : "http://" + url;
    }

    /**
     * True for an address on the app's own server, the host its own pages are loaded from: only
     * such pages get the session, the token and the signing of the web screens.
     */
    public static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(Constants.BASE_URL).getHost());
    }
}
