/*
 * Defines an options record with no fields for the create form, which describes itself through one
 * introspection object built when the nested accessor object first loads. Each instance's
 * introspectionData getter returns that shared object, which lists the record annotation, an empty
 * property array and the default methods. The accessor's get and set hooks take a property index,
 * so with no properties any call fails.
 */
package expo.modules.contacts.next.records.form

import annotations.RecordAnnotation
import introspection.AnnotationData
import introspection.Introspectable
import introspection.IntrospectionData
import introspection.IntrospectionDefaults
import introspection.PropertyAccessor
import introspection.PropertyData
import records.Record

class CreateFormOptions : Record, Introspectable {
  override val introspectionData: IntrospectionData
    get() = CreateFormIntrospection.introspectionData

  object CreateFormIntrospection : PropertyAccessor {
    @JvmField
    val introspectionData: IntrospectionData = IntrospectionData(
      CreateFormOptions::class.java,
      arrayOf(
        AnnotationData(
          RecordAnnotation::class.java,
          emptyMap()
        )
      ),
      arrayOf<PropertyData>(),
      IntrospectionDefaults.METHODS,
      null
    )

    // The options declare no properties, so every index is out of range.
    override fun `__pika$PropertyGet`(instance: Any?, index: Int): Any? {
      // The requested index becomes the exception message, so the caller can see which slot was
      // asked for.
      throw IndexOutOfBoundsException(index.toString())
    }

    override fun `__pika$PropertySet`(instance: Any?, index: Int, value: Any?) {
      // Writes fail the same way, and the value is never stored.
      throw IndexOutOfBoundsException(index.toString())
    }
  }
}
