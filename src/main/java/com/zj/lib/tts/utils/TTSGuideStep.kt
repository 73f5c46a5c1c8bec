// Steps of the text-to-speech guide: the engine, then its voice data.
package com.zj.lib.tts.utils

enum class TTSGuideStep {
    STEP1,
    STEP2,
}
