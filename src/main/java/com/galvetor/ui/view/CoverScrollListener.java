/*
 * Connects a NewsPaperView to the cover flow's scroll-position callbacks and keeps that view as
 * owner; neither callback acts on the events.
 */
package com.galvetor.ui.view;

import it.obvono.coverflow.components.ui.containers.FeatureCoverFlow;

class CoverScrollListener implements FeatureCoverFlow.OnScrollPositionListener {

	final NewsPaperView owner;

	CoverScrollListener(NewsPaperView newsPaperView) {
		owner = newsPaperView;
	}

	@Override
	public void onScrolledToPosition(int position) {
	}

	@Override
	public void onScrolling() {
	}

}
