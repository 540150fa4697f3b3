/*
 * A RelativeLayout that holds a single TouchImageView filling its whole area. The image starts
 * with a bundled placeholder bitmap until another image is set through getImageView.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solsano.own.base.BaseApplication;
import com.solsano.sxfnandroid.R;

public class MyTouchImageView extends RelativeLayout
{
    protected Context mContext;

    protected BaseApplication mApp;

    protected ProgressBar mProgressBar;

    protected TouchImageView mImageView;

    public MyTouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyTouchImageView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public TouchImageView getImageView(){
        return mImageView;
    }
    
    /**
     * Both constructors call this after assigning mContext, because the TouchImageView is built
     * from that context.
     */
    protected void init()
    {
        mImageView = new TouchImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(layoutParams);
        this.addView(mImageView);
        // MATRIX scale type makes the image follow its image matrix instead of being fitted to the
        // view.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The placeholder is decoded synchronously, on every construction.
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparentload);
        mImageView.setImageBitmap(tempBitmap);
    }
}
