package media.album.sdk.core.data.posture;

import android.graphics.Bitmap;

import com.taobao.android.alinnkit.posture.PostureMatchTemplate;

/**
 * A posture the camera can wait for: the template the detection matches (from its picture), the
 * icon of the picker's list and the outline shown over the preview.
 */
public class PostureItem {
    private final PostureMatchTemplate template;
    private final String imageUrl;
    private final String imagePath;

    public PostureItem(Bitmap templateBitmap, String imageUrl, String imagePath) {
        // Built once from the bitmap. Without a bitmap there is no template, and getTemplate
        // returns null.
        this.template = templateBitmap == null ? null : new PostureMatchTemplate(templateBitmap);
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }

    public PostureMatchTemplate getTemplate() {
        return template;
    }

    /** The icon shown in the posture list. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The outline shown over the camera preview. */
    public String getImagePath() {
        return imagePath;
    }
}
