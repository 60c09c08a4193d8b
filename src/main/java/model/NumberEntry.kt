package model

/** What checkPhoneNumber found for a number: the list text and the actions to take. */
data class NumberEntry(
    val phone: String,
    val issuedBy: String,
    val text: String,
    val action: String,
    val action2: String
)
