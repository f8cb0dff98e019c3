/*
 * Mutable pair of grid coordinates; both Set overloads overwrite x and y in place on the same
 * instance.
 */
package caro;

public class Position {
    public int x;
    public int y;

    public Position() {
        super();
    }

    public void Set(Position p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void Set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Position(int x, int y) {
        super();
        this.x = x;
        this.y = y;

    }

}
