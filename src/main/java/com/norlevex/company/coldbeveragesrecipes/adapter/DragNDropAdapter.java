/*
 * Joins ListAdapter with DragNDropListView's item drag-and-drop callbacks and adds getDragHandler,
 * which returns a view id.
 */
package com.norlevex.company.coldbeveragesrecipes.adapter;

import android.widget.ListAdapter;

import com.norlevex.company.coldbeveragesrecipes.DragNDropListView;

public interface DragNDropAdapter extends ListAdapter, DragNDropListView.OnItemDragNDropListener {
    public int getDragHandler();
}
