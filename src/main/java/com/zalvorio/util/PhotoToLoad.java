package com.zalvorio.util;

import android.widget.ImageView;

// Class for storing the url and image view link
class PhotoToLoad
{
	final ImageLoader loader;

	public String url;
	public ImageView imageView;

	/**
	 * isReused compares url against the url currently mapped to imageView.
	 */
	public PhotoToLoad(ImageLoader loader, String url, ImageView imageView)
	{
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
	}
}
