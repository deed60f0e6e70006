/*
 * Ties customer fragments to the customer's SharedPrefManager and LanguagePrefManager; subclasses
 * also declare isRecycle.
 */
package co.ixdevia.montagaty.base

import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager

/** A customer screen part (see PrefsFragment). */
abstract class BaseFragment :
    PrefsFragment<SharedPrefManager, LanguagePrefManager>(::SharedPrefManager, ::LanguagePrefManager) {

    abstract val isRecycle: Boolean
}
