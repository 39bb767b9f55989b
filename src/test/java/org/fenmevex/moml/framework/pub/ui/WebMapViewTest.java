package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageButton;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLMapActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * MAPVIEW on both hosts: Maps v1 inside a map activity, Maps v2 (a fragment) on the launcher. The
 * map services are stand-ins that draw nothing; what is checked is the project's side.
 */
public class WebMapViewTest extends ControlTest {

	private static MOMLUIFrameLayout showMap(IMOMLBaseActivityProxy host) {
		ElementBuildInfo element = new ElementBuildInfo();
		element.setName("MAPVIEW");
		element.addAttr("id", "map");
		element.addAttr("layout", "0,0,320,480");
		element.addAttr("latitude", "37.5665");
		element.addAttr("longitude", "126.978");
		element.addAttr("zoomLevel", "12");
		MOMLUIContainer root = host.getMomlView().getRootContainer();
		MOMLUIFrameLayout map = root.makeUIFromElements(root, element, null, -1);
		map.initialUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	@Test
	public void myPositionButtonCentresTheV1MapOnTheDevice() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity activity = Robolectric.buildActivity(MOMLMapActivity.class).setup().get();
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MOMLUIMapView map = (MOMLUIMapView) showMap((IMOMLBaseActivityProxy) activity);
		assertEquals(37.5665, map.getLatitude(), 1e-6);

		ControlTest.find(map, ImageButton.class).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.1796);
		here.setLongitude(129.0756);
		shadowOf(locations).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(35.1796, map.getLatitude(), 1e-6);
		assertEquals(129.0756, map.getLongitude(), 1e-6);
		assertEquals(12, map.getZoomLevel());
	}

	@Test
	public void launcherShowsBothMapsAndAMarkerTapRunsOnAnnTouched() throws Exception {
		open("../qaui/maps.xml", "map2");
		// level 40 is past the closest zoom; the camera change reports the level the map shows
		idleUntil(() -> "21".equals(eval("{map.zoomLevel}")));
		assertEquals("21 37.5665 126.978", eval("{map.zoomLevel} {map.latitude} {map.longitude}"));
		assertEquals("12 35.1796 129.0756", eval("{map2.zoomLevel} {map2.latitude} {map2.longitude}"));

		MOMLUIFrameLayout map = find("map");
		touch(map, 160, 100, 160, 100);
		assertEquals("City Hall", eval("{status.text}"));
		MOMLUIFrameLayout map2 = find("map2");
		touch(map2, 10, 10, 10, 10);
		assertEquals("City Hall", eval("{status.text}"));
		touch(map2, 160, 100, 160, 100);
		assertEquals("Station", eval("{status.text}"));
	}

	@Test
	public void closingMap2RemovesItsMapFragment() throws Exception {
		open("../qaui/maps.xml", "map2");
		MOMLUIMapView2 map2 = find("map2");
		int frame = map2.getChildAt(map2.getChildCount() - 1).getId();
		map2.runAction("map2.close()");
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(frame));
	}
}
