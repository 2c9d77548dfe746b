/*
 * Shows AppInfo entries as cards with a name and an icon. Tapping a card opens the entry's link
 * through an ACTION_VIEW intent. createHolder inflates the row and builds a SplashHolder, which
 * wires its click handler once. bindItem only sets the text and the image, so recycled holders
 * keep their handler. If no installed activity can handle the link, a long toast is shown instead.
 */
package app.list;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.model.AppInfo;

import vector.media.knocklockscreen.app.R;

public class SplashAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row view. Each createHolder call overwrites it.
     */
    View itemView;
    ArrayList<AppInfo> items = new ArrayList<>();

    public SplashAdapter(Context context, ArrayList<AppInfo> items){

        this.context = context;
        this.items = items;
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SplashHolder) holder, position);
    }


    public void bindItem(final SplashHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getName());
        // The icon is decoded as a bitmap and center-cropped, with the launcher icon shown as a
        // placeholder until it loads.
        Glide.with(context).asBitmap().load(items.get(position).getIconLink()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_launcher)).into(holder.logoView);
    }

    public SplashHolder createHolder(ViewGroup viewGroup, int position) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = inflater.inflate(R.layout.splash_list_item, viewGroup, false);
        return new SplashHolder(itemView);
    }

    class SplashHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public SplashHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            // Set once when the holder is built. Selection lets a TextView marquee-scroll long
            // names when its layout enables marquee.
            nameView.setSelected(true);
            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            // The handler is attached once per holder rather than on every bind, which is why it
            // looks up the row's position at tap time.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time through getAdapterPosition(), so a recycled holder opens
                        // the link of the row it now shows.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getLink()));
                        // CATEGORY_BROWSABLE limits matches to activities that declare they can be
                        // opened from a browsable link.
                        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        context.startActivity(viewIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // ActivityNotFoundException is thrown when no installed activity matches
                        // the intent, so the tap ends with a toast instead of a crash.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
