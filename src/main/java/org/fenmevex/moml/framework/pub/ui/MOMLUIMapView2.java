package org.fenmevex.moml.framework.pub.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ActiveCallback;
import org.fenmevex.moml.core.framework.ActiveMapFragment;
import org.fenmevex.moml.core.framework.CameraChangeListener;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.InfoWindowClickListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Map control on Google Maps v2 (MAPVIEW2, and MAPVIEW outside a map activity). The map is a
 * fragment, so the host must be a support FragmentActivity such as MOMLFragmentActivity; on other
 * hosts the control stays empty. ANNOTATION child elements become markers, and a marker's info
 * window reports onAnnTouched.
 */
public class MOMLUIMapView2 extends ControlView implements ActiveCallback {
	public static ObjectApiInfo objApiInfo;

	private double latitude;
	private double longitude;
	private int zoomLevel;
	private ArrayList annotations = new ArrayList();	// ArrayList<MarkerOptions>
	private ArrayList markers = new ArrayList();		// ArrayList<Marker>
	private ActiveMapFragment mapFragment;
	private GoogleMap map;

	public MOMLUIMapView2(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("MAPVIEW2", "1.1.4", "1.1.4", "", MOMLUIMapView2.class.getSuperclass());
			objApiInfo.registerProperty("latitude", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("longitude", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("zoomLevel", null, "1.1.4", "1.1.4", "");
		}
		return objApiInfo;
	}

	public static void assignLatitude(MOMLUIMapView2 view, double latitude) {
		view.latitude = latitude;
	}

	public static void assignLongitude(MOMLUIMapView2 view, double longitude) {
		view.longitude = longitude;
	}

	public static void assignZoomLevel(MOMLUIMapView2 view, int zoomLevel) {
		view.zoomLevel = zoomLevel;
	}

	/** Shows the markers inside the part of the map on screen and hides the others. */
	public static void refreshMarkerVisibility(MOMLUIMapView2 view) {
		if (view.map == null) {
			return;
		}
		LatLngBounds bounds = view.map.getProjection().getVisibleRegion().latLngBounds;
		for (int i = 0; i < view.markers.size(); i++) {
			Marker marker = (Marker) view.markers.get(i);
			marker.setVisible(bounds.contains(marker.getPosition()));
		}
	}

	protected void onInitialUpdate() {
		super.onInitialUpdate();
		latitude = MOMLMisc.parseLeadingDouble(getAttrValue("latitude"));
		longitude = MOMLMisc.parseLeadingDouble(getAttrValue("longitude"));
		zoomLevel = MOMLMisc.parseInt(getAttrValue("zoomLevel"));

		FrameLayout mapFrame = new FrameLayout(getWindowContext());
		mapFrame.setId(View.generateViewId());
		addView(mapFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		Activity activity = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
		if (activity instanceof FragmentActivity) {
			mapFragment = new ActiveMapFragment(this);
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(mapFrame.getId(), mapFragment).commit();
		}
	}

	public void destroyView() {
		if (mapFragment != null) {
			Activity activity = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
		}
		super.destroyView();
	}

	/** Called each time the map fragment resumes; the first time it sets the map up. */
	public void onActive() {
		if (map != null || mapFragment.getMap() == null) {
			return;
		}
		map = mapFragment.getMap();
		map.setOnCameraChangeListener(new CameraChangeListener(this));
		map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
		for (int i = 0; i < annotations.size(); i++) {
			markers.add(map.addMarker((MarkerOptions) annotations.get(i)));
		}
		moveCamera();
	}

	private void moveCamera() {
		if (map != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
		}
	}

	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		addEventListener(new CallContext(this), "onAnnTouched", getAttrValue("onAnnTouched"));
	}

	public void setChildElement(ElementBuildInfo item, String element, int pos) {
		for (int i = 0; i < item.getItemSize(); i++) {
			ElementBuildInfo subItem = (ElementBuildInfo) item.getItem(i);
			if (subItem.getName().equals("ANNOTATION")) {
				annotations.add(new MarkerOptions()
						.position(new LatLng(MOMLMisc.parseLeadingDouble(subItem.getAttrValue("latitude")),
								MOMLMisc.parseLeadingDouble(subItem.getAttrValue("longitude"))))
						.title(subItem.getAttrValue("title"))
						.snippet(subItem.getAttrValue("subtitle")));
			}
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		moveCamera();
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		moveCamera();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		moveCamera();
	}
}
