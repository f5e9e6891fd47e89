package app.gps2

/**
 * One upload pass, then the next one five minutes later.
 */
class UploadTicker(private val uploader: GpsUploader) : Runnable {
    override fun run() {
        uploader.uploadIfOnline()
        uploader.handler.postDelayed(this, 300000L)
    }
}
