/*
 * A ViewPager that decides, for each touch event, whether paging gets the gesture or the
 * TouchImageView on the current page keeps it. handleMotionEvent records where the first pointer
 * went down and returns the offset from that point on move and up. onInterceptTouchEvent and
 * onTouchEvent both weigh that offset against the image's pagerCanScroll, onLeftSide and
 * onRightSide before passing the event to ViewPager's own handling. The rule applies only when
 * mCurrentView, which this class never assigns, holds a TouchImageView. The shared field last is
 * written on down and read by later events, so a down has to come first.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GalleryViewPager extends ViewPager
{

    /**
     * Position of the first pointer at the most recent down event; every later move or up is
     * measured from it.
     */
    PointF last;

    public View mCurrentView;// 记住当前的View

    public GalleryViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GalleryViewPager(Context context)
    {
        super(context);
    }

    /**
     * Returns {dx, dy} for move and up events and null for everything else. For example, a down at
     * x=300 followed by a move to x=220 gives diff[0] = -80, which is a leftward drag.
     */
    private float[] handleMotionEvent(MotionEvent event)
    {
        float[] diff = null;
        // The mask strips the pointer-index bits from the action before it is compared with the
        // constants below.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            last = new PointF(event.getX(0), event.getY(0));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_MOVE:
            PointF curr = new PointF(event.getX(0), event.getY(0));
            diff = new float[] { curr.x - last.x, curr.y - last.y };
            break;
        case MotionEvent.ACTION_CANCEL:
            diff = null;
            break;
        case MotionEvent.ACTION_OUTSIDE:
            return null;
        case MotionEvent.ACTION_POINTER_1_DOWN:
            break;
        case MotionEvent.ACTION_POINTER_1_UP:
            break;
        case MotionEvent.ACTION_POINTER_2_DOWN:
            break;
        case MotionEvent.ACTION_POINTER_2_UP:
            break;
        case MotionEvent.ACTION_POINTER_3_DOWN:
            break;
        case MotionEvent.ACTION_POINTER_3_UP:
            break;
        }
        return diff;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // On up, ViewPager's handler is called first so the pager always sees the release,
        // whatever the edge rule below decides.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
        {
            super.onTouchEvent(event);
        }
        boolean result = false;
        float[] diff = handleMotionEvent(event);
        try
        {
            // Only a TouchImageView page is subject to the edge rule; any other page goes straight
            // to the pager.
            if (mCurrentView instanceof TouchImageView)
            {
                // When the image reports that the pager cannot scroll, a drag reaches the pager
                // only if it moves away from an edge the image already touches. With onRightSide
                // true and diff[0] = -80 the pager gets the event; with diff[0] = +80 the result
                // is false.
                if (false == ((TouchImageView) mCurrentView).pagerCanScroll())
                {
                    if (diff != null && ((TouchImageView) mCurrentView).onRightSide && diff[0] < 0)
                    {
                        result = super.onTouchEvent(event);
                    }
                    else if (diff != null && ((TouchImageView) mCurrentView).onLeftSide && diff[0] > 0)
                    {
                        result = super.onTouchEvent(event);
                    }
                    else if (diff == null && (((TouchImageView) mCurrentView).onLeftSide || ((TouchImageView) mCurrentView).onRightSide))
                    {
                        // Events that carry no offset, such as down and cancel, go to the pager
                        // whenever the image sits at either edge.
                        result = super.onTouchEvent(event);
                    }
                    else
                    {
                        // Returning false leaves the event unconsumed by this view.
                        result = false;
                    }
                }
                else
                {
                    result = super.onTouchEvent(event);
                }
            }
            else
            {
                // 当前页不是 TouchImageView 时直接交给 ViewPager 处理
                result = super.onTouchEvent(event);
            }
            return result;
        }
        catch (Exception e)
        {
            // Any exception thrown while handling the event is logged, and the event is reported
            // as not handled.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // The same up rule as in onTouchEvent: the pager's intercept logic always sees the
        // release.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
        {
            super.onInterceptTouchEvent(event);
        }
        boolean result = false;
        float[] diff = handleMotionEvent(event);
        if (mCurrentView != null && mCurrentView instanceof TouchImageView)
        {
            if (((TouchImageView) mCurrentView).pagerCanScroll())
            {
                // 图片允许翻页时由 ViewPager 决定是否拦截
                try
                {
                    result = super.onInterceptTouchEvent(event);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    result = false;
                }
            }
            else
            {
                // Uses the same edge rule as onTouchEvent, so intercepting and handling agree on
                // which drags belong to the pager.
                if (diff != null && ((TouchImageView) mCurrentView).onRightSide && diff[0] < 0)
                {
                    result = super.onInterceptTouchEvent(event);
                }
                else if (diff != null && ((TouchImageView) mCurrentView).onLeftSide && diff[0] > 0)
                {
                    result = super.onInterceptTouchEvent(event);
                }
                else if (diff == null && (((TouchImageView) mCurrentView).onLeftSide || ((TouchImageView) mCurrentView).onRightSide))
                {
                    result = super.onInterceptTouchEvent(event);
                }
                else
                {
                    result = false;
                }
            }
        }
        else
        {
            // 当前页不是 TouchImageView 时不拦截
            return result;
        }
        return result;
    }
}
