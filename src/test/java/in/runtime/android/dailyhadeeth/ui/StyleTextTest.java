/*
 * Checks how StyleText colours and sizes words. colourAt finds a word in TEXT at or after a given
 * index and requires exactly one foreground colour span covering exactly that word. It returns the
 * colour as six hex digits plus the absolute size, such as "#0288d1/30". The first test launches
 * the app so the keywords are stored and loaded before styling. The second test does not launch,
 * and checks only the search highlighting.
 */
package in.runtime.android.dailyhadeeth.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;

import in.runtime.android.dailyhadeeth.utilities.AppTestCase;

public class StyleTextTest extends AppTestCase {

    private static final String TEXT = "Allah gives the reward of 10 deeds; anger, the Qur'an and reward again.";

    private static String colourAt(SpannableStringBuilder styled, String word, int from) {
        int start = TEXT.indexOf(word, from);
        ForegroundColorSpan[] colours = styled.getSpans(start, start + word.length(), ForegroundColorSpan.class);
        assertEquals(word, 1, colours.length);
        assertEquals(start, styled.getSpanStart(colours[0]));
        assertEquals(start + word.length(), styled.getSpanEnd(colours[0]));
        AbsoluteSizeSpan size = styled.getSpans(start, start + word.length(), AbsoluteSizeSpan.class)[0];
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque colour prints as its six RGB
        // digits.
        return String.format("#%06x", 0xFFFFFF & colours[0].getForegroundColor()) + "/" + size.getSize();
    }

    @Test
    public void storedKeywordsAndNumbersGetTheirColourAndSize() {
        launch(); // the first run stores the server's keywords and loads them
        SpannableStringBuilder styled = new StyleText().setStyle(TEXT);
        assertEquals("#0288d1/30", colourAt(styled, "Allah", 0));
        assertEquals("#99cc00/30", colourAt(styled, "reward", 0));
        // The first "reward" starts at index 16, so searching from index 30 reaches the second
        // one, which checks that every occurrence is coloured.
        assertEquals("#99cc00/30", colourAt(styled, "reward", 30));
        // Numbers get their own colour and a smaller size, 25 instead of 30.
        assertEquals("#009587/25", colourAt(styled, "10", 0));
        assertEquals("#ff4444/30", colourAt(styled, "anger", 0));
        assertEquals("#5f7c8a/30", colourAt(styled, "Qur'an", 0));
        assertEquals(0, styled.getSpans(0, TEXT.length(), BackgroundColorSpan.class).length);
        // A word in no list, such as "gives", gets no colour span.
        assertEquals(0, styled.getSpans(TEXT.indexOf("gives"), TEXT.indexOf("gives") + 5, ForegroundColorSpan.class).length);
    }

    @Test
    public void searchedStyleHighlightsEveryMatchOfTheQuery() {
        SpannableStringBuilder styled = new StyleText().setSearchedStyle(TEXT, "reward");
        BackgroundColorSpan[] marks = styled.getSpans(0, TEXT.length(), BackgroundColorSpan.class);
        assertEquals(2, marks.length);
        for (BackgroundColorSpan mark : marks) {
            assertEquals(Color.YELLOW, mark.getBackgroundColor());
            assertEquals("reward", TEXT.substring(styled.getSpanStart(mark), styled.getSpanEnd(mark)));
        }
    }
}
