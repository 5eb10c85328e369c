/*
 * Exposes the build's version name from the generated BuildConfig through a static call, so
 * callers need no context.
 */
package com.qq.ye.txcosbox;

/**
 * Version of this build, which the QQ quick login passes on to the QQ app.
 */
public class CosQQApp {

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
