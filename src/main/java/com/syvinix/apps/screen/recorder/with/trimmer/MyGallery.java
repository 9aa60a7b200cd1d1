/*
 * Gallery screen that lists recorded videos. On creation it requests one native ad, and on every
 * start it rebuilds the list by walking the app's external "Videos" folder and its subfolders.
 * loadVideos fills the shared videoList and binds it to the RecyclerView through a VideoAdapter,
 * after which onStart reverses the list once. The native ad is released with the activity, and
 * back navigation reopens the main screen.
 */
package com.syvinix.apps.screen.recorder.with.trimmer;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import app.ui.gallery.AdLoadListener;
import app.ui.gallery.NativeAdListener;
import app.ui.gallery.adapter.VideoAdapter;
import app.model.VideoItem;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyGallery extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ArrayList<VideoItem> videoList;
    public String lastFilePath = null;
    public int videoCount = 0;
    public ShimmerFrameLayout shimmerContainer;
    /**
     * Released in onDestroy when it is non-null.
     */
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_galry);


        shimmerContainer = findViewById(R.id.shimmer_view_container);

        String AD_UNIT_ID =   getString(R.string.native_id);

        // Build and load the native ad
        NativeAdListener nativeAdListener = new NativeAdListener(this);
        AdLoadListener adListener = new AdLoadListener(this);
        AdLoader adLoader = new AdLoader.Builder(this, AD_UNIT_ID).forNativeAd(nativeAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build())
                .withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onStart() {
        super.onStart();

        RelativeLayout rlc=  findViewById(R.id.cn);

        // getExternalFilesDir(null) is the app-specific external storage root, so the folder is
        // <root>/Videos. The list is recreated on each start, so returning to this screen picks up
        // new recordings.
        String path = getApplicationContext().getExternalFilesDir(null) + "/Videos";
        File directory = new File(path);
        recyclerView = findViewById(R.id.idCourseRV);
        videoList = new ArrayList<>();

        // load videos and init adapter here
        File[] files = directory.listFiles();

        if (files != null) {
            int count = files.length;
            // An existing but empty folder shows a toast and finishes the activity.
            if (count == 0) {
                Toast.makeText(this, "No files in folder", Toast.LENGTH_SHORT).show();
                finish();
            }

            boolean exists = directory.exists();
            if (!exists) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                loadVideos(path);
                Collections.reverse(videoList); // once, after every subfolder has been walked
            }
        }

    }

    /**
     * After the default back handling, a new MainActivity is started and this one is finished, so
     * back lands on a freshly created main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Walks the folder depth first: each file becomes a VideoItem of absolute path, name and
     * extension, and each directory gets a recursive call that appends to the same videoList.
     * Every call, nested ones included, ends by binding a fresh adapter over the list, so the
     * outermost call's adapter is the one left on the RecyclerView.
     */
    public void loadVideos(String path) {

        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) { // Directory does exist
            for (File file : files) {
                if (file.isFile()) {

                    lastFilePath = file.getAbsolutePath();
                    String vName = file.getName();
                    // The extension is taken from the last dot of the full path and keeps the dot;
                    // for example, /x/Videos/clip.mp4 gives ".mp4".
                    String vExtension = lastFilePath.substring(lastFilePath.lastIndexOf("."));
                    videoList.add(new VideoItem(lastFilePath, vName, vExtension));
                    // Tallies every file added, across recursive calls and across starts.
                    videoCount += 1; // Increment the count
                } else if (file.isDirectory()) {
                    // This is a directory; call the recursive function
                    loadVideos(file.getAbsolutePath());
                }

            }
        }
        VideoAdapter videoAdapter = new VideoAdapter(videoList, MyGallery.this);
        // A grid with a span count of 1 lays the items out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(videoAdapter);
    }
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
