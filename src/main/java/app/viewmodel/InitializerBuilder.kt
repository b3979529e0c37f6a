package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * A class that can be used to create a list of initializers
 * that define how to create ViewModels and apply that list to
 * the ViewModelProvider.Factory that will be returned from build().
 */
internal class InitializerBuilder {
    private val initializerList = arrayListOf<ViewModelInitializer<*>>()

    /**
     * Add a ViewModel initializer to the list of initializers.
     *
     * @param T           Type of ViewModel to create
     * @param clazz       The class responsible for this ViewModel
     * @param initializer The initializer that creates this ViewModel
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        // Duplicates are kept, and the factory lets the latest registration for a class win.
        // Matching compares Java classes for equality, so a subclass is not matched.
        initializerList.add(
            ViewModelInitializer(
                clazz.java,
                initializer
            )
        )
    }

    /**
     * Create a ViewModelProvider.Factory that uses the configured list
     * of initializers.
     *
     * @return A factory that can create the ViewModels corresponding to
     * the initializers defined within this Builder
     */
    fun build(): ViewModelProvider.Factory {
        // The list is copied into an array, so later addInitializer calls do not reach a factory
        // already built.
        return InitializerFactory(
            *initializerList.toTypedArray()
        )
    }
}
