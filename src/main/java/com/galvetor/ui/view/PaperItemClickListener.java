/*
 * Opens the detail list for a tapped cover. It reads the paper at that position from the owner's
 * adapter, lazily creates and attaches the owner's NewspaperListView, and passes the paper's id as
 * an integer.
 */
package com.galvetor.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.galvetor.Json.NewsPaper;

class PaperItemClickListener implements AdapterView.OnItemClickListener {

	final NewsPaperView owner;

	PaperItemClickListener(NewsPaperView newsPaperView) {
		owner = newsPaperView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions at or beyond the adapter's count.
		if (position < this.owner.coverAdapter.getCount()) {
			NewsPaper paper = (NewsPaper) this.owner.coverAdapter.getItem(position);
			if (owner.detailView == null) {
				owner.detailView = new NewspaperListView(owner.getContext(), owner);
			}
			if (!owner.detailView.isShown()) {
				owner.addView(owner.detailView);
			}
			// An n_id that does not parse as an integer is swallowed, so the panel stays attached
			// without a new id.
			try {
				owner.detailView.setPaperId(Integer.parseInt(paper.n_id));
			} catch (Exception e) {
			}
		}
	}
}
