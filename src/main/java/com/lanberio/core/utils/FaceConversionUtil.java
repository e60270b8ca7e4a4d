/*
 * Turns emoji tags in message text into inline images and builds the paged emoji panels.
 * getFileText must run before the other methods can find anything. It reads both line lists
 * through FileUtils, keeps only the lines whose name resolves to a drawable, fills the two lookup
 * maps and pages the lists. getExpressionString and getAliemojiContent read those maps, and every
 * image span is a 20 dp square made from a drawable looked up by name.
 */
package com.lanberio.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.lanberio.R;
import com.lanberio.maljob.bean.im.ChatEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：assets中emoji和aliemoji两个文件，每行"图片名,[文字]"，图片在drawable中。
 * 文字表情在文本里写作[文字]，显示时换成图片；动画表情以图片名作为消息内容发送。
 */
public class FaceConversionUtil {
	/** 每页表情数，另加一个删除键 */
	private static final int PAGE_SIZE = 20;
	/** 每页动画表情数 */
	private static final int ALI_PAGE_SIZE = 8;

	/**
	 * Shared instance, created on the first call to getInstace.
	 */
	private static FaceConversionUtil mFaceConversionUtil;

	/** [文字] -> 图片名 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	/** 动画表情图片名 -> [文字] */
	private HashMap<String, String> aliemojiMap = new HashMap<String, String>();

	/** 分页的表情 */
	public List<List<ChatEmoji>> emojiLists;
	/** 分页的动画表情 */
	public List<List<ChatEmoji>> aliemojiLists;

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 把文本中的[文字]换成表情图片 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// The pattern matches an opening bracket, one or more characters that are not brackets,
		// and a closing bracket, so "[a][b]" gives two matches and "[]" gives none.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(str);
		while (matcher.find()) {
			String name = emojiMap.get(matcher.group());
			if (name != null) {
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				// Tags without a known drawable stay as plain text.
				if (resId != 0) {
					spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

	/** 表情文字，整段显示为表情图片 */
	public SpannableString addFace(Context context, int imgId, CharSequence spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		// The span covers the whole text, so the whole sequence is shown as a single image.
		spannable.setSpan(getImageSpan(context, imgId), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** 列表中显示的消息内容：动画表情(类型3)显示其文字，其他原样 */
	public String getAliemojiContent(int msgType, String content) {
		if (msgType == 3 && aliemojiMap.containsKey(content)) {
			// Names missing from the map come back unchanged.
			return aliemojiMap.get(content);
		}
		return content;
	}

	/** 动画表情图片名对应的drawable */
	public int getAliemojiId(String name, Context context) {
		// Returns 0 when no drawable has this name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 读入两个表情文件并分页 */
	public void getFileText(Context context) {
		List<ChatEmoji> emojis = parse(context, FileUtils.getEmojiFile(context));
		List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
		// Example: 45 emojis give pages of 20, 20 and 5; the last page is padded with 15 empty
		// entries, and each page then gets the delete key as its 21st item.
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(emojis.subList(start,
					Math.min(start + PAGE_SIZE, emojis.size())));
			// Padding to 20 puts the delete key at index 20 on every page.
			while (page.size() < PAGE_SIZE) {
				ChatEmoji empty = new ChatEmoji();
				empty.setCharacter("");
				page.add(empty);
			}
			ChatEmoji del = new ChatEmoji();
			del.setId(R.drawable.face_del_icon);
			del.setCharacter("");
			page.add(del);
			pages.add(page);
		}
		for (ChatEmoji emoji : emojis) {
			emojiMap.put(emoji.getCharacter(), emoji.getFaceName());
		}
		List<ChatEmoji> aliemojis = parse(context, FileUtils.getAliEmojiFile(context));
		List<List<ChatEmoji>> aliPages = new ArrayList<List<ChatEmoji>>();
		// Animated pages are neither padded nor given a delete key, so 10 names give one page of 8
		// and one of 2.
		for (int start = 0; start < aliemojis.size(); start += ALI_PAGE_SIZE) {
			aliPages.add(new ArrayList<ChatEmoji>(aliemojis.subList(start,
					Math.min(start + ALI_PAGE_SIZE, aliemojis.size()))));
		}
		for (ChatEmoji emoji : aliemojis) {
			aliemojiMap.put(emoji.getFaceName(), emoji.getCharacter());
		}
		// The page lists are published only at the end, after both maps are filled.
		emojiLists = pages;
		aliemojiLists = aliPages;
	}

	/** 每行"图片名,[文字]"；没有对应图片的行略过 */
	private List<ChatEmoji> parse(Context context, List<String> lines) {
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		for (String line : lines) {
			// Fields after the second one are ignored. A line with no comma whose name resolves to
			// a drawable makes text[1] throw.
			String[] text = line.split(",");
			int resId = context.getResources().getIdentifier(text[0], "drawable", context.getPackageName());
			if (resId != 0) {
				ChatEmoji emoji = new ChatEmoji();
				emoji.setId(resId);
				emoji.setCharacter(text[1]);
				emoji.setFaceName(text[0]);
				emojis.add(emoji);
			}
		}
		return emojis;
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = PxDpTool.dip2px(context, 20);
		drawable.setBounds(0, 0, size, size);
		// ALIGN_BOTTOM aligns the image with the bottom of the surrounding line.
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
