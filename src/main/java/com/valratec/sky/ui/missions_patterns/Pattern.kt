/*
 * Sealed base for patterns, each holding a mutable title key and image value.
 */
package com.valratec.sky.ui.missions_patterns

sealed class Pattern(var titleKey: String, var image: Int)
