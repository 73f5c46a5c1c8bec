// The kind of change handed on when a day's note was edited on a daily-log screen.
package unnamed

object NoteChange
