/*
 * Drives DemandPlayActivity under Robolectric against the StandInServer. Every shadow MediaPlayer
 * reports a 60000 ms length, and each one created is recorded so the tests can check which file
 * the newest player loaded. setUp signs a student in first. open() can fake a connected Wi-Fi
 * network before it builds the activity through setup(). The helpers wait for playback, find which
 * list row is colored blue, or drag the seek bar the way a finger would.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralneren.basic.education.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;
import ttt.ijk.media.exo.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandPlayActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Shadows are added in creation order, so the last entry belongs to the player made for the
     * most recently loaded file; waitForPlaying relies on this.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<DemandPlayActivity> controller;
    private DemandPlayActivity activity;

    @Before
    public void setUp() {
        // Runs before any activity is built, so GlobalParams already holds the student's uid, safe
        // key and time stamp when open() starts the screen.
        DemandSession.signIn(standIn.server);
        // 每段视频一分钟
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Fires for every MediaPlayer created during the test, including the one made when
        // playback moves on to the next video, so the list keeps growing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before open(); otherwise the activity is walked
        // through pause, stop and destroy so its lifecycle ends within the test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Only the wifi case installs a connected TYPE_WIFI network; otherwise the active network is
     * left as Robolectric has it. classId is passed as the "classId" string extra.
     */
    private void open(String classId, boolean wifi) {
        if (wifi) {
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        controller = Robolectric.buildActivity(DemandPlayActivity.class, new Intent().putExtra("classId", classId)).setup();
        activity = controller.get();
    }

    /**
     * Returns the container's first child as the video view, or null while the container is empty;
     * the fullscreen test uses it on both video_view_root and full_video_root to see where the
     * view currently is.
     */
    private IjkVideoView video(int root) {
        ViewGroup group = activity.findViewById(root);
        return group.getChildCount() > 0 ? (IjkVideoView) group.getChildAt(0) : null;
    }

    /**
     * Waits for a playing video in the portrait container, then checks the newest player's source,
     * e.g. "demand-1.mp4" must equal server url() + "/files/demand-1.mp4".
     */
    private IjkVideoView waitForPlaying(String file) {
        StandInRule.waitUntil(() -> video(R.id.video_view_root) != null && video(R.id.video_view_root).isPlaying());
        assertEquals(DataSource.toDataSource(standIn.server.url() + "/files/" + file),
                players.get(players.size() - 1).getDataSource());
        return video(R.id.video_view_root);
    }

    /**
     * Returns the first adapter position whose title has the color color_FF1093ED, or -1 when no
     * row does.
     */
    private int highlighted() {
        RecyclerView list = activity.findViewById(R.id.demand_play_list);
        // Called for its layout side effect: it gives every position a view holder, which
        // findViewHolderForAdapterPosition below needs.
        DemandSession.rows(list);
        int blue = ContextCompat.getColor(activity, R.color.color_FF1093ED);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.demand_play_title);
            if (title.getCurrentTextColor() == blue) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the same start, progress, stop sequence a real drag produces, then idles the main
     * looper so any work posted by the seek has run before the caller asserts.
     */
    private static void drag(SeekBar bar, int to) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(to);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheFirstVideoShowsTheTimeLeftAndMovesOnAtTheEnd() {
        open("50001", true);
        waitForPlaying("demand-1.mp4");
        // The seek bar max equals the 60000 ms the media info provider reports.
        assertEquals(60000, ((SeekBar) activity.findViewById(R.id.app_video_seekBar)).getMax());
        assertEquals(0, highlighted());

        // After 15 s of looper time roughly 45 s remain, so the remaining-time text must match
        // 00:4 followed by one digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TextView time = activity.findViewById(R.id.time_tv);
        StandInRule.waitUntil(() -> time.getText().toString().matches("剩余 00:4\\d"));

        // 15 + 46 = 61 s passes the 60 s length, so the activity should have loaded demand-2.mp4
        // and moved the highlight to row 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        waitForPlaying("demand-2.mp4");
        assertEquals(1, highlighted());
    }

    @Test
    public void aDragWhilePausedSeeksAndStaysPaused() {
        open("50001", true);
        IjkVideoView video = waitForPlaying("demand-1.mp4");
        SeekBar bar = activity.findViewById(R.id.app_video_seekBar);
        // A drag while playing sets the position to 10000 and leaves playback running.
        drag(bar, 10000);
        assertTrue(video.isPlaying());
        assertEquals(10000, video.getCurrentPosition());

        // After pausing with the start/pause button, a drag to 30000 must move the position
        // without resuming.
        activity.findViewById(R.id.video_start_pause).performClick();
        assertFalse(video.isPlaying());
        drag(bar, 30000);
        assertFalse(video.isPlaying());
        assertEquals(30000, video.getCurrentPosition());
    }

    @Test
    public void fullScreenByRotationWithPreviousAndNext() {
        open("50001", true);
        IjkVideoView video = waitForPlaying("demand-1.mp4");
        // The full button only requests landscape; rotate() then delivers the landscape
        // configuration, which makes the full-screen layout appear.
        activity.findViewById(R.id.video_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_full_video_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_root).getVisibility());
        // assertSame shows that the very same video view moved into the full-screen container and
        // was not rebuilt.
        assertSame(video, video(R.id.full_video_root));
        // On the first video of the list the previous button is not clickable.
        assertFalse(activity.findViewById(R.id.full_to_pre).isClickable());

        // Next in full screen loads the second file into the same view, so the check waits on that
        // view and reads the newest player's source.
        activity.findViewById(R.id.full_to_next).performClick();
        StandInRule.waitUntil(video::isPlaying);
        assertEquals(DataSource.toDataSource(standIn.server.url() + "/files/demand-2.mp4"),
                players.get(players.size() - 1).getDataSource());

        activity.findViewById(R.id.full_zoomdown).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        // After zoom-down and the portrait configuration, the same view is back in video_view_root
        // and row 1 is still highlighted.
        assertSame(video, video(R.id.video_view_root));
        assertEquals(1, highlighted());
    }

    /**
     * Copies the current configuration and changes only its orientation, so every other field
     * keeps its value when the controller applies it.
     */
    private void rotate(int orientation) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        controller.configurationChange(configuration);
    }

    @Test
    public void offWifiANoticeShowsUntilItsImageIsTapped() {
        // Without Wi-Fi, the state notice must show the no_use_wifi_tip text. The looper is idled
        // first so that a start posted for later would run before the not-playing check.
        open("50001", false);
        View notice = activity.findViewById(R.id.demand_state_root);
        StandInRule.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_use_wifi_tip),
                ((TextView) activity.findViewById(R.id.no_startclass_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video(R.id.video_view_root).isPlaying());

        // Tapping the notice image hides the notice and starts playback.
        activity.findViewById(R.id.no_startclass_bg).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(video(R.id.video_view_root).isPlaying());
    }

    @Test
    public void anUnknownLessonShowsTheServersError() {
        // 99999 is a classId the server has no lesson for; the toast must show the server's error
        // text.
        open("99999", true);
        StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有这节点播课", ShadowToast.getTextOfLatestToast());
    }
}
