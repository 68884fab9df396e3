/*
 * Provides one lazily created, process-wide Executor whose single worker thread runs submitted
 * tasks one at a time, in submission order.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dispatches events in a serial way.
 */
public class SerialExecutor implements Executor {

  private static SerialExecutor instance = null;
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  private SerialExecutor() {
    super();
  }

  public synchronized static SerialExecutor getInstance() {
    if (instance == null) {
      instance = new SerialExecutor();
    }
    return instance;
  }

  @Override
  public void execute(Runnable runnable) {
    // Tasks go through submit, so an exception a task throws is held in the returned Future, which
    // is not kept. The worker thread then goes on with the next task.
    executor.submit(runnable);
  }

}
