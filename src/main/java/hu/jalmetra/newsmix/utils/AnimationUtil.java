/*
 * Static helpers that animate views over a shared DURATION. Three of them drive a ValueAnimator
 * and apply each frame's value themselves: text size in pixels, layout height, and background
 * colour. Rotate, show and hide start view animations about the view's centre and keep their last
 * frame with fill-after, changing only how the view is drawn. show makes the view visible before
 * growing it from zero, and hide sets it GONE once its shrink ends. changeColor tints a drawable
 * immediately, without animation.
 */
package hu.jalmetra.newsmix.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class AnimationUtil {

    /**
     * Length in milliseconds of every animation in this class.
     */
    private static final int DURATION = 200;

    public static void changeTextSize(final TextView textView, float start, float end) {

        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(DURATION);
        anim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // COMPLEX_UNIT_PX means start and end are raw pixels, not sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        anim.start();
    }

    public static void scaleViewY(final View view, float start, float end){

        // end is a multiplier, not a target: with start 200 and end 0.5 the height animates from
        // 200 to 100.
        ValueAnimator anim = ValueAnimator.ofFloat(start, start*end);
        anim.setDuration(DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                // intValue truncates, so a frame value of 99.7 becomes a height of 99 px.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Setting the params back requests a layout, so each frame's height is shown.
                layoutParams.height = val.intValue();
                view.setLayoutParams(layoutParams);
            }

        });
        anim.start();

    }

    public static void animateColor(final View view, int start, int end) {

        // ArgbEvaluator blends each colour channel separately, so the fade passes through mixed
        // colours rather than the raw integer midpoint.
        ValueAnimator colorFade = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorFade.setDuration(DURATION);
        colorFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((Integer)animator.getAnimatedValue());
            }
        });

        colorFade.start();

    }


    public static void rotate(View view, float start, float end) {

        // Angles are in degrees; pivots of 0.5 relative to the view itself rotate it around its
        // centre.
        RotateAnimation animation =
                new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the final angle on screen after the animation ends, while the view's
        // own rotation property stays unchanged.
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }

    public static void changeColor(Drawable d, int color) {

        // SRC_ATOP paints the colour only over the drawable's non-transparent pixels, so its shape
        // is kept.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        d.setColorFilter(colorFilter);

    }

    public static void show(final View view) {

        // The view is made visible first so that the scale-up can be drawn.
        view.setVisibility(View.VISIBLE);

        // Grows from zero to full size around the centre.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(DURATION);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);


    }


    public static void hide(final View view) {

        int width = view.getMeasuredWidth();

        // Starts from the view's current scaleX and scaleY properties, so a view that is already
        // scaled shrinks from its present size.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(view.getScaleX(), 0.0f, view.getScaleY(), 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(DURATION);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes the view out of layout once it has shrunk; a later show starts again
                // from zero scale.
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimation);

    }


}
