/*
 * Stand-in for PhotoView's PhotoViewAttacher (uk.co.senab.photoview.PhotoViewAttacher) as the app
 * calls it, with its touch-up listener: makes an ImageView zoomable. The picture is fitted to the
 * view; two fingers zoom, one finger pans a zoomed picture, a double tap zooms in or back, a tap
 * reports where it hit (on the photo, as fractions of it, or on the view), and every finger-up is
 * reported. At a picture's edge the parent (a pager) may take over the drag.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the photo's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnViewTouchUpListener {
        void onViewTouchUp(MotionEvent event);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private OnViewTouchUpListener mTouchUpListener;
    private boolean mAllowParentInterceptOnEdge = true;
    private int mLastWidth, mLastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        }
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // There is no fling here, so a drag stops when the finger lifts, while the library
            // keeps the picture gliding after a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-dx, -dy);
                boolean atEdge = applyMatrix();
                ViewParent parent = mImageView.getParent();
                // Here the parent may take over at either side edge whatever way the drag goes,
                // while the library hands over only when the drag moves on past the edge it
                // reached.
                if (parent != null && mAllowParentInterceptOnEdge && atEdge) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Here a double tap only switches between 2 and 1, while the library steps through
                // its minimum, middle and maximum scales with an animation.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnTouchUpListener(OnViewTouchUpListener listener) {
        mTouchUpListener = listener;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    /** Fits the current drawable to the view again, unzoomed. */
    public void update() {
        if (mImageView == null) {
            return;
        }
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable drawable = mImageView.getDrawable();
        int width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        applyMatrix();
    }

    /** Stops handling the view's touches. */
    public void cleanup() {
        if (mImageView == null) {
            return;
        }
        mImageView.setOnTouchListener(null);
        mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mPhotoTapListener = null;
        mViewTapListener = null;
        mTouchUpListener = null;
        mImageView = null;
    }

    @Override
    public void onGlobalLayout() {
        if (mImageView != null && (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight)) {
            mLastWidth = mImageView.getWidth();
            mLastHeight = mImageView.getHeight();
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A picture zoomed out below 1 snaps back at once here, while the library animates it
            // back to its minimum scale.
            if (getScale() < 1f) {
                mSuppMatrix.reset();
                applyMatrix();
            }
            if (action == MotionEvent.ACTION_UP && mTouchUpListener != null) {
                mTouchUpListener.onViewTouchUp(event);
            }
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the picture over the view (centred where it is smaller) and shows it.
     * Returns true when the picture's side edge reached the view's side.
     */
    private boolean applyMatrix() {
        boolean atEdge = true;
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = mImageView.getWidth();
            int height = mImageView.getHeight();
            float dx = 0, dy = 0;
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            } else {
                atEdge = false;
            }
            mSuppMatrix.postTranslate(dx, dy);
            getDisplayRect();
        }
        mImageView.setImageMatrix(mDrawMatrix);
        return atEdge;
    }
}
