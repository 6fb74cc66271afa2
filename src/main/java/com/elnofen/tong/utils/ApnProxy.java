/*
 * Opens an HttpURLConnection for a URL, sending it through an HTTP proxy when the active network
 * is mobile and a proxy host can be found. The host is looked up first in the per-context proxy
 * settings, then in the system default proxy, then in the preferred APN row of the telephony
 * provider. Each later source is tried only when the earlier one gave a null or blank host or a
 * non-positive port. Without an application context only the default proxy is read, and on
 * non-mobile networks the connection is direct.
 */
package com.elnofen.tong.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import com.elnofen.tong.base.App;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public final class ApnProxy {

    public static ThreadSafeClientConnManager connManager = null;
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Lowercase APN name prefixes; getApnProxy compares the apn column against the three wap
	 * entries with startsWith.
	 */
	public static String ctNet = "ctnet";
	public static String ctWap = "ctwap";
	public static String cmNet = "cmnet";
	public static String cmWap = "cmwap";
	public static String uniNet = "uninet";
	public static String uniWap = "uniwap";

	public static HttpURLConnection openConnection(URL url) throws IOException {
		java.net.Proxy proxy = null;

		InetSocketAddress address = null;
		
		Context context = App.getInstance();

        String proxyHost="";
        int proxyPort=0;
        if(context==null)
        {
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
        }else {
            NetworkInfo activeNetwork = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Only mobile networks look for a proxy; otherwise proxyHost stays empty and the
            // connection below is direct.
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
                if (proxyHost == null
                        || proxyHost.trim().length() == 0
                        || proxyPort <= 0) {
                    proxyHost = Proxy.getDefaultHost();
                    proxyPort = Proxy.getDefaultPort();
                }
                if (proxyHost == null
                        || proxyHost.trim().length() == 0
                        || proxyPort <= 0) {
                    ProxyAddress tmpProxy = getApnProxy();
                    proxyHost = tmpProxy.host;
                    proxyPort = tmpProxy.port;
                }
            }
        }
        // A null or blank host from any source gives a plain connection without a proxy.
        if (proxyHost != null && proxyHost.trim().length() > 0) {
            address = new InetSocketAddress(proxyHost, proxyPort);
        }
		if (address == null) {
			return (HttpURLConnection) url.openConnection();
		}

		proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, address);
		return (HttpURLConnection) url.openConnection(proxy);
	}

	/**
	 * Reads the first preferred-APN row. For a wap APN it uses the row's proxy and port when the
	 * proxy is non-empty and the port positive, and otherwise a fixed host on port 80. For
	 * example, apn CMWAP with an empty proxy lowercases to cmwap and takes the fixed host without
	 * parsing the port. Any exception, such as a null cursor or a non-numeric port, is printed and
	 * the address is returned as filled so far.
	 */
	private static ProxyAddress getApnProxy() {
		Context context = App.getInstance();
		ProxyAddress address = new ProxyAddress();
		try {
			Cursor cursor = context.getContentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);
			cursor.moveToFirst();
			String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			if (proxy != null) {
				proxy = proxy.toLowerCase();
			}
			String port = cursor.getString(cursor.getColumnIndex("port"));
			String apn = cursor.getString(cursor.getColumnIndex("apn"));
			if (apn != null) {
				apn = apn.toLowerCase();
			}
			cursor.close();
			if (apn != null && apn.startsWith(ctWap)) {
				if (proxy != null && proxy.length() > 0 && Integer.valueOf(port) > 0) {
					address.host = proxy;
					address.port = Integer.valueOf(port);
				} else {
					address.host = "10.0.0.200";
					address.port = 80;
				}

			} else if (apn != null && apn.startsWith(cmWap)) {
				if (proxy != null && proxy.length() > 0 && Integer.valueOf(port) > 0) {
					address.host = proxy;
					address.port = Integer.valueOf(port);
				} else {
					address.host = "10.0.0.172";
					address.port = 80;
				}

			} else if (apn != null && apn.startsWith(uniWap)) {
				if (proxy != null && proxy.length() > 0 && Integer.valueOf(port) > 0) {
					address.host = proxy;
					address.port = Integer.valueOf(port);
				} else {
					address.host = "10.0.0.172";
					address.port = 80;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return address;

	}
}
