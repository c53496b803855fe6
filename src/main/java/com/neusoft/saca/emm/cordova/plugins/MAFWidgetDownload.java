/*
 * A Cordova plugin that reads its first argument as an HTTP-style verb and queries or controls
 * widget downloads through the shared WidgetDownloadManeger instance. GET returns states for all
 * widgets or for one bundle id. PUT "download" reuses or creates a DownloadTask for a bundle and
 * starts it, while PUT "paused" pauses an existing one. Once the arguments parse, every verb
 * returns true; a JSONException from a missing or malformed argument goes to the error callback
 * and returns false.
 */
package com.neusoft.saca.emm.cordova.plugins;

import com.neusoft.saca.emm.develop.core.downloadmanager.DownloadTask;
import com.neusoft.saca.emm.develop.core.downloadmanager.WidgetDownloadManeger;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAFWidgetDownload extends CordovaPlugin
{

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException
	{
		try
		{
			String way = args.getString(0);
			if ("GET".equals(way))
			{

				if ("all".equals(args.getString(1)))
				{
					//获取所有状态
					WidgetDownloadManeger dManager = WidgetDownloadManeger
							.getInstance();
					JSONArray json = dManager.getALLState();

					callbackContext.success(json);
				}
				else
				{
					String bundleID = args.getString(1);
					//获取指定bundleID状态
					WidgetDownloadManeger dManager = WidgetDownloadManeger
							.getInstance();
					JSONArray json = dManager.getStateByID(bundleID);

					callbackContext.success(json);
				}

			}
			else if ("PUT".equals(way))
			{

				if ("download".equals(args.getString(1)))
				{
					// The third argument is a JSON string whose "bundleId" is used to find an
					// existing task.
					JSONObject updateModel = new JSONObject(args.getString(2));
					//获取manger实例
					WidgetDownloadManeger dManager = WidgetDownloadManeger
							.getInstance();
					// 获取DownTask
					DownloadTask task = dManager.getTaskByBundleID(updateModel
							.getString("bundleId"));
					// A new task is given the current callback and the model. A reused task keeps
					// the callback and model it was created with.
					if (task == null)
					{
						task = new DownloadTask(callbackContext,cordova.getActivity());
						dManager.addTask(task);
						task.setDownLoadModel(updateModel);
					}
					try {
						task.startDownload();
					} catch (IOException e) {
						e.printStackTrace();
						// A start failure is reported to the error callback, but the action still
						// returns true.
						callbackContext.error(e.getMessage());
					}
				}
				else if ("paused".equals(args.getString(1)))
				{
					String bundleID = args.getString(2);
					//获取manger实例
					WidgetDownloadManeger dManager = WidgetDownloadManeger
							.getInstance();
					DownloadTask task = dManager.getTaskByBundleID(bundleID);
					if (task == null)
					{
						callbackContext.error("no download task for " + bundleID);
					}
					else
					{
						task.pauseDownload();
					}
				}

			}
			else if ("DELETE".equals(way))
			{
				args.getString(1);

			}
			
			return true;
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
		
		return false;
	}

}
