package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

/**
 * CAMERA on qaui/camera.xml: a tap on its overlay opens the back camera's preview, and with no
 * camera nothing opens.
 */
public class QaUiCameraTest extends ControlTest {

	@Test
	public void tapOpensThePreviewOnlyWhenTheDeviceHasACamera() throws Exception {
		open("../qaui/camera.xml", "cam");
		MOMLUICamera cam = find("cam");
		LinearLayout overlay = MOMLUICamera.getOverlayLayout(cam);
		overlay.performClick();
		cam.runAction("cam.takePicture()");
		assertNull(MOMLUICamera.getCameraView(cam));
		assertEquals(View.VISIBLE, overlay.getVisibility());

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		overlay.performClick();
		assertNotNull(MOMLUICamera.getCameraView(cam));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertEquals("auto", eval("{cam.flashMode()}"));
	}
}
