package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QaObjAppLauncherTest extends ObjectsAppTest {
	@Test
	public void imageCaptureReportsTheSavedFile() throws Exception {
		MOMLContext context = startApp("", "<FUNCTION id=\"done(kind, path)\"><CMD cmd=\"userVariable.r = kind + '|' + path\"/></FUNCTION>",
				"appLauncher.addEventListener('onComplete', 'done'); appLauncher.setSaveForImageCapture(1); appLauncher.exec('imageCapture')");
		Activity activity = MOMLContextManager.getInstance().getActivity(context.getMomlView());
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()), "jpg");
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("imageCapture|" + context.getResFileManager().convertAbsolutePathToStoragePath(output.getPath()), awaitVariable(context, "r", 0));
	}

	@Test
	public void openUriOffersToInstallAKnownApp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MOMLContext context = startApp("", "", "userVariable.r = appLauncher.openUri('twitter:abc', 'askErrorPopup')");
		assertEquals(0.0, context.getObjectManager().userVariable.getValue("", "r", null)[2]);
		assertEquals("Do you want to install \"Twitter\"?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
