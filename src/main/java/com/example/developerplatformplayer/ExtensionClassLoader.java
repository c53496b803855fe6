/*
 * Acts as a RePlugin host class loader that sends a fixed list of Cordova and OkHttp class names
 * to the application's own class loader and every other name to RePluginClassLoader. The
 * application's loader is found by reflection, through the base context's mPackageInfo field and
 * then that object's mClassLoader field. It is cached in appLoader after the first successful
 * read. The constructor stores the application, tries that read once and then fills the shared
 * static name list. shouldBlock checks a name against the package prefixes and that list, and
 * ExtensionPluginClassLoader calls it as well.
 */
package com.example.developerplatformplayer;

import android.app.Application;
import android.util.Log;

import com.qihoo360.replugin.RePluginClassLoader;
import com.qihoo360.replugin.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

public class ExtensionClassLoader extends RePluginClassLoader {

	/**
	 * Shared by every instance and by ExtensionPluginClassLoader through shouldBlock, and filled
	 * by initIgnoreList on each construction; building a second loader appends every name again as
	 * a duplicate, which contains tolerates.
	 */
	public static final List<String> ignoreClasses = new ArrayList<String>();
	/**
	 * Cache for the application's loader; it stays null until a reflective read returns a non-null
	 * loader.
	 */
	private ClassLoader appLoader = null;
	/**
	 * Source of the base context read by initClassLoader; it is assigned before the constructor's
	 * first read because that read dereferences it.
	 */
	Application appApplication;
	
	/**
	 * A failure to read the app loader here is only logged; loadClass retries it on each listed
	 * class until a read succeeds, and throws ClassNotFoundException while it fails.
	 */
	public ExtensionClassLoader( ClassLoader parent, ClassLoader orig, Application appApplication) {
		super(parent, orig);
		this.appApplication = appApplication;
		try {
			// When this read succeeds, later fetchClassLoader calls return the cached loader
			// without reflection.
			appLoader = fetchClassLoader();
		} catch (Exception e) {
			Log.e("Error", e.getMessage(), e);
		}
		// Until this runs on the first instance the list is empty, so shouldBlock returns false
		// for every name.
		initIgnoreList();
	}
	
	/**
	 * Names accepted by shouldBlock go to the application loader's public loadClass(String), so
	 * resolve is not passed on. Any failure there, including a failed reflective read, becomes
	 * ClassNotFoundException with the cause kept. Other names take the RePluginClassLoader path.
	 */
	@Override
	protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
		Class<?> c = null;
		
		if (shouldBlock(className)) {
			try {
				// Going through fetchClassLoader on each listed name means a failed constructor
				// read is retried here. If the read yields null, the NullPointerException is
				// caught below and rethrown as ClassNotFoundException.
				c = fetchClassLoader().loadClass(className);
			} catch (Throwable e) {
				Log.e("ExtensionClassLoader", e.getMessage(), e);
				throw new ClassNotFoundException(className, e);
			}
		} else {
			c = super.loadClass(className, resolve);
		}
		return c;
	}
	
	/**
	 * Returns the cache, or reads it when still null; a read that throws leaves the cache null for
	 * the next attempt.
	 */
	private ClassLoader fetchClassLoader() throws Exception {
		return appLoader == null ? initClassLoader() : appLoader;
	}
	
    private ClassLoader initClassLoader() throws Exception {
        // Both fields are read by name, so if either is absent the call throws and appLoader keeps
        // its previous value.
        appLoader = (ClassLoader) ReflectUtils.readField(
        		ReflectUtils.readField(appApplication.getBaseContext(), "mPackageInfo"),
        		"mClassLoader");
        return appLoader;
    }
    
    /**
     * A name matches only when it is non-null, starts with one of the two prefixes and is exactly
     * in the list. For example, "com.squareup.okhttp.Request" matches, while
     * "com.squareup.okhttp.Call" fails because it is not listed. Since every listed entry starts
     * with one of the prefixes, the prefix test only rejects names early, before the list scan.
     */
    public static boolean shouldBlock(String className) {
        return (className != null) 
        		&& (className.startsWith("org.apache.cordova") || className.startsWith("com.squareup.okhttp"))
        		&& ignoreClasses.contains(className);
    }
    
    /**
     * Entries are exact binary names, so a nested class needs the '$' form as in
     * PluginResult$Status, and any class not added here falls through to the normal path.
     */
    private void initIgnoreList() {
    	ignoreClasses.add("org.apache.cordova.App");
    	ignoreClasses.add("org.apache.cordova.AuthenticationToken");
    	ignoreClasses.add("org.apache.cordova.CallbackContext");
    	ignoreClasses.add("org.apache.cordova.Config");
    	ignoreClasses.add("org.apache.cordova.ConfigXmlParser");
    	ignoreClasses.add("org.apache.cordova.CordovaActivity");
    	ignoreClasses.add("org.apache.cordova.CordovaArgs");
    	ignoreClasses.add("org.apache.cordova.CordovaBridge");
    	ignoreClasses.add("org.apache.cordova.CordovaChromeClient");
    	ignoreClasses.add("org.apache.cordova.CordovaInterface");
    	ignoreClasses.add("org.apache.cordova.CordovaPlugin");
    	ignoreClasses.add("org.apache.cordova.CordovaPreferences");
    	ignoreClasses.add("org.apache.cordova.CordovaResourceApi");
    	ignoreClasses.add("org.apache.cordova.CordovaUriHelper");
    	ignoreClasses.add("org.apache.cordova.CordovaWebView");
    	ignoreClasses.add("org.apache.cordova.CordovaWebViewClient");
    	ignoreClasses.add("org.apache.cordova.DirectoryManager");
    	ignoreClasses.add("org.apache.cordova.DroidGap");
    	ignoreClasses.add("org.apache.cordova.ExifHelper");
    	ignoreClasses.add("org.apache.cordova.ExposedJsApi");
    	ignoreClasses.add("org.apache.cordova.FileHelper");
    	ignoreClasses.add("org.apache.cordova.IceCreamCordovaWebViewClient");
    	ignoreClasses.add("org.apache.cordova.JSONUtils");
    	ignoreClasses.add("org.apache.cordova.LinearLayoutSoftKeyboardDetect");
    	ignoreClasses.add("org.apache.cordova.LOG");
    	ignoreClasses.add("org.apache.cordova.NativeToJsMessageQueue");
    	ignoreClasses.add("org.apache.cordova.PluginEntry");
    	ignoreClasses.add("org.apache.cordova.PluginManager");
    	ignoreClasses.add("org.apache.cordova.PluginResult");
    	ignoreClasses.add("org.apache.cordova.PluginResult$Status");
    	ignoreClasses.add("org.apache.cordova.ScrollEvent");
    	ignoreClasses.add("org.apache.cordova.Whitelist");
    	/* start -------- okhttp ------------*/
		ignoreClasses.add("com.squareup.okhttp.TunnelRequest");
		ignoreClasses.add("com.squareup.okhttp.RouteDatabase");
		ignoreClasses.add("com.squareup.okhttp.Route");
		ignoreClasses.add("com.squareup.okhttp.ResponseSource");
		ignoreClasses.add("com.squareup.okhttp.Response");
		ignoreClasses.add("com.squareup.okhttp.Request");
		ignoreClasses.add("com.squareup.okhttp.OkResponseCache");
		ignoreClasses.add("com.squareup.okhttp.OkHttpClient");
		ignoreClasses.add("com.squareup.okhttp.OkAuthenticator");
		ignoreClasses.add("com.squareup.okhttp.MediaType");
		ignoreClasses.add("com.squareup.okhttp.Job");
		ignoreClasses.add("com.squareup.okhttp.HttpResponseCache");
		ignoreClasses.add("com.squareup.okhttp.Failure");
		ignoreClasses.add("com.squareup.okhttp.Dispatcher");
		ignoreClasses.add("com.squareup.okhttp.ConnectionPool");
		ignoreClasses.add("com.squareup.okhttp.Connection");
		ignoreClasses.add("com.squareup.okhttp.Address");
		// Subpackage names such as internal, http, spdy and tls also pass the prefix test, because
		// startsWith matches anything under com.squareup.okhttp.
		ignoreClasses.add("com.squareup.okhttp.internal.AbstractOutputStream");
		ignoreClasses.add("com.squareup.okhttp.internal.Base64");
		ignoreClasses.add("com.squareup.okhttp.internal.DiskLruCache");
		ignoreClasses.add("com.squareup.okhttp.internal.Dns");
		ignoreClasses.add("com.squareup.okhttp.internal.FaultRecoveringOutputStream");
		ignoreClasses.add("com.squareup.okhttp.internal.NamedRunnable");
		ignoreClasses.add("com.squareup.okhttp.internal.Platform");
		ignoreClasses.add("com.squareup.okhttp.internal.StrictLineReader");
		ignoreClasses.add("com.squareup.okhttp.internal.Util");
		ignoreClasses.add("com.squareup.okhttp.internal.http.AbstractHttpInputStream");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HeaderParser");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpAuthenticator");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpDate");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpEngine");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpsEngine");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpsURLConnectionImpl");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpTransport");
		ignoreClasses.add("com.squareup.okhttp.internal.http.HttpURLConnectionImpl");
		ignoreClasses.add("com.squareup.okhttp.internal.http.OkResponseCacheAdapter");
		ignoreClasses.add("com.squareup.okhttp.internal.http.Policy");
		ignoreClasses.add("com.squareup.okhttp.internal.http.RawHeaders");
		ignoreClasses.add("com.squareup.okhttp.internal.http.RequestHeaders");
		ignoreClasses.add("com.squareup.okhttp.internal.http.ResponseHeaders");
		ignoreClasses.add("com.squareup.okhttp.internal.http.RetryableOutputStream");
		ignoreClasses.add("com.squareup.okhttp.internal.http.RouteSelector");
		ignoreClasses.add("com.squareup.okhttp.internal.http.SpdyTransport");
		ignoreClasses.add("com.squareup.okhttp.internal.http.Transport");
		ignoreClasses.add("com.squareup.okhttp.internal.http.UnknownLengthHttpInputStream");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.ErrorCode");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.FrameReader");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.FrameWriter");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.HeadersMode");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Hpack");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Http20Draft06");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.IncomingStreamHandler");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.NameValueBlockReader");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Ping");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Settings");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Spdy3");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.SpdyConnection");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.SpdyStream");
		ignoreClasses.add("com.squareup.okhttp.internal.spdy.Variant");
		ignoreClasses.add("com.squareup.okhttp.internal.tls.DistinguishedNameParser");
		ignoreClasses.add("com.squareup.okhttp.internal.tls.OkHostnameVerifier");
		/* end ------------okhttp----------*/
    }
}
