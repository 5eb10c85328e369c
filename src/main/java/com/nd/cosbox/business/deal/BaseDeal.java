/*
 * Holds an Android Context passed in at construction for subclasses to use.
 */
package com.nd.cosbox.business.deal;

import android.content.Context;

public class BaseDeal {

    Context context;

    public BaseDeal(Context context) {
        this.context = context;
    }
}
