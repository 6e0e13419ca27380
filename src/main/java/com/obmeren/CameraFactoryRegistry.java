/*
 * Configures a PlatformSupportManager for CameraFactory, with DefaultCameraFactory passed as the
 * default instance and one extra implementation class registered against the Gingerbread API
 * level.
 */
package com.obmeren;

import android.os.Build;

public final class CameraFactoryRegistry extends PlatformSupportManager 
{

  public CameraFactoryRegistry() 
  {
  	
    super(CameraFactory.class, new DefaultCameraFactory());
    addImplementationClass(Build.VERSION_CODES.GINGERBREAD, "com.mpa.scanner.GingerbreadOpenCameraInterface");
  }

}
