/*
 * A plain serializable holder of device details with getters, setters and two constructors. It
 * stores the resolution, imei, imsi, version, location, network, device type, system and a
 * free-form extra. Nothing here is parsed or derived; every value is whatever the caller stores.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

/**
 * 用户手机信息
 */
public class MobileInfo implements Serializable{
	
	private static final long serialVersionUID = 9131193587859972666L;
	/**
	 * resolution sits apart from the other fields: the full constructor does not take it and
	 * toString does not print it, so only setResolution sets it.
	 */
	private String resolution;//手机分辨率
	public String getResolution() {
		return resolution;
	}


	public void setResolution(String resolution) {
		this.resolution = resolution;
	}


	/**
	 * These fields stay null until a setter or the full constructor sets them.
	 */
	private String imei;
	private String imsi;
	private String version;//版本号
	private String currentloc;//所在位置
	private String network;//以什么网络访问的
	private String celltype;//手机规格
	private String cellos;//手机系统
	private String other;
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCurrentloc() {
		return currentloc;
	}
	public void setCurrentloc(String currentloc) {
		this.currentloc = currentloc;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public String getCelltype() {
		return celltype;
	}
	public void setCelltype(String celltype) {
		this.celltype = celltype;
	}
	public String getCellos() {
		return cellos;
	}
	public void setCellos(String cellos) {
		this.cellos = cellos;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	/**
	 * Leaves resolution null; set it separately when it is needed.
	 */
	public MobileInfo(String imei, String imsi, String version,
			String currentloc, String network, String celltype, String cellos,
			String other) {
		super();
		this.imei = imei;
		this.imsi = imsi;
		this.version = version;
		this.currentloc = currentloc;
		this.network = network;
		this.celltype = celltype;
		this.cellos = cellos;
		this.other = other;
	}
	public MobileInfo() {
		super();
	}
	@Override
	public String toString() {
		return "MobileInfo [imei=" + imei + ", imsi=" + imsi + ", version="
				+ version + ", currentloc=" + currentloc + ", network="
				+ network + ", celltype=" + celltype + ", cellos=" + cellos
				+ ", other=" + other + "]";
	}
	
	
}
