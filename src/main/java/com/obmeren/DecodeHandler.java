/*
 * Runs on DecodeThread's looper and turns camera preview frames into ZXing results. Each decode
 * message carries the frame bytes in obj, with width and height in arg1 and arg2. decode builds a
 * luminance source through the activity's camera manager, binarizes it and asks the shared
 * MultiFormatReader for a result. It then posts either decode_succeeded, with the result and a
 * thumbnail bitmap, or decode_failed back to the activity's handler. A quit message stops the
 * looper, and the running flag makes the handler ignore anything delivered afterwards.
 */
package com.obmeren;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrotra.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

final class DecodeHandler extends Handler 
{

  private static final String logTag = DecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  /**
   * Cleared on quit so that messages reaching the handler after the quit are ignored instead of
   * decoded.
   */
  private boolean running = true;
  private final MultiFormatReader decoder;

  DecodeHandler(CaptureActivity activity, Map hints) 
  {
    decoder = new MultiFormatReader();
    // Hints are set once here, and decodeWithState then reuses them for every frame.
    decoder.setHints(hints);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) 
  {
    if (!running) 
    {
      return;
    }
    switch (message.what) 
    {
      case R.id.decode:
        decode((byte[]) message.obj, message.arg1, message.arg2);
        break;
      case R.id.quit:
        running = false;
        Looper.myLooper().quit();
        break;
    }
  }

  /**
   * Decodes a preview frame and reports the result to the capture activity's handler.
   * The same reader object is reused from one decode to the next.
   *
   * @param data   The YUV preview frame.
   * @param width  The width of the preview frame.
   * @param height The height of the preview frame.
   */
  private void decode(byte[] data, int width, int height) 
  {
    long start = System.currentTimeMillis();
    Result rawResult = null;
    PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
    // A null source skips decoding entirely and is reported as a failure.
    if (source != null) 
    {
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      try 
      {
        // A ReaderException, meaning no barcode was found in this frame, leaves rawResult null and
        // falls through to the decode_failed branch.
        rawResult = decoder.decodeWithState(bitmap);
      } 
      catch (ReaderException re) 
      {
        // continue
      } 
      finally 
      {
        // Clears the reader's per-frame state whether or not decoding succeeded, so the next frame
        // starts fresh.
        decoder.reset();
      }
    }

    Handler handler = activity.getHandler();
    if (rawResult != null) 
    {
      long end = System.currentTimeMillis();

      // If the activity has no handler at this point, the result is dropped without notice.
      if (handler != null) 
      {
        Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
        Bundle bundle = new Bundle();
        bundle.putParcelable("barcode_bitmap", toBitmap(source,source.renderThumbnail()));
        message.setData(bundle);
        message.sendToTarget();
      }
    } 
    else 
    {
      if (handler != null) 
      {
        Message message = Message.obtain(handler, R.id.decode_failed);
        message.sendToTarget();
      }
    }
  }
  
  private static Bitmap toBitmap(PlanarYUVLuminanceSource source, int[] pixels) 
  {
    int width = source.getThumbnailWidth();
    int height = source.getThumbnailHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Offset 0 and a stride equal to width read the pixels row by row, so the array must hold
    // width × height values, e.g. 4,000 for a 100 × 40 thumbnail.
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

}
