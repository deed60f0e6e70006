/*
 * Receives which option the user picked in the chat options bottom sheet.
 */
package co.ixdevia.montagatyprovider.UI.Chat.BottomSheetChatOptions

interface OnChatOptionsListner {

    fun onImageclick()

    fun onLocationClick()

}
