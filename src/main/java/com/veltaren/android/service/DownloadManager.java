package com.veltaren.android.service;

import android.content.Context;

import java.io.File;

public class DownloadManager {

    /**
     * The app's download folder holds one folder per downloaded asset, named by the asset's id.
     * Returns their names; empty when there are none.
     */
    public static String[] getDownloadFolders(Context context) {
        String[] folders = new File(context.getFilesDir(), "downloads").list();
        return folders != null ? folders : new String[0];
    }
}
