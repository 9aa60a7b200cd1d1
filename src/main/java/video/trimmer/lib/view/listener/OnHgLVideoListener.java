package video.trimmer.lib.view.listener;

/**
 * Told by HgLVideoTrimmer when its preview of the video is ready.
 */
public interface OnHgLVideoListener {

    void onVideoPrepared();
}
