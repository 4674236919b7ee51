package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one adapter_news row, stored as the row's tag for reuse.
 */
class NewsViewHolder2 {

    final NewsListAdapter adapter;

    ImageView image;

    TextView title;

    NewsViewHolder2(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
