/*
 * Wraps an optional text-selection action mode callback and appends one menu item per
 * module.FORMATS entry, using each pair's second value as the label. A tap on one of those items
 * sends an onFormat event with the tag, the pair's first value and the field's selection bounds,
 * then closes the mode. Taps on other items, and the prepare and destroy calls, go to the inner
 * callback when there is one.
 */
package expo.modules.favlinemedia

import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

class FormatActionModeCallback(
    private val inner: android.view.ActionMode.Callback?,
    private val module: FavlineMediaModule,
    private val tag: Int,
    private val field: TextView,
) : android.view.ActionMode.Callback {
    override fun onActionItemClicked(mode: android.view.ActionMode, item: MenuItem): Boolean {
        // Maps the item back to a FORMATS index: with FORMAT_ID = F, id F+2 gives index 2, while
        // ids below F or past the end of the list fall through to the inner callback.
        val i = item.itemId - module.FORMAT_ID
        return if (i >= 0 && i < module.FORMATS.size) {
            module.sendEvent(
                "onFormat",
                mapOf(
                    "tag" to tag,
                    "mark" to module.FORMATS[i].first,
                    "start" to field.selectionStart,
                    "end" to field.selectionEnd,
                ),
            )
            mode.finish()
            true
        } else {
            inner?.onActionItemClicked(mode, item) ?: false
        }
    }

    override fun onCreateActionMode(mode: android.view.ActionMode, menu: Menu): Boolean {
        // With no inner callback this defaults to true, so the mode still opens, and the format
        // items are added whatever this value is.
        val base = inner?.onCreateActionMode(mode, menu) ?: true
        module.FORMATS.forEachIndexed { i, (_, label) ->
            menu.add(Menu.NONE, module.FORMAT_ID + i, 200 + i, label)
        }
        return base
    }

    override fun onDestroyActionMode(mode: android.view.ActionMode) {
        inner?.onDestroyActionMode(mode)
    }

    override fun onPrepareActionMode(mode: android.view.ActionMode, menu: Menu): Boolean = inner?.onPrepareActionMode(mode, menu) ?: false
}
