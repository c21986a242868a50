/*
 * Stand-in for the picker activity of the com.nbsp:materialfilepicker library, which
 * is not served here. It lists the folders and files of the external storage in a ListView
 * built in code (no app resources), enters a folder on tap, goes up on back, and on a file tap
 * returns RESULT_OK with the absolute path in the extra "result_file_path".
 */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {

    static final String ARG_FILTER = "arg_filter";
    static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    static final String RESULT_FILE_PATH = "result_file_path";

    private File mRoot;
    private File mCurrent;
    private Pattern mFilter;
    private boolean mShowHidden;

    private ListView mListView;
    private final List<File> mFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filter = getIntent().getStringExtra(ARG_FILTER);
        mFilter = (filter != null) ? Pattern.compile(filter) : null;
        mShowHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);

        mListView = new ListView(this);
        setContentView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT_FILE_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void show(File dir) {
        mCurrent = dir;
        setTitle(dir.getAbsolutePath());

        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        File[] content = dir.listFiles();
        if (content != null) {
            Arrays.sort(content);
            for (File f : content) {
                if (!mShowHidden && f.isHidden()) {
                    continue;
                }
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (mFilter == null || mFilter.matcher(f.getName()).matches()) {
                    files.add(f);
                }
            }
        }
        mFiles.clear();
        mFiles.addAll(dirs);
        mFiles.addAll(files);

        List<String> names = new ArrayList<String>();
        for (File f : mFiles) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
