package in.runtime.android.dailyhadeeth.models;

/**
 * The words StyleText colours. The four keyword lists are filled from the stored keywords by
 * Utils.loadKeywords and are empty before that; numbers are the patterns coloured as numbers.
 */
public class WordCategories {

    public static Object[] greenKeywords = new Object[0];
    public static Object[] redKeywords = new Object[0];
    public static Object[] names = new Object[0];
    public static Object[] arabic = new Object[0];

    public static String[] numbers = { "\\d+" };
}
