/*
 * Binds a list of TweetModel feed items into rows inflated from R.layout.item_tweet, keeping a
 * ViewHolder in each row's tag so recycled rows skip the view lookups. getView fills the parts
 * every row shares: author, content, address, link, time, counts, images, video and voice. It then
 * hides all ten type-specific blocks and dispatches on item.getType() to one setX method, which
 * reveals and fills its own block and may overwrite the content text. Click listeners open other
 * activities or the Router, and the video button uses this adapter as its shared listener. onPause
 * and onStop forward to VoiceViewHolder, and the Refresh callback posts an EventBus event when
 * voice views change.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroPositionModel;
import com.nd.cosbox.model.HeroSkinModel;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides binding rows, the adapter acts as the OnClickListener for every row's video button, so
 * the video URL has to travel in that button's tag rather than in a per-row listener.
 */
public class TweetAdapter extends BaseListAdapter<TweetModel> implements OnClickListener {

    /**
     * Used for inflation, string and colour resources, the hero database tables and starting
     * activities from the click listeners; it is final so the anonymous listeners can capture it.
     */
    protected final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * A single callback instance handed to every row's voice view, so all rows report changes
     * through the same EventBus post.
     */
    Refresh mRefresh = new Refresh();


    public TweetAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Standard holder reuse: a new row is inflated with a null root and gets its holder
        // attached as a tag, while a recycled row hands back the holder it already carries.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tweet, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When getItem returns null no view is touched, so a recycled row keeps whatever it showed
        // for the previous item.
        final TweetModel item = (TweetModel) getItem(position);

        if (item != null) {
            // Visibility is set in both branches because a recycled row may still show the top
            // marker from an earlier item.
            if(item.getIs_Top()){
                holder.mIvTop.setVisibility(View.VISIBLE);
            }else{
                holder.mIvTop.setVisibility(View.GONE);
            }
            // Avatar, name and the honor frame from getAvatarBox and getAvatarPendant are only
            // written when a sending user exists.
            if (item.getFromUser() != null) {
                mImageLoader.displayImage(item.getFromUser().getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOptionHeadIcon);
                holder.mTvAuthor.setText(item.getFromUser().getName());
                holder.mCIUserLogo.showHonorHead(mContext, item.getFromUser().getAvatarBox(),item.getFromUser().getAvatarPendant());
            }

            // The plain content is written before the type dispatch because several setX methods
            // replace mTvContent with their own formatted sentence.
            setContentTextView(holder.mTvContent, item.getContent());
            setAddressView(holder.mTvLocation, item.getAddress());
            // All ten type blocks are hidden first since each setX only makes its own block
            // visible; without this a recycled row could show, say, a hero block under a duel
            // item.
            gone(holder.mRlBuyHero,holder.mLlZhanji ,holder.mLlHeroSkin ,
                    holder.mLlUpGrade ,holder.mLlDeGrade ,holder.mLlCreateTeam ,
                    holder.mLlFollowZhubo ,holder.mLlBet ,holder.mLlDuel, holder.mLlPostTieba);
            // Type 201 goes to setBuyHero, 202 to setBuyHeroSkin, 203 to setUpGradeView, 204 to
            // setDeGradeView, 205 to setMatchView, 7 to setCreateTeam, 5 to setFollowZhuboView, 2
            // to setJoinBetView, 3 to setDuelView and 104 to setPostTiebaView. Any other value
            // leaves every block hidden and keeps the plain content.
            if(item.getType() == 201){
                setBuyHero(holder,item);
            }else if(item.getType() == 202){
                setBuyHeroSkin(holder,item);
            }else if(item.getType() == 203){
                setUpGradeView(holder,item);
            }else if(item.getType() == 204){
                setDeGradeView(holder,item);
            }else if(item.getType() == 205){
                setMatchView(holder,item);
            }else if(item.getType() == 7){
                setCreateTeam(holder,item);
            }else if(item.getType() == 5){
                setFollowZhuboView(holder,item);
            }else if(item.getType() == 2){
                setJoinBetView(holder,item);
            }else if(item.getType() == 3){
                setDuelView(holder,item);
            } else if(item.getType() == 104) {
            	setPostTiebaView(holder, item);
            }

            // The link container only shows when both getToText and getToUrl are non-empty, though
            // the text and listener below are set either way.
            isShowLinkContent(holder.mLlLinkContainer, item);
            holder.mTvSrcLink.setText(item.getToText());
            // A fresh ClikLink per bind captures this item's URL, so a recycled row never opens
            // the link of the item it showed before.
            holder.mTvSrcLink.setOnClickListener(new ClikLink(item.getToUrl()));

            // These resets run for every item: the v badge is hidden, the medal container is
            // emptied and the author colour goes back to the default.
            holder.mVIv.setVisibility(View.GONE);
            holder.mMedalLL.removeAllViews();
            holder.mTvAuthor.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));
            // The listener re-checks getFromUser at click time and passes the uid as a string
            // built by concatenation.
            holder.mCIUserLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.getFromUser() != null) {
                        OtherPersonActivity.startActivity(mContext, item.getFromUser().getUid() + "", item.getFromUser().getName());
                    }
                }
            });
            holder.mTvTime.setText(item.getDateLineStr(mContext));
            holder.mTvLikeNum.setText(String.valueOf(item.getLikes()));
            holder.mTvCommontNum.setText(String.valueOf(item.getTotalComment()));

            // Images go into the grid only when the list is non-null and non-empty, and the grid
            // is tagged with the item id; otherwise the grid is hidden.
            ArrayList<String> pictures = item.getImages();
            if (pictures != null && pictures.size() > 0) {
                ImageGridUtils.setImgToGrid(holder.mNgPic, pictures, mContext);
                holder.mNgPic.setTag(item.getId());
            } else {
                holder.mNgPic.setVisibility(View.GONE);
            }

            // The URL is stored under the R.string.tag_video_url key. Clearing it to null for
            // items without video matters because the shared onClick reads this tag and does
            // nothing when it is empty.
            if (StringUtils.isNullEmpty(item.getVideo())) {
                holder.mIbVideo.setVisibility(View.GONE);
                holder.mIbVideo.setTag(R.string.tag_video_url, null);
            } else {
                holder.mIbVideo.setTag(R.string.tag_video_url, item.getVideo());
                holder.mIbVideo.setVisibility(View.VISIBLE);
            }
            // The adapter itself is the listener, so one handler serves every row and tells them
            // apart only by the tag set above.
            holder.mIbVideo.setOnClickListener(this);

            // The voice layout is filled from item.getVoice() and reports back through the shared
            // mRefresh callback.
            VoiceViewHolder.setListVoiceView(holder.mllVoice, mRefresh, item.getVoice());
        }

        return convertView;
    }

    /**
     * Null or empty content hides the view. Otherwise smileys are resolved into a SpannableString
     * with 32 passed as the size argument, and CommonUtils.resolveUrl builds URL spans over that
     * text. The local link movement method is set so those spans respond to taps.
     */
    void setContentTextView(TextView textView, String content) {
        if (StringUtils.isNullEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            SpannableString ss = TiebaUtils.resolveSmiley(mContext, content, 32);
            textView.setVisibility(View.VISIBLE);
            textView.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
            textView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }
    }

    /**
     * Hides the address line for null or empty text and shows it otherwise.
     */
    void setAddressView(TextView textView, String content) {
        if (StringUtils.isNullEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * Looks the hero and its positions up by getHeroId in Hero_Table. With a hero found, the
     * content becomes buy_hero_content with a dash and the hero name, and the good-for line is
     * built from the attack type plus every position name. Attack type 2 gives jz and yc, 0 gives
     * jz, and anything else gives yc. For example, type 0 with positions named A and B yields
     * goodat followed by jz, " A" and " B". The good-for text is only written when at least one
     * position exists.
     */
    private void setBuyHero(ViewHolder holder,final TweetModel tweetModel){
        Hero_Table table = new Hero_Table(mContext);
        final HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        final List<HeroPositionModel> mPositionList = table.getPosition(tweetModel.getHeroId());
        if(heroModel != null){
            holder.mTvContent.setText(mContext.getString(R.string.buy_hero_content,"—"+heroModel.getName()));
            holder.mRlBuyHero.setVisibility(View.VISIBLE);
            holder.mTvHeroName.setText(heroModel.getName());
            mImageLoader.displayImage(heroModel.getIcon(),holder.mIvHeroLogo,mDpOption);
            String goodfor ="";
            if(heroModel.getAttackType() == 2){
                goodfor = mContext.getString(R.string.jz) + " "+mContext.getString(R.string.yc);

            }else if(heroModel.getAttackType() == 0){
                goodfor = mContext.getString(R.string.jz) ;
            }else {
                goodfor = mContext.getString(R.string.yc);
            }
            for(HeroPositionModel model : mPositionList){
                goodfor = goodfor + " "+model.name;
            }

            if(!mPositionList.isEmpty()){
                holder.mTvHeroGoodFor.setText(mContext.getString(R.string.goodat)+goodfor);
            }

            holder.mRlBuyHero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HeroDetailFragment is started as an activity here, with the hero id passed
                    // as a String extra under "id".
                    Intent toDetailIntent = new Intent(mContext,HeroDetailFragment.class);
                    toDetailIntent.putExtra("id","" + tweetModel.getHeroId());
                    mContext.startActivity(toDetailIntent);

                }
            });
        }else{
            // Without a matching hero, the block is hidden and the sentence is formatted with an
            // empty name.
            holder.mRlBuyHero.setVisibility(View.GONE);
            holder.mTvContent.setText(mContext.getString(R.string.buy_hero_content,""));
        }

    }

    /**
     * Looks the skin up by getHeroSkinId. A match reveals the skin block, formats the content with
     * a dash before the skin name plus the hero name, and loads the icon by appending getIcon() to
     * a fixed image path. Without a match only the content is rewritten with empty arguments, and
     * the block stays hidden from getView.
     */
    private void setBuyHeroSkin(ViewHolder holder,final TweetModel tweetModel){
        HeroSkin_Table skin_table = new HeroSkin_Table(mContext);
        HeroSkinModel heroSkinModel = skin_table.getSkinsByCode(tweetModel.getHeroSkinId());
        if(heroSkinModel != null){
            visible(holder.mLlHeroSkin);
            holder.mTvContent.setText(mContext.getString(R.string.buy_heroskin_content,"—"+heroSkinModel.getName(),heroSkinModel.getHero_name()));
            mImageLoader.displayImage("https://images.example/newscos/images/box/skin/" + heroSkinModel.getIcon(),holder.mIvHeroSkin,mDpOption);
        }else{
            holder.mTvContent.setText(mContext.getString(R.string.buy_heroskin_content,"",""));
        }

    }

    /**
     * The sentence combines the game mode label for getMatchType and the name Constants returns
     * for getScore, and the icon is picked from the same score; setDeGradeView mirrors this with
     * the degrade string and block.
     */
    private void setUpGradeView(ViewHolder holder,final TweetModel tweetModel){
        visible(holder.mLlUpGrade);

        holder.mTvContent.setText(mContext.getString(R.string.upgrade_content, Constants.getGameModeValue(mContext, tweetModel.getMatchType()),  Constants.getDuanWeiName(tweetModel.getScore())));
        holder.mIvUpGrade.setImageResource(Constants.getduanweiIconValue(mContext, tweetModel.getScore()));
    }


    private void setDeGradeView(ViewHolder holder,final TweetModel tweetModel){
        visible(holder.mLlDeGrade);
        holder.mTvContent.setText(mContext.getString(R.string.degrade_content, Constants.getGameModeValue(mContext, tweetModel.getMatchType()),  Constants.getDuanWeiName(tweetModel.getScore())));
        holder.mIvDeGrade.setImageResource(Constants.getduanweiIconValue(mContext, tweetModel.getScore()));
    }


    /**
     * Fills the zhanji block: the honor icon from getMatchHonourIcon, then kill, death and assist
     * counts turned into text by concatenation with an empty string.
     */
    private void setMatchView(ViewHolder holder,final TweetModel tweetModel){

        visible(holder.mLlZhanji);

        ImageGridUtils.setImageviewZjPj(mContext, CommonUtils.getPjIcon(tweetModel.getMatchHonourIcon()), holder.mLlHonorIcon);
        holder.mTvKillCount.setText(""+tweetModel.getKill());
        holder.mTvDeathCount.setText(""+tweetModel.getDeth());
        holder.mTvHelpCount.setText(""+tweetModel.getAssists());

        Hero_Table table = new Hero_Table(mContext);
        HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        // The default drawable is set when the hero is missing, so a recycled ImageView does not
        // keep the previous row's hero icon.
        if(heroModel != null){
            mImageLoader.displayImage(heroModel.getIcon(),holder.mIvZjHeroIcon,mDpOption);
        }else{
            holder.mIvZjHeroIcon.setImageResource(R.drawable.global_default);
        }

    }

    /**
     * Does nothing unless a target user exists. The sex icon, name and avatar come from that user,
     * and a tap opens that user's profile.
     */
    private void setFollowZhuboView(ViewHolder holder,final TweetModel tweetModel){
        if(tweetModel.getToUser() != null){
            visible(holder.mLlFollowZhubo);
            setSexView(holder, tweetModel.getToUser().getIntSex());
            holder.mTvZhuboName.setText(tweetModel.getToUser().getName());
            mImageLoader.displayImage(tweetModel.getToUser().getAvatar(),holder.mIvZhuboIcon,mDpOption);

            holder.mLlFollowZhubo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OtherPersonActivity.startActivity(mContext, tweetModel.getToUser().getUid() + "", tweetModel.getToUser().getName());
                }
            });
        }
    }


    /**
     * Requires a team; the team status is read at click time. Status 2 shows the disband_zhandui
     * toast instead of opening the team detail.
     */
    private void setCreateTeam(ViewHolder holder,final TweetModel tweetModel){

        if(tweetModel.getTeam() != null){
            visible(holder.mLlCreateTeam);
            mImageLoader.displayImage(tweetModel.getTeam().getLogo(),holder.mCivTeamLogo,mDpOptionHeadIcon);
            holder.mTvTeamName.setText(tweetModel.getTeam().getName());

            holder.mLlCreateTeam.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tweetModel.getTeam().getStatus() == 2) {
                        CommonUI.toastMessage(mContext,mContext.getString(R.string.disband_zhandui));
                    } else {
                        JunTuanDetailActivity.intentActivity(mContext, tweetModel.getTeam());
                    }
                }
            });
        }

    }
    /**
     * A bet with a match takes precedence over one with a duel. Both fill the same mLlBet views:
     * the match uses its left and right teams, and the duel uses its start and accept teams. If
     * the bet has neither, the block stays hidden.
     */
    private void setJoinBetView(ViewHolder holder,final TweetModel tweetModel){
        if(tweetModel.getBet() != null){
            if(tweetModel.getBet().getMatch() != null){
                visible(holder.mLlBet);

                if(tweetModel.getBet().getMatch().getLeftTeam() != null){
                    mImageLoader.displayImage(tweetModel.getBet().getMatch().getLeftTeam().getLogo(),holder.mCivLeftLogo,
                            CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    holder.mTvLeftName.setText(tweetModel.getBet().getMatch().getLeftTeam().getName());
                }

                if(tweetModel.getBet().getMatch().getRightTeam() != null){
                    mImageLoader.displayImage(tweetModel.getBet().getMatch().getRightTeam().getLogo(), holder.mCivRightLogo,
                            CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    holder.mTvRightName.setText(tweetModel.getBet().getMatch().getRightTeam().getName());
                }

                holder.mLlBet.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Match bets open GuessDetailActivity with the bet id, while duel bets
                        // open DuelBetDetailActivity with the duel id.
                        Intent intent = new Intent(mContext,GuessDetailActivity.class);
                        intent.putExtra(GuessDetailActivity.PARAM_ID, tweetModel.getBet().getId());
                        mContext.startActivity(intent);
                    }
                });
            }else if(tweetModel.getBet().getDuel() != null){

                visible(holder.mLlBet);

                if(tweetModel.getBet().getDuel().getStartTeam() != null){
                    mImageLoader.displayImage(tweetModel.getBet().getDuel().getStartTeam().getLogo(),holder.mCivLeftLogo,
                            CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    holder.mTvLeftName.setText(tweetModel.getBet().getDuel().getStartTeam().getName());
                }

                if(tweetModel.getBet().getDuel().getAcceptTeam() != null){
                    mImageLoader.displayImage(tweetModel.getBet().getDuel().getAcceptTeam().getLogo(), holder.mCivRightLogo,
                            CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    holder.mTvRightName.setText(tweetModel.getBet().getDuel().getAcceptTeam().getName());
                }

                holder.mLlBet.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DuelBetDetailActivity.startActivity(mContext,tweetModel.getBet().getDuel().getId());
                    }
                });
            }

        }

    }
    /**
     * Shows the duel block whenever getDuel is non-null; the logos fall back to icon_duel_wait
     * through the image options.
     */
    private void setDuelView(ViewHolder holder,final TweetModel tweetModel){
        if(tweetModel.getDuel() != null){
            visible(holder.mLlDuel);

            if(tweetModel.getDuel().getStartTeam() != null){
                mImageLoader.displayImage(tweetModel.getDuel().getStartTeam().getLogo(),holder.mCivDuelLeftLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                holder.mTvDuelLeftName.setText(tweetModel.getDuel().getStartTeam().getName());
            }

            if(tweetModel.getDuel().getAcceptTeam() != null){
                mImageLoader.displayImage(tweetModel.getDuel().getAcceptTeam().getLogo(), holder.mCivDuelRightLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                holder.mTvDuelRightName.setText(tweetModel.getDuel().getAcceptTeam().getName());
            }else{
                // A duel with no accepting team yet shows a placeholder name and the waiting logo.
                holder.mTvDuelRightName.setText(mContext.getString(R.string.appoint_war_detail_no_name));
                mImageLoader.displayImage(null, holder.mCivDuelRightLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
            }

            // Routing is decided at click time. Any non-zero getTop opens the bet detail, and so
            // does status 1 combined with isWithWinnerBet. Everything else opens
            // DuelDetailActivity; status 1 without a winner bet, for example, lands there.
            holder.mLlDuel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Duel duel = tweetModel.getDuel();
                    if (tweetModel.getTop() != 0) {
                        DuelBetDetailActivity.startActivity(mContext, tweetModel.getDuel().getId());
                    } else if (duel.getStatus() == 1 && duel.isWithWinnerBet()) {
                        DuelBetDetailActivity.startActivity(mContext, tweetModel.getDuel().getId());
                    } else {
                        DuelDetailActivity.startActivity(mContext, tweetModel.getDuel().getId());
                    }
                   
                }
            });
        }
    }
    
    /**
     * The block is first made visible and then hidden again if the title is empty, so only titled
     * posts show. The tip line appears only for postType 1.
     */
    private void setPostTiebaView(ViewHolder holder,final TweetModel tweetModel){
        visible(holder.mLlPostTieba);
        if (tweetModel.getPostType() == 1) {
        	holder.mTvTiebaTip.setVisibility(View.VISIBLE);
        } else {
        	holder.mTvTiebaTip.setVisibility(View.GONE);
		}

        if (TextUtils.isEmpty(tweetModel.getPostTitle())) {
        	gone(holder.mLlPostTieba);
        } else {
        	holder.mTvTiebaTitle.setText(tweetModel.getPostTitle());
        	holder.mLlPostTieba.setOnClickListener(new OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// The post id is passed under "id" to TiebaDetailActivity.
        			Intent intent = new Intent(mContext, TiebaDetailActivity.class);
        			intent.putExtra("id", tweetModel.getPostId());
        			mContext.startActivity(intent);
        		}
        	});
		}
        
    }

    /**
     * Shows the container only when both the link text and the link URL are non-empty; either one
     * missing hides it.
     */
    void isShowLinkContent(LinearLayout container, TweetModel model) {
        if (StringUtils.isEmpty(model.getToText())
                || StringUtils.isEmpty(model.getToUrl())) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches every child view of one inflated item_tweet row so getView can rebind recycled rows
     * without calling findViewById again.
     */
    public static class ViewHolder {
        ImageButton mIbVideo;
        LinearLayout mllVoice;
        ProTextView mTvContent;
        PendantView mCIUserLogo;
        TextView mTvAuthor;
        TextView mTvTime;
        LinearLayout mLlLikeContainer;
        TextView mTvLikeNum;
        LinearLayout mLlCommontContainer;
        TextView mTvCommontNum;
        NoScrollGridView mNgPic;
        ImageView mVIv;
        LinearLayout mMedalLL;
        TextView mTvLocation;
        LinearLayout mLlLinkContainer;
        TextView mTvSrcLink;
        
        // buy hero
        RelativeLayout mRlBuyHero;
        ImageView mIvHeroLogo;
        TextView mTvHeroName;
        TextView mTvHeroGoodFor;

        // buy hero skin
        LinearLayout mLlHeroSkin;
        ImageView mIvHeroSkin;

        // upgrade logo
        LinearLayout mLlUpGrade;
        ImageView mIvUpGrade;

        // degrade logo
        LinearLayout mLlDeGrade;
        ImageView mIvDeGrade;

        // create team
        LinearLayout mLlCreateTeam;
        CircleImageView mCivTeamLogo;
        TextView mTvTeamName;

        // follow zhubo
        LinearLayout mLlFollowZhubo;
        ImageView mIvZhuboIcon;
        ImageView mIvZhuboSex;
        TextView mTvZhuboName;

        // join bet
        LinearLayout mLlBet;
        CircleImageView mCivLeftLogo;
        TextView mTvLeftName;
        CircleImageView mCivRightLogo;
        TextView mTvRightName;

        // 邀约战
        LinearLayout mLlDuel;
        CircleImageView mCivDuelLeftLogo;
        TextView mTvDuelLeftName;
        CircleImageView mCivDuelRightLogo;
        TextView mTvDuelRightName;
        
        // 帖吧
        LinearLayout mLlPostTieba;
        TextView mTvTiebaTip;
        TextView mTvTiebaTitle;
        
        // zhanji
        LinearLayout mLlZhanji;
        ImageView mIvZjHeroIcon;
        TextView mTvKillCount;
        TextView mTvDeathCount;
        TextView mTvHelpCount;
        LinearLayout mLlHonorIcon;
        ImageView mIvTop;

        /**
         * Every id must exist in item_tweet with the cast type used here, or the field ends up
         * null or the cast fails.
         */
        ViewHolder(View view) {
            mIbVideo = (ImageButton) view.findViewById(R.id.tweet_video);
            mllVoice = (LinearLayout) view.findViewById(R.id.voice_layout);
            mTvContent = (ProTextView) view.findViewById(R.id.tweet_content);
            mCIUserLogo = (PendantView) view.findViewById(R.id.userlogo);
            mTvAuthor = (TextView) view.findViewById(R.id.tweet_author);
            mTvTime = (TextView) view.findViewById(R.id.tweet_time);
            mLlLikeContainer = (LinearLayout) view.findViewById(R.id.tweet_likes);
            mTvLikeNum = (TextView) view.findViewById(R.id.tweet_likes_count);
            mLlCommontContainer = (LinearLayout) view.findViewById(R.id.tweet_comments);
            mTvCommontNum = (TextView) view.findViewById(R.id.tweet_comments_count);
            mNgPic = (NoScrollGridView) view.findViewById(R.id.tweet_pictures);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
            mTvLocation = (TextView) view.findViewById(R.id.tweet_location);
            mLlLinkContainer = (LinearLayout) view.findViewById(R.id.ll_link_container);
            mTvSrcLink = (TextView) view.findViewById(R.id.tv_src_link);
            
            // buy hero
            mRlBuyHero = (RelativeLayout) view.findViewById(R.id.layout_bug_hero);
            mIvHeroLogo = (ImageView) view.findViewById(R.id.iv_hero_logo);
            mTvHeroName = (TextView) view.findViewById(R.id.tv_hero_name);
            mTvHeroGoodFor = (TextView) view.findViewById(R.id.tv_hero_goodfor);

            // buy hero skin
            mLlHeroSkin = (LinearLayout) view.findViewById(R.id.layout_buy_heroskin);
            mIvHeroSkin = (ImageView) view.findViewById(R.id.iv_hero_skin);

            // upgrade logo
            mLlUpGrade = (LinearLayout) view.findViewById(R.id.layout_upgrade_icon);
            mIvUpGrade = (ImageView) view.findViewById(R.id.iv_upgrade_logo);

            // degrade logo
            mLlDeGrade = (LinearLayout) view.findViewById(R.id.layout_degrade_icon);
            mIvDeGrade = (ImageView) view.findViewById(R.id.iv_degrade_logo);

            // create team
            mLlCreateTeam = (LinearLayout) view.findViewById(R.id.layout_create_team);
            mCivTeamLogo = (CircleImageView) view.findViewById(R.id.iv_team_logo);
            mTvTeamName = (TextView) view.findViewById(R.id.tv_team_name);

            // follow zhubo
            mLlFollowZhubo = (LinearLayout) view.findViewById(R.id.layout_follow_zhubo);
            mIvZhuboIcon = (ImageView) view.findViewById(R.id.iv_zhubo_icon);
            mIvZhuboSex = (ImageView) view.findViewById(R.id.iv_zhubo_sex);
            mTvZhuboName = (TextView) view.findViewById(R.id.tv_zhubo_name);

            mLlBet = (LinearLayout) view.findViewById(R.id.layout_join_bet);
            mCivLeftLogo = (CircleImageView) view.findViewById(R.id.iv_left_logo);
            mTvLeftName = (TextView) view.findViewById(R.id.tv_left_name);
            mCivRightLogo = (CircleImageView) view.findViewById(R.id.iv_right_logo);
            mTvRightName = (TextView) view.findViewById(R.id.tv_right_name);
            
            mLlDuel = (LinearLayout) view.findViewById(R.id.layout_join_duel);
            mCivDuelLeftLogo = (CircleImageView) view.findViewById(R.id.iv_duel_left_logo);
            mTvDuelLeftName = (TextView) view.findViewById(R.id.tv_duel_left_name);
            mCivDuelRightLogo = (CircleImageView) view.findViewById(R.id.iv_duel_right_logo);
            mTvDuelRightName = (TextView) view.findViewById(R.id.tv_duel_right_name);
            
            mLlPostTieba = (LinearLayout) view.findViewById(R.id.layout_post_tieba);
            mTvTiebaTip = (TextView) view.findViewById(R.id.tv_tieba_tip);
            mTvTiebaTitle = (TextView) view.findViewById(R.id.tv_tieba_title);
            

            // zhanji
            mLlZhanji = (LinearLayout) view.findViewById(R.id.layout_zhanji);
            mIvZjHeroIcon = (ImageView) view.findViewById(R.id.iv_zhanji_heroicon);
            mTvKillCount = (TextView) view.findViewById(R.id.tv_killcount);
            mTvDeathCount = (TextView) view.findViewById(R.id.tv_deathcount);
            mTvHelpCount = (TextView) view.findViewById(R.id.tv_helpcount);
            mLlHonorIcon = (LinearLayout) view.findViewById(R.id.ll_honor_icon);

            mIvTop = (ImageView) view.findViewById(R.id.iv_top);
        }
    }

    /**
     * Shared handler for all video buttons; it reads the URL from the view tag set in getView and
     * ignores taps when that tag is null or empty. The extras pass the URL as "uri" and the String
     * "true", not a boolean, as "isNet".
     */
    @Override
    public void onClick(View v) {
        String videoUrl = (String) v.getTag(R.string.tag_video_url);

        if (!StringUtils.isNullEmpty(videoUrl)) {
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("uri", videoUrl);
            intent.putExtra("isNet", "true");
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds one row's target URL and hands it to the shared Router with a null second argument and
     * the activity as context.
     */
    class ClikLink implements OnClickListener {
        private String mLinkUrl;

        public ClikLink(String url) {
            mLinkUrl = url;
        }

        @Override
        public void onClick(View v) {
            Router.sharedRouter().open(mLinkUrl, null, mContext);
        }
    }

    /**
     * Makes the like and comment containers visible through the base class helper.
     */
    private void setCommontOrLikeView(ViewHolder viewHolder) {
        visible(viewHolder.mLlLikeContainer, viewHolder.mLlCommontContainer);
    }

    /**
     * Sex value 1 selects the male drawable, and every other value, including unset ones, selects
     * the female drawable.
     */
    void setSexView(ViewHolder holder, int sex) {
        if (sex == 1) {
            holder.mIvZhuboSex.setImageResource(R.drawable.male);
        } else {
            holder.mIvZhuboSex.setImageResource(R.drawable.female);
        }
    }

    /**
     * VoiceViewHolder is called statically, so these hooks act on voice playback across all rows;
     * the host must call them from its own lifecycle.
     */
    public void onPause() {
        VoiceViewHolder.onPause();
    }

    public void onStop() {
        VoiceViewHolder.onStop();
    }


    /**
     * Posts a NotifyVoiceViewChange event on the default EventBus whenever a voice view asks for a
     * refresh, leaving any redraw to subscribers of that event.
     */
    class Refresh implements VoiceViewHolder.RefreshViewCallback {
        @Override
        public void onRefresh() {
            EventBusManager.NotifyVoiceViewChange event = new EventBusManager.NotifyVoiceViewChange();
            EventBus.getDefault().post(event);
        }
    }
}
