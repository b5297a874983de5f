package com.epson.pulsenseview.global;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide saved state of the screens, one Bundle per name (usually the class name). Kept for
 * the life of the process; clearAll empties it on sign-out.
 */
public class SaveState {

	private final Map<String, Bundle> bundles = new HashMap<>();

	/** The bundle under name, created empty on first use. */
	public synchronized Bundle getBundle(String name) {
		Bundle bundle = bundles.get(name);
		if (bundle == null) {
			bundle = new Bundle();
			bundles.put(name, bundle);
		}
		return bundle;
	}

	public synchronized boolean hasBundle(String name) {
		return bundles.containsKey(name);
	}

	public synchronized void clear(String name) {
		bundles.remove(name);
	}

	public synchronized void clearAll() {
		bundles.clear();
	}
}
