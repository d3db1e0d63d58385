// Stand-in for the records runtime: the type that every record class implements.
package records

interface Record
