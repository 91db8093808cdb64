package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.media.MediaDownloadDialogFrag;

import java.lang.ref.WeakReference;

/**
 * Shows the download service's callbacks on MediaDownloadDialogFrag, on the main thread:
 * what 1 = file count (arg1 of arg2, e.g. "2/3"), what 2 = percent of the current file (arg1),
 * what 3 = the batch has ended and the service is unbound, so the dialog closes.
 */
public class DownloadProgressHandler extends Handler {

  private final WeakReference<MediaDownloadDialogFrag> fragRef;

  public DownloadProgressHandler(MediaDownloadDialogFrag frag) {
    super(Looper.getMainLooper());
    fragRef = new WeakReference<>(frag);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    MediaDownloadDialogFrag frag = fragRef.get();
    // Messages that arrive after the dialog is gone, or before its view exists, are dropped.
    if (frag == null || frag.getView() == null) {
      return;
    }
    View view = frag.getView();
    switch (msg.what) {
      case 1:
        TextView downloadNumText = view.findViewById(R.id.tv_download_num);
        downloadNumText.setText(msg.arg1 + "/" + msg.arg2);
        break;
      case 2:
        ProgressBar progressBar = view.findViewById(R.id.progress_download);
        progressBar.setProgress(msg.arg1);
        break;
      case 3:
        frag.dismissAllowingStateLoss();
        break;
      default:
        break;
    }
  }
}
