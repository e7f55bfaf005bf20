/*
 * Turns float button values into labels, showing any fractional part as ½.
 */
package com.brarorio.utils;

public class NumericLabelUtils {
	public static final String HALF_CHARCTER = "\u00bd";
	public static String getButtonLabel(float buttonValue){
		String label = "";
		// Without these cases 0.5 would become "0½".
		if (buttonValue == 0.5f){
			label = HALF_CHARCTER;
		} else if (buttonValue == -0.5f){
			label = "-"+HALF_CHARCTER;
		} else if (buttonValue != Math.floor(buttonValue)) {
			
			// Truncates any fraction to ½, so 2.25 becomes "2½" and -1.5 becomes "-1½".
			String sign = buttonValue < 0 ? "-" : "";
			label = sign + Math.round(Math.floor(Math.abs(buttonValue)))
						+HALF_CHARCTER;
		} else {
			label =""+ Math.round(buttonValue);
		}
		return label;
	}
}
