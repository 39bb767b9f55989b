package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * VIDEO on qaui/video.xml with its control button; the media player is Robolectric's, which plays
 * any source for one second. The surface and the video size are device events sent by hand.
 */
public class QaUiVideoTest extends ControlTest {

	@Test
	public void videoPlaysFromItsButtonPausesAndReportsTheEnd() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		open("../qaui/video.xml", "movie");
		MOMLUIVideo movie = find("movie");
		ImageView button = find(find(movie, LinearLayout.class), ImageView.class);
		assertEquals(View.VISIBLE, button.getVisibility());

		// playing waits for the surface, then for the prepared player's video size
		button.performClick();
		movie.surfaceCreated(find(movie, SurfaceView.class).getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		movie.onVideoSizeChanged(MOMLUIVideo.getMediaPlayer(movie), 320, 240);
		assertTrue(movie.isPlay());
		assertEquals(View.INVISIBLE, button.getVisibility());

		movie.runAction("movie.pause()");
		assertFalse(movie.isPlay());
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		assertTrue(movie.isPlay());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("done", eval("{status.text}"));

		// after the end the button shows and replays, and stop() stops it
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(movie.isPlay());
		movie.runAction("movie.stop()");
		assertEquals(View.VISIBLE, button.getVisibility());
	}
}
