/*
 * Outlet settings wrapping HealthQuests; each default instance gets its own empty HealthQuests.
 */
package com.fenraro.app.inrestoguest.data

data class OutletSettings(
    var healthQuests: HealthQuests = HealthQuests(),
    var _id: String = ""
)
