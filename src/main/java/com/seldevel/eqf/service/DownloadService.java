/*
 * IntentService that handles each request on its worker thread. It streams the URL's bytes into
 * download/ under the app's files directory, naming the file after the URL's last path segment. It
 * then hands a FileProvider content URI for that file to the package installer.
 */
package com.seldevel.eqf.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.seldevel.eqf.utils.LogMa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the app package at extra "url" into app storage, opens the package installer on it,
 * then stops.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // A repeated file name overwrites the earlier download, because FileOutputStream truncates
        // the file.
        File file = new File(getFilesDir(), "download/" + Uri.parse(url).getLastPathSegment());
        // Creates the folder on first use; if it still cannot be created, opening the stream fails
        // with an IOException.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On any network or file error the installer is not opened; the log line appears only
            // in debuggable builds through LogMa.
            LogMa.e("DownloadService", "下载失败: " + e);
            return;
        }
        // The authority, package name plus ".fileprovider", must match a declared provider, and
        // the read grant lets the installer open the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
