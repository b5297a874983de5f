/*
 * Appends log lines to rotating text files in the app's external files directory. Each file is
 * named "pulsenseview", then a 14-digit timestamp, then ".txt", so sorting names in descending
 * order puts the newest first. getPath keeps using the newest file until it grows past
 * ROTATE_FILESIZE, then names a new one. When it does, it deletes old files so that at most nine
 * remain. readLog decodes each stored line through EncodeHelper before returning the text.
 */
package com.epson.pulsenseview.model.local;

import com.epson.pulsenseview.exception.ConfigurationException;
import com.epson.pulsenseview.exception.FileStorageException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.EncodeHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class SDCardLog {
	/**
	 * dir and path are cached across calls; path is the current log file and becomes null when it
	 * must rotate.
	 */
	private static File dir;
	private static File path;
	/**
	 * Locale.US keeps the digits ASCII so generated names match the pattern below.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	
	public static final int LEAVE_COUNT = 10;
	/**
	 * 8 MiB, that is 8,388,608 bytes.
	 */
	public static final long ROTATE_FILESIZE = 1024 * 1024 * 8;
	
	static Pattern pattern = Pattern.compile("pulsenseview[0-9]{14}\\.txt"); 

    public static File getDir() {
        // getExternalFilesDir may return null when external storage is unavailable, and callers
        // check for that.
        if (dir == null || !dir.exists()) {
            dir = Global.getContext().getExternalFilesDir(null);
        }
        return dir;
    }
	
	public static String getPath() {
		// Must run before getLogList, which reads the dir field.
		getDir();
		
		if (path == null) {
			String[] fileList = getLogList();
			if (fileList.length > 0) {
				path = new File(dir.getAbsolutePath(), fileList[0]); 
			}
		}
		
		// ラップアラウンドの設定
		if (path != null) {
			try {
				// Strictly greater: a file of 8,388,609 bytes rotates, while one of exactly
				// 8,388,608 does not.
				if (FileStorage.exists(path.getAbsolutePath())
						&& FileStorage.sizeOf(path.getAbsolutePath()) > ROTATE_FILESIZE) {
					path = null;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				path = null;
			} catch (FileStorageException e) {
				e.printStackTrace();
				path = null;
			}
		}
		
		if (path == null) {
			// The file itself is created only by the first write to it.
			path = new File(dir.getAbsolutePath(), "pulsenseview" + dateFormat.format(new Date()) + ".txt");

			// ファイル調整
			String oldestPath = getPathFromNewest(LEAVE_COUNT - 1); 
			while (oldestPath != null) {
				FileStorage.delete(oldestPath);
				oldestPath = getPathFromNewest(LEAVE_COUNT - 1); 
			}
		}
		
		return path.getAbsolutePath();
	}
	
	
	public static String getPathFromNewest(int no) {
		getDir();
		
		String[] fileList = getLogList();
		// no is zero-based from the newest file, so index 0 is the newest.
		if (fileList.length > no) {
			return new File(dir.getAbsolutePath(), fileList[no]).getAbsolutePath();
		}
		
		return null;
	}
	

	public static String readLastedLog() {
		if (getDir() == null) {
			return "";
		}
		return readLog(getPath());
	}

	
	/**
	 * Returns an empty string for a missing file; a ConfigurationException while decoding deletes
	 * the file and also returns an empty string.
	 */
	public static String readLog(String path) {
		StringBuilder buffer = new StringBuilder();
		if (FileStorage.exists(path)) {
			try {
				List<String> fileContent = FileStorage.readLines(path);
				for (String lineData : fileContent) {
					buffer.append(EncodeHelper.decodeToString(lineData));
					buffer.append("\n");
				}
				return buffer.toString();
			} catch (ConfigurationException e) {
				// ログ出力エラーは無視
				FileStorage.delete(path);
				return "";
			}
		}
		
		return "";
	}
	
	public static boolean writeLog(String logLineData) {
		
		if (getDir() == null) {
			return false;
		}
		String path = getPath();

		try {
			// Append mode, with a newline added to terminate each entry.
			FileStorage.write(logLineData + "\n", path, true);
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (FileStorageException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	private static String[] getLogList() {
		// Returns an empty list when getDir has not run or found no directory.
		if (dir == null) {
			return new String[0];
		}
		String[] fileList = FileStorage.list(dir.getAbsolutePath(),
			new FilenameFilter() {				
				public final boolean accept(File file, String fileName) {
					return pattern.matcher(fileName).matches();
				}
			});
		if (fileList == null) {
			return new String[0];
		}
		
		// Reverse string order equals newest first, because the timestamps have fixed width and a
		// common prefix.
		Arrays.sort(fileList, new Comparator<String>() {
			public final int compare(String str1, String str2) {
				return str2.compareTo(str1);
			}
		});
		
		return fileList;
	}
}
