/*
 * Runs one of many fixed calls on target, chosen by type, so a single Runnable class can schedule
 * work for several SDK classes. Each branch casts target to the class it expects, so a mismatched
 * pair throws ClassCastException when the runnable runs, not when it is constructed.
 */
package unnamed

import com.ironsource.Ee
import com.ironsource.mediationsdk.logger.IronSourceError
import io.bidmachine.protobuf.InitRequest
import kotlin.jvm.internal.Ref

class TaskRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {
    override fun run() {
        // Types 0 to 23 have explicit branches; any other value, including a negative one, calls
        // c() on a com.my.target.zf.
        when (type) {
            22 -> com.inmobi.media.z2.a(target as com.inmobi.media.z2)
            16 -> (target as yads.xa0).d()
            17 -> com.chartboost.sdk.impl.xj.j(target as com.chartboost.sdk.impl.xj)
            // Type 8 calls no SDK logic; it writes a fixed constant string into the builder's Ifa
            // field.
            8 -> (target as InitRequest.Builder).setIfa("00000000-0000-0000-0000-000000000000")
            11 -> com.my.target.u9.a(target as com.my.target.u9)
            9 -> com.my.target.tb.a(target as com.my.target.tb)
            15 -> com.my.target.wj.a(target as com.my.target.wj)
            21 -> (target as com.my.target.zj).a()
            12 -> (target as com.my.tracker.obfuscated.v0).a()
            5 -> com.ironsource.se.i(target as IronSourceError)
            6 -> com.ironsource.se.j(target as Ee)
            7 -> com.ironsource.se.k(target as com.ironsource.je)
            1 -> (target as com.zmaticoo.sdk.flow.components.video.s).a()
            10 -> (target as com.zmaticoo.sdk.flow.components.video.template.u).a()
            0 -> com.ironsource.re.e(target as com.ironsource.me)
            2 -> (target as io.appmetrica.analytics.impl.s1).e()
            14 -> (target as io.appmetrica.analytics.impl.w0).o()
            23 -> yads.ze3.a(target as yads.ze3)
            20 -> com.ogury.ad.internal.y1.a(target as com.ogury.ad.internal.y1)
            3 -> (target as com.applovin.impl.s2).notifyDataSetChanged()
            4 -> yads.sc0.a(target as yads.mc0)
            18 -> (target as com.startapp.sdk.internal.xk).e()
            19 -> (target as com.startapp.sdk.internal.y1).a()
            13 -> yads.vg0.b(target as Ref.ObjectRef<*>)
            else -> (target as com.my.target.zf).c()
        }
    }
}
