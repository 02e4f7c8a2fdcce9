// Stand-in for the Facebook SDK's share result (renamed sharer.ShareResult).
package sharer

class ShareResult(val postId: String?)
