package de.renbedex.kompasslib.model;

/**
 * Das Objekt, was durch den Kompass angemessen werden soll.
 * 
 * 
 */
public class FinderObject {

	/**
	 * Die im System befindlichen Objekte.
	 */
	public static FinderObject[] finderObjects = null;

	/**
	 * Der Name des Objekts.
	 */
	String _name = "";

	public FinderObject(String _name) {
		super();
		this._name = _name;
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * Suche ein Objekt in den Standard-Objekten anhand des Namens.
	 * 
	 * @param searchName
	 *            Name des Objekts
	 * @return FinderObject, welches in einem passent Name, bei Gleichheit des
	 *         Suchnamens und gespeichertem Namen, besteht.
	 */
	public static FinderObject find(String searchName) {
		// finderObjects starts null, so find throws NullPointerException until the array is
		// assigned. The comparison is case-sensitive, and the first match wins.
		for (FinderObject o : finderObjects) {
			if (o.toString().compareTo(searchName) == 0)
				return o;
		}
		return null;
	}

}
