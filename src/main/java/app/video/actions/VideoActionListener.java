package app.video.actions;

import android.view.View;

/**
 * Per-item video actions, where pos is the item's position in the list.
 */
public interface VideoActionListener {
    void onPlay(int pos);

    void onShare(int pos);

    void onTrim(int pos);

    void onDelete(int pos);

    void onRename(int pos);

    void onDetails(int pos);

    void onMenuClick(View view, int pos);
}
