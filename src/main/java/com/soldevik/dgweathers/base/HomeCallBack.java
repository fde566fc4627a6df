/*
 * Single-method listener that hands an implementer one int value plus five independent boolean
 * flags.
 */
package com.soldevik.dgweathers.base;

public interface HomeCallBack {
	void callBack(int value, boolean delP, boolean addP, boolean addRain, boolean changeRed, boolean changeBlue);
}
