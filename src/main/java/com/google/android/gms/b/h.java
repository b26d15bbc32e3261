/*
 * Holds a single completion, either a result or a non-null exception, guarded by lock, together
 * with a g queue of wrapped listeners. Each completing method sets complete and the value under
 * the lock, then flushes the queue outside it, so listener callbacks run without the lock held. A
 * listener added after completion is flushed at once by flushIfComplete; one added earlier waits
 * for the completing call's flush. The try variants return false rather than completing a second
 * time.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

final class h<TResult>
  extends b_2<TResult>
{
  private boolean complete;
  private final g<TResult> listeners = new g<>();
  private TResult result;
  private Exception exception;
  private final Object lock = new Object();
  
  private final void checkNotComplete()
  {
    ae.zza(!complete, "Task is already complete");
  }
  
  private final void flushIfComplete()
  {
    synchronized (lock)
    {
      if (!complete) {
          return;
      }
    }
      listeners.flush(this);
  }
  
  public final b_2<TResult> addOnCompleteListener(Executor executor, a_2<TResult> listener)
  {
    listeners.add(new d_2<>(executor, listener));
    // Adding before checking means a completion racing with this call still reaches the listener,
    // through one flush or the other.
    flushIfComplete();
    return this;
  }
  
  public final Exception getException()
  {
    synchronized (lock)
    {
      return exception;
    }
  }
  
  public final boolean isSuccessful()
  {
     synchronized (lock)
    {
      if ((complete) && (exception == null)) {
          return true;
      }
      return false;
    }
  }
  
  public final void setException(Exception exception)
  {
    ae.checkNotNull(exception, "Exception must not be null");
     synchronized (lock)
    {
      checkNotComplete();
      complete = true;
      this.exception = exception;
    }
      listeners.flush(this);
  }
  
  public final void setResult(TResult result)
  {
      synchronized (lock)
    {
      checkNotComplete();
      complete = true;
      this.result = result;
    }
      listeners.flush(this);
  }
  
  public final boolean trySetException(Exception exception)
  {
    ae.checkNotNull(exception, "Exception must not be null");
     synchronized (lock)
    {
      if (complete) {
        return false;
      }
      complete = true;
      this.exception = exception;
    }
      listeners.flush(this);
      return true;
  }
  
  public final boolean trySetResult(TResult result)
  {
      synchronized (lock)
    {
      if (complete) {
        return false;
      }
      complete = true;
      this.result = result;
    }
      listeners.flush(this);
      return true;
  }
}
