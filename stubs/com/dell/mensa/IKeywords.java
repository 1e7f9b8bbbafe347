/*
 * Stand-in for the Mensa keyword matcher's IKeywords (the library is not served by any registry):
 * a collection of keywords, each a sequence of symbols of type S.
 */
package com.dell.mensa;

import java.util.Collection;
import java.util.List;

public interface IKeywords<S> extends Collection<List<S>> {
}
