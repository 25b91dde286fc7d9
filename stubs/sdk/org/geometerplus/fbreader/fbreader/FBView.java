// Stand-in for the FBReader SDK's text view (not served by any registry): keeps the reading position.
package org.geometerplus.fbreader.fbreader;

public class FBView {
    private int paragraph, element, charIndex;

    public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraph = paragraphIndex;
        this.element = elementIndex;
        this.charIndex = charIndex;
    }

    public int getParagraphIndex() { return paragraph; }
}
