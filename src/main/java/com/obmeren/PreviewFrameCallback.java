/*
 * Camera callback built by CameraManager.requestPreviewFrame. It posts the raw frame to the
 * handler passed in, so decoding runs on that handler's thread.
 */
package com.obmeren;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the decode handler: what=message, obj=the YUV bytes, arg1/arg2=the
 * preview width and height.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback 
{

  private final Handler handler;
  private final int message;

  PreviewFrameCallback(Handler handler, int message) 
  {
    this.handler = handler;
    this.message = message;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) 
  {
    // The size is read from the camera's current parameters for each frame, so it matches the
    // preview size in effect when the frame arrives.
    Camera.Size size = camera.getParameters().getPreviewSize();
    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
  }

}
