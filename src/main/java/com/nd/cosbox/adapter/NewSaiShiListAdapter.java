/*
 * Renders a mixed list of match entries in three row layouts chosen by each item's type: ordinary
 * matches, nation matches shown as a banner, and duels. getView asks getItemViewType for the row
 * type, inflates or reuses the holder for that layout, then fills it from the item's UnproGame or
 * Duel. When a ChangeType callback was supplied, every getItemViewType call also runs
 * setDuelBtnState. That method reads the last visible row of the given ListView and the haveDuel
 * flag to tell the callback whether to show its button. setHaveDuel stores the flag and refreshes
 * the list so that decision is made again.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.MatchAndDuelModel;
import com.nd.cosbox.business.graph.model.PlaceModel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewSaiShiListAdapter extends BaseListAdapter<MatchAndDuelModel> {


    /**
     * Row type codes. getItemViewType returns the item's own getType() unchanged, so every item
     * must carry one of these three values to fit getViewTypeCount, which is 3.
     */
    public static final int NORMAL=0;
    public static final int NATION=1;
    public static final int DUEL=2;
    /**
     * Set through setHaveDuel. While it is false, setDuelBtnState always asks the callback to show
     * the button.
     */
    private boolean haveDuel;
    /**
     * Type of the last visible item as read by the most recent setDuelBtnState call. It is kept
     * between calls, so when that item is null the earlier value stays.
     */
    private int tempType;
    private final ImageLoader mImageLoader;
    /**
     * Kept so setDuelBtnState can ask for the last visible position.
     */
    private ListView listView;
    protected final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Stays null with the two-argument constructor, which turns off the button-state check in
     * getItemViewType.
     */
    private ChangeType changeType;

    public NewSaiShiListAdapter(Context context, ListView listView,ChangeType changeType) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        this.changeType=changeType;
        this.listView=listView;
    }
    /**
     * Built this way, the adapter has no ChangeType, so getItemViewType never calls
     * setDuelBtnState.
     */
    public NewSaiShiListAdapter(Context context, ListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        this.listView=listView;
    }
    @Override
    public int getItemViewType(int position) {
        // Runs on every type query, including the one getView makes for each bound row, so the
        // button state is recomputed as rows are bound while scrolling.
        if(changeType!=null){
            setDuelBtnState();
        }
        // The model's type is passed through as the view type, so it also selects the layout in
        // getView.
        MatchAndDuelModel model= (MatchAndDuelModel) getItem(position);
        return model.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;
        NationViewHolder nationViewHolder = null;
        DuelViewHolder duelViewHolder=null;
        // The type picks both the layout and the holder class. The list only hands back a recycled
        // convertView that was made for the same type, so the tag cast in the else branch matches.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case NORMAL:
                    convertView = mInflater.inflate(R.layout.item_saishi, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case NATION:
                    convertView = mInflater.inflate(R.layout.item_nation_saishi, null);
                    nationViewHolder = new NationViewHolder(convertView);
                    convertView.setTag(nationViewHolder);
                    break;
                case DUEL:
                    convertView= mInflater.inflate(R.layout.item_duel, null);
                    duelViewHolder = new DuelViewHolder(convertView);
                    convertView.setTag(duelViewHolder);
                default:
                    break;
            }
        } else {
            switch (type) {
                case NORMAL:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case NATION:
                    nationViewHolder = (NationViewHolder) convertView.getTag();
                    break;
                case DUEL:
                    duelViewHolder= (DuelViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // The model is read straight from mData by position.
        MatchAndDuelModel matchAndDuelModel=mData.get(position);
        if(matchAndDuelModel!=null){
            switch (type) {
                case NORMAL:
                    final UnproGame model=matchAndDuelModel.getUnproGame();
                    if(model!=null){
                        // The game is stored under its own tag key so other code can read it from
                        // the row; the holder stays in the plain tag.
                        convertView.setTag(R.string.tag_game,model);
                        String mformat=  mContext.getResources().getString(R.string.main_match_date_format);
                        String startTime= TimeUtil.timestamp2String(model.getStartTime(), mformat);
                        String endTime= TimeUtil.timestamp2String(model.getEndTime(), mformat);
                        // Both timestamps use the same date pattern and are joined with a dash,
                        // giving "start—end".
                        String time=startTime + "—" + endTime;

                        String title= model.getTitle();
                        String address="";
                        PlaceModel placeModel=model.getPlaceBelong();
                        if(placeModel!=null){
                            address=placeModel.getAddress();
                        }
                        String reward=model.getMoneyAward();
                        holder.mTxName.setText(title);
                        holder.mTxTime.setText(time);
                        // The state icon resource is looked up through Constants from the game's
                        // state value.
                        holder.mIvState.setImageResource(Constants.getFindSaishiResultIconValue(mContext, model.getState()));
                        mImageLoader.displayImage(model.getAdvertisingImage(), holder.mIvLogo, CosApp.getDefaultImageOptions());

                        // The address row is hidden when there is no place or its address is
                        // empty, and shown and filled otherwise. Both branches are needed because
                        // a recycled row may carry the other state.
                        if(StringUtils.isEmpty(address)){
                            holder.lyAddress.setVisibility(View.GONE);
                        }else{
                            holder.lyAddress.setVisibility(View.VISIBLE);
                            holder.mTxPlace.setText(address);
                        }

                        int matchType=model.getType();
                        // Made visible first because a recycled row may have been hidden by an
                        // earlier item; the else branch hides it again for types other than 2 and
                        // 3.
                        holder.mIvType.setVisibility(View.VISIBLE);

                        // 2: school match, 3: city match
                        if(matchType== 2){
                            holder.mIvType.setImageResource(R.drawable.icon_match_school);
                        }else if(matchType==3){
                            holder.mIvType.setImageResource(R.drawable.icon_match_city);
                        }else{
                            holder.mIvType.setVisibility(View.GONE);
                        }
                        // The reward follows the same rule as the address: it is hidden when empty
                        // and shown with its text otherwise.
                        if(StringUtils.isEmpty(reward)){
                            holder.mTvReward.setVisibility(View.GONE);
                        }else{
                            holder.mTvReward.setVisibility(View.VISIBLE);
                            holder.mTvReward.setText(reward);
                        }

                    }
                    break;
                case NATION:
                    final UnproGame nationModel=matchAndDuelModel.getUnproGame();
                    if(nationModel!=null){
                        // Nation rows fill only the banner, loaded with the white image options,
                        // and the state icon. NationViewHolder hides the rest of the content when
                        // it is built.
                        mImageLoader.displayImage(nationModel.getBanner(), nationViewHolder.mIvNationImg, CosApp.getWhiteImageOptions());
                        nationViewHolder.mIvState.setImageResource(Constants.getFindSaishiResultIconValue(mContext, nationModel.getState()));
                    }
                    break;
                case DUEL:
                    Duel duel=matchAndDuelModel.getDuel();
                    if(duel!=null){
                        // All duel fields, including money, time and status, are set only when a
                        // starting team exists.
                        Team team=duel.getStartTeam();
                        if(team!=null){
                            mImageLoader.displayImage(team.getLogo(),duelViewHolder.ivHead, CosApp.getDefaultImageOptions());
                            duelViewHolder.tvName.setText(team.getName());
                            duelViewHolder.tvMoney.setText(duel.getMoney());
                            duelViewHolder.tvTime.setText(duel.getStringStartTime());
                            // A status of 0 enables the status view, and any other value disables
                            // it.
                            if(duel.getStatus()==0){
                                duelViewHolder.tvStatue.setEnabled(true);
                            }else{
                                duelViewHolder.tvStatue.setEnabled(false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Every row, whatever its type, carries its whole model under this key.
        convertView.setTag(R.string.tag_matchandduel,matchAndDuelModel);
        return convertView;
    }

    /**
     * Decides the button from the item at the ListView's last visible position. It shows the
     * button when there is no item there, when that item is a duel (type 2), or when haveDuel is
     * false, and hides it otherwise. Example: with haveDuel true and a NORMAL (0) item last
     * visible, isShow stays false. It calls changeType without a null check, which getItemViewType
     * does before calling it.
     */
    public void setDuelBtnState(){
        int lastPostion = listView.getLastVisiblePosition();
        MatchAndDuelModel lastModel = (MatchAndDuelModel) getItem(lastPostion);
        if(lastModel!=null) {
            tempType = lastModel.getType();
        }
        boolean isShow=false;
        // When lastModel is null, tempType keeps its old value, but the null test alone already
        // sets isShow to true.
        if(lastModel==null||tempType==2||!haveDuel){
            isShow=true;
        }
        changeType.showButton(isShow);
    }

    /**
     * Holder for the NORMAL layout, with views looked up once per inflated row.
     */
    public static class ViewHolder {

        private ImageView mIvLogo;
        private ImageView mIvState;

        private TextView mTxName;
        private TextView mTxTime,mTxPlace;
        private ImageView mIvType;
        private TextView mTvDistance;
        private TextView mTvReward;

        private LinearLayout lyAddress;

        ViewHolder(View view) {
            mIvLogo = (ImageView) view.findViewById(R.id.iv_saishi_logo);
            mIvState = (ImageView) view.findViewById(R.id.saishi_state_btn);
            mTxName = (TextView) view.findViewById(R.id.tv_saishi_name);
            mTxTime = (TextView) view.findViewById(R.id.tv_saishi_time);
            mTxPlace = (TextView) view.findViewById(R.id.tv_saishi_place);
            mIvType=(ImageView)view.findViewById(R.id.iv_flag);
            mTvDistance = (TextView) view.findViewById(R.id.tv_location);
            mTvReward = (TextView) view.findViewById(R.id.tv_saishi_price);
            lyAddress=(LinearLayout)view.findViewById(R.id.ly_address);
        }
    }

    /**
     * Holder for the NATION layout. It hides the content block and shows the banner image once,
     * when the row is created, since getView only sets the banner and the state icon.
     */
    public static class NationViewHolder {

        private RelativeLayout mRlContent;
        private ImageView mIvNationImg;
        private ImageView mIvLogo;
        private ImageView mIvState;
        private TextView mTxName;
        private TextView mTxTime;
        private TextView mTvReward;


        NationViewHolder(View view) {
            mIvLogo = (ImageView) view.findViewById(R.id.iv_saishi_logo);
            mIvState = (ImageView) view.findViewById(R.id.iv_state);
            mTxName = (TextView) view.findViewById(R.id.tv_saishi_name);
            mTxTime = (TextView) view.findViewById(R.id.tv_saishi_time);
            mTvReward = (TextView) view.findViewById(R.id.tv_saishi_price);
            mIvNationImg = (ImageView) view.findViewById(R.id.iv_nation_image);
            mRlContent= (RelativeLayout)view.findViewById(R.id.rl_content);
            mRlContent.setVisibility(View.GONE);
            mIvNationImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holder for the DUEL layout; ivHead receives the starting team's logo.
     */
    public static class DuelViewHolder{

        private  CircleImageView ivHead;
        private ImageView ivLogo;
        private TextView tvName,tvMoney,tvTime,tvStatue;

        DuelViewHolder(View view) {
            ivHead= (CircleImageView) view.findViewById(R.id.iv_head);
            ivLogo= (ImageView) view.findViewById(R.id.iv_logo);
            tvName= (TextView) view.findViewById(R.id.nickname);
            tvMoney= (TextView) view.findViewById(R.id.tv_money);
            tvTime= (TextView) view.findViewById(R.id.tv_time);
            tvStatue= (TextView) view.findViewById(R.id.tv_state);
        }
    }

    public boolean isHaveDuel() {
        return haveDuel;
    }

    /**
     * The refresh makes rows bind again, so getItemViewType re-runs setDuelBtnState with the new
     * flag.
     */
    public void setHaveDuel(boolean haveDuel) {
        this.haveDuel = haveDuel;
        notifyDataSetChanged();
    }
    /**
     * 比赛类型的转换按钮
     */
    public interface ChangeType{
         /**
          * Called with true to show the button and false to hide it.
          */
         void showButton(boolean isShow);
    }
}
