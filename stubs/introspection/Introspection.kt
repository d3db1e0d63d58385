// Stand-in for the records runtime's introspection: how a record class describes its annotations,
// properties and methods, and reads or writes a property by index.
package introspection

class AnnotationData(val type: Class<out Annotation>, val values: Map<String, Any?>)

class PropertyData(val name: String)

class IntrospectionData(
    val type: Class<*>,
    val annotations: Array<AnnotationData>,
    val properties: Array<PropertyData>,
    val methods: Array<String>,
    val parent: IntrospectionData?,
)

object IntrospectionDefaults {
    /** The methods that every record has. */
    @JvmField
    val METHODS = arrayOf("equals", "hashCode", "toString")
}

interface Introspectable {
    val introspectionData: IntrospectionData
}

interface PropertyAccessor {
    fun `__pika$PropertyGet`(instance: Any?, index: Int): Any?
    fun `__pika$PropertySet`(instance: Any?, index: Int, value: Any?)
}
