// Stand-in for the Facebook SDK's share content model (renamed sharemodel.*): link and photo
// content, each made from its builder.
package sharemodel

import android.graphics.Bitmap
import android.net.Uri

abstract class ShareContent

class ShareLinkContentBuilder {
    var contentUrl: Uri? = null
}

class ShareLinkContent(builder: ShareLinkContentBuilder) : ShareContent() {
    val contentUrl = builder.contentUrl
}

class SharePhotoBuilder {
    var bitmap: Bitmap? = null
    var imageUrl: Uri? = null
    var userGenerated = false
    var caption: String? = null
}

/**
 * Caption and userGenerated are dropped here; the SDK's SharePhoto keeps both.
 */
class SharePhoto(builder: SharePhotoBuilder) {
    val bitmap = builder.bitmap
    val imageUrl = builder.imageUrl
}

class SharePhotoContentBuilder {
    val photos = ArrayList<SharePhoto>()
}

class SharePhotoContent(builder: SharePhotoContentBuilder) : ShareContent() {
    val photos: List<SharePhoto> = ArrayList(builder.photos)
}
