/*
 * Single-method callback that hands a String tag to its implementer.
 */
package com.nd.cosbox.widget;

public interface WebViewJavaScriptFunction {
	public void onJsFunctionCalled(String tag);
}
