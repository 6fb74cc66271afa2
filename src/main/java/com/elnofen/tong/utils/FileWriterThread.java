/*
 * Writes the chunks DownloadThread enqueues to ApkDownloader.apkPath in order, redraws the
 * notification's progress bar and percent text after each one, and opens the installer once the
 * percentage reaches 100. After replacing any existing file it loops while the static downloading
 * flag is set. In each pass it waits on the owner's lock while the queue is empty and then drains
 * the queue. The loop ends once a chunk marked last is written or cancellation clears the flag.
 */
package com.elnofen.tong.utils;

import android.widget.RemoteViews;

import com.haitao.tong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileWriterThread extends Thread
{
	private final ApkDownloader owner;
    
	FileWriterThread(ApkDownloader apkDownloader) {
		owner = apkDownloader;
	}
	
    public final void run() {
        // Reset on each start so the percentage counts only this attempt's bytes.
        owner.downloadedLength = 0;
        FileOutputStream fos = null;
        if (ApkDownloader.apkPath == null)
            return;

        // 删除同名的文件
        File backFile = new File(ApkDownloader.apkPath);
        if (backFile.exists())
            backFile.delete();

        try {
            File preloadFile = new File(ApkDownloader.apkPath);
            // On failure fos stays null; that case is handled after the first wake-up.
            fos = new FileOutputStream(preloadFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while (ApkDownloader.downloading) {
            synchronized (owner.lock) {
                try {
                    // Waits only on an empty queue, under the same lock enqueueChunk holds while
                    // adding and notifying; an interrupt is ignored and the loop rechecks.
                    if (owner.chunkQueue.isEmpty())
                        owner.lock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (fos == null) {
                // The file could not be created: the download is cancelled and can be tried again.
                owner.cancelDownload();
                return;
            }

            while (!owner.chunkQueue.isEmpty() && !owner.cancelled.get()) {
                // remove(0) takes the oldest chunk first, so bytes reach the file in read order;
                // the drain stops early once cancelled.
                DataChunk dc = owner.chunkQueue.remove(0);
                if (dc != null) {
                    try {
                        if (dc.data != null && dc.data.length > 0)
                            fos.write(dc.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A lost chunk leaves the package broken: the download is cancelled and
                        // its file deleted, so it is neither installed nor reused.
                        owner.cancelDownload();
                        break;
                    }
                }
                if (dc == null || dc.data == null)
                    continue;

                owner.downloadedLength += dc.data.length;
                if (owner.notification != null && ApkDownloader.downloading) {
                    // Long arithmetic keeps the product from overflowing; e.g. 102400 of 120000
                    // bytes gives 85.
                    int percent = (int) ((owner.downloadedLength * 100) / owner.totalLength);
                    owner.remoteViews = new RemoteViews(owner.packageName, R.layout.downloading_notification);
                    //修改进度条信息
                    owner.notification.contentView = owner.remoteViews;
                    owner.notification.contentView.setProgressBar(R.id.progress_notification_downloading, 100, percent, false);
                    //修改百分比数值
                    owner.notification.contentView.setTextViewText(R.id.progress_text, percent + "%");
                    // 提交通知到状态栏上面
                    owner.notificationManager.notify(ApkDownloader.notificationId, owner.notification);

                    // 下载100%
                    if (percent == 100) {
                        owner.notificationManager.cancel(ApkDownloader.notificationId);
                        ApkDownloader.installApk();
                    }
                }
                // Clearing the shared flag here also ends the outer loop.
                if (dc.last) {
                    ApkDownloader.downloading = false;
                    break;
                }
            }
            if (owner.cancelled.get()) {
                ApkDownloader.downloading = false;
                owner.cancelDownload();
            }
        }
        // Closed after the loop, on completion and on cancellation alike.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ApkDownloader.downloading = false;
    }

}
