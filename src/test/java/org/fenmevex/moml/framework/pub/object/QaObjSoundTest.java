package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The sound object plays files through Robolectric's media player; recorder and audioRecorder run
 * on its recorder shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjSoundTest extends ObjectsAppTest {
	@Test
	public void soundPlaysPausesStopsAndReportsItsEnd() throws Exception {
		File beep = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beep.mp3");
		write(beep, "x");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(300, 0));
		String src = "'storage:" + beep.getAbsolutePath() + "'";
		MOMLContext context = startApp("", "<FUNCTION id=\"ended\"><CMD cmd=\"userVariable.ended = 1\"/></FUNCTION>",
				"userVariable.id = sound.createSound(" + src + ", '', ''); userVariable.s = sound.isPlay(userVariable.id);"
				+ " sound.play(userVariable.id); userVariable.s = userVariable.s + sound.isPlay(userVariable.id);"
				+ " sound.pause(userVariable.id); userVariable.s = userVariable.s + sound.isPlay(userVariable.id);"
				+ " sound.stopAll(); userVariable.s = userVariable.s + sound.isPlay(userVariable.id);"
				+ " userVariable.auto = sound.isPlay(sound.createSound(" + src + ", 'autoPlay', 'ended'))");
		assertEquals("falsetruefalsefalse", value(context, "s"));
		assertEquals("true", value(context, "auto"));
		assertEquals("1", awaitVariable(context, "ended", 0).replace(".0", ""));
	}

	@Test
	public void recordersStartAndStop() throws Exception {
		MOMLContext context = startApp("", "", "userVariable.r = recorder.start(); audioRecorder.play(); audioRecorder.stop(); userVariable.r2 = recorder.stop()");
		String storage = context.getResFileManager().convertStoragePathToAbolutePath("storage:");
		assertTrue(value(context, "r").matches(java.util.regex.Pattern.quote(storage) + "\\d{12}\\.amr"));
		assertEquals(value(context, "r"), value(context, "r2"));
	}
}
