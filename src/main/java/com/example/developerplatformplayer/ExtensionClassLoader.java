package com.example.developerplatformplayer;

import android.app.Application;
import android.util.Log;

import com.qihoo360.replugin.RePluginClassLoader;
import com.qihoo360.replugin.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class loader that sends a fixed list of Cordova and OkHttp class names to the application's own
 * loader and lets every other name go through the RePlugin loader.
 */
public class ExtensionClassLoader extends RePluginClassLoader {

	/**
	 * Static and shared by every instance; each constructor call appends the full list again, so
	 * entries repeat, which contains() tolerates.
	 */
	public static final List<String> ignoareClasses = new ArrayList<String>();
	private ClassLoader appLoader = null;
	Application appApplication;
	
	/**
	 * A failure to read the app loader here is only logged; loadClass retries it on each listed
	 * class until a read succeeds, and throws ClassNotFoundException while it fails.
	 */
	public ExtensionClassLoader( ClassLoader parent, ClassLoader orig, Application appApplication) {
		super(parent, orig);
		this.appApplication = appApplication;
		try {
			appLoader = fetchClassLoader();
		} catch (Exception e) {
			Log.e("Error", e.getMessage(), e);
		}
		// Runs after the loader lookup, so the list is filled even when that lookup throws.
		initIgnoreList();
	}
	
	@Override
	protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
		Class<?> c = null;
		
		if (shouldBlock(className)) {
			try {
				// The resolve flag is not passed on for listed classes; only the one-argument
				// loadClass is used.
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
	 * Reuses the cached loader and only falls back to the reflective lookup while none is cached
	 * yet.
	 */
	private ClassLoader fetchClassLoader() throws Exception {
		return appLoader == null ? initClassLoader() : appLoader;
	}
	
    /**
     * Reads mClassLoader from the mPackageInfo field of the application's base context, so
     * appApplication must already have a base context; the result is cached in appLoader.
     */
    private ClassLoader initClassLoader() throws Exception {
        appLoader = (ClassLoader) ReflectUtils.readField(
        		ReflectUtils.readField(appApplication.getBaseContext(), "mPackageInfo"),
        		"mClassLoader");
        return appLoader;
    }
    
    /**
     * True only for a non-null name that has one of the two package prefixes and is also an exact
     * entry in the list; nested or unlisted classes in those packages are not matched. The prefix
     * check only saves a list scan for other names.
     */
    public static boolean shouldBlock(String className) {
        return (className != null) 
        		&& (className.startsWith("org.apache.cordova") || className.startsWith("com.squareup.okhttp"))
        		&& ignoareClasses.contains(className);
    }
    
    /**
     * Names must be binary names as passed to loadClass, so nested classes use '$', as in
     * PluginResult$Status.
     */
    private void initIgnoreList() {
    	ignoareClasses.add("org.apache.cordova.App");
    	ignoareClasses.add("org.apache.cordova.AuthenticationToken");
    	ignoareClasses.add("org.apache.cordova.CallbackContext");
    	ignoareClasses.add("org.apache.cordova.Config");
    	ignoareClasses.add("org.apache.cordova.ConfigXmlParser");
    	ignoareClasses.add("org.apache.cordova.CordovaActivity");
    	ignoareClasses.add("org.apache.cordova.CordovaArgs");
    	ignoareClasses.add("org.apache.cordova.CordovaBridge");
    	ignoareClasses.add("org.apache.cordova.CordovaChromeClient");
    	ignoareClasses.add("org.apache.cordova.CordovaInterface");
    	ignoareClasses.add("org.apache.cordova.CordovaPlugin");
    	ignoareClasses.add("org.apache.cordova.CordovaPreferences");
    	ignoareClasses.add("org.apache.cordova.CordovaResourceApi");
    	ignoareClasses.add("org.apache.cordova.CordovaUriHelper");
    	ignoareClasses.add("org.apache.cordova.CordovaWebView");
    	ignoareClasses.add("org.apache.cordova.CordovaWebViewClient");
    	ignoareClasses.add("org.apache.cordova.DirectoryManager");
    	ignoareClasses.add("org.apache.cordova.DroidGap");
    	ignoareClasses.add("org.apache.cordova.ExifHelper");
    	ignoareClasses.add("org.apache.cordova.ExposedJsApi");
    	ignoareClasses.add("org.apache.cordova.FileHelper");
    	ignoareClasses.add("org.apache.cordova.IceCreamCordovaWebViewClient");
    	ignoareClasses.add("org.apache.cordova.JSONUtils");
    	ignoareClasses.add("org.apache.cordova.LinearLayoutSoftKeyboardDetect");
    	ignoareClasses.add("org.apache.cordova.LOG");
    	ignoareClasses.add("org.apache.cordova.NativeToJsMessageQueue");
    	ignoareClasses.add("org.apache.cordova.PluginEntry");
    	ignoareClasses.add("org.apache.cordova.PluginManager");
    	ignoareClasses.add("org.apache.cordova.PluginResult");
    	ignoareClasses.add("org.apache.cordova.PluginResult$Status");
    	ignoareClasses.add("org.apache.cordova.ScrollEvent");
    	ignoareClasses.add("org.apache.cordova.Whitelist");
    	/* start -------- okhttp ------------*/
		ignoareClasses.add("com.squareup.okhttp.TunnelRequest");
		ignoareClasses.add("com.squareup.okhttp.RouteDatabase");
		ignoareClasses.add("com.squareup.okhttp.Route");
		ignoareClasses.add("com.squareup.okhttp.ResponseSource");
		ignoareClasses.add("com.squareup.okhttp.Response");
		ignoareClasses.add("com.squareup.okhttp.Request");
		ignoareClasses.add("com.squareup.okhttp.OkResponseCache");
		ignoareClasses.add("com.squareup.okhttp.OkHttpClient");
		ignoareClasses.add("com.squareup.okhttp.OkAuthenticator");
		ignoareClasses.add("com.squareup.okhttp.MediaType");
		ignoareClasses.add("com.squareup.okhttp.Job");
		ignoareClasses.add("com.squareup.okhttp.HttpResponseCache");
		ignoareClasses.add("com.squareup.okhttp.Failure");
		ignoareClasses.add("com.squareup.okhttp.Dispatcher");
		ignoareClasses.add("com.squareup.okhttp.ConnectionPool");
		ignoareClasses.add("com.squareup.okhttp.Connection");
		ignoareClasses.add("com.squareup.okhttp.Address");
		ignoareClasses.add("com.squareup.okhttp.internal.AbstractOutputStream");
		ignoareClasses.add("com.squareup.okhttp.internal.Base64");
		ignoareClasses.add("com.squareup.okhttp.internal.DiskLruCache");
		ignoareClasses.add("com.squareup.okhttp.internal.Dns");
		ignoareClasses.add("com.squareup.okhttp.internal.FaultRecoveringOutputStream");
		ignoareClasses.add("com.squareup.okhttp.internal.NamedRunnable");
		ignoareClasses.add("com.squareup.okhttp.internal.Platform");
		ignoareClasses.add("com.squareup.okhttp.internal.StrictLineReader");
		ignoareClasses.add("com.squareup.okhttp.internal.Util");
		ignoareClasses.add("com.squareup.okhttp.internal.http.AbstractHttpInputStream");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HeaderParser");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpAuthenticator");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpDate");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpEngine");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpsEngine");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpsURLConnectionImpl");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpTransport");
		ignoareClasses.add("com.squareup.okhttp.internal.http.HttpURLConnectionImpl");
		ignoareClasses.add("com.squareup.okhttp.internal.http.OkResponseCacheAdapter");
		ignoareClasses.add("com.squareup.okhttp.internal.http.Policy");
		ignoareClasses.add("com.squareup.okhttp.internal.http.RawHeaders");
		ignoareClasses.add("com.squareup.okhttp.internal.http.RequestHeaders");
		ignoareClasses.add("com.squareup.okhttp.internal.http.ResponseHeaders");
		ignoareClasses.add("com.squareup.okhttp.internal.http.RetryableOutputStream");
		ignoareClasses.add("com.squareup.okhttp.internal.http.RouteSelector");
		ignoareClasses.add("com.squareup.okhttp.internal.http.SpdyTransport");
		ignoareClasses.add("com.squareup.okhttp.internal.http.Transport");
		ignoareClasses.add("com.squareup.okhttp.internal.http.UnknownLengthHttpInputStream");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.ErrorCode");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.FrameReader");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.FrameWriter");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.HeadersMode");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Hpack");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Http20Draft06");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.IncomingStreamHandler");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.NameValueBlockReader");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Ping");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Settings");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Spdy3");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.SpdyConnection");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.SpdyStream");
		ignoareClasses.add("com.squareup.okhttp.internal.spdy.Variant");
		ignoareClasses.add("com.squareup.okhttp.internal.tls.DistinguishedNameParser");
		ignoareClasses.add("com.squareup.okhttp.internal.tls.OkHostnameVerifier");
		/* end ------------okhttp----------*/
    }
}
