/*
 * Gives each item of a grid RecyclerView one dp of spacing and paints white lines into that
 * spacing. getItemOffsets splits the horizontal gap across the columns so that all items keep
 * equal widths, and it leaves no bottom gap for items on the edge. onDrawOver then draws a line to
 * the right of each item that is not in the last column and below each item that is not on the
 * edge. Both paths read the span count from a GridLayoutManager or StaggeredGridLayoutManager and
 * use isAtSpanEdge to decide which items border the edge.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.utils.DensityUtils;

/**
 * 网格分割线装饰
 *
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int dividerWidth;
    private final int dividerHeight;

    public GridDividerDecoration(Context context) {
        int dName = DensityUtils.dpToPx(context, 1.0F);
        divider = new ColorDrawable(
                ContextCompat.getColor(context, R.color.white)
        );
        dividerWidth = dName;
        dividerHeight = dName;
    }

    private boolean isInLastRow(int position, int spanCount, int childCount) {
        // Counts the items in a final, possibly partial row: 7 items in 3 columns leave 1, so only
        // position 6 qualifies; 6 items leave 0, so positions 3 to 5 qualify.
        if (childCount % spanCount == 0) {
            return position >= childCount - spanCount;
        } else {
            return position >= childCount - childCount % spanCount;
        }
    }

    /**
     * 获取每行的列数
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // -1 is returned when the manager is neither grid type.
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isAtSpanEdge(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(position, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(position, spanCount, childCount);
            } else {
                // In a horizontal staggered grid each group of spanCount positions fills one
                // column, and the last entry of each group sits on the edge: with 3 spans, that is
                // positions 2, 5 and 8.
                return ((position + 1) % spanCount == 0);
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int childPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // A negative layout position leaves outRect as it was given.
        if (childPosition < 0) {
            return;
        }

        int column = childPosition % spanCount;
        // Each column gives up part of dividerWidth on its left and right so that all columns end
        // up equally wide: with a 3 px divider and 3 columns, column 0 gets (0, 2), column 1 gets
        // (1, 1) and column 2 gets (2, 0), so neighbours meet with a 3 px gap.
        int left = dividerWidth * column / spanCount;
        int right = dividerWidth - (column + 1) * dividerWidth / spanCount;
        int bottom = isAtSpanEdge(parent, childPosition, spanCount, childCount) ? 0 : dividerHeight;
        int top = 0;

        outRect.set(left, top, right, bottom);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        for(int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            // Here the position and count are the child's index among the attached children and
            // how many are attached, not adapter values.
            if (isAtSpanEdge(parent, i, spanCount, childCount)) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            // The line fills the bottom gap that getItemOffsets reserved, across the child's full
            // width including its margins.
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            int weight = parent.getChildViewHolder(child).getLayoutPosition() + 1;
            // Skips children whose layout position is last in a row, for example positions 2, 5
            // and 8 with 3 columns.
            if(weight % getSpanCount(parent) == 0) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            // Extending the line by dividerHeight below the child covers the spot where it crosses
            // the horizontal line.
            int bottom = child.getBottom() + params.bottomMargin + dividerHeight;
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerWidth;
            // 最后一个子项不绘制
            if(i == childCount - 1) {
                // Making the width zero leaves nothing to draw for the last attached child.
                right -= dividerWidth;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawing in onDrawOver puts the lines on top of the item views.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}
