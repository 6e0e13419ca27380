/*
 * Starts a dedicated looper thread for barcode decoding and exposes its DecodeHandler. The
 * constructor builds the ZXing hint map, falling back to formats chosen in the default shared
 * preferences when none are passed. run then creates the handler on the new thread and opens a
 * latch that getHandler waits on, so callers must start the thread before asking for the handler.
 */
package com.obmeren;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread 
{

  private final CaptureActivity activity;
  private final Map decodeHints;
  private Handler handler;
  private final CountDownLatch readyLatch;

  DecodeThread(CaptureActivity activity,
               Collection decodeFormats,
               String characterSet,
               ResultPointCallback resultPointCallback) 
  {
    this.activity = activity;
    readyLatch = new CountDownLatch(1);

    decodeHints = new EnumMap(DecodeHintType.class);
    // Each preference defaults to false, so with none set the format set stays empty. With 1D and
    // QR enabled it holds 10 + 1 = 11 formats.
    if (decodeFormats == null || decodeFormats.isEmpty()) 
    {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

      decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
      if (prefs.getBoolean("preferences_decode_1D", false)) 
      {
        decodeFormats.addAll(DecodeFormats.oneDFormats);
      }
      if (prefs.getBoolean("preferences_decode_QR", false)) 
      {
        decodeFormats.addAll(DecodeFormats.qrCodeFormats);
      }
      if (prefs.getBoolean("preferences_decode_Data_Matrix", false)) 
      {
        decodeFormats.addAll(DecodeFormats.dataMatrixFormats);
      }

    } 
    decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

    if (characterSet != null) 
    {
      decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }

    decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    
    
  }

  Handler getHandler() 
  {
    try 
    {
      // Blocks until run has created the handler. If interrupted, it returns whatever is set,
      // possibly null.
      readyLatch.await();
    } 
    catch (InterruptedException ie) 
    {
      // continue
    }
    return handler;
  }

  @Override
  public void run() 
  {
    // The looper must exist on this thread before the Handler is created, because the Handler
    // binds to the current thread's looper.
    Looper.prepare();
    handler = new DecodeHandler(activity,decodeHints);
    // Counted down only after the field is assigned, so a thread returning from await sees the
    // handler. Looper.loop then blocks until DecodeHandler quits it.
    readyLatch.countDown();
    Looper.loop();
  }

}
