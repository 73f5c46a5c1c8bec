// An invite (registration) code as the partner server hands it out: the code, when it was made (ms), the server time, how long it lives (s); status -1 when the request failed.
package jl

class RegCodeInfo(
    val code: String = "",
    val timeline: Long = 0L,
    val serverTime: Long = 0L,
    val expSeconds: Long = 0L,
    val status: Int = 0
)
