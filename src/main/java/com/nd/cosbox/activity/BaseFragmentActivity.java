/*
 * An empty TabActivity subclass that adds no behavior of its own.
 */
package com.nd.cosbox.activity;

import android.app.TabActivity;

public class BaseFragmentActivity extends TabActivity {
}
