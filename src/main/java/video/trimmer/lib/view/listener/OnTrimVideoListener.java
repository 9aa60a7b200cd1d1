package video.trimmer.lib.view.listener;

import android.net.Uri;

/**
 * Told by HgLVideoTrimmer how a trim goes: started, saved to a new file, failed, or cancelled.
 */
public interface OnTrimVideoListener {

    void showProgress();

    void onTrimSuccess(Uri uri);

    void onTrimError(String message);

    void onCancel();
}
