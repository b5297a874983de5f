/*
 * Wraps file-system operations on the app's internal storage. Each public method first resolves
 * its path argument through path(), then delegates to java.io.File or to Commons IO FileUtils.
 * Relative paths are appended to the app's files directory, and absolute paths are used as given.
 * Checked IOExceptions, and false results from delete, rename and mkdirs, become unchecked
 * FileStorageExceptions naming the path. Query methods such as list, exists and sizeOf pass the
 * underlying result straight through.
 */
package com.epson.pulsenseview.model.local;

import android.annotation.SuppressLint;

import com.epson.pulsenseview.exception.FileStorageException;
import com.epson.pulsenseview.global.Global;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class FileStorage {
	
	@SuppressLint("SdCardPath")
	private static String path(String filePath) {
		String fileRoot = Global.getContext().getFilesDir().getPath();
		// A null or empty path yields the files directory itself.
		if (StringUtils.isEmpty(filePath)) {
			return fileRoot;
		}
		// A leading slash marks an absolute path, such as the external log directory used by
		// SDCardLog, which bypasses the files root.
		if (filePath.charAt(0) == '/') {
			return filePath;
		}
		// The relative part is appended with no separator added, so a files dir "/x/files" and
		// "log.txt" give "/x/fileslog.txt".
		return fileRoot + filePath;
	}

	
	/**
	 * File.list returns null when the path is not a directory or cannot be read.
	 */
	public static final String[] list(String filePath) {
		File file = new File(path(filePath));
		return file.list();
	}
	
	public static final String[] list(String filePath, FilenameFilter filter) {
		File file = new File(path(filePath));
		return file.list(filter);
	}
	
	public static final boolean exists(String filePath) {
		File file = new File(path(filePath));
		return file.exists();
	}

	public static final boolean isFile(String filePath) {
		File file = new File(path(filePath));
		return file.isFile();
	}
	
	public static final boolean isDirectory(String filePath) {
		File file = new File(path(filePath));
		return file.isDirectory();
	}
	
	/**
	 * Commons IO sizeOf throws IllegalArgumentException for a missing file; for a directory it
	 * sums the contents recursively.
	 */
	public static final long sizeOf(String filePath) {
		File file = new File(path(filePath));
		return FileUtils.sizeOf(file);
	}
	
	/**
	 * A missing file has lastModified 0, giving the epoch Date rather than an error.
	 */
	public static final Date updatedAt(String filePath) {
		File file = new File(path(filePath));
		return new Date(file.lastModified());
	}
	
	public static final void touch(String filePath) {
		try {
			FileUtils.touch(new File(path(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to touch: " + filePath);
		}
	}
	
	/**
	 * deleteQuietly also removes directories recursively and returns false for a missing path, so
	 * deleting a nonexistent file throws.
	 */
	public static final void delete(String filePath) {
		boolean result = FileUtils.deleteQuietly(new File(path(filePath)));
		if (!result) {
			throw new FileStorageException("failed to delete file: " + filePath);
		}
	}
	
	/**
	 * Deletion is deferred until the JVM exits, and it applies recursively to directories.
	 */
	public static final void deleteOnExit(String filePath) {
		try {
			FileUtils.forceDeleteOnExit(new File(path(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to delete file: " + filePath);
		}
	}
	
	/**
	 * File.renameTo reports failure only as false, which becomes an exception here.
	 */
	public static final void rename(String filePath, String renamePath) {
		boolean result = new File(path(filePath)).renameTo(new File(path(renamePath)));
		if (!result) {
			throw new FileStorageException("failed to rename file: " + filePath + " to " + renamePath);
		}
	}
	
	public static final File getFile(String filePath) {
		return new File(path(filePath));
	}
	
	
	/**
	 * mkdirs returns false when the directory already exists, so calling this on an existing
	 * directory throws.
	 */
	public static final void makeDirectory(String filePath) {
		boolean result = new File(path(filePath)).mkdirs();
		if (!result) {
			throw new FileStorageException("failed to make directory: " + filePath);
		}
	}
	
	public static final void deleteDirectory(String filePath) {
		boolean result = FileUtils.deleteQuietly(new File(path(filePath)));
		if (!result) {
			throw new FileStorageException("failed to delete directory: " + filePath);
		}
	}
	
	/**
	 * Removes the directory's contents but keeps the directory itself.
	 */
	public static final void cleanDirectory(String filePath) {
		try {
			FileUtils.cleanDirectory(new File(path(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to clearn: " + filePath);
		}
	}
	
	/**
	 * Commons IO moveDirectory fails with an IOException when the destination already exists.
	 */
	public static final void renameDirectory(String filePath, String renamePath) {
		try {
			FileUtils.moveDirectory(new File(path(filePath)), new File(path(renamePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to rename: " + filePath + " to " + renamePath);
		}
	}
	
		
	public static final String read(String filePath) {
		try {
			return FileUtils.readFileToString(new File(path(filePath)), Charset.defaultCharset());
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to read: " + filePath);
		}
	}
	
	public static final List<String> readLines(String filePath) {
		try {
			// This overload decodes with the platform default charset.
			return FileUtils.readLines(new File(path(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to read: " + filePath);
		}
	}
	
	public static final byte[] readBytes(String filePath) {
		try {
			return FileUtils.readFileToByteArray(new File(path(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to read: " + filePath);
		}
	}
	
	
	/**
	 * Overwrites the file; Commons IO creates missing parent directories first.
	 */
	public static final void write(String data, String filePath) {
		try {
			FileUtils.writeStringToFile(new File(path(filePath)), data, Charset.defaultCharset());
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}
	
	/**
	 * With appendFlag true, the data is added to the end of the file instead of replacing it.
	 */
	public static final void write(String data, String filePath, boolean appendFlag) {
		try {
			FileUtils.writeStringToFile(new File(path(filePath)), data, Charset.defaultCharset(), appendFlag);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}

	public static final void writeLines(List<String> buffer, String filePath) {
		try {
			// Each entry is followed by the system line separator.
			FileUtils.writeLines(new File(path(filePath)), buffer);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}
	
	public static final void writeLines(List<String> buffer, String filePath, boolean appendFlag) {
		try {
			FileUtils.writeLines(new File(path(filePath)), buffer, appendFlag);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}

	public static final void writeBytes(byte[] buffer, String filePath) {
		try {
			FileUtils.writeByteArrayToFile(new File(path(filePath)), buffer);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}
	
	public static final void writeBytes(byte[] buffer, String filePath, boolean appendFlag) {
		try {
			FileUtils.writeByteArrayToFile(new File(path(filePath)), buffer, appendFlag);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to write: " + filePath);
		}
	}
	
	
	/**
	 * The caller owns and must close the returned stream.
	 */
	public static final InputStream openInputStream(String filePath) {
		try {
			return new BufferedInputStream(new FileInputStream(new File(path(filePath))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to open(read): " + filePath);
		}
	}
	
	public static final OutputStream openOutputStream(String filePath) {
		try {
			// FileOutputStream truncates an existing file and, unlike the write methods, does not
			// create parent directories.
			return new BufferedOutputStream(new FileOutputStream(new File(path(filePath))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to open(write): " + filePath);
		}
	}
	
	public static final OutputStream openOutputStream(String filePath, boolean appendFlag) {
		try {
			return new BufferedOutputStream(new FileOutputStream(new File(path(filePath)), appendFlag));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FileStorageException("failed to open(write): " + filePath);
		}
	}
}
