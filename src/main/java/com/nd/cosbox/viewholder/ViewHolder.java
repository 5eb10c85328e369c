/*
 * Declares lifecycle callbacks for holders; no member uses type parameter T.
 */
package com.nd.cosbox.viewholder;

public interface ViewHolder<T> {
	void onCreate();
	void onStart();
	void onResume();
	void onStop();
	void onDestroy();

}
