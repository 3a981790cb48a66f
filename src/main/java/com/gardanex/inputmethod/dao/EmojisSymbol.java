/*
 * Builds a fixed Emojicon array when the class loads, mixing large code points, each stored as a
 * surrogate pair, with single-char literals.
 */
package com.gardanex.inputmethod.dao;

public class EmojisSymbol {
   public static final Emojicon[] symbols = new Emojicon[]{Emojicon.ofCodePoint(128640), Emojicon.ofCodePoint(128649), Emojicon.ofCodePoint(128644), Emojicon.ofCodePoint(128651), Emojicon.ofCodePoint(128665), Emojicon.ofCodePoint(128663), Emojicon.ofCodePoint(128661), Emojicon.ofCodePoint(128658), Emojicon.ofCodePoint(128657), Emojicon.ofCodePoint(128697), Emojicon.ofCodePoint(128698), Emojicon.of('㊗'), Emojicon.ofCodePoint(127975), Emojicon.of('❌'), Emojicon.of('❗'), Emojicon.of('❓'), Emojicon.of('⭕')};
}
