package com.weldatix.vlife.view.map.baidu;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.weldatix.vlife.model.card.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * The Baidu home map's merchant overlay: MItemizedOverlay's markers and balloons, one marker per
 * merchant, as view/map/google/ClusteringMapOverlay does with grouping off.
 */
public class ClusteringMapOverlay extends MItemizedOverlay {

	private final List<Merchant> merchants = new ArrayList<Merchant>();

	public ClusteringMapOverlay(Drawable defaultMarker, Drawable clusteringMarker, ClusteringMapView mapView) {
		super(defaultMarker, mapView);
	}

	public void addList(List<Merchant> list) {
		for (Merchant merchant : list) {
			merchants.add(merchant);
			addOverlay(item(merchant));
		}
	}

	@Override
	public void clearAllOverlay() {
		merchants.clear();
		super.clearAllOverlay();
	}

	/** Marks each merchant added so far at its own position, without grouping. */
	public void setClusterMapZoomListener() {
		List<Merchant> all = new ArrayList<Merchant>(merchants);
		super.clearAllOverlay();
		for (Merchant merchant : all) {
			addOverlay(item(merchant));
		}
	}

	private static OverlayItem item(Merchant merchant) {
		return new OverlayItem(new GeoPoint((int) (merchant.getLat() * 1E6), (int) (merchant.getLng() * 1E6)),
				merchant.getName(), merchant.getName());
	}
}
