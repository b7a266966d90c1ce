/*
 * Lists the user's media from MediaStore through a LiveQuery. QUERY_LIST holds four query
 * functions in this order: videos, images, video thumbnails and image thumbnails. The ViewModel's
 * queryIndex chooses one of them, and changing the index hands the chosen function to the
 * LiveQuery. The query runs only between onStart and onStop.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.Fragment;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.android.content.LiveQuery;
import com.zalnotra.android.videoproduction.tixel.android.content.UserMedia;
import com.zalnotra.android.videoproduction.tixel.spielplatz.content.UserMediaListAdapter;
import com.taobao.tixel.api.function.BiFunction;
import com.taobao.tixel.api.function.Function;

import java.util.Arrays;
import java.util.List;

public class GalleryFragment extends Fragment {

    /**
     * The list position is the index accepted by setQueryIndex. Arrays.asList gives a fixed-size
     * list, so there are exactly four valid indices, 0 to 3.
     */
    private static final List<BiFunction<Context, Function<Cursor, UserMedia>[], Cursor>> QUERY_LIST;

    static {
        QUERY_LIST = Arrays.asList(
            new BiFunction<Context, Function<Cursor, UserMedia>[], Cursor>() {
                @Override
                public Cursor apply(Context context, Function<Cursor, UserMedia>[] v) {
                    return com.zalnotra.android.videoproduction.tixel.android.content.Queries.listMediaStoreVideos(context, v);
                }
            },

            new BiFunction<Context, Function<Cursor, UserMedia>[], Cursor>() {
                @Override
                public Cursor apply(Context context, Function<Cursor, UserMedia>[] v) {
                    return com.zalnotra.android.videoproduction.tixel.android.content.Queries.listMediaStoreImages(context, v);
                }
            },

            new BiFunction<Context, Function<Cursor, UserMedia>[], Cursor>() {
                @Override
                public Cursor apply(Context context, Function<Cursor, UserMedia>[] v) {
                    return com.zalnotra.android.videoproduction.tixel.android.content.Queries.listMediaStoreVideoThumbnails(context, v);
                }
            },

            new BiFunction<Context, Function<Cursor, UserMedia>[], Cursor>() {
                @Override
                public Cursor apply(Context context, Function<Cursor, UserMedia>[] v) {
                    return com.zalnotra.android.videoproduction.tixel.android.content.Queries.listMediaStoreImageThumbnails(context, v);
                }
            }

        );
    }

    private UserMediaListAdapter adapter;

    private ViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, because its constructor needs getContext to build the LiveQuery.
        viewModel = new ViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is fetched and ignored, and no view is returned.
        getContext();
        return null;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The adapter may never have been created, so it is unbound only when present.
            adapter.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts watching the query when the fragment becomes visible, paired with stop in onStop.
        viewModel.liveQuery.start();
    }

    @Override
    public void onStop() {
        viewModel.liveQuery.stop();
        super.onStop();
    }

    public class ViewModel extends BaseObservable {

        /**
         * Package-private, so the fragment's onStart and onStop can start and stop it.
         */
        final LiveQuery<UserMedia> liveQuery;

        /**
         * Defaults to 0, so the video query is selected at construction.
         */
        private int queryIndex;

        public ViewModel() {
            this.liveQuery = new LiveQuery<>(getContext());
            // Sets a query before onStart can start the LiveQuery.
            doQueryIndexChanged();
        }

        @Bindable
        public int getQueryIndex() {
            return queryIndex;
        }

        public String[] getQueryNameArray() {
            Resources resources = getResources();
            // Returns the display names from the media_store_live_query_list string array.
            return resources.getStringArray(R.array.media_store_live_query_list);
        }

        public void setQueryIndex(int value) {
            // Re-selecting the current index is ignored, so the LiveQuery is not given the same
            // query again.
            if (queryIndex == value) {
                return;
            }
            // The index is stored before the lookup. A value outside 0 to 3 is kept even though
            // List.get then throws IndexOutOfBoundsException.
            queryIndex = value;
            doQueryIndexChanged();
        }

        private void doQueryIndexChanged() {
            liveQuery.setQuery(QUERY_LIST.get(queryIndex));
        }
    }
}
