package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay builds an overlay from. */
public abstract class OverlayOptions {

	abstract Marker create();
}
