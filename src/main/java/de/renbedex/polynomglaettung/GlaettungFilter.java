package de.renbedex.polynomglaettung;

import java.util.LinkedList;

import de.renbedex.polynomglaettung.exeptions.WorngGradeExeption;

/**
 * Glättet eine Folge von Werten, indem über die letzten Werte ein Polynom des
 * angegebenen Grades nach der Methode der kleinsten Quadrate gelegt wird. Das
 * Ergebnis ist der Wert des Polynoms am neuesten Punkt.
 * 
 */
public class GlaettungFilter {

	/**
	 * Anzahl der Werte, über die das Polynom gelegt wird. Muss größer als
	 * Grad + 1 sein, sonst geht das Polynom durch jeden Punkt und glättet
	 * nichts.
	 */
	private static final int FENSTER_GROESSE = 7;

	private int _grad;

	/**
	 * Die letzten Werte, der älteste vorne, der neueste hinten.
	 */
	private LinkedList<Double> _werte = new LinkedList<Double>();

	/**
	 * Erzeuge einen neuen Filter.
	 * 
	 * @param grad
	 *            Grad des Polynoms, z.B. 3 für ax3+bx2+cx1+d.
	 * @throws WorngGradeExeption
	 *             Wenn der Grad kleiner 1 ist oder nicht in das Fenster passt.
	 */
	public GlaettungFilter(int grad) throws WorngGradeExeption {
		if (grad < 1 || grad + 1 >= FENSTER_GROESSE) {
			throw new WorngGradeExeption();
		}
		_grad = grad;
	}

	/**
	 * Nimmt einen neuen Wert auf und gibt den geglätteten Wert zurück. Solange
	 * nicht mehr Werte als der Grad vorliegen, kommt der Wert unverändert
	 * zurück.
	 * 
	 * @param value
	 *            Neuer Wert.
	 * @return Wert des angepassten Polynoms am neuesten Punkt.
	 */
	public Double filter(Double value) {
		if (_werte.size() >= FENSTER_GROESSE) {
			_werte.removeFirst();
		}
		_werte.add(value);

		int n = _werte.size();
		if (n <= _grad) {
			return value;
		}

		// x = 0..n-1 wird auf -1..1 verschoben und skaliert, damit die
		// Normalgleichungen gut konditioniert bleiben. Der neueste Punkt liegt
		// dann bei x = 1.
		double mitte = (n - 1) / 2.0;
		int m = _grad + 1;
		double[][] a = new double[m][m];
		double[] b = new double[m];
		int i = 0;
		for (Double y : _werte) {
			double x = (i - mitte) / mitte;
			double[] potenz = new double[2 * m - 1];
			potenz[0] = 1.0;
			for (int k = 1; k < potenz.length; k++) {
				potenz[k] = potenz[k - 1] * x;
			}
			for (int j = 0; j < m; j++) {
				for (int k = 0; k < m; k++) {
					a[j][k] += potenz[j + k];
				}
				b[j] += potenz[j] * y;
			}
			i++;
		}

		double[] koeffizienten = loese(a, b);

		// Polynom an x = 1: Summe der Koeffizienten
		double ergebnis = 0.0;
		for (double k : koeffizienten) {
			ergebnis += k;
		}
		return ergebnis;
	}

	/**
	 * Löst a * x = b mit dem Gaußschen Eliminationsverfahren und
	 * Spaltenpivotsuche. a und b werden dabei verändert.
	 */
	private static double[] loese(double[][] a, double[] b) {
		int m = b.length;
		for (int spalte = 0; spalte < m; spalte++) {
			// Pivot: größter Betrag in der Spalte
			int pivot = spalte;
			for (int zeile = spalte + 1; zeile < m; zeile++) {
				if (Math.abs(a[zeile][spalte]) > Math.abs(a[pivot][spalte])) {
					pivot = zeile;
				}
			}
			double[] tmpZeile = a[spalte];
			a[spalte] = a[pivot];
			a[pivot] = tmpZeile;
			double tmp = b[spalte];
			b[spalte] = b[pivot];
			b[pivot] = tmp;

			for (int zeile = spalte + 1; zeile < m; zeile++) {
				double faktor = a[zeile][spalte] / a[spalte][spalte];
				for (int k = spalte; k < m; k++) {
					a[zeile][k] -= faktor * a[spalte][k];
				}
				b[zeile] -= faktor * b[spalte];
			}
		}

		// Rückwärts einsetzen
		double[] x = new double[m];
		for (int zeile = m - 1; zeile >= 0; zeile--) {
			double summe = b[zeile];
			for (int k = zeile + 1; k < m; k++) {
				summe -= a[zeile][k] * x[k];
			}
			x[zeile] = summe / a[zeile][zeile];
		}
		return x;
	}

}
