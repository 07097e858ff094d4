package flipboard.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

import flipboard.model.Ad;
import flipboard.model.FeedSectionLink;
import flipboard.service.Section;

public final class FLTextUtil {

    /**
     * The text with each link's title in it made a link that opens the link's section; inverted
     * links are white, for dark backgrounds.
     */
    public static CharSequence linkify(String text, List<FeedSectionLink> links, Section section, Ad ad, final String navFrom, final boolean inverted) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        if (links != null) {
            for (final FeedSectionLink link : links) {
                int start = link.title != null ? text.indexOf(link.title) : -1;
                if (start >= 0) {
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            MagazineNavigator.open(widget.getContext(), link, navFrom);
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            super.updateDrawState(paint);
                            if (inverted) {
                                paint.setColor(Color.WHITE);
                            }
                        }
                    }, start, start + link.title.length(), 0);
                }
            }
        }
        return spannable;
    }

    /**
     * An estimate of whether text of that many characters fits in width x height px: a character
     * is taken as half the text size wide, and a line as the text size times lineSpacing high.
     * Text needing more than maxLines lines (when maxLines is positive) does not fit.
     */
    public static boolean textFits(double lineSpacing, int width, int textLength, int maxLines, int textSizePx, int height) {
        int charsPerLine = Math.max(1, width * 2 / Math.max(1, textSizePx));
        int lines = Math.max(1, (textLength + charsPerLine - 1) / charsPerLine);
        return (maxLines <= 0 || lines <= maxLines) && lines * textSizePx * lineSpacing <= height;
    }
}
