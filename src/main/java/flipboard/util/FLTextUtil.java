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
}
