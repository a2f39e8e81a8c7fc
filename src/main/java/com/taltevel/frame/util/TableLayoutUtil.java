/*
 * Builds table rows on a gray background. The group-heading row holds white size-12 text with 12
 * pixels of padding on each side. The spacer row holds a single space at size 1 with no padding,
 * which keeps it very thin. Both size their text view with LayoutUtil's wrap-content table row
 * parameters before adding it to the row.
 */
package com.taltevel.frame.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TableRow;
import android.widget.TextView;

public class TableLayoutUtil {

	/** 创建组分隔行 */
	public static TableRow createGroupRow(String txt, Context activity) {
		// Group separator
		TableRow groupRow = new TableRow(activity);
		groupRow.setBackgroundColor(Color.GRAY);
		
		TextView groupText = new TextView(activity);
		groupText.setText(txt);
		groupText.setTextSize(12);
		groupText.setTextColor(Color.WHITE);
		groupText.setPadding(12, 12, 12, 12);
		LayoutUtil.Layout.WidthWrap_HeightWrap.applyTableRowParams(groupText);

		groupRow.addView(groupText);
		return groupRow;
	}
	
	/** 创建空白列 */
	public static  TableRow createSpaceRow(Context activity){
		TableRow groupRow = new TableRow(activity);
		groupRow.setBackgroundColor(Color.GRAY);
		
		TextView groupText = new TextView(activity);
		groupText.setText(" ");
		groupText.setTextSize(1);
		groupText.setTextColor(Color.WHITE);
		groupText.setPadding(0, 0, 0, 0);
		LayoutUtil.Layout.WidthWrap_HeightWrap.applyTableRowParams(groupText);

		groupRow.addView(groupText);
		return groupRow;
	}
}
