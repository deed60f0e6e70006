package co.ixdevia.montagatyprovider.models

/**
 * Both sides read the same envelope.
 */
typealias BaseResponse = co.ixdevia.montagaty.models.BaseResponse
