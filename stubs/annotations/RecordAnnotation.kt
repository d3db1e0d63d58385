// Stand-in for the records runtime: the annotation that marks a record class.
package annotations

annotation class RecordAnnotation
