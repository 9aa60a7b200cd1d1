/*
 * Applies a rename from the dialog's text field. It sets the item's name and refreshes the
 * adapter. It then saves the fragment's whole video list through a newly created
 * NotificationHelper, which replaces the fragment's helper.
 */
package app.video.actions;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.VideosFragment;

public class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final VideosFragment fragment;
    public final VideoItem target;
    public final EditText nameInput;

    public RenameConfirmListener(VideosFragment fragment, VideoItem target, EditText nameInput) {
        this.fragment = fragment;
        this.target = target;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the stored display name changes; no file on disk is renamed.
        target.name = nameInput.getText().toString();
        fragment.videoAdapter.notifyDataSetChanged();
        fragment.notificationHelper = new NotificationHelper(fragment.getContext());
        fragment.notificationHelper.videoItems = fragment.videoList;
        fragment.notificationHelper.saveVideoItems();
    }
}
