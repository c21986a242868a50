package com.tallaren.mobile;

import android.os.Environment;

/**
 * Tells whether the external storage is mounted and writable. It touches no view, so DownloadTask
 * can call it from its worker thread.
 */
public class CheckForSDCard {

    public CheckForSDCard() {
    }

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
