/*
 * Hosts MallFragment in the framelayout container, and the back control only finishes the
 * activity.
 */
package com.galvetor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galvetor.ui.view.MallFragment;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MallActivity extends BaseActivity {

	private MallFragment mallFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		mallFragment = new MallFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses replace rather than add, so anything already in the container is swapped out for
		// the new fragment.
		transaction.replace(R.id.framelayout, mallFragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		// Drops the fragment reference before the superclass teardown runs.
		mallFragment = null;
		super.onDestroy();
	}

	public void onMallBackClick(View view) {
		finish();
	}

}
