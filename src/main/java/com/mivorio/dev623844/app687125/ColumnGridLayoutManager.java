/*
 * Grid layout manager that adjusts its span count to the width of its RecyclerView. Attaching
 * keeps a weak reference to the view and recomputes the count. If the view has no width yet, a
 * one-shot layout listener repeats the computation once it does. On large screens the count is
 * picked so columns come closest to the width the base count gives across the whole screen;
 * elsewhere the base count stays.
 */
package com.mivorio.dev623844.app687125;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Supports simple column-based layouts
 * Auto-adjusts number of columns based on fixed column width
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerRef;
    /**
     * Last value passed to setSpanCount and the base for the next computation; since results are
     * stored back here, a later attach scans upward from the previously chosen count.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        recyclerRef = new WeakReference<RecyclerView>(null);
    }


    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // Removes itself first so each registration runs once; the older method name is needed
            // below Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            final GridLayoutManager gridMgr = (GridLayoutManager)recyclerView.getLayoutManager();
            gridMgr.setSpanCount(computeSpanCount(spanCount));
        }
    }

    protected final int computeSpanCount(int columnCount) {
        final RecyclerView recycler = recyclerRef.get();
        if (recycler == null) {
            return columnCount;
        }

        // Zero width means the view is not laid out yet; the base count is used now and corrected
        // on the next global layout.
        if (recycler.getWidth() == 0) {
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recycler));
            return columnCount;
        }

        final Context ctx = recycler.getContext();
        if (ScreenUtils.isLargeScreen(ctx)) {
            int totalLayoutWidth = recycler.getWidth();
            int minDelta = Integer.MAX_VALUE;
            int previousDelta = minDelta;
            int bestColumnCount = columnCount;
            int columnWidth = ScreenUtils.getScreenWidth(ctx) / columnCount;

            // Tries the base count and the next eight. Example: screen 1200, base 2 targets 600;
            // on an 1800-wide view 2 columns differ by 300, 3 by 0, and 4 by 150, worse than the
            // last, so 3 is returned.
            for (int i = 0; i < 9; i++) {
                int scanColumnCount = columnCount + i;
                int scanColumnWidth = totalLayoutWidth / scanColumnCount;
                int delta = Math.abs(scanColumnWidth - columnWidth);

                if (delta < minDelta) {
                    minDelta = delta;
                    bestColumnCount = scanColumnCount;
                }
                else if (delta > previousDelta) {
                    /**
                     * All other options will only get us farther from fitting the column width
                     * than the best option already found.
                     */
                    return bestColumnCount;
                }
                previousDelta = delta;
            }

            return bestColumnCount;
        }

        return columnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
