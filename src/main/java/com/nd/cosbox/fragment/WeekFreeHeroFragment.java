/*
 * Shows the week's free heroes. initView installs an empty grid adapter and starts
 * DownloadJSFileTask, which fetches a script in the background through readHeroJsFile.
 * onPostExecute uses regexes to pull the update date and the free and VIP hero name lists out of
 * the script. It then looks those short names up in the local hero table, tags VIP heroes with
 * their level, and hands the ordered list to the adapter. Tapping a hero opens the detail screen
 * with that hero's code.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeekFreeHeroFragment extends BaseNetFragment {

private static final int[] VIP_TITLE = new int[]{R.string.vip1, R.string.vip3, R.string.vip5, R.string.vip7};
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    GridView mHerosGridView;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        View view = inflater.inflate(R.layout.fragment_weekfreehero, null);
        initView(view);
        setData();
        MobclickAgent.onEvent(mActivity, "hero_week");
        return view;
    }

    private void initView(View view) {

        mHerosGridView = (GridView) view.findViewById(R.id.common_week_herolist);
        List<HeroModel> list = new ArrayList<>();

        mHerosGridView.setAdapter(new CommonAdapter<HeroModel>(getActivity(), list, R.layout.item_heroes) {

            @Override
            public void convert(ViewHolder holder, HeroModel s) {
                ImageView logoView = holder.getView(R.id.herologo);
                TextView nameView = holder.getView(R.id.heroname);

                String icon = s.getIcon();
                // The icon and VIP level must be non-null strings; an empty icon leaves the image
                // view untouched.
                if (!icon.isEmpty()) {
                    mImageLoader.displayImage(s.getIcon(), logoView, mDpOption);
                }

                nameView.setText(s.getName());

                String vipLevel = s.getVipLevel();
                if (!vipLevel.isEmpty()) {
                    TextView vipLevelView = holder.getView(R.id.vip_level);
                    vipLevelView.setVisibility(View.VISIBLE);
                    vipLevelView.setText(vipLevel);
                }
            }
        });

        mHerosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toDetailIntent = new Intent(mActivity, HeroDetailFragment.class);
                HeroModel hero = (HeroModel) parent.getAdapter().getItem(position);
                // The code travels as a string extra under "id", so code 17 becomes "17".
                toDetailIntent.putExtra("id", "" + hero.getCode());
                startActivity(toDetailIntent);
            }
        });
        // The download runs off the main thread, and the grid stays empty until onPostExecute
        // supplies a list.
        new DownloadJSFileTask().execute("https://assets.example/act/hero/script/freehero.js");

    }

    /**
     * Joins every response line with "\n", so nonempty content ends in a newline. Any exception is
     * caught, and the text read so far is returned, an empty string if nothing was read.
     */
    public static String readHeroJsFile(String strFilePath) {

        String path = strFilePath;
        String content = ""; //文件内容字符串
        try {
            //定义URL对象
            URL url = new URL(path);
            //打开URL
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setDoInput(true);//设置是否要从 URL 连接读取数据,默认为true
            uc.connect();
            InputStream instream = uc.getInputStream();
                if (instream != null)
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    while((line = buffreader.readLine()) != null)
                    {
                        content += line + "\n";
                    }
                    instream.close();
                }
            } catch (Exception e) {
        }
        return content;
    }


    /**
     * Each comma-separated item is trimmed, loses one pair of surrounding double quotes, and is
     * then quoted by sqlEscapeString. That call wraps the item in single quotes and doubles inner
     * single quotes, so "a", "b'c" becomes 'a','b''c'.
     */
    private static String toSqlInList(String items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(value));
        }
        return sb.toString();
    }

    private class DownloadJSFileTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... urls) {
            return readHeroJsFile(urls[0]);
        }


        // 解析脚本中的周免英雄并显示
        @Override
        protected void onPostExecute(String str) {
            List<HeroModel> mData = new ArrayList<>();
            List<HeroModel> heroModels = new ArrayList<>();
            // An empty download skips all parsing, and the grid is given an empty list.
            if (!str.isEmpty()) {
                Hero_Table heroTable = new Hero_Table(mActivity);

                Pattern patternUpdateDate = Pattern.compile("var update = (.*);");
                Matcher updateDateMatcher = patternUpdateDate.matcher(str);
                boolean heroIsOld = false;
                // Compares month-day numbers. If today is 0305 it parses to 305; an update of 0310
                // gives 310, so today < update and the old lists are used. Without a date match
                // the new lists are used.
                if (updateDateMatcher.find()) {
                    SimpleDateFormat df = new SimpleDateFormat("MMdd");//设置日期格式
                    String todayString = df.format(new Date());// new Date()为获取当前系统时间
                    String updateString = updateDateMatcher.group(1);
                    int today = Integer.parseInt(todayString);
                    int update = Integer.parseInt(updateString);

                    if (today < update) {
                        heroIsOld = true;
                    }
                }

                // The greedy group runs to the last ']' on the same line, because '.' does not
                // match a newline. It captures the raw items, double quotes included.
                Pattern pattern = Pattern.compile("var heroZmNew[ =]*\\[(.*)\\]");
                if (heroIsOld) {
                    pattern = Pattern.compile("var heroZmOld[ =]*\\[(.*)\\]");
                }

                Matcher matcher = pattern.matcher(str);

                String herosCondition = "";
                if (matcher.find()) {
                    String heroZmString = matcher.group(1);
                    if (!heroZmString.isEmpty()) {
                        herosCondition += heroZmString;
                    }
                }

                // Unlike the free-hero pattern, this one also requires a ';' after the closing
                // bracket.
                pattern = Pattern.compile("var heroZmVipNew[ =]*\\[(.*)\\];");
                if (heroIsOld) {
                    pattern = Pattern.compile("var heroZmVipOld[ =]*\\[(.*)\\];");
                }
                matcher = pattern.matcher(str);

                String heroZmVipString = "";
                if (matcher.find()) {
                    heroZmVipString = matcher.group(1);
                    if (!heroZmVipString.isEmpty()) {
                        // Joining with a comma makes both lists one IN list. The VIP items keep
                        // their quotes and are matched below against quoted short names.
                        herosCondition += ",";
                        herosCondition += heroZmVipString;
                    }
                }

                if (!herosCondition.isEmpty()) {
                    List<HeroModel> list = heroTable.getHeroByCondition("short_name in (" + toSqlInList(herosCondition) + ")");
                    // An empty VIP string splits into one empty element, which no quoted name
                    // equals, so no hero gets a level.
                    String[] vipHeroString = heroZmVipString.split(",");

                    for(int i = 0;i < list.size();i++){
                        HeroModel hero = list.get(i);
                        String heroStr = "\""+hero.getShort_name() + "\"";
                        // A name's position in the VIP list sets its level: first VIP1-VIP2,
                        // second VIP3-VIP4, third VIP5-VIP6, fourth VIP7; later names get none.
                        // The quoted short name is compared with the untrimmed item.
                        if(vipHeroString.length > 0 && heroStr.equals(vipHeroString[0])){
                            hero.setVipLevel("VIP1-VIP2");
                        }else if(vipHeroString.length > 1 && heroStr.equals(vipHeroString[1])){
                            hero.setVipLevel("VIP3-VIP4");
                        }else if(vipHeroString.length > 2 && heroStr.equals(vipHeroString[2])){
                            hero.setVipLevel("VIP5-VIP6");
                        }else if(vipHeroString.length > 3 && heroStr.equals(vipHeroString[3])){
                            hero.setVipLevel("VIP7");
                        }

                    }
                    // Rebuilds the script's order instead of the query's: for each listed name,
                    // every matching table hero is appended. A name listed twice therefore appears
                    // twice.
                    String[] heros = herosCondition.split(",");
                    for (int i = 0; i < heros.length; i++) {
                        String heroCode = heros[i];
                        for (int j = 0; j < list.size(); j++) {
                            HeroModel hero = list.get(j);
                            String heroStr = "\""+hero.getShort_name() + "\"";
                            if (heroCode.equals(heroStr)) {
                                heroModels.add(hero);
                            }
                        }
                    }

                }
            }

            ((CommonAdapter<HeroModel>)mHerosGridView.getAdapter()).setList(heroModels);


        }
    }
}
