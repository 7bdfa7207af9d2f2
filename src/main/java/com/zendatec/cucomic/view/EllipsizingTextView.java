/*
 * TextView that cuts its own text to the max line count and ends it with "...". Each outside text
 * change stores the full text and marks the view dirty. On the next draw, ellipsizeText measures
 * the full text with a StaticLayout at the content width and cuts it after the last allowed line.
 * It then drops characters until the text plus the ellipsis fits, and sets the result while a flag
 * keeps onTextChanged from taking it as new full text. Listeners are told when the cut state
 * flips.
 */
package com.zendatec.cucomic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动缩略的TextView，忽略setEllipsize设置的省略号位置
 */
public class EllipsizingTextView extends TextView {

  private static final String ELLIPSIS = "...";

  /**
   * Fired only when the ellipsized state changes, not on every draw.
   */
  public interface EllipsizeListener {
    void onEllipsizeChanged(boolean ellipsized);
  }

  private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizingTextView.EllipsizeListener>();
  private boolean ellipsized;

  /**
   * -1 means setMaxLines was never called, and ellipsizeText then leaves the text whole.
   */
  private int maxLinesValue = -1;
  /**
   * Kept here so buildLayout measures with the same spacing the view draws with; the defaults
   * match TextView's.
   */
  private float spacingMult = 1.0f;
  private float spacingAdd = 0.0f;

  /**
   * Untruncated text and the source for every pass. It is only updated by outside text changes.
   */
  private String fullText;

  /**
   * True while ellipsizeText calls setText, so onTextChanged does not overwrite fullText with the
   * shortened text.
   */
  private boolean settingText;

  /**
   * Set by max-line or text changes and cleared after a pass, so onDraw does not measure again on
   * every frame.
   */
  private boolean needsEllipsize;

  public EllipsizingTextView(Context context) {
    super(context);
  }

  public EllipsizingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setMaxLines(int maxlines) {
    super.setMaxLines(maxlines);

    maxLinesValue = maxlines;
    needsEllipsize = true;
  }

  /**
   * Returns the stored value instead of asking TextView, so it is -1 until setMaxLines runs.
   */
  @Override
  @SuppressLint("Override")
  public int getMaxLines() {
    return maxLinesValue;
  }

  @Override
  public void setLineSpacing(float add, float mult) {
    this.spacingAdd = add;
    this.spacingMult = mult;

    super.setLineSpacing(add, mult);
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);

    if (!settingText) {
      fullText = text.toString();
      needsEllipsize = true;
    }
  }

  @Override
  public void setEllipsize(TextUtils.TruncateAt where) {
    // Ellipsize is to be handled by this class
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (needsEllipsize) {
      // Turns off TextView's own ellipsizing, so only the ellipsis added here appears.
      super.setEllipsize(null);
      ellipsizeText();
    }

    super.onDraw(canvas);
  }

  private void ellipsizeText() {
    int maxLines = getMaxLines();
    String workingText = fullText;
    boolean ellipsized = false;

    Log.d("test", "----------------"+maxLines+"------------------");
    if (maxLines != -1) {
      Layout layout = buildLayout(workingText);
      if (layout.getLineCount() > maxLines) {
    	  System.out.println(layout.getLineCount()+"\t"+maxLines);
        // getLineEnd(maxLines - 1) is the offset just past the last allowed line. For example,
        // with maxLines 2 the first two lines are kept and trailing spaces are trimmed.
        workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
        
        // 加上省略号后仍超出行数时逐个去掉末尾字符
        Layout ellipsizedLayout = buildLayout(workingText + ELLIPSIS);
        // The length check ends the loop even if "..." alone cannot fit; the text is then just the
        // ellipsis.
        while (ellipsizedLayout.getLineCount() > maxLines && workingText.length() > 0) {
        	System.out.println(ellipsizedLayout.getLineCount()+"\t"+maxLines);
        	int index = workingText.lastIndexOf(' ');
        	System.out.println(index);
          // One character is dropped at a time, and the result is measured again.
          workingText = workingText.substring(0, workingText.length()-1);
          ellipsizedLayout = buildLayout(workingText + ELLIPSIS);
        }

        workingText = workingText + ELLIPSIS;
        ellipsized = true;
      }
    }

    // Skips setText when the current text already equals this string, which avoids another text
    // change and layout.
    if (!workingText.equals(getText())) {
      settingText = true;

      try {
        setText(workingText);
      } finally {
        // Runs even if setText throws, so later outside changes still update fullText.
        settingText = false;
      }
    }

    needsEllipsize = false;
    if (ellipsized != this.ellipsized) {
      this.ellipsized = ellipsized;
      for (EllipsizeListener listener : ellipsizeListeners) {
        listener.onEllipsizeChanged(ellipsized);
      }
    }
  }

  /**
   * Measures at the view's width minus horizontal padding. It is only reached from onDraw, so the
   * view has already been laid out.
   */
  private Layout buildLayout(String workingText) {
    return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
        Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
  }

}
