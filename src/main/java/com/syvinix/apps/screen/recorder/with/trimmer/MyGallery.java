package com.syvinix.apps.screen.recorder.with.trimmer;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.l;
import b.x.t;

import c.f.b.a.a.d_2;
import c.f.b.a.a.r;
import c.f.b.a.e.a.co;
import c.f.b.a.e.a.f20;
import c.f.b.a.e.a.fm;
import c.f.b.a.e.a.gn;
import c.f.b.a.e.a.j50;
import c.f.b.a.e.a.jn;
import c.f.b.a.e.a.ln;
import c.f.b.a.e.a.lq;
import c.f.b.a.e.a.mm;
import c.f.b.a.e.a.mq;
import c.f.b.a.e.a.vt;
import c.f.b.a.e.a.yp;
import c.f.b.a.e.a.yq;
import c.f.b.a.e.a.zp;
import com.internal.apps.screen.recorder.with.trimmer.AdLoadListener;
import com.internal.apps.screen.recorder.with.trimmer.NativeAdListener;
import com.internal.apps.screen.recorder.with.trimmer.adapter.VideoAdapter;
import com.internal.apps.screen.recorder.with.trimmer.model.VideoItem;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.syvinix.apps.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the files found under the app's external files "Videos" folder and loads a native ad while
 * the screen opens.
 */
public class MyGallery extends l {
    public RecyclerView recyclerView;
    public ArrayList<VideoItem> videoList;
    public String lastFilePath = null;
    public int videoCount = 0;
    public ShimmerFrameLayout shimmerContainer;
    public c.f.b.a.a.a0.b_2 nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_galry);


        shimmerContainer = findViewById(R.id.shimmer_view_container);

        String AD_UNIT_ID =   getString(R.string.native_id);

        // Build and load the native ad
        t.h(this, "context cannot be null");
        // The native ad loader is configured step by step. Each step that throws RemoteException
        // is logged and skipped, so the screen still opens.
        jn client = ln.f.b;
        f20 adapterCreator = new f20();
        co loaderBuilder = (co) new gn(client, this, AD_UNIT_ID, adapterCreator).d(this, false);
        NativeAdListener nativeAdListener = new NativeAdListener(this);
        try {
            loaderBuilder.H3(new j50(nativeAdListener));
        } catch (RemoteException e) {
            t.E3("Failed to add google native ad listener", e);
        }

        r.a_2 videoOptionsBuilder = new r.a_2();
        r videoOptions = new r(videoOptionsBuilder);
        try {
            loaderBuilder.U3(new vt(4, false, -1, false, 1, new yq(videoOptions), false, 0));
        } catch (RemoteException e) {
            t.E3("Failed to specify native ad options", e);

        }
        AdLoadListener adListener = new AdLoadListener(this);

        try {
            loaderBuilder.C1(new fm(adListener));
        } catch (RemoteException e) {
            t.E3("Failed to set AdListener.", e);
        }
        d_2 compain;
        try {
            // If building fails, the loader is created from a fallback object, so the load call
            // below still has a target.
            compain = new d_2(this, loaderBuilder.b(), mm.a);
        } catch (RemoteException e) {
            t.t3("Failed to build AdLoader.", e);
            compain = new d_2(this, new lq(new mq()), mm.a);
        }

        yp requestBuilder = new yp();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        zp request = new zp(requestBuilder);
        try {
            compain.c_4.Y(compain.a.a(compain.b_4, request));
        } catch (RemoteException e) {
            t.t3("Failed to load ad.", e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        RelativeLayout rlc=  findViewById(R.id.cn);

        // If getExternalFilesDir returns null, the path becomes "null/Videos". listFiles then
        // returns null and nothing is loaded.
        String path = getApplicationContext().getExternalFilesDir(null) + "/Videos";
        File directory = new File(path);
        recyclerView = findViewById(R.id.idCourseRV);
        videoList = new ArrayList<>();

        // load videos and init adapter here
        File[] files = directory.listFiles();

        // A null result from listFiles leaves the list empty, and no adapter is set.
        if (files != null) {
            int count = files.length;
            // An empty folder shows a toast and finishes the activity. Execution continues past
            // finish(), so loadVideos still runs with an empty list.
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
            }
        }

    }

    @Override
    public void onBackPressed() {
        h.a();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Walks the folder recursively and adds each file as a VideoItem with its path, name and
     * extension. Files in subfolders go into the same list and count. For example,
     * ".../Videos/rec1.mp4" gives the extension ".mp4".
     */
    public void loadVideos(String path) {

        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) { // Directory does exist
            for (File file : files) {
                if (file.isFile()) {

                    lastFilePath = file.getAbsolutePath();
                    String vName = file.getName();
                    String vExtension = lastFilePath.substring(lastFilePath.lastIndexOf("."));
                    videoList.add(new VideoItem(lastFilePath, vName, vExtension));
                    videoCount += 1; // Increment the count
                } else if (file.isDirectory()) {
                    // This is a directory; call the recursive function
                    loadVideos(file.getAbsolutePath());
                }
                Collections.reverse(videoList);

            }
        }
        VideoAdapter videoAdapter = new VideoAdapter(videoList, MyGallery.this);
        // A grid with a span count of 1 stacks the items as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(videoAdapter);
    }
    @Override
    public void onDestroy() {
        c.f.b.a.a.a0.b_2 nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.a();
        }
        super.onDestroy();
    }
}
