package unnamed

/** The name some merged suspend lambdas give their base, [SuspendLambda]. */
typealias SuspendLambdaBase = SuspendLambda
