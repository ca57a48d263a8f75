/*
 * ItemTouchHelper callback base that turns off drag moves. While a row is dragged left, it paints
 * a coloured rectangle and an optional white label behind the row, then lets the default drawing
 * move the row. The colour and label are set after construction; until setLeftcolorCode is called,
 * the colour is 0.
 */
package hu.jalmetra.newsmix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Swipe callback with no moves. While a row is swiped left, the given colour and label are drawn in
 * the space it leaves; the subclass decides what a finished swipe does.
 */
public abstract class SwipeUtil extends ItemTouchHelper.SimpleCallback {

    private Context context;
    private String leftSwipeLable;
    private int leftcolorCode;

    public SwipeUtil(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
    }

    public void setLeftSwipeLable(String leftSwipeLable) {
        this.leftSwipeLable = leftSwipeLable;
    }

    public void setLeftcolorCode(int leftcolorCode) {
        this.leftcolorCode = leftcolorCode;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so dragging never reorders rows.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX is negative only for leftward movement, so rightward swipes draw nothing extra.
        if (dX < 0) {
            View itemView = viewHolder.itemView;
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = new Paint();

            paint.setColor(leftcolorCode);
            // Spans from the row's moved right edge to its original right edge, so the rectangle
            // grows with the swipe. For example, dX = -120 on a row whose right edge is at 1080
            // fills x from 960 to 1080.
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);

            if (leftSwipeLable != null) {
                paint.setColor(Color.WHITE);
                // Sizes are in dp: on a screen of density 2, 16 dp is 32 px for both the text size
                // and the right margin.
                paint.setTextSize(16 * density);
                paint.setTextAlign(Paint.Align.RIGHT);
                // The baseline is the row's vertical middle plus half the text size, which places
                // the text near the vertical centre.
                c.drawText(leftSwipeLable, itemView.getRight() - 16 * density, (itemView.getTop() + itemView.getBottom() + paint.getTextSize()) / 2, paint);
            }
        }

        // Called last, so the default drawing moves the row on top of the background painted
        // above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
