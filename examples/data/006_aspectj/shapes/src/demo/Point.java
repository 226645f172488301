/*
 * Mutable point whose move shifts both coordinates by the given deltas.
 */
package demo;

public class Point {
    int x;
    int y;

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }
}
