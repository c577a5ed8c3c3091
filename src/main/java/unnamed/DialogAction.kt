package unnamed

/**
 * The button a dialog result reports under "video.link.dialog.bundle.button.action" (its ordinal);
 * the recipe takes the link only with confirm (1).
 */
enum class DialogAction {
    cancel,
    confirm,
    delete,
    copy,
}
