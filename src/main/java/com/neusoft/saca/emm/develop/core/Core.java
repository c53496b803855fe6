/*
 * Reads the app's main.template asset into the static configs map, copies the bundled widget
 * assets from the APK onto external storage, and keeps a widget list in step across three places:
 * the currentWidgets list and widgetFileNameAndId map in the platform Core class, the activity's
 * view, and the installed and revealed database tables. Each widget is a folder whose package.json
 * is parsed into a JSONObject and given path and JSON* keys before use. getAllWidgets reads the
 * VisibleWidgets key that initConfig stores, so calling it first shows every asset widget. A
 * config.ini entry marks a finished copy, and needCopyWidgets checks for it.
 */
package com.neusoft.saca.emm.develop.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.example.developerplatformplayer.MainActivity;
import com.neusoft.saca.emm.develop.db.TableColumnName;
import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Attribute;
import org.jdom.Element;
import org.json.JSONException;
import org.json.JSONObject;

public class Core {
	public static boolean isDebuggerCenter = false;
	
	/**
	 * Shared string settings parsed from main.template. Keys include LoginWidgetId,
	 * MainLayoutType, ActionBarTitle, VisibleWidgets and CarouselSrcs, and list-like values are
	 * stored as comma-separated strings.
	 */
	public static Map<String, String> configs = new HashMap<String, String>();
	
	/**
	 * Walks the page children of an app root. A page of type main has each layout child handed to
	 * parseMain, and a page of type login stores its id as LoginWidgetId. Any exception ends the
	 * walk and is printed, keeping the keys stored so far in configs. This includes a null root
	 * from a failed parse, or a page without a type or id attribute.
	 */
	public static void initConfig(Context context) {
		// 每次重新读取模板，避免同一进程中再次打开主页面时配置重复
		configs.clear();
		try {
			InputStream is = context.getAssets().open("main.template");
			
		    Element element = Tools.parseXML(is);
		    // A root not named app is ignored, which leaves configs empty.
		    if ("app".equals(element.getName())) {
		    	List<Element> elements = element.getChildren();
		    	for (Element ele : elements) {
					if ("page".equals(ele.getName())) {
						Attribute attr = ele.getAttribute("type");
						if ("main".equals(attr.getValue())) {
							List<Element> eles = ele.getChildren();
							for (Element el: eles) {
								if ("layout".equals(el.getName())) {
									parseMain(el);
								}
							}
						} else if ("login".equals(attr.getValue())) {
				    		Attribute idAttr = ele.getAttribute("id");
				    		String id = idAttr.getValue();
				    		configs.put("LoginWidgetId", id);
				    	}
					}
				}
		    }
		} catch (Exception e){
		    e.printStackTrace();
		}
	}
	
	/**
	 * Copies one layout element into configs: its type attribute becomes MainLayoutType, then each
	 * child is handled by its element name. The type attribute is required here, because a missing
	 * one makes getAttribute return null and the NullPointerException reaches initConfig's catch.
	 */
	private static void parseMain(Element element) {
		Attribute layoutTypeAttr = element.getAttribute("type");
		String layoutTypeValue = layoutTypeAttr.getValue();
		
		if (layoutTypeValue != null && layoutTypeValue.length() > 0) {
			configs.put("MainLayoutType", layoutTypeValue);
		}
		
		List<Element> eles = element.getChildren();
		for (Element ele: eles) {
			// Header text is always stored trimmed. Each optional attribute is stored trimmed only
			// when present and non-empty, so an absent attribute leaves no key at all and readers
			// must check containsKey.
			if ("header".equals(ele.getName())) {
				String title = ele.getText();
				configs.put("ActionBarTitle", title.trim());
				
				Attribute set = ele.getAttribute("setting");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("MainPageSetting", setValue.trim());
					}
				}
				
				set = ele.getAttribute("setting-icon");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("SettingIcon", setValue.trim());
					}
				}
				
				set = ele.getAttribute("setting-position");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("SettingPosition", setValue.trim());
					}
				}
				set = ele.getAttribute("background-color");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("BackgroundColor", setValue.trim());
					}
				}
				set = ele.getAttribute("font-color");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("FontColor", setValue.trim());
					}
				}
				set = ele.getAttribute("tint-color");
				if (set != null) {
					String setValue = set.getValue();
					if (setValue != null && setValue.length() > 0) {
						configs.put("TintColor", setValue.trim());
					}
				}
			} else if ("collection".equals(ele.getName())) {
				// Collection and tabbar items feed the same VisibleWidgets key, so ids from both
				// lists end up in one comma-joined string in document order.
				List<Element> colls = ele.getChildren();
				for (Element coll : colls) {
					if ("item".equals(coll.getName())) {
						String id = coll.getAttribute("id").getValue();
						
						// The key is seeded with an empty string so the first id is added without
						// a leading comma; items "a" and then " b " give "a" and then "a,b".
						if (!configs.containsKey("VisibleWidgets")) {
							configs.put("VisibleWidgets", "");
						}
						
						String savedVisibleWgts = configs.get("VisibleWidgets");
						
						if (!"".equals(savedVisibleWgts)) {
							savedVisibleWgts += ",";
						}
						
						savedVisibleWgts += id.trim();
						
						configs.put("VisibleWidgets", savedVisibleWgts);
					}
				}
			} else if ("carousel".equals(ele.getName())) {
				// Carousel sources go to their own CarouselSrcs key with the same joining, so two
				// items x.png and y.png give "x.png,y.png".
				List<Element> colls = ele.getChildren();
				for (Element coll : colls) {
					if ("item".equals(coll.getName())) {
						String src = coll.getAttribute("src").getValue();
						
						if (!configs.containsKey("CarouselSrcs")) {
							configs.put("CarouselSrcs", "");
						}
						
						String carouselSrcs = configs.get("CarouselSrcs");
						
						if (!"".equals(carouselSrcs)) {
							carouselSrcs += ",";
						}
						
						carouselSrcs += src.trim();
						
						configs.put("CarouselSrcs", carouselSrcs);
					}
				}
			} else if ("tabbar".equals(ele.getName())) {
				List<Element> colls = ele.getChildren();
				for (Element coll : colls) {
					if ("item".equals(coll.getName())) {
						String id = coll.getAttribute("id").getValue();
						
						if (!configs.containsKey("VisibleWidgets")) {
							configs.put("VisibleWidgets", "");
						}
						
						String savedVisibleWgts = configs.get("VisibleWidgets");
						
						if (!"".equals(savedVisibleWgts)) {
							savedVisibleWgts += ",";
						}
						
						savedVisibleWgts += id.trim();
						
						configs.put("VisibleWidgets", savedVisibleWgts);
					}
				}
			} else if ("item".equals(ele.getName())) {
				// An item placed directly under the layout only matters for the single layout
				// type. Its id becomes SingleAppId, and the break stops reading later children, so
				// anything after it is ignored. The id is read before the layout check, so a
				// missing id throws for any layout type.
				String id = ele.getAttribute("id").getValue();
				if ("single".equals(layoutTypeValue)) {
					configs.put("SingleAppId", id);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true only when widgets/config.ini does not exist on external storage. copyWidgets
	 * creates that entry once the www assets are copied, so a finished copy is not repeated.
	 */
	public static boolean needCopyWidgets(Context context) {
		boolean need = false;
		String widgetFilesPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "widgets" + File.separator + "config.ini";
		if (!new File(widgetFilesPath).exists()) {
			need = true;
		}
		return need;
	}
	
	/**
	 * Replaces the external widgets folder with the APK's www assets, followed by its base assets.
	 * If the www asset list cannot be read, nothing is deleted or copied.
	 */
	public static void copyWidgets(Context context) {
		String[] dis = null;
        try {
            dis = context.getAssets().list("www");
        } catch (IOException e) {
            Log.e("initWidgets", e.getMessage(), e);
        }
		
		if (dis != null) {
			File sd = Environment.getExternalStorageDirectory();
            String baseTarget = sd.getPath() + File.separator + "widgets" + File.separator;
            File file = new File(baseTarget);
            // 先删除原文件
            RecursionDeleteFile(file);
            
            if (!file.exists()) {
                file.mkdir();
            }
            
            new File(baseTarget).delete();
			// Each top-level www entry is copied in its own try, so one failing widget is logged
			// and the others still copy. Files land at widgets/www/<name>/..., the folder the
			// *FromDB methods scan.
			for (String di : dis) {
				try {
					copyAssetsDirectory(context, "www" + File.separator + di, baseTarget);
				} catch (Exception e) {
					Log.e("resolve widget error", e.getMessage(), e);
				}
			}
			
			String flagPath = sd.getPath() + File.separator + "widgets" + File.separator + "config.ini";
			File flagFile = new File(flagPath);
			// mkdirs makes config.ini a directory, not a file. needCopyWidgets only tests
			// exists(), so this still marks the copy as done.
			flagFile.mkdirs();
			
			copyBase(context);
		}
	}
	
	// 递归删除
	private static void RecursionDeleteFile(File file) {
		// Depth-first: children are deleted before their directory because File.delete fails on a
		// non-empty directory. listFiles returns null on an I/O error, and the directory delete is
		// then still tried. A path that does not exist is neither file nor directory and is left
		// alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
			} else {
				for (File f : childFile) {
					RecursionDeleteFile(f);
				}
				file.delete();
			}
		}
	}
	
	/**
	 * Copies the base asset tree into the same widgets root, giving widgets/base/.... It runs
	 * after the www copy and deletes nothing first.
	 */
	private static void copyBase(Context context) {
		String[] dis = null;
        try {
            dis = context.getAssets().list("base");
        } catch (IOException e) {
            Log.e("initBase", e.getMessage(), e);
        }
        
        if (dis != null) {
            File sd = Environment.getExternalStorageDirectory();
            String baseTarget = sd.getPath() + File.separator + "widgets" + File.separator;
            File file = new File(baseTarget);
            if (!file.exists()) {
                file.mkdir();
            }
            new File(baseTarget).delete();
            for (String di : dis) {
                try {
                    copyAssetsDirectory(context, "base" + File.separator + di, baseTarget);
                } catch (Exception e) {
                    Log.e("resolve widget error", e.getMessage(), e);
                }
            }
        }
	}
	
	/**
	 * Recursive copy driven by AssetManager.list. A non-empty listing is treated as a directory
	 * and recursed, and an empty listing as a file to open and copy. The target is baseTarget +
	 * source: source www/demo/index.html with baseTarget /sdcard/widgets/ becomes
	 * /sdcard/widgets/www/demo/index.html. copyInputStreamToFile creates any missing parent
	 * folders.
	 */
	private static void copyAssetsDirectory(Context context, String source, String baseTarget) throws Exception {
        String[] dis = context.getAssets().list(source);

        if (dis != null) {
            if (dis.length > 0) {
                for (String di : dis) {
                    copyAssetsDirectory(context, source + File.separator + di, baseTarget);
                }
            } else {
                InputStream is = context.getAssets().open(source);
                if (is != null) {
                    File targetFile = new File(baseTarget + source);
                    FileUtils.copyInputStreamToFile(is, targetFile);
                }
            }
        }
    }
	
	/**
	 * Loads widgets straight from the APK's www assets. When configs has VisibleWidgets, only
	 * folders whose folder name, not package.json id, is in that list are loaded; without the key,
	 * every folder is. Each loaded widget goes into currentWidgets and widgetFileNameAndId, then
	 * to addWidgetToView, then into both the installed and revealed tables.
	 */
	public static void getAllWidgets(MainActivity context) {
		List<String> revealedIds = new ArrayList<String>();
		if (configs.containsKey("VisibleWidgets")) {
			revealedIds.addAll(Arrays.asList(configs.get("VisibleWidgets").split(",")));
		}

		try {
			String[] dis = context.getAssets().list("www");
			if (dis != null) {
				for (String di : dis) {
					try {
						if (revealedIds.contains(di) || revealedIds.size() == 0) {
							String basePath = di + File.separator;
							String metaFile = "www" + File.separator + basePath + "package.json";
							InputStream in = context.getAssets().open(metaFile);
							String content = IOUtils.toString(in);
							in.close();
							JSONObject object = new JSONObject(content);
							// Paths join the platform widgetsPath with the folder and the manifest
							// entry: folder demo with main index.html gives widgetsPath +
							// "demo/index.html".
							object.put("mainPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("main"));
							object.put("iconPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("icon"));

							// The JSON* keys copy manifest fields under other names. getString
							// throws if main, icon, version, description, name, type or id is
							// missing, and that skips this widget before it is added anywhere.
							object.put("JSONMainUrl", object.getString("main"));
							object.put("JSONImageUrl", object.getString("icon"));
							object.put("JSONVersion", object.getString("version"));
							object.put("JSONAliasName", object.getString("description"));
							object.put("JSONName", object.getString("name"));
							object.put("JSONType", object.getString("type"));
							object.put("JSONBundleId", object.getString("id"));
							
							com.neusoft.saca.emm.platform.core.Core.currentWidgets.add(object);
							com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId.put(di, object.getString("id"));
							
							context.addWidgetToView(object);
							
							// The view is updated before the database. If an insert throws, the
							// widget stays in memory and on screen, and the catch only logs the
							// error.
							WgtDataController wdc = WgtDataController.getInstance(context);
							
							wdc.insert(context, WgtDBHelper.INSTALLED_TABLE_NAME, object.getString("id"), object.getString("name"), object.getString("description"), object.getString("version"), object.getString("type"), object.getString("icon"), object.getString("main"));
							wdc.insert(context, WgtDBHelper.REVEALED_TABLE_NAME, object.getString("id"), object.getString("name"), object.getString("description"), object.getString("version"), object.getString("type"), object.getString("icon"), object.getString("main"));
						}
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	
	/**
	 * Rebuilds the shared list and map from scratch, then shows only widgets whose package.json id
	 * is listed in the revealed table. Manifests are read from the copied folders under external
	 * widgets/www, so widgets appear only once those folders exist, as copyWidgets produces them.
	 */
	public static void getAllWidgetsFromDB(MainActivity context) {
		com.neusoft.saca.emm.platform.core.Core.currentWidgets = new ArrayList<JSONObject>();
		com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId = new HashMap<String, String>();
		
		try {
			List<String> InstalledIds = new ArrayList<String>();
			
			WgtDataController wdc = WgtDataController.getInstance(context);
			Cursor cur = wdc.query(context, WgtDBHelper.REVEALED_TABLE_NAME);
			cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // bundleId.ordinal() is used as the column index, so the cursor's column order has
                // to match the declaration order of TableColumnName.
                String JSONBundleId = cur.getString(TableColumnName.bundleId.ordinal());
                InstalledIds.add(JSONBundleId);
                
                cur.moveToNext();
			}
			cur.close();
			
			File sd = Environment.getExternalStorageDirectory();
            String baseTarget = sd.getPath() + File.separator + "widgets" + File.separator + "www";
            File file = new File(baseTarget);
            if (!file.exists()) {
                file.mkdir();
            }
			
			// file.list returns null when the path is not a readable directory, and then nothing
			// is shown.
			String[] dis = file.list();
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = di + File.separator;
						String metaFile = file.getAbsolutePath() + File.separator + basePath + "package.json";
						String content = FileUtils.readFileToString(new File(metaFile));
						JSONObject object = new JSONObject(content);
						
						String bundleID = object.getString("id");
						
						if (InstalledIds.contains(bundleID)) {
							object.put("mainPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("main"));
							// mainPath is built from widgetsPath as in getAllWidgets, but iconPath
							// is an absolute path under external widgets/www, so icons come from
							// the copied files.
							object.put("iconPath", baseTarget + File.separator + basePath + object.getString("icon"));

							object.put("JSONMainUrl", object.getString("main"));
							object.put("JSONImageUrl", object.getString("icon"));
							object.put("JSONVersion", object.getString("version"));
							object.put("JSONAliasName", object.getString("description"));
							object.put("JSONName", object.getString("name"));
							object.put("JSONType", object.getString("type"));
							object.put("JSONBundleId", bundleID);
							
							com.neusoft.saca.emm.platform.core.Core.currentWidgets.add(object);
							com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId.put(di, bundleID);
							
							context.addWidgetToView(object);
						}
						
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	
	/**
	 * Takes the widget with the given bundle id out of the view, currentWidgets and
	 * widgetFileNameAndId; the database tables are not changed here. Folders are scanned until one
	 * whose package.json id matches, and then the loop stops.
	 */
	public static void hideWidgetFromDB(MainActivity context, String id) {
		try {
			File sd = Environment.getExternalStorageDirectory();
            String baseTarget = sd.getPath() + File.separator + "widgets" + File.separator + "www";
            File file = new File(baseTarget);
            if (!file.exists()) {
                file.mkdir();
            }
			
			String[] dis = file.list();
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = di + File.separator;
						String metaFile = file.getAbsolutePath() + File.separator + basePath + "package.json";
						String content = FileUtils.readFileToString(new File(metaFile));
						JSONObject object = new JSONObject(content);
						
						String bundleID = object.getString("id");
						
						if (id.equals(bundleID)) {
							// JSONObject has no equals(), so look up the instance held in the list
							JSONObject current = getJSONobjByID(bundleID);
							// The index must be read before the remove below, because
							// removeWidgetFromView is given the position the widget held in
							// currentWidgets.
							context.removeWidgetFromView(com.neusoft.saca.emm.platform.core.Core.currentWidgets.indexOf(current));
							com.neusoft.saca.emm.platform.core.Core.currentWidgets.remove(current);
							
							Iterator<Map.Entry<String, String>> iter = com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId.entrySet().iterator();
							while (iter.hasNext()) {
							    Map.Entry<String, String> entry = iter.next();
							    String key = entry.getKey();
							    if (key.equals(di)) {
									com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId.remove(key);
							        // The loop ends right after the direct map removal, since
							        // advancing the HashMap iterator after it would throw
							        // ConcurrentModificationException.
							        break;
							    }
							}
							break;
						}
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	
	/**
	 * Re-adds one widget by bundle id. It finds the folder under external widgets/www whose
	 * package.json id matches and sets the same keys as getAllWidgetsFromDB. The widget is then
	 * appended to the end of currentWidgets and to the view. The database is not changed here.
	 */
	public static void revealedWidgetFromDB(MainActivity context, String id) {
		try {
			File sd = Environment.getExternalStorageDirectory();
            String baseTarget = sd.getPath() + File.separator + "widgets" + File.separator + "www";
            File file = new File(baseTarget);
            if (!file.exists()) {
                file.mkdir();
            }
			
			String[] dis = file.list();
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = di + File.separator;
						String metaFile = file.getAbsolutePath() + File.separator + basePath + "package.json";
						String content = FileUtils.readFileToString(new File(metaFile));
						JSONObject object = new JSONObject(content);
						
						String bundleID = object.getString("id");
						
						if (id.equals(bundleID)) {
							object.put("mainPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("main"));
							object.put("iconPath", baseTarget + File.separator + basePath + object.getString("icon"));

							object.put("JSONMainUrl", object.getString("main"));
							object.put("JSONImageUrl", object.getString("icon"));
							object.put("JSONVersion", object.getString("version"));
							object.put("JSONAliasName", object.getString("description"));
							object.put("JSONName", object.getString("name"));
							object.put("JSONType", object.getString("type"));
							object.put("JSONBundleId", bundleID);
							
							com.neusoft.saca.emm.platform.core.Core.currentWidgets.add(object);
							com.neusoft.saca.emm.platform.core.Core.widgetFileNameAndId.put(di, bundleID);
							
							context.addWidgetToView(object);
							break;
						}
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	
	/**
	 * Linear search of currentWidgets on the JSONBundleId key set when a widget is loaded,
	 * returning the first match or null. An entry without that key throws JSONException, which is
	 * printed, and the entry is skipped.
	 */
	public static JSONObject getJSONobjByID(String id) {
		for (int i = 0; i < com.neusoft.saca.emm.platform.core.Core.currentWidgets.size(); i++) {
			try {
				if (id.equals(com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(i).getString("JSONBundleId"))){
					return com.neusoft.saca.emm.platform.core.Core.currentWidgets.get(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Inserts every widget found in the www assets into both the installed and revealed tables. It
	 * applies no VisibleWidgets filter and does not touch currentWidgets or the view. A manifest
	 * missing any required field is logged and skipped, so it never reaches the inserts.
	 */
	public static void updateInstalledandRevealedWgtTable(MainActivity context) {
		try {
			String[] dis = context.getAssets().list("www");
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = di + File.separator;
						String metaFile = "www" + File.separator + basePath + "package.json";
						InputStream in = context.getAssets().open(metaFile);
						String content = IOUtils.toString(in);
						in.close();
						JSONObject object = new JSONObject(content);
						object.put("mainPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("main"));
						object.put("iconPath", com.neusoft.saca.emm.platform.core.Core.widgetsPath + basePath + object.getString("icon"));

						object.put("JSONMainUrl", object.getString("main"));
						object.put("JSONImageUrl", object.getString("icon"));
						object.put("JSONVersion", object.getString("version"));
						object.put("JSONAliasName", object.getString("description"));
						object.put("JSONName", object.getString("name"));
						object.put("JSONType", object.getString("type"));
						object.put("JSONBundleId", object.getString("id"));
						
						WgtDataController wdc = WgtDataController.getInstance(context);
						
						wdc.insert(context, WgtDBHelper.INSTALLED_TABLE_NAME, object.getString("id"), object.getString("name"), object.getString("description"), object.getString("version"), object.getString("type"), object.getString("icon"), object.getString("main"));
						wdc.insert(context, WgtDBHelper.REVEALED_TABLE_NAME, object.getString("id"), object.getString("name"), object.getString("description"), object.getString("version"), object.getString("type"), object.getString("icon"), object.getString("main"));
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	
	/**
	 * True when some www asset folder has a package.json whose id equals widgetId. Unreadable or
	 * invalid manifests are logged and skipped, and a failure to list the assets gives false.
	 */
	public static boolean IDExists(Context context, String widgetId) {
		boolean exists = false;
		
		try {
			String[] dis = context.getAssets().list("www");
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = "www" + File.separator + di + File.separator;
						String metaFile = basePath + "package.json";
						InputStream in = context.getAssets().open(metaFile);
						String content = IOUtils.toString(in);
						in.close();
						JSONObject object = new JSONObject(content);
						if (object.has("id") && object.getString("id").equals(widgetId)) {
							exists = true;
							break;
						}
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		}  catch (Exception e) {
			Log.e("widgetId not Exist!", e.getMessage(), e);
		}
		
		return exists;
	}
	
	/**
	 * Returns the asset path of the matching widget's icon, such as www/demo/icon.png for folder
	 * demo with icon icon.png. path is set before the id check, so the reset after the loop is
	 * what makes the result null when no folder matched.
	 */
	public static String getWidgetsIcon(Context context, String widgetId) {
		String path = null;
		
		try {
			String[] dis = context.getAssets().list("www");
			
			if (dis != null) {
				for (String di : dis) {
					try {
						String basePath = "www" + File.separator + di + File.separator;
						String metaFile = basePath + "package.json";
						InputStream in = context.getAssets().open(metaFile);
						String content = IOUtils.toString(in);
						in.close();
						JSONObject object = new JSONObject(content);
						path = basePath + object.getString("icon");
						// A manifest without an icon throws before its id is compared, so that
						// widget is never found here even when its id matches.
						if (object.has("id") && object.getString("id").equals(widgetId)) {
							return path;
						}
					} catch (Exception e) {
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
			path = null;
		}  catch (Exception e) {
			Log.e("getWidgetIcon failed!", e.getMessage(), e);
			path = null;
		}
		
		return path;
	}
}
