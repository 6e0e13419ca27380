/*
 * Abstraction for obtaining an android.hardware.Camera, so the implementation can be swapped
 * without touching callers.
 */
package com.obmeren;

import android.hardware.Camera;

public interface CameraFactory 
{

  Camera createCamera();

}
