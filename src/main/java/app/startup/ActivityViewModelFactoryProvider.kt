package app.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    /**
     * The activity's default factory is read on each call, not cached.
     */
    override fun invoke() = activity.defaultViewModelProviderFactory
}
