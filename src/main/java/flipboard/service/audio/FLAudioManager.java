package flipboard.service.audio;

import flipboard.util.Log;

/**
 * The app's audio playback state. Nothing plays until a play call sets {@link #playing}.
 */
public class FLAudioManager {

    public static final FLAudioManager instance = new FLAudioManager();
    public static final Log log = Log.getLog("audio");

    boolean playing;

    public boolean isPlaying() {
        return this.playing;
    }
}
