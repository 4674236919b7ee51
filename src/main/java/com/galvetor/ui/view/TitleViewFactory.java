/*
 * Supplies the title TextSwitcher with child views by inflating item_title from the owner's
 * context each time the switcher asks; TextSwitcher accepts only TextView children.
 */
package com.galvetor.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

class TitleViewFactory implements ViewSwitcher.ViewFactory {

	final NewsPaperView owner;

	TitleViewFactory(NewsPaperView newsPaperView) {
		owner = newsPaperView;
	}

	@Override
	public View makeView() {

		return LayoutInflater.from(owner.getContext()).inflate(R.layout.item_title, null);
	}
}
