package de.renbedex.kompasslib.model;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import de.renbedex.kompasslib.globals.Accuracy;
import de.renbedex.kompasslib.globals.KalmannFilter;
import de.renbedex.kompasslib.position.FinderObjectPosition;
import de.renbedex.kompasslib.position.GPSPosition;
import de.renbedex.polynomglaettung.GlaettungFilter;
import de.renbedex.polynomglaettung.exeptions.WorngGradeExeption;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Diese Klasse stellt das Kernstück des Projekts dar. Sie ist Modell und
 * Controller für alle nachfolgenden Operationen und verwaltet alle wichtigen
 * Daten. Kurzum, alle Informationen für Aussagen über diese und jenen Winkel
 * kommen zusammen.
 * 
 */
public class FinderModel extends ModelChangeObservable implements SensorEventListener, LocationListener {

	/**
	 * Zur Erinnerung: Nicht benötigt, da die Glättung über
	 * {@link #glaettungFilterAzimut} erfolgt.<br/>
	 * Themenbezogenes Tiefpassfilt des Analogen Signalverzuges. Die Werte für
	 * Alpha liegen zwischen 0 bis 1. Dabei ist zu empfehlen, Werte größer als
	 * 0,5 zu vermeiden.
	 * 
	 * @see #lowPass(float[], float[])
	 */
	static final float ALPHA = 0.5f; // if ALPHA = 1 OR 0, no filter applies.

	@Deprecated
	float[] passed;

	/**
	 * Höhe über Normal Null des aktuellen Standortes.
	 */
	private Integer _altitude = 0;

	/**
	 * Das Objekt, nachdem gesucht wird.
	 */
	private FinderObject _finderObject;

	/**
	 * Aktuelle Position des Users. Als Startwert wird (0.0,0.0) gesetzt, was im
	 * Praktischen Gebrauch mit einer Fehlermeldung quittiert werden müsste!
	 */
	private GPSPosition _position = null;

	/**
	 * Position des Objekts.
	 */
	private FinderObjectPosition _objectPosition;

	/**
	 * Aktuelle Abweichung der magnetischen Inklination von der Inklination zu
	 * einer wahren Normalen (Nordpol).
	 * */
	private Float _declination = 0.0f;

	/**
	 * Erhalte die Genauigkeit, welche im Moment vom Sensor gemeldet
	 * wird. Werte über {@link Accuracy#ACCURACY_MEDIUM} sind von praktischem
	 * Wert, wobei {@link Accuracy#ACCURACY_HIGH} das optimale Sample ist.
	 */
	private Accuracy _accuracy = Accuracy.UNRELIABLE;

	/**
	 * Sind Informationen über die Höhe über Normal vorhanden?
	 */
	private Boolean _hasAltitude = true;

	/**
	 * Im Moment gemessener A-Vektor für X,Y und Z (Beschleunigungsmesser).
	 * 
	 * @see #_currentMagnetometer
	 * @see #getRawMeasuredAzimuthInDegrees(SensorEvent)
	 */
	float[] _currentAccelerometer = new float[0];

	/**
	 * Im Moment gemessener M-Vektor für X,Y und Z (Magnetometer).
	 * 
	 * @see #_currentAccelerometer
	 * @see #getRawMeasuredAzimuthInDegrees(SensorEvent)
	 */
	float[] _currentMagnetometer = new float[0];

	/**
	 * Der Filter soll einen Durchschnitt der Werte ermitteln. Je größer die
	 * Zahl, desto mehr (alte) Werte aus der Vergangenheit werden berücksichtigt
	 * und desto "träger" wird der Filter.
	 * */
	final private int AVG_FILTER_SIZE = 14;

	/**
	 * Um die Azimut-Werte zu glätten wird hier eine Queue instanziert. Neue
	 * Werte werden, wenn die Queue voll ist, hinten entfernt und vorne
	 * hinzugefügt.
	 */
	Queue<Double> avgFilterAzimut = new LinkedList<Double>();

	/**
	 * Nicht Gefilterter Returnwert
	 * 
	 * @see #getRawMeasuredAzimuthInDegrees(SensorEvent)
	 */
	private Double _lastMeasuredAzimuth = 0.0;
	/**
	 * Gemessener Azimuth über alle Durchgänge hinweg.
	 */
	private Double _lastMeasuredContinousAzimuth = 0.0;

	/**
	 * Letzter gemessener Azimuth, auf die Winkelpositionen Norths (0/360°),
	 * bereit zum Zeichnen.
	 */
	protected Integer _lastHeading = 0;

	/**
	 * Integer, welche die Durchgänge zählt.
	 * 
	 * @see FinderModel#getLastMeasuredContinousAzimuth()
	 * @see FinderModel#calculateContinusMeasuredAzimuth(Durchgang, double)
	 */
	int _continusMeasuredAzimuthFaktor = 0;

	private KalmannFilter _kalmannFilter = new KalmannFilter();

	/**
	 * Zu einen: Ein GlätungsFilter nutzt der Mathematische Färblichkeit. Hier
	 * vor allem polynomialer Natur und mit 3 Graden (x^(n+1)) :
	 * ax3+bx2+cx1+d
	 */
	GlaettungFilter glaettungFilterAzimut;

	/**
	 * Erzeuge ein neue Verwaltungs-Instanz der Daten.
	 * 
	 * @param position Position des Users
	 * @param finderObject Objekt, welches gefunden werden soll
	 */
	public FinderModel(Location position, FinderObject finderObject) {
		super();
		try {
			glaettungFilterAzimut = new GlaettungFilter(3);
		} catch (WorngGradeExeption e) {
			e.printStackTrace();
		}
		// The object is set before any position exists, so the object position is built only once
		// a position arrives.
		if (finderObject != null) {
			setFinderObject(finderObject);
		}
		// A null Location gives the (0.0, 0.0) placeholder without notifying listeners and leaves
		// _objectPosition null. A real Location goes through onLocationChanged, which notifies
		// while no listener can be registered yet.
		if (position == null) {
			this._position = new GPSPosition(0.0, 0.0);
		} else
			onLocationChanged(position);
	}

	/**
	 * Erzeuge ein neue Verwaltungs-Instanz der Daten.
	 * 
	 * @param position Position des Users
	 */
	public FinderModel(Location position) {
		this(position, null);
	}

	/**
	 * Erzeuge ein neue Verwaltungs-Instanz der Daten.
	 * 
	 */
	public FinderModel() {
		this(null, null);
	}

	/**
	 * Wendet einen Tiefpassfilter an, da wir analoge Signale empfangen. Diese
	 * Funktion entspricht der Tiefpassfunktion nach Android-Reference.
	 * 
	 * @param input
	 *            Eingehenden Werte, welche bereinigt werden sollen.
	 * 
	 * @param output
	 *            Zwischenspeicher, wo die bereinigten Werte abgelegt werden
	 *            sollen.
	 * @return Die bereinigten Werte des Sensors.
	 */
	@Deprecated
	public float[] lowPass(float[] input, float[] output) {
		// A null output returns input itself. Otherwise output is updated in place and must be at
		// least as long as input.
		if (output == null)
			return input;

		for (int i = 0; i < input.length; i++) {
			// With ALPHA 0.5 each value moves halfway toward the input: output 10 and input 20
			// give 15.
			output[i] = output[i] + ALPHA * (input[i] - output[i]);
		}
		return output;
	}

	/**
	 * Erhalte das Objekt, Nachdem gesucht wird
	 * 
	 * @return Objekt, welches gefunden werden soll.
	 */
	public FinderObject getFinderObject() {
		return _finderObject;
	}

	/**
	 * Setze ein neues Objekt, welches gefunden werden soll.
	 * 
	 * @param finderObject
	 *            Objekt, welches gefunden werden soll.
	 */
	public void setFinderObject(FinderObject finderObject) {
		this._finderObject = finderObject;
		updateFinderObjectPosition();
		modelChanged(WhatHasChanged.Object);
	}

	/**
	 * Aktualisiert Position des Objektes.
	 */
	private void updateFinderObjectPosition() {
		if (_finderObject != null && _position != null) {
			_objectPosition = new FinderObjectPosition(_finderObject, _position);
		}
	}

	/**
	 * Erhalte die aktuelle Position des Users
	 * 
	 * @return Current position
	 */
	public GPSPosition getPosition() {
		// Every constructor and setter path shown leaves _position non-null, so no check is made
		// here.
		return _position.getPosition();
	}

	/**
	 * Setze eine neue Position des Users. Wenn diese nicht vorhanden ist, wird
	 * die Position ignoriert. <b>Achtung:</b> Ein Test, ob die Position neu
	 * oder "alt" und somit unwichtig ist, wird nicht durchgeführt!
	 * 
	 * @param position an new position.
	 */
	public void setPosition(GPSPosition position) {
		// A null position keeps the old one, but listeners are still notified.
		if (position != null) {
			this._position = position;
			updateFinderObjectPosition();
		}
		modelChanged(WhatHasChanged.GPSPosition);
	}

	/**
	 * Setze eine neue Position des Users. <b>Achtung:</b> Ein Test, ob die
	 * Position neu ist und wichtig ist, wird nicht durchgeführt!
	 * 
	 * @param position an new position.
	 */
	public void setPosition(LatLng position) {
		this._position = new GPSPosition(position);
		updateFinderObjectPosition();
		modelChanged(WhatHasChanged.GPSPosition);
	}

	/**
	 * Setze eine neue Position des Users. <b>Achtung:</b> Ein Test, ob die
	 * Position neu ist und wichtig ist, wird nicht durchgeführt!
	 * 
	 * @param position an new position.
	 */
	public void setPosition(Location position) {
		this._position = new GPSPosition(position);
		updateFinderObjectPosition();
		modelChanged(WhatHasChanged.GPSPosition);
	}

	/**
	 * Gebt den Winkel von Nord/Norden (0°) bis zu eventDeg bzgl. der
	 * Horizontalen Ebene um die Y-Achse des Mobiltelefons zurück.<span
	 * style="color:red"> <b>Achtung:</b> Es MUSS frisch echt nordwärts
	 * kalibriert werden, wenn die Rohwerte als normale Messwerte weiter
	 * verarbeitet werden sollen. Nach wie vor wird nicht der Komplette Azimuth
	 * zurückgegeben, sonderm pro 360° wird der Zähler instanziiert. </span>
	 * <p>
	 * {@link #getLastMeasuredAzimuth()} liefert in jedem fall die aktuellste
	 * Information über die Gemessenen Winkel!
	 * 
	 * @param event
	 *            Event des Beschleunigungs- oder Magnetfeld-Sensors.
	 * @return Azimuth in Grad (0 bis 360) oder null, solange noch nicht beide
	 *         Sensoren Werte geliefert haben.
	 * 
	 * @see #getLastMeasuredAzimuth()
	 */
	protected Double getRawMeasuredAzimuthInDegrees(SensorEvent event) {
		// Each event replaces only one of the two vectors. The other keeps its last reading, so
		// the result pairs the newest value of one sensor with an older value of the other.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			this._currentAccelerometer = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			this._currentMagnetometer = event.values.clone();
		}
		// - Entscheide, ob von beiden Sensoren Werte vorliegen
		// - Ermittel die Ausrichtung
		// - Gebe sie zurück
		if (_currentAccelerometer.length > 0 && _currentMagnetometer.length > 0) {
			// Both arrays start empty, so null is returned until each sensor has delivered at
			// least once.
			float[] azimuth_radians = new float[3];
			float[] R = new float[9];

			SensorManager.getRotationMatrix(R, null, _currentAccelerometer, _currentMagnetometer);
			/*
			 * Gibt eine Ausrichtung gemessen im Bogenmaß zurück.
			 */
			SensorManager.getOrientation(R, azimuth_radians);
			// getOrientation yields an azimuth in -π..π. Adding 360 and taking the modulo maps it
			// to 0..360, so -90° becomes 270°.
			return (Math.toDegrees(azimuth_radians[0]) + 360) % 360;
		}
		return null;
	}

	/**
	 * Erhalte die letzte gemessene Ausrichtung der XY- Ebene um die Z- Achse.
	 */
	public Double getLastMeasuredAzimuth() {
		return _lastMeasuredAzimuth;
	}

	public Integer getLastMeasuredAzimuthNoiseReduced() {
		int korregiertRest = 0;

		// _lastHeading is continuous and may be negative or above 360. -450 gives 270 and -360
		// gives 0, so the result stays in 0..359.
		int ziel = _lastHeading;
		if (ziel < 0) {
			korregiertRest = ziel * -1;
			return (360 - korregiertRest % 360) % 360;
		} else {
			return ziel % 360;
		}

	}

	/**
	 * Nimmt die Ausrichtung des GerädteAzimuth´s zum Kontinuierlichen Azimuth
	 * hinzu. Dabei wird geprüft, ob ein Durchgang des Nullpunktes statr
	 * gefunden hat.
	 * 
	 * @param direction
	 *            Durchgang des Nullpunktes
	 * @param azimuth
	 *            Von {@link #getRawMeasuredAzimuthInDegrees(SensorEvent)}
	 *            ermittelter Azimuth.
	 * @return Gibt den Letzten, gemessenen kontinuierlich Azimuth zurück
	 * @see #getLastMeasuredContinousAzimuth()
	 */
	Double calculateContinusMeasuredAzimuth(Durchgang direction, double azimuth) {
		// The result is azimuth + 360 × factor. Factor 1 with azimuth 10 gives 370; factor -1 with
		// azimuth 350 gives -10.
		Double value = 0.0;

		switch (direction) {
		case Negativ:
			_continusMeasuredAzimuthFaktor--;
			break;
		case Positiv:
			_continusMeasuredAzimuthFaktor++;
			break;
		default:
			break;
		}
		// Glatter Spektrumswechsel
		double sign = Math.signum(_continusMeasuredAzimuthFaktor);
		if (sign == 0) {
			sign = 1.0;
		}

		// Überprüfe, ob Spektrumswechsel
		if (_continusMeasuredAzimuthFaktor < 0) {
			value = (azimuth - 360 * Math.abs(_continusMeasuredAzimuthFaktor));
		} else {
			value = (azimuth * sign + 360 * _continusMeasuredAzimuthFaktor);
		}

		_lastMeasuredContinousAzimuth = value;
		return value;
	}

	public enum Durchgang {
		No, Positiv, Negativ
	}

	/**
	 * Erzeugt folgende Informationen über eine Null-Durchgang:<br/>
	 * z0 -> z1 : richtiger Null-Negativ-Durchgang (-) <br/>
	 * z0 -> z2 : richtiger Null-Positiv-Durchgang (+) <br/>
	 * <b>Anmerkung:</b> <i>Diese Messungen machen nur dann einen Sinn, solange
	 * die Werte nicht mehr auf die Nullposition normalisiert werden.</i>
	 * 
	 * @param measuredAzimuth
	 *            Neuer Azimuth
	 * @return Ob und wenn ja in welche Richtung ein Durchgang stattgefunden
	 *         hat.
	 */
	public Durchgang nullDurchgang(Double measuredAzimuth) {
		Double measuredLast = getLastMeasuredAzimuth();
		// The delta is previous minus new. A jump from 350 to 10 gives 340, which counts as
		// Positiv; 10 to 350 gives -340, which counts as Negativ. Steps of 180 or less count as no
		// crossing. Because the previous value starts at 0, a first reading of 270 counts as
		// Negativ and gives -90.
		Double delta = measuredLast - measuredAzimuth;

		Durchgang transitionOrientation = Durchgang.No;
		if (Math.abs(delta) > 180) {
			/**
			 * Unterscheide, ob es sich um einen Richtigen Null-Durchgang oder
			 * einen "Übersprungenen" Durchgang handelt.
			 */
			// Prüfe Vorzeichen
			double sign = Math.signum(delta);
			if (sign > 0) {
				transitionOrientation = Durchgang.Positiv;
			} else {
				transitionOrientation = Durchgang.Negativ;
			}

		}
		return transitionOrientation;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Double measuredAzimuth = getRawMeasuredAzimuthInDegrees(event);
		if (measuredAzimuth == null) {
			return;
		}

		Double value = 0.0;

		// This must run before _lastMeasuredAzimuth is overwritten below, because it compares
		// against the previous raw reading.
		Durchgang d = nullDurchgang(measuredAzimuth);

		value = calculateContinusMeasuredAzimuth(d, measuredAzimuth);
		_lastMeasuredAzimuth = measuredAzimuth;

		// The filters work on the continuous value, so a wrap from 359 to 0 is seen as a 1° step.
		// On the raw value the average would swing through 180.
		value = _kalmannFilter.filter(value);

		// Als Letztas, glätte die Wellen
		value = calcAvgFilterCurrentAzimuth(value);

		value = glaettungFilterAzimut.filter(value);

		// This overwrites the unfiltered value stored by calculateContinusMeasuredAzimuth, so the
		// getter returns the smoothed one.
		_lastMeasuredContinousAzimuth = value;

		if (_lastHeading == null) {
			_lastHeading = value.intValue();
			modelChanged(WhatHasChanged.MageticPosition);
			return;
		}

		// A value with a fractional part never equals the int heading, so listeners are notified
		// on nearly every event. intValue truncates toward zero: 370.9 becomes 370 and -10.9
		// becomes -10.
		if (value.doubleValue() != _lastHeading.intValue()) {
			_lastHeading = value.intValue();
			modelChanged(WhatHasChanged.MageticPosition);
		}

	}

	private Double calcAvgFilterCurrentAzimuth(Double value) {
		// An element is removed only when the size exceeds 14, so the window holds up to 15
		// values. The first call returns the value itself.
		if (avgFilterAzimut.size() > AVG_FILTER_SIZE) {
			avgFilterAzimut.remove();
		}
		avgFilterAzimut.add(value);
		Double summe = 0.0;
		for (Double azimuth : avgFilterAzimut) {
			summe += azimuth;
		}
		return summe / avgFilterAzimut.size();
	}

	/**
	 * Erhalte die Genauigkeit, welche im Moment vom Sensor gemeldet
	 * wird.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		_accuracy = Accuracy.getAccuracy(accuracy);
		modelChanged(WhatHasChanged.Accuracy);
	}

	@Override
	public void onLocationChanged(Location location) {
		// setPosition already notifies GPSPosition and builds the object position. Each location
		// therefore notifies GPSPosition twice and rebuilds the object position once more below.
		setPosition(location);
		// Location reports 0.0 when it has no altitude, and the int cast truncates to whole
		// metres.
		setAltitude((int) location.getAltitude());
		setHasAltitude(location.hasAltitude());
		modelChanged(WhatHasChanged.GPSPosition);

		// Aktualisiere Position des Objektes auf dem Globus
		if (getFinderObject() != null) {
			_objectPosition = new FinderObjectPosition(getFinderObject(), getPosition());
			modelChanged(WhatHasChanged.PositionRelativToObject);
		}
	}

	public Integer getHeading() {
		return _lastHeading;
	}

	public Accuracy getAccuracy() {
		return _accuracy;
	}

	public Float getDeclination() {
		return _declination;
	}

	protected void setDeclination(Float declination) {
		this._declination = declination;
	}

	public Integer getAltitude() {
		return _altitude;
	}

	private void setAltitude(Integer altitude) {
		this._altitude = altitude;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public Boolean getHasAltitude() {
		return _hasAltitude;
	}

	private void setHasAltitude(Boolean _hasPosition) {
		this._hasAltitude = _hasPosition;
	}

	public double getLastMeasuredContinousAzimuth() {
		return _lastMeasuredContinousAzimuth;
	}

}
