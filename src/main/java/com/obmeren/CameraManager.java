/*
 * Owns the single Camera instance and a previewing flag, and changes them only inside methods
 * synchronized on this object. Calls go openDriver, startPreview, then one requestPreviewFrame per
 * wanted frame, and stopPreview and closeDriver on the way out. Each of these does nothing when
 * the camera is missing or already in the asked state.
 */
package com.obmeren;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera through CameraFactoryRegistry, runs its preview on the capture surface and
 * hands single preview frames to the decoder.
 */
public final class CameraManager 
{

  /**
   * Null until openDriver succeeds, and null again after closeDriver.
   */
  private Camera camera;
  /**
   * True between startPreview and stopPreview or closeDriver, so starting or stopping twice does
   * nothing.
   */
  private boolean previewing;

  /**
   * Opens the camera once and binds its preview to the given surface.
   *
   * @throws IOException when there is no camera or the surface cannot be used
   */
  public synchronized void openDriver(SurfaceHolder holder) throws IOException 
  {
    if (camera == null) 
    {
      camera = ((CameraFactory) new CameraFactoryRegistry().build()).createCamera();
      if (camera == null) 
      {
        throw new IOException("No camera");
      }
    }
    // Runs on every call, so calling openDriver again with a new surface rebinds the camera that
    // is already open.
    camera.setPreviewDisplay(holder);
  }

  public synchronized void closeDriver() 
  {
    if (camera != null) 
    {
      camera.release();
      camera = null;
      previewing = false;
    }
  }

  public synchronized void startPreview() 
  {
    if (camera != null && !previewing) 
    {
      camera.startPreview();
      previewing = true;
    }
  }

  public synchronized void stopPreview() 
  {
    if (camera != null && previewing) 
    {
      // Clears any pending one-shot request, so no frame is delivered after the preview stops.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewing = false;
    }
  }

  /**
   * Asks for the next preview frame, which is sent to handler as message.
   */
  public synchronized void requestPreviewFrame(Handler handler, int message) 
  {
    if (camera != null && previewing) 
    {
      // One-shot: each call delivers at most one frame, so the decode loop must ask again after
      // every frame it could not decode.
      camera.setOneShotPreviewCallback(new PreviewFrameCallback(handler, message));
    }
  }

  /**
   * The whole preview frame, as the luminance (Y) plane of a YUV frame.
   */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) 
  {
    // The crop is the full frame from offset 0,0, and false means the image is not mirrored
    // horizontally.
    return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
  }

}
