/*
 * Shows a list of drawable resource ids as thumbnails and marks the selected row with an overlay
 * image. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindItem. Tapping a row reports its resource id to the SelectionListener given
 * to the constructor, records that row as selected and rebinds every row, so only the new row
 * keeps its overlay.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import vector.media.knocklockscreen.app.R;

public class EffectAdapter extends RecyclerView.Adapter {

    private List<Integer> images;
    private Context context;
    private SelectionListener listener;
    /**
     * Index of the row whose overlay is visible. As an int field it starts at 0, so the first
     * image is marked before any tap.
     */
    private int selectedPosition;

    public EffectAdapter(List<Integer> images, Context context, SelectionListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter, and
        // it always builds an EffectHolder.
        bindItem((EffectHolder) holder, position);
    }


    public void bindItem(final EffectHolder holder, final int position) {
        // Runs on every bind, including the rebinds that notifyDataSetChanged triggers after a
        // tap, so every visible row replays the animation.
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_scale));
        Glide.with(context).load(images.get(position)).into(holder.image);

        if(selectedPosition == position){
            holder.overlay.setVisibility(View.VISIBLE);
        }else{
            holder.overlay.setVisibility(View.GONE);
        }

        // A fresh listener replaces the old one on each bind, so the captured position always
        // matches the row the holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the resource id, not the index, and hears of the tap
                // before the selection or the views change.
                listener.onSelected(images.get(position));
                setSelectedPosition(position);
                // A full refresh is needed because both the previously selected row and the new
                // one must change overlay visibility.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the index. A caller outside the click handler must call notifyDataSetChanged to
     * move the overlay.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class EffectHolder extends RecyclerView.ViewHolder {

        ImageView image, overlay;

        public EffectHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_item);
            overlay = (ImageView) itemView.findViewById(R.id.effect_thumb_overlay);
        }
    }

    public EffectHolder createHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_item_image, viewGroup, false);

        return new EffectHolder(view);
    }

    public interface SelectionListener{
        void onSelected(int resId);
    }
}
