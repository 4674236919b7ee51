/*
 * Holds one row's label and image views, stored in the row tag.
 */
package it.obvono.newspaper;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView label;
    public ImageView image;
}
