/*
 * Caches one coupon row's image and title views, stored in the row's tag.
 */
package com.galvetor.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CouponViewHolder {
	final CouponAdapter adapter;

	CouponViewHolder(CouponAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView image;
	TextView title;
}
