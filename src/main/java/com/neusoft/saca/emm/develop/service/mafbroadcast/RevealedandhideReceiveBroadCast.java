/*
 * Reacts to reveal and hide broadcasts for widgets. A reveal is forwarded to the database-backed
 * reveal only when no loaded widget already matches the bundle id. A hide is forwarded every time,
 * and any type other than these two is ignored.
 */
package com.neusoft.saca.emm.develop.service.mafbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.developerplatformplayer.MainActivity;

import org.json.JSONException;

/**
 * 显示和隐藏widget动态接收者
 */
public class RevealedandhideReceiveBroadCast extends BroadcastReceiver {
    MainActivity context;

    public RevealedandhideReceiveBroadCast(MainActivity context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Either extra may be null; a revealed broadcast without BundleID changes nothing.
        String type = intent.getStringExtra("type");
        String BundleID = intent.getStringExtra("BundleID");

        if("revealed".equals(type) && BundleID != null){
            boolean isExist = false;
            for(int i=0;i<com.neusoft.saca.emm.platform.core.Core.currentWidgets.size();i++) {
                try {
                    // Suffix match: a BundleID of "com.a.widget1" counts as loaded when an entry's
                    // JSONBundleId is "widget1"; an entry that lacks that key is logged and
                    // skipped.
                    if (BundleID.endsWith(com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(i).getString("JSONBundleId"))){
                        isExist = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(!isExist) {
                com.neusoft.saca.emm.develop.core.Core.revealedWidgetFromDB(context,BundleID);
            }
        }else if("hidden".equals(type)){
            com.neusoft.saca.emm.develop.core.Core.hideWidgetFromDB(context,BundleID);
        }
    }
}
