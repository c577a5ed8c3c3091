package unnamed

import android.content.Context

/** A context whose resources use the language stored in database (with the system country). */
fun createLocalizedContext(context: Context, database: UserDatabase): Context =
    LocaleUtils.getLocalizedContext(context, database)
