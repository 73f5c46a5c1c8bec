// A bind query's outcome (PartnerRepository.bindQueryTemp): code 200 with the bind's status, partner role, ids and token; -2 bind not found, -1 failed.
package model

data class BindQueryResult(
    val code: Int = 200,
    val codeInfo: String = "",
    val status: Int = 0,
    val timeline: Long = 0L,
    val username: String = "",
    val uid: Int = -1,
    val bindToken: String = "",
    val role: String = "",
    val remoteUserId: String = "",
    val remoteBindId: String = ""
)
