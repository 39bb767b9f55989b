package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image and wallpaper objects, which MOMLDev registers.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjImageTest extends ObjectsAppTest {
	@Test
	public void captureWritesAPngOfTheControl() throws Exception {
		MOMLContext context = startApp("", "", "userVariable.r = image.capture('out', 0, 0, 100, 30)");
		String path = value(context, "r");
		byte[] png = Files.readAllBytes(new File(context.getResFileManager().convertStoragePathToAbolutePath(path)).toPath());
		assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
	}

	@Test
	public void wallpaperSavesToTheGallery() throws Exception {
		write(new File(appDir(), "pic.png"), "png");
		startApp("", "", "wallpaper.saveToGallery('pic.png', 'qa')");
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qa").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals("png".getBytes("UTF-8"), Files.readAllBytes(saved[0].toPath()));
	}
}
