/*
 * Relays unread-notification broadcasts to the main activity given at construction, calling its
 * unreadViewByID with the intent's id extra when the action is the container's unread action.
 */
package com.neusoft.saca.emm.develop.service.mafbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.developerplatformplayer.MainActivity;

public class unreadReceiver extends BroadcastReceiver {
    MainActivity context;

    public unreadReceiver(MainActivity context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Logs the id for every received intent, before the action is checked.
        Log.e("recieve notification broadcast!", String.valueOf(intent.getStringExtra("id")));

        if(intent.getAction().equals("com.neusoft.saca.maf.container.unread")) {
            String id = intent.getStringExtra("id");
            context.unreadViewByID(id);
        }
    }
}
