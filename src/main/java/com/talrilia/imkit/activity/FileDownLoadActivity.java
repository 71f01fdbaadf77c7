/*
 * Shows a chat file's name, whether its cached copy exists, and one button that either downloads
 * or opens it. onCreate resolves the cache File from the file id and name, then refresh sets the
 * state text and button label from whether that file exists. onClick opens the file when it
 * exists, otherwise starts download unless one is already running. The downloading flag guards
 * against a second concurrent transfer and is cleared by both outcome callbacks. After a transfer,
 * the file's existence on disk, not the returned File, decides between opening it and reporting
 * failure.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.common.FileUtils;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.listener.DownLoadListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.file.auto.AutoDownLoadManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * A chat file ("filename" URL-encoded, "url", "fileid"): downloads it into the same per-file
 * cache the auto-download uses (so a file already fetched opens at once) and opens it with an app
 * that views its type.
 */
public class FileDownLoadActivity extends BaseActivity implements View.OnClickListener {

    private File file;
    private String url;
    private TextView stateView;
    private Button actionButton;
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("filename");
        try {
            // On a bad encoding, or a missing name, the exception is swallowed and the name stays
            // as received.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileId = intent.getStringExtra("fileid");
        if (TextUtils.isEmpty(fileId)) {
            // Without a file id, the URL's hash stands in for it, so the same URL always maps to
            // the same cache entry and a second visit finds the earlier download; a null URL
            // hashes as "null".
            fileId = String.valueOf(Math.abs(String.valueOf(url).hashCode()));
        }
        ((TextView) findViewById(R.id.file_download_name)).setText(fileName);
        stateView = findViewById(R.id.file_download_state);
        actionButton = findViewById(R.id.file_download_action);
        actionButton.setOnClickListener(this);
        try {
            file = AutoDownLoadManager.getInstance().getFileCache(fileId, fileName);
        } catch (IllegalArgumentException e) {
            // A name that would leave the download folder is refused.
            DisplayToast(e.getMessage());
            // Finishing and returning here keeps refresh and every later step from running with a
            // null file.
            finish();
            return;
        }
        refresh();
    }

    private void refresh() {
        boolean done = AutoDownLoadManager.getInstance().isFileCacheExist(file);
        stateView.setText(done ? "Downloaded" : "Not downloaded");
        actionButton.setText(done ? "Open" : "Download");
    }

    @Override
    public void onClick(View v) {
        // Existence is checked again on each tap rather than trusting the button label, so a file
        // that appeared or vanished since the last refresh is handled.
        if (AutoDownLoadManager.getInstance().isFileCacheExist(file)) {
            open();
        } else if (!downloading) {
            download();
        }
    }

    private void download() {
        // Set before the task starts, so repeated taps while the transfer runs are ignored by
        // onClick.
        downloading = true;
        EMobileTask.doAsync(this, null, null, new Callable<File>() {
            @Override
            public File call() throws Exception {
                return OkHttpHelper.getInstance(FileDownLoadActivity.this).downLoadFile(url, file, new DownLoadListener() {
                    @Override
                    public void onDownLoading(final long progress) {
                        // Progress is reported from inside the transfer, so the label update is
                        // posted to the UI thread; the value is shown as a percentage as it
                        // arrives.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setText("Downloading " + progress + "%");
                            }
                        });
                    }

                    @Override
                    public void success(Object object) {
                    }

                    @Override
                    public void failed(Exception e) {
                    }
                });
            }
        }, new Callback<File>() {
            @Override
            public void onCallback(File result) {
                downloading = false;
                refresh();
                // Success is judged by the cache file existing, not by the returned File.
                if (AutoDownLoadManager.getInstance().isFileCacheExist(file)) {
                    open();
                } else {
                    stateView.setText("Download failed");
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                downloading = false;
                refresh();
                ExceptionWorkAndToast.ExceptionToast(FileDownLoadActivity.this, e);
            }
        });
    }

    private void open() {
        // The extension is lower-cased so that "report.PDF" yields "pdf", the form the MIME map
        // looks up.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(FileUtils.getFileProvideUri(this, file), mimeType == null ? "*/*" : mimeType);
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checking for a handler first avoids the exception startActivity throws when no app
        // matches.
        if (view.resolveActivity(getPackageManager()) != null) {
            startActivity(view);
        } else {
            DisplayToast("No app can open this file");
        }
    }
}
