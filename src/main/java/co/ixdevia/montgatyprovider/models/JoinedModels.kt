package co.ixdevia.montgatyprovider.models

import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse

/**
 * Responses that already have a class under another name.
 * Only status and message are read from these, as in every envelope:
 */
typealias AddRepresntativeModel = BaseResponse
typealias EditRepModel = BaseResponse
typealias DeleteRepModel = BaseResponse
typealias AddToBalanceModel = BaseResponse
typealias DeleteRequestModel = BaseResponse
/**
 * This is what SettingsViewModel's delete observer receives.
 */
typealias DeleteAccModel = BaseResponse

/** Assigning a representative answers with the order, as the order details do. */
typealias AssignModel = OrderDetailsResponse

/** Adding a withdraw request answers with the request, as the list of requests holds it. */
typealias DataWithdraw = DataRequests

/** The payment calls answer the same on both sides. */
typealias CheckoutResponse = co.ixdevia.montagaty.models.CheckoutResponse
/**
 * Aliases, not copies: a change to the customer classes changes the provider parsing too.
 */
typealias PaymentStatusResponse = co.ixdevia.montagaty.models.PaymentStatusResponse
