/*
 * Answers forum questions for the screens: which thread and post actions the signed-in forum user
 * may take, how long a text to send is, and how replies and smileys become styled text. Every
 * permission check reads the user from CosApp.getmTiebaUser() at call time, through
 * getAdminOperate or directly. A right is granted only when isAllowed finds a positive number in
 * the matching flag, so nothing is cached and a sign-out takes effect on the next call. The text
 * helpers hand smiley and link work to Smileyhelper, and build the reply header's spans directly.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.ReplyComment;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.widget.smiley.Smiley;
import com.nd.cosbox.widget.smiley.Smileyhelper;

/**
 * 贴吧：管理权限、字数统计与内容显示
 */
public class TiebaUtils {

    /**
     * special value of a reward (悬赏) thread.
     */
    public static final int SPECIAL_REWARD = 3;

    /**
     * Digest (精华) right. It is false when nobody is signed in or the user carries no admin data.
     */
    public static boolean canDigest() {
        TiebaUser.AdminOperate admin = getAdminOperate();
        return admin != null && isAllowed(admin.allowdigestthread);
    }

    /**
     * This check and the next two follow the same pattern, each reading its own flag of the admin
     * data.
     */
    public static boolean canTop() {
        TiebaUser.AdminOperate admin = getAdminOperate();
        return admin != null && isAllowed(admin.allowstickthread);
    }

    public static boolean canUp() {
        TiebaUser.AdminOperate admin = getAdminOperate();
        return admin != null && isAllowed(admin.allowbumpthread);
    }

    public static boolean canShut() {
        TiebaUser.AdminOperate admin = getAdminOperate();
        return admin != null && isAllowed(admin.allowclosethread);
    }

    /**
     * Gives the same answer as canShut, because closing uses the close-thread flag.
     */
    public static boolean canClose() {
        return canShut();
    }

    /**
     * The signed-in forum user wrote it (same uid), or may delete posts.
     */
    public static boolean uidIsCurrentOrIsAdmin(String uid) {
        TiebaUser user = CosApp.getmTiebaUser();
        if (user == null) {
            return false;
        }
        // A null uid never matches, so the answer then rests only on the delete permission.
        if (uid != null && uid.equals(user.getUid())) {
            return true;
        }
        // For someone else's post, deletion is allowed only with a positive allowdelpost.
        return user.getAdminOperate() != null && isAllowed(user.getAdminOperate().allowdelpost);
    }

    /**
     * Takes the author's uid and gives the same answer as uidIsCurrentOrIsAdmin.
     */
    public static boolean getCanDelete(String authorId) {
        return uidIsCurrentOrIsAdmin(authorId);
    }

    /**
     * Only the author of a running reward thread (special 3, price above 0) picks the best answer.
     */
    public static boolean canUpBestAnswer(Tieba tieba) {
        TiebaUser user = CosApp.getmTiebaUser();
        return tieba != null && user != null && tieba.getSpecial() == SPECIAL_REWARD && tieba.getPrice() > 0
                && user.getUid() != null && user.getUid().equals(tieba.getAuthorid());
    }

    /**
     * Length of the text to send: index 0 is the word count, index 1 the number of ASCII
     * characters in it. Every character counts 1; with halfForAscii an ASCII character counts 0.5,
     * so "ab中" gives 2 instead of 3.
     */
    public static float[] getWordCount(String text, boolean halfForAscii) {
        float count = 0;
        int ascii = 0;
        // text must not be null. Counting goes by UTF-16 units, so a character outside the Basic
        // Multilingual Plane adds 2 rather than 1.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 128) {
                ascii++;
                count += halfForAscii ? 0.5f : 1;
            } else {
                count += 1;
            }
        }
        // Returned as floats so the count can keep a half.
        return new float[]{count, ascii};
    }

    /**
     * Forum smiley markers ("[tip]") in the text drawn as smileys of size dp; null gives "".
     */
    public static SpannableString resolveSmiley(Context context, CharSequence text, int size) {
        if (text == null) {
            return new SpannableString("");
        }
        return Smileyhelper.getInstance().getSmileySpannableString(text.toString(), Smiley.TYPE_WEIBO, size);
    }

    /**
     * Makes every web address in the text a link that opens in the browser.
     */
    public static void matchURL(SpannableString ss) {
        // The spans are added to ss itself, and ss.toString() is the text searched.
        Smileyhelper.getInstance().getHtml(ss, ss.toString(), true);
    }

    /**
     * Puts the reply's header into the view: the author, and "回复 name" when it answers someone,
     * then ":". The caller appends the content itself.
     */
    public static void setCommentContent(ReplyComment reply, Context context, TextView textView, String content) {
        // The author and the replied-to name share this colour.
        int nameColor = context.getResources().getColor(R.color.wblst_url_blue_color);
        SpannableStringBuilder header = new SpannableStringBuilder();
        appendColored(header, reply.getAuthor(), nameColor);
        // A null or empty replyname means a direct reply, giving author + ":". Otherwise it is
        // author, then the reply string, then the name, then ":".
        if (!StringUtils.isEmptyNull(reply.getReplyname())) {
            header.append(context.getString(R.string.reply));
            appendColored(header, reply.getReplyname(), nameColor);
        }
        header.append(":");
        // Replaces whatever the view showed before.
        textView.setText(header);
    }

    /**
     * The text view drawn into a bitmap at its own measured size, to be used in an ImageSpan.
     */
    public static Drawable getImageSpanDrawble(Context context, TextView textView) {
        // UNSPECIFIED in both directions lets the view take its natural size, since no parent
        // limits it here.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        // The view needs bounds from layout before draw can paint it into the bitmap.
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        textView.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // ImageSpan sizes and places the image from the drawable's bounds, so they must equal the
        // bitmap size.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        // start is taken before the append so the span covers only the new text; for null text the
        // span is empty.
        int start = builder.length();
        builder.append(text == null ? "" : text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later right before or after the name out of the
        // colour.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static TiebaUser.AdminOperate getAdminOperate() {
        TiebaUser user = CosApp.getmTiebaUser();
        // null when no user is signed in, or when the user has no admin data.
        return user == null ? null : user.getAdminOperate();
    }

    // Permission values come as numbers in text; above 0 grants the right.
    private static boolean isAllowed(String value) {
        // "0" or a non-number denies the right; "1" grants it.
        return StringUtils.isNumeric(value) && Integer.parseInt(value) > 0;
    }
}
