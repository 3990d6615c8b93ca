package com.norlevex.company.coldbeveragesrecipes.classes;

/**
 * Favourite entry stored in tbl_FAVLIST: an AllList entry whose idref is not stored.
 */
public class Favourites extends AllList {
}
