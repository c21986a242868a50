/*
 * Stand-in for com.nbsp.materialfilepicker.MaterialFilePicker: the com.nbsp:materialfilepicker
 * library is not served here. A small replacement with only the builder methods the app calls; it
 * opens FilePickerActivity, which answers RESULT_OK with the absolute path in "result_file_path".
 */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

public class MaterialFilePicker {

    private Activity mActivity;
    private int mRequestCode;
    private Pattern mFilter;
    private boolean mShowHidden = false;

    public MaterialFilePicker() {
    }

    public MaterialFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * Matched against file names only; folders are always listed.
     */
    public MaterialFilePicker withFilter(Pattern pattern) {
        mFilter = pattern;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        mShowHidden = show;
        return this;
    }

    public void start() {
        if (mActivity == null) {
            throw new RuntimeException("You must pass Activity by calling withActivity method");
        }
        Intent intent = new Intent(mActivity, FilePickerActivity.class);
        if (mFilter != null) {
            intent.putExtra(FilePickerActivity.ARG_FILTER, mFilter.pattern());
        }
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, mShowHidden);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
