/*
 * Draws comment text with optional tag icons in front of it. setTagText reads a bit mask of tags
 * and calls insertTagSpan once for each set bit. insertTagSpan puts a placeholder at the front of
 * the text and covers it with an image span from createTagSpan, which maps a tag to its drawable.
 * Because each tag is inserted at index 0, the last one inserted is shown first.
 */
package com.tallatix.android.ui.view.books.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.widget.TagImageSpan;

public class CommentTextView extends TextView {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The tags are separate bits, so several can be combined in one mask. NO_TAG is -1, which has
   * every bit set, so setTagText must rule it out before it tests any bit.
   */
  public static final int NO_TAG = -1;
  public static final int TAG_TOP = 2;
  public static final int TAG_ESSENCE = 4;
  public static final int TAG_REWARD = 8;
  /**
   * The image span covers only this one character, and SPACE keeps a gap between the icon and the
   * next icon or the text.
   */
  private static final String SPAN_PLACEHOLDER = "S";
  private static final String SPACE = " ";

  public CommentTextView(Context context) {
    super(context);
  }

  public CommentTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setMaxLines(int maxLines) {
    // When PatchProxy reports the call as supported, the redirected implementation has already
    // handled it and the body below is skipped. Every method in this file that is guarded this way
    // follows the same rule.
    if (PatchProxy.proxy(new Object[]{maxLines}, this, changeQuickRedirect, false, 5642, new Class[]{int.class}, Void.TYPE).isSupported) {
      return;
    }

    super.setMaxLines(maxLines);
  }

  private void insertTagSpan(SpannableStringBuilder sb, int type) {
    if (PatchProxy.proxy(new Object[]{sb, type}, this, changeQuickRedirect, false, 5643, new Class[]{SpannableStringBuilder.class, int.class}, Void.TYPE).isSupported) {
      return;
    }

    // Inserting at 0 pushes earlier placeholders to the right. With SPAN_EXCLUSIVE_EXCLUSIVE,
    // their spans move along with them instead of growing over the new text, so each icon stays on
    // its own character.
    sb.insert(0, SPAN_PLACEHOLDER + SPACE);
    sb.setSpan(createTagSpan(type), 0, SPAN_PLACEHOLDER.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private ImageSpan createTagSpan(int type) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 5644, new Class[]{Integer.TYPE}, ImageSpan.class);
    if (proxy.isSupported) {
      return (ImageSpan) proxy.result;
    }
    int resource = 0;
    if (type == TAG_TOP) {
      resource = R.drawable.comment_top;
    } else if (type == TAG_ESSENCE) {
      resource = R.drawable.comment_jing;
    } else if (type == TAG_REWARD) {
      resource = R.drawable.comment_reward;
    }

    Drawable drawable = ContextCompat.getDrawable(getContext(), resource);
    //noinspection ConstantConditions
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    return new TagImageSpan(drawable,-100);
  }

  public void setTagText(CharSequence content, int tags) {
    if (PatchProxy.proxy(new Object[]{content, tags}, this, changeQuickRedirect, false, 5645, new Class[]{CharSequence.class, Integer.TYPE}, Void.TYPE).isSupported) {
      return;
    }

    if (!TextUtils.isEmpty(content)) {
      SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);

      // Insert order is reward, then essence, then top. For tags = 12 (essence and reward) on
      // "abc", the result is "S S abc", with the essence icon first and the reward icon second.
      if (tags != NO_TAG) {
        if ((tags & TAG_REWARD) != 0) {
          insertTagSpan(stringBuilder, TAG_REWARD);
        }
        if ((tags & TAG_ESSENCE) != 0) {
          insertTagSpan(stringBuilder, TAG_ESSENCE);
        }
        if ((tags & TAG_TOP) != 0) {
          insertTagSpan(stringBuilder, TAG_TOP);
        }
      }

      setText(stringBuilder);
    } else {
      // Empty or null content clears the view, and any tags are ignored.
      setText("");
    }
  }
}
