/*
 * Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils.FileUtils), written from the app's
 * call: the folder of the given name on the external storage, made if missing.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static File getSaveFolder(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        return folder;
    }
}
