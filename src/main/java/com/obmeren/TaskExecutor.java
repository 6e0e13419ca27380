/*
 * Lets the executor be chosen per API level, while callers only pass a task and its arguments.
 */
package com.obmeren;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask with the given arguments. TaskExecutorManager picks the implementation.
 */
public interface TaskExecutor 
{

  void execute(AsyncTask asyncTask, Object... args);

}
