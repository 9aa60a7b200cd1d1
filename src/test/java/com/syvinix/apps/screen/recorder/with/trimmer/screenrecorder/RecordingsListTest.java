/*
 * Robolectric tests of the recordings list that VideosFragment shows inside ScrRecMain. Each test
 * writes fake mp4 files into the app's external Videos folder with video(), giving each a size, a
 * modified time, a player duration and frame metadata. open() then builds the screen and idles so
 * that the fragment has loaded. row() lays the RecyclerView out at a fixed size so that view
 * holders exist before a row is read. Started activities are consumed one at a time through
 * started(), and stored() reads the list NotificationHelper keeps, so tests can check that the
 * store and the on-screen rows agree after deletes, renames and trims.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.trimmer.trimG;
import com.syvinix.apps.screenrecorder.R;

import com.syvinix.apps.screen.recorder.with.trimmer.FileProviderRoots;
import com.syvinix.apps.screen.recorder.with.trimmer.MainActivity;
import com.syvinix.apps.screen.recorder.with.trimmer.MyGallery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.video.actions.NotificationHelper;
import app.video.actions.VideoItem;

/**
 * The recordings list on the recorder screen: rows from the Videos folder, selection, the row
 * menu, and the start toggle with its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {

    private Application app;
    private File dir;
    private ScrRecMain activity;
    private VideosFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FileProviderRoots.forget();
        // Drops earlier tests' receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The folder the list reads; it is created up front so that video() can write into it.
        dir = new File(app.getExternalFilesDir(null), "Videos");
        dir.mkdirs();
    }

    /** A recording as the recorder leaves it; its duration is what the system's player reports. */
    private File video(String name, int bytes, int durationMs, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // The modified time decides the list order: newer files come first.
        file.setLastModified(modified);
        // Duration comes from the shadow player registered for this exact path, and the metadata
        // gives a 720 by 1280 frame.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return file;
    }

    private void open() {
        activity = Robolectric.buildActivity(ScrRecMain.class).setup().get();
        // Idling lets work posted to the main looper during setup finish before the fragment is
        // read.
        idle();
        fragment = (VideosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.videos_fragment_container);
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 2000 on every call binds holders for the visible
        // positions; an unlaid position would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position) {
        return row(fragment.recyclerView, position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String counter() {
        return fragment.itemCounterView.getText().toString();
    }

    private void toolbarItem(int id) {
        // performIdentifierAction returns true only when the menu has that item and it was
        // handled.
        assertTrue(fragment.toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        // Presses a button on the newest dialog and idles, so posted work from the click runs.
        dialog().getButton(button).performClick();
        idle();
    }

    private Intent started() {
        // Each call consumes one started activity and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<VideoItem> stored() {
        return new NotificationHelper(app).loadVideoItems();
    }

    /** Chooses entry index of the row's menu (share, trim, delete, rename, details, copy path). */
    private void rowMenu(int position, int index) {
        // The row's menu button opens a popup; its ListView is found and the entry at index is
        // clicked with no view.
        row(position).findViewById(R.id.menu_btn).performClick();
        idle();
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        items.performItemClick(null, index, 0);
        idle();
    }

    /** Taps the row and opens the player it starts. */
    private ShowVideo play(int position) {
        row(position).performClick();
        // The player is built from the intent that the row tap started, as the system would open
        // it.
        return Robolectric.buildActivity(ShowVideo.class, started()).setup().get();
    }

    private static String playing(ShowVideo player) {
        // The URI the player handed to its VideoView, which shows which file it plays.
        return shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search returning the first view of the type and, when text is given, with
        // exactly that text; giving text assumes the type is a TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listsVideosNewestFirstAndTapOpensShowVideoAtThatRow() throws IOException {
        // old.mp4 has 2048 bytes, 65 s and an earlier time; new.mp4 has 512 bytes, 5 s and a later
        // time, so it is row 0.
        File old = video("old.mp4", 2048, 65000, 1_000_000_000_000L);
        video("new.mp4", 512, 5000, 1_600_000_000_000L);
        open();

        View first = row(0);
        assertEquals("new", text(first, R.id.video_address));
        assertEquals("512.0B", text(first, R.id.video_size));
        assertEquals("0:05", text(first, R.id.video_duration));
        assertFalse(text(first, R.id.time_ago).isEmpty());
        assertEquals("old", text(row(1), R.id.video_address));

        // In normal mode a tap opens ShowVideo and passes the row's position, here 1.
        row(1).performClick();
        Intent show = started();
        assertEquals(ShowVideo.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("VIDEO_POSITION", -1));
        assertEquals(old.getAbsolutePath(), fragment.videoList.get(1).path);
    }

    @Test
    public void aSubfolderAddsItsVideosToThoseAroundIt() throws IOException {
        // inner.mp4 (1000) and its folder (2000) both fall between top (3000) and low (500), so
        // the expected order holds whichever time is used for sorting.
        video("top.mp4", 100, 1000, 3000L);
        new File(dir, "Old").mkdirs();
        video("Old/inner.mp4", 100, 1000, 1000L);
        // Set after inner.mp4 is written, because adding a file changes the folder's time.
        new File(dir, "Old").setLastModified(2000L);
        video("low.mp4", 100, 1000, 500L);
        open();
        List<String> names = new ArrayList<>();
        for (VideoItem item : fragment.videoList) names.add(item.name);
        assertEquals(java.util.Arrays.asList("top.mp4", "inner.mp4", "low.mp4"), names);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void sizeAndDurationTextRules() throws IOException {
        // Sizes: 1023 bytes stays 1023.0B, 1024 becomes 1.0KB, and 1536000 divided by 1048576
        // gives 1.46MB. Durations: 59999 ms is cut to 0:59, and 3725 s is 1 h 2 min 5 s, shown as
        // 1:2:05.
        video("a.mp4", 1023, 59999, 4000L);
        video("b.mp4", 1024, 65000, 3000L);
        video("c.mp4", 1_536_000, 600000, 2000L);
        video("d.mp4", 2048, 3725000, 1000L);
        open();
        String[][] expected = {{"1023.0B", "0:59"}, {"1.0KB", "1:05"}, {"1.46MB", "10:00"}, {"2.0KB", "1:2:05"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], fragment.videoList.get(i).sizeLabel);
            assertEquals(expected[i][1], fragment.videoList.get(i).durationLabel);
        }
        // Rows added later (trimmed or just recorded files) follow the same rules.
        File added = video("e.mp4", 1024, 3725000, 5000L);
        // Adds the row at index 0 from its path and file, as the list does for trimmed or just
        // recorded files.
        fragment.videoAdapter.addVideo(0, added.getAbsolutePath(), added);
        assertEquals("1.0KB", fragment.videoList.get(0).sizeLabel);
        assertEquals("1:2:05", fragment.videoList.get(0).durationLabel);
    }

    @Test
    public void longPressSelectsCountsSharesAllSelectedAndCancelLeaves() throws IOException {
        video("one.mp4", 100, 1000, 2000L);
        video("two.mp4", 100, 1000, 1000L);
        open();

        // A long press starts selection mode without selecting the pressed row, so the counter
        // reads 0 Selected.
        assertTrue(row(0).performLongClick());
        assertTrue(fragment.selectionMode);
        assertEquals("0 Selected", counter());
        assertEquals(View.VISIBLE, fragment.selectAllBox.getVisibility());
        assertTrue(fragment.toolbar.getMenu().findItem(R.id.context_delete) != null);

        // In selection mode, taps toggle a row's selection instead of opening the player.
        row(0).performClick();
        row(1).performClick();
        assertEquals("2 Selected", counter());

        toolbarItem(R.id.context_share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Sharing a selection sends ACTION_SEND_MULTIPLE with one stream per selected row.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Cancel restores the title, hides the select-all box, drops the context items and shows
        // each row's menu button again.
        toolbarItem(R.id.context_cancel);
        assertFalse(fragment.selectionMode);
        assertEquals("Videos", counter());
        assertEquals(View.GONE, fragment.selectAllBox.getVisibility());
        assertNull(fragment.toolbar.getMenu().findItem(R.id.context_delete));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.menu_btn).getVisibility());
    }

    @Test
    public void selectAllChecksEveryRowAndFollowsSingleChecks() throws IOException {
        video("one.mp4", 100, 1000, 2000L);
        video("two.mp4", 100, 1000, 1000L);
        open();
        row(0).performLongClick();

        // The box selects every row; clearing one row unchecks it, and selecting that row again
        // checks it.
        fragment.selectAllBox.performClick();
        assertEquals("2 Selected", counter());
        assertTrue(((android.widget.CheckBox) row(0).findViewById(R.id.select_btn)).isChecked());
        assertTrue(((android.widget.CheckBox) row(1).findViewById(R.id.select_btn)).isChecked());

        row(1).performClick();
        assertEquals("1 Selected", counter());
        assertFalse(fragment.selectAllBox.isChecked());
        row(1).performClick();
        assertEquals("2 Selected", counter());
        assertTrue(fragment.selectAllBox.isChecked());

        // A second click on the checked box clears every selection.
        fragment.selectAllBox.performClick();
        assertEquals("0 Selected", counter());
        assertTrue(fragment.selectedItems.isEmpty());
    }

    @Test
    public void deleteSelectedRemovesOnlyTheSelectedOneOfTwo() throws Exception {
        video("keep.mp4", 100, 1000, 2000L);
        File gone = video("gone.mp4", 100, 1000, 1000L);
        open();
        // keep.mp4 is newer and sits at row 0, so only gone.mp4 at row 1 gets selected.
        row(0).performLongClick();
        row(1).performClick();
        List<Integer> removed = new ArrayList<>();
        // Records where removals start, to show that the adapter removed just row 1 instead of
        // rebuilding the whole list.
        fragment.videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });

        toolbarItem(R.id.context_delete);
        // The delete asks for confirmation first, so the file is still there.
        assertTrue(gone.exists());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(java.util.Arrays.asList(1), removed);

        assertEquals(1, fragment.videoList.size());
        assertEquals("keep", text(row(0), R.id.video_address));
        assertEquals(1, stored().size());
        assertEquals("keep.mp4", stored().get(0).name);
        assertFalse(fragment.selectionMode);
        // The file is removed after the click returns, so the check polls for up to one second.
        for (int i = 0; i < 50 && gone.exists(); i++) Thread.sleep(20);
        assertFalse(gone.exists());
    }

    @Test
    public void rowMenuSharesTrimsRenamesShowsDetailsCopiesPathAndDeletes() throws IOException {
        File clip = video("clip.mp4", 2048, 65000, 2000L);
        File other = video("other.mp4", 100, 1000, 1000L);
        open();

        // Menu entries by index are share, trim, delete, rename, details and copy path; share
        // opens a chooser wrapping ACTION_SEND.
        rowMenu(0, 0);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        rowMenu(0, 1);
        Intent trim = started();
        assertEquals(trimG.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), trim.getStringExtra("TrimVideoUri"));

        // The details message contains the name, full path, size label and duration label.
        rowMenu(0, 4);
        String details = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        for (String part : new String[]{"clip.mp4", clip.getAbsolutePath(), "2.0KB", "1:05"}) {
            assertTrue(details, details.contains(part));
        }
        press(DialogInterface.BUTTON_POSITIVE);

        rowMenu(0, 5);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(clip.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Rename offers the name without .mp4; the new name shows in the row and in the store.
        rowMenu(0, 3);
        EditText name = dialog().findViewById(R.id.dialogEditText);
        assertEquals("clip", name.getText().toString());
        name.setText("holiday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("holiday", text(row(0), R.id.video_address));
        assertEquals("holiday", stored().get(0).name);

        // Row 1 is other.mp4, the older file, and it is deleted only once the dialog is confirmed.
        rowMenu(1, 2);
        assertTrue(other.exists());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(other.exists());
        assertEquals(1, fragment.videoList.size());
    }

    @Test
    public void deletedInThePlayerOrByTheRowMenuLeavesEachRowOpeningItsOwnVideo() throws Exception {
        // Newest first, the rows are first, gone, third and fourth.
        File first = video("first.mp4", 100, 1000, 4000L);
        File gone = video("gone.mp4", 100, 1000, 3000L);
        File third = video("third.mp4", 100, 1000, 2000L);
        File fourth = video("fourth.mp4", 100, 1000, 1000L);
        open();

        // Deleting in the player opened at row 1 finishes the player, shrinks the list to three
        // rows and shifts positions, so row 1 then opens third.
        ShowVideo player = play(1);
        assertEquals(gone.getAbsolutePath(), playing(player));
        player.findViewById(R.id.single_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        assertFalse(gone.exists());
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("third", text(row(1), R.id.video_address));
        assertEquals(third.getAbsolutePath(), playing(play(1)));
        assertEquals(fourth.getAbsolutePath(), playing(play(2)));

        // After the first row is deleted through its menu, rows 0 and 1 open third and fourth.
        rowMenu(0, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(third.getAbsolutePath(), playing(play(0)));
        assertEquals(fourth.getAbsolutePath(), playing(play(1)));
    }

    /** Clears what the home screen started, taps its tile and gives the screen it opens. */
    private Intent tile(MainActivity home, int id) {
        // Drains earlier starts; the body is empty because each started() call consumes one.
        while (started() != null) { }
        home.findViewById(id).performClick();
        return started();
    }

    @Test
    public void afterADeleteInTheGalleryEachRowOpensItsOwnVideo() throws IOException {
        File oldest = video("Rec_morning.mp4", 100, 1000, 1000L);
        File middle = video("Game clip.mp4", 100, 1000, 2000L);
        video("Tutorial.mp4", 100, 1000, 3000L);
        open();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        MyGallery gallery = Robolectric.buildActivity(MyGallery.class, tile(home, R.id.rlSavedRecordings)).setup().get();
        idle();
        // The gallery's own order is not assumed, so the index of Tutorial.mp4 is searched for by
        // path.
        int tutorial = 0;
        while (!gallery.videoList.get(tutorial).first.endsWith("Tutorial.mp4")) tutorial++;
        row(gallery.findViewById(R.id.idCourseRV), tutorial).findViewById(R.id.ivImgDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        activity = Robolectric.buildActivity(ScrRecMain.class, tile(home, R.id.rlScreenRec)).setup().get();
        idle();
        fragment = (VideosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.videos_fragment_container);
        // The screen opened again from the home tile lists the two files left, newest first.
        assertEquals(2, fragment.videoList.size());
        assertEquals(middle.getAbsolutePath(), playing(play(0)));
        assertEquals(oldest.getAbsolutePath(), playing(play(1)));
    }

    @Test
    public void startToggleWithoutStorageUnchecksOnDenyAndStartsOnAllow() {
        // Only audio is granted, so the toggle requests its permissions with code 1001.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        ShadowActivity shadow = shadowOf(activity);
        ToggleButton toggle = fragment.startToggle;

        toggle.performClick();
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        started(); // the system's permission screen
        // The first permission is denied (-1) and the second granted (0): the toggle unchecks and
        // nothing starts.
        activity.onRequestPermissionsResult(1001, shadow.getLastRequestedPermission().requestedPermissions, new int[]{-1, 0});
        assertFalse(toggle.isChecked());
        assertNull(started());

        toggle.performClick();
        started();
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // Granting everything that was asked and reporting both as granted checks the toggle and
        // starts PermissionHolder with MYSERVICE.START.
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(1001, asked, new int[]{0, 0});
        assertTrue(toggle.isChecked());
        Intent start = started();
        assertEquals(PermissionHolder.class.getName(), start.getComponent().getClassName());
        assertEquals("MYSERVICE.START", start.getAction());
    }

    @Test
    public void startToggleAsksForPermissionsThenDrivesRecorderAndFollowsBroadcasts() throws IOException {
        video("rec.mp4", 100, 1000, 1000L);
        // A due rationale for RECORD_AUDIO makes the toggle show a Snackbar instead of asking
        // right away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        open();
        ShadowActivity shadow = shadowOf(activity);
        ToggleButton toggle = fragment.startToggle;
        // The storage permission panel shows while storage is not granted.
        assertEquals(View.VISIBLE, fragment.storageRoot.getVisibility());

        // Missing permissions with a rationale due: no recording, a Snackbar whose ENABLE asks.
        toggle.performClick();
        idle();
        assertFalse(toggle.isChecked());
        assertNull(shadow.getLastRequestedPermission());
        // The Snackbar's ENABLE action is found by its text in the window; it asks for two
        // permissions with code 1001.
        find(activity.getWindow().getDecorView(), TextView.class, "ENABLE").performClick();
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
        // The storage button hides the panel.
        fragment.storagePermButton.performClick();
        assertEquals(View.GONE, fragment.storageRoot.getVisibility());

        // Granted: the toggle starts and stops recording through PermissionHolder and saves the box.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.audioCheckBox.setChecked(true);
        toggle.performClick();
        Intent start = started();
        assertEquals(PermissionHolder.class.getName(), start.getComponent().getClassName());
        assertEquals("MYSERVICE.START", start.getAction());
        // Starting saves the audio box under the enableAudio setting.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.enableAudio), false));
        // A second tap while checked sends the stop.
        toggle.performClick();
        assertEquals("MYSERVICE.STOP", started().getAction());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // The toggle follows Btn_State from BROAD_CAST_ACTION broadcasts: FROM_SERVICE with true
        // checks it, and FAILED with false unchecks it.
        broadcasts.sendBroadcast(new Intent("BROAD_CAST_ACTION").putExtra("UPDATE_VIDEOS", "FROM_SERVICE").putExtra("Btn_State", true));
        idle();
        assertTrue(toggle.isChecked());
        broadcasts.sendBroadcast(new Intent("BROAD_CAST_ACTION").putExtra("UPDATE_VIDEOS", "FAILED").putExtra("Btn_State", false));
        idle();
        assertFalse(toggle.isChecked());

        File trimmed = video("trimmed.mp4", 2048, 5000, 2000L);
        // FROM_TRIMMER with TRIMMED_URI adds that file as row 0 and puts it first in the store.
        broadcasts.sendBroadcast(new Intent("BROAD_CAST_ACTION").putExtra("UPDATE_VIDEOS", "FROM_TRIMMER")
                .putExtra("TRIMMED_URI", trimmed.getAbsolutePath()));
        idle();
        assertEquals("trimmed", text(row(0), R.id.video_address));
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
        List<VideoItem> stored = new ArrayList<>(stored());
        assertEquals("trimmed.mp4", stored.get(0).name);
    }
}
