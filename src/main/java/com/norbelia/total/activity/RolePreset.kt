/*
 * Holds a role's name and description as an immutable value pair.
 */
package com.norbelia.total.activity

data class RolePreset(
    val name: String,
    val description: String
)
