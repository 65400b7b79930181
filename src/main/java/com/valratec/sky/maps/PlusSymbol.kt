/*
 * Bundles a map symbol with two other symbols held as from and to.
 */
package com.valratec.sky.maps

import com.mapbox.mapboxsdk.plugins.annotation.Symbol

data class PlusSymbol(val symbol: Symbol, val from: Symbol, val to: Symbol)
