/*
 * Stand-in for the Mensa keyword matcher's IMatch: one occurrence of a keyword in a text,
 * from getStart (inclusive) to getEnd (exclusive).
 */
package com.dell.mensa;

public interface IMatch<S> {

    long getStart();

    long getEnd();
}
