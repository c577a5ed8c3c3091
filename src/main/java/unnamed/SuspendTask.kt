package unnamed

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import coil.compose.AsyncImagePainter
import com.appodeal.ads.api.Device
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.revenue.AdRevenueCallbacks
import com.appodeal.ads.revenue.RevenueInfo
import com.appodeal.consent.ConsentForm
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.parameters.ConsentUpdateRequestParametersAsync
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import com.google.android.exoplayer2.Player
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.moloco.sdk.Init
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import java.io.EOFException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.xmlpull.v1.XmlPullParser

/**
 * Several suspend lambda bodies merged into one class: [kind] selects the body,
 * [arg] holds the value it captured and [label] the state of its state machine.
 */
@Suppress("UNCHECKED_CAST")
class SuspendTask : SuspendLambda, Function2<Any?, Any?, Any?> {

    @JvmField
    val kind: Int

    @JvmField
    var arg: Any? = null

    @JvmField
    var label: Int = 0

    /**
     * Kind 5 stores its target buffer size in label, so create must copy label rather than start
     * from 0.
     */
    constructor(reader: StreamReader, targetSize: Int, continuation: Continuation<*>?) : super(2, continuation) {
        kind = 5
        arg = reader
        label = targetSize
    }

    /**
     * Used where nothing is captured up front: kind 12 needs no argument, and kind 18 takes the
     * value passed to create.
     */
    constructor(arity: Int, continuation: Continuation<*>?, kind: Int) : super(arity, continuation) {
        this.kind = kind
    }

    constructor(arg: Any?, continuation: Continuation<*>?, kind: Int) : super(2, continuation) {
        this.kind = kind
        this.arg = arg
    }

    override fun create(value: Any?, continuation: Continuation<*>?): Continuation<*> {
        return when (kind) {
            0 -> SuspendTask(arg as AsyncImagePainter, continuation, 0)
            1 -> SuspendTask(arg as ChannelBuffer, continuation, 1)
            2 -> SuspendTask(arg as CommunityFragment, continuation, 2)
            3 -> SuspendTask(arg as Flow<*>, continuation, 3)
            4 -> SuspendTask(arg as RepositoryHolder, continuation, 4)
            5 -> SuspendTask(arg as StreamReader, label, continuation)
            6 -> SuspendTask(arg as SubscriptionAdFragment, continuation, 6)
            7 -> SuspendTask(arg as RevenueInfo, continuation, 7)
            8 -> SuspendTask(arg as com.appodeal.ads.o3, continuation, 8)
            9 -> SuspendTask(arg as com.appodeal.ads.network.state.b, continuation, 9)
            10 -> SuspendTask(arg as com.appodeal.ads.regulator.m, continuation, 10)
            11 -> SuspendTask(arg as ConsentUpdateRequestParameters, continuation, 11)
            12 -> SuspendTask(2, continuation, 12)
            13 -> SuspendTask(arg as com.moloco.sdk.acm.d, continuation, 13)
            14 -> SuspendTask(arg as com.moloco.sdk.acm.h, continuation, 14)
            15 -> SuspendTask(arg as InitRequest, continuation, 15)
            16 -> SuspendTask(arg as com.moloco.sdk.internal.services.z, continuation, 16)
            17 -> SuspendTask(arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j, continuation, 17)
            18 -> {
                val task = SuspendTask(2, continuation, 18)
                // Kind 18 captures the value handed to create, the collector it emits into, rather
                // than a value fixed at construction.
                task.arg = value
                task
            }
            19 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.d,
                continuation,
                19
            )
            20 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.e,
                continuation,
                20
            )
            21 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c,
                continuation,
                21
            )
            22 -> SuspendTask(arg as AdSession, continuation, 22)
            23 -> SuspendTask(arg as XmlPullParser, continuation, 23)
            24 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g,
                continuation,
                24
            )
            25 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b,
                continuation,
                25
            )
            26 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f,
                continuation,
                26
            )
            27 -> SuspendTask(arg as Function0<*>, continuation, 27)
            28 -> SuspendTask(
                arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.g,
                continuation,
                28
            )
            else -> SuspendTask(arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s0, continuation, 29)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = p2 as Continuation<*>
        return when (kind) {
            // Kinds 7 to 11 build the task directly with the same captured arg, which gives the
            // same result as going through create.
            7 -> SuspendTask(arg as RevenueInfo, continuation, 7).invokeSuspend(Unit)
            8 -> SuspendTask(arg as com.appodeal.ads.o3, continuation, 8).invokeSuspend(Unit)
            9 -> SuspendTask(arg as com.appodeal.ads.network.state.b, continuation, 9).invokeSuspend(Unit)
            10 -> SuspendTask(arg as com.appodeal.ads.regulator.m, continuation, 10).invokeSuspend(Unit)
            11 -> SuspendTask(arg as ConsentUpdateRequestParameters, continuation, 11).invokeSuspend(Unit)
            28 -> {
                (create(p1, continuation) as SuspendTask).invokeSuspend(Unit)
                CoroutineSingletons.COROUTINE_SUSPENDED
            }
            else -> (create(p1, continuation) as SuspendTask).invokeSuspend(Unit)
        }
    }

    // Runs a library suspend call with this task as its continuation.
    private fun callSuspending(block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val painter = arg as AsyncImagePainter
                when (label) {
                    0 -> {
                        // Every state first rethrows a failure delivered by the resume, so an
                        // exception from the awaited call surfaces here.
                        CoroutineUtils.throwOnFailure(result)
                        val painterFlow = SnapshotFlows.snapshotFlow(StateReadLambda(painter, 7))
                        val transform = PainterLambda(painter, null, 1)
                        val concurrency = FlowMergeDefaults.concurrency
                        val latestTransform = TransformLatestLambda(transform, null, 2)
                        // Uses the transform-latest flow, so each new painter state cancels any
                        // transform still running for the previous one.
                        val flow: ChannelFlowBase = TransformLatestFlow(
                            latestTransform,
                            painterFlow,
                            EmptyCoroutineContext,
                            -2,
                            BufferOverflowMode.SUSPEND
                        )
                        val collector = PainterStateCollector(painter)
                        // Label is set before collecting so that a resume after suspension lands
                        // in state 1, which only checks for failure.
                        label = 1
                        if (flow.collect(collector, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        // Any label other than 0 or 1 means the body was resumed without being
                        // started.
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            1 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as ChannelBuffer
                        label = 1
                        // The callee's return value is passed straight out. If it is the
                        // suspension marker, this body suspends, and state 1 later returns the
                        // resumed value as is.
                        return u.request(1, this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            2 -> {
                val u = arg as CommunityFragment
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val d = IoDispatcher.instance
                        val c = BackgroundLambda(2, null, 1)
                        label = 1
                        if (CoroutineBuilders.withContext(c, d, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The background work may finish after the fragment is detached, so content is
                // refreshed only while it is still added.
                if (u.isAdded) {
                    u.updateContent()
                }
                return Unit
            }

            3 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as Flow<Any?>
                        val c = NoOpCollector.instance
                        label = 1
                        // Every item of the flow is collected and dropped. This body only finishes
                        // when the flow completes.
                        if (callSuspending { u.collect(c) } == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            4 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = (arg as RepositoryHolder).repository
                        label = 1
                        // The loaded value, or the suspension marker, is returned as this body's
                        // result.
                        return u.load(this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            5 -> {
                val u = arg as StreamReader
                val c = u.source
                val p = u.buffer
                CoroutineUtils.throwOnFailure(result)
                var read = 0L
                // Here label holds the number of bytes the buffer should reach.
                while (p.size < label && read >= 0L) {
                    // Starts at -1 so an EOFException from the read ends the loop just like an
                    // end-of-stream return. A source that is already exhausted gets closed instead
                    // of retried.
                    read = -1L
                    try {
                        read = c.read(p, Long.MAX_VALUE)
                    } catch (e: EOFException) {
                    }
                }
                // Only an end of stream closes the reader. A buffer that was already at or past
                // the target leaves read at 0, and the source stays open.
                if (read == -1L) {
                    c.close()
                    u.closeSignal.complete()
                    // The close signal is completed before the state changes to closed.
                    u.state = ClosedState(null)
                }
                return Unit
            }

            6 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as SubscriptionAdFragment
                        label = 1
                        if (u.loadContent(this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            7 -> {
                val u = arg as RevenueInfo
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val initialized = com.appodeal.ads.j0.a
                        val service = com.appodeal.ads.services.k.a.value as com.appodeal.ads.services.i
                        label = 1
                        // The service call finishes first. Only then is the revenue callback
                        // invoked and the follow-up task launched.
                        if (service.b(u, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val b1: AdRevenueCallbacks? = com.appodeal.ads.j0.e
                // With no callback registered, the notification is skipped, but the launch below
                // still runs.
                b1?.onAdRevenueReceive(u)
                val d1 = com.appodeal.ads.j0.d.value as com.appodeal.ads.f4
                // Launched into a separate scope, so this body returns without waiting for that
                // work.
                CoroutineBuilders.launch(d1.a.value as CoroutineScope, null, null, PairLambda(d1, u, null, 22), 3)
                return Unit
            }

            8 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as com.appodeal.ads.o3
                        label = 1
                        // This body returns Unit once the call completes, and anything the call
                        // returns is dropped.
                        if (com.moloco.sdk.internal.publisher.d0.i(
                                u,
                                com.appodeal.ads.networking.processors.c.b,
                                this
                            ) == suspended
                        ) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            9 -> {
                val u = arg as com.appodeal.ads.network.state.b
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        logInternal(
                            "NetworkStateObserver",
                            "Notify listeners (" + u.b.size + ") about available network"
                        )
                        // A missing manager or a missing active network yields
                        // CONNECTIONTYPE_UNKNOWN.
                        val manager: ConnectivityManager? = u.d
                        val activeNetworkInfo: NetworkInfo? = manager?.activeNetworkInfo
                        val networkType: Int? = activeNetworkInfo?.type
                        u.c = when (networkType) {
                            // The double-bang is sound here because networkType is non-null only
                            // when activeNetworkInfo is non-null. Subtypes not listed here are
                            // reported as MOBILE_4G.
                            0 -> when (activeNetworkInfo!!.subtype) {
                                0 -> Device.ConnectionType.MOBILE_UNKNOWN
                                4 -> Device.ConnectionType.MOBILE_3G
                                16 -> Device.ConnectionType.MOBILE_2G
                                else -> Device.ConnectionType.MOBILE_4G
                            }
                            1 -> Device.ConnectionType.WIFI
                            9 -> Device.ConnectionType.ETHERNET
                            else -> Device.ConnectionType.CONNECTIONTYPE_UNKNOWN
                        }

                        // The connection type is set before switching to the main dispatcher, so
                        // listeners notified there already see the new value.
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val mainDispatcher = MainDispatchers.main
                        val notifyListeners = com.appodeal.ads.network.state.a(u, null)
                        label = 1
                        if (CoroutineBuilders.withContext(notifyListeners, mainDispatcher, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            10 -> {
                val u = arg as com.appodeal.ads.regulator.m
                val formResult: Any?
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val c = u.c as io.sentry.hints.j
                        val applicationContext: Context = (u.a as com.appodeal.ads.context.h).a.applicationContext
                        label = 1
                        formResult = c.c(applicationContext, this)
                        if (formResult == suspended) {
                            return suspended
                        }
                    }

                    // On resume the callee's result arrives boxed, so it is unwrapped here to
                    // match the direct-return case.
                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        formResult = (result as ResultBox).value
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val companion = ResultBox.companion
                // Exactly one branch runs: a success value is passed on as the form, and a failure
                // passes its exception on.
                if (formResult !is ResultFailure) {
                    val form = formResult as ConsentForm
                    u.c(com.appodeal.ads.regulator.d(form))
                }
                val error = ResultBox.exceptionOrNull(formResult)
                if (error != null) {
                    u.c(com.appodeal.ads.regulator.c(error))
                }
                return Unit
            }

            11 -> {
                val u = arg as ConsentUpdateRequestParameters
                val activityResult: Any?
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        label = 1
                        // The activity comes from a suspending getter for the async parameter
                        // type, or directly otherwise. Label is set to 1 first so a suspension
                        // there resumes into the next branch.
                        activityResult = if (u is ConsentUpdateRequestParametersAsync) {
                            (u.getActivity as Function1<Any?, Any?>).invoke(this)
                        } else {
                            u.requiredActivity
                        }
                        if (activityResult == suspended) {
                            return suspended
                        }
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        activityResult = result
                    }

                    2 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val activity = activityResult as Activity
                // Label 2 is set before the request starts, so the waiter's resume lands in the
                // branch that returns the result unchanged.
                label = 2
                val waiter = CancellableWaiter(1, Interception.intercepted(this))
                // Cancellability is set up before the callbacks are registered, so a callback that
                // fires right away finds the waiter ready.
                waiter.initCancellability()
                com.facebook.appevents.j.r("[UMP] requestConsentInfoUpdate", null)
                val tagForUnderAgeOfConsent = u.tagForUnderAgeOfConsent
                // An unset under-age flag is sent as false.
                val underAge = tagForUnderAgeOfConsent ?: false
                val parameters = ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(underAge).build()
                val consentInformation: ConsentInformation =
                    UserMessagingPlatform.getConsentInformation(activity.applicationContext)
                consentInformation.requestConsentInfoUpdate(
                    activity,
                    parameters,
                    com.appodeal.ads.l1(19, waiter, consentInformation),
                    com.appodeal.ads.adapters.applovin_max.mediation.amazon.c(waiter)
                )
                // This is the suspension marker until one of the two callbacks passed above
                // resumes the waiter.
                return waiter.getResult()
            }

            12 -> {
                // Kind 12 drains two collections in turn. Label 1 means it is inside the first
                // loop and label 2 inside the second. The live iterator is kept in arg across each
                // suspension so a resume carries on where it stopped.
                val pending: Iterator<*>
                if (label == 2) {
                    pending = arg as Iterator<*>
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    val timers: Iterator<*>
                    when (label) {
                        0 -> {
                            CoroutineUtils.throwOnFailure(result)
                            timers = com.moloco.sdk.acm.b.i.iterator()
                        }

                        1 -> {
                            timers = arg as Iterator<*>
                            CoroutineUtils.throwOnFailure(result)
                        }

                        else -> {
                            CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    while (timers.hasNext()) {
                        val timer = timers.next() as com.moloco.sdk.acm.h
                        val processor = com.moloco.sdk.acm.b.b
                        // A processor that was never set throws an uninitialized-property error
                        // naming eventProcessor instead of a NullPointerException.
                        if (processor == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("eventProcessor")
                        }
                        // The iterator and label must be saved before withContext. If it suspends,
                        // the resume re-enters through label 1 with this same iterator.
                        arg = timers
                        label = 1
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val d = IoDispatcher.instance
                        var outcome = CoroutineBuilders.withContext(com.appodeal.ads.c3(timer, processor, null, 23), d, this)
                        // Only whether the call suspended matters. Any other return value is
                        // discarded.
                        if (outcome != CoroutineSingletons.COROUTINE_SUSPENDED) {
                            outcome = Unit
                        }
                        if (outcome == suspended) {
                            return suspended
                        }
                    }
                    // After the first collection is fully processed, the second one starts from
                    // its beginning.
                    pending = com.moloco.sdk.acm.b.j.iterator()
                }
                var outcome: Any?
                do {
                    if (!pending.hasNext()) {
                        // Both collections are cleared only after every entry has been handed off.
                        // A throw part way through leaves them intact.
                        com.moloco.sdk.acm.b.i.clear()
                        com.moloco.sdk.acm.b.j.clear()
                        return Unit
                    }
                    val count = pending.next() as com.moloco.sdk.acm.d
                    val processor = com.moloco.sdk.acm.b.b
                    if (processor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("eventProcessor")
                    }
                    arg = pending
                    label = 2
                    val defaultScheduler = DispatcherProvider.defaultScheduler
                    val d = IoDispatcher.instance
                    outcome = CoroutineBuilders.withContext(com.appodeal.ads.c3(processor, count, null, 22), d, this)
                    if (outcome != CoroutineSingletons.COROUTINE_SUSPENDED) {
                        outcome = Unit
                    }
                } while (outcome != suspended)
                return suspended
            }

            13 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // The processor is checked before the switch to the IO dispatcher, so a
                        // missing one fails on the calling thread.
                        val c = com.moloco.sdk.acm.b.b
                        if (c == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("eventProcessor")
                        }
                        val u = arg as com.moloco.sdk.acm.d
                        label = 1
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val d = IoDispatcher.instance
                        if (CoroutineBuilders.withContext(com.appodeal.ads.c3(c, u, null, 22), d, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            14 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // This is the same guard as kind 13, with the timer and processor passed
                        // in the opposite argument order.
                        val c = com.moloco.sdk.acm.b.b
                        if (c == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("eventProcessor")
                        }
                        val u = arg as com.moloco.sdk.acm.h
                        label = 1
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val d = IoDispatcher.instance
                        if (CoroutineBuilders.withContext(com.appodeal.ads.c3(u, c, null, 23), d, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            15 -> {
                val response: Any?
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        MolocoLogger.info("InitApi", "Successful Init")
                        val c = (arg as InitRequest).execute()
                        val factory = ReflectionSupport.factory
                        val byteArrayClass = ByteArray::class.java
                        val kotlinClass: KClass<*> = factory.getOrCreateKotlinClass(byteArrayClass)
                        var type: KType? = null
                        // The call to typeOf may throw. The type is then left null, and only the
                        // class describes the expected body.
                        try {
                            type = ReflectionSupport.typeOf(byteArrayClass)
                        } catch (e: Throwable) {
                        }
                        val typeInfo = TypeDescriptor(kotlinClass, type)
                        label = 1
                        // The body is requested as raw bytes and parsed once it has arrived.
                        response = c.body(typeInfo, this)
                        if (response == suspended) {
                            return suspended
                        }
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        response = result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The response must be the bytes of an SDKInitResponse. A malformed payload throws
                // from parseFrom.
                return Init.SDKInitResponse.parseFrom(response as ByteArray)
            }

            16 -> {
                val u = arg as com.moloco.sdk.internal.services.z
                // Only states 0 and 1 are valid. State 1 is a resume after the delay, which just
                // runs the check again.
                if (label != 0 && label != 1) {
                    CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                CoroutineUtils.throwOnFailure(result)
                do {
                    val manager = u.a.getSystemService("connectivity") as ConnectivityManager
                    val activeNetwork: Network? = manager.activeNetwork
                    if (activeNetwork != null) {
                        val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(activeNetwork)
                        // Any one of these three transports counts as connected. With no active
                        // network or no capabilities, the loop keeps waiting.
                        if (networkCapabilities != null && (networkCapabilities.hasTransport(1)
                                    || networkCapabilities.hasTransport(0)
                                    || networkCapabilities.hasTransport(3))
                        ) {
                            // This is the only normal exit. While no network is present the body
                            // polls every 100 ms and never returns false.
                            return true
                        }
                    }
                    MolocoLogger.info("ConnectivityServiceImpl", "waiting because of no network connection")
                    label = 1
                } while (Delays.delay(100L, this) != suspended)
                return suspended
            }

            17 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val renderer = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j
                        val loader = renderer.d
                        val bid = renderer.b
                        val adm = bid.a
                        val mtid: String? = bid.d.b
                        // A missing markup type is sent as UNKNOWN_MTID instead of null.
                        val markupType = mtid ?: "UNKNOWN_MTID"
                        label = 1
                        // The loader's result is returned unchanged, or the suspension marker if
                        // it suspends.
                        return loader.i(adm, markupType, false, this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            18 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as FlowCollector<Any?>
                        label = 1
                        // Emits a single null value into the collector received by create.
                        if (callSuspending { u.emit(null) } == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            19 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val renderer =
                            (arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.d).e
                        val combined = CombinedFlow(
                            renderer.f,
                            renderer.j,
                            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0(3, null, 1),
                            1
                        )
                        val condition = ConditionLambda(2, null, 20)
                        label = 1
                        // Returns the first combined value that satisfies the condition. The wait
                        // lasts until such a value arrives.
                        return CoroutineUtils.first(combined, condition, this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            20 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val renderer =
                            (arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.e).d
                        val combined = CombinedFlow(
                            renderer.f,
                            renderer.j,
                            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0(3, null, 2),
                            1
                        )
                        val condition = ConditionLambda(2, null, 22)
                        label = 1
                        // This uses the same wait as kind 19, on the renderer reached through d,
                        // with its own condition.
                        return CoroutineUtils.first(combined, condition, this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            21 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val events =
                            (arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c).c
                        label = 1
                        // Emits one Unit event. This suspends while the event stream cannot accept
                        // it yet.
                        if (events.emit(Unit, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            22 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val events = VastActivity.j
                        val mapper = com.appodeal.ads.utils.session.n(arg as AdSession, null, 17)
                        val transformed = TransformedFlow(events, mapper, 2)
                        val condition = ConditionLambda(2, null, 23)
                        label = 1
                        // Waits until a mapped event matches the condition. The matched value is
                        // not used.
                        if (CoroutineUtils.awaitMatch(transformed, condition, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            23 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val u = arg as XmlPullParser
                        label = 1
                        // The parse result is returned directly, or the suspension marker if
                        // parsing suspends.
                        return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.k1.C(u, this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }

            24 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val dispatcher = MainDispatchers.main
                        val c = RenderLambda(
                            arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g,
                            null,
                            22
                        )
                        label = 1
                        // The render work runs on the main dispatcher, and this body waits for it
                        // to finish before returning Unit.
                        if (CoroutineBuilders.withContext(c, dispatcher, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            25 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val dispatcher = MainDispatchers.main
                        val c = RenderLambda(
                            arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b,
                            null,
                            23
                        )
                        label = 1
                        if (CoroutineBuilders.withContext(c, dispatcher, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            26 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val dispatcher = MainDispatchers.main
                        val c = RenderLambda(
                            arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f,
                            null,
                            24
                        )
                        label = 1
                        if (CoroutineBuilders.withContext(c, dispatcher, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            27 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val defaultScheduler = DispatcherProvider.defaultScheduler
                        val dispatcher = MainDispatchers.main
                        val c = com.moloco.sdk.internal.scheduling.b(arg as Function0<*>, null, 1)
                        label = 1
                        // The given function runs on the main dispatcher. Its return value is
                        // dropped.
                        if (CoroutineBuilders.withContext(c, dispatcher, this) == suspended) {
                            return suspended
                        }
                    }

                    1 -> CoroutineUtils.throwOnFailure(result)

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            28 -> {
                if (label != 0 && label != 1) {
                    CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                CoroutineUtils.throwOnFailure(result)
                // The progress loop only ends through cancellation of the delay. Every 500 ms it
                // pushes the current position and duration.
                do {
                    val videoPlayer = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.g
                    val player: Player? = videoPlayer.p
                    // With no player attached, this tick is skipped and polling continues.
                    if (player != null) {
                        val progress = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.m(
                            player.currentPosition,
                            player.duration
                        )
                        val progressFlow = videoPlayer.f
                        progressFlow.updateState(null, progress)
                    }
                    label = 1
                } while (Delays.delay(500L, this) != suspended)
                return suspended
            }

            else -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val c = (arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s0).e as Function1<Any?, Any?>
                        label = 1
                        // The stored suspend function is called with this task as its
                        // continuation, and its result is passed through.
                        return c.invoke(this)
                    }

                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }

                    else -> {
                        CoroutineLogger.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
        }
    }
}
