package co.ixdevia.montagatyprovider.UI.Main.Home

/** The provider's home slider uses the customer side's pager adapter (same constructor). */
typealias SlideShowAdapter = co.ixdevia.montagaty.UI.Main.Home.SlideShowAdapter
