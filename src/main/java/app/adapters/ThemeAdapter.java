/*
 * Lists theme items, each previewed by four images, and marks the row whose index equals the
 * static PermissionChecker.selectedPosition. Tapping a row stores its index in that static field,
 * applies the theme through AppSettings.applyTheme, plays the click animation and rebinds all rows
 * so the mark moves. Because the selection lives in a static field rather than in this adapter, it
 * is shared with any code reading PermissionChecker.selectedPosition. It also survives a new
 * adapter being built in the same process.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import app.theme.PermissionChecker;
import utils.AppSettings;
import utils.ThemeItem;

import vector.media.knocklockscreen.app.R;

public class ThemeAdapter extends RecyclerView.Adapter {

    private List<ThemeItem> items;
    private Context context;
    /**
     * One Animation instance is loaded once in the constructor and reused for every tapped row,
     * instead of being loaded from resources on each click.
     */
    Animation clickAnimation;

    public ThemeAdapter(List<ThemeItem> items, Context context) {
        this.items = items;
        this.context = context;
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_click);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThemeHolder) holder, position);
    }


    public void bindItem(final ThemeHolder holder, final int position) {
        // Each ThemeItem supplies four images, loaded by Glide into the four preview slots in
        // order.
        Glide.with(context).load(items.get(position).getImage1()).into(holder.image1);
        Glide.with(context).load(items.get(position).getImage2()).into(holder.image2);
        Glide.with(context).load(items.get(position).getImage3()).into(holder.image3);
        Glide.with(context).load(items.get(position).getImage4()).into(holder.image4);

        // The mark depends only on the shared static index, so a change made elsewhere shows up at
        // the next bind.
        if(PermissionChecker.selectedPosition == position){
            holder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            holder.selectedMark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before applying the theme and before notifyDataSetChanged,
                // so the rebinds it triggers already see the new selection.
                PermissionChecker.selectedPosition = position;
                // The whole ThemeItem is passed along with the context, so applying it depends
                // only on the item itself and not on its row index.
                AppSettings.applyTheme(items.get(position), context);
                holder.itemView.startAnimation(clickAnimation);
                // Rebinds every row, because both the old and the new selected rows must change
                // the visibility of the mark.
                notifyDataSetChanged();
            }
        });
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {

        ImageView image1, image2, image3, image4, selectedMark;
        RelativeLayout itemLayout;

        public ThemeHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.img_item1);
            image2 = (ImageView) itemView.findViewById(R.id.img_item2);
            image3 = (ImageView) itemView.findViewById(R.id.img_item3);
            image4 = (ImageView) itemView.findViewById(R.id.img_item4);
            selectedMark = (ImageView) itemView.findViewById(R.id.img_select);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item);
        }
    }

    public ThemeHolder createHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_item_image_theme, viewGroup, false);

        return new ThemeHolder(view);
    }


}
