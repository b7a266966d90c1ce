/*
 * Builds the cells of the album video list. makeViewHolder inflates the given layout into an
 * AlbumVH, and every model maps to one layout. On bind, AlbumVH shows the formatted duration and
 * the cover bitmap, and it shows a mask over videos that fail the VideoParams held by the
 * activity's AlbumViewModel. Clicking a passing video posts an OnAlbumSelectedEvent on the Bus;
 * clicking a failing one opens an alert for the limit that failed. The cell's context must be a
 * FragmentActivity, because both the view model lookup and the dialogs cast it.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zalnotra.android.uikit.features.ImageShapeFeature;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.bus.Bus;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.ui.DurationAlert;
import com.zalnotra.android.videoproduction.ui.DurationFormat;
import com.zalnotra.android.videoproduction.ui.VideoResolutionAlert;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.zalnotra.easysections.SectionViewHolder;
import com.zalnotra.easysections.SectionViewHolderProvider;

public class AlbumVideoProvider implements SectionViewHolderProvider<VideoInfo> {


    @NonNull
    @Override
    public SectionViewHolder<VideoInfo> makeViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list adds the item view to the parent itself;
        // attaching here would add it twice.
        return new AlbumVH(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public int provideItemViewType(VideoInfo model) {
        // Every VideoInfo returns the same layout id, so the list has a single view type whatever
        // the model holds.
        return R.layout.vp_album_video_item;
    }

    public static class AlbumVH extends SectionViewHolder<VideoInfo> {
        private static final String TAG = "AlbumVH";

        final View mask;
        final TUrlImageView cover;
        final AlbumViewModel albumViewModel;
        final TextView duration;

        public AlbumVH(View itemView) {
            super(itemView);
            mask = findView(R.id.mask);
            cover = findView(R.id.thumb);
            duration = findView(R.id.tv_duration);

            // Rounds all four corners of the cover by 2dp converted to pixels. The feature is
            // added once per holder, so recycled cells keep it without rebinding.
            ImageShapeFeature feature = new ImageShapeFeature();
            int radius = UiUtils.dpToPx(itemView.getContext(), 2);
            feature.setShape(1);
            feature.setCornerRadius(radius, radius, radius, radius);
            cover.addFeature(feature);
            // The view model is scoped to the activity, so every cell shares one instance and its
            // VideoParams. The cast throws ClassCastException if the inflated view's context is
            // not a FragmentActivity.
            albumViewModel = ViewModelProviders.of((FragmentActivity) itemView.getContext()).get(AlbumViewModel.class);
        }

        /**
         * Only the lower bound is checked: with minDuration 3000, a 2500 ms video fails and a 3000
         * ms video passes.
         */
        private static boolean isDurationMatch(VideoParams params, VideoInfo data) {
          return data.getDuration() >= params.minDuration;
        }

        /**
         * Both stored dimensions must reach the minimum. With a minimum of 720x720, a 1280x720
         * video passes and a 640x480 video fails. Raw width and height are used, not the rotated
         * display size.
         */
        private static boolean isResolutionMatch(VideoParams params, VideoInfo data) {
            return data.getHeight() >= params.minHeight && data.getWidth() >= params.minWidth;
        }

        /**
         * Precondition: AlbumViewModel.init must have set the VideoParams first; otherwise the
         * field reads throw NullPointerException.
         */
        public boolean isVideoSelectable(VideoInfo data) {
            VideoParams videoParams = albumViewModel.getVideoParams();
            return isDurationMatch(videoParams, data) && isResolutionMatch(videoParams, data);
        }

        @Override
        public void onBindData(int position, VideoInfo data) {
            String videoDuration = DurationFormat.formatDuration(data.getDuration());
            duration.setText(videoDuration);
             // The result is computed once per bind and captured by the click listener, so a later
             // change to VideoParams takes effect only after the cell is rebound.
             boolean isVideoSelectable = isVideoSelectable(data);
             mask.setVisibility(isVideoSelectable ? View.GONE : View.VISIBLE);
            // A null thumbnail clears the previous bitmap, so a recycled cell does not keep
            // showing another video's cover.
            if (data.getThumbnails() != null) {
                cover.setImageBitmap(data.getThumbnails());
            } else {
                cover.setImageDrawable(null);
            }
            // Each bind replaces the listener, so a recycled cell's click always acts on the data
            // bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isVideoSelectable){
                          Bus.get().post(new OnAlbumSelectedEvent(data));
                    } else{
                        // show select alert
                          if(!isDurationMatch(albumViewModel.getVideoParams(),data)){
                              DurationAlert dialog = new DurationAlert();
                              // Integer division gives seconds for the start and whole minutes for
                              // the end: minDuration 3000 gives 3, maxDuration 300000 gives 5, and
                              // 90000 truncates to 1.
                              int start = albumViewModel.getVideoParams().minDuration / 1000;
                              int end = albumViewModel.getVideoParams().maxDuration /60/1000;
                              dialog.setLimit(start,end).show(((FragmentActivity)context).getSupportFragmentManager(),null);
                          } else{
                              VideoResolutionAlert dialog = new VideoResolutionAlert();
                              dialog.show(((FragmentActivity)context).getSupportFragmentManager(),null);
                          }
                    }
                }
            });
        }
    }
}
