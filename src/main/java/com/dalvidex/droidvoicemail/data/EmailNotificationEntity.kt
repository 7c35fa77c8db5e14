/*
 * Mutable name and email pair with a copy constructor and value-based equality.
 */
package com.dalvidex.droidvoicemail.data

class EmailNotificationEntity(var name: String, var email: String) {
    constructor(copyEmailNotificationEntity: EmailNotificationEntity) : this(
        copyEmailNotificationEntity.name,
        copyEmailNotificationEntity.email
    )

    /**
     * Two entities are equal when both name and email match.
     */
    override fun equals(other: Any?) = other is EmailNotificationEntity &&
        other.name == name && other.email == email

    /**
     * The hash uses the same two fields as equals. Changing them while the object is in a hashed
     * collection can make it unfindable.
     */
    override fun hashCode() = name.hashCode() * 31 + email.hashCode()
}
