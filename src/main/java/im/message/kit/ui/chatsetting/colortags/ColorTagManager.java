package im.message.kit.ui.chatsetting.colortags;

import com.taobao.message.common.inter.service.model.pdo.ColorTagInfo;

import java.util.ArrayList;
import java.util.List;

import im.message.kit.ui.R;

/**
 * The colour tags a seller can star a conversation with, the "no star" entry last. Each call
 * gives fresh items, so a list's check marks are its own.
 */
public final class ColorTagManager {
    private ColorTagManager() {
    }

    /**
     * Returns a new mutable list on each call. List order is display order, with "star-empty" kept
     * last.
     */
    public static List<ColorTagInfo> getColorTags() {
        List<ColorTagInfo> tags = new ArrayList<>();
        tags.add(tag("star-red", "Red", R.drawable.im_color_tag_red));
        tags.add(tag("star-orange", "Orange", R.drawable.im_color_tag_orange));
        tags.add(tag("star-green", "Green", R.drawable.im_color_tag_green));
        tags.add(tag("star-blue", "Blue", R.drawable.im_color_tag_blue));
        tags.add(tag("star-purple", "Purple", R.drawable.im_color_tag_purple));
        tags.add(tag("star-empty", "None", R.drawable.im_color_tag_empty));
        return tags;
    }

    private static ColorTagInfo tag(String id, String name, int icon) {
        // Every tag shares the same check mark and selected background; only id, name and icon
        // differ.
        return new ColorTagInfo(id, name, icon, R.drawable.im_color_tag_check, R.drawable.im_color_tag_selected_background);
    }
}
