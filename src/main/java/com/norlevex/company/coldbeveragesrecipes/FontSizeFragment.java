/*
 * Shows the font size preference screen: onCreate titles the action bar, enables the options menu
 * and loads the fontpreference XML, and onCreateOptionsMenu adds the home menu.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.WebView;

import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;

public class FontSizeFragment extends PreferenceFragment {
	String[] website_names;
	int position;
	private WebView webpage;


	String mURL = "www.google.com";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmployeeDAO dao = new EmployeeDAO(this.getActivity());

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Font Size");
		this.setHasOptionsMenu(true);
		addPreferencesFromResource(R.xml.fontpreference);

	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.home_menu, menu);
	}


}//end of class
