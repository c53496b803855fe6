/*
 * Downloads a bundle archive named by the model's remoteUrl into widgets/www/<bundleId> on
 * external storage, unpacks it there, and reports each step to a Cordova callback. startDownload
 * creates the directories, then runs the transfer on a separate thread. Every step creates a
 * DownloadState, stores a getJSONState snapshot in it, and sends it through request. A Handler
 * also resends the current state every 100 ms until the task finishes, fails or pauses.
 * pauseDownload sets a shared flag that ends the read loop. totalReaded and the connection are
 * kept, so a later startDownload reopens the file in append mode.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.neusoft.saca.emm.develop.db.WgtDataController;
import com.neusoft.saca.emm.platform.developer.ZipTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 下载任务
 */
public class DownloadTask {

	Activity context;
	
	CallbackContext cordova_callback;

	DownloadState state;

	// must have
	JSONObject downloadModel;

	/**
	 * Holds "" until setDownLoadModel reads the model's bundleId.
	 */
	String bundleId = "";

	// default value
	byte buffer[] = new byte[1024];

	int readed = 0;

	/**
	 * Survives a pause, so a restart appends to the file and progress keeps counting from the
	 * bytes already read.
	 */
	long totalReaded = 0;

	/**
	 * Taken from the response's content length; when it is not above zero, progress stays 0.
	 */
	long fileSize = 0;

	float newProgress;

	/**
	 * Written by pauseDownload on the caller's thread and read by the download thread, hence
	 * volatile.
	 */
	volatile boolean stopThread = false;

	// default value

	boolean overwrite = true;

	Thread downloadThread;

	HttpURLConnection ucon;

	InputStream is;

	FileOutputStream fos;

	/**
	 * The Handler binds to the looper of the thread that constructs the task, so the periodic
	 * runnable runs there.
	 */
	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			request();
			// set the repeat time
			handler.postDelayed(this, 100);
		}

	};

	public DownloadTask(CallbackContext cordova_callback, Activity context) {
		this.cordova_callback = cordova_callback;
		this.context = context;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public DownloadState getState() {
		return state;
	}

	public JSONObject getJSONState() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("downloadModel", downloadModel);
			jsonObj.put("progress", newProgress);
			
			if(state==null)
			{
				// taskState is the enum ordinal, e.g. 0 with no state and 2 while Downloading, so
				// reordering ETaskState changes what JavaScript sees.
				jsonObj.put("taskState", ETaskState.BundleTaskStateNull.ordinal());
			}
			else 
			{
				jsonObj.put("taskState", state.getValue().ordinal());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * With no bundleId the id is "", which makes the package directory the widgets directory
	 * itself.
	 */
	public void setDownLoadModel(JSONObject obj) {
		downloadModel = obj;
		try {
			bundleId = downloadModel.getString("bundleId");
		} catch (JSONException e) {
			e.printStackTrace();
			bundleId = "";
		}
	}

	public JSONObject getDownLoadModel() {
		return downloadModel;
	}

	/**
	 * 开始下载
	 * 
	 * @throws IOException
	 * @throws JSONException
	 **/
	public void startDownload() throws JSONException, IOException {
		// Periodic resends begin after one second and go on until removeCallbacks is called on
		// finish, failure or pause.
		handler.postDelayed(runnable, 1000);
		// make directory tree and download file cache path
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getPath() + File.separator + "widgets" + File.separator
				+ "www" + File.separator;
		File widgetsfile = new File(path);
		if (!widgetsfile.exists()) {
			widgetsfile.mkdirs();
		}
		File packagefile = new File(widgetsfile.getPath(), bundleId);
		// Canonical paths catch ids like "../x", which resolve outside widgets/www; such ids are
		// rejected before any directory is made.
		if (!isWithin(widgetsfile, packagefile)) {
			handler.removeCallbacks(runnable);
			throw new IOException("Invalid bundleId: " + bundleId);
		}
		if (!packagefile.exists()) {
			packagefile.mkdirs();
		}

		// check the cache, by customer's bundleId and remoteUrl
		String FileNameNoEx = getFileNameNoEx(downloadModel
				.getString("remoteUrl").substring(
						downloadModel.getString("remoteUrl").lastIndexOf("/") + 1));
		// The name is the last URL segment without its extension plus ".zip", e.g. ".../app.wgt"
		// gives <bundleId>/app.zip.
		final File file = new File(widgetsfile.getPath(), bundleId
				+ File.separator + FileNameNoEx + ".zip");
		if (!isWithin(packagefile, file)) {
			handler.removeCallbacks(runnable);
			throw new IOException("Invalid file name: " + FileNameNoEx);
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		// begin to download
		if (!overwrite && file.exists() && newProgress < 100) {
			Log.d("DownloaderPlugin", "File already exist");
			DownloadState dss = new DownloadSuccessState();
			this.setState(dss);
			dss.setJSONobject(this.getJSONState());
			this.request();

		} else {
			stopThread = false;
			setState(new Downloading());
			downloadThread = new Thread(new Runnable() {
				public void run() {
					try {

						// After a pause the earlier connection is reused while it still answers
						// 200; otherwise a new GET is opened.
						if (ucon == null || ucon.getResponseCode() != HttpURLConnection.HTTP_OK) {
							URL url = new URL(downloadModel.getString("remoteUrl"));
							ucon = (HttpURLConnection) url.openConnection();
							ucon.setRequestMethod("GET");
							ucon.setConnectTimeout(30000);
							ucon.connect();
							fileSize = ucon.getContentLength();
							Log.d("PhoneGapLog", "Download start");
						}

						is = ucon.getInputStream();
						// Opens in append mode only when bytes were read before, so a fresh run
						// truncates the file.
						fos = new FileOutputStream(file.getAbsolutePath(), totalReaded > 0);

						// The loop ends on the pause flag, or when read returns -1 at end of
						// stream.
						while (!stopThread && (readed = is.read(buffer)) > 0) {
							fos.write(buffer, 0, readed);
							totalReaded += readed;

							// in percentage; 0 while the server gives no length
							newProgress = fileSize > 0 ? (100L * totalReaded) / fileSize : 0;
							Log.e("progress", totalReaded + "..." + fileSize
									+ "..." + newProgress + "%");

							DownloadState dsi = new Downloading();
							setState(dsi);
							dsi.setJSONobject(getJSONState());

						}

						// Only a run that was not paused goes on to install.
						if (!stopThread) {
							Log.d("PhoneGapLog", "Download finished");
							handler.removeCallbacks(runnable);
							is.close();

							// Four states go out in order, each with a snapshot taken right after
							// setState so taskState matches: downloaded, will install, installed,
							// finished.
							DownloadState dss = new DownloadSuccessState();
							setState(dss);
							dss.setJSONobject(getJSONState());
							request();
							DownloadingWillInstall dsw = new DownloadingWillInstall();
							setState(dsw);
							dsw.setJSONobject(getJSONState());
							request();
							// Unpacks into the bundle's directory; unzip then deletes the archive.
							unzip(widgetsfile.getPath()+File.separator+bundleId, file.getAbsolutePath());
							WgtDataController.getInstance(context).insertJSONState(context,
									bundleId);
							DownloadState dsd = new DownloadDidInstall();
							setState(dsd);
							dsd.setJSONobject(getJSONState());
							request();
							DownloadState dsf = new DownloadDidFinished();
							setState(dsf);
							dsf.setJSONobject(getJSONState());
							request();
							
							Log.d("PhoneGapLog", "unzip success");

						}
					} catch (FileNotFoundException e) {
						handler.removeCallbacks(runnable);
						Log.d("PhoneGapLog", "File Not Found: " + e);
						setState(new DownloadFailed(e.getMessage()));
						request();
					} catch (IOException e) {
						handler.removeCallbacks(runnable);
						Log.d("PhoneGapLog", "Error: " + e);
						setState(new DownloadFailed(e.getMessage()));
						request();
					} catch (JSONException e) {
						handler.removeCallbacks(runnable);
						e.printStackTrace();
						setState(new DownloadFailed(e.getMessage()));
						request();
					} finally {
						// 暂停后重新开始时以追加方式再次打开
						IOUtils.closeQuietly(fos);
						// Marks the thread as done; the next startDownload sets the flag back to
						// false before starting a new thread.
						stopThread = true;
					}
				}
			});
			downloadThread.start();
		}
	}

	/**
	 * 暂停下载
	 * **/
	public void pauseDownload() {
		// Does nothing if startDownload never started a download thread.
		if (downloadThread != null) {
			stopThread = true;
			downloadThread.interrupt();
			handler.removeCallbacks(runnable);
			try {
				// The short wait gives the download thread time to leave its read loop before the
				// paused state is reported.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DownloadState dsd = new DownloadDidPaused(bundleId);
			setState(dsd);
			dsd.setJSONobject(getJSONState());
			this.request();
		}
	}

	/**
	 * 请求JS
	 * **/
	public void request() {
		// Sends whatever the current state holds, so setState and setJSONobject must come first.
		this.state.handle(cordova_callback);
	}

	/**
	 * 解压wgt文件
	 * 
	 * @throws IOException
	 */
	private void unzip(String outDirPath, String unZipfilePath)
			throws IOException {

		ZipTools zt = ZipTools.getInstance();

		zt.unZip(outDirPath, unZipfilePath);
		// 删除缓存文件
		DeleteFile(unZipfilePath);

	}

	/**
	 * Appending the separator keeps a sibling such as "www2" from passing as inside "www"; a
	 * target equal to the base is allowed.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Cuts at the last dot, e.g. "pkg.v2.zip" gives "pkg.v2"; a name with no dot, an empty name or
	 * null comes back unchanged.
	 */
	private String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/** 删除文件 **/
	public void DeleteFile(String sPath) {
		// Only an existing regular file is deleted; directories and missing paths are left alone.
		File file = new File(sPath);
		// 判断文件是否存在
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
}
