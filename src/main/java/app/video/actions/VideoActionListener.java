/*
 * Callbacks for actions on a listed video, each keyed by the item's position; clickView also
 * receives the tapped view.
 */
package app.video.actions;

import android.view.View;

public interface VideoActionListener {
    void openVideo(int pos);

    void shareVideo(int pos);

    void trimVideo(int pos);

    void confirmDelete(int pos);

    void renameVideo(int pos);

    void showDetails(int pos);

    void clickView(View view, int pos);

    void startSelection(int pos);

    void copyPath(int pos);
}
