/*
 * Declares a broadcast receiver for push messages; its onReceive takes no action on any intent it
 * receives.
 */
package com.neusoft.saca.emm.develop.ex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息广播接收器
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
