/* Stand-in for the vendored two-way grid library, which is not here: a small working replacement with only the members this app calls. */
package vector.media.knocklockscreen.app.SplashExit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A scrollable view whose items come from an adapter and report their taps.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    private OnItemClickListener onItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Tells the listener, if any, that the item at position was tapped. */
    protected void performItemClick(View view, int position, long id) {
        // Only calls the listener; the library also plays the click sound.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, id);
        }
    }
}
