/*
 * Pager page that shows one image named by the "path" argument. Loading is lazy: onCreateView
 * marks the view prepared and setUserVisibleHint records visibility, and both call lazyLoad, so
 * ImageTask starts only once the view exists and the page is visible, and at most once per created
 * view. ImageTask resolves the path to a local file, downloading http URLs into an MD5-named cache
 * on external storage with percent progress, and Glide then displays that file. getBitmap renders
 * whatever drawable is shown, and an optional OnImageClick listener receives taps.
 */
package me.iwf.photopicker.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.thirdlibs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PhotoFragment extends Fragment {

    ImageView imageView;
    View loading;
    TextView progress;
    String path;
    /**
     * Lazy-load gates: the page is visible to the user, the view is inflated, and the image task
     * has already started for the current view.
     */
    protected boolean isVisible = false;
    protected boolean isPrepared = false;
    protected boolean mIsInitialized = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_pager, null);
        imageView = (ImageView) view.findViewById(R.id.iv_pager);
        // Requires arguments holding a "path" string, either a local file path or an http URL.
        path = getArguments().getString("path");
        loading=view.findViewById(R.id.loading);
        progress= (TextView) view.findViewById(R.id.progress);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onImageClick!=null)
                    onImageClick.onClick();
            }
        });
        // Set before lazyLoad because the visibility hint may have arrived before the view
        // existed; this call then starts the load.
        isPrepared=true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view loads its image again, while isPrepared stays true.
        mIsInitialized=false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back from getUserVisibleHint after the super call; lazyLoad then does nothing while
        // the view is not yet prepared.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        lazyLoad();
    }

    protected void lazyLoad() {
        if (isVisible) {
            setData();
        }
    }

    public void setData() {
        // The flag is set right after execute so repeated visibility changes on the same view
        // start no second task.
        if (isPrepared &&!mIsInitialized) {
            new ImageTask().execute(path);
            mIsInitialized=true;
        }

    }
    
    public Bitmap getBitmap(){
    	Bitmap bitmap = null;
    	if (imageView != null) {
    		Drawable drawable = imageView.getDrawable();
    		if (drawable != null) {
    			int w = drawable.getIntrinsicWidth();
    			int h = drawable.getIntrinsicHeight();
    			// Keeps an alpha channel only when needed: ARGB_8888 for non-opaque drawables,
    			// else the 2-byte-per-pixel RGB_565.
    			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    			bitmap = Bitmap.createBitmap(w, h, config);
    			Canvas canvas = new Canvas(bitmap);
    			// Bounds must match the bitmap size so the drawable fills the canvas exactly once.
    			drawable.setBounds(0, 0, w, h);
    			drawable.draw(canvas);
    		}
    	}
    	return bitmap;
    }

    /**
     * Runs the download off the main thread, takes the path as its single parameter, reports
     * integer percent progress and yields a local path.
     */
    class ImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            progress.setText("");
        }

        @Override
        protected String doInBackground(String... param) {
            // Stays empty for an http URL when external storage is unmounted; anything not
            // starting with "http" is used as a local path unchanged.
            String localpath="";
            if (!param[0].startsWith("http")) {
                localpath = param[0];
            } else {
                MessageDigest mDigest = null;
                String filemd5 = "";
                try {
                    mDigest = MessageDigest.getInstance("MD5");
                    // Hex-encodes the MD5 of the URL, zero-padding each byte: 0x0A gives "0a", so
                    // a 16-byte digest always becomes 32 characters.
                    byte[] byt = mDigest.digest(param[0].getBytes());
                    StringBuilder hexBuilder = new StringBuilder();
                    for (int i = 0; i < byt.length; i++) {
                        String hex = Integer.toHexString(0xFF & byt[i]);
                        if (hex.length() == 1) {
                            hexBuilder.append('0');
                        }
                        hexBuilder.append(hex);
                    }
                    filemd5 = hexBuilder.toString();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                InputStream is = null;
                OutputStream os = null;
                HttpURLConnection url = null;
                File file = null;
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        file = new File(Environment.getExternalStorageDirectory(), "/cosbox/cache/");

                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(file, (filemd5 + ".cache"));// 以URL的MD5作为缓存文件名，加上后缀.cache

                    }
                    if (file == null) {
                        return localpath;
                    }
                    // An existing cache file is a hit and is used without any network access.
                    if (!file.exists()) {
                        // Created empty before connecting; a non-200 reply or an IOException
                        // deletes it so it never counts as a later cache hit.
                        file.createNewFile();
                        url = (HttpURLConnection) new URL(param[0])
                                .openConnection();
                        url.connect();
                        if (url.getResponseCode() == 200) {
                            int filesize = url.getContentLength();
                            is = url.getInputStream();
                            os = new FileOutputStream(file);
                            byte[] buffer = new byte[4096];
                            int count = 0;
                            long total = 0;
                            while ((count = is.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                                total += count;
                                // Percent of Content-Length written so far, e.g. 2048 of 8192
                                // bytes publishes 25.
                                publishProgress((int) total * 100 / filesize);
                            }

                        } else {
                            file.delete();
                        }
                    }
                    localpath = file.getAbsolutePath();

                } catch (IOException e) {
                    e.printStackTrace();
                    if (file != null) {
                        file.delete();
                    }
                } finally {
                    // Streams and the connection are released whether the copy succeeded or
                    // failed.
                    try {
                        if (is != null)
                            is.close();
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (url != null)
                        url.disconnect();

                }
            }
            return localpath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so the label can be updated directly.
            progress.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String localpath) {
            super.onPostExecute(localpath);
            loading.setVisibility(View.GONE);
            progress.setText("");
            // The fragment may have been detached while the task ran, and Glide needs its
            // activity.
            if (getActivity() != null) {
                Uri cacheUri = Uri.fromFile(new File(localpath));
                // Glide first shows a 40% size thumbnail, keeps the image untransformed and
                // without animation, and falls back to the broken-image drawable on failure.
                Glide.with(getActivity())
                        .load(cacheUri)
                        .thumbnail(0.4f)
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(R.drawable.ic_photo_black_48dp)
                        .error(R.drawable.ic_broken_image_black_48dp)
                        .into(imageView);
            }
        }
    }
    /**
     * Optional tap listener; the click handler ignores taps while it is null.
     */
    OnImageClick onImageClick;
    public void setOnImageClick(OnImageClick onImageClick){
        this.onImageClick=onImageClick;
    }
    public interface OnImageClick
    {
        public void onClick();
    }

}
