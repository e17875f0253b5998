/*
 * A mutable holder for the dialog's texts, icon and avatar URLs, all nullable, which the binding
 * reads when the dialog builds its view.
 */
package push.check.dialog

import android.graphics.drawable.Drawable

class PushCheckDialogInfo {
    var title: String? = null
    var icon: Drawable? = null
    var subtitle: String? = null
    var message: String? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var hint: String? = null
    var avatarUrls: MutableList<String?>? = null
}
