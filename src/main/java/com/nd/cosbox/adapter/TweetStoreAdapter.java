/*
 * Binds a list of saved feed posts (PraiserModel entries wrapping a TweetModel) to recycled rows
 * of the item_tweet layout. getView caches the row's views in a ViewHolder, fills the shared parts
 * (author, text, address, link bar, time, counts, images, video, voice) and hides every
 * type-specific section. It then hands the holder to exactly one type setter chosen by the tweet's
 * type code, and that setter makes its own section visible and may overwrite the content text.
 * Click handling either starts another Activity from mContext or, for the video button, reads the
 * URL stored in the view's tag. Voice playback lives in VoiceViewHolder, which the host drives
 * through onPause/onStop and which reports redraws through the shared Refresh callback.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.VideoPlayActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.PraiserModel;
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
 * 收藏动态帖子
 */
public class TweetStoreAdapter extends BaseListAdapter<PraiserModel> implements View.OnClickListener {

    /**
     * Kept as an Activity rather than a plain Context because every click path calls startActivity
     * on it; it is also the source for resources, strings and the database table helpers.
     */
    protected final Activity mContext;
    private final LayoutInflater mInflater;

    /**
     * One callback instance shared by every row's voice view; each redraw request becomes a single
     * EventBus post (see Refresh).
     */
    Refresh mRefresh = new Refresh();

    /**
     * The inflater is taken from the Activity once, so every row is inflated with the Activity's
     * theme.
     */
    public TweetStoreAdapter(Activity context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Standard view-holder recycling: a row is inflated only when no convertView is offered;
     * otherwise its cached holder is read back from the tag, so every field below must be reset on
     * each bind or it keeps the previous row's state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied by the inflater.
            convertView = mInflater.inflate(R.layout.item_tweet, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row is bound only when both the list entry and its wrapped tweet are non-null;
        // otherwise the view is returned untouched.
        PraiserModel model = (PraiserModel) getItem(position);
        if (model != null && model.getTweet() != null) {
            final TweetModel tweet = model.getTweet();
            if (tweet.getFromUser() != null) {
                // Avatar, name and honor frame/pendant are set only when the tweet carries a
                // sender; the click handler below checks the sender again at click time.
                mImageLoader.displayImage(tweet.getFromUser().getAvatar(), holder.mCIUserLogo.getIvHead(),
                        mDpOptionHeadIcon);
                holder.mTvAuthor.setText(tweet.getFromUser().getName());
                holder.mCIUserLogo.showHonorHead(mContext, tweet.getFromUser().getAvatarBox(),tweet.getFromUser().getAvatarPendant());
            }
            //文字内容
            setContentTextView(holder.mTvContent, tweet.getContent());
            //地址
            setAddressView(holder.mTvLocation, tweet.getAddress());
            //先隐藏所有类型的布局
            gone(holder.mRlBuyHero, //购买英雄
                    holder.mLlZhanji,//战绩
                    holder.mLlHeroSkin,
                    holder.mLlUpGrade,//升级
                    holder.mLlDeGrade,
                    holder.mLlCreateTeam,
                    holder.mLlFollowZhubo,
                    holder.mLlBet,
                    holder.mLlDuel,
                    holder.mLlPostTieba);
            // The sections were all hidden just above, so only the setter picked here can show
            // one; types 201–205 cover hero, skin, rank up, rank down and match record, while 7,
            // 5, 2, 3 and 104 cover team, streamer follow, bet, duel and forwarded post. Any other
            // code leaves every section hidden and keeps the plain text set by setContentTextView.
            if (tweet.getType() == 201) {
                //购买英雄
                setBuyHero(holder, tweet);
            } else if (tweet.getType() == 202) {
                //购买英雄皮肤
                setBuyHeroSkin(holder, tweet);
            } else if (tweet.getType() == 203) {
                //升级段位
                setUpGradeView(holder, tweet);
            } else if (tweet.getType() == 204) {
                //降低段位
                setDeGradeView(holder, tweet);
            } else if (tweet.getType() == 205) {
                //战绩
                setMatchView(holder, tweet);
            } else if (tweet.getType() == 7) {
                //创建战队
                setCreateTeam(holder, tweet);
            } else if (tweet.getType() == 5) {
                //关注主播
                setFollowZhuboView(holder, tweet);
            } else if (tweet.getType() == 2) {
                //参与竞猜
                setJoinBetView(holder, tweet);
            } else if (tweet.getType() == 3) {
                //战队约战
                setDuelView(holder, tweet);
            } else if (tweet.getType() == 104) {
                //转发贴吧
                setPostTiebaView(holder, tweet);
            }
            //显示link容器
            isShowLinkContent(holder.mLlLinkContainer, tweet);
            //设置linkName
            holder.mTvSrcLink.setText(tweet.getToText());
            /**Link点击监听*/
            holder.mTvSrcLink.setOnClickListener(new ClikLink(tweet.getToUrl()));
            //是否为认证用户
            /**微博标志隐藏*/
            holder.mVIv.setVisibility(View.GONE);
            //移除勋章
            holder.mMedalLL.removeAllViews();
            // The name colour is reapplied on every bind so a recycled row never shows a colour
            // set elsewhere.
            holder.mTvAuthor.setTextColor(mContext.getResources().getColor(R.color.tiebalist_name_white));

            //设置用户头像监听
            holder.mCIUserLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (tweet.getFromUser() != null) {
                        // The uid is turned into a String by concatenating it with an empty string
                        // before the profile screen is opened.
                        OtherPersonActivity.startActivity(mContext, "" + tweet.getFromUser().getUid(),
                                tweet.getFromUser().getName());
                    }
                }
            });
            /**微博发表时间*/
            holder.mTvTime.setText(tweet.getDateLineStr(mContext));
            /**微博点赞数量*/
            holder.mTvLikeNum.setText(String.valueOf(tweet.getLikes()));
            /**微博评论数量*/
            holder.mTvCommontNum.setText(String.valueOf(tweet.getTotalComment()));

            /**动态配图*/
            ArrayList<String> pictures = tweet.getImages();
            /**配图*/
            if (pictures != null && pictures.size() > 0) {
                // The tweet id stored as the grid's tag identifies which post the grid currently
                // shows.
                ImageGridUtils.setImgToGrid(holder.mNgPic, pictures, mContext);
                holder.mNgPic.setTag(tweet.getId());
            } else {
                holder.mNgPic.setVisibility(View.GONE);
            }
            //视频
            if (StringUtils.isNullEmpty(tweet.getVideo())) {
                // The tag is cleared along with hiding the button, so onClick on a recycled button
                // finds no URL instead of the previous row's video.
                holder.mIbVideo.setVisibility(View.GONE);
                holder.mIbVideo.setTag(R.string.tag_video_url, null);
            } else {
                holder.mIbVideo.setTag(R.string.tag_video_url, tweet.getVideo());
                holder.mIbVideo.setVisibility(View.VISIBLE);
            }
            // The adapter itself is the click listener; the URL travels in the button's tag rather
            // than in a per-row listener.
            holder.mIbVideo.setOnClickListener(this);

            // Voice view setup goes through VoiceViewHolder, which gets the shared mRefresh so it
            // can ask for a list redraw later.
            VoiceViewHolder.setListVoiceView(holder.mllVoice, mRefresh, tweet.getVoice());

        }
        // Returned even when nothing was bound, so the list always gets a view for the position.
        return convertView;
    }

    /**
     * Empty or null content hides the text view; otherwise the text is shown. Type setters called
     * later in getView may overwrite this text.
     */
    void setContentTextView(TextView tv, String content) {
        if (StringUtils.isNullEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            // Smiley codes become image spans first; URL resolution then runs over the span's
            // plain text while keeping those spans, so smileys and links coexist.
            SpannableString span = TiebaUtils.resolveSmiley(mContext, content, 32);
            tv.setVisibility(View.VISIBLE);
            tv.setText(CommonUtils.resolveUrl(mContext, span.toString(), span));
            // Without a movement method, link spans in a TextView do not react to taps.
            tv.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }
    }

    /**
     * Hides the address line for null or empty input, so recycled rows never show an old address.
     */
    void setAddressView(TextView tv, String address) {
        if (StringUtils.isNullEmpty(address)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(address);
        }
    }

    /**
     * Looks up the hero and its positions in the local table by the tweet's hero id. If the hero
     * is not found, the section stays hidden and the content falls back to the template with an
     * empty argument.
     */
    private void setBuyHero(ViewHolder holder, final TweetModel tweetModel) {
        // A new table helper is made on each call, so every bind of a hero row queries the local
        // database again.
        Hero_Table table = new Hero_Table(mContext);
        /**获取英雄信息*/
        HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        /**获取英雄定位*/
        List<HeroPositionModel> mPositionList = table.getPosition(tweetModel.getHeroId());
        if (heroModel != null) {
            // Replaces the text set by setContentTextView with a template that receives the hero
            // name prefixed by a dash.
            holder.mTvContent.setText(mContext.getString(R.string.buy_hero_content, "—" + heroModel.getName()));
            holder.mRlBuyHero.setVisibility(View.VISIBLE);
            holder.mTvHeroName.setText(heroModel.getName());
            mImageLoader.displayImage(heroModel.getIcon(), holder.mIvHeroLogo, mDpOption);
            String goodfor = "";
            // Attack type 2 gives both the jz and yc strings joined by a space, 0 gives jz alone,
            // and any other value gives yc. The position names are then appended, each after a
            // space: attack type 0 with positions P and Q yields "jz P Q".
            if (heroModel.getAttackType() == 2) {
                goodfor = mContext.getString(R.string.jz) + " " + mContext.getString(R.string.yc);
            } else if (heroModel.getAttackType() == 0) {
                goodfor = mContext.getString(R.string.jz);
            } else {
                goodfor = mContext.getString(R.string.yc);
            }
            for (HeroPositionModel model : mPositionList) {
                goodfor = goodfor + " " + model.name;
            }
            // The goodat line is written only when at least one position exists; with an empty
            // list the view keeps whatever text it already had.
            if (!mPositionList.isEmpty()) {
                holder.mTvHeroGoodFor.setText(mContext.getString(R.string.goodat) + goodfor);
            }

            holder.mRlBuyHero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hero id is sent as a String extra under "id" to the HeroDetailFragment
                    // class.
                    Intent toDetailIntent = new Intent(mContext, HeroDetailFragment.class);
                    toDetailIntent.putExtra("id", "" + tweetModel.getHeroId());
                    mContext.startActivity(toDetailIntent);
                }
            });
        } else {
            holder.mRlBuyHero.setVisibility(View.GONE);
            holder.mTvContent.setText(mContext.getString(R.string.buy_hero_content, ""));
        }


    }


    /**
     * Resolves the skin through the skin table by the tweet's skin id; only a found skin makes the
     * section visible, but the content text is replaced in both branches.
     */
    private void setBuyHeroSkin(ViewHolder holder, final TweetModel tweetModel) {
        HeroSkin_Table skin_table = new HeroSkin_Table(mContext);
        /**获取当前皮肤信息*/
        HeroSkinModel heroSkinModel = skin_table.getSkinsByCode(tweetModel.getHeroSkinId());
        if (heroSkinModel != null) {
            visible(holder.mLlHeroSkin);
            // The template takes two arguments, the dash-prefixed skin name and the hero name; the
            // not-found branch passes two empty strings.
            holder.mTvContent.setText(mContext.getString(R.string.buy_heroskin_content, "—" + heroSkinModel.getName(), heroSkinModel.getHero_name()));
            // The image address is a fixed prefix plus the skin's icon field, so the icon value
            // must be a path relative to that prefix.
            mImageLoader.displayImage("https://images.example/box/skin/" + heroSkinModel.getIcon(), holder.mIvHeroSkin, mDpOption);
        } else {
            holder.mTvContent.setText(mContext.getString(R.string.buy_heroskin_content, "", ""));
        }
    }

    /**
     * Shows the rank-up section; the text combines the game mode name from matchType with the rank
     * name from score, and the icon is also chosen from score.
     */
    private void setUpGradeView(ViewHolder holder, TweetModel tweetModel) {
        visible(holder.mLlUpGrade);
        holder.mTvContent.setText(mContext.getString(R.string.upgrade_content,
                Constants.getGameModeValue(mContext, tweetModel.getMatchType()),
                Constants.getDuanWeiName(tweetModel.getScore())));
        holder.mIvUpGrade.setImageResource(Constants.getduanweiIconValue(mContext, tweetModel.getScore()));
    }

    /**
     * Same as setUpGradeView but with the rank-down layout and template; both read the rank from
     * getScore.
     */
    private void setDeGradeView(ViewHolder holder, TweetModel tweetModel) {
        visible(holder.mLlDeGrade);
        holder.mTvContent.setText(mContext.getString(R.string.degrade_content,
                Constants.getGameModeValue(mContext, tweetModel.getMatchType()),
                Constants.getDuanWeiName(tweetModel.getScore())));
        holder.mIvDeGrade.setImageResource(Constants.getduanweiIconValue(mContext, tweetModel.getScore()));
    }

    /**
     * Always shows the match-record section, even when the hero lookup fails; in that case only
     * the hero icon is left unset.
     */
    private void setMatchView(ViewHolder holder, TweetModel tweetModel) {
        visible(holder.mLlZhanji);
        //荣誉
        ImageGridUtils.setImageviewZjPj(mContext, CommonUtils.getPjIcon(tweetModel.getMatchHonourIcon()), holder.mLlHonorIcon);
        /**击杀/死亡/助攻*/
        holder.mTvKillCount.setText("" + tweetModel.getKill());
        holder.mTvDeathCount.setText("" + tweetModel.getDeth());
        holder.mTvHelpCount.setText("" + tweetModel.getAssists());
        Hero_Table table = new Hero_Table(mContext);
        /**获取英雄信息*/
        HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        if (heroModel != null) {
            mImageLoader.displayImage(heroModel.getIcon(), holder.mIvZjHeroIcon, mDpOption);
        }
    }

    /**
     * Shows the streamer section only when the tweet names a target user; tapping it opens that
     * user's profile.
     */
    private void setFollowZhuboView(ViewHolder holder, TweetModel tweetModel) {
        //主播
        if (tweetModel.getToUser() != null) {
            visible(holder.mLlFollowZhubo);
            //主播性别
            setSexView(holder, tweetModel.getToUser().getIntSex());
            //主播用户信息
            holder.mTvZhuboName.setText(tweetModel.getToUser().getName());
            mImageLoader.displayImage(tweetModel.getToUser().getAvatar(), holder.mIvZhuboIcon, mDpOption);
            holder.mLlFollowZhubo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherPersonActivity.startActivity(mContext, tweetModel.getToUser().getUid() + "", tweetModel.getToUser().getName());
                }
            });
        }
    }

    /**
     * The team section appears only when a team is attached. The click checks the team status at
     * tap time: status 2 shows the disband toast instead of opening the team detail.
     */
    private void setCreateTeam(ViewHolder holder, final TweetModel tweetModel) {
        //创建战队
        if (tweetModel.getTeam() != null) {
            visible(holder.mLlCreateTeam);
            mImageLoader.displayImage(tweetModel.getTeam().getLogo(), holder.mCivTeamLogo, mDpOptionHeadIcon);
            holder.mTvTeamName.setText(tweetModel.getTeam().getName());
            holder.mLlCreateTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tweetModel.getTeam().getStatus() == 2) {
                        CommonUI.toastMessage(mContext, mContext.getString(R.string.disband_zhandui));
                    } else {
                        JunTuanDetailActivity.intentActivity(mContext, tweetModel.getTeam());
                    }
                }
            });
        }
    }

    /**
     * Requires both a bet and its match. Each side's logo and name are filled only when that team
     * is present, using the default icon as the loading placeholder.
     */
    private void setJoinBetView(ViewHolder holder, TweetModel tweetModel) {
        //参与竞猜
        if (tweetModel.getBet() != null && tweetModel.getBet().getMatch() != null) {
            visible(holder.mLlBet);
            if (tweetModel.getBet().getMatch().getLeftTeam() != null) {
                mImageLoader.displayImage(tweetModel.getBet().getMatch().getLeftTeam().getLogo(), holder.mCivLeftLogo,
                        CosApp.getDefaultImageOptions(R.drawable.default_icon));
                holder.mTvLeftName.setText(tweetModel.getBet().getMatch().getLeftTeam().getName());
            }
            if (tweetModel.getBet().getMatch().getRightTeam() != null) {
                mImageLoader.displayImage(tweetModel.getBet().getMatch().getRightTeam().getLogo(), holder.mCivRightLogo,
                        CosApp.getDefaultImageOptions(R.drawable.default_icon));
                holder.mTvRightName.setText(tweetModel.getBet().getMatch().getRightTeam().getName());
            }
            holder.mLlBet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GuessDetailActivity.class);
                    // The detail screen gets the bet's id, not the match's.
                    intent.putExtra(GuessDetailActivity.PARAM_ID, tweetModel.getBet().getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the duel section when a duel is attached. The starting team fills the left side when
     * present; the right side shows the accepting team or a placeholder.
     */
    private void setDuelView(ViewHolder holder, final TweetModel tweetModel) {
        //战队约战
        if (tweetModel.getDuel() != null) {
            visible(holder.mLlDuel);
            if (tweetModel.getDuel().getStartTeam() != null) {
                mImageLoader.displayImage(tweetModel.getDuel().getStartTeam().getLogo(), holder.mCivDuelLeftLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                holder.mTvDuelLeftName.setText(tweetModel.getDuel().getStartTeam().getName());
            }
            if (tweetModel.getDuel().getAcceptTeam() != null) {
                mImageLoader.displayImage(tweetModel.getDuel().getAcceptTeam().getLogo(), holder.mCivDuelRightLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                holder.mTvDuelRightName.setText(tweetModel.getDuel().getAcceptTeam().getName());
            } else {
                // With no accepting team, the placeholder name is set and a null image is loaded,
                // so the loader shows the wait icon instead of a logo left over from a recycled
                // row.
                holder.mTvDuelRightName.setText(mContext.getString(R.string.appoint_war_detail_no_name));
                mImageLoader.displayImage(null, holder.mCivDuelRightLogo,
                        CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
            }
            holder.mLlDuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DuelDetailActivity.startActivity(mContext, tweetModel.getDuel().getId());
                }
            });
        }
    }

    /**
     * Shows the forwarded-post section first, then hides it again when the post title is empty, so
     * a post without a title shows no section.
     */
    private void setPostTiebaView(ViewHolder holder, final TweetModel tweetModel) {
        //转发帖子
        visible(holder.mLlPostTieba);
        //攻略贴
        if (tweetModel.getPostType() == 1) {
            holder.mTvTiebaTip.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTiebaTip.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(tweetModel.getPostTitle())) {
            gone(holder.mLlPostTieba);
        } else {
            holder.mTvTiebaTitle.setText(tweetModel.getPostTitle());
            holder.mLlPostTieba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TiebaDetailActivity.class);
                    // The detail screen gets the post id under the "id" key.
                    intent.putExtra("id", tweetModel.getPostId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 判断是否显示跳转链接容器(toText和toUrl都不为空时显示)
     */
    void isShowLinkContent(LinearLayout llLinkContainer, TweetModel model) {
        // Both link text and link URL must be non-empty for the bar to show; if either is missing,
        // the bar is hidden even though its text and listener are still set in getView.
        if (StringUtils.isEmpty(model.getToText()) || StringUtils.isEmpty(model.getToUrl())) {
            llLinkContainer.setVisibility(View.GONE);
        } else {
            llLinkContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared handler for every row's video button. It reads the URL from the keyed tag and does
     * nothing when the tag is null or empty, which covers rows whose tag was cleared.
     */
    @Override
    public void onClick(View v) {
        String uri = (String) v.getTag(R.string.tag_video_url);
        if (!StringUtils.isNullEmpty(uri)) {
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("uri", uri);
            // The network flag is passed as the String "true", not as a boolean extra.
            intent.putExtra("isNet", "true");
            mContext.startActivity(intent);
        }
    }

    /**
     * Makes the like and comment containers visible together.
     */
    private void setCommontOrLikeView(ViewHolder holder) {
        visible(holder.mLlLikeContainer, holder.mLlCommontContainer);
    }

    /**
     * Only 1 selects the male icon; 0, unknown or any other value falls through to the female
     * icon.
     */
    void setSexView(ViewHolder holder, int tvSex) {
        if (tvSex == 1) {
            holder.mIvZhuboSex.setImageResource(R.drawable.male);
        } else {
            holder.mIvZhuboSex.setImageResource(R.drawable.female);
        }
    }

    /**
     * Caches every sub-view of the item_tweet row so findViewById runs once per inflated row; the
     * type-specific sections are grouped under each section's container field.
     */
    public static class ViewHolder {
        /**
         * 视频
         */
        ImageButton mIbVideo;
        LinearLayout mllVoice;
        /**
         * 动态内容
         */
        ProTextView mTvContent;
        /**
         * 用户logo
         */
        PendantView mCIUserLogo;
        /**
         * 用户名称
         */
        TextView mTvAuthor;
        /**
         * 动态发表时间
         */
        TextView mTvTime;
        /**
         * TOP
         */
        TextView mTvTop;
        /**
         * 动态点赞容器
         */
        LinearLayout mLlLikeContainer;
        /**
         * 动态点赞数量
         */
        TextView mTvLikeNum;
        /**
         * 动态评论容器
         */
        LinearLayout mLlCommontContainer;
        /**
         * 动态评论数量
         */
        TextView mTvCommontNum;
        /**
         * 图片
         */
        NoScrollGridView mNgPic;
        /**
         * 是否为微博认证用户
         */
        ImageView mVIv;
        /**
         * 勋章
         */
        LinearLayout mMedalLL;
        /**
         * 位置信息
         */
        TextView mTvLocation;
        /**
         * 跳转链接容器
         */
        LinearLayout mLlLinkContainer;
        /**
         * 跳转链接文本
         */
        TextView mTvSrcLink;
        /**
         * 购买英雄
         */
        RelativeLayout mRlBuyHero;
        /**
         * Hero icon, name and the strengths line inside the buy-hero section, filled by
         * setBuyHero.
         */
        ImageView mIvHeroLogo;
        TextView mTvHeroName;
        TextView mTvHeroGoodFor;
        /**
         * 购买英雄皮肤
         */
        LinearLayout mLlHeroSkin;
        ImageView mIvHeroSkin;
        /**
         * 升级段位
         */
        LinearLayout mLlUpGrade;
        ImageView mIvUpGrade;
        /**
         * 降段
         */
        LinearLayout mLlDeGrade;
        ImageView mIvDeGrade;
        /**
         * 创建战队
         */
        LinearLayout mLlCreateTeam;
        CircleImageView mCivTeamLogo;
        TextView mTvTeamName;
        /**
         * 关注主播
         */
        LinearLayout mLlFollowZhubo;
        /**
         * Streamer avatar, sex icon and name, filled by setFollowZhuboView and setSexView.
         */
        ImageView mIvZhuboIcon;
        ImageView mIvZhuboSex;
        TextView mTvZhuboName;
        /**
         * 参与竞猜
         */
        LinearLayout mLlBet;
        /**
         * Left and right team logos and names of the bet section.
         */
        CircleImageView mCivLeftLogo;
        TextView mTvLeftName;
        CircleImageView mCivRightLogo;
        TextView mTvRightName;

        /**
         * 参与约战
         */
        LinearLayout mLlDuel;
        /**
         * Starting team (left) and accepting team (right) of the duel section.
         */
        CircleImageView mCivDuelLeftLogo;
        TextView mTvDuelLeftName;
        CircleImageView mCivDuelRightLogo;
        TextView mTvDuelRightName;

        /**
         * 转发贴吧
         */
        LinearLayout mLlPostTieba;
        /**
         * Tip label shown only for guide posts, plus the forwarded post's title.
         */
        TextView mTvTiebaTip;
        TextView mTvTiebaTitle;

        /**
         * 当前战绩
         */
        LinearLayout mLlZhanji;
        /**
         * Hero icon and kill/death/assist counts of the match-record section.
         */
        ImageView mIvZjHeroIcon;
        TextView mTvKillCount;
        TextView mTvDeathCount;
        TextView mTvHelpCount;
        /**
         * 荣誉
         */
        LinearLayout mLlHonorIcon;

        /**
         * Every lookup runs against the row root, so the layout must contain each of these ids
         * with a matching view type, or the casts fail when the row is inflated.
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
            mTvTop = (TextView) view.findViewById(R.id.tv_top);
            mLlCommontContainer = (LinearLayout) view.findViewById(R.id.tweet_comments);
            mTvCommontNum = (TextView) view.findViewById(R.id.tweet_comments_count);
            mNgPic = (NoScrollGridView) view.findViewById(R.id.tweet_pictures);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
            mTvLocation = (TextView) view.findViewById(R.id.tweet_location);
            mLlLinkContainer = (LinearLayout) view.findViewById(R.id.ll_link_container);
            mTvSrcLink = (TextView) view.findViewById(R.id.tv_src_link);
            //------------------------------动态类型---------------------------------//
            mRlBuyHero = (RelativeLayout) view.findViewById(R.id.layout_bug_hero);
            mIvHeroLogo = (ImageView) view.findViewById(R.id.iv_hero_logo);
            mTvHeroName = (TextView) view.findViewById(R.id.tv_hero_name);
            mTvHeroGoodFor = (TextView) view.findViewById(R.id.tv_hero_goodfor);
            mLlHeroSkin = (LinearLayout) view.findViewById(R.id.layout_buy_heroskin);
            mIvHeroSkin = (ImageView) view.findViewById(R.id.iv_hero_skin);
            mLlUpGrade = (LinearLayout) view.findViewById(R.id.layout_upgrade_icon);
            mIvUpGrade = (ImageView) view.findViewById(R.id.iv_upgrade_logo);
            mLlDeGrade = (LinearLayout) view.findViewById(R.id.layout_degrade_icon);
            mIvDeGrade = (ImageView) view.findViewById(R.id.iv_degrade_logo);
            mLlCreateTeam = (LinearLayout) view.findViewById(R.id.layout_create_team);
            mCivTeamLogo = (CircleImageView) view.findViewById(R.id.iv_team_logo);
            mTvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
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

            mLlZhanji = (LinearLayout) view.findViewById(R.id.layout_zhanji);
            mIvZjHeroIcon = (ImageView) view.findViewById(R.id.iv_zhanji_heroicon);
            mTvKillCount = (TextView) view.findViewById(R.id.tv_killcount);
            mTvDeathCount = (TextView) view.findViewById(R.id.tv_deathcount);
            mTvHelpCount = (TextView) view.findViewById(R.id.tv_helpcount);
            mLlHonorIcon = (LinearLayout) view.findViewById(R.id.ll_honor_icon);
        }
    }


    /**
     * Forwards the host's pause to VoiceViewHolder's static state, since playback is not owned by
     * any single row; the host screen must call this itself.
     */
    public void onPause() {
        VoiceViewHolder.onPause();
    }

    /**
     * Same forwarding for the host's stop event.
     */
    public void onStop() {
        VoiceViewHolder.onStop();
    }


    /**
     * Voice views call this when their state changes; posting a NotifyVoiceViewChange event lets
     * whatever subscribes to it refresh the list, without the adapter holding a reference to it.
     */
    class Refresh implements VoiceViewHolder.RefreshViewCallback {

        @Override
        public void onRefresh() {
            EventBusManager.NotifyVoiceViewChange event = new EventBusManager.NotifyVoiceViewChange();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Holds the URL of the row it was made for, so each bind creates a fresh listener bound to
     * that tweet's link.
     */
    class ClikLink implements View.OnClickListener {
        private String mLinkUrl;

        public ClikLink(String mLinkUrl) {
            this.mLinkUrl = mLinkUrl;
        }

        @Override
        public void onClick(View v) {
            // 网页链接用WebView打开,其余交给路由处理
            if (mLinkUrl != null && (mLinkUrl.startsWith("http://") || mLinkUrl.startsWith("https://"))) {
                CommonUtils.startWebViewForVideo(mLinkUrl, mContext);
            } else {
                Router.sharedRouter().open(mLinkUrl, null, mContext);
            }
        }
    }
}
