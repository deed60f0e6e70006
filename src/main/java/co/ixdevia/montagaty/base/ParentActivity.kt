package co.ixdevia.montagaty.base

import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager

/** A customer screen (see PrefsActivity for the hooks and members). */
abstract class ParentActivity :
    PrefsActivity<SharedPrefManager, LanguagePrefManager>(::SharedPrefManager, ::LanguagePrefManager, LanguagePrefManager::appLanguage)
