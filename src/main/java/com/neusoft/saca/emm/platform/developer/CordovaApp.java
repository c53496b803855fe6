/*
 * Starts the app's Cordova web view and picks its first page: an intent "url" extra wins, else a
 * web app URL from www/widget/package.json, else the bundled widget index page. onCreate also
 * reads config.ini for a global config URL and a hot update flag. It reads ServicePlugin.ini to
 * decide whether to start location updates, and may schedule a delayed patch check. State is
 * shared through static fields in Core and PlatformUtil. onStart and onStop report foreground
 * state, and onDestroy closes Core and stops the location client.
 */
package com.neusoft.saca.emm.platform.developer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.liulishuo.filedownloader.FileDownloader;
import com.neusoft.saca.emm.platform.core.Core;
import com.neusoft.saca.emm.platform.core.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewClient;

public class CordovaApp extends CordovaActivity implements CordovaWebViewClient.PageLoadEvent{

	/**
	 * Set in onCreate; getMainActivity returns null until then.
	 */
	private static CordovaApp thisActivity;
	private String fixedUrl = "file:///android_asset/www/widget/index.html";
	
	public static long start = -1;
	long Start;
	long mid;

	public BDLocationListener myListener;
	static {
		System.loadLibrary("locSDK3");
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays "0" whenever Core.GLOBAL_CONFIG_URL is already set, because config.ini is then not
		// read, so the hot update check is skipped on later creations in the same process.
		String hotUpdateFlag = "0";
		if (Core.GLOBAL_CONFIG_URL == null) {
			// A missing or unreadable config.ini is ignored and the defaults are kept.
			try {
				InputStream is = getAssets().open("config.ini");
				Properties p = new Properties();
				p.load(is);
				is.close();
				if (p.containsKey("GLOBAL_CONFIG_URL")) {
					Core.GLOBAL_CONFIG_URL = p.getProperty("GLOBAL_CONFIG_URL");
				}
				if (p.containsKey("HOT_UPDATE")) {
					hotUpdateFlag = p.getProperty("HOT_UPDATE");
				}
			} catch (IOException e) {
			}
		}
		
		// Must be assigned before loadingWebView, which calls init through this field.
		thisActivity = this;
		if( !Core.isDebuggerCenter ){
			try {
				InputStream is = getAssets().open("www/widget/package.json");
				// package.json is read as a properties file, so keys and values keep their JSON
				// quotes and commas: the line "type": "webapp", gives key "type" (quoted) and
				// value "webapp", (quoted, with comma).
				Properties p = new Properties();
				p.load(is);
				is.close();
				if (p.containsKey("\"type\"")) {
					String type = p.getProperty("\"type\"");
					if("\"webapp\",".equals(type)){
						String web_url = p.getProperty("\"webapp-url\"");	
						fixedUrl = web_url.substring(1,web_url.lastIndexOf("\""));
					}
				}
			} catch (IOException e) {
				Log.e("resolve pj error", e.getMessage(), e);							
			}
		}
		
		loadingWebView();		
		
		try {
			initServicePlugins();
		} catch (IOException e) {
			Log.e("ServicePlugin error", e.getMessage(), e);
		}
		// Relies on initServicePlugins having just set the flag.
		if (PlatformUtil.openLocationService) {
			initLocationService();
		}
		
		if( "1".equals(hotUpdateFlag) ){
			// Runs after Core.patchDelayed; the downloader setup and version lookup happen once
			// per process, guarded by Core.setuped, while checkPatch runs on every such creation.
			appView.postDelayed(new Runnable(){
				@Override
				public void run() {
					if (!Core.setuped) { 	
						FileDownloader.setup(thisActivity);
						Core.patchPath = CordovaApp.this.getExternalCacheDir().getAbsolutePath()+"/MAF/";
						PackageManager pm = CordovaApp.this.getPackageManager();
						try {
							PackageInfo pi = pm.getPackageInfo(CordovaApp.this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
							Core.currentVersion = pi.versionName;
						} catch (PackageManager.NameNotFoundException e) {
						}
						
						Core.setuped = true;
					}
					Utils.checkPatch(thisActivity);					
				}				
			},Core.patchDelayed);
		}

	}

	public static CordovaApp getMainActivity(){
		return thisActivity;
	}
	
	/**
	 * Creates the web view first if it does not exist yet.
	 */
	private void loadingWebApp(String web_url){
        if (appView == null) {
            init();
        }
		appView.loadWAUrl(web_url);
	}
	
	/**
	 * The client is kept in PlatformUtil so that onDestroy can stop it.
	 */
	private void initLocationService(){
		 myListener = new MyLocationListener();
		PlatformUtil.setApplicationContext(getApplicationContext());
		PlatformUtil.mLocationClient = new LocationClient(getApplicationContext());
		PlatformUtil.mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("gcj02");
		option.setScanSpan(300000);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		PlatformUtil.mLocationClient.setLocOption(option);
		PlatformUtil.mLocationClient.start();
	}

	/**
	 * A null, empty or blank "url" extra falls back to fixedUrl; both paths initialise the view
	 * and register this activity for page load events.
	 */
	private void loadingWebView(){
		Intent intent = getIntent();
		if( intent != null && intent.getExtras() != null ){
			
			Bundle args = intent.getExtras();
			
			if( args!=null && args.containsKey("url") ){
				String url = args.getString("url");
				if( url != null && !url.trim().isEmpty() ){
					thisActivity.init(); 
					platformWebViewClient.setPageLoadEvent(thisActivity);
					PlatformUtil.setApplicationContext(getApplicationContext());
					loadUrl(url);
					return;
				}
			}
		}

		thisActivity.init();
		platformWebViewClient.setPageLoadEvent(thisActivity);
		loadUrl(fixedUrl);
	}
	
	/**
	 * 读取 ServicePlugin.ini，按配置开启定位服务
	 * @throws IOException 
	 */
	private void initServicePlugins() throws IOException{
		// Only ever sets the flag to true; a missing ServicePlugin.ini throws, and onCreate logs
		// the exception.
		AssetManager am = getResources().getAssets();
		if( am != null ){
			InputStream is = am.open("ServicePlugin.ini");
			if( is != null ){
				Properties properties = new Properties();
				properties.load(is); 
				is.close();
				if( properties.containsKey("LocationService") ){
					String locationService = properties.getProperty("LocationService");
					if( "1".equals(locationService) ){
						PlatformUtil.openLocationService = true;
					}
				}
			}
		}
	}
	@Override
	public void loadStarted(WebView view, String url, Bitmap favicon) {
		Log.d("Webview Event","loadStarted");
	}

	@Override
	public void loadFinished(WebView view, String url) {
		Log.d("Webview Event","loadFinished");
		
		// In debugger center mode, once the page has loaded, a script tag is appended that loads
		// cordova.js from the stored IP, if one is set. The splash screen is hidden in both
		// branches.
		if( Core.isDebuggerCenter ){
			String ip = PlatformUtil.getIp();
			if( ip != null && !ip.trim().isEmpty() ){
				String address = "http://" + ip + ":30080/base/cordova.js";
				loadUrl("javascript:var x = document.createElement(\"SCRIPT\");"
						+ "x.setAttribute('src',\"" + address + "\");"
						+ "document.body.appendChild(x);");
			}
			appView.postMessage("splashscreen", "hide");
		}else{
			appView.postMessage("splashscreen", "hide");
		}
			

	}

    /**
     * Appends the content and a newline to log.txt at the external storage root, ignoring any
     * error.
     */
    private void writeSDFile(String content){  
        try {  
            //1、获得sd卡的目录     
          File path = Environment.getExternalStorageDirectory();  
          File file = new File(path.getPath() + File.separator + "log.txt");  
  
          BufferedWriter out=new BufferedWriter(new FileWriter(file, true));  
          out.write(content + "\n");
          out.flush();
          out.close();

        }  
           catch(Exception e) {  
        }  
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Core.close();
		
		if (PlatformUtil.mLocationClient != null) {
			PlatformUtil.mLocationClient.stop();
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		return super.onKeyDown(keyCode, event);  
    }  
	
	@Override
	public void onStart() {
		super.onStart();
        // Marks the app as foreground while visible; onStop sets it back to background.
        Utils.setBackground(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
        Utils.setBackground(true);
	}
}
