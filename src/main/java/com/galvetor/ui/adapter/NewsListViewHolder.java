/*
 * Keeps one news row's image and title views together with its adapter, so a reused row does not
 * have to search for them again. Both views start null.
 */
package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one adapter_news row, stored as the row's tag for reuse.
 */
class NewsListViewHolder {

    final NewsListAdapter adapter;

    ImageView image;

    TextView title;

    NewsListViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
