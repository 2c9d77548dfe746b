/*
 * Backs a list widget with AppInfo entries, each row showing an app name and an icon loaded from
 * its icon link. getView recycles rows with the view-holder pattern. It inflates a new row only
 * when convertView is null and keeps that row's child views in an ExitHolder stored as the view's
 * tag. getItem and getItemId both return the position itself, so callers get the index, not the
 * AppInfo.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.model.AppInfo;

import vector.media.knocklockscreen.app.R;

public class ExitAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater inflater=null;
    ArrayList<AppInfo> apps = new ArrayList<>();
    SparseBooleanArray selection;
    boolean showIcons, compactMode;

    public ExitAdapter(Activity activity, ArrayList<AppInfo> apps, boolean showIcons, boolean compactMode) {

        this.apps = apps;
        this.activity = activity;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The argument is only an initial capacity taken from the list size at construction. The
        // array still grows if needed.
        selection = new SparseBooleanArray(apps.size());
        this.showIcons = showIcons;
        this.compactMode = compactMode;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExitHolder holder;

        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its child views are looked up once.
        if(convertView == null)
        {
            holder = new ExitHolder();
            convertView= LayoutInflater.from(activity).inflate(R.layout.exit_list_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivApp);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.card_view);
            // Storing the holder as the tag lets recycled rows skip findViewById in the else
            // branch.
            convertView.setTag(holder);
        }
        else {
            holder = (ExitHolder)convertView.getTag();
        }

        holder.nameView.setText(apps.get(position).getName());
        // Marks the name view as selected, which a TextView needs before it will marquee-scroll a
        // long name, if its layout enables marquee.
        holder.nameView.setSelected(true);

        // The icon is decoded as a bitmap and center-cropped. The launcher icon shows as a
        // placeholder until the load completes.
        Glide.with(activity).asBitmap().load(apps.get(position).getIconLink()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_launcher)).into(holder.iconView);

        // setClipToOutline exists only from API 21 (Lollipop) on, so the guard keeps older devices
        // from calling it. Clipping follows the view's outline, such as a rounded background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.iconView.setClipToOutline(true);
        }
        System.gc();
        return convertView;
    }


    static class ExitHolder
    {
        ImageView iconView;
        TextView nameView;
        LinearLayout cardLayout;
    }
}
