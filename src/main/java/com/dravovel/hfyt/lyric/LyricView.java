package com.dravovel.hfyt.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词控件：read()解析LRC歌词，SelectIndex()按播放时间选出当前行，
 * 各行从offsetY起逐行往下画，当前行高亮；页面逐步减小offsetY使当前行保持在中间。
 */
public class LyricView extends View {
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	private static final List<Integer> sTimes = new ArrayList<Integer>();
	private static final List<String> sLines = new ArrayList<String>();

	private static final int INTERVAL = 30;
	private float offsetY = 0;
	private int SIZEWORD = 20;
	private int mTextSize = 0;
	private int lrcIndex = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF999999);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(0xFFEA5504);
	}

	/** 解析LRC歌词文本，每行可有多个[mm:ss.xx]时间标签 */
	public static void read(String lrc) {
		List<int[]> order = new ArrayList<int[]>();
		List<String> texts = new ArrayList<String>();
		if (lrc != null) {
			for (String line : lrc.split("\r?\n|\r")) {
				Matcher m = TIME_TAG.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				while (m.find() && m.start() == end) {
					int ms = m.group(3) == null ? 0 : Integer.parseInt((m.group(3) + "00").substring(0, 3));
					times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
					end = m.end();
				}
				String text = line.substring(end).trim();
				for (Integer t : times) {
					order.add(new int[] { t, texts.size() });
					texts.add(text);
				}
			}
		}
		Collections.sort(order, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
			}
		});
		synchronized (sTimes) {
			sTimes.clear();
			sLines.clear();
			for (int[] o : order) {
				sTimes.add(o[0]);
				sLines.add(texts.get(o[1]));
			}
		}
	}

	/** 普通行的字号(也用于行距) */
	public void SetTextSize(int size) {
		SIZEWORD = size;
		invalidate();
	}

	/** 当前行的字号 */
	public void setmTextSize(int size) {
		mTextSize = size;
		invalidate();
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/** 按播放时间(毫秒)选出当前行，返回行号 */
	public int SelectIndex(int time) {
		int index = 0;
		synchronized (sTimes) {
			for (int i = 0; i < sTimes.size(); i++) {
				if (sTimes.get(i) <= time) {
					index = i;
				}
			}
		}
		lrcIndex = index;
		return index;
	}

	/** 当前行偏离中间时每次需要移动的距离 */
	public float SpeedLrc() {
		float center = getHeight() > 0 ? getHeight() / 2f : 220;
		float current = offsetY + (SIZEWORD + INTERVAL) * lrcIndex;
		return (current - center) / 20;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		paint.setTextSize(SIZEWORD);
		paintHL.setTextSize(mTextSize > 0 ? mTextSize : SIZEWORD);
		synchronized (sTimes) {
			if (sLines.isEmpty()) {
				canvas.drawText("暂无歌词", x, getHeight() / 2f, paint);
				return;
			}
			for (int i = 0; i < sLines.size(); i++) {
				float y = offsetY + (SIZEWORD + INTERVAL) * i;
				if (y < -SIZEWORD || y > getHeight() + SIZEWORD) {
					continue;
				}
				canvas.drawText(sLines.get(i), x, y, i == lrcIndex ? paintHL : paint);
			}
		}
	}
}
