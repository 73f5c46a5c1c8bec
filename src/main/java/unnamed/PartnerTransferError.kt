// What a partner data transfer was doing when it failed: sending this phone's data, fetching the partner's, or there was no bind to transfer for.
package unnamed

enum class PartnerTransferError { UPLOAD, DOWNLOAD, NO_BIND }
