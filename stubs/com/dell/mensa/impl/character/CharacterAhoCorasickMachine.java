/*
 * Stand-in for the Mensa keyword matcher's CharacterAhoCorasickMachine. It hands the matching
 * on to org.ahocorasick's Trie and reports every occurrence of every keyword, overlapping ones
 * included, each from its start (inclusive) to its end (exclusive).
 */
package com.dell.mensa.impl.character;

import com.dell.mensa.IKeywords;
import com.dell.mensa.IMatch;
import com.dell.mensa.ITextSource;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CharacterAhoCorasickMachine {

    private Trie trie = Trie.builder().build();

    public void build(IKeywords<Character> keywords) {
        Trie.TrieBuilder builder = Trie.builder();
        for (List<Character> keyword : keywords) {
            if (!keyword.isEmpty()) {
                builder.addKeyword(join(keyword));
            }
        }
        trie = builder.build();
    }

    public Iterator<IMatch<Character>> matchIterator(ITextSource<Character> source) {
        List<IMatch<Character>> matches = new ArrayList<>();
        for (final Emit emit : trie.parseText(join(source))) {
            matches.add(new IMatch<Character>() {
                public long getStart() {
                    return emit.getStart();
                }

                public long getEnd() {
                    return emit.getEnd() + 1;
                }
            });
        }
        return matches.iterator();
    }

    private static String join(Iterable<Character> symbols) {
        StringBuilder text = new StringBuilder();
        for (Character c : symbols) {
            text.append(c);
        }
        return text.toString();
    }
}
