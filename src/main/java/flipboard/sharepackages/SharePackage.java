package flipboard.sharepackages;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a share of an item hands to another app: its title and link, and its picture when shared.
 */
public class SharePackage {

    public String title;
    public String url;
    public Bitmap image;
    public Uri imageUri;
}
