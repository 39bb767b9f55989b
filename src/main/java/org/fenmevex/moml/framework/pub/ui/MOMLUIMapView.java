package org.fenmevex.moml.framework.pub.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.AnnotationOverlay;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.MapZoomListener;
import org.fenmevex.moml.core.framework.MyLocationCenterTask;
import org.fenmevex.moml.core.framework.MyLocationRecenterTask;
import org.fenmevex.moml.core.framework.MyPositionClickListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Map control on Google Maps v1 (MAPVIEW inside a map activity), with zoom buttons, a button that
 * centres the map on the device's position, and ANNOTATION child elements shown as items that
 * report onAnnTouched.
 */
public class MOMLUIMapView extends ControlView {
	public static ObjectApiInfo objApiInfo;

	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private AnnotationOverlay annotationOverlay;
	private ArrayList annotations = new ArrayList();	// ArrayList<OverlayItem>

	public MOMLUIMapView(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("MAPVIEW", "1.1.4", "1.1.4", "", MOMLUIMapView.class.getSuperclass());
			objApiInfo.registerProperty("latitude", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("longitude", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("zoomLevel", null, "1.1.4", "1.1.4", "");
		}
		return objApiInfo;
	}

	public static MapView getMapView(MOMLUIMapView view) {
		return view.mapView;
	}

	public static MapController getMapController(MOMLUIMapView view) {
		return view.mapView.getController();
	}

	public static MyLocationOverlay getMyLocationOverlay(MOMLUIMapView view) {
		return view.myLocationOverlay;
	}

	public static boolean isSatellite(MOMLUIMapView view) {
		return view.mapView.isSatellite();
	}

	private static int toE6(double degrees) {
		return (int) Math.round(degrees * 1E6);
	}

	protected void onInitialUpdate() {
		super.onInitialUpdate();
		Activity activity = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());

		mapView = new MapView(activity, getAttrValue("apiKey"));
		mapView.setClickable(true);
		mapView.setSatellite(MOMLMisc.isTrue(getAttrValue("satellite")));
		mapView.setBuiltInZoomControls(true);
		mapView.getZoomButtonsController().setOnZoomListener(new MapZoomListener(this));
		addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		myLocationOverlay = new MyLocationOverlay(activity, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		annotationOverlay = new AnnotationOverlay(this, activity.getResources().getDrawable(android.R.drawable.star_big_on), activity);
		for (int i = 0; i < annotations.size(); i++) {
			annotationOverlay.addItem((OverlayItem) annotations.get(i));
		}
		mapView.getOverlays().add(annotationOverlay);

		MapController controller = mapView.getController();
		controller.setCenter(new GeoPoint(toE6(MOMLMisc.parseLeadingDouble(getAttrValue("latitude"))),
				toE6(MOMLMisc.parseLeadingDouble(getAttrValue("longitude")))));
		controller.setZoom(MOMLMisc.parseInt(getAttrValue("zoomLevel")));

		ImageButton myPositionButton = new ImageButton(getWindowContext());
		myPositionButton.setImageResource(android.R.drawable.ic_menu_mylocation);
		myPositionButton.setOnClickListener(new MyPositionClickListener(this));
		addView(myPositionButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** Centres the map on the device's position: now when it is known, else at the first fix. */
	public void myPositionSerch() {
		myLocationOverlay.enableMyLocation();
		if (myLocationOverlay.getMyLocation() != null) {
			getMomlContext().mainUIHandler.post(new MyLocationRecenterTask(this));
		} else {
			myLocationOverlay.runOnFirstFix(new MyLocationCenterTask(this));
		}
	}

	public void destroyView() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		super.destroyView();
	}

	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		addEventListener(new CallContext(this), "onAnnTouched", getAttrValue("onAnnTouched"));
	}

	public void setChildElement(ElementBuildInfo item, String element, int pos) {
		for (int i = 0; i < item.getItemSize(); i++) {
			ElementBuildInfo subItem = (ElementBuildInfo) item.getItem(i);
			if (subItem.getName().equals("ANNOTATION")) {
				GeoPoint point = new GeoPoint(toE6(MOMLMisc.parseLeadingDouble(subItem.getAttrValue("latitude"))),
						toE6(MOMLMisc.parseLeadingDouble(subItem.getAttrValue("longitude"))));
				annotations.add(new OverlayItem(point, subItem.getAttrValue("title"), subItem.getAttrValue("subtitle")));
			}
		}
	}

	public double getLatitude() {
		return mapView.getMapCenter().getLatitudeE6() / 1E6;
	}

	public void setLatitude(double latitude) {
		mapView.getController().animateTo(new GeoPoint(toE6(latitude), mapView.getMapCenter().getLongitudeE6()));
	}

	public double getLongitude() {
		return mapView.getMapCenter().getLongitudeE6() / 1E6;
	}

	public void setLongitude(double longitude) {
		mapView.getController().animateTo(new GeoPoint(mapView.getMapCenter().getLatitudeE6(), toE6(longitude)));
	}

	public int getZoomLevel() {
		return mapView.getZoomLevel();
	}

	public void setZoomLevel(int zoomLevel) {
		mapView.getController().setZoom(zoomLevel);
	}
}
