/*
 * Lets one object serve as any of six callback interfaces by holding five untyped slots and a
 * kind, fixed at construction; each interface method casts the slots to the types it needs and
 * then acts or forwards. Only accept reads kind, choosing between assembling a VAST player
 * presenter (4), preparing a video player (5) and two forwards (6 and the rest); the other methods
 * ignore it. A slot holding the wrong type fails with ClassCastException only when the method
 * runs. In kind 5 the sink is itself a DispatchingCallback, and a kind 4 instance accepts exactly
 * the Either that kind 5 produces.
 */
package unnamed

import android.content.Context
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.my.target.common.models.ImageData
import com.my.target.common.webform.WebFormClient
import com.my.target.internal.api.internalnativead.medialoader.MediaLoaderListener
import com.my.target.internal.api.internalnativead.models.InternalImageData
import com.my.target.internal.api.internalnativead.models.InternalNativeBanner
import com.smaato.sdk.core.log.Logger
import com.smaato.sdk.core.util.Either
import com.smaato.sdk.core.util.Objects
import com.smaato.sdk.video.fi.NonNullConsumer
import com.smaato.sdk.video.vast.model.MediaFile
import com.smaato.sdk.video.vast.model.VastMediaFileScenario
import com.smaato.sdk.video.vast.model.VastScenario
import com.smaato.sdk.video.vast.tracking.VastErrorTracker
import com.smaato.sdk.video.vast.tracking.macro.PlayerState
import com.smaato.sdk.video.vast.vastplayer.SkipButtonVisibilityManager
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer
import com.smaato.sdk.video.vast.vastplayer.VideoSettings
import com.smaato.sdk.video.vast.vastplayer.VideoViewResizeManager
import com.smaato.sdk.video.vast.vastplayer.exception.MalformedVideoPlayerException
import com.smaato.sdk.video.vast.vastplayer.exception.UnsupportedVideoPlayerException
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter
import com.zmaticoo.sdk.base.network.bean.Companion
import com.zmaticoo.sdk.flow.components.IComponent
import com.zmaticoo.sdk.flow.components.PostVideoRouterComponent
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

/**
 * What target, argument and the three extra slots mean differs per callback path; the casts in the
 * method that will run define what each one must hold.
 */
class DispatchingCallback(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
    @JvmField val extra2: Any?,
    @JvmField val extra3: Any?,
    @JvmField val kind: Int
) : com.my.target.b6.b, Transaction.Function<Any?>, Continuation<Any?, Any?>,
    com.zmaticoo.sdk.flow.model.c, NonNullConsumer<Any>, com.my.target.g3 {

    override fun a(s: String?, o: Any?) {
        (target as PostVideoRouterComponent).a(
            argument as com.zmaticoo.sdk.flow.context.a,
            extra as Companion,
            extra2 as IComponent.ComponentCallback,
            extra3 as JSONObject,
            s,
            o
        )
    }

    override fun accept(o: Any) {
        // Any kind other than 4, 5 or 6 takes the last branch, which expects the incoming value to
        // be a String.
        when (kind) {
            4 -> {
                val builder = target as PlayerPresenterBuilder
                val logger = argument as Logger
                val scenario = extra as VastScenario
                val model = extra2 as com.smaato.sdk.video.vast.vastplayer.a
                val sink = extra3 as EitherConsumer
                val presenterResult = o as Either<*, *>
                // Kinds 4 and 5 receive an Either with the failure on the right; a present
                // exception is forwarded as a right value and no factory or player setup runs.
                val exception = presenterResult.right() as Exception?
                if (exception != null) {
                    sink.accept(Either.right<Any?, Exception>(exception))
                } else {
                    val videoPlayerPresenter = Objects.requireNonNull(
                        presenterResult.left() as com.smaato.sdk.video.vast.vastplayer.d?
                    )
                    // The media-file presenter is built from the scenario's media-file part, while
                    // the scenario presenter and state machine take the whole scenario; all of
                    // them and the player presenter from the left side go into one
                    // VastVideoPlayerPresenter.
                    val mediaFilePresenter: VastElementPresenter =
                        builder.mediaFilePresenterFactory.create(logger, scenario.vastMediaFileScenario)
                    val scenarioPresenter: VastElementPresenter =
                        builder.scenarioPresenterFactory.create(logger, scenario)
                    val stateMachine = builder.stateMachineFactory.create(scenario)
                    sink.accept(Either.left<VastVideoPlayerPresenter, Exception>(
                        VastVideoPlayerPresenter(
                            logger,
                            model,
                            scenarioPresenter,
                            mediaFilePresenter,
                            videoPlayerPresenter,
                            stateMachine
                        )
                    ))
                }
            }

            5 -> {
                val setup = target as VideoPlayerSetup
                val mediaFileScenario = argument as VastMediaFileScenario
                val errorTracker = extra as VastErrorTracker
                val sink = extra2 as DispatchingCallback
                val videoSettings = extra3 as VideoSettings
                val videoPlayerResult = o as Either<*, *>
                val mediaFile: MediaFile = mediaFileScenario.mediaFile
                val videoPlayerException = videoPlayerResult.right() as Exception?
                if (videoPlayerException != null) {
                    // Rethrowing the stored exception lets the catch clauses pick a tracking code
                    // by type: unsupported or malformed players are tracked as 405, anything else
                    // as 400, and in each case the same exception is then forwarded.
                    try {
                        throw videoPlayerException
                    } catch (e: UnsupportedVideoPlayerException) {
                        errorTracker.track(PlayerState.Builder().setErrorCode(405).build())
                    } catch (e: MalformedVideoPlayerException) {
                        errorTracker.track(PlayerState.Builder().setErrorCode(405).build())
                    } catch (e: Exception) {
                        errorTracker.track(PlayerState.Builder().setErrorCode(400).build())
                    }
                    sink.accept(Either.right<Any?, Exception>(videoPlayerException))
                } else {
                    val videoPlayer = Objects.requireNonNull(videoPlayerResult.left() as VideoPlayer?)
                    // The duration is written into the settings before they reach the skip-button
                    // manager and the presenter below.
                    videoSettings.updateVideoDurationMillis(videoPlayer.duration)
                    val resizeManager = VideoViewResizeManager.create(mediaFile)
                    val skipButtonManager = SkipButtonVisibilityManager.create(videoSettings)
                    // Volume is 1.0 only when the player reports ringer mode 2 and sound is
                    // switched on in the settings; for example, ringer mode 1 with sound on still
                    // gives 0.0.
                    videoPlayer.setVolume(
                        if (videoPlayer.ringerMode == 2 && videoSettings.isVideoSoundOn) 1.0f else 0.0f
                    )
                    sink.accept(Either.left<com.smaato.sdk.video.vast.vastplayer.d, Exception>(
                        com.smaato.sdk.video.vast.vastplayer.d(
                            videoPlayer,
                            resizeManager,
                            skipButtonManager,
                            setup.playbackHandler,
                            videoSettings
                        )
                    ))
                }
            }

            6 -> {
                com.my.target.l2.f(
                    target as com.my.target.l2,
                    argument as com.my.target.b,
                    extra as WebFormClient,
                    extra2 as com.my.target.o2,
                    extra3 as Context,
                    o as com.my.target.si.a
                )
            }

            else -> {
                com.my.target.m2.a(
                    target as com.my.target.m2,
                    argument as String,
                    extra as com.my.target.b,
                    extra2 as Context,
                    extra3 as com.my.target.o2,
                    o as String
                )
            }
        }
    }

    /**
     * Works from a QuerySnapshot read before the transaction, so the transaction itself only
     * writes: other documents are soft-deleted, the Users document is merged and the shared entry
     * is overwritten.
     */
    override fun apply(transaction: Transaction): Any? {
        val docs = target as QuerySnapshot
        val share = argument as ShareInfo
        val user = extra as FirebaseUser?
        val db = extra2 as FirebaseFirestore
        val doc = extra3 as String

        //mark every document except "data" as deleted
        for (old in docs.documents) {
            // Only the document with id "data" is spared; every other one gets deleted set to true
            // and ed set to server time, and update keeps its remaining fields.
            if (old.id != "data") {
                val args = hashMapOf<String, Any?>()
                args["deleted"] = true
                args["ed"] = FieldValue.serverTimestamp()
                transaction.update(old.reference, args)
            }
        }

        val data = hashMapOf<String, Any?>()
        data["un"] = share.un
        data["gn"] = share.gn
        data["fn"] = share.fn
        // With a null user u is left out, and since the set below merges, a u already stored stays
        // rather than being cleared.
        if (user != null) {
            data["u"] = user.uid
        }
        data["ed"] = FieldValue.serverTimestamp()
        val ref = db.collection("Users").document(doc)
        transaction.set(ref, data, SetOptions.merge())

        val data2 = hashMapOf<String, Any?>()
        data2["un"] = share.un
        data2["gn"] = share.gn
        data2["fn"] = share.fn
        val collectionRef = db.collection("Users").document(doc)
            .collection("Shared")
        // Keyed by share.un and written without merge, so the entry is replaced wholesale with
        // just un, gn and fn; the returned value is the Transaction that set hands back.
        val refV = collectionRef.document(share.un)
        return transaction.set(refV, data2)
    }

    override fun then(task: Task<Any?>): Any? {
        val handler = target as ConfigFetchHandler
        val installationIdTask = argument as Task<String>
        val installationAuthTokenTask = extra as Task<InstallationTokenResult>
        val currentTime = extra2 as Date
        val customHeaders = extra3 as HashMap<String, String>
        // Both installation tasks should be finished when this runs, since an unfinished task
        // reads as unsuccessful; the ID is checked first, so when both failed only the ID error is
        // reported.
        if (!installationIdTask.isSuccessful) {
            return Tasks.forException<Any>(
                FirebaseRemoteConfigClientException(
                    "Firebase Installations failed to get installation ID for fetch.",
                    installationIdTask.exception
                )
            )
        }
        if (!installationAuthTokenTask.isSuccessful) {
            return Tasks.forException<Any>(
                FirebaseRemoteConfigClientException(
                    "Firebase Installations failed to get installation auth token for fetch.",
                    installationAuthTokenTask.exception
                )
            )
        }
        val installationId = installationIdTask.result
        val authToken = installationAuthTokenTask.result.token
        // Only FirebaseRemoteConfigException becomes a failed task here; any other exception
        // escapes then and fails the continuation's task through the Tasks API.
        return try {
            val fetchResponse = handler.a(installationId, authToken, currentTime, customHeaders)
            // A nonzero a field returns the response as the result at once; only zero stores
            // fetchedConfigs through handler.f and, once that succeeds, continues on handler.c
            // with a kind 11 SuccessTaskCallback over the same response.
            if (fetchResponse.a != 0) {
                return Tasks.forResult(fetchResponse)
            }
            handler.f.put(fetchResponse.fetchedConfigs)
                .onSuccessTask(handler.c, SuccessTaskCallback(fetchResponse, 11))
        } catch (ex: FirebaseRemoteConfigException) {
            Tasks.forException<Any>(ex)
        }
    }

    override fun a(allow: Boolean) {
        com.my.target.w7.d(
            target as com.my.target.h7,
            argument as ImageData,
            extra as MediaLoaderListener,
            extra2 as InternalNativeBanner,
            extra3 as InternalImageData,
            allow
        )
    }
}
