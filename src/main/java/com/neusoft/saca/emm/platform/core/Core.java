/*
 * Holds process-wide static state shared across the platform: flags, patch settings, loaded widget
 * data, child views and callback contexts. All database access goes through one cached helper, so
 * calls with different database names close and replace each other's helper. Callback contexts are
 * stored per action string, so a later setCallbackContext for the same action replaces the earlier
 * one.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import com.neusoft.saca.emm.platform.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class Core {
    public static boolean isDebuggerCenter = false; //開發者平台調試狀態
    public static boolean needWaitPage = false; //welcome 後需要Wait Page
    public static boolean PushServiceOn = false; //消息推送啟動
    /**
     * PatchResultService reads and clears this flag to restart at once even when the app is in the
     * foreground.
     */
    public static boolean readyForceKill = false;

    public static String widgetsPath = "file:///android_asset/www/";  //資源路徑
    public static String GLOBAL_CONFIG_URL = null;  //開發者平台地址

    public static final String patchDownloadCache = "downloaded/";
    public static final String patchFile = "patch_signed.apk";
    public static final String patchRemoteConfig = "config.ini";
    public static final int patchDelayed = 5000;
    public static String patchSP = "patch_config";
    public static String currentVersion = null; // 當前版本

    public static boolean setuped = false; // 是否啟動maf
    /**
     * Evaluated once when the class loads, from the external storage root plus a MAF subfolder.
     */
    public static String patchPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MAF/"; //補丁包獲取地址
    /**
     * Starts at -1; PatchResultService saves this value as patchCount after a successful patch.
     */
    public static int readyPatchCount = -1; // 準備進行的補丁次數

    /**
     * When non-null, shown as a long toast after a successful patch.
     */
    public static String readyPrompt = null;

    public static List<JSONObject> currentWidgets = new ArrayList<JSONObject>();    //已經加載的widget信息
    public static Map<String, String> widgetFileNameAndId = new HashMap<String, String>();  //widgetID和對應文件夾名稱
    public static List<View> mviews = new ArrayList<View>(); // 當前加載的子視圖
    private static Map<String, CallbackContext> widgetCallbackContextMap = new HashMap<String, CallbackContext>(); // 存儲當前callbackContext
    private static DBHelper dbHelper = null;    //數據庫

    /**
     * 獲取數據庫
     */
    public static SQLiteDatabase getReadableDB(Context context, String dbName, String dbTable) {
        SQLiteDatabase db = null;
        // Fetching through the cache may close a helper that was opened for another database name.
        DBHelper dbHelper = getDBHelper(context, dbName, dbTable);
        if (dbHelper != null) {
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }

    public static SQLiteDatabase getWritableDB(Context context, String dbName, String dbTable) {
        SQLiteDatabase db = null;
        DBHelper dbHelper = getDBHelper(context, dbName, dbTable);
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Caches one helper and reuses it only while the database name matches. A different name
     * closes the cached helper and replaces it. The table name is ignored for a cached match.
     */
    private static DBHelper getDBHelper(Context context, String dbName, String dbTable) {
        if (dbHelper != null) {
            String currentDB = dbHelper.getDbName();
            if (currentDB.equals(dbName)) {
                return dbHelper;
            }
            dbHelper.close();
        }
        dbHelper = new DBHelper(context, dbName, null, 1, dbTable);
        return dbHelper;
    }

    /**
     * Closes the cached helper but keeps the reference, so a later call with the same name gets
     * that same helper back.
     */
    public static void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public static CallbackContext getCallbackContext(String action) {
        // Returns null when no context was stored for this action.
        return widgetCallbackContextMap.get(action);
    }

    public static void setCallbackContext(String action, CallbackContext callbackContext) {
        widgetCallbackContextMap.put(action, callbackContext);
    }
}
