/*
 * Binds a list of VideoObject entries to grid items. Each created view is inflated from item_video
 * and given a click handler. Each bind sets the title text and the shared typeface, and asks the
 * Universal Image Loader singleton to load the thumbnail URL with the shared display options. Taps
 * go through the one listener field, which is read at click time.
 */
package top.video.myadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import top.video.myobject.VideoObject;
import top.video.wildkratts.R;

/**
 * Shows each VideoObject as its thumbnail and title, and hands a tapped item's root view, a direct
 * child of the RecyclerView, to the listener.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    Context mContext;
    /**
     * The caller's list itself is kept, not a copy, so the item count and bound data reflect
     * whatever that list holds when RecyclerView asks.
     */
    List<VideoObject> mListVideoObject;
    DisplayImageOptions mOptions;
    Typeface mFont;

    public MyAdapter(Context context, List<VideoObject> list, DisplayImageOptions options, Typeface font) {
        mContext = context;
        mListVideoObject = list;
        mOptions = options;
        mFont = font;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the item's layout params resolve against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        // The handler is set once per created view, not on every bind. The listener field is read
        // on each click, so a listener set after views exist still gets their taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecyclerItemClick(v);
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoObject video = mListVideoObject.get(position);
        holder.title.setText(video.getTitle());
        holder.title.setTypeface(mFont);
        // ImageLoader must have been initialised before this runs, which MainActivity does at the
        // start of onCreate, before any page is built.
        ImageLoader.getInstance().displayImage(video.getThumbnail(), holder.thumbnail, mOptions);
    }

    @Override
    public int getItemCount() {
        return mListVideoObject.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(View v);
    }

    // Store the listener object
    OnRecyclerItemClickListener listener;

    /**
     * Only one listener is held; setting another replaces the previous one for every item view.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listen) {
        listener = listen;
    }
}
