package unnamed

import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * After the server removed a relation (CommunityFragment.handleRequest), the person's local rows go
 * too and the list is redrawn: kind 2 a partner (its products and preferences), kind 3 a trainer,
 * kind 4 a client (its rows in the client tables and diaries), as SyncAdWorker purges them.
 */
class RequestSuccessAction(val fragment: CommunityFragment, val partner: PartnerInfo, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val db = fragment.partnerDb
        when (kind) {
            2 -> {
                db.diaryDao.deleteByOwner(partner)
                db.mealDao.deletePreferencesLike(partner)
                fragment.refreshPartners()
            }
            3 -> {
                db.googleFitDao.deleteTrainer(partner)
                db.mealDao.deletePreferencesLike(partner)
                fragment.refreshTrainers()
            }
            else -> {
                db.mealRepository.deleteByOwner(partner)
                db.tagDao.deleteDiariesOfOwner(partner)
                db.trainerRepository.deleteByOwner(partner)
                db.clientRepository.deleteByOwner(partner)
                db.mealDao.deletePreferencesLike(partner)
                fragment.refreshClients()
            }
        }
    }
}
