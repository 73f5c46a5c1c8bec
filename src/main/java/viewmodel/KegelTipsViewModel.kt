// The lists of the kegel tips pages (benefits, questions, who should not do it).
package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import model.BenefitItem
import model.NotSuitableItem

class KegelTipsViewModel : ViewModel() {
    val mutableBenefits = MutableStateFlow<List<BenefitItem>>(emptyList())
    val benefits: StateFlow<List<BenefitItem>> = mutableBenefits

    /** String ids of the questions on "what is a kegel exercise". */
    val mutableQuestions = MutableStateFlow<List<Int>>(emptyList())
    val questions: StateFlow<List<Int>> = mutableQuestions

    val mutableNotSuitableItems = MutableStateFlow<List<NotSuitableItem>>(emptyList())
    val notSuitableItems: StateFlow<List<NotSuitableItem>> = mutableNotSuitableItems
}
