/*
 * Value holder for install and referrer details; every field is nullable, so an absent value stays
 * null.
 */
package unnamed

data class InstallInfo(
    val installReferrerUrl : String?,
    val installVersion : String?,
    val installReferrerClickSec : Long?,
    val installBeginSec : Long?,
    val installReferrerClickServerSec : Long?,
    val installBeginServerSec : Long?,
    val isGooglePlayInstant : Boolean?,
)
