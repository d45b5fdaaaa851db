package de.renbedex.kompasslib.globals;

import android.content.res.Resources;
import android.hardware.SensorManager;

import de.renbedex.kompasslib.R;

/**
 * Eine Enumeration für die Genauigkeiten des Sensors.
 * 
 */
public enum Accuracy {
	UNRELIABLE, ACCURACY_LOW, ACCURACY_MEDIUM, ACCURACY_HIGH, NO_CONTACT;

	/**
	 * Any status code other than the four handled here becomes NO_CONTACT, so unknown or future
	 * sensor codes are never reported as usable.
	 */
	public static Accuracy getAccuracy(int a) {
		switch (a) {
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			return ACCURACY_HIGH;
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			return ACCURACY_LOW;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			return ACCURACY_MEDIUM;
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			return UNRELIABLE;
		}
		return NO_CONTACT;
	}

	/**
	 * This is the inverse of getAccuracy. NO_CONTACT has no status constant here and yields -1.
	 */
	public int toInt() {
		switch (this) {
		case ACCURACY_HIGH:
			return SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
		case ACCURACY_LOW:
			return SensorManager.SENSOR_STATUS_ACCURACY_LOW;
		case ACCURACY_MEDIUM:
			return SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
		case UNRELIABLE:
			return SensorManager.SENSOR_STATUS_UNRELIABLE;
		default:
			return -1;
		}
	}

	/**
	 * Erhalte die Zoom-Stufe für die jeweilige Genauigkeit. Je ungenauer, desto
	 * mehr wird gezoomt, um auch (extrem) kleine Abweichungen anzuzeigen.
	 * 
	 * @return Zoom-Stufe, entsprechend des Genauigkeitsgrades.
	 */
	public Float accuracyZoom() {
		switch (this) {
		case ACCURACY_HIGH:
			return 1f;
		case ACCURACY_MEDIUM:
			return 0.8f;
		case ACCURACY_LOW:
			return 0.65f;
		case UNRELIABLE:
			return 0.65f;
		case NO_CONTACT:
			return 0.65f;
		default:
			break;
		}
		return 1f;
	}

	/**
	 * Erhalte die Zoom-Stufe für die jeweilige Genauigkeit. Je ungenauer, desto
	 * mehr wird gezoomt, um auch (extrem) kleine Abweichungen anzuzeigen.
	 * 
	 * @param r
	 *            Resource, um an die Settings zu kommen (z.B. getResources())
	 * @return Zoom-Stufe, entsprechend des Genauigkeitsgrades.
	 */
	public Float accuracyZoom(Resources r) {

		// Only MEDIUM and LOW read the resources, which hold percentages: a value of 80 gives 0.8.
		// HIGH falls through to 1.
		switch (this) {
		case ACCURACY_MEDIUM:
			return (float) r.getInteger(R.integer.Accuracy_medium) / 100;
		case ACCURACY_LOW:
			return (float) r.getInteger(R.integer.Accuracy_low) / 100;
		case UNRELIABLE:
			return 0.65f;
		case NO_CONTACT:
			return 0.65f;
		default:
			break;
		}
		return 1f;
	}
}
