package co.ixdevia.montagatyprovider.utils

import java.io.File

/** The customer side's upload body; the provider's callbacks are the same three. */
class ProgressRequestBody(file: File, listener: ProgressRequestBody.UploadCallbacks) :
    co.ixdevia.montagaty.utils.ProgressRequestBody(file, listener) {

    /**
     * Empty, so the provider's listeners can be passed wherever the customer type is expected.
     */
    interface UploadCallbacks : co.ixdevia.montagaty.utils.ProgressRequestBody.UploadCallbacks
}
