// One soundscape background: its portrait and landscape video files, the page colour and the colour's alpha over the video.
package unnamed

data class BackgroundItem(val portraitPath: String, val landscapePath: String, val color: Int, val alpha: Float)
