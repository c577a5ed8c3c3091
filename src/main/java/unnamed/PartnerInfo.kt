package unnamed

/**
 * A partner (trainer or client) of the community: userId is the id their diary rows are owned by.
 */
class PartnerInfo {
    var userId = ""
}
