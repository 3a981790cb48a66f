/*
 * Builds a fixed table of Emojicon values when the class loads. Code points above 0xFFFF go
 * through ofCodePoint and are stored as two-char surrogate pairs, while the char literals go
 * through Emojicon.of as single chars.
 */
package com.gardanex.inputmethod.dao;

public class EmojisAnimal {
   /**
    * The order here is the array order callers see; the array reference is final, but its elements
    * can still be reassigned.
    */
   public static final Emojicon[] animals = new Emojicon[]{Emojicon.ofCodePoint(128054), Emojicon.ofCodePoint(128058), Emojicon.ofCodePoint(128049), Emojicon.ofCodePoint(128045), Emojicon.ofCodePoint(128057), Emojicon.ofCodePoint(128048), Emojicon.ofCodePoint(128056), Emojicon.ofCodePoint(128047), Emojicon.ofCodePoint(128040), Emojicon.ofCodePoint(128059), Emojicon.ofCodePoint(128055), Emojicon.ofCodePoint(128046), Emojicon.ofCodePoint(128023), Emojicon.ofCodePoint(128053), Emojicon.ofCodePoint(128052), Emojicon.ofCodePoint(128039), Emojicon.ofCodePoint(128038), Emojicon.ofCodePoint(128020), Emojicon.ofCodePoint(128013), Emojicon.ofCodePoint(128027), Emojicon.ofCodePoint(128025), Emojicon.ofCodePoint(128032), Emojicon.ofCodePoint(128044), Emojicon.ofCodePoint(128051), Emojicon.ofCodePoint(127800), Emojicon.ofCodePoint(127799), Emojicon.ofCodePoint(127808), Emojicon.ofCodePoint(127801), Emojicon.ofCodePoint(127803), Emojicon.ofCodePoint(127802), Emojicon.ofCodePoint(127809), Emojicon.ofCodePoint(127811), Emojicon.ofCodePoint(127810), Emojicon.ofCodePoint(127806), Emojicon.ofCodePoint(127812), Emojicon.ofCodePoint(127797), Emojicon.ofCodePoint(127769), Emojicon.of('⭐'), Emojicon.of('☀'), Emojicon.of('⛅'), Emojicon.of('☁'), Emojicon.of('⚡'), Emojicon.of('☔'), Emojicon.of('❄'), Emojicon.of('⛄'), Emojicon.ofCodePoint(127754)};
}
