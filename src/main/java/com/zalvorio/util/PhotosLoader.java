package com.zalvorio.util;

import android.app.Activity;
import android.graphics.Bitmap;

// Class that loads an image in the background and shows it on the UI thread
class PhotosLoader implements Runnable
{
	final ImageLoader loader;

	PhotoToLoad photo;

	PhotosLoader(ImageLoader loader, PhotoToLoad photoToLoad)
	{
		this.loader = loader;
		photo = photoToLoad;
	}

	@Override
	public void run()
	{
		// Skips the download if the view was given another url while this waited in the queue.
		if (loader.isReused(photo))
			return;
		Bitmap bmp = loader.getBitmap(photo.url);
		// Cached before the second check, so a load for a reused view still fills the cache.
		loader.memoryCache.put(photo.url, bmp);
		if (loader.isReused(photo))
			return;
		BitmapDisplayer displayer = new BitmapDisplayer(loader, bmp, photo);
		// The view's context must be an Activity for this cast to work.
		Activity activity = (Activity)photo.imageView.getContext();
		activity.runOnUiThread(displayer);
	}

}
