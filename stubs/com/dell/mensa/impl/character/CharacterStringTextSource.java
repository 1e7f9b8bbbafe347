/*
 * Stand-in for the Mensa keyword matcher's CharacterStringTextSource: the characters of a
 * string, readable only while the source is open.
 */
package com.dell.mensa.impl.character;

import com.dell.mensa.ITextSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CharacterStringTextSource implements ITextSource<Character> {

    private final String text;
    private boolean open;

    public CharacterStringTextSource(String text) {
        this.text = text;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public Iterator<Character> iterator() {
        if (!open) {
            throw new IllegalStateException("text source is not open");
        }
        List<Character> characters = new ArrayList<>();
        for (char c : text.toCharArray()) {
            characters.add(c);
        }
        return characters.iterator();
    }
}
