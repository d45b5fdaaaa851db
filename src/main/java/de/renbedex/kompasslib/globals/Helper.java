package de.renbedex.kompasslib.globals;

/**
 * Hilfsklasse, um u.a. einheitlich auf das Maximum und das Minimum zweier Werte
 * zugreifen zu können.
 * 
 */
public class Helper {

	/**
	 * Wählt den größeren Wert. Es wird nach Absolutwerten verglichen.
	 * 
	 * @param a
	 *            Wert a
	 * @param b
	 *            Wert b
	 * @return Der größere Wert von beiden.
	 */
	public static Integer max(int a, int b) {
		// Both results are absolute, so the sign of the input is lost: max(-5, 3) returns 5.
		if (Math.abs(a) > Math.abs(b))
			return Math.abs(a);
		return Math.abs(b);
	}

	/**
	 * Wählt den kleineren Wert. Es wird nach Absolutwerten verglichen
	 * .
	 * 
	 * @param a
	 *            Wert a
	 * @param b
	 *            Wert b
	 * @return Der kleinere Wert von beiden.
	 */
	public static Integer min(int a, int b) {
		// This also compares magnitudes: min(-5, 3) returns 3.
		if (Math.abs(a) < Math.abs(b))
			return Math.abs(a);
		return Math.abs(b);
	}
}
