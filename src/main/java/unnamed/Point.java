/*
 * Mutable pair of integer x and y coordinates.
 */
package unnamed;

public final class Point {
	public int x, y;

	public Point(int i, int j) {
		x = i;
		y = j;
	}
}
