package de.renbedex.kompasslib.model;

/**
 * Schnittstelle für alle Beobachter, die eine Rückmeldung über Änderung an den
 * Daten (z.B. Kompasswinkel) möchten.
 * 
 * <b>Hinweis:</b> Keine Interne Wertung bzw. Prüfung der eingeladen
 * Informationen<br/>
 * <b>Hinweis:</b> Der Listener muss sich eigenständig <a
 * href="#tutorial1"><i>registrieren</i></a>, damit Kontakt zu der Datenhaltung
 * besteht. Dies geschieht durch die Funktion
 * {@link ModelChangeObservable#registerModelChangeListener(IModelChangeListener)}
 * .<br/>
 * <br/>
 * <b><a name="tutorial1">Anleitung:</a></b>
 * 
 * <pre>
 * FinderModel myModelObject = new FinderModel();
 * // Der Constructor initialisiert die Daten vollständig
 * 
 * // Wenn nun das "myModelObject" eine Veränderung der Werte / Statusänderung hat, wird 
 * // der registrierte Listener benachrichtigt.
 * myModelObject.registerModelChangeListener(myListener);
 * </pre>
 * 
 */
public interface IModelChangeListener {
	/**
	 * Eine Veränderung wurde an dem Model des Kompass vorgenommen und muss auch
	 * in der graphischen Repräsentation berücksichtigt werden.
	 * <p>
	 * *<b>Hinweis:</b> <i><b>Keine</b> Interne Wertung der eingeladen
	 * Informationen
	 * </i><br/>
	 * *<b>Hinweis:</b> <i>Der Listener muss sich eigenständig
	 * Registrieren, damit Kontakt zu der
	 * Datenhaltung besteht. Dies geschieht durch die Funktion
	 * {@link ModelChangeObservable#registerModelChangeListener(IModelChangeListener)}
	 * </i>
	 * 
	 * @param model
	 *            Das Model, welches sich verändert hat.
	 * @param what
	 *            Information, was sich verändert hat.
	 */
	public void onModelChanged(
			ModelChangeObservable model,
			ModelChangeObservable.WhatHasChanged what);
}
