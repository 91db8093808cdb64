/*
 * Subclasses write one method: error passes the task and exception straight to onTaskError, and
 * the other callbacks overridden here do nothing, so start, progress, completion, cancel, warn,
 * retry and connect events produce no report.
 */
package u2;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

/**
 * An okdownload listener that only reports a task ending in error, through onTaskError.
 */
public abstract class DownloadErrorListener extends DownloadListener3 {

  /**
   * Gets the same task and exception okdownload handed to error.
   */
  public abstract void onTaskError(DownloadTask task, Exception e);

  @Override
  protected void error(DownloadTask task, Exception e) {
    onTaskError(task, e);
  }

  /**
   * The empty bodies below mean that a cancelled or warned task reports nothing.
   */
  @Override
  protected void started(DownloadTask task) {
  }

  @Override
  protected void completed(DownloadTask task) {
  }

  @Override
  protected void canceled(DownloadTask task) {
  }

  @Override
  protected void warn(DownloadTask task) {
  }

  @Override
  public void retry(DownloadTask task, ResumeFailedCause cause) {
  }

  @Override
  public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
  }

  @Override
  public void progress(DownloadTask task, long currentOffset, long totalLength) {
  }
}
