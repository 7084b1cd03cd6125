/*
 * A text view that re-wraps its own text by inserting line breaks wherever the next character
 * would pass the content width. onMeasure keeps the text it was given in rawText and the wrapped
 * form in splitText. When the shown text equals splitText, it knows the text is its own output and
 * re-wraps rawText; otherwise it treats the shown text as new raw text. Wrapping runs only once
 * the view has a non-zero size and auto-split is on.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends androidx.appcompat.widget.AppCompatTextView {

    private static final String LINE_SEPARATOR = "\n";
    private boolean autoSplitEnabled = true;
    // the text as it was given, and the split form that onMeasure last showed for it
    private String rawText;
    private String splitText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param tv The given TextView
     * @return The re-splitted string
     */
    private String splitTextToWidth(TextView tv) {
        String content = rawText;
        Paint paint = tv.getPaint();
        //真正能显示的 view 的宽的区域
        float widthOfTv = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        StringBuilder builder = new StringBuilder();
        //替换掉回车, 换成正确的换行
        String[] paragraphs = content.replaceAll("\r", "").split(LINE_SEPARATOR);
        for (String paragraph : paragraphs) {
            float measuredWidth = paint.measureText(paragraph);
            // A paragraph that fits is copied whole; a wider one is broken character by character.
            if (measuredWidth <= widthOfTv) {
                builder.append(paragraph);
            } else {
                //有可能是英文或者是英文和中文
                float widthOfcache = 0;
                int wordCount = paragraph.length();
                for (int i = 0; i != wordCount; ++i) {
                    char word = paragraph.charAt(i);
                    float widthOfChar = paint.measureText(String.valueOf(word));
                    widthOfcache += widthOfChar;
                    // a character wider than the view still takes a line of its own
                    if (widthOfcache <= widthOfTv || widthOfcache == widthOfChar) {
                        builder.append(word);
                    } else {
                        builder.append(LINE_SEPARATOR);
                        //一定加换行
                        widthOfcache = 0;
                        // Stepping i back makes the loop re-measure the overflowing character at
                        // the start of the new line. With a width of 100 and 30-unit characters,
                        // "abcd" sums to 30, 60 and 90, then reaches 120 at d, so a break is added
                        // and d starts the next line: "abc\nd".
                        --i;
                    }

                }

            }
            // Every paragraph ends with a break here. split drops trailing empty pieces, so for
            // input ending in a newline this break restores it. Empty input becomes a single
            // break, which the deletion below removes.
            builder.append(LINE_SEPARATOR);
        }
        //如果不以换行结尾
        if (!content.endsWith(LINE_SEPARATOR)) {
            //去掉最后一个换行
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
            String shownStr = getText().toString();
            // Comparing with splitText keeps the view from adopting its own wrapped output as new
            // raw text, which would stack extra breaks on each pass.
            if (!shownStr.equals(splitText)) {
                rawText = shownStr;
            }
            String measuredStr = splitTextToWidth(this);
            // setText is skipped when wrapping changes nothing, so the measure pass that follows a
            // setText finds nothing to change and the cycle ends.
            if (!TextUtils.isEmpty(measuredStr) && !measuredStr.equals(shownStr)) {
                splitText = measuredStr;
                this.setText(measuredStr);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }
}
