/*
 * Represents one row of a reader page as an ordered list of PageElement items plus the geometry
 * used to place them: left margin, indent, maximum width, height and spacing. layoutElements picks
 * the gap between elements from alignMode and baseSpacing, shifts cursorX for indent or alignment,
 * then gives each element its x position from left to right. drawUnderlines draws every element
 * and joins runs of adjacent highlighted text into single underlines. The text helpers read one
 * character per element, from a TextElement or the first char of a StyledTextElement word;
 * PageInfo builds page text and paragraph offsets from toString and getElementCount.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

import java.util.ArrayList;

public class TextLine {
    /**
     * alignMode starts at 0, which is ALIGN_START; a value outside these four matches no case in
     * layoutElements, so the base spacing is used and cursorX is not shifted.
     */
    public static final int ALIGN_START = 0;
    public static final int ALIGN_FIT = 1;
    public static final int ALIGN_END = 2;
    public static final int ALIGN_CENTER = 3;
    public static ChangeQuickRedirect changeQuickRedirect;
    private int lineNumber;
    /**
     * When set, layoutElements returns at once and leaves element positions and itemSpacing as
     * they were.
     */
    private boolean frozen;//行冰封
    private boolean startsParagraph;//是否段首
    private boolean endsParagraph;//是否段尾
    private float indent;//缩进
    private float marginTop; // 行的上边距
    private float maxWidth; // 行的最大可用宽度
    private float marginLeft; // 行的左侧偏移量
    private float contentX;
    private float cursorX; // 行内的当前绘制 x 坐标
    private float lineHeight; // 行的高度
    private float itemSpacing; // 行内元素间的默认间距
    /**
     * itemSpacing is reset from this value at the start of each layout, so repeated layouts do not
     * build on a gap that an earlier layout squeezed or stretched.
     */
    private float baseSpacing; // 基准间距（始终不被修改）
    private int alignMode; // 对齐模式
    private ArrayList<PageElement> elements;

    public TextLine() {
        this.frozen = false;
        this.startsParagraph = false;
        this.endsParagraph = false;
        this.indent = 0.0f;
        this.marginTop = 0.0f;
        this.maxWidth = 0.0f;
        this.marginLeft = 0.0f;
        this.contentX = 0.0f;
        this.cursorX = 0.0f;
        this.lineHeight = 0.0f;
        this.itemSpacing = 0.0f;
        this.baseSpacing = 0.0f;
        this.lineNumber = 0;
        this.alignMode = 0;
        this.elements = new ArrayList<>();
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isStartsParagraph() {
        return startsParagraph;
    }

    public void setStartsParagraph(boolean startsParagraph) {
        this.startsParagraph = startsParagraph;
    }

    public boolean isEndsParagraph() {
        return endsParagraph;
    }

    public void setEndsParagraph(boolean endsParagraph) {
        this.endsParagraph = endsParagraph;
    }


    public int getAlignMode() {
        return alignMode;
    }

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    public float getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
        // Also setting the base makes the given value the starting point for every later
        // layoutElements call.
        this.baseSpacing = itemSpacing; // 设置基准间距
    }


    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }


    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }


    public float getContentX() {
        return contentX;
    }

    public void setContentX(float contentX) {
        this.contentX = contentX;
    }

    public void setCursorX(float cursorX) {
        this.cursorX = cursorX;
    }

    public float getCursorX() {
        return cursorX;
    }


    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }


    public float getIndent() {
        return indent;
    }

    public void setIndent(float indent) {
        this.indent = indent;
    }


    public void addElement(PageElement element) {
        if (PatchProxy.proxy(new Object[]{element}, this, changeQuickRedirect, false, 6655, new Class[]{PageElement.class}, Void.TYPE).isSupported) {
            return;
        }
        elements.add(element);
    }

    public void removeElement(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6656, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An index at or past the end is ignored instead of throwing; a negative index still
        // throws from ArrayList.remove.
        if (elements != null && index < elements.size()) {
            elements.remove(index);
        }
    }

    public ArrayList<PageElement> getElements() {
        return elements;
    }


    public PageElement getElement(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6657, new Class[]{Integer.TYPE}, PageElement.class);
        if (result.isSupported) {
            return (PageElement) result.result;
        }
        if (elements == null) return null;
        // The index is not range-checked, so an out-of-range index throws from ArrayList.get.
        return elements.get(index);
    }

    public int getElementCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6658, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return elements.size();
    }

    public void layoutElements() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6659, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only marginLeft and indent go into lenth; element widths are not included when the gap
        // is chosen.
        if (frozen) return;
        float lenth = marginLeft + indent;
        int count = getElementCount();
        // Starting from baseSpacing undoes any gap an earlier call computed.
        itemSpacing = baseSpacing; // 始终从基准间距开始

        switch (alignMode) {
            case ALIGN_START: {   // 间距铺满整行
                if (lenth >= maxWidth) {
                    itemSpacing = 0.0f; // 无法容纳，间距归零
                } else {
                    if (count - 1 > 0) {
                        // The free space is spread over the gaps: marginLeft 10, indent 20,
                        // maxWidth 300 and 6 elements give (300 - 30) / 5 = 54. With a single
                        // element there are no gaps, so the base spacing stays.
                        itemSpacing = (maxWidth - lenth) / (count - 1); // 均分剩余空间
                    }
                    // A paragraph's last row keeps at most the base gap, so a short closing row is
                    // not spread across the full width.
                    if (endsParagraph && itemSpacing > baseSpacing) {
                        // 段尾：不超过基准间距
                        itemSpacing = baseSpacing;
                    }
                }
                // cursorX is increased rather than assigned, so each call shifts from whatever
                // cursorX already holds.
                cursorX += indent;
                break;
            }
            case ALIGN_FIT: { // 仅在超宽时压缩间距
                if (lenth >= maxWidth) {
                    itemSpacing = 0.0f;
                } else {
                    // The gap shrinks only when the base gap would overflow: lenth 30, base 4, 6
                    // elements and maxWidth 40 give 30 + 20 = 50 > 40, so the gap becomes (40 -
                    // 30) / 5 = 2.
                    if ((count - 1) > 0 && (lenth + itemSpacing * (count - 1)) > maxWidth) {
                        itemSpacing = (maxWidth - lenth) / (count - 1);
                    }
                }
                cursorX += indent;
                break;
            }
            case ALIGN_END: { // 右对齐
                if ((count - 1) > 0 && (lenth + itemSpacing * (count - 1)) > maxWidth) {
                    itemSpacing = (maxWidth - lenth) / (count - 1);
                }
                // The row is pushed right by the width left after margin and gaps: maxWidth 300,
                // marginLeft 10, gap 4 and 6 elements give 300 - (10 + 20) = 270.
                cursorX += maxWidth - (marginLeft + itemSpacing * (count - 1));

                break;
            }
            case ALIGN_CENTER: { // 居中
                if ((count - 1) > 0 && (lenth + itemSpacing * (count - 1)) > maxWidth) {
                    itemSpacing = (maxWidth - lenth) / (count - 1);
                }
                // Half of the end-alignment shift, so the same numbers give 270 / 2 = 135.
                cursorX += (maxWidth - (marginLeft + itemSpacing * (count - 1))) / 2;
                break;
            }
        }

        // 更新所有元素位置
        float currentX = cursorX;
        // Each element is placed its own width plus the chosen gap after the previous one,
        // starting from the shifted cursorX. Each element also gets contentX as its height and
        // lineHeight as its y.
        for (int i = 0; i < count; i++) {
            PageElement pe = elements.get(i);
            pe.setHeight(contentX);
            pe.setY(lineHeight);
            pe.setX(currentX);
            currentX += pe.getWidth() + itemSpacing;
        }
    }

    public void applyLineHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6660, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            PageElement pe = elements.get(i);
            // Updates only y, leaving x and the spacing from the last layout unchanged.
            pe.setY(lineHeight);
        }
    }


    public void drawUnderlines(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 6661, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // -1 marks that no underline run is open; the four values track the start and end points
        // of the current run.
        float startX = -1;
        float startY = -1;
        float stopX = -1;
        float stopY = -1;
        // Underlines sit 4 dp below the bottom of each element. The 1.5 dp stroke width is set on
        // the caller's Paint and stays set after this returns.
        float offY = AppUtils.dpToPx(4.0f);
        paint.setStrokeWidth(AppUtils.dpToPx(1.5f));
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            PageElement pe = elements.get(i);
            // Every element is drawn, highlighted or not, before the underline logic runs for it.
            pe.draw(canvas, paint);
            if (pe instanceof TextElement) {
                if (((TextElement) pe).isHighlighted()) {
                    // The first highlighted element opens a run; each later one in a row only
                    // moves the end point, so adjacent highlights share one line.
                    if (-1 == startX) {
                        startX = ((TextElement) pe).getX();
                        startY = ((TextElement) pe).getY() + ((TextElement) pe).getHeight() + offY;
                        stopX = ((TextElement) pe).getX() + ((TextElement) pe).getWidth();
                        stopY = ((TextElement) pe).getY() + ((TextElement) pe).getHeight() + offY;
                    } else {
                        stopX = ((TextElement) pe).getX() + ((TextElement) pe).getWidth();
                        stopY = ((TextElement) pe).getY() + ((TextElement) pe).getHeight() + offY;
                    }
                } else {
                    if (-1 != startX) {
                        // A text element that is not highlighted closes the open run, which is
                        // drawn once and then reset.
                        canvas.drawLine(startX, startY, stopX, stopY, paint);
                        startX = -1f;
                        startY = -1f;
                        stopX = -1f;
                        stopY = -1f;
                    }
                }
            } else if (pe instanceof StyledTextElement) {
                if (((StyledTextElement) pe).isHighlighted()) {
                    if (-1 == startX) {
                        startX = ((StyledTextElement) pe).getX();
                        startY = ((StyledTextElement) pe).getY() + ((StyledTextElement) pe).getHeight() + offY;
                        stopX = ((StyledTextElement) pe).getX() + ((StyledTextElement) pe).getWidth();
                        stopY = ((StyledTextElement) pe).getY() + ((StyledTextElement) pe).getHeight() + offY;
                    } else {
                        stopX = ((StyledTextElement) pe).getX() + ((StyledTextElement) pe).getWidth();
                        stopY = ((StyledTextElement) pe).getY() + ((StyledTextElement) pe).getHeight() + offY;
                    }
                } else {
                    if (-1 != startX) {
                        canvas.drawLine(startX, startY, stopX, stopY, paint);
                        startX = -1f;
                        startY = -1f;
                        stopX = -1f;
                        stopY = -1f;
                    }
                }
            } else {
                // Any element that is neither TextElement nor StyledTextElement also breaks the
                // run, so an underline never crosses it.
                if (-1 != startX) {
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    startX = -1f;
                    startY = -1f;
                    stopX = -1f;
                    stopY = -1f;
                }
            }
        }
        // A run still open at the end of the row is drawn here, because no later element closed
        // it.
        if (-1 != startX) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    public boolean isWithoutText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6662, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        for (int i = 0; i < elements.size(); i++) {
            // Elements that are not text read as a space, so they never count as text; an empty
            // row returns true.
            char c = getCharAt(i);
            if (isLatinLetter(c) || isCjkChar(c)) return false;
        }
        return true;
    }

    public boolean endsWithoutText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6663, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // An empty row answers false here, while isWithoutText answers true for the same row.
        if (elements.isEmpty()) return false;
        char c = getCharAt(elements.size() - 1);
        return !(isLatinLetter(c) || isCjkChar(c));
    }

    public char getCharAt(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6664, new Class[]{Integer.TYPE}, Character.TYPE);
        if (result.isSupported) {
            return ((Character) result.result).charValue();
        }
        char c = ' ';
        if (elements.get(index) instanceof TextElement) {
            c = ((TextElement) elements.get(index)).getChar();
        } else if (elements.get(index) instanceof StyledTextElement) {
            // A styled element contributes only the first character of its word.
            c = ((StyledTextElement) elements.get(index)).getWord().charAt(0);
        }
        return c;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6665, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String target = "";
        for (int j = 0; j < getElementCount(); j++) {
            if (elements.get(j) != null) {
                if (elements.get(j) instanceof TextElement) {
                    target += ((TextElement) (elements.get(j))).getChar();
                } else if (elements.get(j) instanceof StyledTextElement) {
                    target += ((StyledTextElement) (elements.get(j))).getWord();
                }
            } else {
                // Building stops at the first null element, so anything after it is left out;
                // elements that are not text add nothing.
                break;
            }
        }
        return target;
    }

    public void releaseElements() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6666, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each element is released, but the list itself is not cleared and keeps its references.
        for (int i = 0; i < getElementCount(); i++) {
            elements.get(i).release();
        }
    }

    public boolean isLatinLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    public boolean isCjkChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FBB); // CJK基本块
    }
}
