/*
 * Ties the scanner lifecycle together. onResume makes a new CameraManager and opens it once the
 * preview surface exists, either at once or from surfaceCreated. onPause stops decoding and
 * releases the camera. hasSurface carries the surface state between those calls, and a non-null
 * handler marks a running decode session.
 */
package com.obmeren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.welrotra.R;

import java.io.IOException;

/**
 * QR scanner screen. The camera preview runs on a SurfaceView; preview frames go one at a time to
 * the DecodeThread, whose DecodeHandler answers this activity's handler with decode_succeeded (the
 * result dialog) or decode_failed (the next frame is requested).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback 
{

  private CameraManager cameraManager;
  private Handler handler;
  private DecodeThread decodeThread;
  private InactivityTimer inactivityTimer;
  /**
   * Set by surfaceCreated and cleared by surfaceDestroyed. It is not reset in onPause, so a
   * surface that survives a pause lets onResume open the camera directly.
   */
  private boolean hasSurface;
  /**
   * Text of the last decoded code, opened by OpenWebsiteListener.
   */
  String scannedText;

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture);
    inactivityTimer = new InactivityTimer(this);
  }

  @Override
  protected void onResume() 
  {
    super.onResume();
    // A fresh manager on each resume, since onPause closed the previous camera.
    cameraManager = new CameraManager();
    SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    if (hasSurface) 
    {
      initCamera(surfaceHolder);
    } 
    else 
    {
      // The camera is opened in surfaceCreated, once the surface exists.
      surfaceHolder.addCallback(this);
    }
    inactivityTimer.onResume();
  }

  @Override
  protected void onPause() 
  {
    // Decoding stops before closeDriver, because stopDecoding calls stopPreview, which needs the
    // camera still open.
    stopDecoding();
    inactivityTimer.onPause();
    cameraManager.closeDriver();
    // The callback is removed only when no surface arrived; with a surface, surfaceDestroyed still
    // needs it to clear hasSurface.
    if (!hasSurface) 
    {
      ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() 
  {
    // stopTimer is called only here, not on pause.
    inactivityTimer.stopTimer();
    super.onDestroy();
  }

  CameraManager getCameraManager() 
  {
    return cameraManager;
  }

  Handler getHandler() 
  {
    return handler;
  }

  private void initCamera(SurfaceHolder surfaceHolder) 
  {
    try 
    {
      cameraManager.openDriver(surfaceHolder);
    } 
    catch (IOException | RuntimeException e) 
    {
      // One listener serves both the OK button and cancelling the dialog, so both ways out of the
      // dialog act the same.
      FinishOnClickListener finishListener = new FinishOnClickListener(this);
      new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qr_scanner)).setMessage(getResources().getString(R.string.camera_not_available))
          .setPositiveButton(getResources().getString(R.string.ok), finishListener).setOnCancelListener(finishListener).show();
      // No handler or decode thread is made without a camera, so stopDecoding in onPause then does
      // nothing.
      return;
    }
    // A non-null handler means a session is already running, so a repeated call starts nothing
    // new.
    if (handler == null) 
    {
      // Bound to the main looper, so handleMessage and the dialogs it shows run on the UI thread.
      handler = new Handler(Looper.getMainLooper(), this);
      decodeThread = new DecodeThread(this, null, null, null);
      decodeThread.start();
      cameraManager.startPreview();
      // Starts the loop: one frame goes to the decode thread, each decode_failed asks for the
      // next, and decode_succeeded ends it.
      requestFrame();
    }
  }

  private void requestFrame() 
  {
    // The frame goes straight to the decode thread's handler, with R.id.decode as the message's
    // what.
    cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
  }

  /**
   * Ends the decode thread and drops results still queued for this handler.
   */
  private void stopDecoding() 
  {
    if (handler != null) 
    {
      cameraManager.stopPreview();
      // The quit message goes through the decode thread's own queue, so it is handled after any
      // frame already sent there.
      Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
      try 
      {
        // Waits at most 500 ms; if the thread has not ended by then, the pause goes on anyway.
        decodeThread.join(500L);
      } 
      catch (InterruptedException e) 
      {
        // continue
      }
      // Results the decode thread posted before quitting are dropped, so no dialog or new frame
      // request follows a pause.
      handler.removeMessages(R.id.decode_succeeded);
      handler.removeMessages(R.id.decode_failed);
      // Null marks the session as stopped, so a later initCamera starts a new one.
      handler = null;
    }
  }

  @Override
  public boolean handleMessage(Message message) 
  {
    switch (message.what) 
    {
      case R.id.decode_succeeded:
        handleDecode((Result) message.obj);
        return true;
      case R.id.decode_failed:
        requestFrame();
        return true;
    }
    // Returning false leaves every other message type to the default handling.
    return false;
  }

  /**
   * Shows the scanned text with a choice to open it as a website or to close the scanner.
   */
  private void handleDecode(Result result) 
  {
    // Each decoded code restarts the inactivity countdown.
    inactivityTimer.restartTimer();
    scannedText = result.getText();
    // No new frame is requested after a success, so scanning stays stopped while this dialog is
    // up.
    new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.qr_scanner)).setMessage(scannedText).setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.website), new OpenWebsiteListener(this))
        .setNegativeButton(getResources().getString(R.string.cancel), new CancelFinishListener(this)).show();
  }

  /**
   * MyWebView's Home (RESULT_OK) closes the scanner and Tools; its Back closes the scanner with
   * result 1, which makes Tools open a new scan.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 111) 
    {
      // Any result other than RESULT_OK becomes 1; for example, RESULT_CANCELED (0) is passed on
      // as 1.
      setResult(resultCode == RESULT_OK ? RESULT_OK : 1);
      finish();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) 
  {
    if (!hasSurface) 
    {
      // Set before initCamera, so a repeated surfaceCreated is ignored.
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) 
  {
    // Only the flag changes here; the camera is released in onPause.
    hasSurface = false;
  }

}
