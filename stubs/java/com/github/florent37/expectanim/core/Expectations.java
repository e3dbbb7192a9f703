/* Stand-in for the ExpectAnim library (com.github.florent37, not on Maven Central): the expectations MyFragment states;
 * ExpectAnim turns them into target positions and scales. */
package com.github.florent37.expectanim.core;

import android.view.View;

public final class Expectations {

    public static final int TOP_OF_PARENT = 1, LEFT_OF_PARENT = 2, CENTER_HORIZONTAL_IN_PARENT = 3,
            SAME_CENTER_VERTICAL_AS = 4, TO_RIGHT_OF = 5, BELOW_OF = 6, SCALE = 7, HEIGHT = 8;

    private Expectations() {
    }

    /** One expectation; read by ExpectAnim. */
    public static class Expectation {
        public final int kind;
        public final View other;
        public final float valueX, valueY;
        public float marginDp;
        public Integer gravityHorizontal, gravityVertical;

        Expectation(int kind, View other, float valueX, float valueY) {
            this.kind = kind;
            this.other = other;
            this.valueX = valueX;
            this.valueY = valueY;
        }

        public Expectation withMarginDp(float marginDp) {
            this.marginDp = marginDp;
            return this;
        }

        public Expectation withGravity(int gravityHorizontal, int gravityVertical) {
            this.gravityHorizontal = gravityHorizontal;
            this.gravityVertical = gravityVertical;
            return this;
        }
    }

    public static Expectation topOfParent() {
        return new Expectation(TOP_OF_PARENT, null, 0, 0);
    }

    public static Expectation leftOfParent() {
        return new Expectation(LEFT_OF_PARENT, null, 0, 0);
    }

    public static Expectation centerHorizontalInParent() {
        return new Expectation(CENTER_HORIZONTAL_IN_PARENT, null, 0, 0);
    }

    public static Expectation sameCenterVerticalAs(View view) {
        return new Expectation(SAME_CENTER_VERTICAL_AS, view, 0, 0);
    }

    public static Expectation toRightOf(View view) {
        return new Expectation(TO_RIGHT_OF, view, 0, 0);
    }

    public static Expectation belowOf(View view) {
        return new Expectation(BELOW_OF, view, 0, 0);
    }

    public static Expectation scale(float scaleX, float scaleY) {
        return new Expectation(SCALE, null, scaleX, scaleY);
    }

    /** Scales the view vertically to this height in pixels (pivot at the gravity, centre by default). */
    public static Expectation height(int height) {
        return new Expectation(HEIGHT, null, 0, height);
    }
}
