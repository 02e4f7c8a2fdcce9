// Stand-in for the Facebook SDK's gaming friend finder dialog (renamed gaming.*): its request code and
// the report of its result.
package gaming

import android.app.Activity
import android.content.Intent

import common.FacebookDialogBase
import common.RequestCodeOffset

class FriendFinderResult

class FriendFinderDialog(activity: Activity, requestCode: Int) : FacebookDialogBase<Void, FriendFinderResult>(activity, requestCode) {
    override fun resultOf(data: Intent?) = FriendFinderResult()

    companion object {
        val defaultRequestCode = RequestCodeOffset.GamingFriendFinder.toRequestCode()
    }
}
