// Stand-in for the Facebook SDK's share dialog (renamed sharewidget.ShareDialog): a web mode only,
// on the SDK's own share screen, which can show link and photo content.
package sharewidget

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import common.AppCall
import common.FacebookActivity
import common.FacebookDialogBase
import common.RequestCodeOffset

import core.SdkException

import sharemodel.ShareContent
import sharemodel.ShareLinkContent
import sharemodel.SharePhotoContent

import sharer.ShareResult

class ShareDialog(activity: Activity, requestCode: Int) : FacebookDialogBase<ShareContent, ShareResult>(activity, requestCode) {
    /** When set, invalid content is refused with an SdkException instead of being shared as it is. */
    var shouldFailOnDataError = false

    override fun createModeHandlers(): List<FacebookDialogBase.ModeHandler<ShareContent>> = listOf(WebShareHandler())

    // The pending app call carries the error its content's validation found
    override fun errorOf(data: Intent?) = AppCall.getPendingCall(requestCode)?.error ?: super.errorOf(data)

    override fun resultOf(data: Intent?) = ShareResult(data?.getStringExtra(FacebookActivity.POST_ID))

    private inner class WebShareHandler : FacebookDialogBase.ModeHandler<ShareContent> {
        override fun canShow(content: ShareContent) = canShowWeb(content.javaClass)

        override fun createAppCall(content: ShareContent): AppCall {
            if (shouldFailOnDataError)
                validate(content)
            val intent = Intent(activity, FacebookActivity::class.java).setAction(FacebookActivity.SHARE)
            if (content is ShareLinkContent)
                intent.putExtra(FacebookActivity.LINK, content.contentUrl)
            if (content is SharePhotoContent)
                intent.putParcelableArrayListExtra(FacebookActivity.PHOTOS, ArrayList<Parcelable?>(content.photos.map { it.bitmap ?: it.imageUrl }))
            return AppCall(requestCode, intent)
        }

        private fun validate(content: ShareContent) {
            if (content is ShareLinkContent && content.contentUrl?.toString().isNullOrEmpty())
                throw SdkException("A link share needs the link's URL")
            if (content is SharePhotoContent && content.photos.any { it.bitmap == null && it.imageUrl?.toString().isNullOrEmpty() })
                throw SdkException("A photo share needs each photo's bitmap or image URL")
        }
    }

    companion object {
        val defaultRequestCode = RequestCodeOffset.Share.toRequestCode()

        // There is no native mode here: no app to hand the content to
        fun canShowNative(contentType: Class<out ShareContent>) = false

        fun canShowWeb(contentType: Class<out ShareContent>) = ShareLinkContent::class.java.isAssignableFrom(contentType)
                || SharePhotoContent::class.java.isAssignableFrom(contentType)
    }
}
