package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * A knowledge-base attachment: the file name and the server folder it lies in
 * (relative to WeatherNet.jspFileUrl).
 */
public class Attachment implements Serializable {
	private String attachmentName = "";
	private String attachmentUrl = "";

	public String getAttachmentName() {
		return attachmentName;
	}
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
	public String getAttachmentUrl() {
		return attachmentUrl;
	}
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
