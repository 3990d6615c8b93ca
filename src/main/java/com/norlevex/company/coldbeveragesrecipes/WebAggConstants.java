/*
 * Holds the app's fixed settings: the web service endpoints, the URL prefixes for paging and
 * notifications, the timing values and the user-facing message strings. Other classes read these
 * directly; for example, TopListFragment builds its page URLs from TOP_LIST_URL_NEXTX and derives
 * its scroll trigger and poll interval from DELAY.
 */
package com.norlevex.company.coldbeveragesrecipes;

public class WebAggConstants {

    public final static String ALL_LIST_URL= "http://www.feeds.example/getAllWebsites.php?projectid=682";
    public final static String TOP_LIST_URL ="http://www.feeds.example/getAllArticle.php?projectid=682";

    /**
     * Ends with an empty nid value, so the caller appends the notification id;
     * NOTIFICATION_FUllURL has the id fixed at 0.
     */
    public final static String NOTIFICATION_URL ="http://www.feeds.example/getNotification.php?projectid=682&nid=";
    public final static String NOTIFICATION_FUllURL ="http://www.feeds.example/getNotification.php?projectid=682&nid=0";


    /**
     * Base timing value in milliseconds: the splash screen waits this long. TopListFragment derives
     * from it a trigger 15 rows before the end (3000/200) and a 300 ms poll interval (3000/10).
     */
    public final static Integer DELAY=3000;
    /**
     * 1000 ms × 60 × 10 = 600000 ms, which is ten minutes.
     */
    public final static Integer NOTIFICATION_DELAY=1000 * 60 * 10;
    /**
     * A page URL is this prefix plus the page number; for example, page 3 is TOP_LIST_URL followed
     * by "&pageno=3".
     */
    public final static String TOP_LIST_URL_NEXTX =TOP_LIST_URL + "&pageno=";
    /**
     * A fixed page-2 URL, the same string that TOP_LIST_URL_NEXTX followed by 2 would produce.
     */
    public final static String TOP_LIST_URL_NEXT1 =TOP_LIST_URL  + "&pageno=2";
    public static final String PROJECTID = String.valueOf(11);
    public static final String INTESTRIAL_ID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    /**
     * The plus sign stands in for a space, as in URL query encoding.
     */
    public static final String DEVELOPER_NAME = "Sample+Developer" ;

    public static final String TITLE_TAB1 = "Recipes";
    public static final String TITLE_TAB2 = "Favourites";
    public static final String TITLE_TAB3 = "Latest News";


    public static final String MSG_SUCCESS = "Saved Succesfully";
    public static final String MSG_INTERNET_DISABLE = "Internet Connection is Disabled";
    public static final String MSG_LOADING = "Loading..";


    public static final String MSG_ADD_FAV = "Added to Favourites ";
    public static final String MSG_ITEM_ALREADY_FAV = "Item already in Favourites";


    public static final String MSG_DELETE = "Deleted Succesfully";
    public static final String MSG_DELETE_FAV = "Delete Favourite, Do you want to Delete the Favourite?";

    public static final String MSG_CONTENT_LOADING = "Fetching data.. Will take some more minutes";

    public static final String PACKAGE_NAME = "com.norlevex.company.coldbeveragesrecipes";
    public static final String APPNAME = "Cold Beverage Recipes" ;
}
