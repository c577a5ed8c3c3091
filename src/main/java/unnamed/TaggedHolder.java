package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaCodec;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase_Impl;

import io.bidmachine.AdProcessCallback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;

/**
 * One object plays many roles picked by kind; first and second are untyped and each method casts
 * them to what its own kind's constructor stored, so calling a method on an instance built for
 * another kind fails with ClassCastException.
 */
public class TaggedHolder implements AdListener, LoadCallback, AdEventListener, SerializerLookup, PlaylistParserFactory, StateListener, SectionPayloadReader {
    /**
     * This value is static and shared by all instances; 0 turns off logcat output.
     */
    public static int logLevel = 4;
    public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    // Selects which of the shared behaviours this instance carries out.
    public final int kind;
    public Object first;
    public Object second;

    public TaggedHolder(EditText editText) {
        this.kind = 12;
        this.first = editText;
        EmojiTextWatcher watcher = new EmojiTextWatcher(editText);
        this.second = watcher;
        editText.addTextChangedListener(watcher);
        // The factory is created once under LOCK, and the instance is checked again inside the
        // lock. If the watcher class cannot be loaded, the factory is still installed.
        if (WatcherEditableFactory.instance == null) {
            Object lock = WatcherEditableFactory.LOCK;
            synchronized (lock) {
                if (WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    try {
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                WatcherEditableFactory.class.getClassLoader());
                    } catch (Throwable e) {
                        // The watcher class is optional.
                    }
                    WatcherEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance);
    }

    public static ByteArrayInputStream decodePemCertificate(String certificateStr) {
        // Flag 2 is Base64.NO_WRAP. Input that is not valid Base64 makes the decoder throw
        // IllegalArgumentException.
        return new ByteArrayInputStream(Base64.decode(certificateStr.replaceAll("\\s+", "").replace("\n", "").replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""), 2));
    }

    public void addHeader(String key, String value) {
        ArrayList namesAndValues = ((HeaderList) this.second).namesAndValues;
        if (key.isEmpty()) {
            ErrorReporter2.report("name is empty");
            return;
        }
        int length = key.length();
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            char cCharAt = key.charAt(i2);
            // Only printable ASCII, 32 to 126, is accepted. On the first bad character the method
            // returns and the list is left unchanged.
            if (cCharAt <= 31 || cCharAt >= 127) {
                ErrorReporter2.report(String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", Integer.valueOf(cCharAt), Integer.valueOf(i2), key));
                return;
            }
        }
        if (value == null) {
            ErrorReporter2.report("value == null");
            return;
        }
        int length2 = value.length();
        for (int i3 = 0; i3 < length2; i3++) {
            char cCharAt2 = value.charAt(i3);
            if (cCharAt2 <= 31 || cCharAt2 >= 127) {
                ErrorReporter2.report(String.format(Locale.US, "Unexpected char %#04x at %d in header value: %s", Integer.valueOf(cCharAt2), Integer.valueOf(i3), value));
                return;
            }
        }
        // Names and values sit in the list as alternating pairs, and every earlier pair with the
        // same name, ignoring case, is removed before the new one is appended. Stepping back by 2
        // after a removal keeps i on the slot that now holds the next pair. For example, [Accept,
        // a, Host, h] with ("accept", "b") becomes [Host, h, accept, b].
        while (true) {
            if (i < namesAndValues.size()) {
                if (key.equalsIgnoreCase((String) namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
                i += 2;
            } else {
                namesAndValues.add(key);
                // The value is checked untrimmed but stored trimmed.
                namesAndValues.add(value.trim());
                return;
            }
        }
    }

    @Override
    public void onLoadFailed(Object ad, FailureInfo failure) {
        AdTarget target = (AdTarget) this.first;
        AdError2 base = AdError2.LOAD_FAIL;
        AdError2 error = MetadataDecoder.withCause(failure, base);
        AbstractStoreAdapter adapter = (AbstractStoreAdapter) target;
        ((AdProcessCallback) adapter.target).processLoadFail(error);
    }

    public void injectScript(String str, ScriptConfig config) {
        LogSink logger = DateUtils.logger;
        WebViewBox webViewBox = (WebViewBox) this.first;
        // Without document-start script support, nothing is injected and only a level-5 message is
        // logged.
        if (!StringUtils.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            ScriptLogMessage message = new ScriptLogMessage(config, 0);
            Logs.log(logger, 5, "ScriptInjector", message, null, 8);
            return;
        }
        boolean restrict = config.restrictToOrigin;
        Set set = str != null && restrict ? SetsKt.setOf(str) : restrict ? SetsKt.setOf("https://localhost") : SetsKt.setOf("*");
        InjectionTime injectionTime = config.injectionTime;
        String source = config.source;
        // Scripts meant for DOMContentLoaded are wrapped so they wait for the document.
        ScriptRegistrar.addDocumentStartScript(webViewBox, (injectionTime == null ? -1 : InjectionTimeMappings.$EnumSwitchMapping$0[injectionTime.ordinal()]) == 1
                ? Indents.trim("\n        (function() {\n          if (document.readyState === 'loading') {\n            document.addEventListener('DOMContentLoaded', function() {\n              "
                + source + "\n            });\n          } else {\n            " + source + "\n          }\n        })();\n    ")
                : source, set);
        ScriptLogMessage message = new ScriptLogMessage(config, 1);
        Logs.log(logger, 3, "ScriptInjector", message, null, 8);
    }

    public void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        AbsSeekBar seekBar = (AbsSeekBar) this.first;
        // getDrawable(0) and getDrawable(1) follow the order of PROGRESS_ATTRS, so that array must
        // keep indeterminate before progress.
        StyledAttrs attrs = StyledAttrs.obtain(seekBar.getContext(), set, PROGRESS_ATTRS, defStyleAttr);
        Drawable drawable = attrs.getDrawable(0);
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                int numberOfFrames = animation.getNumberOfFrames();
                AnimationDrawable rounded = new AnimationDrawable();
                rounded.setOneShot(animation.isOneShot());
                for (int i = 0; i < numberOfFrames; i++) {
                    Drawable frame = toRoundedDrawable(animation.getFrame(i), true);
                    // 10000 is the maximum drawable level, so each clipped frame is fully shown.
                    frame.setLevel(10000);
                    rounded.addFrame(frame, animation.getDuration(i));
                }
                rounded.setLevel(10000);
                drawable = rounded;
            }
            seekBar.setIndeterminateDrawable(drawable);
        }
        Drawable progress = attrs.getDrawable(1);
        if (progress != null) {
            seekBar.setProgressDrawable(toRoundedDrawable(progress, false));
        }
        // recycle comes after both getDrawable calls, because the attributes must not be read once
        // recycled.
        attrs.recycle();
    }

    @Override
    public void onShown(Object ad) {
        AdUnit unit = (AdUnit) ad;
        AdTarget target = (AdTarget) this.first;
        // The impression is reported before the show, and only if the tracker has already sent it.
        if (((AtomicBoolean) unit.session.tracker.impressionSent).get()) {
            ((AdapterBridge) target).notifyImpression();
        }
        ((AdapterBridge) target).notifyShown();
    }

    public void setAttribute(AttrKey key, Object value) {
        // The map is created on first use. AttrKey entries are matched by identity, not equals.
        if (((IdentityHashMap) this.second) == null) {
            this.second = new IdentityHashMap<>(1);
        }
        ((IdentityHashMap) this.second).put(key, value);
    }

    @Override
    public void onShowFailed(Object ad, FailureInfo failure) {
        AdTarget target = (AdTarget) this.first;
        AdError2 base = AdError2.SHOW_FAIL;
        AdError2 error = MetadataDecoder.withCause(failure, base);
        AbstractStoreAdapter adapter = (AbstractStoreAdapter) target;
        ((AdProcessCallback) adapter.target).processShowFail(error);
    }

    @Override
    public void onClicked(Object ad, ClickInfo clickInfo) {
        ((AdProcessCallback) ((AbstractStoreAdapter) (AdTarget) this.first).target).processClicked(clickInfo);
    }

    public void setCurrentThreadValue(Object value) {
        long id = Thread.currentThread().getId();
        // Writers are serialized on second and swap in a new table through the AtomicReference, so
        // getCurrentThreadValue can read without locking. A thread that already has a slot is
        // updated in place.
        synchronized (this.second) {
            ThreadTable table = (ThreadTable) ((AtomicReference) this.first).get();
            int index = table.indexOf(id);
            if (index >= 0) {
                table.values[index] = value;
                return;
            }
            ((AtomicReference) this.first).set(table.with(id, value));
        }
    }

    public Drawable toRoundedDrawable(Drawable drawable, boolean z) {
        // Each layer is rebuilt recursively, and only layers with the progress or
        // secondaryProgress id are clipped.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                drawableArr[i] = toRoundedDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
            // A LayerDrawable built from an array starts with default layer settings, so the id,
            // gravity, size and insets are copied for each layer.
            for (int i2 = 0; i2 < numberOfLayers; i2++) {
                layerDrawable2.setId(i2, layerDrawable.getId(i2));
                layerDrawable2.setLayerGravity(i2, layerDrawable.getLayerGravity(i2));
                layerDrawable2.setLayerWidth(i2, layerDrawable.getLayerWidth(i2));
                layerDrawable2.setLayerHeight(i2, layerDrawable.getLayerHeight(i2));
                layerDrawable2.setLayerInsetLeft(i2, layerDrawable.getLayerInsetLeft(i2));
                layerDrawable2.setLayerInsetRight(i2, layerDrawable.getLayerInsetRight(i2));
                layerDrawable2.setLayerInsetTop(i2, layerDrawable.getLayerInsetTop(i2));
                layerDrawable2.setLayerInsetBottom(i2, layerDrawable.getLayerInsetBottom(i2));
                layerDrawable2.setLayerInsetStart(i2, layerDrawable.getLayerInsetStart(i2));
                layerDrawable2.setLayerInsetEnd(i2, layerDrawable.getLayerInsetEnd(i2));
            }
            return layerDrawable2;
        } else if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap seen is kept in second; later bitmaps do not replace it.
            if (((Bitmap) this.second) == null) {
                this.second = bitmap;
            }
            // Eight radii give an x and a y value for each of the four corners, all 5 px.
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // The bitmap repeats across the width and its edge pixels stretch over the height.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (z) {
                // Gravity 3 is LEFT and orientation 1 is HORIZONTAL, so progress fills from the
                // left as the level rises.
                return new ClipDrawable(shapeDrawable, 3, 1);
            }
            return shapeDrawable;
        }
    }

    @Override
    public void onViewabilityEvent(Object ad, ViewabilityEvent event, NetworkError networkError) {
        AdTarget target = (AdTarget) this.first;
        // An error object is built only when a network error is present; otherwise null is passed.
        AdError2 error = networkError != null ? new AdError2(108, networkError.message) : null;
        ((AdProcessCallback) ((AbstractStoreAdapter) target).target).onNetworkViewabilityEvent(event, error);
    }

    @Override
    public void consume(PacketBuffer buffer) {
        TransportStreamExtractor extractor = (TransportStreamExtractor) this.second;
        SparseArray readers = extractor.payloadReaders;
        BitReader bits = (BitReader) this.first;
        // Only a program association section with the syntax indicator set is parsed.
        if (buffer.readUnsignedByte() == 0 && (buffer.readUnsignedByte() & 0x80) != 0) {
            // These are the six bytes left in the section header after the two already read.
            buffer.skipBytes(6);
            // Each program entry is 4 bytes, so 12 remaining bytes give 3 entries.
            int programCount = buffer.bytesLeft() / 4;
            for (int i = 0; i < programCount; i++) {
                buffer.readBytes(bits.data, 0, 4);
                bits.setPosition(0);
                // An entry is a 16-bit program number, 3 reserved bits and a 13-bit PID. Program 0
                // carries no PMT PID, so its 13 bits are skipped.
                int programNumber = bits.readBits(16);
                bits.skipBits(3);
                if (programNumber == 0) {
                    bits.skipBits(13);
                } else {
                    int pid = bits.readBits(13);
                    // A PID that already has a reader is left alone, so remainingPmts counts each
                    // new PMT PID once.
                    if (readers.get(pid) == null) {
                        readers.put(pid, new SectionReader(new PmtReader(extractor, pid)));
                        extractor.remainingPmts++;
                    }
                }
            }
            // Outside mode 2 the reader for PID 0 is dropped after one section is handled.
            if (extractor.mode != 2) {
                readers.remove(0);
            }
        }
    }

    @Override
    public void init(TimestampSync timestampSync, ExtractorSink output, TrackIds idGenerator) {}

    @Override
    public PlaylistParser createParser(MediaPlaylist mediaPlaylist, PlaylistOptions options) {
        return new PortionTable(13, ((PlaylistParserFactory) this.first).createParser(mediaPlaylist, options), (List) this.second);
    }

    @Override
    public PlaylistParser createPlaylistParser() {
        return new PortionTable(13, ((PlaylistParserFactory) this.first).createPlaylistParser(), (List) this.second);
    }

    @Override
    public Object getSerializer(KClass kClass, ArrayList types) {
        ConcurrentHashMap cache = (ConcurrentHashMap) this.second;
        Class javaClass = ClassMapping.javaClassOf(kClass);
        Object entry = cache.get(javaClass);
        // putIfAbsent lets threads racing on the same class end up sharing one ParametrizedCache.
        if (entry == null) {
            entry = new ParametrizedCache();
            Object previous = cache.putIfAbsent(javaClass, entry);
            if (previous != null) {
                entry = previous;
            }
        }
        ParametrizedCache classCache = (ParametrizedCache) entry;
        ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
        for (KType type : (ArrayList<KType>) types) {
            keys.add(new TypeKey(type));
        }
        ConcurrentHashMap map = classCache.map;
        Object result = map.get(keys);
        if (result == null) {
            Object value;
            try {
                // Two threads can both run the factory for the same key, but only the first box
                // stored is ever returned.
                value = (KSerializer) ((Function2) this.first).invoke(kClass, types);
            } catch (Throwable e) {
                // A failure is cached like a result, so the factory is not retried for these
                // types. Callers get the ResultFailure as the value instead of an exception.
                value = new ResultFailure(e);
            }
            ResultBox box = new ResultBox(value);
            result = map.putIfAbsent(keys, box);
            if (result == null) {
                result = box;
            }
        }
        return ((ResultBox) result).value;
    }

    public void logMessage(String tag, String message, int level, Object... args) {
        boolean z;
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.second;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        int i = TaggedHolder.logLevel;
        // Logcat output needs a non-zero level at or below the message's priority. Formatting is
        // skipped when the message would go nowhere.
        if (i != 0 && StringUtils2.priorityOf(i) <= StringUtils2.priorityOf(level)) {
            z = true;
        } else {
            z = false;
        }
        boolean isEmpty = copyOnWriteArrayList.isEmpty();
        if (z || !isEmpty) {
            String text = MessageBuilder.concat("[", tag, "] ", message);
            if (args.length != 0) {
                try {
                    // If formatting fails, the unformatted text is kept.
                    text = String.format(text, args);
                } catch (Throwable unused) {
                }
            }
            if (z) {
                String logTag = (String) this.first;
                // Only three mapped levels are written; any other level is dropped.
                switch (LogLevelMapping.ORDINALS[FloatHashing.ordinalOf(level)]) {
                    case 1:
                        Log.d(logTag, text);
                        break;
                    case 2:
                        Log.e(logTag, text);
                        break;
                    case 3:
                        Log.w(logTag, text);
                        break;
                    default:
                        break;
                }
            }
            if (!isEmpty) {
                Iterator iterator = copyOnWriteArrayList.iterator();
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpected(iterator);
                }
            }
        }
    }

    @Override
    public void onLoadCancelled(LoadListener listener) {
        GoogleFitBinding binding = (GoogleFitBinding) this.first;
        ((CopyOnWriteArrayList) binding.listeners).remove(listener);
        binding.dispatchNext();
    }

    @Override
    public void onStateChange(ChannelStateInfo info) {
        FirstPickBalancer balancer = (FirstPickBalancer) this.second;
        BalancerHelper helper = balancer.helper;
        ChannelHandle channel = (ChannelHandle) this.first;
        ChannelState state = info.state;
        // SHUTDOWN is ignored and leaves currentState unchanged.
        if (state != ChannelState.SHUTDOWN) {
            ChannelState idle = ChannelState.IDLE;
            ChannelState transientFailure = ChannelState.TRANSIENT_FAILURE;
            if (state == transientFailure || state == idle) {
                helper.refreshNameResolution();
            }
            // While in TRANSIENT_FAILURE, CONNECTING does not replace the error picker, and IDLE
            // only asks for a new connection without updating state.
            if (balancer.currentState == transientFailure) {
                if (state == ChannelState.CONNECTING) {
                    return;
                }
                if (state == idle) {
                    balancer.requestConnection();
                    return;
                }
            }
            // Each state ordinal gets its own picker. An ordinal above 3 is reported as
            // unsupported, and neither currentState nor the helper is updated.
            int ordinal = state.ordinal();
            PickerBase picker;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            Errors.unsupported(state, "Unsupported state:");
                            return;
                        }
                        picker = new ConnectionRequestPicker(balancer, channel);
                    } else {
                        picker = new FixedPicker(PickOutcome.error(info.status));
                    }
                } else {
                    picker = new FixedPicker(PickOutcome.withSubchannel(channel, null));
                }
            } else {
                picker = new FixedPicker(PickOutcome.NONE);
            }
            // currentState is written only after a picker has been chosen, just before the helper
            // is told.
            balancer.currentState = state;
            helper.updateBalancingState(state, picker);
        }
    }

    @Override
    public void onLoadComplete(LoadListener listener, Uri uri) {
        GoogleFitBinding binding = (GoogleFitBinding) this.first;
        ((LoadState) binding.state).uri = uri;
        GoogleFitBinding.loadFrom(binding, (Context) this.second, uri);
        ((CopyOnWriteArrayList) binding.listeners).remove(listener);
        binding.dispatchNext();
    }

    public void logError(String tag, Throwable e) {
        logMessage(tag, e.toString(), 4);
    }

    public AttrSet build() {
        // Keys set on this builder take priority, and entries from the base set fill in only keys
        // that were not set. Clearing second afterwards means a later setAttribute starts a new
        // map, and build() with no changes returns the same AttrSet.
        if ((IdentityHashMap) this.second != null) {
            for (Map.Entry entry : (Set<Map.Entry>) ((AttrSet) this.first).entries.entrySet()) {
                if (!((IdentityHashMap) this.second).containsKey(entry.getKey())) {
                    ((IdentityHashMap) this.second).put((AttrKey) entry.getKey(), entry.getValue());
                }
            }
            this.first = new AttrSet((IdentityHashMap) this.second);
            this.second = null;
        }
        return (AttrSet) this.first;
    }

    public void setLogLevel(int level) {
        // The old level is logged before the new one takes effect.
        Log.d((String) this.first, "Changing logging level. From: " + StringUtils2.nameOf(TaggedHolder.logLevel) + ", To: " + StringUtils2.nameOf(level));
        TaggedHolder.logLevel = level;
    }

    public void clear() {
        this.first = null;
        this.second = null;
    }

    @Override
    public void onAdExpired(Object ad) {
        ((AbstractStoreAdapter) (AdTarget) this.first).notifyExpired();
    }

    @Override
    public void onAdLoaded(Object ad) {
        ((AdapterBridge) (AdTarget) this.first).notifyLoaded();
    }

    @Override
    public void onFailure(Throwable e) {
        int kind = this.kind;
        SessionSetup failedSetup = null;
        switch (kind) {
            case 6: {
                boolean surfaceClosed = e instanceof SurfaceClosedError;
                CameraImpl camera = (CameraImpl) this.second;
                // For a closed surface, the error listener of the session config that uses that
                // surface is posted to the main thread. If no config matches, nothing else
                // happens.
                if (surfaceClosed) {
                    DeferredSurface surface = ((SurfaceClosedError) e).surface;
                    for (SessionSetup setup : (Collection<SessionSetup>) camera.attachState.attachedConfigs()) {
                        if (setup.surfaces().contains(surface)) {
                            failedSetup = setup;
                            break;
                        }
                    }
                    if (failedSetup != null) {
                        CameraImpl owner = (CameraImpl) this.second;
                        MainExecutor executor = ExecutorHub.mainThread();
                        ErrorListener listener = failedSetup.errorListener;
                        if (listener != null) {
                            owner.debugLog("Posting surface closed", new Throwable());
                            executor.execute(new TaskRunnable(5, listener, failedSetup));
                            return;
                        }
                    }
                    return;
                }
                if (e instanceof CancellationException) {
                    camera.debugLog("Unable to configure camera cancelled", null);
                } else {
                    // The error state is applied only while state is 10.
                    if (camera.state == 10) {
                        ((CameraImpl) this.second).setState(10, new StateError(4, e), true);
                    }
                    Logging.error("Camera2CameraImpl", "Unable to configure camera " + (CameraImpl) this.second, e);
                    CameraImpl owner = (CameraImpl) this.second;
                    // The session is reset only if the failed session is still the current one.
                    if (owner.captureSession == (CaptureSession) this.first) {
                        owner.resetCaptureSession();
                    }
                }
                return;
            }
            case 18:
                // Kind 18 has no failure path.
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", e);
            default:
                // On a timeout the future is cancelled without interrupting; any other failure
                // completes the completer with null.
                if (e instanceof TimeoutFailure) {
                    Checks.expect(null, ((CancellableFuture) this.second).cancel(false));
                } else {
                    Checks.expect(null, ((Completer) this.first).set(null));
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 6: {
                // The move to state 11 needs both monitor mode 2 and state 10.
                if (((CameraImpl) this.second).sessionMonitor.mode() == 2 && ((CameraImpl) this.second).state == 10) {
                    ((CameraImpl) this.second).moveToState(11);
                }
                return;
            }
            case 18: {
                ((Surface) this.first).release();
                ((SurfaceTexture) this.second).release();
                return;
            }
            default: {
                Checks.expect(null, ((Completer) this.first).set(null));
                return;
            }
        }
    }

    public void consumeSei(long presentationTimeUs, PacketBuffer buffer) {
        // The three header reads need 4 + 4 + 1 bytes. Shorter payloads are skipped, and payloads
        // whose header values do not match are dropped after those 9 bytes are read.
        if (buffer.bytesLeft() >= 9) {
            int countryAndProvider = buffer.readInt();
            int userIdentifier = buffer.readInt();
            int userDataTypeCode = buffer.readUnsignedByte();
            if (countryAndProvider == 434 && userIdentifier == 1195456820 && userDataTypeCode == 3) {
                PickerBase.consumeCaptions(presentationTimeUs, buffer, (OutputTrack[]) this.second);
            }
        }
    }

    public void createTracks(ExtractorSink output, TrackIds idGenerator) {
        OutputTrack[] outputs = (OutputTrack[]) this.second;
        // Tracks are created in the order of the formats list, and each one gets a new id before
        // its track is requested. The outputs array was sized to the list in the constructor.
        for (int i = 0; i < outputs.length; i++) {
            idGenerator.generateNewId();
            idGenerator.checkInitialized();
            OutputTrack track = output.track(idGenerator.trackId, 3);
            androidx.media3.common.b format = (androidx.media3.common.b) ((List) this.first).get(i);
            String mimeType = format.m;
            // Only CEA-608 and CEA-708 caption formats are accepted.
            Assert.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType),
                    "Invalid closed caption MIME type provided: " + mimeType);
            FormatBuilder builder = new FormatBuilder();
            idGenerator.checkInitialized();
            builder.id = (String) idGenerator.formatId;
            builder.sampleMimeType = MimeTypeUtil.normalize(mimeType);
            builder.selectionFlags = format.e;
            builder.language = format.d;
            builder.accessibilityChannel = format.F;
            builder.initializationData = format.p;
            MiscUtils.emitFormat(builder, track);
            outputs[i] = track;
        }
    }

    @Override
    public void onOpen(Object ad, DisplayOptions options) {
        WeakReference currentActivity = ActivityTracker.currentActivity;
        Context context = ContextUtils.unwrap((Context) this.second, null);
        Launcher.open(context, options);
    }

    public Object getCurrentThreadValue() {
        // There is no lock here: the table read is whichever one was last published, and a missing
        // thread id gives null.
        ThreadTable table = (ThreadTable) ((AtomicReference) this.first).get();
        int index = table.indexOf(Thread.currentThread().getId());
        if (index >= 0) {
            return table.values[index];
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 27:
                return (String) ((LazyValue) this.second).getValue();
            default:
                return super.toString();
        }
    }

    public ArrayList createProductsCache() {
        ArrayList arrayList = new ArrayList<>();
        Cursor cursor = ((SQLiteDatabase) this.first).query("Product", null, null, null, null, null, null);
        // Rows are read from the first one for getCount() iterations. Column names must match
        // exactly, and any unknown column is ignored. An empty table gives an empty list.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                for (String str : cursor.getColumnNames()) {
                    switch (str) {
                        case "Salt":
                            product.salt = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "Fiber":
                            product.fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "Uglevod":
                            product.carbs = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "Calorie":
                            product.calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "Name":
                            product.setName(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Fat":
                            product.fat = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "_id":
                            product.id = cursor.getInt(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "NameSearch":
                            product.setNameSearch(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        case "Protein":
                            product.protein = cursor.getFloat(cursor.getColumnIndexOrThrow(str));
                            break;
                        case "Barcode":
                            product.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow(str)));
                            break;
                        default:
                            break;
                    }
                }
                product.source = "User.db";
                arrayList.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList getDependentWorkIds(String id) {
        RoomQuery query = RoomQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        query.bindString(1, id);
        RoomDb db = (WorkDatabase_Impl) this.first;
        // This must not run on the main thread. The cursor and the query are released in finally,
        // even if reading fails.
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        ArrayList list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void onBrokenCreative(Object ad, BrokenCreative creative) {
        AdTarget target = (AdTarget) this.first;
        HashMap extras = MetadataDecoder.toExtras(creative);
        ((AdProcessCallback) ((AbstractStoreAdapter) target).target).onBrokenCreativeEvent(extras);
    }

    public ExtensionExtractor createExtractor(Object... args) {
        AtomicBoolean missing;
        missing = (AtomicBoolean) this.second;
        Constructor constructor;
        resolved: {
            absent: {
                synchronized (missing) {
                    // After one ClassNotFoundException the flag stays set, so later calls return
                    // null without looking up the class again. Any other lookup error is rethrown.
                    if (!((AtomicBoolean) this.second).get()) {
                        try {
                            constructor = ((ExtensionClass) this.first).getConstructor();
                        } catch (ClassNotFoundException e) {
                            ((AtomicBoolean) this.second).set(true);
                            break absent;
                        } catch (Exception e) {
                            throw new RuntimeException("Error instantiating extension", e);
                        }
                        break resolved;
                    }
                }
            }
            constructor = null;
        }
        if (constructor == null) {
            return null;
        }
        // Instantiation errors are logged and give null rather than propagating.
        try {
            return (ExtensionExtractor) constructor.newInstance(args);
        } catch (Exception e) {
            LogUtil.warn("Unexpected error creating extractor", e);
            return null;
        }
    }

    public String readRawText(int resId) {
        InputStream stream;
        try {
            stream = ((Context) this.first).getResources().openRawResource(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("CertLoader", "resource not found, certResId=" + resId, e);
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            // The text is decoded as UTF-8, and closing the reader also closes the resource
            // stream. A missing resource gives null, while a read error gives whatever text was
            // read before it.
            try (Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                while (true) {
                    int read = reader.read();
                    if (read == -1) {
                        break;
                    }
                    builder.append((char) read);
                }
            }
        } catch (IOException e) {
            Log.e("CertLoader", "", e);
        }
        return builder.toString();
    }

    public synchronized Map snapshot() {
        // The copy is made once, so later changes to the map in first are not seen by the
        // snapshot.
        if ((Map) this.second == null) {
            this.second = Collections.unmodifiableMap(new HashMap<>((HashMap) this.first));
        }
        return (Map) this.second;
    }

    /**
     * first and second stay null.
     */
    public TaggedHolder(int i, boolean z) {
        this.kind = i;
    }

    public TaggedHolder(Object obj, int i) {
        this.kind = i;
        this.first = obj;
    }

    /**
     * The order is reversed here: the first argument goes to second and the second to first.
     */
    public TaggedHolder(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.second = obj;
        this.first = obj2;
    }

    public TaggedHolder(String tag, int i) {
        this.kind = i;
        // Kind 27 gets a lazily built string for toString. Every other kind gets the listener list
        // that logMessage reads.
        switch (i) {
            case 27:
                this.first = tag;
                this.second = LazyFactory.create(new SwitchLambda(this, 9));
                return;
            default:
                this.first = tag;
                this.second = new CopyOnWriteArrayList<>();
                return;
        }
    }

    public TaggedHolder(Context context, AdTarget target) {
        this.kind = 2;
        this.first = target;
        Context applicationContext = context.getApplicationContext();
        // The application context is kept instead of the one passed in.
        this.second = applicationContext;
    }

    public TaggedHolder(WebViewBox webViewBox) {
        this.kind = 23;
        this.first = webViewBox;
        this.second = new LinkedHashSet<>();
    }

    public TaggedHolder(WorkDatabase_Impl database) {
        this.kind = 0;
        this.first = database;
        this.second = new DatabaseAccessor(database, 0);
    }

    public TaggedHolder(List formats) {
        this.kind = 29;
        this.first = formats;
        this.second = new OutputTrack[formats.size()];
    }

    public TaggedHolder(SQLiteDatabase database) {
        this.kind = 21;
        this.first = database;
        DecimalFormatSymbols symbols = MiscUtils.decimalSymbols('.');
        // '.' is always the separator and six decimals are always written, so 1.5 gives "1.500000"
        // in any locale.
        this.second = new DecimalFormat("0.000000", symbols);
    }

    public TaggedHolder(int i) {
        this.kind = i;
        // Kind 24 gets the per-thread value table and its write lock; other kinds get the map used
        // by snapshot.
        switch (i) {
            case 24:
                this.first = new AtomicReference<>(EmptyTable.INSTANCE);
                this.second = new Object();
                return;
            default:
                this.first = new HashMap<>();
                return;
        }
    }

    public TaggedHolder(Function2 function2) {
        this.kind = 8;
        this.first = function2;
        this.second = new ConcurrentHashMap<>();
    }

    public TaggedHolder(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 9;
        this.first = cryptoInfo;
        this.second = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public TaggedHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    public TaggedHolder(TrackSpec spec) {
        this.kind = 11;
        this.second = spec;
    }

    public TaggedHolder(TransportStreamExtractor extractor) {
        this.kind = 28;
        this.second = extractor;
        // The 4-byte buffer holds one program association entry at a time.
        this.first = new BitReader(new byte[4], (byte) 0, 4, 3);
    }

    public TaggedHolder(ExtensionClass extensionClass) {
        this.kind = 10;
        this.first = extensionClass;
        this.second = new AtomicBoolean(false);
    }

    @Override
    public void onAdDestroyed(Object ad) {
        throw null;
    }

    @Override
    public void onAdImpression(Object ad) {
        throw null;
    }

    @Override
    public void onAdClosed(Object ad) {
        throw null;
    }
}
