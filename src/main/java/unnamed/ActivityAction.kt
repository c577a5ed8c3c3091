package unnamed

/** The diary's handlers by kind (13: the Google Fit read answer) are the DispatchFunction's. */
typealias ActivityAction = DispatchFunction
