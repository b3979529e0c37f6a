/*
 * Checks whether an interface member redeclares equals(Object), hashCode() or toString(). It
 * matches on name, then on parameter count, and for equals also on the first parameter's class.
 */
package reflect.overrides

private fun MethodElement.isFirstParamObject(): Boolean {
    val firstParam: ParameterElement? = valueParameters.firstOrNull()
    // A missing first parameter, or a type that is not a ClassifierType, means the parameter
    // cannot be Object, so the check returns false.
    val firstParamType = firstParam?.type as? ClassifierType ?: return false
    val firstParamClass = firstParamType.classifier
    return firstParamClass is ClassElement && firstParamClass.fqName?.b() == "java.lang.Object"
}

/**
 * An equals with a parameter of another type, or a hashCode taking arguments, is not treated as an
 * Object method.
 */
private fun MethodElement.isStandardObjectMethod(): Boolean =
    when (name.e()) {
        "equals" -> valueParameters.size == 1 && isFirstParamObject()
        "hashCode",
        "toString" -> valueParameters.isEmpty()
        else -> false
    }

/** Whether this is equals(Object), hashCode() or toString() declared in an interface. */
fun MemberElement.isOverridingObjectMethod(): Boolean =
    containingClass.isInterface && this is MethodElement && isStandardObjectMethod()
