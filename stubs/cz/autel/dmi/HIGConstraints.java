package cz.autel.dmi;

/**
 * Stand-in for the constraints of the third-party HIGLayout (not served): the cell (row, column,
 * both from 1) and the sides a component is pinned to ("l", "r", "t", "b"; both sides of an axis
 * stretch it, none centres it at its preferred size).
 */
public class HIGConstraints implements Cloneable {

    int row;
    int col;
    String align = "lrtb";

    public HIGConstraints rc(int row, int col) {
        return rc(row, col, "lrtb");
    }

    public HIGConstraints rc(int row, int col, String align) {
        HIGConstraints c = new HIGConstraints();
        c.row = row;
        c.col = col;
        c.align = align == null ? "lrtb" : align;
        return c;
    }
}
