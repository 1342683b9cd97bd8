package com.dravovel.hfyt.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入评论等文字(含表情字符)的EditText
 */
public class EmojiEditText extends EditText {

	public EmojiEditText(Context context) {
		super(context);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
