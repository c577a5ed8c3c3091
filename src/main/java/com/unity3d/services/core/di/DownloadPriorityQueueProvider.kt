/*
 * Singleton factory that constructs a new DownloadPriorityQueue on every invoke, with no registry
 * dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.work.DownloadPriorityQueue

import kotlin.jvm.functions.Function0

internal object DownloadPriorityQueueProvider : Function0<DownloadPriorityQueue> {
    override fun invoke(): DownloadPriorityQueue {
        return DownloadPriorityQueue()
    }
}
