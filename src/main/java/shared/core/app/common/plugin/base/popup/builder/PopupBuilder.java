/*
 * Builds a full-screen picture viewer dialog and shows it. with() makes a builder for a context,
 * imageViewer() assembles the dialog and keeps it in the dialog field, and show() displays
 * whatever that field holds. The viewer is a black PhotoViewContainer around a full-size
 * PhotoView, filled by the caller's image loader.
 */
package shared.core.app.common.plugin.base.popup.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.OnDragChangeListener;
import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.XPopupImageLoader;
import com.global.seller.center.foundation.plugin.module.xpopup.photoview.PhotoView;
import com.global.seller.center.foundation.plugin.module.xpopup.widget.PhotoViewContainer;

/**
 * Builds popups; imageViewer shows one picture full screen over black, zoomable, closed by a tap or by
 * dragging it away.
 */
public class PopupBuilder {
    public final Context context;
    public Dialog dialog;

    private PopupBuilder(Context context) {
        this.context = context;
    }

    public static PopupBuilder with(Context context) {
        return new PopupBuilder(context);
    }

    public PopupBuilder imageViewer(ImageView srcView, Object url, XPopupImageLoader loader) {
        final Dialog viewer = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoViewContainer container = new PhotoViewContainer(context);
        container.setBackgroundColor(Color.BLACK);
        PhotoView photoView = new PhotoView(context);
        container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (loader != null) {
            // Position 0 is passed because only one picture is shown; with no loader the view
            // stays empty.
            loader.loadImage(0, url, photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewer.dismiss();
            }
        });
        // Only letting go after a drag closes the viewer; the updates during the drag are ignored.
        container.setOnDragChangeListener(new OnDragChangeListener() {
            @Override
            public void onRelease() {
                viewer.dismiss();
            }

            @Override
            public void onDragChange(int dy, float scale, float fraction) {
            }
        });
        viewer.setContentView(container);
        Window window = viewer.getWindow();
        // getWindow can return null, so the black window background is set only when a window
        // exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // Each call replaces any earlier dialog without dismissing it.
        dialog = viewer;
        return this;
    }

    public Dialog show() {
        // Calling show before imageViewer shows nothing and returns null.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
