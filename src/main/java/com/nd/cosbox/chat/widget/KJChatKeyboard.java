/*
 * Builds the chat input bar from the chat_tool_box layout and turns each tap into a call on the
 * OnOperationListener: text to send, an emoji or backspace, a face image, a recorded voice clip,
 * or a function of the more panel. showPanel toggles the face panel and the more panel, and
 * hideLayout closes both; opening either one hides the soft keyboard and brings the text box back.
 * mFunctions lists the offered functions as indexes into FUNCTION_ICONS and the function names,
 * and the more grid reads it. The face grid reads mFaces. setOnOperationListener must be called
 * before the user can touch the bar, since every handler calls the listener.
 */
package com.nd.cosbox.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.chat.OnOperationListener;
import com.nd.cosbox.chat.bean.Emojicon;
import com.nd.cosbox.chat.bean.Faceicon;
import com.nd.cosbox.chat.bean.Recorder;
import com.nd.cosbox.utils.SdCardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input bar of the chat screen: text box and send button, a voice button that switches the
 * text box to a hold-to-talk button, a face panel (emoji, then one tab a face folder) and a more
 * panel of functions. Everything chosen goes to the OnOperationListener.
 */
public class KJChatKeyboard extends LinearLayout {

    /**
     * Icons of the functions, in the order of OnOperationListener.selectedFunction
     */
    private static final int[] FUNCTION_ICONS = {android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_media_play, android.R.drawable.btn_star_big_on,
            android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_send};

    private EditText mEtMsg;
    private View mBtnVoice;
    private TextView mBtnRecord;
    private View mLayoutFace;
    private GridView mGridFace;
    private LinearLayout mLayoutTabs;
    private GridView mGridMore;

    private OnOperationListener listener;

    private String[] mEmojis;
    private String[] mFunctionNames;
    /**
     * Positions in the more grid map to function indexes through this list, for example [0, 1, 3]
     * in a group chat.
     */
    private List<Integer> mFunctions = new ArrayList<Integer>();
    /**
     * The row count of the more panel is kept so setChatTypeView can recompute the columns. It
     * must be at least 1.
     */
    private int mMoreRows = 1;

    /**
     * Face files of the open tab, null while the emoji tab is open
     */
    private List<String> mFaces;

    private AudioManager mAudioManager;
    /**
     * Milliseconds at the press that started the current recording.
     */
    private long mRecordStart;

    public KJChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_tool_box, this);
        mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
        mBtnVoice = findViewById(R.id.toolbox_btn_voice);
        mBtnRecord = (TextView) findViewById(R.id.toolbox_btn_record);
        mLayoutFace = findViewById(R.id.toolbox_layout_face);
        mGridFace = (GridView) findViewById(R.id.toolbox_grid_face);
        mLayoutTabs = (LinearLayout) findViewById(R.id.toolbox_tabs);
        mGridMore = (GridView) findViewById(R.id.toolbox_grid_more);
        mEmojis = getResources().getStringArray(R.array.chat_keyboard_emoji);
        mFunctionNames = getResources().getStringArray(R.array.chat_keyboard_functions);
        // Starts with every function. setChatTypeView(0) below rebuilds the same list together
        // with its adapter.
        for (int i = 0; i < FUNCTION_ICONS.length; i++) {
            mFunctions.add(i);
        }
        // Events are wired before the adapters are set. setFaceData with an empty list leaves only
        // the emoji tab, and that tab is shown open.
        initEvent();
        setChatTypeView(0);
        setFaceData(new ArrayList<String>());
    }

    private void initEvent() {
        findViewById(R.id.toolbox_btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtMsg.getText().toString();
                // Blank or whitespace-only text is ignored. Other text goes out untrimmed, and the
                // box is cleared only after send.
                if (!TextUtils.isEmpty(content.trim())) {
                    listener.send(content);
                    mEtMsg.setText("");
                }
            }
        });
        mEtMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lifting the finger closes the panels. Returning false lets the text box
                // still take focus and bring up the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideLayout();
                    listener.selectEditText();
                }
                return false;
            }
        });
        mBtnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record button's visibility tells which mode is on: hidden means switch to
                // voice, shown means switch back to text.
                boolean toVoice = mBtnRecord.getVisibility() != VISIBLE;
                mBtnRecord.setVisibility(toVoice ? VISIBLE : GONE);
                mEtMsg.setVisibility(toVoice ? GONE : VISIBLE);
                hideLayout();
                hideKeyboard(getContext());
            }
        });
        findViewById(R.id.toolbox_btn_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(mLayoutFace);
            }
        });
        findViewById(R.id.toolbox_btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(mGridMore);
            }
        });
        mBtnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mRecordStart = System.currentTimeMillis();
                        // The single AudioManager is pointed at this folder on every press and
                        // starts a new file.
                        mAudioManager = AudioManager.getInstance(SdCardUtils.getDirectory() + "/Cos/Recoder/");
                        mAudioManager.prepareAudio();
                        mBtnRecord.setText(R.string.chat_keyboard_record_release);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Both up and cancel stop the recorder, so recording always ends with the
                        // gesture.
                        mAudioManager.release();
                        mBtnRecord.setText(R.string.chat_keyboard_record_press);
                        // Seconds held, as a fraction: 2350 ms gives 2.35.
                        float time = (System.currentTimeMillis() - mRecordStart) / 1000f;
                        // 没能开始的录音没有文件；取消的和不到一秒的录音不发送
                        if (mAudioManager.getCurrentFilePath() == null) {
                            break;
                        }
                        // A release after 0.8 s, or any cancel, deletes the file. A release at
                        // exactly 1.0 s or later sends the clip with its length and path.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && time >= 1) {
                            listener.selectedAudio(new Recorder(time, mAudioManager.getCurrentFilePath()));
                        } else {
                            new File(mAudioManager.getCurrentFilePath()).delete();
                        }
                        break;
                }
                // Consuming the down event is what makes the up or cancel of the same gesture
                // arrive at this listener.
                return true;
            }
        });
        mGridFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a face tab the position indexes that tab's file list. On the emoji tab the
                // extra cell after the emojis is backspace, so with 60 emojis position 60 is
                // backspace.
                if (mFaces != null) {
                    listener.selectedFace(new Faceicon(mFaces.get(position)));
                } else if (position == mEmojis.length) {
                    listener.selectedBackSpace(new Emojicon(""));
                } else {
                    listener.selectedEmoji(new Emojicon(mEmojis[position]));
                }
            }
        });
        mGridMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position goes through mFunctions, so in a group chat position 2 sends
                // function 3.
                listener.selectedFunction(mFunctions.get(position));
            }
        });
    }

    /**
     * Opens the panel, or closes it when it is already open
     */
    private void showPanel(View panel) {
        // The state is read before hideLayout, which hides this panel too. Tapping the button of
        // an open panel therefore just closes it.
        boolean show = panel.getVisibility() != VISIBLE;
        hideLayout();
        if (show) {
            hideKeyboard(getContext());
            // Opening a panel leaves voice mode and shows the text box again.
            mBtnRecord.setVisibility(GONE);
            mEtMsg.setVisibility(VISIBLE);
            panel.setVisibility(VISIBLE);
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.listener = onOperationListener;
    }

    public EditText getEditTextBox() {
        return mEtMsg;
    }

    /**
     * The more panel spreads its functions over this many rows
     */
    public void showMore(int rows) {
        mMoreRows = rows;
        // Columns are found by rounding up: 5 functions over 2 rows give 3 columns, 3 over 2 give
        // 2, and 1 row puts every function in one line.
        mGridMore.setNumColumns((mFunctions.size() + mMoreRows - 1) / mMoreRows);
    }

    /**
     * Gift and red packet go to one person, so a group chat (chatType 1 or 2) does not offer them
     */
    public void setChatTypeView(int chatType) {
        mFunctions.clear();
        for (int i = 0; i < FUNCTION_ICONS.length; i++) {
            // chatType 0 keeps all five functions. Any other value drops indexes 2 and 4, leaving
            // [0, 1, 3].
            if (chatType == 0 || (i != 2 && i != 4)) {
                mFunctions.add(i);
            }
        }
        mGridMore.setAdapter(new PanelAdapter(PanelAdapter.FUNCTION, mFunctions.size()));
        // The function count has changed, so the column count is worked out again using the kept
        // row count.
        showMore(mMoreRows);
    }

    /**
     * @param faceCategory folders of face images, each a tab after the emoji tab
     */
    public void setFaceData(List<String> faceCategory) {
        // Tabs are rebuilt from scratch. The emoji tab is always first and carries a null list.
        mLayoutTabs.removeAllViews();
        addTab(getResources().getString(R.string.chat_keyboard_emoji_tab), null);
        for (String folder : faceCategory) {
            File dir = new File(folder);
            List<String> faces = new ArrayList<String>();
            // listFiles gives null for a folder that is missing or cannot be listed, and the tab
            // is then empty.
            File[] files = dir.listFiles();
            if (files != null) {
                // Sorting by path puts the faces in file-name order.
                Arrays.sort(files);
                for (File file : files) {
                    // Subfolders and hidden files are not taken as faces.
                    if (file.isFile() && !file.isHidden()) {
                        faces.add(file.getAbsolutePath());
                    }
                }
            }
            // The tab is named after the folder, so a folder ending in /cat gives a tab named cat.
            addTab(dir.getName(), faces);
        }
        // After every rebuild the emoji tab is the one shown.
        showFaces(null);
    }

    private void addTab(String name, final List<String> faces) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(24, 0, 24, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaces(faces);
            }
        });
        mLayoutTabs.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showFaces(List<String> faces) {
        // This is set before the adapter because the item clicks and getView read mFaces for the
        // open tab.
        mFaces = faces;
        if (faces == null) {
            // 表情后面加一个删除键
            mGridFace.setAdapter(new PanelAdapter(PanelAdapter.EMOJI, mEmojis.length + 1));
        } else {
            mGridFace.setAdapter(new PanelAdapter(PanelAdapter.FACE, faces.size()));
        }
    }

    public boolean isShow() {
        // True while either panel is open, whatever the soft keyboard is doing.
        return mLayoutFace.getVisibility() == VISIBLE || mGridMore.getVisibility() == VISIBLE;
    }

    public void hideLayout() {
        mLayoutFace.setVisibility(GONE);
        mGridMore.setVisibility(GONE);
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the window that holds the text box.
        imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
    }

    /**
     * Cells of the emoji, face and more panels
     */
    private class PanelAdapter extends BaseAdapter {
        static final int EMOJI = 0;
        static final int FACE = 1;
        static final int FUNCTION = 2;

        /**
         * One of EMOJI, FACE or FUNCTION; getView uses it to choose the kind of cell.
         */
        private int kind;
        private int count;

        PanelAdapter(int kind, int count) {
            this.kind = kind;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are only their positions. The real data is read from mEmojis, mFaces or
            // mFunctions.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new view; convertView is not reused.
            if (kind == FACE) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage("file://" + mFaces.get(position), image);
                return image;
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 12, 0, 12);
            if (kind == FUNCTION) {
                // The position is mapped through mFunctions so the name and icon match the
                // function that a tap on this cell sends.
                int function = mFunctions.get(position);
                text.setText(mFunctionNames[function]);
                text.setCompoundDrawablesWithIntrinsicBounds(0, FUNCTION_ICONS[function], 0, 0);
            } else if (position == mEmojis.length) {
                text.setText(R.string.chat_keyboard_backspace);
                text.setTextSize(24);
            } else {
                text.setText(mEmojis[position]);
                text.setTextSize(24);
            }
            return text;
        }
    }
}
