/*
 * Builds ready-to-start view animations, each a new Animation with the given duration in
 * milliseconds: fades between opacity 0 and 1, scaling to or from nothing about the view's own
 * centre, rotation about that centre, and a slide back to the view's normal place. Callers attach
 * the returned object to a view themselves, and only the rotation keeps its final state once it
 * ends.
 */
package com.solsano.own.tools;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * alpha 渐显
     */
    public static Animation show(long time) {
        //从0~100%
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(time);
        return animation;
    }

    /**
     * alpha 渐隐
     */
    public static Animation hide(long time) {
        // 从 100%~0
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(time);
        return animation;
    }

    /**
     * scale 收缩
     */
    public static Animation scaleIn(long time) {
        //以自身中心收缩
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(time);
        return animation;
    }

    /**
     * scale 生长
     */
    public static Animation scaleOut(long t) {
        //以自身中心生长
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(t);

        return animation;
    }

    /**
     * rotate
     * @param t 毫秒为单位
     * @param degrees 旋转到的角度
     */
    public static Animation rotateSelf(long t,float degrees) {

        // RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
        // 以自身中心为圆心，点有50%x，y的地方，从 0° 旋转到数值 degress
        Animation animation = new RotateAnimation(0f, degrees, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(t);
        // Keeps the view at the end angle once the animation finishes; without it the view jumps
        // back to 0 degrees, as the fade, scale and move results here do when they end.
        animation.setFillAfter(true);

        return animation;
    }

    /**
     * move 从起始偏移移动到当前位置
     * @param leftValue 起始横向偏移（自身宽度的倍数）
     * @param topValue 起始纵向偏移（自身高度的倍数）
     */
    public static Animation move(long time,int leftValue,int topValue) {

        // Offsets count in multiples of the view's own size and run from (leftValue, topValue) to
        // 0, so move(300, -1, 0) slides in from one full width to the left; because the parameters
        // are ints, only whole multiples are possible.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftValue,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,topValue,Animation.RELATIVE_TO_SELF,0f);

        animation.setDuration(time);

        return animation;
    }

}
