/*
 * Holds one typhoon record as text fields, plus the Baidu map Marker drawn for it. Each getter and
 * setter only reads or writes its own field, with no parsing, checking or copying, and every field
 * starts as null until it is set.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

public class typhoonDetailBean implements Serializable {
	private String nameCn;
	private String id;
	private String typId;
	private String nowTime;
	private String typeId;
	private String nameEN;
	private String typEarthId;
	/**
	 * Coordinates, pressure, wind speed and movement are stored as text rather than numbers, so
	 * any string, including an empty or non-numeric one, is accepted unchecked.
	 */
	private String midLng;
	private String midLat;
	private String midPressure;
	private String maxWindSpeed;
	private String SLevelRad;//7级风圈半径
	private String TlevleRad;//10级风圈半径
	private String moveDir;
	private String moveSpeed;
	/**
	 * Links this record to its marker on the map; setting or clearing it here only changes the
	 * reference and does nothing to the map itself.
	 */
	private Marker nMarker;
	
	public Marker getnMarker() {
		return nMarker;
	}
	public void setnMarker(Marker nMarker) {
		this.nMarker = nMarker;
	}
	public String getNameCn() {
		return nameCn;
	}
	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypId() {
		return typId;
	}
	public void setTypId(String typId) {
		this.typId = typId;
	}
	public String getNowTime() {
		return nowTime;
	}
	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getNameEN() {
		return nameEN;
	}
	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}
	public String getTypEarthId() {
		return typEarthId;
	}
	public void setTypEarthId(String typEarthId) {
		this.typEarthId = typEarthId;
	}
	public String getMidLng() {
		return midLng;
	}
	public void setMidLng(String midLng) {
		this.midLng = midLng;
	}
	public String getMidLat() {
		return midLat;
	}
	public void setMidLat(String midLat) {
		this.midLat = midLat;
	}
	public String getMidPressure() {
		return midPressure;
	}
	public void setMidPressure(String midPressure) {
		this.midPressure = midPressure;
	}
	public String getMaxWindSpeed() {
		return maxWindSpeed;
	}
	public void setMaxWindSpeed(String maxWindSpeed) {
		this.maxWindSpeed = maxWindSpeed;
	}
	/**
	 * The accessor names follow the capitalised field names SLevelRad and TlevleRad as they stand.
	 */
	public String getSLevelRad() {
		return SLevelRad;
	}
	/**
	 * The parameter differs from the field only in its first letter's case, so the bare assignment
	 * reaches the field without needing this.
	 */
	public void setSLevelRad(String sLevelRad) {
		SLevelRad = sLevelRad;
	}
	public String getTlevleRad() {
		return TlevleRad;
	}
	public void setTlevleRad(String tlevleRad) {
		TlevleRad = tlevleRad;
	}
	public String getMoveDir() {
		return moveDir;
	}
	public void setMoveDir(String moveDir) {
		this.moveDir = moveDir;
	}
	public String getMoveSpeed() {
		return moveSpeed;
	}
	public void setMoveSpeed(String moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	
}
