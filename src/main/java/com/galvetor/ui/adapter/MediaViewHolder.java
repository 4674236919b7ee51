/*
 * Keeps the cover, play button and title views of one media row so binding skips repeated lookups.
 */
package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MediaViewHolder {

    final MediaListAdapter adapter;

    ImageView playButton;

    TextView title;

    ImageView cover;

    MediaViewHolder(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

}
