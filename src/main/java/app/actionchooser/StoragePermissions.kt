package app.actionchooser

import permissions.dispatcher.GrantableRequest

/** Permissions checked before an action runs */
val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/** Task to run when permission is granted */
var pendingAction: GrantableRequest? = null
