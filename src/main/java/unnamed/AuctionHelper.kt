package unnamed

object AuctionHelper {
    val defaultConfig = AdUnitConfig()

    suspend fun awaitResponses(
        source: AuctionSource,
        stage: AuctionStage,
        priceCmpMode: Boolean
    ): BidItem {
        var response: BidResponse

        // Keeps waiting on the same stage until every bid in one response meets the condition. A
        // response with no bids keeps the wait going on the same stage.
        do {
            response = source.awaitResponse(stage)
        } while (
            response.bids.isEmpty() || response.bids.all { bid ->
                if (priceCmpMode) {
                    // The bid must be unconsumed, inactive before, and active now.
                    !bid.isConsumed() && !bid.previousActive && bid.active
                } else {
                    becameActive(bid)
                }
            }.not()
        )

        return response.bids[0]
    }

    suspend fun awaitFinalResponses(source: AuctionSource): BidItem? {
        // Alternates Main and Final responses. Returns the first main bid once all main bids
        // became inactive, and null as soon as any bid is consumed or out of bounds.
        while (true) {
            val mainBids = source.awaitResponse(stage = AuctionStage.Main).bids
            if (mainBids.isNotEmpty() && mainBids.all { becameInactive(it) }) {
                return mainBids[0]
            }
            if (mainBids.any { it.isConsumed() || isOutOfBounds(it, source.config.halfAuction, source.padding()) }) {
                return null
            }

            val finalBids = source.awaitResponse(stage = AuctionStage.Final).bids
            if (finalBids.any { it.isConsumed() }) {
                return null
            }
        }
    }
}
