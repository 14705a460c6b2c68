/*
 * Handles one zip download per load call. FileDownloader writes gameId.zip into realPath, and the
 * listener updates the loading text with percent progress. On completion, the archive is unpacked
 * into realPath and deleted before the layer hides. load never makes the layer visible, so the
 * caller shows it beforehand.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dreamcitystory.dreamcitystory.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a game's zip with FileDownloader, unpacks it into the game's folder and shows the
 * progress in the loading layer, which hides when the download ends either way.
 */
public class LoadingDialog {
    private final Activity activity;
    private final ViewGroup layer;
    private final TextView loadingText;

    public LoadingDialog(Activity activity, ViewGroup layer) {
        this.activity = activity;
        this.layer = layer;
        // The layer must contain a view with id loading_text; it is looked up once here and reused
        // for every progress update.
        this.loadingText = layer.findViewById(R.id.loading_text);
    }

    public void load(String zipUrl, final String realPath, String gameId) {
        // The zip is saved inside the same folder it is unpacked into, for example realPath/g1.zip
        // for gameId "g1".
        final File zipFile = new File(realPath, gameId + ".zip");
        FileDownloader.getImpl().create(zipUrl)
                .setPath(zipFile.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A total of 0 or less, meaning the size is unknown, leaves the text
                        // unchanged rather than dividing by zero.
                        if (totalBytes > 0) {
                            // The long multiply avoids int overflow: 30,000,000 of 60,000,000
                            // bytes gives 3,000,000,000 / 60,000,000 = 50%.
                            loadingText.setText(activity.getString(R.string.loading) + " " + (soFarBytes * 100L / totalBytes) + "%");
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        try {
                            unzip(zipFile, new File(realPath));
                        } catch (IOException e) {
                            Log.e("LoadingDialog", "unzip failed: " + zipFile, e);
                        }
                        // The zip is deleted whether or not unpacking worked, so a failed unzip
                        // may leave some files unpacked but never the archive. The layer hides in
                        // both cases.
                        zipFile.delete();
                        layer.setVisibility(View.GONE);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e("LoadingDialog", "download failed: " + task.getUrl(), e);
                        layer.setVisibility(View.GONE);
                    }
                }).start();
    }

    static void unzip(File zipFile, File dir) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            // Entries are written relative to dir in archive order, and a file entry overwrites
            // any existing file of the same name.
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries too, because an archive need not
                // list a folder's entry before its files.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each inner loop copies
                    // exactly one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
