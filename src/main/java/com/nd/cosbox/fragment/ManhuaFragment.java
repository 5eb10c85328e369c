/*
 * Shows a comic's chapter list, lets the reader flip its order, and opens ManhuaPhotoPagerActivity
 * at a chosen chapter and picture. setData starts an AsyncTask that downloads a JSON array of
 * chapter maps, restores the last reading position from SharedPreferences and registers for
 * EventBus events; onDestroy unregisters. loadData keeps the downloaded order in mManhuaChapters,
 * which is what the pager receives, while the adapter shows a reversed copy, so row tags are
 * mapped back through mIsAscOrder. NotifyManhua events update and persist the reading position and
 * the resume button text.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ManhuaPhotoPagerActivity;
import com.nd.cosbox.adapter.ManhuaAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.cosbox.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManhuaFragment extends BaseNetLazyLoadFragment {

	private TextView mTvDescOrder;
	private TextView mTvBeginRead;
	private ImageView mOrderIcon;

	private ListView mLvChapters;

	private ManhuaAdapter mManhuaAdapter;

	/**
	 * True while the adapter shows the reverse of mManhuaChapters, which is how loadData first
	 * fills it.
	 */
	private boolean mIsAscOrder = true;

	/**
	 * -1 in either field means no position has been recorded yet.
	 */
	private int mCurrentChapter = -1; // 当前读到第几章
	private int mCurrentPicture = -1; // 当前读到第几话
	
	private ArrayList mManhuaChapters;   //漫画章节数据
	
	public static final int REQUEST_READ = 1;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_manhua, null);
		mLvChapters = (ListView) view.findViewById(R.id.lvmanhua);
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initView() {
		LinearLayout headerLl = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.manhua_header, null);
		mLvChapters.addHeaderView(headerLl);

		mTvDescOrder = (TextView) headerLl.findViewById(R.id.tv_desc_order);
		mTvDescOrder.setOnClickListener(this);

		mTvBeginRead = (TextView) headerLl.findViewById(R.id.tv_begin_read);
		mTvBeginRead.setOnClickListener(this);

		mOrderIcon = (ImageView) headerLl.findViewById(R.id.order_icon);
		mOrderIcon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mTvDescOrder == v || mOrderIcon == v) {
			ArrayList chapters = new ArrayList();
			// Reverses whatever the adapter currently shows, so two taps restore the first order.
			List oldChapters = mManhuaAdapter.getList();
			for (int i = oldChapters.size() - 1; i >= 0; i--) {
				chapters.add(oldChapters.get(i));
			}
			mManhuaAdapter.setList(chapters);
			
			// !mIsAscOrder == false has the value of mIsAscOrder, so negating it simply flips the
			// flag.
			mIsAscOrder = !(!mIsAscOrder == false);
			int strID = mIsAscOrder ? R.string.asc_order : R.string.desc_order;
			int orderIconId = mIsAscOrder ? R.drawable.nixu : R.drawable.zx;
			mOrderIcon.setImageResource(orderIconId);
			mTvDescOrder.setText(getActivity().getResources().getString(strID));
		} else if (mTvBeginRead == v) {
			// With no saved position (-1), reading starts at chapter 0, picture 0.
			int currentChapter = mCurrentChapter == -1 ? 0 : mCurrentChapter;
			int currentPicture = mCurrentPicture != -1 ? mCurrentPicture : 0;
			readChapter(currentChapter, currentPicture);
		} else {
			int tag = Integer.parseInt(v.getTag().toString());
			// Example with 10 chapters: while mIsAscOrder is true the rows are reversed, so tag 0
			// opens position 9; otherwise the tag is used as the position directly.
			int position = mIsAscOrder ? mManhuaChapters.size() - 1 - tag : tag;

			mManhuaAdapter.setIsSelected(tag);
			readChapter(position);
		}
	}

	private void readChapter(int position) {
		readChapter(position, 0);
	}
	
	private void readChapter(int position, int current) {
		mManhuaAdapter.getPictures(position);
		
		Intent i = new Intent(getActivity(), ManhuaPhotoPagerActivity.class);
		i.putExtra("current_chapter", position);
		i.putExtra("current_picture", current);
		// The pager gets the downloaded order, which is why position must index mManhuaChapters
		// rather than the adapter's list.
		i.putParcelableArrayListExtra("chapters", mManhuaChapters);
		startActivityForResult(i, REQUEST_READ);
	}
	
	//接收Event时，该方法必须这么写，记住
	public void onEventMainThread(EventBusManager.NotifyManhua event){
		mCurrentChapter = event.currentChapter;
		mCurrentPicture = event.currentPicture;
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.SharedPreferences);
		// Stored as strings; setData reads them back and treats an empty value as -1.
		cache.put("current_chapter", "" + mCurrentChapter);
		cache.put("current_picture", "" + mCurrentPicture);
		// The format argument is 1-based: chapter index 2 is shown as 3.
		mTvBeginRead.setText(getString(R.string.next_chapter, mCurrentChapter + 1));
	}

	@Override
	public void setData() {
		super.setData();
		mManhuaAdapter = new ManhuaAdapter(this);
		// The download runs in the background; the chapter list only appears once onPostExecute
		// passes the result to loadData.
		new DownloadManhuaJSONFileTask().execute(Constants.BASE_URL + "m/act/2016/anime/manhua.js");
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.SharedPreferences);
		String currentChapterStr = cache.get("current_chapter");
		mCurrentChapter = currentChapterStr.isEmpty() ? -1 : Integer.parseInt(currentChapterStr);
		
		String currentPictureStr = cache.get("current_picture");
		mCurrentPicture = currentPictureStr.isEmpty() ? -1 : Integer.parseInt(currentPictureStr);
		
		// Only a restored chapter changes the button label; otherwise it keeps the text from its
		// layout.
		if (mCurrentChapter >= 0) {
			mTvBeginRead.setText(getString(R.string.next_chapter, mCurrentChapter + 1));
		}
		
		EventBus.getDefault().register(this);
	}

	private class DownloadManhuaJSONFileTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUI.LoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... urls) {
			URL myFileUrl;
			// Any exception is swallowed and whatever was read so far, possibly empty, is
			// returned; onPostExecute skips an empty result.
			String result = "";
			try {
				myFileUrl = new URL(urls[0]);
				HttpURLConnection uc = (HttpURLConnection) myFileUrl
						.openConnection();
				uc.setDoInput(true);
				uc.connect();
				InputStream instream = uc.getInputStream();
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null)
						result += line + "\n";
					instream.close();
					return result;
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading dialog is dismissed one second after the result arrives, whether or not
			// it parsed.
			new Handler().postDelayed(new Runnable() {
										   public void run() {
											  CommonUI.MissLoadingDialog();
									   }
								   }, 1000);
			if (!StringUtils.isEmpty(result)) {
				ArrayList list = new ArrayList();
				try {
					Gson gson = new Gson();
					// On a syntax error list stays empty, and loadData returns without touching
					// the adapter.
					list = (ArrayList) gson.fromJson(result,new TypeToken<ArrayList<Map>>() {}.getType());
				} catch (JsonSyntaxException e) {

				}
				loadData((ArrayList) list);
			}
		}
	}

	private void loadData(ArrayList list) {
		// An empty list leaves mManhuaChapters and the adapter unchanged.
		if (list.size() == 0) {
			return;
		}
		
		mManhuaChapters = list;
		
		ArrayList chapters = new ArrayList();
		// Both lists hold the same map objects, so the is_new values set here are also seen
		// through mManhuaChapters. After the loop, only the last downloaded chapter, which is
		// first in the reversed list, is marked "1".
		for (int i = list.size() - 1; i >= 0; i--) {
			((Map)list.get(i)).put("is_new", "0");
			chapters.add(list.get(i));	
		}
		
		((Map)chapters.get(0)).put("is_new", "1");
		mManhuaAdapter.setList(chapters);
		mLvChapters.setAdapter(mManhuaAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();;
		EventBus.getDefault().unregister(this);
	}

}
