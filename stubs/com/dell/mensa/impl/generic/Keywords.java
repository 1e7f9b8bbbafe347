/*
 * Stand-in for the Mensa keyword matcher's Keywords: a plain list of keywords.
 */
package com.dell.mensa.impl.generic;

import com.dell.mensa.IKeywords;

import java.util.ArrayList;
import java.util.List;

public class Keywords<S> extends ArrayList<List<S>> implements IKeywords<S> {
}
