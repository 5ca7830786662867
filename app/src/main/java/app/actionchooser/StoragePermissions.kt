package app.actionchooser

import k.a.a

/** Permissions checked before an action runs */
val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/** Task to run when permission is granted */
var pendingAction: a? = null
