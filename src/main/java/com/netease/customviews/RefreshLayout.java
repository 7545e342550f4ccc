/*
 * Implements pull-to-refresh by shifting a header view and a content view down together with
 * translationY as the user drags. Subclasses supply the header, which may implement
 * IRefreshListener, and the content view. dispatchTouchEvent records each gesture's offsets from
 * its down point and from the previous event, and onInterceptTouchEvent and onTouchEvent read them
 * to decide whether to take the gesture and how far to move. Status goes from normal through
 * pull-to-refresh and release-to-refresh to refreshing, and back through release-to-normal, with
 * updateStatus forwarding each change to the header. Callers end a refresh with
 * setRefreshCompleted, and setRefreshing starts one without a pull.
 */
package com.netease.customviews;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class RefreshLayout extends ViewGroup {
    /**
     * Marks int parameters and fields that hold one of the STATUS_ values; with SOURCE retention
     * it is dropped after compilation, so nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RefreshStatus {
    }

    private static final int DURATION_LONG = 300;
    private static final int DURATION_SHORT = 100;
    public static final int STATUS_DRAGGING_PULL_TO_REFRESH = 1;
    public static final int STATUS_DRAGGING_RELEASE_TO_REFRESH = 2;
    public static final int STATUS_REFRESHING = 3;
    public static final int STATUS_RELEASE_TO_NORMAL = 4;
    private static final int STATUS_NORMAL = 0;
    private int mHeaderViewHeight;
    private View mRefreshHeaderView;
    private View mRefreshView;

    /**
     * Set in every onMeasure to the content's measured height; offsetTranslationY uses it as the
     * limit that drag resistance approaches.
     */
    private int mMaxTranslationY;
    /**
     * Vertical movement since the previous event, positive when the finger moves down;
     * shouldHandleByParent and onTouchEvent both read it.
     */
    private float mYDiffLastMotion;

    /**
     * Static, so every constructor overwrites it with the touch slop of its own context's
     * configuration.
     */
    private static int TOUCH_SLOP;
    private float mXDiffDownMotion;
    private float mYDiffDownMotion;
    private PointF mLastMotionPoint = new PointF();
    private PointF mDownMotionPoint = new PointF();

    private @RefreshStatus
    int mCurStatus;
    /**
     * Starts at 40dp, but each onMeasure replaces it with the header's own threshold or the header
     * height.
     */
    private int mRefreshThreshold;
    /**
     * Holds the most recently started animator; cancelAnimation and onTouchEvent check this one
     * only.
     */
    private ValueAnimator mAnimator;
    private boolean mEnablePullRefresh = true;

    private OnRefreshListener mRefreshListener;

    public abstract interface IRefreshListener {
        void setPercent(float percent);

        void setRefreshing(boolean start);

        View getView();
    }

    public abstract interface IRefreshHeader extends IRefreshListener {
        int getRefreshThreshold();
    }

    public abstract interface IScrollableListener {
        boolean canScrollVertical(boolean direction);
    }

    public abstract interface OnRefreshListener {
        void onPullDown(float previousY, float currentY);

        void onRefreshing(boolean isFromPull);
    }

    protected abstract IRefreshListener createHeaderView();

    protected abstract View createRefreshView();

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TOUCH_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        // The header is added first and the content second, so the content is drawn above the
        // header where they overlap.
        mRefreshHeaderView = createHeaderView().getView();
        addView(mRefreshHeaderView);

        mRefreshView = createRefreshView();
        addView(mRefreshView);

        // Turns off the content's fading edge and overscroll effect so only the pull shows at the
        // top edge.
        mRefreshView.setFadingEdgeLength(0);
        mRefreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCurStatus = STATUS_NORMAL;
    }

    public void setEnablePullRefresh(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Subclasses can override this to refuse a gesture based on its offsets from the down point;
     * the default accepts every gesture, leaving the choice to shouldHandleByParent.
     */
    protected boolean isPullDown(float diffXToDown, float diffYToDown) {
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the header may take as much height as it wants
        mRefreshHeaderView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
        mRefreshView.measure(widthMeasureSpec, heightMeasureSpec);
        mHeaderViewHeight = mRefreshHeaderView.getMeasuredHeight();
        // The content's full height is the distance the pair can at most be dragged down.
        mMaxTranslationY = mRefreshView.getMeasuredHeight();
        if (mRefreshHeaderView instanceof IRefreshHeader) {
            mRefreshThreshold = ((IRefreshHeader) mRefreshHeaderView).getRefreshThreshold();
        } else {
            mRefreshThreshold = mHeaderViewHeight;
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header is placed above the top edge, so a 120px header occupies -120 to 0 and is
        // fully revealed once the translation reaches 120.
        mRefreshHeaderView.layout(0, -mHeaderViewHeight, getMeasuredWidth(), 0);
        mRefreshView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    protected void beforeRefreshing() {

    }

    /**
     * The outside listener is told before the status changes, so during onRefreshing
     * isRefreshing() still returns false.
     */
    private void setRefreshingStatusInner(boolean isRefreshTriggeredByPull) {
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshing(isRefreshTriggeredByPull);
        }
        updateStatus(STATUS_REFRESHING);
    }

    public void setRefreshCompleted(boolean withAnimation) {
        if (!withAnimation) {
            setChildrenTranslationY(0);
            updateStatus(STATUS_NORMAL);
        } else {
            // updateStatus has no case for release-to-normal, so the header is not told anything
            // until the animation ends and the status becomes normal.
            updateStatus(STATUS_RELEASE_TO_NORMAL);
            cancelAnimation();
            doAnimation((int) getRefreshViewTranslationY(), 0, new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateStatus(STATUS_NORMAL);
                }
            }, DURATION_SHORT);
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null)
            mAnimator.cancel();
    }

    /**
     * Records offsets for every event before any child sees it; ACTION_DOWN zeroes all three
     * differences so a new gesture never inherits the previous one's values.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionPoint.set(x, y);
                mYDiffDownMotion = 0f;
                mYDiffLastMotion = 0f;
                mXDiffDownMotion = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                mYDiffLastMotion = y - mLastMotionPoint.y;
                mYDiffDownMotion = y - mDownMotionPoint.y;
                mXDiffDownMotion = x - mDownMotionPoint.x;
                break;
            default:
                break;
        }
        // Updated for every action, including down, so the first move's difference from the last
        // point is measured from the down point.
        mLastMotionPoint.set(x, y);
        return super.dispatchTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, the gesture is taken once the finger is more than TOUCH_SLOP from the
        // down point in any direction (dx 3 and dy 4 give 5); otherwise it is taken whenever the
        // content is already shifted down, and only then do isPullDown and shouldHandleByParent
        // decide.
        boolean shouldIntercept;
        if (!mEnablePullRefresh) {
            shouldIntercept = super.onInterceptTouchEvent(ev);
        } else if (isRefreshing() ? Math.sqrt(mXDiffDownMotion * mXDiffDownMotion + mYDiffDownMotion * mYDiffDownMotion) > TOUCH_SLOP : getRefreshViewTranslationY() > 0)
            shouldIntercept = true;
        else if (isPullDown(mXDiffDownMotion, mYDiffDownMotion) && shouldHandleByParent())
            shouldIntercept = true;
        else
            shouldIntercept = super.onInterceptTouchEvent(ev);
        return shouldIntercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // While an animation is running every event is consumed and ignored, so a drag cannot move
        // translationY against the animator.
        if (mAnimator != null && mAnimator.isStarted()) return true;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The translation before and after this move is passed to onPullDown so a listener
                // can see both ends of the step.
                float previousTranslationY = getRefreshViewTranslationY();
                offsetTranslationY(mYDiffLastMotion);
                float nextTranslationY = getRefreshViewTranslationY();
                if (isRefreshing()) {
                    // a running refresh keeps its status while the content is dragged
                } else if (nextTranslationY >= mRefreshThreshold) {
                    updateStatus(STATUS_DRAGGING_RELEASE_TO_REFRESH);
                } else {
                    // Called on every move below the threshold; updateStatus lets this status
                    // repeat so the header's percent follows the drag.
                    updateStatus(STATUS_DRAGGING_PULL_TO_REFRESH);
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDown(previousTranslationY, nextTranslationY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease();
                break;
        }
        return true;
    }

    private void offsetTranslationY(float offset) {
        // Resistance grows as the content moves down: with a max of 1000 and a current translation
        // of 250 the factor is 0.75, so a 20px finger move shifts the views 15px. The factor is
        // clamped to 0 to 1 and the result to at least 0, so pulling up never lifts the content
        // above its resting place.
        float dragFactor = (mMaxTranslationY - mRefreshView.getTranslationY()) / mMaxTranslationY;
        dragFactor = Math.min(Math.max(dragFactor, 0f), 1f);
        setChildrenTranslationY(Math.max(0, mRefreshView.getTranslationY() + offset * dragFactor));
    }

    private void doAnimation(int start, int end, Animator.AnimatorListener listener, long duration) {
        // ofInt makes the translation step in whole pixels; the animator is stored so
        // cancelAnimation and onTouchEvent can see it.
        mAnimator = ValueAnimator.ofInt(start, end);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                setChildrenTranslationY(value);
            }
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.setDuration(duration);
        mAnimator.start();
    }

    protected float getRefreshViewTranslationY() {
        return mRefreshView.getTranslationY();
    }

    /**
     * Both children always get the same translation, so the header's bottom stays on the content's
     * top edge.
     */
    protected void setChildrenTranslationY(float translation) {
        mRefreshView.setTranslationY(translation);
        mRefreshHeaderView.setTranslationY(translation);
    }

    private void handleRelease() {
        int start = (int) getRefreshViewTranslationY(), end;
        // Past the threshold, or while refreshing, the view settles at the threshold height,
        // keeping the header visible during the refresh. Otherwise it springs back to 0.
        if (STATUS_DRAGGING_RELEASE_TO_REFRESH == mCurStatus || isRefreshing()) {
            end = mRefreshThreshold;
        } else {
            end = 0;
            // Set before the spring-back so onAnimationEnd, seeing a status that is neither
            // release-to-refresh nor refreshing, moves it to normal.
            updateStatus(STATUS_RELEASE_TO_NORMAL);
        }
        doAnimation(start, end, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a release made in the release-to-refresh state starts a refresh; a release
                // while already refreshing just settles and keeps the status.
                if (STATUS_DRAGGING_RELEASE_TO_REFRESH == mCurStatus) {
                    setRefreshingStatusInner(true);
                } else if (!isRefreshing()) {
                    updateStatus(STATUS_NORMAL);
                }
            }
        }, DURATION_LONG);
    }

    private void updateStatus(@RefreshStatus int status) {
        // A repeated status returns early, except pull-to-refresh, which must repeat so the header
        // gets a new percent on each move.
        if (mCurStatus == status && mCurStatus != STATUS_DRAGGING_PULL_TO_REFRESH) {
            return;
        }
        // With a header that does not implement IRefreshListener the status is never stored, so
        // isRefreshing always returns false.
        if (!(mRefreshHeaderView instanceof IRefreshListener)) return;
        mCurStatus = status;
        IRefreshListener refreshListener = (IRefreshListener) mRefreshHeaderView;
        switch (mCurStatus) {
            case STATUS_NORMAL:
                refreshListener.setRefreshing(false);
                break;
            case STATUS_DRAGGING_PULL_TO_REFRESH:
                // The drag is reported as a fraction of the threshold: a 30px translation with a
                // 60px threshold gives 0.5.
                refreshListener.setPercent(getRefreshViewTranslationY() / mRefreshThreshold);
                break;
            case STATUS_DRAGGING_RELEASE_TO_REFRESH:
                refreshListener.setPercent(1f);
                break;
            case STATUS_REFRESHING:
                refreshListener.setRefreshing(true);
                break;
        }
        // The subclass hook receives every stored status, including release-to-normal, which the
        // header itself ignores.
        updateStatusExtra(status);
    }

    protected void updateStatusExtra(@RefreshStatus int status) {

    }

    public boolean isRefreshing() {
        return mCurStatus == STATUS_REFRESHING;
    }

    public void setRefreshing(boolean withAnimation) {
        // The hook runs before any translation or status change.
        beforeRefreshing();
        if (!withAnimation) {
            setChildrenTranslationY(mRefreshThreshold);
            setRefreshingStatusInner(false);
        } else {
            // The header is first given a percent computed from the current translation, and the
            // views then animate from 0 up to the threshold.
            updateStatus(RefreshLayout.STATUS_DRAGGING_PULL_TO_REFRESH);
            cancelAnimation();
            doAnimation(0, mRefreshThreshold, new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setRefreshingStatusInner(false);
                }
            }, DURATION_SHORT);
        }
    }

    /**
     * A pull is taken at the top only if the content implements IScrollableListener; any downward
     * translation takes it regardless.
     */
    protected boolean shouldHandleByParent() {
        boolean shouldHandleByParent = false;
        if (mRefreshView instanceof IScrollableListener) {
            IScrollableListener scrollable = (IScrollableListener) mRefreshView;
            // pulling down while the content is already at its top
            shouldHandleByParent = isMoveDownComparedWithLastMotion() && !scrollable.canScrollVertical(false);
        }
        if (getRefreshViewTranslationY() > 0)
            shouldHandleByParent = true;
        return shouldHandleByParent;
    }

    protected boolean isMoveDownComparedWithLastMotion() {
        return mYDiffLastMotion > 0;
    }

    /**
     * Empty implementation of every callback so the anonymous listeners above need override only
     * onAnimationEnd; being an inner class, each instance keeps a reference to this layout.
     */
    public class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}
