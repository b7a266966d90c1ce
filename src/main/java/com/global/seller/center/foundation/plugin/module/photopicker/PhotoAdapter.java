/*
 * Binds a grid of local photo paths into square RecyclerView cells, with an optional camera cell
 * at position 0 that shifts every photo position by one. Selection state lives in selectedPhotos,
 * which starts as the very list object the PhotoPicker holds, so toggles made here are visible
 * through the picker too. Tapping a cell's number badge checks the count cap and the image's pixel
 * bounds, then updates the list. It then broadcasts a payload string through
 * notifyItemRangeChanged, so the payload overload of onBindViewHolder renumbers or masks the other
 * cells without reloading their images. Outcomes reach the host through Callback.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import shared.core.app.common.plugin.base.R;
import shared.core.app.common.plugin.base.popup.builder.PopupBuilder;
import shared.core.app.common.infra.kit.utils.BitmapUtils;
import com.seller.app.base.middleware.core.util.ScreenUtils;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.track.TrackHelper;
import com.global.seller.center.middleware.image.loader.ImageLoadOptions;
import com.global.seller.center.middleware.image.loader.ImageLoader;
import com.global.seller.center.globalui.toast.ToastHelper;

import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.XPopupImageLoader;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.taobao.phenix.intf.PhenixTicket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "PhotoAdapter";
    /**
     * Payload sent to all cells after a deselection, so each one recomputes its 1-based order
     * number.
     */
    public static final String SELECT_NUM_CHANGED = "select_num_changed";
    /**
     * Payload sent to all cells once the selection reaches the picker's max count, so unselected
     * cells show the unselectable mask.
     */
    public static final String SELECT_NUM_REACHED_MAX = "select_num_reached_max";
    /**
     * View type of the camera cell, used only at position 0 and only when needCamera is true.
     */
    public static final int TYPE_TAKE_PHOTO = 1;
    public static final int TYPE_PICTURE = 2;

    /**
     * Photo paths in display order; index i sits at adapter position i + 1 when needCamera is
     * true.
     */
    public List<String> photoList;
    public PhotoPicker picker;
    public Callback callback;
    public ViewGroup.LayoutParams itemLayoutParams;
    /**
     * Selected paths in the order they were picked; a path's index plus one is the number drawn on
     * its badge.
     */
    public ArrayList<String> selectedPhotos;
    public boolean needCamera = true;
    /**
     * Pixel bounds a photo must fall within, ends included, to be selected; the defaults accept
     * any size.
     */
    public int minWidth = 0;
    public int maxWidth = Integer.MAX_VALUE;
    public int minHeight = 0;
    public int maxHeight = Integer.MAX_VALUE;

    public PhotoAdapter(Context context, Callback callback, List<String> data,
        PhotoPicker picker) {
        this.photoList = data;
        this.callback = callback;
        this.picker = picker;
        // With a null picker, itemLayoutParams and selectedPhotos stay null and needCamera keeps
        // its default of true.
        if (picker != null) {
            // Cells are square, each side being the screen width divided by the row count, e.g.
            // 1080 px / 3 = 360 px; the row count must be non-zero or this division throws.
            int width = ScreenUtils.getScreenWidth() / picker.getRowCount();
            this.itemLayoutParams = new ViewGroup.LayoutParams(width, width);
            needCamera = picker.isNeedCamera();
            // This is the picker's own list reference, not a copy, so adding or removing here
            // changes the picker's list; a null list is replaced by a new one that the picker does
            // not hold.
            selectedPhotos = picker.getSelectedPhotos();
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The camera cell reports -1; photo cells pass their position minus the camera slot to the
        // base implementation.
        if (needCamera) {
            if (position == 0) {
                return -1;
            }
            return super.getItemId(position - 1);
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (needCamera && position == 0) {
            return TYPE_TAKE_PHOTO;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * Partial rebind driven by the payload strings that the badge click handler sends; it touches
     * only the badge and the mask and leaves the loaded image alone.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        int position,
        @NonNull List<Object> payloads) {
        // With no payload this is a full rebind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == TYPE_PICTURE && holder instanceof PictureViewHolder) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            int realIndex = needCamera ? position - 1 : position;
            String photo = photoList.get(realIndex);
            int currentNum = -1;
            // The number the badge shows now, or -1 when it is blank or not numeric; it lets a
            // selected cell whose number is unchanged skip its update.
            String stringValue = pictureViewHolder.numText.getText().toString();
            if (!TextUtils.isEmpty(stringValue) && TextUtils.isDigitsOnly(stringValue)) {
                currentNum = Integer.parseInt(pictureViewHolder.numText.getText().toString());
            }
            int ind = selectedPhotos.indexOf(
                photoList.get(needCamera ? position - 1 : position));
            // Turns indexOf into a 1-based badge number; an unselected photo gives -1 + 1 = 0.
            ind = ind + 1;
            if (StringChecker.isEqual(SELECT_NUM_CHANGED, payloads.get(0).toString())) {
                // Example: with the selection [a, b, c], a is removed; b's badge still reads 2 but
                // ind is now 1, so b is redrawn as 1 and c goes from 3 to 2.
                if (ind > 0 && currentNum != ind) {
                    PictureViewHolder.updateItem(pictureViewHolder, true,
                        ind);
                } else {
                    // Unselected cells are reset, which also hides a leftover unselectable mask
                    // once the count has dropped below the cap.
                    if (ind <= 0) {
                        PictureViewHolder.updateItem(pictureViewHolder, false,
                            ind);
                    }
                }
            } else if (StringChecker.isEqual(SELECT_NUM_REACHED_MAX, payloads.get(0).toString())) {
                // Only unselected cells get the unselectable mask; selected ones keep their badge
                // and selected mask.
                if (ind <= 0) {
                    PictureViewHolder.showUnselectableMask(pictureViewHolder);
                }
            }
        } else {
            // The camera cell, or a holder of another type, falls back to a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the camera cell; otherwise one extra slot is counted
        // for the camera.
        if (photoList == null) {
            return 0;
        }
        return needCamera ? photoList.size() + 1 : photoList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
        int viewType) {
        if (viewType == TYPE_TAKE_PHOTO) {
            //相机，拍照
            return new TakePhotoViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_view_picker_take_photo, viewGroup, false));
        } else {
            //照片
            return new PictureViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_view_picker_picture, viewGroup, false));
        }
    }

    /**
     * Sets the bounds checked when a photo is selected; deselection is never size-checked.
     */
    public void setSizeLimit(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        this.minWidth  = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Replaces the selection with the given list reference and rebinds all cells; the list must be
     * non-null, since binding and clicks read it.
     */
    public void setSelectedPhotos(ArrayList<String> data) {
        selectedPhotos = data;
        notifyDataSetChanged();
    }

    /**
     * Removes one path and rebinds every cell so the remaining badges renumber; a path that is not
     * selected changes nothing, but the rebind still runs.
     */
    public void removeSelectedPhoto(String photo) {
        if (photo != null && selectedPhotos != null) {
            selectedPhotos.remove(photo);
            notifyDataSetChanged();
        }
    }

    /**
     * Full bind: sets the square size, then either starts the image load and wires the preview and
     * badge handlers, or wires the camera cell's click.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
        int position) {
        viewHolder.itemView.setLayoutParams(itemLayoutParams);
        if (getItemViewType(position) == TYPE_PICTURE) {
            // bind picture data
            PictureViewHolder holder = (PictureViewHolder) viewHolder;
            // Subtracts the camera slot; e.g. with the camera shown, position 1 maps to
            // photoList[0].
            int realIndex = needCamera ? position - 1 : position;
            String photo = photoList.get(realIndex);
            // A recycled holder may still have an earlier load running, kept as the ticket in the
            // image view's tag; cancelling it stops that older result from landing on this cell.
            if (holder.imageView.getTag() instanceof PhenixTicket) {
                ((PhenixTicket) holder.imageView.getTag()).cancel();
            }
            PhenixTicket s = ImageLoader
                .load(holder.imageView, photo, 1.0f);
            // Stores the new ticket so the next bind of this holder can cancel it.
            holder.imageView.setTag(s);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar mode hands the path to the host for preview; other modes open a
                    // full-screen viewer in place, fed by PictureImageLoader.
                    if (picker.getPickMode() == PhotoPicker.MODE_AVATAR) {
                        callback.onPhotoPreview(photo);
                    } else {
                        PopupBuilder.with(v.getContext())
                            .imageViewer(holder.imageView, photo, new PictureImageLoader())
                            .show();
                    }
                }
            });
            // The numbered badge appears only in multi-select picture mode.
            holder.numText.setVisibility(picker.getPickMode() == PhotoPicker.MODE_PICTURE ?
                View.VISIBLE : View.GONE);
            // Selected photos show their 1-based pick order, e.g. the second path picked reads 2.
            if (selectedPhotos.contains(photo)) {
                holder.updateItem(holder, true, selectedPhotos.indexOf(
                    photoList.get(needCamera ? position - 1 : position)) + 1);
            } else {
                holder.updateItem(holder, false, -1);
            }
            holder.numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge's selected state decides the toggle, so the new state is its
                    // opposite.
                    boolean targetSelected = !holder.numText.isSelected();
                    TrackHelper.trackClick("Page_Photo_Preview", "Page_Photo_Preview_Pick_Click");
                    // The cap applies only when selecting; deselecting is always allowed. Example:
                    // with maxCount 9 and 9 already selected, a tenth tap shows the limit notice
                    // and returns.
                    if (targetSelected &&
                        selectedPhotos.size() >= picker.getMaxCount()) {
                        ToastHelper.showNotice(
                            v.getContext(),
                            v.getContext().getResources().getString(R.string.qap_sdk_overThePhotoLimit));
                        return;
                    }
                    boolean shouldContinue = false;
                    if (targetSelected) {
                        // The decoded outWidth and outHeight give the photo's pixel size; width is
                        // checked first, so a photo failing both bounds shows a single message.
                        BitmapFactory.Options options = BitmapUtils.decodeBounds(photo);
                        int width = options.outWidth;
                        // Example: with minWidth 800, a photo 640 px wide is refused and stays
                        // unselected.
                        if (width < minWidth || width > maxWidth) {
                            ToastHelper.showMessage(
                                    v.getContext(),
                                    v.getContext().getResources().getString(R.string.lazada_light_publish_image_limit_tips));
                        } else {
                            int height = options.outHeight;
                            if (height < minHeight || height > maxHeight) {
                                ToastHelper.showMessage(
                                        v.getContext(),
                                        v.getContext().getResources().getString(R.string.lazada_light_publish_image_limit_tips));
                            } else {
                                shouldContinue = true;
                            }
                        }
                    } else {
                        shouldContinue = true;
                    }
                    // Reached when a selection passed every check, or on any deselection.
                    if (shouldContinue) {
                        if (targetSelected) {
                            selectedPhotos.add(photo);
                            // Reaching the cap, e.g. the third pick when maxCount is 3, tells
                            // every cell to mask itself if unselected; an add below the cap sends
                            // no broadcast, because the existing numbers do not change.
                            if (selectedPhotos.size() >= picker.getMaxCount()) {
                                notifyItemRangeChanged(0, getItemCount(), SELECT_NUM_REACHED_MAX);
                            }
                        } else {
                            // Removing shifts every later pick down by one, so all cells are told
                            // to renumber.
                            selectedPhotos.remove(photo);
                            notifyItemRangeChanged(0, getItemCount(), SELECT_NUM_CHANGED);
                        }
                        // Recomputed after the change: a deselected photo yields -1 + 1 = 0, and a
                        // newly added one yields the new count.
                        int ind = selectedPhotos.indexOf(
                            photoList.get(needCamera ? position - 1 : position)) + 1;
                        // Updates this cell directly, because an add below the cap broadcasts
                        // nothing and the cap broadcast skips selected cells.
                        PictureViewHolder.updateItem(holder, targetSelected, ind);
                        // The host receives the live selection list itself, not a copy.
                        callback.onPhotoSelected(selectedPhotos);
                    }
                }
            });
        } else {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera is refused once the selection is at the cap, with the same notice
                    // the badge uses.
                    if (selectedPhotos.size() >= picker.getMaxCount()) {
                        ToastHelper.showNotice(
                            v.getContext(),
                            v.getContext().getResources().getString(R.string.qap_sdk_overThePhotoLimit));
                        return;
                    }
                    callback.onPhotoTaken();
                }
            });
        }
    }

    public static PhotoPicker getPicker(PhotoAdapter adapter) {
        return adapter.picker;
    }

    public static Callback getCallback(PhotoAdapter adapter) {
        return adapter.callback;
    }

    /**
     * Raw-typed access to the selection; applySelection reads it to compare the count against the
     * cap.
     */
    public static ArrayList getSelectedPhotos2(PhotoAdapter adapter) {
        return adapter.selectedPhotos;
    }

    public static boolean isNeedCamera(PhotoAdapter adapter) {
        return adapter.needCamera;
    }

    public static List getPhotoList(PhotoAdapter adapter) {
        return adapter.photoList;
    }

    /**
     * A new photo list clears the selection in place, which also empties the picker's list when
     * the two are shared; selectedPhotos must be non-null here.
     */
    public void setPhotoList(List<String> data) {
        selectedPhotos.clear();
        this.photoList = data;
        notifyDataSetChanged();
    }

    /**
     * The cap is read from the picker on every call, so a non-null picker is required.
     */
    public int getMaxCount2() {
        return picker.getMaxCount();
    }

    /**
     * Events sent to the host: onPhotoTaken from the camera cell, onPhotoSelected after each
     * toggle that passes its checks, and onPhotoPreview for a photo tap in avatar mode.
     */
    public interface Callback {
        void onPhotoTaken();

        void onPhotoSelected(List<String> selectedPhotos);

        void onPhotoPreview(String photo);
    }

    public class TakePhotoViewHolder extends RecyclerView.ViewHolder {

        public TakePhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Photo cell holding the thumbnail, the numbered badge and a mask overlay that marks either
     * selection or unselectability.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView numText;
        public ImageView maskView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_picture);
            numText = itemView.findViewById(R.id.ic_checkbox_num);
            maskView = itemView.findViewById(R.id.img_mask);
        }

        /**
         * Static entry points used by the binding code; each delegates to the holder's instance
         * method.
         */
        public static void updateItem(PictureViewHolder holder, boolean isSelected, int index) {
            holder.applySelection(isSelected, index);
        }

        public static void showUnselectableMask(PictureViewHolder holder) {
            holder.applyUnselectableMask();
        }

        /**
         * Selected cells show the selected mask and their number on the selected badge; unselected
         * cells hide the mask and blank the badge.
         */
        private void applySelection(boolean selected, int index) {
            numText.setSelected(selected);
            maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
            maskView.setBackgroundColor(itemView.getContext().getResources().getColor(
                R.color.photo_picker_mask_selected));
            if (selected && getSelectedPhotos2(PhotoAdapter.this) != null) {
                numText.setText("" + index);
                numText.setBackground(itemView.getContext().getResources().getDrawable(
                    R.drawable.plugin_photo_picker_num_selected));
            } else {
                numText.setText("");
                numText.setBackground(itemView.getContext().getResources().getDrawable(
                    R.drawable.plugin_photo_picker_num_unselected));
            }
            // An unselected cell is covered by the unselectable mask instead while the selection
            // is full, so it reads as blocked.
            if (!selected && getSelectedPhotos2(PhotoAdapter.this).size() >= getMaxCount2()) {
                applyUnselectableMask();
            }
        }

        /**
         * Shows the mask with the unselectable colour, replacing the selected colour that
         * applySelection set.
         */
        private void applyUnselectableMask() {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackground(itemView.getContext().getResources().getDrawable(
                R.color.photo_picker_mask_unable_select));
        }
    }

    /**
     * Loads images for the full-screen viewer from the same path strings; it supplies no local
     * file and returns null for one.
     */
    public class PictureImageLoader implements XPopupImageLoader {

        @Override
        public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
            ImageLoader
                .load(imageView, (String) uri, 1.0f, new ImageLoadOptions());
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            return null;
        }
    }

    /**
     * Binds one photo into a generic RecyclerViewHolder with the same square size, load cancelling
     * and tap handling as the photo cell, but without badge toggling; updateCheckState sets its
     * check state.
     */
    public void bindPictureItem(RecyclerViewHolder holder, String photo) {
        holder.itemView.setLayoutParams(itemLayoutParams);
        ImageView imageView = (ImageView) holder.findView(R.id.img_picture);
        TextView numText = (TextView) holder.findView(R.id.ic_checkbox_num);
        ImageView maskView = (ImageView) holder.findView(R.id.img_mask);
        if (imageView.getTag() instanceof PhenixTicket) {
            ((PhenixTicket) imageView.getTag()).cancel();
        }
        PhenixTicket s = ImageLoader
            .load(imageView, photo, 1.0f, new ImageLoadOptions());
        imageView.setTag(s);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picker.getPickMode() == PhotoPicker.MODE_AVATAR) {
                    callback.onPhotoPreview(photo);
                } else {
                    PopupBuilder.with(v.getContext())
                        .imageViewer(imageView, photo, new PictureImageLoader())
                        .show();
                }
            }
        });
        numText.setVisibility(
            picker.getPickMode() == PhotoPicker.MODE_PICTURE ? View.VISIBLE : View.GONE);
        // The badge shows the 1-based pick order, e.g. a path at selection index 0 reads 1.
        if (selectedPhotos.contains(photo)) {
            updateCheckState(numText, maskView, true, selectedPhotos.indexOf(photo) + 1);
        } else {
            updateCheckState(numText, maskView, false, -1);
        }
    }

    /**
     * Lighter counterpart of applySelection that sets only the badge text, its selected state and
     * the mask's visibility, with no colours and no unselectable mask; a position of 0 or less
     * leaves the badge blank.
     */
    private void updateCheckState(TextView numText, ImageView maskView, boolean isSelect,
        int position) {
        numText.setSelected(isSelect);
        if (isSelect && position > 0) {
            numText.setText(String.valueOf(position));
        } else {
            numText.setText("");
        }
        maskView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }
}
