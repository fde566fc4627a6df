/*
 * Serializable point in a site's history series: a time label, a generic float value, day rain,
 * hour rain, wind direction and wind speed, plus two left/top float pairs. Every number starts at
 * 0 and the label at an empty string, so an unset reading cannot be told apart from a real zero.
 * Each field is set on its own; nothing derives one from another.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

public class SiteHistoryBean implements Serializable{

	private String valueTime = "";
    /**
     * Nothing ties this generic value to the named readings below; each is filled separately.
     */
    private float value = 0;
    /**
     * The left/top pair and the left1/top1 pair are independent; setting one pair never updates
     * the other.
     */
    private float left = 0;
    private float top = 0;
    private float left1 = 0;
    private float top1 = 0;
    private float dayRainValue = 0;
    private float hourRainValue = 0;
    /**
     * Wind direction is a plain float here; no range such as 0 to 360 is checked or wrapped.
     */
    private float windDirectValue = 0;
    private float windSpeedValue = 0;

    public float getLeft1() {
        return left1;
    }

    public void setLeft1(float left1) {
        this.left1 = left1;
    }

    public float getTop1() {
        return top1;
    }

    public void setTop1(float top1) {
        this.top1 = top1;
    }

    public float getWindDirectValue() {
        return windDirectValue;
    }

    public void setWindDirectValue(float windDirectValue) {
        this.windDirectValue = windDirectValue;
    }

    public float getWindSpeedValue() {
        return windSpeedValue;
    }

    public void setWindSpeedValue(float windSpeedValue) {
        this.windSpeedValue = windSpeedValue;
    }

    public float getDayRainValue() {
        return dayRainValue;
    }

    public void setDayRainValue(float dayRainValue) {
        this.dayRainValue = dayRainValue;
    }

    public float getHourRainValue() {
        return hourRainValue;
    }

    public void setHourRainValue(float hourRainValue) {
        this.hourRainValue = hourRainValue;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public String getValueTime() {
		return valueTime;
	}

	public void setValueTime(String valueTime) {
		this.valueTime = valueTime;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	
}
