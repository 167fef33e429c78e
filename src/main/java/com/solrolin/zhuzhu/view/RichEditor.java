/*
 * A rich text editor built on EditText. setHtml parses HTML into spans, getHtml turns the spans
 * back into HTML, and every edit reports the new HTML to the listener. Bold and underline are
 * toggles that restyle the current selection and also mark text typed afterwards. Lists are
 * paragraph bullet spans, and images are grey placeholder boxes that carry their source URL.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 笔记/邮件正文编辑器：内容以HTML进出(setHtml/getHtml)，支持加粗、下划线、列表、插入图片。
 * 用EditText加Html.fromHtml/toHtml实现，不依赖网页内核里的脚本
 */
public class RichEditor extends EditText {

	/**
	 * Matches numeric character references such as &#233; and captures the decimal code point.
	 */
	private static final Pattern ENTITY = Pattern.compile("&#(\\d+);");
	private OnTextChangeListener onTextChangeListener;
	private WebSettings settings;
	// 编辑区宽度(dp)，插入的图片按它的一半显示
	private int editorWidth;
	// 接下来输入的文字是否加粗/加下划线
	private boolean bold, underline;

	private static final SpanKind BOLD = new SpanKind() {
		public CharacterStyle create() {
			return new StyleSpan(Typeface.BOLD);
		}

		public boolean isKind(CharacterStyle span) {
			return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
		}
	};

	private static final SpanKind UNDERLINE = new SpanKind() {
		public CharacterStyle create() {
			return new UnderlineSpan();
		}

		public boolean isKind(CharacterStyle span) {
			return span instanceof UnderlineSpan;
		}
	};

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen width in dp is the editor width until setEditorWidth is called.
		editorWidth = (int) (dm.widthPixels / dm.density);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 新输入的文字带上当前的加粗/下划线状态（插入的图片不带）
				if (count > 0 && s.charAt(start) != '\uFFFC') {
					// The spans are exclusive at both ends, so each insertion gets its own span
					// rather than stretching a neighbouring one.
					if (bold) {
						getText().setSpan(BOLD.create(), start, start + count,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (underline) {
						getText().setSpan(UNDERLINE.create(), start, start + count,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (onTextChangeListener != null) {
					// Each edit serializes the whole text, so the listener always receives the
					// full current HTML.
					onTextChangeListener.onTextChange(getHtml());
				}
			}
		});
	}

	public void setHtml(String html) {
		// The toggles are cleared so the text watcher does not restyle the loaded text as it is
		// set.
		bold = false;
		underline = false;
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html,
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// Every img element becomes the same placeholder box. Html.fromHtml keeps
						// the src on the ImageSpan, and toHtml writes it back.
						return imagePlaceholder();
					}
				}, null));
		// 段落结尾多出的空行去掉
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\n') {
			end--;
		}
		text.delete(end, text.length());
		// setText fires the text watcher, so the listener is notified with the loaded content.
		setText(text);
		setSelection(text.length());
	}

	public String getHtml() {
		// Empty content gives an empty string rather than any paragraph markup.
		if (getText().length() == 0) {
			return "";
		}
		String html = Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
		// toHtml把中文等非ASCII字符写成&#编号;，还原成字符，便于保存和搜索
		Matcher matcher = ENTITY.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			int codePoint = Integer.parseInt(matcher.group(1));
			// Codes under 128 keep their reference form, so only non-ASCII characters are
			// replaced. Character.toChars also produces surrogate pairs for code points above
			// 0xFFFF.
			String replacement = codePoint < 128 ? matcher.group()
					: new String(Character.toChars(codePoint));
			// quoteReplacement stops appendReplacement from treating '$' or '\' in the text as
			// group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public void setPlaceholder(String placeholder) {
		setHint(placeholder);
	}

	public void setEditorWidth(int width) {
		editorWidth = width;
	}

	public void setEditorFontSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void focusEditor() {
		requestFocus();
	}

	/**
	 * 排版设置。编辑器不再用网页显示，这些设置只保存在一个不显示的WebView里
	 */
	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebView(getContext()).getSettings();
		}
		return settings;
	}

	public void setBold() {
		bold = !bold;
		styleSelection(bold, BOLD);
	}

	public void setUnderline() {
		underline = !underline;
		styleSelection(underline, UNDERLINE);
	}

	/**
	 * 光标所在段落加上或去掉列表符号
	 */
	public void setOl(String type) {
		Editable text = getText();
		int cursor = getSelectionStart();
		// The paragraph runs from just after the previous newline through the next one. In
		// "ab\ncd" with the cursor at 4, start is 3 and end is 5.
		int start = text.toString().lastIndexOf('\n', cursor - 1) + 1;
		int next = text.toString().indexOf('\n', cursor);
		int end = next == -1 ? text.length() : next + 1;
		if (start == end) {
			return;
		}
		BulletSpan[] bullets = text.getSpans(start, end, BulletSpan.class);
		// Any bullet overlapping the paragraph is removed instead of a second one being added,
		// which makes the call a toggle.
		if (bullets.length > 0) {
			for (BulletSpan bullet : bullets) {
				text.removeSpan(bullet);
			}
		} else {
			text.setSpan(new BulletSpan(), start, end, Spanned.SPAN_PARAGRAPH);
		}
	}

	/**
	 * 在光标处插入图片，getHtml里为<img src="url">
	 */
	public void insertImage(String url, String alt) {
		Editable text = getText();
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		// The object replacement character is the one the text watcher skips, so images never get
		// bold or underline spans.
		SpannableStringBuilder image = new SpannableStringBuilder("\uFFFC");
		image.setSpan(new ImageSpan(imagePlaceholder(), url), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.replace(Math.min(start, end), Math.max(start, end), image);
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	private Drawable imagePlaceholder() {
		float density = getResources().getDisplayMetrics().density;
		Drawable drawable = new ColorDrawable(Color.LTGRAY);
		// The box is half the editor width, converted from dp to px, in a 4:3 shape. Width 360 dp
		// at density 2 gives 360 x 270 px.
		int width = (int) (editorWidth / 2 * density);
		drawable.setBounds(0, 0, width, width * 3 / 4);
		return drawable;
	}

	// 选中的文字按on加上或去掉该样式，选区外的部分保持原样
	private void styleSelection(boolean on, SpanKind kind) {
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		// With no selection, only the toggle state changes, which affects the text typed next.
		if (start == end) {
			return;
		}
		Editable text = getText();
		for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
			if (kind.isKind(span)) {
				int spanStart = text.getSpanStart(span);
				int spanEnd = text.getSpanEnd(span);
				text.removeSpan(span);
				// The parts of an existing span outside the selection are recreated so they keep
				// the style. A bold span 0-10 with selection 3-6 turned off leaves 0-3 and 6-10
				// bold.
				if (spanStart < start) {
					text.setSpan(kind.create(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (spanEnd > end) {
					text.setSpan(kind.create(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		if (on) {
			text.setSpan(kind.create(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Pairs creating a span with recognising one, so styleSelection handles bold and underline the
	 * same way.
	 */
	private interface SpanKind {
		CharacterStyle create();

		boolean isKind(CharacterStyle span);
	}

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}
}
