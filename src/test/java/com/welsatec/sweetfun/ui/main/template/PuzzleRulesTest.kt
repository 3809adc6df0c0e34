package com.welsatec.sweetfun.ui.main.template

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleRulesTest {

    @Test
    fun aMembersOnlyPuzzleOffersMembershipOrPurchaseInsteadOfTheAlbum() {
        Host().use { h ->
            shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            h.home()
            val puzzle = h.item("11002")
            h.start(Intent(h.app, PuzzleDetailActivity::class.java).putExtra("result", puzzle)
                .putExtra("category", CategoryData(puzzle.cateId, puzzle.wallType, puzzle.category))).settle(2)

            h.step("click:tv_save").settle(2)

            assertTrue((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("vip_or_buy") is VipOrBuyDialog)
            assertEquals(PuzzleDetailActivity::class.java, h.activity.javaClass)
        }
    }

    @Test
    fun aPictureWithAPieceNotYetEditedIsNotSaved() {
        Host().use { h ->
            val photo = File(h.app.cacheDir, "p.png").apply { writeBytes(File("stubs/server/files/puzzle.png").readBytes()) }
            h.start(Intent(h.app, GestureImageActivity::class.java).putExtra("bgPicPath", photo.path)
                .putParcelableArrayListExtra("uriList", arrayListOf(Uri.fromFile(photo), Uri.fromFile(photo)))).settle(2)

            h.step("click:tv_save").settle(2)

            assertEquals("第2图片未编辑", ShadowToast.getTextOfLatestToast())
            assertFalse(h.activity.isFinishing)
        }
    }
}
