/*
 * Hosts the guide pages: onCreate places a new GuideFragment into the framelayout container, and
 * the skip handler moves on to MainActivity.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galvetor.ui.view.GuideFragment;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class IntroduceActivity extends BaseActivity {
	
	GuideFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		fragment = new GuideFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.framelayout, fragment);
		trans.commit();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	public void onSkipAdClick(View view) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing here keeps back from returning to the guide once MainActivity is open.
		finish();
	}


}
