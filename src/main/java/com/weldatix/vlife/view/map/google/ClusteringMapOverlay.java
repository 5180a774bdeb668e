package com.weldatix.vlife.view.map.google;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.weldatix.vlife.model.card.Merchant;

import java.util.List;

/**
 * The merchant maps' marker overlay: ClusteringMapOverlays, which can also take a whole list of
 * merchants, each marked at its latitude and longitude.
 */
public class ClusteringMapOverlay extends ClusteringMapOverlays {

	public ClusteringMapOverlay(Drawable defaultMarker, Drawable clusteringMarker, ClusteringMapView mapView) {
		super(defaultMarker, clusteringMarker, mapView);
	}

	public void addList(List<Merchant> merchants) {
		for (Merchant merchant : merchants) {
			addOverlay(new MOverlayItem(new GeoPoint((int) (merchant.getLat() * 1E6), (int) (merchant.getLng() * 1E6)), merchant));
		}
	}
}
