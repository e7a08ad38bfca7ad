package com.dordevo.auto.runtime.model.params

import android.graphics.Rect
import com.dordevo.auto.runtime.module.find.ViewImpl

/**
 * A simple pressing model for performing a press action, store the necessary model to perform the action
 */
sealed class PressMode {

    /**
     * Simulate a click with the given x and y coordinates
     */
    class Simulate(
        val x: Int,
        val y: Int
    ) : PressMode() {
        /**
         * Prints only the coordinates, e.g. "x=120,y=480"; the variant name is not part of this
         * text.
         */
        override fun toString(): String {
            return "x=$x,y=$y"
        }
    }

    /**
     * This pressed model contains an old pressed rect
     */
    class Widget(
        /**
         * The ViewImpl of the view to be pressed
         */
        val viewImpl: ViewImpl,
        val oldRect: Rect
    ) : PressMode() {
        /**
         * Only the variant name is printed, so viewImpl and oldRect stay out of logs.
         */
        override fun toString(): String {
            return "Widget"
        }
    }

    /**
     * This pressed model has already located the view by [ViewImpl] like [Widget], but is
     * simulated clicking with the bounds in [ViewImpl]
     */
    class WidgetSimulate(
        val viewImpl: ViewImpl,
        val oldRect: Rect
    ) : PressMode() {
        /**
         * Like Widget, names the variant without its view or rect.
         */
        override fun toString(): String {
            return "WidgetSimulate"
        }
    }

}
