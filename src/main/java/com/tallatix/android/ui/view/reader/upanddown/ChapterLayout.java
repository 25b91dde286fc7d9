/*
 * Splits one chapter's text into a list of Line objects, which the reader later looks up by index
 * or by character offset. The constructor runs layoutChapter at once. That method loads the
 * characters either from a cached per-chapter file or from the book's own file. It adds title and
 * trailer lines only when the book has no path, then feeds the text char by char into lines, using
 * appendChar's return value to tell whether a char was accepted. Chapters of type 2 or 3 get one
 * placeholder line instead of text, and findLineIndexAt, getLineCount and getLine all read the
 * lines list that layoutChapter rebuilds.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.ui.view.reader.error.ReaderException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 章节排版组件, 其中Line表示一行文字, Line逐字排版.
 */
public class ChapterLayout {
	/**
	 * Patch hook checked at the top of most methods: when PatchProxy reports isSupported, the
	 * patched result is returned and the body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 当前排版的章节
	 */
	Chapter chapter;

	/**
	 * 所属书籍
	 */
	Book book;

	/**
	 * 章节内容, 未对读取到的内容进行任何剔除
	 */
	char[] chapterText;

	/**
	 * 行数
	 */
	int lineCount;

	/**
	 * 需要标点禁则的字符
	 */
	private List<Character> closingPunctuation = Arrays.asList(
			'、', '，', '。', '.', '；', ';', '：', ':', '？', '?', '！', '!', '）',
			')', '”', '"', '-', '】', ']', '}', '’');

	/**
	 * 开头标点禁则的字符
	 */
	private List<Character> openingPunctuation = Arrays.asList(
			'(', '（', '“', '"', '【', '[', '{', '‘');

	/**
	 * 章节结束标志
	 */
	public boolean chapterEnded;

	/**
	 * Laid-out lines in reading order; each layoutChapter call clears and refills it, and each
	 * added line's indent is set to its position in this list.
	 */
	private ArrayList<Line> lines = new ArrayList<Line>();


	/**
	 * @param book book
	 * @param chapter chapter
	 * @throws ReaderException 异常
	 */
	public ChapterLayout(Book book, Chapter chapter) throws ReaderException{
		this.book = book;
		this.chapter = chapter;
		// Layout runs eagerly, so a chapter whose text cannot be found makes the constructor throw
		// ReaderException.
		layoutChapter();
	}

	/**
	 * 获取当前章节的文本内容
	 */
	public char[] getText() {
		return chapterText;
	}

	/**
	 * 设置当前章节
	 * @param chapter
	 */
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}


	/**
	 * Rebuilds lines from scratch and resets chapterEnded. chapterText is loaded only while it is
	 * null, so later calls reuse the text already read, even after setChapter swaps the chapter.
	 */
	public void layoutChapter() throws ReaderException {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6981, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		Line line;
		lines.clear();
		chapterEnded = false;

		// Types 2 and 3 skip text loading and produce a single line each, of line type 6 or 8.
		if (chapter.getType() == 2) {
			line = new Line(book, chapter, 6);
			lines.add(line);
			return;
		}

		if (chapter.getType() == 3) {
			line = new Line(book, chapter, 8);
			lines.add(line);
			return;
		}

		if (chapterText == null) {
			// Without a book path the text comes from a cached chapter file; a null or empty path
			// leaves chapterText null, which leads to the placeholder-or-throw branch below.
			if (!book.hasBookPath()){
				String txtFilePath = loadChapterText(chapter.getChapterNum());
				if (!TextUtils.isEmpty(txtFilePath)) {
					chapterText = TextFileLoader.readTextFile(new File(txtFilePath));
				}
			}else{
				chapterText = book.readChars(chapter.getChapterNum());
				String path = book.bookPath;
				int len = path.length();

				// The chapter name becomes the file name without directory or extension: for
				// "dir/story.txt" the start is 4, just after the slash, and the end is the last
				// dot at 9, giving "story"; with no dot after the last slash the name runs to the
				// end.
				int startIndex = path.contains("/") ? path.lastIndexOf("/") + 1 : 0;
				int endIndex = path.lastIndexOf(".") >= startIndex ? path.lastIndexOf(".") : len;
				chapter.chapterName = path.substring(startIndex, endIndex);
			}
		}

		if (chapterText != null) {
			// chapter.index holds the raw text length; the trailer line later uses index + 1 as
			// its offset, past every real character.
			chapter.index = chapterText.length;
			try {
				if (!book.hasBookPath()){
					// Title lines: each chapter-name char is appended to the current type-2 line,
					// and a new type-2 line starts whenever appendChar rejects a char, so long
					// titles wrap; a type-5 line follows the title.
					line = new Line(book, chapter, 2);
					line.indent = lines.size();
					lines.add(line);
					String chapterName= chapter.getChapterName();
					for (int index = 0; index < chapterName.length(); index++) {
						char c = chapterName.charAt(index);

						if (line.appendChar(c)) {
							continue;
						}
						line = new Line(book, chapter, 2);
						line.appendChar(c);
						line.indent = lines.size();
						lines.add(line);
					}
					line = new Line(book, chapter, 5);
					line.indent = lines.size();
					lines.add(line);
				}
				// The first body line starts at offset 0 with two ideographic spaces as indent,
				// and autoBreak marks it as pending, not yet in lines; it is added only when a
				// visible char arrives, so empty paragraphs never become lines.
				line = new Line(book, chapter, 3);
				line.setCharOffset(0);
				line.appendChar('　');
				line.appendChar('　');
				line.autoBreak = true;

				for (int index = 0; index < chapterText.length; index++) {
					char c = chapterText[index];
					switch (c) {
						// A '\r', '\t' or '\n' ends the paragraph. A pending line is kept as is,
						// so runs such as "\r\n" or blank lines collapse into one break; otherwise
						// a new pending indented line starts at this offset.
						case '\r':
							if (line.autoBreak) {
								continue;
							}

							line = new Line(book, chapter, 3);
							line.setCharOffset(index);
							line.appendChar('　');
							line.appendChar('　');
							line.autoBreak = true;
							continue;

						case '\t':
						case '\n':
							if (line.autoBreak) {
								continue;
							}

							line = new Line(book, chapter, 3);
							line.setCharOffset(index);
							line.appendChar('　');
							line.appendChar('　');
							line.autoBreak = true;
							continue;

						default:
							// Half-width and ideographic spaces are dropped; break only leaves the
							// switch, and the loop goes on to the next char.
							if (c == ' '){
								break;
							}
							if (c == '　') {
								break;
							}
							// First visible char of a paragraph: only now is the pending line
							// added and marked as no longer pending.
							if (line.autoBreak) {
								line.indent = lines.size();
								lines.add(line);
								line.autoBreak = false;
							}

							// When the line rejects c, punctuation rules apply: if the previous
							// char is an opening mark or c is a closing mark, the last word is
							// popped from the full line and its first char is carried ahead of c,
							// so the new line's offset is index - 1. In all other cases the new
							// line simply starts at index.
							if (!line.appendChar(c)) {
								Word popWord = null;
								int charOffset = index - 1;
								if (openingPunctuation.contains(chapterText[index - 1])
										|| closingPunctuation.contains(c)) {
									popWord = line.popLastWord(); // 挤出一个单词
								} else {
									charOffset = index;
								}

								// Continuation lines use type 0 with no indent chars and are added
								// at once, because they already hold c.
								line = new Line(book, chapter, 0);

								if (popWord != null) {
									line.appendChar(popWord.text.charAt(0));
								}

								line.setCharOffset(charOffset);

								line.appendChar(c);
								line.indent = lines.size();
								lines.add(line);
							}
					}
				}
				// Only books without a path get the type-4 trailer line closing the chapter.
				if (!book.hasBookPath()){
					line = new Line(book, chapter, 4);

					line.indent = lines.size();
					line.setCharOffset(chapter.index + 1);
					lines.add(line);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No text at all: chapter 0 of a book without a path gets a single type-1 line, and
			// every other case throws.
			if (chapter.getChapterNum() == 0 && !book.hasBookPath()){
				line = new Line(book, chapter, 1);
				lines.add(line);
			}else {
				throw new ReaderException("章节不存在" + chapter.chapterNum);
			}

		}
	}

	/**
	 * 查找章节缓存文件, 先找.TDZ, 找不到再找.txt
	 */
	private String loadChapterText(int chapterNum) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chapterNum}, this, changeQuickRedirect, false, 6982, new Class[]{Integer.TYPE}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Tries <booksDir><id>/<id>_<num>.TDZ first and falls back to the .txt name, returning
		// whatever findCacheFile gives for that second path.
		String tdzPath = StoragePaths.booksDir + book.getBookId() + "/" + book.getBookId() + "_" + chapterNum + ".TDZ";
		String txtPath = FileUtils.findCacheFile(tdzPath);
		if (txtPath == null) {
			String plainPath = StoragePaths.booksDir + book.getBookId() + "/" + book.getBookId() + "_" + chapterNum + ".txt";
			return FileUtils.findCacheFile(plainPath);
		} else {
			return txtPath;
		}

	}

	/**
	 * 搜索产生charOffset的line
	 *
	 * @param charOffset charOffset
	 * @return Index
	 */
	public int findLineIndexAt(int charOffset) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{charOffset}, this, changeQuickRedirect, false, 6983, new Class[]{Integer.TYPE}, Integer.TYPE);
		if (proxyResult.isSupported) {
			return ((Integer) proxyResult.result).intValue();
		}
		// Scans from the last line backwards and stops at the first one whose start offset is not
		// above charOffset; e.g. with offsets 0, 40, 80, an offset of 50 gives index 1. An empty
		// list, or an offset before every line, yields 0.
		int index = lines.size() - 1;

		if (!AppUtils.isListEmpty(lines)) {
			for (; index >= 0; index--) {
				if (charOffset < lines.get(index).getCharOffset()) {
					continue;
				}
				break;
			}
		}

		if (index < 0) {
			index = 0;
		}

		return index;
	}


	int getLineCount() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6984, new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return ((Integer) proxyResult.result).intValue();
		}
		return lines.size();
	}

	Line getLine(int index) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 6985, new Class[]{Integer.TYPE}, Line.class);
		if (proxyResult.isSupported) {
			return (Line) proxyResult.result;
		}
		// Indices past the end are clamped to the last line; a negative index, or an empty list,
		// returns null.
		if (index >= getLineCount()) {
			index = getLineCount() - 1;
		}

		if (index < 0) {
			return null;
		}
		return lines.get(index);
	}
}
