/*
 * Binds a list of CQDailyRadio items to rows with a cover image, a title and a play/pause button.
 * Each play button carries its item as tag, so one shared click handler can start MediaPlayService
 * with that item's audio URL, id and a mode chosen from its inPlaying flag. Cover loads report
 * back to this adapter, which resizes the image view to the screen width at the bitmap's aspect
 * ratio.
 */
package com.galvetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetor.Json.CQDailyRadio;
import com.galvetor.media.MediaPlayService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class MediaListAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadingListener {

    /**
     * Held by reference, not copied; every element must be a CQDailyRadio, or the cast in getView
     * fails.
     */
    private LinkedList<Object> items;

    private DisplayImageOptions displayOptions;

    private Context context;

    public MediaListAdapter(Context context, LinkedList<Object> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Built once and reused: bg_nodata as the loading, empty-URL and failure image, memory and
     * disk caching, RGB_565 bitmaps.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null) {
            return displayOptions;
        }
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_nodata)
                .showImageForEmptyUri(R.drawable.bg_nodata).showImageOnFail(R.drawable.bg_nodata).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return displayOptions;
    }

    /**
     * Replaces only the list reference; rows change the next time the list view asks for them, for
     * example after notifyDataSetChanged.
     */
    public void setItems(LinkedList<Object> items) {
        this.items = items;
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
        MediaViewHolder holder = null;
        CQDailyRadio info = (CQDailyRadio) items.get(position);
        // The click listener is attached only when a row is inflated; recycled rows keep it, and
        // only their tag changes per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_media, null);
            holder = new MediaViewHolder(this);
            holder.cover = (ImageView) convertView.findViewById(R.id.imv_adapter_media);
            holder.playButton = (ImageView) convertView.findViewById(R.id.imv_adapter_play);
            holder.title = (TextView) convertView.findViewById(R.id.tv_radio);
            convertView.setTag(holder);
            holder.playButton.setOnClickListener(this);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(info.getPicList(), holder.cover, getDisplayOptions(), this);
        // The play button carries its radio item so onClick knows what to play
        holder.playButton.setTag(info);
        holder.title.setText(info.a_title);
        // The icon shows inPlaying at bind time, so it changes only when the row is bound again.
        if (info.inPlaying) {
            holder.playButton.setImageResource(R.drawable.ic_pause);
        } else {
            holder.playButton.setImageResource(R.drawable.ic_play);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        CQDailyRadio tag = (CQDailyRadio) v.getTag();
        Intent intent = new Intent(context, MediaPlayService.class);
        intent.putExtra("url", tag.a_radiofile);
        // Toggles playback: an item already playing is sent "pause", any other item "play".
        intent.putExtra("playmode", tag.inPlaying ? "pause" : "play");
        intent.putExtra("id", tag.a_id);
        context.startService(intent);
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {

    }

    @Override
    public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
        // Scale the image view to the screen width, keeping the bitmap's aspect ratio
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: a screen width of 1080 and a 600x400 bitmap give 1080*400/600 = 720.
        // Multiplying before dividing keeps integer precision, and the cast requires the cover to
        // sit in a RelativeLayout.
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
