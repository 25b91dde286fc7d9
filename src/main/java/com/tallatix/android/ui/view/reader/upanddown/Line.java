package com.tallatix.android.ui.view.reader.upanddown;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class Line implements Parcelable {
    /**
     * Each method that calls PatchProxy.proxy returns the proxy's result and skips its own body
     * when that result isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Book book;
    private Chapter chapter;
    int type;
    /**
     * Row height chosen by setType; top is kept 5dp above it, and the highlight in drawContent
     * ends on it.
     */
    public int baseline;
    /**
     * The x reached so far: appendChar adds each char's gap and width, and justify sets it to
     * lineWidth once it has spread the words.
     */
    public int usedWidth;
    /**
     * The y at which the words are drawn, measured before offset is added.
     */
    public int top;
    public boolean autoBreak;
    /**
     * -1 means no background highlight; any other value indexes ThemeColors.READ_BG_COLORS, whose
     * fourth entry fills the highlight.
     */
    public int colorIndex = -1;
    /**
     * Rebuilds a line through the private Parcel constructor unless the PatchProxy result takes
     * over.
     */
    public static final Creator<Line> CREATOR = new Creator<Line>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Line createFromParcel(Parcel parcel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 7012, new Class[]{Parcel.class}, Line.class);
            return result.isSupported ? (Line)result.result : new Line(parcel);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
    /**
     * Starts as the body-text paint from PageLayoutConfig; setType and readFromParcel swap it for
     * the title paint on type 2 and the header paint on type 7.
     */
    Paint textPaint;
    Paint backgroundPaint;
    /**
     * Read by toString for type 2 and carried through the parcel; no method here assigns it.
     */
    int indent;
    /**
     * Row width in pixels, taken from the page width; appendChar stops at it and justify fills up
     * to it.
     */
    private int lineWidth;
    /**
     * Vertical position of the row, set by the caller; draw, getOffsetTop and the range checks add
     * it to top.
     */
    private int offset;
    private int charOffset;
    /**
     * Latin letters of the word being built; they already count in usedWidth but become a Word
     * only when a non-latin char or an overflow flushes them.
     */
    StringBuilder pendingText;
    List<Word> words;

    /**
     * Restores a line written by writeToParcel; the word list must exist before readFromParcel
     * fills it.
     */
    private Line(Parcel parcel) {
        this.textPaint = PageLayoutConfig.getInstance().textPaint;
        // Flag 1 is ANTI_ALIAS_FLAG; this paint only fills the highlight behind the row.
        this.backgroundPaint = new Paint(1);
        this.pendingText = new StringBuilder();
        this.words = new ArrayList();
        this.type = 0;
        this.readFromParcel(parcel);
    }

    /**
     * type starts at 0 and is then replaced by setType, which derives baseline and top and may
     * swap textPaint.
     */
    public Line(Book book, Chapter chapter, int type) {
        this.textPaint = PageLayoutConfig.getInstance().textPaint;
        this.backgroundPaint = new Paint(1);
        this.pendingText = new StringBuilder();
        this.words = new ArrayList();
        this.type = 0;
        this.book = book;
        this.chapter = chapter;
        this.lineWidth = PageLayoutConfig.getInstance().pageWidth;
        this.setType(type);
    }

    private void drawContent(Canvas canvas, int offsetY) {
        // Draws with every y shifted by offsetY. Type 1 goes to drawCopyright, type 5 draws a 1dp
        // rule and then falls into the empty case 6, and every other type draws its words.
        if (!PatchProxy.proxy(new Object[]{canvas, offsetY}, this, changeQuickRedirect, false, 6989, new Class[]{Canvas.class, Integer.TYPE}, Void.TYPE).isSupported) {
            switch(this.type) {
                case 1:
                    this.drawCopyright(canvas, offsetY);
                    return;
                case 2:
                case 3:
                case 4:
                case 7:
                default:
                    // Example: with baseline 60, textSize 40, 5dp = 15px and offsetY 0, the
                    // highlight covers y 5 to 60 while the text sits at 45, and x runs from the
                    // indent to usedWidth.
                    if (this.colorIndex >= 0) {
                        this.backgroundPaint.setColor(ThemeColors.READ_BG_COLORS[this.colorIndex][3]);
                        canvas.drawRect((float)this.getIndentWidth(), (float)(this.baseline + offsetY - this.getTextSize() - AppUtils.dpToPx(5.0F)), (float)this.usedWidth, (float)(this.baseline + offsetY), this.backgroundPaint);
                    }

                    for(int index = 0; index < this.words.size(); ++index) {
                        Word word = (Word)this.words.get(index);
                        // Each word is drawn at its own endIndex, so the positions from appendChar
                        // or justify are what appear; letters still in pendingText are not drawn.
                        canvas.drawText(String.valueOf(word.text), (float)word.endIndex, (float)(this.top + offsetY), this.textPaint);
                    }
                    break;
                case 5:
                    // This changes the Paint object taken from PageLayoutConfig itself, not a
                    // copy, so the stroke width stays set on it.
                    this.textPaint.setStrokeWidth(AppUtils.dpToPx(1.0F));
                    canvas.drawLine(0.0F, (float)(this.top + offsetY), (float)this.lineWidth, (float)(this.top + offsetY), this.textPaint);
                case 6:
            }
        }
    }

    public void draw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6990, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            this.drawContent(canvas, this.offset);
        }
    }

    /**
     * Draws as though offset were 0, so the row lands at its own top in the canvas.
     */
    public void drawTop(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6991, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            this.drawContent(canvas, 0);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffsetTop() {
        return this.top + this.offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setCharOffset(int charOffset) {
        if (!PatchProxy.proxy(new Object[]{charOffset}, this, changeQuickRedirect, false, 6992, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Example: with a book path, offset 100 in chapter 3 gives 200 + 24576 = 24776, cut
            // down to totalSize if larger; without a path the value is kept as given.
            if (this.book.hasBookPath()) {
                // Two bytes per char, each chapter taking an 8192 block; capped at the book size
                this.charOffset = charOffset * 2 + this.chapter.chapterNum * 8192;
                if (this.charOffset > this.book.totalSize) {
                    this.charOffset = this.book.totalSize;
                }
            } else {
                this.charOffset = charOffset;
            }

        }
    }

    public int getCharOffset() {
        return this.charOffset;
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public Book getBook() {
        return this.book;
    }

    /**
     * Types outside 0–8 leave baseline as it was, so on a new line it stays 0 and isHidden reports
     * true; top always ends 5dp above baseline.
     */
    void setType(int type) {
        if (!PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 6993, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            switch(type) {
                case 0:
                    this.baseline = PageLayoutConfig.getInstance().lineStep;
                    break;
                case 1:
                    this.baseline = PageLayoutConfig.getInstance().pageHeight + AppUtils.dpToPx(10.0F);
                    break;
                case 2:
                    this.textPaint = PageLayoutConfig.getInstance().titlePaint;
                    // Title and header rows are their paint's text size plus 5dp tall, so their
                    // text top, 5dp above the baseline, falls exactly one text size down.
                    this.baseline = (int)this.textPaint.getTextSize() + AppUtils.dpToPx(5.0F);
                    break;
                case 3:
                    this.baseline = PageLayoutConfig.getInstance().lineSpacing;
                    break;
                case 4:
                    this.baseline = AppUtils.dpToPx(105.0F);
                    break;
                case 5:
                    this.baseline = AppUtils.dpToPx(10.0F);
                    break;
                case 6:
                    this.baseline = PageLayoutConfig.getInstance().pageHeight;
                    break;
                case 7:
                    this.textPaint = PageLayoutConfig.getInstance().headerPaint;
                    this.baseline = (int)this.textPaint.getTextSize() + AppUtils.dpToPx(5.0F);
                    break;
                case 8:
                    this.baseline = PageLayoutConfig.getInstance().pageHeight;
            }

            this.type = type;
            this.top = this.baseline - AppUtils.dpToPx(5.0F);
        }
    }

    public int getBreakPoint() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6994, new Class[0], Integer.TYPE);
        // Example: baseline 300 with 50dp = 150px gives a break point of 150.
        return result.isSupported ? (Integer)result.result : this.baseline - AppUtils.dpToPx(50.0F);
    }

    private void drawCopyright(Canvas canvas, int offsetY) {
        if (!PatchProxy.proxy(new Object[]{canvas, offsetY}, this, changeQuickRedirect, false, 6995, new Class[]{Canvas.class, Integer.TYPE}, Void.TYPE).isSupported) {
            canvas.save();
            canvas.translate(0.0F, (float)offsetY);
            String bookName = this.book.getBookName();
            ArrayList lines = new ArrayList();
            // Example: lineWidth 1080 and 18dp = 54px give 864 / 54 = 16 chars per row. Names over
            // 8 chars that fit in one row use their own length and so span 80% of the width, and
            // names of 8 or fewer use 8.
            int charsPerLine = (int)((float)this.lineWidth * 0.8F / AppUtils.dpToPx(18.0F));
            if (bookName.length() > 8) {
                if (bookName.length() <= charsPerLine) {
                    charsPerLine = bookName.length();
                }
            } else {
                charsPerLine = 8;
            }

            // The book name takes at most three lines
            for(int row = 0; row < 3; ++row) {
                if (bookName.length() <= charsPerLine) {
                    lines.add(bookName);
                    break;
                }

                lines.add(bookName.substring(0, charsPerLine));
                bookName = bookName.substring(charsPerLine);
            }

            // charsPerLine square glyphs of this size span 80% of lineWidth.
            float titleSize = (float)this.lineWidth * 0.8F / (float)charsPerLine;
            Paint paint = new Paint(1);
            paint.setColor(this.textPaint.getColor());
            paint.setTextSize(titleSize);
            float titleX = (float)this.lineWidth * 0.1F;
            float centerShift;
            // A one-row title is centred; more rows start at the 10% margin. centerShift later
            // pulls the author up by half a title size in the one-row case.
            if (lines.size() == 1) {
                paint.setTextAlign(Paint.Align.CENTER);
                centerShift = 0.5F;
                titleX = (float)(this.lineWidth / 2);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                centerShift = 0.0F;
            }

            int row;
            for(row = 0; row < lines.size(); ++row) {
                // The last title row sits at lineWidth / 4 and earlier rows stack upward by
                // titleSize plus 5dp; two rows of size 54 at width 1080, with 5dp = 15px, land at
                // y 201 and 270.
                canvas.drawText((String)lines.get(row), titleX, (float)(this.lineWidth / 4) - (float)(lines.size() - 1 - row) * ((float)AppUtils.dpToPx(5.0F) + titleSize), paint);
            }

            float authorSize = (float)this.lineWidth * 0.7F / 14.0F;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(authorSize);
            lines.clear();
            String author;
            // The author is cut into 14-char rows with no row limit, each one centred.
            for(author = this.book.getBookAuthor(); author.length() > 14; author = author.substring(14)) {
                lines.add(author.substring(0, 14));
            }

            lines.add(author);

            String text;
            for(row = 0; row < lines.size(); ++row) {
                text = (String)lines.get(row);
                // Example: at width 1080 with a 54px multi-row title, the first author row is at
                // 270 + 54 + 54 = 378, and each further row adds 1.8 × authorSize.
                canvas.drawText(text, (float)(this.lineWidth / 2), (float)(this.lineWidth / 4) + titleSize * (1.0F - centerShift) + authorSize + (float)row * authorSize * 1.8F, paint);
            }

            float infoSize = (float)this.lineWidth * 0.8F * 0.8F / 17.0F;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(infoSize);
            int infoX = this.lineWidth / 10;
            ArrayList infoLines = new ArrayList();
            // Integer division plus one: a total size of 123456 shows 13.
            infoLines.add("字数：" + (this.book.getTotalSize() / 10000 + 1) + "万");
            if (!TextUtils.isEmpty(this.book.getCopyrightOwner())) {
                infoLines.add(this.book.getCopyrightOwner());
            }

            infoLines.add("本书由示例书城进行电子版制作与发行");
            infoLines.add("版权所有 · 侵权必究");

            // Info rows start at two thirds of baseline and step down by 1.5 × infoSize; the
            // heading after them goes 3 × infoSize above that start, at 1.2 × the size.
            for(int index = 0; index < infoLines.size(); ++index) {
                String infoLine = (String)infoLines.get(index);
                double startY = (double)(this.baseline * 2 / 3);
                double rowOffset = (double)((float)index * infoSize);
                canvas.drawText(infoLine, (float)infoX, (float)(startY + rowOffset * 1.5D), paint);
            }

            double headingSize = (double)infoSize;
            paint.setTextSize((float)(headingSize * 1.2D));
            canvas.drawText("版权信息", (float)infoX, (float)(this.baseline * 2 / 3) - infoSize * 3.0F, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            // Decoded on every call, tinted to the text colour with SRC_IN, centred, set with its
            // bottom lineWidth / 10 above baseline, then recycled.
            Bitmap logo = BitmapFactory.decodeResource(ApplicationData.instance.getResources(), R.drawable.logo_cover);
            paint.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(logo, (float)((this.lineWidth - logo.getWidth()) / 2), (float)(this.baseline - logo.getHeight() - this.lineWidth / 10), paint);
            logo.recycle();
            canvas.restore();
        }
    }


    /**
     * Returns null on an empty line; otherwise removes the last word and re-spreads the rest, so a
     * type 3 line must still hold three words afterwards.
     */
    public Word popLastWord() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6996, new Class[0], Word.class);
        if (result.isSupported) {
            return (Word)result.result;
        } else {
            Word word = null;
            if (this.words.size() > 0) {
                word = (Word)this.words.remove(this.words.size() - 1);
                this.justify();
            }

            return word;
        }
    }

    public int getIndentWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6997, new Class[0], Integer.TYPE);
        // Type 3 indents by two widths of its first word, matching the two indent words, and needs
        // at least one word; other types have no indent.
        return result.isSupported ? (Integer)result.result : (this.type == 3 ? ((Word)this.words.get(0)).startIndex * 2 : 0);
    }

    /**
     * Snaps x to a word start: it returns the x of the first word whose midpoint lies right of x,
     * else usedWidth. With words at 0, 50 and 100, each 40 wide, x = 30 passes the first midpoint
     * (20) and returns 50.
     */
    public int getWordX(int x) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 6998, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer)result.result;
        } else {
            // The first two words of a paragraph's first line are the indent
            int index = 0;
            if (this.type == 3) {
                index = 2;
            }

            for(; index < this.words.size(); ++index) {
                Word word = (Word)this.words.get(index);
                if (word.endIndex + word.startIndex / 2 > x) {
                    return word.endIndex;
                }
            }

            return this.usedWidth;
        }
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6999, new Class[0], String.class);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            // Type 3, and type 2 with an indent of 0 or less, fall into the case that adds a
            // leading newline; type 2 with a positive indent and all other types return the text
            // as it is.
            String text = this.getTextBetween(0, this.usedWidth);
            switch(this.type) {
                case 2:
                    if (this.indent > 0) {
                        return text;
                    }
                case 3:
                    text = "\n" + text;
                default:
                    return text;
            }
        }
    }

    /**
     * Picks words by their x position in [start, end), so the result follows the laid-out
     * positions; letters still pending are left out.
     */
    public String getTextBetween(int start, int end) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 7000, new Class[]{Integer.TYPE, Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            StringBuilder builder = new StringBuilder();

            for(int index = 0; index < this.words.size(); ++index) {
                Word word = (Word)this.words.get(index);
                if (word.endIndex >= start && word.endIndex < end) {
                    builder.append(word.text);
                }
            }

            return builder.toString();
        }
    }

    public int getWordCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7001, new Class[0], Integer.TYPE);
        return result.isSupported ? (Integer)result.result : this.words.size();
    }

    public int getTextSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7002, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer)result.result;
        } else if (this.type == 1) {
            return this.baseline / 2;
        } else {
            return (int)this.textPaint.getTextSize();
        }
    }

    /**
     * Complete means the text top is not above 0 and top is not below pageHeight.
     */
    boolean isComplete() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7003, new Class[0], Boolean.TYPE);
        return result.isSupported ? (Boolean)result.result : !this.isOutOfRange() && !this.exceedsLimit();
    }

    boolean exceedsLimit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7004, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean)result.result;
        } else if (this.type == 1) {
            return false;
        } else {
            return this.getOffsetTop() > PageLayoutConfig.getInstance().pageHeight;
        }
    }

    boolean isOutOfRange() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7005, new Class[0], Boolean.TYPE);
        // Example: offset -20, top 45 and text size 40 give 25 - 40 < 0, so the row is out of
        // range.
        return result.isSupported ? (Boolean)result.result : this.getOffsetTop() - this.getTextSize() < 0;
    }

    /**
     * Returns false without taking ch when it would pass lineWidth, after flushing pending letters
     * and justifying the row; otherwise it places ch and returns true.
     */
    public boolean appendChar(char ch) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ch}, this, changeQuickRedirect, false, 7006, new Class[]{Character.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean)result.result;
        }

        boolean latin = this.isLatin(ch);
        int width = this.getTextSize();
        int spacing;
        if (this.type == 7) {
            spacing = PageLayoutConfig.getInstance().titleSpacing;
        } else {
            spacing = PageLayoutConfig.getInstance().columnSpacing;
        }

        int gap;
        // CJK chars count as square, one text size wide, and always get the spacing. Other chars
        // are measured, and only a latin letter that opens a new word gets the spacing, so letters
        // inside a word, digits and punctuation sit flush.
        if (this.isChinese(ch)) {
            gap = spacing;
        } else {
            width = (int)this.textPaint.measureText(String.valueOf(ch));
            if (latin && this.pendingText.length() == 0) {
                gap = spacing;
            } else {
                gap = 0;
            }
        }

        // Line is full: flush the pending latin word and spread out the words
        if (this.usedWidth + gap + width > this.lineWidth) {
            // The flushed word gets its width here, and justify gives it its x.
            if (this.pendingText.length() > 0) {
                Word pendingWord = new Word();
                pendingWord.text = this.pendingText.toString();
                pendingWord.startIndex = (int)this.textPaint.measureText(this.pendingText.toString());
                this.words.add(pendingWord);
                this.pendingText.setLength(0);
            }

            this.justify();
            return false;
        }

        // A non-latin char ends the pending latin word, which is placed at usedWidth minus its
        // width, or at 0 when it opens the line.
        if (!latin) {
            if (this.pendingText.length() > 0) {
                Word pendingWord = new Word();
                pendingWord.text = this.pendingText.toString();
                pendingWord.startIndex = (int)this.textPaint.measureText(this.pendingText.toString());
                this.pendingText.setLength(0);
                pendingWord.endIndex = this.usedWidth - pendingWord.startIndex;
                if (this.words.size() == 0) {
                    pendingWord.endIndex = 0;
                    gap = 0;
                }

                this.words.add(pendingWord);
            }

            // Example: lineWidth 1000, text size 40 and spacing 4 put the first CJK char at x 0
            // with usedWidth 40, and the second at 44 with usedWidth 84.
            Word charWord = new Word();
            charWord.endIndex = this.usedWidth + gap;
            if (this.words.size() == 0) {
                charWord.endIndex = 0;
                gap = 0;
            }

            charWord.text = String.valueOf(ch);
            charWord.startIndex = width;
            this.words.add(charWord);
        } else {
            // Latin letters only grow pendingText; usedWidth still advances below, so the fit
            // check counts them.
            this.pendingText.append(ch);
        }

        this.usedWidth += gap + width;
        return true;
    }

    // Spreads the free width of the line evenly between the words
    private void justify() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7007, new Class[0], Void.TYPE).isSupported) {
            int x = 0;
            int totalWidth = 0;
            for (Word word : this.words) {
                totalWidth += word.startIndex;
            }

            // Type 3 starts at the x after the two indent words (words[2].endIndex) and leaves
            // their widths and gaps out, so it needs at least three words.
            int gaps = this.words.size() - 1;
            int firstIndex = 2;
            if (this.type == 3) {
                x = ((Word)this.words.get(2)).endIndex;
                gaps -= 2;
                totalWidth -= ((Word)this.words.get(0)).startIndex * 2;
            } else {
                firstIndex = 0;
            }

            // With one word, or exactly three on a type 3 line, gaps is 0 and nothing moves. An
            // empty non-title line gets gaps -1, places nothing and still sets usedWidth to
            // lineWidth.
            if (gaps != 0) {
                int freeWidth = this.lineWidth - x - totalWidth;
                int gapWidth = freeWidth / gaps;
                // Example: ten 90px words on a 1000px line give free 100, gapWidth 11 and
                // remainder 1, so word 0 is followed by 12px and the rest by 11; the last word
                // starts at 910 and ends at 1000.
                int remainder = freeWidth % gaps;

                for(int index = firstIndex; index < this.words.size(); ++index) {
                    Word word = (Word)this.words.get(index);
                    word.endIndex = x;
                    int wordEnd = x + word.startIndex;
                    // Extra pixels go to words whose list index is below remainder, counted from 0
                    // even when firstIndex is 2.
                    if (index < remainder) {
                        x = wordEnd + (gapWidth + 1);
                    } else {
                        x = wordEnd + gapWidth;
                    }
                }

                this.usedWidth = this.lineWidth;
            }
        }
    }

    public Word getWord(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 7008, new Class[]{Integer.TYPE}, Word.class);
        return result.isSupported ? (Word)result.result : (Word)this.words.get(index);
    }

    public boolean endsWithText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7009, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean)result.result;
        } else if (!this.words.isEmpty()) {
            // True when the last word's first char is neither a latin letter nor CJK, such as a
            // digit or punctuation; false on an empty line.
            char lastChar = ((Word)this.words.get(this.words.size() - 1)).text.charAt(0);
            return !this.isLatin(lastChar) && !this.isChinese(lastChar);
        } else {
            return false;
        }
    }

    public boolean isTitleLine() {
        return this.type == 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // readFromParcel reads these fields in exactly this order; colorIndex, autoBreak and
        // pendingText are not written.
        if (!PatchProxy.proxy(new Object[]{parcel, flags}, this, changeQuickRedirect, false, 7010, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            parcel.writeInt(this.type);
            parcel.writeInt(this.baseline);
            parcel.writeInt(this.usedWidth);
            parcel.writeInt(this.lineWidth);
            parcel.writeInt(this.top);
            parcel.writeInt(this.offset);
            parcel.writeTypedList(this.words);
            parcel.writeInt(this.charOffset);
            parcel.writeInt(this.indent);
            parcel.writeParcelable(this.book, flags);
            parcel.writeParcelable(this.chapter, flags);
        }
    }

    private void readFromParcel(Parcel parcel) {
        if (!PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 7011, new Class[]{Parcel.class}, Void.TYPE).isSupported) {
            this.type = parcel.readInt();
            // The paint is chosen from type the same way setType does, but baseline and top come
            // from the parcel rather than being recomputed.
            if (this.type == 2) {
                this.textPaint = PageLayoutConfig.getInstance().titlePaint;
            } else if (this.type == 7) {
                this.textPaint = PageLayoutConfig.getInstance().headerPaint;
            } else {
                this.textPaint = PageLayoutConfig.getInstance().textPaint;
            }

            this.baseline = parcel.readInt();
            this.usedWidth = parcel.readInt();
            this.lineWidth = parcel.readInt();
            this.top = parcel.readInt();
            this.offset = parcel.readInt();
            parcel.readTypedList(this.words, Word.CREATOR);
            this.charOffset = parcel.readInt();
            this.indent = parcel.readInt();
            this.book = (Book)parcel.readParcelable(Book.class.getClassLoader());
            this.chapter = (Chapter)parcel.readParcelable(Chapter.class.getClassLoader());
        }
    }

    public int getNextOffset() {
        // Gives the same value as getCharOffset.
        return this.charOffset;
    }

    public boolean isLatin(char ch) {
        // Only ASCII A–Z and a–z.
        return ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122;
    }

    public boolean isChinese(char ch) {
        // Chars 19968 to 40891 inclusive, that is U+4E00 to U+9FBB.
        return ch >= 19968 && ch <= 40891;
    }

    /** Type 3 lines open a paragraph (they carry the two-glyph indent). */
    public boolean isParagraphStart() {
        return this.type == 3;
    }

    /** Bottom edge of this row on screen: its top (offset) plus its height (baseline). */
    public int getBottom() {
        return this.offset + this.baseline;
    }

    /** Gap between the row's top and the top of its text. */
    public int getTopMargin() {
        // After setType this is 5dp, because top always sits 5dp above baseline.
        return Math.max(0, this.baseline - this.top);
    }

    /** A row with no height is not shown. */
    public boolean isHidden() {
        return this.baseline <= 0;
    }

    /** Rows that fill a whole page (purchase page, chapter end, book end) end the visible text. */
    public boolean isPageEnd() {
        return this.type == 1 || this.type == 6 || this.type == 8;
    }
}
