/*
 * Stand-in for the video SDK's ijkplayer view (not served): a plain view the engine hands out.
 */
package ttt.ijk.media.exo.widget.media;

import android.content.Context;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {

    public IjkVideoView(Context context) {
        super(context);
    }
}
