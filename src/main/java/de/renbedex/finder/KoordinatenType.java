/*
 * Two values for the coordinate display mode, which a tap on any of the four position text views
 * switches between.
 */
package de.renbedex.finder;

public enum KoordinatenType {
    GMS,
    GPS

}
