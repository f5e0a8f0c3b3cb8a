/*
 * Lets the first child be dragged and flung past its content edges along the layout's orientation,
 * then springs it back to rest. As a nested-scrolling parent, onNestedPreScroll first takes back
 * any over-scroll the child is showing. Scroll the child could not use goes through applyDamping
 * into translateContent, and on release a ReboundScroller run starts from moveDistance toward 0.
 * Flings are mirrored into the same scroller by onNestedPreFling; once the child can no longer
 * scroll that way, computeScroll switches to a spring-back whose positions become the child's
 * translation. moveDistance, isOverScrolling and lastScrollX/Y are the state these paths share,
 * and dispatchTouchEvent separately decides whether the parent may intercept the gesture.
 */
package com.evmerel.widget.common.view;

import app.display.util.DisplayUtils;

import com.evmerel.widget.common.log.SdkLog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;

import com.evmerel.widget.common.R;

/**
 * Marked as a RemoteViews view so such layouts may inflate it; it needs at least one child, and
 * only the first is laid out and translated.
 */
@RemoteViews.RemoteView
public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * When false, dispatchTouchEvent swallows every event and returns true, so neither this layout
     * nor its children see any touch.
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    /**
     * Controls whether dispatchTouchEvent asks the parent not to intercept moves along this
     * layout's axis, and whether it releases that request on up or cancel;
     * setDisallowInterceptEnable writes the same field.
     */
    public void setDisallowIntercept(boolean disallowIntercept) {
        SdkLog.debug(TAG, "setDisallowIntercept, disallow = "
                + disallowIntercept);
        this.disallowInterceptFlag = disallowIntercept;
    }

    // 往上滚动
    public final int DIRECTION_UP = 0;
    // 往下滚动
    public final int DIRECTION_DOWN = 1;
    // 往左滚动
    public final int DIRECTION_LEFT = 2;
    // 往右滚动
    public final int DIRECTION_RIGHT = 3;
    public final String TAG = "NestedScrollLayout";
    public final int MAX_DURATION = 700;
    public final int MIN_DURATION = 500;
    public final float INVALID_VALUE = -1;
    /**
     * Created in onFinishInflate if not already set; computeScroll and stopScroll check it for
     * null before use.
     */
    public ReboundScroller scroller;
    public View child;
    /**
     * Current translation of the child along the layout's axis: positive when shifted down or
     * right (over-scroll at the top or left edge), negative the other way, and 0 at rest.
     */
    public float moveDistance;
    /**
     * Over-scroll ranges in pixels: the screen height (top, bottom) or width (left, right) when
     * that edge is enabled, else 0. They are the denominator of the damping ratio and the largest
     * offset translateContent accepts.
     */
    public int topOverScrollSize;
    public int bottomOverScrollSize;
    public int rightOverScrollSize;
    public int leftOverScrollSize;
    /**
     * True while a spring-back or release scroll runs, so computeScroll writes the scroller
     * position to the child instead of looking for a new edge hit; cleared when the scroller
     * finishes.
     */
    public boolean isOverScrolling = false;
    public boolean topOverScrollEnabled = true;
    public boolean bottomOverScrollEnabled = true;
    public boolean leftOverScrollEnabled = true;
    public boolean rightOverScrollEnabled = true;
    /**
     * Scroller positions read on the previous computeScroll frame, used to get the per-frame step;
     * onNestedPreFling zeroes the one for its axis before a new fling.
     */
    public int lastScrollY;
    public int lastScrollX;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for the offsets that pick the
     * drag axis.
     */
    public float downX = 0;
    public float downY = 0;
    /**
     * Set after the third move of a gesture, so the parent-intercept decision made on the early
     * moves holds until the next down.
     */
    public boolean scrollLocked = false;
    public int moveCount = 0;
    public boolean touchEnabled = true;
    public boolean disallowInterceptFlag = true;
    /**
     * Makes only the first move after a down stop a running scroller animation.
     */
    public boolean needsCancel = false;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the two optional styleable flags; a flag absent from the XML leaves its field at its
     * declared default of true. The TypedArray is recycled in finally even if a setter throws.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nested scrolling on the view itself is turned on only from Lollipop, matching the
        // version checks in the nested callbacks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Turns a fling that hit an edge into a spring-back on the layout's axis: the scroller's
     * current velocity on that axis, scaled by mVelocityMultiplier and negated, is passed with 0
     * to startScrollX/Y. For a fling reaching the top, a velocity of -3000 with multiplier 1 gives
     * startScrollY(0, 3000), the positive sign translateContent uses for a child shifted down. A
     * direction that does not match the orientation starts nothing.
     */
    private void springBack(int direction, float offset) {
        SdkLog.debug(TAG, "doSpringBack orientation=" + direction + " , offset = " + offset);
        if (getOrientation() == LinearLayout.VERTICAL) {
            int velocity = (int) (ReboundOverScroller.getVelocity(scroller.scrollerY) * mVelocityMultiplier);
            SdkLog.debug(TAG, "doSpringBack velocity=" + velocity);
            if (direction == DIRECTION_DOWN
                    || direction == DIRECTION_UP) {
                scroller.startScrollY(0, -velocity);
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int velocity = (int) (ReboundOverScroller.getVelocity(scroller.scrollerX) * mVelocityMultiplier);
            SdkLog.debug(TAG, "doSpringBack velocity=" + velocity);
            if (direction == DIRECTION_RIGHT
                    || direction == DIRECTION_LEFT) {
                scroller.startScrollX(0, -velocity);
            }
        }
        // Schedules the next frame so computeScroll runs, then advances the new run one step right
        // away.
        postInvalidateOnAnimation();
        scroller.computeScrollOffset();
    }

    /**
     * Runs each frame while the scroller is active and takes the step since the last frame. While
     * not yet over-scrolling, a step toward an edge the child cannot scroll past hands off to
     * overScroll and returns; ListView uses ListViewCompat and other views their canScroll
     * methods. Once over-scrolling, the scroller's absolute position becomes the child's
     * translation.
     */
    @Override
    public void computeScroll() {
        int currY;
        int lastY;
        int currX;
        int lastX;
        // A missing, finished or no-longer-advancing scroller ends the over-scroll state and stops
        // the frame loop, since no invalidate follows.
        boolean finished = scroller == null || scroller.isFinished() || !scroller.computeScrollOffset();
        if (finished) {
            isOverScrolling = false;
            return;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            currY = ReboundOverScroller.getCurrentPosition(scroller.scrollerY);
            // Per-frame step, e.g. positions 120 then 95 give -25, a fling heading toward the top
            // edge.
            lastY = currY - lastScrollY;
            lastScrollY = currY;
            // Top edge: moving toward the top while the child is not shifted up (moveDistance >=
            // 0) and cannot scroll up any further.
            if (!isOverScrolling && lastY < 0 && moveDistance >= 0) {
                boolean scrollEnd = false;
                if (child instanceof ListView) {
                    scrollEnd = !ListViewCompat.canScrollList((ListView) child, -1);
                } else {
                    scrollEnd = !child.canScrollVertically(-1);
                }
                if (scrollEnd) {
                    SdkLog.debug(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(DIRECTION_DOWN, lastY);
                    invalidate();
                    return;
                }
            }
            // Bottom edge, the mirror case with a positive step and moveDistance <= 0.
            if (!isOverScrolling && lastY > 0 && moveDistance <= 0) {
                boolean scrollEnd = false;
                if (child instanceof ListView) {
                    scrollEnd = !ListViewCompat.canScrollList((ListView) child, 1);
                } else {
                    scrollEnd = !child.canScrollVertically(1);
                }
                if (scrollEnd) {
                    SdkLog.debug(TAG, "ORIENTATION_UP overScroll");
                    overScroll(DIRECTION_UP, lastY);
                    invalidate();
                    return;
                }
            }
            // After an edge hit or a release, the scroller position is used as the translation
            // itself, not as a step.
            if (isOverScrolling) {
                translateContentIfMoved(currY);
            }
        } else {
            currX = ReboundOverScroller.getCurrentPosition(scroller.scrollerX);
            lastX = currX - lastScrollX;
            lastScrollX = currX;
            // Horizontal mirror of the vertical checks: a negative step reaches the left edge and
            // a positive one the right edge.
            if (!isOverScrolling && lastX < 0 && moveDistance >= 0) {
                boolean scrollEnd = false;
                if (child instanceof ListView) {
                    scrollEnd = !ListViewCompat.canScrollList((ListView) child, -1);
                } else {
                    scrollEnd = !child.canScrollHorizontally(-1);
                }
                if (scrollEnd) {
                    SdkLog.debug(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(DIRECTION_RIGHT, lastX);
                    invalidate();
                    return;
                }
            }
            if (!isOverScrolling && lastX > 0 && moveDistance <= 0) {
                boolean scrollEnd = false;
                if (child instanceof ListView) {
                    scrollEnd = !ListViewCompat.canScrollList((ListView) child, 1);
                } else {
                    scrollEnd = !child.canScrollHorizontally(1);
                }
                if (scrollEnd) {
                    SdkLog.debug(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(DIRECTION_LEFT, lastX);
                    invalidate();
                    return;
                }
            }
            if (isOverScrolling) {
                SdkLog.debug(TAG, "currX=" + currX);
                translateContentIfMoved(currX);
            }
        }
        // Keeps frames coming while the scroller runs.
        invalidate();
    }

    /**
     * Binds child to the first child and fails fast when there is none. It also creates the
     * scroller once and sizes each enabled edge to the screen height or width.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        child = getChildAt(0);
        if (child == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if (scroller == null) {
            scroller = new ReboundScroller(getContext());
        }

        int height = DisplayUtils.getScreenHeight(getContext());
        int width = DisplayUtils.getScreenWidth(getContext());
        topOverScrollSize = topOverScrollEnabled ? height : 0;
        bottomOverScrollSize = bottomOverScrollEnabled ? height : 0;
        rightOverScrollSize = rightOverScrollEnabled ? width : 0;
        leftOverScrollSize = leftOverScrollEnabled ? width : 0;
    }

    /**
     * Adds a damped share of scroll the child could not use to the translation. A positive delta
     * uses the bottom or right range and a negative one the top or left range; a zero delta or a
     * zero range (edge disabled) does nothing. The divisor is 2 + 4·(moveDistance/range)², so
     * resistance grows as the child moves further out. With a 2000 px range, delta 30 at rest
     * gives 15 and a translation of -15; at moveDistance -1000 the ratio is 0.25, the divisor 3
     * and the step 10.
     */
    private void applyDamping(float delta) {
        if (delta == 0) {
            return;
        }
        float newSize = 0;
        if (getOrientation() == LinearLayout.VERTICAL) {
            newSize = delta > 0 ? bottomOverScrollSize : topOverScrollSize;
        } else {
            newSize = delta > 0 ? rightOverScrollSize : leftOverScrollSize;
        }
        if (newSize == 0) {
            return;
        }
        // damping grows with the square of the share of the over-scroll range already used
        float ratio = (float) Math.pow((moveDistance / newSize), 2);
        float damping = 2 + ratio * 4;
        // Truncated to a whole pixel, so a delta smaller than the divisor (e.g. 1 at divisor 2)
        // moves nothing.
        float distance = (int) (delta / damping);
        SdkLog.debug(TAG, "distance = " + distance
                + ", mMoveDistance = " + moveDistance
                + " , damping = " + damping);
        // Opposite sign to the delta: scroll past the bottom shifts the child up.
        translateContent(-1 * distance + moveDistance);
    }

    /**
     * Marks the over-scroll as started before springBack, so later computeScroll frames translate
     * the child instead of detecting the edge again.
     */
    private void overScroll(int direction, int lastOffsetY) {
        SdkLog.debug(TAG, "overScroll, orientation = " + direction + ", " +
                "offset = " + lastOffsetY);
        isOverScrolling = true;
        springBack(direction, lastOffsetY);
    }

    /**
     * Each edge setter updates its range at once from the screen size, so it works before or after
     * inflation; the flag also gates translateContent and onNestedPreFling.
     */
    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollSize = enable ? DisplayUtils.getScreenHeight(getContext()) : 0;
        this.topOverScrollEnabled = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollSize = enable ? DisplayUtils.getScreenHeight(getContext()) : 0;
        this.bottomOverScrollEnabled = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollSize = enable ? DisplayUtils.getScreenWidth(getContext()) : 0;
        this.leftOverScrollEnabled = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollSize = enable ? DisplayUtils.getScreenWidth(getContext()) : 0;
        this.rightOverScrollEnabled = enable;
    }

    /**
     * Aborts a running fling or spring-back; used on detach and on the first move of a new
     * gesture.
     */
    private void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Takes the scroller's absolute position, not a step, as the new translation.
     */
    private void translateContentIfMoved(float currY) {
        // A position of 0 is the rest the spring-back settles at, so it is applied too.
        translateContent(currY);
    }

    /**
     * Sets the child's translation on the layout's axis and records it in moveDistance. A positive
     * offset is refused whenever the top or the left edge is disabled, and a negative one whenever
     * the right or the bottom edge is disabled, whatever the orientation. An offset larger in size
     * than the bigger of the axis's two ranges is dropped, not clamped, so the old translation
     * stays.
     */
    private void translateContent(float distance) {
        SdkLog.debug(TAG, "transContent : distance = " + distance);
        if ((!leftOverScrollEnabled || !topOverScrollEnabled) && distance > 0) {
            return;
        }
        if ((!rightOverScrollEnabled || !bottomOverScrollEnabled) && distance < 0) {
            return;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (Math.abs(distance) > Math.max(topOverScrollSize, bottomOverScrollSize)) return;
        } else {
            if (Math.abs(distance) > Math.max(rightOverScrollSize, leftOverScrollSize)) return;
        }
        // Recorded before the child check, so moveDistance tracks the offset even with no child.
        moveDistance = distance;
        if (child == null) return;
        if (getOrientation() == LinearLayout.VERTICAL) {
            child.setTranslationY(moveDistance);
        } else {
            child.setTranslationX(moveDistance);
        }
    }

    /**
     * Stops the scroller so no frames are driven after the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /**
     * Places only the first child, at the padding plus its margins and at its measured size;
     * LinearLayout's stacking, the given bounds and any other children are not used.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        child.layout(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + child.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + child.getMeasuredHeight());
    }

    /**
     * After LinearLayout's own pass, each child is measured again against the full specs with no
     * space counted as used, so each may take the whole layout size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }


    /**
     * Below Lollipop, reports the fling as consumed.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        }
        return true;

    }

    /**
     * Mirrors the child's fling into the scroller on the layout's axis with no position bounds, so
     * computeScroll can later notice the edge. At rest, it refuses a fling toward a disabled edge,
     * e.g. negative velocityY with top disabled, without starting anything. It returns true and
     * takes the fling from the child only when the velocity has the same sign as the current
     * offset, which moves the child back toward rest; otherwise the child flings as well.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SdkLog.debug(TAG, "onNestedPreFling, velocityX = " + velocityX
                    + ", velocityY = " + velocityY + ", moveDistance = "
                    + moveDistance);
            if (moveDistance == 0) {
                if (getOrientation() == LinearLayout.VERTICAL) {
                    if (!topOverScrollEnabled && velocityY < 0) {
                        // top over scroll is prohibit
                        return false;
                    }
                    if (!bottomOverScrollEnabled && velocityY > 0) {
                        // bottom over scroll is prohibit
                        return false;
                    }
                } else {
                    if (!leftOverScrollEnabled && velocityX < 0) {
                        // left over scroll is prohibit
                        return false;
                    }
                    if (!rightOverScrollEnabled && velocityX > 0) {
                        // right over scroll is prohibit
                        return false;
                    }
                }
            }
            if (getOrientation() == LinearLayout.VERTICAL) {
                // Zeroing lastScrollY makes the first step count from the fling's start position
                // of 0.
                lastScrollY = 0;
                scroller.fling(0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            } else {
                lastScrollX = 0;
                scroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            invalidate();
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (velocityY > 0 && moveDistance > 0 ||
                        velocityY < 0 && moveDistance < 0) {
                    return true;
                }
            } else {
                if (velocityX > 0 && moveDistance > 0 ||
                        velocityX < 0 && moveDistance < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts only scrolls on the layout's own axis, and only from Lollipop; refusing means the
     * nested callbacks below do not run for that gesture.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                if ((axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Only the leftover the child could not scroll is damped into the translation; the consumed
     * part is ignored.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SdkLog.debug(TAG, "onNestedScroll, dyConsumed = "
                    + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            if (getOrientation() == LinearLayout.VERTICAL) {
                applyDamping(dyUnconsumed);
            } else {
                applyDamping(dxUnconsumed);
            }
        }
    }

    /**
     * Before the child scrolls, takes back any over-scroll the move would reduce. With
     * moveDistance 20, a dy of 50 uses only 20 and resets to 0, leaving 30 for the child, while a
     * dy of 10 uses all 10 and leaves the translation at 10. Negative values mirror this, and
     * moves that would add to the offset pass to the child untouched and reach onNestedScroll.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (dy > 0 && moveDistance > 0) {
                    if (dy > moveDistance) {
                        // The float offset is narrowed to int by the compound assignment.
                        consumed[1] += moveDistance;
                        translateContent(0);
                        return;
                    } else {
                        consumed[1] += dy;
                        translateContent(-1 * dy + moveDistance);
                        return;
                    }
                }
                if (dy < 0 && moveDistance < 0) {
                    if (dy < moveDistance) {
                        consumed[1] += moveDistance;
                        translateContent(0);
                        return;
                    } else {
                        consumed[1] += dy;
                        translateContent(-1 * dy + moveDistance);
                        return;
                    }
                }
            } else {
                if (dx > 0 && moveDistance > 0) {
                    if (dx > moveDistance) {
                        consumed[0] += moveDistance;
                        translateContent(0);
                        return;
                    } else {
                        consumed[0] += dx;
                        translateContent(-1 * dx + moveDistance);
                        return;
                    }
                }
                if (dx < 0 && moveDistance < 0) {
                    if (dx < moveDistance) {
                        consumed[0] += moveDistance;
                        translateContent(0);
                        return;
                    } else {
                        consumed[0] += dx;
                        translateContent(-1 * dx + moveDistance);
                        return;
                    }
                }
            }
        }
    }

    /**
     * On release with the child still displaced, starts a scroll from the current offset to 0 and
     * marks over-scrolling, so computeScroll moves the child back frame by frame. The offset is
     * truncated, e.g. 15.7 starts from 15. With the child at rest nothing starts.
     */
    @Override
    public void onStopNestedScroll(View child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SdkLog.debug(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
            if (moveDistance != 0) {
                isOverScrolling = true;
                if (getOrientation() == LinearLayout.VERTICAL) {
                    scroller.startScrollY((int) moveDistance, 0);
                } else {
                    scroller.startScrollX((int) moveDistance, 0);
                }
                postInvalidateOnAnimation();
                return;
            }
        }
    }

    /**
     * Scales the scroller velocity that springBack turns into an edge scroll; 1 keeps it
     * unchanged.
     */
    public float mVelocityMultiplier = 1.0f;

    public void setVelocityMultiplier(float velocityMultiplier) {
        mVelocityMultiplier = velocityMultiplier;
    }

    /**
     * Decides for each gesture whether the parent may intercept, then passes the event on to
     * LinearLayout unless touch is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                needsCancel = true;
                moveCount = 0;
                scrollLocked = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture stops any leftover fling or spring-back, so the
                // finger takes over.
                if (needsCancel) {
                    stopScroll();
                    needsCancel = false;
                }
                float offsetX = ev.getRawX() - downX;
                float offsetY = ev.getRawY() - downY;
                // A horizontal layout keeps the gesture when horizontal travel from the down point
                // is at least the vertical travel; a vertical layout keeps it only when vertical
                // travel is strictly larger. A tie such as 5 and 5 goes to a horizontal layout and
                // back to the parent for a vertical one.
                if (!scrollLocked && disallowInterceptFlag) {
                    ViewParent parent = getParent();
                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(offsetX) >= Math.abs(offsetY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(offsetX) < Math.abs(offsetY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // The decision is made again on each of the first three moves, then fixed until
                // the next down.
                moveCount++;
                if (moveCount > 2) {
                    scrollLocked = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the request so the parent can intercept the next gesture.
                if (disallowInterceptFlag) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDisallowInterceptEnable(boolean enable) {
        SdkLog.debug(TAG, "setDisalowInterceptEnable, enable = " + enable);
        this.disallowInterceptFlag = enable;
    }
}
