// The partner link as the older partner page tracks it.
package model

class PartnerData {
    enum class PartnerState { NONE, BOUND, UNBOUND }
}
