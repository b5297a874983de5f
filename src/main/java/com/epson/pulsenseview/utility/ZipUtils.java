/*
 * Writes the listed files, in list order, into one new zip archive at zipPath, copying each
 * through a 1 KB buffer. Failures are caught and printed, and the method then returns normally.
 */
package com.epson.pulsenseview.utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void compress(List<String> filePathList, String zipPath) {
		byte[] buf = new byte[1024];
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The archive could not be created, so no input file is read.
			return;
		}
		
		try	{
			for (int i = 0; i < filePathList.size(); i++) {
				InputStream fis = new FileInputStream(filePathList.get(i));
				try {
					// Entries are named by list position, not by source name: index 0 becomes
					// 00.txt and index 12 becomes 12.txt.
					String entryName = String.format("%02d.txt", i);
					zos.putNextEntry(new ZipEntry(entryName));
					int len;
					while ((len = fis.read(buf)) != -1) {
						zos.write(buf, 0, len);
					}
				} finally {
					fis.close();
				}
				zos.closeEntry();
			}
	
			zos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				zos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
