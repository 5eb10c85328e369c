/*
 * Stand-in for RichText (com.zzhoujay.richtext.RichText), written from the app's calls: shows HTML
 * in a TextView with the platform's Html parser, loads its <img> pictures in the background and
 * fits them to the view's width, and hands taps on links and pictures to the callbacks.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnURLClickListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RichText {

    private final String mHtml;
    private final Context mContext;
    private OnURLClickListener mOnURLClickListener;
    private OnImageClickListener mOnImageClickListener;

    private RichText(String html, Context context) {
        mHtml = html;
        mContext = context;
    }

    public static RichText fromHtml(String html, Context context) {
        return new RichText(html, context);
    }

    public RichText urlClick(OnURLClickListener listener) {
        mOnURLClickListener = listener;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        mOnImageClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        final List<PictureDrawable> pictures = new ArrayList<PictureDrawable>();
        Spanned spanned = Html.fromHtml(mHtml, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                PictureDrawable picture = new PictureDrawable(source);
                pictures.add(picture);
                return picture;
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);

        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            replaceSpan(text, span, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnURLClickListener == null || !mOnURLClickListener.urlClicked(span.getURL())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        final List<String> imageUrls = new ArrayList<String>();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < images.length; i++) {
            imageUrls.add(images[i].getSource());
            final int index = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.imageClicked(imageUrls, index);
                    }
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
        for (PictureDrawable picture : pictures) {
            picture.load(textView);
        }
    }

    private static void replaceSpan(SpannableStringBuilder text, Object old, Object span) {
        int start = text.getSpanStart(old);
        int end = text.getSpanEnd(old);
        text.removeSpan(old);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Empty until its picture has been downloaded, then the picture scaled to the text's width. */
    private static class PictureDrawable extends Drawable {
        private final String mSource;
        private Drawable mPicture;

        PictureDrawable(String source) {
            mSource = source;
            setBounds(0, 0, 0, 0);
        }

        void load(final TextView textView) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(mSource);
                    if (bitmap == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                            if (width <= 0) {
                                width = bitmap.getWidth();
                            }
                            int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                            mPicture = new BitmapDrawable(textView.getResources(), bitmap);
                            mPicture.setBounds(0, 0, width, height);
                            setBounds(0, 0, width, height);
                            // Setting the text again lays it out with the picture's size.
                            textView.setText(textView.getText());
                        }
                    });
                }
            }).start();
        }

        /**
         * No cache here: every into() downloads each picture again on a thread of its own, while
         * the RichText library keeps pictures it has loaded in a cache.
         */
        private static Bitmap download(String source) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (mPicture != null) {
                mPicture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
