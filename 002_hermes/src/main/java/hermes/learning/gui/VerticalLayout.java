package hermes.learning.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out from top to bottom at their preferred heights,
 * with a gap between them. The alignment places each component horizontally: centred, to the
 * right, to the left, or stretched over the full width.
 */
public class VerticalLayout implements LayoutManager {

	public static final int CENTER = 0;
	public static final int RIGHT = 1;
	public static final int LEFT = 2;
	public static final int BOTH = 3;

	private int gap;
	private int alignment;

	public VerticalLayout(int gap, int alignment) {
		this.gap = gap;
		this.alignment = alignment;
	}

	/**
	 * Nothing is kept per component, because each pass reads parent.getComponents().
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Sums the heights and takes the widest component, plus gaps and insets.
	 */
	private Dimension layoutSize(Container parent, boolean minimum) {
		Dimension size = new Dimension(0, 0);
		synchronized (parent.getTreeLock()) {
			int visible = 0;
			for (Component c : parent.getComponents()) {
				if (c.isVisible()) {
					Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
					size.width = Math.max(size.width, d.width);
					size.height += d.height;
					visible++;
				}
			}
			// Gaps go only between visible components: three of them with a gap of 5 add 10.
			if (visible > 1) {
				size.height += (visible - 1) * gap;
			}
			Insets insets = parent.getInsets();
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
		}
		return size;
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int y = insets.top;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				// A component is never wider than the space inside the insets. Heights stay at the
				// preferred height even when the parent is shorter.
				int w = (alignment == BOTH) ? width : Math.min(d.width, width);
				// LEFT, and any alignment value not listed, keeps x at the left inset.
				int x = insets.left;
				if (alignment == CENTER) {
					// A width of 100 and a component 35 wide give an offset of 32, because integer
					// division drops the half.
					x += (width - w) / 2;
				} else if (alignment == RIGHT) {
					x += width - w;
				}
				c.setBounds(x, y, w, d.height);
				y += d.height + gap;
			}
		}
	}
}
