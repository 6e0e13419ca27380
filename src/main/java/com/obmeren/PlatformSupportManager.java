/*
 * Subclasses fill the map in their constructors. Each build() call then walks the map from the
 * highest API level down using reflection. A successful pick makes a new instance on every call,
 * while the fallback always returns the one default object passed in.
 */
package com.obmeren;

import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Picks an implementation of an interface by API level. Subclasses register class names with the
 * minimum API level each needs; build() instantiates the highest one the device allows, and falls
 * back to the default implementation when none is registered or none can be loaded (for example a
 * class name that does not exist in the app).
 */
public abstract class PlatformSupportManager 
{

  private static final String logTag = PlatformSupportManager.class.getSimpleName();

  private final Class<?> managedInterface;
  private final Object defaultImplementation;
  // Highest API level first.
  private final SortedMap<Integer,String> implementations = new TreeMap<Integer,String>(Collections.reverseOrder());

  protected PlatformSupportManager(Class<?> managedInterface, Object defaultImplementation) 
  {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  protected void addImplementationClass(int minVersion, String className) 
  {
    // One class per level: adding the same minVersion again replaces the earlier name.
    implementations.put(minVersion, className);
  }

  public Object build() 
  {
    for (Map.Entry<Integer,String> entry : implementations.entrySet()) 
    {
      // Entries above the device's level are skipped; for example, with entries at 11 and 9 on
      // level 10, only the 9 entry is tried.
      if (Build.VERSION.SDK_INT >= entry.getKey()) 
      {
        try 
        {
          // The class needs a no-argument constructor, and asSubclass throws ClassCastException
          // for a class that does not implement managedInterface; either failure moves on to the
          // next entry.
          return Class.forName(entry.getValue()).asSubclass(managedInterface).getDeclaredConstructor().newInstance();
        } 
        catch (ReflectiveOperationException | ClassCastException e) 
        {
          Log.w(logTag, "Cannot use " + entry.getValue() + ", trying the next one", e);
        }
      }
    }
    // The same default object is returned on every fallback, not a new one.
    return defaultImplementation;
  }

}
