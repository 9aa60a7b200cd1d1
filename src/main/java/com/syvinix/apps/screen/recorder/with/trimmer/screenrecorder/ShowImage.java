/*
 * Full-screen pager over the saved screenshots, opened at the index passed as Iv_Position. The
 * list comes from NotificationHelper.loadGridItems and is handed to ImagePagerAdapter. Content is
 * drawn under the system bars, so the toolbar and bottom bar get margins equal to the status and
 * navigation bar heights. The bottom bar shares the current page as a new MediaStore image or
 * opens a delete confirmation, and back calls ImagePagerAdapter.release before finishing.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.video.actions.ImageDeleteCancelListener;
import app.video.actions.DeleteImageListener;
import app.video.actions.MediaItem;
import app.video.actions.NotificationHelper;
import app.video.actions.ImagePageListener;
import app.video.actions.ImageHolderListener;
import app.video.actions.ImagePagerAdapter;

import com.syvinix.apps.screenrecorder.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShowImage extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout.LayoutParams layoutParams;
    public ImagePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public int position;
    public RelativeLayout mainLayout;
    public RelativeLayout toolbarLayout;
    public ImageView backButton;
    public TextView nameView;
    public View decorView;
    public RelativeLayout shareRoot, deleteRoot;
    public ArrayList<MediaItem> shots;
    /**
     * Starts true, matching the immersive flags set in onCreate.
     */
    public boolean immersiveMode = true;
    public NotificationHelper shotsManager;
    public String currentPath;
    public LinearLayout bottomBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.eightytransparent));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.eightytransparent));
        // Fixed to portrait, so a rotation never recreates the pager.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_show_image);
        toolbarLayout = (RelativeLayout) findViewById(R.id.show_iv_toolbar);
        bottomBar = (LinearLayout) findViewById(R.id.shot_bottom_bar);
        decorView = getWindow().getDecorView();
        // These flags let the layout extend under the status and navigation bars, which is why the
        // margins below are needed.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        immersiveMode = true;
        shotsManager = new NotificationHelper(this);
        mainLayout = (RelativeLayout) findViewById(R.id.iv_show_Main);
        shareRoot = (RelativeLayout) findViewById(R.id.iv_share_root);
        deleteRoot = (RelativeLayout) findViewById(R.id.iv_delete_root);
        nameView = (TextView) findViewById(R.id.iv_name);
        backButton = (ImageView) findViewById(R.id.show_iv_back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        layoutParams = (RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams();
        // Moves the toolbar down by the status bar height so it sits below the status bar.
        layoutParams.setMargins(0, shotsManager.getStatusBarHeight(),0,0);
        toolbarLayout.setLayoutParams(layoutParams);

        int navBarHeightResId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // The bottom margin is added only when the system reports a visible navigation bar; a zero
        // id means the resource does not exist.
        if (navBarHeightResId > 0 && getResources().getBoolean(navBarHeightResId)) {
            layoutParams = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
            layoutParams.setMargins(0,0,0, shotsManager.getNavigationBarHeight());
            bottomBar.setLayoutParams(layoutParams);
        }
        // Opens at the first shot when no index is passed.
        position = getIntent().getIntExtra("Iv_Position",0);
        shots = shotsManager.loadGridItems();
        pagerAdapter = new ImagePagerAdapter(this,shots);
        // position must be a valid index into shots; on an empty list get throws
        // IndexOutOfBoundsException.
        currentPath = shots.get(position).path;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ImagePageListener(this));
        pagerAdapter.callback = new ImageHolderListener(this);
        // Alpha 0x80 (about 50% black) at the bottom fading to 0x33 (about 20%) at the top, behind
        // the bar's buttons.
        int colors[] = {Color.parseColor("#80000000"), Color.parseColor("#33000000")};
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        bottomBar.setBackground(gradient);
        shareRoot.setOnClickListener(this);
        deleteRoot.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_share_root:
                // The drawing cache holds what the pager is currently drawing, so the shared image
                // is the rendered page rather than the saved file.
                viewPager.setDrawingCacheEnabled(true);
                Bitmap bitmap = viewPager.getDrawingCache();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage stores a copy of the bitmap in the media store and returns the new
                // item's URI as a string.
                String path = MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        bitmap,
                        "Title",
                        null);
                Uri bmpUri = Uri.parse(path);
                // The cache is turned off only after the bitmap has been stored.
                viewPager.setDrawingCacheEnabled(false);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                sendIntent.setType("image/*");
                // Gives the receiving app read access to the shared URI.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sendIntent);
                break;
            case R.id.iv_delete_root:
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogeTheme);
                // The index is taken when the dialog opens and is handed to DeleteImageListener.
                int selectedItem = position;
                builder.setTitle("Want to Delete?");
                builder.setMessage("File will be deleted permanently from device.");
                builder.setCancelable(true);
                builder.setPositiveButton("Delete",
                        new DeleteImageListener(this,selectedItem));
                builder.setNegativeButton("Cancel",
                        new ImageDeleteCancelListener(this));
                builder.create().show();
                break;
            case R.id.show_iv_back:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The adapter's static release runs before the activity finishes, on the back button and
        // the toolbar back icon alike.
        ImagePagerAdapter.release();
        finish();
    }
}
