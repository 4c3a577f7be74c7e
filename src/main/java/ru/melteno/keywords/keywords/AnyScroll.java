/*
 * Pans its content across a crossword field by moving its own scroll offset in response to drags
 * and flings. The owner must forward touch events to anyScrollTouch, which feeds a
 * GestureDetector. Its listener scrolls directly on a drag and starts a Scroller on a fling, which
 * computeScroll then plays out frame by frame. Both paths keep the offset inside bounds that leave
 * a tenth of the field on screen on each axis.
 */
package ru.melteno.keywords.keywords;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import ru.melteno.keywords.keywords.settings.CellSettings;

public class AnyScroll extends ViewGroup {
    private GestureDetector mGestureDetector;
    private Scroller scroller;
    SharedPreferences cwSettings;
    /**
     * This cached copy of the scroll offset is kept in step by onScrollChanged and is the start
     * point for bound checks and flings.
     */
    private int scrollX;
    private int scrollY;
    /**
     * These are set in onSizeChanged and stay zero until the view is first sized.
     */
    private float viewWidth;
    private float viewHeight;
    private float fieldWidth;
    private float fieldHeight;

    public AnyScroll(Context context) {
        super(context);
        init(context);
    }

    public AnyScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnyScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
            measureChild(child, childWidthMeasureSpec, childheightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(0, 0, w, h);
        }
    }

    private void init(Context context) {
        // Field spans 12 cells horizontally and 23 cells vertically
        cwSettings = context.getSharedPreferences(CellSettings.NAME_CW, Context.MODE_PRIVATE);
        // A missing cellWidth, cellHeight or zoomCoef preference defaults to 0, which makes that
        // field dimension 0 until setFieldSize supplies one.
        fieldWidth = cwSettings.getInt("cellWidth", 0) * cwSettings.getFloat("zoomCoef", 0) * 12;
        fieldHeight = cwSettings.getInt("cellHeight", 0) * cwSettings.getFloat("zoomCoef", 0) * 23;

        scroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    public void setFieldSize(float width, float height) {
        this.fieldWidth = width;
        this.fieldHeight = height;
    }

    public void anyScrollTouch(MotionEvent event) {
        // A new touch stops a running fling so the content halts under the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !scroller.isFinished())
            scroller.abortAnimation();
        mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scrollX != getScrollX() || scrollY != getScrollY())
                onScrollChanged(getScrollX(), getScrollY(), scrollX, scrollY);
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int curX, int curY, int oldX, int oldY) {
        scrollX = curX;
        scrollY = curY;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Each axis is checked on its own, and a step that would cross a bound is dropped
            // whole rather than clamped. With a 1000 px view and a 720 px field, X runs from
            // -(1000 - 72) = -928, where only the field's left 72 px show at the right edge, up to
            // 0.9 * 720 = 648, where only its right 72 px show at the left edge.
            if (scrollX + distanceX >= ((viewWidth - 0.1 * fieldWidth) * -1) && scrollX + distanceX < 0.9 * fieldWidth)
                scrollBy((int)distanceX, 0);
            if (scrollY + distanceY >= ((viewHeight - 0.1 * fieldHeight) * -1) && scrollY + distanceY < 0.9 * fieldHeight)
                scrollBy(0, (int)distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocities are negated because the offset moves opposite to the finger. The
            // fling is clamped to the same bounds onScroll uses.
            scroller.fling(scrollX,
                    scrollY,
                    -(int)velocityX,
                    -(int)velocityY,
                    (int)((viewWidth - 0.1 * fieldWidth) * -1),
                    (int)(0.9 * fieldWidth),
                    (int)((viewHeight - 0.1 * fieldHeight) * -1),
                    (int)(0.9 * fieldHeight));
            invalidate();
            return true;
        }
    }
}
