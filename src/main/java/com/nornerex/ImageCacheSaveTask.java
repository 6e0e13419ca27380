/*
 * Downloads one image on a background thread, then writes it on the UI thread as a PNG in the
 * app-named .imagecache folder on external storage. Execution takes two strings: the image path,
 * which is resolved against the server URL, and the base name for the cache file. The background
 * step stores both in fields, and onPostExecute reads them later; AsyncTask runs these steps in
 * that order. Images wider and taller than 80 pixels are shrunk to 80 by 80 before they are saved.
 */
package com.nornerex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class ImageCacheSaveTask extends AsyncTask<String, Void, Bitmap> {

  final DealerInfo dealerInfo;
  String imageUrl;
  String imageName;

  ImageCacheSaveTask(DealerInfo dealerInfo) {
    this.dealerInfo = dealerInfo;
  }

  protected Bitmap downloadBitmap(String[] params) {
    // params[0] is the image path and params[1] is the cache file's base name. Fewer than two
    // entries throw outside the try.
    imageUrl = params[0];
    imageName = params[1];
    Bitmap bitmap = null;
    try {
      URL url = new URL(DealershipApplication.serverUrl(imageUrl));
      InputStream stream = url.openStream();
      try {
        bitmap = BitmapFactory.decodeStream(stream);
      } finally {
        stream.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  protected void processBitmap(Bitmap resultBitmap) {
    saveBitmap(resultBitmap);
  }

  public void saveBitmap(Bitmap bitmap) {
    // A null bitmap, from a failed download, writes nothing.
    if (bitmap != null) {
      String state = Environment.getExternalStorageState();
      // The file is saved only while external storage is mounted; otherwise the image is dropped
      // without error.
      if (state.equals(Environment.MEDIA_MOUNTED)) {
        File folder =
            new File(DealershipApplication.externalStorageDir + "/"
                + dealerInfo.getResources().getString(R.string.app_name) + "/.imagecache/");
        if (!folder.exists()) {
          folder.mkdirs();
        }
        File imageFile = new File(folder, imageName + ".png");
        // An existing cache file with the same name is deleted first, so the new image replaces
        // it.
        if (imageFile.exists()) {
          imageFile.delete();
        }

        FileOutputStream outStream;
        try {
          outStream = new FileOutputStream(imageFile);

          int cacheWidth = bitmap.getWidth();
          int cacheHeight = bitmap.getHeight();
          // Both sides must be over 80. A 200×150 image becomes 80×80, which does not keep its
          // aspect ratio, while a 60×200 image is saved at full size.
          if(cacheWidth > 80 && cacheHeight > 80)
          {
            Bitmap cacheBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
          }
          else
          {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);  
          }
          outStream.flush();
          outStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  protected Bitmap doInBackground(String... params) {
    return downloadBitmap(params);
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    processBitmap(result);
  }
}
