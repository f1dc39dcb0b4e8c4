/*
 * Supplies the React Native entry component name and the bundle file path.
 */
package soldador.com.learn.studentapp.rn

import com.solvadex.utils.FileUtil
import java.io.File

object ReactConfig {
    const val mainComponentName = "index"
    const private val BUNDLE_FILE = "index.android.bundle"

    /**
     * Built on each read from the resource directory and the bundle file name.
     */
    val jsBundleFile: String
        get() = FileUtil.getRnResourceDir() + File.separator + BUNDLE_FILE

}
