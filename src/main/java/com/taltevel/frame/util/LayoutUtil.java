package com.taltevel.frame.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

/**
 * Layout parameters by name.
 */
public class LayoutUtil {

	public enum Layout {
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int width;
		private final int height;

		Layout(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/** sets the view's parameters for a table row */
		public void applyTableRowParams(View view) {
			view.setLayoutParams(new TableRow.LayoutParams(width, height));
		}
	}
}
