/*
 * Implements TaskExecutor by passing the arguments straight to the AsyncTask's own execute method.
 */
package com.obmeren;

import android.os.AsyncTask;

public final class AsyncTaskExecutor implements TaskExecutor 
{

  @Override
  @SuppressWarnings("unchecked")
  public void execute(AsyncTask asyncTask, Object... args) 
  {
    asyncTask.execute(args);
  }

}
