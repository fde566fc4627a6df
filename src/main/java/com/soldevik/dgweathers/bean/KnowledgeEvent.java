/*
 * Holds one knowledge entry as strings, a count and a list of attachments, and adds one derived
 * view: the list of attachment names.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A knowledge-base entry (防灾常识): a category, or with classCode "3" an event with its
 * texts and picture attachments.
 */
public class KnowledgeEvent implements Serializable {
	private String eventId = "";
	private String name = "";
	private String classCode = "";
	private String iconName = "";
	private String definition = "";
	private String causes = "";
	private String measure = "";
	/**
	 * num is a plain int that defaults to 0; nothing here ties it to the size of attachments.
	 */
	private int num = 0;
	/**
	 * The getter hands back this same list, so changes made through it change the event.
	 * setAttachments replaces the list, and passing null makes getAttachNameList throw
	 * NullPointerException.
	 */
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public String getCauses() {
		return causes;
	}
	public void setCauses(String causes) {
		this.causes = causes;
	}
	public String getMeasure() {
		return measure;
	}
	public void setMeasure(String measure) {
		this.measure = measure;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}
	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}
	/**
	 * The names of the attachments, in order.
	 */
	public ArrayList<String> getAttachNameList() {
		// A new list is built on each call, so editing the result leaves attachments untouched;
		// three attachments give three names in the same order, and no attachments give an empty
		// list.
		ArrayList<String> names = new ArrayList<String>();
		for (Attachment attachment : attachments) {
			names.add(attachment.getAttachmentName());
		}
		return names;
	}
}
