/*
 * Runs the HTTP GET for an ApkDownloader on its own thread and feeds the body to a
 * FileWriterThread as chunks of at least 50 KB, apart from the tail. Each attempt rejects statuses
 * other than 200 and 206 by posting an error message and cancelling. It then starts the writer and
 * reads until the content length is reached or the stream ends. Exceptions from the request itself
 * cause a retry with a new client, up to three attempts counted in the owner's retryCount, while
 * an exception while reading the body cancels without retry. Every attempt ends with the client's
 * connection manager shut down and the client and response dropped.
 */
package com.elnofen.tong.utils;

import android.os.Handler;

import com.elnofen.tong.base.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class DownloadThread extends Thread
{
	private final ApkDownloader owner;
    
	DownloadThread(ApkDownloader apkDownloader) {
		owner = apkDownloader;
	}
	
	public final void run()
    {
        downloadToMem();
    }
	void downloadToMem() {
        // Nothing to fetch once cancelled or without a parsed URI.
        if (owner.cancelled.get() || owner.uri == null)
            return;

        boolean retry;
        while (owner.retryCount < 3) {
            retry = false;

            try {
                HttpGet get = new HttpGet();
                get.setURI(owner.uri);
                HttpContext localContext = new BasicHttpContext();
                owner.httpResponse = owner.httpClient.execute(get, localContext);
                int statuscode = owner.httpResponse.getStatusLine().getStatusCode();

                if (statuscode != HttpStatus.SC_OK && statuscode != HttpStatus.SC_PARTIAL_CONTENT) {
                    // This is a worker thread, so the message is posted to a Handler on the main
                    // looper; the return below still runs the finally block that shuts the client
                    // down.
                    new Handler(App.getInstance().getMainLooper())
                            .post(new ErrorToastRunnable("海淘通最新版下载出现错误"));
                    // Clears the notification and the downloading flag, so the update can be
                    // tried again.
                    owner.cancelDownload();
                    return;
                }

                HttpEntity entity = owner.httpResponse.getEntity();
                InputStream inputStream = null;
                ByteArrayOutputStream bos = null;
                int totalReadLength = 0;

                owner.totalLength = owner.httpResponse.getEntity().getContentLength();
                // Started before reading so it is already waiting on the lock when the first chunk
                // arrives; each attempt that passes the status check starts one.
                new FileWriterThread(owner).start();

                int bufferSize = 50 * 1024;
                byte[] b = new byte[bufferSize];
                try {
                    inputStream = entity.getContent();
                    bos = new ByteArrayOutputStream();
                    int queueLength = 0;
                    // 读取数据
                    int len = 0;
                    while (totalReadLength < owner.totalLength) {
                        len = inputStream.read(b);
                        if (len == -1) {
                            break;
                        }
                        totalReadLength += len;
                        queueLength += len;
                        bos.write(b, 0, len);
                        // Flushes once 50 KB have built up; reads can be short, so a chunk may
                        // join several reads, e.g. two 30 KB reads make one 60 KB chunk, and a
                        // chunk stays under 100 KB.
                        if (queueLength >= bufferSize) {
                            byte[] partData = bos.toByteArray();
                            bos = new ByteArrayOutputStream();
                            // last is true only once the expected length is reached: for 120000
                            // bytes read in full 51200-byte reads, two chunks go out with false
                            // and the 17600-byte tail below goes out with true.
                            owner.enqueueChunk(partData, totalReadLength >= owner.totalLength);
                            queueLength = 0;
                        }
                    }

                    // 结尾部分, 不足50k
                    if (queueLength > 0) {
                        byte[] partData = bos.toByteArray();
                        owner.enqueueChunk(partData, totalReadLength >= owner.totalLength);
                    }
                } catch (Exception e) {
                    // A body read failure is not retried: it cancels, clears the shared flag and
                    // wakes the writer so that it sees both.
                    owner.cancelled.set(true);
                    ApkDownloader.downloading = false;
                    e.printStackTrace();
                    synchronized (owner.lock) {
                        owner.lock.notifyAll();
                    }
                    new Handler(App.getInstance().getMainLooper())
                            .post(new ErrorToastRunnable("海淘通最新版下载出现错误"));
                } finally {

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A cancelled download ends here; the finally block still releases the client.
                if (owner.cancelled.get())
                    return;

                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
            } catch (ClientProtocolException e) {
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
                retry = true;
            } catch (SocketException e) {
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
                retry = true;
            } catch (SocketTimeoutException e) {
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
                retry = true;
            } catch (IOException e) {
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
                retry = true;
            } catch (Throwable e) {
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
                retry = true;
            } finally {
                // Runs on every path, including the returns above, so no attempt keeps its client
                // open.
                if (owner.httpClient != null) {
                    owner.httpClient.getConnectionManager().shutdown();
                    owner.httpClient = null;
                }
                if (owner.httpResponse != null)
                    owner.httpResponse = null;
            }


            // After the third failed attempt the loop ends and the thread returns.
            if (retry) {
                owner.retryCount++;
                // The failed attempt shut the client down and dropped it; a retry needs a new one.
                owner.httpClient = new DefaultHttpClient();
            } else {
                break;
            }
        }
    }
}
