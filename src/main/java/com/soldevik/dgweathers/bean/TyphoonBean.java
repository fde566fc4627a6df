/*
 * Holds one typhoon's identity, names, start time and position as strings, its track points as a
 * list, and the map objects drawn for it. The two map objects are transient, so a copy read back
 * from serialization has both of them null. Every other field is written out, including the whole
 * track list.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A typhoon with its track points. It travels in an Intent from the history list, so the map
 * marker and track line are not serialized.
 */
public class TyphoonBean implements Serializable {
	private String id = "";
	/**
	 * typId and typeId are two separate fields; nothing here links them to each other or to id.
	 */
	private String typId = "";
	private String typeId = "";
	private String name = "";
	private String nameCN = "";
	private String nameEN = "";
	private String happenedTime = "";
	/**
	 * Position is text, so parse lat and lng before building map coordinates and allow for the
	 * empty default.
	 */
	private String lat = "";
	private String lng = "";
	/**
	 * The getter returns this same list, so appending to it changes the bean. When the bean is
	 * serialized, each element must itself be Serializable, or writing fails with
	 * NotSerializableException.
	 */
	private ArrayList<typhoonDetailBean> listTypDatails = new ArrayList<typhoonDetailBean>();
	private transient Marker nMarker;
	private transient Polyline mColorfulPolyline;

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
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameCN() {
		return nameCN;
	}
	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}
	public String getNameEN() {
		return nameEN;
	}
	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}
	public String getHappenedTime() {
		return happenedTime;
	}
	public void setHappenedTime(String happenedTime) {
		this.happenedTime = happenedTime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public ArrayList<typhoonDetailBean> getListTypDatails() {
		return listTypDatails;
	}
	public void setListTypDatails(ArrayList<typhoonDetailBean> listTypDatails) {
		this.listTypDatails = listTypDatails;
	}
	public Marker getnMarker() {
		return nMarker;
	}
	public void setnMarker(Marker nMarker) {
		this.nMarker = nMarker;
	}
	public Polyline getmColorfulPolyline() {
		return mColorfulPolyline;
	}
	public void setmColorfulPolyline(Polyline mColorfulPolyline) {
		this.mColorfulPolyline = mColorfulPolyline;
	}
}
