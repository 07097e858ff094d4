package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import flipboard.model.FeedItem;

/**
 * A text input where "@name" mentions a user of the service replied on.
 */
public class FLMentionEditText extends EditText {

    private static final Pattern MENTION = Pattern.compile("@(\\w+)");

    private final List<String> mentions = new ArrayList<>();
    private String service;
    private FeedItem itemReplyingTo;

    public FLMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setItemReplyingTo(FeedItem item) {
        itemReplyingTo = item;
    }

    public void resetMentions() {
        mentions.clear();
    }

    /**
     * The user names mentioned in the text (a copy, which resetMentions leaves alone).
     */
    public List<String> getMentions() {
        mentions.clear();
        Matcher matcher = MENTION.matcher(getText());
        while (matcher.find()) {
            mentions.add(matcher.group(1));
        }
        return new ArrayList<>(mentions);
    }

    /**
     * The text without surrounding white space.
     */
    public String getStrippedText() {
        return getText().toString().trim();
    }
}
