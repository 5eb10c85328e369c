/*
 * Composite avatar view that stacks a head image, an honor frame image and a charm badge inside a
 * RelativeLayout, sized from XML attributes. initView reads the sizes, icon and visibility flags
 * from the PendantView styleable, falling back to 100, 90 and 30 pixels. It then creates the three
 * child views with fixed ids, positions them and applies the visibility setters. Callers fill the
 * images through the showHonorHead overloads, which hand off to CommonUI, or by fetching the child
 * views through the getters.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 进一步封装，方便调用
 */
public class PendantView extends RelativeLayout {

    private static final int DEFAULT_BIG_SIZE = 100;
    private static final int DEFAULT_SMALL_SIZE = 90;
    private static final int DEFAULT_MEILI_SIZE = 30;

    private CircleImageView ivHead; // 头像
    private CircleImageView ivHonor; // 主要用于头像框+光圈
    private ImageView ivMeili; // 魅力值标签

    private int bigSize; // 头像框w+h
    private int smallSize; // 头像h+w
    private int meiliSize; // 标签w+h
    private int meiliIcon; // 标签图片
    private boolean showBig;
    private boolean showMeili;

    private View parentView;

    public PendantView(Context context) {
        super(context);
    }

    public PendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, 0);
    }

    public PendantView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PendantView, defStyleAttr, 0);
        bigSize = a.getDimensionPixelSize(R.styleable.PendantView_bigSize, DEFAULT_BIG_SIZE);
        smallSize = a.getDimensionPixelSize(R.styleable.PendantView_smallSize, DEFAULT_SMALL_SIZE);
        meiliSize = a.getDimensionPixelSize(R.styleable.PendantView_meiliSize, DEFAULT_MEILI_SIZE);
        // A resource id of 0 means no icon was given; the check at the end of initView skips
        // setting the image in that case.
        meiliIcon = a.getResourceId(R.styleable.PendantView_meiliIcon, 0);
        showBig = a.getBoolean(R.styleable.PendantView_showBig, false);
        showMeili = a.getBoolean(R.styleable.PendantView_showMeili, false);

        ivHonor = new CircleImageView(context);
        ivHead = new CircleImageView(context);
        ivMeili = new ImageView(context);
        ivHonor.setId(R.id.pendantview_honor);
        ivHead.setId(R.id.pendantview_head);
        ivMeili.setId(R.id.pendantview_meili);

        LayoutParams parentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentParams.addRule(CENTER_IN_PARENT, R.id.pendantview_honor);
        parentParams.addRule(CENTER_IN_PARENT, R.id.pendantview_head);
        parentParams.addRule(CENTER_HORIZONTAL, R.id.pendantview_meili);
        LayoutParams honorParams = new LayoutParams(bigSize, bigSize);
        honorParams.addRule(CENTER_IN_PARENT);
        // Frame and head share the same top margin of smallSize / 6, which is 15 px with the
        // default head size of 90.
        honorParams.setMargins(0, smallSize / 6, 0, 0);
        ivHonor.setLayoutParams(honorParams);
        LayoutParams headParams = new LayoutParams(smallSize, smallSize);
        headParams.addRule(CENTER_IN_PARENT);
        headParams.setMargins(0, smallSize / 6, 0, 0);
        ivHead.setLayoutParams(headParams);
        LayoutParams meiliParams = new LayoutParams(meiliSize, meiliSize);
        meiliParams.addRule(CENTER_HORIZONTAL);
        // The negative top margin of -smallSize / 11 is -8 px with the default 90, after integer
        // division, and pulls the badge upward. The badge is only centered horizontally.
        meiliParams.setMargins(0, -smallSize / 11, 0, 0);
        ivMeili.setLayoutParams(meiliParams);

        // RelativeLayout draws children in the order they are added, so the frame draws over the
        // head and the badge over both.
        addView(ivHead);
        addView(ivHonor);
        addView(ivMeili);
        setLayoutParams(parentParams);

        // Applying the XML flags through the setters keeps the fields and the child visibility in
        // step.
        setShowBig(showBig);
        setShowMeili(showMeili);

        if (meiliIcon != 0) {
            ivMeili.setImageResource(meiliIcon);
        }
    }

    /**
     * 显示头像框与光圈
     *
     * @param context       上下文
     * @param avatarBox     头像框
     * @param avatarPendant 头像光圈
     */
    public void showHonorHead(Context context, int avatarBox, int avatarPendant) {
        // This overload works on resource ids and also passes the badge view, while the URL
        // overload below receives only the frame.
        CommonUI.showHonorHead(context, ivHonor, ivMeili, avatarBox, avatarPendant);
    }

    /**
     * 根据url显示头像框
     *
     * @param avatarBoxUrl    头像框url
     * @param avatarType
     */
    public void showHonorHead(String avatarBoxUrl, int avatarType) {
        CommonUI.showHonorHead(ivHonor, avatarBoxUrl, avatarType);
    }



    public CircleImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvMeili() {
        return ivMeili;
    }

    public CircleImageView getIvHonor() {
        return ivHonor;
    }

    /**
     * @param showBig 是否显示 头像框+光圈
     */
    public void setShowBig(boolean showBig) {
        this.showBig = showBig;
        if (showBig) {
            ivHonor.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout while it is hidden.
            ivHonor.setVisibility(INVISIBLE);
        }
    }

    /**
     * 是否显示魅力值标签
     * @param showMeili boolean
     */
    public void setShowMeili(boolean showMeili) {
        this.showMeili = showMeili;
        if (showMeili) {
            ivMeili.setVisibility(VISIBLE);
        } else {
            ivMeili.setVisibility(INVISIBLE);
        }
    }

}
