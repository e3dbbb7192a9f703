/*
 * Queues an APK download with the system DownloadManager, saved as title + ".apk" in the app's
 * external Downloads files directory, with a notification that stays after completion.
 */
package com.example.tanxin.aiguiquan.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands an APK download to the system DownloadManager.
 */
public class DownloadUtils {
    private final Context context;

    public DownloadUtils(Context context) {
        // Keeping the application context means an Activity passed in is not held by this object.
        this.context = context.getApplicationContext();
    }

    public void download(String url, String title) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing service or a null or empty url returns silently, with no toast.
        if (manager == null || url == null || url.isEmpty()) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription("正在下载");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        // The toast shows before enqueue and only means the request was handed over, not that any
        // data arrived.
        ToastUtil.showinfoToast(context, "开始下载");
        manager.enqueue(request);
    }
}
