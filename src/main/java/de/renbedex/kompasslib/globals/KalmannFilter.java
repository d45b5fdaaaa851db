package de.renbedex.kompasslib.globals;

/**
 * Ein Kalmann-Filter zum Glätten des Jitterns der Sensoren. Wird primär dazu
 * genutzt, zusätzliche Daten in das Glättungsverfahren mit einzubeziehen, um
 * die rein Messtechnische Sicht zu ergänzen.
 * 
 */
public class KalmannFilter {

	private Double _processNoise;
	private Double _sensorNoise;
	private Double _estimatedError;
	private Double _kalmanFilterGain;
	private Double _last;

	/**
	 * The gain is recomputed before use on every call. With these noises it stays 0.5: error
	 * 0.1+0.1=0.2, gain 0.2/0.4, error back to 0.1.
	 */
	public KalmannFilter() {
		_processNoise = 0.1;
		_sensorNoise = 0.2;
		_estimatedError = _processNoise;
		_kalmanFilterGain = 0.5;

		_last = 0.0;
	}

	/**
	 * Wendet auf die Daten den Filter an und gibt das Ergebnis zurück.
	 * 
	 * @param value
	 *            Eingehende Werte, welche bereinigt werden sollen..
	 * @return Gibt den bereinigten Wert zurück.
	 */
	public double filter(double value) {
		// Messwert korrigieren
		if (_last == 0) {
			// A stored value of exactly 0 counts as "no history", so the input passes unchanged.
			// This also happens whenever the output itself lands on 0.
			_last = value; // kein Filter, fange an
		}

		// Fehlerwert korrigieren
		_estimatedError += _processNoise;
		_kalmanFilterGain = _estimatedError / (_estimatedError + _sensorNoise);

		// aktueller Wert - letzter Wert
		double hLast = (value - _last);
		// correct by a correct amount
		double acceptable = (hLast * _kalmanFilterGain);

		// last value + correct = correct value.
		double correctValue = _last + acceptable;
		// Fehlerwert anpassen
		_estimatedError *= (1 - _kalmanFilterGain);

		_last = correctValue;
		return correctValue;
	}

}
