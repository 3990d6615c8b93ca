/*
 * Holds process-wide state in static fields with plain getters and setters: the app context, a
 * fragment manager, a URL list used like a stack, RSS and all-list caches, a notification id, URL
 * and date, and flags such as connectivity. Nothing is persisted, so values last only while the
 * process lives; FavouriteFragment reads the connectivity flag to decide whether to poll.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;

import java.util.ArrayList;

public class MyApp extends Application { 
	
	/**
	 * Null until setAppContext is called; the constructor does not set it.
	 */
	private static Context context;
	private static FragmentManager fragMgr;
	private static ArrayList<String> lstURls;
	private static ArrayList<RSSItem> rss_Db = null;
	private static ArrayList<RSSItem> rss_DbNext = null;
	public static String alllisterror=null;

	public static String toplisterror=null;

	private static ArrayList<AllList> alllist_Db = null;
	private static String sNotID=null;
	private static String sNotURL=null;
	private static String sNotDate=null;
	/**
	 * Stays false until setInternetState(true) is called.
	 */
	private static boolean bIsInternetConnected=false;
	private static boolean bCanProcess=true;
	private static boolean bIsAllListLoaded=false;
    /**
     * -1 means no RSS position has been set.
     */
    private static int iRSSPosition=-1;

	public static FragmentManager getFragMgr() {
		return fragMgr;
	}

	public static void setFragMgr(FragmentManager fragMgr) {
		MyApp.fragMgr = fragMgr;
	}



	public static int getiRSSPosition() {
		return iRSSPosition;
	}

	public static Context getAppContext() {
		return context;
	}

	public static void setAppContext(Context cntxt)
	{
		context=cntxt;
	}
	public static void setiRSSPosition(int position) {
		iRSSPosition = position;
	}

	public static boolean getIsAllListLoaded() {
		return bIsAllListLoaded;
	}

	public static void setIsAllListLoaded(boolean bState) {
		bIsAllListLoaded = bState;
	}

	public static boolean getCanProcess() {
		return bCanProcess;
	}
	public static void setbCanProcess(boolean bStatus) {
		bCanProcess = bStatus;
	}
	public static String getsNotID() {
		return sNotID;
	}

	public static String getsNotURL() {
		return sNotURL;
	}

	public static void setsNotID(String id) {
		sNotID = id;
	}

	public static void setsNotURL(String url) {
		sNotURL = url;
	}
	public static void setsNotDate(String date) {
		sNotDate = date;
	}
	public static String getsNotDate() {
		return sNotDate;
	}
	/**
	 * Creates an empty list on first use, so this never returns null.
	 */
	public static ArrayList<String> getLstURls() {
		if (lstURls == null) lstURls=new ArrayList<>();
		return lstURls;
	}

	public static void addLstURls(String sURl) {
		if (lstURls == null) lstURls=new ArrayList<>();
		lstURls.add(sURl);
	}
	/**
	 * Keeps the caller's list itself, so later additions land in it; passing null leaves the field
	 * null until a getter or add creates a new list.
	 */
	public static void setLstURls(ArrayList<String> lstURL) {
		if (lstURls == null) lstURls=new ArrayList<>();
		lstURls = lstURL;
	}
	/**
	 * Drops the last entry, e.g. [a, b, c] becomes [a, b]; an empty list is left as is.
	 */
	public static void DeleteURLS() {
		if (lstURls == null) lstURls=new ArrayList<>();
		if (lstURls.size()>0) {
			lstURls.remove(lstURls.size() - 1);
		}
	}
	public MyApp() {
		super(); 
	}
	public static ArrayList<AllList> getAllListDb()
	{
		return alllist_Db;
	}
	public static void setAlllist_Db(ArrayList<AllList> alllist_db) {
		alllist_Db = alllist_db;
	}
	public static ArrayList<RSSItem> getRss_DbNext() {

		return rss_DbNext;
	}
	public static void setRss_DbNext(ArrayList<RSSItem> rss) {
		rss_DbNext = rss;
	}

	public static ArrayList<RSSItem> getRSSDb()
	{
		return rss_Db;
	}
	public static void setRSSDB(ArrayList<RSSItem> rss_db)
	{
		rss_Db= rss_db;
	}

	public static void freeMemory()
	{
		// These calls only request finalization and collection; the runtime decides when, or
		// whether, they run.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public static boolean getInternetState() {
		return bIsInternetConnected;
	}
	public static void setInternetState(boolean bIsState) {
		bIsInternetConnected= bIsState;
	}
}
