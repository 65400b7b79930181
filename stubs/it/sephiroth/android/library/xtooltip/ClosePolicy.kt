// Stand-in for xtooltip's ClosePolicy (it.sephiroth.android.library.xtooltip, not served by Maven
// Central): which touches close a tooltip and whether the touch is consumed.
package it.sephiroth.android.library.xtooltip

class ClosePolicy(val inside: Boolean, val outside: Boolean, val consume: Boolean) {
    companion object {
        @JvmField
        val TOUCH_ANYWHERE_CONSUME = ClosePolicy(inside = true, outside = true, consume = true)
    }
}
