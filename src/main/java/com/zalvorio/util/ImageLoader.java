/*
 * Loads images into ImageViews. displayImage shows a bitmap from memory at once, or shows a
 * loading resource while a pooled PhotosLoader fetches it. Each view's latest URL lives in
 * viewUrls, and PhotosLoader and BitmapDisplayer check it through isReused so a recycled view is
 * not given an older URL's image. getBitmap tries the cache file first, then downloads into that
 * file and decodes it, downsampled by powers of two toward requiredSize. requiredSize is one
 * shared field, so a queued load uses whatever size the latest displayImage set.
 */
package com.zalvorio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
	ImageCache memoryCache = new ImageCache();
	FileCache fileCache;
	/**
	 * Weak keys let views that are no longer referenced drop out; the synchronized wrapper covers
	 * puts from the UI thread and reads from pool threads.
	 */
	private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	ExecutorService executor;
	int placeholderResId = R.drawable.launch_icon;
	int requiredSize;

	public ImageLoader(Context context)
	{
		fileCache = new FileCache(context);
		// At most five loads run at once; further submissions wait in the queue.
		executor = Executors.newFixedThreadPool(5);
	}

	private Bitmap decodeFile(File f)
	{
		try
		{
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so no pixel memory is allocated.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, bounds);

			int widthTmp = bounds.outWidth, heightTmp = bounds.outHeight;
			int scale = 1;
			while (true)
			{
				// Halving continues while both halved sides stay at least requiredSize. For
				// example, 1000x800 with requiredSize 200 gives 500x400, then 250x200, then stops
				// because 125 < 200, so scale is 4.
				if (widthTmp / 2 < requiredSize || heightTmp / 2 < requiredSize)
					break;
				widthTmp /= 2;
				heightTmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options scaled = new BitmapFactory.Options();
			scaled.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, scaled);
		}
		catch (FileNotFoundException e)
		{
		}
		// Reached when the cache file does not exist yet; getBitmap treats this as a miss and
		// downloads.
		return null;
	}

	Bitmap getBitmap(String url)
	{
		File f = fileCache.cacheFile(url);
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;
		try
		{
			// Plus signs become %20 before the URL goes through serverUrl.
			url = url.replace("+", "%20");
			URL imageUrl = new URL(DealershipApplication.serverUrl(url));
			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// The response is saved to the cache file and decoded from there, so the next request
			// for this URL is a file hit.
			OutputStream os = new FileOutputStream(f);
			StreamUtils.copyStream(is, os);
			os.close();
			return decodeFile(f);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// On any failure null is returned; PhotosLoader passes it on and BitmapDisplayer skips
			// null bitmaps.
			return null;
		}
	}

	private void submitLoad(String url, ImageView imageView)
	{
		executor.submit(new PhotosLoader(this, new PhotoToLoad(this, url, imageView)));
	}

	public void displayImage(String url, int loadingResourceId, ImageView imageView, int requiredSize)
	{
		ErrorDialogHelper.logInfo("Image Loader::::::", "Image to shown:::" + url);
		// URLs starting with "android" get a fixed drawable and trigger no load.
		if (url.startsWith("android"))
		{
			imageView.setImageResource(R.drawable.inventory_detail);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			this.requiredSize = requiredSize;
			// The URL is recorded before any load, so isReused can tell when a later displayImage
			// on the same view has replaced it.
			viewUrls.put(imageView, url);
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundResource(R.drawable.shape_img_bg);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			else
			{
				submitLoad(url, imageView);
				imageView.setImageResource(loadingResourceId);
				imageView.setBackgroundResource(R.drawable.shape_img_bg);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	// Returns true if the image view is no longer meant to show this url
	boolean isReused(PhotoToLoad photoToLoad)
	{
		String currentUrl = (String)viewUrls.get(photoToLoad.imageView);
		if (currentUrl == null || !currentUrl.equals(photoToLoad.url))
			return true;
		return false;
	}

}
