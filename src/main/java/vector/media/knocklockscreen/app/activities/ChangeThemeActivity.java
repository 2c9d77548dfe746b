/*
 * Shows a two-column grid of theme choices, each a ThemeItem built from four drawable resources.
 * onCreate inflates the layout and then setupViews builds the list, hands it to ThemeAdapter with
 * this activity, and wires the back arrow to close the screen. buildThemeList is static, so other
 * code can get the same ordered list without an activity instance.
 */
package vector.media.knocklockscreen.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ThemeAdapter;
import utils.ThemeItem;
import vector.media.knocklockscreen.app.R;

public class ChangeThemeActivity extends AppCompatActivity {

    /**
     * Set once in setupViews and passed to the adapter, so both refer to the same list.
     */
    List<ThemeItem> themeItems;
    private ImageView backButton;
    private ThemeAdapter themeAdapter;

    /**
     * Returns a new list on each call with eighteen entries in fixed order: six from the bgc
     * group, then six bgg, then six bgi, each carrying its four drawables numbered 1 to 4. The
     * grid shows entries by position, so reordering these lines changes which theme each cell
     * shows.
     */
    public static List<ThemeItem> buildThemeList(){
        List<ThemeItem> themeItems = new ArrayList<>();
        themeItems.add(new ThemeItem(R.drawable.bgc11, R.drawable.bgc12, R.drawable.bgc13, R.drawable.bgc14));
        themeItems.add(new ThemeItem(R.drawable.bgc21,R.drawable.bgc22,R.drawable.bgc23,R.drawable.bgc24));
        themeItems.add(new ThemeItem(R.drawable.bgc31,R.drawable.bgc32,R.drawable.bgc33,R.drawable.bgc34));
        themeItems.add(new ThemeItem(R.drawable.bgc41,R.drawable.bgc42,R.drawable.bgc43,R.drawable.bgc44));
        themeItems.add(new ThemeItem(R.drawable.bgc51,R.drawable.bgc52,R.drawable.bgc53,R.drawable.bgc54));
        themeItems.add(new ThemeItem(R.drawable.bgc61,R.drawable.bgc62,R.drawable.bgc63,R.drawable.bgc64));
        themeItems.add(new ThemeItem(R.drawable.bgg11,R.drawable.bgg12,R.drawable.bgg13,R.drawable.bgg14));
        themeItems.add(new ThemeItem(R.drawable.bgg21,R.drawable.bgg22,R.drawable.bgg23,R.drawable.bgg24));
        themeItems.add(new ThemeItem(R.drawable.bgg31,R.drawable.bgg32,R.drawable.bgg33,R.drawable.bgg34));
        themeItems.add(new ThemeItem(R.drawable.bgg41,R.drawable.bgg42,R.drawable.bgg43,R.drawable.bgg44));
        themeItems.add(new ThemeItem(R.drawable.bgg51,R.drawable.bgg52,R.drawable.bgg53,R.drawable.bgg54));
        themeItems.add(new ThemeItem(R.drawable.bgg61,R.drawable.bgg62,R.drawable.bgg63,R.drawable.bgg64));
        themeItems.add(new ThemeItem(R.drawable.bgi11,R.drawable.bgi12,R.drawable.bgi13,R.drawable.bgi14));
        themeItems.add(new ThemeItem(R.drawable.bgi21,R.drawable.bgi22,R.drawable.bgi23,R.drawable.bgi24));
        themeItems.add(new ThemeItem(R.drawable.bgi31,R.drawable.bgi32,R.drawable.bgi33,R.drawable.bgi34));
        themeItems.add(new ThemeItem(R.drawable.bgi41,R.drawable.bgi42,R.drawable.bgi43,R.drawable.bgi44));
        themeItems.add(new ThemeItem(R.drawable.bgi51,R.drawable.bgi52,R.drawable.bgi53,R.drawable.bgi54));
        themeItems.add(new ThemeItem(R.drawable.bgi61,R.drawable.bgi62,R.drawable.bgi63,R.drawable.bgi64));
        return themeItems;
    }

    private void setupViews(){
        themeItems = buildThemeList();

        themeAdapter = new ThemeAdapter(themeItems, this);

        RecyclerView themeRecycler = (RecyclerView) findViewById(R.id.recycler_view_theme);
        themeRecycler.setAdapter(themeAdapter);
        // A span count of 2 lays the eighteen entries out as nine rows of two.
        themeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size, so it can skip relayout of itself on updates.
        themeRecycler.setHasFixedSize(true);
        // findViewById only finds views after setContentView has inflated the layout, which
        // onCreate does before calling setupViews.
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen started it.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews, or every findViewById there returns null.
        setContentView(R.layout.activity_change_theme);

        setupViews();

    }

}
