/*
 * Acts as a RePlugin plugin dex loader that sends names accepted by
 * ExtensionClassLoader.shouldBlock to the host application's class loader and loads the rest
 * through PluginDexClassLoader. The application loader and its loadClass(String, boolean) Method
 * are looked up on first need and then cached, and any failure on the redirected path becomes
 * ClassNotFoundException.
 */
package com.example.developerplatformplayer;

import android.util.Log;

import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePluginInternal;
import com.qihoo360.replugin.utils.ReflectUtils;

import java.lang.reflect.Method;

public class ExtensionPluginClassLoader extends PluginDexClassLoader {
	
	private ClassLoader appLoader = null;
	private Method method;
	
	public ExtensionPluginClassLoader(String dexPath, String optimizedDirectory,
			String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}
	
	@Override
	protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
		Class<?> c = null;
		if (ExtensionClassLoader.shouldBlock(className)) {
			try {
				c = loadIgnoreClass(className, resolve);
			} catch (Throwable e) {
				Log.e("ExtensionClassLoader", e.getMessage(), e);
				throw new ClassNotFoundException(className, e);
			}
		} else {
			c = super.loadClass(className, resolve);
		}
		return c;
	}
	
	private Class<?> loadIgnoreClass(String className, boolean resolve) throws Exception {
		if (appLoader == null) {
			appLoader = RePluginInternal.getAppClassLoader();
		}
		
		if (method == null) {
			// Looked up on appLoader's runtime class so that resolve can be passed through the
			// two-argument form, and cached so that later calls skip the lookup.
			method = ReflectUtils.getMethod(appLoader.getClass(), "loadClass", String.class, boolean.class);
		}
		
		return (Class<?>) method.invoke(appLoader, className, resolve);
	}

}
