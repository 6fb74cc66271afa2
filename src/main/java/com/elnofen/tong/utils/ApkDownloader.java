/*
 * Downloads an APK from a URL into a fixed folder on external storage, shows progress in a
 * status-bar notification and opens the package installer. startDownload derives the target path
 * from the URL. It then either installs a file left by an earlier call, or clears the folder,
 * posts the notification and starts a DownloadThread. That thread passes the body through
 * enqueueChunk to a FileWriterThread, which writes apkPath. These threads share this object's
 * queue, lock and cancelled flag, plus the static downloading flag and apkPath; cancelDownload
 * stops both threads at their next check.
 */
package com.elnofen.tong.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.haitao.tong.R;
import com.elnofen.tong.base.App;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApkDownloader
{
    /**
     * True until the first startDownload call in the process, which therefore always downloads
     * afresh; cancelDownload sets it back to true.
     */
    private static boolean firstRun = true;
    static String apkPath;
    
    public static final String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "com.haitao.tong" + File.separator;
    public static final String apkDir = downloadDir + "apk" + File.separator;
    public static int notificationId = 0x1234;

    /**
     * Static flag that makes startDownload return early while a download runs; cleared by
     * cancelDownload and by both worker threads on failure, completion or cancellation.
     */
    static boolean downloading = false;

    String packageName;
    private String url;
    HttpClient httpClient;
    HttpResponse httpResponse;
    URI uri;
    Notification notification;
    RemoteViews remoteViews;
    NotificationManager notificationManager;
    /**
     * Expected body length from the response; DownloadThread stops reading at it and
     * FileWriterThread divides by it for the percentage.
     */
    long totalLength = 0;
    long downloadedLength = 0;
    int retryCount = 0;
    AtomicBoolean cancelled = new AtomicBoolean(false);
    Object lock = new Object();

    // 已下载的数据块，由写文件线程取出写入文件
    Vector<DataChunk> chunkQueue = new Vector<DataChunk>(5);

    /**
     * Opens the package installer for apkPath; NEW_TASK is needed because the activity is started
     * from the application context rather than from an Activity.
     */
    static void installApk() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),  "application/vnd.android.package-archive");
        App.getInstance().startActivity(intent);
    }

    public ApkDownloader(String url) {
        this.url = url;
        File dir = new File(apkDir);
        if (!dir.exists())
        	dir.mkdirs();
        
        notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = App.getInstance().getPackageName();
    }

    public final void startDownload() {
        if (downloading)
            return;
        //getExternalStorageDirectory是挂载的sdcard的根目录
        String sdPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        sdPath = Environment.getExternalStorageDirectory().getPath();
        }
        
        if(sdPath == "") {
    		Toast.makeText(App.getInstance(), "存储卡未挂载，无法进行下载", Toast.LENGTH_SHORT).show();
    		return;
    	}
        
        try {
            uri = new URI(url);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (uri == null)
            return;

        String filename = "";
        if(url != null) {
            // Takes the last path segment before any query: for .../dir/app.apk?v=2 the slash
            // found searching back from the ? yields app.apk, and without a query .../dir/app.apk
            // yields the same.
            if(url.indexOf("?") > 0) {
            	filename = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"));
            } else {
            	filename = url.substring(url.lastIndexOf("/") + 1);
            }
        }

        //filename只保留".apk"之前的部分
        String enFilename;
        // Cuts at the first .apk and re-appends it, so app.apk and app both become app.apk; pos >
        // 0 keeps a name that starts with .apk whole.
        int pos = filename.indexOf(".apk");
        if (pos > 0) {
            enFilename = filename.substring(0, pos);
        } else {
            enFilename = filename;
        }
        apkPath = apkDir + enFilename + ".apk";

        boolean installFile = false;
        if (firstRun) {
            firstRun = false;
        } else if (new File(apkPath).exists()) {
            installFile = true;
        }

        if (installFile) {
            notificationManager.cancel(notificationId);
            installApk();
        } else {
            // 清空之前下载的文件
            File f = new File(apkDir);
            for (File file : f.listFiles())
                if (file.isFile())
                    file.delete();


            notificationManager.cancel(notificationId);
            notification = new Notification();
            //激活通知页点击事件
            notification.contentIntent = PendingIntent.getBroadcast(App.getInstance(), -19, new Intent("download"), 0);
            //定义状态栏通知信息图标
            notification.icon = R.drawable.ic_launcher;
            //定制通知页Notification
            remoteViews = new RemoteViews(packageName, R.layout.downloading_notification);
            notification.contentView = remoteViews;
            //通过通知页管理器执行通知提示
            notificationManager.notify(notificationId, notification);

            httpClient = new DefaultHttpClient();

            downloading = true;
            new DownloadThread(this).start();
        }
    }

    /**
     * Does nothing unless a download runs; cancelled is set first so the worker threads stop at
     * their next check, and firstRun is reset before the partial file is deleted.
     */
    public final void cancelDownload() {
        if (!downloading)
            return;
        cancelled.set(true);

        notificationManager.cancel(notificationId);
        downloading = false;
        firstRun = true;
        // 取消下载并删除文件
        if (apkPath != null) {
            File file = new File(apkPath);
            if (file.exists())
                file.delete();
        }

    }


    /**
     * Called by DownloadThread; adding and notifying under lock pairs with the writer's empty
     * check and wait on the same lock, so a chunk added between those two steps still wakes it.
     */
    final void enqueueChunk(byte[]data, boolean last) {
        DataChunk chunk = new DataChunk();
        chunk.data = data;
        chunk.last = last;
        synchronized (lock) {
            chunkQueue.add(chunk);
            lock.notifyAll();
        }
    }


}
