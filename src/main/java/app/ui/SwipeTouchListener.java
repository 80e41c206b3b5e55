/*
 * Handles horizontal swipes on a list row. onTouch records the down x and switches to swiping once
 * the finger moves more than 10 dp. It then drags the row within three quarters of its width and
 * reports when the row crosses a third of its width in either direction. On release, a tap opens
 * the job detail, while a swipe goes to settle, which may advance or step back the job's progress
 * and animates the row with TranslationAnimation; the animation end sets the state again. The
 * casts to CheckedColorListener mean these paths only work when the concrete listener is that
 * subclass.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.BaseActivity;

import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.CheckedColorListener;
import com.talvolia.fragments.JobListAdapter;

import java.util.Objects;

import java.lang.ref.WeakReference;

public abstract class SwipeTouchListener
        implements View.OnTouchListener {
    /**
     * The only constructor sets both anchor flags to false, so settle never picks an anchor target
     * and every settle animates to 0.
     */
    public final boolean allowRightAnchor;
    public final boolean allowLeftAnchor;
    /**
     * Screen density converts the 10 dp drag start into pixels and scales the animation duration.
     */
    public final float density;
    /**
     * X of the last down event taken in the none or anchor state; move offsets are measured from
     * it.
     */
    public float downX;
    /**
     * Set on the first down and never replaced, so the listener follows the first view it sees.
     */
    public WeakReference<View> viewRef;
    public SwipeState state = SwipeState.none;
    /**
     * Last reported threshold states, kept so that onLeftAnchorChanged and onRightAnchorChanged
     * fire only when a state changes.
     */
    public boolean leftAnchored;
    public boolean rightAnchored;

    public SwipeTouchListener(BaseActivity baseActivity) {
        this.allowRightAnchor = false;
        this.allowLeftAnchor = false;
        this.density = baseActivity.getResources().getDisplayMetrics().density;
        this.leftAnchored = false;
        this.rightAnchored = false;
    }

    /**
     * Walks every ancestor. With bl false, it stops them from intercepting and disables any
     * SwipeRefreshLayout, so a horizontal drag is not taken for a scroll or a refresh; bl true
     * gives both back. Only the exact SwipeRefreshLayout class matches, not its subclasses.
     */
    public static void setInterceptEnabled(View view, boolean bl) {
        ViewParent viewParent = view.getParent();
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(!bl);
            if (viewParent.getClass() == SwipeRefreshLayout.class) {
                ((SwipeRefreshLayout) viewParent).setEnabled(bl);
            }
            viewParent = viewParent.getParent();
        }
    }

    /**
     * True once the row has moved left past a third of its width; for a 300 px row, a translation
     * below -100.
     */
    public final boolean isPastLeftThreshold() {
        View view = this.viewRef.get();
        float f = view.getTranslationX();
        float f2 = view.getWidth();
        return f < 0.0f && f < -f2 / 3.0f;
    }

    /**
     * Mirror of the left check: for a 300 px row, a translation above 100.
     */
    public final boolean isPastRightThreshold() {
        View view = this.viewRef.get();
        float f = view.getTranslationX();
        float f2 = view.getWidth();
        return f > 0.0f && f > f2 / 3.0f;
    }

    /**
     * With bl true, the target choice is skipped and the row returns to 0. With bl false, the
     * thresholds are checked: a right swipe past a third moves the job to getNextProgress, a left
     * one to getPreviousProgress, and in both cases the row returns to 0.
     */
    public final void settle(boolean bl) {
        boolean bl2;
        final View view = this.viewRef.get();
        if (view == null) {
            return;
        }
        final float f = view.getTranslationX();
        float f2 = view.getWidth();
        float f3 = 0.0f;
        if (!bl) {
            float f4;
            if (f > 0.0f) {
                f4 = f2 / 4.0f;
                bl2 = this.allowLeftAnchor && f > f4;
                f3 = bl2 ? f4 : 0.0f;
                if (this.isPastRightThreshold()) {
                    CheckedColorListener checkedColorListener = (CheckedColorListener) this;
                    Objects.toString(checkedColorListener.holder.titleText.getText());
                    BWJob bWJob = checkedColorListener.holder.job;
                    if (bWJob != null) {
                        JobListAdapter.updateProgress(checkedColorListener.fragment, checkedColorListener.holder, bWJob, bWJob.getNextProgress());
                    }
                    f3 = 0.0f;
                }
            } else {
                f4 = 0.75f * f2 - f2;
                bl2 = this.allowRightAnchor && f < f4;
                f3 = bl2 ? f4 : 0.0f;
                if (this.isPastLeftThreshold()) {
                    CheckedColorListener checkedColorListener = (CheckedColorListener) this;
                    Objects.toString(checkedColorListener.holder.titleText.getText());
                    BWJob bWJob = checkedColorListener.holder.job;
                    if (bWJob != null) {
                        JobListAdapter.updateProgress(checkedColorListener.fragment, checkedColorListener.holder, bWJob, bWJob.getPreviousProgress());
                    }
                    f3 = 0.0f;
                }
            }
        }
        // Both anchor callbacks are told false before animating, so subclasses see both anchors
        // released as the row settles.
        this.onLeftAnchorChanged(false);
        this.onRightAnchorChanged(false);
        final float f5 = f3;
        TranslationAnimation translationAnimation = new TranslationAnimation(view, f, f5);
        translationAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final translation is set explicitly, and the state follows the target: none
                // at 0, anchor otherwise.
                view.setTranslationX(f5);
                if (f5 == 0.0f) {
                    SwipeTouchListener.this.state = SwipeState.none;
                } else {
                    SwipeTouchListener.this.state = SwipeState.anchor;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The duration grows with distance: a 200 px return at density 2 lasts 200 * 2 / 8 = 50
        // ms.
        translationAnimation.setDuration((long) (Math.abs(f5 - f) * this.density / 8.0f));
        view.startAnimation(translationAnimation);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean bl;
        // Masked actions are 0 down, 1 up, 2 move and 3 cancel; any other action returns false, so
        // the event passes on.
        switch (motionEvent.getActionMasked()) {
            default: {
                bl = false;
                break;
            }
            case 0: {
                // The down x is not reset while a swipe is in progress.
                if (this.state == SwipeState.none || this.state == SwipeState.anchor) {
                    this.downX = motionEvent.getX();
                }
                if (this.viewRef == null) {
                    this.viewRef = new WeakReference<View>(view);
                }
                bl = true;
                break;
            }
            // A cancel returns the row to rest without changing progress and lets the parents
            // intercept again.
            case 3: {
                this.settle(true);
                SwipeTouchListener.setInterceptEnabled(view, true);
                bl = true;
                break;
            }
            case 2: {
                bl = true;
                float f = motionEvent.getX() - this.downX;
                // Swiping starts once the offset exceeds 10 dp in either direction, which is 20 px
                // at density 2; from then on the parents cannot intercept for the rest of the
                // gesture.
                if ((this.state == SwipeState.none || this.state == SwipeState.anchor) && (f > 10.0f * this.density || f < -10.0f * this.density)) {
                    this.state = SwipeState.swiping;
                    SwipeTouchListener.setInterceptEnabled(view, false);
                }
                if (this.state != SwipeState.swiping) break;
                View view2 = this.viewRef.get();
                if (view2 == null) break;
                float f2 = view2.getWidth();
                // The new translation adds the offset from the down point to the current
                // translation.
                float f3 = view2.getTranslationX() + f;
                // Moves that would pass three quarters of the width in either direction are
                // dropped, not clamped: for a 400 px row, beyond +300 or below -300 the row stays
                // where it was.
                if (f3 > 0.0f) {
                    if (f3 > 0.75f * f2) break;
                } else if (f3 < 0.0f && f3 < f2 / 4.0f - f2) break;
                view2.setTranslationX(f3);
                boolean bl2 = this.isPastLeftThreshold();
                if (this.leftAnchored != bl2) {
                    this.leftAnchored = bl2;
                    this.onLeftAnchorChanged(bl2);
                }
                boolean bl3 = this.isPastRightThreshold();
                if (this.rightAnchored == bl3) break;
                this.rightAnchored = bl3;
                this.onRightAnchorChanged(bl3);
                break;
            }
            case 1: {
                bl = true;
                // An up without a swipe counts as a tap and opens the job detail.
                if (this.state == SwipeState.none) {
                    CheckedColorListener checkedColorListener = (CheckedColorListener) this;
                    Objects.toString(checkedColorListener.holder.titleText.getText());
                    JobListAdapter.openJobDetail(checkedColorListener.fragment, checkedColorListener.holder);
                } else if (this.state == SwipeState.anchor) {
                    this.settle(true);
                } else if (this.state == SwipeState.swiping) {
                    this.settle(false);
                }
                // The parents may intercept again after every up.
                SwipeTouchListener.setInterceptEnabled(view, true);
            }
        }
        return bl;
    }

    public abstract void onLeftAnchorChanged(boolean bl);

    public abstract void onRightAnchorChanged(boolean bl);

    public static enum SwipeState {
        none,
        swiping,
        anchor

    }
}
