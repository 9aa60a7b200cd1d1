/*
 * Exercises the gallery and settings screens under Robolectric with real files in the app's
 * external Videos folder. Helpers create empty video files, start MyGallery and let its
 * main-looper work run, and force the RecyclerView through measure and layout so row views exist
 * to click. FileProvider's cached roots are cleared before each test because each test gets a new
 * external files folder. The settings tests read the preference fragment from SettingsActivityG
 * and check what PermissionHolder derives from the stored values.
 */
package com.syvinix.apps.screen.recorder.with.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.PermissionHolder;
import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.SettingsActivityG;
import com.syvinix.apps.screenrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The saved-recordings gallery (MyGallery) and the settings screen (SettingsActivityG). */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingsTest {

    /**
     * Runs before every test in this class, settings tests included, so that content URIs the
     * gallery builds resolve inside this test's folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    private static File videos() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Videos");
    }

    /**
     * Creates a zero-byte file, making parent folders as needed; these tests only need names on
     * disk, not playable video.
     */
    private static File video(String relative) throws Exception {
        File f = new File(videos(), relative);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        return f;
    }

    private static MyGallery openGallery() {
        MyGallery gallery = Robolectric.buildActivity(MyGallery.class).setup().get();
        // Idles the main looper so anything the gallery posts during start has run before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** The row views the list currently shows, laid out. */
    private static RecyclerView rows(MyGallery gallery) {
        RecyclerView rv = gallery.findViewById(R.id.idCourseRV);
        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView bind and attach
        // row views, which getChildAt then reads.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void galleryListsVideosOfNestedSubfoldersAndBackGoesHome() throws Exception {
        // The count of 3 shows the gallery's search reaches files one and two subfolders down.
        video("rec1.mp4");
        video("old/rec2.mp4");
        video("old/older/rec3.mp4");
        MyGallery gallery = openGallery();
        RecyclerView rv = rows(gallery);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(3, gallery.videoCount);
        // A set is compared because the test does not fix the order of the rows.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvImgName)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("rec1.mp4", "rec2.mp4", "rec3.mp4")), names);

        // Back starts the home screen and finishes the gallery.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void emptyFolderSaysNoFilesAndCloses_missingFolderStaysOpen() {
        // No Videos folder exists yet: the gallery stays open and shows no toast.
        MyGallery missing = openGallery();
        assertFalse(missing.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An existing but empty folder gives the no-files toast and closes the screen.
        videos().mkdirs();
        MyGallery empty = openGallery();
        assertEquals("No files in folder", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tapPlaysThroughFileProviderOrToastsWithoutPlayer() throws Exception {
        video("rec1.mp4");
        MyGallery gallery = openGallery();
        View card = rows(gallery).getChildAt(0).findViewById(R.id.crd);
        // A tap starts an ACTION_VIEW with a content URI under the app's FileProvider authority,
        // typed video/mp4 and granting read access to the player.
        card.performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.syvinix.apps.screenrecorder.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/Videos/rec1.mp4"));
        assertEquals("video/mp4", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With activity checking on, Robolectric fails any start that no registered activity
        // resolves, so the same tap takes the no-player branch and toasts.
        shadowOf(gallery.getApplication()).checkActivities(true);
        card.performClick();
        assertEquals("No Application available to view this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheVideoStream() throws Exception {
        video("rec1.mp4");
        MyGallery gallery = openGallery();
        // Share sends the video as an EXTRA_STREAM URI whose path ends in the file's Videos path.
        rows(gallery).getChildAt(0).findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Videos/rec1.mp4"));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow_lastOneReopensGallery() throws Exception {
        video("rec1.mp4");
        video("rec2.mp4");
        MyGallery gallery = openGallery();
        RecyclerView rv = rows(gallery);
        // The first string of a videoList entry is the file path of the row at that position.
        File first = new File(gallery.videoList.get(0).first);
        // Delete only asks; the file still exists until the dialog's positive button is pressed.
        rv.getChildAt(0).findViewById(R.id.ivImgDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(first.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // Confirming removes both the file and its row, leaving one row.
        assertEquals(1, rv.getAdapter().getItemCount());

        // the row left over now sits at position 0 and must delete itself
        File second = new File(gallery.videoList.get(0).first);
        // Idling again lets the adapter's change settle before rows lays out the remaining row.
        shadowOf(Looper.getMainLooper()).idle();
        rows(gallery).getChildAt(0).findViewById(R.id.ivImgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        // Deleting the last video finishes the gallery and starts a new MyGallery.
        assertTrue(gallery.isFinishing());
        assertEquals(MyGallery.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the preference fragment that SettingsActivityG places in its fragments container.
     */
    private static PreferenceFragmentCompat openSettings() {
        SettingsActivityG activity = Robolectric.buildActivity(SettingsActivityG.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragments_container);
    }

    @Test
    public void settingsShowChosenEntriesAndPermissionHolderReadsThem() {
        // The fps value is stored before the screen opens, so its summary must show it; resolution
        // has no stored value and shows Auto.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("fps", "60 FPS").commit();
        PreferenceFragmentCompat settings = openSettings();
        ListPreference fps = settings.findPreference("fps");
        ListPreference resolution = settings.findPreference("resolution");
        ListPreference countdown = settings.findPreference("countdown");
        assertEquals("60 FPS", fps.getSummary().toString());
        assertEquals("Auto", resolution.getSummary().toString());
        for (String box : new String[]{"recControls", "recdPreview", "shotPreview"}) {
            assertTrue(settings.findPreference(box) instanceof CheckBoxPreference);
        }

        // what the list dialog does when the user picks an entry
        if (countdown.callChangeListener("10 sec")) countdown.setValue("10 sec");
        assertEquals("10 sec", countdown.getSummary().toString());

        // Creating PermissionHolder reads the stored choices: the 60 FPS entry as frameRate 60 and
        // the 10 sec entry as the static countdownSeconds 10.
        PermissionHolder holder = Robolectric.buildActivity(PermissionHolder.class).create().get();
        assertEquals(60, holder.frameRate);
        assertEquals(10, PermissionHolder.countdownSeconds);
    }

    @Test
    public void audioBoxShowsOnOffTextAndStoresTheChoice() {
        PreferenceFragmentCompat settings = openSettings();
        CheckBoxPreference audio = settings.findPreference("enableAudio");
        // Audio is checked by default; each click flips it, and the stored enableAudio boolean
        // follows.
        assertTrue(audio.isChecked());
        assertEquals("Audio is recorded", audio.getSummaryOn().toString());
        audio.performClick();
        assertFalse(audio.isChecked());
        assertEquals("Audio is not recorded", audio.getSummaryOff().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(audio.getContext()).getBoolean("enableAudio", true));
        audio.performClick();
        assertTrue(audio.isChecked());
        assertEquals("Audio is recorded", audio.getSummaryOn().toString());
    }
}
