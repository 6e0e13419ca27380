package com.zalvorio.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	/**
	 * Synchronized cache of soft references to images
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Returns the bitmap cached under the key, or null if none exists.
	 */
	public Bitmap get(String key) {
		// A soft reference may be cleared under memory pressure. A present key can still return
		// null.
		if (!cache.containsKey(key))
			return null;
		SoftReference<Bitmap> ref = cache.get(key);
		return ref.get();
	}

	/**
	 * Replaces any earlier entry for the key.
	 */
	public void put(String key, Bitmap bmp) {
		cache.put(key, new SoftReference<Bitmap>(bmp));
	}

}
