/*
 * Builds and caches one Apache HttpClient for the whole app. getHttpClient refreshes the static
 * application context, then returns the cached client or, on first use, asks
 * createDefaultHttpClient to build one. The build uses the pool and timeout settings from
 * createHttpParams. It also reads the preferred carrier APN, and when that APN names a proxy the
 * client routes through it on port 80 and target is set. Because the client is cached, the proxy
 * decision is made once per process and not per request.
 */
package com.solsano.own.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.tools.NetTools;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 功能 得到一个http client
 */
public class HttpClientUtils {
	 /**
	  * Pool limits are 150 open connections in total and up to 80 to any single host route.
	  */
	 private static final int MAX_TOTAL_CONNECTIONS = 150;
	 private static final int MAX_ROUTE_CONNECTIONS = 80;
	 /**
	  * Timeouts are in milliseconds: 1 s to lease a pooled connection, 12 s to connect, and 20 s
	  * of socket inactivity while reading.
	  */
	 private static final int WAIT_TIMEOUT = 1000;
	 private static final int CONNECT_TIMEOUT = 12000;
	 private static final int READ_TIMEOUT = 20000;
	 
	//定义HttpClient
	private static DefaultHttpClient client = null;
	/**
	 * Set from BaseApplication on each getHttpClient call. createDefaultHttpClient reads it for
	 * the network check and the APN query, so getHttpClient must have set it first.
	 */
	private static Context context = null;
	/**
	 * Set only while building a client when a carrier proxy is configured, and cleared when there
	 * is no network; getTarget hands it to callers.
	 */
	private static HttpHost target = null;
	
	/**
	 * 用私有构造方法保证不被实例化。
	 */
	private HttpClientUtils() {
    }
	
	/**
	 * Gets the http client object
	 * 
	 * @return The object of HttpClient
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		context = BaseApplication.getSelf();
		// Once a client is built, the same instance is handed out for the life of the process.
		if (client != null) {
			return client;
		}
		// With no application context yet, client stays null and null is returned; the next call
		// tries to build it again.
		if (context != null) {
			client = createDefaultHttpClient();
		}
		return client;
	}
	
	public static  HttpHost getTarget() {
		return target;
	}

	public static DefaultHttpClient createDefaultHttpClient(){
		 HttpParams params = createHttpParams();
		 // 创建一个 Scheme 注册表，主要用来注册一些与协议相关的信息比如协议的名称，端口等等
	     SchemeRegistry schemeRegistry = new SchemeRegistry();
	     schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	     schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	     // 创建 ClientConnectionManager 并用 Scheme 注册表初始化改 ClientConnectionManager，同时配置相关参数
	     ClientConnectionManager manager = new ThreadSafeClientConnManager(params,schemeRegistry);
	     DefaultHttpClient httpclient = new DefaultHttpClient(manager, params);
	     // 当网络类型不为无网络时，再检测是否需要设置代理
	     if(NetTools.getNetWorkType(context) != 0){
	     		// The preferred APN row of the telephony provider holds the carrier's proxy host
	     		// in its "proxy" column; an empty or blank value means no proxy is used.
	     		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
	         	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);  
	     		//判断是否需要代理
	     		if (cursor != null && cursor.moveToNext()) {  
	     			String proxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
	     			if (proxyStr != null && !"".equals(proxyStr.trim())) {
	     				target = new HttpHost("YOUR_TARGET_IP", 80, "http");
					// The proxy port is fixed at 80, and only the host comes from the APN row.
					HttpHost	proxy = new HttpHost(proxyStr, 80, "http");
	     				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	     			}
	     		}
	     		// The cursor is closed whether or not a row or a proxy was found.
	     		if (cursor != null) {
	     			cursor.close();
	     		}
	     }else{
	    	 target = null;
	     }
	     return httpclient;
	}
	
	
	private static final HttpParams createHttpParams() {
	        // 创建一个HTTP 协议的参数
	        final HttpParams params = new BasicHttpParams();
	        // 设置HTTP 协议的版本
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        // 设置连接管理器的最大连接数和超时时间
	        ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
	        ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
	        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
	        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
	        // 设置连接超时
	        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
	        // SO_TIMEOUT limits each blocking read, not the whole response. Stale checking is off,
	        // so a pooled connection that the server has closed is not probed before it is reused.
	        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
	        HttpConnectionParams.setSocketBufferSize(params, 8192);
	        HttpConnectionParams.setStaleCheckingEnabled(params, false);
	        // Don't handle redirects -- return them to the caller.
	        HttpClientParams.setRedirecting(params, false);
	        return params;
	 }
	
}
