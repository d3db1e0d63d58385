// Shortened name of play-services-tasks' success listener, served by that package.
package Va

import com.google.android.gms.tasks.OnSuccessListener

interface h_2 : OnSuccessListener<Any?>
