/*
 * Owns one h task created at construction and forwards each completion call to it, so the holder
 * completes it while getTask hands it out; try variants return h's result.
 */
package com.google.android.gms.b;

public class c_2<TResult> {
  private final h<TResult> task;
  
  public c_2()
  {
    task = new h<>();
  }
  
  public b_2<TResult> getTask()
  {
    return task;
  }
  
  public void setException(Exception exception)
  {
    task.setException(exception);
  }
  
  public void setResult(TResult result)
  {
    task.setResult(result);
  }
  
  public boolean trySetException(Exception exception)
  {
    return task.trySetException(exception);
  }
  
  public boolean trySetResult(TResult result)
  {
    return task.trySetResult(result);
  }
}
