// Stand-in for the bundled feedback library's answer to the host callback: sends the feedback mail with what the host hands in.
package h3

interface b_2 {
    fun a(email: String, subject: String, info: String, folder: String)
}
