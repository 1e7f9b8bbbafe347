/*
 * Stand-in for the Mensa keyword matcher's CharacterKeyword: a keyword made of the characters
 * of a string.
 */
package com.dell.mensa.impl.character;

import java.util.ArrayList;

public class CharacterKeyword extends ArrayList<Character> {

    public CharacterKeyword(String word) {
        for (char c : word.toCharArray()) {
            add(c);
        }
    }
}
