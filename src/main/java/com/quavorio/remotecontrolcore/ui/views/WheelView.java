/*
 * Builds one centred TextView per padded item inside a single vertical LinearLayout, then fixes
 * the view's height to 2 * offset + 1 row heights. Scrolling recolours the row under the middle as
 * it moves. When a touch is released, a runnable polls the scroll position every 50 ms until it
 * stops changing, then snaps to the nearest whole row and reports it to the listener. setOffset
 * must come before setItems, because the padding rows are added with the offset in force at that
 * moment.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: a scrolling column of text rows that snaps to whole rows. offset blank rows
 * pad the list above and below, so the middle row of the visible 2 * offset + 1 rows is the
 * selection. Indexes reported to the listener count those leading blank rows.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int index, String item);
    }

    /**
     * The sole child of this ScrollView. Its child index matches the index in items, so
     * refreshRows can colour rows by selectedIndex.
     */
    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    /**
     * Changing this after setItems does not re-pad the rows, but onMeasure, snap and the selection
     * math use the new value at once.
     */
    private int offset = 1;
    /**
     * Taken from the first row built and 0 until setItems runs. Every size, scroll and snap
     * calculation is skipped while it is 0, and it is never re-measured.
     */
    private int itemHeight = 0;
    /** Index in the padded list, so it counts the offset rows. */
    private int selectedIndex = 1;
    /**
     * -1 means no release check is under way. Otherwise it holds the scroll position seen at the
     * last poll.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener listener;

    /**
     * Comparing two polls 50 ms apart tells whether a fling is still moving. Snapping only once
     * the position holds avoids fighting the fling.
     */
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                // Still moving (fling): look again shortly.
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            snap(y);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2f);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // Blank rows at both ends let the first and last real items scroll into the middle slot.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        rows.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER);
            int pad = (int) (2 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            rows.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (itemHeight == 0) {
                // Measuring with unspecified specs gives the row's natural height. Every row uses
                // the same text size and padding, so one measurement serves them all.
                row.measure(0, 0);
                itemHeight = row.getMeasuredHeight();
            }
        }
        // Points at the first real item. The scroll position itself is not reset here.
        selectedIndex = offset;
        refreshRows();
        requestLayout();
    }

    /** Selects item position of the list given to setItems (without the offset rows). */
    public void setSelection(final int position) {
        // position is not range-checked. For example, offset 2 and position 3 give selectedIndex 5
        // and a scroll to 3 * itemHeight.
        selectedIndex = position + offset;
        refreshRows();
        // Posted so the scroll runs after the pending layout, when the content is tall enough to
        // scroll that far.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // For example, offset 1 and itemHeight 40 px force an exact height of 120 px, three
            // rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            // For example, itemHeight 40 and t 61 give round(1.525) = 2, plus offset 1, so index
            // 3.
            selectedIndex = Math.round((float) t / itemHeight) + offset;
            refreshRows();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling keeps scrolling after the finger lifts, so the release only starts the polling
        // in scrollCheck.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // Two lines around the selection row, which stays in the middle of the view.
            float top = getScrollY() + itemHeight * offset;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    private void snap(int y) {
        if (itemHeight <= 0) {
            return;
        }
        int row = Math.round((float) y / itemHeight);
        // This is the number of real items minus one. For example, 5 items with offset 1 give size
        // 7 and last 4. The max keeps it at 0 for an empty list.
        int last = Math.max(0, items.size() - offset * 2 - 1);
        row = Math.max(0, Math.min(last, row));
        if (row * itemHeight != y) {
            // smoothScrollTo fires onScrollChanged, which also updates the selection as it moves.
            smoothScrollTo(0, row * itemHeight);
        }
        selectedIndex = row + offset;
        refreshRows();
        if (listener != null && selectedIndex < items.size()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshRows() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // Only the row at selectedIndex is white. The padding rows are included in the loop
            // but are blank.
            row.setTextColor(i == selectedIndex ? Color.WHITE : Color.GRAY);
        }
    }
}
