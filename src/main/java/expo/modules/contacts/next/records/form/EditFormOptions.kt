/*
 * Defines the edit-form counterpart of the create-form options: a record with no fields whose
 * instances all return one shared introspection object. That object carries the record annotation,
 * no properties and the default methods, and the nested accessor supplies it. Because the property
 * array is empty, any indexed read or write through the accessor throws instead of touching the
 * instance.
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

class EditFormOptions : Record, Introspectable {
  override val introspectionData: IntrospectionData
    get() = EditFormIntrospection.introspectionData

  object EditFormIntrospection : PropertyAccessor {
    @JvmField
    val introspectionData: IntrospectionData = IntrospectionData(
      EditFormOptions::class.java,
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
      // For example, a read at index 0 throws IndexOutOfBoundsException with the message "0".
      throw IndexOutOfBoundsException(index.toString())
    }

    override fun `__pika$PropertySet`(instance: Any?, index: Int, value: Any?) {
      // The instance and value arguments go unused, because there is no slot to write.
      throw IndexOutOfBoundsException(index.toString())
    }
  }
}
