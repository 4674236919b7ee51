package com.galvetor.ui.view;

/**
 * Built with EventListView; its a() has an empty body, so the callback has no effect.
 */
class EventLastItemListener implements com.handmark.pulltorefresh.library.j {
	final EventListView outer;

	 EventLastItemListener(EventListView outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void a() {

	}
	
}
