/*
 * Single shared instance that extracts every entry of a zip file under an output folder. Directory
 * entries become folders, and file entries are copied with commons-io.
 */
package com.neusoft.saca.emm.platform.developer;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * 解压微件包
 */
public class ZipTools {
	private static ZipTools instance = new ZipTools();

	public static ZipTools getInstance() {
		return instance;
	}

	/**
	 * 把 zip 文件的每个条目解压到 outDirPath 下
	 */
	public void unZip(String outDirPath, String zipFilePath) throws IOException {
		File outDir = new File(outDirPath);
		// The trailing separator keeps the prefix test exact. "/data/out/" does not match
		// "/data/outside/x", although "/data/out" would.
		String outPath = outDir.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFilePath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(outDir, entry.getName());
				// An entry such as "../x" resolves outside outDir and stops the extraction with
				// IOException; files already written stay.
				if (!target.getCanonicalPath().startsWith(outPath)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// copyInputStreamToFile creates missing parent folders and closes the entry
					// stream, so files may come before their directory entries.
					FileUtils.copyInputStreamToFile(zip.getInputStream(entry), target);
				}
			}
		} finally {
			// Runs even when an entry is rejected, so the zip file is always closed.
			zip.close();
		}
	}
}
