package com.neusoft.saca.emm.cordova.plugins;

import org.apache.cordova.CordovaPlugin;

/**
 * 消息服务 
 */
public class CDVMessageService extends CordovaPlugin {
}
