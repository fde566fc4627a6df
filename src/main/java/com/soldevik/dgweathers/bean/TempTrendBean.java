/*
 * Holds one point of a temperature trend as plain fields behind getter and setter pairs, with no
 * logic between them. Each point has a time label, minimum and maximum temperatures with their own
 * time labels, top and left values for both the minimum and the maximum, and several wind fields.
 * Callers set each field and read it back unchanged.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

public class TempTrendBean implements Serializable{
    /**
     * This is the only String field here with no initializer, so getWindSpeedLevel returns null
     * until setWindSpeedLevel is called.
     */
    private String windSpeedLevel;//风力
    /**
     * This field name starts with a capital T, while its accessors are getTempTime and
     * setTempTime. Like the other initialized Strings, it starts as an empty string rather than
     * null.
     */
    private String TempTime = "";
    /**
     * Every double field starts at 0, so a value that was never set cannot be told apart from a
     * real reading of 0.
     */
    private double minTemp = 0;
    private double maxTemp = 0;
    private double mintop = 0;//最低数值对应的柱状图的top
    private double minleft = 0;//最低数值对应的柱状图的left
    private double maxtop = 0;//最高数值对应的柱状图的top
    private double maxleft = 0;//最高数值对应的柱状图的left
    private double windDire = 0;
    private double windMinDire = 0;
    private String maxTempTime = "";
    private String minTempTime = "";
    private String dirName = "";
    private String maxWindSpeedLevel = "";
    public String getMaxWindSpeedLevel() {
		return maxWindSpeedLevel;
	}
	public void setMaxWindSpeedLevel(String maxWindSpeedLevel) {
		this.maxWindSpeedLevel = maxWindSpeedLevel;
	}
	public String getDirName() {
		return dirName;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	public String getMaxTempTime() {
		return maxTempTime;
	}
	public void setMaxTempTime(String maxTempTime) {
		this.maxTempTime = maxTempTime;
	}
	public String getMinTempTime() {
		return minTempTime;
	}
	public void setMinTempTime(String minTempTime) {
		this.minTempTime = minTempTime;
	}
	public double getWindMinDire() {
        return windMinDire;
    }
    public void setWindMinDire(double windMinDire) {
        this.windMinDire = windMinDire;
    }
    public double getWindDire() {
        return windDire;
    }
    public void setWindDire(double windDire) {
        this.windDire = windDire;
    }
    public String getWindSpeedLevel() {
        return windSpeedLevel;
    }
    public void setWindSpeedLevel(String windSpeedLevel) {
        this.windSpeedLevel = windSpeedLevel;
    }
    public double getMintop() {
        return mintop;
    }
    public void setMintop(double mintop) {
        this.mintop = mintop;
    }
    public double getMinleft() {
        return minleft;
    }
    public void setMinleft(double minleft) {
        this.minleft = minleft;
    }
    public double getMaxtop() {
        return maxtop;
    }
    public void setMaxtop(double maxtop) {
        this.maxtop = maxtop;
    }
    public double getMaxleft() {
        return maxleft;
    }
    public void setMaxleft(double maxleft) {
        this.maxleft = maxleft;
    }
    public String getTempTime() {
        return TempTime;
    }
    /**
     * The parameter tempTime and the field TempTime differ only in case, and Java treats them as
     * different names, so this line writes the field. If the parameter were renamed TempTime, the
     * line would assign the parameter to itself and the field would never change.
     */
    public void setTempTime(String tempTime) {
        TempTime = tempTime;
    }
    public double getMinTemp() {
        return minTemp;
    }
    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }
    public double getMaxTemp() {
        return maxTemp;
    }
    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }
}
