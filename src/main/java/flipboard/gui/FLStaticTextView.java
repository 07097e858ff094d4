package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text view for item texts. A block can be kept free of text at one of its corners, such as
 * the room an icon takes at the top right.
 */
public class FLStaticTextView extends TextView {

    /**
     * The corner a block is kept at.
     */
    public enum BlockType {
        TOP_RIGHT
    }

    private int blockLeft = -1;
    private int blockRoom;

    public FLStaticTextView(Context context) {
        super(context);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text in its language (such as "en"), which picks the line breaking and glyphs.
     */
    public void setText(String text, String language) {
        if (language != null) {
            setTextLocale(new Locale(language));
        }
        super.setText(text);
    }

    /**
     * Keeps the corner free from x = left (in this view) to the right edge, height px high. The
     * text keeps to the left of it.
     */
    public void setBlock(BlockType type, int left, int height) {
        if (blockLeft != left) {
            blockLeft = left;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        blockRoom = blockLeft < 0 ? 0 : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - blockLeft);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getCompoundPaddingRight() {
        return super.getCompoundPaddingRight() + blockRoom;
    }
}
