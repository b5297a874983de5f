/*
 * Reads files bundled in the app's assets through the asset manager of the global context. It can
 * return an asset as text, as lines, as bytes or as an open stream, and it can list an asset
 * directory. Every IOException is printed and rethrown as an unchecked AssetException that carries
 * the path, so callers need no checked handling.
 */
package com.epson.pulsenseview.model.local;

import android.content.res.AssetManager;

import com.epson.pulsenseview.exception.AssetException;
import com.epson.pulsenseview.global.Global;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AssetReader {
	
	/**
	 * Paths are relative to the assets root.
	 */
	public static final String[] list(String filePath) {
		try {
			return getAssets().list(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssetException("failed to list " + filePath);
		}
	}

	public static final String read(String filePath) {
		try {
			InputStream inputStream = getAssets().open(filePath);
			// Text is decoded with the platform default charset, so non-ASCII content depends on
			// the device setting.
			String buffer = IOUtils.toString(inputStream, Charset.defaultCharset());
			IOUtils.closeQuietly(inputStream);
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssetException("failed to read " + filePath);
		}
	}

	public static final List<String> readLines(String filePath) {
		try {
			InputStream inputStream = getAssets().open(filePath);
			// Lines are split on line terminators and returned without them.
			List<String> buffer = IOUtils.readLines(inputStream, Charset.defaultCharset());
			IOUtils.closeQuietly(inputStream);
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssetException("failed to read " + filePath);
		}
	}

	public static final byte[] readBytes(String filePath) {
		try {
			InputStream inputStream = getAssets().open(filePath);
			byte[] buffer = IOUtils.toByteArray(inputStream);
			IOUtils.closeQuietly(inputStream);
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssetException("failed to read " + filePath);
		}
	}
	
	
	/**
	 * The caller owns the returned buffered stream and must close it.
	 */
	public static final InputStream openInputStream(String filePath) {
		try {
			return new BufferedInputStream(getAssets().open(filePath));
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssetException("failed to open " + filePath);
		}
	}
	
	
	/**
	 * Requires the global context to be set before any method here is called.
	 */
	private static final AssetManager getAssets() {
		return Global.getContext().getAssets();
	}
}
