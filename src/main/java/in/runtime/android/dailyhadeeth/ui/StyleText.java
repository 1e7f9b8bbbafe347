/*
 * Turns a plain string into a SpannableStringBuilder whose words are colored and enlarged by
 * category. Each category list from WordCategories is loaded into one shared keyword set, built
 * into a fresh Aho-Corasick machine, and run over one text source that is opened and closed again
 * for every pass. Each match gets a color span and a 30 dip size span. setSearchedStyle adds one
 * more pass that puts a yellow background behind the searched term. Both methods end with a regex
 * pass that colors number words at 25 dip, and spans from later passes are laid over earlier ones
 * where ranges overlap.
 */
package in.runtime.android.dailyhadeeth.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.dell.mensa.IKeywords;
import com.dell.mensa.IMatch;
import com.dell.mensa.ITextSource;
import com.dell.mensa.impl.character.CharacterAhoCorasickMachine;
import com.dell.mensa.impl.character.CharacterKeyword;
import com.dell.mensa.impl.character.CharacterStringTextSource;
import com.dell.mensa.impl.generic.Keywords;

import in.runtime.android.dailyhadeeth.models.WordCategories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleText {



    /**
     * Hex color strings, parsed by Color.parseColor each time a span is made; there is one per
     * category plus the search highlight.
     */
    private String numberColor = "#009587",redKWColor = "#ff4444",greenKWColor = "#99cc00",
    nameColor = "#0288d1",arabicColor = "#5f7c8a",highlightColor = "#FFFF00";

    /**
     * Used as dip because every AbsoluteSizeSpan here passes true; number matches use a literal 25
     * instead.
     */
    int keywordTextSize = 30;

    /**
     * Builds a new two-word list on each call, so a caller may change the result without affecting
     * later calls.
     */
    public List<String> getKeywords() {
        List<String> tempList = new ArrayList<>();
        tempList.add("reward");
        tempList.add("intentions");
        return tempList;
    }

    public StyleText() {

    }

    /**
     * Runs the same passes as setStyle, with one extra pass for keywordToHighlight before the
     * number pass; the returned builder carries all spans over the unchanged text.
     */
    public SpannableStringBuilder setSearchedStyle(String text, String keywordToHighlight) {

        // All spans land on this one builder, which holds the same characters as text, so match
        // offsets from the text source and from the regex matcher index into it directly.
        SpannableStringBuilder spannableFullText = new SpannableStringBuilder(text);




        CharacterAhoCorasickMachine greenMachine = new CharacterAhoCorasickMachine();
        // One keyword set serves every pass; it is cleared before the next category is added so
        // each machine is built only from its own words.
        IKeywords<Character> keywords = new Keywords<Character>();

        // Entries are added through toString, so the list's element type only needs a meaningful
        // string form.
        for (Object keyword : WordCategories.greenKeywords) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }


        greenMachine.build(keywords);


        // Shared by all passes; each pass opens it before asking a machine for matches and closes
        // it in a finally block, so it is closed again before the next pass opens it.
        ITextSource<Character> stringTextSource = new CharacterStringTextSource(text);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = greenMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();

                    // SPAN_INCLUSIVE_INCLUSIVE lets the color grow over text later inserted at
                    // either edge of the match; the match offsets are cast to int for setSpan.
                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(greenKWColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);


                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            // A failed open or match only prints the trace; spans already set stay and the method
            // goes on to the next category.
            ex.printStackTrace();
        }
        // Without this clear, the red machine would also be built from the green words and would
        // recolor their matches red.
        keywords.clear();

        CharacterAhoCorasickMachine redMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.redKeywords) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }


        redMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = redMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();


                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(redKWColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);

                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }
        keywords.clear();

        CharacterAhoCorasickMachine nameMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.names) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }


        nameMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = nameMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();


                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)),  (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);
                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        keywords.clear();

        CharacterAhoCorasickMachine arabicMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.arabic) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }


        arabicMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = arabicMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();


                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(arabicColor)),  (int)element.getStart(), (int)element.getEnd(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);


                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        keywords.clear();

        CharacterAhoCorasickMachine highlightMachine = new CharacterAhoCorasickMachine();


            // Only the searched term goes into this machine, so each occurrence it finds gets the
            // highlight, including occurrences inside words already colored.
            keywords.add(new CharacterKeyword(keywordToHighlight));



        highlightMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = highlightMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();

                    // Background only, so the highlight keeps the color and size set by the
                    // earlier passes.
                    spannableFullText.setSpan(new BackgroundColorSpan(Color.parseColor(highlightColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        // Numbers are found with regular expressions on the raw text instead of the keyword
        // machines, and this pass runs last in both methods.
        for(String currentNumber : WordCategories.numbers)
        {

            // Each entry is compiled as a pattern and matched case-insensitively; for an entry
            // "three" and text "Three times", find() gives start 0 and end 5, which become the
            // span range.
            Pattern pattern = Pattern.compile(currentNumber, Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(text);

            // find() walks left to right over non-overlapping matches of one pattern; matches of
            // different patterns can still overlap and stack spans.
            while(matcher.find()){

                spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(numberColor)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Number matches are sized at 25 dip, smaller than the 30 dip used for keywords.
                spannableFullText.setSpan(new AbsoluteSizeSpan(25, true), matcher.start(), matcher.end(), 0);

            }
        }



        return spannableFullText;
    }


    /**
     * Styles text by the four keyword categories and the number patterns, with no search
     * highlight; the steps run in the same order as in setSearchedStyle.
     */
    public SpannableStringBuilder setStyle(String text) {

        SpannableStringBuilder spannableFullText = new SpannableStringBuilder(text);




        CharacterAhoCorasickMachine greenMachine = new CharacterAhoCorasickMachine();
        IKeywords<Character> keywords = new Keywords<Character>();

        for (Object keyword : WordCategories.greenKeywords) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }





        greenMachine.build(keywords);



        // Created once after the green machine is built and reused by the red, name and arabic
        // passes below.
        ITextSource<Character> stringTextSource = new CharacterStringTextSource(text);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = greenMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();

                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(greenKWColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);


                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        // Drops the green words before the red set is built.
        keywords.clear();

        CharacterAhoCorasickMachine redMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.redKeywords) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }

        redMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = redMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();


                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(redKWColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);

                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        keywords.clear();

        CharacterAhoCorasickMachine nameMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.names) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }

        nameMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = nameMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();

                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);
                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }

        // Cleared so the arabic machine is built only from the arabic list.
        keywords.clear();

        CharacterAhoCorasickMachine arabicMachine = new CharacterAhoCorasickMachine();

        for (Object keyword : WordCategories.arabic) {

            keywords.add(new CharacterKeyword(keyword.toString()));
        }

        arabicMachine.build(keywords);

        try {
            stringTextSource.open();

            try {
                Iterator<IMatch<Character>> iterator = arabicMachine.matchIterator(stringTextSource);

                while(iterator.hasNext()) {

                    IMatch<Character> element = iterator.next();

                    spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(arabicColor)), (int)element.getStart(), (int)element.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableFullText.setSpan(new AbsoluteSizeSpan(keywordTextSize, true), (int) element.getStart(), (int) element.getEnd(), 0);
                }

            } finally {

                stringTextSource.close();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }


        // A pattern is compiled for each entry on every call.
        for(String currentNumber : WordCategories.numbers)
        {

            Pattern pattern = Pattern.compile(currentNumber, Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(text);

            while(matcher.find()){

                spannableFullText.setSpan(new ForegroundColorSpan(Color.parseColor(numberColor)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableFullText.setSpan(new AbsoluteSizeSpan(25, true), matcher.start(), matcher.end(), 0);

            }

        }

        // The builder itself is returned with every span attached.
        return spannableFullText;
    }
}
