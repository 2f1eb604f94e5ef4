package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** Job node that passes cancellation from a child job to its parent job and back. */
public final class ContinuationCancelHandler extends JobCancellingNode implements ChildHandle {
  public final ChildJob continuation;

  public ContinuationCancelHandler(ChildJob continuation) {
    this.continuation = continuation;
  }

  /**
   * The job owning this node decides, and its answer is what the child sees.
   */
  @Override
  public boolean tryCancel(Throwable cause) {
    return getJob().childCancelled(cause);
  }

  @Override
  public Object invoke(Object o) {
    cancel((Throwable) o);
    return Unit.INSTANCE;
  }

  /**
   * The cause is dropped here; the child is told only which job was cancelled.
   */
  @Override
  public void cancel(Throwable cause) {
    continuation.parentCancelled(getJob());
  }
}
