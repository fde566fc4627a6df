package com.soldevik.dgweathers.bean;

import java.util.List;

/**
 * Gson wrapper of assets/getSites.json, the bundled copy of the server's getSites answer:
 * {"code","msg","data":[DataEntity, …]}.
 */
public class SiteBean {
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * A monitoring site, with the server's key names.
	 */
	public static class DataEntity {
		private String id = "";
		private String name = "";
		private String siteType = "";
		private String latitude = "";
		private String longitude = "";
		private String area = "";
		private String areaName = "";
		private String address = "";

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getSiteType() {
			return siteType;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public String getArea() {
			return area;
		}
		public String getAreaName() {
			return areaName;
		}
		public String getAddress() {
			return address;
		}
	}
}
