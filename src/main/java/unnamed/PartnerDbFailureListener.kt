/*
 * Reacts to a failed Firestore call for one target in CommunityFragment, with caseIndex choosing
 * which list it belongs to. On a PERMISSION_DENIED error it deletes the target's rows through
 * partnerDb's DAOs and repositories, then refreshes that list: clients for case 0, partners for
 * case 1, trainers otherwise. Other errors leave stored data as it is; cases other than 0 print
 * the exception either way.
 */
package unnamed

import com.obvolix.caloriecount.fragment.CommunityFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.FirebaseFirestoreException

class PartnerDbFailureListener(val fragment: CommunityFragment, val target: PartnerInfo, val caseIndex: Int): OnFailureListener {
    override fun onFailure(e: Exception) {
        when(this.caseIndex){
            0 -> {
                // Only the exception itself is tested, so a denial carried as a cause does not
                // match here.
                if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    fragment.partnerDb.mealRepository.deleteByOwner(target)
                    fragment.partnerDb.mealDao.deletePreferencesLike(target)
                    fragment.partnerDb.tagDao.deleteDiariesOfOwner(target)
                    fragment.partnerDb.clientRepository.deleteByOwner(target)
                    fragment.partnerDb.trainerRepository.deleteByOwner(target)
                    fragment.refreshClients()
                }
            }
            1 -> {
                // This case tests e.cause instead, so it matches a denial wrapped in another
                // exception and not one thrown directly.
                if (e.cause is FirebaseFirestoreException && (e.cause as FirebaseFirestoreException).code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    fragment.partnerDb.totalsDao.deletePartner(target)
                    fragment.partnerDb.diaryDao.deleteByOwner(target)
                    fragment.partnerDb.productMapper.deleteByOwner(target)
                    fragment.partnerDb.sportDao.deletePortionsByOwner(target)
                    fragment.partnerDb.clientDao.deleteByOwner(target)
                    fragment.partnerDb.mealDao.deletePreferencesLike(target)
                    fragment.refreshPartners()
                }
                print(e)
            }
            else -> {
                if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    fragment.partnerDb.googleFitDao.deleteTrainer(target)
                    fragment.partnerDb.mealDao.deletePreferencesLike(target)
                    fragment.refreshTrainers()
                }
                print(e)
            }
        }
    }

}
