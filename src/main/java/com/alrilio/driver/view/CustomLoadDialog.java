/*
 * Loading dialog fragment based on AbLoadDialogFragment that forces itself to display as a dialog.
 */
package com.alrilio.driver.view;

import android.os.Bundle;

import com.ab.fragment.AbLoadDialogFragment;

public class CustomLoadDialog extends AbLoadDialogFragment {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
    }
}
