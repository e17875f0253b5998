/*
 * Supports sharing with network work: getShareUrl fetches share data for an id and reports it
 * through OnShareCallback, savePic2Gallery downloads an image into the gallery, and
 * httpPicForShare downloads an image and shrinks it into thumbnail bytes for
 * OnShareBitmapCallback. Results reach callers only through these callbacks, never as return
 * values. The private helpers decode, recolour, encode and compress bitmaps.
 */
package com.norravan.mod.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import app.image.ImageLoader
import app.json.GsonProvider
import app.toast.ToastUtils
import app.ui.ApiUrls
import app.ui.DensityUtils
import loading.LoadingDialog
import navigation.AppNavigator
import network.HttpClient2
import http.HttpRequest
import compress.ImageCompressor
import imagecallback.ImageLoadCallback
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat

object ShareUtil {
    /**
     * Pads to at least two integer digits and two decimals, so 5.5 formats as 05.50, where
     * numberFormat gives 5.50.
     */
    private val bigNumberFormat = DecimalFormat("00.00")
    private val numberFormat = DecimalFormat("0.00")

    interface OnShareCallback {
        fun onShareSuc(data: ShareInfo.ShareData)
        fun onShareFail()
    }

    interface OnShareBitmapCallback {
        fun onShareBitmapSuc(bs: ByteArray)
        fun onShareBitmapFail()
    }

    fun getShareUrl(shareId: Long, callback: OnShareCallback?) {
        val request = HttpRequest.create(ApiUrls.buildShareIdUrl(shareId))
        HttpClient2.getInstance().getClient().enqueue(request) { responseInfo ->
            val s: String = responseInfo.getBodyText()
            // An empty body fails without parsing; a body succeeds only when it parses to a
            // ShareInfo with code 200 and non-null data.
            if (!TextUtils.isEmpty(s)) {
                val data = GsonProvider.getGson().fromJson(responseInfo.getBodyText(), ShareInfo::class.java)
                if (data != null && data.code == 200 && data.data != null) {
                    callback?.onShareSuc(data.data)
                } else {
                    callback?.onShareFail()
                }
            } else {
                callback?.onShareFail()
            }
        }
    }

    fun savePic2Gallery(picUrl: String) {
        // The loading dialog is dismissed on both success and failure before the toast is posted.
        LoadingDialog.show("", 0)
        ImageLoader.getLoader().fetchBitmap(picUrl,
                object : ImageLoadCallback<Bitmap> {
                    override fun onFailure(e: Throwable?) {
                        LoadingDialog.dismiss()
                        ToastUtils.postTextToast("")
                    }

                    override fun onSuccess(result: Bitmap?) {
                        LoadingDialog.dismiss()
                        DensityUtils.saveBitmapToGallery(AppNavigator.getInstance().getContext(), result)
                        ToastUtils.postTextToast("")
                    }

                    override fun onProgress(progress: Float) {
                        // Progress is scaled by 100 and truncated to an int, so 0.456 shows as 45.
                        LoadingDialog.setProgress((progress * 100).toInt())
                    }
                })
    }

    private fun decodeBitmap(bs: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(bs, 0, bs.size)
    }

    // Turns fully transparent pixels into opaque white.
    private fun editAlpha2White(bitmap: Bitmap) {
        // setPixel throws on an immutable bitmap, so the caller must pass a mutable one.
        val w = bitmap.width
        val h = bitmap.height

        for (i in 0..w - 1) {
            for (j in 0..h - 1) {
                var color = bitmap.getPixel(i, j)
                var a = Color.alpha(color)
                var r = Color.red(color)
                var g = Color.green(color)
                var b = Color.blue(color)
                if (a == 0) {
                    a = 0xff
                    r = 0xff
                    g = 0xff
                    b = 0xff
                }
                // Kotlin infix calls share one precedence and associate left, so this reads ((a
                // and 0xff) shl 24) or the rest; a transparent pixel becomes 0xFFFFFFFF and any
                // other pixel is rebuilt unchanged.
                color = a and 0xff shl 24 or (r and 0xff shl 16) or (g and 0xff shl 8) or (b and 0xff)
                bitmap.setPixel(i, j, color)
            }
        }
    }

    private fun format2Png(bitmap: Bitmap, quality: Int): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores quality here and any value yields the same bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, output)
        val bytes = output.toByteArray()

        // The bytes are already copied out, so a failure while closing is swallowed and the
        // encoded bytes are still returned.
        try {
            output.close()
        } catch (e: Exception) {
        }
        return bytes
    }

    private fun compressForWxWeb(result: Bitmap?): ByteArray? {
        // Any exception from scaling or compressing becomes null, which httpPicForShare reports as
        // onShareBitmapFail.
        try {
            val ss = ImageCompressor.scaleBitmap(result, 150)
            val sc = ImageCompressor.compressToBytes(ss, 32 * 1024)
            return sc
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Shows no loading dialog itself and ignores progress; ShareMenu shows and dismisses the
     * dialog around this call.
     */
    fun httpPicForShare(url: String, callback: OnShareBitmapCallback?) {
        ImageLoader.getLoader().fetchBitmap(url,
                object : ImageLoadCallback<Bitmap> {
                    override fun onSuccess(result: Bitmap?) {
                        val byteArr = compressForWxWeb(result)
                        if (byteArr != null) {
                            callback?.onShareBitmapSuc(byteArr)
                        } else {
                            callback?.onShareBitmapFail()
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        callback?.onShareBitmapFail()
                    }

                    override fun onProgress(progress: Float) {
                    }
                })
    }
}
