package unnamed

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * Appodeal banner callbacks of an ad screen ([kind] 24: the diary): a loaded banner is shown in
 * the screen's Appodeal container, a failed one hides that container. [kind] 18: the community
 * screen's request rows; a click on a received request (mode 0) accepts it.
 */
class BannerAndClickCallbacks(val target: Any, val kind: Int) : BannerCallbacks, ClickDelegate {

    override fun onClick(buttonId: Int, data: HashMap<*, *>) {
        if (kind == 18 && data["data.mode"] == 0) {
            acceptRequest(target as CommunityFragment, data["data.partner"] as? PartnerInfo ?: return)
        }
    }

    /**
     * The answer "connect" (l = 11) goes onto the requester's Connection document with this user's
     * document id encrypted for the requester (k), which CommunityResultHandler reads there to run
     * PartnerTransaction. This user's uid goes into the requester's "partners" (a partner request,
     * 101) or "trainers" (a trainer request, 102): the requester's trainer is this user.
     */
    private fun acceptRequest(fragment: CommunityFragment, request: PartnerInfo) {
        val profile = fragment.profile
        // The request's path is Users/{requester's document}/Connection/{id}.
        val path = request.path.split("/")
        if (path.size != 4 || StringUtils.isInvalid(profile.userId) || StringUtils.isInvalid(profile.uid)) return
        val firestore = FirebaseFirestore.getInstance()
        val requester = firestore.collection("Users").document(path[1])
        val answer = HashMap<String, Any>()
        answer["l"] = 11
        answer["k"] = PartnerInfo.buildKey(profile.userId, request.userName)
        val relation = HashMap<String, Any>()
        relation[if (request.kind == 101) "partners" else "trainers"] = FieldValue.arrayUnion(profile.uid)
        relation["ed"] = FieldValue.serverTimestamp()
        firestore.runTransaction { transaction ->
            transaction.update(requester.collection("Connection").document(path[3]), answer)
            transaction.update(requester, relation)
        }
    }

    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
        if (kind == 24) {
            val activity = target as Activity
            activity.findViewById<LinearLayout>(R.id.appodealAdLayout)?.visibility = View.VISIBLE
            Appodeal.show(activity, Appodeal.BANNER)
        }
    }

    override fun onBannerFailedToLoad() {
        if (kind == 24) {
            (target as Activity).findViewById<LinearLayout>(R.id.appodealAdLayout)?.visibility = View.GONE
        }
    }

    override fun onBannerShown() {
    }

    override fun onBannerShowFailed() {
    }

    override fun onBannerClicked() {
    }

    override fun onBannerExpired() {
    }
}
