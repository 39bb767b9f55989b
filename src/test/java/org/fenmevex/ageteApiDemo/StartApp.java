package org.fenmevex.ageteApiDemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.fenmevex.moml.framework.pub.ui.ControlTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: not a test, it runs only when named
 * (mvn -B -q test -Dtest=StartApp [-Dapp=embed:/other.xml]). It starts the launcher Activity,
 * runs its main looper until the start page is drawn, prints the text on the screen and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeteApiDemoActivity.class);
		if (System.getProperty("app") != null) {
			intent.putExtra("app", System.getProperty("app"));
		}
		AgeteApiDemoActivity activity = Robolectric.buildActivity(AgeteApiDemoActivity.class, intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		List<String> texts = ControlTest.texts(screen);
		for (int i = 0; i < 100 && texts.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			texts = ControlTest.texts(screen);
		}
		System.out.println("Screen text:\n" + String.join("\n", texts));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
