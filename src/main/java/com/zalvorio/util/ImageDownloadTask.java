/*
 * Downloads one image on a background thread and writes it into the image cache directory.
 * DealerInfoLoader starts it with two arguments: the image URL and a file stem. doInBackground
 * formats the URL, resolves it through DealershipApplication.serverUrl and decodes the stream,
 * returning null on any failure. onPostExecute, on the UI thread, passes the result to saveBitmap,
 * which reads the loader's context for the app name.
 */
package com.zalvorio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	String fileName;
	String url;
	final DealerInfoLoader loader;

	ImageDownloadTask(DealerInfoLoader loader) {
		this.loader = loader;
	}

	@Override
	protected Bitmap doInBackground(String... arguments) {
		url = arguments[0];
		Bitmap bitmap = null;
		// arguments[1] is the file stem. Without it, an ArrayIndexOutOfBoundsException is thrown
		// outside the try.
		fileName = arguments[1];
		try {
			url =DealershipApplication.formatUrl(url);
			InputStream inputStream = new URL(DealershipApplication.serverUrl(url.trim())).openStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		saveBitmap(result);
	}
	
	 public  void saveBitmap(Bitmap image) {
		  try {
			  // A failed download gives null, and then nothing is written.
			  if(image !=null){
				  File cacheDir = new File(DealershipApplication.externalStorageDir + "/"+loader.context.getResources().getString(R.string.app_name) + "/.imagecache/");
				  if (!cacheDir.exists())
					  cacheDir.mkdirs();
				  File file = new File(cacheDir,fileName+".png");
				  // An existing file is never overwritten, which is why DealerInfoLoader deletes
				  // the old file before starting the task.
				  if (isInDirectory(cacheDir, file) && !file.exists()) {
					  FileOutputStream fos = new FileOutputStream(file);
					  image.compress(Bitmap.CompressFormat.JPEG,100,fos);
					  fos.flush();
					  fos.close();
					  
				  }
			  }
			  
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		 }

	/**
	 * Same canonical-path containment check as DealerInfoLoader.isInDirectory. It rejects stems
	 * that resolve outside cacheDir.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	
}
