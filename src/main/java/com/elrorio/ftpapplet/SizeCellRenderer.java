/*
 * Renders a table cell holding a byte count as text. Counts below half a kilobyte are shown in
 * bytes, larger ones as rounded kilobytes with the locale's digit grouping. Null cells become
 * blank, and values that are not Long keep the text the default renderer set.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SizeCellRenderer extends DefaultTableCellRenderer {
	private NumberFormat numberFormat = NumberFormat.getIntegerInstance();

	private AppContext context = null;

	private static final String[] SIZE_SUFFIXES;

	public SizeCellRenderer() {
	}

	public SizeCellRenderer(AppContext appLocalAppContext)
	{
		context = appLocalAppContext;
	}

	@Override
	public Component getTableCellRendererComponent(JTable appLocalJTable, Object appLocalObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2)
	{
		final int guard = AppContext.flowGuard;

		// The superclass call first sets the colors, border and default text for the cell; the
		// text set below overwrites that text.
		super.getTableCellRendererComponent(appLocalJTable, appLocalObject, paramBoolean1, paramBoolean2, paramInt1, paramInt2);

		if ((guard == 0) && (appLocalObject == null)) {
			setText("");

			return this;
		}

		if ((guard == 0) && !(appLocalObject instanceof Long)) {
			return this;
		}

		long appLocalLong1 = ((Long)appLocalObject).longValue();

		// sizes from half a kilobyte on are shown rounded to kilobytes
		long appLocalLong2 = Math.round(appLocalLong1 / 1024.0D);

		// Worked: 511 / 1024 ≈ 0.499 rounds to 0, giving "511 B". 512 gives exactly 0.5 and rounds
		// to 1 KB. 1,500,000 gives 1464.84, shown as "1,465 KB" in an English locale. Negative
		// sizes never round above 0, so they stay in bytes.
		if (appLocalLong2 > 0L) {
			setText(appLocalObject != null ? numberFormat.format(appLocalLong2) + SIZE_SUFFIXES[1] : "");
		}
		else
			setText(appLocalObject != null ? numberFormat.format(appLocalLong1) + SIZE_SUFFIXES[0] : "");

		if ((guard == 0) && (context != null)) {
			// Alignment comes from the context when one was given. The no-argument constructor
			// leaves context null, and the cell then sets text position 4 (SwingConstants.RIGHT)
			// instead.
			setHorizontalAlignment(context.getSizeAlignment());
		}
		else
			setHorizontalTextPosition(4);

		if (guard == 0)
			return this;

		setText("");

		return this;
	}

	static
	{
		SIZE_SUFFIXES = new String[2];

		SIZE_SUFFIXES[0] = " B";

		SIZE_SUFFIXES[1] = " KB";
	}
}
