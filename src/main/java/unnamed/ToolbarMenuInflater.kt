package unnamed

import android.content.Context
import android.view.MenuInflater

/** The menu inflater of a given (localized) context, for the toolbar menu of the colour grid. */
class ToolbarMenuInflater(context: Context) : MenuInflater(context)
