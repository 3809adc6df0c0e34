/*
 * Function object that opens FaceListActivity from the given DontGoDialog, passing the extra
 * face_type with the value global.
 */
package com.welsatec.sweetfun.ui.main

import android.content.Intent
import com.welsatec.sweetfun.ui.dialog.DontGoDialog
import com.welsatec.sweetfun.ui.main.face.FaceListActivity

class OpenFaceListAction(private val dialog: DontGoDialog) : () -> Unit {
    override fun invoke() {
        dialog.startActivity(
            Intent(dialog.context, FaceListActivity::class.java)
                .putExtra("face_type", "global")
        )
    }
}
