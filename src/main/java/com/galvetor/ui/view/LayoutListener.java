package com.galvetor.ui.view;

/**
 * Set on ArticleFragment through setLayoutListener; declares only loadAvatar().
 */
public interface LayoutListener {
	public void loadAvatar();
}
