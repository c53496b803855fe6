/*
 * Single shared registry of download tasks, reached through getInstance. Tasks are found by the
 * bundleId in their download model, and their JSON snapshots are gathered for JavaScript queries.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WidgetDownloadManeger {
	private static WidgetDownloadManeger w_downloadmanager = new WidgetDownloadManeger();

	List<DownloadTask> tasks;

	private WidgetDownloadManeger() {
		tasks=new ArrayList<DownloadTask>();
	}

	public synchronized static WidgetDownloadManeger getInstance() {
		return w_downloadmanager;
	}

	public void addTask(DownloadTask task) {

		// Duplicates are not checked, so lookups by id find the earliest task added.
		tasks.add(task);

	}

	/**
	 * Returns the first task whose model's bundleId matches, or null; a task whose model lacks
	 * bundleId is skipped after its exception is printed.
	 */
	public DownloadTask getTaskByBundleID(String bundleID) {
		for (int i = 0; i < tasks.size(); i++) {
			try {
				if (bundleID.equals(tasks.get(i).getDownLoadModel().getString(
						"bundleId"))) {
					return tasks.get(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The array holds at most one snapshot, the first match's, and is empty when no task matches.
	 */
	public JSONArray getStateByID(String bundleID) {
		JSONArray states = new JSONArray();
		for (int i = 0; i < tasks.size(); i++) {
			try {
				if (bundleID.equals(tasks.get(i).getDownLoadModel().getString(
						"bundleId"))) {
					states.put(tasks.get(i).getJSONState());
					return states;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return states;
	}

	/**
	 * One snapshot per task, in the order the tasks were added.
	 */
	public JSONArray getALLState() {
		JSONArray states = new JSONArray();
		for (int i = 0; i < tasks.size(); i++) {

			states.put(tasks.get(i).getJSONState());
		}
		return states;
	}
}
