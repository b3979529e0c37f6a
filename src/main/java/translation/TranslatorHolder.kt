/*
 * Wraps a list of TypeAttributeTranslator instances as one value.
 */
package translation

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator

class TranslatorHolder(val translators: List<TypeAttributeTranslator>)
