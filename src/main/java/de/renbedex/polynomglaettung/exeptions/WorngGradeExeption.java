package de.renbedex.polynomglaettung.exeptions;

/**
 * Wird ausgelöst, wenn ein Glättungsfilter mit einem Grad erzeugt werden soll,
 * mit dem das Polynom nicht über das Fenster der Werte gelegt werden kann.
 * 
 */
@SuppressWarnings("serial")
public class WorngGradeExeption extends Exception {

}
