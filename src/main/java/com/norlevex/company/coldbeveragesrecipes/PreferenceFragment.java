package com.norlevex.company.coldbeveragesrecipes;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Support fragment that shows a preference screen bound to the default shared preferences;
 * subclasses add theirs with addPreferencesFromResource in onCreate.
 */
public abstract class PreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Nothing is added here, so the screen holds only what subclasses add in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
