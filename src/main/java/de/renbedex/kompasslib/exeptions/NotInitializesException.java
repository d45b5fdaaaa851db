package de.renbedex.kompasslib.exeptions;

/**
 * Wird ausgelöst, wenn eine Funktion nicht fehlerfrei funktionieren kann, weil
 * das Objekt noch nicht vollst&auml;ndig initialisiert wurde.
 * 
 */
@SuppressWarnings("serial")
public class NotInitializesException extends Exception{

}
