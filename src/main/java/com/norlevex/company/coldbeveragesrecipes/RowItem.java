package com.norlevex.company.coldbeveragesrecipes;

/**
 * Element type of the unused rowItems lists in the list fragments.
 */
public class RowItem {
}
