/*
 * Pairs a ViewModel class with the function InitializerFactory runs to create it.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

internal class ViewModelInitializer<T : ViewModel>(
    val modelClass: Class<T>,
    val initializer: (CreationExtras) -> T
)
