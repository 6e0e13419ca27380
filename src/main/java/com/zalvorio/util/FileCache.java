/*
 * Picks a cache directory once and maps each URL to a file in it named by the URL's hash code. It
 * uses a TempImages folder on mounted external storage, otherwise the app's internal cache.
 */
package com.zalvorio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache
{
	private File cacheDir;

	public FileCache(Context context)
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(), "TempImages");
		}
		else
		{
			cacheDir = context.getCacheDir();
		}
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
	}

	public File cacheFile(String url)
	{
		// Distinct URLs with equal hash codes share one file.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
}
