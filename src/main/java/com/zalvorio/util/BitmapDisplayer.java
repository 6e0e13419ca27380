package com.zalvorio.util;

import android.graphics.Bitmap;

// Class for set image and show it in image view
class BitmapDisplayer implements Runnable
{
	final ImageLoader loader;
	Bitmap bitmap;
	PhotoToLoad photo;

	public BitmapDisplayer(ImageLoader loader, Bitmap bitmap, PhotoToLoad photo)
	{
		this.loader = loader;
		this.bitmap = bitmap;
		this.photo = photo;
	}

	@Override
	public void run()
	{
		// Checked again on the UI thread, since the view may have a new url by now. A null bitmap
		// leaves the placeholder.
		if (loader.isReused(photo) || bitmap == null)
			return;
		photo.imageView.setImageBitmap(bitmap);
	}
}
