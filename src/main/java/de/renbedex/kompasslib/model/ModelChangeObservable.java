package de.renbedex.kompasslib.model;

import java.util.ArrayList;

/**
 * Diese Klasse stellt ein Kernobjekt für die Kompass-API dar. Sie stellt ein
 * Beobachter-Muster für Änderung in der Datenhaltung über die
 * {@link IModelChangeListener} bereit.
 */
public abstract class ModelChangeObservable {

	/**
	 * Eine Liste der Listener. Kann jederzeit um weitere Einträge verlängert
	 * werden. Diese werden Aufgerufen, wenn eine Änderung in dem Datenmodell
	 * stattfindet.
	 */
	private final ArrayList<IModelChangeListener> _observers = new ArrayList<IModelChangeListener>();

	/**
	 * Füge einen neuen Listener hinzu, der fortan über Änderungen an den
	 * Daten in Kenntnis gesetzt wird.
	 * 
	 * @param listener
	 *            Listener, der fortan über Änderungen informiert wird.
	 */
	public synchronized void registerModelChangeListener(IModelChangeListener listener) {
		// Test: Nur einmal gegeben, wenn vorhanden.
		if (_observers.contains(listener)) {
			// contains uses equals, so a listener equal to a registered one is not added a second
			// time.
			return;
		}
		_observers.add(listener);
	}

	/**
	 * Teile den registrierten Listenern mit, dass sich das Model geändert hat.
	 * 
	 * @param what
	 *            Information, was sich verändert hat.
	 */
	public void modelChanged(WhatHasChanged what) {
		// Kopiere die Liste synchronisiert, damit das Objekt nicht
		// "Halb" durchlaufen wird.
		IModelChangeListener[] arrLocal;
		synchronized (this) {
			// The list is copied under the lock on this object, so listeners added during a
			// notification are called only from the next change on. Listeners are called in
			// reverse registration order, newest first.
			arrLocal = _observers.toArray(new IModelChangeListener[_observers.size()]);
		}

		// Informiere alle Listener über die Kopie, damit Änderungen an der
		// Liste während der Aufrufe keinen Fehler verursachen.
		for (int i = arrLocal.length - 1; i >= 0; i--)
			arrLocal[i].onModelChanged(this, what);
	}

	/**
	 * Enumeration für die möglichen Änderungen an den Daten.
	 */
	public enum WhatHasChanged {
		DontKnow(), GPSPosition(), Object(), PositionRelativToObject(), MageticPosition(), Accuracy();
	}
}
