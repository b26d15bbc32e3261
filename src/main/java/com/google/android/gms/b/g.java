package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listener queue. The flag c lets only one thread drain it at a time; other callers return at
 * once.
 */
final class g<TResult>
{
  private Queue<f_2<TResult>> b;
  private boolean c;
  private final Object a = new Object();
  
  public final void zza(f_2<TResult> paramListener)
  {
    synchronized (a)
    {
      Object queue = b;
      if (queue == null) {
        b = new ArrayDeque<>();
      }
      b.add(paramListener);
      return;
    }
  }
  
  public final void zzb(b_2<TResult> paramTask)
  {
      synchronized (a)
    {
      if ((b == null) || (c)) {
          return;
      }
      c = true;
    }
      while (true)
      {
        f_2<TResult> listener;
         synchronized (a)
        {
          listener = b.poll();
          if (listener == null)
          {
            c = false;
            return;
          }
        }
         // Runs outside the lock, so a listener can add listeners or complete other tasks without
         // blocking the queue.
         listener.onComplete(paramTask);
      }
  }
}
