/*
 * Shows a fixed error page: onCreateView inflates the errorfragment layout, titles the action bar
 * and turns on the options menu, which makes the framework call onCreateOptionsMenu to add the
 * home menu.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ErrorFragment extends Fragment
{
	String[] website_names;
	 int position;
	 private WebView webpage;

String mURL="www.google.com";


	

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Passing null as the root means the layout's root layout_ attributes are not applied
		// against the container.
		View x = inflater.inflate(R.layout.errorfragment, null);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Error Page");
		this.setHasOptionsMenu(true);

		return x;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.home_menu, menu);
	}
	

}
