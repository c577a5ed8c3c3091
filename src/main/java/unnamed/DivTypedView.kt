/*
 * Wraps one of four child views, chosen by the integer `type`, and routes each BaseDivView hook to
 * the behaviour for that kind: an asynchronously loaded image, a styled text label, a progress bar
 * or a countdown timer. The child is built once in the constructor, and every override branches on
 * `type` to cast `mView` back to its concrete class. `applyText` fills in the content and then
 * reports the view as loaded to the card. Countdown state (timer, tick runnable, listener) is
 * started by `setStartTime` and torn down by `release` or `reset`.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class DivTypedView(
    context: Context,
    div: Any,
    user: User,
    property: PropertyId?,
    cardId: CardId?,
    expressionResolver: ValueResolver?,
    errorCollector: ErrorSink?,
    type: Int
) : BaseDivView(
    context,
    div,
    user,
    property,
    cardId,
    expressionResolver,
    errorCollector
) {

    /**
     * Built once: 1 gives an ImageView, 2 a TextView and 3 a ProgressView. Any other value gives a
     * CountdownView whose listener is bound to this wrapper. The countdown-specific branches
     * elsewhere match only type 0.
     */
    val mView: View = when (type) {
        1 -> ImageView(context)
        2 -> TextView(context)
        3 -> ProgressView(context)
        else -> {
            val dviView = CountdownView(context)
            dviView.setListener(CountdownListener(this, 7))
            dviView
        }
    }
    /**
     * Kept so the overrides can branch on it. It must agree with the class built into `mView`, or
     * the casts in the overrides throw ClassCastException.
     */
    val type = type

    /**
     * Acts only for the countdown type. `time` is parsed as a whole integer duration: "90" gives
     * setDuration(90), while "1.5", "abc", blank or null all end up as null, which is logged and
     * leaves the timer untouched.
     */
    override fun setStartTime(time: String?) {
        when (type) {
            0 -> {
                val countdownView = mView as CountdownView
                val duration: Int? = if (!TextUtils.isEmpty(time)) {
                    try {
                        Integer.parseInt(time)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (duration == null) {
                    Logger.log(null, true, "Can't obtain time to start")
                } else {
                    countdownView.setDuration(duration)
                    // The stopped flag, elapsed time and start time are reset before
                    // `updateState`, so the new state is computed from a fresh start.
                    // `elapsedRealtime` is monotonic, so wall-clock changes do not shift the
                    // countdown.
                    countdownView.stopped.set(false)
                    val timer = countdownView.timer
                    timer.elapsed = 0L
                    timer.startTime = SystemClock.elapsedRealtime()
                    countdownView.updateState()
                }
            }
            else -> Unit
        }
    }

    /**
     * Only the progress type forwards position, duration and buffered fraction; the other types
     * ignore the update.
     */
    override fun updateProgress(position: Long, duration: Long, buffered: Float) {
        when (type) {
            3 -> (mView as ProgressView).updateProgress(position, duration, buffered)
            else -> Unit
        }
    }

    /**
     * Only the text type styles itself here; the others defer to the base class. A missing corner
     * radius becomes 0 px.
     */
    override fun applyStyle(view: View?, binding: CommentDialogBinding?) {
        when (type) {
            2 -> {
                val textView = mView as TextView
                val style = mTextStyle
                val context = mContext
                val radius = style.cornerRadius as Float?
                val cornerRadius = if (radius != null) Dimens.toPx(context, radius) else 0
                val textColor = style.textColor as Int?
                val shape: BorderSpec? = if (style.hasBorder as Boolean? == true && textColor != null) {
                    val width = style.borderWidth as Float?
                    val widthPx: Int? = if (width != null) Dimens.toPx(context, width) else null
                    if (widthPx != null && widthPx > 0) {
                        BorderSpec(widthPx, textColor, 0)
                    } else {
                        null
                    }
                } else {
                    null
                }
                // With a binding, drawing the background is left entirely to it. Without one, a
                // ShapeBackground is assembled locally.
                if (binding != null) {
                    binding.applyBackground(mHost, textView, cornerRadius, shape)
                } else {
                    val backgroundHelper = ShapeBackground()
                    // A missing background color falls back to 0, which as an ARGB int is fully
                    // transparent.
                    val fillColor = style.backgroundColor as Int? ?: 0
                    val state = backgroundHelper.state
                    val colorList = ColorStateList.valueOf(fillColor)
                    // The tint list is cleared so it cannot override the new fill color. The state
                    // is then refreshed, the paint recolored and the drawable invalidated so it
                    // redraws.
                    state.tintList = null
                    state.fillColor = colorList
                    state.refresh()
                    backgroundHelper.fillPaint.setColor(fillColor)
                    backgroundHelper.invalidateSelf()
                    backgroundHelper.enableElevation(cornerRadius)
                    if (shape != null) {
                        val width = shape.width
                        backgroundHelper.enableStroke(width, shape.color)
                        // The stroke width pads both sides, and the vertical padding is shifted by
                        // 2 dp. For example, with width 6 px and 2 dp = 4 px, the padding is (6,
                        // 2, 6, 10).
                        textView.setPadding(
                            width,
                            width - Dimens.toPx(context, 2.0f),
                            width,
                            Dimens.toPx(context, 2.0f) + width,
                        )
                    }
                    textView.background = backgroundHelper
                }
            }
            else -> super.applyStyle(view, binding)
        }
    }

    /**
     * Every branch ends in `card.onViewLoaded(this)`. For images this happens right after the
     * preview request is launched, so it does not wait for either image to finish loading.
     */
    override fun applyText() {
        val div = this.mProperty
        val card = this.mCard
        when (type) {
            0 -> card.onViewLoaded(this)
            1 -> {
                // The preview loads first. A preview URL that cannot be parsed yields null, which
                // `loadImage` ignores.
                loadImage(MediaSources.parse(div.previewUrl))
                card.onViewLoaded(this)

                // A resource holder with a source takes priority over `div.url`. Only base64 and
                // URL sources are loaded.
                val holder = div.resource
                val src = if (holder != null) holder.source as ResourceSource? else null
                if (src != null) {
                    if (src is Base64Source) {
                        var data = src.data
                        var source: StringSource? = null
                        if (data != null) {
                            // Null or blank base64 data leaves `source` null, so the `loadImage`
                            // call below does nothing.
                            if (data.isBlank()) {
                                data = null
                            }
                            if (data != null) {
                                source = StringSource(data)
                            }
                        }
                        loadImage(source)
                    } else if (src is UrlSource) {
                        loadImage(MediaSources.fromUrls(src.urls))
                    } else {
                        // For any other source type, nothing is loaded and only the log entry
                        // records it.
                        Logger.log(
                            div.logTag,
                            true,
                            "Invalid resource type (${src::class.java.simpleName}), it should be Base64ResourceSource or UrlResourceSource",
                        )
                    }
                } else {
                    // Three attempts in turn: parse the link; if that fails, wrap it as a
                    // one-element URL list; if that also fails, use the raw non-blank string. A
                    // null link loads nothing.
                    var link = div.url
                    var source = MediaSources.parse(link)
                    if (source == null) {
                        source = if (link == null) null else MediaSources.fromUrls(listOf(link))
                        if (source == null && link != null) {
                            if (link.isBlank()) {
                                link = null
                            }
                            if (link != null) {
                                source = StringSource(link)
                            }
                        }
                    }
                    loadImage(source)
                }
            }
            2 -> {
                val content = mView as TextView
                content.text = div.text
                val uriResolver = this.mTextStyle
                val textColor = uriResolver.textColor as Int?
                if (textColor != null) {
                    content.setTextColor(textColor)
                }
                // The size is applied in dp, and only when it is positive; zero or negative values
                // keep the view's current size.
                val size = uriResolver.textSize as Float?
                if (size != null && size > 0.0f) {
                    content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
                }
                val weight = uriResolver.fontWeight as FontWeight?
                if (weight != null) {
                    content.typeface = Typeface.create(Typeface.DEFAULT, weight.style)
                }
                // Zero or negative maxLines are ignored, leaving the TextView's own limit.
                val maxLines = uriResolver.maxLines as Int?
                if (maxLines != null && maxLines > 0) {
                    content.maxLines = maxLines
                }
                val context = mContext
                val spacing = uriResolver.lineSpacing as Float?
                val lineSpacing: Int? = if (spacing != null) Dimens.toPx(context, spacing) else null
                if (lineSpacing != null) {
                    content.setLineSpacing(lineSpacing.toFloat(), 1.0f)
                }
                // Horizontal alignment from the style, always vertically centered
                content.gravity = (uriResolver.alignment as TextAlignment).gravity or 0x10
                // The shadow radius and both offsets are each 1 dp converted to pixels, drawn in
                // the style's shadow color.
                val colorInt = uriResolver.shadowColor as Int?
                if (colorInt != null) {
                    val offset = Dimens.toPx(context, 1.0f).toFloat()
                    content.setShadowLayer(
                        Dimens.toPx(context, 1.0f).toFloat(),
                        offset,
                        offset,
                        colorInt,
                    )
                }
                // Turning off font padding drops the extra space the font adds above and below the
                // text.
                content.includeFontPadding = false
                card.onViewLoaded(this)
            }
            else -> card.onViewLoaded(this)
        }
    }

    /**
     * For the countdown, the state is refreshed before `handlePause`, and `super.pause` is not
     * called.
     */
    override fun pause() {
        when (type) {
            0 -> {
                (mView as CountdownView).updateState()
                handlePause()
            }
            else -> super.pause()
        }
    }

    /**
     * The base release runs first. The timer is then stopped and any pending tick is cancelled.
     * Unlike `reset`, the listener is kept.
     */
    override fun release() {
        when (type) {
            0 -> {
                super.release()

                val countdownView = (mView as CountdownView)
                countdownView.timer.running = false
                val runnable = countdownView.tickRunnable
                if (runnable != null) {
                    // `cancel(true)` is attempted only when the runnable implements Cancellable.
                    // Any exception is swallowed so the handler removal below still runs.
                    try {
                        (runnable as Any as? Cancellable)?.cancel(true)
                    } catch (e: Throwable) {
                        // a failed cancel does not stop the cleanup
                    }
                    // Removing the runnable from the main handler drops any ticks still queued,
                    // and clearing the field lets a later start post a new one.
                    MainThread.handler.removeCallbacks(runnable)
                    countdownView.tickRunnable = null
                }
            }
            else -> super.release()
        }
    }

    /**
     * Casts back using the same mapping as the constructor; any type outside 1..3 returns the
     * countdown view.
     */
    override fun getView(): View =
        when (type) {
            1 -> mView as ImageView
            2 -> mView as TextView
            3 -> mView as ProgressView
            else -> mView as CountdownView
        }

    /**
     * Performs the same timer teardown as `release` without calling the base release. It also
     * detaches the listener, so the countdown no longer calls back into this wrapper.
     */
    override fun reset() {
        when (type) {
            0 -> {
                val countdownView = (mView as CountdownView)
                countdownView.timer.running = false
                val runnable = countdownView.tickRunnable
                if (runnable != null) {
                    try {
                        (runnable as Any as? Cancellable)?.cancel(true)
                    } catch (e: Throwable) {
                        // a failed cancel does not stop the cleanup
                    }
                    MainThread.handler.removeCallbacks(runnable)
                    countdownView.tickRunnable = null
                }
                countdownView.listener = null
            }
            else -> Unit
        }
    }

    /**
     * A null source returns at once. Otherwise an ImageLoadTask is launched in the loader's own
     * scope, and the result is handed to an ImageResultCallback tied to this wrapper.
     */
    fun loadImage(mediaSource: MediaSource?) {
        mediaSource ?: return
        val callback = ImageResultCallback(this, 3)
        val loader = mLoader as ImageLoader
        val host = mHost
        Util.launch(
            loader.scope,
            null,
            null,
            ImageLoadTask(loader, mediaSource, host, callback, null, 11),
            3,
        )
    }
}
