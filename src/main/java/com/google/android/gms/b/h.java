package com.google.android.gms.b;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

final class h<TResult>
  extends b_2<TResult>
{
  private boolean c;
  private final g<TResult> b = new g<>();
  private TResult d;
  private Exception e;
  private final Object a = new Object();
  
  private final void a()
  {
    // Set-once rule: a second completion fails this check instead of overwriting the result.
    ae.zza(!c, "Task is already complete");
  }
  
  /**
   * Flushes only after completion. This is why a listener added to an already finished task still
   * fires.
   */
  private final void b()
  {
    synchronized (a)
    {
      if (!c) {
          return;
      }
    }
      b.zzb(this);
  }
  
  /**
   * The listener is queued first and flushed second, so it runs immediately if the task is already
   * done.
   */
  public final b_2<TResult> addOnCompleteListener(Executor paramExecutor, a_2<TResult> paramListener)
  {
    b.zza(new d_2<>(paramExecutor, paramListener));
    b();
    return this;
  }
  
  public final Exception getException()
  {
    synchronized (a)
    {
      return e;
    }
  }
  
  public final boolean isSuccessful()
  {
     synchronized (a)
    {
      boolean bool = c;
      if ((bool) && (e == null)) {
          return true;
      }
      return false;
    }
  }
  
  public final void setException(Exception paramException)
  {
    ae.checkNotNull(paramException, "Exception must not be null");
     synchronized (a)
    {
      a();
      c = true;
      e = paramException;
    }
      // Listeners are dispatched after the lock is released.
      b.zzb(this);
  }
  
  public final void setResult(TResult paramTResult)
  {
      synchronized (a)
    {
      a();
      c = true;
      d = paramTResult;
    }
      b.zzb(this);
  }
  
  public final boolean trySetException(Exception paramException)
  {
    ae.checkNotNull(paramException, "Exception must not be null");
     synchronized (a)
    {
      // Unlike setException, a second completion returns false rather than failing.
      if (c) {
        return false;
      }
      c = true;
      e = paramException;
    }
      b.zzb(this);
      return true;
  }
  
  public final boolean trySetResult(TResult paramTResult)
  {
      synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      d = paramTResult;
    }
      b.zzb(this);
      return true;
  }
}
