// Outcome of a partner bind, bind edit or unbind request: the reply code (-1 failed, -2 bind not found), its label and the bind status the server returned.
package jl

open class BindInfo(
    val code: Int = 200,
    val stateLabel: String = "",
    val status: Int = 0,
    val message: String = stateLabel
)

class BindState(code: Int = 200, stateLabel: String = "", status: Int = 0) : BindInfo(code, stateLabel, status)

class EditBindState(code: Int = 200, stateLabel: String = "", status: Int = 0, val username: String = "") :
    BindInfo(code, stateLabel, status)

class UnbindState(code: Int = 200, stateLabel: String = "", status: Int = 0) : BindInfo(code, stateLabel, status)
