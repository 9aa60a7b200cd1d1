/*
 * Player screen that plays the file named by the "Video File" intent extra in a VideoView with a
 * standard MediaController. Playback starts at once in onCreate.
 */
package app.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvinix.apps.screenrecorder.R;

public class VideoPlayerActivity extends AppCompatActivity
{
     public VideoView videoView;
     public String videoPath;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_view);
        System.gc();
        // Throws when the intent has no extras; a missing key gives null, and Uri.parse then
        // throws NullPointerException.
        videoPath = getIntent().getExtras().getString("Video File");
        videoView = (VideoView)findViewById(R.id.play_video);


        videoView.setVideoURI(Uri.parse(videoPath));
         // The controller attaches to the video view and offers play, pause and seek controls when
         // the view is touched.
         MediaController controller = new MediaController(this);
       videoView.setMediaController(controller);
        videoView.requestFocus();
        videoView.start();
    }//end onCreate
}//end class
