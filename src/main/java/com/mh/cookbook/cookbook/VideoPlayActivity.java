/*
 * Shows the "title" extra as the heading and plays the "url" extra in a VideoView with the
 * platform MediaController attached. Playback starts as soon as the activity is created.
 */
package com.mh.cookbook.cookbook;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mh.cookbook.R;

/**
 * Plays the cookbook video given by the "url" extra, under the "title" extra.
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        TextView titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText(getIntent().getStringExtra("title"));

        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // The playback controls are positioned over the video view they are anchored to.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // VideoView prepares the stream in the background. Calling start() this early only marks
        // playback to begin once preparation is done.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
