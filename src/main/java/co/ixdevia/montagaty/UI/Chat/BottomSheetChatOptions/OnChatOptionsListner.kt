/*
 * Callbacks that the chat options sheet calls when the user picks the image or the location
 * option.
 */
package co.ixdevia.montagaty.UI.Chat.BottomSheetChatOptions

interface OnChatOptionsListner {
    fun onImageclick()
    fun onLocationClick()
}
