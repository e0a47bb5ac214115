// Stands in for the phone's player while it seeks: like the phone's, it reports the position sought until the seek completes.
package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's player keeps its old position until the seek's completion runs on the looper; the
 * phone's answers the position sought at once. Tests that seek and read back take it with
 * {@code @Config(shadows = SeekingPlayer.class)}.
 */
@Implements(MediaPlayer.class)
public class SeekingPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected int getCurrentPosition() {
        int sought = getPendingSeek();
        return sought >= 0 ? sought : super.getCurrentPosition();
    }
}
