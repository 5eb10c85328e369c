/*
 * Photo contract extending Parcelable, so implementations can be passed through Android Intents
 * and Bundles.
 */
package com.nd.cosbox.model;

import android.os.Parcelable;

public interface IPhoto extends Parcelable {
    int getIsCover();

    String getUrl();

    int getSize();

    long getId();
    
    String getIsCoverLabel();
    
    long getCreatorId();
}
