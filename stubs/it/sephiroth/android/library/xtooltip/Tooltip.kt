// Stand-in for xtooltip's Tooltip (it.sephiroth.android.library.xtooltip, not served by Maven
// Central): a text in a popup beside an anchor view, styled by a TextView style, closed by touches
// as its ClosePolicy says or after showDuration. The arrow, the overlay and the floating animation are not drawn.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.view.Gravity as AndroidGravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class Tooltip private constructor(private val builder: Builder) {

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    enum class Animation { SLOW }

    private var onShown: ((Tooltip) -> Unit)? = null
    private var onHidden: ((Tooltip) -> Unit)? = null
    private var onFailure: ((Tooltip) -> Unit)? = null
    private var popup: PopupWindow? = null

    fun doOnShown(func: ((Tooltip) -> Unit)?) = apply { onShown = func }
    fun doOnHidden(func: ((Tooltip) -> Unit)?) = apply { onHidden = func }
    fun doOnFailure(func: ((Tooltip) -> Unit)?) = apply { onFailure = func }

    /** Shows the text on the gravity side of the anchor, inside parent's window. */
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean) {
        val anchor = builder.anchor ?: parent
        if (parent.windowToken == null || !anchor.isAttachedToWindow) {
            onFailure?.invoke(this)
            return
        }
        val text = TextView(builder.context, null, 0, builder.styleId).apply {
            text = builder.text
            if (builder.maxWidth > 0) maxWidth = builder.maxWidth
        }
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val w = text.measuredWidth
        val h = text.measuredHeight
        var x = location[0] + builder.xOffset + when (gravity) {
            Gravity.LEFT -> -w
            Gravity.RIGHT -> anchor.width
            else -> (anchor.width - w) / 2
        }
        var y = location[1] + builder.yOffset + when (gravity) {
            Gravity.TOP -> -h
            Gravity.BOTTOM -> anchor.height
            else -> (anchor.height - h) / 2
        }
        if (fitToScreen) {
            x = x.coerceIn(0, maxOf(0, parent.rootView.width - w))
            y = y.coerceIn(0, maxOf(0, parent.rootView.height - h))
        }
        val window = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val policy = builder.closePolicy
        window.isOutsideTouchable = policy.outside
        window.setTouchInterceptor { _, event ->
            val inside = event.action != MotionEvent.ACTION_OUTSIDE
            if ((inside && policy.inside) || (!inside && policy.outside)) {
                dismiss()
                policy.consume
            } else false
        }
        window.setOnDismissListener { onHidden?.invoke(this) }
        popup = window
        window.showAtLocation(parent, AndroidGravity.NO_GRAVITY, x, y)
        text.alpha = 0f
        text.animate().alpha(1f).setDuration(builder.fadeDuration).start()
        if (builder.showDuration > 0) text.postDelayed({ dismiss() }, builder.showDuration)
        onShown?.invoke(this)
    }

    fun dismiss() {
        popup?.takeIf { it.isShowing }?.dismiss()
    }

    class Builder(internal val context: Context) {
        internal var anchor: View? = null
        internal var xOffset = 0
        internal var yOffset = 0
        internal var text: CharSequence? = null
        internal var styleId = 0
        internal var maxWidth = 0
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME
        internal var showDuration = 0L
        internal var fadeDuration = 0L

        /**
         * The follow argument is ignored in this stub, so the popup stays at the position computed
         * in show, whereas xtooltip with follow set to true moves the tooltip along when the
         * anchor moves.
         */
        fun anchor(view: View, xoff: Int, yoff: Int, follow: Boolean) = apply { anchor = view; xOffset = xoff; yOffset = yoff }
        fun text(text: CharSequence) = apply { this.text = text }
        fun styleId(styleId: Int) = apply { this.styleId = styleId }
        fun maxWidth(maxWidth: Int) = apply { this.maxWidth = maxWidth }
        fun arrow(value: Boolean) = this
        fun floatingAnimation(animation: Animation?) = this
        fun overlay(value: Boolean) = this
        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }
        fun showDuration(duration: Long) = apply { showDuration = duration }
        fun fadeDuration(duration: Long) = apply { fadeDuration = duration }
        fun create() = Tooltip(this)
    }
}
