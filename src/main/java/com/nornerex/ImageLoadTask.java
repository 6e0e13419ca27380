/*
 * Reads a cached member image in the background from the app-named .imagecache folder under
 * external storage, using the file name given as params[0]. It decodes the file once. If both
 * sides are larger than 80 pixels, it decodes the image again through a DealershipApplication
 * helper. Every error, including running out of memory, is caught, and whatever bitmap was decoded
 * by then is returned, which may be null. MemberAdapter receives the result by blocking on get(),
 * not through onPostExecute.
 */
package com.nornerex;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
  final DealerTeamMembers activity;

  ImageLoadTask(DealerTeamMembers activity) {
    this.activity = activity;
  }

  protected Bitmap loadBitmap(String[] params) {
    Bitmap bitmap = null;
    try {
      String path =
          Environment.getExternalStorageDirectory().toString() + "/"
              + activity.getResources().getString(R.string.app_name) + "/.imagecache/" + params[0];
      Uri uri = Uri.parse(path);
      File file = new File(path);
      // The branch below is chosen by the prefix of this absolute path, not by the Uri parsed
      // above.
      String filePath = file.getAbsolutePath();
      if (filePath != null) {
        if (filePath.startsWith("content")) {
          ContentResolver contentResolver = activity.getContentResolver();
          InputStream inputStream = contentResolver.openInputStream(uri);
          bitmap = BitmapFactory.decodeStream(inputStream);
        } else {
          FileInputStream fileInputStream = new FileInputStream(filePath);
          bitmap = BitmapFactory.decodeStream(fileInputStream, null, null);
        }
        // A null decode skips the resize step and returns null.
        if (bitmap != null) {
          int bitmapWidth = bitmap.getWidth();
          int bitmapHeight = bitmap.getHeight();
          // The second decode replaces the first one only when both width and height are over 80.
          // If that decode throws, the first full-size bitmap is returned.
          if (bitmapWidth > 80 && bitmapHeight > 80) {
            if (filePath.startsWith("content")) {
              bitmap = DealershipApplication.loadBitmapFromUri(file, uri, activity);
            } else {
              bitmap = DealershipApplication.decodeSampledBitmap(file, 10, 0);
            }
          }
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  protected void deliverBitmap(Bitmap resultBitmap) {
    // This calls AsyncTask's own onPostExecute, which does nothing, so callers must collect the
    // result through get().
    super.onPostExecute(resultBitmap);
  }

  @Override
  protected Bitmap doInBackground(String... params) {
    return loadBitmap(params);
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    deliverBitmap(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
}
