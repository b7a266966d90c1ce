/*
 * A RecyclerView that turns an out-of-range item decoration lookup into a null result.
 */
package com.zalnotra.android.videoproduction.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FixedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    @Override
    public ItemDecoration getItemDecorationAt(int index) {
        // index 越界时返回 null，避免异常
        try {
            // RecyclerView throws IndexOutOfBoundsException for an index outside 0 to
            // getItemDecorationCount() - 1. Here that exception is printed and null returned, so
            // callers must handle null, e.g. index 3 with two decorations yields null.
            return super.getItemDecorationAt(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }
}
