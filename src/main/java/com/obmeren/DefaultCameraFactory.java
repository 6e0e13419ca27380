/*
 * Default CameraFactory that returns Camera.open(), the first back-facing camera on the device.
 */
package com.obmeren;

import android.hardware.Camera;

final class DefaultCameraFactory implements CameraFactory 
{

  @Override
  public Camera createCamera() 
  {
    return Camera.open();
  }

}
