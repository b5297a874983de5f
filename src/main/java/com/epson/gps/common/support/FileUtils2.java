/*
 * Reads a stream as text, builds paths inside the application's cache and files directories, and
 * writes or reads a whole file as one byte array. Failures are reported as false or an empty array
 * instead of an exception.
 */
package com.epson.gps.common.support;

import com.epson.gps.common.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class manages file operations.
 */
public final class FileUtils2 {

	/**
	 * Read all from stream.
	 */
	public static String readAll(final InputStream in) throws IOException {

		final StringBuffer sb = new StringBuffer();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		try {
			while( (line = reader.readLine()) != null ){
				sb.append(line);
				// readLine strips terminators, so every line, the last included, ends in CRLF:
				// "a\nb" becomes "a\r\nb\r\n".
				sb.append("\r\n");
			}
		} finally {
			// The caller's stream is closed even when reading fails.
			in.close();
		}
		return sb.toString();
	}

	public static final String cacheFilePath(final String name) {
		return AppContext.getApplication().getCacheDir().getAbsolutePath() + File.separator + name;
	}

	public static final String filesFilePath(final String name) {
		return AppContext.getApplication().getFilesDir().getAbsolutePath() + File.separator + name;
	}

	/**
	 * ファイルに指定したバイナリデータを書き込み
	 *
	 * @param saveDataBuffer 保存するデータ
	 * @param filePath       保存先ディレクトリ（ファイル名を含む）
	 * @return boolean  処理が完了した場合にtrue、途中でエラーが出た場合はfalse
	 */
	public static boolean writeBytes(byte[] saveDataBuffer, String filePath) {
		boolean isSuccess = false;
		boolean isWritten = false;
		FileOutputStream outputStream = null;
		try {
			// An existing file at the path is truncated.
			outputStream = new FileOutputStream(filePath);
			outputStream.write(saveDataBuffer);
			outputStream.flush();
			isWritten = true;
		} catch (IOException e) {

		} finally {
			try {
				if (null != outputStream) {
					outputStream.close();
					// True only if the write finished and close succeeded; a failing close after a
					// full write still returns false.
					isSuccess = isWritten;
				}
			} catch (IOException e) {

			}
		}
		return isSuccess;
	}

	/**
	 * ファイルからバイナリデータを読み出して返却
	 *
	 * @param filePath ファイルパス（ファイル名を含む）
	 * @return byte[] 読み出したバイナリデータ(途中で読み出しできなかった場合は0byteのbyte[]データ)
	 */
	public static byte[] readBytes(final String filePath) {
		byte[] returnBytes = new byte[0];
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			returnBytes = new byte[inputStream.available()];
			inputStream.read(returnBytes);
		} catch (IOException e) {
			// A missing file, a read error or a failing close all yield an empty array, the same
			// result as an empty file.
			returnBytes = new byte[0];
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException e) {
				returnBytes = new byte[0];
			}
		}
		return returnBytes;
	}

}
