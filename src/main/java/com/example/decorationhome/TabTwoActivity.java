/*
 * Gallery tab that swaps one fragment into tabtwo_content: the cases fragment at start and on
 * anli, the pictures fragment on tupian. Every tap builds a new fragment, so the shown one always
 * starts fresh.
 */
package com.example.decorationhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The gallery tab: switches between the cases (TabTwoFramentFirst) and the pictures (TabTwoFramentSecond).
 */
public class TabTwoActivity extends FragmentActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabtwo);
		findViewById(R.id.anli).setOnClickListener(this);
		findViewById(R.id.tupian).setOnClickListener(this);
		show(new TabTwoFramentFirst());
	}

	@Override
	public void onClick(View v) {
		// Only anli and tupian get this listener, so any id other than anli means the pictures
		// fragment.
		show(v.getId() == R.id.anli ? new TabTwoFramentFirst() : new TabTwoFramentSecond());
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.tabtwo_content, fragment).commit();
	}
}
