package flipboard.activities;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the YouTube video of the "youtube_video_id" extra, in YouTube's embedded web player.
 */
public class YouTubePlayerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        setContentView(player);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youtube_video_id") + "?autoplay=1");
        setResult(RESULT_OK);
    }
}
