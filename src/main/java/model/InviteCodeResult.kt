// The inviter behind an invite code (PartnerRepository.getCode): user id, language, push token, when the code was made (ms) and its life (s); state -1 failed, -2 unknown code.
package model

data class InviteCodeResult(
    val state: Int = 0,
    val error: String = "",
    val userId: String = "",
    val lang: String = "",
    val token: String = "",
    val timeline: Long = 0L,
    val expseconds: Long = 0L
)
