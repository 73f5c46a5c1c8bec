// Data of the analysis tab: the average cycle, the newest temperature and weight with their dates, and the user's avatar.
package com.dralavia.periodcalendar.newui.ui.analysis

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.DateUtils
import com.dralavia.periodcalendar.data.DatabaseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.DataRepository
import unnamed.UserPrefs

class AnalysisViewModel : ViewModel() {

    private val _cycleState = MutableLiveData<Int>()
    /** Average cycle length in days. */
    val cycleState: LiveData<Int> = _cycleState

    private val _chartState = MutableLiveData<Pair<List<Double>, List<Double>>>()
    /** The newest temperatures and weights of the last 30 days (up to two each, newest first). */
    val chartState: LiveData<Pair<List<Double>, List<Double>>> = _chartState

    // Time stamp first, value second; (0, null) while nothing is recorded, so the cards show dashes.
    private val _temperatureState = MutableLiveData<Pair<Long, Double?>>(Pair(0L, null))
    val temperatureState: LiveData<Pair<Long, Double?>> = _temperatureState

    private val _weightState = MutableLiveData<Pair<Long, Double?>>(Pair(0L, null))
    val weightState: LiveData<Pair<Long, Double?>> = _weightState

    private val _avatar = MutableLiveData<ImageBitmap?>()
    /** The current user's own picture, or null for the built-in avatar. */
    val avatar: LiveData<ImageBitmap?> = _avatar

    /** Reads the figures from the database off the main thread and publishes them. */
    suspend fun load(context: Context) {
        val app = context.applicationContext ?: context
        withContext(Dispatchers.IO) {
            val db = DatabaseUtils()
            val temperatures = db.getRecentTemperatures(app)
            val weights = db.getRecentWeights(app)
            val temperatureList: List<Double> = temperatures?.first ?: emptyList()
            val weightList: List<Double> = weights?.first ?: emptyList()
            _cycleState.postValue(DateUtils.getAverageCycle(app))
            _chartState.postValue(Pair(temperatureList, weightList))
            _temperatureState.postValue(Pair(temperatures?.second ?: 0L, temperatureList.firstOrNull()))
            _weightState.postValue(Pair(weights?.second ?: 0L, weightList.firstOrNull()))
        }
    }

    /** Decodes the current user's picture (stored Base64 in the user record). */
    fun loadAvatar(context: Context) {
        val uid = UserPrefs.getUserId(context)
        val user = DataRepository.userStore.getUsers(context, false).firstOrNull { it.uid == uid }
        val encoded = user?.avatar
        if (encoded.isNullOrEmpty()) {
            _avatar.value = null
            return
        }
        val bitmap = try {
            val bytes = Base64.decode(encoded, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
        _avatar.value = bitmap?.asImageBitmap()
    }
}
