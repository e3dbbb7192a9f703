/* Stand-in for the ExpectAnim library (com.github.florent37, not on Maven Central): once the views are laid out, works
 * out each expected view's target translation and scale from its expectations; setPercent places the views in between. */
package com.github.florent37.expectanim;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.expectanim.core.Expectations.Expectation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpectAnim {

    private static class Target {
        final View view;
        final List<Expectation> expectations = new ArrayList<>();
        boolean calculated;
        float startTx, startTy, startSx, startSy, tx, ty, sx, sy;

        Target(View view) {
            this.view = view;
        }
    }

    private final List<Target> targets = new ArrayList<>();
    private boolean calculated;

    public ExpectAnim expect(View view) {
        targets.add(new Target(view));
        return this;
    }

    public ExpectAnim toBe(Expectation... expectations) {
        targets.get(targets.size() - 1).expectations.addAll(Arrays.asList(expectations));
        return this;
    }

    public ExpectAnim toAnimation() {
        return this;
    }

    public void setPercent(float percent) {
        if (!calculated && !calculate()) {
            return;
        }
        float p = Math.max(0f, Math.min(1f, percent));
        for (Target t : targets) {
            t.view.setTranslationX(t.startTx + (t.tx - t.startTx) * p);
            t.view.setTranslationY(t.startTy + (t.ty - t.startTy) * p);
            t.view.setScaleX(t.startSx + (t.sx - t.startSx) * p);
            t.view.setScaleY(t.startSy + (t.sy - t.startSy) * p);
        }
    }

    // Works out all targets, a view after the views it depends on; false while the views are not laid out.
    private boolean calculate() {
        for (Target t : targets) {
            if (!ViewCompat.isLaidOut(t.view) && t.view.getVisibility() != View.GONE) {
                return false;
            }
        }
        boolean progress = true;
        while (progress) {
            progress = false;
            for (Target t : targets) {
                if (!t.calculated && (dependenciesReady(t) || !anyReady())) {
                    calculate(t);
                    progress = true;
                }
            }
        }
        calculated = true;
        return true;
    }

    private boolean anyReady() {
        for (Target t : targets) {
            if (!t.calculated && dependenciesReady(t)) {
                return true;
            }
        }
        return false;
    }

    private boolean dependenciesReady(Target t) {
        for (Expectation e : t.expectations) {
            Target other = e.other == null ? null : find(e.other);
            if (other != null && other != t && !other.calculated) {
                return false;
            }
        }
        return true;
    }

    private Target find(View view) {
        for (Target t : targets) {
            if (t.view == view) {
                return t;
            }
        }
        return null;
    }

    private void calculate(Target t) {
        View v = t.view;
        float density = v.getResources().getDisplayMetrics().density;
        t.startTx = v.getTranslationX();
        t.startTy = v.getTranslationY();
        t.startSx = v.getScaleX();
        t.startSy = v.getScaleY();
        t.sx = t.startSx;
        t.sy = t.startSy;
        float pivotY = pivotY(v);
        v.setPivotX(pivotX(v));
        v.setPivotY(pivotY);
        // Scale first: it decides the final size the positions are worked out with.
        for (Expectation e : t.expectations) {
            if (e.kind == Expectations.SCALE) {
                t.sx = e.valueX;
                t.sy = e.valueY;
            } else if (e.kind == Expectations.HEIGHT && v.getHeight() > 0) {
                t.sy = e.valueY / v.getHeight();
            }
            if (e.gravityHorizontal != null) {
                int h = e.gravityHorizontal & Gravity.HORIZONTAL_GRAVITY_MASK;
                v.setPivotX(h == Gravity.LEFT ? 0 : h == Gravity.RIGHT ? v.getWidth() : v.getWidth() / 2f);
            }
            if (e.gravityVertical != null) {
                int g = e.gravityVertical & Gravity.VERTICAL_GRAVITY_MASK;
                v.setPivotY(g == Gravity.TOP ? 0 : g == Gravity.BOTTOM ? v.getHeight() : v.getHeight() / 2f);
            }
        }
        float width = v.getWidth() * t.sx;
        float height = v.getHeight() * t.sy;
        float[] origin = origin(v.getParent());
        View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
        Float left = null, top = null; // wanted visual bounds, in the parent's coordinates
        for (Expectation e : t.expectations) {
            float margin = e.marginDp * density;
            float[] other = e.other == null ? null : bounds(e.other);
            switch (e.kind) {
                case Expectations.TOP_OF_PARENT:
                    top = (parent == null ? 0 : parent.getPaddingTop()) + margin;
                    break;
                case Expectations.LEFT_OF_PARENT:
                    left = (parent == null ? 0 : parent.getPaddingLeft()) + margin;
                    break;
                case Expectations.CENTER_HORIZONTAL_IN_PARENT:
                    left = (parent == null ? 0 : parent.getWidth()) / 2f - width / 2f;
                    break;
                case Expectations.SAME_CENTER_VERTICAL_AS:
                    top = (other[1] + other[3]) / 2f - origin[1] - height / 2f;
                    break;
                case Expectations.TO_RIGHT_OF:
                    left = other[2] - origin[0] + margin;
                    break;
                case Expectations.BELOW_OF:
                    top = other[3] - origin[1] + margin;
                    break;
                default:
                    break;
            }
        }
        // visual left = left + translation + pivot * (1 - scale)
        t.tx = left == null ? t.startTx : left - v.getLeft() - v.getPivotX() * (1 - t.sx);
        t.ty = top == null ? t.startTy : top - v.getTop() - v.getPivotY() * (1 - t.sy);
        t.calculated = true;
    }

    // Final (or current) visual bounds of a view {left, top, right, bottom}, relative to the root.
    private float[] bounds(View view) {
        Target t = find(view);
        float tx = t != null && t.calculated ? t.tx : view.getTranslationX();
        float ty = t != null && t.calculated ? t.ty : view.getTranslationY();
        float sx = t != null && t.calculated ? t.sx : view.getScaleX();
        float sy = t != null && t.calculated ? t.sy : view.getScaleY();
        float[] origin = origin(view.getParent());
        float left = origin[0] + view.getLeft() + tx + pivotX(view) * (1 - sx);
        float top = origin[1] + view.getTop() + ty + pivotY(view) * (1 - sy);
        return new float[]{left, top, left + view.getWidth() * sx, top + view.getHeight() * sy};
    }

    // The pivot the view scales about: the centre unless set.
    private static float pivotX(View v) {
        return Build.VERSION.SDK_INT >= 28 && !v.isPivotSet() ? v.getWidth() / 2f : v.getPivotX();
    }

    private static float pivotY(View v) {
        return Build.VERSION.SDK_INT >= 28 && !v.isPivotSet() ? v.getHeight() / 2f : v.getPivotY();
    }

    // Position of a parent's content relative to the root (layout positions, without transforms).
    private static float[] origin(ViewParent parent) {
        float x = 0, y = 0;
        while (parent instanceof View) {
            View p = (View) parent;
            x += p.getLeft() - p.getScrollX();
            y += p.getTop() - p.getScrollY();
            parent = p.getParent();
        }
        return new float[]{x, y};
    }
}
