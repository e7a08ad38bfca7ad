package palette

import android.graphics.Color

/**
 * Colour lists the views pick from by index.
 */
object Palettes {
    /** Avatar backgrounds: saturated mid tones that white initials read well on. */
    val avatarColors: () -> List<Int> = {
        listOf(
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#039BE5",
            "#00ACC1", "#009688", "#43A047", "#7CB342", "#C0CA33", "#FFB300", "#FB8C00",
            "#F4511E", "#6D4C41", "#757575", "#546E7A"
        ).map(Color::parseColor)
    }
}
