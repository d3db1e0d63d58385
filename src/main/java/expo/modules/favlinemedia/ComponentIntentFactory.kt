/*
 * Builds an explicit Intent aimed at the given package and class name.
 */
package expo.modules.favlinemedia

internal object ComponentIntentFactory : (String, String) -> android.content.Intent {
    override fun invoke(pkg: String, cls: String): android.content.Intent =
        android.content.Intent().setClassName(pkg, cls)
}
