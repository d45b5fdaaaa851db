package de.renbedex.kompasslib.globals;

import java.text.DecimalFormat;

/**
 * Eine Hilfsklasse, um bequem eine Ausgabe der Position als Grad-Minuten
 * Angabe zu gewährleisten. <b>Hinweis:</b> Es wird auch weiter grundsätzlich mit
 * Double gerechnet, es findet keine Konvertierung statt. Nichtsdestotrotz ergeben
 * Angaben in Grad ohne Minuten und Sekunden keinen Sinn.<br/>
 * <br/>
 * Um eine neue Instanz des Objekts zu erzeugen, muss entweder ein Verhältnis
 * von Grad, Minuten und Sekunden oder ein Dezimalbruch übergeben werden. Dies
 * funktioniert durch einen der Konstuktoren.
 * 
 */
public class GMS {
	/**
	 * Anzahl der Grad bzw. der Umdrehung des Kreises.
	 */
	Integer grad = 0;

	/**
	 * Anzahl der Minuten. Entspricht einem 60stel eines Grades.
	 */
	Integer minute = 0;

	/**
	 * Anzahl der Sekunden. Entspricht einem 60sten einer Minutes bzw. einem
	 * 3600stel eines Grades.
	 */
	Double secunde = 0.0;

	/**
	 * Zwischenspeicher für die Übergebenen Dezimal-Angaben (z.B. Position in
	 * Grad)
	 */
	Double _degrees = 0.0;

	public GMS(int grad, int minute, double secunde) {
		this.grad = grad;
		this.minute = minute;
		this.secunde = secunde;
	}

	/**
	 * Splits decimal degrees into degrees, minutes and seconds of the magnitude. The sign survives
	 * only in _degrees, so -12.5 and 12.5 both give 12°30'0.0".
	 */
	public GMS(Double arg) {
		Double degrees = IntValue(abs(arg));
		Double minutes = (abs(arg) - degrees) * 60;
		Double wholeMinutes = IntValue(abs(minutes));
		Double seconds = (minutes - wholeMinutes) * 60;

		this.grad = degrees.intValue();
		this.minute = wholeMinutes.intValue();
		this.secunde = seconds;

		_degrees = arg;
	}

	/**
	 * Erzeugt einen Absolut betrag. Entspricht {@link Math#abs(double)}.
	 * 
	 * @param o
	 *            Absoluter Wert.
	 * @return Absolute Wert.
	 */
	private Double abs(Double o) {
		return Math.abs(o);
	}

	/**
	 * Erzeugt einen ganzzahligen Wert aus einem Double.
	 * 
	 * @param d
	 *            Double, von welchem der ganzzahlige Wert erzeugt werden soll.
	 * @return Ganzzahliger Wert
	 */
	private Double IntValue(Double d) {
		// intValue truncates toward zero, so after abs this is the whole-degree (or whole-minute)
		// part.
		return (double) d.intValue();
	}

	/**
	 * This performs the same split as the Double constructor. It returns a new object and leaves
	 * this one, including _degrees, unchanged.
	 */
	public GMS getGms(Double arg) {
		Double degrees = IntValue(abs(arg));
		Double minutes = (abs(arg) - degrees) * 60;
		Double wholeMinutes = IntValue(abs(minutes));
		Double seconds = (minutes - wholeMinutes) * 60;

		return new GMS(degrees.intValue(), wholeMinutes.intValue(), seconds);
	}

	@Override
	public String toString() {
		DecimalFormat z = new DecimalFormat("#");
		DecimalFormat k = new DecimalFormat("0.0");

		// Degrees and minutes are printed without decimals and seconds with one decimal, e.g.
		// 12°30'7.5".
		return z.format(grad) + "°" + z.format(minute) + "'" + k.format(secunde) + "\"";
	}
}
