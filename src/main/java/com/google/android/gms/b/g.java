package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listener queue. The flushing flag lets only one thread drain it at a time; other callers return
 * at once.
 */
final class g<TResult>
{
  private Queue<f_2<TResult>> listeners;
  private boolean flushing;
  private final Object lock = new Object();
  
  public final void add(f_2<TResult> listener)
  {
    synchronized (lock)
    {
      if (listeners == null) {
        listeners = new ArrayDeque<>();
      }
      listeners.add(listener);
      return;
    }
  }
  
  public final void flush(b_2<TResult> task)
  {
      synchronized (lock)
    {
      if ((listeners == null) || (flushing)) {
          return;
      }
      flushing = true;
    }
      while (true)
      {
        f_2<TResult> listener;
         synchronized (lock)
        {
          listener = listeners.poll();
          if (listener == null)
          {
            flushing = false;
            return;
          }
        }
         // Runs outside the lock, so a listener can add listeners or complete other tasks without
         // blocking the queue.
         listener.onComplete(task);
      }
  }
}
