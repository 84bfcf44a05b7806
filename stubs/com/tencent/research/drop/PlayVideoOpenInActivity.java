// Stand-in for the video player SDK's open-in player screen (com.tencent.research.drop), whose engine is not bundled: plays the intent's video with the platform VideoView.
package com.tencent.research.drop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayVideoOpenInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        if (getIntent().getData() != null) {
            videoView.setVideoURI(getIntent().getData());
            videoView.start();
        }
    }
}
