/*
 * A TextView whose three constructors each load the bundled Roboto-Light font from the app's
 * assets and apply it with a bold style, so the view looks the same whether it is built from code
 * or inflated from a layout, with or without a default style attribute.
 */
package vector.media.knocklockscreen.app.SplashExit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context);
        Typeface mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
        setTypeface(mFont, Typeface.BOLD);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
        setTypeface(mFont, Typeface.BOLD);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface mFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
        setTypeface(mFont, Typeface.BOLD);
    }

    /**
     * This override only delegates to TextView, so drawing behaves exactly as in the base class.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
