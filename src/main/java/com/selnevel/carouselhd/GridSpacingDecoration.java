/*
 * Gives every grid cell the same inset on all four sides, computed once from a spacing in dp.
 */
package com.selnevel.carouselhd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Spaces the grid cells: half the spacing on each side of a cell, so neighbours are the full spacing apart.
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float spacingDp) {
		// The spacing is converted to px with the display density, halved and rounded to nearest:
		// 8 dp at density 2.0 gives 8 px per side.
		this.halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
	}
}
