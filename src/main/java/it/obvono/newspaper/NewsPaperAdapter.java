/*
 * Feeds an array of NewsPaper items to an AdapterView, binding each one to an inflated
 * item_coverflow row that shows a date label and a cover image. setPapers replaces the backing
 * array, and getCount reports zero until an array is set. getView fills rows by position and
 * reuses any recycled view through the ViewHolder kept in its tag. Cover images load
 * asynchronously through the shared Universal Image Loader singleton, which CQApp initialises at
 * startup. The adapter registers itself as the loading listener and only logs the decoded size on
 * success.
 */
package it.obvono.newspaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetor.Json.NewsPaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class NewsPaperAdapter extends BaseAdapter implements ImageLoadingListener {

    /**
     * Used only to obtain the layout inflater when a new row is created.
     */
    private Context context;
    /**
     * Null until setPapers is called; getCount treats null as an empty list.
     */
    private NewsPaper[] papers;
    private DisplayImageOptions displayOptions;

    public NewsPaperAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Returns displayOptions when it is non-null; otherwise it builds a new options object on each
     * call.
     */
    private DisplayImageOptions defaultDisplayOptions() {
        if (displayOptions != null)
            return displayOptions;

        // Loading, empty-URI and failure states all show the same placeholder drawable. Bitmaps
        // are subsampled and decoded as RGB_565.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_papger_default)
                .showImageForEmptyUri(R.drawable.ic_papger_default)
                .showImageOnFail(R.drawable.ic_papger_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return papers == null ? 0 : papers.length;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so for an attached view to redraw
     * with the new array.
     */
    public void setPapers(NewsPaper[] papers) {
        this.papers = papers;
    }

    @Override
    public Object getItem(int position) {
        return papers[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its index in the current array.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when there is no recycled view. Its label and image lookups are
        // stored in the tag, so later calls for a recycled row skip findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_coverflow, null);

            ViewHolder holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.label);
            holder.image = (ImageView) view.findViewById(R.id.image);

            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.label.setText(papers[position].n_datename);
        // Loads the paper's picture URL into the row's ImageView with the placeholder options,
        // passing this adapter so its listener methods receive the load events.
        ImageLoader.getInstance().displayImage(papers[position].getPicUrl(), holder.image, defaultDisplayOptions(), this);

        return view;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Logs the decoded bitmap's width and height. Because of IN_SAMPLE_INT, this can be
        // smaller than the source image.
        Log.d("报纸高度宽度:", "w:" + bitmap.getWidth() + "h:" + bitmap.getHeight());
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
