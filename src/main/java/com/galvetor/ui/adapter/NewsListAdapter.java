/*
 * Binds a list of PaperArtical items to rows with an image and a text line, and the row text is
 * the article's na_remark. Rows reuse their views through a NewsListViewHolder kept in the row
 * tag. Each loaded image reports back here, and its view is resized to the screen width at the
 * bitmap's aspect ratio.
 */
package com.galvetor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetor.Json.PaperArtical;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class NewsListAdapter extends BaseAdapter implements ImageLoadingListener {

    /**
     * Held by reference, not copied; every element must be a PaperArtical, or the cast in getView
     * fails.
     */
    private LinkedList<Object> items;

    private DisplayImageOptions displayOptions;

    private Context context;

    public NewsListAdapter(Context context, LinkedList<Object> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Built once; unlike the media list, bitmaps are cached on disk only, not in memory.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null) {
            return displayOptions;
        }
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_nodata)
                .showImageForEmptyUri(R.drawable.bg_nodata).showImageOnFail(R.drawable.bg_nodata)
                .cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return displayOptions;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsListViewHolder holder = null;
        PaperArtical info = (PaperArtical) items.get(position);
        // Inflates and looks up views only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news, null);
            holder = new NewsListViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.imv_adapter_news);
            holder.title = (TextView) convertView.findViewById(R.id.tv_adapter_newstitle);
            convertView.setTag(holder);
        } else {
            holder = (NewsListViewHolder) convertView.getTag();
        }
        holder.title.setText(info.na_remark);
        ImageLoader.getInstance().displayImage(info.getPicUrl(), holder.image, getDisplayOptions(), this);
        return convertView;
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }

    @Override
    public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
        // Scale the image view to the screen width, keeping the bitmap's aspect ratio
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Example: a screen width of 720 and an 800x600 bitmap give 720*600/800 = 540. The cast
        // requires the image view to sit in a LinearLayout.
        params.height = CQApp.getInstance().getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
        view.setLayoutParams(params);
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

}
