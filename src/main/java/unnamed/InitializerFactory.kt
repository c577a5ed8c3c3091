/*
 * ViewModel factory that looks up modelClass among its initializers and builds the model from the
 * creation extras.
 */
package unnamed

class InitializerFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelFactory {
    val initializers: Array<out ViewModelInitializer<*>>

    override fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel? {
        var viewModel: ViewModel? = null
        // The last initializer registered for the class wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as? ViewModel
            }
        }
        // No match, or an initializer result that is not a ViewModel, logs an error and returns
        // null.
        return viewModel ?: run {
            Logger.e("No initializer set for given class " + modelClass.name)
            null
        }
    }

    init {
        this.initializers = initializers
    }
}
