/*
 * Holds one preconfigured Gson that the protocol code writes request bodies with; being static and
 * final, it is built once, when the class loads.
 */
package com.qq.ye.txcosbox.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson shared by the protocol requests: texts in the bodies are kept as they are, without
 * escaping HTML characters.
 */
public class GsonHelper {

    public static final Gson mCustomGson = new GsonBuilder().disableHtmlEscaping().create();
}
