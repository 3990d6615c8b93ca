/*
 * Lets a row be dragged by its handle and dropped on another row, leaving other touches to the
 * stock ListView. A down event inside a row's handle makes startDrag record the row, its position
 * and the press y and call onItemDrag. The list then keeps the gesture: onTouchEvent moves the row
 * with the finger, and on lift it reports both positions to onItemDrop.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlevex.company.coldbeveragesrecipes.adapter.DragNDropAdapter;

/**
 * ListView whose rows can be dragged by their handle (the view whose id the adapter's
 * getDragHandler returns) and dropped on another row; the adapter in place gets the callbacks.
 * Touches that do not start on a handle stay ordinary clicks and long clicks.
 */
public class DragNDropListView extends ListView {

    public interface OnItemDragNDropListener {
        void onItemDrag(DragNDropListView parent, View view, int position, long id);

        void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);
    }

    private View mDragView;
    private int mStartPosition = INVALID_POSITION;
    private float mStartY;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * startDrag checks for a DragNDropAdapter, so an adapter of another type set through plain
     * setAdapter leaves the list without dragging.
     */
    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the down event keeps the moves and the lift away from the row's children, so
        // they come to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            // A press at y 300 with the finger at 180 shifts the row up 120 px; its layout
            // position stays unchanged until the drop.
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger.
                mDragView.setTranslationY(ev.getY() - mStartY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Translation is reset and mDragView cleared before the adapter is called, so
                // later events fall back to ListView.
                View view = mDragView;
                view.setTranslationY(0);
                mDragView = null;
                int endPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A cancel, or a lift outside any row, drops nothing; a lift on the start row
                // still reports equal positions.
                if (ev.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION) {
                    ((DragNDropAdapter) getAdapter()).onItemDrop(this, view, mStartPosition, endPosition,
                            getItemIdAtPosition(mStartPosition));
                }
                break;
        }
        return true;
    }

    /**
     * Starts a drag when (x, y) lies on the handle of a row.
     */
    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragNDropAdapter)) {
            return false;
        }
        DragNDropAdapter adapter = (DragNDropAdapter) getAdapter();
        // getChildAt counts visible children only: with first visible position 5, position 7 is
        // child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row.findViewById(adapter.getDragHandler());
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        // The drawing rect is in the handle's own coordinates; the offset turns it into list
        // coordinates, the ones the event's x and y use.
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        if (!rect.contains(x, y)) {
            return false;
        }
        mDragView = row;
        mStartPosition = position;
        mStartY = y;
        adapter.onItemDrag(this, row, position, getItemIdAtPosition(position));
        return true;
    }
}
