package de.renbedex.kompasslib.globals;

import android.graphics.Color;
import android.os.Build;

/**
 * Einstellungen zur Visualisierung des Kompasses. Enthält alle veränderbaren
 * Variable, um die Darstellung zu automatisieren.
 * 
 */
public class Settings {
	
	/**
	 * Prüft, ob Hardware Accelation für das Layout aktiviert werden soll.
	 * 
	 * @return false, wenn das OS Version 7 oder neuer ist, sonst true.
	 */
	public static boolean canEnableHardwareAcceleration() {

		// Only the part before the first dot is parsed, so "7.1.2" gives 7 and "10" stays 10. A
		// non-numeric release reaches the catch and returns true.
		String version = Build.VERSION.RELEASE;
		try {
			/*
			 * Nur die Hauptversion vor dem ersten Punkt wird ausgewertet
			 * (also nicht 4.4.... sondern 4).
			 */
			int firstPoint = version.indexOf(".");
			if (firstPoint > 0) {
				version = version.substring(0, firstPoint);
			}
			Double majorVersion = Double.valueOf(version);
			/*
			 * Android Nougat oder +
			 */
			if (majorVersion >= 7) {
				return false;
			}
		} catch (NumberFormatException e) {
			return true;
		}
		return true;
	}
	
	/**
	 * Erhalte die Ressource ID für ein Bild, welches als Azimuth Kompass dienen
	 * soll.
	 * 
	 * @return ID des Resource-Bilds.
	 */
	public static int getAzimutBitmapRessourceID() {
		return 0;
	}

	/**
	 * Erhalte eine Hex (Integer) Farbe, welche für die Darstellung der
	 * Informationen benutzt werden soll.<br/>
	 * <b>Achtung:</b> ARGB! Nur rgb würden Keinen Alpha-Wert haben.
	 * 
	 * @return Farbe als ARGB-Wert (weiß).
	 */
	public static int getTextColor() {
		return Color.WHITE;
	}
}
