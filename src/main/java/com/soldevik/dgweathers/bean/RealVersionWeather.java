/*
 * Serializable record of one user-sent weather report: who sent it, a free description and a
 * weather description, photo references, address, coordinates and creation time, all as Strings.
 * Each String field defaults to an empty string, so an unset field reads as "" and never null
 * unless a setter stores null. Values are stored exactly as given, with no parsing or checking.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

public class RealVersionWeather implements Serializable{
	/**
	 * Starts null and is set only through setnMarker; nothing here ties it to the coordinates
	 * below. It only lives on the map, so it is not serialized when the report travels in an
	 * Intent.
	 */
	private transient Marker nMarker;
	private String id = "";
	private String sender = "";
	private String sender_code = "";
	private String description = "";
	/**
	 * Photo reference kept as plain text; this class does not load or resolve it.
	 */
	private String send_photo = "";
	private String weather_descript = "";
	private String address = "";
	/**
	 * Longitude comes before latitude here, the reverse of MonitoringSite's field order, and both
	 * are text that must be parsed before numeric use.
	 */
	private String longitude = "";
	private String latitude = "";
	/**
	 * Creation time is plain text with no format check, so comparing two values compares strings,
	 * not instants.
	 */
	private String create_time = "";

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Marker getnMarker() {
		return nMarker;
	}

	public void setnMarker(Marker nMarker) {
		this.nMarker = nMarker;
	}

	/**
	 * These two paths default to empty strings like the other fields, so a report without them
	 * still returns "" from the getters.
	 */
	private String user_photo = "";
	private String relPath = "";

	public String getRelPath() {
		return relPath;
	}

	public void setRelPath(String relPath) {
		this.relPath = relPath;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	/**
	 * This class uses getId/setId, whereas MonitoringSite spells its key accessors getID/setID.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSender_code() {
		return sender_code;
	}

	public void setSender_code(String sender_code) {
		this.sender_code = sender_code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSend_photo() {
		return send_photo;
	}

	public void setSend_photo(String send_photo) {
		this.send_photo = send_photo;
	}

	public String getWeather_descript() {
		return weather_descript;
	}

	public void setWeather_descript(String weather_descript) {
		this.weather_descript = weather_descript;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
