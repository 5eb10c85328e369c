// Stand-in for the maker's photo-picker module (me.photopicker): its photo picker screen.
package me.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nd.thirdlibs.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.photopicker.utils.ImageCaptureManager;

/**
 * 选图页：列出设备上的图片（MediaStore），可多选，也可以先拍一张。
 * 选好后在结果的SELECTED_PHOTOS里返回路径列表，并发出NotifyPicSelect事件。
 */
public class PhotoPickerActivity extends FragmentActivity {
    public final static String EXTRA_MAX_COUNT = "MAX_COUNT";
    public final static String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public final static String EXTRA_IS_MUL = "IS_MUL";
    /** 调用方带进来的已选图片 */
    public final static String EXTRA_SELECT_PHOTOS = "selectPhotos";
    public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public final static int DEFAULT_MAX_COUNT = 9;
    private final static int REQUEST_TAKE_PHOTO = 1;

    /**
     * 选图结果事件，给用startActivity打开选图页的调用方
     */
    public static class NotifyPicSelect {
        public ArrayList<String> pics;
    }

    private int mMaxCount;
    private boolean mShowCamera;
    private boolean mIsMul;
    private ArrayList<String> mPhotos = new ArrayList<String>();
    private ArrayList<String> mSelected = new ArrayList<String>();
    private PhotoGridAdapter mAdapter;
    private TextView mTvDone;
    private ImageCaptureManager mCaptureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        mIsMul = getIntent().getBooleanExtra(EXTRA_IS_MUL, true);
        ArrayList<String> selectPhotos = getIntent().getStringArrayListExtra(EXTRA_SELECT_PHOTOS);
        if (selectPhotos != null) {
            mSelected.addAll(selectPhotos);
        }
        mCaptureManager = new ImageCaptureManager(this);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvDone = (TextView) findViewById(R.id.btnRightTv);
        mTvDone.setVisibility(mIsMul ? View.VISIBLE : View.GONE);
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        updateDone();

        loadPhotos();
        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        mAdapter = new PhotoGridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    takePhoto();
                } else {
                    clickPhoto((String) mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * 按加入时间倒序取设备上所有图片的路径
     */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPhotos.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void takePhoto() {
        try {
            startActivityForResult(mCaptureManager.dispatchTakePictureIntent(), REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clickPhoto(String path) {
        if (!mIsMul) {
            mSelected.clear();
            mSelected.add(path);
            done();
            return;
        }
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, getString(R.string.no_more_num_pic, mMaxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mTvDone.setText(getString(R.string.confirm) + "(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    /**
     * 返回选中的图片
     */
    private void done() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, mSelected);
        setResult(Activity.RESULT_OK, intent);
        NotifyPicSelect event = new NotifyPicSelect();
        event.pics = mSelected;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            mCaptureManager.galleryAddPic();
            String path = mCaptureManager.getCurrentPhotoPath();
            mPhotos.add(0, path);
            clickPhoto(path);
        }
    }

    class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShowCamera ? mPhotos.size() + 1 : mPhotos.size();
        }

        /**
         * 拍照格返回null
         */
        @Override
        public Object getItem(int position) {
            if (mShowCamera) {
                return position == 0 ? null : mPhotos.get(position - 1);
            }
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            View vSelected = convertView.findViewById(R.id.iv_selected);
            String path = (String) getItem(position);
            if (path == null) {
                Glide.clear(ivPhoto);
                ivPhoto.setImageResource(R.drawable.add_photo_normal);
                vSelected.setVisibility(View.GONE);
            } else {
                Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                        .placeholder(R.drawable.ic_photo_black_48dp)
                        .error(R.drawable.ic_broken_image_black_48dp)
                        .into(ivPhoto);
                vSelected.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
