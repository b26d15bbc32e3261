package com.google.android.gms.b;

/**
 * Producer side of a task: the task returned by getTask is completed only through these setters.
 */
public class c_2<TResult> {
  private final h<TResult> a;
  
  public c_2()
  {
    a = new h<>();
  }
  
  public b_2<TResult> getTask()
  {
    return a;
  }
  
  public void setException(Exception paramException)
  {
    a.setException(paramException);
  }
  
  public void setResult(TResult paramTResult)
  {
    a.setResult(paramTResult);
  }
  
  public boolean trySetException(Exception paramException)
  {
    return a.trySetException(paramException);
  }
  
  public boolean trySetResult(TResult paramTResult)
  {
    return a.trySetResult(paramTResult);
  }
}
