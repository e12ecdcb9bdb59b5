/*
 * Vertical LinearLayout that always holds 2*VISIBLE_AROUND+1 freshly built children centred on
 * currentItem. buildItems recreates them whenever the adapter, the current item or the adapter's
 * data changes. onTouchEvent turns vertical drags into whole item steps, each step calling
 * setCurrentItem, and reports drag start and end to scroll listeners. A tap without a drag reports
 * the tapped item's index to click listeners. Nothing is animated; setCurrentItem(index, true)
 * only wraps the jump in the scroll callbacks.
 */
package com.jalvobex.phoenixcar.util.pricewheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.jalvobex.phoenixcar.util.pricewheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel: shows the current item with VISIBLE_AROUND items above and below it as child views,
 * the current one on a highlight band. A vertical drag moves the current item one step per item height,
 * a tap on an item reports its index to the clicking listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * With 2, there are always five children, showing indexes currentItem-2 through currentItem+2.
     */
    private static final int VISIBLE_AROUND = 2;
    /**
     * Background set on the middle child only, marking the current item.
     */
    private static final int CURRENT_BACKGROUND = 0x33000000;

    private WheelViewAdapter viewAdapter;
    /**
     * setCurrentItem accepts any value without clamping. For example, 10 with three items shows
     * five blank children, the middle one highlighted. Only the drag path clamps.
     */
    private int currentItem = 0;

    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Platform distance a finger must move from downY before a gesture counts as a drag.
     */
    private final int touchSlop;
    private float downY;
    /**
     * y at which the last whole step was applied, so any leftover distance carries over to the
     * next move.
     */
    private float lastY;
    private boolean scrolling;
    // item height at ACTION_DOWN: items rebuilt during a drag are not laid out before the next event
    private int itemHeight;

    /**
     * Change and invalidation both rebuild from scratch, keeping currentItem as it is.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildItems();
        }

        @Override
        public void onInvalidated() {
            buildItems();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering first stops changes in the old adapter from rebuilding this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // With a null adapter the wheel stays empty and onTouchEvent ignores touches.
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        // Rebuilds even when the index is unchanged.
        buildItems();
    }

    /**
     * With animated, moves to index as a scroll does: the scrolling listeners are called.
     */
    public void setCurrentItem(int index, boolean animated) {
        // Scroll listeners get start, then finish, around the jump; without animated they are not
        // called.
        if (animated) {
            notifyScrollingStarted();
        }
        setCurrentItem(index);
        if (animated) {
            notifyScrollingFinished();
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Rebuilds the child views: current item +/- VISIBLE_AROUND, empty items past either end.
     */
    private void buildItems() {
        // All children are dropped and new views are made with a null convertView, so nothing is
        // recycled.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Example: currentItem 0 with 3 items gives i = -2 and -1 as blanks, then items 0, 1 and
        // 2, with the highlight on the third child.
        for (int i = currentItem - VISIBLE_AROUND; i <= currentItem + VISIBLE_AROUND; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (i == currentItem) {
                item.setBackgroundColor(CURRENT_BACKGROUND);
            }
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            // Returning false here means the rest of the gesture is not delivered to this view.
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = y;
            scrolling = false;
            // Measured once per gesture; with no children it is 0, and moves then never step.
            itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // The slop is measured from downY, so small jitter before the drag starts is ignored.
            if (!scrolling && Math.abs(y - downY) > touchSlop) {
                scrolling = true;
                notifyScrollingStarted();
            }
            if (scrolling && itemHeight > 0) {
                // dragging up brings the next items to the middle
                int steps = (int) ((lastY - y) / itemHeight);
                if (steps != 0) {
                    // lastY moves even when the index is clamped at an end, so reversing the drag
                    // steps back right away.
                    lastY -= steps * itemHeight;
                    // Clamped to the valid range. Example: 5 items, currentItem 4, steps 2 gives
                    // 4, so nothing is rebuilt.
                    int index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
                    if (index != currentItem) {
                        setCurrentItem(index);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Both UP and CANCEL end a drag, so every started notification gets a finished one.
            if (scrolling) {
                scrolling = false;
                notifyScrollingFinished();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child i shows index currentItem-2+i. Blank children fail the range check, so
                    // tapping them reports nothing.
                    int index = currentItem - VISIBLE_AROUND + i;
                    // event y and the child's top and bottom are all in this view's coordinates,
                    // so they compare directly.
                    if (y >= child.getTop() && y < child.getBottom()
                            && index >= 0 && index < viewAdapter.getItemsCount()) {
                        // a listener may rebuild the items, so stop at the tapped one
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                        break;
                    }
                }
            }
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
