/*
 * An empty Cordova plugin that adds no actions of its own.
 */
package com.neusoft.saca.emm.cordova.plugins;

import org.apache.cordova.CordovaPlugin;

public class NativeUI extends CordovaPlugin {
	
}
