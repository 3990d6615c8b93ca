/*
 * Shows the privacy policy screen: it inflates the privatepolicy layout, sets the action bar
 * title, and adds the home_menu items to the options menu.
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

import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;

public class PrivatePolicyFragment extends Fragment {
    String mURL = "www.google.com";
    String[] website_names;
    int position;
    private WebView webpage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmployeeDAO dao = new EmployeeDAO(getActivity());

        // With a null parent, the root layout parameters in the XML are ignored; the fragment
        // manager attaches the returned view.
        View x = inflater.inflate(R.layout.privatepolicy, null);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Privacy Policy");


        // Without this call the fragment's onCreateOptionsMenu is never invoked, so home_menu
        // would not appear.
        setHasOptionsMenu(true);

        return x;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.home_menu, menu);
    }
}
