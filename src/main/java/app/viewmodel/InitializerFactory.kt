/*
 * Builds a ViewModel by picking the initializer registered for the requested class and running it
 * with the given extras. A class with no initializer fails with IllegalArgumentException from
 * requireNotNull.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class InitializerFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null

        // Every matching entry runs, and the last match wins.
        initializers.forEach {
            if (it.modelClass == modelClass) {
                val value = it.initializer.invoke(extras)
                if (value is ViewModel) {
                    viewModel = value
                } else {
                    viewModel = null
                }
            }
        }

        requireNotNull(viewModel) {
            "No initializer set for given class ${modelClass.name}"
        }

        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
