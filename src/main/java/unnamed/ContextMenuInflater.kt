package unnamed

import android.content.Context
import android.view.MenuInflater

/** The menu inflater of a given (often localized) context. */
class ContextMenuInflater(context: Context) : MenuInflater(context)
