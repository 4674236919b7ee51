package com.galvetor.ui.view;

/**
 * Built with ArticalListView; its a() has an empty body, so the callback has no effect.
 */
class LastItemListener implements com.handmark.pulltorefresh.library.j {
	final ArticalListView outer;

	 LastItemListener(ArticalListView outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void a() {

	}
	
}
