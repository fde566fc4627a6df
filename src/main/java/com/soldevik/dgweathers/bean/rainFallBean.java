/*
 * Pairs a time label with a rainfall amount behind getters and setters. The label starts as an
 * empty string, the amount starts at 0, and the class is Serializable.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

public class rainFallBean implements Serializable{
    private String tempTime = "";
    private double rainfall = 0;
    public String getTempTime() {
        return tempTime;
    }
    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }
    public double getRainfall() {
        return rainfall;
    }
    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }
}
