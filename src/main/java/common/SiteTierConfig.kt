/*
 * Holds one shared instance whose getSiteTiersJson returns the same constant JSON text on every
 * call.
 */
package common

/**
 * The site-tier list shipped with the app: `{"<url fragment>": <tier>, …}`. Used when neither the
 * config server nor its cached response gives one.
 */
class SiteTierConfig private constructor() {
    companion object {
        /**
         * Created with the class; the private constructor makes this the only instance.
         */
        val instance = SiteTierConfig()

        private const val SITE_TIERS = "{\"novel-site.example\":1}"
    }

    fun getSiteTiersJson(): String = SITE_TIERS
}
