/*
 * Static tables of smiley assets, grouped by category. Within a category the arrays are parallel:
 * one index gives a smiley's id, asset image path and tip text, plus extra data for some
 * categories. The id ranges do not overlap: 1–21 normal, 101–116 emoji, 201–208 cos. CAT_ID is the
 * same array object as COS_ID.
 */
package com.nd.cosbox.widget.smiley;

/**
 * 表情表：每类表情的id、assets中的图片路径和文字提示，同一类的各数组按下标一一对应，id按升序排列。
 */
public class SmileyValueArray {

	/**
	 * 普通表情，最后一个是删除键
	 */
	public static final int[] NORMAL_ID = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 };
	/**
	 * Must keep the same length and order as NORMAL_ID. Id 21 maps to the delete image at the last
	 * index.
	 */
	public static final String[] NORMAL_NAME = { "smiley/normal_1.png", "smiley/normal_2.png", "smiley/normal_3.png",
			"smiley/normal_4.png", "smiley/normal_5.png", "smiley/normal_6.png", "smiley/normal_7.png",
			"smiley/normal_8.png", "smiley/normal_9.png", "smiley/normal_10.png", "smiley/normal_11.png",
			"smiley/normal_12.png", "smiley/normal_13.png", "smiley/normal_14.png", "smiley/normal_15.png",
			"smiley/normal_16.png", "smiley/normal_17.png", "smiley/normal_18.png", "smiley/normal_19.png",
			"smiley/normal_20.png", "smiley/smiley_del.png" };
	/**
	 * Tips line up with NORMAL_ID in the same way and end with the delete key's tip.
	 */
	public static final String[] NORMAL_TIP = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "删除" };

	/**
	 * Sixteen ids, matching the sixteen entries in each emoji array below. Adding an emoji means
	 * extending all five emoji arrays at the same position.
	 */
	public static final int[] EMOJI_ID = { 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116 };
	public static final String[] EMOJI_NAME = { "smiley/emoji_1f604.png", "smiley/emoji_1f60a.png",
			"smiley/emoji_1f609.png", "smiley/emoji_1f618.png", "smiley/emoji_1f61c.png", "smiley/emoji_1f633.png",
			"smiley/emoji_1f613.png", "smiley/emoji_1f62d.png", "smiley/emoji_1f621.png", "smiley/emoji_1f631.png",
			"smiley/emoji_1f495.png", "smiley/emoji_1f494.png", "smiley/emoji_1f44d.png", "smiley/emoji_1f44f.png",
			"smiley/emoji_1f525.png", "smiley/emoji_1f381.png" };
	public static final String[] EMOJI_TIP = { "笑脸", "开心", "眨眼", "亲亲", "吐舌", "脸红", "汗", "哭脸", "生气", "惊恐",
			"爱心", "心碎", "赞", "鼓掌", "火", "礼物" };
	/**
	 * emoji的unicode码点
	 */
	public static final int[] EMOJI_UNICODE = { 0x1F604, 0x1F60A, 0x1F609, 0x1F618, 0x1F61C, 0x1F633, 0x1F613,
			0x1F62D, 0x1F621, 0x1F631, 0x1F495, 0x1F494, 0x1F44D, 0x1F44F, 0x1F525, 0x1F381 };
	/**
	 * emoji的UTF-8编码（十六进制）
	 */
	public static final String[] EMOJI_HEX = { "F09F9884", "F09F988A", "F09F9889", "F09F9898", "F09F989C",
			"F09F98B3", "F09F9893", "F09F98AD", "F09F98A1", "F09F98B1", "F09F9295", "F09F9294", "F09F918D",
			"F09F918F", "F09F94A5", "F09F8E81" };

	/**
	 * 萌表情，动图为同名的drawable
	 */
	public static final int[] COS_ID = { 201, 202, 203, 204, 205, 206, 207, 208 };
	public static final String[] COS_NAME = { "smiley/cos_1.png", "smiley/cos_2.png", "smiley/cos_3.png",
			"smiley/cos_4.png", "smiley/cos_5.png", "smiley/cos_6.png", "smiley/cos_7.png", "smiley/cos_8.png" };
	/**
	 * Resource names without an extension, index-aligned with COS_ID.
	 */
	public static final String[] COS_GIF_NAME = { "cos_1", "cos_2", "cos_3", "cos_4", "cos_5", "cos_6", "cos_7", "cos_8" };
	public static final String[] COS_TIP = { "卖萌", "求抱抱", "么么哒", "哈哈哈", "委屈", "晕", "再见", "好的" };

	/**
	 * 大图表情的id，即萌表情
	 */
	public static final int[] CAT_ID = COS_ID;

	/**
	 * 没有图片的表情，提示文字在R.array.no_resource_smiley_tip
	 */
	public static final int[] NO_RESOURCE_ID = {};
	/**
	 * Both arrays are empty, so no id belongs to this group.
	 */
	public static final String[] NO_RESOURCE_NAME = {};
}
