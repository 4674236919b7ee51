package com.galvetor.ui.view;

/**
 * Set on ArticleFragment through setLayoutListener; declares only addLowerFragments().
 */
public interface LayoutListener {
	public void addLowerFragments();
}
