/*
 * Keeps each radio item's playing flag in step with player broadcasts, then redraws the owner's
 * list. Start and progress-change broadcasts mark as playing only the items whose a_id equals the
 * id extra. Pause and stop clear every flag.
 */
package com.galvetor.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvetor.Json.CQDailyRadio;

import java.util.LinkedList;

class RadioStateReceiver extends BroadcastReceiver {
	final RadioListView owner;

	RadioStateReceiver(RadioListView owner) {
		this.owner = owner;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String url;
		String id;
		url = intent.getStringExtra("url");
		id = intent.getStringExtra("id");
		if (action.equals("playing_start")) {
			// owner.items is cast through the raw type to a list of CQDailyRadio, so any element
			// of another type throws ClassCastException inside the loop.
			for (CQDailyRadio item : (LinkedList<CQDailyRadio>) (LinkedList) owner.items) {
				// If the id extra is null, no item matches and every flag becomes false.
				item.inPlaying = item.a_id.equals(id);
			}

		} else if (action.equals("play_pause")) {
			for (CQDailyRadio item : (LinkedList<CQDailyRadio>) (LinkedList) owner.items) {
				item.inPlaying = false;
			}

		} else if (action.equals("play_stop")) {

			for (CQDailyRadio item : (LinkedList<CQDailyRadio>) (LinkedList) owner.items) {
				item.inPlaying = false;
			}

		} else if (action.equals("play_progresschange")) {
			for (CQDailyRadio item : (LinkedList<CQDailyRadio>) (LinkedList) owner.items) {
				item.inPlaying = item.a_id.equals(id);
			}

		}
		owner.adapter.notifyDataSetChanged();
	}

}
