package com.norlevex.company.coldbeveragesrecipes;

/**
 * Type of an unused field in AllListFragment; DragNDropListView does the dragging.
 */
public class TouchInterceptor {
}
