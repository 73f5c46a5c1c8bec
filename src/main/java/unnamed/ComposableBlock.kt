// A composable body handed over in its compiled form (composer, changed flags), with the key and tracking flag it was made with.
package unnamed

import androidx.compose.runtime.Composer

class ComposableBlock(
    val body: Function2<Composer, Int, Unit>,
    val key: Int,
    val tracked: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        body.invoke(composer, changed)
    }
}
