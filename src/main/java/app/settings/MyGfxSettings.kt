package app.settings

/** One FAQ entry (FAQActivity's FaqSetting): question, answer, the measured answer height and whether it is open. */
class MyGfxSettings(val title: String, val content: String) {
    /**
     * 0 until the answer is measured.
     */
    var height: Int = 0
    var isExpanded: Boolean = false
}
