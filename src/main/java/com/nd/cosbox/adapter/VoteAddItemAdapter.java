/*
 * Backs the editable list of vote options shown while creating a poll, keeping one VoteImgParam
 * per row with an image path and a description. getView binds each row from params and writes
 * typed text back through a per-row TextWatcher, so params holds what the user entered. Picked
 * images arrive through setListPollImg and setPollImg, which fill empty leading rows before
 * appending. addItem and the delete button grow and shrink the list. The caller reads the result
 * with getPollImg, getTextList or getParams, and the type field switches rows between the
 * image-with-caption and text-only layouts.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.VotePostActivity;
import com.nd.cosbox.business.model.VoteImgParam;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 创建投票item填写adapter
 */
public class VoteAddItemAdapter extends BaseAdapter {


    /**
     * Row modes set through setType; while type stays -1, getView applies only the image-mode
     * length limit and leaves visibility untouched.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMG = 1;
    /**
     * Character caps applied as an InputFilter.LengthFilter on each row's EditText: 15 in text
     * mode, 10 in image mode.
     */
    public static final int TYPE_TEXT_WORD_MAX = 15;
    public static final int TYPE_IMG_WORD_MAX = 10;
    /**
     * Prefix put in front of stored local paths so the image loader reads them as file URIs;
     * params keep the bare path.
     */
    public static final String IMG_PRE = "file://";
    private int minCount = 2;   //最小add个数,两张图片或者两个文字item
    private int type = -1;  //TYPE_TEXT,TYPE_IMG
    private String mHintStr;
    private Context context;
    private VotePostActivity.PollImgListener pollImgListener;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    /**
     * One entry per visible row; the constructor seeds two empty entries, so a new poll starts
     * with two blank options.
     */
    private ArrayList<VoteImgParam> params = new ArrayList<VoteImgParam>();
    private DeleteListener deleteListener = new DeleteListener();
    private int mTouchItemPosition = -1;

    public VoteAddItemAdapter(Context context, VotePostActivity.PollImgListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mImageLoader = ImageLoader.getInstance();
        this.pollImgListener = listener;
        params.add(new VoteImgParam("", ""));
        params.add(new VoteImgParam("", ""));
    }

    @Override
    public int getCount() {

        return (params.size() == 0) ? 0 : params.size();
    }

    @Override
    public VoteImgParam getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View v;
        final ViewHolder holder;
        // A watcher is attached only when a row view is first inflated; recycled views reuse it
        // and only retarget its position, so an EditText never carries more than one watcher.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_vote_add_item, null);
            holder = new ViewHolder(v);
            holder.mTextWatcher = new TextChangeListener();
            holder.mEtContent.addTextChangedListener(holder.mTextWatcher);
            holder.mTextWatcher.updatePosition(position);
            v.setTag(holder);
        } else {

            v = convertView;
            holder = (ViewHolder) v.getTag();
            // The position must be updated before setText below, because setText fires
            // afterTextChanged, which writes into params at the watcher's position; a stale
            // position would copy this row's text into another row.
            holder.mTextWatcher.updatePosition(position);
        }

        // Filters and hint are reapplied on every bind because a recycled view may have been bound
        // under another type.
        InputFilter maxLen;
        if (type == TYPE_IMG) {
            holder.mIvPhoto.setVisibility(View.VISIBLE);
            holder.mIvDian.setVisibility(View.GONE);
            maxLen = new InputFilter.LengthFilter(TYPE_IMG_WORD_MAX);
            holder.mEtContent.setFilters(new InputFilter[]{maxLen});
            holder.mEtContent.setHint(mHintStr);
        } else if (type == TYPE_TEXT) {
            holder.mIvPhoto.setVisibility(View.GONE);
            holder.mIvDian.setVisibility(View.VISIBLE);
            maxLen = new InputFilter.LengthFilter(TYPE_TEXT_WORD_MAX);
            holder.mEtContent.setFilters(new InputFilter[]{maxLen});
            holder.mEtContent.setMaxEms(TYPE_TEXT_WORD_MAX);
            holder.mEtContent.setHint(mHintStr);
        } else {
            maxLen = new InputFilter.LengthFilter(TYPE_IMG_WORD_MAX);
            holder.mEtContent.setFilters(new InputFilter[]{maxLen});
        }
        VoteImgParam model = params.get(position);
        if (model != null) {
            if (StringUtils.isEmpty(model.img)) {
                //没有图片 本地
                holder.mIvPhoto.setImageResource(R.drawable.icon_vote_pick_photo);
            } else {
                mImageLoader.displayImage(IMG_PRE + model.img, holder.mIvPhoto, CosApp.getDefaultImageOptions(R.drawable.icon_vote_pick_photo));
            }

            //设置选项描述
            holder.mEtContent.setText(model.desc);
        }

        // Positions are kept in view tags so the click handler and the shared delete listener can
        // find the row that was clicked.
        holder.mIvPhoto.setTag(R.string.tag_position, position);
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pollImgListener != null) {
                    int index = (int) holder.mIvPhoto.getTag(R.string.tag_position);
                    pollImgListener.onPickPhoto(position, params.get(index).img);
                }
            }
        });
        holder.mIvDelete.setTag(R.string.tag_position, position);
        holder.mIvDelete.setOnClickListener(deleteListener);


        return v;
    }

    /**
     * Nothing is redrawn here; the new type shows only on the next getView.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setmHintStr(String mHintStr) {
        this.mHintStr = mHintStr;
    }

    public void setPollImgListener(VotePostActivity.PollImgListener listener) {
        this.pollImgListener = listener;
    }

    /**
     * 设置ArrayList<String> 集合按顺序，设置到Adapter中去
     */
    public void setListPollImg(ArrayList<String> mData) {
        for (int i = 0; i < mData.size(); i++) {
            VoteImgParam param = new VoteImgParam();
            param.img = mData.get(i);
            setPollImg(i, param);
        }
        notifyDataSetChanged();
    }

    /**
     * Places a picked image: for position 0 or 1 it first fills a leading row whose image is
     * empty, otherwise it appends. For a fresh adapter and paths a, b, c: a fills row 0, b finds
     * row 0 taken and fills row 1, and c (position 2) is appended, giving three rows.
     */
    public void setPollImg(int position, VoteImgParam vm) {
        int paramsSize = params.size();
        if (paramsSize == 0 || position > 1) {
            params.add(vm);
        } else if (paramsSize == 2) {
            // isParamsNull fills slot 0 when it is empty and returns true, which skips the check
            // of slot 1; vm is appended only when both slots already hold images.
            if (!isParamsNull(0, vm) && !isParamsNull(1, vm)) {
                params.add(vm);
            }
        } else if (paramsSize == 1) {
            if (!isParamsNull(0, vm)) {
                params.add(vm);
            }
        } else {
            params.add(vm);
        }
        notifyDataSetChanged();
    }

    /**
     * Besides returning the flag, this replaces the row at index with vm when that row's image is
     * empty, first copying the row's description into vm.
     */
    public boolean isParamsNull(int index, VoteImgParam vm) {

        if (StringUtils.isEmpty(params.get(index).img)) {
            vm.desc = params.get(index).desc;
            params.set(index, vm);
            return true;
        }
        return false;
    }

    /**
     * With hasPrex, every row adds an entry, so a row without an image yields the bare prefix;
     * without it, rows with empty images are skipped and paths are returned unprefixed.
     */
    public ArrayList<String> getPollImg(boolean hasPrex) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (VoteImgParam vm : params) {
            if (hasPrex) {
                arrayList.add(IMG_PRE + vm.img);
            } else if (!StringUtils.isEmpty(vm.img)) {
                //无前缀
                arrayList.add(vm.img);
            }
        }
        return arrayList;
    }


    /**
     * Holds every row's description in row order, including empty ones.
     */
    public ArrayList<String> getTextList() {
        ArrayList<String> textList = new ArrayList<>();
        for (VoteImgParam vm : params) {
            textList.add(vm.desc);
        }
        return textList;
    }


    public void addItem() {
        // Caps the option list at 12 rows and shows a toast instead of adding.
        if (params.size() >= 12) {
            CommonUI.toastMessage(context, context.getString(R.string.vote_max_item));
        } else {
            params.add(new VoteImgParam("", ""));
            notifyDataSetChanged();
        }
    }


    private class TextChangeListener implements TextWatcher {

        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Stores the trimmed text in the row this watcher currently points at, so descriptions
         * live in params and not only in the views.
         */
        @Override
        public void afterTextChanged(Editable s) {
            VoteImgParam model = params.get(position);
            model.desc = s.toString().trim();
            params.set(position, model);
        }
    }

    /**
     * 项目事件监听
     */
    class DeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses the index tagged in getView; notifyDataSetChanged then rebinds the rows so
            // their tags and watcher positions match the shifted list.
            int index = (int) v.getTag(R.string.tag_position);
            params.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made through it show in the adapter.
     */
    public ArrayList<VoteImgParam> getParams() {
        return params;
    }

    /**
     * Replaces the backing list and redraws; later edits go into the new list.
     */
    public void setParams(ArrayList<VoteImgParam> params) {
        this.params = params;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private ImageView mIvPhoto;
        private ImageView mIvDelete;
        private ImageView mIvDian;
        private EditText mEtContent;
        private TextChangeListener mTextWatcher;


        ViewHolder(View view) {
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_item_add_photo);
            mEtContent = (EditText) view.findViewById(R.id.et_item_content);
            mIvDelete = (ImageView) view.findViewById(R.id.iv_item_delete);
            mIvDian = (ImageView) view.findViewById(R.id.iv_dian_blue);

        }

        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }

}
