package cz.autel.dmi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the third-party HIGLayout (not served): a grid whose column widths and row heights
 * are given up front. A width above 0 is fixed in pixels, 0 takes the largest preferred size of
 * the cell contents, -n takes the size of column (row) n. Components are placed by HIGConstraints.
 */
public class HIGLayout implements LayoutManager2 {

    private final int[] widths;
    private final int[] heights;
    private final Map<Component, HIGConstraints> constraints = new HashMap<Component, HIGConstraints>();

    public HIGLayout(int[] widths, int[] heights) {
        this.widths = widths.clone();
        this.heights = heights.clone();
    }

    public void addLayoutComponent(Component comp, Object c) {
        if (!(c instanceof HIGConstraints))
            throw new IllegalArgumentException("HIGConstraints expected");
        constraints.put(comp, (HIGConstraints) c);
    }

    public void addLayoutComponent(String name, Component comp) {
        throw new IllegalArgumentException("HIGConstraints expected");
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private int[] sizes(Container parent, boolean columns) {
        int[] spec = columns ? widths : heights;
        int[] out = new int[spec.length];
        for (int i = 0; i < spec.length; i++)
            if (spec[i] > 0)
                out[i] = spec[i];
        for (Component comp : parent.getComponents()) {
            HIGConstraints c = constraints.get(comp);
            if (c == null || !comp.isVisible())
                continue;
            int i = (columns ? c.col : c.row) - 1;
            if (i < 0 || i >= spec.length || spec[i] != 0)
                continue;
            Dimension d = comp.getPreferredSize();
            out[i] = Math.max(out[i], columns ? d.width : d.height);
        }
        for (int i = 0; i < spec.length; i++)
            if (spec[i] < 0 && -spec[i] <= spec.length)
                out[i] = out[-spec[i] - 1];
        return out;
    }

    private static int sum(int[] a) {
        int s = 0;
        for (int v : a)
            s += v;
        return s;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        return new Dimension(sum(sizes(parent, true)) + in.left + in.right,
                sum(sizes(parent, false)) + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int[] w = sizes(parent, true);
        int[] h = sizes(parent, false);
        for (Component comp : parent.getComponents()) {
            HIGConstraints c = constraints.get(comp);
            if (c == null || c.col < 1 || c.row < 1 || c.col > w.length || c.row > h.length)
                continue;
            int x = in.left, y = in.top;
            for (int i = 0; i < c.col - 1; i++)
                x += w[i];
            for (int i = 0; i < c.row - 1; i++)
                y += h[i];
            int cw = w[c.col - 1], ch = h[c.row - 1];
            Dimension p = comp.getPreferredSize();
            int pw = Math.min(p.width, cw), ph = Math.min(p.height, ch);
            boolean l = c.align.indexOf('l') >= 0, r = c.align.indexOf('r') >= 0;
            boolean t = c.align.indexOf('t') >= 0, b = c.align.indexOf('b') >= 0;
            int cx = l && r ? x : l ? x : r ? x + cw - pw : x + (cw - pw) / 2;
            int cy = t && b ? y : t ? y : b ? y + ch - ph : y + (ch - ph) / 2;
            comp.setBounds(cx, cy, l && r ? cw : pw, t && b ? ch : ph);
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
