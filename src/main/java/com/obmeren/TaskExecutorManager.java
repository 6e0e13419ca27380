/*
 * Registers no classes in its constructor, so every build() returns the one AsyncTaskExecutor made
 * with this manager.
 */
package com.obmeren;

/**
 * Builds the TaskExecutor that InactivityTimer runs its countdown on. No platform-specific class
 * is registered, so build() gives the AsyncTaskExecutor default.
 */
final class TaskExecutorManager extends PlatformSupportManager 
{

  TaskExecutorManager() 
  {
    super(TaskExecutor.class, new AsyncTaskExecutor());
  }

}
