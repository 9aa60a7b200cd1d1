/*
 * Shows the recordings in the app-specific external files folder Videos as a RecyclerView list,
 * each folder's files sorted newest first, with a size label and a duration label per file, and
 * lets the user select rows to delete or share them. loadVideos builds the rows and a new
 * VideoAdapter; onViewCreated then creates selectedItems and the main-looper handler and registers
 * updateReceiver for BROAD_CAST_ACTION, which onDestroy unregisters. The receiver inserts trimmed
 * videos, keeps the start toggle in step with the recording service and reloads the list when the
 * service stops. The row list is stored as Gson JSON under perItem in mySharedPrefs, written by
 * the receiver and by the delete handler. The start toggle saves the audio choice and sends
 * MYSERVICE.START or MYSERVICE.STOP to PermissionHolder, or first asks for write and audio
 * permissions under request code 1001.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.video.actions.NotificationHelper;
import app.video.actions.VideoActionHandler;
import app.video.actions.RenameConfirmListener;
import app.video.actions.DismissDialogListener;
import app.video.actions.VideoAdapter;
import app.video.actions.VideoItem;

import com.google.android.material.snackbar.Snackbar;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Lists recordings in Videos, supports multi-select delete and share, and drives the recording
 * service through the start toggle.
 */
public class VideosFragment extends androidx.preference.PreferenceFragmentCompat implements View.OnClickListener {

    // variable elements for layout
    public CheckBox selectAllBox, audioCheckBox;
    public RelativeLayout rootLayout, storageRoot, startBtnRootLayout;
    public Button storagePermButton;
    public TextView itemCounterView;
    public ToggleButton startToggle;

    /**
     * selectedCount is what updateSelectionCount shows as "N Selected"; select-all sets it to the
     * list size, and resetSelection sets it to zero.
     */
    public int pendingCount, selectedCount;
    public Toolbar toolbar;
    public ImageView emptyImage;

    //list containing video data classes along with details
    public RecyclerView recyclerView;
    /**
     * Replaced on every loadVideos call, together with layoutManager, so any code holding an older
     * adapter no longer drives the visible list.
     */
    public VideoAdapter videoAdapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt from disk by each loadVideos call; the trimmer branch of the receiver serializes
     * this list after inserting a row.
     */
    public ArrayList<VideoItem> videoList;
    /**
     * Created in onViewCreated rather than onCreateView, so resetSelection, select-all and the
     * delete and share actions only work once onViewCreated has run.
     */
    public ArrayList<VideoItem> selectedItems;
    public View rootView;
    public boolean selectionMode = false;
    public NotificationHelper notificationHelper;
    /**
     * Main-looper handler, used so the reload after a service stop runs as a separate message
     * after onReceive returns.
     */
    public Handler handler;
    public boolean selectAllChecked = false;



    /**
     * Dispatches on the UPDATE_VIDEOS extra; a missing extra or an unknown value does nothing.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, Intent intent) {
            String type = intent.getStringExtra("UPDATE_VIDEOS");
            if (type != null) {
                switch (type) {
                    case "FROM_TRIMMER":
                        // The same extra supplies both the string passed to the adapter and the
                        // File; requireNonNull throws if TRIMMED_URI is absent.
                        final String uriFromIntent = intent.getStringExtra("TRIMMED_URI");
                        File tempFile = new File(Objects.requireNonNull(intent.getStringExtra("TRIMMED_URI")));
                        VideoAdapter adapter = videoAdapter;
                        ArrayList<VideoItem> videos = videoList;
                        SharedPreferences preferences = getContext().getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Inserted at position 0 to match the newest-first order of loadVideos;
                        // the list is then stored under perItem, the key the delete handler also
                        // rewrites, and apply() writes it asynchronously.
                        adapter.addVideo(0, uriFromIntent, tempFile);
                        Gson gson = new Gson();
                        String jsonlist = gson.toJson(videos);
                        editor.putString("perItem", jsonlist);
                        editor.apply();

                        break;
                    case "FROM_SERVICE":
                        // Btn_State defaults to false, so a broadcast without it unchecks the
                        // toggle and triggers the reload below.
                        boolean status = intent.getBooleanExtra("Btn_State", false);
                        startToggle.setChecked(status);
                        // Only the stopped case reloads, since a finished recording is a new file
                        // in the Videos folder.
                        if (!status)
                        {
                            //when service has stopped
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // the rows are built again from the Videos folder, as at start
                                    loadVideos(getContext().getExternalFilesDir(null).getAbsolutePath() + "/Videos");

                                }
                            });
                        }
                        break;
                    // A failed start only resets the toggle; the list is left as it is.
                    case "FAILED":
                        startToggle.setChecked(intent.getBooleanExtra("Btn_State", false));
                        break;
                }
            }
        }
    };



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same normalmenu that resetSelection inflates again when leaving selection mode.
        inflater.inflate(R.menu.normalmenu, menu);
    }

    // this screen has no preferences of its own
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // link the layout file for fragment videos
        rootView = inflater.inflate(R.layout.videos_fragment, container, false);

        //initializing toolbar and other elements in layout
        toolbar = rootView.findViewById(R.id.mytoolbar);
        selectAllBox = rootView.findViewById(R.id.selectAll_box);
        itemCounterView = rootView.findViewById(R.id.itemCounter);
        rootLayout = rootView.findViewById(R.id.rootLayout);
        startBtnRootLayout = rootView.findViewById(R.id.start_btn_rootLayout);
        emptyImage = rootView.findViewById(R.id.empty_iv);
        // ImageView.setAlpha(int) takes 0 to 255, so 100 gives about 39 percent opacity.
        emptyImage.setAlpha(100);
        storageRoot = rootView.findViewById(R.id.storage_root);
        storagePermButton = rootView.findViewById(R.id.storage_per_btn);
        startToggle = rootView.findViewById(R.id.start_btn);
        audioCheckBox = rootView.findViewById(R.id.audCheckbox);

        File directory;
        directory = getContext().getExternalFilesDir(null);            // app specific external files directory
        File videoFolder = new File(directory.getAbsolutePath() + "/Videos");          // folder named Videos inside this directory

        // mkdirs returns false when the folder already exists; the result is ignored, and
        // listFiles decides what happens next.
        videoFolder.mkdirs();                               // made on first run, so the adapter below always exists
        File list[] = videoFolder.listFiles();              // lists all files in folder, null if the folder does not exist
        if (list != null) {
            // An empty folder only adds a toast; loadVideos still runs below and builds an empty
            // adapter.
            if (list.length == 0) {
                Toast.makeText(getContext(), "No files in folder", Toast.LENGTH_SHORT).show();

            }
            if (list.length > 1) {
                // newest first
                final Comparator<File> lastModified = new Comparator<File>() {
                    // Puts the larger lastModified first: for times 200 and 100, l2 < l1 returns
                    // -1, so the file at 200 sorts ahead.
                    public int compare(File f1, File f2) {
                        long l1 = f1.lastModified();
                        long l2 = f2.lastModified();
                        if (l2 < l1) {
                            return -1;
                        } else if (l1 < l2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };

                // Arrays.asList is backed by the array, so sorting this list reorders list itself.
                final List<File> fileList = Arrays.asList(list);

                Collections.sort(fileList, lastModified);

            }

            // Only reached when listFiles returned non-null; resetSelection and the receiver use
            // videoAdapter, so they depend on this call having run.
            loadVideos(videoFolder.getAbsolutePath());

        }


        return rootView;
    }


    /**
     * Static helper that takes the fragment and an index into its videoList; it throws
     * IndexOutOfBoundsException for an index outside the list.
     */
    public static void renameVideo(final VideosFragment fragment, final int _key) {

        final View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.edit_text_dialoge, null);
        final VideoItem videoItem = fragment.videoList.get(_key);

        // replace removes every ".mp4" in the name, not just the ending: "clip.mp4" becomes
        // "clip", and "a.mp4.mp4" becomes "a".
        final String noExtension = videoItem.name.replace(".mp4","");

        final EditText editText = (EditText) dialogView.findViewById(R.id.dialogEditText);
        editText.setText(noExtension);
        // The whole name starts selected, so typing replaces it at once.
        editText.selectAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AlertDialogeTheme);
        builder.setTitle("Enter New Address");
        builder.setView(dialogView);

        builder.create();




        // RenameConfirmListener gets the fragment, the item and the EditText, and runs when OK is
        // pressed.
        RenameConfirmListener confirmListener = new RenameConfirmListener(fragment, videoItem, editText);

        builder.setPositiveButton("OK", confirmListener);

        DismissDialogListener dismissListener = new DismissDialogListener(fragment);
        builder.setNegativeButton("Cancel", dismissListener);


        // show() creates the dialog from the builder's state at this point, so both buttons set
        // above are included.
        builder.show();


    }

    /**
     * Shows the name, path, size, duration and date of fragment.videoList[position] in a dialog.
     */
    public static void showDetails(final VideosFragment fragment, final int position) {
        final VideoItem videoItem = fragment.videoList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AlertDialogeTheme);
        builder.setTitle("Details");
        // DateFormat.format(Object) accepts a Number as epoch milliseconds and formats it in the
        // default locale and time zone.
        builder.setMessage("Name: " + videoItem.name + "\nPath: " + videoItem.path + "\nSize: " + videoItem.sizeLabel
                + "\nDuration: " + videoItem.durationLabel
                + "\nDate: " + java.text.DateFormat.getDateTimeInstance().format(videoItem.timestamp));
        builder.setPositiveButton("OK", new DismissDialogListener(fragment));
        builder.show();
    }

    /**
     * Builds one VideoItem per file, sorted newest first, recurses into subfolders, then attaches
     * a new adapter and saves the rows through NotificationHelper.
     */
    public void loadVideos(String path)    // this will load videos
    {
        File directory = new File(path);
        String sizeStr = "", timeStr="";
        File list[] = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; reverseOrder on
        // lastModified sorts newest first.
        if (list != null) Arrays.sort(list, Collections.reverseOrder(Comparator.comparingLong(File::lastModified))); // newest first
        // Each call, nested ones included, starts a new list; the directory branch below saves and
        // merges around that.
        videoList = new ArrayList<>();
        if (list != null) {
            for (File currentFile : list) {
                if (currentFile.isFile()) {
    // this will check if the file present in folder path
                    String fullPath = currentFile.getAbsolutePath();
                    String fileName = currentFile.getName();
                    if (currentFile.isFile()) {
                        // A double, so the byte case prints a decimal: 500 bytes gives "500.0B".
                        double fileLength = currentFile.length();
                        if (fileLength < 1024) {
                            sizeStr = String.valueOf(fileLength);
                            sizeStr = sizeStr.concat("B");
                        } else if (fileLength >= 1024 && fileLength < 1048576) {
                            // Two decimal places by scaling: 1536 bytes gives 1536/1024 = 1.5,
                            // times 100 rounds to 150, divided by 100 gives "1.5KB".
                            sizeStr = String.valueOf(Math.round(fileLength / 1024 * 100.0) / 100.0);
                            sizeStr = sizeStr.concat("KB");
                        } else {
                            // 5,000,000 bytes gives 5,000,000/1048576 ≈ 4.768, times 100 rounds to
                            // 477, so the label is "4.77MB".
                            sizeStr = String.valueOf(Math.round(fileLength / 1048576 * 100.0) / 100.0);
                            sizeStr = sizeStr.concat("MB");
                        }

                    }
                    // prepare() is synchronous, so each file is opened and parsed on the calling
                    // thread, one player per file, released right after the duration is read.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(fullPath);
                        mediaPlayer.prepare();  //added this coz prepare work before getting duration
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Duration in milliseconds, split below into hours, minutes and seconds.
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    int hours;
                    int mns;
                    int scns;
                    String text = "";

                    // For 3,725,000 ms: hours 1, remainder 125,000 gives 2 minutes and 5 seconds,
                    // so the text is "1:2:05"; 65,000 ms gives "1:05".
                    hours = (int) (duration / (1000 * 60 * 60));
                    mns = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
                    scns = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)))/1000;
                    if (hours > 0) {
                        text = hours + ":";
                    }
                    // Only seconds are zero-padded; minutes are not padded even after an hour
                    // part.
                    if (scns < 10) {
                        text += mns + ":" + "0" + scns;

                    } else {
                        text += mns + ":" + scns;

                    }

                    timeStr = text;
                    // The last argument is the same lastModified value the sort used.
                    VideoItem videoItem = new VideoItem
                            (                fullPath,
                                            fileName,
                                            sizeStr,
                                            "0*0",
                                            timeStr,
                                            currentFile.lastModified()
                                    );

                    videoList.add(videoItem);

                } else if (currentFile.isDirectory()) {
                    // the call below starts a list of its own; its videos join the ones found here
                    ArrayList<VideoItem> found = videoList;
                    // The nested call replaces videoList and also builds an adapter and saves its
                    // rows; this level's rows, kept in found, come first and the subfolder's rows
                    // are appended after them, and this call later rebuilds the adapter with the
                    // merged list.
                    loadVideos(currentFile.getAbsolutePath());
                    found.addAll(videoList);
                    videoList = found;
            }
        }
        }

        // Runs on every call, so each reload replaces the layout manager and the adapter attached
        // to the RecyclerView.
        recyclerView = rootView.findViewById(R.id.myrecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        videoAdapter = new VideoAdapter(getContext(), videoList, this);
        videoAdapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
        // Set after the adapter is created, since each loadVideos call produces a new adapter
        // without a listener.
        videoAdapter.listener = new VideoActionHandler(this);
        // ShowVideo takes a row's position from the stored list, so it stores the rows shown
        NotificationHelper shownItems = new NotificationHelper(getContext());
        shownItems.videoItems = videoList;
        shownItems.saveVideoItems();

    }

    /**
     * Leaves selection mode: restores the title, normal menu and start button, and empties
     * selectedItems. It relies on selectedItems from onViewCreated and videoAdapter from loadVideos already
     * existing.
     */
    public void resetSelection() {

        selectionMode = false;
        selectAllChecked = false;
        itemCounterView.setTextSize(20);
        itemCounterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemCounterView.setText("Videos");
        selectAllBox.setVisibility(View.GONE);
        // Cleared before inflating, because inflateMenu adds items to those already present.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.normalmenu);
        selectedCount = 0;
        selectedItems.clear();
        // Rebinds every row so none still reflects the emptied selectedItems.
        videoAdapter.notifyDataSetChanged();
        // Brings the start button back for the normal, non-selection view.
        startBtnRootLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls resetSelection, which uses selectedItems and videoAdapter, so it assumes
        // onViewCreated and loadVideos have run.
        resetSelection();
        // Paired with the registration in onViewCreated, which uses the same receiver object.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(updateReceiver);
    }

    /**
     * Handles cancel, delete and share; every branch returns true, including unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.context_cancel:
                resetSelection();
                return true;
            case R.id.context_delete:

                AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.AlertDialogeTheme);
                alert.setTitle("Want to Delete?");
                alert.setMessage("File will be deleted permanently from device.");
                alert.setCancelable(true);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VideoAdapter adapter = videoAdapter;
                        ArrayList<VideoItem> toDelete = selectedItems;
                        for (int index = 0; index < toDelete.size(); index++) {
                            // The row is looked up before removing, and again on each pass,
                            // because removals shift positions: with rows A, B, C and A, C
                            // selected, A is removed at 0, then C is found at 1.
                            int row = adapter.videos.indexOf(toDelete.get(index));
                            adapter.videos.remove(toDelete.get(index));
                            adapter.notifyItemRemoved(row);
                            Context adapterContext = adapter.context;
                            String filePath = toDelete.get(index).path;
                            // The file is removed by an rm process; exec returns once the process
                            // starts, without waiting for it to finish, and its IOException is
                            // ignored.
                            if (new File(filePath).exists()) {
                                // path passed as a single argument so spaces in names are kept
                                String[] command = {"rm", "-r", filePath};
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    runtime.exec(command);
                                } catch (IOException e) {}
                            }
                            // The stored JSON is rewritten after each item, so the last write
                            // holds the list without any of the selected rows.
                            ArrayList<VideoItem> remaining = adapter.videos;
                            SharedPreferences.Editor editor = adapterContext.getSharedPreferences("mySharedPrefs", Context.MODE_PRIVATE).edit();
                            editor.putString("perItem", new Gson().toJson(remaining));
                            editor.apply();
                        }
                        // Must come after the loop, because toDelete is selectedItems itself and
                        // resetSelection clears it.
                        resetSelection();

                    }
                };
                alert.setPositiveButton("Delete", listener);

                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the selection stays as it was.
                        dialog.dismiss();
                    }
                };
                alert.setNegativeButton("Cancel", cancelListener);
                AlertDialog dialog = alert.create();
                dialog.show();
                return true;
            case R.id.context_share:
            {
                Context context = getContext();
                ArrayList<VideoItem> toShare = selectedItems;
                // An empty or missing selection sends nothing; in either case the selection is
                // kept afterwards.
                if (toShare != null && toShare.size() != 0) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    for (int index = 0; index < toShare.size(); index++) {
                        File file = new File(toShare.get(index).path);
                        // FileProvider turns each path into a content URI under the authority
                        // packageName + ".provider"; getUriForFile throws IllegalArgumentException
                        // if that authority or the file's path is not configured.
                        uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    context.startActivity(shareIntent);
                }
                return true;
            }
            default:
                return true;
        }
    }


    @Override
    public void onClick(View view) {
        // Select-all and storage button clicks arrive here, and so do the start toggle's clicks.
        switch (view.getId()) {
            case R.id.selectAll_box:
                if (selectAllBox.isChecked()) {
                    selectAllChecked = true;
                    // Removing before adding keeps entries unique: with B selected and rows A, B,
                    // C, removeAll leaves none and addAll gives A, B, C, so the count is 3.
                    selectedItems.removeAll(videoList);
                    selectedItems.addAll(videoList);
                    selectedCount = videoList.size();
                } else {
                    selectAllChecked = false;
                    selectedItems.removeAll(videoList);
                    selectedItems.clear();
                    // Always zero.
                    selectedCount = videoList.size() - videoList.size();
                }
                updateSelectionCount();
                videoAdapter.notifyDataSetChanged();
                break;
            case R.id.start_btn:

                // saving user preference for recording with audio
                // the audio preference will be checked at for activating and recording audio at time of recording screen
                final SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
                // Saved before the permission check, so the audio choice is stored even if
                // recording cannot start.
                prefs.edit().putBoolean(getString(R.string.enableAudio), audioCheckBox.isChecked()).apply();

                int writeNotGrantedP = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int audioNotGrantedP = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0
                // only when both are granted; 0 + -1 gives -1 and takes the request branch.
                if (writeNotGrantedP + audioNotGrantedP == PackageManager.PERMISSION_GRANTED) {
                    Intent stateIntent = new Intent(getContext(), PermissionHolder.class);
                    // The toggle has already flipped when the click arrives, so checked means
                    // start and unchecked means stop.
                    final boolean currentState = ((ToggleButton) view).isChecked();

                    if (currentState) {
                        stateIntent.setAction("MYSERVICE.START");
                    } else {
                        stateIntent.setAction("MYSERVICE.STOP");
                    }
                    // PermissionHolder receives the action string; the service itself is never
                    // started from this fragment.
                    startActivity(stateIntent);
                } else {
                    // When no rationale is due for either permission, the system dialog is
                    // requested directly; otherwise the toggle is reset and a snackbar offers to
                    // ask again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.RECORD_AUDIO)) {
                        // Request code 1001 must match the case handled in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,    Manifest.permission.RECORD_AUDIO},
                                1001);
                    } else {
                        // Undoes the flip from this click, since recording cannot start without
                        // both permissions.
                        startToggle.setChecked(false);

                            final Snackbar snack = Snackbar.make(rootLayout, "Allow app to use system settings", Snackbar.LENGTH_SHORT
                                    );
                            snack.setAction("ENABLE", new View.OnClickListener() {
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,    Manifest.permission.RECORD_AUDIO},
                                            1001);
                                }
                            });
                            snack.show();

                    }
                }
                break;
            case R.id.storage_per_btn:
                // Hides the storage banner before the check, whatever the outcome.
                if (storageRoot.getVisibility() == View.VISIBLE) {
                    storageRoot.setVisibility(View.GONE);
                }
                int writeNotGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int audioNotGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                // Same sum test as the start button; when both are granted, this button does
                // nothing more.
                if (writeNotGranted + audioNotGranted == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Unlike the start button, this path leaves the toggle untouched.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)
                    ) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,    Manifest.permission.RECORD_AUDIO },
                                1001);
                    } else {
                        final Snackbar snack = Snackbar.make(rootLayout, "Allow app to use system settings", Snackbar.LENGTH_SHORT
                        );
                        snack.setAction("ENABLE", new View.OnClickListener() {
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,    Manifest.permission.RECORD_AUDIO },
                                        1001);
                            }
                        });
                        snack.show();
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1001          : {
                // grantResults follow the request order, write then audio, so a sum of 0 means
                // both were granted; any 1001 grant starts recording, including one raised by the
                // storage button.
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Checked before the start intent so the toggle matches the state being
                    // requested.
                    startToggle.setChecked(true);
                    Intent stateIntent = new Intent(getContext(), PermissionHolder.class);
                    stateIntent.setAction("MYSERVICE.START");
                    startActivity(stateIntent);

                } else {
                    // A denial resets the toggle and offers the same ENABLE retry as the click
                    // handlers.
                    startToggle.setChecked(false);

                    final Snackbar snack = Snackbar.make(rootLayout, "Allow app to use system settings", Snackbar.LENGTH_SHORT
                     );
                    snack.setAction("ENABLE", new View.OnClickListener() {
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            }, 1001);
                        }
                    });
                    snack.show();

                }
                break;
            }            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, then the toolbar is set as the activity's bar so the menu
        // shows on it.
        super.onViewCreated(view, savedInstanceState);
        // Same title state as resetSelection, so the first view matches the one after leaving
        // selection mode.
        toolbar.setTitle("Videos");
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        selectionMode = false;
        selectedCount = 0;
        itemCounterView.setTextSize(20);
        itemCounterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemCounterView.setText("Videos");

        final int writeNotGrantedV = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int audioNotGrantedV = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);


        // The storage banner is shown when either permission is missing, that is when the sum is
        // not 0.
        if (writeNotGrantedV + audioNotGrantedV == PackageManager.PERMISSION_GRANTED){

        }else{
            storageRoot.setVisibility(View.VISIBLE);

        }
        selectAllBox.setOnClickListener(this);
        // Used only for isServiceRunning here, to set the toggle's initial state.
        notificationHelper = new NotificationHelper(getContext());
        handler = new Handler(Looper.getMainLooper());
        // Must exist before the receiver is registered and before any row or select-all click can
        // use it.
        selectedItems = new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        // Only ever checked here; if the service is not running, the toggle keeps the state it was
        // inflated with.
        if (notificationHelper.isServiceRunning()) {
            startToggle.setChecked(true);
        }
        storagePermButton.setOnClickListener(this);
        startToggle.setOnClickListener(this);
        // Registered last, after handler, selectedItems and startToggle are set, because onReceive
        // uses them; onDestroy unregisters the same receiver, so both sides must stay in step.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).registerReceiver(updateReceiver, new IntentFilter(
                "BROAD_CAST_ACTION"));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The audio box shows the stored choice, as the recorder screen's switch does.
        audioCheckBox.setChecked(androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.enableAudio), true));
    }

    public void updateSelectionCount() {
        // For example, three selected rows show "3 Selected"; the count comes from selectedCount,
        // not from selectedItems.
        itemCounterView.setText(selectedCount + " Selected");
    }

}
