package com.nd.cosbox.utils;

/**
 * The screens call the same dp/px conversion under this name; it is DisplayUtil's.
 */
public class DensityUtil extends DisplayUtil {
}
