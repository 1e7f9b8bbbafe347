/*
 * Stand-in for the Mensa keyword matcher's ITextSource: a text of symbols of type S that is
 * read between open and close.
 */
package com.dell.mensa;

import java.io.IOException;

public interface ITextSource<S> extends Iterable<S> {

    void open() throws IOException;

    void close() throws IOException;
}
