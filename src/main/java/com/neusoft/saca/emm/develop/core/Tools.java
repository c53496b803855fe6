/*
 * Two static helpers. parseXML turns a stream into a JDOM root element, as Core.initConfig uses
 * it, and getClassesByInterface scans the app's own dex file for concrete classes that implement a
 * given interface.
 */
package com.neusoft.saca.emm.develop.core;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Tools {
	/**
	 * Uses a non-validating SAXBuilder. Any parse failure is logged and null is returned, so
	 * callers must handle a null root.
	 */
	public static Element parseXML(InputStream file) {
		SAXBuilder builder = new SAXBuilder(false);
		// external entities resolve to empty content
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		
		Document document = null;

		try {
			document = builder.build(file);
		} catch (Exception e) {
			Log.e("Parse cause JDOMException. Continue.", e.getMessage(), e);
		}
		
		return document == null ? null : document.getRootElement();
	}
	
	/**
	 * Only class names starting with com. are loaded, and Class.forName also initializes them.
	 * Load failures, errors included, are swallowed. Interfaces, abstract classes and the given
	 * type are excluded. Only directly declared interfaces count, so a class that inherits the
	 * interface from a superclass is not returned.
	 */
	public static List<Class> getClassesByInterface(Context context, Class specificClass) throws Exception {
		List<Class> results = new ArrayList<Class>();
		String specificName = specificClass.getName();
		
		DexFile df = new DexFile(context.getPackageCodePath());
		
		for (Enumeration<String> iter = df.entries(); iter.hasMoreElements();) {
			String classValue = iter.nextElement();
			if (classValue.startsWith("com.")) {
				Class classObject = null;
				try {
					classObject = Class.forName(classValue);
				} catch (Exception ex) {
				} catch (Throwable ex) {
				}
				if (classObject == null || classObject.isInterface() || Modifier.isAbstract(classObject.getModifiers())) {
					continue;
				}
				
				if (specificName.equals(classObject.getName())) {
					continue;
				}
				
				Class[] interfaces = classObject.getInterfaces();
				for (Class interf : interfaces) {
					if (interf.getName().equals(specificName)) {
						results.add(classObject);
					}
				}
			}
		}
		df.close();
		
		return results;
	}
}
