/*
 * Converts lengths to and from centimetres and weights to and from kilograms, choosing the factor
 * by an integer unit code. It also formats numbers with half-up rounding. Each from method undoes
 * its to method for the same code.
 */
package com.dralavia.periodcalendar.utils;

import java.math.BigDecimal;

public class UnitConverter {

	//formats decimal value to string using given precision
	public static String formatDecimal(int digits, double value) {
		// new BigDecimal(double) keeps the exact binary value, which for 2.675 is slightly less
		// than 2.675, so formatDecimal(2, 2.675) gives "2.67".
		BigDecimal bd = new BigDecimal(value);
		// Trailing zeros are kept: formatDecimal(2, 1.5) gives "1.50".
		bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
		String strValue = bd.toString();
		return strValue;
	}

	//=== LENGTH ===

	public static double toMetricLength(double localUnits, int units) {
		double metricValue;
		// Code 0 returns the input, 1 and 3 multiply by 2.54 (1.0 to 2.54), and 2 multiplies by 100.
		// Any other code gives 0.
		switch (units) {
		case 0:
			metricValue = localUnits;
			break;
		case 1:
			metricValue = localUnits * 2.54;
			break;
		case 2:
			metricValue = localUnits * 100;
			break;
		case 3:
			metricValue = localUnits * 2.54;
			break;
		default:
			metricValue = 0;
		}
		return metricValue;
	}

	public static double fromMetricLength(double metricCm, int units) {
		double localValue;
		// Uses the same codes as toMetricLength but divides: 254 cm with code 1 gives 100, and an
		// unknown code gives 0.
		switch (units) {
		case 0:
			localValue = metricCm;
			break;
		case 1:
			localValue = metricCm / 2.54;
			break;
		case 2:
			localValue = metricCm / 100;
			break;
		case 3:
			localValue = metricCm / 2.54;
			break;
		default:
			localValue = 0;
		}
		return localValue;
	}

	//=== WEIGHT ===
	public static double toMetricWeight(double localUnits, int units) {
		double metricValue;
		// Code 1 divides by the pounds in a kilogram, so 22.046226218488 gives 10, and an unknown
		// code gives 0.
		switch (units) {
		case 0:
			metricValue = localUnits;
			break;
		case 1:
			metricValue = localUnits / 2.2046226218488;
			break;
		default:
			metricValue = 0;
		}
		return metricValue;
	}

	public static double fromMetricWeight(double metricKg, int units) {
		double localValue;
		switch (units) {
		case 0:
			localValue = metricKg;
			break;
		case 1:
			localValue = metricKg * 2.2046226218488;
			break;
		default:
			localValue = 0;
		}
		return localValue;
	}
}
