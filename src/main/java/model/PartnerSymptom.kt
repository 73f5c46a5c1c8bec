// A symptom as the partner sees it: its icon and its name.
package model

data class PartnerSymptom(val icon: Int, val name: String)
