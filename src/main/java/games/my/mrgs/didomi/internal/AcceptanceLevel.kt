/*
 * Whether the user accepted all, declined all, or accepted only some consent choices.
 */
package games.my.mrgs.didomi.internal

internal enum class AcceptanceLevel {
    ACCEPTED_ALL,
    DECLINED_ALL,
    PARTIAL,
}
