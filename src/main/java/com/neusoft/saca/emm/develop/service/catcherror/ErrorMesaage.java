/*
 * Collects app, device and OS details into an ordered string map once, at construction, so callers
 * can read them through getInfos and add a message text and a file path afterwards. getInfos
 * returns the same map object each time, so entries added later by setText or setFilepath also
 * appear in a map a caller already holds.
 */
package com.neusoft.saca.emm.develop.service.catcherror;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.LinkedHashMap;

public class ErrorMesaage {
    String filepath = "";
    /**
     * LinkedHashMap keeps insertion order, so keys come out as appName, versionName, versionCode,
     * deviceName, deviceType, os, osVersion, then text and filepath in the order they were first
     * set.
     */
    LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();

    public ErrorMesaage(Context ctx) {

        infos.clear();
        PackageManager pm = ctx.getPackageManager();// 获得包管理器
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            // get app name, app version
            String appName = pi.applicationInfo.loadLabel(pm).toString();
            String versionName = pi.versionName;
            String versionCode = String.valueOf(pi.versionCode);

            //device
            String deviceName = String.valueOf(android.os.Build.MANUFACTURER);
            String deviceType = String.valueOf(android.os.Build.MODEL);

            // os, os version
            String os = "android";
            String osVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
            // Application info
            infos.put("appName", appName);
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);

            // Device info
            infos.put("deviceName", deviceName);
            infos.put("deviceType", deviceType);

            // System info
            infos.put("os", os);
            infos.put("osVersion", osVersion);

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be looked up, the map stays empty and only the later
            // setters add entries.
            e.printStackTrace();
            Log.e("tag", e.getMessage());
        }
    }

    public LinkedHashMap<String, String> getInfos() {

        return infos;
    }

    public void setText(String text) {
        infos.put("text", text);
    }

    public void setFilepath(String filepath) {
        // The path is stored both in the map and in the field, so getFilepath works without
        // reading the map; repeated calls overwrite both.
        infos.put("filepath", filepath);
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }
}
